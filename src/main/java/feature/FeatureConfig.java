package feature;

/**
 * Feature switches of the main screen's entries.
 */
public final class FeatureConfig {
    private FeatureConfig() {
    }

    /**
     * The PC suite's phone app can take over the PC entry on every device this app runs on;
     * whether it is installed is checked by the caller.
     */
    public static boolean isHonorSuiteSupported() {
        // Fixed true, so the PC entry rests only on the caller's install check.
        return true;
    }
}
