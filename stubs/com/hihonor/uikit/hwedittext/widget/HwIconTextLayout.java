/*
 * Stand-in for the vendor UI kit's HwIconTextLayout (com.hihonor.uikit.hwedittext): a vertical layout
 * around an EditText.
 */
package com.hihonor.uikit.hwedittext.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class HwIconTextLayout extends LinearLayout {
    public HwIconTextLayout(Context context) {
        this(context, null);
    }

    public HwIconTextLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwIconTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    public String getHonorWidgetName() {
        return HwIconTextLayout.class.getName();
    }
}
