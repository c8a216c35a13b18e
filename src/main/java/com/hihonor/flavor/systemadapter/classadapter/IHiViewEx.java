package com.hihonor.flavor.systemadapter.classadapter;

import android.content.Context;

/**
 * IHiViewEx
 */
public interface IHiViewEx {
    /**
     * reportToHiView
     *
     * @param context
     * @param errorCode
     * @param packageName
     */
    void reportToHiView(Context context, int errorCode, String packageName);
}
