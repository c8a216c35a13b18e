/*
 * A TV-package radio button that keeps every behavior of its parent and changes only the widget
 * name it reports.
 */
package com.hihonor.uikit.tv.hwradiobutton.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwRadioButton extends com.hihonor.uikit.hwradiobutton.widget.HwRadioButton {
    public HwRadioButton(Context context) {
        super(context);
    }

    public HwRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public String getHonorWidgetName() {
        return HwRadioButton.class.getName();
    }
}
