/*
 * Forwards split-dependency lookups to ApplicationInfoEx and returns three fixed int flag values.
 */
package com.hihonor.flavor.magicsdk.systemclass;

import android.content.pm.ApplicationInfo;
import android.util.SparseArray;

import com.hihonor.android.content.pm.ApplicationInfoEx;
import com.hihonor.flavor.systemadapter.classadapter.IApplicationInfoEx;

public class MagicSdkApplicationInfoEx implements IApplicationInfoEx {
    @Override
    public SparseArray<int[]> getSplitDependencies(ApplicationInfo applicationInfo) {
        return ApplicationInfoEx.getSplitDependencies(applicationInfo);
    }

    /**
     * Each value has exactly one bit set, 1<<29, 1<<30 and Integer.MIN_VALUE (1<<31), so none of
     * the three overlaps another in a mask test.
     */
    @Override
    public int getSplitConfigFlag() {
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
