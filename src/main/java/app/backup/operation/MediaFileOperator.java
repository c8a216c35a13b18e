/*
 * Collects existing backup paths only from storage type 3, when that volume is available, and
 * appends them to backupPaths or the temp path list.
 */
package app.backup.operation;

import android.content.Context;

import app.util.StorageVolumeUtil;

/**
 * MediaFile Operation
 *
 */
public class MediaFileOperator extends BaseFileOperation {
    public MediaFileOperator(Context context) {
        super(context);
    }

    /**
     * Collect backup paths of storage type 3.
     *
     * @param collectBackupPath is collect backup path
     */
    @Override
    public synchronized void collectBackupPaths(boolean collectBackupPath) {
        this.existingPaths.clear();
        if (StorageVolumeUtil.isVolumeAvailable(context, 3)) {
            collectPathsForType(3);
        }

        // Neither target list is cleared here; resetBackupPaths clears backupPaths beforehand.
        if (collectBackupPath) {
            this.backupPaths.addAll(this.existingPaths);
        } else {
            this.getTempBackupFilePaths().addAll(this.existingPaths);
        }
    }
}
