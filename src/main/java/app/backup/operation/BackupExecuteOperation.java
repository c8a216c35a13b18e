/*
 * Runs one backup session against a bound remote backup service: it checks storage space, binds
 * the service, gathers the size of every selected module, and then starts the backup. doAutoBackup
 * binds the service, and onServiceConnected calls loadModuleData, which registers
 * ModuleSizeCallback. That callback starts app-size, media-size and system-size collection; each
 * path adds to its own estimate field, sets its done flag and calls doOnGetModuleSizeDone2, and
 * only the last one to finish passes on to doBackup. Progress and errors reach mCallback through
 * notifyBackupProgress and showError, and showError also clears the running state.
 */
package app.backup.operation;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import backup.callback.RemoteClient;
import app.backup.BaseDataGridSelectOperation;
import app.backup.DataGridSelectOperation;
import app.backup.ExecutorDispatcher;
import app.backup.ListenerDispatcher;
import app.backup.MediaFilesLoadTask;
import app.backup.MediaModuleManager;
import app.backup.OperationExecutor;
import model.ExecuteModule;
import model.AppInfo2;
import model.AppInfoItem;
import app.common.CommonUtil;
import app.log.BackupLog;
import app.log.StorageVolumeUtils;
import prefs.PreferenceStore;
import app.report.BdReportUtils;
import app.report.MarketUpdate;
import app.utils.ShareFolderUtil;
import app.ui.SelectDataUtil;
import app.ui.UiUtil;
import app.util.PreferencesUtil;
import app.util.StorageVolumeUtil;

import backup.callback.StateListener;
import backup.exec.BackupNotifier;

import com.hihonor.android.backup.backupRemoteService.IRemoteService;
import com.hihonor.android.backup.base.HwBackupBaseApplication;
import com.hihonor.android.backup.service.utils.BackupSettings;
import com.hihonor.android.backup.service.utils.FileHelper;
import com.hihonor.android.common.activity.BindServiceBaseActivity;
import com.hihonor.koBackup.R;
import com.hihonor.localBackup.service.logic.BackupLogicService;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class BackupExecuteOperation implements StateListener {
    /**
     * Receives every status flag and per-module progress result; every place that uses it checks
     * it for null first, so with no callback set, results are dropped.
     */
    public BackupCallback mCallback = null;

    /**
     * Set only in onServiceConnected and cleared in onServiceDisconnected; doBackup and
     * prepareShareFolder use it without a null check.
     */
    public IRemoteService mRemoteService = null;

    /**
     * Last free space measured by doOnGetModuleSizeDone2, in the same unit as the size estimates
     * it is compared with.
     */
    public long mAvailableSpaceSize = 0;

    /**
     * The three estimates below only ever grow here, each in its own size path; their sum is the
     * space needed before doBackup may run.
     */
    public long mAppSelectEstimateUseSize = 0;
    public long mSystemSelectEstimateUseSize = 0;
    public long mMediaSelectEstimateUseSize = 0;

    /**
     * Storage type 8 selects the share-folder mount for space checks and the custom path in
     * prepareShareFolder; other values go to the storage volume utilities.
     */
    public int mStorageType = 3;

    /**
     * Task id passed to every remote registerCallback and doBackup call; doAutoBackup sets it to
     * 500.
     */
    public int mTaskId = 0;

    /**
     * Holds the module grid, the selection state and the size queries that are shared by the size
     * callbacks and doBackup.
     */
    public DataGridSelectOperation mModuleManager = new DataGridSelectOperation();

    public Context mContext = null;

    // whether has loaded Apps
    public boolean mIsAppInfoLoaded = false;

    // whether has loaded media files.
    public boolean mIsMediaInfoLoaded = false;

    /**
     * Done flags for the three size paths; isAllModulesSizeGetDone reads them to decide whether
     * the backup may start.
     */
    public boolean mIsMediaModulesSizeDone = false;
    public boolean mIsAppModulesSizeDone = false;
    public boolean mIsSystemModulesSizeDone = false;

    /**
     * Created freshly by each doBackup and used as the listener for backup progress; it stays null
     * until the first backup starts.
     */
    public OperationExecutor mBackupTask = null;

    /**
     * Built with the no-argument Handler constructor, so it delivers media-load results on the
     * looper of the thread that constructed this object.
     */
    public Handler mMediaLoadHandler = new MediaLoadHandler();

    /**
     * Created anew by each bindBackupService call, just before binding.
     */
    public ServiceConnection mConnection;
    public boolean mIsAutoBackup = false;

    /**
     * Set true by doAutoBackup and cleared by resetBackupState and by a service disconnect;
     * doOnGetModuleSizeDone2 reads it to tell whether the session was stopped while sizes were
     * still being collected.
     */
    public boolean mIsRunning = false;
    public boolean mIsClickCancelBackup = false;

    /**
     * Stops the session: it clears the running state first, then releases the module manager and
     * aborts any running task, and it logs any exception instead of throwing it.
     */
    public final void cancelBackup() {
        // cancelBackup triggered by clicking cancel.
        if (!mIsAutoBackup) {
            mIsClickCancelBackup = true;
        }
        resetBackupState();
        try {
            if (mModuleManager != null) {
                mModuleManager.release();
            }
            if (mBackupTask != null) {
                mBackupTask.abort();
            }
        } catch (IllegalArgumentException e) {
            BackupLog.logError("BackupExecuteOperation", "cancelBackup : IllegalArgumentException");
        } catch (Exception e) {
            BackupLog.logError("BackupExecuteOperation", "cancelBackup fail.");
        }
    }

    /**
     * Copies the user's saved selection onto the module grid and persists it; it returns false,
     * leaving the grid untouched, if there is no selection, no known media types or an empty grid.
     */
    public final boolean checkSelectedFiles() {
        String[] selectModules = SelectDataUtil.getSelectModules(mContext);
        if (selectModules.length <= 0) {
            BackupLog.logError("BackupExecuteOperation", "checkedFiles: selectModules should not be null.");
            return false;
        }

        List<AppInfoItem> gridModules = mModuleManager.getModuleList();
        Set<String> leafModuleLogicNames = BaseDataGridSelectOperation.getMediaTypes();
        if (leafModuleLogicNames == null || leafModuleLogicNames.isEmpty()) {
            BackupLog.logError("BackupExecuteOperation",
                "checkedFiles: leafModuleLogicNames should not be null.");
            return false;
        }

        if (gridModules.size() <= 0) {
            BackupLog.logError("BackupExecuteOperation", "checkedFiles: gridModules should not be null.");
            return false;
        }

        // Each grid item whose logic name appears among the selected names is applied once for
        // every match, so duplicate names repeat the same selection.
        for (AppInfoItem item : gridModules) {
            String itemLogicName = item.getLogicName();
            for (String name : selectModules) {
                if (name.equals(itemLogicName)) {
                    applyModuleSelection(leafModuleLogicNames, item, itemLogicName);
                }
            }
        }
        // Saved only after every matching item has been applied, so the persisted items reflect
        // the whole selection.
        mModuleManager.saveBackupItems();
        return true;
    }

    /**
     * Despite its name it only clears any earlier backup notification for this storage type.
     */
    public final void startNotifier() {
        BackupNotifier mNotifier = new BackupNotifier(mContext, mStorageType);
        mNotifier.cancelBackupNotification();
    }

    /**
     * Entry point for an automatic backup: it records the context and storage type, checks free
     * space, and binds the backup service, whose connection callback carries the flow on.
     */
    public void doAutoBackup(Context context, int storageType) {
            mIsRunning = true;
            // With a null context the session is reset and flag 105 is reported before any field
            // is set.
            if (context == null) {
                resetBackupState();
                showError("doAutoBackup: context can not be null.", 105);
                return;
            }
            mTaskId = 500;
            mContext = context;
            mStorageType = storageType;

            startNotifier();

            //1. 存储空间不足
            if (getAvailableSpace() != -1) {
                if (!isStorageSufficient()) {
                    resetBackupState();
                    showAutoBackupFailure(106);
                    // 弹出存储空间不足提示
                    showError("doAutoBackup: isStorageAvailable = false.", 106);
                    return;
                }
            }

            //2. 存储空间被占用或不可用
            if (getAvailableSpace() != -1
                && StorageVolumeUtil.isExternalStorageUsable(context, mStorageType)) {
                bindBackupService(context);
            } else {
                resetBackupState();
                showError("doAutoBackup: isStorageAvailable = false.", 108);
                showAutoBackupFailure(108);
                return;
            }
    }

    /**
     * Starts the actual backup once sizes and space have been confirmed; it needs mRemoteService
     * to be connected, because registerCallback is called on it with no null check.
     */
    public final void doBackup() {
        if (!checkSelectedFiles()) {
            showError("doBackup: data select fail", 105);
            return;
        }
        // A fresh executor for each run, so progress messages are resolved only against this run's
        // modules.
        mBackupTask = new OperationExecutor();
        String rootDir;
        Bundle executeItems;
        boolean isEncryptEnable =
            new PreferenceStore(mContext, "config_info").getBooleanWithDefault("encrypt_enable",
                false);

        // The encrypt_enable preference in config_info chooses the alternate backup directory;
        // auto and manual runs may also resolve to different directories.
        if (isEncryptEnable) {
            rootDir = StorageVolumeUtil.getAltBackupFilesDir(mContext, mStorageType, mIsAutoBackup);
        } else {
            rootDir = StorageVolumeUtil.getBackupFilesDir(mContext, mStorageType, mIsAutoBackup);
        }

        if (rootDir == null) {
            showError("doBackup: rootDir can not be null", 105);
            return;
        }
        // The dispatcher forwards backup events to the executor, messages to BackupMessageCallback
        // and service state to this object, so errors from the service reach onDone, onError,
        // onCancel and onReady.
        RemoteClient taskListener = new ListenerDispatcher();
        BindServiceBaseActivity.ServiceCallback cb = new BindServiceBaseActivity.ServiceCallback(taskListener);
        BackupMessageCallback messageCallback = new BackupMessageCallback();

        taskListener.setListener(mBackupTask);
        taskListener.setMessageHandler(messageCallback);
        taskListener.setStateListener(this);

        try {
            int state =
                    mRemoteService.registerCallback(mTaskId, 1, cb);
            // Any non-zero registration state is reported as flag 105 and the backup is not
            // started.
            if (state != 0) {
                showError("doBackup: registerCallback fail", 105);
            } else {
                // The module names come from the new executor, so they must be non-empty before
                // the service is asked to back anything up.
                String[] executes = mBackupTask.getNames();
                if (executes != null && executes.length > 0) {
                    // Each run writes to a new timestamp-named folder under rootDir.
                    String backUpPath = UiUtil.createTimestampName();

                    executeItems = mModuleManager.buildResultBundle();
                    int ret = mRemoteService.doBackup(mTaskId, rootDir, backUpPath, executes,
                        executeItems);
                    // Only the return values -1 and -2 are treated as failure here; any other
                    // value lets the run continue.
                    if (ret == -1 || ret == -2) {
                        showError("doBackup:doBackup fail", 105);
                    }
                } else {
                    showError("doBackup:executeItems is empty", 105);
                }
            }
        } catch (RemoteException e) {
            showError("doBackup: RemoteException, registerCallback fail", 105);
        }
    }

    /**
     * Marks one grid item as selected: non-leaf modules are selected whole, while leaf modules
     * (app, other, or a media type) take the saved list of sub-items, falling back to the whole
     * module when that list is empty.
     */
    public final void applyModuleSelection(Set<String> leafModuleLogicNames, AppInfoItem item,
                                      String itemLogicName) {
        if (leafModuleLogicNames == null || leafModuleLogicNames.isEmpty() || item == null)
            return;

        if (TextUtils.isEmpty(itemLogicName))
            return;

        // Names outside the leaf set have no sub-item selection, so the whole module is switched
        // on.
        if (!leafModuleLogicNames.contains(itemLogicName)) {
            mModuleManager.toggleModule(item, true);
            return;
        }

        if ("app".equals(itemLogicName)) {
            String[] selectedApps = SelectDataUtil.getAppInfo(mContext);
            if (selectedApps.length > 0) {
                mModuleManager.setPartOfModuleSelection(item, true, selectedApps);
            } else {
                mModuleManager.toggleModule(item, true);
            }

        } else if ("other".equals(itemLogicName)) {
            String[] selectSystems = SelectDataUtil.getSystemDataInfo(mContext);
            if (selectSystems.length > 0) {
                mModuleManager.setPartOfModuleSelection(item, true, selectSystems);
            } else {
                mModuleManager.toggleModule(item, true);
            }

        } else {
            // Any other leaf name is handled as media, and its saved paths are looked up by the
            // item's type.
            String[] selecedMedias = SelectDataUtil.getMediaPaths(mContext, item.getType());
            if (selecedMedias.length > 0) {
                mModuleManager.setPartOfModuleSelection(item, true, selecedMedias);
            } else {
                mModuleManager.toggleModule(item, true);
            }
        }
    }

    public void doOnClickCancelBackup() {
        BackupLog.logInfo("BackupExecuteOperation", "doOnClickCancelBackup");
        cancelBackup();
    }

    /**
     * Only two groups of result codes end the run; every other code is ignored here, so unknown
     * codes neither stop the run nor reach the callback.
     */
    public final void handleModuleResultCode(ExecuteModule module, int errorCode) {
        switch (errorCode) {
            case -7:
            case 12:
            case 23:
                BackupLog.logErrorArgs("BackupExecuteOperation", "the case is", errorCode);
                // Under a test start, every module except type 12 is unchecked before the result
                // is reported.
                if (CommonUtil.isStartedFromTest(mContext)) {
                    markModulesUnselected();
                }

                resetBackupState();
                notifyBackupProgress(module, errorCode);
                break;
            // Unlike the first group, these codes also release the module manager and abort the
            // running task through cancelBackup before reporting.
            case 6:
            case 11:
            case 1067:
                cancelBackup();
                if (CommonUtil.isStartedFromTest(mContext)) {
                    markModulesUnselected();
                }
                resetBackupState();
                notifyBackupProgress(module, errorCode);
                break;
            default:
                break;
        }
    }

    /**
     * Unchecks every module of the current task except those of type 12; it does nothing when no
     * backup task exists.
     */
    public final void markModulesUnselected() {
        if (mBackupTask != null) {
            List<ExecuteModule> modulesList = mBackupTask.getModules();
            for (ExecuteModule module : modulesList) {
                if (module.getModuleType() == 12) {
                    continue;
                }
                module.setChecked(false);
            }
        }
    }

    /**
     * Marks a module with status 14 and keeps it checked; used for code 28 when started from a
     * test.
     */
    public final void markModuleInterrupted(ExecuteModule module) {
        if (module != null) {
            module.setStatus(14);
            module.setChecked(true);
        }
    }

    /**
     * Shared end point of the app, system and media size paths: it returns until every needed size
     * is done, then checks storage and starts doBackup. For example, with system 200, app 300 and
     * media 500, the total needed is 1000; a free space of 900 reports 106 and stops.
     */
    public final void doOnGetModuleSizeDone2() {
        BackupLog.logInfo("BackupExecuteOperation", "doOnGetModuleSizeDone");
        String[] selectModules = SelectDataUtil.getSelectModules(mContext);
        // Called once by each size path, so a single call only proceeds after the other needed
        // paths have also set their flags.
        if (!isAllModulesSizeGetDone(BackupSettings.toStringList(selectModules))) {
            return;
        }

        logModuleSizes();

        long selectDataSize =
            mSystemSelectEstimateUseSize + mAppSelectEstimateUseSize
                + mMediaSelectEstimateUseSize;
        mModuleManager.setSelectedDataSize(selectDataSize);

        // A storage volume that became unusable while sizes were collected stops the run with 108,
        // and an auto run also raises a notification.
        if (!StorageVolumeUtil.isExternalStorageUsable(mContext, mStorageType)) {
            resetBackupState();
            showError("doOnGetModuleSizeDone:isClickCancel: ExternalStorage is Useless.", 108);
            if (mIsAutoBackup) {
                showAutoBackupFailure(108);
            }
            return;
        }

        // As in getAvailableSpace, type 8 with no current mount leaves the previous value of
        // mAvailableSpaceSize in place.
        if (mStorageType == 8) {
            if (ShareFolderUtil.getCurMountPath() != null) {
                mAvailableSpaceSize = ShareFolderUtil.getAvailableSize();
            }
        } else {
            mAvailableSpaceSize = StorageVolumeUtil.getAvailableSizeByVolume(mContext, mStorageType);
        }
        BackupLog.logInfoArgs("BackupExecuteOperation", "selectDataSize = ", selectDataSize,
                " availableSpaceSize = ", mAvailableSpaceSize);
        if (mAvailableSpaceSize < selectDataSize) {
            String errorInfo =
                "doOnGetModuleSizeDone: availableSpaceSize not enough, availableSpaceSize = "
                    + mAvailableSpaceSize + "selectDataSize = " + selectDataSize;

            if (mIsAutoBackup) {
                showAutoBackupFailure(106);
            }
            // 触发备份失败信息
            showError(errorInfo, 106);
            return;
        }

        // mIsRunning is cleared by cancelBackup and resetBackupState, so a cancel during size
        // collection ends here with flag 101 and clears the click flag for the next session.
        if (!mIsRunning) {
            showError("doOnGetModuleSizeDone:isClickCancel", 101);
            mIsClickCancelBackup = false;
            return;
        }
        BackupLog.logInfo("BackupExecuteOperation", "AllModulesSizeGetDone, do Backup...");

        doBackup();
    }

    /**
     * Returns the free space of the target storage, or 0 when type 8 has no current mount path;
     * any -1 can only come from the storage volume utility.
     */
    public final long getAvailableSpace() {
        long availableSize = 0;
        if (mStorageType == 8) {
            if (ShareFolderUtil.getCurMountPath() != null) {
                availableSize = ShareFolderUtil.getAvailableSize();
            }
        } else {
            availableSize = StorageVolumeUtil.getAvailableSizeByVolume(mContext, mStorageType);
        }

        return availableSize;
    }

    /**
     * True when every selected category has its size done; a category that is not selected counts
     * as done. For example, ["app"] needs only the app flag, because app is excluded from the
     * system test, while ["photo","contacts"] needs the media and system flags.
     */
    public final boolean isAllModulesSizeGetDone(List<String> selectModules) {
        if (selectModules == null) {
            return false;
        }

        for (String module : selectModules) {
            BackupLog.logInfoArgs("BackupExecuteOperation", "isAllModulesSizeGetDone:", module);
        }

        boolean isGetAppModulesSizeDone = true;
        boolean isGetMediaModulesSizeDone = true;
        // The system flag starts false, but it is forced to true below when no system module is
        // selected.
        boolean isGetSystemModulesSizeDone = false;

        if (selectModules.contains("app")) {
            BackupLog.logInfoArgs("BackupExecuteOperation", "appModule, mIsAppModulesSizeDone = ",
                mIsAppModulesSizeDone);
            isGetAppModulesSizeDone = mIsAppModulesSizeDone;
        }

        if (containsMediaModule(selectModules)) {
            BackupLog.logInfoArgs("BackupExecuteOperation", "mediaModule, mIsMediaModulesSizeDone =  ",
                mIsMediaModulesSizeDone);
            isGetMediaModulesSizeDone = mIsMediaModulesSizeDone;
        }

        boolean isContainSystem = false;
        for (String module : selectModules) {
            // Any name that isNotMediaModule accepts, such as sms or other, marks system data as
            // selected; one match is enough, so the loop stops at the first.
            if (isNotMediaModule(module)) {
                isContainSystem = true;
                BackupLog.logInfoArgs("BackupExecuteOperation", "systemModule, mIsSystemModulesSizeDone = ",
                    mIsSystemModulesSizeDone);
                isGetSystemModulesSizeDone = mIsSystemModulesSizeDone;
                break;
            }
        }

        if (!isContainSystem) {
            BackupLog.logInfo("BackupExecuteOperation", "!isContainSystem,isGetSystemModulesSizeDone = true");
            isGetSystemModulesSizeDone = true;
        }

        if (isGetAppModulesSizeDone && isGetMediaModulesSizeDone && isGetSystemModulesSizeDone) {
            return true;
        }

        return false;
    }

    public boolean isBackupRunning() {
        return mIsRunning;
    }

    /**
     * True if the list names photo, video, doc or audio; null or empty lists give false.
     */
    public final boolean containsMediaModule(List<String> selectModules) {
        if (selectModules == null || selectModules.isEmpty()) {
            return false;
        }
        return selectModules.contains("photo") || selectModules.contains("video")
            ? true
            : selectModules.contains("doc")
                || selectModules.contains("audio");
    }

    /**
     * Requires at least 10485760 bytes (10 * 1024 * 1024) of free space; a reading of 0 from an
     * unmounted share folder, or -1, fails.
     */
    public final boolean isStorageSufficient() {
        long availableSize = 0;
        availableSize = getAvailableSpace();

        if (availableSize < 10485760L) {
            return false;
        }

        return true;
    }

    /**
     * For storage type 8 it sends the custom share-folder path to the remote service first; it
     * returns false after reporting 105 if the path is empty or the call fails, and the connection
     * then stops without loading data.
     */
    public final boolean prepareShareFolder() {
        if (mStorageType == 8) {
            if (BackupSettings.isEmptyPath(StorageVolumeUtils.getCustomPath())) {
                showError("doAutoBackup: ShareFolderCurMountPath can not be null or empty.", 105);
                return false;
            }
            try {
                mRemoteService.setShareFolderCurMountPath(StorageVolumeUtils.getCustomPath());
            } catch (RemoteException e) {
                showError("doAutoBackup: setShareFolderCurMountPath fail.", 105);
                return false;
            }
        }

        return true;
    }

    /**
     * Treats app, audio, video, photo and doc as non-system names; every other name, including
     * null, counts as system.
     */
    public final boolean isNotMediaModule(String module) {
        return !("app".equals(module) || "audio".equals(module)
            || "video".equals(module) || "photo".equals(module)
            || "doc".equals(module));
    }

    public void setCallback(BackupCallback callback) {
        mCallback = callback;
    }

    /**
     * Registers ModuleSizeCallback with the service and asks the module manager to query the
     * selected modules; the result arrives later through the callback, not as a return value.
     */
    public final void loadModuleData(IRemoteService remoteService, int userID) {
        if (remoteService == null) {
            BackupLog.logError("BackupExecuteOperation", "loadData: service == null");
            return;
        }

        mModuleManager.setMode(userID);
        // Auto backups force the selection, and onServiceConnected sets mIsAutoBackup just before
        // this call for that reason.
        mModuleManager.setForceSelect(mIsAutoBackup);

        RemoteClient taskListener = new ExecutorDispatcher();
        ModuleSizeCallback moduleCallback = new ModuleSizeCallback();
        BindServiceBaseActivity.ServiceCallback cb = new BindServiceBaseActivity.ServiceCallback(taskListener);
        taskListener.setListener(mModuleManager);
        taskListener.setMessageHandler(moduleCallback);

        try {
            // 注册回调接口
            int state =
                remoteService.registerCallback(mTaskId, 1, cb);
            // If registration fails, no module query is sent, so no size callback can ever start
            // the backup.
            if (state != 0) {
                showError("loadData: registerCallback error.", 105);
                return;
            }
        } catch (RemoteException e) {
            showError("loadData: RemoteException registerCallback error.", 105);
            return;
        }

        List<String> moduleNames = BackupSettings.toStringList(SelectDataUtil.getSelectBackupModules(mContext));

        // Selecting sms also queries rcs, and selecting recorder also queries soundrecorder and
        // callRecorder, so their sizes count toward the estimate.
        if (moduleNames.contains("sms")) {
            moduleNames.add("rcs");
        }

        if (moduleNames.contains("recorder")) {
            moduleNames.add("soundrecorder");
            moduleNames.add("callRecorder");
        }

        String[] backupItems = new String[moduleNames.size()];
        moduleNames.toArray(backupItems);
        // The manager is given the task id and service before the query, since the query runs
        // through them.
        mModuleManager.init(mTaskId, remoteService);
        mModuleManager.queryModuleInfo(backupItems);
    }

    /**
     * A null progress result is only logged; it is still passed to the callback with its flag.
     */
    public final void notifyBackupProgress(ExecuteModule progressInfo, int flag) {
        if (progressInfo == null) {
            BackupLog.logWarn("BackupExecuteOperation", "notifyBackupProgress: progressInfo == null");
        }

        if (mCallback != null) {
            mCallback.onTaskResult(progressInfo, flag);
        }
    }

    /**
     * Every error path ends here: it logs the text, clears the running state and reports the flag,
     * so callers need not reset state on their own.
     */
    public final void showError(String errorInfo, int errorFlag) {
        BackupLog.logError("BackupExecuteOperation", errorInfo);
        resetBackupState();
        if (mCallback != null) {
            mCallback.onStatusChanged(errorFlag);
        }
    }

    /**
     * The four service-state events each end the session, with flags 101, 104, 102 and 103 in that
     * order; resetBackupState runs twice, which is harmless since it only writes false.
     */
    @Override
    public void onDone() {
        resetBackupState();
        showError("onServiceAbort", 101);
    }

    @Override
    public void onError() {
        resetBackupState();
        showError("onServiceInitFail", 104);
    }

    @Override
    public void onCancel() {
        resetBackupState();
        showError("onServiceDisConnect", 102);
    }

    @Override
    public void onReady() {
        resetBackupState();
        showError("onServiceTimeOut", 103);
    }

    public final void logModuleSizes() {
        BackupLog.logInfoArgs("BackupExecuteOperation", "doOnGetModuleSizeDone() with mStorageType = ",
            mStorageType, ", systemSelectEstimateUseSize = ", mSystemSelectEstimateUseSize,
            ", appSelectEstimateUseSize = ", mAppSelectEstimateUseSize,
            ", mediaSelectEstimateUseSize = ", mMediaSelectEstimateUseSize);
    }

    /**
     * Handles messages from the service while the backup runs; every branch either reports
     * progress or ends the run.
     */
    public class BackupMessageCallback extends NoOpTaskListener {
        /**
         * Any memory-disable message cancels the run; code 68 also raises the auto-backup failure
         * notification first.
         */
        public void onMemoryDisable(Message msg) {
            if (msg == null) {
                BackupLog.logWarn("BackupExecuteOperation", "onMemoryDisable: msg == null.");
                return;
            }
            BackupLog.logError("BackupExecuteOperation", "onMemoryDisable");
            if (msg.what == 68) {
                BackupLog.logError("BackupExecuteOperation", "nas create Error back slash file.");
                showAutoBackupFailure(68);
            }
            cancelBackup();
        }

        /**
         * Cancels before reporting 107, so the task is already aborted when the callback hears
         * about it.
         */
        public void onFileOpenFail() {
            cancelBackup();
            showError("onFileOpenFail", 107);

        }

        @Override
        public void onMessage(Message msg) {
            if (msg == null) {
                BackupLog.logWarn("BackupExecuteOperation", "onHandleOtherMsg: msg == null.");
                return;
            }

            // mBackupTask is used with no null check, which relies on doBackup having created it
            // before registering this callback.
            ExecuteModule progressInfo = mBackupTask.resultFromMessage(msg);
            switch (msg.what) {
                // Under a test start, the module is reset and re-checked before its progress is
                // reported.
                case 0:
                    if (progressInfo != null
                        && CommonUtil.isStartedFromTest(mContext)) {
                        progressInfo.reset();
                        progressInfo.setChecked(true);
                    }
                    notifyBackupProgress(progressInfo, msg.what);
                    break;
                case 2:
                    notifyBackupProgress(progressInfo, msg.what);
                    break;
                case 28:
                    notifyBackupProgress(progressInfo, msg.what);
                    if (CommonUtil.isStartedFromTest(mContext)) {
                        markModuleInterrupted(progressInfo);
                    }
                    break;
                // Code 4 writes the test counts, then clears the running state, then reports, so
                // saved results are in place before the callback runs.
                case 4:
                    // for local test
                    saveTestResults();
                    resetBackupState();
                    notifyBackupProgress(progressInfo, msg.what);
                    break;
                default:
                    // 各类异常如：存储卡被占用、存储卡被拔出、存储卡不足
                    handleModuleResultCode(progressInfo, msg.what);
                    break;
            }
        }

        @Override
        public void onMessageResult(Message message) {
            cancelBackup();
            showError("onMemoryLow", 106);

        }
    };

    /**
     * Collects the app and system size estimates once the service has listed the modules; it runs
     * as the message handler registered by loadModuleData.
     */
    public class ModuleSizeCallback extends NoOpTaskListener {
        @Override
        public void onStart() {
            BackupLog.logInfo("BackupExecuteOperation", "onGetAllAppSizeDone");
            // A click-cancel is reported here, but the sizes are still summed, and the start is
            // later refused in doOnGetModuleSizeDone2 because mIsRunning is false.
            if (mIsClickCancelBackup) {
                showError("onGetAllAppSizeDone:isClickCancel", 101);
            }
            List<AppInfo2> appItems = mModuleManager.getAppItems();
            if (appItems != null && appItems.size() > 0) {
                String[] execteApps = SelectDataUtil.getAppInfo(mContext);
                List<String> tempStringlist = null;
                // With no saved app list, the manager's own selected packages are used for the
                // execute-type lookup instead.
                if (execteApps.length <= 0) {
                    tempStringlist = mModuleManager.getSelectedAppPackages();
                } else {
                    tempStringlist = BackupSettings.toStringList(execteApps);
                }
                HashMap<String, String> executeTypeMap = null;
                if ((tempStringlist != null) && (tempStringlist.size() > 0)) {
                    executeTypeMap = parseExecuteMap(tempStringlist);
                }
                PackageManager packageManager =
                    HwBackupBaseApplication.getInstance2().getPackageManager();
                for (AppInfo2 module : appItems) {
                    // Apps reporting no size are skipped entirely, so their icon and label are
                    // never loaded.
                    if (module.getSize() <= 0) {
                        continue;
                    }
                    fillAppInfo(module, packageManager);
                    String pkg = module.getPackageName();
                    if (executeTypeMap != null) {
                        try {
                            // apps with execute type 1 count with their total size
                            String executeType = executeTypeMap.get(pkg);
                            // Execute type 1 counts the total size, and any other type counts only
                            // size; for example, size 50 and total 80 add 80 for type "1" and 50
                            // otherwise.
                            if (executeType != null && Integer.parseInt(executeType) == 1) {
                                mAppSelectEstimateUseSize += module.getTotalSize();
                                continue;
                            }
                        } catch (NumberFormatException e) {
                            // A non-numeric type is logged and then falls through to add the plain
                            // size.
                            BackupLog.logErrorArgs("BackupExecuteOperation",
                                    "onGetAllAppSizeDone: NumberFormatException. executeType = ", -1);
                        }
                    }
                    mAppSelectEstimateUseSize += module.getSize();
                }
            }

            // Set even when no app items exist, so a selection without apps does not block the
            // start.
            mIsAppModulesSizeDone = true;
            doOnGetModuleSizeDone2();
        }

        /**
         * parse the execute info map
         *
         * @param executeInfoList
         * @return executeMap
         */
        public final HashMap<String, String> parseExecuteMap(List<String> executeInfoList) {
            // Splits each entry on " :" into a package and its execute type, for example
            // "com.example.a :1" maps to "1"; entries without the separator are dropped and a
            // later duplicate package overwrites an earlier one.
            if (executeInfoList == null || executeInfoList.isEmpty()) {
                return null;
            }

            HashMap<String, String> executeMap = new HashMap<>(executeInfoList.size());
            for (String executeInfo : executeInfoList) {
                if (executeInfo == null) {
                    continue;
                }
                // Any parts after the second are ignored.
                String[] pair = executeInfo.split(" :");
                if (pair.length > 1) {
                    executeMap.put(pair[0], pair[1]);
                }
            }
            return executeMap;
        }

        @Override
        public void onPause2() {
            BackupLog.logInfo("BackupExecuteOperation", "onGetItemNumAndSize");
            if (mIsClickCancelBackup) {
                showError("onGetItemNumAndSize:isClickCancel", 101);
            }
            boolean isAppListModuleLoaded = mModuleManager.isAppFlagSet();
            BackupLog.logInfoArgs("BackupExecuteOperation", "isAppListModuleLoaded is ",
                    isAppListModuleLoaded, ";mIsAppInfoLoaded is ", mIsAppInfoLoaded);
            // App sizes are queried once, after the app list module has loaded; the answer arrives
            // later in onStart.
            if (isAppListModuleLoaded && !mIsAppInfoLoaded) {
                String[] execteApps = SelectDataUtil.getAppInfo(mContext);
                mModuleManager.queryAppsSize(execteApps);
                mIsAppInfoLoaded = true;
                BackupLog.logInfo("BackupExecuteOperation", "mIsAppInfoLoaded true");
            }

                BackupLog.logInfoArgs("BackupExecuteOperation", "mIsMediaInfoLoaded is ", mIsMediaInfoLoaded);
            // 获取多媒体文件信息
            if (!mIsMediaInfoLoaded) {
                PreferenceStore mPref =
                    new PreferenceStore(mContext, "config_info");
                // The user suffix is set from the stored encrypt_salt before the scan, so file
                // handling during the scan uses it.
                FileHelper.setUserSuffix(
                    mPref.getString("encrypt_salt"));
                MediaFilesLoadTask mediaLoadTask = new MediaFilesLoadTask(mMediaLoadHandler);
                mediaLoadTask.setTaskType(113);
                mediaLoadTask.setUserId(mStorageType);
                if (!mediaLoadTask.isAlive()) {
                    mediaLoadTask.start();
                }
                mIsMediaInfoLoaded = true;
                BackupLog.logInfo("BackupExecuteOperation", "hasLoadMediaInfo true");
            }

            boolean isSysModuleLoad = mModuleManager.isSystemModuleLoaded();
            logSystemModuleState(isSysModuleLoad);
            // System sizes are summed only once, from the already loaded module list, counting the
            // modules that isNotMediaModule accepts.
            if (isSysModuleLoad && !mIsSystemModulesSizeDone) {
                List<AppInfoItem> moduleList = mModuleManager.getModuleList();
                for (AppInfoItem module : moduleList) {
                    String type = module.getLogicName();
                    if (!isNotMediaModule(type)) {
                        continue;
                    }
                    mSystemSelectEstimateUseSize += module.getModuleSize();
                }
                mIsSystemModulesSizeDone = true;
                BackupLog.logInfo("BackupExecuteOperation", "systemModulesSizeDone true");
                doOnGetModuleSizeDone2();
            }

        }

        public final void logSystemModuleState(boolean isSysModuleLoad) {
            BackupLog.logInfoArgs("BackupExecuteOperation", "isSystemModuleLoaded is ", isSysModuleLoad,
                ";mIsSystemModulesSizeDone is ", mIsSystemModulesSizeDone);
        }

    };

    /**
     * Handles the result of loading the media file sizes.
     */
    public class MediaLoadHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }

            switch (msg.what) {
                case 12:
                    BackupLog.logInfo("BackupExecuteOperation", "MediaLoadTaskHandler:get mediaDataDone !");
                    MediaModuleManager mediaManager = MediaModuleManager.getInstance();
                    List<String> selectModules = BackupSettings.toStringList(SelectDataUtil.getSelectModules(mContext));

                    Integer[] types = DataGridSelectOperation.getModuleIds();
                    // A module counts only if it exists in the grid and its logic name is
                    // selected; other message codes are ignored.
                    if (selectModules != null && types.length > 0) {
                        for (int type : types) {
                            AppInfoItem module = mModuleManager.getModuleByType(type);

                            if (module != null && selectModules.contains(module.getLogicName())) {
                                // Type 506 is summed by real size over the selected doc types,
                                // while the other types are summed over their selected paths.
                                if (type == 506) {
                                    String[] select = SelectDataUtil.getSelectDocTypes(mContext);
                                    mMediaSelectEstimateUseSize += mediaManager.sumRealSizeOfPaths(select, type);
                                } else {
                                    String[] paths = SelectDataUtil.getMediaPaths(mContext, type);
                                    mMediaSelectEstimateUseSize += mediaManager.sumSizeByPaths(paths, type);
                                }

                                BackupLog.logInfoArgs("BackupExecuteOperation", "handleMessage, mediaSelectEstimateUseSize = ", mMediaSelectEstimateUseSize, ", mediaType=", type);
                            }

                        }
                    }

                    // Set even when no media module matched, so the start is not blocked by an
                    // empty media selection.
                    mIsMediaModulesSizeDone = true;
                    BackupLog.logInfo("BackupExecuteOperation", "MediaLoadTaskHandler: will goto doOnGetModuleSizeDone.");
                    doOnGetModuleSizeDone2();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the connection whose onServiceConnected continues the auto backup: it checks the
     * component, takes the remote interface, prepares the share folder, then loads module data.
     */
    private void createServiceConnection() {
        mConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (name == null || service == null) {
                    showError("doAutoBackup: className and service can not be null.", 105);
                    return;
                }

                BackupLog.logInfo("BackupExecuteOperation", "onServiceConnected");
                // Only a connection to BackupLogicService is accepted; any other component is
                // logged and ignored, with no error flag reported.
                if (!BackupLogicService.class.getName().equals(name.getClassName())) {
                    BackupLog.logError("BackupExecuteOperation", "Class name illegality.");
                    return;
                }

                mRemoteService = IRemoteService.RemoteServiceStub.asInterface(service);
                if (mRemoteService == null) {
                    showError("doAutoBackup: mService can not be null.", 105);
                    return;
                }

                if (!prepareShareFolder()) {
                    return;
                }

                // Marked as auto backup before loading, so loadModuleData forces selection and
                // later paths use the auto-backup directories and notifications.
                mIsAutoBackup = true;

                    // 加载数据
                    loadModuleData(mRemoteService, mStorageType);

            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Losing the service clears the running state and the interface; resetBackupState
                // is not called, so the persisted busy flag is not cleared here.
                mIsRunning = false;
                mRemoteService = null;
                BackupLog.logError("BackupExecuteOperation",
                        "mConnection onServiceDisconnected : service state error!");
            }
        };
    }

    /**
     * Starts the service as well as binding it, so by the Android service lifecycle it keeps
     * running even without this binding.
     */
    public final void bindBackupService(Context context) {
        Intent i = new Intent();
        i.setComponent(new ComponentName(context.getPackageName(),
                BackupLogicService.class.getName()));

        context.startService(i);

        // A new connection object is made on each call and replaces the one held before.
        createServiceConnection();
        context.bindService(i, mConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Fills in an app's permission meta flag, version, label and icon from the package manager; if
     * the package is not found, it still writes version code 0, an empty version name and label,
     * and a null icon.
     */
    public void fillAppInfo(AppInfo2 module, PackageManager pkgManager) {
        if (module == null || pkgManager == null) {
            BackupLog.logInfo("BackupExecuteOperation", " setAppOtherInfo: parameter is null");
            return;
        }
        BackupLog.logDebugArgs("BackupExecuteOperation", " setAppOtherInfo: module.getLogicName() = ",
                module.getLogicName());
        int versionCode = 0;
        String versionName = "";
        String label = "";
        Drawable icon = null;
        try {
            PackageInfo pkgInfo = pkgManager.getPackageInfo(module.getPackageName(),
                    PackageManager.GET_PERMISSIONS | PackageManager.GET_META_DATA
                        | PackageManager.GET_SIGNATURES);
            module.setPermZaMeta(MarketUpdate.hasPermZaMeta(pkgInfo));
            versionName = pkgInfo.versionName;
            // A missing version name becomes an empty string, so a null is never stored.
            if (versionName == null || versionName.length() <= 0) {
                versionName = "";
            }

            label = pkgInfo.applicationInfo.loadLabel(pkgManager).toString();
            icon = pkgInfo.applicationInfo.loadIcon(pkgManager);
            versionCode = pkgInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            BackupLog.logErrorArgs("BackupExecuteOperation", "package name = ", module.getPackageName(), "name not found");
        }

        module.setIcon(icon);
        module.setVersionName(versionName);
        module.setLabel(label);
        module.setVersionCode(versionCode);
        BackupLog.logDebugArgs("BackupExecuteOperation", " setAppOtherInfo: label = ", label);
    }

    /**
     * Asks the service to release the current binding; this does not unbind the connection.
     */
    public void releaseService() {
        if (mRemoteService != null) {
            try {
                mRemoteService.releaseCurrentBindingAppID();
            } catch (RemoteException e) {
                BackupLog.logError("BackupExecuteOperation", "releaseService: release FAIL.");
            }
        }
    }

    /**
     * Writes to the test_temp preferences " Success" or " Failed" for each module by name, plus
     * the two counts; with no task, both counts are written as 0.
     */
    public final void saveTestResults() {
        int completedNum = 0;
        int failedNum = 0;
        PreferenceStore mPreference = new PreferenceStore(mContext,
                        "test_temp");
        if (mBackupTask != null) {
            List<ExecuteModule> modulesList = mBackupTask.getModules();
            for (ExecuteModule module : modulesList) {
                if (module.isCompleted()) {
                    completedNum++;
                    BackupLog.logInfoArgs("BackupExecuteOperation", "Completed Module :", module.getModuleName());
                    mPreference.putString(module.getModuleName(), " Success");
                } else {
                    failedNum++;
                    BackupLog.logInfoArgs("BackupExecuteOperation", "UnCompleted Module :", module.getModuleName());
                    mPreference.putString(module.getModuleName(), " Failed");
                }
            }
        }
        mPreference.putInt("completedNum", completedNum);
        mPreference.putInt("failedNum", failedNum);
    }

    /**
     * Clears the running flag and stores is_backing_or_restoring as false under
     * config_info_service.
     */
    public final void resetBackupState() {
        mIsRunning = false;
        PreferencesUtil sp =
                new PreferencesUtil(
                        HwBackupBaseApplication.getInstance2(),
                        "config_info_service");

        sp.putBoolean("is_backing_or_restoring", false);
    }

    /**
     * Reports the failure event, then posts an auto-backup failure notification for codes 108, 106
     * and 68; any other code only logs, and a null context does nothing.
     */
    public final void showAutoBackupFailure(int errorCode) {
        if (mContext == null) {
            return;
        }

        BdReportUtils.reportClickEvent(mContext, 353);
        BackupNotifier mNotifier = new BackupNotifier(mContext, mStorageType);
        if (errorCode == 108) {
            // 存储卡被占用或已拔出
            mNotifier.sendNotification(mContext.getResources().getString(R.string.autobackup_fail),
                mContext.getResources().getString(R.string.read_storage_error),
                108);
        } else if (errorCode == 106) {
            // 存储空间不足
            mNotifier.sendNotification(mContext.getResources().getString(R.string.autobackup_fail),
                mContext.getResources().getString(R.string.insufficient_disk),
                106);
        } else if (errorCode == 68) {
            mNotifier.sendNotification(mContext.getResources().getString(R.string.autobackup_fail),
                mContext.getResources().getString(R.string.service_state_error),
                68);
        } else {
            // do nothing
            BackupLog.logInfo("BackupExecuteOperation", "do nothing.");
        }
    }
}
