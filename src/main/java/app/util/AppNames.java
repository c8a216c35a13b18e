/*
 * Builds and caches a two-entry path array: a fixed backup path, then one under a folder named by
 * BackupDirName.getUpperKey(). Each array getter returns that same cached array, and getAppName
 * returns its second entry. Loading the class computes backupRoot, so the first use of AppNames
 * builds the key.
 */
package app.util;

import java.io.File;

public class AppNames {
    public static final String backupRoot = File.separator + BackupDirName.getUpperKey();
    /**
     * Null until initPaths runs; after that the one array is handed out directly, so changing an
     * element changes what every getter returns.
     */
    public static String[] cachedPaths = null;

    public static String[] getPaths() {
        if (cachedPaths == null) {
            initPaths();
        }
        return cachedPaths;
    }

    public static String getBackupPath() {
        if (cachedPaths == null) {
            initPaths();
        }
        return cachedPaths[1];
    }

    public static void initPaths() {
        if (cachedPaths == null) {
            cachedPaths = new String[2];
            cachedPaths[0] = "/Honor/Backup";

            // Example: if the upper key is "X", this entry is separator + "X/Backup", such as
            // "/X/Backup".
            cachedPaths[1] = backupRoot + "/" + "Backup";
        }
    }

    /**
     * The backup folders (see {@link #getPaths()}) under the names that callers give them.
     */
    public static String[] getAppNames() {
        return getPaths();
    }

    public static String[] getSubFolders() {
        return getPaths();
    }

    public static String[] getNames() {
        return getPaths();
    }

    public static String[] getExcludedPaths() {
        return getPaths();
    }

    public static String[] getBackupDirNames() {
        return getPaths();
    }

    public static String[] getRestoreLocTypes() {
        return getPaths();
    }

    public static String[] getDefaultDirs() {
        return getPaths();
    }

    public static String getAppName() {
        return getBackupPath();
    }
}
