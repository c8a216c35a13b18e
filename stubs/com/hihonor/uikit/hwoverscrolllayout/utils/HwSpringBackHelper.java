/*
 * Stand-in for the vendor UI kit's HwSpringBackHelper (com.hihonor.uikit.hwoverscrolllayout.utils):
 * damps drags past an edge and springs an over-scrolled offset back to rest, moving it as a
 * critically damped spring, x(t) = end + (x0 + (v0 + w * x0) * t) * e^(-w * t).
 */
package com.hihonor.uikit.hwoverscrolllayout.utils;

import android.view.View;
import android.view.animation.AnimationUtils;

public class HwSpringBackHelper {
    private static final int AXIS_X = 1;
    private static final int AXIS_Y = 2;
    private static final float STIFFNESS = 20f;

    private int axis = AXIS_Y;
    private float startOffset;
    private float velocity;
    private int end;
    private long startTime;
    private int current;
    private boolean finished = true;

    /**
     * Damps a drag: the further the offset already is past the edge, out of range, the less of
     * delta is applied.
     */
    public float getDynamicCurvedRateDelta(int range, float delta, float accumulated) {
        if (range <= 0) {
            return delta;
        }
        float rest = 1f - Math.min(Math.abs(accumulated) / range, 1f);
        return delta * rest * rest;
    }

    /** Springs the offset from start back to end on the given axis (1 horizontal, 2 vertical). */
    public void startScroll(int start, int end, int axis) {
        begin(axis, start, end, 0f);
    }

    /** Throws the offset out from start with the velocity (pixels a second); it springs back to start. */
    public void overFlingY(View view, int start, float velocity, long time) {
        begin(AXIS_Y, start, start, velocity);
    }

    public void overFlingX(View view, int start, float velocity, long time) {
        begin(AXIS_X, start, start, velocity);
    }

    private void begin(int axis, int start, int end, float velocity) {
        this.axis = axis;
        this.startOffset = start - end;
        this.end = end;
        this.velocity = velocity;
        this.current = start;
        this.startTime = AnimationUtils.currentAnimationTimeMillis();
        this.finished = start == end && velocity == 0f;
    }

    /** Moves the offset to now; false once the spring has come to rest. */
    public boolean computeScrollOffset() {
        if (finished) {
            return false;
        }
        float t = (AnimationUtils.currentAnimationTimeMillis() - startTime) / 1000f;
        float x = (startOffset + (velocity + STIFFNESS * startOffset) * t) * (float) Math.exp(-STIFFNESS * t);
        if (Math.abs(x) < 1f && t > 1f / STIFFNESS) {
            x = 0f;
            finished = true;
        }
        current = end + Math.round(x);
        return true;
    }

    public int getCurrX() {
        return axis == AXIS_X ? current : 0;
    }

    public int getCurrY() {
        return axis == AXIS_Y ? current : 0;
    }

    public boolean isFinished() {
        return finished;
    }

    public void abortAnimation() {
        finished = true;
    }
}
