package com.huawei.android.os;

/**
 * Stand-in for the legacy vendor's system properties API: the same as {@link com.hihonor.android.os.SystemPropertiesEx}.
 */
public class SystemPropertiesEx extends com.hihonor.android.os.SystemPropertiesEx {
}
