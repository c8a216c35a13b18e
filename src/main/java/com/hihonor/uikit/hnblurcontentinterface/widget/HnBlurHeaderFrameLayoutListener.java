package com.hihonor.uikit.hnblurcontentinterface.widget;

import android.graphics.Rect;
import android.view.View;

/**
 * Told by the blur pattern when the paddings around the content, the search view's layout or the
 * scroll bar change.
 */
public interface HnBlurHeaderFrameLayoutListener {
    /**
     * The rect holds the left, top, right and bottom paddings around the content.
     */
    void aroundPaddingChange(Rect aroundPadding);

    void searchViewLayoutChange();

    void setScrollbarView(View view);
}
