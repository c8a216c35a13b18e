package com.huawei.android.os;

/**
 * Stand-in for the legacy vendor's build information: the vendor UI's API level.
 */
public class BuildEx {
    /**
     * The vendor UI version.
     */
    public static class VERSION {
        public static final int EMUI_SDK_INT = com.hihonor.android.os.Build.VERSION.MAGIC_SDK_INT;
    }
}
