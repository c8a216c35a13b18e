/*
 * Sets a media file's modification time, logging and returning early when the path is empty or the
 * file does not exist.
 */
package backup.media;

import android.os.Build;
import android.text.TextUtils;

import app.log.BackupLog;
import app.log.SdCardFileUtils;

import java.io.File;

/**
 * 媒体文件的操作类
 */
public class MediaFileUtils {

    /**
     * 设置最后更新时间
     */
    public static void setFileLastModified(String fileAbsolutePath, long lastModified) {
        if (TextUtils.isEmpty(fileAbsolutePath)) {
            BackupLog.logErrorArgs("MediaBackupRestoreHelper",
                    "filePath is empty or sdk level too low, Build.VERSION.SDK_INT = ",
                    Build.VERSION.SDK_INT);
            return;
        }
        long modifiedTime = lastModified;
        // Times below 1000 ms are raised to 1000, so 0 or -5 becomes 1000; File.setLastModified
        // would reject a negative value with IllegalArgumentException.
        if (lastModified < 1000) {
            BackupLog.logWarn("MediaBackupRestoreHelper", "lastModified < 1000");
            modifiedTime = 1000;
        }

        File file = SdCardFileUtils.getFileByPath(fileAbsolutePath);
        if (!file.exists()) {
            BackupLog.logError("MediaBackupRestoreHelper", "file is not exists.");
            return;
        }
        // A failure is only logged, and the log shows the caller's original value, not the clamped
        // one.
        boolean result = file.setLastModified(modifiedTime);
        if (!result) {
            BackupLog.logErrorArgs("MediaBackupRestoreHelper",
                    "setFileLastModified fail, file.lastModified() = ", file.lastModified(),
                    ", lastModifiedTime = ", lastModified, ", filePath = ", fileAbsolutePath);
        }
    }

}
