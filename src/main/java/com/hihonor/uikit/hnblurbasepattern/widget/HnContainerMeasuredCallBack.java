package com.hihonor.uikit.hnblurbasepattern.widget;

/**
 * Called by HnBlurBasePattern each time it measures its containers.
 */
public interface HnContainerMeasuredCallBack {
    /**
     * Runs after every measure pass, so it may be called many times.
     */
    void onFinishMeasure();
}
