package com.hihonor.android.os;

import android.os.SystemProperties;

/**
 * Stand-in for the vendor's system properties API: reads the platform's system properties.
 */
public class SystemPropertiesEx {
    public static String get(String key, String def) {
        return SystemProperties.get(key, def);
    }
}
