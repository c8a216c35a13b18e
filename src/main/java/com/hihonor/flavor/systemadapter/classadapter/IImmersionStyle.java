package com.hihonor.flavor.systemadapter.classadapter;

import android.content.Context;

/**
 * IImmersionStyle
 */
public interface IImmersionStyle {
    /**
     * getPrimaryColor
     *
     * @param context
     * @return int
     */
    int getPrimaryColor(Context context);
}
