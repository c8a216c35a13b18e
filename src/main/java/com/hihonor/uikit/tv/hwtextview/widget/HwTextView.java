/*
 * TV subclass of the Magic HwTextView that passes all three constructors through unchanged and
 * only reports its own class name as the widget name.
 */
package com.hihonor.uikit.tv.hwtextview.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * TV variant of HwTextView.
 */
public class HwTextView extends com.hihonor.uikit.hwtextview.widget.HwTextView {

    public HwTextView(Context context) {
        super(context);
    }

    public HwTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public String getHonorWidgetName() {
        return HwTextView.class.getName();
    }
}
