/*
 * Video module task that reads its parameters from the static BackupObjectBase.EXECUTE_PARAMETER
 * bundle rather than from its method arguments. Backup takes a file name and a location from that
 * bundle and delegates to the inherited backupMediaFiles with module type 505. Restore chooses a
 * database path from either the recorder or the bundle, depending on ActionFlag. It then runs
 * either the cmcc folder restore or the encrypted-media restore. Summary and count requests also
 * go to MediaBackupTask helpers, using type 505, the "/video" folder and the .mp4/.3gp suffixes.
 */
package backup.media;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import app.log.BackupLog;
import app.log.BundleUtils;
import app.log.HiLogger;
import app.sqlite.DatabaseRecorder;

import com.hihonor.android.backup.service.logic.BackupObject;
import com.hihonor.android.backup.service.logic.BackupObjectBase;
import com.hihonor.android.backup.service.model.BackupFileModuleInfo;

public class VideoBranch extends MediaBackupTask {
    /**
     * These are the extensions matched when counting backup files and in the cmcc restore path;
     * VideoSdBranch inherits them.
     */
    public static String[] videoSuffixes = new String[] {".mp4", ".3gp"};

    @Override
    public BackupFileModuleInfo buildBackupFileModuleInfo() {
        return new BackupObject.BackupMediaModuleInfo();
    }

    @Override
    public BackupFileModuleInfo buildBackupFileModuleInfo(Class<? extends BackupObject> cls) {
        return new BackupObject.BackupMediaModuleInfo(cls);
    }

    /**
     * A missing file name defaults to an empty string and a missing location to 0 before the call
     * is delegated.
     */
    @Override
    public int onBackup(Context context, DatabaseRecorder recorder, Handler.Callback callback, Object obj) {
        HiLogger.printAuth("BackupMedia", "读取视频");
        Bundle bundle = BackupObjectBase.EXECUTE_PARAMETER;
        String fileName = BundleUtils.getSafeString(bundle, "key_video_file_name", "");
        int location =
                BundleUtils.getSafeInt(
                        bundle,
                        "key_media_backup_location",
                        0);
        MediaBackupTask.MediaTaskParams params =
                new MediaBackupTask.MediaTaskParams(context, recorder, callback, obj);
        return backupMediaFiles(params, fileName, 505, location);
    }

    /**
     * Returns the summary bundle for module type 505, labeled "video".
     */
    @Override
    public Bundle onBackupModulesDataItemTotal(Context context, long param, int type) {
        return getModuleBundle(context, 505, "video");
    }

    @Override
    public int onRestore(Context context, DatabaseRecorder recorder, Handler.Callback callback, Object obj) {
        String dbPath;
        // Starts at 1, which marks a non-clone restore; it becomes 0 only for ActionFlag 2 or 4
        // and is then passed into MediaRequest.
        int mCloneRestore = 1;
        int actionFlag = BundleUtils
                .getSafeInt(
                        BackupObjectBase.EXECUTE_PARAMETER,
                        "ActionFlag",
                        1);
        // A missing ActionFlag defaults to 1, which takes the else branch. Example: ActionFlag 4
        // with a recorder yields recorder.getDbPath() and mCloneRestore 0, while a null recorder
        // yields an empty path.
        if (actionFlag == 2 || actionFlag == 4) {
            dbPath = recorder == null ? "" : recorder.getDbPath();
            mCloneRestore = 0;
        } else {
            Bundle bundle = BackupObjectBase.EXECUTE_PARAMETER;
            // When the key is absent the path is empty rather than null.
            dbPath = bundle.containsKey("key_video_file_name") ?
                    BundleUtils.getSafeString(bundle, "key_video_file_name") : "";
        }
        int location =
                BundleUtils.getSafeInt(
                        BackupObjectBase.EXECUTE_PARAMETER,
                        "key_media_restore_location",
                        0);
        String safeString =
                BundleUtils.getSafeString(BackupObjectBase.EXECUTE_PARAMETER, "cmcc_restore_method",
                        "restore_normal");
        // Only the exact value "restore_cmcc" takes this branch, and the default "restore_normal"
        // falls through. This branch ignores dbPath, location and mCloneRestore and passes
        // "/video", "/DCIM/Camera" and the video suffixes to restoreMediaFromBackup.
        if ("restore_cmcc".equals(safeString)) {
            BackupLog.logInfo("BackupMedia", "VIDEO goto cmcc process");
            return restoreMediaFromBackup(
                    new MediaBackupTask.MediaTaskParams(
                            context,
                            recorder,
                            callback,
                            obj),
                    "/video",
                    "/DCIM/Camera",
                    videoSuffixes);
        }
        Context cxt = context;
        // Packs the path, type 505, restore location, clone flag, callback, object and recorder
        // for the encrypted restore.
        MediaRequest request =
                new MediaRequest(dbPath,
                        505, location,
                        mCloneRestore,
                        null,
                        callback,
                        obj,
                        recorder);
        return restoreEncryptMediaBackupFile(cxt, request);
    }

    /**
     * Async variant that passes index, flag and name through with type 505.
     */
    @Override
    public Bundle getModuleBundleAsync(Context context, int index, boolean flag, String name) {
        return getModuleBundleWithFlag(context, index, 505, flag, name);
    }

    /**
     * Counts files under rootPath plus "/video" that match videoSuffixes.
     */
    @Override
    public int handleBackupCommand(String rootPath, Bundle extra) {
        return countBackupFiles(rootPath, "/video", videoSuffixes);
    }
}
