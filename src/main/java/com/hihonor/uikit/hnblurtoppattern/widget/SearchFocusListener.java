/*
 * Relays focus changes of the pattern's search view: it first tells the registered ceiling
 * listener, then plays the move animation on focus gain or the back animation on focus loss. When
 * the search view is not attached to a window, the animation is posted through
 * FocusAnimationRunnable to run later.
 */
package com.hihonor.uikit.hnblurtoppattern.widget;

import android.view.View;

import com.hihonor.uikit.hnblurbasepattern.widget.HnPatternHelper;

class SearchFocusListener implements View.OnFocusChangeListener {
    private final HnBlurTopPattern pattern;
    public SearchFocusListener(HnBlurTopPattern pattern) {
        this.pattern = pattern;
    }
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (pattern.getSearchCeilingListener() != null) {
            pattern.getSearchCeilingListener().onFocusChange(view, hasFocus);
        }
        if (pattern.peekSearchView().isAttachedToWindow()) {
            playAnimator(hasFocus);
        } else {
            pattern.peekSearchView().post(new FocusAnimationRunnable(this, hasFocus));
        }
    }
    void playAnimator(boolean hasFocus) {
        if (!pattern.isCeilingAnimEnable()) {
            HnPatternHelper.printDebugLog("HnBlurTopPattern", "playAnimator: mIsCeilingAnimEnable=" + pattern.isCeilingAnimEnable());
            return;
        }

        if (hasFocus) {
            pattern.runMoveAnimation();
        } else {
            pattern.runBackAnimation();
        }
    }
}
