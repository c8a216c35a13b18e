/*
 * Backs up and restores one app's private data by running a package-manager backup session against
 * a fixed scratch directory, then packing that directory into a tar archive or unpacking it from
 * one, next to the backup record. Backup goes from handleApkOnly into runPmsBackup, which polls
 * the session every 100 ms, and on success into AppDataTarSaver.archiveApkData. Restore goes from
 * restoreData through restoreAttrFileInfo and clearAppData into runPmsRestore. runPmsBackup
 * reports its outcome only through the isPmsBackupFailed field, so handleApkOnly must read it
 * right after the call on the same instance. Results reach the caller through sendMsg codes: 2 for
 * failure, and 5 when the session API is missing or the restore target is unusable.
 */
package app.backup.pms;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.UserHandle;

import com.hihonor.android.backup.service.logic.BackupObjectBase;
import com.hihonor.android.backup.service.logic.installedapps.pms.PmsBackupSessionCallback;
import com.hihonor.android.backup.service.utils.BackupSettings;
import com.hihonor.android.backup.service.utils.FileHelper;
import com.hihonor.flavor.systemadapter.SystemInterface;

import app.sqlite.DatabaseRecorder;
import app.log.BackupLog;
import app.log.BundleUtils;
import app.log.SdCardFileUtils;
import app.tar.AppDataTarSaver;

import java.io.File;
import java.security.InvalidParameterException;

public class BackupInstallAppCmccPms extends BackupInstallApp {
    /**
     * Set to true when runPmsBackup starts and cleared only after the session ends normally.
     * handleApkOnly therefore skips archiving after any early return or exception, because
     * runPmsBackup or handlePmsError has already reported the failure and cleaned up.
     */
    private boolean isPmsBackupFailed;
    @Override
    public String getStorePath(DatabaseRecorder dbRecorder) {
        String dbPath = "";
        // With no recorder the path is empty; otherwise, for example, db path "/x/db" and module
        // "com.a" give "/x/db/com.a.apk".
        if (dbRecorder == null) {
            return dbPath;
        }
        return dbRecorder.getDbPath() + File.separator + backupFileModuleInfo.getName() + ".apk";
    }

    @Override
    public int getBackupMode() {
        // Default packages always use mode 1, whatever the execute parameters say.
        if (isDefaultPackage()) {
            return 1;
        }
        Bundle reserved = null;
        Bundle appsBundle = BackupObjectBase.EXECUTE_PARAMETER;
        // If the shared execute bundle holds an "app" sub-bundle, the mode is looked up by module
        // name and defaults to 3 for an unlisted package. Without that sub-bundle, or if it reads
        // as null, the global application mode is used.
        if (appsBundle.containsKey("app")) {
            reserved = BundleUtils.getSafeBundle(appsBundle, "app");
        }
        return reserved != null
                ? BundleUtils.getSafeInt(reserved, backupFileModuleInfo.getName(), 3)
                : BackupObjectBase.getBackupApplicationMode();
    }

    @Override
    public boolean isBackupAllowed() {
        return true;
    }

    @Override
    public int backupApk(Context context, DatabaseRecorder recorder, Handler.Callback messenger,
            Object arg) {
        // The APK itself is copied by the superclass; only the data goes through the session path
        // below.
        return super.copyApk(context, recorder, messenger, arg);
    }

    /**
     * Backs up the app data through a PMS backup session and archives it.
     *
     * @param context Context
     * @param recorder DatabaseRecorder
     * @param messenger Handler.Callback
     * @param arg Object
     */
    @Override
    public void handleApkOnly(Context context, DatabaseRecorder recorder, Handler.Callback messenger,
            Object arg) {
        forceStopPackage(context, backupFileModuleInfo.getName());
        // When the session API is unavailable this reports 5 and returns before the scratch
        // directory is touched.
        if (!PmsBackupHelper.isFinishBackupSessionAvailable()) {
            BackupLog.logError("BackupInstallAppCMCCPms", "backupData: not support pms!");
            sendMsg(5, 0, 0, messenger, arg);
            return;
        }
        forceStopPackage(context, backupFileModuleInfo.getName());
        // A failed recreate is only logged; the session is still started.
        if (!deleteAndCreateDir("/data/data/com.hihonor.koBackup/files/backup")) {
            BackupLog.logError("BackupInstallAppCMCCPms", "FileHelper deleteAndCreateNewDir fail");
        }
        // The callback collects the session id and the finish and exception flags that
        // runPmsBackup polls. It lives here so the exception handlers can close the same session.
        PmsBackupSessionCallback pmsBackupSessionCb = new PmsBackupSessionCallback();
        try {
            runPmsBackup(context, recorder, messenger, arg, pmsBackupSessionCb);
        } catch (InvalidParameterException e) {
            handlePmsError(messenger, arg, pmsBackupSessionCb, recorder);
            BackupLog.logError("BackupInstallAppCMCCPms", "InvalidParameterException");
            return;
        } catch (Exception e) {
            handlePmsError(messenger, arg, pmsBackupSessionCb, recorder);
            BackupLog.logError("BackupInstallAppCMCCPms", "PMS error");
            return;
        }
        // runPmsBackup returned early and has already sent 2 and cleaned up.
        if (isPmsBackupFailed) {
            return;
        }
        AppDataTarSaver dataBak = new AppDataTarSaver(context, "/data/data/com.hihonor.koBackup/files/backup",
                getBackupSourcePath(recorder), messenger, backupFileModuleInfo.getName(), arg);
        int result = dataBak.archiveApkData(false);
        // A result of 2 from archiveApkData is failure. The recorder database is deleted and the
        // module's record total is set to 1.
        if (result == 2) {
            BackupLog.logInfo("BackupInstallAppCMCCPms", "backup fail");
            sendMsg(2, 0, 0, messenger, arg);
            if (recorder != null) {
                recorder.deleteDatabase();
            }
            backupFileModuleInfo.setRecordTotal(1);
        } else {
            finishBackupStore(recorder);
        }
        // The scratch directory is removed after either archive outcome.
        deleteDir("/data/data/com.hihonor.koBackup/files/backup");
    }

    /**
     * Restores the app data from its tar archive through a PMS backup session.
     *
     * @param context Context
     * @param dbRecorder DatabaseRecorder
     * @param messager Handler.Callback
     * @param object Object
     */
    @Override
    public void restoreData(Context context, DatabaseRecorder dbRecorder, Handler.Callback messager,
            Object object) {
        if (!PmsBackupHelper.isFinishBackupSessionAvailable()) {
            BackupLog.logError("BackupInstallAppCMCCPms", "restoreData: not support pms!");
            sendMsg(5, 0, 0, messager, object);
            return;
        }
        // As in backup, a failed recreate is only logged.
        if (!deleteAndCreateDir("/data/data/com.hihonor.koBackup/files/backup")) {
            BackupLog.logError("BackupInstallAppCMCCPms", "FileHelper deleteAndCreateNewDir fail");
        }
        // The archive is expected at "<source path>/<module name>.tar", for example "com.a.tar".
        File tarFilePath = SdCardFileUtils.getChildFileByPath(getBackupSourcePath(dbRecorder),
                backupFileModuleInfo.getName() + ".tar");
        // Restore stops with 5 if the app is not installed or if FileHelper.deleteEmptyFile
        // returns false for the archive.
        if (!isInstalled(context) || !FileHelper.deleteEmptyFile(tarFilePath)) {
            sendMsg(5, 0, 0, messager, object);
            return;
        }
        AppDataTarSaver dataBak = new AppDataTarSaver(context, "/data/data/com.hihonor.koBackup/files/backup",
                getBackupSourcePath(dbRecorder), messager, backupFileModuleInfo.getName(), object);
        // This runs before clearAppData, so when it returns 2 the app's current data has not yet
        // been cleared.
        int result = dataBak.restoreAttrFileInfo();
        if (result == 2) {
            BackupLog.logInfo("BackupInstallAppCMCCPms", "restoreData fail");
            deleteDir("/data/data/com.hihonor.koBackup/files/backup");
            sendMsg(2, 0, 0, messager, object);
            return;
        }
        // The app's data must be cleared successfully before the session writes data back.
        if (!clearAppData(context, backupFileModuleInfo.getName())) {
            BackupLog.logInfo("BackupInstallAppCMCCPms", "cleanAppData fail.");
            deleteDir("/data/data/com.hihonor.koBackup/files/backup");
            sendMsg(2, 0, 0, messager, object);
            return;
        }
        PmsBackupSessionCallback pmsBackupSessionCb = new PmsBackupSessionCallback();
        try {
            runPmsRestore(context, messager, object, pmsBackupSessionCb);
        } catch (InvalidParameterException e) {
            sendMsg(2, 0, 0, messager, object);
            BackupLog.logError("BackupInstallAppCMCCPms", "invalid parameter");
            SystemInterface.getAdapter().getPackageManagerEx()
                    .finishBackupSession(pmsBackupSessionCb.getSessionId());
            deleteDir("/data/data/com.hihonor.koBackup/files/backup");
            return;
        } catch (Exception e) {
            sendMsg(2, 0, 0, messager, object);
            BackupLog.logError("BackupInstallAppCMCCPms", "PMS fail!");
            SystemInterface.getAdapter().getPackageManagerEx()
                    .finishBackupSession(pmsBackupSessionCb.getSessionId());
            deleteDir("/data/data/com.hihonor.koBackup/files/backup");
            return;
        }
        deleteDir("/data/data/com.hihonor.koBackup/files/backup");
    }

    /**
     * The parameter receives a directory path, not a package name. The result is the helper's
     * recreate success.
     */
    public final boolean deleteAndCreateDir(String packageName) {
        File absPackageName = SdCardFileUtils.getFileByPath(packageName);
        return FileHelper.recreateDir(absPackageName);
    }

    /**
     * Deletes the directory tree and reports no result.
     */
    public final void deleteDir(String path) {
        File backupRoot = SdCardFileUtils.getFileByPath(path);
        FileHelper.deleteRecursive(backupRoot);
    }

    public final void handlePmsError(Handler.Callback messenger, Object arg,
            PmsBackupSessionCallback pmsBackupSessionCb, DatabaseRecorder recorder) {
        sendMsg(2, 0, 0, messenger, arg);
        BackupLog.logError("BackupInstallAppCMCCPms", "PMS handleError");
        SystemInterface.getAdapter().getPackageManagerEx().finishBackupSession(pmsBackupSessionCb.getSessionId());
        deleteDir("/data/data/com.hihonor.koBackup/files/backup");
        if (recorder != null) {
            recorder.deleteDatabase();
        }
    }

    public final void runPmsBackup(Context context, DatabaseRecorder recorder, Handler.Callback messenger, Object arg,
            PmsBackupSessionCallback pmsBackupSessionCb) {
        // Set first, so any return or exception before the final line leaves the flag true for
        // handleApkOnly.
        isPmsBackupFailed = true;
        boolean pmsBackupDataFlag = PmsBackupHelper.pmsBackupDirStartDefault(context,
                backupFileModuleInfo.getName(), "/data/data/com.hihonor.koBackup/files/backup", pmsBackupSessionCb);
        if (!pmsBackupDataFlag) {
            BackupLog.logInfo("BackupInstallAppCMCCPms", "PackageManagerEx start task fail.");
            sendMsg(2, 0, 0, messenger, arg);
            deleteDir("/data/data/com.hihonor.koBackup/files/backup");
            // The session is closed only when the id is non-negative, that is, when a session was
            // opened before the start failed.
            if (pmsBackupSessionCb.getSessionId() >= 0) {
                SystemInterface.getAdapter().getPackageManagerEx()
                        .finishBackupSession(pmsBackupSessionCb.getSessionId());
            }
            if (recorder != null) {
                recorder.deleteDatabase();
            }
            return;
        }
        // poll the PMS task until it finishes, fails or the backup is aborted
        while (!pmsBackupSessionCb.isTaskIdFinish()) {
            // There is no timeout. The loop ends only when the task finishes, reports an
            // exception, or the backup is aborted.
            BackupSettings.sleep(100);
            if (pmsBackupSessionCb.isTaskIdException()) {
                BackupLog.logInfoArgs("BackupInstallAppCMCCPms", "PMS Exception, mTaskIdException: ",
                        pmsBackupSessionCb.isTaskIdException());
                SystemInterface.getAdapter().getPackageManagerEx()
                        .finishBackupSession(pmsBackupSessionCb.getSessionId());
                sendMsg(2, 0, 0, messenger, arg);
                if (recorder != null) {
                    recorder.deleteDatabase();
                }
                deleteDir("/data/data/com.hihonor.koBackup/files/backup");
                return;
            }
            // Abort is checked on each 100 ms cycle, so a cancel takes effect within about one
            // tick.
            if (BackupObjectBase.isAbort()) {
                sendMsg(2, 0, 0, messenger, arg);
                SystemInterface.getAdapter().getPackageManagerEx()
                        .finishBackupSession(pmsBackupSessionCb.getSessionId());
                if (recorder != null) {
                    recorder.deleteDatabase();
                }
                deleteDir("/data/data/com.hihonor.koBackup/files/backup");
                return;
            }
        }
        // Reached only when the task finished normally; the session is closed before the flag is
        // cleared.
        SystemInterface.getAdapter().getPackageManagerEx().finishBackupSession(pmsBackupSessionCb.getSessionId());
        isPmsBackupFailed = false;
    }

    public final void runPmsRestore(Context context, Handler.Callback messenger, Object arg,
            PmsBackupSessionCallback pmsBackupSessionCb) {
        // The restore session runs for the calling user's id.
        boolean pmsRestoreDataFlag = PmsBackupHelper.pmsRestoreDirStart(context, backupFileModuleInfo.getName(),
                "/data/data/com.hihonor.koBackup/files/backup", pmsBackupSessionCb, UserHandle.myUserId());
        // A start failure here does not close a session, unlike the backup start path.
        if (!pmsRestoreDataFlag) {
            BackupLog.logInfo("BackupInstallAppCMCCPms", "PackageManagerEx restoreData fail.");
            deleteDir("/data/data/com.hihonor.koBackup/files/backup");
            sendMsg(2, 0, 0, messenger, arg);
            return;
        }
        // This polls the same way as backup, with no timeout and an abort check on each cycle.
        while (!pmsBackupSessionCb.isTaskIdFinish()) {
            BackupSettings.sleep(100); // 100ms delay
            if (pmsBackupSessionCb.isTaskIdException()) {
                BackupLog.logInfoArgs("BackupInstallAppCMCCPms", "PMS Exception, mTaskIdException: ",
                        pmsBackupSessionCb.isTaskIdException());
                SystemInterface.getAdapter().getPackageManagerEx()
                        .finishBackupSession(pmsBackupSessionCb.getSessionId());
                sendMsg(2, 0, 0, messenger, arg);
                deleteDir("/data/data/com.hihonor.koBackup/files/backup");
                return;
            }
            if (BackupObjectBase.isAbort()) {
                sendMsg(2, 0, 0, messenger, arg);
                SystemInterface.getAdapter().getPackageManagerEx()
                        .finishBackupSession(pmsBackupSessionCb.getSessionId());
                deleteDir("/data/data/com.hihonor.koBackup/files/backup");
                return;
            }
        }
        // The session is closed after a normal finish. No success message is sent from here.
        SystemInterface.getAdapter().getPackageManagerEx().finishBackupSession(pmsBackupSessionCb.getSessionId());
    }

    @Override
    public int restoreApkWithCallback(Context context, DatabaseRecorder recorder, Handler.Callback callback,
            Object obj) {
        // Always returns 4 without using the recorder or callback.
        return 4;
    }

    @Override
    public boolean isRestoreAllowed(DatabaseRecorder restore) {
        return true;
    }

    /**
     * No data file needs decrypting here; only logs.
     *
     * @param context Context
     * @param recorder DatabaseRecorder
     * @param callback Handler.Callback
     */
    @Override
    public void prepareRestore(Context context, DatabaseRecorder recorder, Handler.Callback callback) {
        BackupLog.logInfo("BackupInstallAppCMCCPms", "not need decryptDataFile");
    }

    @Override
    public void finishBackupStore(DatabaseRecorder recorder) {
        // Called from handleApkOnly after a successful archive; it only logs, so a successful
        // backup leaves the record total unchanged.
        BackupLog.logInfo("BackupInstallAppCMCCPms", "not need setRecordTotal");
    }
}
