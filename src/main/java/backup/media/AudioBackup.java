/*
 * Backs up and restores audio recordings as a media task of type 504, with the inherited
 * MediaBackupTask methods doing the file work. Each hook reads its options from the shared static
 * BackupObjectBase.EXECUTE_PARAMETER bundle, so that bundle must be filled before onBackup or
 * onRestore runs. Restore picks its source path and mode from ActionFlag, or switches to
 * restoreMediaFromBackup when cmcc_restore_method is "restore_cmcc".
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

public class AudioBackup extends MediaBackupTask {
    /**
     * Suffixes used by previewCount and by the "restore_cmcc" restore; the field is public, static
     * and not final.
     */
    public static String[] suffixes = {".amr", ".m4a", ".aac", ".3gpp"};

    @Override
    public int previewCount(String filePath, Bundle bundle) {
        // Counts files under the "/recording" subfolder of filePath that match the suffixes; the
        // bundle argument is not read.
        return countBackupFiles(filePath, "/recording", suffixes);
    }

    @Override
    public BackupFileModuleInfo buildBackupFileModuleInfo() {
        return new BackupObject.BackupMediaModuleInfo();
    }

    @Override
    public BackupFileModuleInfo buildBackupFileModuleInfo(Class<? extends BackupObject> cls) {
        return new BackupObject.BackupMediaModuleInfo(cls);
    }

    @Override
    public int onBackup(Context context, DatabaseRecorder databaseRecorder, Handler.Callback callback, Object extra) {
        HiLogger.printAuth("BackupMedia", "读取音频");
        Bundle bundle = BackupObjectBase.EXECUTE_PARAMETER;
        // A missing file name falls back to "" and a missing location to 0.
        return backupMediaFiles(new MediaTaskParams(context, databaseRecorder, callback, extra), BundleUtils.getSafeString(bundle, "key_audio_file_name", ""), 504, BundleUtils.getSafeInt(bundle, "key_media_backup_location", 0));
    }

    @Override
    public Bundle onBackupModulesDataItemTotal(Context context, long size, int type) {
        return getModuleBundle(context, 504, "audio");
    }

    @Override
    public int onRestore(Context context, DatabaseRecorder databaseRecorder, Handler.Callback callback, Object extra) {
        Bundle bundle = BackupObjectBase.EXECUTE_PARAMETER;
        int actionFlag = BundleUtils.getSafeInt(bundle, "ActionFlag", 1);
        String sourcePath;
        int restoreMode;
        // ActionFlag 2 or 4 restores from the recorder's database path in mode 0, or from "" if
        // there is no recorder; any other value, including the default 1, restores the file named
        // in the bundle in mode 1.
        if (actionFlag == 2 || actionFlag == 4) {
            sourcePath = databaseRecorder != null ? databaseRecorder.getDbPath() : "";
            restoreMode = 0;
        } else {
            if (bundle.containsKey("key_audio_file_name")) {
                sourcePath = BundleUtils.getSafeString(bundle, "key_audio_file_name");
            } else {
                BackupLog.logInfoTag("BackupMedia", "srcFile default value");
                sourcePath = "";
            }
            restoreMode = 1;
        }
        int location = BundleUtils.getSafeInt(bundle, "key_media_restore_location", 0);
        // Any value other than "restore_cmcc", or a missing key, falls through to
        // restoreEncryptMediaBackupFile; the cmcc branch uses neither sourcePath, restoreMode nor
        // location.
        String restoreMethod = bundle.containsKey("cmcc_restore_method") ? BundleUtils.getSafeString(bundle, "cmcc_restore_method", "restore_normal") : "restore_normal";
        if (restoreMethod.equals("restore_cmcc")) {
            BackupLog.logInfoTag("BackupMedia", "AUDIO goto cmcc process");
            return restoreMediaFromBackup(new MediaTaskParams(context, databaseRecorder, callback, extra), "/recording", "/Recordings", suffixes);
        }
        return restoreEncryptMediaBackupFile(context, new MediaRequest(sourcePath, 504, location, restoreMode, null, callback, extra, databaseRecorder));
    }

    @Override
    public Bundle buildModuleBundle(Context context, int index, boolean flag, String name) {
        return getModuleBundleWithFlag(context, index, 504, flag, name);
    }
}
