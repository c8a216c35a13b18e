/*
 * Holds process-wide scan and restore flags plus the current path as static fields that any caller
 * can set and read without locking. Each setter just assigns its field, and currentPath starts as
 * an empty string rather than null.
 */
package app.ui;

public class ScanState {
    /**
     * All flags start false and keep their last assigned value for the life of the process, as
     * nothing here resets them.
     */
    public static boolean ready = false;
    public static boolean cancelled = false;
    public static String currentPath = "";

    public static boolean restoreEnabled = false;
    public static boolean cutoutEnabled = false;
    public static boolean scanFinished = false;

    public static boolean secureMode = false;

    public static void setReady(boolean value) {
        ready = value;
    }

    public static void setCutoutEnabled(boolean value) {
        cutoutEnabled = value;
    }

    public static void setCancelled(boolean value) {
        cancelled = value;
    }

    public static void setCurrentPath(String value) {
        currentPath = value;
    }

    public static void setRestoreEnabled(boolean value) {
        restoreEnabled = value;
    }

    public static void setScanFinished(boolean value) {
        scanFinished = value;
    }

    public static void setSecureMode(boolean value) {
        secureMode = value;
    }

    public static boolean isRestoreEnabled() {
        return ready;
    }

    public static boolean isCutoutEnabled() {
        return cutoutEnabled;
    }

    public static boolean isCancelled() {
        return cancelled;
    }

    public static String getCurrentPath() {
        return currentPath;
    }

    public static boolean isRestoreEnabledValue() {
        return restoreEnabled;
    }

    public static boolean isScanFinished() {
        return scanFinished;
    }

    public static boolean isSecureMode() {
        return secureMode;
    }
}
