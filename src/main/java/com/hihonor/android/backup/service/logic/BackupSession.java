/*
 * Runs the service's requests on one single-thread executor. Backups and restores go through
 * runTask, which lets only one run at a time by way of the running flag, and finishTask, which
 * clears that flag and answers a pending abort. Queries go through runQuery without the flag, but
 * since they share the one worker they wait behind whatever was queued before them. The abort
 * state lives in BackupObjectBase and is shared with the modules. A strategy is picked per request
 * by BackupBranchFactory, and results go back as messages on the request's callback, often through
 * BackupControlUtils.
 */
package com.hihonor.android.backup.service.logic;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.log.BackupLog;
import app.sqlite.DatabaseRecorder;

import com.hihonor.android.backup.service.model.BackupFileModuleInfo;
import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.android.backup.service.utils.FileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The one backup session of the service: it takes the service's requests, runs each on its worker
 * thread through the strategy BackupBranchFactory picks, and reports through the request's
 * callback. Only one backup or restore runs at a time.
 *
 * Messages it sends itself: 1071 the list of backup folders ("AllBackupFileList"), 1073 their
 * summaries, 16 one folder deleted and 18 all deleted, 1068 one app's sizes and 1069 all done,
 * 1061 the modules' counts and sizes, 1059 the number of modules, 1075 the temporary folders,
 * 1070 this phone's info, 34 a size, 42 the risky apps, 24 when an abort has been carried out.
 */
public class BackupSession {
    private static final String TAG = "BackupSession";

    /**
     * Shared by every params object, queries included: the first one built gets id 1.
     */
    private static final AtomicInteger SESSION_IDS = new AtomicInteger(0);

    /**
     * Kept so that getWorker can build a new executor after release.
     */
    private static Context appContext;

    /**
     * One thread, so tasks and queries run strictly in the order they were submitted.
     */
    private static ExecutorService worker;

    /**
     * Set under the class lock in runTask and cleared on the worker thread in finishTask; volatile
     * so isRunning sees the change from any thread.
     */
    private static volatile boolean running = false;

    /**
     * Set by abortTask and taken once, then cleared, by finishTask.
     */
    private static volatile Handler.Callback abortCallback;

    /**
     * What one request is about: the storage folder of the backups, the backup folder in it, the
     * modules, the callback and the request's extras. The strategies name these in several ways;
     * each name holds the same value.
     */
    public static class BackupSessionParams {
        public Context context;

        public Handler.Callback callback;

        public String backupDir;

        public String rootPath;

        public String backupPath;

        public String basePath;

        public String path;

        public String backupName;

        public String folderName;

        public String name;

        public String dataDirName;

        public String moduleName;

        public String[] moduleNames;

        public String[] modules;

        public String[] names;

        public Bundle extras;

        public Bundle executeParameter;

        public int sessionId;

        /**
         * The two paths each fill five alias fields; a null modules becomes one empty array, and
         * the three module fields share that same array object.
         */
        public BackupSessionParams(Context context, String pathOrig, String pathNew, String[] modules,
            Handler.Callback callback) {
            this.context = context;
            this.callback = callback;
            this.backupDir = pathOrig;
            this.rootPath = pathOrig;
            this.backupPath = pathOrig;
            this.basePath = pathOrig;
            this.path = pathOrig;
            this.backupName = pathNew;
            this.folderName = pathNew;
            this.name = pathNew;
            this.dataDirName = pathNew;
            this.moduleName = pathNew;
            String[] moduleArray = modules != null ? modules : new String[0];
            this.moduleNames = moduleArray;
            this.modules = moduleArray;
            this.names = moduleArray;
            this.sessionId = SESSION_IDS.incrementAndGet();
        }

        /**
         * Both alias fields hold the same Bundle; runTask copies it into
         * BackupObjectBase.EXECUTE_PARAMETER.
         */
        public void setExtras(Bundle extras) {
            this.extras = extras;
            this.executeParameter = extras;
        }
    }

    /**
     * The callback one module reports through: its messages carry the module's name.
     */
    public static class AppCallback implements Handler.Callback {
        private final Handler.Callback callback;

        private final String module;

        public AppCallback(Handler.Callback callback, String module) {
            this.callback = callback;
            this.module = module;
        }

        public String getAppRecord() {
            return module;
        }

        public Object getMessageObject() {
            return module;
        }

        @Override
        public boolean handleMessage(Message msg) {
            // An obj the module set itself is kept; only an empty one gets the module name.
            if (msg.obj == null) {
                msg.obj = module;
            }
            // a module reports each item it restored, or failed to back up or restore, in its own
            // codes; the clients take an item restored as 1, one not read for a backup as 12 and
            // one not restored as 13
            if (msg.what == BackupObjectBase.MSG_RESTORE_SUCCESS) {
                msg.what = 1;
            } else if (msg.what == BackupObjectBase.MSG_BACKUP_FAIL) {
                msg.what = 12;
            } else if (msg.what == BackupObjectBase.MSG_RESTORE_FAIL) {
                msg.what = 13;
            } else if (!BackupConstant.MODULE_CLASS_MAP.containsKey(module)) {
                msg.what = appCode(msg.what);
            }
            // With no callback the message is dropped and false is returned.
            return callback != null && callback.handleMessage(msg);
        }

        /**
         * An app module reports its app in its own codes (BackupObjectBase's MSG_ONE_APK_*, no apk,
         * no file, no room); the clients take the app started as 28 or 29, backed up as 0, restored
         * as 1, not backed up as 12, not restored as 13, and no room on the storage (arg1) as 15.
         */
        private static int appCode(int what) {
            switch (what) {
                case BackupObjectBase.MSG_ONE_APK_BACKUP_START:
                    return 28;
                case BackupObjectBase.MSG_ONE_APK_RESTORE_START:
                    return 29;
                case BackupObjectBase.MSG_ONE_APK_BACKUP_SUCCESS:
                    return 0;
                case BackupObjectBase.MSG_ONE_APK_RESTORE_SUCCESS:
                    return 1;
                case BackupObjectBase.MSG_ONE_APK_BACKUP_FAIL:
                case BackupObjectBase.MSG_NO_APK_BACK:
                    return 12;
                case BackupObjectBase.MSG_ONE_APK_RESTORE_FAIL:
                case BackupObjectBase.MSG_BACKUP_FILE_IS_NOT_EXEIST:
                    return 13;
                case BackupObjectBase.MSG_INSUFFICIENT_STORAGE:
                    return 15;
                default:
                    return what;
            }
        }
    }

    // ---- the session

    public static synchronized void initSession(Context context) {
        // A null context keeps the context stored before.
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        // Calling it again reuses the existing worker; its thread is named after TAG.
        if (worker == null) {
            worker = Executors.newSingleThreadExecutor(runnable -> new Thread(runnable, TAG));
        }
    }

    public static synchronized void release() {
        if (worker != null) {
            // shutdown lets jobs already queued finish; the next getWorker builds a new executor.
            worker.shutdown();
            worker = null;
        }
    }

    public static boolean isRunning() {
        return running;
    }

    public static boolean isAborted() {
        return BackupObjectBase.isAbort();
    }

    /**
     * These aliases all read the same abort flag in BackupObjectBase.
     */
    public static boolean isAbort() {
        return isAborted();
    }

    public static boolean isCancelled() {
        return isAborted();
    }

    public static boolean isAbortRequested() {
        return isAborted();
    }

    /**
     * True while an abort was asked for and the running task has not stopped yet.
     */
    public static boolean isAborting() {
        // finishTask clears the flag when the task ends, so this turns false again once running
        // does.
        return running && isAborted();
    }

    /**
     * Stops the running backup or restore; the callback hears 24 once it has stopped.
     */
    public static void abortTask(Handler.Callback callback) {
        BackupLog.logInfo(TAG, "abortTask");
        // With nothing running there is nothing to wait for, so 24 is sent at once on the caller's
        // thread.
        if (!running) {
            BackupControlUtils.sendMessage(callback, BackupObjectBase.MSG_ABORT_DOING_DONE);
            return;
        }
        // The callback is stored for finishTask, which sends 24 once the running task returns and
        // clears the flag; enable here is undone by the disable in finishTask.
        abortCallback = callback;
        BackupObjectBase.setAbort();
        DatabaseRecorder.enable();
    }

    /**
     * Parameters of the modules for the coming sessions, such as the restore mode; numbers only.
     */
    public static boolean setParameter(Map<String, Object> values) {
        // Null gives false; entries whose value is not an Integer are skipped, and the call still
        // gives true.
        if (values == null) {
            return false;
        }
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            if (entry.getValue() instanceof Integer) {
                BackupObjectBase.addParameterMap(entry.getKey(), (Integer) entry.getValue());
            }
        }
        return true;
    }

    private static synchronized ExecutorService getWorker() {
        if (worker == null) {
            // After release the worker is built again with the context kept from the last
            // initSession.
            initSession(appContext);
        }
        return worker;
    }

    /**
     * Runs a backup or restore on the worker; false when one is running already.
     */
    private static boolean runTask(BackupSessionParams params, Runnable task) {
        // Test and set happen under the class lock so that two callers cannot both start; only
        // finishTask sets the flag back.
        synchronized (BackupSession.class) {
            if (running) {
                BackupLog.logError(TAG, "a backup or restore is running");
                return false;
            }
            running = true;
        }
        // Each task starts from a clean state: the abort left over from before is cleared and the
        // module parameters are replaced with this request's extras, or left empty when it has
        // none.
        BackupObjectBase.clearAbort();
        DatabaseRecorder.disable();
        BackupObjectBase.EXECUTE_PARAMETER.clear();
        if (params.extras != null) {
            BackupObjectBase.EXECUTE_PARAMETER.putAll(params.extras);
        }
        // finishTask sits in finally, so running is released even when the task throws;
        // RuntimeExceptions are logged and swallowed.
        getWorker().execute(() -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                BackupLog.logErrorWithThrowable(TAG, "task failed", e);
            } finally {
                finishTask();
            }
        });
        return true;
    }

    private static void finishTask() {
        // The callback is taken and cleared before the flag is read, so a later task never answers
        // an abort that came before it.
        Handler.Callback callback = abortCallback;
        abortCallback = null;
        // Read before clearAbort, which would otherwise hide the abort.
        boolean wasAborted = isAborted();
        BackupObjectBase.clearAbort();
        DatabaseRecorder.disable();
        // running is released before 24 goes out, so a client reacting to 24 can start a new task
        // at once.
        running = false;
        if (wasAborted && callback != null) {
            BackupControlUtils.sendMessage(callback, BackupObjectBase.MSG_ABORT_DOING_DONE);
        }
    }

    /**
     * Runs a query on the worker, after any backup or restore before it.
     */
    private static boolean runQuery(Runnable query) {
        // Queries neither check nor set running, and this always gives true; a failing query is
        // logged and sends nothing.
        getWorker().execute(() -> {
            try {
                query.run();
            } catch (RuntimeException e) {
                BackupLog.logErrorWithThrowable(TAG, "query failed", e);
            }
        });
        return true;
    }

    // ---- backup and restore

    /**
     * Backs the params' modules up into a new backup folder, named by the params, under the
     * storage folder; the callback hears 4 at the end.
     */
    public static boolean executeBackup(BackupSessionParams params) {
        if (params == null) {
            return false;
        }
        // The branch is chosen on the caller's thread, before the task is queued.
        BackupControlBranch branch = BackupBranchFactory.selectBranch(params);
        return runTask(params, () -> {
            branch.runBackup(params);
            // After an abort, startBackup, which adds the files to the media provider, is skipped.
            if (!isAborted()) {
                branch.startBackup(params);
            }
        });
    }

    /**
     * A backup that keeps the encryption set before it.
     */
    public static boolean executeBackupToLocation(Context context, String pathOrig, String pathNew, String[] modules,
        Handler.Callback callback) {
        return executeBackup(new BackupSessionParams(context, pathOrig, pathNew, modules, callback));
    }

    /**
     * Restores the params' modules from the backup folder; the callback hears 5 at the end.
     */
    public static boolean executeRestore(BackupSessionParams params) {
        if (params == null) {
            return false;
        }
        BackupControlBranch branch = BackupBranchFactory.selectBranch(params);
        return runTask(params, () -> branch.executeRestore(params));
    }

    /**
     * Backs one module up into the info store of a carrier backup; gives 1 when it was stored.
     */
    public static int backupModule(BackupSessionParams params, String rootPath, String module,
        DatabaseRecorder infoStore) {
        if (params == null) {
            return 0;
        }
        // Always the Cmcc branch, whatever the factory would pick; it runs at once on the caller's
        // thread, outside the worker and the running flag.
        ControlBranchCmcc branch = new ControlBranchCmcc();
        return branch.backupOneModule(params, rootPath, params.folderName, module, infoStore);
    }

    /**
     * Backs one module up as its object writes it itself, with no store.
     */
    public static int backupModule(Context context, String module, Handler.Callback callback) {
        // A module with no backup object gives 0 without calling the callback.
        BackupObject object = new FileBackupHelper().createBackupObject(module, callback);
        if (object == null) {
            return 0;
        }
        // Wrapped in AppCallback so that the module's codes reach the client as the codes it
        // expects.
        return object.onBackupPro(context, null, new AppCallback(callback, module), null);
    }

    // ---- the backup folders

    private static BackupSessionParams params(Context context, String pathOrig, String pathNew, String[] modules,
        Handler.Callback callback, Bundle extras) {
        // Built on the caller's thread, so the session id is taken when the request arrives, not
        // when it runs.
        BackupSessionParams params = new BackupSessionParams(context, pathOrig, pathNew, modules, callback);
        params.setExtras(extras);
        return params;
    }

    /**
     * The backup folders under the storage folders (1071).
     */
    public static boolean getBackupFileList(Context context, String[] locations, Bundle args, Handler.Callback callback) {
        return runQuery(() -> {
            ArrayList<String> backupFolders = new ArrayList<>();
            BackupControlBranch.collectBackupFileNames(locations, backupFolders);
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("AllBackupFileList", backupFolders);
            BackupControlUtils.sendMessageBundle(callback, 1071, bundle);
        });
    }

    /**
     * Each backup folder's summary: its modules, header, encryption and phone (1073).
     */
    public static boolean getBackupFileSummary(Context context, String[] paths, Bundle extra, Handler.Callback callback) {
        return runQuery(() -> {
            Bundle bundle = new Bundle();
            BackupControlBranch.putBackupBundles(paths, bundle);
            // Set to 1 whatever the number of paths.
            bundle.putInt("backup_files_summary_list_size", 1);
            BackupControlUtils.sendMessageBundle(callback, 1073, bundle);
        });
    }

    /**
     * Deletes backup folders: each paths[i] in oldpaths[i] (16 for each, 18 at the end).
     */
    public static boolean deleteBackupFiles(String[] oldpaths, String[] paths, Handler.Callback callback) {
        return runQuery(() -> {
            // The loop stops at the shorter array; only paths that classifyBackupPath gives 0 for
            // are deleted, and 16 carries "old%new" for each deletion that succeeded. A null array
            // throws inside the query, which runQuery logs, so 18 is then not sent.
            for (int i = 0; i < oldpaths.length && i < paths.length; i++) {
                if (BackupControlBranch.classifyBackupPath(oldpaths[i]) == 0
                    && FileBackupHelper.deleteHapBackupFiles(oldpaths[i], paths[i])) {
                    BackupControlUtils.sendMessageObject(callback, 16, oldpaths[i] + "%" + paths[i]);
                }
            }
            // Sent even when nothing was deleted.
            BackupControlUtils.sendMessage(callback, 18);
        });
    }

    /**
     * The temporary folders of unfinished backups under the storage folders (1075).
     */
    public static boolean getTempBackupFiles(Context context, String[] locations, Bundle extra,
        Handler.Callback callback) {
        return runQuery(() -> {
            ArrayList<String> tempPaths = new ArrayList<>();
            BackupControlBranch.collectPaths(locations, tempPaths);
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("TempBackupFileList", tempPaths);
            BackupControlUtils.sendMessageBundle(callback, 1075, bundle);
        });
    }

    public static boolean getCmccBackupFiles(Context context, String[] locations, Handler.Callback callback) {
        // The same as getBackupFileList, with an empty Bundle for the unused args.
        return getBackupFileList(context, locations, new Bundle(), callback);
    }

    /**
     * Moves the backups of a previous user id to this user's folder under the new root.
     */
    public static boolean updateBackupFiles(String newPath, Handler.Callback callback) {
        return runQuery(() -> {
            // checkBackupRePath is not given newPath; the path only comes back to the client in
            // the 1070 message.
            FileHelper.checkBackupRePath();
            BackupControlUtils.sendMessageObject(callback, 1070, newPath);
        });
    }

    // ---- what a backup folder holds

    /**
     * The modules of a backup folder with their counts and sizes (33).
     */
    public static boolean getRestoreModulesInfo(Context context, String pathOrig, String pathNew, Bundle args,
        Handler.Callback callback) {
        BackupSessionParams params = params(context, pathOrig, pathNew, null, callback, args);
        // In BackupStrategyBase, processTask reads the folder's records and reports them as 33.
        return runQuery(() -> BackupBranchFactory.selectBranch(params).processTask(params));
    }

    public static boolean getRestoreModulesInfoFast(Context context, String pathOrig, String pathNew,
        Handler.Callback callback) {
        // Both variants pass no extras, so the strategy sees null extras.
        return getRestoreModulesInfo(context, pathOrig, pathNew, null, callback);
    }

    public static boolean getRestoreModulesAndTotal(Context context, String pathStandard, String pathRaw,
        Handler.Callback callback) {
        return getRestoreModulesInfo(context, pathStandard, pathRaw, null, callback);
    }

    /**
     * The apps of a backup folder that can be restored (79).
     */
    public static boolean queryRestoreApksInfo(Context context, String pathOrig, String pathNew, String[] modules,
        Handler.Callback callback) {
        BackupSessionParams params = params(context, pathOrig, pathNew, modules, callback, null);
        // In BackupStrategyBase, finishBackup scans the folder for apps and reports 79.
        return runQuery(() -> BackupBranchFactory.selectBranch(params).finishBackup(params));
    }

    public static boolean getRestoreAppInfo(BackupSessionParams params) {
        // A null params gives false without queueing anything.
        return params != null && runQuery(() -> BackupBranchFactory.selectBranch(params).finishBackup(params));
    }

    /**
     * The number of modules of a backup folder (restore) or of this phone (backup) (1059).
     */
    public static boolean getBackupModuleNumber(Context context, String path, boolean isRestore,
        Handler.Callback callback) {
        return runQuery(() -> {
            int number;
            if (isRestore) {
                File folder = new File(path);
                // The path is split into its parent, as the storage folder, and its name, as the
                // backup folder; a missing info store counts 0 modules.
                DatabaseRecorder infoStore = FileHelper.openBackupFileIfExists(folder.getParent(), folder.getName(),
                    "storHandlerForInfo");
                number = infoStore == null ? 0 : BackupObject.readModuleInfoAll(infoStore).length;
                if (infoStore != null) {
                    infoStore.close();
                }
            } else {
                // For a backup the count is every module class the program knows, whatever this
                // phone holds.
                number = BackupConstant.MODULE_CLASS_MAP.size();
            }
            Bundle bundle = new Bundle();
            bundle.putInt("module_number", number);
            BackupControlUtils.sendMessageBundle(callback, 1059, bundle);
        });
    }

    /**
     * Reports what the modules would back up (1061): one report for each kind of module asked
     * for (the apps, the media, the SD card's media, the system data), named as the client reads it.
     */
    public static boolean getBackupModuleInfo(Context context, String[] modules, Bundle extra,
        Handler.Callback callback) {
        return runQuery(() -> {
            // A LinkedHashMap keeps one Bundle per kind in the order first seen, so ["app",
            // "x_sd"], where x_sd is a media module, sends the appmodule report and then the
            // mediasdmodule one.
            Map<String, Bundle> kinds = new LinkedHashMap<>();
            FileBackupHelper branch = new FileBackupHelper();
            for (String module : modules) {
                Bundle result = kinds.computeIfAbsent(kindOf(module), kind -> {
                    // Each kind gets its own copy of extra, so keys put in one report never show
                    // up in another.
                    Bundle bundle = extra != null ? new Bundle(extra) : new Bundle();
                    bundle.putString("getbackupmoduleinfo", kind);
                    return bundle;
                });
                // a system module that no class of this program backs up holds nothing to count
                boolean counted = "app".equals(module) || BackupConstant.MODULE_CLASS_MAP.containsKey(module);
                BackupObject object = counted ? branch.createBackupObject(module, callback) : null;
                // A module that gives no Bundle adds nothing, but its kind's report is still sent,
                // carrying only the extras and the kind.
                Bundle moduleBundle = object == null ? null : object.onBackupModulesDataItemTotal(context, 0L, 0);
                if (moduleBundle != null) {
                    result.putBundle(module, moduleBundle);
                }
            }
            for (Bundle result : kinds.values()) {
                BackupControlUtils.sendMessageBundle(callback, 1061, result);
            }
        });
    }

    private static String kindOf(String module) {
        // "app" is tested first; any other module that isMediaModule rejects is a system module,
        // and a media module ending in "_sd" is the SD card kind.
        if ("app".equals(module)) {
            return "appmodule";
        }
        if (!BackupObjectBase.isMediaModule(module)) {
            return "systemmodule";
        }
        return module.endsWith("_sd") ? "mediasdmodule" : "mediamodule";
    }

    public static boolean getHisuiteBackupModuleInfo(Context context, String[] modules, Bundle extra,
        Handler.Callback callback) {
        return getBackupModuleInfo(context, modules, extra, callback);
    }

    /**
     * Each installed app's sizes (1068 for each, 1069 at the end).
     */
    public static boolean getAppsSize(Context context, String[] packages, Handler.Callback callback) {
        return runQuery(() -> {
            PackageSizeManager sizeManager = new PackageSizeManager(context);
            for (String packageName : packages) {
                long dataSize = sizeManager.getPackageSize(context, packageName, 0);
                File apk = apkOf(context, packageName);
                Bundle bundle = new Bundle();
                bundle.putLong("apkSize", apk == null ? 0L : apk.length());
                bundle.putLong("dataSize", dataSize);
                // Always 0: no twin data size is measured here.
                bundle.putLong("twinDataSize", 0L);
                BackupControlUtils.sendMessageObjectBundle(callback, 1068, packageName, bundle);
            }
            BackupControlUtils.sendMessage(callback, 1069);
        });
    }

    private static File apkOf(Context context, String packageName) {
        try {
            // Any failure, such as a package that is not installed, gives null, and the app is
            // then reported with apkSize 0.
            return new File(context.getPackageManager().getApplicationInfo(packageName, 0).sourceDir);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The apps of the request that the account checker marks as risky (42).
     */
    public static boolean checkAppRisk(Context context, Bundle info, Handler.Callback callback) {
        // The request's info becomes the params' extras, with no paths or modules.
        BackupSessionParams params = params(context, null, null, null, callback, info);
        return runQuery(() -> BackupControlUtils.sendMessageBundle(callback, 42,
            BackupControlBranch.buildRiskAppBundle(params)));
    }

    /**
     * This phone's details, for the device of a backup to be compared with (1070).
     */
    public static boolean getNewDeviceInfo(Context context, Bundle extra, Handler.Callback callback) {
        return runQuery(() -> {
            Bundle bundle = new Bundle();
            bundle.putString("backupFilePhoneInfoModelNumber", BackupConstant.LocalPhoneInfo.PRODUCT_MODEL);
            bundle.putString("backupFilePhoneInfoAndroidVersion", BackupConstant.LocalPhoneInfo.VERSION_RELEASE);
            bundle.putInt("backupFilePhoneInfoSDKVersion", BackupConstant.LocalPhoneInfo.VERSION_SDK);
            bundle.putString("backupFilePhoneInfoDeviceNumber", BackupConstant.getLocalDeviceId());
            BackupControlUtils.sendMessageBundle(callback, 1070, bundle);
        });
    }

    // ---- storage

    public static boolean checkBackupStorage(Context context, String storageFolder, String path, String[] modules,
        Handler.Callback callback) {
        return FileHelper.checkAvailableSpace(storageFolder, callback);
    }

    /**
     * A restore needs the backup folder's size free on this phone.
     */
    public static boolean checkRestoreStorage(Context context, String storageFolder, String path, String[] modules,
        Handler.Callback callback) {
        // The whole backup folder's size is compared with the free space of the app's files
        // folder; this runs on the caller's thread.
        long size = FileHelper.getDirSize(new File(storageFolder, path));
        return FileHelper.hasEnoughSpace(context.getFilesDir().getPath(), size);
    }

    /**
     * The size of a backup folder (34).
     */
    public static boolean calcBackupFileSize(String path, Handler.Callback callback) {
        return runQuery(() -> {
            Bundle bundle = new Bundle();
            bundle.putLong("size", FileHelper.getDirSize(new File(path)));
            BackupControlUtils.sendMessageBundle(callback, 34, bundle);
        });
    }

    /**
     * The size of the apps an older backup folder keeps beside its records.
     */
    public static boolean calcOldApkFilesSize(Context context, String path, Handler.Callback callback) {
        return runQuery(() -> {
            long size = 0L;
            List<String> apks = FileHelper.listApkFiles(path);
            // A null list counts as no apps, so the size is 0.
            for (String apk : apks != null ? apks : new ArrayList<String>()) {
                size += new File(apk).length();
            }
            Bundle bundle = new Bundle();
            bundle.putLong("size", size);
            BackupControlUtils.sendMessageBundle(callback, 34, bundle);
        });
    }

    /**
     * The counts and sizes of a backup's modules as its records tell them.
     */
    public static Bundle buildModuleInfoBundle(BackupSessionParams params, boolean isFull,
        BackupFileModuleInfo[] moduleInfos) {
        // A null array gives the bundle for no modules; isFull adds the size on disk of
        // rootPath/folderName.
        Bundle bundle = FileHelper.buildModuleSizeBundle(moduleInfos == null ? new BackupFileModuleInfo[0] : moduleInfos);
        if (isFull && params != null) {
            File folder = new File(params.rootPath, params.folderName);
            bundle.putLong("BackupFileSize", FileHelper.getDirSize(folder));
        }
        return bundle;
    }
}
