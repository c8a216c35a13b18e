/*
 * Stand-in for the vendor UI kit's HwSubTab (com.hihonor.uikit.hwsubtab): one tab of an HwSubTabWidget.
 */
package com.hihonor.uikit.hwsubtab.widget;

public class HwSubTab {
    private final HwSubTabWidget mWidget;
    private final CharSequence mText;
    private int mPosition = -1;

    public HwSubTab(HwSubTabWidget widget, CharSequence text) {
        mWidget = widget;
        mText = text;
    }

    public CharSequence getText() {
        return mText;
    }

    public int getPosition() {
        return mPosition;
    }

    void setPosition(int position) {
        mPosition = position;
    }

    public void select() {
        mWidget.selectSubTab(this);
    }
}
