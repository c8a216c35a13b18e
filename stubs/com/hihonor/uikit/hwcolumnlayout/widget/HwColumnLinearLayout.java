/*
 * Stand-in for the vendor UI kit's HwColumnLinearLayout (com.hihonor.uikit.hwcolumnlayout): a
 * LinearLayout.
 */
package com.hihonor.uikit.hwcolumnlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class HwColumnLinearLayout extends LinearLayout {
    public HwColumnLinearLayout(Context context) {
        super(context);
    }

    public HwColumnLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
