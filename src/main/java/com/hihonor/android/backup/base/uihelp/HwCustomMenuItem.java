/*
 * A LinearLayout subclass whose only constructor is protected and passes a null context to the
 * parent.
 */
package com.hihonor.android.backup.base.uihelp;

import android.widget.LinearLayout;

/**
 * UI组件
 */
public class HwCustomMenuItem extends LinearLayout {
    /**
     * 禁用UI
     */
    protected HwCustomMenuItem() {
        super(null);
    }
}
