/*
 * Sets or clears two vendor window flags on a window's attributes to match the enable argument,
 * and does nothing for a null window.
 */
package com.hihonor.flavor.magicsdk.systemclass;

import android.view.Window;
import android.view.WindowManager;

import com.hihonor.android.view.LayoutParamsEx;
import com.hihonor.flavor.systemadapter.classadapter.ILayoutParamsEx;

public class MagicSdkLayoutParamsEx implements ILayoutParamsEx {
    @Override
    public void setWindowRecordable(Window window, boolean enable) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams attrs = window.getAttributes();
        // Wraps the window's current attributes; they are passed back through setAttributes below.
        LayoutParamsEx paramsEx = new LayoutParamsEx(attrs);
        // When enable is false both flags, 4096 and 8192, are added, and when it is true both are
        // cleared, so the two always change together. The setAttributes call afterwards is what
        // makes the window apply the edited attributes.
        if (!enable) {
            paramsEx.addHwFlags(4096);
            paramsEx.addHwFlags(8192);
        } else {
            paramsEx.clearHwFlags(4096);
            paramsEx.clearHwFlags(8192);
        }
        window.setAttributes(attrs);
    }
}
