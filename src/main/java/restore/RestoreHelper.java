package restore;

import android.os.Bundle;

import app.backup.DataGridSelectOperation;
import app.backup.view.GridBaseModuleAdapter;

import listener.ItemCountListener;

import model.AppInfo2;
import model.AppInfoItem;

import ui.dialog.DataCache;

/**
 * What the restore grid reads from its record's modules and apps, and what it hands on to the
 * restore it starts.
 */
public final class RestoreHelper {
    /**
     * Whether the record was made on this phone, as the record's phone info tells.
     */
    private static volatile boolean deviceCheckResult = true;

    private RestoreHelper() {
    }

    /**
     * Starts true, so until this is called the record counts as made on this phone. volatile lets
     * every thread see the latest answer.
     */
    public static void setDeviceCheckResult(boolean isSameDevice) {
        deviceCheckResult = isSameDevice;
    }

    public static void bindListener(GridBaseModuleAdapter adapter, ItemCountListener listener) {
        adapter.setListener(listener);
    }

    /**
     * The restore's module choice, which ExecuteActivity reads back when it starts.
     */
    public static void persistBundle(Bundle bundle) {
        // Stored in the process-wide DataCache. A later call replaces it, and DataCache.clearCache
        // drops it.
        DataCache.getInstance().setBundle(bundle);
    }

    public static boolean isEncryptedOperation(DataGridSelectOperation operation) {
        return operation.isEncrypted();
    }

    /**
     * 3 apk and data, 1 apk only, 2 data only, -1 none.
     */
    public static int getAppStatus(AppInfo2 app) {
        return app.getDataBackupType();
    }

    /**
     * Takes the same values as getAppStatus: 3, 1, 2 or -1.
     */
    public static void setAppStatus(AppInfo2 app, int status) {
        app.setDataBackupType(status);
    }

    public static int getModuleType(AppInfoItem module) {
        return module.getType();
    }

    /**
     * How many entries of the module are chosen; none for a module the record lacks.
     */
    public static int getModuleCount(AppInfoItem module) {
        return module == null ? 0 : module.getCheckedCount();
    }
}
