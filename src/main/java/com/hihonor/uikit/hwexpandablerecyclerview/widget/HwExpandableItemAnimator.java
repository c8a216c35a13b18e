/*
 * Sets how rows animate when a group expands or collapses. Before the base animator runs, added
 * rows get translationZ 0 and removed rows get -1, so removed views sit below their siblings in Z
 * order while they animate out. Add, move and remove animators all share one cubic Bezier
 * interpolator and use a 200 ms or 250 ms duration, chosen by the define methods.
 */
package com.hihonor.uikit.hwexpandablerecyclerview.widget;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hwcommon.anim.HwCubicBezierInterpolator;
import com.hihonor.uikit.hwrecyclerview.widget.HwDefaultItemAnimator;

import androidx.core.view.ViewCompat;

/**
 * 自定义动画类
 *
 */
public class HwExpandableItemAnimator extends HwDefaultItemAnimator {
    private static final long DURATION_SHORT = 200L;

    private static final long DURATION_LONG = 250L;

    private static final float BEZIER_X1 = 0.2f;

    private static final float BEZIER_X2 = 0.2f;

    private static final float HIDDEN_TRANSLATION = -1.0f;

    private static final float SHOWN_TRANSLATION = 0.0f;

    /**
     * A cubic Bezier with control points (0.2, 0) and (0.2, 1), shared by every animator that the
     * define methods configure.
     */
    private Interpolator interpolator = new HwCubicBezierInterpolator(BEZIER_X1, 0.0F, BEZIER_X2, 1.0f);

    /**
     * 实现插入动画
     *
     * @param holder 活动项HolderView
     * @return 返回添加动画开启的标志
     */
    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        View view = holder.itemView;
        if (view != null) {
            ViewCompat.setTranslationZ(view, SHOWN_TRANSLATION);
        }
        return super.animateAdd(holder);
    }

    /**
     * 实现移除动画
     *
     * @param holder 活动项HolderView
     * @return 返回移除动画开启的标志
     */
    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        View view = holder.itemView;
        if (view != null) {
            // Z -1 against the 0 given to added rows keeps a disappearing row under the rows
            // moving into its space.
            ViewCompat.setTranslationZ(view, HIDDEN_TRANSLATION);
        }
        return super.animateRemove(holder);
    }

    @Override
    public void defineAnimateAddData(ViewPropertyAnimator animator) {
        if (animator == null) {
            return;
        }
        // 1.设置动画时长与插值器
        animator.setDuration(DURATION_LONG).setInterpolator(interpolator);
    }

    @Override
    public void defineAnimateMoveData(int distance, ViewPropertyAnimator animator) {
        if (animator == null) {
            return;
        }
        // 1. 间距小于0，执行短变化动画，否则执行长变化动画
        if (distance < 0) {
            // A negative distance gets the short 200 ms, so it finishes before the 250 ms moves
            // that use zero or positive distances.
            animator.setDuration(DURATION_SHORT);
            animator.setInterpolator(interpolator);
        } else {
            animator.setDuration(DURATION_LONG);
            animator.setInterpolator(interpolator);
        }
    }

    @Override
    public void defineAnimateRemoveData(ViewPropertyAnimator animator) {
        if (animator == null) {
            return;
        }
        // Removal uses the short duration, and additions use the long one.
        animator.setDuration(DURATION_SHORT).setInterpolator(interpolator);
    }

    @Override
    public long getAddDuration() {
        // All four duration getters report 0. The timings actually applied come from the define
        // methods above.
        return 0;
    }

    @Override
    public long getChangeDuration() {
        return 0;
    }

    @Override
    public long getMoveDuration() {
        return 0;
    }

    @Override
    public long getRemoveDuration() {
        return 0;
    }
}
