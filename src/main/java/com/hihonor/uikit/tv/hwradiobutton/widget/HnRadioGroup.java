/*
 * A TV-package radio group that keeps every behavior of its parent and changes only the widget
 * name it reports.
 */
package com.hihonor.uikit.tv.hwradiobutton.widget;

import android.content.Context;
import android.util.AttributeSet;

public class HnRadioGroup extends com.hihonor.uikit.hwradiobutton.widget.HnRadioGroup {
    public HnRadioGroup(Context context) {
        super(context);
    }

    public HnRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HnRadioGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public String getHonorWidgetName() {
        return HnRadioGroup.class.getName();
    }
}
