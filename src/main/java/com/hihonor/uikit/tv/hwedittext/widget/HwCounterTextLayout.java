package com.hihonor.uikit.tv.hwedittext.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Extension of HwCounterTextLayout.
 */
public class HwCounterTextLayout extends com.hihonor.uikit.hwedittext.widget.HwCounterTextLayout {
    /**
     * Constructor with context.
     *
     * @param context The context.
     */
    public HwCounterTextLayout(Context context) {
        // Delegates to the shared counter layout without extra setup.
        super(context);
    }

    /**
     * Constructor with context and attributeset.
     *
     * @param context The context.
     * @param attr The attributeset.
     */
    public HwCounterTextLayout(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * Constructor with context attributeset and defStyleAttr.
     *
     * @param context The context.
     * @param attr The attributeset.
     * @param defStyleAttr The style attribute.
     */
    public HwCounterTextLayout(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
    }

    /**
     * Reports this TV subclass name instead of the parent class name.
     */
    @Override
    public String getHonorWidgetName() {
        return HwCounterTextLayout.class.getName();
    }
}
