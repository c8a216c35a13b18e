package com.hihonor.android.fsm;

/**
 * Stand-in for the vendor's fold screen manager: a plain host has no foldable screen.
 */
public class HwFoldScreenManagerEx {
    public static boolean isFoldable() {
        return false;
    }

    public static boolean isInwardFoldDevice() {
        return false;
    }

    public static int getFoldableState() {
        return 0;
    }
}
