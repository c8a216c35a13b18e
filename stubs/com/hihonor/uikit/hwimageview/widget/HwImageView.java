/*
 * Stand-in for the vendor UI kit's HwImageView (com.hihonor.uikit.hwimageview): an ImageView that reports its widget name.
 */
package com.hihonor.uikit.hwimageview.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class HwImageView extends AppCompatImageView {
    public HwImageView(Context context) {
        super(context);
    }

    public HwImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getHonorWidgetName() {
        return HwImageView.class.getName();
    }
}
