package com.hihonor.android.app;

import android.util.Log;

import java.util.Locale;

/**
 * Stand-in for the vendor's authorization log: writes the record to the platform log.
 */
public class HiLog {
    public static int authPrintf(HiLogLabel label, String modelName, String keyword, String level, String func,
        String format, Object... values) {
        String message = modelName + " " + keyword + " " + level + " " + func + ": "
            + String.format(Locale.ROOT, format, values);
        return Log.i(label.tag, message);
    }
}
