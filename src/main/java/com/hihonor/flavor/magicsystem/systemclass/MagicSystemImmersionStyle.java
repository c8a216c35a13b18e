/*
 * Returns the framework immersion style's primary color for the given context, unchanged.
 */
package com.hihonor.flavor.magicsystem.systemclass;

import android.content.Context;

import com.hihonor.android.immersion.ImmersionStyle;
import com.hihonor.flavor.systemadapter.classadapter.IImmersionStyle;

public class MagicSystemImmersionStyle implements IImmersionStyle {
    @Override
    public int getPrimaryColor(Context context) {
        return ImmersionStyle.getPrimaryColor(context);
    }
}
