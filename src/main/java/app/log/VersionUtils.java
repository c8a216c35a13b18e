package app.log;

import android.os.Build;

import com.hihonor.flavor.systemadapter.SystemInterface;

/**
 * VersionUtils
 *
 */
public abstract class VersionUtils {

    /**
     * if SDK support block backup
     * @return boolean
     */
    public static boolean isSdkSupported() {
        // Devices below Q are rejected first, before the system adapter is asked for its SDK
        // number.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false;
        }
        final int supportedSdkVersion = 25;
        // This compares the adapter's own SDK value against 25, not the platform SDK_INT checked
        // above.
        return SystemInterface.getAdapter().getBuild().getSdkInt() >= supportedSdkVersion;
    }

    /**
     * If current OS is Android Q or later
     *
     * @return boolean
     */
    public static boolean isAndroidQOrLater() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Below Q, a release string of "Q" or "10" is still counted as Q, which covers builds
            // that report a lower SDK_INT.
            if (!"Q".equals(Build.VERSION.RELEASE) && !"10".equals(Build.VERSION.RELEASE)) {
                return false;
            }
        }
        return true;
    }
}
