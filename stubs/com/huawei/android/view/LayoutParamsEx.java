package com.huawei.android.view;

import android.view.WindowManager;

/**
 * Stand-in for the legacy vendor's window flags: the same as the newer one's.
 */
public class LayoutParamsEx extends com.hihonor.android.view.LayoutParamsEx {
    public LayoutParamsEx(WindowManager.LayoutParams attrs) {
        super(attrs);
    }
}
