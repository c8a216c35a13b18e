/*
 * Declares the progress dialog calls that callers make without knowing which concrete dialog they
 * hold. It covers the title, message and buttons, progress values, formats and drawables, cancel
 * behaviour and listeners, and showing and dismissing. A method added here must be implemented by
 * every class that implements this interface.
 */
package com.hihonor.cp3.widget.widgetinterfce.dialog;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.window.OnBackInvokedDispatcher;

import java.text.NumberFormat;

/**
 * The progress dialog that WidgetBuilder hands out: RawProgressDialog on the vendor system,
 * HwProgressDialogCustom elsewhere.
 */
public interface HwProgressDialogInterface {
    void setTitle(String title);

    void setTitle(int titleId);

    void setMessage(CharSequence message);

    void setView(View view);

    void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener);

    Button getButton(int whichButton);

    void setProgressStyle(int style);

    void setMax(int max);

    int getMax();

    void setProgress(int value);

    int getProgress();

    void setSecondaryProgress(int secondaryProgress);

    int getSecondaryProgress();

    void incrementProgressBy(int diff);

    void incrementSecondaryProgressBy(int diff);

    void setIndeterminate(boolean indeterminate);

    boolean isIndeterminate();

    void setIndeterminateDrawable(Drawable drawable);

    void setProgressDrawable(Drawable drawable);

    void setProgressNumberFormat(String format);

    void setProgressPercentFormat(NumberFormat format);

    void setSearchRequestedReturn(boolean isReturn);

    void setShowingOnClick(boolean isShow);

    void setCancelable(boolean cancelable);

    void setCanceledOnTouchOutside(boolean cancel);

    void setOnDismissListener(DialogInterface.OnDismissListener listener);

    void setOnCancelListener(DialogInterface.OnCancelListener listener);

    void setOnKeyListener(DialogInterface.OnKeyListener listener);

    void show();

    void dismiss();

    void cancel();

    boolean isShowing();

    Window getWindow();

    /**
     * OnBackInvokedDispatcher exists only from API level 33, so callers on earlier releases need
     * an SDK check before using this method.
     */
    OnBackInvokedDispatcher getDispatcher();
}
