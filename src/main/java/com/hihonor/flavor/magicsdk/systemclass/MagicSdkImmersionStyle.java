/*
 * Returns the primary color int that ImmersionStyle reports for the given context, unchanged, with
 * no caching or fallback added here.
 */
package com.hihonor.flavor.magicsdk.systemclass;

import android.content.Context;

import com.hihonor.android.immersion.ImmersionStyle;
import com.hihonor.flavor.systemadapter.classadapter.IImmersionStyle;

public class MagicSdkImmersionStyle implements IImmersionStyle {
    @Override
    public int getPrimaryColor(Context context) {
        return ImmersionStyle.getPrimaryColor(context);
    }
}
