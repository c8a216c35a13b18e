package com.hihonor.uikit.hnblurbasepattern.widget;

/**
 * A web view's link to the blur pattern: it receives the padding the pattern gives the web view, so
 * the page can lay out around it, and reports the page's content height and scroll offset.
 */
public interface HnWebViewBlurCallBack {
    void setPadding(int left, int top, int right, int bottom);

    /**
     * Together with getScrollY, this tells the pattern how far the page can still scroll.
     */
    int getContentHeight();

    int getScrollY();
}
