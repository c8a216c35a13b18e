package com.hihonor.android.os;

import android.os.SystemProperties;

/**
 * Stand-in for the vendor's build information: the vendor UI's API level, read from the system
 * property the app's own config names (ro.build.magic_api_level), 0 on a plain Android host.
 */
public class Build {
    /**
     * The vendor UI version.
     */
    public static class VERSION {
        public static final int MAGIC_SDK_INT = SystemProperties.getInt("ro.build.magic_api_level", 0);
    }
}
