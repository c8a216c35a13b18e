package thread;

import app.log.BackupLog;
import app.util.MediaScanUtils;

import com.hihonor.android.backup.common.application.HwBackupServiceBaseApplication;
import com.hihonor.android.backup.service.utils.BackupConstant;

/**
 * After a backup, makes the media provider scan the backup folder of the storage root the backup
 * was written to, so the new files show in the phone's file lists.
 */
public class PathSplitThread extends Thread {
    private final String rootPath;

    public PathSplitThread(String rootPath) {
        // This thread name shows in thread dumps and traces.
        super("PathSplitThread");
        this.rootPath = rootPath;
    }

    @Override
    public void run() {
        BackupLog.logInfo("PathSplitThread", "scan the backup folder");
        // The root and the folder are joined as plain strings, with no separator added. The scan
        // runs on this thread, not the caller's.
        MediaScanUtils.scanDirectory(HwBackupServiceBaseApplication.getInstance(),
            rootPath + BackupConstant.BackupPath.HONOR_BACKUP_DIR);
    }
}
