package com.hihonor.uikit.hnblurcontentinterface.widget;

import android.view.View;

/**
 * The top pattern that the blur pattern's top container holds: a search view and its ceiling animation.
 */
public interface HnBlurTopPatternInterface {
    View getSearchView();

    void setSearchView(int searchViewId);

    void setMaskLayout(View maskLayout);

    /**
     * isEnable switches the ceiling animation. The listener hears focus changes and clicks on the
     * back button and the mask.
     */
    void setSearchCeilingAnim(boolean isEnable, View view, HnSearchCeilingListener listener);
}
