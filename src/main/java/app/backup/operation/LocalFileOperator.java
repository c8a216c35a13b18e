/*
 * Rebuilds existingPaths from storage type 2 and, where available, types 3 and 4, then appends
 * them to backupPaths or to the temp path list depending on the flag.
 */
package app.backup.operation;

import android.content.Context;

/**
 * LocalFile Operation
 *
 */
public class LocalFileOperator extends BaseFileOperation {
    public LocalFileOperator(Context context) {
        super(context);
    }

    @Override
    public synchronized void collectBackupPaths(boolean collectBackupPath) {
        this.existingPaths.clear();
        collectDefaultPaths();
        if (collectBackupPath) {
            this.backupPaths.addAll(this.existingPaths);
        } else {
            this.getTempBackupFilePaths().addAll(this.existingPaths);
        }
    }
}
