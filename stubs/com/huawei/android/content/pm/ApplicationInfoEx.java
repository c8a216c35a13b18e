package com.huawei.android.content.pm;

/**
 * Stand-in for the legacy vendor's application info helpers: the same as {@link com.hihonor.android.content.pm.ApplicationInfoEx}.
 */
public class ApplicationInfoEx extends com.hihonor.android.content.pm.ApplicationInfoEx {
}
