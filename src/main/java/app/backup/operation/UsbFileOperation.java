package app.backup.operation;

import android.content.Context;

import java.util.List;

import app.log.BackupLog;
import app.util.StorageVolumeUtil;

/**
 * Backup location source for volume type 4.
 */
public class UsbFileOperation extends BaseFileOperation {
    public UsbFileOperation(Context context) {
        super(context);
    }

    @Override
    public synchronized void reload(boolean isScan) {
        BackupLog.logInfoArgs("UsbFileOperation", "initLocationData isGetTempFiles = ", isScan);
        if (loadedPaths == null || backupPaths == null) {
            return;
        }
        // Cleared even when the volume is unavailable, so the later addAll adds nothing.
        loadedPaths.clear();
        if (StorageVolumeUtil.isVolumeAvailable(context, 4)) {
            loadPaths(4);
        }
        if (isScan) {
            backupPaths.addAll(loadedPaths);
        } else {
            getFileList().addAll(loadedPaths);
        }
    }
}
