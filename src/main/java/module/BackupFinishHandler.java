package module;

import android.content.Context;
import android.os.Handler;

import app.sqlite.DatabaseRecorder;
import app.util.MediaScanUtils;

import java.util.List;

/**
 * When a module's backup is done, makes the media provider scan again the backup files that
 * were there before it and were written anew, and reports the backup done to its callback.
 */
public class BackupFinishHandler {
    private final Handler.Callback callback;

    public BackupFinishHandler(Handler.Callback callback) {
        this.callback = callback;
    }

    public void onBackupFinished(Context context, String backupName, List<String> files, String backupDir,
        DatabaseRecorder store) {
        // Each listed path is scanned. An empty list reports the backup done without scanning
        // anything.
        for (String path : files) {
            MediaScanUtils.scanDirectory(context, path);
        }
        if (callback != null) {
            android.os.Message message = android.os.Message.obtain();
            // what 1, with the backup name as obj, tells the callback the backup is done.
            message.what = 1;
            message.obj = backupName;
            callback.handleMessage(message);
        }
    }
}
