package com.huawei.android.app;

/**
 * Stand-in for the legacy vendor's backup session service: the same as {@link com.hihonor.android.app.PackageManagerEx}.
 */
public class PackageManagerEx extends com.hihonor.android.app.PackageManagerEx {
}
