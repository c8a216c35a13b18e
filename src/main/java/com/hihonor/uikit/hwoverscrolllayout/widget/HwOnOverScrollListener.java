package com.hihonor.uikit.hwoverscrolllayout.widget;

/**
 * Told how far, in pixels, HwOverScrollLayout is pulled or flung past each edge; 0 when it is back.
 */
public interface HwOnOverScrollListener {
    /**
     * Each edge is reported on its own. A distance of 0 means the layout is back.
     */
    void onLeftOverScroll(int distance);

    void onRightOverScroll(int distance);

    void onTopOverScroll(int distance);

    void onBottomOverScroll(int distance);
}
