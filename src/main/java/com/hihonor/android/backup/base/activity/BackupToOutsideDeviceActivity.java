/*
 * Runs the screen for backing up to an external storage target. It shows used space, the backup
 * record list, an auto-backup switch with its data and time rows, and an encryption menu. Backup
 * starts with an app-lock check and then the data-selection screen. onCreate builds a recycler
 * layout on TV builds and a list layout with a footer card elsewhere, and onResume schedules a
 * service check through scanHandler. Scan and service events arrive as Message codes on
 * scanHandler, which passes each one to handleSambaScanMessage, then handleNetworkScanMessage,
 * then its own switch. Auto-backup state lives in the config_info preferences, where
 * cur_backupstoragetype decides whether this storage type owns the switch.
 */
package com.hihonor.android.backup.base.activity;

import android.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.format.Formatter;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.hihonor.android.backup.backupRemoteService.IRemoteService;
import com.hihonor.android.backup.base.activity.peripheral.BackupToMateActivity;
import com.hihonor.android.backup.base.activity.peripheral.BackupToNasActivity;
import com.hihonor.android.backup.base.activity.peripheral.BackupToUsbActivity;
import com.hihonor.android.backup.base.adapter.SwipeListAdapter;
import com.hihonor.android.backup.base.model.BackInvokedOperator;
import com.hihonor.android.backup.base.schedule.AutoBackupStaticReciver;
import com.hihonor.android.backup.service.utils.BackupSettings;
import com.hihonor.android.common.activity.GridSelectDataActivity;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.flavor.systemadapter.classadapter.ISecurityDiagnoseManager;
import com.hihonor.hidisk.samba.model.SambaDevice;
import com.hihonor.uikit.hnlistcardlayout.widget.HnListCardLayout;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwimagebutton.widget.HwImageButton;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwswitch.widget.HwSwitch;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import app.backup.MediaModuleManager;
import app.common.AutoBackupNoticeDialogUtils;
import app.common.CommonUtil;
import app.log.BackupLog;
import app.report.BdReportUtils;
import app.res.ColorRes;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.MenuResources;
import app.res.StringIds;
import app.ui.UiUtil;
import app.ui.ViewUtil2;
import app.util.CollectionUtils;
import app.util.RuntimePermissionUtils;
import app.util.SafeActivityUtils;
import app.util.StorageVolumeUtil;
import app.zennetia.IntentExtras;
import app.zennetia.ThreadUtil;
import app.backup.operation.DefaultFileOperation;
import app.backup.operation.NoOpTaskListener;
import backupfile.BackupFileInfo;
import app.log.BundleUtils;
import backup.callback.BindCallback;
import backup.callback.RemoteClient;
import ui.dialog.AppFillingPreventManager;
import ui.dialog.DataCache;
import ui.dialog.DialogUtil;
import app.utils.ShareFolderUtil;
import applock.AppLockConstants;
import prefs.PreferenceStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the touch and checked-change listeners so that the auto-backup switch reports toggles
 * to this activity. The switchUserChange flag is shared by onTouch, onClick and onCheckedChanged
 * and tells a user toggle apart from one this code makes itself.
 */
public class BackupToOutsideDeviceActivity extends BackupToOutsideBseActivity
    implements View.OnTouchListener, CompoundButton.OnCheckedChangeListener, AbsListView.OnScrollListener {
    private static final String TAG = "BackupToOutsideDeviceActivity";

    /**
     * The only message code activityHandler reacts to; any other code it receives is ignored.
     */
    private static final int REFRESH_FLAG = 5;

    /**
     * scanHandler maps this code to waitForServiceAbort. onResume posts it with a 500 ms delay,
     * and the bind callback in clearPendingTask posts it at once after a successful bind.
     */
    private static final int REQUEST_RERUN_SERVICE_CHECK = 1102;

    /**
     * Runs on the thread that created the activity. It saves a device id from the message into
     * savedStoragePath and marks a refresh as pending. It redraws the auto-backup rows at once
     * only when isFirstLoad is set, because refreshAutoBackupUi reads savedStoragePath for storage
     * types 3 and 4.
     */
    public Handler activityHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            if (msg.what == REFRESH_FLAG) {
                Bundle data = msg.getData();
                // The saved path is replaced only when the key is present. A message without the
                // key keeps the earlier value, while a key mapped to null clears it.
                if (data != null && data.containsKey("device_id_string")) {
                    savedStoragePath = data.getString("device_id_string", null);
                }
                isPendingRefresh = true;
                if (isFirstLoad) {
                    refreshAutoBackupUi();
                }
            }
        }
    };

    /**
     * Dispatch order matters here. Samba codes are tried first, then network codes, then this
     * switch, and a helper that returns true stops the chain for that message.
     */
    public Handler scanHandler = new Handler() {
        public void handleMessage(Message msg) {
            BackupLog.logInfoArgs(TAG, "scanHandler message.what = ", Integer.valueOf(msg.what));
            if (!tryHandleSambaScanMessage(BackupToOutsideDeviceActivity.this, msg)) {
                if (!tryHandleNetworkScanMessage(BackupToOutsideDeviceActivity.this, msg)) {
                    switch (msg.what) {
                        // Code 1101 is posted by waitAbortRunnable once the service has stopped
                        // aborting, so the record list is reloaded on this thread.
                        case 1101:
                            BackupToOutsideDeviceActivity.this.refreshBackupFiles();
                            break;
                        case REQUEST_RERUN_SERVICE_CHECK:
                            rerunServiceCheck(BackupToOutsideDeviceActivity.this);
                            break;
                        // Both codes put the shared-folder-not-exist text in the record path and
                        // then run the same update-then-clear sequence as the error codes in the
                        // two helper handlers.
                        case 519:
                        case 520:
                            onRecordPathUpdated(getString(StringIds.sharedfolder_not_exist));
                            onRecordsUpdated();
                            onRecordSelectionCleared();
                            break;
                        // The records are settled before they are updated and the selection is
                        // cleared, the same order used for code 517 in handleNetworkScanMessage.
                        case 288:
                            BackupToOutsideDeviceActivity.this.onRecordsSettled();
                            BackupToOutsideDeviceActivity.this.onRecordsUpdated();
                            BackupToOutsideDeviceActivity.this.onRecordSelectionCleared();
                            break;
                        default:
                            BackupLog.logInfo(TAG, "scanHandler not process this message");
                            break;
                    }
                }
            }
        }
    };

    /**
     * Set by checkForegroundAndOpenOms when the app is in the background. onRestart then opens the
     * medium selection screen and clears it, so the jump happens at most once per request.
     */
    public boolean needOmsOnRestart = false;
    /**
     * Mode last passed to checkAppLockForAutoBackup. openGridSelectData sends it as
     * key_autobackup, including when the selection screen opens later from handleLockResult, so it
     * must be set before the lock check starts.
     */
    public boolean isAutoBackup = false;
    /**
     * When true, each record in a confirmed delete also has its media location deleted, whatever
     * that record's isEnabled returns.
     */
    public Boolean mediaDeleteFlag = Boolean.valueOf(false);
    /**
     * Lock app list captured when a verify starts. handleLockResult writes it to preferences as
     * one string with each package followed by a semicolon.
     */
    public List<String> lockedApps;
    public View moreRecordCard;
    public View moreRecordsView;
    public LinearLayout wholeAutoBackupLayout;
    public HnListCardLayout dataListCard;
    public HnListCardLayout autoBackupCard;
    public HwButton backupNowButton;
    /**
     * True only while the delete-confirm listener loops over the records.
     * FileOperationListener.postMessage drops any result delivered inside that window.
     */
    public Boolean deleteInProgress = Boolean.valueOf(false);
    /**
     * Set by showDeleteConfirmDialog and read by the confirm listener through getRecordList.
     */
    public List<BackupFileInfo> recordsToDelete;
    /**
     * Polls the service every 500 ms for as long as it reports its control thread aborting. It
     * ends early without a refresh if the service reference is null or after 360 counted polls.
     * When the loop ends normally and the logic service is still running, it clears the loading
     * flag and asks scanHandler to reload the records.
     */
    public Runnable waitAbortRunnable = new Runnable() {
        public void run() {
            boolean abort = true;
            int remainingTries = 360;
            while (abort) {
                try {
                    // A null service ends the thread with no refresh. Once bound again, the bind
                    // callback posts the check again.
                    if (getRemoteService(BackupToOutsideDeviceActivity.this) == null) {
                        return;
                    }
                    abort = getRemoteServiceForAbortCheck(BackupToOutsideDeviceActivity.this).isControlThreadAborting();
                    BackupLog.logInfo(TAG, "waitAbortThread Others aborting LogicService.");
                    Thread.sleep(500L);
                    // The counter drops only on a poll that gets past the sleep. An interrupted
                    // sleep jumps to the catch and loops again without counting.
                    if (--remainingTries <= 0) {
                        BackupLog.logInfo(TAG, "waitAbortThread, timeout 60s.");
                        return;
                    }
                } catch (InterruptedException e) {
                    BackupLog.logError(TAG, "waitAbortThread InterruptedException.");
                } catch (RemoteException e) {
                    BackupLog.logError(TAG, "waitAbortThread RemoteException.");
                    abort = false;
                }
            }
            // If the logic service is no longer running, the thread returns without touching the
            // loading flag or posting a reload.
            if (!CommonUtil.isServiceRunning(getApplicationContext(),
                "com.hihonor.localBackup.service.logic.BackupLogicService")) {
                BackupLog.logError(TAG, "waitAbortThread, service is not running.");
                return;
            }
            BackupLog.logInfo(TAG, "waitAbortThread over, isGettingRecord = false.");
            // The flag is cleared on this worker thread, and the reload itself is posted to
            // scanHandler so that refreshBackupFiles runs on the handler's thread.
            BackupToOutsideDeviceActivity.this.isLoadingRecords = false;
            BackupToOutsideDeviceActivity.this.scanHandler.sendEmptyMessage(1101);
        }
    };
    /**
     * A Thread can only be started once, so waitForServiceAbort creates a new Thread object each
     * time it starts the wait after an earlier one has finished.
     */
    public Thread waitServiceStopThread = ThreadUtil.createThread(waitAbortRunnable, "WaitServiceStopThread", false);

    /**
     * storageType and the content view are set before super.onCreate runs, so the base class
     * creation steps already see them. Preferences are opened afterwards, and back handling is
     * registered last.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = this;
        Intent localIntent = getIntent();
        // -1 is used when the intent has no outside_device_type extra.
        this.storageType = IntentExtras.getIntExtra(localIntent, "outside_device_type", -1);
        UiUtil.applyTheme(this);
        // TV builds get the recycler list with the in-layout app bar menu. Other builds get the
        // list view with a more-records footer and the auto-backup card.
        if (UiUtil.isTvBuild() == true) {
            initRecyclerLayout();
        } else {
            initLegacyLayout();
        }
        super.onCreate(savedInstanceState);
        // A failed preference open is only logged. configPrefs can then stay null until
        // onInitViews or isEncryptEnabled assigns it.
        try {
            this.configPrefs = new PreferenceStore(this, "config_info");
        } catch (IllegalStateException e) {
            BackupLog.logError(TAG, "onCreate, get sp error");
        }
        initBackHandler();
    }

    /**
     * Back handling runs in a fixed order. It first leaves multi-select in the more-records
     * fragment, then leaves the more-records list and reloads the records, and only otherwise
     * finishes. The home button in onOptionsItemSelected follows the same order.
     */
    private void initBackHandler() {
        new BackInvokedOperator(this, BackInvokedOperator.CallbackPriority.DEFAULT) {
            @Override
            public void handleBack() {
                if (lastEmptyFlag) {
                    moreFileFragment.cancelMultiMode();
                    lastEmptyFlag = false;
                } else if (isSelectionMode) {
                    BackupToOutsideDeviceActivity.this.closeOpenItems(oldFileAdapter);
                    exitMoreFileList();
                    refreshBackupFiles();
                } else {
                    BackupToOutsideDeviceActivity.this.finish();
                }
            }
        };
    }

    /**
     * Hides the platform action bar and drives the app bar that is part of the layout. Buttons 2
     * to 4 are hidden, and button 1 opens a popup holding one item with id 0. The item's title is
     * chosen once, when this runs, from isEncryptEnabled. The click reads the setting again, so a
     * menu built before encryption changed still opens the right screen.
     */
    public final void initAppBarMenu() {
        final ActionBar currentActionBar = this.actionBar;
        if (currentActionBar != null) {
            currentActionBar.hide();
        }
        final View v = findViewById(IdRes.outside_title);

        ViewUtil2
            .findViewById(v, IdRes.hwappbarpattern_imagebutton2)
            .setVisibility(View.GONE);

        ViewUtil2
            .findViewById(v, IdRes.hwappbarpattern_imagebutton3)
            .setVisibility(View.GONE);

        ViewUtil2
            .findViewById(v, IdRes.hwappbarpattern_imagebutton4)
            .setVisibility(View.GONE);

        HwTextView titleView = (HwTextView) ViewUtil2.findViewById(v, IdRes.hwappbarpattern_title);
        titleView.setText(StringIds.external_storage_title);
        final HwImageButton menuButton = (HwImageButton) ViewUtil2.findViewById(v, IdRes.hwappbarpattern_imagebutton1);
        menuButton.setImageResource(DrawableIds.ic_more_land);
        final PopupMenu popupMenu = new PopupMenu(this, menuButton);
        popupMenu.setGravity(Gravity.BOTTOM);
        final Menu menu = popupMenu.getMenu();

        if (isEncryptEnabled() == true) {
            menu.add(0, 0, 0, getString(StringIds.password_reset));
        } else {
            menu.add(0, 0, 0, getString(StringIds.backup_encrypt));
        }

        popupMenu.setOnMenuItemClickListener(
                new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if ((item != null) && (item.getItemId() == 0)) {
                            // With encryption on the click offers a password reset, and otherwise
                            // it opens the encryption setup screen.
                            if (checkEncryptEnabledOnActivity(BackupToOutsideDeviceActivity.this)) {
                                showPasswordResetDialog();
                            } else {
                                final Intent encryptActivityIntent = new Intent(getApplication(), BackupEncryptActivity.class);
                                SafeActivityUtils.startActivitySafe(BackupToOutsideDeviceActivity.this, encryptActivityIntent, TAG);
                            }
                            return true;
                        }
                        return false;
                    }
        });

        menuButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popupMenu.show();
                    }
        });

    }

    /**
     * Static bridge used by the popup listener to read the encryption setting from the activity.
     */
    public static boolean checkEncryptEnabledOnActivity(BackupToOutsideDeviceActivity activity) {
        return activity.isEncryptEnabled();
    }

    /**
     * The stored locked_apps entry is dropped and the record lists are emptied before the base
     * class builds its views, and DataCache is cleared after that. This means an earlier app-lock
     * result or record set is not reused on this screen.
     */
    @Override
    public void onInitViews() {
        this.configPrefs = getConfigPreferences();
        if (this.configPrefs != null) {
            this.configPrefs.remove("locked_apps");
        }
        onRecordsCleared();
        super.onInitViews();
        DataCache.getInstance().clear();
    }

    /**
     * Opens config_info lazily if onCreate could not, and treats a missing encrypt_enable key as
     * false.
     */
    public final boolean isEncryptEnabled() {
        if (this.configPrefs == null) {
            this.configPrefs = new PreferenceStore(this, "config_info");
        }
        return this.configPrefs.getBooleanOrDefault("encrypt_enable", false);
    }

    /**
     * Only caches the platform action bar and sets its title; it is a no-op when there is no
     * action bar.
     */
    @Override
    public void initLayout() {
        this.actionBar = getActionBar();
        String actionBarTitle = getString(StringIds.external_storage_title);
        if (this.actionBar != null) {
            this.actionBar.setTitle(actionBarTitle);
        }
    }

    /**
     * Non-TV layout. The more-records view is inflated on its own, its card and footer layout are
     * looked up inside it and not in the activity, and it is added as a list footer. Any footer
     * already present is removed first, so repeated calls leave a single footer.
     */
    public final void initLegacyLayout() {
        setContentView(LayoutRes.backup_to_outside_device);
        this.listView = ((ListView) ViewUtil2.findActivityView(this, IdRes.list_backup2out_records));

        this.moreRecordsView = View.inflate(this, LayoutRes.more_recodedata, null);
        this.moreRecordCard = ViewUtil2.findViewById(this.moreRecordsView, IdRes.card_more_record);
        this.listFooter = ((LinearLayout) ViewUtil2.findViewById(this.moreRecordsView, IdRes.linelayout_more_records));
        this.backupNowButton = ((HwButton) ViewUtil2.findActivityView(this, IdRes.text_backup_now));
        this.backupSwitch = ((HwSwitch) ViewUtil2.findActivityView(this, IdRes.switch_auto_backup));
        this.autoBackupCard = ((HnListCardLayout) ViewUtil2.findActivityView(this, IdRes.layout_auto_backup));
        this.wholeAutoBackupLayout = ((LinearLayout) ViewUtil2.findActivityView(this, IdRes.whole_auto_backup));
        applyTextStyles();
        this.dataListCard = ((HnListCardLayout) ViewUtil2.findActivityView(this, IdRes.card_data_list));
        // The footer count is checked first, so the removal runs only when a footer view already
        // exists.
        if (this.listView.getFooterViewsCount() > 0) {
            this.listView.removeAllViewsInLayout();
            this.listView.removeFooterView(this.moreRecordsView);
        }
        if (!UiUtil.isTvBuild()) {
            this.listView.addFooterView(this.moreRecordsView, null, true);
        }
        // Overscroll glow is turned off for the record list.
        this.listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    /**
     * Applies the medium font to the section titles. The more-records label is styled only when
     * moreRecordsView has already been inflated, as it has when initLegacyLayout calls this.
     */
    public final void applyTextStyles() {
        HwTextView autoBackupTitle = ((HwTextView) ViewUtil2.findActivityView(this, IdRes.text_auto_backup_title));
        HwTextView dataListLabel = ((HwTextView) ViewUtil2.findActivityView(this, IdRes.text_backup_data_list));
        HwTextView autoBackupTimeTitle = ((HwTextView) ViewUtil2.findActivityView(this, IdRes.tv_autobackup_time_title));
        CommonUtil.applyChineseMediumFont(autoBackupTitle);
        CommonUtil.applyChineseMediumFont(dataListLabel);
        CommonUtil.applyChineseMediumFont(autoBackupTimeTitle);
        if (this.moreRecordsView != null) {
            HwTextView moreRecordsTextView = ((HwTextView) ViewUtil2.findViewById(this.moreRecordsView, IdRes.text_more_records));
            CommonUtil.applyChineseMediumFont(moreRecordsTextView);
        }
    }

    /**
     * TV layout. It builds the app bar menu and the recycler list, and it sets none of
     * backupSwitch, autoBackupCard or moreRecordCard. That is why later code checks backupSwitch
     * for null or returns early on TV builds.
     */
    public final void initRecyclerLayout() {
        setContentView(LayoutRes.backup_to_outside_device);
        initAppBarMenu();
        this.recyclerView = (HwRecyclerView) ViewUtil2.findActivityView(this, IdRes.list_backup2out_records);
        this.backupNowButton = ((HwButton) ViewUtil2.findActivityView(this, IdRes.text_backup_now));
        // VerticalLinearLayoutManager always reports that it can scroll vertically.
        LinearLayoutManager linearLayoutManager = new VerticalLinearLayoutManager(this);
        this.recyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * Reads storageType from the intent again and reloads the records. handleSambaScanMessage
     * calls it on code 273 before scanning the share folder again.
     */
    @Override
    public void initData2() {
        Intent localIntent = getIntent();
        if (localIntent != null) {
            this.storageType = IntentExtras.getIntExtra(localIntent, "outside_device_type", -1);
        }
        onRecordsReloaded();
    }

    /**
     * On TV only the backup button gets a listener, and the method returns before it touches
     * moreRecordCard, which only initLegacyLayout assigns. Elsewhere the data row, time row, whole
     * auto-backup row and switch all report to this activity.
     */
    public void bindClickListeners() {
        UiUtil.setViewHalfWidth(this, this.backupNowButton);
        this.backupNowButton.setOnClickListener(this);
        if (UiUtil.isTvBuild()) {
            return;
        }
        final View autobackupLayout = ViewUtil2.findActivityView(this, IdRes.layout_select_data_list);
        if (autobackupLayout != null) {
            autobackupLayout.setOnClickListener(this);
        }
        final View autobackupTimeLayout = ViewUtil2.findActivityView(this, IdRes.layout_autoback_time_list);
        if (autobackupTimeLayout != null) {
            autobackupTimeLayout.setOnClickListener(this);
        }
        if (this.backupSwitch != null) {
            this.backupSwitch.setOnTouchListener(this);
            this.backupSwitch.setOnCheckedChangeListener(this);
        }
        if (this.wholeAutoBackupLayout != null) {
            this.wholeAutoBackupLayout.setOnClickListener(this);
        }
        // Does nothing while the more-records list is already open or while
        // AppFillingPreventManager blocks filling. Otherwise it shows the fragment, caches the
        // action bar and retitles it, and sets isSelectionMode so that back and home close the
        // list again.
        this.moreRecordCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                BackupLog.logInfo(TAG, "onClick more");
                if (isSelectionMode) {
                    return;
                }
                if (AppFillingPreventManager.shouldPreventFilling()) {
                    AppFillingPreventManager.showFillingWarning(BackupToOutsideDeviceActivity.this);
                    return;
                }
                BdReportUtils.reportRecordSelect(
                    BackupToOutsideDeviceActivity.this,
                    336,
                    storageType,
                    storageType);

                showMoreFileFragment();

                // The action bar is fetched again and cached before the title is set, and the
                // title is set only when both the string and the bar exist.
                setCachedActionBar(BackupToOutsideDeviceActivity.this, getActionBar());
                String actionBarTitle = getString(StringIds.more_record_long);
                if ((actionBarTitle != null) && (getCachedActionBar(BackupToOutsideDeviceActivity.this) != null)) {
                    getCachedActionBarForTitle(BackupToOutsideDeviceActivity.this).setTitle(actionBarTitle);
                }
                // Setting selection mode and then invalidating the menu makes onPrepareOptionsMenu
                // hide the encrypt item while the list is open.
                isSelectionMode = true;
                invalidateOptionsMenu();
            }
        });
    }

    /**
     * These static accessors let the anonymous runnables, listeners and the inner listener reach
     * activity fields and methods. Each one only reads, writes or forwards, with no extra logic.
     */
    public static ActionBar getCachedActionBarForTitle(BackupToOutsideDeviceActivity activity) {
        return activity.actionBar;
    }

    public static ActionBar setCachedActionBar(BackupToOutsideDeviceActivity activity, ActionBar actionBar) {
        activity.actionBar = actionBar;
        return actionBar;
    }

    public static ActionBar getCachedActionBar(BackupToOutsideDeviceActivity activity) {
        return activity.actionBar;
    }

    public static Boolean setDeleteInProgress(BackupToOutsideDeviceActivity activity, Boolean inProgress) {
        activity.deleteInProgress = inProgress;
        return inProgress;
    }

    public static Boolean getDeleteInProgress(BackupToOutsideDeviceActivity activity) {
        return activity.deleteInProgress;
    }

    public static List getRecordList(BackupToOutsideDeviceActivity activity) {
        return activity.recordsToDelete;
    }

    public static Boolean getMediaDeleteFlag(BackupToOutsideDeviceActivity activity) {
        return activity.mediaDeleteFlag;
    }

    public static BindCallback setBindCallback(BackupToOutsideDeviceActivity activity, BindCallback callback) {
        activity.pendingTask = callback;
        return callback;
    }

    public static void startTempFilesCheck(BackupToOutsideDeviceActivity activity) {
        activity.waitForTempBackupFiles();
    }

    public static void removeRecordFromAdapter(BackupToOutsideDeviceActivity activity, SwipeListAdapter adapter,
        BackupFileInfo backupFileInfo) {
        activity.removeRecordFromLists(adapter, backupFileInfo);
    }

    public static void rerunServiceCheck(BackupToOutsideDeviceActivity activity) {
        activity.waitForServiceAbort();
    }

    public static boolean tryHandleSambaScanMessage(BackupToOutsideDeviceActivity activity, Message message) {
        return activity.handleSambaScanMessage(message);
    }

    public static boolean tryHandleNetworkScanMessage(BackupToOutsideDeviceActivity activity, Message message) {
        return activity.handleNetworkScanMessage(message);
    }

    public static IRemoteService getRemoteService(BackupToOutsideDeviceActivity activity) {
        return activity.remoteService;
    }

    public static IRemoteService getRemoteServiceForAbortCheck(BackupToOutsideDeviceActivity activity) {
        return activity.remoteService;
    }

    /**
     * Chooses between reloading the records now and waiting for the service. If the service
     * reports it is aborting, a wait thread is started. Otherwise refreshBackupFiles runs at once,
     * provided the logic service is running.
     */
    public final void waitForServiceAbort() {
        boolean isAborting = false;
        try {
            // With no bound service nothing happens here; the bind callback posts this check again
            // later.
            if (this.remoteService == null) {
                return;
            }
            isAborting = this.remoteService.isControlThreadAborting();
        } catch (RemoteException e) {}
        if (!CommonUtil.isServiceRunning(getApplicationContext(),
            "com.hihonor.localBackup.service.logic.BackupLogicService")) {
            BackupLog.logError(TAG, "Error, service is not running.");
            return;
        }
        if (isAborting) {
            // The isAlive check only prevents starting the thread while it is running. A new
            // thread is created here because a finished thread cannot be started again.
            if ((this.waitServiceStopThread != null) && (!this.waitServiceStopThread.isAlive())) {
                BackupLog.logInfo(TAG, "waitAbortThread start.");
                try {
                    this.waitServiceStopThread =
                        ThreadUtil.createThread(waitAbortRunnable, "WaitServiceStopThread", false);
                    this.waitServiceStopThread.start();
                } catch (IllegalThreadStateException e) {
                    BackupLog.logError(TAG, "Illegal thread state error");
                }
            } else {
                BackupLog.logInfo(TAG, "waitAbortThread is Alive already.");
            }
        } else {
            // The service is not aborting, so the records can be reloaded straight away.
            refreshBackupFiles();
        }
    }

    /**
     * Returns true for every code in its switch and false for any other code, which lets
     * scanHandler try the next handler. Each error case writes a message into the record path,
     * then updates the records, then clears the selection, in that order.
     */
    public final boolean handleSambaScanMessage(Message msg) {
        BackupLog.logInfoArgs(TAG, "preProcessScanMessage message.what = ", Integer.valueOf(msg.what));
        boolean handled = true;
        switch (msg.what) {
            case 513:
                // Code 513 carries available and total sizes in its bundle; updateSizeFromMessage
                // applies them.
                updateSizeFromMessage(msg);
                break;
            case 273:
                // Code 273 reloads the records and then scans the share folder of the current
                // Samba device again.
                initData2();
                ShareFolderUtil.scanShareFolder(ShareFolderUtil.getCurSambaDevice());
                break;
            case 275:
                onRecordPathUpdated(getString(StringIds.access_denied));
                onRecordsUpdated();
                onRecordSelectionCleared();
                break;
            case 518:
                onRecordPathUpdated(getString(StringIds.access_denied));
                onRecordsUpdated();
                onRecordSelectionCleared();
                break;
            case 274:
                onRecordPathUpdated(getString(StringIds.sharedfolder_not_exist));
                onRecordsUpdated();
                onRecordSelectionCleared();
                break;
            // Code 515 also clears the current Samba device, so later share-folder calls have no
            // device until one is set again.
            case 515:
                onRecordPathUpdated(getString(StringIds.login_fail));
                onRecordsUpdated();
                onRecordSelectionCleared();
                BackupLog.logInfo(TAG, "Login Failed, Set samba device null.");
                ShareFolderUtil.setCurSambaDevice(null);
                break;
            default:
                handled = false;
        }

        return handled;
    }

    /**
     * Only codes 528 and 529 return true. The other listed codes run their updates but still
     * return false, so scanHandler goes on to its own switch for them, where none of these codes
     * has a case and it only logs.
     */
    public final boolean handleNetworkScanMessage(Message msg) {
        BackupLog.logInfoArgs(TAG, new Object[]{"preProcessScanMessage message.what = ", msg.what});
        boolean handled = false;
        switch (msg.what) {
            case 521:
                onRecordPathUpdated(getString(StringIds.access_denied));
                onRecordsUpdated();
                onRecordSelectionCleared();
                break;
            case 528:
                // Code 528 turns auto-backup on through the lock check, while 529 only switches it
                // off.
                enableAutoBackupFlow();
                handled = true;
                break;
            case 529:
                setSwitchChecked(false);
                handled = true;
                break;
            case 516:
                onRecordPathUpdated(getString(StringIds.net_cannot_use_dialog_tips));
                onRecordsUpdated();
                onRecordSelectionCleared();
                break;
            case 278:
            case 279:
            case 280:
                onRecordPathUpdated(getString(StringIds.sharedfolder_not_exist));
                onRecordsUpdated();
                onRecordSelectionCleared();
                break;
            case 277:
            case 276:
            case 281:
                onRecordPathUpdated(getString(StringIds.net_cannot_use_dialog_tips));
                onRecordsUpdated();
                onRecordSelectionCleared();
                break;
            // Code 517 settles the records before the update and clear, the same sequence as code
            // 288 in scanHandler.
            case 517:
                onRecordsSettled();
                onRecordsUpdated();
                onRecordSelectionCleared();
                break;
            default:
                break;
        }

        return handled;
    }

    /**
     * The share-folder auto-backup flag and the switch are set before the app-lock check, so the
     * selection screen it leads to opens with key_autobackup true.
     */
    public final void enableAutoBackupFlow() {
        ShareFolderUtil.setAutoBackupFlag(true);
        setSwitchChecked(true);
        checkAppLockForAutoBackup(true);
    }

    /**
     * Sets the same alpha on the device icon, size row, backup button, auto-backup card, data row,
     * title and storage bar. updateStorageInfo passes 0.5 while DB loading is disabled and 1.0
     * otherwise.
     */
    public void setContentAlpha(float alpha) {
        TextView backupNowText = ((TextView) ViewUtil2.findActivityView(this, IdRes.text_backup_now));
        View deviceSign = ViewUtil2.findActivityView(this, IdRes.img_device_sign);
        View deviceSizeLayout = ViewUtil2.findActivityView(this, IdRes.layout_device_size);
        View autobackupDataLayout = ViewUtil2.findActivityView(this, IdRes.layout_select_data_list);
        UiUtil.setViewAlpha(deviceSign, alpha);
        UiUtil.setViewAlpha(deviceSizeLayout, alpha);
        UiUtil.setViewAlpha(backupNowText, alpha);
        UiUtil.setViewAlpha(this.autoBackupCard, alpha);
        UiUtil.setViewAlpha(autobackupDataLayout, alpha);
        UiUtil.setViewAlpha(this.titleText, alpha);
        UiUtil.setViewAlpha(this.storageProgress, alpha);
    }

    /**
     * Maps the concrete subclass to a backup source type and hands it to AppFillingPreventManager.
     * This class itself and any subclass not listed keep the SDCARD default. onResume calls it on
     * every resume.
     */
    public final void reportBackupSourceType() {
        ISecurityDiagnoseManager.EnumBackUpSrcType type = ISecurityDiagnoseManager.EnumBackUpSrcType.SDCARD;
        if (this instanceof BackupToNasActivity) {
            type = ISecurityDiagnoseManager.EnumBackUpSrcType.SHARED_FILE;
        } else if (this instanceof BackupToMateActivity) {
            type = ISecurityDiagnoseManager.EnumBackUpSrcType.MATE;
        } else if (this instanceof BackupToUsbActivity) {
            type = ISecurityDiagnoseManager.EnumBackUpSrcType.USB_OTG;
        }
        AppFillingPreventManager.getInstance().setStorageType(type);
    }

    @Override
    public PreferenceStore getConfigPreferences() {
        return super.getConfigPreferences();
    }

    /**
     * Reached from onCheckedChanged after the switch has changed, so isChecked is the new state.
     * When switched on, the lock check and selection screen start in auto-backup mode and the
     * switch is set back off. It only ends up on if the selection returns through
     * is_complete_btn_back, which calls saveAutoBackupSettings. When switched off, the stored
     * target is reset, the alarm and polling service are stopped, and the data row is hidden.
     */
    public void applyAutoBackupState(int autoBackupDeviceType) {
        if (this.backupSwitch == null) {
            return;
        }
        if (this.backupSwitch.isChecked()) {
            checkAppLockForAutoBackup(true);
            setSwitchChecked(false);
            this.autoBackupCard.setCardType(1);
        } else {
            BdReportUtils.reportAutoBackupStat(this, false, autoBackupDeviceType);
            this.configPrefs.remove("cur_backupsdcid");
            // Storing -1 clears the target type, which refreshAutoBackupUi compares with this
            // screen's storageType.
            this.configPrefs.putInt("cur_backupstoragetype", -1);
            this.configPrefs.putBoolean("cur_storytype_isbackupmate", false);
            AutoBackupStaticReciver.updateAutoBackupAlarm(getApplication(), false);
            this.autoBackupCard.setCardType(0);
            View autobackupLayout = ViewUtil2.findActivityView(this, IdRes.layout_select_data_list);
            View autoBackupTimeView = ViewUtil2.findActivityView(this, IdRes.layout_autoback_time_list);
            // The time row is hidden only for type 4 with hasPendingDelete set, the same case in
            // which saveAutoBackupSettings shows it.
            if ((autoBackupDeviceType == 4) && (this.hasPendingDelete)) {
                autoBackupTimeView.setVisibility(View.GONE);
            }
            autobackupLayout.setVisibility(View.GONE);
            BackupLog.logInfoArgs(TAG, "autoBackupDeviceType = ", Integer.valueOf(autoBackupDeviceType));
            UiUtil.stopPollingService(getApplicationContext());
        }
    }

    /**
     * In the foreground it finishes at once on TV builds, and elsewhere it opens the medium
     * selection screen and then finishes. In the background it only sets needOmsOnRestart, so
     * onRestart does the jump when the user comes back.
     */
    public void checkForegroundAndOpenOms() {
        if (CommonUtil.isAppOnForeground(getApplicationContext())) {
            if (UiUtil.isTvBuild()) {
                needOmsOnRestart = false;
                finish();
            } else {
                BackupLog.logInfo(TAG, "Backup apk is running on Foreground, goto OMSActivity right now.");
                needOmsOnRestart = false;
                final Intent intent = new Intent(getApplicationContext(), OuterMediumSelectionActivity.class);
                SafeActivityUtils.startActivitySafe(this, intent, TAG);
                finish();
            }
        } else {
            BackupLog.logInfo(TAG, "Backup apk is running on Background, goto OMSActivity when onRestart.");
            needOmsOnRestart = true;
        }
    }

    /**
     * Runs on TempBackupFilesThread. It checks the volume up to 61 times, with a 100 ms sleep
     * after each miss, so it waits about 6.1 s at most. Once the volume is present, it resets the
     * file manager's paths and initialises it again with the current client id and service before
     * asking for temporary backup files. If the volume never appears, it returns without doing
     * anything.
     */
    public final void waitForTempBackupFiles() {
        for (int time = 0; time <= 60; time++) {
            if (StorageVolumeUtil.isVolumeAvailable(getApplicationContext(), this.storageType) == false) {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException ex) {
                    BackupLog.logError(TAG, "sleep fail.");
                }
            } else {
                BackupLog.logInfo(TAG, "getTempBackupFiles: isStorageVolumeExist.");
                if (this.backupFileManager == null) {
                    BackupLog.logError(TAG, "getTempBackupFiles: fileOperation == null.");
                    return;
                }
                this.backupFileManager.resetBackupPaths();
                this.backupFileManager.init(this.clientId, this.remoteService);
                this.backupFileManager.hasTempBackupFiles();
                return;
            }
        }
    }

    /**
     * Stores the time row in placeholderView for refreshAutoBackupUi and hidePlaceholderView. On
     * TV builds the field is left unassigned.
     */
    public final void ensureAutoBackupTimeView() {
        if (UiUtil.isTvBuild() == true) {
            return;
        }
        this.placeholderView = ViewUtil2.findActivityView(this, IdRes.layout_autoback_time_list);
    }

    /**
     * Keeps the volume polling and file-manager set-up of waitForTempBackupFiles off the UI
     * thread.
     */
    public void startTempFilesThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                startTempFilesCheck(BackupToOutsideDeviceActivity.this);
            }
        }, "TempBackupFilesThread").start();
    }

    /**
     * Shared entry for backup now (false) and auto-backup (true). App-lock verification is used
     * only when cloning is supported, the lock list is not empty and the verify action resolves.
     * Otherwise the selection screen opens directly.
     */
    public final void checkAppLockForAutoBackup(boolean isAutoBackup) {
        this.isAutoBackup = isAutoBackup;
        if ((CommonUtil.isCloneSupported(this.context))
            && (CollectionUtils.isNotEmpty(CommonUtil.getLockAppList(this.context)))
            && (CommonUtil.isIntentActionAvailable(this.context, AppLockConstants.VERIFY_ACTION))) {
            this.lockedApps = CommonUtil.getLockAppList(this.context);
            // Password type 1 verifies with app-lock tips. Type 2 uses lock-screen tips only when
            // cloning on the lock screen is supported. Any other type skips verification and opens
            // the selection screen.
            int appLockPasswordType = CommonUtil.getAppLockPasswordType(this.context);
            if (appLockPasswordType == 1) {
                startAppLockVerify(false);
            } else if ((CommonUtil.isCloneSupportedOnLockScreen(this.context)) && (appLockPasswordType == 2)) {
                startAppLockVerify(true);
            } else {
                openGridSelectData();
                BackupLog.logInfoArgs(TAG, "this app lock type not support: ", Integer.valueOf(appLockPasswordType));
            }
        } else {
            openGridSelectData();
        }
    }

    public final void checkAppLockWithoutAutoBackup() {
        checkAppLockForAutoBackup(false);
    }

    /**
     * Starts the verifier with request code 110, which onActivityResult sends to handleLockResult.
     * With lock-screen tips, the hint follows the lock-screen type: 5 gets the pattern text, 3 and
     * 4 get the PIN text, and 1, 2 or any other value get the password text.
     */
    public void startAppLockVerify(boolean isLockScreenTips) {
        String lockTips = null;
        Intent intent = new Intent(AppLockConstants.VERIFY_ACTION);
        intent.setPackage(AppLockConstants.PACKAGE_NAME);
        if (isLockScreenTips) {
            switch (CommonUtil.getLockScreenPasswordType(this.context)) {
                case 5:
                    lockTips = getString(StringIds.backup_app_lock_tips_lockscreen_pattern);
                    break;
                case 1:
                case 2:
                    lockTips = getString(StringIds.backup_app_lock_tips_lockscreen_password);
                    break;
                case 3:
                case 4:
                    lockTips = getString(StringIds.backup_app_lock_tips_lockscreen_pin);
                    break;
                default:
                    lockTips = getString(StringIds.backup_app_lock_tips_lockscreen_password);
                    break;
            }
        } else {
            lockTips = getString(StringIds.backup_app_lock_tips);
        }

        intent.putExtra("input_hint", lockTips);
        intent.putExtra("skip_text", getString(StringIds.backup_app_lock_skip));
        SafeActivityUtils.startActivityForResultSafe(this, intent, 110, TAG);
    }

    /**
     * Opens the selection screen with request code 35, action 113, this screen's storageType and
     * the isAutoBackup flag. onActivityResult handles what it returns.
     */
    public final void openGridSelectData() {
        Intent openIntent = new Intent(getApplicationContext(), GridSelectDataActivity.class);
        openIntent.putExtra("key_action", 113);
        openIntent.putExtra("key_storage", this.storageType);
        openIntent.putExtra("key_autobackup", this.isAutoBackup);
        SafeActivityUtils.startActivityForResultSafe(this, openIntent, 35, TAG);
    }

    public void onAutoBackupSwitch() {
        applyAutoBackupState(this.storageType);
    }

    /**
     * The first two branches test the request code (104 for the permission settings page, 110 for
     * the lock verifier). The rest test the result code: 35 from the selection screen, and 0 from
     * any request, which only clears the loading flag.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        BackupLog.logInfoArgs(TAG, "onActivityResult  ", Integer.valueOf(requestCode), "**", Integer.valueOf(resultCode));

        if (requestCode == 104) {
            requestPermissionsIfNeeded();
        } else if (requestCode == 110) {
            handleLockResult(resultCode, intent);
        } else if (resultCode == 35) {
            if (intent == null) {
                return;
            }
            // Only a selection finished through the complete button saves the auto-backup
            // settings. Any other return puts the auto-backup card back to type 0, as when the
            // switch is off.
            if (IntentExtras.getBooleanExtra(intent, "is_complete_btn_back", false)) {
                saveAutoBackupSettings();
            } else if (this.autoBackupCard != null) {
                this.autoBackupCard.setCardType(0);
            }
            this.isLoadingRecords = false;
        } else if (resultCode == 0) {
            this.isLoadingRecords = false;
        } else {
            BackupLog.logInfo(TAG, "onActivityResult not process this resultCode");
        }
    }

    /**
     * Any stored lock list is dropped first. Result 0 with a known list stores the packages, for
     * example p1 and p2 become "p1;p2;", and opens the selection screen only when the verifier
     * reports type skip. Any other result, or a null list, opens the selection screen directly.
     */
    public final void handleLockResult(int resultCode, Intent intent) {
        this.configPrefs.remove("locked_apps");
        if ((resultCode == 0) && (this.lockedApps != null)) {
            StringBuffer lockAppsSb = new StringBuffer();
            for (String candidate : this.lockedApps) {
                lockAppsSb.append(candidate);
                lockAppsSb.append(";");
            }
            this.configPrefs.putString("locked_apps", lockAppsSb.toString());
            if ((intent != null) && ("skip".equals(intent.getStringExtra("type")) == true)) {
                openGridSelectData();
            }
        } else {
            openGridSelectData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The storage size is refreshed for every storage type except 8.
        if (this.storageType != 8) {
            refreshStorageSizeAsync(this);
        }
        if (this.lastEmptyFlag) {
            this.moreFileFragment.cancelMultiMode();
            this.lastEmptyFlag = false;
        }
        // The service check is posted with a 500 ms delay on each resume, so the record list is
        // reloaded or a wait is started after returning to the screen.
        this.scanHandler.sendEmptyMessageDelayed(REQUEST_RERUN_SERVICE_CHECK, 500L);
        // Records which storage type, and whether hasPendingDelete was set, for the screen that
        // was last shown.
        this.configPrefs.putInt("open_backup_storage_type", this.storageType);
        this.configPrefs.putBoolean("open_storytype_isbackupmate", this.hasPendingDelete);
        this.arrowImage = ((HwImageView) ViewUtil2.findActivityView(this, IdRes.lock_img));
        // The lock icon is visible only while encryption is enabled; updateStorageInfo applies the
        // same rule.
        if (this.configPrefs.getBoolean("encrypt_enable")) {
            this.arrowImage.setVisibility(View.VISIBLE);
        } else {
            this.arrowImage.setVisibility(View.GONE);
        }
        refreshAutoBackupUi();
        reportBackupSourceType();
    }

    /**
     * Reads the available and total sizes on a worker thread and caches them in config_info as
     * last_storage_remain_size and last_storage_total_size. It then applies them on the UI thread,
     * where a NullPointerException from updateStorageUsage is only logged.
     */
    public final void refreshStorageSizeAsync(final Context context) {
        ThreadUtil.createThread(new Runnable() {
            public void run() {
                final long availableSize = StorageVolumeUtil.getAvailableSizeByVolume(context, storageType);
                final long totalSize = StorageVolumeUtil.getTotalSize(context, storageType);
                BackupToOutsideDeviceActivity.this.configPrefs.putLong("last_storage_total_size", totalSize);
                BackupToOutsideDeviceActivity.this.configPrefs.putLong("last_storage_remain_size", availableSize);
                runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            updateStorageUsage(availableSize, totalSize);
                        } catch (NullPointerException e) {
                            BackupLog.logError(TAG, "refreshAvailableAndTotalSize error.");
                        }
                    }
                });
            }
        }, "asynRefreshStorageSizeThread", true);
    }

    /**
     * Rebuilds the auto-backup section from stored state and not from the switch alone. The switch
     * is enabled only when cur_backupstoragetype equals this screen's storage type, and then the
     * data row and card types follow isChecked. Storage types 3 and 4 get a second pass. It hides
     * the whole card when no device path is saved, or for type 4 when hasPendingDelete is false.
     * For example, type 4 with a saved path but hasPendingDelete false ends with the card hidden.
     */
    public void refreshAutoBackupUi() {
        if (this.backupSwitch == null) {
            return;
        }
        View autobackupLayout = ViewUtil2.findActivityView(this, IdRes.layout_select_data_list);
        ensureAutoBackupTimeView();
        int configStorageType = this.configPrefs.getInt("cur_backupstoragetype");
        if (this.storageType == configStorageType) {
            enableSwitch();
            if (!UiUtil.isTvBuild()) {
                onEmptyViewClick(this.placeholderView);
            }
            if (this.backupSwitch.isChecked()) {
                this.autoBackupCard.setCardType(1);
                ViewUtil2.setVisibility(autobackupLayout, View.VISIBLE);
                // Type 4 with hasPendingDelete uses data card type 2, and everything else uses 3,
                // the same rule saveAutoBackupSettings applies.
                if ((this.storageType == 4) && (this.hasPendingDelete)) {
                    this.dataListCard.setCardType(2);
                } else {
                    this.dataListCard.setCardType(3);
                }
            } else {
                this.autoBackupCard.setCardType(0);
                ViewUtil2.setVisibility(autobackupLayout, View.GONE);
            }
        } else {
            // Another storage type owns auto-backup, so this screen shows the switch off and hides
            // both the data row and the time row.
            setSwitchChecked(false);
            autobackupLayout.setVisibility(View.GONE);
            hidePlaceholderView();
        }

        if ((this.storageType == 3) || (this.storageType == 4)) {
            BackupLog.logInfoArgs(TAG, "curDeviceId is null? ",
                Boolean.valueOf(BackupSettings.isEmpty(this.savedStoragePath)));
            // An empty saved path hides the card for both types, and type 4 also needs
            // hasPendingDelete for the card to show.
            if ((BackupSettings.isEmpty(this.savedStoragePath)) || ((this.storageType == 4) && (!this.hasPendingDelete))) {
                ViewUtil2.setVisibility(this.autoBackupCard, View.GONE);
                ViewUtil2.setVisibility(autobackupLayout, View.GONE);
                if (UiUtil.isTvBuild()) {
                    final View mainbaseOtherView = ViewUtil2.findActivityView(this, IdRes.mainbase_layout_other);
                    ViewUtil2.setVisibility(mainbaseOtherView, View.GONE);
                }
            } else {
                ViewUtil2.setVisibility(this.autoBackupCard, View.VISIBLE);
                if (this.backupSwitch.isChecked()) {
                    ViewUtil2.setVisibility(autobackupLayout, View.VISIBLE);
                    autoBackupCard.setCardType(1);
                } else {
                    ViewUtil2.setVisibility(autobackupLayout, View.GONE);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        BackupLog.logInfo(TAG, "onClick");
        if (v == null) {
            BackupLog.logInfo(TAG, "view is null");
            return;
        }
        // super.onClick runs first for every view. Each id test after it is separate, so only the
        // block that matches the clicked view acts.
        super.onClick(v);
        final int clickId = v.getId();
        if (clickId == IdRes.text_backup_now) {
            BackupLog.logInfo(TAG, "text_backup_now onClick");
            // A second tap on the backup button in quick succession is ignored.
            if (UiUtil.isRapidClick(IdRes.text_backup_now)) {
                return;
            }
            // Without every permission a request is made instead, and onRequestPermissionsResult
            // continues the backup once all of them are granted.
            if (RuntimePermissionUtils.checkAllPermissions(getApplicationContext()) == true) {
                BdReportUtils.reportExternalBackupClick(this, 327, this.storageType);
                checkAppLockWithoutAutoBackup();
            } else {
                requestPermissionsIfNeeded();
            }
        }
        if (clickId == IdRes.layout_select_data_list) {
            // The data row does nothing while DB loading is disabled; updateStorageInfo also dims
            // it in that state.
            if (this.isDbLoadEnabled == false) {
                return;
            }
            checkAppLockForAutoBackup(true);
        }
        if (clickId == IdRes.text_back_to_other_device) {
            modifySharedFolder();
        }
        // Matches the platform's icon1 id, looked up at runtime. In selection mode it closes any
        // swiped items and finishes.
        if (clickId == Resources.getSystem().getIdentifier("icon1", "id", "android")) {
            if (this.isSelectionMode) {
                closeOpenItems(this.oldFileAdapter);
                finish();
            }
        }
        // Tapping the whole row toggles the switch. Clearing switchUserChange first makes
        // onCheckedChanged treat this as a user change.
        if (clickId == IdRes.whole_auto_backup) {
            switchUserChange = false;
            this.backupSwitch.setChecked(!this.backupSwitch.isChecked());
        }
    }

    /**
     * The button width is set again because a configuration change alters the width it is derived
     * from.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        UiUtil.setViewHalfWidth(this, this.backupNowButton);
    }

    /**
     * placeholderView is assigned only by ensureAutoBackupTimeView on non-TV builds, which is why
     * TV builds return first.
     */
    public final void hidePlaceholderView() {
        if (UiUtil.isTvBuild()) {
            return;
        }
        this.placeholderView.setVisibility(View.GONE);
    }

    /**
     * Fills the header from sizes in bytes. The bar shows the percent used, with the free share
     * truncated before it is subtracted from 100. For example, 30 free of 120 gives 100 - 25 = 75,
     * and 1 free of 3 gives 100 - 33 = 67. A total of 0 leaves the bar at 0 and avoids dividing by
     * zero. The text shows total minus available, then total, each formatted as a file size.
     */
    public void updateStorageInfo(long availableSize, long totalSize) {
        int storageProportion = 0;
        if (totalSize != 0L) {
            storageProportion = 100 - (int) (100.0D * ((double) availableSize / totalSize));
        }
        this.storageProgress = ((HwProgressBar) ViewUtil2.findActivityView(this, IdRes.progressbar_storage));
        this.storageProgress.setProgress(storageProportion);

        String[] formatArgs = {
            Formatter.formatFileSize(this, totalSize - availableSize),
            Formatter.formatFileSize(this, totalSize)
        };
        String message = getString(StringIds.storage_used, (Object[]) formatArgs);

        this.storageUsedText = ((HwTextView) ViewUtil2.findActivityView(this, IdRes.text_totalsize));
        this.storageUsedText.setText(message);
        this.titleText = ((HwTextView) ViewUtil2.findActivityView(this, IdRes.text_outside_device_name));

        this.rootLayout = ((RelativeLayout) ViewUtil2.findActivityView(this, IdRes.rl_backup_to_device_header));
        final TextView backupNowText = ((TextView) ViewUtil2.findActivityView(this, IdRes.text_backup_now));
        final float alpha;
        // With DB loading disabled, the backup button and auto-backup controls are disabled and
        // the content is drawn at half alpha.
        if (!this.isDbLoadEnabled) {
            backupNowText.setEnabled(false);
            if (this.backupSwitch != null) {
                setAutoBackupControlsEnabled(false);
            }
            alpha = 0.5F;
        } else {
            backupNowText.setEnabled(true);
            if (this.backupSwitch != null) {
                setAutoBackupControlsEnabled(true);
            }
            alpha = 1.0F;
        }

        setContentAlpha(alpha);
        refreshAutoBackupUi();
        this.arrowImage = ((HwImageView) ViewUtil2.findActivityView(this, IdRes.lock_img));
        if (this.configPrefs.getBoolean("encrypt_enable")) {
            this.arrowImage.setVisibility(View.VISIBLE);
        } else {
            this.arrowImage.setVisibility(View.GONE);
        }

        adjustDeviceNameMaxWidth();
        // canRefresh is set by the bind callback in clearPendingTask, so this reloads the records
        // once a bind has succeeded.
        if (canRefresh) {
            refreshBackupFiles();
        }
        // Each call also starts another size query on a worker thread, whose result goes to
        // updateStorageUsage.
        refreshStorageSizeAsync(this);
    }

    /**
     * Needs the title, lock icon and header to be assigned, as updateStorageInfo does just before
     * calling this. The work is posted to the header and so runs later on the UI thread.
     */
    public final void adjustDeviceNameMaxWidth() {
        if ((this.titleText == null) || (this.arrowImage == null) || (this.rootLayout == null)) {
            return;
        }
        this.rootLayout.post(new Runnable() {
            public void run() {
                Bitmap lockBitmap = BitmapFactory.decodeResource(BackupToOutsideDeviceActivity.this.getResources(),
                    DrawableIds.ic_lack);
                Bitmap usbBitmap = BitmapFactory.decodeResource(BackupToOutsideDeviceActivity.this.getResources(),
                    DrawableIds.icon_usb);

                if ((lockBitmap == null) || (usbBitmap == null)) {
                    return;
                }

                WindowManager wm = (WindowManager) BackupToOutsideDeviceActivity.this.getApplicationContext()
                    .getSystemService("window");

                if (wm == null) {
                    return;
                }
                int width = wm.getDefaultDisplay().getWidth();
                // The name may use the screen width minus the USB and lock icon widths and a 93 dp
                // margin. For example, a 1080 px screen with icons of 72 px and 48 px and a margin
                // of 279 px leaves 681 px. A result of zero or less keeps the current maximum.
                int maxWidth = width - usbBitmap.getWidth() - lockBitmap.getWidth()
                    - UiUtil.dpToPx(BackupToOutsideDeviceActivity.this, 93.0F);

                if (maxWidth > 0) {
                    BackupToOutsideDeviceActivity.this.titleText.setMaxWidth(maxWidth);
                }
            }
        });
    }

    /**
     * Enables the switch and the whole row together, and does nothing when either one is absent,
     * as on TV builds.
     */
    public void setAutoBackupControlsEnabled(boolean enabled) {
        if ((this.backupSwitch == null) || (this.wholeAutoBackupLayout == null)) {
            return;
        }

        this.backupSwitch.setEnabled(enabled);
        this.wholeAutoBackupLayout.setEnabled(enabled);
    }

    /**
     * Runs when the selection screen is completed. It stores this storage as the auto-backup
     * target, writes a fixed negative last_backup_time, arms the alarm, shows the data row and
     * card, marks the switch on and starts the polling service. applyAutoBackupState undoes these
     * same keys, alarm and service when the switch is turned off.
     */
    public void saveAutoBackupSettings() {
        this.configPrefs.commitInt("cur_backupstoragetype", this.storageType);
        this.configPrefs.putBoolean("cur_storytype_isbackupmate", this.hasPendingDelete);
        this.configPrefs.putLong("last_backup_time", -604800000L);
        BackupLog.logInfoArgs(TAG, "save last back time = ", Long.valueOf(-604800000L), "，deviceType = ",
            Integer.valueOf(this.storageType));
        AutoBackupStaticReciver.updateAutoBackupAlarm(getApplication(), true);
        View autobackupLayout = ViewUtil2.findActivityView(this, IdRes.layout_select_data_list);
        View autoBackupTimeView = ViewUtil2.findActivityView(this, IdRes.layout_autoback_time_list);
        // The time row is shown only for type 4 with hasPendingDelete, and only that case uses
        // data card type 2.
        if ((this.storageType == 4) && (this.hasPendingDelete)) {
            autoBackupTimeView.setVisibility(View.VISIBLE);
            this.dataListCard.setCardType(2);
        } else {
            this.dataListCard.setCardType(3);
        }

        autobackupLayout.setVisibility(View.VISIBLE);
        this.autoBackupCard.setCardType(1);
        BdReportUtils.reportAutoBackupStat(this, true, this.storageType);
        setSwitchChecked(true);
        AutoBackupNoticeDialogUtils.setAutoBackupType(this, this.storageType);
        UiUtil.startPollingService(getApplicationContext());
    }

    /**
     * Any touch on the switch clears switchUserChange so the next checked change counts as a user
     * action. Returning false leaves the touch for the switch to handle.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == null) {
            return false;
        }

        if (v.getId() == IdRes.switch_auto_backup) {
            switchUserChange = false;
        }

        return false;
    }

    public SwipeListAdapter getSwipeAdapter() {
        return this.oldFileAdapter;
    }

    /**
     * Only logs, and only when logging is enabled.
     */
    @Override
    public void onCancel() {
        if (BackupLog.isLoggable()) {
            BackupLog.logError(TAG, "onServiceDisConnect");
        }
    }

    /**
     * Reverses the more-card click. It hides the fragment, shows the scroll view and fragment
     * holder, and restores the title. It then clears isSelectionMode before the menu is rebuilt,
     * so onPrepareOptionsMenu shows the encrypt item again.
     */
    public void exitMoreFileList() {
        if ((this.moreFileFragment == null) || (this.scrollView == null)) {
            BackupLog.logError(TAG, "moreFileListFragment or scrollView is null");
            return;
        }
        // Returns early, keeping selection mode, if the fragment or scroll view was never created.
        getFragmentManager().beginTransaction().hide(this.moreFileFragment).commit();
        ViewUtil2.setVisibility(this.scrollView, View.VISIBLE);
        ViewUtil2.setVisibility(this.fragmentHolder, View.VISIBLE);
        this.actionBar = getActionBar();
        String actionBarTitle = getString(StringIds.backup_to_outside_device);
        if (actionBarTitle != null && this.actionBar != null) {
            this.actionBar.setTitle(actionBarTitle);
        }
        this.isSelectionMode = false;
        invalidateOptionsMenu();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView == null) {
            BackupLog.logInfo(TAG, "buttonView is null");
            return;
        }

        final int switchId = buttonView.getId();
        // Acts only when switchUserChange is false, which onTouch and the whole-row click make
        // sure of for user toggles.
        if ((switchUserChange == false) && (switchId == IdRes.switch_auto_backup)) {
            if (UiUtil.isRapidClick(IdRes.switch_auto_backup) == true) {
                BackupLog.logInfoArgs(TAG, "Do not click me too quick. with now isChecked = ", Boolean.valueOf(isChecked));
                // The flag is set before the switch is set back, so the callback caused by that
                // reset is skipped and does not count as another toggle.
                switchUserChange = true;
                this.backupSwitch.setChecked(!isChecked);
                return;
            }
            onAutoBackupSwitch();
        }
    }

    /**
     * Asks the service to abort this client's work before the screen closes. A remote failure is
     * only logged and the activity still finishes.
     */
    @Override
    public void finish() {
        try {
            if (this.remoteService != null) {
                this.remoteService.abortDoing(this.clientId);
            }
        } catch (RemoteException e) {
            BackupLog.logError(TAG, "finish service abort RemoteException");
        }
        super.finish();
    }

    @Override
    public RemoteClient getPresenter() {
        // Every call replaces presenter with a new DefaultFileOperation.
        this.presenter = new DefaultFileOperation();
        return this.presenter;
    }

    /**
     * onPrepareOptionsMenu reads items 0 and 1, so the menu resource must contain at least two
     * items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(MenuResources.encrypt_new_menu, menu);
        return true;
    }

    /**
     * After the base teardown, the delete dialog is dismissed and the service's binding id is
     * released; a remote failure is only logged.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.deleteDialog != null) {
            this.deleteDialog.dismiss();
        }
        if (this.remoteService != null) {
            try {
                this.remoteService.releaseCurrentBindingAppID();
            } catch (RemoteException e) {
                BackupLog.logError(TAG, "releaseService: release fail.");
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            BackupLog.logError(TAG, "item is null");
            return false;
        }
        final int itemId = item.getItemId();
        // Home first leaves multi-select and then leaves the more-records list, the same order as
        // the back handler.
        if (itemId == android.R.id.home && this.lastEmptyFlag) {
            this.moreFileFragment.cancelMultiMode();
            this.lastEmptyFlag = false;
            return true;
        }
        if (itemId == android.R.id.home && this.isSelectionMode) {
            exitMoreFileList();
            refreshBackupFiles();
            return true;
        }
        if (itemId == IdRes.encrypt_set) {
            if (isEncryptEnabled()) {
                showPasswordResetDialog();
            } else {
                SafeActivityUtils.startActivitySafe(this, new Intent(this, BackupEncryptActivity.class), TAG);
            }
            return true;
        }
        // Unmounts the current Samba device and deletes the stored user details of the login
        // device, but only when the command pool and the current device exist. It then clears the
        // shared-folder state in every case, opens the add-share-folder screen and finishes.
        if (itemId == IdRes.nas_unmount) {
            if (ShareFolderUtil.getCmdTaskPool() != null && ShareFolderUtil.getCurSambaDevice() != null) {
                ArrayList unmountList = new ArrayList<>();
                unmountList.add(ShareFolderUtil.getCurSambaDevice());
                ShareFolderUtil.getCmdTaskPool().doUnMount(
                    ShareFolderUtil.getServerAddress(ShareFolderUtil.getCurSambaDevice()), unmountList);
                SambaDevice device = ShareFolderUtil.getLoginDevice();
                if (device != null) {
                    ShareFolderUtil.getCmdTaskPool().delUsrInfo(ShareFolderUtil.getServerAddress(device),
                        device.getServerKey());
                    BackupLog.logInfo(TAG, "doUnMount, delUsrInfo");
                }
            } else {
                BackupLog.logInfo(TAG,
                    "ShareFolderUtil.getCmdTaskPool() is null or ShareFolderUtil.getCurSambaDevice() is null");
            }
            ShareFolderUtil.clearSharedFolderState();
            Intent intent = new Intent();
            intent.setClass(this, AddShareFolderActivity.class);
            SafeActivityUtils.startActivitySafe(this, intent, TAG);
            finish();
            return super.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (menu == null) {
            BackupLog.logInfo(TAG, "menu is null");
            return true;
        }
        // The encrypt item at index 0 is hidden and disabled while the more-records list is open,
        // and its title follows the encryption setting. Item 1 is always hidden and disabled.
        final boolean showEncrypt = !this.isSelectionMode;
        menu.getItem(0).setVisible(showEncrypt);
        menu.getItem(0).setEnabled(showEncrypt);
        if (isEncryptEnabled()) {
            menu.getItem(0).setTitle(StringIds.password_reset);
        } else {
            menu.getItem(0).setTitle(StringIds.backup_encrypt);
        }
        menu.getItem(1).setVisible(false);
        menu.getItem(1).setEnabled(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 0 is handled. Each result of -1, the platform's denied value, is
        // logged with its permission name.
        if (grantResults != null && permissions != null && requestCode == 0) {
            int length = grantResults.length;
            for (int i = 0; i < length; i++) {
                if (grantResults[i] == -1) {
                    BackupLog.logInfoArgs(TAG, permissions[i], " was denied!");
                }
            }
            // If any permission is still missing, a dialog offers the settings page, opened with
            // request code 104. onActivityResult answers that request by asking for the
            // permissions again. Otherwise the backup-now flow continues as in onClick.
            if (!RuntimePermissionUtils.checkAllPermissions(this)) {
                showPermissionDialog(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!RuntimePermissionUtils.openAppSettings(BackupToOutsideDeviceActivity.this, 104)) {
                            BackupLog.logError(TAG, "Jump to permission settingsPage error!");
                        }
                    }
                }, null);
            } else {
                BdReportUtils.reportExternalBackupClick(this, 327, this.storageType);
                checkAppLockWithoutAutoBackup();
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Carries out the jump that checkForegroundAndOpenOms deferred while the app was in the
        // background, then clears the flag.
        if (needOmsOnRestart) {
            needOmsOnRestart = false;
            SafeActivityUtils.startActivitySafe(this,
                new Intent(getApplicationContext(), OuterMediumSelectionActivity.class), TAG);
            finish();
        }
    }

    /**
     * Runs only when hasMediaToDelete is set at call time. On a worker thread it drops the last
     * path segment and every /AutoBackup part, deletes the media data at the result, and posts
     * message 1 to mediaDeleteHandler. For example, /a/AutoBackup/rec becomes /a/AutoBackup and
     * then /a.
     */
    public void deleteMediaLocation(final String dirPath) {
        if (this.hasMediaToDelete == false) {
            return;
        }

        new Thread(new Runnable() {
            public void run() {
                if (dirPath == null) {
                    return;
                }
                int streamIndex = -1;
                String targetPath;
                try {
                    // A path with no separator makes lastIndexOf return -1, so substring throws,
                    // and the thread logs and ends without deleting.
                    streamIndex = dirPath.lastIndexOf(File.separator);
                    targetPath = dirPath.substring(0, streamIndex);
                } catch (StringIndexOutOfBoundsException e) {
                    BackupLog.logError(TAG, "string index out of bounds exception");
                    return;
                }
                if (targetPath.contains("/AutoBackup")) {
                    targetPath = targetPath.replace("/AutoBackup", "");
                }
                BackupLog.logInfoArgs(TAG, "deleteMediaLocation = ", targetPath);
                MediaModuleManager.getInstance().deleteMediaData(targetPath);
                mediaDeleteHandler.sendEmptyMessage(1);
            }
        }, "DeleteMediaFilesThread").start();
    }

    /**
     * Only TV builds react. On removal, eject or unmount, the screen finishes when volume type 4
     * is no longer available.
     */
    @Override
    public void onSdCardAction(String action) {
        if (UiUtil.isTvBuild() == false) {
            return;
        }

        if (("android.intent.action.MEDIA_BAD_REMOVAL".equals(action) == true)
            || ("android.intent.action.MEDIA_EJECT".equals(action) == true)
            || ("android.intent.action.MEDIA_UNMOUNTED".equals(action) == true))

        {
            if (!isStorageVolumeExist(4)) {
                finish();
            }
        }
    }

    /**
     * Reads available_size and total_size from the message bundle and applies them through
     * updateStorageUsage. A message without a bundle is ignored.
     */
    public final void updateSizeFromMessage(Message msg) {
        Bundle data = msg.getData();
        if (data != null) {
            long availableSize = BundleUtils.getSafeLong(data, "available_size");
            long totalSize = BundleUtils.getSafeLong(data, "total_size");
            updateStorageUsage(availableSize, totalSize);
        }
    }

    public boolean isStorageVolumeExist(int deviceType) {
        return StorageVolumeUtil.isVolumeAvailable(this, deviceType);
    }

    /**
     * Installs a bind callback that clears itself once used. When binding succeeds and a file
     * manager exists, it sets canRefresh and posts the service check. It then clears the callback
     * and starts the temp-file thread whether or not the manager existed.
     */
    @Override
    public void clearPendingTask() {
        this.pendingTask = new BindCallback() {
            @Override
            public void onBindSucceed() {
                if (BackupToOutsideDeviceActivity.this.backupFileManager != null) {
                    BackupLog.logInfo(TAG, "bindSucceed");
                    BackupToOutsideDeviceActivity.this.canRefresh = true;
                    BackupToOutsideDeviceActivity.this.scanHandler.sendEmptyMessage(REQUEST_RERUN_SERVICE_CHECK);
                }
                setBindCallback(BackupToOutsideDeviceActivity.this, null);
                startTempFilesThread();
            }
        };
    }

    /**
     * Opens the edit screen with the modify title and the current folder name, then finishes.
     * titleText is read here, so it must already be assigned, as updateStorageInfo does.
     */
    public final void modifySharedFolder() {
        Intent intent = new Intent(this, AddShareFolderActivity.class);
        intent.putExtra("key_title_name", StringIds.modify_outersharedfolder);
        intent.putExtra("key_share_folder_name", this.titleText.getText());

        SafeActivityUtils.startActivitySafe(this, intent, TAG);
        finish();
    }

    /**
     * The adapter only guards the call. The record is removed from both sorted lists whichever
     * adapter was passed, using its first equal entry in each, and refreshAdapters redraws.
     */
    public final void removeRecordFromLists(SwipeListAdapter adapter, BackupFileInfo backupFileInfo) {
        if (adapter == null) {
            return;
        }
        if (this.sortedNewRecords.contains(backupFileInfo)) {
            this.sortedNewRecords.remove(backupFileInfo);
        }
        if (this.sortedOldRecords.contains(backupFileInfo)) {
            this.sortedOldRecords.remove(backupFileInfo);
        }
        refreshAdapters();
    }

    /**
     * Stores the list and media flag for the confirm listener, then shows a dialog with cancel and
     * delete buttons. The delete button is recolored only after the dialog is shown.
     */
    public void showDeleteConfirmDialog(List<BackupFileInfo> backupInfoList, Boolean confirmed) {
        this.mediaDeleteFlag = confirmed;
        this.recordsToDelete = backupInfoList;

        this.deleteDialog = WidgetBuilder.createDialog(this);

        this.deleteDialog.setMessage(StringIds.backup_record_deleteinfo_and_data);
        this.deleteDialog.setNegativeButton(StringIds.cancel, createCancelListener());
        this.deleteDialog.setPositiveButton(StringIds.FileManager_delete, createDeleteConfirmListener2());

        this.deleteDialog.show();
        this.deleteDialog
            .getButton(DialogInterface.BUTTON_POSITIVE)
            .setTextColor(getResources().getColor(ColorRes.magic_color_8));
    }

    /**
     * deleteInProgress stays true for the whole loop, so FileOperationListener.postMessage ignores
     * any result delivered while deletes are still being issued. Null entries are skipped. For
     * each other record, media deletion is requested when the record is enabled or the dialog's
     * media flag was set.
     */
    public final DialogInterface.OnClickListener createDeleteConfirmListener2() {
        return new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (deleteDialog != null) {
                    deleteDialog.dismiss();
                }

                showDeletingProgress();
                moreFileFragment.exitMultiMode();
                setDeleteInProgress(BackupToOutsideDeviceActivity.this, Boolean.valueOf(true));
                for (BackupFileInfo item : (List<BackupFileInfo>) getRecordList(BackupToOutsideDeviceActivity.this)) {
                    // These flags are reset for each record, so after the loop they describe only
                    // the last record processed.
                    confirmDelete = false;
                    mediaDeleteDone = false;
                    if (item == null) {
                        continue;
                    }
                    BackupLog.logInfo(TAG, "Confirm delete, delete start. new");
                    hasMediaToDelete = item.isEnabled();
                    deleteBackupFiles(item);
                    deleteMediaPath = item.getName();
                    if (getMediaDeleteFlag(BackupToOutsideDeviceActivity.this)) {
                        hasMediaToDelete = true;
                    }
                    if (hasMediaToDelete) {
                        deleteMediaLocation(deleteMediaPath);
                    }
                }
                setDeleteInProgress(BackupToOutsideDeviceActivity.this, Boolean.valueOf(false));
                lastEmptyFlag = false;
                closeOpenItems(newFileAdapter);
            }
        };
    }

    /**
     * Receives file-manager callbacks. postMessage gets delete results, setRunning gets the loaded
     * record and module lists, and onFinish marks the end of a load.
     */
    public class FileOperationListener extends NoOpTaskListener {
        @Override
        public void postMessage(Message msg, boolean success) {
            // Results that arrive while the confirm loop is running are dropped.
            if ((BackupToOutsideDeviceActivity.getDeleteInProgress(BackupToOutsideDeviceActivity.this)) == true) {
                return;
            }

            if (success) {
                BackupToOutsideDeviceActivity.this.confirmDelete = true;
                // On success msg.obj holds the deleted record, which is removed from the main list
                // and from the fragment's list when the fragment exists.
                final BackupFileInfo fileInfo = (BackupFileInfo) msg.obj;
                removeRecordFromAdapter(BackupToOutsideDeviceActivity.this,
                    BackupToOutsideDeviceActivity.this.newFileAdapter, fileInfo);
                if (BackupToOutsideDeviceActivity.this.moreFileFragment != null) {
                    final SwipeListAdapter fragmentAdapter = BackupToOutsideDeviceActivity.this.moreFileFragment.getFileListAdapter();
                    removeRecordFromAdapter(BackupToOutsideDeviceActivity.this, fragmentAdapter, fileInfo);
                }

                // Without media to delete, the progress dialog closes and the records and storage
                // usage are refreshed now. With media, that happens only once mediaDeleteDone is
                // true, and otherwise the dialog stays open.
                if (BackupToOutsideDeviceActivity.this.hasMediaToDelete == false) {
                    BackupLog.logInfo(TAG, "onDeleteFile1: Confirm delete, delete end. new");
                    DialogUtil.dismissDialog(BackupToOutsideDeviceActivity.this.context);

                    BackupToOutsideDeviceActivity.this.refreshBackupFiles();
                    BackupToOutsideDeviceActivity.this.updateStorageUsageFromPrefs();
                } else if (BackupToOutsideDeviceActivity.this.mediaDeleteDone == true) {
                    BackupLog.logInfo(TAG, "onDeleteFile2: Confirm delete, delete end. new");
                    DialogUtil.dismissDialog(BackupToOutsideDeviceActivity.this.context);

                    BackupToOutsideDeviceActivity.this.refreshBackupFiles();
                    BackupToOutsideDeviceActivity.this.updateStorageUsageFromPrefs();
                } else {
                    BackupLog.logInfo(TAG, "delete media and not complete");
                }
            } else {
                BackupLog.logInfo(TAG, "delete fail");
                DialogUtil.dismissDialog(BackupToOutsideDeviceActivity.this.context);
            }
        }

        @Override
        public void setRunning(boolean needFinish) {
            BackupLog.logInfo(TAG, "onGetFile");
            // The lists are copied so later changes inside the file manager do not reach what
            // refreshRecordList receives; a null list stays null.
            List<BackupFileInfo> records = BackupToOutsideDeviceActivity.this.backupFileManager.getPrimaryFileInfos();
            List<BackupFileInfo> modules = BackupToOutsideDeviceActivity.this.backupFileManager.getSecondaryFileInfos();

            ArrayList<BackupFileInfo> recordsCopy = null;
            ArrayList<BackupFileInfo> modulesCopy = null;

            if (records != null) {
                recordsCopy = new ArrayList<BackupFileInfo>(records);
            }
            if (modules != null) {
                modulesCopy = new ArrayList<BackupFileInfo>(modules);
            }

            BackupToOutsideDeviceActivity.this.refreshRecordList(recordsCopy, modulesCopy, false);
        }

        @Override
        public void onFinish() {
            // With no record on the storage the service refuses the empty summary request and
            // sends nothing, so the load ends here.
            if (!BackupToOutsideDeviceActivity.this.backupFileManager.getBackupFileSummary()) {
                BackupToOutsideDeviceActivity.this.updateRecordListView(false);
            }
        }
    }

    /**
     * Always reports vertical scrolling as possible, whatever the content size. The TV recycler
     * list uses it.
     */
    public static class VerticalLinearLayoutManager extends LinearLayoutManager {
        public VerticalLinearLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean canScrollVertically() {
            return true;
        }
    }
}
