/*
 * Defers a focus-driven animation by holding the listener and the focus state, then calling
 * playAnimator with that state when run.
 */
package com.hihonor.uikit.hnblurtoppattern.widget;

class FocusAnimationRunnable implements Runnable {
    private final SearchFocusListener listener;
    private final boolean focused;

    FocusAnimationRunnable(SearchFocusListener listener, boolean hasFocus) {
        this.listener = listener;
        this.focused = hasFocus;
    }

    @Override
    public void run() {
        listener.playAnimator(focused);
    }
}
