/*
 * Joins the branch's commands to a set of hook methods that a strategy overrides, so that each
 * strategy only fills in the steps it needs. runBackup calls the hooks in a fixed order around
 * doBackupTask, which by default calls backupApp, and executeRestore sets up the encryption before
 * executeBackupRecord, which by default calls restoreApp. executeBackup holds the per-module
 * backup step: it runs the module into its data store, closes and signs that store, then writes
 * the module's record into the info store. prepareBackupData writes a new record's opening
 * entries, and the restore helpers read module records back.
 */
package com.hihonor.android.backup.service.logic;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import app.log.BackupLog;
import app.log.SdCardFileUtils;
import app.sqlite.DatabaseRecorder;

import com.hihonor.android.backup.service.logic.BackupSession.BackupSessionParams;
import com.hihonor.android.backup.service.model.BackupFileModuleInfo;
import com.hihonor.android.backup.service.utils.FileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The backup and restore of a backup record, as the session runs it: a strategy fills in the
 * steps it needs (the whole backup task, the restore of a record, or only the hooks of an app
 * session) and this class joins them to the branch's commands.
 */
public abstract class BackupStrategyBase extends BackupControlBranch {
    private static final String TAG = "BackupStrategyBase";

    // ---- hooks of a strategy

    public void onInit(BackupSessionParams params) {
    }

    public void onPrepare(BackupSessionParams params) {
    }

    public void onNewSession(BackupSessionParams params, String name) {
    }

    public void onFinish(BackupSessionParams params) {
    }

    /**
     * Restores the modules of a record (an app session's name for it).
     */
    public void restoreApp(BackupSessionParams params) {
    }

    /**
     * Backs the modules up into a record (an app session's name for it).
     */
    public void backupApp(BackupSessionParams params) {
    }

    public void onBackupCommandDone(BackupSessionParams params, String fileName) {
    }

    public void addFileInfoToMediaProvider(BackupSessionParams params) {
    }

    public void notifyBackupFinished(Context context, String backupDir, String backupName,
        DatabaseRecorder storHandler) {
    }

    // ---- the branch's commands

    /**
     * Runs a backup: the session's encryption, then the strategy's backup task.
     */
    @Override
    public void runBackup(BackupSessionParams params) {
        // The hooks run in this order with no abort check between them; onNewSession is given
        // backupName.
        if (params == null) {
            return;
        }
        onInit(params);
        prepareBackupEncryptInfo(params);
        onNewSession(params, params.backupName);
        onPrepare(params);
        doBackupTask(params);
        onFinish(params);
    }

    /**
     * After a backup: makes its files known to the media provider.
     */
    @Override
    public void startBackup(BackupSessionParams params) {
        // Reached from BackupSession only when the backup was not aborted.
        addFileInfoToMediaProvider(params);
    }

    @Override
    public void executeRestore(BackupSessionParams params) {
        if (params == null) {
            return;
        }
        // The restore's encryption is set up before any module is read.
        prepareRestoreEncryptInfo(params);
        executeBackupRecord(params);
    }

    @Override
    public void processTask(BackupSessionParams params) {
        // The branch's processTask name stands for the module report (33).
        getRestoreModulesAndTotal(params);
    }

    @Override
    public void finishBackup(BackupSessionParams params) {
        // The branch's finishBackup name stands for the app scan (79).
        scanBackupArchives(params);
    }

    @Override
    public void backupModule(BackupSessionParams params, String module) {
        // Only the hook runs; no module is backed up here.
        onBackupCommandDone(params, module);
    }

    @Override
    public ArrayList<String> getModuleList(BackupSessionParams params) {
        return getSupportedModules(params);
    }

    @Override
    public BackupObject createBackupObject(String moduleName, Handler.Callback callback) {
        return createBackupObjectForModule(moduleName, callback);
    }

    public BackupObject getBackupObject(String module, Handler.Callback callback) {
        return createBackupObject(module, callback);
    }

    public String[] getModuleNames() {
        return getBackupModuleNames();
    }

    /**
     * Backs one module up into its data store and, when it stored something, writes its record
     * into the info store. Gives 1 for a module backed up, else 0.
     */
    @Override
    public int executeBackup(Context context, DatabaseRecorder dataStore, DatabaseRecorder infoStore,
        BackupObject backupObject, BackupSession.AppCallback appCallback) {
        if (backupObject == null) {
            return 0;
        }
        // taken before the module runs: a module may drop its store once its files are copied
        String dataPath = dataStore != null ? dataStore.getFilePath() : null;
        int result = backupObject.onBackupPro(context, dataStore, appCallback, null);
        BackupFileModuleInfo info = backupObject.getBackupFileModuleInfo();
        // A module that did not finish, gave no record, or ran while the session was aborted gives
        // 0; its stores are left as they are and no record is written.
        if (result != BackupObjectBase.MSG_BACKUP_DONE || info == null || BackupSession.isAborted()) {
            return 0;
        }
        if (dataPath != null) {
            // the store writes its file (an encrypted store, its ciphertext) when it is closed, so
            // it is closed before the file is signed; a module whose files lie beside its data file
            // (apps, media) signs them even when it keeps no data file
            dataStore.close();
            backupObject.createSecurityV3Info(dataPath);
            // The check info is added only when the data file really exists after the store
            // closed.
            if (SdCardFileUtils.getFileByPath(dataPath).exists()) {
                backupObject.addCheckInfo(dataPath, String.valueOf(BackupObjectBase.getBackupDate()));
            }
        }
        // Only a record written with result 1 counts as backed up.
        return BackupObject.writeModuleInfo(infoStore, info) == 1 ? 1 : 0;
    }

    @Override
    public void onBackupModuleDone(Context context, String rootPath, String module, DatabaseRecorder dataStore) {
        notifyBackupFinished(context, rootPath, module, dataStore);
    }

    // ---- the steps a strategy may take over

    public void doBackupTask(BackupSessionParams params) {
        backupApp(params);
    }

    public void executeBackupRecord(BackupSessionParams params) {
        restoreApp(params);
    }

    /**
     * Reports the modules of a record with their counts and sizes (message 33).
     */
    public void getRestoreModulesAndTotal(BackupSessionParams params) {
        if (params != null) {
            // The record is read from backupDir/backupName, and its name goes with it in the
            // message.
            Bundle bundle = readBackupBundle(params.backupDir + File.separator + params.backupName);
            BackupControlUtils.sendMessageObjectBundle(params.callback, 33, params.backupName, bundle);
        }
    }

    /**
     * Reports the apps of a record that can be installed (message 79).
     */
    public void scanBackupArchives(BackupSessionParams params) {
        if (params != null) {
            File dir = SdCardFileUtils.getChildFileByPath(params.backupDir, params.backupName);
            // The apps are looked for in the record's folder with ".db" as the suffix and no extra
            // filter.
            getRestoreApksInfo(params, dir.getPath(), ".db", null);
        }
    }

    /**
     * Writes what a new record starts with into its info store: the header, this phone, the
     * encryption and the app's version.
     */
    public boolean prepareBackupData(DatabaseRecorder infoStore, BackupSessionParams params) {
        if (infoStore == null || params == null) {
            BackupLog.logError(TAG, "prepareBackupData: no info store");
            if (params != null) {
                // 43 tells the client the record could not be started; with null params there is
                // no callback to tell.
                BackupControlUtils.sendMessage(params.callback, 43);
            }
            return false;
        }
        BackupObject.prepare();
        // && stops at the first write that fails: if the phone info fails, neither the encryption
        // nor the version is written.
        boolean isWritten = BackupObjectBase.writeHeaderInfo(infoStore) == 1
            && BackupObjectBase.writePhoneInfo(infoStore) == 1
            && BackupObjectBase.writeEncryptInfo(infoStore) == 1
            && BackupObject.writeVersionInfo(infoStore) == 1;
        if (!isWritten) {
            infoStore.close();
            // On a failure the store is closed and the storage is checked, which reports through
            // the callback when space has run out.
            FileHelper.checkAvailableSpace(params.backupDir, params.callback);
        }
        return isWritten;
    }

    public boolean prepareBackup(DatabaseRecorder infoStore, BackupSessionParams params) {
        return prepareBackupData(infoStore, params);
    }

    /**
     * A record can be restored when its info store holds module records.
     */
    public boolean isRestoreFileValid(Context context, DatabaseRecorder infoStore) {
        return infoStore != null && BackupObject.readModuleInfoAll(infoStore).length > 0;
    }

    public boolean prepareRestore(int sessionId, DatabaseRecorder infoStore) {
        // The same test as isRestoreFileValid, with no context.
        return isRestoreFileValid(null, infoStore);
    }

    public HashMap<String, BackupFileModuleInfo> readModuleInfoMap(DatabaseRecorder infoStore) {
        BackupFileModuleInfo[] infos = BackupObject.readModuleInfoAll(infoStore);
        HashMap<String, BackupFileModuleInfo> map = new HashMap<>(infos.length);
        for (BackupFileModuleInfo info : infos) {
            // Records are keyed by module name; if two share a name, the later one wins.
            map.put(info.getName(), info);
        }
        return map;
    }

    public void handleModuleInfoMap(BackupSessionParams params, HashMap<String, BackupFileModuleInfo> moduleInfoMap) {
    }

    /**
     * Restores one module of the record; false once the session is aborted.
     */
    public boolean restoreOneModule(BackupSessionParams params, DatabaseRecorder infoStore,
        HashMap<String, BackupFileModuleInfo> moduleInfoMap, String module) {
        handleModuleInfoMap(params, moduleInfoMap);
        // This calls the overload taking the module's name and its record; a module missing from
        // the map passes a null record.
        restoreModule(params, infoStore, module, moduleInfoMap.get(module));
        return !BackupSession.isAborted();
    }

    public boolean restoreModule(BackupSessionParams params, DatabaseRecorder infoStore,
        HashMap<String, BackupFileModuleInfo> moduleInfoMap, String module) {
        // Walks the map into the single-module path above, then reports whether the session can go
        // on.
        return restoreOneModule(params, infoStore, moduleInfoMap, module);
    }

    public int backupModule(BackupSessionParams params, String path, String name, String module,
        DatabaseRecorder infoStore) {
        // The Cmcc-style name for backupOneModule, with the same arguments in the same order.
        return backupOneModule(params, path, name, module, infoStore);
    }
}
