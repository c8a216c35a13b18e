package control;

import android.os.Handler;

import app.backup.DataGridSelectOperation;
import app.backup.MediaFilesLoadTask;
import app.backup.view.GridBaseModuleAdapter;
import app.backup.view.SelectionAdapter;

import listener.ItemCountListener;

import model.AppInfoItem;

import select.GridSelectHost;

/**
 * State of the loads behind the select screens: whether the current selection load is aborted,
 * and how a select fragment hands its load task, data operation, handlers and listeners on.
 */
public final class AbortState {
    /**
     * Volatile so that a write from one thread is seen by reads on any other thread.
     */
    private static volatile boolean aborted;

    private AbortState() {
    }

    public static void setAborted(boolean isAborted) {
        aborted = isAborted;
    }

    /**
     * The grid adapter shows the modules of the current load, so its abort state is the load's.
     */
    public static void setAdapterAborted(GridBaseModuleAdapter adapter, boolean isAborted) {
        // A null adapter leaves the flag unchanged. Otherwise one shared flag is set for the whole
        // load, not one per adapter.
        if (adapter != null) {
            aborted = isAborted;
        }
    }

    /**
     * Gives the media load task its action (113 backup, 114 restore), the backup path whose media
     * a restore reads, and the storage type it reads from.
     */
    public static void startMediaLoad(MediaFilesLoadTask task, int action, String savePath, int storageType) {
        // The task's fields are reused: taskType holds the action, moduleFilter the path, and
        // userId the storage type.
        task.taskType = action;
        task.moduleFilter = savePath;
        task.userId = storageType;
    }

    public static DataGridSelectOperation createOperation(GridSelectHost host) {
        // Same as getOperation: the host owns the operation, and nothing is created here.
        return getOperation(host);
    }

    public static DataGridSelectOperation getOperation(GridSelectHost host) {
        // A null host gives null, while the bind methods need a non-null operation.
        return host == null ? null : host.getDataOperation();
    }

    /**
     * The grid handler takes the operation's module and app-load messages (3, 8).
     */
    public static void bindOperation(DataGridSelectOperation operation, Handler gridHandler) {
        operation.setExitHandler(gridHandler);
    }

    /**
     * A module page's handler takes message 3 when the accounts or apps it lists are loaded.
     */
    public static void bindHandler(DataGridSelectOperation operation, Handler pageHandler) {
        operation.setHandler(pageHandler);
    }

    public static boolean isReady(DataGridSelectOperation operation) {
        // Ready means the contacts have loaded; no other module is checked.
        return operation.isContactLoaded();
    }

    public static void setItemSelected(AppInfoItem item, boolean selected) {
        item.setChecked(selected);
    }

    public static void setItemCountListener(SelectionAdapter adapter, ItemCountListener listener) {
        adapter.setListener(listener);
    }
}
