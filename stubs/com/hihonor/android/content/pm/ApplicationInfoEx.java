package com.hihonor.android.content.pm;

import android.content.pm.ApplicationInfo;
import android.util.SparseArray;

/**
 * Stand-in for the vendor's application info helpers: the platform's split dependencies.
 */
public class ApplicationInfoEx {
    public static SparseArray<int[]> getSplitDependencies(ApplicationInfo info) {
        return info.splitDependencies;
    }
}
