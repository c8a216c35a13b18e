/*
 * Base fragment for a grid screen where the user picks which data modules to back up or restore.
 * It keeps the background loads, the selection state, the free-space figure and the dialogs in
 * step. On create it reads the arguments and submits a one-shot task that measures free space and
 * posts the result to InitSizeHandler. It then starts a MediaFilesLoadTask, either at once or, for
 * transfer to another device, after a thread has polled for the external volume. The load task and
 * the data worker report back through FragmentHandler by message code; once both the app and media
 * loads are in and an update is pending, every module is checked and the dialogs close. Progress
 * and wait dialogs arm a five-minute timer that closes them, onDestroy stops the threads,
 * executor, handler messages and dialogs before releasing the worker and adapter, and subclasses
 * supply refreshActionState and can override the empty hooks.
 */
package com.hihonor.android.common.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.backup.DataGridSelectOperation;
import app.backup.MediaFilesLoadTask;
import app.log.BackupLog;
import app.log.BundleUtils;
import control.AbortState;
import ui.dialog.DialogUtil;
import app.backup.view.GridBaseModuleAdapter;
import app.backup.view.ItemClickListener;
import listener.ItemCountListener;
import model.AppInfoItem;
import select.GridSelectHost;
import app.backup.operation.RestoreGridSelectOperation;
import app.res.IdRes;
import app.res.StringIds;
import app.utils.ShareFolderUtil;
import app.zennetia.IntentExtras;
import app.zennetia.ThreadUtil;
import app.ui.UiUtil;
import app.util.RuntimePermissionUtils;
import app.util.StorageVolumeUtil;

import com.hihonor.android.backup.base.HwBackupBaseApplication;
import com.hihonor.android.common.activity.MediaSelectDataActivity;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwProgressDialogInterface;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * absGridSelectFragment
 */
public abstract class AbsGridSelectFragment extends BackHandledFragment
        implements View.OnClickListener, ItemCountListener, DialogUtil.DialogCallback, ItemClickListener {
    static final String TAG = "AbsGridSelectFragment";

    /**
     * Pause between volume checks in mountWaitThread; with its budget of 50 retries the wait lasts
     * at most about 51 × 200 ms, roughly 10.2 seconds.
     */
    static final int DELAY_200_MILLS = 200;

    /**
     * 300000 ms, five minutes, after which the timer from startTimeoutTimer closes the progress or
     * wait dialog.
     */
    static final int MAX_TIME_OUT_WAITING = 300000;

    /**
     * Milliseconds per second; onCountDownTick divides the remaining time by it, so 4600 ms shows
     * as 4 because integer division truncates.
     */
    static final int COUNT_DOWN_INTERVAL = 1000;

    /**
     * Same text as the key initSizeTask writes into its message bundle; if the key were absent,
     * InitSizeHandler would read its default of 0.
     */
    static final String KEY_AVAILABLE_SIZE = "available_size";

    /**
     * Substring tested by isBackupPath; a restore whose description contains it keeps the media
     * load task from starting.
     */
    static final String PATH_BACKUP_DATA = "/backup/Data";
    /**
     * Stays -2 until InitSizeHandler stores the measured free space; setAvailableSize can also
     * overwrite it.
     */
    public long availableSize = -2L;
    public HwButton cancelButton;
    public HwButton confirmButton;
    public HwTextView countText;
    public HwTextView tipText;
    public HwTextView emptyText;
    public View rootView;
    public List<AppInfoItem> selectItems;
    public HwCheckBox allSelectBox;
    public HwRecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public GridBaseModuleAdapter adapter;
    public LinearLayout bottomLayout;
    public boolean isPendingSelection;
    public boolean onStopFlag;
    public boolean interactive = false;
    public boolean isFinished = false;
    public boolean canSelect = true;
    /**
     * Storage kind, 2 unless the arguments give another; 8 sends initSizeTask to the network
     * share, and the value is passed on to the load task and the media selection screen.
     */
    public int storageType = 2;
    /**
     * Set by readArguments, 113 when no arguments bundle exists.
     */
    public int actionType;
    public boolean isAutoBackup;
    public boolean isAppsDataDone = false;
    public boolean isMediaDataDone = false;
    /**
     * When true, setAppsDataDone and setMediaDataDone check every module once both loads have
     * reported.
     */
    public boolean needUpdateChecked = false;
    /**
     * Consumed once by onResume, which redraws and then clears it.
     */
    public boolean needRefresh = false;
    public List<AppInfoItem> selectedItems = new ArrayList<>();
    public LinearLayout selectAllLayout;
    public boolean isSelectAllDone = false;
    public boolean isSelectAllReset = false;
    public boolean isPaused;
    /**
     * Data access thread
     */
    public MediaFilesLoadTask dataThread;
    /**
     * Set instead of starting the load thread when startDataThread sees a restore source under the
     * backup data path.
     */
    public boolean skipStart = false;
    /**
     * Modal dialog
     */
    public HwDialogInterface confirmDialog;
    /**
     * progress dialog
     */
    public HwProgressDialogInterface progressDialog;
    /**
     * alert dialog
     */
    public AlertDialog alertDialog;
    /**
     * Application Data Collection
     */
    public DataGridSelectOperation dataWorker;
    public boolean isLoadingData = false;
    public boolean isAllSelected = false;
    public boolean isBackupToFriend = false;
    /**
     * set to true while selecting all.
     */
    public boolean isSelectingAll = false;
    public boolean isCountingDown = false;
    public ExecutorService executor;
    public boolean isBopdBackup = false;
    /**
     * Only ever switched back to true here, by InitSizeHandler for storage type 8 once the share
     * size arrives.
     */
    public boolean isNasSizeReady = true;
    /**
     * Passed to each MediaFilesLoadTask and bound to the data worker, so their result messages
     * reach FragmentHandler.
     */
    public Handler dataHandler = new FragmentHandler(this);
    /**
     * -1 not started, 0 running, 1 done
     */
    public int initState = -1;
    /**
     * Read from the key_save_path argument and handed to the media load.
     */
    public String savePath = "";
    /**
     * set when the dialog timeout timer fires
     */
    public boolean isTimeOut = false;
    /**
     * Handles only message 11 from initSizeTask and is set to null in onDestroy, which the task
     * checks before posting; the no-argument Handler constructor ties it to the looper of the
     * thread that constructs the fragment.
     */
    public Handler messageHandler = new InitSizeHandler();
    /**
     * timeout Timer
     */
    public Timer timeoutTimer;
    /**
     * waits until the external device is available, then starts the data thread
     */
    public Thread mountWaitThread = ThreadUtil.newThread(new Runnable() {
        @Override
        public void run() {
            BackupLog.logInfo(TAG, "mate has been mounted and waits for getting its path.");

            boolean hasDevice = false;
            // retryTime is decremented before each check and the loop ends when the device shows
            // up or retryTime drops below zero, so at most 51 checks of the volume for type 4 are
            // made.
            int retryTime = 50;
            do {
                try {
                    Thread.sleep(DELAY_200_MILLS);
                    retryTime--;
                    hasDevice =
                            StorageVolumeUtil.isVolumeAvailable(
                                    HwBackupBaseApplication.getAppContext(), 4);
                    BackupLog.logInfoArgs(TAG, "Mounted ok, wait exist path...... hasDevice = ", hasDevice,
                            ", retryTime = ", retryTime);
                } catch (InterruptedException e) {
                    BackupLog.logError(TAG, "interrupted error");
                    return;
                }
            } while (!hasDevice && retryTime >= 0);

            // Runs whether or not the device appeared; only an interrupt that lands during the
            // wait, as sent by onDestroy, ends the thread without starting the load.
            startDataThread();
        }
    }, "waitMateMountedThread", false);

    /**
     * Created by startCountDown; its ticks and finish are routed by the type given there.
     */
    public CountDownTimer countDownTimer;

    /**
     * setAvailableSize
     *
     * @param availableSize the param
     */
    public void setAvailableSize(long availableSize) {
        this.availableSize = availableSize;
    }

    public void setAppsDataDone() {
        BackupLog.logInfo(TAG, "setAppsDataGetDone");
        // Both completion setters follow one rule: whichever load reports second, with
        // needUpdateChecked set, checks all modules, closes dialogs and redraws. For example,
        // media done first only records its flag, and the later apps-done call performs the
        // update.
        isAppsDataDone = true;
        if (!needUpdateChecked) {
            BackupLog.logInfo(TAG, "isNeedUpdateCheckedItems is false");
        } else {
            if (isMediaDataDone) {
                applyCheckedState(true);
                dismissDialogs();
                refreshAll();
            } else {
                BackupLog.logInfo(TAG, "isMediaDataLoadDone is false");
            }
        }
    }

    public void setMediaDataDone() {
        BackupLog.logInfo(TAG, "setMediaDataGetDone");
        isMediaDataDone = true;
        if (!needUpdateChecked) {
            BackupLog.logInfo(TAG, "isNeedUpdateCheckedItems is false");
        } else {
            if (isAppsDataDone) {
                BackupLog.logInfo(TAG, "isAppsDataGetDone and isNeedUpdateCheckedItems are true.");
                applyCheckedState(true);
                dismissDialogs();
                refreshAll();
            } else {
                BackupLog.logInfo(TAG, "isAppsDataGetDone is false");
            }
        }
    }

    /**
     * Data reading thread
     */
    public void startDataThread() {
        // A fresh task each call, tied to dataHandler so its results arrive as FragmentHandler
        // messages; AbortState.startMediaLoad receives the action, save path and storage type with
        // it.
        dataThread = new MediaFilesLoadTask(dataHandler);
        AbortState.startMediaLoad(dataThread, actionType, savePath, storageType);
        // A restore whose description contains /backup/Data only records skipStart and leaves the
        // task unstarted; otherwise the task is started unless it is already running.
        if (dataWorker instanceof RestoreGridSelectOperation
                && isBackupPath(((RestoreGridSelectOperation) dataWorker).getDescription())) {
            skipStart = true;
        } else if (!dataThread.isAlive()) {
            dataThread.start();
        }
    }

    /**
     * backupApps
     */
    public void backupApps() {
        // Recomputes the app module from the worker's current checked packages and their total
        // size.
        long checkedSize = dataWorker.getCheckedAppSize();
        List<String> checkedItems = dataWorker.getCheckedAppPackages();
        dataWorker.updateModuleItemByName("app", checkedSize, checkedItems);
    }

    /**
     * backupContacts
     */
    public void backupContacts() {
        // Recomputes the contact module from the worker's checked contact size and count.
        long availableContactsCount = dataWorker.getCheckedContactSize();
        int checkedCount = dataWorker.getCheckedContactCount();
        dataWorker.updateModuleState("contact", availableContactsCount, checkedCount);
    }

    /**
     * start Media Select
     *
     * @param isAutoBackup the param
     * @param moduleType   the param
     */
    public void startMediaSelect(boolean isAutoBackup, int moduleType) {
        Intent intent = new Intent();
        Activity activity = this.getActivity();
        // Without an attached activity no Intent target can be set, so the request is dropped.
        if (activity == null) {
            return;
        }
        intent.setClass(activity, MediaSelectDataActivity.class);
        intent.putExtra("key_module_type", moduleType);
        intent.putExtra("key_action", actionType);
        intent.putExtra("key_storage", storageType);
        intent.putExtra("key_autobackup", isAutoBackup);
        try {
            // Request code 22; onActivityResult in this class acts only on code 104.
            startActivityForResult(intent, 22);
        } catch (ActivityNotFoundException | SecurityException e) {
            BackupLog.logError(TAG, "startActivityForResult fail.");
        }
    }

    /**
     * handle Select Result
     *
     * @param data the param
     */
    public void handleSelectResult(Intent data) {
        if (data == null) {
            return;
        }
        // Missing extras fall back to module type 503 and to zero sizes and count; if no module
        // matches the type, nothing is updated but the grid is still redrawn.
        int moduleType = IntentExtras.getIntExtraSafe(data, "key_module_type", 503);
        AppInfoItem module = dataWorker.getModuleByType(moduleType);
        if (module != null) {
            long estimateSize = IntentExtras.getLongExtraSafe(data, "key_module_estimate_size", 0L);
            long actualSize = IntentExtras.getLongExtraSafe(data, "key_module_checked_size", 0L);
            int actualCount = IntentExtras.getIntExtraSafe(data, "key_module_total_num", 0);
            long realSize = IntentExtras.getLongExtraSafe(data, "key_module_real_size", 0L);

            // The module is updated with the returned figures before saveDiffForModule is called
            // on it.
            dataWorker.updateMediaItemInfo(module, actualCount, realSize, estimateSize, actualSize);
            dataWorker.saveDiffForModule(module);
        }
        adapter.refreshView();
    }

    /**
     * onActivity Result
     *
     * @param requestCode the param
     * @param resultCode  the param
     * @param data        the param
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On request code 104 the permissions are checked again and any still ungranted are
        // requested.
        if (requestCode == 104) {
            checkPermission();
        }
    }

    /**
     * on Item Click
     *
     * @param itemPosition the param
     */
    @Override
    public void onItemClick(View view, int itemPosition) {
    }

    /**
     * on Item Selected Change
     *
     * @param selectedCount the param
     */
    @Override
    public void onCountChanged(int selectedCount) {
        BackupLog.logDebugArgs(TAG, "onItemSelectedChange count = ", selectedCount);
        // Every change in the selected count makes the subclass recompute its actions.
        refreshActionState();
    }

    /**
     * refresh Select All Check Box
     */
    public void refreshSelectAllCheckBox() {
        if (allSelectBox == null) {
            BackupLog.logError(TAG, " refreshSelectAllCheckBox :allSelectBox is null.");
            return;
        }
        // A disabled box is never shown checked, even when every module is checked.
        allSelectBox.setChecked(isAllChecked() && allSelectBox.isEnabled());
    }

    /**
     * is All Checked
     *
     * @return boolean
     */
    public boolean isAllChecked() {
        // Returns false at the first visible, available module that is not checked; null, hidden
        // and unavailable entries are skipped, so an empty list gives true.
        List<AppInfoItem> items = dataWorker.getModuleList();
        int count = items.size();
        for (int i = 0; i < count; i++) {
            AppInfoItem temp = items.get(i);
            if (temp == null) {
                continue;
            }
            if (temp.isHidden()) {
                continue;
            }

            if (!temp.isAvailable()) {
                continue;
            }

            // A media module blocks only when it is not fully checked and either has files or auto
            // backup mode is on; wechat_record goes through this branch but never returns false.
            // Example: a photo module with total count 0, partly checked, outside auto mode, is
            // passed over.
            if (temp.isMediaModule() || "wechat_record".equals(temp.getName())) {
                if (!temp.isFullyChecked() && (temp.getTotalCount() > 0 || isAutoBackupMode())) {
                    if (!"wechat_record".equals(temp.getName())) {
                        return false;
                    }
                }
                continue;
            }

            // Every non-media module must be checked.
            if (!temp.isChecked()) {
                return false;
            }
        }
        return true;
    }

    /**
     * isAutoBackupMode
     */
    public final boolean isAutoBackupMode() {
        // Transfer to another device never counts as auto backup, even when key_autobackup was
        // set.
        return isAutoBackup && !isBackupToFriend;
    }

    /**
     * is Interactive
     *
     * @return boolean
     */
    public boolean isInteractive() {
        return this.interactive;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        BackupLog.logInfo(TAG, "onCreate.");
        // Clears any abort flag left from an earlier load before new loads start.
        AbortState.setAborted(false);
        // The executor must exist before readArguments, which ends in startInitSize and submits
        // initSizeTask to it.
        executor = Executors.newCachedThreadPool();
        readArguments();
        // isBackupToFriend has to be set with setBackupToFriend before onCreate; otherwise the
        // load starts at once without waiting for the external volume.
        if (isBackupToFriend) {
            BackupLog.logInfo(TAG, "isBackupToFriend, wait mounted");
            if (mountWaitThread != null) {
                mountWaitThread.start();
            }
        } else {
            BackupLog.logInfo(TAG, "not USB");
            startDataThread();
        }
        super.onCreate(savedInstanceState);
        Activity activity = this.getActivity();
        if (activity != null) {
            // The window's decor view is labelled with the screen title for accessibility.
            activity.getWindow().getDecorView().setContentDescription(getTitleText());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement GridSelectHost to get a data worker; onAttach runs
        // before onCreate, so startDataThread already sees this worker.
        if (activity instanceof GridSelectHost) {
            callback = (GridSelectHost) activity;
            setDataWorker(AbortState.createOperation(callback));
        } else {
            BackupLog.logError(TAG, "onAttach error!");
        }
    }

    @Override
    public void onDestroy() {
        // Interrupting makes the mount wait thread return without starting a load.
        if (mountWaitThread != null) {
            mountWaitThread.interrupt();
        }
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
            executor = null;
        }
        // Pending size results are dropped and the handler cleared, so initSizeTask, which checks
        // for null, posts nothing after destruction.
        if (messageHandler.hasMessages(11)) {
            messageHandler.removeMessages(11);
        }
        messageHandler = null;
        stopDataThread();
        super.onDestroy();
        dismissDialogs();
        // Closed here directly because dismissDialogs returns early once the activity is null or
        // finishing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        BackupLog.logInfo(TAG, "stopMediaLoadTask and onDestroy");

        // The worker and adapter are released last, after the load thread has been aborted.
        if (dataWorker != null) {
            dataWorker.release();
        }
        if (adapter != null) {
            adapter.detachActivity();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        BackupLog.logInfo(TAG, "onResume");
        if (needRefresh) {
            refreshAll();
            needRefresh = false;
        }
        updateNavigation();
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int id = view.getId();
        // Either the platform's icon1 view, looked up by name at run time, or the layout's
        // left_icon finishes the hosting activity.
        int backAction =
                Resources.getSystem().getIdentifier("icon1", "id", "android");
        if (id == backAction || id == IdRes.left_icon) {
            Activity activity = this.getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }

    public void onPrepare() {
    }

    public void onDataRefresh() {
    }

    /**
     * bind click listeners
     */
    public void bindClickListeners() {
        if (confirmButton != null) {
            confirmButton.setOnClickListener(this);
        }
        if (cancelButton != null) {
            cancelButton.setOnClickListener(this);
        }
    }

    /**
     * get Title Text
     *
     * @return title
     */
    public String getTitleText() {
        return getString(StringIds.select_data);
    }

    /**
     * updateNavigation
     */
    @Override
    public void updateNavigation() {
        // On TV builds the action bar is hidden and titleView shows the title; elsewhere the
        // action bar gets the title and an up arrow.
        boolean isTvFlag = UiUtil.isTvBuild();
        if (isTvFlag) {
            if (actionBar != null) {
                // Only TV use para action bar, mobile phone and pad use real action bar
                actionBar.hide();
            }
            if (titleView != null) {
                titleView.setText(getTitleText());
            }
        } else {
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setTitle(getTitleText());
            }
        }
    }

    public void setLoadingDone() {
    }

    /**
     * reset Selection
     */
    public void resetSelection() {
        // Clears the reset flag and both abort flags, then reloads the adapter from selectItems as
        // set by setDataWorker.
        isSelectAllReset = false;
        AbortState.setAborted(false);
        AbortState.setAdapterAborted(adapter, false);
        adapter.setItems(selectItems);
        adapter.refreshView();
    }

    /**
     * apply Checked State
     *
     * @param isCheckedAll the param
     */
    public void applyCheckedState(boolean isCheckedAll) {
        // The abort flag follows isSelectAllReset before the checked state changes; worker and
        // adapter are updated together so the model and the grid agree.
        AbortState.setAborted(isSelectAllReset);
        if (isCheckedAll) {
            dataWorker.setAllModulesChecked();
            adapter.selectAll();
        } else {
            dataWorker.resetCheckedState();
            adapter.deselectAll();
        }
    }

    /**
     * refresh Action State
     */
    public abstract void refreshActionState();

    /**
     * refresh All
     */
    public void refreshAll() {
        if (adapter != null) {
            adapter.refreshView();
        }
        // The select-all box is refreshed even when no adapter exists yet.
        refreshSelectAllCheckBox();
    }

    /**
     * set selectItems
     *
     * @param items the param
     */
    public void setSelectItems(List<AppInfoItem> items) {
        this.selectItems = items;
    }

    /**
     * update Confirm Button
     *
     * @param actionCount the param
     */
    public final void updateConfirmButton(int actionCount) {
        // Ignored while the fragment is not added, since getString needs its resources.
        if (!isAdded()) {
            return;
        }
        if (confirmDialog != null && confirmDialog.getButton(
                DialogInterface.BUTTON_POSITIVE) != null) {
            // With 5 seconds left the positive button reads phone_backup_ok formatted with 5; at 0
            // it reads know_btn. Each update also leaves the button disabled.
            if (actionCount == 0) {
                confirmDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setText(getString(StringIds.know_btn));
            } else {
                confirmDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setText(getString(StringIds.phone_backup_ok, actionCount));
            }
            confirmDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        }
    }

    public void onSelectAllChanged(boolean isSelectAll) {
    }

    public void onLoadDone() {
    }

    /**
     * start CountDown
     *
     * @param time the param
     * @param type the param
     */
    public void startCountDown(int time, int interval, final int type) {
        // The type is handed unchanged to onCountDownTick and onCountDownFinish, which choose what
        // to do with it.
        countDownTimer = new CountDownTimer(time, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                onCountDownTick(millisUntilFinished, type);
            }

            @Override
            public void onFinish() {
                onCountDownFinish(type);
            }
        };
        countDownTimer.start();
    }

    /**
     * on CountDown Finish
     *
     * @param type the param
     */
    public void onCountDownFinish(int type) {
    }

    /**
     * read Arguments
     */
    public void readArguments() {
        Bundle args = getArguments();
        // 113 is the action when no arguments bundle exists; with a bundle each value is read
        // through BundleUtils, and storageType may replace its default of 2.
        actionType = 113;

        if (args != null) {
            actionType = BundleUtils.getSafeInt(args, "key_action");
            storageType = BundleUtils.getSafeInt(args, "key_storage");
            savePath = BundleUtils.getSafeString(args, "key_save_path");
            isAutoBackup = BundleUtils.getSafeBoolean(args, "key_autobackup");
            isBopdBackup = BundleUtils.getSafeBoolean(args, "key_isbackup_bopd");
        }

        // Needs executor, so readArguments must run after its creation in onCreate.
        startInitSize();
    }

    /**
     * set isFinished
     */
    public void setFinished(boolean isFinished) {
        this.isFinished = isFinished;
    }

    /**
     * set interactive
     */
    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    /**
     * start Init Size
     */
    public void startInitSize() {
        // initState limits this to one run: -1 moves to 0 here and to 1 in InitSizeHandler, and
        // any later call returns.
        if (initState != -1) {
            return;
        }
        initState = 0;
        executor.execute(initSizeTask);
    }

    /**
     * Available size
     */
    public Runnable initSizeTask = new Runnable() {
        @Override
        public void run() {
            BackupLog.logInfo(TAG, "initNasAvailableSize start");

            long availableSize;
            // Storage type 8 asks the share folder for its free space; without a command task pool
            // the task returns, no message is sent and initState stays 0, so startInitSize does
            // not run it again.
            if (storageType == 8) {
                if (ShareFolderUtil.getCmdTaskPool() == null) {
                    BackupLog.logInfo(TAG, "getCmdTaskPool is null");
                    return;
                }
                BackupLog.logInfo(TAG, "initNasAvailableSize start shared file");
                availableSize = ShareFolderUtil.getNasAvailableSize();
            } else {
                // Other types query the volume of the given type; this runs on an executor thread,
                // not the UI thread.
                availableSize = StorageVolumeUtil.getAvailableSizeByVolume(getActivity(), storageType);
            }

            BackupLog.logInfo(TAG, "initAvailableSize start available Size is" + availableSize);
            // onDestroy nulls messageHandler, so a result that arrives later is discarded.
            if (messageHandler == null) {
                return;
            }
            /**
             * Send message through messageHandler
             */
            Message msg = messageHandler.obtainMessage();
            // Message 11 carries the size under available_size, the key InitSizeHandler reads
            // back.
            msg.what = 11;
            Bundle data = new Bundle();
            data.putLong("available_size", availableSize);
            msg.setData(data);
            msg.sendToTarget();
        }
    };

    /**
     * handler
     */
    public class InitSizeHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Only code 11 is acted on.
            if (msg == null || msg.what != 11) {
                BackupLog.logInfo(TAG, "msg.what != INIT_AVAILABLE_SIZE_DONE");
                return;
            }
            BackupLog.logInfo(TAG, "initNasAvailableSize done.");
            Bundle data = msg.getData();
            if (data != null) {
                // A missing key reads as 0.
                availableSize = data.getLong(KEY_AVAILABLE_SIZE, 0L);
            }
            // Marks the size as known and lets the subclass re-evaluate its actions against the
            // new free space.
            initState = 1;

            if (!isNasSizeReady && storageType == 8) {
                isNasSizeReady = true;
            }
            refreshActionState();
        }
    }

    /**
     * file handler
     */
    public class FragmentHandler extends Handler {
        /**
         * Weak, so a queued message does not keep a destroyed fragment alive; handleMessage drops
         * messages once it is cleared.
         */
        public WeakReference<AbsGridSelectFragment> fragmentRef;

        /**
         * constructor
         *
         * @param handleFragment the param
         */
        public FragmentHandler(AbsGridSelectFragment handleFragment) {
            fragmentRef = new WeakReference<AbsGridSelectFragment>(handleFragment);
        }

        /**
         * handler Message
         *
         * @param msg the param
         */
        @Override
        public void handleMessage(Message msg) {
            AbsGridSelectFragment selectFragment = fragmentRef.get();
            if (msg == null || selectFragment == null) {
                BackupLog.logError(TAG, "handleMessage: msg or selectFragment should not be null.");
                return;
            }
            // Codes: 0 one item selected, 1 select-all finished, 2 items reloaded and actions
            // refreshed, 8 redraw, 3 app data loaded, 12 media data loaded, 66 select-all turned
            // off.
            switch (msg.what) {
                case 0:
                    BackupLog.logInfo(TAG, "select one item done!");
                    onItemSelected(selectFragment);
                    break;

                case 1:
                    BackupLog.logInfo(TAG, "select all done!");
                    if (selectFragment.adapter != null) {
                        selectFragment.adapter.selectAll();
                    }
                    isAllSelected = true;
                    isSelectingAll = false;
                    selectFragment.onAppsLoaded();
                    break;

                case 2:
                    isSelectingAll = false;
                    if (selectFragment.adapter != null) {
                        selectFragment.adapter.reloadItems();
                    }
                    selectFragment.refreshAll();
                    selectFragment.refreshActionState();
                    break;

                case 8:
                    selectFragment.refreshAll();
                    break;

                case 3:
                    BackupLog.logInfo(TAG, "get appsDataDone!");
                    onAppsDataDone(selectFragment);
                    selectFragment.onAppsLoaded();
                    adapter.refreshView();
                    onDataRefresh();
                    break;

                case 12:
                    BackupLog.logInfo(TAG, "get mediaDataDone!");
                    onMediaDataDone(selectFragment);
                    break;

                case 66:
                    onSelectAllChanged(false);
                    break;

                default:
            }
        }
    }

    /**
     * on Apps Data Done
     *
     * @param selectFragment the param
     */
    public void onAppsDataDone(AbsGridSelectFragment selectFragment) {
        selectFragment.setAppsDataDone();
        // After the flag is set, the worker updates the app size and its app load is cancelled.
        selectFragment.dataWorker.updateAppSize();
        selectFragment.dataWorker.cancelAppLoad();
    }

    /**
     * on Media Data Done
     *
     * @param selectFragment the param
     */
    public void onMediaDataDone(AbsGridSelectFragment selectFragment) {
        if (null != selectFragment) {
            AbsGridSelectFragment abstractSelectFragment = selectFragment;
            abstractSelectFragment.setMediaDataDone();
            // The load thread is aborted once media data is in, so a later startDataThread builds
            // a new task.
            abstractSelectFragment.stopDataThread();
        }
    }

    /**
     * on Item Selected
     *
     * @param selectFragment the param
     */
    public void onItemSelected(AbsGridSelectFragment selectFragment) {
    }

    /**
     * onCount Down Tick
     *
     * @param millisUntilFinished the param
     * @param type                the param
     */
    public final void onCountDownTick(long millisUntilFinished, int type) {
        switch (type) {
            case 4: {
                // Only type 4 is handled: it turns the remaining milliseconds into whole seconds
                // for the confirm button, which TV builds skip.
                isCountingDown = false;
                int seconds = (int) (millisUntilFinished / COUNT_DOWN_INTERVAL);
                if (!UiUtil.isTvBuild()) {
                    updateConfirmButton(seconds);
                }
                break;
            }
            default:
                BackupLog.logDebug(TAG, "getCountDownTime not find case");
                break;
        }
    }

    /**
     * is BackupPath
     *
     * @param filePath the param
     * @return boolean
     */
    public boolean isBackupPath(String filePath) {
        // A substring test: a path such as /storage/x/backup/Data/y matches; null or empty gives
        // false.
        if (!TextUtils.isEmpty(filePath)) {
            return filePath.contains(PATH_BACKUP_DATA);
        }
        BackupLog.logWarn(TAG, "filepath is empty.");
        return false;
    }

    /**
     * set BackupToFriend
     */
    public void setBackupToFriend(boolean isBackupToOther) {
        this.isBackupToFriend = isBackupToOther;
    }

    /**
     * is Data Ready
     */
    public boolean isDataReady() {
        if (dataWorker == null) {
            return false;
        }
        // Ready needs the worker's apps and system modules loaded and the apps-done message
        // handled; without a worker the answer is false.
        return dataWorker.isAppsLoaded() && dataWorker.isSystemModuleLoaded() && isAppsDataDone;
    }

    /**
     * checkPermission
     */
    public void checkPermission() {
        if (!RuntimePermissionUtils.checkAllPermissions(getActivity())) {
            BackupLog.logInfo(TAG, "Permission not enough , will request it.");
            requestPermission();
        }
    }

    /**
     * requestPermission
     */
    public void requestPermission() {
        Activity activity = this.getActivity();
        if (!RuntimePermissionUtils.checkAllPermissions(activity)) {
            // Asks for the permissions not yet granted with request code 0.
            this.requestPermissions(RuntimePermissionUtils.getUngrantedPermissions(), 0);
        }
    }

    /**
     * backupSms
     */
    public void backupSms() {
        // Does nothing before a worker is set; otherwise recomputes the sms module from the
        // checked leaf size and count.
        if (dataWorker == null) {
            return;
        }
        long availableSmsCount = dataWorker.getCheckedSmsLeafSize();
        int checkedCount = dataWorker.getCheckedSmsLeafCount();
        dataWorker.updateModuleState("sms", availableSmsCount, checkedCount);
    }

    /**
     * backupOther
     */
    public void backupOther() {
        long availableCount = dataWorker.getCheckedOtherSize();
        // Recomputes the other module from the checked other size and the names from
        // getCheckedContactNames.
        List<String> checkedItems = dataWorker.getCheckedContactNames();
        dataWorker.updateModuleItemByName("other", availableCount, checkedItems);
    }

    /**
     * setNeedRefresh
     */
    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    /**
     * set DataWorker
     *
     * @param dataOperation the param
     */
    public void setDataWorker(DataGridSelectOperation dataOperation) {
        // A null operation is ignored and any earlier worker stays in place.
        if (dataOperation == null) {
            return;
        }
        BackupLog.logInfo(TAG, "worker is not null and continue to set worker.");
        dataWorker = dataOperation;
        // The worker is bound to dataHandler before its grid modules are loaded into selectItems.
        AbortState.bindOperation(dataOperation, dataHandler);
        setSelectItems(dataOperation.loadGridModules());
    }

    /**
     * stopDataThread
     */
    public void stopDataThread() {
        if (dataThread != null) {
            // Aborted and cleared, so later calls do nothing and the next startDataThread builds a
            // new task.
            dataThread.abort();
            dataThread = null;
        }
    }

    /**
     * showProgressDialog
     *
     * @param message the param
     */
    public void showProgressDialog(String message) {
        if (progressDialog != null && progressDialog.isShowing()) {
            BackupLog.logWarn(TAG, "Already have showing dialog.");
        }
        // Back key and outside touch cannot close it; dismissDialogs, called directly or by the
        // five-minute timer armed below, or onDestroy closes it.
        progressDialog = WidgetBuilder.createProgressDialog(activity);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        startTimeoutTimer();
    }

    /**
     * showAlertDialog
     *
     * @param message the param
     */
    public void showAlertDialog(String message) {
        if (alertDialog != null && alertDialog.isShowing()) {
            BackupLog.logWarn(TAG, "Already have showing dialog.");
        }
        // The wait dialog is closed by dismissDialogs only on TV builds.
        alertDialog = DialogUtil.createWaitDialog(activity, message);
        startTimeoutTimer();
    }

    /**
     * dismiss Dialogs
     */
    public void dismissDialogs() {
        // Returns early while the activity is absent or finishing, before the timeout timer is
        // cancelled.
        Activity activity = this.activity;
        if (activity == null) {
            return;
        } else {
            BackupLog.logInfo(TAG, "activity is not null and continue.");
        }
        if (activity.isFinishing()) {
            return;
        } else {
            BackupLog.logInfo(TAG, "activity is not finished and continue.");
        }

        boolean isShowingProgress = progressDialog != null && progressDialog.isShowing();
        if (isShowingProgress) {
            if (isTimeOut) {
                BackupLog.logError(TAG, "timeOut to dismiss dialog !");
            } else {
                BackupLog.logInfo(TAG, "progressDialog is not time out.");
            }
            progressDialog.dismiss();
            progressDialog = null;
            // isTimeOut marks a close made by the timer, for the log, and is cleared once the
            // dialog is gone.
            isTimeOut = false;
        } else {
            BackupLog.logInfo(TAG, "progressDialog is not showing.");
        }
        if (UiUtil.isTvBuild()) {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
                alertDialog = null;
                isTimeOut = false;
            }
        }
        // Each pass that gets this far cancels the timer, including the pass the timer itself
        // triggers.
        cancelTimeoutTimer();
    }

    public void onDone() {
    }

    public void onReset() {
    }

    public void onSelectCancel() {
    }

    /**
     * on All Selected
     */
    public void onAppsLoaded() {
    }

    /**
     * 启动定时结束Dialogs线程
     */
    public final void startTimeoutTimer() {
        // No timer is armed without an activity, because the close has to be posted through
        // runOnUiThread.
        Activity activity1 = this.activity;
        if (activity1 == null) {
            BackupLog.logError(TAG, "activity is null and will not start timer.");
            return;
        }
        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The Timer thread does not touch dialogs directly, so the close is posted to the
                // UI thread; the flag is set first so dismissDialogs logs the close as a timeout.
                Activity currentActivity = AbsGridSelectFragment.this.activity;
                if (currentActivity == null) {
                    BackupLog.logError(TAG, "activity is null and not start timer thread");
                    return;
                }
                currentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isTimeOut = true;
                        dismissDialogs();
                    }
                });
            }
        }, MAX_TIME_OUT_WAITING);
    }

    /**
     * cancel the timeout timer of the progress dialog
     */
    public final void cancelTimeoutTimer() {
        // Cancels and clears the timer; a null timer is only logged.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        } else {
            BackupLog.logWarn(TAG, "timer is null.");
        }
    }
}
