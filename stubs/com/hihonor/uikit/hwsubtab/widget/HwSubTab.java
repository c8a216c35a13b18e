/*
 * Stand-in for the vendor UI kit's HwSubTab (com.hihonor.uikit.hwsubtab): one tab of an HwSubTabWidget.
 */
package com.hihonor.uikit.hwsubtab.widget;

public class HwSubTab {
    private int mPosition = -1;

    public int getPosition() {
        return mPosition;
    }
}
