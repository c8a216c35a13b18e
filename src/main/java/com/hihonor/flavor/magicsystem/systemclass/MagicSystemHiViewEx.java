/*
 * Builds a HiView event from an event id and JSON parameters, attaches the caller's app info from
 * the context, then reports it.
 */
package com.hihonor.flavor.magicsystem.systemclass;

import android.content.Context;

import com.hihonor.android.app.HiViewEx;
import com.hihonor.flavor.systemadapter.classadapter.IHiViewEx;

public class MagicSystemHiViewEx implements IHiViewEx {
    @Override
    public void reportToHiView(Context context, int eventID, String paramsJson) {
        HiViewEx.report(HiViewEx.byJson(eventID, paramsJson).putAppInfo(context));
    }
}
