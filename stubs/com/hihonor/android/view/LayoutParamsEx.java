package com.hihonor.android.view;

import android.view.WindowManager;

/**
 * Stand-in for the vendor's window flags. The app sets them to keep a window from being recorded,
 * which the platform does with FLAG_SECURE.
 */
public class LayoutParamsEx {
    private final WindowManager.LayoutParams attrs;

    public LayoutParamsEx(WindowManager.LayoutParams attrs) {
        this.attrs = attrs;
    }

    public void addHwFlags(int flags) {
        attrs.flags |= WindowManager.LayoutParams.FLAG_SECURE;
    }

    public void clearHwFlags(int flags) {
        attrs.flags &= ~WindowManager.LayoutParams.FLAG_SECURE;
    }
}
