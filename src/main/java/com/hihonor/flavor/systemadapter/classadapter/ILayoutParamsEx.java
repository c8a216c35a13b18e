package com.hihonor.flavor.systemadapter.classadapter;

import android.view.Window;

/**
 * ILayoutParamsEx
 */
public interface ILayoutParamsEx {
    /**
     * setWindowRecordable
     *
     * @param window
     * @param isRecordable
     */
    void setWindowRecordable(Window window, boolean isRecordable);
}
