package com.hihonor.flavor.magicsystem.systemclass;

import com.hihonor.flavor.systemadapter.classadapter.ITheme;

/**
 * Resource IDs of the no-action-bar and action-bar themes.
 */
public class MagicSystemTheme implements ITheme {
    @Override
    public int getNoActionBarTheme() {
        return 33947657;
    }

    @Override
    public int getWithActionBarTheme() {
        return 33947682;
    }
}
