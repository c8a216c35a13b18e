package com.hihonor.uikit.hwoverscrolllayout.widget;

/**
 * Replaces HwOverScrollLayout's own edge tests for a body view it can't test itself.
 */
public interface HwOverScrollCheckListener {
    /**
     * True when the body can scroll no further toward that edge, so the over-scroll may begin
     * there.
     */
    boolean isTopEdgeReached();

    boolean isBottomEdgeReached();

    boolean isLeftEdgeReached();

    boolean isRightEdgeReached();

    /**
     * @return HwOverScrollLayout.OVERSCROLL_VERTICAL or OVERSCROLL_HORIZONTAL
     */
    int setChildViewScrollDirection();
}
