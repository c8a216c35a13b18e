/*
 * Passes split dependency lookups to ApplicationInfoEx and reports three split flags as constants.
 */
package com.hihonor.flavor.magicsystem.systemclass;

import android.content.pm.ApplicationInfo;
import android.util.SparseArray;

import com.hihonor.android.content.pm.ApplicationInfoEx;
import com.hihonor.flavor.systemadapter.classadapter.IApplicationInfoEx;

/**
 * system class for honor
 *
 *
 */
public class MagicSystemApplicationInfoEx implements IApplicationInfoEx {
    @Override
    public SparseArray<int[]> getSplitDependencies(ApplicationInfo info) {
        return ApplicationInfoEx.getSplitDependencies(info);
    }

    @Override
    public int getSplitConfigFlag() {
        // Each flag is one distinct bit: 536870912 is 1<<29, 1073741824 is 1<<30 and
        // Integer.MIN_VALUE is 1<<31, so they can be combined and tested with a bitwise and.
        return 536870912;
    }

    @Override
    public int getSplitPluginFlag() {
        return Integer.MIN_VALUE;
    }

    @Override
    public int getSplitFeatureFlag() {
        return 1073741824;
    }
}
