/*
 * Stand-in for the vendor UI kit's HnBlurSwitch (com.hihonor.uikit.hnblurswitch): switches the system
 * window blur behind a view. This host has no system blur, so the device answers that it cannot blur
 * and the settings are only kept.
 */
package com.hihonor.uikit.hnblurswitch.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

public class HnBlurSwitch {
    private final View mView;
    private final int mBlurType;
    private boolean mViewBlurEnable;
    private int mMaskColor;

    public HnBlurSwitch(Context context, View view, int blurType) {
        mView = view;
        mBlurType = blurType;
    }

    public HnBlurSwitch(Context context, View view, int blurType, boolean voidTheme) {
        this(context, view, blurType);
    }

    public static boolean isDeviceBlurAbilityOn(Context context) {
        return false;
    }

    public static boolean isDeviceBlurAbilityOn(Context context, boolean voidTheme) {
        return false;
    }

    public static boolean hasContainerBlurMode() {
        return false;
    }

    public static boolean isPackageInTheme(Resources resources, String packageName) {
        return false;
    }

    public void setViewBlurEnable(boolean enable) {
        mViewBlurEnable = enable && isDeviceBlurAbilityOn(mView.getContext());
    }

    public boolean isViewBlurEnable() {
        return mViewBlurEnable;
    }

    public int getBlurType() {
        return mBlurType;
    }

    public void setCustomizeBlurMaskColor(int color) {
        mMaskColor = color;
    }

    public int getCustomizeBlurMaskColor() {
        return mMaskColor;
    }

    public void setBlurMaskColorAlpha(float alpha) {
        mMaskColor = (mMaskColor & 0x00FFFFFF) | (Math.round(alpha * 255) << 24);
    }

    public void setIsChildColorEnhanced(boolean enhanced) {
    }

    public void setColorContrastEnhance(View view, boolean enhance) {
    }

    public void setContainerBlurParm(boolean isContainer) {
    }

    public void setBlurOnlyClip(boolean onlyClip) {
    }

    public void setNeedClipToOutLine(boolean clip) {
    }

    public void setBlurOutLine(Rect rect) {
    }

    public void setBlurOutLine(Path path) {
    }

    public void setBlurOutLine(int left, int top, int right, int bottom) {
    }

    public void setBlurOutLine(int left, int top, int right, int bottom, float radius) {
    }
}
