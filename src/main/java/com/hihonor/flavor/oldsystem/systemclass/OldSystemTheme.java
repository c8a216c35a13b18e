package com.hihonor.flavor.oldsystem.systemclass;

import com.hihonor.flavor.systemadapter.classadapter.ITheme;

/**
 * OldSystemTheme
 *
 */
public class OldSystemTheme implements ITheme {
    /**
     * Fixed framework theme resource ids, with no lookup.
     */
    @Override
    public int getNoActionBarTheme() {
        return 33947657;
    }

    @Override
    public int getWithActionBarTheme() {
        return 33947682;
    }
}
