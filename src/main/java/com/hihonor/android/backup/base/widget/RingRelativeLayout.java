/*
 * Relative layout that records the horizontal padding it got from attributes and styles, then
 * hands it to the shared DisplayCutoutHelper so cutout-safe padding is applied. The helper's safe
 * padding is updated for the current orientation before each apply, both at construction and on
 * every configuration change, and each apply starts from the recorded values.
 */
package com.hihonor.android.backup.base.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import app.log.BackupLog;
import app.ui.DisplayCutoutHelper;

/**
 * Relative layout that keeps its initial horizontal padding and reapplies it
 * through the ring layout helper on creation and on configuration changes.
 *
 */
public class RingRelativeLayout extends RelativeLayout {
    /**
     * Captured once in the constructor; configuration changes reuse these base values instead of
     * reading the current padding.
     */
    public int mPaddingLeft = 0;
    public int mPaddingRight = 0;

    public RingRelativeLayout(Context context) {
        this(context, null);
    }

    public RingRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RingRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public RingRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Safe padding must match the current orientation before setPaddingWithCutout below uses
        // it.
        DisplayCutoutHelper.getInstance().updateSafePadding(getResources().getConfiguration().orientation);
        // Read before the helper applies cutout padding, so the stored values are the layout's
        // own.
        mPaddingLeft = getPaddingLeft();
        mPaddingRight = getPaddingRight();
        BackupLog.d(
                "RingLinearLayout",
                new Object[] {
                    "mPaddingLeft = ", mPaddingLeft,
                    " mPaddingRight = ", mPaddingRight
                });
        DisplayCutoutHelper.getInstance().setPaddingWithCutout(context, this, mPaddingLeft, mPaddingRight);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayCutoutHelper.getInstance().updateSafePadding(newConfig.orientation);
        BackupLog.d(
                "RingLinearLayout",
                new Object[] {
                    "onConfigurationChanged, PaddingLeft = ", mPaddingLeft,
                    " mPaddingRight = ", mPaddingRight
                });
        DisplayCutoutHelper.getInstance().setPaddingWithCutout(getContext(), this, mPaddingLeft, mPaddingRight);
    }
}
