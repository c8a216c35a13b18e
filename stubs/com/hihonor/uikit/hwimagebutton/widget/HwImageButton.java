/*
 * Stand-in for the vendor UI kit's HwImageButton (com.hihonor.uikit.hwimagebutton): an ImageButton with
 * the focus colour its TV variant draws.
 */
package com.hihonor.uikit.hwimagebutton.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.hihonor.uikit.tv.hwimagebutton.R;

public class HwImageButton extends ImageButton {
    private int mFocusPathColor;

    public HwImageButton(Context context) {
        this(context, null);
    }

    public HwImageButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.imageButtonStyle);
    }

    public HwImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(new int[] {R.attr.hwFocusedPathColor});
        mFocusPathColor = a.getColor(0, 0);
        a.recycle();
    }

    public String getHonorWidgetName() {
        return HwImageButton.class.getName();
    }

    /**
     * The TV variant overrides it with its waiting state; nothing calls it on this base.
     */
    public void setWaitingEnable(boolean waitingEnable) {
    }

    public int getFocusPathColor() {
        return mFocusPathColor;
    }
}
