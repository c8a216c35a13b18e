/*
 * Stand-in for the vendor UI kit's HwWidgetSafeInsets (com.hihonor.uikit.hwwidgetsafeinsets): keeps a
 * view's own padding and adds the display cut-out's left and right safe insets to it.
 */
package com.hihonor.uikit.hwwidgetsafeinsets.widget;

import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

public class HwWidgetSafeInsets {
    private final View mView;
    private final Rect mOriginPadding = new Rect();
    private final Rect mSafeInsets = new Rect();

    public HwWidgetSafeInsets(View view) {
        mView = view;
    }

    public void updateOriginPadding(int left, int top, int right, int bottom) {
        mOriginPadding.set(left, top, right, bottom);
    }

    public void updateWindowInsets(WindowInsets insets) {
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout == null) {
            mSafeInsets.setEmpty();
        } else {
            mSafeInsets.set(cutout.getSafeInsetLeft(), 0, cutout.getSafeInsetRight(), 0);
        }
    }

    public void applyDisplaySafeInsets(boolean apply) {
        int left = mOriginPadding.left + (apply ? mSafeInsets.left : 0);
        int right = mOriginPadding.right + (apply ? mSafeInsets.right : 0);
        if (left != mView.getPaddingLeft() || right != mView.getPaddingRight()) {
            mView.setPadding(left, mOriginPadding.top, right, mOriginPadding.bottom);
        }
    }
}
