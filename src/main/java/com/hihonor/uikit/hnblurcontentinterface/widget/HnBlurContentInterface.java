package com.hihonor.uikit.hnblurcontentinterface.widget;

/**
 * A scrolling content view that the blur pattern and its scroll bar can read and scroll.
 */
public interface HnBlurContentInterface {
    int computeViewHorizontalScrollOffset();

    int computeViewVerticalScrollOffset();

    /**
     * Scrolls by a relative delta, not to an absolute offset.
     */
    void scrollViewBy(int dx, int dy);

    void setViewOverScrollListenerForScrollBar(HnOnOverScrollListener listener);
}
