/*
 * Returns a fixed vendor font family name for medium-weight Chinese text, with no lookup to check
 * that the font is installed.
 */
package com.hihonor.flavor.oldsystem.systemclass;

import com.hihonor.flavor.systemadapter.classadapter.IFont;

/**
 * OldSystemFont
 *
 */
public class OldSystemFont implements IFont {
    @Override
    public String getChineseMedium() {
        return "HwChinese-medium";
    }
}
