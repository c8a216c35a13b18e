/*
 * Returns a fixed font family name; nothing is loaded or checked here.
 */
package com.hihonor.flavor.magicsdk.systemclass;

import com.hihonor.flavor.systemadapter.classadapter.IFont;

public class MagicSdkFont implements IFont {
    @Override
    public String getChineseMedium() {
        return "HwChinese-medium";
    }
}
