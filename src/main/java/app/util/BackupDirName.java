/*
 * Caches two brand strings that EncryptUtil builds once from the running application: upperKey
 * from buildUpperKey and lowerKey from buildLowerKey. getDirName and getBrand both return the
 * lower one.
 */
package app.util;

import com.hihonor.android.backup.common.application.HwBackupServiceBaseApplication;

public class BackupDirName {
    public static String upperKey = null;
    public static String lowerKey = null;

    public static String getUpperKey() {
        // If there is no context, the result is an empty string, which is cached and never
        // rebuilt.
        if (upperKey == null) {
            upperKey = EncryptUtil.buildUpperKey(HwBackupServiceBaseApplication.getInstance());
        }
        return upperKey;
    }

    public static String getLowerKey() {
        if (lowerKey == null) {
            lowerKey = EncryptUtil.buildLowerKey(HwBackupServiceBaseApplication.getInstance());
        }
        return lowerKey;
    }

    /**
     * The brand that backup folder and package names carry, in lower case.
     */
    public static String getDirName() {
        return getLowerKey();
    }

    public static String getBrand() {
        return getLowerKey();
    }
}
