package com.hihonor.uikit.hnblurbasepattern.widget;

/**
 * Receives the bottom inset heights that HnBlurBasePattern reads from the window insets.
 */
public interface BottomInsetsHeightCallback {
    void onNavigationHeightReceived(int height);

    void onKeyboardHeightReceived(int height);

    /**
     * Heights are in pixels, as window insets report them.
     */
    void onTotalBottomHeightReceived(int height);
}
