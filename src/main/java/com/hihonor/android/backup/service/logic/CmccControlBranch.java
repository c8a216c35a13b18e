/*
 * Runs backup and backup queries for one module set and reports each result by posting a numbered
 * message to the session callback. backup opens or creates an "info" recorder in the session
 * folder and writes its header. It then runs BackupSession.backupModule for each requested module,
 * checking free space before each, and deletes the folder on abort or when nothing was counted.
 * The two info queries share one pattern: open the info recorder, read all module info, nest the
 * part bundles through putModuleBundles, then close and report in a finally block. Module objects
 * are built by reflection from REFLECTION_CMCC.
 */
package com.hihonor.android.backup.service.logic;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import backupfile.BackupFileRequest;
import com.hihonor.android.backup.service.logic.BackupSession.BackupSessionParams;
import com.hihonor.android.backup.service.model.BackupFileModuleInfo;
import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.android.backup.service.utils.BackupSettings;
import com.hihonor.android.backup.service.utils.FileHelper;
import app.log.BackupLog;
import app.log.SdCardFileUtils;
import backup.media.MediaBranchFactory;
import app.report.UpdateTask;
import app.sqlite.DatabaseRecorder;

import java.io.File;
import java.util.EmptyStackException;
import java.util.Set;

public class CmccControlBranch extends BackupModuleController {
    private static final String TAG = "CmccControlBranchHap";
    /**
     * Asks each media module's branch, except "doc", for its record count under the session root.
     * A count is stored as a string only when positive, so modules with zero or negative counts
     * get no key.
     */
    public final void appendMediaInfoToBundle(BackupSessionParams sessionParams, Bundle bunForInfo) {
        for (String module : BackupConstant.BackupObject.BACKUP_MEDIA_SET) {
            if ("doc".equals(module)) {
                continue;
            }
            int records = MediaBranchFactory.create(module).handleBackupCommand(sessionParams.rootPath, null);
            if (records > 0) {
                bunForInfo.putString(module, String.valueOf(records));
            }
        }
        BackupLog.logInfo(TAG, "cmcc process appendMediaInfoToBundle");
    }
    /**
     * Does nothing when getSupportedModules returns null. A call-log or SMS provider on the device
     * maps that module to the provider package in UNSUPPORTED_MODULES_STR; without the provider,
     * the module name is added to the supported set instead. With an SMS provider on a K version,
     * the SMS provider is also set up.
     */
    public final void addUnsupportedModules(Context con) {
        Set<String> supportedModules = BackupSettings.getSupportedModules();
        if (supportedModules == null) {
            return;
        }
        if (BackupSettings.hasCallLogProvider(con)) {
            BackupConstant.UNSUPPORTED_MODULES_STR.put("calllog", new String[]{"com.android.providers.contacts"});
        } else {
            supportedModules.add("calllog");
        }
        if (BackupSettings.hasSmsProvider(con)) {
            BackupConstant.UNSUPPORTED_MODULES_STR.put("sms",
                new String[]{"com.android.providers.telephony"});
            if (BackupConstant.LocalPhoneInfo.IS_K_VERSION) {
                BackupSettings.setupSmsProvider(con);
            }
        } else {
            supportedModules.add("sms");
        }
    }
    /**
     * Each optional part is nested only when non-null; moduleInfoBundle is always put under its
     * key, even when it is null.
     */
    public final void putModuleBundles(Bundle resultBundle, Bundle encryptBundle, Bundle headerBundle, Bundle phoneBundle,
        Bundle moduleInfoBundle) {
        if (encryptBundle != null) {
            resultBundle.putBundle("BackupFileEncryptInfo", encryptBundle);
        }
        if (headerBundle != null) {
            resultBundle.putBundle("BackupFileHeaderInfo", headerBundle);
        }
        if (phoneBundle != null) {
            resultBundle.putBundle("BackupFilePhoneInfo", phoneBundle);
        }
        resultBundle.putBundle("BackupFileModuleInfo", moduleInfoBundle);
    }
    @Override
    public void backup(BackupSessionParams sessionParams, boolean nothing) {
        if (sessionParams == null) {
            return;
        }
        String bkpAppPosition = sessionParams.rootPath;
        DatabaseRecorder recorder = FileHelper.openOrCreateBackup(bkpAppPosition, sessionParams.folderName,
            "info", "storHandlerForInfo",
            sessionParams.callback);
        if (recorder == null) {
            return;
        }
        BackupObjectBase.setBackupDate(System.currentTimeMillis());
        BackupLog.logInfoArgs(TAG, "backupImp: backupTime = ", System.currentTimeMillis());
        // Any header result other than 1 triggers a space check, and the backup stops with the
        // recorder closed only if space is short; otherwise it goes on.
        if (BackupObjectBase.writeHeaderInfo(recorder) != 1) {
            if (!FileHelper.checkAvailableSpace(bkpAppPosition, sessionParams.callback)) {
                recorder.close();
                return;
            }
        }
        // Called once, before any module is backed up.
        BackupObject.prepare();
        int counter = 0;
        for (String module : sessionParams.modules) {
            // Free space is checked again before every module; on a shortage the recorder is
            // closed and no finish message is sent.
            if (!FileHelper.checkAvailableSpace(bkpAppPosition, sessionParams.callback)) {
                recorder.close();
                return;
            }
            int moduleCount = BackupSession.backupModule(sessionParams, bkpAppPosition, module, recorder);
            // A negative count marks a failed module; it adds nothing and the loop goes on to the
            // next module with the same, still open, recorder.
            if (moduleCount < 0) {
                continue;
            }
            counter = counter + moduleCount;
            // Abort is only checked after a module that returned a non-negative count. On abort
            // the whole session folder is deleted.
            if (BackupSession.isAborted()) {
                recorder.close();
                String fileName = bkpAppPosition + File.separator + sessionParams.folderName;
                FileHelper.deleteFolder(fileName);
                return;
            }
        }
        recorder.close();
        // Example: two modules returning 0 and -1 leave counter at 0, so the folder is deleted.
        // The finish message 4 is still sent in that case.
        if (counter <= 0) {
            String backup_path = FileHelper.joinPath(new String[]{sessionParams.rootPath, sessionParams.folderName });
            FileHelper.deleteFolder(backup_path);
        }
        int finish = 4;
        BackupControlUtils.sendMessage(sessionParams.callback, finish);
    }
    @Override
    public void checkAppModified(BackupSessionParams sessionParams) {
        if (sessionParams == null) {
            return;
        }
        int msgId = 34;
        String packageName = BackupSettings.getPackageName(sessionParams.rootPath);
        String versionName = BackupSettings.getVersionName(sessionParams.rootPath);
        BackupControlUtils.writeAppInfo(sessionParams.context, packageName, versionName);
        Bundle apkInfoBundle = FileHelper.buildApkInfoBundle(FileHelper.trimPath(packageName));
        BackupControlUtils.sendMessageObjectBundle(sessionParams.callback, msgId, sessionParams.rootPath, apkInfoBundle);
    }
    @Override
    public String[] getModuleNames() {
        // Returns the keys of the reflection map, in the map's iteration order.
        Set<String> moduleSet = BackupConstant.REFLECTION_CMCC.keySet();
        return (String[]) moduleSet.toArray(new String[moduleSet.size()]);
    }
    @Override
    public void queryBackupInfo(BackupSessionParams sessionParams) {
        if (sessionParams == null) {
            return;
        }
        int message = 1060;
        Bundle buildModuleSizeBundle = null;
        DatabaseRecorder bf = null;
        // The info file is closed and the result is reported on every path, also after a failure.
        try {
            BackupFileRequest binfo = new BackupFileRequest(sessionParams.rootPath, sessionParams.folderName, null,
                "info", "storHandlerForInfo");
            // A null recorder or an empty module list leaves the result bundle null, so message
            // 1060 is posted with a null bundle.
            bf = FileHelper.openBackupObject(binfo, null);
            if (bf != null) {
                BackupFileModuleInfo[] moduleArray = BackupObject.readModuleInfoAll(bf);
                if (moduleArray.length != 0) {
                    buildModuleSizeBundle = new Bundle();
                    Bundle buildEncryptInfoBundle = FileHelper.buildEncryptInfoBundle(bf, sessionParams.folderName,
                        sessionParams.rootPath);
                    Bundle buildHeaderInfoBundle = FileHelper.buildHeaderInfoBundle(bf, sessionParams.folderName,
                        sessionParams.rootPath);
                    Bundle moduleSizeBundle = FileHelper.buildModuleSizeBundle(moduleArray);
                    // Media record counts are merged into the module size bundle before it is
                    // nested under "BackupFileModuleInfo".
                    appendMediaInfoToBundle(sessionParams, moduleSizeBundle);
                    Bundle buildPhoneInfoBundle = FileHelper.buildPhoneInfoBundle(bf);
                    putModuleBundles(buildModuleSizeBundle, buildEncryptInfoBundle, buildHeaderInfoBundle,
                        buildPhoneInfoBundle, moduleSizeBundle);
                }
            }
        } catch (EmptyStackException e) {
            BackupLog.logError(TAG, "getBackupFileModulesInfoFast error, EmptyStackException");
        } catch (Exception e) {
            BackupLog.logError(TAG, "getBackupFileModulesInfoFast error.");
        } finally {
            if (bf != null) {
                bf.close();
            }
            BackupControlUtils.sendMessageObjectBundle(sessionParams.callback, message, sessionParams.folderName,
                buildModuleSizeBundle);
        }
    }
    @Override
    public BackupObject createBackupObject(String modleName, Handler.Callback callback) {
        // A module with no mapping falls back to the UpdateTask class. If the instance can't be
        // created, message 14 is posted with the module name and null is returned, so callers must
        // handle null.
        String backupObName = BackupConstant.REFLECTION_CMCC.get(modleName);
        if (backupObName == null) {
            backupObName = UpdateTask.class.getName();
        }
        BackupObject bkpObj = null;
        try {
            bkpObj = (BackupObject) Class.forName(backupObName).newInstance();
        } catch (ClassNotFoundException e) {
            BackupLog.logError(TAG, "newBackupObject error, ClassNotFoundException");
        } catch (Exception e) {
            BackupLog.logError(TAG, "newBackupObject error.");
        }
        if (bkpObj == null) {
            BackupControlUtils.sendMessageObject(callback, 14, modleName);
        } else {
            bkpObj.setModuleName(modleName);
        }
        return bkpObj;
    }
    @Override
    public void queryModuleSize(Context con, String backupPath, Handler.Callback callback) {
        // Message 32 carries a null bundle for an empty path or one ending in "/__online_temp__";
        // otherwise it carries folder info for the trimmed path.
        String finalBackupPath = "/__online_temp__";
        BackupControlUtils.sendMessageObjectBundle(callback, 32, backupPath,
            (TextUtils.isEmpty(backupPath) || backupPath.endsWith(finalBackupPath))
            ? null: FileHelper.getFolderInfoBundle(FileHelper.trimPath(backupPath)));
    }
    @Override
    public void finishBackup(BackupSessionParams sessionParams) {
        if (sessionParams == null) {
            return;
        }
        // Same message, 1061, as finishRestore.
        int message = 1061;
        BackupControlUtils.sendMessage(sessionParams.callback, message);
    }
    @Override
    public void queryRestoreInfo(BackupSessionParams sessionParams, String backupPath, boolean isFull) {
        if (sessionParams == null) {
            return;
        }
        int message = 33;
        Bundle buildModuleSizeBundle = null;
        DatabaseRecorder bf = null;
        // The info file is closed and the result is reported on every path, also after a failure.
        try {
            // Unlike queryBackupInfo, this passes backupPath and catches nothing, so an exception
            // propagates after the finally block closes the file and posts message 33.
            BackupFileRequest binfo = new BackupFileRequest(sessionParams.rootPath, sessionParams.folderName,
                backupPath, "info", "storHandlerForInfo");
            bf = FileHelper.openBackupObject(binfo, null);
            if (bf != null) {
                BackupFileModuleInfo[] moduleArray = BackupObject.readModuleInfoAll(bf);
                if (moduleArray.length != 0) {
                    // Unsupported modules are registered only when the folder holds module info.
                    addUnsupportedModules(sessionParams.context);
                    buildModuleSizeBundle = new Bundle();
                    Bundle buildEncryptInfoBundle = FileHelper.buildEncryptInfoBundle(bf, sessionParams.folderName,
                        sessionParams.rootPath);
                    Bundle buildHeaderInfoBundle = FileHelper.buildHeaderInfoBundle(bf, sessionParams.folderName,
                        sessionParams.rootPath);
                    Bundle buildPhoneInfoBundle = FileHelper.buildPhoneInfoBundle(bf);
                    Bundle moduleInfoBundle = BackupSession.buildModuleInfoBundle(sessionParams, isFull,
                        moduleArray);
                    putModuleBundles(buildModuleSizeBundle, buildEncryptInfoBundle, buildHeaderInfoBundle,
                        buildPhoneInfoBundle, moduleInfoBundle);
                }
            }
        } finally {
            if (bf != null) {
                bf.close();
            }
            BackupControlUtils.sendMessageObjectBundle(sessionParams.callback, message,
                sessionParams.folderName, buildModuleSizeBundle);
        }
    }
    @Override
    public void deleteBackup(BackupSessionParams sessionParams) {
        if (sessionParams == null) {
            return;
        }
        String backupPath = sessionParams.rootPath;
        // Despite the method name, nothing is deleted here: it only asks for a media scan of the
        // parent of the root path. Empty and online-temp paths are skipped.
        if (TextUtils.isEmpty(backupPath) || backupPath.endsWith("/__online_temp__")) {
            return;
        }
        FileHelper.scanMediaFolder(SdCardFileUtils.getFileByPath(backupPath)
            .getParent(), sessionParams.context);
    }
    @Override
    public void finishRestore(BackupSessionParams sessionParams) {
        if (sessionParams == null) {
            return;
        }
        int message = 1061;
        BackupControlUtils.sendMessage(sessionParams.callback, message);
    }
}
