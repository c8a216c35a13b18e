/*
 * Stand-in for the vendor UI kit's HwFocusClickAnimatorUtil (com.hihonor.uikit.hwcommon): the scale
 * animations of a focused view (grow on focus, shrink back on leaving, press-and-release on click).
 */
package com.hihonor.uikit.hwcommon.anim;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;

public final class HwFocusClickAnimatorUtil {
    private static final float FOCUSED_SCALE = 1.05f;
    private static final float PRESSED_SCALE = 0.95f;
    private static final long FOCUS_DURATION = 200L;
    private static final long CLICK_DURATION = 100L;

    private HwFocusClickAnimatorUtil() {
    }

    public static ValueAnimator getEnterFocusedAnimator(View view) {
        return scale(view, 1f, FOCUSED_SCALE, FOCUS_DURATION);
    }

    public static ValueAnimator getExitFocusedAnimator(View view) {
        return scale(view, FOCUSED_SCALE, 1f, FOCUS_DURATION);
    }

    public static AnimatorSet getClickAnimatorSet(View view) {
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(scale(view, FOCUSED_SCALE, PRESSED_SCALE, CLICK_DURATION),
                scale(view, PRESSED_SCALE, FOCUSED_SCALE, CLICK_DURATION));
        return set;
    }

    private static ValueAnimator scale(View view, float from, float to, long duration) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            view.setScaleX(value);
            view.setScaleY(value);
        });
        return animator;
    }
}
