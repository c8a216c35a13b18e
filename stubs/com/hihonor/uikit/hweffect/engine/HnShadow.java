/*
 * Stand-in for the vendor UI kit's shadow engine (com.hihonor.uikit.hweffect): a view's drop shadow.
 * The views here set no shadow level, so no shadow is shown and nothing is drawn.
 */
package com.hihonor.uikit.hweffect.engine;

import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class HnShadow {
    private final View mView;
    private int mWidth;
    private int mHeight;

    public HnShadow(View view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        mView = view;
    }

    public boolean isShowShadow() {
        return false;
    }

    public void onApplyViewSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public void onDraw(Canvas canvas) {
    }
}
