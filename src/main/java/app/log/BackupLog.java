/*
 * Static logging layer over android.util.Log whose level flags are fixed once, when the class
 * loads. Each level writes "[tag]: msg" under one fixed log tag, formatted with Locale.ROOT so
 * output does not vary by device locale. The Args methods and the short aliases check the level
 * flag, join their arguments through buildMessage on a builder reused per thread, and pass the
 * text to the plain String method of that level. That method checks the flag again and, except for
 * info, drops a null tag or message. The first init call with a Context appends the app version
 * name to the shared tag field.
 */
package app.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.Locale;

public abstract class BackupLog {
    /**
     * True only when android.util.Log has a static boolean named HWLog that reads true; it then
     * turns on all five flags below.
     */
    public static final boolean hwLogEnabled;
    public static final boolean infoEnabled;
    public static final boolean debugEnabled;
    public static final boolean verboseEnabled;
    public static final boolean warnEnabled;
    public static final boolean errorEnabled;
    /**
     * Gives each thread its own StringBuilder, so threads that log at the same time never share a
     * buffer.
     */
    public static final ThreadLocal<StringBuilder> builderCache;
    /**
     * Declared above the static block, so it is already set when checkHwLogFlag and the isLoggable
     * checks read it.
     */
    public static String tag = "HnBackup";
    /**
     * Stays null until init receives a non-null Context; after that, init ignores further calls.
     */
    public static Context context = null;

    static {
        hwLogEnabled = checkHwLogFlag();
        // Without HWLog, each remaining level follows Log.isLoggable for the tag at that level.
        infoEnabled = hwLogEnabled || android.util.Log.isLoggable(tag, android.util.Log.INFO);
        if (!hwLogEnabled) {
            // The result is ignored: debug output follows the HWLog flag only
            android.util.Log.isLoggable(tag, android.util.Log.DEBUG);
        }
        debugEnabled = hwLogEnabled;
        verboseEnabled = hwLogEnabled || android.util.Log.isLoggable(tag, android.util.Log.VERBOSE);
        warnEnabled = hwLogEnabled || android.util.Log.isLoggable(tag, android.util.Log.WARN);
        errorEnabled = hwLogEnabled || android.util.Log.isLoggable(tag, android.util.Log.ERROR);

        builderCache = new ThreadLocal<StringBuilder>() {
            @Override
            public StringBuilder initialValue() {
                return new StringBuilder();
            }
        };
    }

    public static void init(Context mContext) {
        if (context == null) {
            context = mContext;
            appendVersionToTag();
        }
    }

    /**
     * Appends versionName straight onto tag with no separator, so version 2.1 turns HnBackup into
     * HnBackup2.1. Each call appends again, and a missing package only logs a warning.
     */
    public static void appendVersionToTag() {
        if (context == null) {
            return;
        }
        try {
            PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0);
            tag += pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            logWarn(tag, "TAG init fail !");
        }
    }

    public static boolean isErrorEnabled() {
        return errorEnabled;
    }

    public static boolean isInfoEnabled() {
        return infoEnabled;
    }

    public static boolean isErrorLoggable() {
        return errorEnabled;
    }

    public static boolean isLoggable() {
        return infoEnabled;
    }

    public static boolean isDebugEnabled() {
        return debugEnabled;
    }

    /**
     * Reads the static field by reflection with a null receiver. Any failure goes straight to
     * android.util.Log.e and leaves the result false, because the level flags are not yet set
     * while this runs.
     */
    public static boolean checkHwLogFlag() {
        boolean hwLogFlag = false;
        try {
            Field logDField = android.util.Log.class.getDeclaredField("HWLog");
            hwLogFlag = logDField.getBoolean(null);
        } catch (NoSuchFieldException err) {
            android.util.Log.e(tag, "[getHNLog]:  can not find HnLog!");
        } catch (IllegalArgumentException | IllegalAccessException err) {
            android.util.Log.e(tag, "[getHNLog]:  Illegal Exception!");
        } catch (Exception e) {
            android.util.Log.e(tag, "[getHNLog]: ");
        }
        return hwLogFlag;
    }

    /**
     * Appends each argument in order, so a null element prints as null, then turns every tab, CR
     * and LF into a dash so an entry stays on one line. For example, ("copy ", 3, "\nfiles") gives
     * "copy 3-files". No arguments or a null array give "NULL".
     */
    public static String buildMessage(Object... args) {
        if (args == null || args.length == 0) {
            return "NULL";
        }
        StringBuilder sb = borrowBuilder();
        for (Object arg : args) {
            sb.append(arg);
        }
        return sb.toString().replaceAll("[\t\r\n]", "-");
    }

    /**
     * Has no null checks, so a null tag or msg prints as null; ("Net", "done") logs [Net]: done.
     */
    public static void logInfo(String tag, String msg) {
        if (infoEnabled) {
            android.util.Log.i("HnBackup", String.format(Locale.ROOT, "[%s]: %s", tag, msg));
        }
    }

    /**
     * Testing the flag first skips buildMessage when the level is off; every Args method works
     * this way.
     */
    public static void logInfoArgs(String tag, Object... args) {
        if (infoEnabled) {
            logInfo(tag, buildMessage(args));
        }
    }

    public static void logWarn(String tag, String msg) {
        if (warnEnabled && tag != null && msg != null) {
            android.util.Log.w("HnBackup", String.format(Locale.ROOT, "[%s]: %s", tag, msg));
        }
    }

    public static void logWarnArgs(String tag, Object... args) {
        if (warnEnabled) {
            logWarn(tag, buildMessage(args));
        }
    }

    public static void logDebug(String tag, String msg) {
        if (debugEnabled && tag != null && msg != null) {
            android.util.Log.d("HnBackup", String.format(Locale.ROOT, "[%s]: %s", tag, msg));
        }
    }

    public static void logDebugArgs(String tag, Object... args) {
        if (debugEnabled) {
            logDebug(tag, buildMessage(args));
        }
    }

    public static void logError(String tag, String msg) {
        if (errorEnabled && tag != null && msg != null) {
            android.util.Log.e("HnBackup", String.format(Locale.ROOT, "[%s]: %s", tag, msg));
        }
    }

    /**
     * Logs nothing when error is null. Otherwise it adds only the throwable's message, not its
     * stack trace, as in [Io]: copy failed error.getMessage = disk full.
     */
    public static void logErrorWithThrowable(String tag, String msg, Throwable error) {
        if (errorEnabled && error != null && tag != null && msg != null) {
            android.util.Log.e("HnBackup", String.format(Locale.ROOT, "[%s]: %s", tag, msg)
                    + " error.getMessage = " + error.getMessage());
        }
    }

    public static void logErrorArgs(String tag, Object... args) {
        if (errorEnabled) {
            logError(tag, buildMessage(args));
        }
    }

    // The short call forms that callers use, each the same as the long form of its level.
    public static void logInfo(String tag, Object... args) {
        // A call with a single String after the tag binds to logInfo(String, String) instead,
        // which skips buildMessage and its tab and newline replacement.
        logInfoArgs(tag, args);
    }

    public static void i(String tag, Object... args) {
        logInfoArgs(tag, args);
    }

    public static void info(String tag, Object... args) {
        logInfoArgs(tag, args);
    }

    public static void infoArgs(String tag, Object... args) {
        logInfoArgs(tag, args);
    }

    public static void infoParts(String tag, Object... args) {
        logInfoArgs(tag, args);
    }

    public static void infoValues(String tag, Object... args) {
        logInfoArgs(tag, args);
    }

    public static void logInfoValue(String tag, Object... args) {
        logInfoArgs(tag, args);
    }

    public static void logInfoTag(String tag, Object... args) {
        logInfoArgs(tag, args);
    }

    public static void w(String tag, Object... args) {
        logWarnArgs(tag, args);
    }

    public static void warn(String tag, Object... args) {
        logWarnArgs(tag, args);
    }

    public static void warnParts(String tag, Object... args) {
        logWarnArgs(tag, args);
    }

    public static void d(String tag, Object... args) {
        logDebugArgs(tag, args);
    }

    public static void debug(String tag, Object... args) {
        logDebugArgs(tag, args);
    }

    public static void debugParts(String tag, Object... args) {
        logDebugArgs(tag, args);
    }

    public static void e(String tag, Object... args) {
        logErrorArgs(tag, args);
    }

    public static void error(String tag, Object... args) {
        logErrorArgs(tag, args);
    }

    public static void errorParts(String tag, Object... args) {
        logErrorArgs(tag, args);
    }

    public static void errorValues(String tag, Object... args) {
        logErrorArgs(tag, args);
    }

    public static void logErrorTag(String tag, Object... args) {
        logErrorArgs(tag, args);
    }

    /**
     * Clears the calling thread's builder with setLength(0) and hands it out. Its text must be
     * read before the next borrow on the same thread, which clears it again.
     */
    public static StringBuilder borrowBuilder() {
        StringBuilder sb = builderCache.get();
        sb.setLength(0);
        return sb;
    }
}
