/*
 * Reads split-APK dependency data through the vendor ApplicationInfoEx and returns fixed flag
 * constants for the split config, feature and plugin kinds.
 */
package com.hihonor.flavor.oldsystem.systemclass;

import android.content.pm.ApplicationInfo;
import android.util.SparseArray;

import com.hihonor.flavor.systemadapter.classadapter.IApplicationInfoEx;
import com.huawei.android.content.pm.ApplicationInfoEx;

/**
 * OldSystemApplicationInfoEx
 *
 */
public class OldSystemApplicationInfoEx implements IApplicationInfoEx {
    @Override
    public SparseArray<int[]> getSplitDependencies(ApplicationInfo applicationInfo) {
        return ApplicationInfoEx.getSplitDependencies(applicationInfo);
    }

    @Override
    public int getSplitConfigFlag() {
        // The three flags are 1<<29, 1<<30 and 1<<31 (Integer.MIN_VALUE, the sign bit), so each
        // one holds its own bit and they can be combined or tested with bitwise operations.
        return 536870912;
    }

    @Override
    public int getSplitFeatureFlag() {
        return 1073741824;
    }

    @Override
    public int getSplitPluginFlag() {
        return Integer.MIN_VALUE;
    }
}
