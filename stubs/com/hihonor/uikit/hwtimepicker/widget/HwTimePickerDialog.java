/*
 * Stand-in for the vendor UI kit's HwTimePickerDialog (com.hihonor.uikit.hwtimepicker): an alert dialog
 * holding an HwTimePicker whose OK and Cancel buttons report the picker to a callback.
 */
package com.hihonor.uikit.hwtimepicker.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class HwTimePickerDialog extends AlertDialog {
    private final HwTimePicker mTimePicker;

    public HwTimePickerDialog(Context context, OnButtonClickCallback callback) {
        super(context);
        mTimePicker = new HwTimePicker(context);
        setView(mTimePicker);
        setButton(DialogInterface.BUTTON_POSITIVE, context.getText(android.R.string.ok),
                (dialog, which) -> callback.onPositiveButtonClick(mTimePicker));
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getText(android.R.string.cancel),
                (dialog, which) -> callback.onNegativeButtonClick(mTimePicker));
    }

    public HwTimePicker getTimePicker() {
        return mTimePicker;
    }

    /**
     * Told which button closed the dialog.
     */
    public interface OnButtonClickCallback {
        void onPositiveButtonClick(HwTimePicker timePicker);

        void onNegativeButtonClick(HwTimePicker timePicker);
    }
}
