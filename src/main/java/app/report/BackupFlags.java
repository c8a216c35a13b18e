/*
 * Feature-flag checks that report every flag as disabled, whatever is asked.
 */
package app.report;

public abstract class BackupFlags {
    public static boolean isEnabled() {
        return false;
    }

    public static boolean isEnabled(String flag) {
        return false;
    }
}
