package applock;

/**
 * The system manager's app lock, which verifies the user before locked apps' data is backed up.
 */
public final class AppLockConstants {
    /**
     * The system manager's package, which holds the app lock.
     */
    public static final String APP_LOCK_PACKAGE = "com.hihonor.systemmanager";

    /**
     * The action that opens the app lock's verification page; it answers with result 0 when the
     * user is verified.
     */
    public static final String APP_LOCK_ACTION = "com.hihonor.systemmanager.applock.action.VERIFY";

    /**
     * An alias with the same value as APP_LOCK_PACKAGE, as VERIFY_ACTION is of APP_LOCK_ACTION.
     */
    public static final String PACKAGE_NAME = APP_LOCK_PACKAGE;

    public static final String VERIFY_ACTION = APP_LOCK_ACTION;

    private AppLockConstants() {
    }
}
