package com.hihonor.flavor.magicsdk.systemclass;

import com.hihonor.flavor.systemadapter.classadapter.ITheme;

/**
 * These are hardcoded resource ids for platform themes. They are only valid on ROMs that define
 * them.
 */
public class MagicSdkTheme implements ITheme {
    @Override
    public int getNoActionBarTheme() {
        // The vendor framework theme (0x02060009) can't exist on a plain Android host: the matching
        // platform theme stands in.
        return android.R.style.Theme_DeviceDefault_Light_NoActionBar;
    }

    @Override
    public int getWithActionBarTheme() {
        // The vendor framework theme (0x02060022) can't exist on a plain Android host: the matching
        // platform theme stands in.
        return android.R.style.Theme_DeviceDefault_Light;
    }
}
