/*
 * Stand-in for the vendor UI kit's HwWidgetUtils (com.hihonor.uikit.hwcommon): builds a view's pressed
 * highlight from the theme's control highlight colour.
 */
package com.hihonor.uikit.hwcommon.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;

import com.hihonor.uikit.hwcommon.widget.HwClickEffectEntry;

public final class HwWidgetUtils {
    private static final float CORNER_DP = 8f;

    private HwWidgetUtils() {
    }

    public static HwClickEffectEntry getClickEffectEntry(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(new int[] {android.R.attr.colorControlHighlight});
        int color = a.getColor(0, 0x1F000000);
        a.recycle();
        return new HwClickEffectEntry(color, CORNER_DP * context.getResources().getDisplayMetrics().density);
    }

    public static Drawable getHwAnimatedGradientDrawable(Context context, HwClickEffectEntry entry) {
        GradientDrawable pressed = new GradientDrawable();
        pressed.setColor(entry.getColor());
        pressed.setCornerRadius(entry.getCornerRadius());
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[] {android.R.attr.state_pressed}, pressed);
        drawable.setExitFadeDuration(100);
        return drawable;
    }
}
