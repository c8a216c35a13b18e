/*
 * Backs up and restores document files as a media task of type 506, leaving the file work to the
 * inherited MediaBackupTask methods. Options are read from the shared static
 * BackupObjectBase.EXECUTE_PARAMETER bundle, which must be filled before a hook runs. Restore has
 * no "restore_cmcc" branch: every call ends in restoreEncryptMediaBackupFile with a source path
 * and mode chosen from ActionFlag.
 */
package backup.media;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import app.log.BundleUtils;
import app.sqlite.DatabaseRecorder;

import com.hihonor.android.backup.service.logic.BackupObject;
import com.hihonor.android.backup.service.logic.BackupObjectBase;
import com.hihonor.android.backup.service.model.BackupFileModuleInfo;

public class DocBackup extends MediaBackupTask {
    /**
     * Suffixes counted by previewCount; the restore path does not pass them on.
     */
    public static String[] suffixes = {".doc", ".txt"};

    @Override
    public int previewCount(String filePath, Bundle bundle) {
        // Counts files under the "/doc" subfolder with the doc suffixes.
        return countBackupFiles(filePath, "/doc", suffixes);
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
        Bundle bundle = BackupObjectBase.EXECUTE_PARAMETER;
        // A missing file name defaults to "" and a missing location to 0.
        return backupMediaFiles(new MediaTaskParams(context, databaseRecorder, callback, extra), BundleUtils.getSafeString(bundle, "key_doc_file_name", ""), 506, BundleUtils.getSafeInt(bundle, "key_media_backup_location", 0));
    }

    @Override
    public Bundle onBackupModulesDataItemTotal(Context context, long size, int type) {
        return getModuleBundle(context, 506, "doc");
    }

    @Override
    public int onRestore(Context context, DatabaseRecorder databaseRecorder, Handler.Callback callback, Object extra) {
        Bundle bundle = BackupObjectBase.EXECUTE_PARAMETER;
        int actionFlag = BundleUtils.getSafeInt(bundle, "ActionFlag", 1);
        // Starts as "" so it stays empty when there is no recorder or no file-name key.
        String sourcePath = "";
        int restoreMode;
        // ActionFlag 2 or 4 selects the recorder's database path and mode 0; any other value,
        // default 1, selects the bundle's file name and mode 1.
        if (actionFlag == 2 || actionFlag == 4) {
            if (databaseRecorder != null) {
                sourcePath = databaseRecorder.getDbPath();
            }
            restoreMode = 0;
        } else {
            if (bundle.containsKey("key_doc_file_name")) {
                sourcePath = BundleUtils.getSafeString(bundle, "key_doc_file_name");
            }
            restoreMode = 1;
        }
        // The request's fileName is left null; location defaults to 0 when absent.
        return restoreEncryptMediaBackupFile(context, new MediaRequest(sourcePath, 506, BundleUtils.getSafeInt(bundle, "key_media_restore_location", 0), restoreMode, null, callback, extra, databaseRecorder));
    }

    @Override
    public Bundle buildModuleBundle(Context context, int index, boolean flag, String name) {
        return getModuleBundleWithFlag(context, index, 506, flag, name);
    }
}
