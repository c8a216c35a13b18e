package com.hihonor.flavor.magicsdk.systemclass;

import com.hihonor.flavor.systemadapter.classadapter.ITheme;

/**
 * These are hardcoded resource ids for platform themes. They are only valid on ROMs that define
 * them.
 */
public class MagicSdkTheme implements ITheme {
    @Override
    public int getNoActionBarTheme() {
        return 33947657;
    }

    @Override
    public int getWithActionBarTheme() {
        return 33947682;
    }
}
