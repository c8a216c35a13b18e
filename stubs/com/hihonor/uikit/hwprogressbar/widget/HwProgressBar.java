/*
 * Stand-in for the vendor UI kit's HwProgressBar (com.hihonor.uikit.hwprogressbar): a ProgressBar that reports its widget name.
 */
package com.hihonor.uikit.hwprogressbar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.hihonor.uikit.hwresources.utils.HwWidgetInstantiator;

public class HwProgressBar extends ProgressBar {
    public HwProgressBar(Context context) {
        super(context);
    }

    public HwProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Creates the phone or TV variant for this device, or null.
     */
    public static HwProgressBar instantiate(Context context) {
        Object view = HwWidgetInstantiator.instantiate(context, HwWidgetInstantiator.getDeviceClassName(context,
                HwProgressBar.class, HwWidgetInstantiator.getCurrentType(context, HwWidgetInstantiator.TYPE_TV, 1)),
                HwProgressBar.class);
        return view instanceof HwProgressBar ? (HwProgressBar) view : null;
    }

    public String getHonorWidgetName() {
        return HwProgressBar.class.getName();
    }
}
