/*
 * Stand-in for the vendor UI kit's HwCounterTextLayout (com.hihonor.uikit.hwedittext): a vertical layout
 * around an EditText.
 */
package com.hihonor.uikit.hwedittext.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class HwCounterTextLayout extends LinearLayout {
    public HwCounterTextLayout(Context context) {
        this(context, null);
    }

    public HwCounterTextLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwCounterTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    public String getHonorWidgetName() {
        return HwCounterTextLayout.class.getName();
    }
}
