/*
 * Stand-in for the vendor UI kit's HwDisplayModeUtils (com.hihonor.uikit.hwadvancednumberpicker): tells
 * whether the app's activity runs in multi-window mode.
 */
package com.hihonor.uikit.hwadvancednumberpicker.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

public final class HwDisplayModeUtils {
    private HwDisplayModeUtils() {
    }

    public static boolean isAppInMultiWindow(Context context) {
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return ((Activity) current).isInMultiWindowMode();
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return false;
    }
}
