/*
 * Backs up and restores an app's private data as tar archives, together with the per-file mode
 * records that go with them. On backup, archiveApkData turns the stored file attributes into a map
 * from tar path to mode. It then either archives the app directory directly, or queues a TarTask
 * and polls until TarCallback sets finished. While that task runs, onSplitFinish records each
 * finished split, adds security check info and reports the stored file to the session callback. On
 * restore, a tar is unpacked into dataDir and its entries become attribute records under
 * /data/data paths.
 */
package app.tar;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import app.zennetia.DefaultRetryPolicy;
import app.crypto.EncryptManager;
import app.log.BackupLog;
import app.log.SdCardFileUtils;
import app.log.TarUtils;
import app.sqlite.DatabaseRecorder;
import app.util2.AttrFileStore;
import app.util2.TaskBase;

import backup.crypto.BackupSecurityV3;
import backupfile.ModuleInfoUtils;

import com.hihonor.android.backup.service.logic.BackupControlUtils;
import com.hihonor.android.backup.service.logic.BackupSession;
import com.hihonor.android.backup.service.model.BackupFileModuleInfo;
import com.hihonor.android.backup.service.utils.FileHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import model.AttrFileInfo;

public class AppDataTarSaver extends TaskBase {
    /**
     * Recorder handed to TarTask; it stays null with the path-based constructor.
     */
    public DatabaseRecorder storeHandler = null;
    /**
     * Null with the path-based constructor, so createSecurityV3Info then returns false.
     */
    public BackupFileModuleInfo moduleInfo = null;
    /**
     * Reads and writes the recorded file attributes for this module under appDataDir; both
     * constructors set it.
     */
    public AttrFileStore attrReader;
    /**
     * Set by TarCallback when a split cannot be recorded or the task errors; tarApkDataAsync turns
     * it into a false result. Volatile so the polling loop sees the callback's write.
     */
    public volatile boolean failed = false;
    public String tempTarPath;
    /**
     * Marks the end of a queued TarTask: onError and onFinish set it, onCancel never does, and
     * tarApkDataAsync polls it every 100 ms.
     */
    public volatile boolean finished = false;
    /**
     * Root under which each app or module directory lives: tarApkData archives dataDir/apkPkgName,
     * and restores unpack into dataDir.
     */
    public String dataDir;
    public String moduleName;

    /**
     * Creates a saver working with the given temporary tar directory.
     */
    public AppDataTarSaver(Context context, String appDataDir, String tempTarPath,
                           Handler.Callback callback, String moduleName, Object prefHelp) {
        // Uses a caller-chosen tar directory and leaves storeHandler and moduleInfo null, so split
        // reporting and security info are not available.
        super(context, null, callback, moduleName, prefHelp);
        attrReader = new AttrFileStore(moduleName, appDataDir);
        this.tempTarPath = tempTarPath;
        this.dataDir = appDataDir;
        this.moduleName = moduleName;
    }

    /**
     * The constructor method of AppDataTarSaver.
     */
    public AppDataTarSaver(Context context, String appDataDir, DatabaseRecorder recorder,
                           Handler.Callback callback, BackupFileModuleInfo moduleInfo, Object prefHelper) {
        super(context, null, callback, moduleInfo.getName(), prefHelper);
        attrReader = new AttrFileStore(moduleInfo.getName(), appDataDir);
        // The module-based constructor always works in this fixed temporary tar directory.
        tempTarPath = "/data/data/com.hihonor.koBackup/files/backup/tempTar";
        dataDir = appDataDir;
        moduleName = moduleInfo.getName();
        storeHandler = recorder;
        this.moduleInfo = moduleInfo;
    }

    /**
     * Returns 2 when there is no attribute reader or tarring fails, and 1 otherwise. That includes
     * the case where no attributes were recorded, so 1 alone does not prove anything was archived.
     * In-place backups go through the queued, split-reporting TarTask; all others are written as
     * one synchronous archive.
     */
    public int archiveApkData(boolean isInplaceBackup) {
        ArrayList<AttrFileInfo> appDataFileAttrs;
        if (attrReader == null) {
            BackupLog.logError("SaveAppDataToTar", "backupApkData fail mReaderFiles is null");
            return 2;
        }
        appDataFileAttrs = attrReader.readFileAttrs();
        if ((appDataFileAttrs == null) || appDataFileAttrs.isEmpty()) {
            BackupLog.logError("SaveAppDataToTar", "appDataFileAttrs is null");
            return 1;
        }
        // Sorting first fixes which record wins when two attributes map to the same tar path:
        // HashMap.put keeps the later one in sorted order.
        Collections.sort(appDataFileAttrs);
        HashMap<String, Integer> tarFiles = new HashMap<>();
        for (AttrFileInfo fileAttr : appDataFileAttrs) {
            String newPath = attrReader.toTarPath(fileAttr.getFilePath());
            tarFiles.put(newPath, TarUtils.parseFileMode(fileAttr.getMode()));
        }
        boolean tarResult;
        if (isInplaceBackup) {
            tarResult = tarApkDataAsync(tarFiles);
        } else {
            tarResult = tarApkData(tarFiles);
        }

        if (!tarResult) {
            BackupLog.logError("SaveAppDataToTar",
                    "[careful]tarFiles error, apk data maybe backup failed.");
            return 2;
        }
        return 1;
    }

    /**
     * Create V3 security info file.
     *
     * @param filePath zip path.
     * @return true if created successfully.
     */
    public boolean createSecurityV3Info(String filePath) {
        BackupLog.logInfoArgs("SaveAppDataToTar", "createSecurityV3Info fileName = ", filePath);
        if (moduleInfo == null) {
            return false;
        }
        String checkMsg;
        String encMsgV3 = null;
        // Type 0 signs with a derived master key and a false flag; any other type signs with the
        // backup password. Type 3 also needs the store key and IV, whose concatenation becomes
        // encMsgV3. A null check message, or a missing key or IV, returns false before moduleInfo
        // is touched.
        int type = EncryptManager.getEncryptType();
        BackupSecurityV3 security = new BackupSecurityV3();
        if (type == 0) {
            checkMsg = security.generateCheckInfo(security.deriveMasterKey(), filePath, false);
            if (checkMsg == null) {
                return false;
            }
        } else {
            checkMsg = security.generateCheckInfo(EncryptManager.getBackupPassword(), filePath,
                    true);
            if (checkMsg == null) {
                return false;
            }
            if (type == 3) {
                String key = EncryptManager.getStoreEncryptKey();
                String iv = EncryptManager.getStoreEncryptIv();
                if (key != null && iv != null) {
                    encMsgV3 = key + iv;
                } else {
                    return false;
                }
            }
        }
        ModuleInfoUtils.appendCheckMsg(checkMsg, filePath, moduleInfo);
        // encMsgV3 is null for every type except 3, so this also clears any earlier value.
        moduleInfo.setEncMsgV3(encMsgV3);
        return true;
    }

    /**
     * Cuts dataDir, not prefix, from the front, so the module segment is kept: with dataDir /d and
     * module m, /d/m/a.txt becomes /data/data/m/a.txt. A path outside the prefix, or the prefix
     * itself, gives an empty string, which shouldSkipPath then rejects.
     */
    public final String convertPath(String initialPath, String prefix) {
        if (TextUtils.isEmpty(initialPath) || !initialPath.startsWith(prefix)
                || initialPath.equals(prefix)) {
            BackupLog.logErrorArgs("SaveAppDataToTar", "filepath error =", initialPath);
            return "";
        }
        String initAppPath = "/data/data" + initialPath.substring(dataDir.length());
        return initAppPath;
    }

    /**
     * Rejects empty paths, including the empty result of convertPath, and any path containing a
     * line separator or a semicolon. The second argument is used only for logging.
     */
    public final boolean shouldSkipPath(String dirFile, String appPkgOrModelName) {
        if (TextUtils.isEmpty(dirFile)) {
            BackupLog.logErrorArgs("SaveAppDataToTar",
                "TextUtils.isEmpty(path) = ", appPkgOrModelName);
            return true;
        }
        if (dirFile.contains(System.lineSeparator())) {
            BackupLog.logErrorArgs(
                "SaveAppDataToTar", "dirFile contain NewLine, will not restore.", dirFile
            );
            return true;
        }
        if (dirFile.contains(";")) {
            BackupLog.logErrorArgs(
                "SaveAppDataToTar", "[Care]path contain `;`, PMS not support. "
                    + "will not restore : ", dirFile
            );
            return true;
        }
        return false;
    }

    /**
     * Restore new attr file info from valid file and return success or failed.
     *
     * @return 4 when restoring the file info succeeded, otherwise 5.
     */
    public int restoreAttrFileInfo() {
        int appRestoreRet = 5;
        // context and apkPkgName come from TaskBase; any missing input gives 5 without touching
        // the disk.
        if ((context == null) || (tempTarPath == null) || (dataDir == null) || (apkPkgName == null)) {
            return appRestoreRet;
        }

        HashMap<String, Integer> tarFiles = new HashMap<>();
        File filesDir = SdCardFileUtils.getFileByPath(dataDir);
        // Restore reads the archive named after the package, the same name that tarApkData writes.
        File tarFileName = SdCardFileUtils.getChildFileByPath(tempTarPath, apkPkgName + ".tar");
        // The map passed in is read below as extracted path to mode; a failed unpack returns 5
        // before any attributes are written.
        boolean unarchiveResult = TarUtils.unarchiveFile(tarFileName, filesDir, tarFiles);
        if (!unarchiveResult) {
            BackupLog.logError("SaveAppDataToTar", "restoreApkDataFromTar dearchive file failed!");
            return 5;
        }

        // The trailing separator keeps the module directory itself out, so only entries inside it
        // survive convertPath.
        String initAppPrefix = dataDir + File.separator + moduleName + File.separator;
        ArrayList<AttrFileInfo> newFiles = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : tarFiles.entrySet()) {
            String initAppPath = convertPath(entry.getKey(), initAppPrefix);
            if (shouldSkipPath(initAppPath, moduleName)) {
                continue;
            }

            // replace DEL (0x7f) characters with spaces
            initAppPath = initAppPath.replace((char) 0x7f, ' ');
            AttrFileInfo newFileInfo = new AttrFileInfo();
            newFileInfo.setFilePath(initAppPath);
            newFileInfo.setMode(entry.getValue().toString());
            newFiles.add(newFileInfo);
        }
        // Entries are written in HashMap order, not sorted. A null reader counts as a failure, the
        // same as a failed write.
        if (attrReader != null && attrReader.writeFileAttrs(newFiles)) {
            appRestoreRet = 4;
            BackupLog.logInfo("SaveAppDataToTar", "writeAttrFileinfo success");
        } else {
            BackupLog.logInfo("SaveAppDataToTar", "writeAttrFileinfo error");
        }
        return appRestoreRet;
    }

    /**
     * Unpacks the named tar into dataDir and appends the converted entries to attrs, using the
     * same path rules as restoreAttrFileInfo but without writing the attribute file. Returns 4
     * once unpacking succeeds, even if every entry is skipped. Returns 5 on missing input or a
     * failed unpack.
     */
    public int listTarEntries(String tarName, ArrayList<AttrFileInfo> attrs) {
        if ((context == null) || (tempTarPath == null) ||
                (dataDir == null) || (apkPkgName == null) || (tarName == null) || (attrs == null)) {
            return 5;
        }
        HashMap<String, Integer> tarFiles = new HashMap<>();
        File filesDir = SdCardFileUtils.getFileByPath(dataDir);
        File tarFileName = SdCardFileUtils.getChildFileByPath(tempTarPath, tarName);
        boolean unarchiveResult = TarUtils.unarchiveFile(tarFileName, filesDir, tarFiles);
        if (!unarchiveResult) {
            BackupLog.logError("SaveAppDataToTar", "restoreApkDataFromTar dearchive file failed!");
            return 5;
        }

        String initAppPrefix = dataDir + File.separator + moduleName + File.separator;
        for (Map.Entry<String, Integer> entry : tarFiles.entrySet()) {
            String initAppPath = convertPath(entry.getKey(), initAppPrefix);
            if (shouldSkipPath(initAppPath, moduleName)) {
                continue;
            }

            // replace DEL (0x7f) characters with spaces
            initAppPath = initAppPath.replace((char) 0x7f, ' ');
            AttrFileInfo newFileInfo = new AttrFileInfo();
            newFileInfo.setFilePath(initAppPath);
            newFileInfo.setMode(entry.getValue().toString());
            attrs.add(newFileInfo);
        }
        return 4;
    }

    /**
     * Archives dataDir/apkPkgName into tempTarPath/apkPkgName.tar in one call. Returns false if
     * the working directory cannot be made, the source directory is missing, or archiving throws
     * IOException or IllegalStateException.
     */
    public final boolean tarApkData(HashMap<String, Integer> tarFiles) {
        File tarRootDir = SdCardFileUtils.getChildFileByPath(dataDir, apkPkgName);
        File file = new File(tempTarPath);
        if (!file.exists()) {
            // mkdir creates only the last path segment, so a missing parent makes this method
            // return false.
            boolean isCreate = file.mkdir();
            BackupLog.logInfoArgs("SaveAppDataToTar", "!file.exists, isMkdir = ", isCreate);
            if (!isCreate) {
                return false;
            }
        }
        if (tarRootDir.exists()) {
            File tarFileName = SdCardFileUtils.getChildFileByPath(tempTarPath,
                    apkPkgName + ".tar");
            try {
                TarUtils.archiveFile(tarRootDir, tarFileName, tarFiles);
                return true;
            } catch (IOException error) {
                BackupLog.logErrorArgs("SaveAppDataToTar", tarFileName.getName(),
                        " archive fail! backup failed! IOException");
                return false;
            } catch (IllegalStateException illegalex) {
                BackupLog.logErrorArgs("SaveAppDataToTar", tarFileName.getName(),
                        " archive fail! backup failed! IllegalStateException");
                return false;
            }
        } else {
            BackupLog.logErrorArgs("SaveAppDataToTar",
                    "srcFile is not exist, cannot tar. return false. unTarPath = ", dataDir,
                    ", mApkPkgName = ", apkPkgName);
        }
        return false;
    }

    /**
     * Queues a TarTask on the shared retry policy and blocks, checking every 100 ms, until
     * finished is set, the task is aborted, or the thread is interrupted. An abort cancels the
     * task and returns true unless failed was set; an interrupt returns false.
     */
    public final boolean tarApkDataAsync(HashMap<String, Integer> tarFiles) {
        File tarRootDir = SdCardFileUtils.getChildFileByPath(dataDir, apkPkgName);
        File file = new File(tempTarPath);
        if (!file.exists()) {
            boolean isCreate = file.mkdir();
            BackupLog.logInfoArgs("SaveAppDataToTar", "!file.exists, isMkdir = ", isCreate);
            if (!isCreate) {
                return false;
            }
        }
        boolean result;
        if (tarRootDir.exists()) {
            /**
             * backup Tar task.
             */
            TarTask.TarListener callback = new TarCallback();
            // The task gets storeHandler and a TarCallback, so each finished split is reported
            // through onSplitFinish.
            TarTask task = new TarTask(dataDir, tempTarPath, apkPkgName, storeHandler, callback, tarFiles);
            result = true;
            // finished is reset before the task is queued, so a value left over from a previous
            // run cannot end the wait early and a task that completes at once is not missed.
            finished = false;
            DefaultRetryPolicy.getInstance().addTask(task);
            while (!finished) {
                try {
                    if (isAborted()) {
                        BackupLog.logInfo("SaveAppDataToTar", "doBackupSoundRecorder abort.");
                        task.cancel();
                        break;
                    }
                    Thread.sleep(100);
                } catch (InterruptedException error) {
                    result = false;
                    BackupLog.logError("SaveAppDataToTar", "InterruptedException");
                    break;
                }
            }
        } else {
            BackupLog.logErrorArgs("SaveAppDataToTar",
                "srcFile is not exist, cannot tar. return false. unTarPath = ", dataDir,
                ", mApkPkgName = ", apkPkgName);
            result = false;
        }
        // A split can set failed without ending the wait, so failed is checked after every way out
        // of the loop.
        if (failed) {
            result = false;
        }
        return result;
    }

    /**
     * Write new attr file info to the built in list.
     *
     * @param tarFiles new attr file info to write list.
     * @return 4 when writing the file info succeeded, otherwise 5.
     */
    public int writeAttrFileInfo(ArrayList<AttrFileInfo> tarFiles) {
        int appBackupRet = 5;
        if (attrReader != null && attrReader.writeFileAttrs(tarFiles)) {
            appBackupRet = 4;
            BackupLog.logInfo("SaveAppDataToTar", "writeAttrFileinfo success");
        } else {
            BackupLog.logInfo("SaveAppDataToTar", "writeAttrFileinfo error");
        }
        return appBackupRet;
    }

    /**
     * The TarCallback class.
     */
    public class TarCallback implements TarTask.TarListener {
        /**
         * Ends the wait in tarApkDataAsync with a failed result; neither the path nor the
         * exception is logged.
         */
        @Override
        public void onError(String path, IOException error) {
            BackupLog.logError("SaveAppDataToTar", "onError IOException happen");
            AppDataTarSaver.this.failed = true;
            AppDataTarSaver.this.finished = true;
        }

        @Override
        public void onStart() {
            BackupLog.logInfo("SaveAppDataToTar", "onStart");
        }

        @Override
        public void onFinish() {
            // Deletes a fixed tempApp directory, not tempTarPath, before setting finished, so the
            // waiting thread resumes only after the cleanup.
            BackupLog.logInfo("SaveAppDataToTar", "onFinish");
            String tempTarPath = "/data/data/com.hihonor.koBackup/files/backup/tempApp";
            File tempFile = SdCardFileUtils.getFileByPath(tempTarPath);
            FileHelper.deleteRecursive(tempFile);
            AppDataTarSaver.this.finished = true;
        }

        @Override
        public void onCancel() {
            // Leaves finished unset, so the loop in tarApkDataAsync can only leave through
            // isAborted or an interrupt.
            BackupLog.logInfo("SaveAppDataToTar", "onCancel");
        }

        @Override
        public void onSplitFinish(String path, long size, long totalSize,
            DatabaseRecorder storeHandler) {
            // Uses the recorder passed by TarTask, not the field. Without one, the split is
            // neither recorded nor reported, and failed is left unchanged.
            if (storeHandler == null) {
                BackupLog.logInfo("SaveAppDataToTar", "onItemFinish storeHandler is null");
                return;
            }
            File srcTarFile = SdCardFileUtils.getFileByPath(path);
            String tarFileName = srcTarFile.getName();
            // The result of updateRow is taken as whether the split was stored. False marks the
            // whole backup as failed but does not end the wait.
            boolean encryptSuccess = storeHandler.updateRow(path, storeHandler.getDirectory(),
                    AppDataTarSaver.this.moduleName);
            BackupLog.logInfoArgs("SaveAppDataToTar", "onItemFinish, path = ", path,
                ", encryptSuccess = ", encryptSuccess);

            if (encryptSuccess) {
                // The stored copy is looked for under <directory>/<module>_appDataTar, with
                // tempApp in its name replaced by the module name: for module m, tempApp_1.tar
                // becomes m_1.tar.
                String destPath = storeHandler.getDirectory() + File.separator
                    + AppDataTarSaver.this.moduleName + "_appDataTar"
                    + File.separator + tarFileName
                    .replace("tempApp",
                        AppDataTarSaver.this.moduleName);

                File destFile = SdCardFileUtils.getFileByPath(destPath);
                // A missing copy returns without setting failed, so the backup can still succeed
                // with this split left unreported.
                if (!destFile.exists()) {
                    BackupLog.logInfo("SaveAppDataToTar", "onItemFinish srcFile null or not exist");
                    return;
                }
                // The result is ignored; the file is reported either way.
                AppDataTarSaver.this.createSecurityV3Info(destPath);
                Bundle bundle = new Bundle();
                ArrayList<String> listFiles = new ArrayList<>();
                listFiles.add(destPath);
                bundle.putStringArrayList("module_file_list", listFiles);
                // Only a BackupSession.AppCallback gets the message carrying the file list.
                if (AppDataTarSaver.this.callback instanceof BackupSession.AppCallback) {
                    BackupControlUtils.sendMessageObjectBundle(AppDataTarSaver.
                        this.callback, 30,
                        ((BackupSession.AppCallback) AppDataTarSaver.this.
                            callback).getMessageObject(), bundle);
                }
            } else {
                AppDataTarSaver.this.failed = true;
            }
        }
    }
}
