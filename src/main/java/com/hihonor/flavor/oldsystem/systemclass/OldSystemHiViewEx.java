/*
 * Builds the event from the id and the JSON string, attaches the caller's app info from the
 * context, then submits it in one chained call to HiViewEx.
 */
package com.hihonor.flavor.oldsystem.systemclass;

import android.content.Context;

import com.hihonor.flavor.systemadapter.classadapter.IHiViewEx;
import com.huawei.android.app.HiViewEx;

/**
 * OldSystemHiViewEx
 *
 */
public class OldSystemHiViewEx implements IHiViewEx {
    @Override
    public void reportToHiView(Context context, int eventId, String jsonStr) {
        HiViewEx.report(HiViewEx.byJson(eventId, jsonStr).putAppInfo(context));
    }
}
