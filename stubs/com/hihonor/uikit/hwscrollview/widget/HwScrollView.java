/*
 * Stand-in for the vendor UI kit's HwScrollView (com.hihonor.uikit.hwscrollview): a ScrollView that reports its widget name.
 */
package com.hihonor.uikit.hwscrollview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class HwScrollView extends ScrollView {
    public HwScrollView(Context context) {
        super(context);
    }

    public HwScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Whether the padding area shows scrolled content: the inverse of clipping to padding.
     */
    public void setPaddingAreaVisibleToUser(boolean visible) {
        setClipToPadding(!visible);
    }

    public String getHonorWidgetName() {
        return HwScrollView.class.getName();
    }
}
