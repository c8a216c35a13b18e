package helper;

import app.backup.DataGridSelectOperation;
import app.backup.view.GridBaseModuleAdapter;

import listener.ItemCountListener;

import model.AppInfoItem;

/**
 * What the backup grid reads from its modules and operation, and how it hears of its adapter's
 * selection count.
 */
public final class BackupTypeHelper {
    private BackupTypeHelper() {
    }

    /**
     * These only forward; a null module, adapter or operation throws NullPointerException.
     */
    public static int getModuleType(AppInfoItem module) {
        return module.getType();
    }

    public static void setupAdapterCallback(GridBaseModuleAdapter adapter, ItemCountListener listener) {
        adapter.setListener(listener);
    }

    public static boolean isEncryptedOperation(DataGridSelectOperation operation) {
        return operation.isEncrypted();
    }
}
