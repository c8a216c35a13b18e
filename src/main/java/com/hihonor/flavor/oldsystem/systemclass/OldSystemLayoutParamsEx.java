/*
 * Switches whether a window may be recorded by setting or clearing two vendor window flags through
 * LayoutParamsEx.
 */
package com.hihonor.flavor.oldsystem.systemclass;

import android.view.Window;
import android.view.WindowManager;

import com.hihonor.flavor.systemadapter.classadapter.ILayoutParamsEx;
import com.huawei.android.view.LayoutParamsEx;

/**
 * OldSystemLayoutParamsEx
 *
 */
public class OldSystemLayoutParamsEx implements ILayoutParamsEx {
    @Override
    public void setWindowRecordable(Window window, boolean isRecordable) {
        // A null window is ignored with no error.
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        // The wrapper changes the vendor flags on the params object taken from the window.
        LayoutParamsEx layoutParamsEx = new LayoutParamsEx(params);
        // Set or clear the flags that keep the window from being recorded
        if (!isRecordable) {
            layoutParamsEx.addHwFlags(4096);
            layoutParamsEx.addHwFlags(8192);
        } else {
            layoutParamsEx.clearHwFlags(4096);
            layoutParamsEx.clearHwFlags(8192);
        }
        // Passing params back through setAttributes makes the window apply the flag changes.
        // Editing the attributes object alone does not update a window that is already shown.
        window.setAttributes(params);
    }
}
