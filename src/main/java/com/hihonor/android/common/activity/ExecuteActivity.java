/*
 * Drives one backup or restore run on screen and turns the remote service's progress messages into
 * list state, a percentage bar and a final result view. The intent is parsed into flags, and the
 * OperationExecutor then supplies the module list and totals. Once the service binding succeeds,
 * the BindCallback built in clearPendingTask starts doBackup or doRestore. ServiceCallback passes
 * each service Message to doOnOneModuleDone, which tries dispatchByWhat, then handleOtherWhat,
 * then its own switch, and each path updates module state, counters and the adapter. The
 * completion counters, singleItemPercent and lastProgress together give the shown percent and
 * survive recreation through the instance bundle. Phone builds use the expandable list adapter, TV
 * builds use the recycler adapter, and refreshFinishedUi replaces the progress layout with the
 * result layout.
 */
package com.hihonor.android.common.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.hihonor.android.backup.base.HwBackupBaseApplication;
import com.hihonor.android.backup.base.activity.BopdSettingActivity;
import com.hihonor.android.backup.base.activity.OuterMediumSelectionActivity;
import com.hihonor.android.backup.base.activity.peripheral.BackupToMateActivity;
import com.hihonor.android.backup.base.model.BackInvokedOperator;
import com.hihonor.android.backup.service.logic.BackupObjectBase;
import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.android.backup.service.utils.BackupSettings;
import com.hihonor.android.backup.service.utils.FileHelper;
import com.hihonor.android.bi.bopd.BopdBiDateUtils;
import com.hihonor.android.bi.bopd.CancelBopdBackupBiData;
import com.hihonor.android.bi.bopd.CompleteBopdRestoreXmlInfo;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.hidisk.samba.model.SambaDevice;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import app.common.BaseUtil;
import app.common.CommonUtil;
import broadcast.IntentSender;
import backup.callback.BindCallback;
import backup.callback.MessageHandler;
import backup.callback.RemoteClient;
import ui.dialog.DataCache;
import ui.dialog.DialogParams;
import ui.dialog.DialogUtil;
import app.zennetia.IntentExtras;
import app.backup.operation.NoOpTaskListener;
import app.log.BackupLog;
import app.log.SdCardFileUtils;
import backup.exec.BackupMateNotifier;
import backup.exec.BackupNotifier;
import app.backup.ListenerDispatcher;
import app.backup.NasMonitor;
import app.backup.OperationExecutor;
import app.backup.PackageReceiverBase;
import prefs.PreferenceStore;
import model.ExecuteModule;
import progress.ModuleTextState;
import app.report.BackupVersionUtils;
import app.report.BdReportUtils;
import app.res.DimenRes;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.PluralsRes;
import app.res.StringIds;
import app.utils.DeviceUtils;
import app.utils.ShareFolderUtil;
import ui.ActivityFinisher;
import app.ui.ConfigInfo;
import app.ui.NumberFormatUtil;
import app.ui.UiUtil;
import app.ui.ViewUtil2;
import app.util.BackupMateUtils;
import app.util.PreferencesUtil;
import app.util.ReceiverRegisterHelper;
import app.util.RuntimePermissionUtils;
import app.util.SafeActivityUtils;
import app.util.StorageVolumeUtil;
import app.backup.view.ExecuteActListAdapter;
import app.backup.view.ExecuteRecycleListAdapter;
import app.backup.view.ModuleCache;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 备份恢复过程界面
 */
public class ExecuteActivity extends BindServiceBaseActivity {
    private static final String TAG = "ExecuteActivity";

    /**
     * SharedPreferences file and key that saveConfigFlag sets to false when the finish UI is
     * shown.
     */
    private static final String PREFS_CONFIG_INFO_SERVICE = "config_info_service";

    private static final String KEY_IS_BACKING_OR_RESTORING = "is_backing_or_restoring";

    /**
     * Code given to the cancel wait dialog; onDismiss compares against it so that dismissing that
     * dialog leads to onWaitTimeout and the finish UI.
     */
    private static final int USER_CANCEL_DIALOG = 102;

    /**
     * Scale applied to each screen side when sizing the TV header. For a 1920 by 1080 screen it
     * gives 823 and 463 after rounding, and the smaller, 463, becomes the header height.
     */
    private static final float TV_PROMOPE_FACTOR = 0.42857143f;

    /**
     * Static, so it counts live instances across the whole process: onCreate adds one and
     * onDestroy removes one while it is above zero.
     */
    public static int runningCount;

    /**
     * Static flag that is true between onSaveInstanceState and the next restore, finish or reset.
     * onCreate and onDestroy read it to decide whether ConfigInfo and ModuleCache must be kept for
     * a recreated instance.
     */
    public static boolean isInstanceSaved;

    public LinearLayout llBackup;

    public LinearLayout llBackupFinish;

    /**
     * Stop-confirmation dialog captured by showStopDialog, so finishRestoreFlow can close it when
     * the run ends.
     */
    public Dialog stopDialog;

    public ExpandableListView expandableList;

    public HwRecyclerView recyclerView;

    /**
     * First sound-recorder module held back by handleOneModuleDone until the second recorder
     * module finishes, so the two are counted as one.
     */
    public ExecuteModule pendingInfo;

    public HwProgressBar progressBar;

    public HwTextView progressText;

    public HwTextView percentSign;

    public HwTextView moduleText;

    public ExecuteActListAdapter expandAdapter;

    public ExecuteRecycleListAdapter recyclerAdapter;

    /**
     * Dismissed and cleared in onDestroy when the activity is not finishing.
     */
    public HwDialogInterface dialog;

    public boolean isBopdRecord;

    /**
     * UI mode captured in onCreate; onConfigurationChanged recreates the activity when it changes
     * after the finish UI is up.
     */
    public int uiMode;

    public boolean isEncrypted;

    public CompleteBopdRestoreXmlInfo restoreInfo;

    /**
     * Read from key_storage (default 1) and also copied into connectErrorCode. Value 8 registers
     * the NAS and Wi-Fi monitors, and value 5 selects the online temp directory in getStoragePath.
     */
    public int storageType;

    public boolean isAutoBackup;

    public boolean isBopd;

    public String fileName;

    public String savePath;

    /**
     * Last percent pushed to the bar. setProgressValue caps it at 99, and updatePercent only
     * pushes values more than one point above it, so the bar never moves backwards.
     */
    public double lastProgress;

    /**
     * Read from key_action (default 113). With 113, onBindSucceed calls doBackup and builds a
     * backup path; with 114 it calls doRestore; the titles, dialogs and finish text branch on the
     * same two values.
     */
    public int action;

    public String titleText;

    /**
     * Created in onInitViews; owns the module list, the per-type totals and the link to the remote
     * service used for abort.
     */
    public OperationExecutor operator;

    /**
     * ServiceCallback created in setPendingTask. The storage-change paths send it an empty
     * Message, which its sendMessage override answers by aborting the operator.
     */
    public MessageHandler callbackHandler;

    public String backupPath;

    public String backupFileName;

    /**
     * Created only when the app lacks the install-packages permission; each reported package name
     * marks its module done through markItemDone.
     */
    public PackageReceiverBase pathCallback;

    public HwTextView completedText;

    public HwTextView finishText;

    public HwImageView completeIcon;

    public HwButton knowButton;

    public LinearLayout knowButtonLayout;

    public LinearLayout cancelButtonLayout;

    public HwButton cancelButton;

    public BroadcastReceiver mateReceiver = null;

    public Bundle extraBundle = null;

    public boolean pendingRefresh = false;

    /**
     * Set by cancelExecution. While true, handleOtherWhat sends no result reports and
     * refreshFinishedUi shows the cancelled state; onConfirmClicked and onDestroy clear it.
     */
    public boolean isCanceling = false;

    /**
     * Set by showFinishState. Until then back, home and the menu home item open the stop dialog
     * instead of leaving, and storage-change handlers still react.
     */
    public boolean isExecDone = false;

    /**
     * Tracks onPause and onResume; showResultText only rewrites the mate detail text while this is
     * true.
     */
    public boolean isPaused = false;

    public String statusText = null;

    public int completedModules = 0;

    public int completedApps = 0;

    public int completedSettings = 0;

    public int completedSms = 0;

    /**
     * Starts at 1 and is set to at least 1 in onInitViews, because updatePercent divides by it.
     */
    public int totalModules = 1;

    /**
     * Fraction from 0 to 1 of the module now running, as computed by updateModuleProgress and the
     * markModule* methods; updatePercent scales it by one module's share of 100.
     */
    public double singleItemPercent = 0.0;

    public BackupNotifier execHelper = null;

    public BackupMateNotifier stateHelper = null;

    public boolean hasStopped = false;

    public BroadcastReceiver themeReceiver = null;

    /**
     * Set when message code 4 arrives, so finishRestoreFlow shows the finish UI even when the
     * action is a backup.
     */
    public boolean isRestoreStopped = false;

    /**
     * While true, the next code 1 message calls start() on its module. It is cleared once that
     * module's completed count equals its total, and codes 3 and 29 set it again.
     */
    public boolean isPreparing = true;

    /**
     * Lets only the first recorder completion be parked in pendingInfo.
     */
    public boolean isFirstRecorder = true;

    public NasMonitorReceiver nasReceiver = null;

    public WifiMonitorReceiver wifiReceiver = null;

    public String detailText = null;

    /**
     * Read from the intent twice; onResume moves it into isBackupMate and clears it.
     */
    public boolean isBackupFriend = false;

    public boolean isBackupMate = false;

    public boolean isBackupSpace = false;

    public boolean isSdCardChanged = false;

    public boolean isCompleteResult = false;

    public boolean isFinishUiShown = false;

    /**
     * Remembers which resource or result counts each text view shows, so onConfigurationChanged
     * can reapply all texts in the new configuration. onCreate replaces this map.
     */
    public Map<TextView, ModuleTextState> viewStates = new HashMap<TextView, ModuleTextState>();

    /**
     * Any broadcast with the mate action, sent by a holder of the access permission, cancels the
     * run just as the stop dialog's confirm button does. registerReceivers calls this, and
     * unregisterReceivers undoes it.
     */
    private void registerMateReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.hihonor.backup.mate");
        mateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                cancelExecution();
            }
        };
        ReceiverRegisterHelper.registerReceiverWithPermission(this,
                mateReceiver,
                intentFilter,
                "com.hihonor.KoBackup.permission.ACCESS",
                null,
                Context.RECEIVER_EXPORTED);
    }

    /**
     * Clears both the cancelled flag that onCreate checks and the saved-instance flag, so the next
     * activity starts as a fresh run.
     */
    public static void resetExecuteState() {
        ConfigInfo.getInstance().setCancelled(false);
        setInstanceSaved(false);
    }

    public static int decrementRunningCount() {
        runningCount = runningCount - 1;
        return runningCount;
    }

    /**
     * Back gesture follows the same rule as home and the menu home item: ask to stop while
     * running, close once done.
     */
    private void initBackPressHandler() {
        new BackInvokedOperator(this, BackInvokedOperator.CallbackPriority.DEFAULT) {
            @Override
            public void handleBack() {
                if (!isExecDone) {
                    showStopDialog();
                } else {
                    finish();
                }
            }
        };
    }

    public static void setInstanceSaved(boolean instanceSave) {
        isInstanceSaved = instanceSave;
    }

    public static int getRunningCount() {
        return runningCount;
    }

    /**
     * Returns early when nothing is registered, so a second call does nothing.
     */
    private void unregisterMateReceiver() {
        if (mateReceiver == null) {
            return;
        }
        unregisterReceiver(mateReceiver);
        mateReceiver = null;
    }

    public static int incrementRunningCount() {
        runningCount = runningCount + 1;
        return runningCount;
    }

    /**
     * Handles message code 1067: the module is shown, stopped and stored in ModuleCache with
     * action 1067. The adapter is refreshed even when the module is null.
     */
    public final void refreshModuleStat(ExecuteModule progressInfo) {
        if (progressInfo != null) {
            progressInfo.setVisible(true);
            progressInfo.setRunning(false);
            progressInfo.setAction(1067);
            sendModuleStatus(progressInfo, progressInfo.getStatus());
        }
        refreshAdapter();
    }

    /**
     * Code 8 ties this dialog to onButtonClick, where its only button dismisses, aborts the
     * operation and finishes. Back and outside touches are disabled, so the button is the only way
     * out.
     */
    public final void showReadStorageError(ExecuteModule progressInfo) {
        if (progressInfo != null) {
            progressInfo.setRunning(false);
        }

        DialogParams params = new DialogParams();
        params.setContext(this);
        params.setTitle(null);
        params.setMessage(getLocalizedString(StringIds.read_storage_error));
        params.setListener(this);
        params.setCode(8);
        params.setCancelable(false);
        params.setCanceledOnTouchOutside(false);
        DialogUtil.showButtonsDialog(params, 1);
    }

    /**
     * Uses the same dialog code 8 as the read error, so it has the same abort-and-finish exit.
     */
    public final void showDataEmptyError() {
        DialogParams params = new DialogParams();
        params.setContext(this);
        params.setTitle(null);
        params.setMessage(getLocalizedString(StringIds.data_is_empty));
        params.setListener(this);
        params.setCode(8);
        params.setCancelable(false);
        params.setCanceledOnTouchOutside(false);
        DialogUtil.showButtonsDialog(params, 1);
    }

    /**
     * The intent must be parsed before the OperationExecutor exists, because later setup reads
     * action and storageType. For example, a mode-type total of 0 still leaves totalModules at 1.
     */
    @Override
    public void onInitViews() {
        parseIntent();

        operator = new OperationExecutor(this);
        totalModules = operator.getDifferentModeTypeTotal() == 0 ? 1 : operator.getDifferentModeTypeTotal();
        if (!RuntimePermissionUtils.hasInstallPackagesPermission(this)) {
            // Package broadcasts with a null name are ignored; any other name goes through
            // markItemDone.
            pathCallback = new PackageReceiverBase(this) {
                @Override
                public void onPackageChanged(String pkgName) {
                    if (pkgName == null) {
                        return;
                    }
                    markItemDone(pkgName);
                }
            };
        }
    }

    /**
     * Callers pass a non-null module; state 12 is the value that resetSelectionState and onDone
     * treat as finished and leave running flags alone for.
     */
    public final void markModuleDone(ExecuteModule progressInfo) {
        progressInfo.setState(12);
        countCompleted(progressInfo);
        refreshAdapter();
    }

    /**
     * Handles code 29. The module text names the module type through setModuleTitle. statusText
     * changes even when no module was found.
     */
    public final void markModuleRestoring(ExecuteModule progressInfo) {
        if (progressInfo != null) {
            progressInfo.setState(14);
            progressInfo.setRunning(true);
            setModuleTitle(progressInfo);
        }
        refreshAdapter();
        statusText = getLocalizedString(StringIds.restoring);
    }

    @Override
    public void initLayout() {
        isMagic30 = WidgetBuilder.isMagic30();
    }

    /**
     * Sets the current module's fraction as done divided by (total times the number of modules of
     * the same type). For example, 30 done of 100 with 2 modules of that type gives 0.15, which is
     * above 0.01, so the bar updates. The list is also refreshed on every tenth done item and on
     * every update of type 521.
     */
    public final void updateModuleProgress(ExecuteModule info) {
        if (info == null) {
            return;
        }

        double someAppTypeTotal = 0.0;
        int sameModeTypeTotal;

        info.setState(11);

        sameModeTypeTotal = operator.getSameModeTypeTotal(info);

        if ((info.getTotal() != 0) && (sameModeTypeTotal != 0)) {
            someAppTypeTotal = info.getDone() * 1.0 / (info.getTotal() * sameModeTypeTotal);
        }

        singleItemPercent = someAppTypeTotal;
        if (singleItemPercent > 0.01d) {
            refreshAdapter();
            updatePercent(false, info);
            if (info.getType() == 507) {
                info.setSpecial(true);
            }
        }
        if (info.getDone() % 10 == 0 || info.getType() == 521) {
            refreshAdapter();
        }
    }

    /**
     * The module is resolved from the message before any branch, so every handler below receives
     * the same ExecuteModule or null.
     */
    public final void doOnOneModuleDone(Message msg) {
        int what = msg.what;
        ExecuteModule progressInfo = operator.resultFromMessage(msg);
        if (isStopRequested()) {
            return;
        }

        // dispatchByWhat returns false only for codes that neither it nor handleOtherWhat
        // consumes, and only those reach the switch below.
        if (dispatchByWhat(what, progressInfo)) {
            return;
        }
        switch (what) {
            case -7:
                markModuleStopped(progressInfo);
                break;
            case 9:
                markModuleCanceled(progressInfo);
                break;
            case 23:
                updateWaitingType(progressInfo);
                break;
            case 27:
                markModuleArg(msg, progressInfo);
                break;
            case 12:
                markModuleError(progressInfo);
                break;
            case 13:
                markModuleFailed(progressInfo);
                break;
            default:
                break;
        }
    }

    /**
     * The layout must be set before initViews, because every view lookup there searches this
     * content view.
     */
    @Override
    public void initData2() {
        setContentView(LayoutRes.executeactivity_main_list);

        initViews();
    }

    /**
     * Handles code 9: the module stops running and ModuleCache records action 9 with the module's
     * own status.
     */
    public final void markModuleCanceled(ExecuteModule progressInfo) {
        if (progressInfo != null) {
            progressInfo.setRunning(false);
            progressInfo.setAction(9);
            sendModuleStatus(progressInfo, progressInfo.getStatus());
        }
        refreshAdapter();
    }

    /**
     * Codes 0, 1067, 2, 3, 28 and 29 are handled here and return true. Code 0 resets the module
     * before recomputing progress, so stale counts do not feed the fraction. Codes 3 and 29 set
     * isPreparing so that the next code 1 message restarts the module's timing.
     */
    public final boolean dispatchByWhat(int what, ExecuteModule progressInfo) {
        boolean handled = true;
        switch (what) {
            case 0:
                if (progressInfo != null) {
                    progressInfo.reset();
                    updateModuleProgress(progressInfo);
                }
                break;
            case 1067:
                refreshModuleStat(progressInfo);
                break;
            case 2:
                handleOneModuleDone(progressInfo, what);
                break;
            case 3:
                isPreparing = true;
                handleOneModuleDone(progressInfo, what);
                break;
            case 28:
                markModuleBackuping(progressInfo);
                break;
            case 29:
                isPreparing = true;
                markModuleRestoring(progressInfo);
                break;
            default:
                handled = handleOtherWhat(what, progressInfo);
                break;
        }
        return handled;
    }

    /**
     * Uses the same fraction rule as updateModuleProgress, but refreshes the list only on every
     * tenth done item, then records action -7 in ModuleCache.
     */
    public final void markModuleStopped(ExecuteModule progressInfo) {
        if (progressInfo != null) {
            progressInfo.setState(11);
            progressInfo.setRunning(false);
            double humanPercent = 0.0;
            int itemTotal = operator.getSameModeTypeTotal(progressInfo);
            if ((progressInfo.getTotal() != 0) && (itemTotal != 0)) {
                humanPercent = progressInfo.getDone() * 1.0 / (progressInfo.getTotal() * itemTotal);
            }

            singleItemPercent = humanPercent;
            if (singleItemPercent > 0.01) {
                updatePercent(false, progressInfo);
                if (progressInfo.getType() == 507) {
                    progressInfo.setSpecial(true);
                }
            }
            if (progressInfo.getDone() % 10 == 0) {
                refreshAdapter();
            }
            progressInfo.setAction(-7);
            sendModuleStatus(progressInfo, progressInfo.getStatus());
        }
    }

    /**
     * Handles code 23 the same way as a cancel, but records action 23.
     */
    public final void updateWaitingType(ExecuteModule progressInfo) {
        if (progressInfo != null) {
            progressInfo.setRunning(false);
            progressInfo.setAction(23);
            sendModuleStatus(progressInfo, progressInfo.getStatus());
        }
        refreshAdapter();
    }

    /**
     * Unlike the other markers, both the stored action and the ModuleCache status come from
     * msg.arg1 instead of the module's own status.
     */
    public final void markModuleArg(Message msg, ExecuteModule progressInfo) {
        if (progressInfo != null) {
            progressInfo.setRunning(false);
            progressInfo.setAction(msg.arg1);
            sendModuleStatus(progressInfo, msg.arg1);
        }
        refreshAdapter();
    }

    /**
     * The mate receiver is registered before the base receivers.
     */
    @Override
    public void registerReceivers() {
        registerMateReceiver();
        super.registerReceivers();
    }

    /**
     * Handles code 12 with the stopped-module fraction rule and records action 12.
     */
    public final void markModuleError(ExecuteModule progressInfo) {
        if (progressInfo != null) {
            progressInfo.setState(11);
            progressInfo.setRunning(false);
            double humanPercent = 0.0f;
            int itemTotal = operator.getSameModeTypeTotal(progressInfo);
            if ((progressInfo.getTotal() != 0) && (itemTotal != 0)) {
                humanPercent = progressInfo.getDone() * 1.0f / (progressInfo.getTotal() * itemTotal);
            }
            singleItemPercent = humanPercent;
            if (singleItemPercent > 0.01) {
                updatePercent(false, progressInfo);
                if (progressInfo.getType() == 507) {
                    progressInfo.setSpecial(true);
                }
            }
            if (progressInfo.getDone() % 10 == 0) {
                refreshAdapter();
            }
            progressInfo.setAction(12);
            sendModuleStatus(progressInfo, progressInfo.getStatus());
        }
    }

    /**
     * Handles code 13 with the stopped-module fraction rule and records action 13.
     */
    public final void markModuleFailed(ExecuteModule progressInfo) {
        if (progressInfo != null) {
            progressInfo.setState(11);
            progressInfo.setRunning(false);
            double humanPercent = 0.0;
            int itemTotal = operator.getSameModeTypeTotal(progressInfo);
            if ((progressInfo.getTotal() != 0) && (itemTotal != 0)) {
                humanPercent = progressInfo.getDone() * 1.0 / (progressInfo.getTotal() * itemTotal);
            }
            singleItemPercent = humanPercent;
            if (singleItemPercent > 0.01) {
                updatePercent(false, progressInfo);
                if (progressInfo.getType() == 507) {
                    progressInfo.setSpecial(true);
                }
            }
            if (progressInfo.getDone() % 10 == 0) {
                refreshAdapter();
            }
            progressInfo.setAction(13);
            sendModuleStatus(progressInfo, progressInfo.getStatus());
        }
    }

    /**
     * A BOPD cancel record is written first, carrying the encryption flag and the storage medium
     * name. After that the run is marked cancelling and aborted if the service is bound. The
     * partial backup folder is then deleted on a worker thread. The wait dialog, code 102, leads
     * to the finish UI through onDismiss.
     */
    public final void cancelExecution() {
        BdReportUtils.reportClickEvent(this, 357);
        if (isBopd) {
            CancelBopdBackupBiData biData = CancelBopdBackupBiData.generateSelf(
                    String.valueOf(isEncrypted), BdReportUtils.mediumTypeName(storageType));
            BopdBiDateUtils.writeBopdDataByThread(getApplicationContext(), connectErrorCode, biData);
        }
        try {
            isCanceling = true;
            // Without a bound service there is nothing to abort, but the delete thread and the
            // wait dialog still run.
            if (remoteService != null) {
                operator.abort();
            }

            startDeleteThread();

            DialogUtil.showWaitDialog(this, getLocalizedString(StringIds.canceling_msg), this,
                    USER_CANCEL_DIALOG, 300);
        } catch (IllegalArgumentException e) {
            BackupLog.logError(TAG, "processStopWarningDialog Illegal error");
        }
    }

    /**
     * -1 is DialogInterface.BUTTON_POSITIVE, so only the confirm button cancels the run.
     */
    public final void onStopWarningResult(int which) {
        if (which == -1) {
            cancelExecution();
        }
    }

    /**
     * TV builds keep their buttons unchanged, and nothing happens while either layout is still
     * missing.
     */
    public final void showExecutingLayout() {
        // 备份完成隐藏取消按钮，显示确定按钮
        if (knowButtonLayout != null && cancelButtonLayout != null && !UiUtil.isTvBuild()) {
            knowButtonLayout.setVisibility(View.VISIBLE);
            cancelButtonLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The completed text is hidden, but its last text is kept in statusText. The cancel message is
     * recorded in viewStates so that a configuration change restores it.
     */
    public final void showCanceledState(HwTextView viewTemp) {
        if (completedText != null) {
            completedText.setVisibility(View.GONE);
            statusText = completedText.getText().toString();
        }
        int canceledMsg = StringIds.canceled_msg;
        viewTemp.setText(getLocalizedString(canceledMsg));
        viewStates.put(viewTemp, new ModuleTextState(canceledMsg));
        if (UiUtil.isTvBuild()) {
            completeIcon.setImageResource(DrawableIds.cancel_execute);
        } else {
            completeIcon.setImageResource(DrawableIds.ic_failure);
        }
    }

    /**
     * Progress bar and percent span are redrawn from lastProgress, which onCreate may have
     * restored from the saved bundle. Click listeners exist only on phone builds, where the
     * buttons are shown.
     */
    @Override
    public void onAfterInit() {
        super.onAfterInit();
        if (!UiUtil.isTvBuild()) {
            knowButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
        }
        // For a restore, the progress label replaces the backup label set in initViews and is
        // recorded for configuration changes.
        if (action == 114) {
            progressText.setText(getResources().getString(StringIds.restore_state));
            viewStates.put(progressText, new ModuleTextState(StringIds.restore_state));
        }
        if (progressBar != null) {
            progressBar.setProgress((int) lastProgress);
        }
        if (percentSign != null) {
            int resSize = (int) getResources().getDimensionPixelSize(
                    DimenRes.custom_magic_text_size_48);
            percentSign.setText(BaseUtil.buildPercentSpan((int) lastProgress, resSize));
        }
    }

    /**
     * Can run more than once (from onDone, finishRestoreFlow, onWaitTimeout, onCreate and
     * configuration changes); each call redoes the same steps. Foreground work and the in-progress
     * preference are cleared before the layout swap, and the wake lock is released last.
     */
    public final void refreshFinishedUi() {
        isFinishUiShown = true;
        HwBackupBaseApplication.getInstance2().setReady(false);
        stopBackupForeground();
        saveConfigFlag();
        if (llBackup != null && llBackupFinish != null) {
            llBackup.setVisibility(View.GONE);
            llBackupFinish.setVisibility(View.VISIBLE);
        }
        // The cancelled view is chosen only when the user cancelled while the service was bound;
        // otherwise the result counts are shown.
        if (isCanceling && remoteService != null) {
            showFinishState(true);
        } else {
            showFinishState(false);
        }
        refreshAdapter();
        showExecutingLayout();
        releaseWakeLock();
    }

    /**
     * values[0] is the count for the success plural and values[1] the count for the fail plural. A
     * null first count leaves the view untouched.
     */
    public final void showResultText(HwTextView viewTemp, Integer[] values) {
        if (values[0] == null) {
            return;
        }
        // 恢复失败，备份失败，显示文案不一样
        if (values[0].intValue() == 0) {
            Object[] formatArgs = {
                    getResources().getQuantityString(PluralsRes.backup_friend_success, values[0].intValue(),
                            NumberFormatUtil.formatNumber(values[0])),
                    getResources().getQuantityString(PluralsRes.backup_friend_fail, values[1].intValue(),
                            NumberFormatUtil.formatNumber(values[1]))
            };
            detailText = getString(StringIds.details_two, formatArgs);
            isCompleteResult = false;
            viewTemp.setVisibility(View.GONE);
            if (UiUtil.isTvBuild()) {
                completeIcon.setImageResource(DrawableIds.cancel_execute);
            } else {
                completeIcon.setImageResource(DrawableIds.ic_failure);
            }

        } else {
            isCompleteResult = true;
            viewTemp.setText(getResources().getQuantityString(PluralsRes.execute_complete_result,
                    values[0].intValue(), values[0]));
            viewTemp.setVisibility(View.VISIBLE);
        }

        // For a backup-mate run that was not cancelled and ended while paused, detailText is
        // rewritten. Stored storage type 4 gives the success text alone; any other value also
        // appends the remind_open_auto string.
        if (isBackupMate && !isCanceling && isPaused) {
            String successText = getResources().getQuantityString(PluralsRes.backup_friend_success, values[0].intValue(),
                    NumberFormatUtil.formatNumber(values[0]));
            int autoBackupStorageType = new PreferenceStore(this, "config_info").getInt("cur_backupstoragetype");
            BackupLog.logInfoArgs(TAG, new Object[]{"autoBackupStorageType = ", autoBackupStorageType});
            if (autoBackupStorageType == 4) {
                detailText = successText;
            } else {
                detailText = getString(StringIds.details_two, successText, getString(StringIds.remind_open_auto));
            }
        }
    }

    /**
     * 更新界面显示的进度
     *
     * @param value 进度
     */
    public void setProgressValue(double value) {
        // Progress updates cap the bar at 99, so 100.3 is shown as 99 and the bar reaches its end
        // only through the finish UI.
        if (value >= 100.0) {
            value = 99.0;
        }
        lastProgress = value;
        if (progressBar != null) {
            progressBar.setProgress((int) value);
        }
        if (percentSign != null) {
            int resSize = (int) getResources().getDimensionPixelSize(
                    DimenRes.custom_magic_text_size_48);
            percentSign.setText(BaseUtil.buildPercentSpan((int) lastProgress, resSize));
        }
    }

    /**
     * Overall percent is the completed modules' share plus the running module's fraction of one
     * module's share. The extra type counters (apps 507, settings 508, messages 502) add their own
     * partial share until their count reaches that type's total.
     */
    public void updatePercent(boolean isApp, ExecuteModule info) {
        if (info == null) {
            return;
        }

        double humanPercent;
        double appsPercent = 0.0;
        double msgPercent = 0.0;
        double setttingsPercent = 0.0;

        if (info.getType() == 507) {
            int itemTotal = operator.getSameModeTypeTotal(info);
            if (itemTotal != 0) {
                if (completedApps != itemTotal) {
                    // 计算已经完成的应用占所有应用的百分比
                    appsPercent = completedApps * 1.0 / itemTotal;
                }
            }
        } else if (info.getType() == 508) {
            int itemTotal = operator.getSameModeTypeTotal(info);
            if ((itemTotal != 0) && (completedSettings != itemTotal)) {
                setttingsPercent = completedSettings * 1.0 / itemTotal;
            }
        } else if (info.getType() == 502) {
            int itemTotal = operator.getSameModeTypeTotal(info);
            if ((itemTotal != 0) && (completedSms != itemTotal)) {
                msgPercent = completedSms * 1.0 / itemTotal;
            }
        } else {
            BackupLog.logDebug(TAG, "do not deal type");
        }

        // 完成的模块+当前模块的进度
        humanPercent = completedModules * 1.0 / totalModules * 100.0;
        // Calls from countCompleted pass isApp true, so that the in-module share is added only
        // when the app or settings fraction is positive; progress updates always add it.
        if (!isApp || (appsPercent > 0.0) || (setttingsPercent > 0.0)) {
            // 一个模块完成之后所带来的最大进度
            double base = 100.0 / totalModules;
            humanPercent += (singleItemPercent + appsPercent + setttingsPercent + msgPercent) * base;
        }

        if (humanPercent - lastProgress > 1.0) {
            setProgressValue(humanPercent);
        }
    }

    /**
     * Several type pairs (503/512, 504/513, 505/514, 506/515) share one label. Unknown types leave
     * the current module text unchanged.
     */
    public final void setModuleTitle(ExecuteModule info) {
        switch (info.getType()) {
            case 500:
                setModuleText(StringIds.contact);
                break;
            case 501:
                setModuleText(StringIds.calllog);
                break;
            case 502:
                setModuleText(StringIds.sms);
                break;
            case 503:
            case 512:
                setModuleText(StringIds.item_photo);
                break;
            case 504:
            case 513:
                setModuleText(StringIds.media_music);
                break;
            case 505:
            case 514:
                setModuleText(StringIds.item_video);
                break;
            case 506:
            case 515:
                setModuleText(StringIds.doc);
                break;
            case 507:
                setModuleText(StringIds.apps_datas);
                break;
            case 508:
                setModuleText(StringIds.system_settings);
                break;
            case 520:
                setModuleText(DeviceUtils.getNoteIconRes());
                break;
            case 521:
                setModuleText(StringIds.record);
                break;
            case 522:
                setModuleText(StringIds.calendar);
                break;
            default:
                break;
        }
    }

    /**
     * Freezes the adapter, clears the running flag of every module not in state 12, and shows the
     * finish UI. It returns without showing that UI when the adapter or the module list is
     * missing.
     */
    public final void resetSelectionState() {
        if (UiUtil.isTvBuild()) {
            if (recyclerAdapter == null) {
                return;
            }
            recyclerAdapter.setPaused(true);
        } else {
            if (expandAdapter == null) {
                return;
            }
            expandAdapter.setStopped(true);
        }
        if (operator == null || operator.getModules() == null) {
            return;
        }
        List<ExecuteModule> totalList = operator.getModules();
        for (ExecuteModule info : totalList) {
            if (info.getState() != 12) {
                info.setRunning(false);
            }
        }
        refreshFinishedUi();
    }

    /**
     * Types 507, 508 and 502 count single items and add a completed module only when the item
     * count reaches that type's total. For example, with 3 app modules the third completion moves
     * completedModules by one. All other types count as a whole module at once.
     */
    public final void countCompleted(ExecuteModule info) {
        int type = info.getType();
        if (type == 507) {
            if (++completedApps == operator.getSameModeTypeTotal(info)) {
                completedModules++;
            }
        } else if (type == 508) {
            if (++completedSettings == operator.getSameModeTypeTotal(info)) {
                completedModules++;
            }
        } else if (type == 502) {
            if (++completedSms == operator.getSameModeTypeTotal(info)) {
                completedModules++;
            }
        } else {
            completedModules++;
        }
        // showFinishState sets progressBar to null, so completions that arrive after the finish UI
        // no longer move the percent.
        if (progressBar != null) {
            updatePercent(true, info);
        }
    }

    /**
     * Marks the run done and sets the shared cancelled flag, which lets a recreated activity go
     * straight to the finish UI in onCreate. When the action is neither backup nor restore, the
     * method returns before any text is set.
     */
    public final void showFinishState(boolean isCancel) {
        isExecDone = true;
        if (UiUtil.isTvBuild()) {
            recyclerAdapter.setCanceled(isCancel);
        } else {
            expandAdapter.setCanceled(isCancel);
        }
        ConfigInfo.getInstance().setCancelled(true);

        progressBar = null;
        Integer[] values = operator.getModuleCounts();
        int textRes;
        if (action == 113) {
            textRes = StringIds.backup_execute_finish;
        } else if (action == 114) {
            textRes = StringIds.restore_execute_finish;
        } else {
            BackupLog.logInfo(TAG, "actionFlag is invalid");
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            return;
        }
        // The finish and result texts are stored in viewStates before the early return, so a
        // configuration change can still rebuild them.
        if (!isCancel) {
            viewStates.put(finishText, new ModuleTextState(textRes));
            showResultText(completedText, values);
            viewStates.put(completedText, new ModuleTextState(values));
            if (values[0] == null) {
                return;
            } else if (values[0].intValue() == 0) {
                finishText.setText(getResources().getString(StringIds.unfinish_text));
                statusText = getResources().getString(StringIds.unfinish_text);
            } else {
                finishText.setText(getString(textRes));
                statusText = completedText.getText().toString();
            }
        } else {
            showCanceledState(finishText);
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
    }

    /**
     * Runs after the storage-changed dialog. Storage type 8 simply closes the activity, and BOPD
     * runs go back. All other runs open the medium selection screen (the named init activity on
     * TV) before finishing.
     */
    public final void handleBackOrFinish() {
        if (storageType == 8) {
            finish();
        } else if (isBopd) {
            onBackPressed();
        } else {
            if (!UiUtil.isTvBuild()) {
                Intent intent = new Intent(getApplicationContext(), OuterMediumSelectionActivity.class);
                SafeActivityUtils.startActivitySafe(this, intent, TAG);
            } else {
                Intent intent = new Intent();
                intent.setClassName(this, "com.hihonor.localBackup.InitializeActivity");
                SafeActivityUtils.startActivitySafe(this, intent, TAG);
            }
            finish();
        }
    }

    /**
     * A theme change tears the run's UI down: system flags are set, a refresh is marked pending,
     * foreground work stops and the application clears its activities. It is registered in
     * onCreate and removed in onDestroy.
     */
    public void registerThemeReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.hihonor.android.thememanager.applytheme");
        themeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                BaseActivity.setSystemFlagEnabled(true);
                pendingRefresh = true;
                onUserBackground();
                stopBackupForeground();
                HwBackupBaseApplication.getInstance2().clearActivities();
            }
        };
        ReceiverRegisterHelper.registerReceiverWithFlags(this, themeReceiver, filter,
                Context.RECEIVER_EXPORTED);
    }

    /**
     * App modules (type 507) are named by their extra string; any other module uses its title
     * resource, or an empty name when the resource is missing. Media modules are cached per item
     * with their path, all others per module.
     */
    public final void sendModuleStatus(ExecuteModule progressInfo, int status) {
        String moduleName;
        if (progressInfo.getType() == 507) {
            moduleName = progressInfo.getExtra();
        } else {
            moduleName = "";
            try {
                moduleName = getString(progressInfo.getTitleResId());
            } catch (Resources.NotFoundException ne) {
                moduleName = "";
            }
        }
        if (BackupObjectBase.isMediaModule(progressInfo.getModuleId())) {
            ModuleCache.getInstance().addModuleItem(progressInfo.getModuleId(), moduleName,
                    progressInfo.getPath(), status);
        } else {
            ModuleCache.getInstance().addModule(progressInfo.getModuleId(), moduleName, status);
        }
    }

    /**
     * Only a code 4 message whose module completed nothing removes the backup folder.
     */
    public final void checkModuleDone(ExecuteModule progressInfo, int what) {
        if (progressInfo != null && what == 4 && progressInfo.getCompleted() <= 0) {
            startDeleteThread();
        }
    }

    /**
     * Codes 2 and 3 report a single backup or restore failure, and codes 4 and 5 report the whole
     * run's results. For these, BOPD runs with a stored restore record write the BOPD data instead
     * of the normal report.
     */
    public final void sendActionResult(int what, ExecuteModule progressInfo) {
        switch (what) {
            case 2:
                BdReportUtils.reportFailure(this, progressInfo, isBackupMate, storageType,
                        new boolean[]{isAutoBackup, isEncrypted});
                break;
            case 3:
                BdReportUtils.reportRestoreFail(this, isEncrypted, progressInfo, storageType,
                        isAutoBackup);
                break;
            case 4:
                if (isBopd) {
                    BdReportUtils.writeBopdBackupData(getApplicationContext(), isEncrypted,
                            operator.getModules(), storageType);
                } else {
                    BdReportUtils.reportBackupResult(this, operator.getModules(), isBackupMate,
                            storageType, new boolean[]{isAutoBackup, isEncrypted});
                }
                break;
            case 5:
                if (isBopdRecord && restoreInfo != null) {
                    BdReportUtils.writeBopdRestoreData(this, isEncrypted, operator.getModules(),
                            storageType, restoreInfo);
                } else {
                    BdReportUtils.reportRestoreCompleted(this, isEncrypted, storageType, isAutoBackup,
                            operator.getModules());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void unregisterReceivers() {
        unregisterMateReceiver();
        super.unregisterReceivers();
    }

    /**
     * Runs off the main thread and deletes backupPath joined with backupFileName; both are set
     * only when a backup starts in onBindSucceed.
     */
    public final void startDeleteThread() {
        Thread deleteThread = new DeleteThread(backupPath, backupFileName);
        deleteThread.start();
    }

    /**
     * resultId is -1 after a cancel and 0 otherwise; only receivers holding the MIGRATE_DATA
     * permission get it.
     */
    public final void sendMigrateBroadcast(boolean canceled) {
        Intent intent = new Intent();
        intent.setAction("com.hihonor.android.intent.action.MIGRATE_DATA");
        if (canceled) {
            intent.putExtra("resultId", -1);
        } else {
            intent.putExtra("resultId", 0);
        }
        intent.putExtra("resultSrc", "HwBackup");
        BackupLog.logInfo(TAG, "send Broadcast To HonorCloud");
        sendBroadcast(intent, "com.huawei.hicloud.permission.MIGRATE_DATA");
    }

    /**
     * 1001 is the stop dialog, and its click report uses 310 for restores and mate backups, 306
     * otherwise. 509 closes on confirm, and 512 is the storage-changed dialog. Codes 8, 201, 210
     * and 212 are the one-button error dialogs, which abort the operation and close. Any other
     * code goes to the base class.
     */
    @Override
    public void onButtonClick(int code, View v, int which) {
        switch (code) {
            case 1001:
                onStopWarningResult(which);
                if ((action != 113) || isBackupMate) {
                    BdReportUtils.reportClickEvent(this, 310);
                } else {
                    BdReportUtils.reportClickEvent(this, 306);
                }
                break;
            case 509:
                if (which == -1) {
                    finish();
                }
                break;
            case 512:
                DialogUtil.dismissDialog(this);
                if (which == -1) {
                    handleBackOrFinish();
                }
                break;
            case 8:
            case 201:
            case 210:
            case 212:
                DialogUtil.dismissDialog(this);
                operator.abort();
                finish();
                break;
            default:
                super.onButtonClick(code, v, which);
                break;
        }
    }

    /**
     * Code 2 completions go through markCommMsgDone and all others through markModuleDone, after
     * the recorder merge below.
     */
    public final void handleOneModuleDone(ExecuteModule progressInfo, int what) {
        if (progressInfo == null) {
            BackupLog.logError(TAG, "doOnOneModuleDone, progressInfo is null.");
            return;
        }

        // 录音机与通话录音合并为一个录音模块
        if (progressInfo.getType() == 521) {
            // When both recorder modules are selected, the first one to finish is parked here and
            // not counted. The second adds its size to the parked module; if it is not marked
            // merged, the parked one stops running and takes the second's module id. The parked
            // object is then counted once, so two recorder modules fill one slot of totalModules.
            if (isSoundRecorderOnly() && isFirstRecorder) {
                isFirstRecorder = false;
                pendingInfo = progressInfo;
                return;
            }
            if (pendingInfo != null) {
                boolean isMerged = progressInfo.isMerged();
                String second = progressInfo.getModuleId();
                long newSize = progressInfo.getSize();
                progressInfo = pendingInfo;
                progressInfo.setSize(progressInfo.getSize() + newSize);
                if (!isMerged) {
                    progressInfo.setRunning(false);
                    progressInfo.setModuleId(second);
                }
            }
        }

        if (progressInfo == null) {
            return;
        }

        if (what == 2) {
            markCommMsgDone(progressInfo);
        } else {
            markModuleDone(progressInfo);
        }
    }

    /**
     * Backups and restores get different warnings. The two-button dialog, code 1001, cannot be
     * dismissed by back or outside touch, and it is captured so finishRestoreFlow can close it.
     */
    public final void showStopDialog() {
        String msg;
        if (action == 113) {
            msg = getLocalizedString(StringIds.backup_stop_alert);
        } else {
            msg = getLocalizedString(StringIds.restore_stop_alert);
        }

        DialogParams params = new DialogParams();
        params.setContext(this);
        params.setTitle(null);
        params.setMessage(msg);
        params.setListener(this);
        params.setCode(1001);
        params.setCancelable(false);
        params.setCanceledOnTouchOutside(false);
        DialogUtil.showButtonsDialog(params, 2);
        stopDialog = DialogUtil.getDialog(this);
    }

    public final void saveConfigFlag() {
        PreferencesUtil spUtil = new PreferencesUtil(this, PREFS_CONFIG_INFO_SERVICE);
        spUtil.putBoolean(KEY_IS_BACKING_OR_RESTORING, false);
    }

    /**
     * Clearing the saved flag before finishing makes the following onDestroy reset ConfigInfo and
     * ModuleCache.
     */
    @Override
    public void finish() {
        setInstanceSaved(false);
        HwBackupBaseApplication.getInstance2().setReady(false);
        super.finish();
    }

    @Override
    public void onDismiss(int code) {
        if (code == USER_CANCEL_DIALOG) {
            onWaitTimeout();
        }
    }

    /**
     * Reached when the cancel wait dialog is dismissed; the finish UI then shows the cancelled
     * state if the service is still bound.
     */
    public void onWaitTimeout() {
        DialogUtil.dismissDialog(this);
        refreshFinishedUi();
    }

    /**
     * Called on NAS disconnect or loss of network. It does nothing once the run is done, or for
     * actions other than backup and restore. After the dialog it shows the finish UI, aborts
     * through the empty message and removes both monitors, so one outage gives one dialog.
     */
    public final void handleStorageChanged() {
        if (isExecDone) {
            return;
        }
        if (expandAdapter != null) {
            expandAdapter.setPaused(true);
        }
        if (action == 113) {
            BdReportUtils.reportLinkErrorDialog(this, storageType);
            DialogParams params = new DialogParams();
            params.setContext(this);
            params.setTitle(null);
            params.setMessage(getString(StringIds.backup_storage_changed));
            params.setListener(this);
            params.setCode(512);
            params.setCancelable(false);
            params.setCanceledOnTouchOutside(false);
            DialogUtil.showButtonsDialog(params, 1);
        } else if (action == 114) {
            DialogParams params = new DialogParams();
            params.setContext(this);
            params.setTitle(null);
            params.setMessage(getString(StringIds.restore_storage_changed));
            params.setListener(this);
            params.setCode(512);
            params.setCancelable(false);
            params.setCanceledOnTouchOutside(false);
            DialogUtil.showButtonsDialog(params, 1);
        } else {
            return;
        }
        resetSelectionState();
        if (callbackHandler != null) {
            Message msg = Message.obtain();
            callbackHandler.sendMessage(msg);
        }
        unregisterNasReceiver();
        unregisterWifiReceiver();
    }

    public final void applyTouchStyle() {
        UiUtil.setViewHalfWidth(this, knowButton);
        UiUtil.setViewHalfWidth(this, cancelButton);
    }

    /**
     * Storage type 5 always uses the online temp directory, whatever the encryption. Otherwise
     * encrypted runs use the alternate backup directory, and both directory calls take the
     * auto-backup flag.
     */
    public final String getStoragePath(boolean isAutoBackuped) {
        if (storageType == 5) {
            return StorageVolumeUtil.getOnlineTempDir(HwBackupBaseApplication.getInstance2());
        }
        if (!isEncrypted) {
            return StorageVolumeUtil.getBackupFilesDir(HwBackupBaseApplication.getInstance2(),
                    storageType, isAutoBackuped);
        }
        return StorageVolumeUtil.getAltBackupFilesDir(HwBackupBaseApplication.getInstance2(),
                storageType, isAutoBackuped);
    }

    public final void applyListStyle() {
        UiUtil.setViewMatchWidth(this, expandableList);
    }

    /**
     * On phones, a paused adapter (set by handleStorageChanged) means the storage-changed flow
     * owns the screen, so this returns. Dialogs are then dismissed except the storage-changed
     * (512) and service error (212) ones, which stay for the user.
     */
    @Override
    public void onDone() {
        if (!UiUtil.isTvBuild()) {
            if (expandAdapter.isPaused()) {
                return;
            }
            expandAdapter.setStopped(true);
        } else {
            recyclerAdapter.setPaused(true);
        }
        if (operator.getModules() != null) {
            List<ExecuteModule> totalList = operator.getModules();
            for (ExecuteModule info : totalList) {
                if (info.getState() != 12) {
                    info.setRunning(false);
                }
            }
        }
        refreshFinishedUi();
        if (DialogUtil.getDialogCode() != 512 && DialogUtil.getDialogCode() != 212) {
            DialogUtil.dismissDialog(this);
        }
    }

    /**
     * Only messages carrying BackupConstant.MsgData have a module name to look up; any other
     * payload gives -1, which selectFromMessage ignores.
     */
    public final int getSelectPosition(Message msg) {
        Object obj = msg.obj;
        if (obj instanceof BackupConstant.MsgData) {
            String moduleName = ((BackupConstant.MsgData) obj).getMessage();
            return ViewUtil2.getListItemPosition(operator.indexOfModule(moduleName), expandableList);
        }
        return -1;
    }

    /**
     * The resource id is stored alongside the text so a configuration change can redraw it in the
     * new locale.
     */
    public final void setModuleText(int resId) {
        moduleText.setText(getString(resId));
        viewStates.put(moduleText, new ModuleTextState(resId));
    }

    /**
     * Codes 1, 11, 43, 4, 5 and 6 are consumed here (6 without any action). Result reporting runs
     * for every code that reaches this method unless the user is cancelling.
     */
    public final boolean handleOtherWhat(int what, ExecuteModule progressInfo) {
        boolean handled = false;
        switch (what) {
            case 1:
                if (progressInfo != null) {
                    // For example, a module with 10 of 10 completed clears isPreparing, so later
                    // updates skip start() until a code 3 or 29 message arrives.
                    if (isPreparing) {
                        progressInfo.start();
                    }
                    if (progressInfo.getCompleted() == progressInfo.getTotal()) {
                        isPreparing = false;
                    }
                    updateModuleProgress(progressInfo);
                }
                handled = true;
                break;
            case 11:
                showReadStorageError(progressInfo);
                handled = true;
                break;
            case 43:
                showDataEmptyError();
                handled = true;
                break;
            case 4:
                checkModuleDone(progressInfo, what);
                isRestoreStopped = true;
                finishRestoreFlow();
                handled = true;
                break;
            case 5:
                finishRestoreFlow();
                handled = true;
                break;
            case 6:
                handled = true;
                break;
            default:
                break;
        }

        if (!isCanceling) {
            sendActionResult(what, progressInfo);
        }
        return handled;
    }

    public void unregisterThemeReceiver() {
        if (themeReceiver == null) {
            return;
        }
        unregisterReceiver(themeReceiver);
        themeReceiver = null;
    }

    /**
     * The buttons are looked up first, because initListView records their texts and
     * applyTouchStyle sizes them. The title falls back to the subtitle. Storage type 8 also starts
     * the NAS and Wi-Fi monitors.
     */
    public final void initViews() {
        knowButton = (HwButton) ViewUtil2.findActivityView(this, IdRes.execu_know_btn);
        cancelButton = (HwButton) ViewUtil2.findActivityView(this, IdRes.execu_cancle_btn);
        knowButtonLayout = (LinearLayout) ViewUtil2.findActivityView(this, IdRes.execu_know_btn_layout);
        cancelButtonLayout = (LinearLayout) ViewUtil2.findActivityView(this, IdRes.execu_cancle_btn_layout);

        if (UiUtil.isTvBuild()) {
            initRecyclerView();
        } else {
            actionBar.setTitle(getSubtitle());
            initListView();
            applyTouchStyle();
        }
        llBackup = (LinearLayout) ViewUtil2.findActivityView(this, IdRes.ll_backup);
        progressText = (HwTextView) ViewUtil2.findActivityView(this, IdRes.tv_progressTv);
        viewStates.put(progressText, new ModuleTextState(StringIds.backup_state));
        progressBar = (HwProgressBar) ViewUtil2.findActivityView(this, IdRes.progressBar_backup);
        percentSign = (HwTextView) ViewUtil2.findActivityView(this, IdRes.percent_sign);
        moduleText = (HwTextView) ViewUtil2.findActivityView(this, IdRes.module_tx);
        UiUtil.setTextDirectionRtl(moduleText);
        llBackupFinish = (LinearLayout) ViewUtil2.findActivityView(this, IdRes.ll_backup_finsh);
        completedText = (HwTextView) ViewUtil2.findActivityView(this, IdRes.tv_backup_completed);
        finishText = (HwTextView) ViewUtil2.findActivityView(this, IdRes.tv_backup_finsh);
        UiUtil.setTextDirectionRtl(completedText);
        UiUtil.setTextDirectionRtl(finishText);
        completeIcon = (HwImageView) ViewUtil2.findActivityView(this, IdRes.complete);

        if (titleText == null) {
            titleText = getSubtitle();
        }

        if (storageType == 8) {
            registerNasAndWifi();
        }
    }

    /**
     * Unregisters through the same IntentSender used for registration, then drops the reference so
     * repeated calls do nothing.
     */
    public void unregisterNasReceiver() {
        if (nasReceiver == null) {
            return;
        }
        IntentSender.getInstance(getApplicationContext()).unregister(nasReceiver);
        nasReceiver = null;
    }

    /**
     * Binds the module list to the expandable list with no group indicator and records the button
     * texts for configuration changes.
     */
    public final void initListView() {
        viewStates.put(knowButton, new ModuleTextState(StringIds.menu_done));
        viewStates.put(cancelButton, new ModuleTextState(StringIds.cancel));
        expandableList = (ExpandableListView) ViewUtil2.findActivityView(this, IdRes.list_lv);
        expandableList.setGroupIndicator(null);
        expandAdapter = new ExecuteActListAdapter(this, action, expandableList);
        expandAdapter.setData(operator.getModules());
        expandableList.setAdapter(expandAdapter);

        // 电视上按屏幕宽高中较小的一边设置头部高度
        if (UiUtil.isTvBuild()) {
            LinearLayout layout = (LinearLayout) ViewUtil2.findActivityView(this, IdRes.exe_headerview_ll);
            DisplayMetrics dm = UiUtil.getDisplayMetrics3(this);
            int width = (int) (TV_PROMOPE_FACTOR * dm.widthPixels + 0.5F);
            int height = (int) (TV_PROMOPE_FACTOR * dm.heightPixels + 0.5F);
            // The header takes the smaller of the two scaled sides, so it fits in both
            // orientations.
            int imageHeight = width <= height ? width : height;
            ViewGroup.LayoutParams params = layout.getLayoutParams();
            params.height = imageHeight;
            layout.setLayoutParams(params);
        }
        getWindow().getDecorView().setContentDescription(getSubtitle());
        applyListStyle();
    }

    public void unregisterWifiReceiver() {
        if (wifiReceiver == null) {
            return;
        }
        unregisterReceiver(wifiReceiver);
        wifiReceiver = null;
    }

    /**
     * Each call creates a new ListenerDispatcher and stores it in presenter; setPendingTask wires
     * the operator and ServiceCallback into it.
     */
    @Override
    public RemoteClient getPresenter() {
        return presenter = new ListenerDispatcher();
    }

    /**
     * Each receiver is created only if absent, so calling this again adds no duplicates. If NAS
     * registration throws IllegalStateException, the failure is only logged and the receiver
     * reference is still kept.
     */
    public final void registerNasAndWifi() {
        BackupLog.logInfo(TAG, "Now is StorageType.SHARED_FILE, will init NasMonitorBroadcastReceiver.");
        if (nasReceiver == null) {
            IntentSender sender = IntentSender.getInstance(this);
            IntentFilter filter = new IntentFilter("com.hihonor.android.common.uilogic.NasMonitor.DISCONNECT");
            filter.addAction("com.hihonor.android.common.uilogic.NasMonitor.CONNECT");
            nasReceiver = new NasMonitorReceiver();
            try {
                sender.register(nasReceiver, filter);
            } catch (IllegalStateException e) {
                BackupLog.logError(TAG, "initExecutingView: registerReceiver fail.");
            }
        }
        if (wifiReceiver == null) {
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            wifiReceiver = new WifiMonitorReceiver();
            ReceiverRegisterHelper.registerReceiverWithFlags(this, wifiReceiver, filter,
                    Context.RECEIVER_EXPORTED);
        }
    }

    /**
     * Scrolls the list to the module named in the message for the start and done codes 2, 3, 28
     * and 29.
     */
    public final void selectFromMessage(Message msg) {
        switch (msg.what) {
            case 2:
            case 3:
            case 28:
            case 29:
                int pos = getSelectPosition(msg);
                if (pos != -1) {
                    expandableList.setSelection(pos);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }

        int id = v.getId();

        if (id == IdRes.execu_know_btn) {
            onConfirmClicked();
        } else if (id == IdRes.execu_cancle_btn) {
            onCancelClicked();
        } else {
            super.onClick(v);
        }
    }

    /**
     * Reapplies the title and button widths, then redraws every recorded text. Entries of kind 2
     * re-run showResultText with their stored counts. If every module is already counted, the
     * finish UI is rebuilt, and a changed UI mode after finishing recreates the activity.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (!UiUtil.isTvBuild()) {
            actionBar.setTitle(getSubtitle());
            applyTouchStyle();
        }
        if (viewStates != null) {
            for (Map.Entry<TextView, ModuleTextState> entry : viewStates.entrySet()) {
                if (entry.getValue().getKind() == 2) {
                    showResultText(completedText, entry.getValue().getValues());
                } else {
                    entry.getKey().setText(entry.getValue().resolve(this));
                }
            }
        }
        refreshAdapter();
        if (completedModules == totalModules) {
            refreshFinishedUi();
        }
        applyListStyle();
        if (isFinishUiShown && uiMode != newConfig.uiMode) {
            BackupLog.logInfo(TAG, "uiMode change and execute done, recreate");
            recreate();
        }
    }

    /**
     * Counters are restored before super.onCreate runs. The cancelled flag is cleared only on a
     * fresh start, because after recreation it records that the run had finished.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            isBackupFriend = IntentExtras.getBooleanExtraSafe(intent, "key_backup_friend", false);
        }
        BackupLog.logInfo(TAG, "onCreate");
        if (!isInstanceSaved) {
            ConfigInfo.getInstance().setCancelled(false);
        }
        viewStates = new HashMap<TextView, ModuleTextState>();
        incrementRunningCount();
        new ActivityFinisher(this).applyTransition(1);
        if (savedInstanceState != null) {
            completedModules = savedInstanceState.getInt("currentComplete");
            completedApps = savedInstanceState.getInt("currentCompleteApp");
            totalModules = savedInstanceState.getInt("totalModuleNum");
            singleItemPercent = savedInstanceState.getDouble("singleItemPercent");
            lastProgress = savedInstanceState.getDouble("lastProgress");
        }
        super.onCreate(savedInstanceState);
        // Set only on a recreated instance whose run already reached showFinishState, so it opens
        // directly on the result view.
        if (isInstanceSaved && ConfigInfo.getInstance().isCancelled()) {
            BackupLog.logInfo(TAG, "onCreate executeActivity and refreshFinishUi");
            refreshFinishedUi();
        }
        registerThemeReceiver();
        uiMode = getResources().getConfiguration().uiMode;
        initBackPressHandler();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * ConfigInfo and ModuleCache are kept when the instance state was saved, so a recreated
     * activity can rebuild the run. The running count never drops below zero.
     */
    @Override
    public void onDestroy() {
        unregisterThemeReceiver();
        unregisterWifiReceiver();
        unregisterNasReceiver();
        HwBackupBaseApplication.getInstance2().setReady(false);
        super.onDestroy();

        if (!isInstanceSaved) {
            ConfigInfo.getInstance().reset();
            ModuleCache.getInstance().clear();
        }
        isCanceling = false;
        stopBackupForeground();
        if (pathCallback != null) {
            pathCallback.unregister();
        }

        if (getRunningCount() > 0) {
            decrementRunningCount();
        }
        if (dialog != null && !isFinishing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Home follows the stop-or-close rule; every item is still passed to the base class
     * afterwards.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        if (item == null) {
            return false;
        }

        int id = item.getItemId();
        if (id == android.R.id.home) {
            if (!isExecDone) {
                showStopDialog();
            } else {
                finish();
            }
        } else if (id == IdRes.menu_cancel) {
            onCancelClicked();
        } else if (id == IdRes.menu_ok) {
            onConfirmClicked();
        } else {
            BackupLog.logInfo(TAG, "do not deal id");
        }
        return super.onMenuItemSelected(featureId, item);
    }

    /**
     * For a backup-mate run with a mate device present, home is consumed. While running it opens
     * the stop dialog; after finishing, non-BOPD runs return to BackupToMateActivity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }

        if (item.getItemId() == android.R.id.home && isBackupMate && BackupMateUtils.hasHnMateDev(this)) {
            if (!isExecDone) {
                showStopDialog();
                return true;
            }
            if (!isBopd) {
                Intent intent = new Intent();
                intent.setClass(this, BackupToMateActivity.class);
                intent.putExtra("outside_device_type", 4);
                intent.putExtra("key_is_backup_mate_type", true);
                SafeActivityUtils.startActivitySafe(this, intent, TAG);
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * connectErrorCode mirrors storageType, so NAS keep-alive callbacks are cleared only for
     * storage type 8 and registered again in onResume.
     */
    @Override
    public void onPause() {
        BackupLog.logInfo(TAG, "onPause");
        if (connectErrorCode == 8) {
            NasMonitor.clearCallbacks();
        }
        super.onPause();
        isPaused = true;
    }

    /**
     * Once state is restored, the saved flag is cleared so that a later destroy resets shared
     * state.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        BackupLog.logWarn(TAG, "onRestoreInstanceState");
        super.onRestoreInstanceState(savedInstanceState);
        setInstanceSaved(false);
    }

    /**
     * The backup-friend flag from the intent turns into isBackupMate here. For storage type 8,
     * keep-alive to the Samba device's IP is registered only when no callback exists and a device
     * is known.
     */
    @Override
    public void onResume() {
        BackupLog.logInfo(TAG, "onResume");
        CommonUtil.setTestMode(false);
        if (isBackupFriend) {
            isBackupFriend = false;
            isBackupMate = true;
        }
        isPaused = false;
        super.onResume();
        if (isExecDone) {
            releaseWakeLock();
        }
        if (connectErrorCode == 8) {
            SambaDevice sambaDevice = ShareFolderUtil.getSambaDevice();
            if (!NasMonitor.isCallbackRegistered() && sambaDevice != null) {
                NasMonitor.registerKeepAlive(sambaDevice.getIp());
            }
        }
    }

    /**
     * The five keys must match those read in onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        BackupLog.logWarn(TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
        setInstanceSaved(true);
        outState.putInt("currentComplete", completedModules);
        outState.putInt("currentCompleteApp", completedApps);
        outState.putInt("totalModuleNum", totalModules);
        outState.putDouble("singleItemPercent", singleItemPercent);
        outState.putDouble("lastProgress", lastProgress);
    }

    public final void initRecyclerView() {
        RelativeLayout layout = (RelativeLayout) ViewUtil2.findActivityView(this, IdRes.exe_title);
        if (layout != null) {
            TextView textView = (HwTextView) ViewUtil2.findViewById(layout, IdRes.hwappbarpattern_title);
            if (textView != null) {
                textView.setText(getSubtitle());
            }
        }
        recyclerView = (HwRecyclerView) ViewUtil2.findActivityView(this, IdRes.execute_list);
        recyclerAdapter = new ExecuteRecycleListAdapter(this, action);
        recyclerAdapter.setModules(operator.getModules());
        // The TV list uses a layout manager with vertical scrolling turned off.
        LinearLayoutManager mLayoutManager = new NonScrollLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(recyclerAdapter);
    }

    /**
     * True only when the selected names include both recorder modules; handleOneModuleDone relies
     * on this to merge them.
     */
    public final boolean isSoundRecorderOnly() {
        if (operator == null) {
            return false;
        }

        List<String> moduleList = BackupSettings.toList(operator.getNames());
        // 录音包括，录音机和通话录音
        if (moduleList.contains("soundrecorder") && moduleList.contains("callRecorder")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The TV adapter must recompute its group states before it is notified; the phone adapter is
     * only notified.
     */
    public final void refreshAdapter() {
        if (UiUtil.isTvBuild()) {
            recyclerAdapter.refreshGroupStates();
            recyclerAdapter.notifyDataSetChanged();
        } else {
            expandAdapter.notifyDataSetChanged();
        }
    }

    public final void onCancelClicked() {
        showStopDialog();
    }

    /**
     * Always consumed: while running it asks to stop, afterwards the base class handles home.
     */
    @Override
    public boolean onHomePressed() {
        if (!isExecDone) {
            showStopDialog();
        } else {
            super.onHomePressed();
        }
        return true;
    }

    /**
     * The callback runs once the service is bound. Without a service it closes the activity.
     * Otherwise it initialises the operator with the client id and, for backups, computes the
     * target path and folder first. The application is marked ready just before the remote call.
     */
    @Override
    public void clearPendingTask() {
        pendingTask = new BindCallback() {
            @Override
            public void onBindSucceed() {
                if (remoteService == null) {
                    ExecuteActivity.this.finish();
                    return;
                }
                if (operator != null) {
                    operator.init(clientId, remoteService);
                }
                if (action == 113) {
                    backupPath = getStoragePath(isAutoBackup);
                    backupFileName = operator.getBackupDir();
                }
                try {
                    if (action == 114) {
                        HwBackupBaseApplication.getInstance2().setReady(true);
                        remoteService.doRestore(clientId, savePath, fileName, operator.getNames(),
                                extraBundle);
                    } else if (action == 113) {
                        HwBackupBaseApplication.getInstance2().setReady(true);
                        remoteService.doBackup(clientId, backupPath, backupFileName, operator.getNames(),
                                extraBundle);
                    } else {
                        BackupLog.logInfo(TAG, "do not deal action");
                    }
                } catch (RemoteException e) {
                    BackupLog.logError(TAG, "RemoteException");
                } catch (Exception e) {
                    if (!hasStopped) {
                        ExecuteActivity.this.finish();
                    }
                    BackupLog.logError(TAG, "Exception");
                } finally {
                    // Cleared in finally, so the job is started at most once per callback.
                    ExecuteActivity.this.pendingTask = null;
                }
            }
        };
    }

    /**
     * The migrate broadcast reads isCanceling before it is cleared, so a cancelled run reports -1.
     * Mate runs with a mate device present reopen BackupToMateActivity, and every path ends in
     * finish.
     */
    public final void onConfirmClicked() {
        if (UiUtil.isTvBuild()) {
            recyclerAdapter.setFrozen(true);
        } else {
            expandAdapter.setDisplaySuccess(true);
        }

        if (isBopd) {
            isCanceling = false;
            Intent intent = new Intent();
            intent.setClass(this, BopdSettingActivity.class);
            SafeActivityUtils.startActivitySafe(this, intent, TAG);
        } else {
            if (!HwBackupBaseApplication.getInstance2().isStateNormal()
                    && !BackupVersionUtils.isCloudSupported()) {
                sendMigrateBroadcast(isCanceling);
            }
            isCanceling = false;
            if (isBackupMate && BackupMateUtils.hasHnMateDev(this)) {
                Intent mateIntent = new Intent();
                mateIntent.setClass(this, BackupToMateActivity.class);
                mateIntent.putExtra("outside_device_type", 4);
                mateIntent.putExtra("key_is_backup_mate_type", true);
                SafeActivityUtils.startActivitySafe(this, mateIntent, TAG);
            }
        }

        finish();
    }

    /**
     * ServiceCallback must exist before the presenter is wired, because it becomes the presenter's
     * message handler.
     */
    @Override
    public void setPendingTask() {
        callbackHandler = new ServiceCallback();
        if (presenter != null) {
            presenter.setListener(operator);
            presenter.setMessageHandler(callbackHandler);
            presenter.setStateListener(this);
        }
    }

    /**
     * Package names with no matching module are ignored.
     */
    public final void markItemDone(String pkgName) {
        ExecuteModule info = operator.findModule(pkgName);
        if (info != null) {
            info.setState(12);
            info.setFinished(true);
            refreshAdapter();
        }
    }

    /**
     * Does nothing once the run is done or while the chosen storage is still available. Otherwise
     * it shows the storage-changed dialog (backups also set the changed and pending flags), aborts
     * the run through the empty message, shows the finish UI and stops responding.
     */
    @Override
    public void onSdCardAction(String path) {
        if (isExecDone) {
            return;
        }
        if (StorageVolumeUtil.isStorageAvailable(this, storageType)) {
            return;
        }
        if (action == 113) {
            BdReportUtils.reportLinkErrorDialog(this, storageType);
            DialogParams params = new DialogParams();
            params.setContext(this);
            params.setTitle(null);
            params.setMessage(getString(StringIds.backup_storage_changed));
            params.setListener(this);
            params.setCode(512);
            params.setCancelable(false);
            params.setCanceledOnTouchOutside(false);
            DialogUtil.showButtonsDialog(params, 1);
            isSdCardChanged = true;
            pendingRefresh = true;
        } else if (action == 114) {
            DialogParams params = new DialogParams();
            params.setContext(this);
            params.setTitle(null);
            params.setMessage(getString(StringIds.restore_storage_changed));
            params.setListener(this);
            params.setCode(512);
            params.setCancelable(false);
            params.setCanceledOnTouchOutside(false);
            DialogUtil.showButtonsDialog(params, 1);
        } else {
            BackupLog.logInfo(TAG, "doWithSdCardStateChange, do not need deal action");
            return;
        }
        callbackHandler.sendMessage(Message.obtain());
        resetSelectionState();
        setResponseOff();

    }

    /**
     * Defaults are backup (113) and storage type 1. The extra bundle comes from the DataCache
     * singleton, not from the intent, and the restore record is kept only when it has the expected
     * type.
     */
    public final void parseIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        extraBundle = DataCache.getInstance().getBundle();
        action = IntentExtras.getIntExtraSafe(intent, "key_action", 113);
        storageType = IntentExtras.getIntExtraSafe(intent, "key_storage", 1);
        connectErrorCode = storageType;
        fileName = IntentExtras.getStringExtraSafe(intent, "key_file_name");
        savePath = IntentExtras.getStringExtraSafe(intent, "key_save_path");
        isEncrypted = IntentExtras.getBooleanExtraSafe(intent, "key_is_encrpted", false);
        isBackupFriend = IntentExtras.getBooleanExtraSafe(intent, "key_backup_friend", false);
        isBackupSpace = IntentExtras.getBooleanExtraSafe(intent, "key_backup_space_flag", false);
        isAutoBackup = IntentExtras.getBooleanExtraSafe(intent, "key_autobackup", false);
        isBopd = IntentExtras.getBooleanExtraSafe(intent, "key_isbackup_bopd", false);
        isBopdRecord = IntentExtras.getBooleanExtraSafe(intent, "key_bopd_record", false);
        Serializable serializable = IntentExtras.getSerializableExtraSafe(intent, "key_restoreinfo");
        if (serializable instanceof CompleteBopdRestoreXmlInfo) {
            restoreInfo = (CompleteBopdRestoreXmlInfo) serializable;
        }
    }

    /**
     * Runs for restores, or for backups after code 4. The storage-changed dialog (code 512) is
     * left open so the user still sees the reason.
     */
    public final void finishRestoreFlow() {
        if (action == 114 || isRestoreStopped) {
            refreshFinishedUi();
            if (DialogUtil.getDialogCode() != 512) {
                DialogUtil.dismissDialog(this);
            }
            if (stopDialog != null) {
                stopDialog.dismiss();
            }
            releaseWakeLock();
        }
    }

    public final boolean isStopRequested() {
        return false;
    }

    /**
     * Handles code 28, the backup counterpart of markModuleRestoring.
     */
    public final void markModuleBackuping(ExecuteModule progressInfo) {
        if (progressInfo != null) {
            progressInfo.setState(14);
            progressInfo.setRunning(true);
            setModuleTitle(progressInfo);
        }
        refreshAdapter();
        statusText = getLocalizedString(StringIds.backuping);
    }

    /**
     * Backups always use one title. Restores use the internal restore title for storage type 2 and
     * the record title otherwise.
     */
    @Override
    public String getSubtitle() {
        String title = "";
        if (action == 113) {
            title = getString(StringIds.backup_to_outside_device);
        } else {
            if (storageType == 2) {
                title = getString(StringIds.local_restore_intra);
            } else {
                title = getString(StringIds.extra_backup_record);
            }
        }
        return title;
    }

    /**
     * The list is refreshed only while modules remain; the last completion gets its refresh from
     * the finish UI.
     */
    public final void markCommMsgDone(ExecuteModule progressInfo) {
        if (progressInfo == null) {
            BackupLog.logError(TAG, "progressInfo = null");
            return;
        }
        progressInfo.setState(12);
        BackupLog.logInfo(TAG, "processCommMsgDone does not copy");
        countCompleted(progressInfo);
        if (completedModules < totalModules) {
            refreshAdapter();
        }
    }

    /**
     * Receives events from the remote service through the presenter; it is created only in
     * setPendingTask.
     */
    public class ServiceCallback extends NoOpTaskListener {

        private ServiceCallback() {
        }

        @Override
        public void onMessage(Message msg) {
            if (msg == null) {
                return;
            }
            doOnOneModuleDone(msg);
            selectFromMessage(msg);
        }

        /**
         * The service stopping unexpectedly shows a non-cancelable error dialog with the activity
         * as listener.
         */
        @Override
        public void onStop() {
            BaseActivity backupActivity = ExecuteActivity.this;
            DialogUtil.showNonCancelableDialog(backupActivity,
                    backupActivity.getLocalizedString(StringIds.service_state_error), ExecuteActivity.this);
        }

        /**
         * Code 68 shows the finish UI plus error dialog 210, whose button aborts and closes. Any
         * other message, including the empty ones sent on storage change, aborts the operation,
         * and abort failures are only logged.
         */
        @Override
        public void sendMessage(Message msg) {
            if (msg.what == 68) {
                BackupLog.logError(TAG, "nas create Error spirit file.");
                resetSelectionState();
                DialogParams params = new DialogParams();
                params.setContext(ExecuteActivity.this);
                params.setTitle(null);
                params.setMessage(getLocalizedString(StringIds.service_state_error));
                params.setListener(ExecuteActivity.this);
                params.setCode(210);
                params.setCancelable(false);
                params.setCanceledOnTouchOutside(false);
                DialogUtil.showButtonsDialog(params, 1);
                return;
            }
            try {
                if (operator != null) {
                    operator.abort();
                }
            } catch (IllegalArgumentException e) {
                BackupLog.logError(TAG, "operation.abortDoing, Illegal");
            } catch (Exception ex) {
                BackupLog.logError(TAG, "operation.abortDoing");
            }
        }

        /**
         * Skipped while the storage-changed dialog is up. Otherwise the adapter is frozen and the
         * open dialog is replaced by error dialog 212, whose text comes from the code in arg1; the
         * run is then aborted.
         */
        @Override
        public void onMessageResult(Message msg) {
            if (DialogUtil.getDialogCode() == 512) {
                BackupLog.logInfo(TAG, "storage changed dialog is show");
                return;
            }

            if (UiUtil.isTvBuild()) {
                recyclerAdapter.setPaused(true);
            } else {
                expandAdapter.setStopped(true);
            }

            DialogUtil.dismissDialog(ExecuteActivity.this);
            String errorMsg = UiUtil.getErrorMessage(msg.arg1);
            DialogParams params = new DialogParams();
            params.setContext(ExecuteActivity.this);
            params.setTitle(null);
            params.setMessage(errorMsg);
            params.setListener(ExecuteActivity.this);
            params.setCode(212);
            params.setCancelable(false);
            params.setCanceledOnTouchOutside(false);
            DialogUtil.showButtonsDialog(params, 1);

            try {
                if (operator != null) {
                    operator.abort();
                }
            } catch (IllegalArgumentException e) {
                BackupLog.logError(TAG, "operation.abortDoing Illegal");
            } catch (Exception e2) {
                BackupLog.logError(TAG, "operation.abortDoing");
            }
        }
    }

    /**
     * Static, so the thread holds only the two strings and no reference to the activity.
     */
    public static class DeleteThread extends Thread {

        public String pathPrefix;

        public String fileNameValue;

        public DeleteThread(String path, String name) {
            super("deleteThread");
            pathPrefix = path;
            fileNameValue = name;
        }

        @Override
        public void run() {
            FileHelper.deleteRecursive(SdCardFileUtils.getFileByPath(pathPrefix + File.separator + fileNameValue));
        }
    }

    /**
     * Only disconnects matter, and only for storage type 8; connects are logged.
     */
    public class NasMonitorReceiver extends BroadcastReceiver {

        private NasMonitorReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                BackupLog.logInfo(TAG, "intent is null");
                return;
            }
            String action = intent.getAction();
            BackupLog.logInfoArgs(TAG, new Object[]{"action = ", action});
            if (BackupSettings.isEmptyArray(new String[]{action})) {
                return;
            }

            if ("com.hihonor.android.common.uilogic.NasMonitor.DISCONNECT".equals(action)) {
                BackupLog.logInfo(TAG, "ExecuteActivity listened, nas is disconnect.");
                if (storageType == 8) {
                    handleStorageChanged();
                }
            } else if ("com.hihonor.android.common.uilogic.NasMonitor.CONNECT".equals(action)) {
                BackupLog.logInfo(TAG, "ExecuteActivity listened, nas is connected.");
            } else {
                BackupLog.logInfo(TAG, "do not deal action");
            }
        }
    }

    /**
     * A connectivity change that leaves no network is treated as losing the storage.
     */
    public class WifiMonitorReceiver extends BroadcastReceiver {

        private WifiMonitorReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                BackupLog.logInfo(TAG, "WifiMonitorBroadcastReceiver intent is null");
                return;
            }
            String action = intent.getAction();
            BackupLog.logInfoArgs(TAG, new Object[]{"WifiMonitorBroadcastReceiver action = ", action});
            if (BackupSettings.isEmptyArray(new String[]{action})) {
                return;
            }

            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)
                    && !ShareFolderUtil.isNetworkConnected(context)) {
                BackupLog.logInfo(TAG, "WifiMonitorBroadcastReceiver, Wifi disconnect.");
                handleStorageChanged();
            }
        }
    }

    /**
     * Keeps the TV execute list from scrolling vertically on its own.
     */
    public static class NonScrollLayoutManager extends LinearLayoutManager {
        /**
         * 构造方法
         *
         * @param context 上下文
         */
        public NonScrollLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean canScrollVertically() {
            return false;
        }
    }
}
