package select;

import android.os.Handler;

import app.backup.DataGridSelectOperation;

import model.AppInfo2;

import java.util.List;

/**
 * How the app list page reads the apps of the data operation and writes each app's choice back:
 * the select state is the app's backup type (3 apk and data, 1 apk only, 2 data only, -1 none),
 * and the base part of an app's size is its apk.
 */
public final class SelectionHelper {
    private SelectionHelper() {
    }

    public static DataGridSelectOperation getSelectOperation(GridSelectHost host) {
        // Gives null when there is no host. The other methods here use the operation as given and
        // do not check it for null.
        return host == null ? null : host.getDataOperation();
    }

    public static List<AppInfo2> getAppInfoList(DataGridSelectOperation operation) {
        return operation.getAppItems();
    }

    /**
     * App data can be chosen only where the service reports that app data is backed up.
     */
    public static boolean isSelectable(DataGridSelectOperation operation) {
        return operation.isSdCard();
    }

    /**
     * The page's handler takes message 3 once the apps are loaded.
     */
    public static void attachHandler(DataGridSelectOperation operation, Handler handler) {
        operation.setHandler(handler);
    }

    /**
     * 1 when the apps whose data is backed up are stopped in the background first, else 0.
     */
    public static void setAllSelectMode(DataGridSelectOperation operation, int mode) {
        operation.setProgress(mode);
    }

    public static void setItemSelectState(AppInfo2 app, int state) {
        // state is 3, 1, 2 or -1, as in the class comment. The checked flag is written apart from
        // it by setItemChecked.
        app.setDataBackupType(state);
    }

    public static void setItemChecked(AppInfo2 app, boolean checked) {
        app.setChecked(checked);
    }

    public static long getItemSize(AppInfo2 app) {
        // Only the apk part. The app's data size is not added.
        return app.getApkSize();
    }
}
