/*
 * Reports the magic SDK level from the hihonor Build class and answers version checks against it.
 * Each method reads Build.VERSION.MAGIC_SDK_INT inside a try, because on a ROM without that field
 * or class the access raises a linkage error. Such failures are logged and replaced by a fixed
 * fallback.
 */
package com.hihonor.flavor.magicsystem.systemclass;

import android.util.Log;

import com.hihonor.android.os.Build;
import com.hihonor.flavor.systemadapter.classadapter.IBuild;

/**
 * system class for honor
 *
 *
 */
public class MagicSystemBuild implements IBuild {

    private static final String TAG = "MagicSystemBuild";
    private static final int MAGICUI_5_0 = 31;
    private static final int SDK_VERSION = 11;

    @Override
    public int getSdkInt() {
        int magicSdkInt = -1;
        try {
            magicSdkInt = Build.VERSION.MAGIC_SDK_INT;
        } catch (NoSuchFieldError | NoClassDefFoundError | Exception e) {
            Log.e(TAG, "getSdkInt EXCEPTION:" + e.getMessage());
            // A failure yields 0, so the initial -1 is never returned.
            magicSdkInt = 0;
        }
        return magicSdkInt;
    }

    @Override
    public boolean isUi40() {
        boolean isUi40 = true;
        try {
            // True from level 26 up, and an unreadable level counts as true. For example, level 33
            // makes isUi40 and isUi50 true but isUi70 false.
            isUi40 = Build.VERSION.MAGIC_SDK_INT < 26 ? false : true;
        } catch (NoSuchFieldError | NoClassDefFoundError | Exception e) {
            Log.e(TAG, "isUi40 EXCEPTION:" + e.getMessage());
            isUi40 = true;
        }
        return isUi40;
    }

    @Override
    public boolean isUi50() {
        boolean isUi50 = true;
        try {
            isUi50 = Build.VERSION.MAGIC_SDK_INT < MAGICUI_5_0 ? false : true;
        } catch (NoSuchFieldError | NoClassDefFoundError | Exception e) {
            Log.e(TAG, "isUi50 EXCEPTION:" + e.getMessage());
            isUi50 = true;
        }
        return isUi50;
    }

    @Override
    public boolean isUi70() {
        boolean isUi70;
        try {
            isUi70 = Build.VERSION.MAGIC_SDK_INT >= 35;
        } catch (NoSuchFieldError | NoClassDefFoundError | Exception e) {
            Log.e(TAG, "isUi70 EXCEPTION:" + e.getMessage());
            // Unlike the two checks above, an unreadable level counts as false here.
            isUi70 = false;
        }
        return isUi70;
    }
}
