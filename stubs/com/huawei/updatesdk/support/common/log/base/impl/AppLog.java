package com.huawei.updatesdk.support.common.log.base.impl;

import android.util.Log;

/**
 * Stand-in for the app market update SDK's log: the platform log.
 */
public class AppLog {
    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
