/*
 * Tracks two protocol versions as "major_minor" strings: this device's own, computed once at class
 * load from platform and feature checks, and a negotiated one that starts at "0_0" and is set by
 * callers. getMajorVersion and getMinorVersion parse the local value, while isVersionUnset and
 * isAtLeastVersion22 compare the negotiated value against fixed versions. The negotiated value is
 * shared static state, written by setVersion and resetVersion.
 */
package app.zennetia;

import com.hihonor.android.backup.common.application.HwBackupServiceBaseApplication;
import com.hihonor.flavor.SdkUtils;

import app.backup.pms.BmsUtil;
import app.report.BackupFlags;

/**
 * protocol version
 */
public class ProtocolVersion {
    /**
     * Computed once during class initialization, so the checks read by computeVersion are fixed
     * for the life of the process.
     */
    private static final String CURRENT_VERSION = computeVersion();

    private static String negotiatedVersion = "0_0";

    /**
     * reset version
     */
    public static void resetVersion() {
        negotiatedVersion = "0_0";
    }

    /**
     * get minor version
     *
     * @return minor version
     */
    public static int getMinorVersion() {
        String[] versions = CURRENT_VERSION.split("_");
        int mVersion;
        try {
            // A string without "_" leaves a one-element array, so versions[1] throws and the minor
            // version falls back to 0.
            mVersion = Integer.valueOf(versions[1]);
        } catch (Exception e) {
            mVersion = 0;
        }
        return mVersion;
    }

    /**
     * get major version
     *
     * @return major version
     */
    public static int getMajorVersion() {
        String[] versions = CURRENT_VERSION.split("_");
        int mVersion;
        try {
            mVersion = Integer.valueOf(versions[0]);
        } catch (Exception e) {
            mVersion = 0;
        }
        return mVersion;
    }

    private static String computeVersion() {
        if (SdkUtils.isAfterGta()) {
            // "2_2" needs both the enabled flag and BMS support on post-GTA systems; other
            // post-GTA devices report "2_1" and older ones "1_1".
            if (BackupFlags.isEnabled() && BmsUtil.isBmsSupported(HwBackupServiceBaseApplication.getInstance())) {
                return "2_2";
            } else {
                return "2_1";
            }
        } else {
            return "1_1";
        }
    }

    /**
     * whether the version is unset
     *
     * @return whether the version is unset
     */
    public static boolean isVersionUnset() {
        // "0_0" compares equal and gives true; an unparsable negotiated value compares as 1 and so
        // counts as set.
        return ProtocolVersion.compareVersion("0_0") <= 0;
    }

    private static int compareVersion(String fixVersion) {
        int maxV = 0;
        int minV = 0;
        int maxFix = 0;
        int minFix = 0;
        try {
            // Majors are compared first, then minors; "2_1" against "2_2" has equal majors and 1 <
            // 2, giving -1.
            String[] versions = ProtocolVersion.negotiatedVersion.split("_");
            maxV = Integer.valueOf(versions[0]);
            minV = Integer.valueOf(versions[1]);
            String[] fixVersions = fixVersion.split("_");
            maxFix = Integer.valueOf(fixVersions[0]);
            minFix = Integer.valueOf(fixVersions[1]);
        } catch (Exception e) {
            // Any parse failure, such as a missing "_", is reported as greater than fixVersion.
            return 1;
        }
        if (maxV > maxFix) {
            return 1;
        } else if (maxV == maxFix && minV > minFix) {
            return 1;
        } else if (maxV == maxFix && minV == minFix) {
            return 0;
        } else {
            return -1;
        }
    }

    /**
     * whether is the version at least 2.2
     *
     * @return whether is the version at least 2.2
     */
    public static boolean isAtLeastVersion22() {
        // Negotiated "3_0" gives 1 because 3 > 2, so this is true even though its minor is below
        // 2.
        return ProtocolVersion.compareVersion("2_2") >= 0;
    }

    /**
     * setVersion
     *
     * @param majorVersion major version
     * @param minorVersion minor version
     */
    public static void setVersion(int majorVersion, int minorVersion) {
        // Numbers are stored as given; "10_0" later compares numerically, so it ranks above "2_2",
        // not as text.
        ProtocolVersion.negotiatedVersion = majorVersion + "_" + minorVersion;
    }
}
