/*
 * Builds an event from the id and the JSON params string, attaches app info from the context, and
 * reports it, all in one chained HiViewEx call.
 */
package com.hihonor.flavor.magicsdk.systemclass;

import android.content.Context;

import com.hihonor.android.app.HiViewEx;
import com.hihonor.flavor.systemadapter.classadapter.IHiViewEx;

public class MagicSdkHiViewEx implements IHiViewEx {
    @Override
    public void reportToHiView(Context context, int eventId, String params) {
        HiViewEx.report(HiViewEx.byJson(eventId, params).putAppInfo(context));
    }
}
