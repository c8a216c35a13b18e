/*
 * Backs up and restores one app's data for the main user and, when the app is cloned, for its twin
 * copy under a clone user. During backup, handleApkOnly runs the WeChat-media and external-data
 * step first, then force-stops the package for every user and, per user, collects package-manager
 * data and either archives app data or copies the twin tar. Restore works the other way:
 * restoreData may create the clone user and install the twin app, then restoreAppDataForUsers
 * picks a tar file per user. Boolean helpers here return true to mean "stop, the failure is
 * already handled", and the static twinAppNames list is shared by every instance.
 */
package app.backup.pms;

import android.content.Context;
import android.os.Handler;

import app.zennetia.PowerKitManager;
import app.twin.DirectoryListing;
import app.crypto.EncryptStoreHandler;
import app.log.BackupLog;
import app.log.SdCardFileUtils;
import app.sqlite.DatabaseRecorder;
import app.tar.AppDataTarSaver;
import com.hihonor.android.backup.service.logic.BackupControlBranch;
import com.hihonor.android.backup.service.logic.BackupObjectBase;
import com.hihonor.android.backup.service.utils.BackupSettings;
import com.hihonor.android.backup.service.utils.FileHelper;

import java.io.File;
import java.util.List;

public class BackupInstallTwinApp extends PmsAppBackupHandler {
    /**
     * Loaded on first use from DirectoryListing and then reused by every instance; later changes
     * to the device's twin apps are not seen until it is reset to null.
     */
    public static List<String> twinAppNames = null;

    private void deleteTempFile(String path) {
        File file = SdCardFileUtils.getFileByPath(path);
        FileHelper.deleteRecursive(file);
    }

    /**
     * Returns true only when the app is installed, a clone user exists and the app is installed
     * for cloneUserId. That last install is attempted here if needed, so this call can change
     * device state.
     */
    private boolean prepareTwinApp(Context context, int cloneUserId) {
        // app is installed
        if (!isInstalled(context)) {
            BackupLog.logInfo("BackupInstallTwinAppImp", "apk not installed, can't restore data");
            return false;
        }

        // check clone user
        if (!DirectoryListing.hasCloneUser(context)) {
            BackupLog.logInfo("BackupInstallTwinAppImp", "clone user is not exist, can't restore data");
            return false;
        }

        // twin app must be installed for the clone user
        if (!isInstalledAsUser(context, cloneUserId)) {
            BackupLog.logInfo("BackupInstallTwinAppImp", "twin app is not install");
            boolean isSuccess = DirectoryListing.installAppForUser(context, backupFileModuleInfo.getName(), cloneUserId);
            if (!isSuccess) {
                BackupLog.logInfo("BackupInstallTwinAppImp", "twin app install fail");
                return false;
            }
        }
        return true;
    }

    /**
     * Return value is inverted: false means the twin tar was copied and the caller may go on, true
     * means the caller must stop.
     */
    public final boolean copyTwinTarToTemp(DatabaseRecorder storeHandler, Handler.Callback callback,
        Object backupObj) {
        String tempTarPath = "/data/data/com.hihonor.koBackup/files/backup/tempTar";
        File dstFile;
        // File.mkdir creates only the last path segment, so this fails if the parent backup
        // directory does not exist yet.
        File tempFile = SdCardFileUtils.getFileByPath(tempTarPath);
        if (!tempFile.exists()) {
            boolean isMkdir = tempFile.mkdir();
            BackupLog.logInfoArgs("BackupInstallTwinAppImp", "isMkdir = ", isMkdir);
            if (!isMkdir) {
                return true;
            }
        }
        // Source is the tar left in tempAppDir; for package "com.x" it goes to
        // tempTar/com.x#TwinApp.tar, the name restoreAppDataForUsers later expects for the clone
        // user.
        File srcFile = new File(tempAppDir + File.separator + backupFileModuleInfo.getName() + ".tar");
        String newFileStr =
            "/data/data/com.hihonor.koBackup/files/backup/tempTar" + File.separator + backupFileModuleInfo.getName()
                + "#TwinApp.tar";
        dstFile = new File(newFileStr);
        if (!srcFile.exists()) {
            BackupLog.logError("BackupInstallTwinAppImp", "srcFile is not exist.");
            // handleBackupFailure reports the failure, drops the database and removes temp files,
            // so the caller only needs to return.
            handleBackupFailure(storeHandler, callback, backupObj);
            return true;
        }
        boolean isCopy = BackupControlBranch.copyFileByStream(srcFile, dstFile);
        if (!isCopy) {
            BackupLog.logError("BackupInstallTwinAppImp", "copy file failed.");
            handleBackupFailure(storeHandler, callback, backupObj);
            return true;
        }
        return false;
    }

    /**
     * Archives user 0's app data; returns true when archiving failed and cleanup is done, false on
     * success.
     */
    public final boolean backupPmsAppData(Context context, DatabaseRecorder storeHandler, Handler.Callback callback,
        Object backupObj) {
        // The execute parameter picks between two AppDataTarSaver constructors: one takes the
        // store handler and full module info, the other writes into the tempTar directory and gets
        // only the package name.
        boolean isP1Apk = BackupSettings.isExecuteParameter(BackupObjectBase.EXECUTE_PARAMETER);

        AppDataTarSaver dataHandler;
        if (isP1Apk) {
            dataHandler =
                new AppDataTarSaver(context, "/data/data/com.hihonor.koBackup/files/backup/tempApp", storeHandler,
                    callback, backupFileModuleInfo, backupObj);
        } else {
            dataHandler =
                new AppDataTarSaver(context, "/data/data/com.hihonor.koBackup/files/backup/tempApp",
                    "/data/data/com.hihonor.koBackup/files/backup/tempTar", callback,
                    backupFileModuleInfo.getName(), backupObj);
        }
        int retCode = dataHandler.archiveApkData(isP1Apk);
        // Return code 2 is the only value treated as failure; any other code counts as success.
        if (retCode == 2) {
            BackupLog.logError("BackupInstallTwinAppImp", "restorePmsAppData.backupApkData to tar fail");
            // On the P1 path the leftover file is name + "_appDataTar" in the store directory, so
            // it is deleted instead of the ".db" file that handleBackupFailure removes.
            if (isP1Apk) {
                sendMsg(2, 0, 0, callback, backupObj);
                storeHandler.deleteDatabase();
                backupFileModuleInfo.setRecordTotal(1);
                deleteTempFile("/data/data/com.hihonor.koBackup/files/backup/tempApp");
                deleteTempFile(storeHandler.getDirectory() + File.separator + backupFileModuleInfo.getName()
                    + "_appDataTar");
            } else {
                handleBackupFailure(storeHandler, callback, backupObj);
            }
            return true;
        }
        return false;
    }

    /**
     * Final step for one user's backup: an encrypting store has its tar encrypted for this userId
     * before finishBackupStore commits the record.
     */
    public final void finishBackupTwin(DatabaseRecorder storeHandler, Handler.Callback callback, Object backupObj,
        int userId) {
        deleteTempFile("/data/data/com.hihonor.koBackup/files/backup/tempApp");
        BackupLog.logInfo("BackupInstallTwinAppImp", "Backup data success.");
        if (storeHandler instanceof EncryptStoreHandler) {
            String tarFilePath = storeHandler.getDirectory();
            boolean isEncrypt = encryptTarFileForIndex(tarFilePath, (EncryptStoreHandler)storeHandler, userId);
            // On encryption failure the method returns before finishBackupStore, so nothing is
            // committed and the database is deleted.
            if (!isEncrypt) {
                BackupLog.logError("BackupInstallTwinAppImp", "[careful]encryptTarFile failed!");
                sendMsg(2, 0, 0, callback, backupObj);
                deleteTempFile("/data/data/com.hihonor.koBackup/files/backup/tempApp");
                storeHandler.deleteDatabase();
                return;
            }
        }
        BackupLog.logInfoArgs("BackupInstallTwinAppImp", "storeHandler.getFullFileName() = ",
            storeHandler.getDbPath());
        finishBackupStore(storeHandler);
        // Temp cleanup comes after finishBackupStore so the store has finished with the files
        // first.
        deleteTempFile("/data/data/com.hihonor.koBackup/files/backup/tempTar");
        deleteTempFile(storeHandler.getDirectory() + File.separator + backupFileModuleInfo.getName()
            + ".db");
    }

    /**
     * Shared failure cleanup: reports message 2, deletes the database, sets the record total to 1
     * and removes the tempApp directory and the module's ".db" file from the store directory.
     */
    public final void handleBackupFailure(DatabaseRecorder storeHandler, Handler.Callback callback,
        Object backupObj) {
        sendMsg(2, 0, 0, callback, backupObj);
        storeHandler.deleteDatabase();
        backupFileModuleInfo.setRecordTotal(1);
        deleteTempFile("/data/data/com.hihonor.koBackup/files/backup/tempApp");
        deleteTempFile(storeHandler.getDirectory() + File.separator + backupFileModuleInfo.getName()
            + ".db");
    }

    /**
     * Returns true when the backup must stop; each failure branch has already sent message 2 and
     * cleaned up.
     */
    public final boolean backupWechatAndExternal(Context context, DatabaseRecorder storeHandler,
        Handler.Callback callback, Object backupObj) {
        // A null storeHandler is rejected here before any use, so the later steps may dereference
        // it.
        if (!PmsBackupHelper.isFinishBackupSessionAvailable() || storeHandler == null) {
            BackupLog.logError("BackupInstallTwinAppImp", "backupData: not support pms!");
            sendMsg(2, 0, 0, callback, backupObj);
            return true;
        }

        if (!backupWechatMediaFiles(context, storeHandler)) {
            BackupLog.logError("BackupInstallTwinAppImp", "backup Wechat MediaFiles fail");
            sendMsg(2, 0, 0, callback, backupObj);
            storeHandler.deleteDatabase();
            deleteTempFile("/data/data/com.hihonor.koBackup/files/backup/tempApp");
            return true;
        }

        if (!backupExternalData(context, storeHandler, false)) {
            BackupLog.logError("BackupInstallTwinAppImp", "backupExternalData fail");
            sendMsg(2, 0, 0, callback, backupObj);
            storeHandler.deleteDatabase();
            deleteTempFile("/data/data/com.hihonor.koBackup/files/backup/tempApp");
            return true;
        }

        // if is twin app, backup twin data
        if (twinAppNames == null) {
            twinAppNames = DirectoryListing.getTwinAppPackageNames(context);
        }
        // Short-circuit: the second external-data pass, with the twin flag true, runs only for
        // packages on the twin list, and its failure aborts the whole backup.
        if (twinAppNames.contains(backupFileModuleInfo.getName()) && !backupExternalData(context, storeHandler, true)) {
            BackupLog.logError("BackupInstallTwinAppImp", "backupExternalData twin fail");
            sendMsg(2, 0, 0, callback, backupObj);
            storeHandler.deleteDatabase();
            deleteTempFile("/data/data/com.hihonor.koBackup/files/backup/tempApp");
            return true;
        }
        return false;
    }

    /**
     * Restores each user in userIds in order and stops at the first failure, leaving later users
     * unrestored.
     */
    public final void restoreAppDataForUsers(BackupTaskArgs args, int[] userIds, int cloneUserId) {
        Context context = args.getContext();
        DatabaseRecorder storeHandler = args.getStoreHandler();
        Handler.Callback callback = args.getCallback();
        Object backupObj = args.getData();

        boolean isP1Apk = BackupSettings.isExecuteParameter(BackupObjectBase.EXECUTE_PARAMETER);
        boolean isNewWay = false;
        // Source tar per user, for package "com.x" in store dir D with clone id 999: user 999
        // always reads D/com.x#TwinApp.tar; on P1, user 0 reads D/com.x_appDataTar if present,
        // else D/com.x.tar; otherwise D/com.x.tar.
        for (int userId : userIds) {
            String srcFileStr = storeHandler.getDirectory() + File.separator + backupFileModuleInfo.getName()
                + ".tar";
            if (isP1Apk && userId != cloneUserId) {
                srcFileStr = storeHandler.getDirectory() + File.separator + backupFileModuleInfo.getName()
                    + "_appDataTar";
                boolean mediaTarIsExist = SdCardFileUtils.getFileByPath(srcFileStr).exists();
                if (mediaTarIsExist) {
                    // isNewWay is never cleared inside the loop, so once one user's "_appDataTar"
                    // is found, later non-clone users also take the HiSuite restore path.
                    isNewWay = true;
                } else {
                    srcFileStr = storeHandler.getDirectory() + File.separator + backupFileModuleInfo.getName()
                        + ".tar";
                }
            }
            if (userId == cloneUserId) {
                srcFileStr = storeHandler.getDirectory() + File.separator + backupFileModuleInfo.getName()
                    + "#TwinApp.tar";
            }
            File file = SdCardFileUtils.getFileByPath(srcFileStr);
            BackupLog.logInfoArgs("BackupInstallTwinAppImp", "srcFileStr = ", srcFileStr);
            boolean successFlag;
            if (file.exists()) {
                // Keep-alive is requested before the long restore and removed on every exit from
                // this branch, both failure returns and success.
                PowerKitManager.getInstance().applyKeepAlive(backupFileModuleInfo.getName());
                BackupLog.logInfo("BackupInstallTwinAppImp", "use new way, restore app data by tar. restoreData_Tar");
                // Runs before the tar restore so the external data sandbox is checked before data
                // lands in it.
                checkExternalDataSandbox(storeHandler, cloneUserId);
                if (isNewWay && userId != cloneUserId) {
                    successFlag = restoreDataTarForHiSuite(context, storeHandler, callback, backupObj, userId);
                } else {
                    successFlag = restoreDataTar(context, storeHandler, callback, backupObj, userId);
                }
                if (!successFlag) {
                    PowerKitManager.getInstance().removeKeepAlive(backupFileModuleInfo.getName());
                    BackupLog.logError("BackupInstallTwinAppImp", "restoreData_Tar failed!");
                    deleteTempFile(storeHandler.getDirectory() + File.separator + backupFileModuleInfo.getName()
                        + ".db");
                    return;
                }

                // The encryption flag of the copied files decides how WeChat media and external
                // data are read back.
                boolean hasEncryptSuffix = backupFileModuleInfo.isCopyFileEncrypt();

                if (!restoreWechatMediaFiles(context, storeHandler, hasEncryptSuffix, userId)) {
                    PowerKitManager.getInstance().removeKeepAlive(backupFileModuleInfo.getName());
                    BackupLog.logError("BackupInstallTwinAppImp", "restoreWechatMediaFiles failed!");
                    sendMsg(5, 0, 0, callback, backupObj);
                    return;
                }

                if (!restoreExternalData(context, storeHandler, hasEncryptSuffix, userId)) {
                    PowerKitManager.getInstance().removeKeepAlive(backupFileModuleInfo.getName());
                    BackupLog.logError("BackupInstallTwinAppImp", "restoreExternalData failed!");
                    sendMsg(5, 0, 0, callback, backupObj);
                    return;
                }
                deleteTempFile("/data/data/com.hihonor.koBackup/files/backup/tempApp");
                deleteTempFile(storeHandler.getDirectory() + File.separator + backupFileModuleInfo.getName()
                    + ".db");
                PowerKitManager.getInstance().removeKeepAlive(backupFileModuleInfo.getName());
            } else {
                BackupLog.logInfo("BackupInstallTwinAppImp", "use old way, restore app data by db. restoreData_Db");
                restoreDataDb(context, storeHandler, callback, backupObj);
            }
        }
    }

    /**
     * Despite the name, this only force-stops the package for each user, so no process writes data
     * while it is archived.
     */
    public final void backupUsersExternal(Context context, String backupPackageName, int[] userIds) {
        for (int userId : userIds) {
            forceStopPackageAsUser(context, backupPackageName, userId);
        }
    }

    /**
     * Overall backup flow for one package; progress and failures go to the callback through
     * sendMsg.
     */
    @Override
    public void handleApkOnly(Context context, DatabaseRecorder storeHandler, Handler.Callback callback,
        Object backupObj) {
        BackupLog.logInfo("BackupInstallTwinAppImp", "backup twin app begin " + backupFileModuleInfo.getName());
        if (context == null || storeHandler == null) {
            return;
        }
        String backupPackageName = backupFileModuleInfo.getName();
        // WeChat media and external data are handled once, before the per-user loop, not for each
        // user.
        if (backupWechatAndExternal(context, storeHandler, callback, backupObj)) {
            return;
        }
        int[] userIds = DirectoryListing.getUserIds(context);

        // check twin app
        if (twinAppNames == null) {
            twinAppNames = DirectoryListing.getTwinAppPackageNames(context);
        }

        // force stop the app for every user
        backupUsersExternal(context, backupPackageName, userIds);

        // User 0 is always backed up; other users only when the package is a known twin app, so
        // for a non-twin app the loop does a single pass.
        for (int id : userIds) {
            if (!twinAppNames.contains(backupPackageName) && id != 0) {
                continue;
            }

            // backup pms info
            if (!prepareBackupDataByPmsForUser(context, storeHandler, callback, backupObj, id)) {
                BackupLog.logError("BackupInstallTwinAppImp", "backupData: prepareBackupDataFailed fail.");
                return;
            }

            // backup app data
            if (id == 0) {
                if (backupPmsAppData(context, storeHandler, callback, backupObj)) {
                    return;
                }
            } else {
                if (copyTwinTarToTemp(storeHandler, callback, backupObj)) {
                    return;
                }
            }
            // On P1 only user 0 skips finishBackupTwin and just clears the temp directories; twin
            // users still finish through it.
            boolean isP1App = BackupSettings.isExecuteParameter(BackupObjectBase.EXECUTE_PARAMETER) && id == 0;
            if (isP1App) {
                deleteTempFile("/data/data/com.hihonor.koBackup/files/backup/tempApp");
                deleteTempFile("/data/data/com.hihonor.koBackup/files/backup/tempTar");
            } else {
                finishBackupTwin(storeHandler, callback, backupObj, id);
            }
        }
    }

    /**
     * Returns true when restore must not go on. A null store or db path is only logged, while
     * missing PMS session support also sends message 5.
     */
    public final boolean checkRestorePrecondition(DatabaseRecorder storeHandler, Handler.Callback callback,
        Object backupObj) {
        if (storeHandler == null || storeHandler.getDbPath() == null) {
            BackupLog.logError("BackupInstallTwinAppImp", "restoreData : storeHandler or getFullFileName is null");
            return true;
        }

        if (!PmsBackupHelper.isFinishBackupSessionAvailable()) {
            BackupLog.logError("BackupInstallTwinAppImp", "restoreData: not support pms!");
            sendMsg(5, 0, 0, callback, backupObj);
            return true;
        }

        return false;
    }

    @Override
    public void restoreData(Context context, DatabaseRecorder storeHandler, Handler.Callback callback,
        Object backupObj) {
        BackupLog.logInfo("BackupInstallTwinAppImp", "restore twin app begin:" + backupFileModuleInfo.getName());
        if (storeHandler == null || checkRestorePrecondition(storeHandler, callback, backupObj)) {
            return;
        }

        // create twin user
        boolean containsCurrentTar =
            DirectoryListing.getTwinAppNames(storeHandler.getDirectory()).contains(backupFileModuleInfo.getName());

        boolean isInActiveSystemApp = DirectoryListing.isAppSupportClone(backupFileModuleInfo.getName());

        // -1 means no clone user exists yet. One is created only when a twin tar exists, the
        // device supports twin apps and the app supports cloning, then the id is read again.
        int cloneUserId = DirectoryListing.getCloneUserId(context);
        if (containsCurrentTar && cloneUserId == -1 && DirectoryListing.isDeviceSupportTwinApp() && isInActiveSystemApp) {
            DirectoryListing.createCloneUser(context, backupFileModuleInfo.getName());
            cloneUserId = DirectoryListing.getCloneUserId(context);
        }

        // install twin app
        boolean isContainsTwinApp =
            containsCurrentTar && isInActiveSystemApp && prepareTwinApp(context, cloneUserId);
        BackupLog.logInfoArgs("BackupInstallTwinAppImp", "isContainsTwinApp = ", isContainsTwinApp);

        // The flag decides whether the clone user is in the returned id list and so whether the
        // twin tar is restored.
        int[] userIds = DirectoryListing.getUserIdsByFlag(context, isContainsTwinApp);
        BackupTaskArgs args = new BackupTaskArgs(context, storeHandler, callback, backupObj);
        restoreAppDataForUsers(args, userIds, cloneUserId);
        BackupLog.logInfo("BackupInstallTwinAppImp", "restoreData end.");
    }

    /**
     * Bundles the four values passed through restore so restoreAppDataForUsers takes one argument.
     * The fields are public and mutable, and the getters return them unchanged.
     */
    public static class BackupTaskArgs {
        public Context context;

        public DatabaseRecorder storeHandler;

        public Handler.Callback callback;

        public Object data;

        public BackupTaskArgs(Context context, DatabaseRecorder storeHandlerTemp, Handler.Callback callback,
            Object backupObj) {
            this.context = context;
            this.storeHandler = storeHandlerTemp;
            this.callback = callback;
            this.data = backupObj;
        }

        public Handler.Callback getCallback() {
            return callback;
        }

        public Object getData() {
            return data;
        }

        public Context getContext() {
            return context;
        }

        public DatabaseRecorder getStoreHandler() {
            return storeHandler;
        }
    }
}
