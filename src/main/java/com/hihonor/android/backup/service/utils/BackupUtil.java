package com.hihonor.android.backup.service.utils;

/**
 * Tells the layouts of backup folders apart.
 */
public class BackupUtil {
    /**
     * A backup of the newer layout keeps its media under the backup folder itself, not beside a
     * "backupFiles" folder.
     */
    public static boolean isNewBackupPath(String path) {
        // A null path counts as the newer layout, as does any path without that folder.
        return path == null || !path.contains("/backupFiles");
    }
}
