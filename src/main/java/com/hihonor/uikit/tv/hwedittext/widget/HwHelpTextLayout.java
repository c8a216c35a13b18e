package com.hihonor.uikit.tv.hwedittext.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Extension of HwHelpTextLayout.
 */
public class HwHelpTextLayout extends com.hihonor.uikit.hwedittext.widget.HwHelpTextLayout {
    /**
     * Constructor with context.
     *
     * @param context The context.
     */
    public HwHelpTextLayout(Context context) {
        // A null attribute set means only default styling applies.
        this(context, null);
    }

    /**
     * Constructor with context and attributeset.
     *
     * @param context The context.
     * @param attr The attributeset.
     */
    public HwHelpTextLayout(Context context, AttributeSet attr) {
        // Delegates to the shared help text layout without extra setup.
        super(context, attr);
    }

    /**
     * Constructor with context attributeset and defStyleAttr.
     *
     * @param context The context.
     * @param attr The attributeset.
     * @param defStyleAttr The style attribute.
     */
    public HwHelpTextLayout(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
    }

    /**
     * Reports this TV subclass name instead of the parent class name.
     */
    @Override
    public String getHonorWidgetName() {
        return HwHelpTextLayout.class.getName();
    }
}
