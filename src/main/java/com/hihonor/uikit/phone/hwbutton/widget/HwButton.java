package com.hihonor.uikit.phone.hwbutton.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RemoteViews;

/**
 * HwButton class
 */
@RemoteViews.RemoteView
public class HwButton extends com.hihonor.uikit.hwbutton.widget.HwButton {
    /**
     * The constructor.
     *
     * @param context The context param.
     */
    public HwButton(Context context) {
        // Every constructor only forwards to the parent; this class adds no fields.
        super(context);
    }

    /**
     * constructor of HwButton with AttributeSet
     *
     * @param context context
     * @param attrs   AttributeSet
     */
    public HwButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * constructor of HwButton with AttributeSet
     *
     * @param context  context
     * @param attrs    AttributeSet
     * @param defStyle defStyle
     */
    public HwButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public String getHonorWidgetName() {
        // Reports this subclass's name rather than the parent's, so the phone variant is
        // identified.
        return HwButton.class.getName();
    }
}
