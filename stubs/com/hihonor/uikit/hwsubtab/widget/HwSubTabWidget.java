/*
 * Stand-in for the vendor UI kit's HwSubTabWidget (com.hihonor.uikit.hwsubtab): a row of tabs. The
 * app adds no tab to it, so it has no tab to select and tells its listener of none.
 */
package com.hihonor.uikit.hwsubtab.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class HwSubTabWidget extends LinearLayout {
    public HwSubTabWidget(Context context) {
        this(context, null);
    }

    public HwSubTabWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnSubTabChangeListener(OnSubTabChangeListener listener) {
    }

    /**
     * Told of tab selection changes.
     */
    public interface OnSubTabChangeListener {
        void onSubTabSelected(HwSubTab subTab);

        void onSubTabUnselected(HwSubTab subTab);

        void onSubTabReselected(HwSubTab subTab);
    }
}
