/*
 * Backs up and restores an app's data over a socket through SocketAppDataTask, keeping the apk at
 * <store dbPath>/<module>.apk. Without socket support, backup only logs and restore sends message
 * 5. Record totals come from the socket backup result; finishBackupStore and prepareRestore only
 * log.
 */
package app.backup.pms;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.hihonor.android.backup.service.logic.BackupObjectBase;
import app.context.BackupServiceContext;
import app.log.BackupLog;
import app.log.BundleUtils;
import app.log.SdCardFileUtils;
import socket.SocketAppDataTask;
import app.sqlite.DatabaseRecorder;
import com.hihonor.android.backup.service.utils.FileHelper;

import java.io.File;

public class CmccInstallAppBackup extends BackupInstallApp {

    @Override
    public String getStorePath(DatabaseRecorder db) {
        String apkDbName;
        if (db == null) {
            apkDbName = "";
        } else {
            apkDbName = db.getDbPath() + File.separator + this.backupFileModuleInfo.getName() + ".apk";
        }
        return apkDbName;
    }

    /**
     * Returns 1 for a default package. Otherwise it reads the module's int from the "app" bundle,
     * and when the bundle or the module's key is missing it falls back to
     * BackupObjectBase.getBackupApplicationMode() rather than 3.
     */
    @Override
    public int getBackupMode() {
        int mode;
        if (this.isDefaultPackage()) {
            return 1;
        }
        Bundle safeBundle = null;
        Bundle executeParam = BackupObjectBase.EXECUTE_PARAMETER;
        if (executeParam.containsKey("app")) {
            safeBundle = BundleUtils.getSafeBundle(executeParam, "app");
        }
        if (safeBundle == null || !safeBundle.containsKey(this.backupFileModuleInfo.getName())) {
            mode = BackupObjectBase.getBackupApplicationMode();
        } else {
            mode = BundleUtils.getSafeInt(safeBundle, this.backupFileModuleInfo.getName(), 3);
        }
        return mode;
    }

    @Override
    public boolean isBackupAllowed() {
        return true;
    }

    @Override
    public int backupApk(Context context, DatabaseRecorder db2, Handler.Callback cb, Object obj) {
        return super.copyApk(context, db2, cb, obj);
    }

    /**
     * With socket support, the app is force-stopped and backed up. A backup() result of 2 sets the
     * record total to 1; any other result calls finishBackupStore. Without socket support, nothing
     * is done beyond logging.
     */
    @Override
    public void handleApkOnly(Context context, DatabaseRecorder db2, Handler.Callback cb, Object obj) {
        if (BackupServiceContext.isSocketSupported()) {
            forceStopPackage(context, this.backupFileModuleInfo.getName());
            SocketAppDataTask backupObj = new SocketAppDataTask(context, getBackupSourcePath(db2), cb, this.backupFileModuleInfo.getName(), obj);
            if (2 == backupObj.backup()) {
                this.backupFileModuleInfo.setRecordTotal(1);
                return;
            }
            this.finishBackupStore(db2);
            return;
        }
        BackupLog.logInfo("BackupInstallAppCMCCImp", "backupData: not support socket!");
    }

    @Override
    public void restoreData(Context context, DatabaseRecorder db2, Handler.Callback cb, Object obj) {
        File apkFile = SdCardFileUtils.getChildFileByPath(getBackupSourcePath(db2), this.backupFileModuleInfo.getName() + ".tar");
        boolean apkIsInstall = this.isInstalled(context);
        // The socket restore runs only when the app is installed and deleteEmptyFile returns true
        // for the module's .tar in the backup source. Every other case sends message 5.
        boolean apkNotExist = apkIsInstall && FileHelper.deleteEmptyFile(apkFile);

        if (!apkIsInstall || !apkNotExist) {

        } else {
            SocketAppDataTask restoreObj;
            if (BackupServiceContext.isSocketSupported()) {
                restoreObj = new SocketAppDataTask(context, getBackupSourcePath(db2), cb, this.backupFileModuleInfo.getName(), obj);
                restoreObj.restore();
            } else {
                BackupLog.logError("BackupInstallAppCMCCImp", "restoreData: not support socket!");
                this.sendMsg(5, 0, 0, cb, obj);
            }
            return;
        }
        this.sendMsg(5, 0, 0, cb, obj);
    }

    @Override
    public int restoreApkWithCallback(Context context, DatabaseRecorder dbApp, Handler.Callback cb, Object obj) {
        return 4;
    }

    @Override
    public boolean isRestoreAllowed(DatabaseRecorder db) {
        return true;
    }

    @Override
    public void prepareRestore(Context context, DatabaseRecorder db, Handler.Callback callback) {
        BackupLog.logInfo("BackupInstallAppCMCCImp", "not need decryptDataFile");
    }

    @Override
    public void finishBackupStore(DatabaseRecorder dbDB) {
        BackupLog.logInfo("BackupInstallAppCMCCImp", "not need setRecordTotal");
    }
}
