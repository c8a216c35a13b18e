/*
 * Runs backup, restore and new-session setup for the modules of a backup session, and skips any
 * module in the media set during backup and restore. Backup opens or creates the "info" recorder,
 * passes it to prepareBackup, adds up the success count of each module, then closes the recorder
 * and sends message code 4. Restore opens the existing info recorder, reads its module-info map
 * once and restores modules in order. onPrepare, onInit and onFinish do nothing in this strategy.
 */
package com.hihonor.android.backup.service.logic;

import com.hihonor.android.backup.service.model.BackupFileModuleInfo;
import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.android.backup.service.utils.FileHelper;

import backupfile.BackupFileRequest;
import app.log.SdCardFileUtils;
import app.sqlite.DatabaseRecorder;

import java.io.File;
import java.util.HashMap;

public class AppBackupStrategy extends BackupStrategyBase {
    @Override
    public void onNewSession(BackupSession.BackupSessionParams params, String name) {
        if (params == null) {
            return;
        }

        // Every module name gets its own backup object built with the session callback, and a
        // module with no object is skipped without error.
        String[] moduleBackupArray = getModuleNames();
        for (String module : moduleBackupArray) {
            BackupObject backupObjClass = getBackupObject(module, params.callback);
            if (backupObjClass != null) {
                backupObjClass.toNewSession(params.sessionId, module, name);
            }
        }
    }

    @Override
    public void restoreApp(BackupSession.BackupSessionParams params) {
        if (params == null) {
            return;
        }

        DatabaseRecorder recorder = FileHelper.openBackupObject(
                new BackupFileRequest(params.path, params.name, null,
                        "info", "storHandlerForInfo"),
                params.callback);
        if (recorder == null) {
            return;
        }

        // The info recorder is closed only when preparation succeeds; when prepareRestore returns
        // false it is left open.
        if (prepareRestore(params.sessionId, recorder)) {
            // The map is read once and shared by every module's restoreModule call, so all modules
            // see the same recorded module info.
            HashMap<String, BackupFileModuleInfo> backupFileModuleInfoMap = readModuleInfoMap(recorder);
            for (String module : params.moduleNames) {
                if (BackupConstant.BackupObject.BACKUP_MEDIA_SET.contains(module)) {
                    continue;
                }
                // A false result from one module ends the whole loop, so later modules are not
                // restored.
                if (!restoreModule(params, recorder, backupFileModuleInfoMap, module)) {
                    break;
                }
            }

            recorder.close();
            // The abort check runs only after the loop and the close, so an aborted restore still
            // closes the recorder before message code 5 is sent.
            if (BackupSession.isAbort()) {
                BackupControlUtils.sendMessage(params.callback, 5);
            }
        }
    }

    @Override
    public void onPrepare(BackupSession.BackupSessionParams params) {
    }

    @Override
    public void onInit(BackupSession.BackupSessionParams params) {
    }

    @Override
    public void backupApp(BackupSession.BackupSessionParams params) {
        if (params == null) {
            return;
        }

        DatabaseRecorder infoRecorder = FileHelper.openOrCreateBackup(params.path, params.name, "info",
                "storHandlerForInfo", params.callback);
        // prepareBackup receives the recorder even when opening it returned null.
        if (!prepareBackup(infoRecorder, params)) {
            return;
        }

        int backupCount = 0;
        for (String module : params.moduleNames) {
            if (BackupConstant.BackupObject.BACKUP_MEDIA_SET.contains(module)) {
                continue;
            }

            int sucCount = backupModule(params, params.path, params.name, module, infoRecorder);
            // A negative count from any module marks the whole backup as failed (-1), which also
            // triggers folder deletion below.
            if (sucCount < 0) {
                backupCount = -1;
                break;
            }

            backupCount += sucCount;
            // On abort the method returns at once, after closing the recorder, so it neither
            // deletes the folder nor sends message code 4.
            if (BackupSession.isAbort()) {
                infoRecorder.close();
                return;
            }
        }

        infoRecorder.close();
        // nothing was backed up: remove the backup folder
        if (backupCount <= 0) {
            File backupPath = SdCardFileUtils.getChildFileByPath(params.path, params.name);
            FileHelper.deleteRecursive(backupPath);
        }
        BackupControlUtils.sendMessage(params.callback, 4);
    }

    @Override
    public void onFinish(BackupSession.BackupSessionParams params) {
    }
}
