package com.hihonor.uikit.hnblurbasepattern.widget;

import android.view.View;

/**
 * The header view of one fragment page and whether it was last blurred.
 */
public class HnBlurFragmentInfo {
    private final int index;
    private final View blurArea;
    /**
     * False until setBlur is called.
     */
    private boolean isBlur;

    public HnBlurFragmentInfo(int index, View blurArea) {
        this.index = index;
        this.blurArea = blurArea;
    }

    public View getBlurArea() {
        return blurArea;
    }

    public boolean isFragmentHeadView() {
        // A page without a header view has a null blur area and does not count as a header page.
        return blurArea != null;
    }

    public boolean isBlur() {
        return isBlur;
    }

    public void setBlur(boolean blur) {
        isBlur = blur;
    }
}
