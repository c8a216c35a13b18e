/*
 * Reads extras from an Intent while absorbing parcel-decoding failures, so a malformed payload
 * yields a fallback value instead of an exception in the caller. Each getter first rejects a null
 * intent or an empty key, then calls the matching Intent getter inside a try block that logs and
 * returns the fallback. The fallback is the caller's default for primitives, null for the bundle
 * and serializable readers, and the empty string for the string reader. The last two methods
 * forward to the safe boolean and int readers.
 */
package app.zennetia;

import android.content.Intent;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.text.TextUtils;

import app.log.BackupLog;

import java.io.Serializable;

/**
 * intent
 *
 */
public class IntentExtras {
    /**
     * getBooleanExtraSafe
     *
     * @param intent intent
     * @param name name
     * @param defaultValue defaultValue
     * @return boolean
     */
    public static boolean getBooleanExtraSafe(Intent intent, String name, boolean defaultValue) {
        // A null or empty name never reaches the intent, so the default comes back without
        // touching the extras.
        if (intent == null || TextUtils.isEmpty(name)) {
            return defaultValue;
        }
        try {
            return intent.getBooleanExtra(name, defaultValue);
        } catch (BadParcelableException e) {
            BackupLog.logError("IntentHelper", "getBooleanExtra BadParcelable");
        } catch (Exception e) {
            BackupLog.logError("IntentHelper", "getBooleanExtra Exception");
        }
        return defaultValue;
    }

    /**
     * getExtrasSafe
     *
     * @param intent intent
     * @return Bundle
     */
    public static Bundle getExtrasSafe(Intent intent) {
        if (intent == null) {
            return null;
        }
        try {
            // getExtras unparcels the bundle, which is where a bad parcel surfaces; on failure the
            // caller gets null, the same as an intent with no extras.
            return intent.getExtras();
        } catch (BadParcelableException e) {
            BackupLog.logError("IntentHelper", "getExtra BadParcelable");
        } catch (Exception e) {
            BackupLog.logError("IntentHelper", "getExtra Exception");
        }
        return null;
    }

    /**
     * getIntExtraSafe
     *
     * @param intent intent
     * @param name   name
     * @param def    def
     * @return IntExtra
     */
    public static int getIntExtraSafe(Intent intent, String name, int def) {
        if (intent == null || TextUtils.isEmpty(name)) {
            return def;
        }
        try {
            // A missing key or a value of another type already yields def from Intent itself; the
            // catches handle errors raised while reading the extras.
            return intent.getIntExtra(name, def);
        } catch (BadParcelableException e) {
            BackupLog.logError("IntentHelper", "getIntExtra BadParcelable");
        } catch (Exception e) {
            BackupLog.logError("IntentHelper", "getIntExtra Exception");
        }
        return def;
    }

    /**
     * getLongExtraSafe
     *
     * @param intent intent
     * @param name   name
     * @param def    def
     * @return LongExtra
     */
    public static long getLongExtraSafe(Intent intent, String name, long def) {
        if (intent == null || TextUtils.isEmpty(name)) {
            return def;
        }
        try {
            return intent.getLongExtra(name, def);
        } catch (BadParcelableException e) {
            BackupLog.logError("IntentHelper", "getLongExtra BadParcelable");
        } catch (Exception e) {
            BackupLog.logError("IntentHelper", "getLongExtra Exception");
        }
        return def;
    }

    /**
     * getSerializableExtra safe
     *
     * @param intent intent
     * @param name   name
     * @return Serializable
     */
    public static Serializable getSerializableExtraSafe(Intent intent, String name) {
        if (intent == null || TextUtils.isEmpty(name)) {
            return null;
        }
        try {
            // Null comes back both when the key is absent and when reading fails, so callers
            // cannot tell the two apart.
            return intent.getSerializableExtra(name);
        } catch (BadParcelableException e) {
            BackupLog.logError("IntentHelper", "getSerializableExtra BadParcelable");
            return null;
        } catch (Exception e) {
            BackupLog.logError("IntentHelper", "getSerializableExtra Exception");
            return null;
        }
    }

    /**
     * getStringExtra safe
     *
     * @param intent intent
     * @param name   name
     * @return String result
     */
    public static String getStringExtraSafe(Intent intent, String name) {
        // Unlike the serializable reader, an invalid intent or name gives "" rather than null.
        if (intent == null || TextUtils.isEmpty(name)) {
            return "";
        }
        try {
            // This path can still return null when the key is missing, since Intent.getStringExtra
            // does so; only the guard and error paths are mapped to "".
            return intent.getStringExtra(name);
        } catch (BadParcelableException e) {
            BackupLog.logError("IntentHelper", "getStringExtra error");
            return "";
        } catch (Exception e) {
            BackupLog.logError("IntentHelper", "getStringExtra Exception");
            return "";
        }
    }

    /**
     * Same behavior as getBooleanExtraSafe under a shorter name.
     */
    public static boolean getBooleanExtra(Intent intent, String name, boolean defaultValue) {
        return getBooleanExtraSafe(intent, name, defaultValue);
    }

    /**
     * Delegates to getIntExtraSafe, so the same null, empty-name and failure defaults apply.
     */
    public static int getIntExtra(Intent intent, String name, int def) {
        return getIntExtraSafe(intent, name, def);
    }
}
