/*
 * Supplies one fixed font family name string, HnChinese-medium, and holds no state.
 */
package com.hihonor.flavor.magicsystem.systemclass;

import com.hihonor.flavor.systemadapter.classadapter.IFont;

/**
 * system class for honor
 *
 *
 */
public class MagicSystemFont implements IFont {
    @Override
    public String getChineseMedium() {
        return "HnChinese-medium";
    }
}
