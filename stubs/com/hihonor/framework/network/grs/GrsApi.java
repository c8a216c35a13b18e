package com.hihonor.framework.network.grs;

import android.content.Context;

/**
 * Stand-in for the route service SDK. There is no route server to ask, so no service has a URL
 * and callers keep their default one.
 */
public class GrsApi {
    public static int grsSdkInit(Context context, GrsBaseInfo info) {
        return 0;
    }

    public static String synGetGrsUrl(String serviceName, String key) {
        return "";
    }
}
