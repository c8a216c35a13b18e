package feature;

import java.io.File;

/**
 * Device checks that gate the backup entries.
 */
public final class FeatureChecker {
    /**
     * The places a su binary is installed on a rooted phone.
     */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su"};

    private FeatureChecker() {
    }

    /**
     * True when a su binary is present, that is when the phone is rooted.
     */
    public static boolean isRootedDevice() {
        // One existing path is enough to count as rooted; a path that can't be seen counts as
        // absent.
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
