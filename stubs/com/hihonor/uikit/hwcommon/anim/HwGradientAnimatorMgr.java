/*
 * Stand-in for the vendor UI kit's HwGradientAnimatorMgr (com.hihonor.uikit.hwcommon): runs the colour
 * gradient animation between two drawable states and hands each frame to its listener.
 */
package com.hihonor.uikit.hwcommon.anim;

import android.animation.ValueAnimator;

import com.hihonor.uikit.hwcommon.drawable.HwDrawableWrapper;

public class HwGradientAnimatorMgr implements HwDrawableWrapper.OnStateChangedListener {
    private static final long DURATION = 200L;
    private HwFocusColorGradientAnimListener mListener;
    private ValueAnimator mAnimator;

    public void setOnAnimatorListener(HwFocusColorGradientAnimListener listener) {
        mListener = listener;
    }

    @Override
    public void onStateChanged(HwDrawableWrapper drawable, int[] oldState, int[] newState) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (mListener == null) {
            return;
        }
        mListener.onStart(drawable, oldState, newState);
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(animation -> mListener.onUpdate(animation.getAnimatedFraction()));
        mAnimator.start();
    }
}
