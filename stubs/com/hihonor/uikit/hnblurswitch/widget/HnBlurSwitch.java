/*
 * Stand-in for the vendor UI kit's HnBlurSwitch (com.hihonor.uikit.hnblurswitch): switches the system
 * window blur behind a view. This host has no system blur, so the device answers that it cannot blur
 * and the settings change nothing.
 */
package com.hihonor.uikit.hnblurswitch.widget;

import android.content.Context;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

public class HnBlurSwitch {
    private final int mBlurType;

    public HnBlurSwitch(Context context, View view, int blurType) {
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

    public void setViewBlurEnable(boolean enable) {
    }

    public int getBlurType() {
        return mBlurType;
    }

    public void setCustomizeBlurMaskColor(int color) {
    }

    public void setBlurMaskColorAlpha(float alpha) {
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
