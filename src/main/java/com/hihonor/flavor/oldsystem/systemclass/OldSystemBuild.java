/*
 * Answers UI version questions by comparing the vendor SDK level from BuildEx against fixed
 * thresholds.
 */
package com.hihonor.flavor.oldsystem.systemclass;

import com.hihonor.flavor.systemadapter.classadapter.IBuild;
import com.huawei.android.os.BuildEx;

/**
 * OldSystemBuild
 *
 */
public class OldSystemBuild implements IBuild {
    private static final int SDK_VERSION = 11;

    @Override
    public int getSdkInt() {
        return BuildEx.VERSION.EMUI_SDK_INT;
    }

    @Override
    public boolean isUi40() {
        // The threshold is 11 - 2 = 9, so a level of 9 or 10 makes isUi40 true while isUi50 stays
        // false.
        return BuildEx.VERSION.EMUI_SDK_INT >= SDK_VERSION - 2;
    }

    @Override
    public boolean isUi50() {
        return BuildEx.VERSION.EMUI_SDK_INT >= SDK_VERSION;
    }

    @Override
    public boolean isUi70() {
        // This returns false whatever the SDK level is.
        return false;
    }
}
