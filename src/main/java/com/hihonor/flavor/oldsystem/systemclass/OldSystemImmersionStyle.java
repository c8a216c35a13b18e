/*
 * Reads the theme primary color for the given context from the vendor ImmersionStyle and returns
 * that int unchanged.
 */
package com.hihonor.flavor.oldsystem.systemclass;

import android.content.Context;

import com.hihonor.flavor.systemadapter.classadapter.IImmersionStyle;
import com.huawei.android.immersion.ImmersionStyle;

/**
 * OldSystemImmersionStyle
 *
 */
public class OldSystemImmersionStyle implements IImmersionStyle {
    @Override
    public int getPrimaryColor(Context context) {
        return ImmersionStyle.getPrimaryColor(context);
    }
}
