/*
 * Backs up and restores one installed app's private data through the package manager's backup
 * sessions, for both the current user and a clone user. Backup recreates a temp directory, has a
 * session copy the app's data into it, archives that into a tar in the store directory, and can
 * encrypt the tar. Restore picks one of three routes: a single tar, a directory of several tars
 * (used in tar mode), or an older database-based route. Each tar route may decrypt into a
 * "_tempEncrypt" folder, unpacks or lists the entries, clears the app's data, and then hands the
 * files to either a BMS-based restore or a session-based restore. Failures are reported through
 * the callback with code 2 on backup paths and code 5 on restore paths, and check strings written
 * at backup time are verified again before restore.
 */
package app.backup.pms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler.Callback;
import android.os.Message;
import android.os.UserHandle;

import model.AttrFileInfo;
import app.crypto.CipherWrapper;
import app.crypto.DecryptingStoreHandler;
import app.crypto.EncryptManager;
import app.crypto.EncryptStoreHandler;
import app.zennetia.IntentExtras;
import app.zennetia.Md5Utils;
import app.zennetia.PowerKitManager;
import app.twin.DirectoryListing;
import broadcast.IntentSender;
import app.log.BackupLog;
import app.log.BundleUtils;
import app.log.SdCardFileUtils;
import app.sqlite.DatabaseRecorder;
import app.tar.AppDataTarSaver;
import app.util2.DbRestoreTask;
import backup.crypto.BackupSecurityV3;
import backupfile.ModuleInfoUtils;

import com.hihonor.android.backup.service.logic.AppInfoDataPart;
import com.hihonor.android.backup.service.logic.BackupObject;
import com.hihonor.android.backup.service.logic.BackupObjectBase;
import com.hihonor.android.backup.service.logic.installedapps.pms.PmsBackupSessionCallback;
import com.hihonor.android.backup.service.utils.BackupSettings;
import com.hihonor.android.backup.service.utils.FileHelper;
import com.hihonor.flavor.systemadapter.SystemInterface;

import java.io.File;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

public class PmsAppBackupHandler extends BackupInstallApp {
    /**
     * Matches only the "DecryptProgressBroadcast" action, so prepareRestore's receiver sees only
     * decryption progress broadcasts.
     */
    public static final IntentFilter progressFilter = new IntentFilter();

    /**
     * Set by prepareBackupDataByPmsForUser to the temp app directory with a trailing separator,
     * and passed to the tar-based session start when the user id is positive.
     */
    public String tempAppDir;

    static {
        progressFilter.addAction("DecryptProgressBroadcast");
    }

    /**
     * Turns decryption progress broadcasts into callback messages with what = 3. It is registered
     * only while prepareRestore validates an encrypted store.
     */
    public static class ProgressReceiver extends BroadcastReceiver {
        public Callback callback;

        /**
         * Byte length of the store's database file, cast to int by prepareRestore and sent
         * unchanged as arg2 so the callback can compare progress against a total.
         */
        public int fileSize;

        public ProgressReceiver(Callback callback, int size) {
            this.callback = callback;
            this.fileSize = size;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // A missing "KeyDecryptedSize" extra reads as 0. Messages are sent only when the
            // broadcast also carries "KeyFilePath" and a callback was given.
            int decryptedSize = IntentExtras.getIntExtraSafe(
                    intent, "KeyDecryptedSize", 0);
            String filePath = IntentExtras.getStringExtraSafe(intent, "KeyFilePath");
            if (filePath != null && callback != null) {
                Message tempMsg = Message.obtain();
                tempMsg.what = 3;
                // Reported progress is half the decrypted byte count. For example, a broadcast
                // with 8000 decrypted bytes gives arg1 = 4000, with arg2 set to the database
                // file's length.
                tempMsg.arg1 = decryptedSize / 2;
                tempMsg.arg2 = this.fileSize;
                callback.handleMessage(tempMsg);
            }
        }
    }

    /**
     * Deletes and recreates the directory at the given path. Callers treat a false result as a
     * failure to set up the temp area.
     */
    private boolean recreateTempDir(String tempAppPath) {
        File file = SdCardFileUtils.getFileByPath(tempAppPath);
        return FileHelper.recreateDir(file);
    }

    private void deleteTempFile(String filePath) {
        File file = SdCardFileUtils.getFileByPath(filePath);
        FileHelper.deleteRecursive(file);
    }

    /**
     * Shared cleanup for exceptions in prepareBackupDataByPmsForUser. It reports code 2, ends the
     * session by its id, removes the temp app directory, and deletes the store's database so no
     * partial backup is left.
     */
    private void abortPmsSession(Callback callback, Object obj,
        PmsBackupSessionCallback mBackupCallback, DatabaseRecorder storeHandler) {
        sendMsg(2, 0, 0, callback, obj);
        SystemInterface.getAdapter().getPackageManagerEx().finishBackupSession(mBackupCallback.getSessionId());
        deleteTempFile("/data/data/com.hihonor.koBackup/files/backup/tempApp");
        storeHandler.deleteDatabase();
    }

    /**
     * Builds a fingerprint string for a file, mainly the app's apk, by hashing the decimal file
     * length joined with an MD5 of the file content. A null path returns null.
     */
    public final String computeFileSignature(String filePath) {
        if (filePath == null) {
            return null;
        }

        File file = SdCardFileUtils.getFileByPath(filePath);
        long fileLength = file.length();

        // Files up to 2 MiB (2097152 bytes) are hashed whole. A file of exactly 2097152 bytes
        // still takes this branch.
        if (fileLength <= 2 * 1024 * 1024L) {
            return Md5Utils.md5String(fileLength + BackupObject.CheckInfoCalculator.calcMd5(filePath));
        } else {
            // Large files are fingerprinted from ten 128-byte samples spread over the file
            long step = fileLength / 10;
            // For a 10 MiB file (10485760 bytes), the step is 1048576, so samples start at 0,
            // 1048576 and so on up to 9437184. Each covers bytes offset to offset+128, and the ten
            // sample hashes are concatenated before the final hash.
            int offset = 0;
            StringBuilder md5stringBuilder = new StringBuilder(10);

            for (int j = 0; j < 10; ++j) {
                md5stringBuilder.append(Md5Utils.md5FileRange(filePath, offset, offset + 128));
                offset = offset + (int) step;
            }

            return Md5Utils.md5String(fileLength + md5stringBuilder.toString());
        }
    }

    /**
     * Builds the check string stored with the module as "apkPart_tablePart". The apk part signs
     * the apk next to the backup file, and the table part signs the backup file itself; both are
     * encrypted with userKey under infoType. isCheckInfoLegal rebuilds it the same way to compare.
     */
    public final String buildCheckInfo(String backupFilePath, String userKey, String infoType) {
        if (backupFilePath == null) {
            return null;
        }

        // Despite its name, this holds the apk's path: the backup file's parent directory, then
        // the module name, then the apk file name suffix.
        String apkLength = SdCardFileUtils.getFileByPath(backupFilePath).getParent() + File.separator
                + backupFileModuleInfo.getName() + FileHelper.getApkName();

        String backupMsg = computeFileSignature(apkLength);
        String backupFileCheckInfo = BackupObject.CheckInfoCalculator.encrypt(backupMsg, userKey, infoType);

        // When the module has no tables, only the apk part is kept, followed by a trailing "_".
        // This keeps the separator in place so the format matches what a comparison expects.
        if (backupFileModuleInfo.getTables() == null) {
            return backupFileCheckInfo + "_";
        } else {
            backupMsg = BackupObject.CheckInfoCalculator.calcMd5(backupFilePath);
            String backupFileTableCheckInfo = BackupObject.CheckInfoCalculator.encrypt(backupMsg, userKey, infoType);

            if (backupFileCheckInfo != null) {
                if (backupFileTableCheckInfo == null) {
                    return backupFileCheckInfo + "_";
                } else {
                    return backupFileCheckInfo + "_" + backupFileTableCheckInfo;
                }
            } else {
                if (backupFileTableCheckInfo == null) {
                    return null;
                } else {
                    return "_" + backupFileTableCheckInfo;
                }
            }
        }
    }

    /**
     * Returns true when the temp directory could not be recreated, after it has already sent code
     * 5. Callers stop when it returns true.
     */
    public final boolean prepareTempDir(Callback callback, Object obj) {
        if (!recreateTempDir("/data/data/com.hihonor.koBackup/files/backup/tempApp")) {
            BackupLog.logError("BackupInstallAppPms", "[restoreDataTar] FileHelper deleteAndCreateNewDir fail");
            sendMsg(5, 0, 0, callback, obj);
            return true;
        }
        return false;
    }

    /**
     * Deletes only paths containing "_tempEncrypt", the decryption scratch folder. A store
     * directory passed in on an unencrypted restore is left alone, and skipped paths are ignored.
     */
    public final void deleteTempEncryptFile(String desPath) {
        if (BackupSettings.isPathSkipped(desPath)) {
            return;
        }

        if (desPath.contains("_tempEncrypt")) {
            BackupLog.logInfo("BackupInstallAppPms", "will delete TEMP file.");
            FileHelper.deleteRecursive(SdCardFileUtils.getFileByPath(desPath));
        }
    }

    @Override
    public String getStorePath(DatabaseRecorder storeHandler) {
        if (storeHandler == null) {
            return "";
        }
        String storePath = storeHandler.getFilePath();
        if (storePath == null) {
            storePath = storeHandler.getDbPath();
        }

        int index = storePath.length() - 3;
        return storePath.substring(0, index) + FileHelper.getApkName();
    }

    /**
     * Restore-side failure cleanup: it removes the decryption scratch folder (when desPath is
     * one), removes the temp app directory, and reports code 5.
     */
    public final void cleanupAfterFailure(Callback callback, Object obj, String desPath) {
        deleteTempEncryptFile(desPath);
        deleteTempFile("/data/data/com.hihonor.koBackup/files/backup/tempApp");
        sendMsg(5, 0, 0, callback, obj);
    }

    public final boolean encryptTarFile(String tempFilePath, EncryptStoreHandler storeHandler) {
        return encryptTarFileForIndex(tempFilePath, storeHandler, 0);
    }

    /**
     * Encrypts the data tar produced in the tempTar directory into the store directory. Index 0
     * selects "<name>.tar" and any other index selects "<name>#TwinApp.tar", on both the source
     * and destination sides. It returns true on success or when there is nothing to encrypt.
     */
    public boolean encryptTarFileForIndex(String tempFilePath, EncryptStoreHandler storeHandler,
            int appDataTarEncryptIndex) {
        String encryptFilePath;
        if (appDataTarEncryptIndex == 0) {
            encryptFilePath = tempFilePath + File.separator + backupFileModuleInfo.getName() + ".tar";
        } else {
            encryptFilePath = tempFilePath + File.separator + backupFileModuleInfo.getName() + "#TwinApp.tar";
        }
        String encryptSrcPath;
        if (appDataTarEncryptIndex == 0) {
            encryptSrcPath = "/data/data/com.hihonor.koBackup/files/backup/tempTar" + File.separator
                    + backupFileModuleInfo.getName() + ".tar";
        } else {
            encryptSrcPath = "/data/data/com.hihonor.koBackup/files/backup/tempTar" + File.separator
                    + backupFileModuleInfo.getName() + "#TwinApp.tar";
        }
        BackupLog.logInfoArgs("BackupInstallAppPms", "Need Encrypt -> ", encryptFilePath);
        // A missing source tar means no app data was archived, so the method reports success
        // without writing anything.
        if (!SdCardFileUtils.getFileByPath(encryptSrcPath).exists()) {
            BackupLog.logInfo("BackupInstallAppPms", "tempTarFile null or not exist, need not encrypt file.");
            return true;
        }

        CipherWrapper cipherWrapper = EncryptManager.createCipherWrapper(3);

        File encryptFile = SdCardFileUtils.getFileByPath(encryptFilePath);

        boolean createNewFile;
        try {
            // Any earlier encrypted file is deleted and created again empty, so encryption never
            // appends to stale output. A failed delete aborts with false.
            if (!encryptFile.exists()) {
                createNewFile = encryptFile.createNewFile();
            } else {
                if (!encryptFile.delete()) {
                    BackupLog.logError("BackupInstallAppPms", "delete failed ");
                    return false;
                }
                createNewFile = encryptFile.createNewFile();
            }
        } catch (IOException e) {
            BackupLog.logError("BackupInstallAppPms", "encryptFile.createNewFile");
            return false;
        }
        // A false result from createNewFile is only logged. Encryption still goes ahead and writes
        // to the path.
        if (!createNewFile) {
            BackupLog.logError("BackupInstallAppPms", "encryptFile existed!");
        }

        // encryptSourceTar returns true on failure, so the negation makes this true on success. A
        // null store handler also yields true, in which case no encryption happens.
        boolean encryptResultFlag =
                storeHandler == null || !encryptSourceTar(storeHandler, encryptSrcPath, cipherWrapper, encryptFilePath);
        return encryptResultFlag;
    }

    /**
     * Chooses which stored tar to decrypt: "<name>#TwinApp.tar" when userId equals the clone
     * user's id, and "<name>.tar" otherwise.
     */
    public final String getTarPathForUser(Context context, DatabaseRecorder storeHandler, int userId) {
        String srcPath = storeHandler.getDirectory() + File.separator + backupFileModuleInfo.getName() + ".tar";
        int twinId = DirectoryListing.getCloneUserId(context);
        if (userId == twinId) {
            srcPath = storeHandler.getDirectory() + File.separator + backupFileModuleInfo.getName() + "#TwinApp.tar";
        }
        return srcPath;
    }

    @Override
    public int getBackupMode() {
        if (isDefaultPackage()) {
            return 1;
        }

        Bundle bundle = BackupObjectBase.EXECUTE_PARAMETER;
        Bundle appBundle = null;

        if (bundle.containsKey("app")) {
            appBundle = BundleUtils.getSafeBundle(bundle, "app");
        }

        int backupMode = 3;

        if (appBundle != null) {
            // The bundle holds AppInfoDataPart values, so its class loader must be set before
            // reading; otherwise those parcelled entries cannot be unparcelled.
            appBundle.setClassLoader(AppInfoDataPart.class.getClassLoader());
            backupMode = BundleUtils.getSafeInt(
                    appBundle, backupFileModuleInfo.getName(), 3);
        }

        return backupMode;
    }

    /**
     * One polling step of the backup session. It waits 100 ms, then checks the callback's
     * exception flag and the global abort flag. On either, it ends the session, reports code 2,
     * deletes the store database and the temp app directory, and returns false; otherwise it
     * passes isPrepareResult through.
     */
    public final boolean checkPmsSessionAbort(DatabaseRecorder storeHandler, Callback callback, Object obj,
            boolean isPrepareResult, PmsBackupSessionCallback mBackupCallback) {
        boolean backupResult = isPrepareResult;
        BackupSettings.sleepMillis(100);
        if (mBackupCallback.isTaskIdException()) {
            BackupLog.logErrorArgs("BackupInstallAppPms", "[isPrepareBackupDataResult] PMS Exception, mTaskIdException: ",
                    mBackupCallback.isTaskIdException());
            SystemInterface.getAdapter().getPackageManagerEx().finishBackupSession(mBackupCallback.getSessionId());
            sendMsg(2, 0, 0, callback, obj);
            storeHandler.deleteDatabase();
            deleteTempFile("/data/data/com.hihonor.koBackup/files/backup/tempApp");
            backupResult = false;
        }
        // This check does not depend on the one above, so when both the exception and abort flags
        // are set in the same step, both cleanup blocks run.
        if (BackupObjectBase.isAbort()) {
            BackupLog.logError("BackupInstallAppPms", "backupData: isAbort.");
            sendMsg(2, 0, 0, callback, obj);
            SystemInterface.getAdapter().getPackageManagerEx().finishBackupSession(mBackupCallback.getSessionId());
            storeHandler.deleteDatabase();
            deleteTempFile("/data/data/com.hihonor.koBackup/files/backup/tempApp");
            backupResult = false;
        }
        return backupResult;
    }

    public final boolean prepareBackupDataByPms(Context context, DatabaseRecorder storeHandler, Callback callback,
            Object obj) {
        return prepareBackupDataByPmsForUser(context, storeHandler, callback, obj, 0);
    }

    /**
     * Runs a package manager backup session that copies the app's data into the temp app
     * directory, then blocks until the session reports finished. It returns true only when the
     * start succeeded and no exception or abort was seen while polling. Callers must not archive
     * the temp directory unless this returns true.
     */
    public boolean prepareBackupDataByPmsForUser(Context context, DatabaseRecorder storeHandler,
            Callback callback, Object obj, int userId) {
        if (context == null || storeHandler == null) {
            BackupLog.logError("BackupInstallAppPms", "[prepareBackupDataByPms] context or storeHandler is null");
            sendMsg(2, 0, 0, callback, obj);
            return false;
        }
        boolean isPrepareResult = false;
        boolean isStartSuccess;
        PmsBackupSessionCallback mBackupCallback = new PmsBackupSessionCallback();
        try {

            tempAppDir = "/data/data/com.hihonor.koBackup/files/backup/tempApp" + File.separator;
            // Positive user ids, such as a clone user, start a tar-style session into tempAppDir.
            // User 0 and negative ids start a directory-style session into the temp app directory
            // itself.
            if (userId > 0) {
              isStartSuccess = PmsBackupHelper.pmsBackupTarStart(
                  context, backupFileModuleInfo.getName(), tempAppDir, mBackupCallback, userId);
            } else {
              isStartSuccess = PmsBackupHelper.pmsBackupDirStart(
                  context, backupFileModuleInfo.getName(), "/data/data/com.hihonor.koBackup/files/backup/tempApp",
                  mBackupCallback, userId);
            }

            // The session is ended here only if it got a non-negative id. isPrepareResult stays
            // false, so the loop below stops on its first check if the task has not finished.
            if (!isStartSuccess) {
                BackupLog.logError("BackupInstallAppPms", "PackageManagerEx start task fail.");
                sendMsg(2, 0, 0, callback, obj);
                deleteTempFile("/data/data/com.hihonor.koBackup/files/backup/tempApp");
                if (mBackupCallback.getSessionId() >= 0) {
                    SystemInterface.getAdapter().getPackageManagerEx().finishBackupSession(
                        mBackupCallback.getSessionId());
                }
                storeHandler.deleteDatabase();
            }else {
                isPrepareResult = true;
            }

            // Polls every 100 ms through checkPmsSessionAbort. The loop ends when the callback
            // reports the task finished, or on the first step that returns false.
            while (!mBackupCallback.isTaskIdFinish()) {
                isPrepareResult = checkPmsSessionAbort(storeHandler, callback, obj, isPrepareResult, mBackupCallback);
                if (!isPrepareResult) {
                    BackupLog.logInfo("BackupInstallAppPms", "!isPrepareBackupDataResult, break");
                    break;
                }
            }
            // The session is ended again on every normal exit, including after a failure path has
            // already ended it.
            SystemInterface.getAdapter().getPackageManagerEx().finishBackupSession(mBackupCallback.getSessionId());
            return isPrepareResult;
        } catch (InvalidParameterException e) {
            BackupLog.logError("BackupInstallAppPms", "PMS invalid parameter");
            abortPmsSession(callback, obj, mBackupCallback, storeHandler);
        } catch (Exception e) {
            BackupLog.logError("BackupInstallAppPms", "[prepareBackupDataByPms] PMS");
            abortPmsSession(callback, obj, mBackupCallback, storeHandler);
        }
        return false;
    }

    /**
     * Extracts the staged tar data from desPath into the temp app directory through
     * AppDataTarSaver. A status of 5 counts as failure, which triggers the restore cleanup and
     * reports code 5 from inside.
     */
    public final boolean unTarData(Callback callback, Context context, Object obj, String desPath) {
        BackupLog.logInfoArgs("BackupInstallAppPms", "start unTar files. desPath = ", desPath,
                ", backupFileModuleInfo.getName() = ", backupFileModuleInfo.getName());
        AppDataTarSaver tarUtil =
                new AppDataTarSaver(context, "/data/data/com.hihonor.koBackup/files/backup/tempApp", desPath, callback,
                        backupFileModuleInfo.getName(), obj);

        if (tarUtil.restoreAttrFileInfo() == 5) {
            BackupLog.logError("BackupInstallAppPms", "restoreData fail");
            cleanupAfterFailure(callback, obj, desPath);
            return false;
        }
        return true;
    }

    /**
     * Older restore route used when no data tar exists. It works only when the app is installed
     * and the store file check succeeds. It rebuilds the app's files from the database into the
     * temp app directory, clears the app's existing data, and then runs a package manager restore
     * from that directory.
     */
    public void restoreDataDb(Context context, DatabaseRecorder storeHandler, Callback callback, Object obj) {
        if (context == null || storeHandler == null) {
            BackupLog.logError("BackupInstallAppPms", "[restoreDataDb] context or storeHandler is null");
            sendMsg(5, 0, 0, callback, obj);
            return;
        }
        File storeFile = SdCardFileUtils.getFileByPath(storeHandler.getDbPath());
        // If the temp directory cannot be recreated, this is only logged and the database restore
        // still proceeds.
        if (isInstalled(context) && FileHelper.deleteEmptyFile(storeFile)) {
            if (!recreateTempDir("/data/data/com.hihonor.koBackup/files/backup/tempApp")) {
                BackupLog.logError("BackupInstallAppPms", "[restoreDataDb] FileHelper deleteAndCreateNewDir fail");
            }
            DbRestoreTask dbRestoreTask =
                    new DbRestoreTask(context, storeHandler, callback, backupFileModuleInfo.getName(), obj,
                            "/data/data/com.hihonor.koBackup/files/backup/tempApp");
            // DbRestoreTask uses 5 as its failure status; any other value counts as success.
            if (dbRestoreTask.execute() != 5) {
                // Existing data is cleared only when appInstalled is set. A failure to clear stops
                // the restore before the package manager session starts.
                if (this.appInstalled && !clearAppData(context, backupFileModuleInfo.getName())) {
                    BackupLog.logError("BackupInstallAppPms", "cleanAppData fail.");
                    deleteTempFile("/data/data/com.hihonor.koBackup/files/backup/tempApp");
                    sendMsg(5, 0, 0, callback, obj);
                    return;
                }
                // restoreDbDataByPms reports its own failure code, so here only the temp directory
                // is removed.
                if (!restoreDbDataByPms(context, callback, obj)) {
                    BackupLog.logError("BackupInstallAppPms", "restoreDbDataByPms fail.");
                    deleteTempFile("/data/data/com.hihonor.koBackup/files/backup/tempApp");
                }
                return;
            }
            BackupLog.logError("BackupInstallAppPms", "data restore fail");
            deleteTempFile("/data/data/com.hihonor.koBackup/files/backup/tempApp");
            sendMsg(5, 0, 0, callback, obj);
            return;
        }
        BackupLog.logError("BackupInstallAppPms", "restoreData_Db: checkFile fail");
        sendMsg(5, 0, 0, callback, obj);
    }

    /**
     * Restores one app's data from a single "<name>.tar". It returns true only when the final BMS
     * or package manager restore succeeds. Every failure path reports a code through the callback,
     * except a failure inside restoreTarDataByPms, which reports its own.
     */
    public boolean restoreDataTar(Context context, DatabaseRecorder storeHandler, Callback callback, Object obj,
            int userId) {
        if (context == null || storeHandler == null) {
            BackupLog.logError("BackupInstallAppPms", "[restoreDataTar] context or storeHandler is null");
            sendMsg(5, 0, 0, callback, obj);
            return false;
        }
        if (!recreateTempDir("/data/data/com.hihonor.koBackup/files/backup/tempApp")) {
            BackupLog.logError("BackupInstallAppPms", "[restoreDataTar] FileHelper deleteAndCreateNewDir fail");
            sendMsg(5, 0, 0, callback, obj);
            return false;
        }
        String desPath = storeHandler.getDirectory();

        boolean unTarRestoreResult = false;
        // An encrypted store is first decrypted into tempApp/_tempEncrypt/<name>.tar, and desPath
        // is switched to that scratch folder. For an unencrypted store, desPath stays the store
        // directory, where the plain tar already lives.
        if (storeHandler instanceof DecryptingStoreHandler) {
            BackupLog.logInfo("BackupInstallAppPms", "Is StoreHandlerDecrypt, will deEncrypt.");

            String encryptFilePath = getTarPathForUser(context, storeHandler, userId);

            desPath = "/data/data/com.hihonor.koBackup/files/backup/tempApp" + File.separator + "_tempEncrypt";
            String destFilePath = desPath + File.separator + backupFileModuleInfo.getName() + ".tar";
            if (!decryptTarFile(encryptFilePath, destFilePath, (DecryptingStoreHandler) storeHandler)) {
                BackupLog.logInfo("BackupInstallAppPms", "decryptTarFile fail");
                cleanupAfterFailure(callback, obj, desPath);
                return false;
            }
        }

        int curUserId = UserHandle.myUserId();
        // Untarring into the temp directory is done only for the current user. For another user,
        // such as the clone, the tar is handed over whole, so the untar step is skipped.
        if ((userId != curUserId) || unTarData(callback, context, obj, desPath)) {
            if (clearAppDataForUser(context, backupFileModuleInfo.getName(), userId)) {

                boolean result = false;
                // With BMS support, the current user's files are restored from the unpacked
                // tempApp/<name>/ folder, and another user's data from the tar itself. Both target
                // /data/user/<userId>/. Without BMS support, a package manager session restores
                // the data.
                if (BmsUtil.isBmsSupported(context)) {
                    String tarPath = desPath + File.separator + backupFileModuleInfo.getName() + ".tar";
                    String tempAppPath = "/data/data/com.hihonor.koBackup/files/backup/tempApp" +
                        File.separator + backupFileModuleInfo.getName() + File.separator;
                    String userPath = "/data/user/" + userId + File.separator;
                    boolean skipAndroidData = skipAndroidDataPath;
                    if (userId == curUserId) {
                        // When the unpacked folder is missing, result stays false and the restore
                        // counts as failed.
                        File tempAppFiles = new File(tempAppPath);
                        if (tempAppFiles.exists()) {
                            result = BmsUtil.restoreFiles(context, backupFileModuleInfo.getName(),
                                    tempAppFiles.listFiles(), userPath, userId, skipAndroidData);
                        }
                    } else {
                        result = BmsUtil.restoreTar(context, backupFileModuleInfo.getName(),
                                tarPath, userPath, userId, skipAndroidData);
                    }
                } else {
                    result = restoreTarDataByPms(context, callback, obj, desPath, userId);
                }

                // On failure, both the decryption scratch folder and the temp app directory are
                // removed. No extra code is sent here, because the package manager path reports
                // its own.
                if (!result) {
                    BackupLog.logError("BackupInstallAppPms", "restoreTarDataByPms fail.");
                    deleteTempEncryptFile(desPath);
                    deleteTempFile("/data/data/com.hihonor.koBackup/files/backup/tempApp");
                }
                unTarRestoreResult = result;
            } else {
                BackupLog.logError("BackupInstallAppPms", "cleanAppData fail.");
                cleanupAfterFailure(callback, obj, desPath);
            }
        }

        return unTarRestoreResult;
    }

    /**
     * Tar-mode variant of restoreDataTar for stores holding a "<name>_appDataTar" directory of
     * several tars. Each tar is decrypted in turn. For the current user, each tar's entries are
     * gathered into one attribute list, which is written once after the loop. Clearing app data
     * and the final restore then follow the same shape as restoreDataTar.
     */
    public boolean restoreDataTarForHiSuite(Context context, DatabaseRecorder storeHandler, Callback callback,
            Object obj, int userId) {
        if (context == null || storeHandler == null) {
            BackupLog.logError("BackupInstallAppPms", "[restoreDataTar] context or storeHandler is null");
            sendMsg(5, 0, 0, callback, obj);
            return false;
        }

        if (prepareTempDir(callback, obj)) {
            return false;
        }

        String desPath = storeHandler.getDirectory();

        boolean unTarRestoreResult = false;
        if (storeHandler instanceof DecryptingStoreHandler) {
            BackupLog.logInfo("BackupInstallAppPms", "Is StoreHandlerDecrypt, will deEncrypt.");
            // The encrypted tars are expected inside a directory. A plain file at this path, or a
            // listing that returns null, ends the restore with false and no callback message.
            String multiTarFilePath = storeHandler.getDirectory() + File.separator +
                    backupFileModuleInfo.getName() + "_appDataTar";
            File sourceParentFile = new File(multiTarFilePath);
            if (!sourceParentFile.isDirectory()) {
                BackupLog.logError("BackupInstallAppPms", "sourceParentFile is file!");
                return false;
            }

            File[] multiTarFiles = sourceParentFile.listFiles();
            if (multiTarFiles == null) {
                BackupLog.logError("BackupInstallAppPms", "files is null!");
                return false;
            }

            ArrayList<AttrFileInfo> fileInfoList = new ArrayList<>();
            desPath = "/data/data/com.hihonor.koBackup/files/backup/tempApp" + File.separator + "_tempEncrypt";
            AppDataTarSaver tarUtil = new AppDataTarSaver(
                context, "/data/data/com.hihonor.koBackup/files/backup/tempApp", desPath, callback,
                backupFileModuleInfo.getName(), obj);
            // Sorting makes the tars decrypt and list in a predictable order, so numbered parts
            // are processed in sequence. sortTarFiles explains the order.
            File[] sortedTarFiles = sortTarFiles(multiTarFiles);
            BackupLog.logInfo("BackupInstallAppPms", "restoreDataTarForHiSuite sort tar file finish.");

            for (File file : sortedTarFiles) {
                String tarName = file.getName();
                String encryptFilePath = multiTarFilePath +  File.separator + tarName;
                String destFilePath = desPath + File.separator + tarName;
                // Each tar is decrypted under its own name into the scratch folder, so parts do
                // not overwrite one another.
                if (!decryptTarFile(encryptFilePath, destFilePath, (DecryptingStoreHandler) storeHandler)) {
                    BackupLog.logInfo("BackupInstallAppPms", "decryptTarFile fail");
                    cleanupAfterFailure(callback, obj, desPath);
                    return false;
                }

                if (userId == UserHandle.myUserId()) {
                    // listTarEntries uses 5 as its failure status. It adds the tar's entries to
                    // fileInfoList, which is shared across all tars.
                    if (tarUtil.listTarEntries(tarName, fileInfoList) == 5) {
                       BackupLog.logError("BackupInstallAppPms", "restoreData fail");
                       cleanupAfterFailure(callback, obj, desPath);
                       return false;
                    }
                }
            }

            // finishTarRestore returns true on failure, after it has already cleaned up and
            // reported.
            if (userId == UserHandle.myUserId() && finishTarRestore(callback, obj, desPath, fileInfoList, tarUtil)) {
                return false;
            }
        } else {
            // Unencrypted stores in tar mode fall back to single-tar extraction from the store
            // directory, and only for the current user.
            if (userId == UserHandle.myUserId() && !unTarData(callback, context, obj, desPath)) {
                return false;
            }
        }

        if (!clearAppDataForUser(context, backupFileModuleInfo.getName(), userId)) {
            BackupLog.logError("BackupInstallAppPms", "cleanAppData fail.");
            cleanupAfterFailure(callback, obj, desPath);
            return false;
        }

        boolean result = false;
        String tempAppPath = "/data/data/com.hihonor.koBackup/files/backup/tempApp" + File.separator +
            backupFileModuleInfo.getName() + File.separator;
        // For another user under BMS, a fixed tempApp/_tempEncrypt/<name>.tar is handed over,
        // whatever the tars were named in the loop above.
        String tarPath = "/data/data/com.hihonor.koBackup/files/backup/tempApp" + File.separator + "_tempEncrypt"
            + File.separator + backupFileModuleInfo.getName() + ".tar";
        String userPath = "/data/user/" + userId + File.separator;
        if (BmsUtil.isBmsSupported(context)) {
            if (userId == UserHandle.myUserId()) {
                File tempAppFiles = new File(tempAppPath);
                if (tempAppFiles.exists()) {
                    result = BmsUtil.restoreFiles(context, backupFileModuleInfo.getName(),
                            tempAppFiles.listFiles(), userPath, userId, skipAndroidDataPath);
                }
            } else {
                result = BmsUtil.restoreTar(context, backupFileModuleInfo.getName(),
                        tarPath, userPath, userId, skipAndroidDataPath);
            }
        } else {
            result = restoreTarDataByPms(context, callback, obj, desPath, userId);
        }

        if (!result) {
            BackupLog.logError("BackupInstallAppPms", "restoreTarDataByPms fail.");
            deleteTempEncryptFile(desPath);
            deleteTempFile("/data/data/com.hihonor.koBackup/files/backup/tempApp");
        }
        unTarRestoreResult = result;

        return unTarRestoreResult;
    }

    /**
     * Runs a package manager restore session from the temp app directory for the current user and
     * polls every 100 ms until it finishes. On a task exception or an abort, it ends the session,
     * reports code 5, and leaves the loop at once. It returns true only for a clean finish.
     */
    public final boolean restoreDbDataByPms(Context context, Callback callback, Object obj) {
        boolean isStartSuccess;
        boolean restoreResult = false;
        PmsBackupSessionCallback mBackupCallback = new PmsBackupSessionCallback();
        try {
            isStartSuccess = PmsBackupHelper.pmsRestoreDirStart(
                context, backupFileModuleInfo.getName(), "/data/data/com.hihonor.koBackup/files/backup/tempApp",
                mBackupCallback, UserHandle.myUserId());

            // A failed start returns without ending any session, because no session id has been
            // checked at this point.
            if (!isStartSuccess) {
                BackupLog.logError("BackupInstallAppPms", "PackageManagerEx restoreData fail.");
                sendMsg(5, 0, 0, callback, obj);
                return false;
            }else {
                restoreResult = true;
            }

            // The loop stops polling after an exception or abort, or when the task reports finished.
            while (!mBackupCallback.isTaskIdFinish()) {
                BackupSettings.sleepMillis(100);
                if (mBackupCallback.isTaskIdException()) {
                    BackupLog.logErrorArgs("BackupInstallAppPms", "[restoreDbDataByPms] PMS Exception"
                                    + ", mTaskIdException: ",
                            mBackupCallback.isTaskIdException());
                    SystemInterface.getAdapter().getPackageManagerEx().finishBackupSession(mBackupCallback.getSessionId());
                    sendMsg(5, 0, 0, callback, obj);
                    restoreResult = false;
                    break;
                }
                if (BackupObjectBase.isAbort()) {
                    BackupLog.logError("BackupInstallAppPms", "restoreData_Db: isAbort.");
                    sendMsg(5, 0, 0, callback, obj);
                    SystemInterface.getAdapter().getPackageManagerEx().finishBackupSession(mBackupCallback.getSessionId());
                    restoreResult = false;
                    break;
                }
            }
            // The session is ended again after the loop, including when a failure branch inside
            // already ended it.
            SystemInterface.getAdapter().getPackageManagerEx().finishBackupSession(mBackupCallback.getSessionId());
            return restoreResult;
        } catch (InvalidParameterException e) {
            sendMsg(5, 0, 0, callback, obj);
            BackupLog.logError("BackupInstallAppPms", "PMS InvalidParameterException");
            SystemInterface.getAdapter().getPackageManagerEx().finishBackupSession(mBackupCallback.getSessionId());
        } catch (Exception e) {
            sendMsg(5, 0, 0, callback, obj);
            BackupLog.logError("BackupInstallAppPms", "[restoreDbDataByPms] PMS Exception");
            SystemInterface.getAdapter().getPackageManagerEx().finishBackupSession(mBackupCallback.getSessionId());
        }
        return false;
    }

    /**
     * Same session flow as restoreDbDataByPms, but for the given user. It always restores from the
     * temp app directory; desPath does not change the source.
     */
    public final boolean restoreTarDataByPms(Context context, Callback callback, Object obj, String desPath,
            int userId) {
        boolean isStartSuccess;
        boolean restoreResult = false;

        PmsBackupSessionCallback mBackupCallback = new PmsBackupSessionCallback();
        try {
            isStartSuccess = PmsBackupHelper.pmsRestoreDirStart(
                context, backupFileModuleInfo.getName(), "/data/data/com.hihonor.koBackup/files/backup/tempApp",
                mBackupCallback, userId);

            if (!isStartSuccess) {
                BackupLog.logError("BackupInstallAppPms", "PackageManagerEx restoreData fail.");
                sendMsg(5, 0, 0, callback, obj);
                return false;
            }else {
                restoreResult = true;
            }

            // This loop does not break on an exception or abort. It keeps polling until the task
            // reports finished, and may end the session and send code 5 on several steps. It
            // returns early only when ending the session returns a non-zero code.
            while (!mBackupCallback.isTaskIdFinish()) {
                BackupSettings.sleepMillis(100);
                if (mBackupCallback.isTaskIdException()) {
                    BackupLog.logErrorArgs("BackupInstallAppPms", "[restoreTarDataByPms] PMS Exception, mTaskIdException: ",
                            mBackupCallback.isTaskIdException());
                    int result =
                            SystemInterface.getAdapter().getPackageManagerEx().finishBackupSession(mBackupCallback.getSessionId());
                    if (result != 0) {
                        BackupLog.logError("BackupInstallAppPms", "finish pms session exception.");
                        return false;
                    }
                    sendMsg(5, 0, 0, callback, obj);
                    restoreResult = false;
                }
                if (BackupObjectBase.isAbort()) {
                    BackupLog.logError("BackupInstallAppPms", "restoreData_Tar: isAbort.");
                    int result =
                            SystemInterface.getAdapter().getPackageManagerEx().finishBackupSession(mBackupCallback.getSessionId());
                    if (result != 0) {
                        BackupLog.logError("BackupInstallAppPms", "finish pms session exception.");
                        return false;
                    }
                    sendMsg(5, 0, 0, callback, obj);
                    restoreResult = false;
                }
            }
            SystemInterface.getAdapter().getPackageManagerEx().finishBackupSession(mBackupCallback.getSessionId());
            return restoreResult;
        } catch (InvalidParameterException e) {
            sendMsg(5, 0, 0, callback, obj);
            BackupLog.logError("BackupInstallAppPms", "InvalidParameterException");
            SystemInterface.getAdapter().getPackageManagerEx().finishBackupSession(mBackupCallback.getSessionId());
        } catch (Exception e) {
            sendMsg(5, 0, 0, callback, obj);
            BackupLog.logError("BackupInstallAppPms", "[restoreTarDataByPms] PMS error");
            SystemInterface.getAdapter().getPackageManagerEx().finishBackupSession(mBackupCallback.getSessionId());
        }
        return false;
    }

    /**
     * Encrypts the source tar into encryptFilePath with the store's key, IV and salt, then deletes
     * the plaintext source. Returns true on failure, meaning either the encryption or the delete
     * failed, and false on success.
     */
    public final boolean encryptSourceTar(EncryptStoreHandler storeHandler, String srcFilePath,
            CipherWrapper cipherWrapper, String encryptFilePath) {
        boolean zipResult = cipherWrapper.encryptFile(srcFilePath, encryptFilePath, storeHandler.getEncryptKey(),
            storeHandler.getEncryptIv(), storeHandler.getEncryptSalt());
        if (!zipResult) {
            BackupLog.logError("BackupInstallAppPms",
                "[careful]tar encrypt failed, cause appDataFailed");
            return true;
        }

        File sourceTarFile = SdCardFileUtils.getFileByPath(srcFilePath);

        // Removing the plaintext tar after encryption leaves only the encrypted copy. A failed
        // delete is treated the same as a failed encryption.
        boolean isDeleteSrcFile = sourceTarFile.delete();
        if (!isDeleteSrcFile) {
            BackupLog.logError("BackupInstallAppPms",
                "[careful]sourceFile delete failed, case appDataFailed");
            return true;
        }
        return false;
    }

    /**
     * Sorts in place and returns the same array. Because shorter names come first, numbered parts
     * sort numerically when they share a prefix: "com.x_2.tar" (11 characters) comes before
     * "com.x_10.tar" (12), where plain string order would put "_1" first.
     */
    public final File[] sortTarFiles(File[] multiTarFiles) {
        // Missing files come first, then shorter names, then names in natural order
        Arrays.sort(multiTarFiles, new Comparator<File>() {
            @Override
            public int compare(File o1, File o2) {
                int n1;
                int n2;

                if (o1 == null || !o1.exists()) {
                    n1 = 1;
                } else {
                    n1 = 0;
                }

                if (o2 == null || !o2.exists()) {
                    n2 = 1;
                } else {
                    n2 = 0;
                }

                // Two missing or null entries compare equal. One missing entry sorts ahead of an
                // existing one.
                if (n1 != 0 && n2 != 0) {
                    return 0;
                }
                if (n1 != 0) {
                    return -1;
                }
                if (n2 != 0) {
                    return 1;
                }

                String s1 = o1.getName();
                String s2 = o2.getName();
                if (s1.length() != s2.length()) {
                    return (s1.length() < s2.length()) ? -1 : 1;
                }

                return (s1.compareTo(s2) > 0) ? 1 : ((s1.compareTo(s2) < 0) ? -1 : 0);
            }
        });
        return multiTarFiles;
    }

    /**
     * Checks the multi-tar backup: first the apk's signature, then each file in the tar directory
     * against its own check message, looked up by file name. It returns true when any check fails,
     * and false when all pass.
     */
    public final boolean validateMultiTarSecurity(String valFilePath, boolean isPathHap) {
        BackupSecurityV3 mySecurity = new BackupSecurityV3();
        String key;
        boolean needPWD;
        // Encryption type 0 validates with a derived master key. Any other type uses the user's
        // backup password and marks that a password is needed.
        if (EncryptManager.getEncryptType() == 0) {
            key = mySecurity.deriveMasterKey();
            needPWD = false;
        } else {
            key = EncryptManager.getBackupPassword();
            needPWD = true;
        }

        String extra = FileHelper.getApkName();
        if (isPathHap) {
            extra = ".hap";
        }

        // The apk path is found by cutting valFilePath at the first occurrence of the module's
        // name. For example, "/sd/bk/com.x_appDataTar" gives "/sd/bk/", then "com.x" plus ".hap"
        // or the apk suffix.
        int index = valFilePath.indexOf(backupFileModuleInfo.name);
        String baseApkPath = valFilePath.substring(0, index);
        String validateApkPath = baseApkPath + backupFileModuleInfo.getName() + extra;
        if (!mySecurity.validateFile(key, ModuleInfoUtils.lookupCheckMsg(backupFileModuleInfo.getName(),
            backupFileModuleInfo), validateApkPath, needPWD)) {
            return true;
        }

        File srcFile = SdCardFileUtils.getFileByPath(valFilePath);
        File[] multiTarFiles = srcFile.listFiles();
        // A null listing returns false, which callers read the same way as a passing check.
        if (multiTarFiles == null) {
            BackupLog.logError("BackupInstallAppPms", "multiTarFiles is null!");
            return false;
        }
        for (File file : multiTarFiles) {
            String encryptFileName = file.getName();
            String encryptPath = valFilePath + File.separator + encryptFileName;
            if (!mySecurity.validateFile(key, ModuleInfoUtils.lookupCheckMsg(encryptFileName,
                backupFileModuleInfo), encryptPath, needPWD)) {
                BackupLog.logInfo("BackupInstallAppPms", " validateSecurityV3Info checkMsgV3Tar fail");
                return true;
            }
        }

        return false;
    }

    /**
     * Writes the attribute list gathered from all tars. It returns true on failure (status 5),
     * after cleaning up the scratch folder and temp directory and reporting code 5.
     */
    public final boolean finishTarRestore(Callback callback, Object obj, String desPath,
        ArrayList<AttrFileInfo> fileInfoList, AppDataTarSaver tarUtil) {
        if (tarUtil.writeAttrFileInfo(fileInfoList) == 5) {
            BackupLog.logError("BackupInstallAppPms", "restoreData fail");
            cleanupAfterFailure(callback, obj, desPath);
            return true;
        }
        return false;
    }

    @Override
    public final void addCheckInfo(String backupFilePath, String userKey) {
        if (backupFileModuleInfo == null) {
            return;
        }
        String defaultType = BackupObject.CheckInfoCalculator.getDefaultCalculateType();
        String checkInfo = buildCheckInfo(backupFilePath, userKey, defaultType);
        boolean isEncrypt = EncryptManager.isEncryptedMode(EncryptManager.getEncryptType());
        backupFileModuleInfo.setBackupModuleCheckInfo(isEncrypt, defaultType, checkInfo);
    }

    @Override
    public boolean createSecurityV3Info(String backupFilePath) {
        if (backupFileModuleInfo == null) {
            return false;
        }
        String signature = "";
        boolean checkResult = super.createSecurityV3Info(backupFilePath);
        // When the parent check fails but the backup file exists, the whole call fails. When the
        // file does not exist, the data signature stays empty and only the apk is signed.
        if (!checkResult) {
            if (SdCardFileUtils.getFileByPath(backupFilePath).exists()) {
                return false;
            }
            // the data tar is encrypted with the store's key even when the store keeps no file, so
            // the record keeps that key for the restore
            if (EncryptManager.getEncryptType() == 3) {
                backupFileModuleInfo.setEncMsgV3(EncryptManager.getStoreEncryptKey() + EncryptManager.getStoreEncryptIv());
            }
        } else {
            signature = backupFileModuleInfo.getCheckMsgV3();
        }

        BackupSecurityV3 mySecurity = new BackupSecurityV3();
        String newSignature = "";

        if (EncryptManager.getEncryptType() == 0) {
            String key = mySecurity.deriveMasterKey();
            newSignature =
                mySecurity.generateCheckInfo(key, getApkFilePath(), false);
        } else {
            String password = EncryptManager.getBackupPassword();
            newSignature =
                mySecurity.generateCheckInfo(password, getApkFilePath(), true);
        }
        // With an empty data signature, the stored message becomes "apkSignature_", and
        // validateSecurityV3Info then checks only the apk part. A null apk signature fails the
        // call without changing the stored message.
        if (newSignature == null || signature == null) {
            checkResult = false;
        } else {
            StringBuffer buffer = new StringBuffer(3);
            String checkString = buffer.append(newSignature).append("_").append(signature).toString();
            backupFileModuleInfo.setCheckMsgV3(checkString);
            checkResult = true;
        }
        return checkResult;
    }

    @Override
    public boolean isBackupAllowed() {
        Bundle appBundle = BundleUtils.getSafeBundle(
                BackupObjectBase.EXECUTE_PARAMETER, "app");

        backupFileModuleInfo.setSdkSupport(8);
        backupFileModuleInfo.setRecordTotal(1);

        return appBundle != null;
    }

    @Override
    public void handleApkOnly(Context context, DatabaseRecorder storeHandler, Callback callback, Object obj) {
        if (!PmsBackupHelper.isFinishBackupSessionAvailable() || storeHandler == null) {
            BackupLog.logError("BackupInstallAppPms", "backupData: not support pms!");
            sendMsg(2, 0, 0, callback, obj);
            return;
        }
        forceStopPackage(context, backupFileModuleInfo.getName());
        if (!recreateTempDir("/data/data/com.hihonor.koBackup/files/backup/tempApp")) {
            BackupLog.logError("BackupInstallAppPms", "[backupData] FileHelper deleteAndCreateNewDir fail");
            sendMsg(2, 0, 0, callback, obj);
            return;
        }

        if (!backupWechatMediaFiles(context, storeHandler)) {
            BackupLog.logError("BackupInstallAppPms", "backupWechatMediaFiles fail");
            sendMsg(2, 0, 0, callback, obj);
            storeHandler.deleteDatabase();
            deleteTempFile("/data/data/com.hihonor.koBackup/files/backup/tempApp");
            return;
        }

        // prepareBackupDataByPms already reported code 2 and cleaned up on failure, so this only
        // returns.
        if (!prepareBackupDataByPms(context, storeHandler, callback, obj)) {
            BackupLog.logError("BackupInstallAppPms", "backupData: prepareBackupData fail.");
            return;
        }

        AppDataTarSaver tarUtil =
                new AppDataTarSaver(context, "/data/data/com.hihonor.koBackup/files/backup/tempApp",
                        storeHandler.getDirectory(), callback, backupFileModuleInfo.getName(), obj);
        // Status 2 means archiving failed. The store database is deleted and the record total is
        // reset to 1, so the module records no data.
        if (tarUtil.archiveApkData(false) == 2) {
            BackupLog.logError("BackupInstallAppPms", "restorePmsAppData.backupApkData to tar fail");
            sendMsg(2, 0, 0, callback, obj);
            storeHandler.deleteDatabase();
            backupFileModuleInfo.setRecordTotal(1);
        } else {
            BackupLog.logInfo("BackupInstallAppPms", "Backup tar data success.");
            // Only encrypting stores encrypt the tar. It is read from the tempTar directory and
            // written under the store directory as "<name>.tar".
            if (storeHandler instanceof EncryptStoreHandler) {
                if (!encryptTarFile(storeHandler.getDirectory(), (EncryptStoreHandler) storeHandler)) {
                    BackupLog.logError("BackupInstallAppPms", "[careful]encryptTarFile failed!");
                    sendMsg(2, 0, 0, callback, obj);
                    deleteTempFile("/data/data/com.hihonor.koBackup/files/backup/tempApp");
                    storeHandler.deleteDatabase();
                    return;
                }
            }
            // Raises the record total to 2 only when a non-empty database file exists, marking the
            // module as carrying data.
            finishBackupStore(storeHandler);
        }
        // The temp directory and the store's "<name>.db" are removed after both success and
        // archive failure. The encryption-failure branch returns before reaching this point.
        deleteTempFile("/data/data/com.hihonor.koBackup/files/backup/tempApp");

        deleteTempFile(
                storeHandler.getDirectory() + File.separator + backupFileModuleInfo.getName() + ".db");
    }

    @Override
    public final boolean isCheckInfoLegal(DatabaseRecorder storeHandler, String backupFilePath, String userKey) {
        if (backupFileModuleInfo == null) {
            return false;
        }
        String backupFileModuleInfoMsg = backupFileModuleInfo.getBackupFileModuleInfoMsg();
        if (backupFileModuleInfoMsg != null) {
            boolean isLegal = false;
            String infoType = backupFileModuleInfo.getCheckInfoType();
            if (infoType == null) {
                String versionCode = String.valueOf(BackupObject.readSoftVersion(storeHandler));
                infoType = BackupObject.CheckInfoCalculator.getCalculateType(versionCode, null);
            }
            String checkInfo = buildCheckInfo(backupFilePath, userKey, infoType);
            if (checkInfo != null && backupFileModuleInfoMsg.equals(checkInfo)) {
                isLegal = true;
            }
            return isLegal;
        } else {
            return super.isCheckInfoLegal(storeHandler, backupFilePath, userKey);
        }
    }

    @Override
    public void restoreData(Context context, DatabaseRecorder storeHandler, Callback callback, Object obj) {
        BackupLog.logInfo("BackupInstallAppPms", "restoreData start.");

        if (!PmsBackupHelper.isFinishBackupSessionAvailable()) {
            BackupLog.logError("BackupInstallAppPms", "restoreData: not support pms!");
            sendMsg(5, 0, 0, callback, obj);
            return;
        }

        int tarRecordCount = 0;

        String tarSrcPath = storeHandler.getDirectory() + File.separator + backupFileModuleInfo.getName() + ".tar";

        boolean isTarMode = BackupSettings.isTarMode(BackupObjectBase.EXECUTE_PARAMETER);
        if (isTarMode) {
            String appDataSrcPath = storeHandler.getDirectory() + File.separator + backupFileModuleInfo.getName()
                    + "_appDataTar";
            if (SdCardFileUtils.getFileByPath(appDataSrcPath).exists()) {
                tarSrcPath = appDataSrcPath;
                // tarRecordCount only marks that the multi-tar directory was found, which routes
                // the restore to restoreDataTarForHiSuite below.
                tarRecordCount = 1;
            }
        }

        // This checks whichever path was chosen above, either the multi-tar directory or the
        // single tar.
        if (SdCardFileUtils.getFileByPath(tarSrcPath).exists()) {
            BackupLog.logInfo("BackupInstallAppPms", "use new way, restore app data by tar. restoreData_Tar");
            PowerKitManager.getInstance().applyKeepAlive(backupFileModuleInfo.getName());
            checkExternalDataSandbox(storeHandler, UserHandle.myUserId());
            if (tarRecordCount != 0) {
                if (!restoreDataTarForHiSuite(context, storeHandler, callback, obj, UserHandle.myUserId())) {
                    PowerKitManager.getInstance().removeKeepAlive(backupFileModuleInfo.getName());
                    BackupLog.logError("BackupInstallAppPms", "restoreData_Tar failed!");
                    // On a tar restore failure, the callback has already been notified inside the
                    // restore. Here only the keep-alive and the store's "<name>.db" are cleaned
                    // up, and the temp directory is left as the restore method left it.
                    deleteTempFile(
                            storeHandler.getDirectory() + File.separator + backupFileModuleInfo.getName() + ".db");
                    return;
                }
            } else {
                if (!restoreDataTar(context, storeHandler, callback, obj, UserHandle.myUserId())) {
                    PowerKitManager.getInstance().removeKeepAlive(backupFileModuleInfo.getName());
                    BackupLog.logError("BackupInstallAppPms","restoreData_Tar failed!");
                    deleteTempFile(
                        storeHandler.getDirectory() + File.separator + backupFileModuleInfo.getName() + ".db");
                    return;
                }
            }
            // Media files and external data are restored only after the private data succeeded. A
            // failure in either reports code 5 and skips the final temp cleanup.
            if (!restoreWechatMediaFiles(context, storeHandler, backupFileModuleInfo.isCopyFileEncrypt(),
                    UserHandle.myUserId())) {
                PowerKitManager.getInstance().removeKeepAlive(backupFileModuleInfo.getName());
                BackupLog.logError("BackupInstallAppPms", "restoreWechatMediaFiles failed!");
                sendMsg(5, 0, 0, callback, obj);
                return;
            }
            if (!restoreExternalData(context, storeHandler, backupFileModuleInfo.isCopyFileEncrypt(),
                    UserHandle.myUserId())) {
                PowerKitManager.getInstance().removeKeepAlive(backupFileModuleInfo.getName());
                BackupLog.logError("BackupInstallAppPms", "restoreExternalData failed!");
                sendMsg(5, 0, 0, callback, obj);
                return;
            }
            deleteTempFile("/data/data/com.hihonor.koBackup/files/backup/tempApp");
            deleteTempFile(storeHandler.getDirectory() + File.separator + backupFileModuleInfo.getName() + ".db");
            PowerKitManager.getInstance().removeKeepAlive(backupFileModuleInfo.getName());
        } else {
            BackupLog.logInfo("BackupInstallAppPms",
                "use old way, restore app data by db. restoreData_Db");
            restoreDataDb(context, storeHandler, callback, obj);
        }
        BackupLog.logInfo("BackupInstallAppPms", "restoreData end.");
    }

    @Override
    public int restoreApkWithCallback(Context context, DatabaseRecorder storeHandler, Callback callback, Object obj) {
        return 4;
    }

    @Override
    public boolean isRestoreAllowed(DatabaseRecorder storeHandler) {
        return storeHandler != null;
    }

    @Override
    public boolean validateSecurityV3Info(String desFilePath, boolean isPathHap) {
        if (desFilePath == null) {
            return false;
        }
        if (backupFileModuleInfo == null) {
            return false;
        }
        if (backupFileModuleInfo.getCheckMsgV3() == null) {
            return false;
        }

        // Both conditions are needed: "**" alone in a non-tar restore, or tar mode without it,
        // takes the single-file route below.
        boolean isTarMore = BackupSettings.isTarMode(BackupObjectBase.EXECUTE_PARAMETER) && (backupFileModuleInfo.getCheckMsgV3().contains("**"));

        if (isTarMore) {
            // validateMultiTarSecurity returns true on failure, so its negation is this method's
            // pass result.
            return !validateMultiTarSecurity(desFilePath, isPathHap);
        }

        boolean validateMsg;
        String[] tmpsv3;

        // Java's split drops trailing empty strings. So "apkSig_" becomes ["apkSig"] (length 1)
        // and the data check is skipped, while "a_b" gives two parts and both are checked.
        tmpsv3 = backupFileModuleInfo.getCheckMsgV3().split("_");


        BackupSecurityV3 mySecurity = new BackupSecurityV3();
        String key;
        boolean needPWD;
        if (EncryptManager.getEncryptType() == 0) {
            key = mySecurity.deriveMasterKey();
            needPWD = false;
        } else {
            key = EncryptManager.getBackupPassword();
            needPWD = true;
        }
        String extra = FileHelper.getApkName();
        if (isPathHap) {
            extra = ".hap";
        }
        String validateApkPath = SdCardFileUtils.getFileByPath(desFilePath).getParent() + File.separator
                + backupFileModuleInfo.getName()
                + extra;

        // A message made only of separators, such as "_", splits into an empty array and fails
        // here.
        if (tmpsv3.length < 1) {
            return false;
        }
        validateMsg = mySecurity.validateFile(key, tmpsv3[0], validateApkPath, needPWD);
        if (!validateMsg) {
            return false;
        }
        // A data file that does not exist passes once the apk has matched. This fits
        // createSecurityV3Info, which leaves the data part empty when no file was written.
        if (!SdCardFileUtils.getFileByPath(desFilePath).exists()) {
            return true;
        }
        if (tmpsv3.length > 1) {
            return mySecurity.validateFile(key, tmpsv3[1], desFilePath, needPWD);
        } else {
            return true;
        }
    }

    @Override
    public void prepareRestore(Context context, DatabaseRecorder storeHandler, Callback callback) {
        BackupLog.logInfo("BackupInstallAppPms", "decryptDataFile start");

        if (storeHandler == null) {
            BackupLog.logInfo("BackupInstallAppPms", "storeHandler is null");
            return;
        }

        String storePath = storeHandler.getDbPath();

        if (EncryptManager.isEncryptedMode(EncryptManager.getEncryptType())) {
            // The total sent with each progress message is the database file's length, cast to
            // int.
            int fileSize = (int) SdCardFileUtils.getFileByPath(storeHandler.getDbPath()).length();
            IntentSender broadCastSender = IntentSender.getInstance(context);
            if (broadCastSender != null) {
                ProgressReceiver progressReceiver =
                    new ProgressReceiver(callback, fileSize);
                try {
                    // If registering throws IllegalStateException, it is only logged, and
                    // validation proceeds without progress reports.
                    broadCastSender.register(progressReceiver, progressFilter);
                } catch (IllegalStateException e) {
                    BackupLog.logError("BackupInstallAppPms", "decryptDataFile: registerReceiver FAIL.");
                }
                storeHandler.isValidName(storePath);
                // The receiver is unregistered right after the call that may emit progress, so
                // later broadcasts do not reach this callback.
                broadCastSender.unregister(progressReceiver);
            }
        } else {
            storeHandler.isValidName(storePath);
        }

        BackupLog.logInfo("BackupInstallAppPms", "decryptDataFile end");
    }

    @Override
    public void finishBackupStore(DatabaseRecorder storeHandler) {
        if (storeHandler != null) {
            if (storeHandler.getDbPath() != null) {
                File storeFile = SdCardFileUtils.getFileByPath(storeHandler.getDbPath());
                if (storeFile.exists() && storeFile.length() > 0) {
                    backupFileModuleInfo.setRecordTotal(2);
                }
            }
        }
        return;
    }
}
