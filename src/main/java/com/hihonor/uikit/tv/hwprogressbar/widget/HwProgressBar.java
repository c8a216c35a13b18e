/*
 * A TV-package progress bar that keeps every behavior of its parent and changes only the widget
 * name it reports.
 */
package com.hihonor.uikit.tv.hwprogressbar.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HwProgressBar extends com.hihonor.uikit.hwprogressbar.widget.HwProgressBar {
    public HwProgressBar(Context context) {
        super(context);
    }

    public HwProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public String getHonorWidgetName() {
        return HwProgressBar.class.getName();
    }
}
