/*
 * Backup task for module type 517. Backup passes a file name and location from the shared
 * execution bundle to backupMediaFiles. Restore builds a MicroMsg folder path beside the
 * recorder's database file and runs operateMedia. Summary and async bundle requests return a fixed
 * zero count and zero size, and command counting returns 0.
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

import java.io.File;

public class WechatBranch extends MediaBackupTask {
    /**
     * Overridable entry point that returns the same zero bundle.
     */
    public Bundle defaultBundle() {
        return buildDefaultBundle();
    }

    /**
     * Marked final so the zero-count, zero-size bundle used by the summary methods cannot be
     * overridden; each call builds a new Bundle.
     */
    public final Bundle buildDefaultBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("ModuleCount", 0);
        bundle.putLong("ModuleSize", 0L);
        return bundle;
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
    public int onBackup(
            Context context, DatabaseRecorder recorder, Handler.Callback callback, Object obj) {
        Bundle bundle = BackupObjectBase.EXECUTE_PARAMETER;
        // An absent key yields an empty file name, and the location defaults to 0.
        String fileName = bundle.containsKey("key_wechat_file_name") ?
                BundleUtils.getSafeString(bundle, "key_wechat_file_name") : "";
        int location = BundleUtils.getSafeInt(bundle, "key_media_backup_location",
                0);
        MediaBackupTask.MediaTaskParams params =
                new MediaBackupTask.MediaTaskParams(context, recorder, callback, obj);
        return backupMediaFiles(params, fileName, 517, location);
    }

    @Override
    public Bundle onBackupModulesDataItemTotal(Context context, long param, int type) {
        return buildDefaultBundle();
    }

    @Override
    public int onRestore(
            Context context,
            DatabaseRecorder recorder,
            Handler.Callback callback,
            Object obj) {
        // With no recorder the path stays empty. Example: a database path of /data/x/app.db
        // becomes /data/x/MicroMsg. A path with no separator makes lastIndexOf return -1, and
        // substring(0, -1) then throws StringIndexOutOfBoundsException.
        String foPath = "";
        if (recorder != null) {
            String foPath2 = recorder.getDbPath();
            int index = foPath2.lastIndexOf(File.separator);
            foPath = foPath2.substring(0, index) + (File.separator
                    + "MicroMsg");
        }
        MediaBackupTask.MediaTaskParams params =
                new MediaBackupTask.MediaTaskParams(context, recorder, callback, obj);
        // Sets destination type 517 and media type 2 on params, and operateMedia also receives 2
        // as its last argument.
        params.setDestType(517);
        params.setMediaType(2);
        return operateMedia(params, foPath, 2);
    }

    @Override
    public Bundle getModuleBundleAsync(
            Context context, int index, boolean flag, String name) {
        return buildDefaultBundle();
    }

    @Override
    public int handleBackupCommand(String rootPath, Bundle extra) {
        return 0;
    }
}
