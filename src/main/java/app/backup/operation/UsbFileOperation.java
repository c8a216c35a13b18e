/*
 * Refreshes existingPaths for storage type 4 when that volume is available, then appends them to
 * backupPaths when isScan is true, or to the temp list otherwise; neither target is cleared first.
 */
package app.backup.operation;

import android.content.Context;

import java.util.List;

import app.log.BackupLog;
import app.util.StorageVolumeUtil;

public class UsbFileOperation extends BaseFileOperation {
    public UsbFileOperation(Context context) {
        super(context);
    }

    @Override
    public synchronized void collectBackupPaths(boolean isScan) {
        BackupLog.logInfoArgs("UsbFileOperation", "initLocationData isGetTempFiles = ", isScan);
        if (existingPaths == null || backupPaths == null) {
            return;
        }
        existingPaths.clear();
        if (StorageVolumeUtil.isVolumeAvailable(context, 4)) {
            collectPathsForType(4);
        }
        if (isScan) {
            backupPaths.addAll(existingPaths);
        } else {
            getTempBackupFilePaths().addAll(existingPaths);
        }
    }
}
