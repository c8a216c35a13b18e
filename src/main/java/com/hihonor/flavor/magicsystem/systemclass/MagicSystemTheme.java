package com.hihonor.flavor.magicsystem.systemclass;

import com.hihonor.flavor.systemadapter.classadapter.ITheme;

/**
 * Resource IDs of the no-action-bar and action-bar themes.
 */
public class MagicSystemTheme implements ITheme {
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
