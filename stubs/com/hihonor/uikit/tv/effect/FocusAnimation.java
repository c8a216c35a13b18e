/*
 * Stand-in for the vendor UI kit's TV focus effect (com.hihonor.uikit.tv.effect): draws a pulsing
 * focus line along a view's outline while the view is focused.
 */
package com.hihonor.uikit.tv.effect;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

public class FocusAnimation {
    private static final long PULSE_DURATION = 1000L;
    private static final float STROKE_DP = 2f;
    private final View mView;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator mAnimator = ValueAnimator.ofFloat(1f, 0.5f);

    public FocusAnimation(Context context, View view) {
        mView = view;
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(STROKE_DP * context.getResources().getDisplayMetrics().density);
        mAnimator.setDuration(PULSE_DURATION);
        mAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.addUpdateListener(animation -> mView.invalidate());
    }

    public void startAnimation() {
        if (!mAnimator.isStarted()) {
            mAnimator.start();
        }
    }

    public void stopAnimation() {
        mAnimator.cancel();
        mView.invalidate();
    }

    public void drawFocusAnimation(Canvas canvas, Path path, Rect rect, int color) {
        float alpha = mAnimator.isRunning() ? (float) mAnimator.getAnimatedValue() : 1f;
        mPaint.setColor(color);
        mPaint.setAlpha(Math.round(Color.alpha(color) * alpha));
        canvas.drawPath(path, mPaint);
    }
}
