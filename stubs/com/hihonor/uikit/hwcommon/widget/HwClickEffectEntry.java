/*
 * Stand-in for the vendor UI kit's HwClickEffectEntry (com.hihonor.uikit.hwcommon): the colour and corner
 * radius of a view's pressed highlight.
 */
package com.hihonor.uikit.hwcommon.widget;

public class HwClickEffectEntry {
    private final int mColor;
    private final float mCornerRadius;

    public HwClickEffectEntry(int color, float cornerRadius) {
        mColor = color;
        mCornerRadius = cornerRadius;
    }

    public int getColor() {
        return mColor;
    }

    public float getCornerRadius() {
        return mCornerRadius;
    }
}
