package com.huawei.android.app;

/**
 * Stand-in for the legacy vendor's HiView event reporter: the same as {@link com.hihonor.android.app.HiViewEx}.
 */
public class HiViewEx extends com.hihonor.android.app.HiViewEx {
}
