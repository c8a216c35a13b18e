package com.hihonor.uikit.hnblurcontentinterface.widget;

/**
 * Told when a content view starts, moves through and ends an over-scroll.
 */
public interface HnOnOverScrollListener {
    void onOverScrollStart();

    /**
     * Called between start and end with the current over-scroll distance.
     */
    void onOverScrolled(float overScrollDistance);

    void onOverScrollEnd();
}
