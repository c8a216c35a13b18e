package com.hihonor.uikit.hnblurbasepattern.widget;

/**
 * Told by HnBlurController when the top or bottom blur turns on or off.
 */
public interface HnBlurCallBack {
    /**
     * Top and bottom are reported separately, so either edge can be blurred alone.
     */
    void topBlurEnabled();

    void topBlurDisabled();

    void bottomBlurEnabled();

    void bottomBlurDisabled();
}
