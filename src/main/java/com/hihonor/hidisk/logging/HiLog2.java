/*
 * Sends every message to android.util.Log under the fixed tag "BackupNasSdk", with the caller's
 * tag and a colon put in front of the text. The static initializer reads two public boolean fields
 * of Log by reflection, once when the class loads, and sets the detail flag from them. If a field
 * is missing, the flags keep their false defaults. Error, warn and info messages always print.
 * Debug and detail messages print only when the detail flag is set, and verbose messages are
 * dropped.
 */
package com.hihonor.hidisk.logging;

import android.util.Log;

import java.lang.reflect.Field;

public class HiLog2 {
    private static boolean sHwDetailLog = false;
    private static boolean sHwInfo = false;
    private static boolean sHwModuleDebug = false;

    static {
        try {
            Field moduleLog = Log.class.getField("HWModuleLog");
            Field hwInfo = Log.class.getField("HWINFO");
            sHwInfo = hwInfo.getBoolean(null);
            sHwModuleDebug = moduleLog.getBoolean(null);
            // Detail logging is on when HWINFO is true, or when HWModuleLog is true and
            // Log.isLoggable reports INFO for "BackupNasSdk".
            sHwInfo = sHwInfo || (sHwModuleDebug && Log.isLoggable("BackupNasSdk", Log.INFO));
            sHwDetailLog = sHwInfo;
            // This is written at error level so that the result prints whatever the flags turned
            // out to be.
            logError("BackupNasSdk", "sHwDetailLog:" + sHwDetailLog + " HwModuleDebug:" + sHwModuleDebug);
        } catch (IllegalArgumentException e) {
            logError("BackupNasSdk", "error:getLogField--IllegalArgumentException"
                    + e.getMessage());
        } catch (IllegalAccessException e) {
            logError("BackupNasSdk", "error:getLogField--IllegalAccessException"
                    + e.getMessage());
        } catch (NoSuchFieldException e) {
            logError("BackupNasSdk", "error:getLogField--NoSuchFieldException"
                    + e.getMessage());
        }
    }

    /**
     * The body is empty, so verbose and logVerbose output is discarded.
     */
    public static void
            logVerbose(String tag, String msg) {

    }

    public static void logError(String tag, String msg) {
        // For example, tag "SambaLogOn" and msg "x" become the line "SambaLogOn:x" under the tag
        // "BackupNasSdk".
        Log.e("BackupNasSdk", tag + ":" + msg);
    }

    public static void logWarn(String tag, String msg) {
        Log.w("BackupNasSdk", tag + ":" + msg);
    }

    public static void logInfo(String tag, String msg) {
        Log.i("BackupNasSdk", tag + ":" + msg);
    }

    public static void logDebug(String tag, String msg) {
        // The flag is fixed at class load, so debug output can't be switched on later.
        if (sHwDetailLog) {
            Log.d("BackupNasSdk", tag + ":" + msg);
        }
    }

    public static void info(String tag, String msg) {
        logInfo(tag, msg);
    }

    public static void debug(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void detail(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void error(String tag, String msg) {
        logError(tag, msg);
    }

    public static void warn(String tag, String msg) {
        logWarn(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        logVerbose(tag, msg);
    }
}
