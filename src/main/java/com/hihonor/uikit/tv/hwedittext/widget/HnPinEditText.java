package com.hihonor.uikit.tv.hwedittext.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * HnPinEditText class extends HnPinEditText
 */
public class HnPinEditText extends com.hihonor.uikit.hwedittext.widget.HnPinEditText {
    /**
     * constructor
     *
     * @param context context
     */
    public HnPinEditText(Context context) {
        // Delegates to the shared widget; only the reported widget name differs.
        super(context);
    }

    /**
     * constructor with params
     *
     * @param context context
     * @param attrs attrs
     */
    public HnPinEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * constructor with params
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    public HnPinEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reports this TV subclass name instead of the parent class name.
     */
    @Override
    public String getHonorWidgetName() {
        return HnPinEditText.class.getName();
    }
}
