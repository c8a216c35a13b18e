package com.huawei.android.app;

/**
 * Stand-in for the legacy vendor's activity manager helpers: the same as {@link com.hihonor.android.app.ActivityManagerEx}.
 */
public class ActivityManagerEx extends com.hihonor.android.app.ActivityManagerEx {
}
