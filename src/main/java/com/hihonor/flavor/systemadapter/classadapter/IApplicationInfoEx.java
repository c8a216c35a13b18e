package com.hihonor.flavor.systemadapter.classadapter;

import android.content.pm.ApplicationInfo;
import android.util.SparseArray;

/**
 * IApplicationInfoEx
 */
public interface IApplicationInfoEx {
    /**
     * getSplitFeatureFlag
     *
     * @return int
     */
    int getSplitFeatureFlag();

    /**
     * getSplitPluginFlag
     *
     * @return int
     */
    int getSplitPluginFlag();

    /**
     * getSplitDependencies
     *
     * @param applicationInfo
     * @return SparseArray
     */
    SparseArray<int[]> getSplitDependencies(ApplicationInfo applicationInfo);

    /**
     * getSplitConfigFlag
     *
     * @return int
     */
    int getSplitConfigFlag();
}
