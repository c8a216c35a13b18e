/*
 * Keeps the paths and state flags of one operation in a single shared instance, plus a static
 * helper that zeroes stored mask geometry. Callers set fields through getInstance() and its
 * setters, read them back through the getters, and call reset() to clear them; nothing here is
 * synchronized.
 */
package app.ui;

import android.content.Context;

import prefs.PreferenceStore;

public class ConfigInfo {
    /**
     * Built when the class loads, so getInstance() never returns null.
     */
    public static ConfigInfo instance = new ConfigInfo();

    public String sourcePath;
    public String targetPath;
    public String tempPath;
    public String backupPath;
    public boolean loaded = false;
    public boolean ready = false;
    public boolean cancelled = false;

    /** clear mask switch info */
    public static void clearMaskConfig(Context context) {
        if (context == null) {
            return;
        }
        // Writes 0 to the four mask keys in the config_info store rather than removing them, so
        // later reads see zeros, not missing values.
        PreferenceStore preferenceStore = new PreferenceStore(context, "config_info");
        preferenceStore.putInt("mask_width", 0);
        preferenceStore.putInt("mask_height", 0);
        preferenceStore.putInt("mask_leftx", 0);
        preferenceStore.putInt("mask_lefty", 0);
    }

    /**
     * get instance
     *
     * @return a singleton of config info.
     */
    public static ConfigInfo getInstance() {
        return instance;
    }

    /** reset data. */
    public void reset() {
        sourcePath = null;
        targetPath = null;
        backupPath = null;
        tempPath = null;
        // The cancelled flag is not touched here, so a cancel set before reset() is still reported
        // by isCancelled() afterward.
        loaded = false;
        ready = false;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public String getTempPath() {
        return tempPath;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setSourcePath(String value) {
        sourcePath = value;
    }

    public void setReady(boolean value) {
        ready = value;
    }

    public void setTargetPath(String value) {
        targetPath = value;
    }

    public void setTempPath(String value) {
        tempPath = value;
    }

    public void setBackupPath(String value) {
        backupPath = value;
    }

    public void setCancelled(boolean value) {
        cancelled = value;
    }
}
