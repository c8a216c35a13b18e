package app.util2;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;

import app.log.BackupLog;
import app.sqlite.DatabaseRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Restores the data of an app from a backup of the older kind, where each of its files is a row
 * of the app's table in the store ("path", relative to the app's data folder, and "data"): the
 * files are written under "<tempDir>/<package>". Gives 4 when done, 5 on failure.
 */
public class DbRestoreTask extends TaskBase {
    private final String tempDir;

    public DbRestoreTask(Context context, DatabaseRecorder storeHandler, Handler.Callback callback,
        String apkPkgName, Object callbackData, String tempDir) {
        super(context, storeHandler, callback, apkPkgName, callbackData);
        this.tempDir = tempDir;
    }

    /**
     * Gives 5 when there is no store or the query gives null, and 4 for an empty table. The abort
     * flag is checked before each row; files written before an abort or failure stay on disk.
     */
    public int execute() {
        ContentValues[] rows = storeHandler == null ? null : storeHandler.queryAll(apkPkgName);
        if (rows == null) {
            return 5;
        }
        File appDir = new File(tempDir, apkPkgName);
        for (ContentValues row : rows) {
            if (isAborted()) {
                return 5;
            }
            String path = row.getAsString("path");
            byte[] data = row.getAsByteArray("data");
            // A row without a path or data, or with ".." in its path, is skipped, not counted as a
            // failure.
            if (path == null || data == null || path.contains("..")) {
                continue;
            }
            File file = new File(appDir, path);
            File parent = file.getParentFile();
            // A folder that cannot be made fails the whole restore.
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                return 5;
            }
            try (FileOutputStream output = new FileOutputStream(file)) {
                output.write(data);
            } catch (IOException e) {
                BackupLog.logError("DbRestoreTask", "write app file failed");
                return 5;
            }
        }
        return 4;
    }
}
