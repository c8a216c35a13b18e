/*
 * Stand-in for the vendor UI kit's HwHelpTextLayout (com.hihonor.uikit.hwedittext): a vertical layout
 * around an EditText.
 */
package com.hihonor.uikit.hwedittext.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class HwHelpTextLayout extends LinearLayout {
    public HwHelpTextLayout(Context context) {
        this(context, null);
    }

    public HwHelpTextLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwHelpTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    public String getHonorWidgetName() {
        return HwHelpTextLayout.class.getName();
    }
}
