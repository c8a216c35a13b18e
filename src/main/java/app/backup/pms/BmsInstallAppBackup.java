/*
 * Backs up and restores an app's private data as one tar archive per user through BmsUtil, along
 * with the app's external storage directories. On backup, handleApkOnly force-stops the app for
 * every user and resets a shared temp tar directory. It then runs backupAppDataTar and
 * backupExternalData for user 0 and for each clone user whose app has a twin. On restore,
 * restoreData picks users with getRestoreUserIds, decrypts each tar into the temp directory,
 * clears the app's data, restores it and untars the external paths. Check messages joined by "_"
 * in createSecurityV3Info are split again in validateSecurityV3Info.
 */
package app.backup.pms;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import app.zennetia.PowerKitManager;
import app.zennetia.ProtocolVersion;
import app.crypto.DecryptingStoreHandler;
import app.crypto.EncryptManager;
import app.crypto.EncryptStoreHandler;
import app.log.BackupLog;
import app.log.BundleUtils;
import app.log.SdCardFileUtils;
import app.sqlite.DatabaseRecorder;
import app.util.StorageVolumeUtil;
import backup.crypto.BackupSecurityV3;
import com.hihonor.android.backup.service.logic.AppInfoDataPart;
import com.hihonor.android.backup.service.logic.BackupControlUtils;
import com.hihonor.android.backup.service.logic.BackupSession;
import com.hihonor.android.backup.service.logic.BackupObjectBase;
import com.hihonor.android.backup.service.utils.BackupSettings;
import com.hihonor.android.backup.service.utils.FileHelper;
import app.twin.DirectoryListing;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BmsInstallAppBackup extends BackupInstallApp {

    /**
     * Writes one user's app data to a tar in the fixed temp directory, then encrypts it into the
     * store's directory. User 0 gets appName.tar and any other user gets appName#TwinApp.tar, so
     * app "com.x" for user 10 gives com.x#TwinApp.tar. Returns false when the tar or the
     * encryption step fails. Only user 0 reports the final path to the callback, as message 30
     * with the list under "module_file_list".
     */
    public final boolean backupAppDataTar(Context context, String appName, int userId, DatabaseRecorder dbApp, Handler.Callback cb) {
        String flag;
        if (userId == 0) {
            flag = ".tar";
        } else {
            flag = "#TwinApp.tar";
        }
        String tempTarFile = "/data/data/com.hihonor.koBackup/files/backup/tempTar/" + appName + flag;
        File tempTarF = new File(tempTarFile);
        FileHelper.recreateEmptyFile(tempTarF);
        if (!BmsUtil.backupFile(context, userId, appName, tempTarFile)) {
            BackupLog.logError("BackupInstallAppBms", "restorePmsAppData.backupApkData to tar fail");
            return false;
        }
        BackupLog.logInfo("BackupInstallAppBms", "Backup tar data success.");
        String backupFilePath = dbApp.getDirectory();
        // The main user's tar goes into its own sub directory unless this is a normal backup
        if (userId == 0 && !this.isNormalBackupMode()) {
            backupFilePath = backupFilePath + File.separator + appName + "_appDataTar";
        }
        File backupFileDir = new File(backupFilePath);
        if (!backupFileDir.exists()) {
            backupFileDir.mkdirs();
        }
        String backupTarFile = backupFilePath + File.separator + appName + flag;
        // Encryption is the step that writes backupTarFile from the temp tar, and it runs only
        // when the store is an EncryptStoreHandler.
        if (dbApp instanceof EncryptStoreHandler && !this.encryptTarFile(tempTarFile, backupTarFile, (EncryptStoreHandler) dbApp)) {
            BackupLog.logError("BackupInstallAppBms", "[careful]encryptTarFile failed!");
            return false;
        }
        // Clone users return here, before the callback report, so only main-user tar paths are
        // announced.
        if (userId != 0) {
            return true;
        }
        Bundle apkInfo = new Bundle();
        ArrayList<String> apkPathList = new ArrayList<>();
        apkPathList.add(backupTarFile);
        apkInfo.putStringArrayList("module_file_list", apkPathList);
        // The callback is cast to BackupSession.AppCallback, so a callback of any other type
        // throws here.
        BackupControlUtils.sendMessageObjectBundle(cb, 30, ((BackupSession.AppCallback) cb).getMessageObject(), apkInfo);
        return true;
    }

    /**
     * Encrypts tempTarFile into backupTarFile with the store's key, IV and salt through cipher
     * wrapper 3, then deletes the plain temp tar. It returns true without doing anything when the
     * temp tar is missing or the store is null. It returns false when an old output can't be
     * deleted, file creation throws, encryption fails or the source can't be removed. If
     * createNewFile returns false, that is only logged and the method carries on.
     */
    public final boolean encryptTarFile(String tempTarFile, String backupTarFile, EncryptStoreHandler dbApp) {
        boolean deleteSrcFile;
        File tempTarF = SdCardFileUtils.getFileByPath(tempTarFile);
        if (!tempTarF.exists() || dbApp == null) {
            BackupLog.logInfo("BackupInstallAppBms", "tempTarFile null or not exist, need not encrypt file.");
            return true;
        }
        File backupTarF = SdCardFileUtils.getFileByPath(backupTarFile);
        try {
            if (backupTarF.exists()) {
                boolean deleteResult = backupTarF.delete();
                if (!deleteResult) {
                    BackupLog.logError("BackupInstallAppBms", "delete failed ");
                    return false;
                }
            }
            boolean createRet = backupTarF.createNewFile();
            if (!createRet) {
                BackupLog.logError("BackupInstallAppBms", "encryptFile existed!");
            }
        } catch (IOException e) {
            BackupLog.logError("BackupInstallAppBms", "encryptFile.createNewFile ");
            return false;
        }
        if (!EncryptManager.createCipherWrapper(3).encryptFile(tempTarFile, backupTarFile, dbApp.getEncryptKey(), dbApp.getEncryptIv(), dbApp.getEncryptSalt())) {
            BackupLog.logError("BackupInstallAppBms", "[careful]tar encrypt failed, cause appDataFailed");
            return false;
        }
        // A plain tar that can't be removed after encryption counts as a failed app-data backup.
        deleteSrcFile = tempTarF.delete();
        if (!deleteSrcFile) {
            BackupLog.logError("BackupInstallAppBms", "[careful]sourceFile delete failed, case appDataFailed");
            return false;
        }
        return true;
    }

    /**
     * Starts from {0}. An app that supports cloning and is listed in the backup's twin names gets
     * a clone user created if none exists. The result of ensureTwinAppReady then picks the user-id
     * flag. An app that supports cloning but is absent from that list keeps {0}. An app without
     * clone support gets getUserIdsByFlag(false).
     */
    public final int[] getRestoreUserIds(Context context, String backupFileDirPath, String appName) {
        int[] userIds = new int[]{0};
        if (DirectoryListing.isAppSupportClone(appName)) {
            List<String> packageList = DirectoryListing.getTwinAppNames(backupFileDirPath);
            if (packageList.contains(appName)) {
                boolean isTwinsOpen;
                int twinsUserId = DirectoryListing.getCloneUserId(context);
                // A value of -1 from getCloneUserId is treated as no clone user, so one is created
                // and the id is read again.
                if (twinsUserId == -1 && DirectoryListing.isDeviceSupportTwinApp()) {
                    DirectoryListing.createCloneUser(context, backupFileModuleInfo.getName());
                    twinsUserId = DirectoryListing.getCloneUserId(context);
                }
                isTwinsOpen = ensureTwinAppReady(context, twinsUserId);
                BackupLog.logInfoArgs("BackupInstallAppBms", "isTwinsAppOpen = ", isTwinsOpen);
                userIds = DirectoryListing.getUserIdsByFlag(context, isTwinsOpen);
            }
        } else {
            userIds = DirectoryListing.getUserIdsByFlag(context, false);
        }
        return userIds;
    }

    /**
     * True only when the app is installed, a clone user exists and the app is installed for
     * twinsUserId. If the app is missing for that user, it is installed there first, and a failed
     * install returns false.
     */
    public final boolean ensureTwinAppReady(Context context, int twinsUserId) {
        boolean isTwinsOpen;
        if (!isInstalled(context)) {
            BackupLog.logInfo("BackupInstallAppBms", "apk not installed, can't restore data");
            return false;
        }
        isTwinsOpen = DirectoryListing.hasCloneUser(context);
        if (!isTwinsOpen) {
            BackupLog.logInfo("BackupInstallAppBms", "clone user is not exist, can't restore data");
            return false;
        }
        if (!isInstalledAsUser(context, twinsUserId)) {
            BackupLog.logInfo("BackupInstallAppBms", "twin app is not install");
            if (!DirectoryListing.installAppForUser(context, backupFileModuleInfo.getName(), twinsUserId)) {
                BackupLog.logInfo("BackupInstallAppBms", "twin app install fail");
                return false;
            }
        }
        return true;
    }

    /**
     * Mirrors backupAppDataTar's layout. The main user's tar is read from backupFileDirPath +
     * appName + "_appDataTar/" unless in normal restore mode. Clone users and normal mode read
     * straight from backupFileDirPath, which must end with a separator (restoreData adds one). The
     * tar is decrypted to the temp path, the user's data is cleared, and then BmsUtil restores
     * from the temp tar.
     */
    public final boolean restoreAppData(Context context, String appName, int userId, String backupFileDirPath, DatabaseRecorder dbApp) {
        String tarFileDir;
        String backupTarFile;
        boolean restoreSuccess;
        String saveFlag;
        if (userId == 0) {
            saveFlag = ".tar";
        } else {
            saveFlag = "#TwinApp.tar";
        }
        if (userId != 0 || this.isNormalRestoreMode()) {
            tarFileDir = backupFileDirPath;
        } else {
            tarFileDir = backupFileDirPath + appName + "_appDataTar" + File.separator;
        }
        backupTarFile = tarFileDir + appName + saveFlag;
        String tempTarFile = "/data/data/com.hihonor.koBackup/files/backup/tempTar/" + appName + saveFlag;
        // dbApp is cast to DecryptingStoreHandler here, so a store of another type throws.
        boolean decryptRet = this.decryptTarFile(backupTarFile, tempTarFile, (DecryptingStoreHandler) dbApp);
        if (!decryptRet) {
            BackupLog.logInfo("BackupInstallAppBms", "decryptTarFile fail");
            return false;
        }
        // Keep-alive for the package is applied before the data is cleared and removed once
        // BmsUtil's restore returns.
        PowerKitManager.getInstance().applyKeepAlive(backupFileModuleInfo.getName());
        boolean cleanRet = this.clearAppDataForUser(context, backupFileModuleInfo.getName(), userId);
        if (!cleanRet) {
            BackupLog.logError("BackupInstallAppBms", "cleanAppData fail.");
            return false;
        }
        restoreSuccess = BmsUtil.restoreFile(context, userId, tempTarFile);
        PowerKitManager.getInstance().removeKeepAlive(backupFileModuleInfo.getName());
        if (!restoreSuccess) {
            // After a failed restore the user's data is cleared again, so partly restored data is
            // not kept.
            this.clearAppDataForUser(context, backupFileModuleInfo.getName(), userId);
            BackupLog.logError("BackupInstallAppBms", "restoreData failed!");
            return false;
        }
        return true;
    }

    /**
     * Builds the apk path beside the store file. It takes the directory of getFilePath, or of
     * getDbPath when that is null, and appends the module name and FileHelper.getApkName(). For
     * example, "/b/data.db" with module "com.x" gives "/b/com.x" plus the apk suffix. A null store
     * yields "".
     */
    @Override
    public String getStorePath(DatabaseRecorder db) {
        String apkDbName2;
        if (db == null) {
            apkDbName2 = "";
        } else {
            String apkDbName = db.getFilePath();
            if (null == apkDbName) {
                apkDbName = db.getDbPath();
            }
            apkDbName2 = apkDbName.substring(0, apkDbName.lastIndexOf(File.separator)) + File.separator + this.backupFileModuleInfo.getName() + FileHelper.getApkName();
            BackupLog.logInfo("BackupInstallAppBms", "getApkName dbFullName = " + apkDbName2);
        }
        return apkDbName2;
    }

    /**
     * Returns 1 for a default package. Otherwise it returns the int stored under the module name
     * in the "app" bundle of EXECUTE_PARAMETER, or 3 when that bundle or key is absent.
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
        if (safeBundle != null) {
            // The class loader is set before reading so the bundle's entries can be unparcelled
            // with AppInfoDataPart's loader.
            safeBundle.setClassLoader(AppInfoDataPart.class.getClassLoader());
            mode = BundleUtils.getSafeInt(safeBundle, this.backupFileModuleInfo.getName(), 3);
        } else {
            mode = 3;
        }
        return mode;
    }

    /**
     * Stores a check message of the form "A_B". A is generated over getApkFilePath(), using the
     * derived master key when encrypt type is 0 and the backup password otherwise. B is the
     * superclass's check message for the data file. If the superclass fails and the file exists,
     * the method returns false. If the superclass fails and the file is missing, B stays "",
     * giving "A_". Java's split then drops the empty trailing part, so validation checks only A.
     */
    @Override
    public boolean createSecurityV3Info(String filePath) {
        File tempFile;
        boolean hasApkComeBms;
        boolean bmsApkEmpty;
        BackupSecurityV3 secV3;
        if (this.backupFileModuleInfo == null) {
            return false;
        }
        String backupFilePath = filePath;
        if (backupFilePath.endsWith(".tar") || backupFilePath.endsWith(".db")) {
            // Outside normal backup mode, a .tar or .db path is redirected to
            // <parent>/<module>_appDataTar/<module>.tar, which is the location backupAppDataTar
            // writes to.
            if (!this.isNormalBackupMode()) {
                tempFile = new File(backupFilePath);
                backupFilePath = tempFile.getParent() + File.separator + this.backupFileModuleInfo.getName() + "_appDataTar" + File.separator + this.backupFileModuleInfo.getName() + ".tar";
            }
        }
        String apkCheckMsg = "";
        // On success, the superclass's result is read back through getCheckMsgV3.
        hasApkComeBms = super.createSecurityV3Info(backupFilePath);
        String tarCheckMsg;
        if (!hasApkComeBms) {
            tempFile = SdCardFileUtils.getFileByPath(backupFilePath);
            bmsApkEmpty = !tempFile.exists();
            if (!bmsApkEmpty) {
                return false;
            }
        } else {
            tarCheckMsg = this.backupFileModuleInfo.getCheckMsgV3();
            apkCheckMsg = tarCheckMsg;
        }
        secV3 = new BackupSecurityV3();
        if (0 == EncryptManager.getEncryptType()) {
            String masterKey = secV3.deriveMasterKey();
            tarCheckMsg = secV3.generateCheckInfo(masterKey, this.getApkFilePath(), false);
        } else {
            String password = EncryptManager.getBackupPassword();
            tarCheckMsg = secV3.generateCheckInfo(password, this.getApkFilePath(), true);
        }
        if (tarCheckMsg == null || apkCheckMsg == null) {
            return false;
        }
        String mergeCheckMsg = tarCheckMsg + "_" + apkCheckMsg;
        backupFileModuleInfo.setCheckMsgV3(mergeCheckMsg);
        return true;
    }

    /**
     * Sets SDK support to 8 and the record total to 1 on every call as a side effect. It allows
     * backup only when EXECUTE_PARAMETER holds a non-null "app" bundle.
     */
    @Override
    public boolean isBackupAllowed() {
        Bundle executeParam = BackupObjectBase.EXECUTE_PARAMETER;
        Bundle safeBundle = BundleUtils.getSafeBundle(executeParam, "app");
        int fileModuleVersion = 8;
        this.backupFileModuleInfo.setSdkSupport(fileModuleVersion);
        this.backupFileModuleInfo.setRecordTotal(1);
        return safeBundle != null;
    }

    /**
     * Sends message 2 and returns early when the context or store is null or BMS is unsupported.
     * The loop stops at the first user whose tar or external backup fails, and then message 2 is
     * sent and the record total is set to 1. Once the temp directory has been recreated, the
     * directory is reset again, keep-alive is removed and the store's database is deleted,
     * whatever the result.
     */
    @Override
    public void handleApkOnly(Context context, DatabaseRecorder dbApp, Handler.Callback cb, Object obj) {
        boolean backupSuccess = true;
        if (context == null || !BmsUtil.isBmsSupported(context) || dbApp == null) {
            BackupLog.logError("BackupInstallAppBms", "backupData: not support bms!");
            this.sendMsg(2, 0, 0, cb, obj);
            return;
        }
        int[] userIds = DirectoryListing.getUserIds(context);
        ArrayList<String> hasApkComeClone = DirectoryListing.getTwinAppPackageNames(context);
        String appName = this.backupFileModuleInfo.getName();
        int i = 0;
        int length = userIds.length;
        // The app is stopped for every user returned by getUserIds before any tar is written.
        for (i = 0; i != length; i++) {
            int userId = userIds[i];
            this.forceStopPackageAsUser(context, appName, userId);
        }
        String tempDir = "/data/data/com.hihonor.koBackup/files/backup/tempTar/";
        File tempDirFile = SdCardFileUtils.getFileByPath(tempDir);
        // If the shared temp directory can't be recreated, the method stops here, before
        // keep-alive is applied.
        boolean tempDirRet = FileHelper.recreateDir(tempDirFile);
        if (!tempDirRet) {
            BackupLog.logError("BackupInstallAppBms", "[backupData] FileHelper deleteAndCreateNewDir fail");
            this.sendMsg(2, 0, 0, cb, obj);
            return;
        }
        PowerKitManager.getInstance().applyKeepAlive(this.backupFileModuleInfo.getName());
        int j = 0;
        length = userIds.length;
        for (j = 0; j != length; j++) {
            int userId = userIds[j];
            boolean isClone = userId != 0;
            // Clone users are only backed up when the app has a twin
            if (!hasApkComeClone.contains(appName) && isClone) {
                continue;
            }
            // External data is backed up only when that user's tar step succeeded.
            backupSuccess = this.backupAppDataTar(context, appName, userId, dbApp, cb);
            if (backupSuccess) {
                backupSuccess = this.backupExternalData(context, dbApp, isClone);
                if (!backupSuccess) {
                    break;
                }
                continue;
            }
            break;
        }
        if (!backupSuccess) {
            this.sendMsg(2, 0, 0, cb, obj);
            this.backupFileModuleInfo.setRecordTotal(1);
        }
        // The temp directory is reset once more after the loop, on success and on failure.
        FileHelper.recreateDir(tempDirFile);
        PowerKitManager.getInstance().removeKeepAlive(this.backupFileModuleInfo.getName());
        dbApp.deleteDatabase();
    }

    /**
     * Returns true without work when no external paths are configured or the mode is not normal
     * backup. Paths containing "/Android/data/" are skipped. For the main user a missing source is
     * skipped, while a clone path is tarred even when it does not exist. With root
     * "/storage/emulated/0", path "/storage/emulated/0/Pictures/X", store dir "/b" and app
     * "com.x", the target is "/b/com.x/main/Pictures/X". The method returns false at the first
     * failed tar.
     */
    @Override
    public boolean backupExternalData(Context context, DatabaseRecorder dbApp, boolean isClone) {
        BackupLog.logInfoArgs("BackupInstallAppBms", "backup external data, isTwin = ", isClone);
        String appName = backupFileModuleInfo.getName();
        Set<String> packageNames = BackupSettings.getBackupExternalPaths(context, appName, isClone);
        if (packageNames != null && !packageNames.isEmpty()) {
            if (!isNormalBackupMode()) {
                BackupLog.logInfo("BackupInstallAppBms", "!isNormalBackup, return");
                return true;
            }
            String[] packageList = (String[]) packageNames.toArray(new String[packageNames.size()]);
            int length = packageList.length;
            for (int i = 0; i < length; i++) {
                String packageDir = packageList[i];
                if (packageDir.contains("/Android/data/")) {
                    continue;
                }
                File srcFile = SdCardFileUtils.getFileByPath(packageDir);
                BackupLog.logInfo("BackupInstallAppBms", "backup external data srcPath = " + packageDir);
                BackupLog.logInfo("BackupInstallAppBms", "backup external data srcPath exit = " + srcFile.exists());
                if (!srcFile.exists() && !isClone) {
                    BackupLog.logInfoArgs("BackupInstallAppBms", "backup external data this path ", appName, "is not exists, not backup.");
                } else {
                    String userTag = "/main";

                    if (isClone) {
                        userTag = "/twin";
                    }

                    String backupFileDir = dbApp.getDirectory() + File.separator + appName + userTag;
                    String externalTarPath = stripRootPath(context, packageDir, isClone);
                    String targetPath = backupFileDir + externalTarPath;
                    BackupLog.logInfoArgs("BackupInstallAppBms", "backup external data, srcPath = ", packageDir,
                            ",external targetPath = ", targetPath);
                    boolean tarRet = this.tarAndCopyFiles(dbApp, packageDir, targetPath);
                    if (!tarRet) {
                        BackupLog.logInfoArgs("BackupInstallAppBms", "backup external data failed, srcPath = ", packageDir,
                                ",external targetPath = ", targetPath);
                        return false;
                    }
                    // Tar state is reset after each successful path before the next one.
                    this.resetTarState();
                }
            }
        }
        return true;
    }

    /**
     * The root is the clone storage path for a twin, or the storage volume path for argument 2
     * otherwise. The prefix is cut by length alone: root "/storage/emulated/0" and
     * "/storage/emulated/0/Pictures/X" give "/Pictures/X". A root longer than the path yields "".
     */
    public final String stripRootPath(Context context, String packagePath, boolean isClone) {
        String externalTarPath;
        String rootPath;
        if (isClone) {
            rootPath = DirectoryListing.getCloneStoragePath(context);
        } else {
            rootPath = StorageVolumeUtil.getStorageVolumePath(context, 2);
        }
        int startIndex = rootPath.length();
        if (startIndex > packagePath.length()) {
            BackupLog.logInfo("BackupInstallAppBms", "rootPath length error");
            return "";
        }
        externalTarPath = packagePath.substring(startIndex);
        return externalTarPath;
    }

    /**
     * Sends message 5 and stops when BMS is unsupported or the protocol is below version 22. The
     * backup directory is the store db path's parent with a trailing separator. For each user, app
     * data is restored and then external data. A failure sends message 5 but the loop continues
     * with the next user, and the temp directory is reset after every user.
     */
    @Override
    public void restoreData(Context context, DatabaseRecorder dbApp, Handler.Callback cb, Object obj) {
        BackupLog.logInfo("BackupInstallAppBms", "restoreData start.");
        String appName;
        int[] userIds;
        if (!BmsUtil.isBmsSupported(context)) {
            BackupLog.logError("BackupInstallAppBms", "restoreData: not support bms!");
            this.sendMsg(5, 0, 0, cb, obj);
            return;
        }
        if (!ProtocolVersion.isAtLeastVersion22()) {
            BackupLog.logError("BackupInstallAppBms", "restoreData: restoring data was not backup by Bms!");
            this.sendMsg(5, 0, 0, cb, obj);
            return;
        }
        String backupFileDir = dbApp.getDbPath();
        backupFileDir = backupFileDir.substring(0, backupFileDir.lastIndexOf(File.separator)) + File.separator;
        appName = backupFileModuleInfo.getName();
        userIds = this.getRestoreUserIds(context, backupFileDir, appName);
        for (int userId : userIds) {
            boolean restoreRet = this.restoreAppData(context, appName, userId, backupFileDir, dbApp);
            // The || short-circuits, so external data is restored only after that user's app data
            // restored successfully.
            if (!restoreRet || !this.restoreExternalData(context, dbApp, this.backupFileModuleInfo.isCopyFileEncrypt(), userId)) {
                this.sendMsg(5, 0, 0, cb, obj);
            }
            String tempDir = "/data/data/com.hihonor.koBackup/files/backup/tempTar/";
            File tempDirFile = SdCardFileUtils.getFileByPath(tempDir);
            FileHelper.recreateDir(tempDirFile);
        }
    }

    /**
     * Returns true without work when no restore paths exist or the mode is not normal restore. The
     * source is <store dir>/<app>/main or /twin plus the path after the user's storage root. Paths
     * containing "/Android/data/" are skipped. The method stops with false at the first failed
     * untar.
     */
    @Override
    public boolean restoreExternalData(Context context, DatabaseRecorder dbApp, boolean isSecFile, int userId) {
        boolean isExtRestoreRet;
        String appName = backupFileModuleInfo.getName();
        Set<String> packageNames = BackupSettings.getRestoreExternalPaths(context, appName, userId);
        if (packageNames == null || packageNames.isEmpty()) {
            return true;
        }
        if (!isNormalRestoreMode()) {
            return true;
        }
        String[] packageList = (String[]) packageNames.toArray(new String[packageNames.size()]);
        String cloneStr = "/main";
        if (userId != 0) {
            cloneStr = "/twin";
        }
        for (int i = 0; i < packageList.length; i++) {
            String packageDir = packageList[i];
            if (packageDir.contains("/Android/data/")) {
                continue;
            }
            String packageRootDir = DirectoryListing.getStoragePathForUser(userId);
            // Assumes packageDir begins with the user's storage root; only the root's length is
            // used to cut it off.
            String externalTarPath = packageDir.substring(packageRootDir.length());
            String backupFileDir = dbApp.getDirectory() + File.separator + appName + cloneStr;
            String srcPath = backupFileDir + externalTarPath;
            File archiveFile = SdCardFileUtils.getFileByPath(srcPath);
            // If the mirrored path is missing, the last segment of packageDir is appended. For
            // example, "/b/com.x/main/Pictures/X" becomes "/b/com.x/main/Pictures/X/X".
            if (!archiveFile.exists()) {
                String archiveFileName = packageDir.substring(packageDir.lastIndexOf(File.separator));
                srcPath = srcPath + archiveFileName;
            }
            BackupLog.logInfoArgs("BackupInstallAppBms", "restoreExternalMediaFiles, srcPath = ", srcPath, ", targetPath = ", packageDir);
            isExtRestoreRet = this.untarFilesTo(srcPath, packageDir, dbApp, isSecFile);
            if (!isExtRestoreRet) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the constant 4; no apk restore happens in this class.
     */
    @Override
    public int restoreApkWithCallback(Context context, DatabaseRecorder dbApp, Handler.Callback cb, Object obj) {
        return 4;
    }

    @Override
    public boolean isRestoreAllowed(DatabaseRecorder db) {
        if (db != null) {
            return true;
        }
        return false;
    }

    /**
     * Returns false when the path, module info or check message is null. The first "_" segment is
     * validated against <parent of filePath>/<module><apk name>. The key is the master key with
     * isV3Key false when encrypt type is 0, or the backup password with isV3Key true otherwise. A
     * directory filePath becomes <dir>/<module>.tar. A missing tar or a message with no second
     * segment passes after the apk check. Otherwise the second segment must validate against the
     * tar.
     */
    @Override
    public boolean validateSecurityV3Info(String filePath, boolean isSecFile) {
        String[] v3Info;
        if (filePath == null || this.backupFileModuleInfo == null || this.backupFileModuleInfo.getCheckMsgV3() == null) {
            return false;
        }
        String v3InfoStr = this.backupFileModuleInfo.getCheckMsgV3();
        v3Info = v3InfoStr.split("_");
        // A length of 0 happens only for a message made entirely of "_", since String.split drops
        // trailing empty parts. For example, "_" gives an empty array.
        if (v3Info.length <= 0) {
            return false;
        }
        BackupSecurityV3 secV3 = new BackupSecurityV3();
        boolean isV3Key = false;
        boolean isValidate = false;
        String key;
        String signature;
        if (0 == EncryptManager.getEncryptType()) {
            key = secV3.deriveMasterKey();
            String apkName = FileHelper.getApkName();
            File apkFileTemp = SdCardFileUtils.getFileByPath(filePath);
            // A bare file name has no parent, so the apk path can't be built and validation fails.
            if (apkFileTemp.getParent() == null) {
                return false;
            }
            String apkPath = apkFileTemp.getParent() + File.separator + this.backupFileModuleInfo.getName() + apkName;
            signature = v3Info[0];
            isValidate = secV3.validateFile(key, signature, apkPath, isV3Key);
            if (!isValidate) {
                return isValidate;
            }
        } else {
            isV3Key = true;
            key = EncryptManager.getBackupPassword();
            String apkName = FileHelper.getApkName();
            File apkFileTemp = SdCardFileUtils.getFileByPath(filePath);
            if (apkFileTemp.getParent() == null) {
                return false;
            }
            String apkPath = apkFileTemp.getParent() + File.separator + this.backupFileModuleInfo.getName() + apkName;
            signature = v3Info[0];
            isValidate = secV3.validateFile(key, signature, apkPath, isV3Key);
            if (!isValidate) {
                return isValidate;
            }
        }
        File file = new File(filePath);
        if (file.isDirectory()) {
            filePath = filePath + File.separator + this.backupFileModuleInfo.getName() + ".tar";
        }
        File tarTemp = SdCardFileUtils.getFileByPath(filePath);
        boolean tarExists = tarTemp.exists();
        if (!tarExists) {
            return true;
        }
        if (v3Info.length <= 1) {
            return true;
        }
        String tarSig = v3Info[1];
        isValidate = secV3.validateFile(key, tarSig, filePath, isV3Key);
        return isValidate;
    }

    /**
     * Returns at once for a null store. Otherwise it only runs isValidName on the store's own db
     * path.
     */
    @Override
    public void prepareRestore(Context context, DatabaseRecorder dbApp, Handler.Callback cb) {
        BackupLog.logInfo("BackupInstallAppBms", "decryptDataFile start");
        if (dbApp == null) {
            BackupLog.logInfo("BackupInstallAppBms", "storeHandler is null");
            return;
        }
        dbApp.isValidName(dbApp.getDbPath());
        BackupLog.logInfo("BackupInstallAppBms", "decryptDataFile end");
    }

    /**
     * Raises the record total to 2 only when the store's db file exists and is non-empty.
     * Otherwise the total set earlier, such as 1 from isBackupAllowed, stays.
     */
    @Override
    public void finishBackupStore(DatabaseRecorder dbDB) {
        if (dbDB != null && dbDB.getDbPath() != null) {
            String dbPath = dbDB.getDbPath();
            File dbFile = SdCardFileUtils.getFileByPath(dbPath);
            if (dbFile.exists()) {
                long length = dbFile.length();
                long num = 0;
                if (length > num) {
                    this.backupFileModuleInfo.setRecordTotal(2);
                }
            }
        }
    }
}
