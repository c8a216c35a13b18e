package com.hihonor.uikit.hwrecyclerview.widget;

import android.view.ViewPropertyAnimator;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * The list's item animator: androidx's DefaultItemAnimator with the hooks that subclasses override
 * to tune their animations (interpolators, whether a change cross-fades, and the add, move and remove
 * animator settings).
 */
public class HwDefaultItemAnimator extends DefaultItemAnimator {
    public Interpolator getChangeAnimatorInterpolator() {
        // By default both interpolator hooks return null.
        return null;
    }

    public Interpolator getMoveAnimatorInterpolator() {
        return null;
    }

    public boolean isNeedAlphaTransitionWhenChange() {
        // True by default, so a change cross-fades unless a subclass returns false.
        return true;
    }

    /**
     * Empty by default. A subclass adjusts the given animator in place.
     */
    public void defineAnimateAddData(ViewPropertyAnimator animator) {
    }

    /**
     * The move distance comes with the animator, so a subclass can scale its settings by it.
     */
    public void defineAnimateMoveData(int distance, ViewPropertyAnimator animator) {
    }

    public void defineAnimateRemoveData(ViewPropertyAnimator animator) {
    }
}
