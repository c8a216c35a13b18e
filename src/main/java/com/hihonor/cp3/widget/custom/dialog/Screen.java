package com.hihonor.cp3.widget.custom.dialog;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The screen size in pixels, which the custom dialogs use to size their windows.
 */
public final class Screen {
    private Screen() {
    }

    public static int getScreenWidth(Context context) {
        // The values come from the context's resources, so they are in pixels, not dp. They follow
        // that context's current configuration.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
