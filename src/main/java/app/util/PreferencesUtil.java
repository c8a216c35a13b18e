/*
 * Wraps one SharedPreferences file, opened through the application context in MODE_MULTI_PROCESS.
 * Many overloads and aliases forward to a few core getters and setters. Empty keys and a null
 * preferences object are handled differently from method to method: boolean getters return true on
 * null preferences, while int, long and string getters return the default. The setters also
 * differ: putBoolean throws and the others return silently, and some write with apply while others
 * use commit.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.log.BackupLog;

/**
 * Util for Preferences.
 *
 */
public class PreferencesUtil {
    public SharedPreferences preferences;

    /**
     * Constructor for PreferencesUtil.
     *
     * @param context application context
     * @param prefName preferences file name
     */
    public PreferencesUtil(Context context, String prefName) {
        // Both a null context and an empty name throw, though the message mentions only the
        // context.
        if (context == null || TextUtils.isEmpty(prefName)) {
            throw new NullPointerException("context is null!");
        }
        try {
            // The IllegalStateException is logged and rethrown, so construction either yields
            // usable preferences or fails.
            this.preferences = context.getApplicationContext()
                .getSharedPreferences(prefName, Context.MODE_MULTI_PROCESS);
        } catch (IllegalStateException e) {
            BackupLog.logDebug("PreferencesUtil", "get preferences error,illegal state");
            throw e;
        }
    }

    /**
     * An empty key gives false, but a null preferences object gives true, not the false default
     * used for stored lookups.
     */
    public boolean getBoolean(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        if (preferences != null) {
            return preferences.getBoolean(key, false);
        } else {
            return true;
        }
    }

    /**
     * The supplied default is ignored in both guard cases: an empty key gives false and null
     * preferences give true.
     */
    public boolean getBooleanWithDefault(String key, boolean value) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        if (preferences != null) {
            return preferences.getBoolean(key, value);
        } else {
            return true;
        }
    }

    /**
     * get String.
     *
     * @param key key
     * @return String
     */
    public String getString(String key, String defaultValue) {
        // An empty key returns "" instead of defaultValue; only null preferences fall back to
        // defaultValue.
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        if (preferences != null) {
            return preferences.getString(key, defaultValue);
        } else {
            // if preferences is error, return defaultValue too
            return defaultValue;
        }
    }

    /**
     * Throws when preferences is null, unlike putInt and putLong, which skip silently; apply
     * updates memory at once and writes to disk asynchronously.
     */
    public void putBoolean(String key, boolean value) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (preferences == null) {
            throw new NullPointerException("SharedPreferences is null!");
        }
        SharedPreferences.Editor editor = preferences.edit();
        if (editor != null) {
            editor.putBoolean(key, value).apply();
        }
    }

    /**
     * set String.
     *
     * @param key key
     * @param value value
     */
    public void putString(String key, String value) {
        // An empty or null value is dropped, so an existing entry is left unchanged; commit writes
        // synchronously on the calling thread.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        if (preferences == null) {
            throw new NullPointerException("SharedPreferences is null!");
        }
        SharedPreferences.Editor editor = preferences.edit();
        if (editor != null) {
            editor.putString(key, value).commit();
        }
    }

    /**
     * Both aliases forward to getBooleanWithDefault and so inherit its false for an empty key and
     * true for null preferences.
     */
    public boolean getBoolean(String key, boolean value) {
        return getBooleanWithDefault(key, value);
    }

    public boolean getBooleanOrDefault(String key, boolean value) {
        return getBooleanWithDefault(key, value);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getStringOrDefault(String key, String defaultValue) {
        return getString(key, defaultValue);
    }

    /**
     * getInt(key) and getStoredInt share the default 0, so a missing key and a stored 0 look the
     * same.
     */
    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getStoredInt(String key) {
        return getInt(key, 0);
    }

    public int getIntOrDefault(String key, int defaultValue) {
        return getInt(key, defaultValue);
    }

    /**
     * Returns defaultValue for both an empty key and null preferences, unlike the boolean getters.
     */
    public int getInt(String key, int defaultValue) {
        if (TextUtils.isEmpty(key) || preferences == null) {
            return defaultValue;
        }
        return preferences.getInt(key, defaultValue);
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defaultValue) {
        if (TextUtils.isEmpty(key) || preferences == null) {
            return defaultValue;
        }
        return preferences.getLong(key, defaultValue);
    }

    /**
     * False for an empty key or null preferences as well as for an absent key.
     */
    public boolean contains(String key) {
        return !TextUtils.isEmpty(key) && preferences != null && preferences.contains(key);
    }

    public boolean hasKey(String key) {
        return contains(key);
    }

    public void saveBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    /**
     * Uses apply, while commitInt below does the same write with commit, which blocks until the
     * write is saved.
     */
    public void putInt(String key, int value) {
        if (!TextUtils.isEmpty(key) && preferences != null) {
            preferences.edit().putInt(key, value).apply();
        }
    }

    public void saveInt(String key, int value) {
        putInt(key, value);
    }

    public void commitInt(String key, int value) {
        if (!TextUtils.isEmpty(key) && preferences != null) {
            preferences.edit().putInt(key, value).commit();
        }
    }

    public void putLong(String key, long value) {
        if (!TextUtils.isEmpty(key) && preferences != null) {
            preferences.edit().putLong(key, value).apply();
        }
    }

    public void remove(String key) {
        if (!TextUtils.isEmpty(key) && preferences != null) {
            preferences.edit().remove(key).apply();
        }
    }

    /**
     * Removes every key in this preferences file, not only keys written through this wrapper.
     */
    public void clear() {
        if (preferences != null) {
            preferences.edit().clear().apply();
        }
    }
}
