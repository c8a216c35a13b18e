package com.hihonor.uikit.hnblurcontentinterface.widget;

import android.view.View;

/**
 * Told of the search view's focus changes and of clicks on its back button and its mask.
 */
public interface HnSearchCeilingListener {
    /**
     * Each method receives the view on which the event happened.
     */
    void onFocusChange(View view, boolean hasFocus);

    void searchBackOnClick(View view);

    void maskLayoutOnClick(View view);
}
