/*
 * Adds or clears the two screen-recording flags on a window's layout params, then writes the
 * params back to the window. A null window is ignored.
 */
package com.hihonor.flavor.magicsystem.systemclass;

import android.view.Window;
import android.view.WindowManager;

import com.hihonor.android.view.LayoutParamsEx;
import com.hihonor.flavor.systemadapter.classadapter.ILayoutParamsEx;

public class MagicSystemLayoutParamsEx implements ILayoutParamsEx {
    @Override
    public void setWindowRecordable(Window window, boolean recordable) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams attrs = window.getAttributes();
        // The wrapper is built over attrs, and attrs is the object handed back to setAttributes
        // below.
        LayoutParamsEx attrsEx = new LayoutParamsEx(attrs);
        // HwFlags 4096 / 8192 用来控制窗口允不允许录屏
        if (!recordable) {
            attrsEx.addHwFlags(4096);
            attrsEx.addHwFlags(8192);
        } else {
            attrsEx.clearHwFlags(4096);
            attrsEx.clearHwFlags(8192);
        }
        // Changing the params alone does not update the window, so this call is needed to apply
        // the flags.
        window.setAttributes(attrs);
    }
}
