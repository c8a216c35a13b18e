package app.zennetia;

import android.os.SystemProperties;

/**
 * Region switches: the China ("dbank") version turns on the update check, the HiView channel and
 * the installed-apps permission.
 */
public final class DbankChecker {
    private DbankChecker() {
    }

    public static String getCountryCode() {
        // Gives an empty string when the property is unset, which no check below accepts.
        return SystemProperties.get("ro.product.locale.region", "");
    }

    /**
     * The comparison ignores case. Every check of this class gives this same result.
     */
    public static boolean isChinaVersion() {
        return "CN".equalsIgnoreCase(getCountryCode());
    }

    public static boolean isDbankVersion() {
        return isChinaVersion();
    }

    public static boolean isDbankAvailable() {
        return isChinaVersion();
    }

    public static boolean isEnabled() {
        return isChinaVersion();
    }
}
