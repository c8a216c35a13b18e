package com.hihonor.android.backup.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * auto fill edit text
 *
 */
public class AutoFillEditText extends EditText {
    /**
     * Automatic filling type of this view was not defined
     */
    public static final int AUTOFILL_TYPE_NONE = 0;

    public AutoFillEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * the value of auto fill type
     *
     * @return 0
     */
    @Override
    public int getAutofillType() {
        // Returning zero reports this field as having no autofill type, so the framework's
        // autofill service should not offer suggestions for it.
        return AUTOFILL_TYPE_NONE;
    }
}
