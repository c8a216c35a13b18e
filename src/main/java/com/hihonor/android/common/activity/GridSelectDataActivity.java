/*
 * Hosts the backup data selection screen. It reads launch extras into mode flags, puts a grid
 * fragment into the content area, and pushes a per-category list fragment onto the back stack when
 * a module is picked. Depending on storage type it listens for NAS and connectivity broadcasts
 * (type 8) or a mate broadcast (type 4), and turns a storage loss into a blocking dialog whose
 * positive button finishes or returns to the outer-medium picker. For the mate flow, onResume sets
 * prepareForMate; after that, refreshAfterMount, the pendingTask run on binding, mount intents and
 * a one-shot polling thread cooperate through handler messages until the device is mounted and the
 * data operation can be initialised. handler exists only after onAfterInit, and the volatile
 * destroyed flag lets worker threads stop once onDestroy has run.
 */
package com.hihonor.android.common.activity;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.storage.StorageVolume;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.hihonor.android.backup.base.HwBackupBaseApplication;
import com.hihonor.android.backup.base.activity.BackupEncryptActivity;
import com.hihonor.android.backup.base.activity.OuterMediumSelectionActivity;
import com.hihonor.android.backup.base.activity.RestoreGridSelectActivity;
import com.hihonor.android.backup.base.fragment.BackupAppModuleSelectFragment;
import com.hihonor.android.backup.base.fragment.BackupGridSelectFragment;
import com.hihonor.android.backup.base.fragment.RestoreGridSelectFragment;
import com.hihonor.android.backup.base.model.BackInvokedOperator;
import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.android.backup.service.utils.BackupSettings;
import com.hihonor.android.backup.service.utils.FileHelper;
import com.hihonor.android.bi.bopd.BopdBiDateUtils;
import com.hihonor.android.bi.bopd.EnterBopdBiData;
import com.hihonor.android.common.fragment.AbsGridSelectFragment;
import com.hihonor.android.common.fragment.BackHandledFragment;
import com.hihonor.android.common.fragment.DbModuleSelectFragment;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwProgressDialogInterface;
import com.hihonor.hidisk.samba.model.SambaDevice;
import com.hihonor.uikit.hwimagebutton.widget.HwImageButton;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import prefs.PreferenceStore;

import app.backup.DataGridSelectOperation;
import app.backup.ExecutorDispatcher;
import app.backup.NasMonitor;

import app.backup.operation.NoOpTaskListener;

import app.zennetia.IntentExtras;
import app.zennetia.ThreadUtil;

import app.common.CommonUtil;

import app.log.BackupLog;
import app.log.BundleUtils;

import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;

import app.ui.ConfigInfo;
import app.ui.SelectDataUtil;
import app.ui.UiUtil;
import app.ui.ViewUtil2;

import app.util.BackupMateUtils;
import app.util.ReceiverRegisterHelper;
import app.util.SafeActivityUtils;
import app.util.StorageVolumeUtil;

import backup.callback.BindCallback;
import backup.callback.MessageHandler;
import backup.callback.RemoteClient;

import backup.exec.BackupMateNotifier;

import broadcast.IntentSender;

import select.GridSelectHost;


import app.utils.ShareFolderUtil;

import ui.dialog.DialogParams;
import ui.dialog.DialogUtil;

public class GridSelectDataActivity extends BindServiceBaseActivity implements GridSelectHost {
    private static final String TAG = "GridSelectDataActivity";

    /**
     * Message codes for handler. Worker threads send them so that dialog and fragment work runs on
     * the handler's thread, not on the sender's.
     */
    private static final int MSG_GET_MATE_MOUNT_PATH = 2000;
    private static final int MSG_REFRESH_AFTER_MATE_MOUNTED = 2001;
    private static final int MSG_MATE_STORAGE_UNAVAILABLE = 2002;

    /**
     * action and storageType come from the launch intent in onInitViews, with defaults 113 and 3.
     * storageType picks which receivers initData2 registers and which branch the dialogs and
     * lifecycle callbacks take.
     */
    public int action;
    public int storageType;
    /**
     * Page shown: 1 for the grid, or the module type passed to createSubFragment. It survives
     * recreation under the last_type key, written in onSaveInstanceState and read in onCreate.
     */
    public int fragmentType = 1;
    public AbsGridSelectFragment gridFragment;
    /**
     * Set only while a module list has been opened. The back handler uses it to choose between
     * popping the back stack and leaving the activity.
     */
    public BackHandledFragment backListFragment;

    public HwTextView titleView;

    public HwImageButton moreButton;
    /**
     * Created in onInitViews; finish and cancelSelectionResult dereference it without a null
     * check.
     */
    public DataGridSelectOperation dataOperation;
    public BroadcastReceiver backupMateReceiver = null;
    public PreferenceStore configStore;

    /**
     * Set on pause and on the first resume of a friend backup; refreshSelectState sends its
     * notification only while this is true.
     */
    public boolean paused = false;
    public boolean autoBackup = false;
    public boolean backupFriend = false;
    public boolean isBackupBopd = false;
    public boolean backupToFriend = false;
    /**
     * True once onResume has taken the friend-backup branch. From then on, mount and USB-detach
     * events go to the mate handling in onSdCardIntent and refreshAfterMount.
     */
    public boolean prepareForMate = false;
    /**
     * Latch set by showMountedDialog. This class never resets it, so the progress dialog is shown
     * at most once per activity instance.
     */
    public boolean showingMountedDialog = false;

    // dialog that prompt the user for mounting.
    public HwProgressDialogInterface mountedDialog = null;
    public NasMonitorReceiver nasReceiver = null;
    public WifiMonitorReceiver wifiReceiver = null;
    public BackupMateNotifier mateNotifier = null;

    // Handler that receive msg when the Broadcast of mounting,
    // to show alert, refresh GridAdapter.
    public Handler handler = null;

    /**
     * Set by initMessageHandler and handed to presenter in setPendingTask.
     */
    public MessageHandler messageHandler;
    public boolean fragmentSwitched = false;
    /**
     * Guards that stop the unavailable dialog and the storage-changed dialog from stacking when
     * several events report the same loss.
     */
    public boolean unavailableDialogShown = false;
    public boolean deviceDialogShown = false;

    /**
     * Volatile because the polling threads read it off the main thread. onDestroy sets it, which
     * makes them stop sleeping and skip posting to the handler.
     */
    public volatile boolean destroyed = false;

    /**
     * init BackInvokedOperator
     */
    private void initBackInvokedOperator() {
        // Registers a back callback. An open module list gets the press first; if it does not
        // consume it, the back stack is popped to return to the grid. The activity is left only
        // when no list is open or the back stack is already empty.
        new BackInvokedOperator(this, BackInvokedOperator.CallbackPriority.DEFAULT) {
            @Override
            public void handleBack() {
                // 如果有子Fragment，并且被子Fragment拦截处理了则直接返回
                if (backListFragment != null) {
                    // handleBack returning false means the list did not consume the press itself.
                    if (!backListFragment.handleBack()) {
                        // 如果banner所在的一级页面的back stack被清空且没被子fragment拦截处理，则退出
                        if (getFragmentManager().getBackStackEntryCount() == 0) {
                            cancelSelectionResult();
                            finish();
                        } else {
                            int lastType = 1;
                            // refreshFragmentState must run while fragmentType still holds the
                            // closed list's type, because it uses that type to pick the category
                            // to reload. Only afterwards is fragmentType reset to 1; resetting it
                            // first would refresh nothing.
                            getFragmentManager().popBackStack();
                            refreshFragmentState();
                            backListFragment = null;
                            fragmentType = lastType;
                            setNavigationBarWhite();
                        }
                    }
                    return;
                }
                // With no list open, the selection is cancelled before finishing, so a
                // BackupGridSelectFragment reports a false result.
                cancelSelectionResult();
                finish();
            }
        };
    }

    @Override
    public void onInitViews() {
        // Resets the shared selection config so that nothing carries over from an earlier screen
        // instance.
        ConfigInfo.getInstance().reset();
        dataOperation = new DataGridSelectOperation();

        Intent intent = getIntent();
        if (intent != null) {
            action = IntentExtras.getIntExtraSafe(intent, "key_action", 113);
            storageType = IntentExtras.getIntExtraSafe(intent, "key_storage", 3);
            autoBackup = IntentExtras.getBooleanExtraSafe(intent, "key_autobackup", false);
            backupFriend =
                    IntentExtras.getBooleanExtraSafe(intent, "key_backup_friend", false);
            backupToFriend =
                    IntentExtras.getBooleanExtraSafe(intent, "key_backup_friend", false);
            isBackupBopd =
                    IntentExtras.getBooleanExtraSafe(intent, "key_isbackup_bopd", false);
        }

        // The operation must know the storage mode before initData2 builds the grid and before
        // refreshAfterMount binds it to the service.
        dataOperation.setMode(storageType);
        if (isBackupBopd) {
            BopdBiDateUtils.writeBopdDataByThread(getApplicationContext(), storageType,
                    EnterBopdBiData.generateSelf());
        }
    }

    @Override
    public void initLayout() {
    }

    @Override
    public void initData2() {
        BackupLog.i(TAG, " initView gridFragment = ", gridFragment, ", backListFragment = ", backListFragment);
        // The layout must be set before setupActionBarView looks up the app bar and before the
        // grid fragment is placed into IdRes.content.
        setContentView(LayoutRes.act_grid_all_select);
        setupActionBarView();
        getFragmentManager().beginTransaction().replace(IdRes.content, createGridFragment()).commit();
        // Type 8, logged here as the shared-file mode, needs both NAS broadcasts and connectivity
        // changes, since either a NAS disconnect or losing Wi-Fi leads to showStorageStateDialog.
        // Type 4 only listens for the mate broadcast.
        if (storageType == 8) {
            BackupLog.i(TAG, "Now is StorageType.SHARED_FILE, will init NasMonitorBroadcastReceiver.");
            // The null checks stop a repeated initData2 from registering a second receiver. The
            // unregister methods null these fields, which allows registering again later.
            if (nasReceiver == null) {
                IntentSender intentSender = IntentSender.getInstance(this);
                IntentFilter filter = new IntentFilter("com.hihonor.android.common.uilogic.NasMonitor.DISCONNECT");
                filter.addAction("com.hihonor.android.common.uilogic.NasMonitor.CONNECT");
                nasReceiver = new NasMonitorReceiver();
                // A registration failure is only logged, and the screen carries on without NAS
                // events.
                try {
                    intentSender.registerReceiver(nasReceiver, filter);
                } catch (IllegalStateException e) {
                    BackupLog.e(TAG, "initView: registerReceiver fail");
                }
            }

            if (wifiReceiver == null) {
                IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
                wifiReceiver = new WifiMonitorReceiver();
                ReceiverRegisterHelper.registerReceiverWithFlags(this, wifiReceiver, filter, Context.RECEIVER_EXPORTED);
            }
        } else if (storageType == 4) {
            registerBackupMateReceiver();
        } else {
            BackupLog.i(TAG, "do nothing.");
        }

        BackupConstant.init(getApplicationContext());
    }

    /**
     * Releases the data operation. Only for the backup grid is a negative result also reported;
     * other grid fragment types get just the release.
     */
    public final void cancelSelectionResult() {
        dataOperation.release();
        if (gridFragment instanceof BackupGridSelectFragment) {
            ((BackupGridSelectFragment) gridFragment).setResultAndFinish(false);
        }
    }

    /**
     * Builds the backup grid and chooses its preselected modules. Automatic backups, and friend
     * backups whose saved cur_backupstoragetype is 4, use SelectDataUtil.getSelectModules;
     * everything else offers all backup modules. Example: backupFriend true with a stored type of
     * 2 gives getAllBackupModules.
     */
    public Fragment createGridFragment() {
        gridFragment =
                BackupGridSelectFragment.newInstance(action, storageType, autoBackup, backupFriend, isBackupBopd);
        String[] selectModules;
        if (autoBackup) {
            selectModules = SelectDataUtil.getSelectModules(getApplicationContext());
        } else if (backupFriend) {
            PreferenceStore iPreferenceStore = new PreferenceStore(this, "config_info");
            int configSt = iPreferenceStore.getInt("cur_backupstoragetype");
            if (configSt == 4) {
                selectModules = SelectDataUtil.getSelectModules(getApplicationContext());
            } else {
                selectModules = SelectDataUtil.getAllBackupModules();
            }
        } else {
            selectModules = SelectDataUtil.getAllBackupModules();
        }
        ((BackupGridSelectFragment) gridFragment).setSelectModules(selectModules);
        // On TV builds setupActionBarView hides the action bar, so the fragment gets titleView
        // instead of actionBar.
        if (!UiUtil.isTvBuild()) {
            gridFragment.setActionBar(actionBar);
        }

        gridFragment.setBackupToFriend(backupToFriend);
        // The title is fixed only for automatic backups that are not to a friend.
        gridFragment.setTitleFixed(autoBackup && !backupToFriend);

        if (UiUtil.isTvBuild()) {
            gridFragment.setTitleView(titleView);
        }
        return gridFragment;
    }

    /**
     * create fragment
     * @param type type
     */
    public void createSubFragment(int type) {

        // Types 500, 502 and 508 share DbModuleSelectFragment, and 507 uses the app module list.
        // Any other type leaves backListFragment unchanged, although fragmentType is still
        // updated.
        fragmentType = type;
        switch (type) {
            case 500:
            case 502:
            case 508: {
                backListFragment = DbModuleSelectFragment.newInstance(type);
                if (!UiUtil.isTvBuild()) {
                    backListFragment.setActionBar(actionBar);
                }

                backListFragment.setTitleFixed(autoBackup && !backupToFriend);
                // setMediaType receives the activity's action value.
                backListFragment.setMediaType(action);
                break;
            }
            case 507: {
                backListFragment = BackupAppModuleSelectFragment.newInstance(type);
                if (!UiUtil.isTvBuild()) {
                    backListFragment.setActionBar(actionBar);
                }
                break;
            }
            default: {
                break;
            }
        }
        if (UiUtil.isTvBuild() && backListFragment != null) {
            backListFragment.setTitleView(titleView);
        }
    }

    @Override
    public void registerReceivers() {
        super.registerReceivers();
    }

    /**
     * Dismisses and drops the dialog only while it is showing; a dialog that was built but is
     * hidden keeps its reference.
     */
    public final void closeMountedDialog() {
        BackupLog.i(TAG, "closeMountedDialog.");
        if (mountedDialog != null && mountedDialog.isShowing()) {
            mountedDialog.dismiss();
            mountedDialog = null;
        }
    }

    /**
     * refreshAfterMount
     */
    public void refreshAfterMount() {
        // If the screen is waiting for the mate and either the device flag or volume 4 is missing,
        // there are two outcomes. A ready mate gets the service stopped and the storage-changed
        // dialog shown. Otherwise a progress dialog appears and the polling thread starts. In all
        // other cases, once remoteService exists, the data operation is bound to clientId and the
        // service and its modules are refreshed.
        if (prepareForMate
                && (!BackupMateUtils.isDevMounted()
                || !StorageVolumeUtil.isVolumeAvailable(HwBackupBaseApplication.getInstance(), 4))) {
            BackupLog.i(TAG, "isDetachedOnHnMateActivity = ", BackupMateUtils.getMateReady(),
                    ", isPrepareDataForMate = ", prepareForMate,
                    ", getMateDevMounted = ", BackupMateUtils.isDevMounted(),
                    ", isStorageVolumeExist = ",
                    StorageVolumeUtil.isVolumeAvailable(HwBackupBaseApplication.getInstance(), 4));
            if (BackupMateUtils.getMateReady()) { // stop service when usb detached consequently.
                gridFragment.setInteractive(true);
                stopServiceAndNotify();
                return;
            } else {
                showMountedDialog(getString(StringIds.is_prepare_data), false);
                // The mount condition is checked again after the dialog is shown.
                if (!BackupMateUtils.isDevMounted() || !StorageVolumeUtil
                        .isVolumeAvailable(HwBackupBaseApplication.getInstance(), 4)) {
                    // A Thread can be started only once. After mateMountThread has run it is no
                    // longer alive, yet start throws IllegalThreadStateException, which is caught
                    // here.
                    if (mateMountThread != null && !mateMountThread.isAlive()) {
                        try {
                            mateMountThread.start();
                        } catch (IllegalThreadStateException e) {
                            BackupLog.e(TAG, "IllegalThreadStateException");
                        }
                    }
                }
            }
        } else {
            if (remoteService == null) {
                return;
            }
            if (dataOperation != null) {
                dataOperation.init(clientId, remoteService);
                dataOperation.refreshModules();
            }

        }
        // Clearing pendingTask after a refresh stops the binding callback from repeating it. The
        // ready-mate early return leaves it in place.
        pendingTask = null;
    }

    public final void waitControlThreadAborting() {
        // On a background thread, polls the service every 500 ms while its control thread is
        // aborting. It gives up once tryTimes passes 360 (361 sleeps, about 180 s) or the activity
        // is destroyed, then posts MSG_REFRESH_AFTER_MATE_MOUNTED so that refreshAfterMount runs
        // on the handler's thread.
        new Thread(
            new Runnable() {
                @Override
                public void run() {
                    int tryTimes = 0;
                    // Each loop pass makes a remote call. If remoteService is null, or the call throws,
                    // this reads as "not aborting" and the loop ends.
                    while (checkControlThreadAborting()) {
                        try {
                            BackupLog.i(TAG, "doWhenControlThreadIsAborting: try times = ", tryTimes);
                            if (!destroyed && tryTimes <= 360) {
                                ++tryTimes;
                                Thread.sleep(500);
                            } else {
                                BackupLog.w(TAG, "doWhenControlThreadIsAborting: timeout or isDestroyed = true ? ",
                                        destroyed);
                                break;
                            }
                        } catch (InterruptedException e) {
                            BackupLog.w(TAG, "doWhenControlThreadIsAborting: sleep fail.");
                        }
                    }
                    // No message is sent after destruction, because handling it would touch a
                    // finished activity's fragments.
                    if (!destroyed) {
                        handler.sendEmptyMessage(MSG_REFRESH_AFTER_MATE_MOUNTED);
                    }
                }
            }, "checkIsControlThreadAbortingThread")
                .start();
    }

    public final void showStorageStateDialog() {
        // The dialog is shown only when this is the top activity; otherwise the activity just
        // finishes without raising it.
        storageAlertNeeded = HwBackupBaseApplication.getInstance().isTopActivity(this);
        if (storageAlertNeeded) {
            DialogParams params = new DialogParams();
            params.setContext(this);
            params.setTitle(null);
            params.setMessage(getString(StringIds.outside_storage_changed));
            params.setListener(this);
            // Code 888 routes the button press to the finish or exit branch of onButtonClick.
            params.setCode(888);
            params.setCancelable(false);
            params.setCanceledOnTouchOutside(false);
            DialogUtil.showButtonsDialog(params, 1);
        } else {
            finish();
        }
    }

    /**
     * A bopd backup simply goes back. Other flows open the outer medium picker (skipped on TV
     * builds) and finish.
     */
    public final void exitToOuterMedium() {
        if (isBackupBopd) {
            onBackPressed();
        } else {
            if (!UiUtil.isTvBuild()) {
                Intent intent = new Intent(getApplicationContext(), OuterMediumSelectionActivity.class);
                SafeActivityUtils.startActivitySafe(this, intent, TAG);
            }
            finish();
        }

    }

    /**
     * True when either the launched-from-history flag or the task-on-home flag is set. onResume
     * uses it to show the unavailable dialog when a relaunch from recents finds no volume 4.
     */
    public final boolean isStartedFromRecent() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        return (intent.getFlags()
                & (Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY | Intent.FLAG_ACTIVITY_TASK_ON_HOME)) != 0;
    }

    @Override
    public void onAfterInit() {
        super.onAfterInit();
        // The no-argument Handler constructor binds to the looper of the thread calling
        // onAfterInit. Worker threads dereference handler, so they must not send messages before
        // this point.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                BackupLog.i(TAG, "msg.what = ", msg.what);
                switch (msg.what) {
                    // The mate is mounted: free space and actions are updated from volume 4, and
                    // then the data operation is bound. If the service is not connected yet, the
                    // same message is sent again and handled on a later loop pass, repeating until
                    // remoteService is set.
                    case MSG_GET_MATE_MOUNT_PATH: {
                        closeMountedDialog();
                        gridFragment.setAvailableSize(StorageVolumeUtil.getAvailableSizeByVolume(
                            HwBackupBaseApplication.getInstance(), 4));
                        gridFragment.refreshActionState();
                        BackupMateUtils.clearContinueOnekeyBackup();
                        if (remoteService == null) {
                            BackupLog.i(TAG, "mService is null");
                            sendEmptyMessage(MSG_GET_MATE_MOUNT_PATH);
                        } else if (dataOperation != null) {
                            dataOperation.init(clientId, remoteService);
                            dataOperation.refreshModules();
                        }
                        break;
                    }
                    case MSG_REFRESH_AFTER_MATE_MOUNTED: {
                        refreshAfterMount();
                        break;
                    }
                    case MSG_MATE_STORAGE_UNAVAILABLE: {
                        // Only the first unavailable report shows the dialog.
                        if (!unavailableDialogShown) {
                            showUnavailableDialog();
                        } else {
                            BackupLog.i(TAG, "nothing to do");
                        }
                        break;
                    }
                    default: {
                        BackupLog.i(TAG, "nothing to do");
                        break;
                    }
                }

            }
        };
    }

    /**
     * Only TV builds use the custom app bar. Image buttons 2 to 4 are hidden and button 1 becomes
     * the more button. Only the restore subclass shows it, with a one-item menu that opens the
     * fragment's delete dialog.
     */
    public final void setupActionBarView() {
        if (!UiUtil.isTvBuild()) {
            return;
        }
        if (actionBar != null) {
            actionBar.hide();
        }
        View appbarView = findViewById(IdRes.appbar_grid_select);
        View moreImgView = ViewUtil2.findViewById(appbarView, IdRes.hwappbarpattern_imagebutton2);
        moreImgView.setVisibility(View.GONE);
        moreImgView = ViewUtil2.findViewById(appbarView, IdRes.hwappbarpattern_imagebutton3);
        moreImgView.setVisibility(View.GONE);
        moreImgView = ViewUtil2.findViewById(appbarView, IdRes.hwappbarpattern_imagebutton4);
        moreImgView.setVisibility(View.GONE);
        titleView = (HwTextView) ViewUtil2.findViewById(appbarView, IdRes.hwappbarpattern_title);
        moreButton = (HwImageButton) ViewUtil2.findViewById(appbarView, IdRes.hwappbarpattern_imagebutton1);
        moreButton.setImageResource(DrawableIds.ic_more_land);
        if (this instanceof RestoreGridSelectActivity) {
            moreButton.setVisibility(View.VISIBLE);

            final PopupMenu menu = new PopupMenu(this, moreButton);
            menu.setGravity(Gravity.BOTTOM);

            menu.getMenu().add(0, 0, 0, getString(StringIds.menu_delete_backup_record));
            menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Item id 0 is the single entry added above; any other item is not handled.
                    if (item == null || item.getItemId() != 0) {
                        return false;
                    }
                    ((RestoreGridSelectFragment) gridFragment).showDeleteDialog();
                    return true;
                }
            });

            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    menu.show();
                }
            });
        } else {
            moreButton.setVisibility(View.GONE);
        }
    }

    public void initMessageHandler() {
        messageHandler = new RefreshFragmentCallback();
    }

    /**
     * Returns the service's aborting state. A missing service or a RemoteException yields false.
     */
    public final boolean checkControlThreadAborting() {
        boolean isControlThreadAborting = false;

        if (remoteService != null) {
            try {
                isControlThreadAborting = remoteService.isControlThreadAborting();
                BackupLog.i(TAG, "isControlThreadAborting = ", isControlThreadAborting);
            } catch (RemoteException e) {
                BackupLog.w(TAG, "isControlThreadAborting error");
            }
        }
        return isControlThreadAborting;
    }
    /**
     * register receiver
     */
    public void registerBackupMateReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.hihonor.backup.mate");
        backupMateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onBackPressed();
            }
        };
        // Receives the mate broadcast only from senders that hold the ACCESS permission named
        // here. Any such broadcast backs out of the screen.
        ReceiverRegisterHelper.registerReceiverWithPermission(this, backupMateReceiver, intentFilter,
                "com.hihonor.KoBackup.permission.ACCESS", null, Context.RECEIVER_EXPORTED);
    }

    /**
     * Acts only while paused. If the grid is not interactive it sends a space-not-enough
     * notification; otherwise it sends a friend-backup failure notification with the
     * storage-changed text. The notifier is created lazily and reused.
     */
    public void refreshSelectState() {
        if (paused) {

            if (mateNotifier == null) {
                mateNotifier = new BackupMateNotifier(this);
            }
            if (!gridFragment.isInteractive()) {
                mateNotifier.sendSpaceNotEnoughNotify(2001);
            } else {
                mateNotifier.sendBackupResultNotification(2001,
                        getString(StringIds.backup_friend_fail_tip), getString(StringIds.backup_storage_changed));
            }
        }
    }

    public final void showStorageChangedDialog() {
        DialogParams params = new DialogParams();
        params.setContext(this);
        params.setTitle(null);
        params.setMessage(getString(StringIds.backup_storage_changed));
        params.setListener(this);
        params.setCode(888);
        params.setCancelable(false);
        params.setCanceledOnTouchOutside(false);
        DialogUtil.showButtonsDialog(params, 1);
    }

    public final void showDialogWithMessage(String message) {
        DialogParams params = new DialogParams();
        params.setContext(this);
        params.setTitle(null);
        params.setMessage(message);
        params.setListener(this);
        params.setCode(888);
        params.setCancelable(false);
        params.setCanceledOnTouchOutside(false);
        DialogUtil.showButtonsDialog(params, 1);
    }

    /**
     * Past the latch and the showing check, a fresh progress dialog is built. cancelable controls
     * back-key dismissal, and touching outside never dismisses it.
     */
    public final void showMountedDialog(String message, boolean cancelable) {
        if (showingMountedDialog) {
            return;
        }
        showingMountedDialog = true;
        if (mountedDialog != null && mountedDialog.isShowing()) {
            BackupLog.e(TAG, "Already have showing dialog.");
            return;
        }
        BackupLog.i(TAG, "showMountedDialog.");

        mountedDialog = WidgetBuilder.createProgressDialog(this);
        mountedDialog.setMessage(message);
        mountedDialog.setCancelable(cancelable);
        mountedDialog.setCanceledOnTouchOutside(false);
        mountedDialog.show();
    }

    /**
     * Restores select-all, replaces the progress dialog with the storage-changed dialog, and
     * records that it was shown so that the handler and onResume skip it later.
     */
    public final void showUnavailableDialog() {
        BackupLog.i(TAG, "showUnavailableDialog.");
        gridFragment.setSelectAllVisible(true);
        closeMountedDialog();
        showStorageChangedDialog();
        unavailableDialogShown = true;
    }

    /**
     * Stops the backup logic service on every call, but shows the storage-changed dialog only on
     * the first.
     */
    public final void stopServiceAndNotify() {
        CommonUtil.stopRunningService(this, "com.hihonor.localBackup.service.logic.BackupLogicService");
        if (!deviceDialogShown) {
            showStorageChangedDialog();
        }
        deviceDialogShown = true;
    }

    /**
     * Replaces the grid with the module list and adds the transaction to the back stack so that
     * handleBack can pop it. The grid is marked not to refresh until refreshFragmentState turns
     * refresh back on after the return.
     */
    @Override
    public void onModuleSelected(int type) {
        createSubFragment(type);
        if (backListFragment != null) {
            gridFragment.setNeedRefresh(false);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(IdRes.content, backListFragment);
            ft.addToBackStack(null);
            ft.commit();
        }
        // fragmentSwitched and the menu refresh happen even when the type produced no list
        // fragment.
        fragmentSwitched = true;
        if (UiUtil.isTvBuild()) {
            moreButton.setVisibility(View.GONE);
        }
        invalidateOptionsMenu();
    }

    /**
     * unregisterBackupMateReceiver
     */
    public void unregisterBackupMateReceiver() {
        // Returns early when already unregistered. The field is nulled only after a successful
        // unregister.
        if (backupMateReceiver == null) {
            return;
        }

        try {
            unregisterReceiver(backupMateReceiver);
            backupMateReceiver = null;
        } catch (IllegalArgumentException e) {
            BackupLog.e(TAG, "unregisterBackupMateReceiver error");
        }
    }

    @Override
    public void onButtonClick(int dialogCode, View button, int value) {
        // 888 is the code of the storage dialogs shown by this activity
        switch (dialogCode) {
            // Code 777 with a positive press opens the backup encryption screen.
            case 777: {
                if (value == DialogInterface.BUTTON_POSITIVE) {
                    Intent intent = new Intent(getApplicationContext(), BackupEncryptActivity.class);
                    SafeActivityUtils.startActivitySafe(this, intent, TAG);
                }
                break;
            }
            case 888: {
                DialogUtil.dismissDialog(this);
                if (value == DialogInterface.BUTTON_POSITIVE) {
                    // Shared-file mode (8) just finishes; other modes go through
                    // exitToOuterMedium.
                    if (storageType == 8) {
                        finish();
                    } else {
                        exitToOuterMedium();
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * unregisterNasMonitorReceiver
     */
    public void unregisterNasMonitorReceiver() {
        if (nasReceiver == null) {
            return;
        }

        try {
            // The NAS receiver is unregistered through the same IntentSender used to register it,
            // here obtained with the application context.
            IntentSender intentSender = IntentSender.getInstance(this.getApplicationContext());
            intentSender.unregisterReceiver(nasReceiver);
            nasReceiver = null;
        } catch (IllegalArgumentException e) {
            BackupLog.e(TAG, "unregisterNasMonitorReceiver error");
        }
    }

    @Override
    public DataGridSelectOperation getDataOperation() {
        return dataOperation;
    }

    /**
     * unregisterWifiMonitorReceiver
     */
    public void unregisterWifiMonitorReceiver() {
        if (wifiReceiver == null) {
            return;
        }
        try {
            unregisterReceiver(wifiReceiver);
            wifiReceiver = null;
        } catch (IllegalArgumentException e) {
            BackupLog.e(TAG, "unregisterWifiMonitorReceiver error");
        }
    }

    /**
     * Removes the locked_apps entry, drops every receiver and clears the data operation's caches
     * before finishing. This needs configStore from onCreate and dataOperation from onInitViews.
     * Each unregister nulls its field, so the repeat calls in onDestroy return early.
     */
    @Override
    public void finish() {
        configStore.remove("locked_apps");
        unregisterBackupMateReceiver();
        unregisterWifiMonitorReceiver();
        unregisterNasMonitorReceiver();
        dataOperation.clearCaches();
        super.finish();
        BackupLog.i(TAG, "finish");
    }

    /**
     * Turns grid refresh back on and reloads only the category whose list was just closed: 500
     * calls backupContacts, 502 backupSms, 507 backupApps and 508 backupOther. fragmentType 1
     * reloads nothing.
     */
    public void refreshFragmentState() {
        if (gridFragment == null) {
            return;
        }
        gridFragment.setNeedRefresh(true);
        switch (fragmentType) {
            case 500: {
                gridFragment.backupContacts();
                break;
            }
            case 502: {
                gridFragment.backupSms();
                break;
            }
            case 507: {
                gridFragment.backupApps();
                break;
            }
            case 508: {
                gridFragment.backupOther();
                break;
            }
            default: {
                break;
            }
        }
        // On TV, the more button hidden in onModuleSelected comes back for the restore grid.
        if (UiUtil.isTvBuild() && gridFragment instanceof RestoreGridSelectFragment) {
            moreButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates a new ExecutorDispatcher on every call and stores it in presenter, which
     * setPendingTask then wires up.
     */
    @Override
    public RemoteClient getPresenter() {
        presenter = new ExecutorDispatcher();
        return presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Intent intent = getIntent();
        if (intent != null) {
            backupFriend =
                    IntentExtras.getBooleanExtraSafe(intent, "key_backup_friend", false);
            backupToFriend =
                    IntentExtras.getBooleanExtraSafe(intent, "key_backup_friend", false);
        }
        if (savedInstanceState != null) {
            // Restores which page was shown, defaulting to 1 (the grid) if the key is absent.
            fragmentType = BundleUtils.getSafeInt(savedInstanceState, "last_type", 1);
            BackupLog.i(TAG, " onRestoreInstanceState() fragmentType = ", fragmentType);
        }
        // configStore must exist before any finish call, because finish removes a key from it. The
        // test-mode finish below relies on this.
        configStore = new PreferenceStore(this, "config_info");
        String userId4Encrypt = configStore.getString("encrypt_salt");
        // FileHelper gets a timestamp-based user id, with the stored encrypt_salt as its suffix,
        // before the base activity is created.
        FileHelper.setUserId(UiUtil.createTimestampName());
        FileHelper.setUserSuffix(userId4Encrypt);
        super.onCreate(savedInstanceState);
        if (CommonUtil.isTestMode()) {
            BackupLog.i(TAG, "ExecuteActivity exist, finish selectActivity");
            // In test mode the activity finishes at once, yet the back callback is still
            // registered afterwards.
            this.finish();
        }
        initBackInvokedOperator();
    }

    @Override
    public void onDestroy() {
        BackupLog.i(TAG, "onDestroy");
        unregisterBackupMateReceiver();
        unregisterWifiMonitorReceiver();
        unregisterNasMonitorReceiver();
        super.onDestroy();
        destroyed = true;
    }

    @Override
    public void onPause() {
        BackupLog.i(TAG, "onPause");
        // paused feeds refreshSelectState. In shared-file mode the NAS keep-alive callbacks are
        // cleared, so that onResume can register them again.
        paused = true;
        if (storageType == 8) {
            NasMonitor.clearCallbacks();
        }
        super.onPause();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Do Resume Logic if need.
     */
    @Override
    public void onResume() {

        boolean isStartFromRecent = isStartedFromRecent();
        BackupLog.i(TAG, "onResume, isStartFromRecent = ", isStartFromRecent);
        // The first plain resume of a friend backup switches to mate preparation. backupFriend is
        // cleared so that later resumes take the first branch, and paused stays true. A normal
        // resume, or a resume from recents, marks the grid finished and unpauses.
        if (!backupFriend || isStartFromRecent) {
            if (gridFragment != null) {
                gridFragment.setFinished(true);
            }
            paused = false;
        } else {
            backupFriend = false;
            paused = true;
            prepareForMate = true;
        }
        if (storageType == 8) {
            SambaDevice selectDevice = ShareFolderUtil.getSelectedDevice();
            // Registers the NAS keep-alive again for the selected device if onPause cleared it.
            // With no selected device, nothing is registered.
            if (!NasMonitor.isCallbackRegistered() && selectDevice != null) {
                NasMonitor.registerKeepAlive(selectDevice.getIp());
            }
        }

        boolean isStorageExist = StorageVolumeUtil
                .isVolumeAvailable(HwBackupBaseApplication.getInstance(), 4);
        // Only relaunches from recents check volume 4 here, and the unavailableDialogShown guard
        // limits this to once.
        if (isStartFromRecent && !isStorageExist && !unavailableDialogShown) {
            showUnavailableDialog();
        }
        BackupLog.i(TAG,
                "isStorageExist = ", isStorageExist, ",hasUnavailableDlgFlag = ", unavailableDialogShown);
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves fragmentType so that onCreate can restore it.
        if (outState != null) {
            outState.putInt("last_type", fragmentType);
        }
    }

    @Override
    public boolean onHomePressed() {
        onBackPressed();
        return true;
    }

    @Override
    public void clearPendingTask() {
        // Stores a callback for a successful bind. If the service's control thread is still
        // aborting, a worker waits it out before refreshing; otherwise refreshAfterMount runs at
        // once.
        pendingTask = new BindCallback() {
            @Override
            public void onBindSucceed() {
                if (checkControlThreadAborting()) {
                    waitControlThreadAborting();
                } else {
                    refreshAfterMount();
                }
            }
        };
    }

    /**
     * Handles media-mounted and USB-detached intents only while preparing for the mate; in that
     * state onSdCardAction skips the same actions.
     */
    @Override
    public void onSdCardIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (prepareForMate && ("android.intent.action.MEDIA_MOUNTED".equals(intent.getAction())
                || "android.hardware.usb.action.USB_DEVICE_DETACHED".equals(intent.getAction()))) {
            // A detach ends the attempt at once: the service is stopped and the storage-changed
            // dialog is shown. Processing then continues to the volume extra.
            if ("android.hardware.usb.action.USB_DEVICE_DETACHED".equals(intent.getAction())) {
                gridFragment.setSelectAllVisible(true);
                closeMountedDialog();
                CommonUtil.stopRunningService(this, "com.hihonor.localBackup.service.logic.BackupLogicService");
                showDialogWithMessage(getString(StringIds.backup_storage_changed));
            }
            Bundle bundle = intent.getExtras();
            Object volumeExtra = null;
            if (bundle != null) {
                try {
                    // A BadParcelableException while reading the extra is logged, and the intent
                    // is treated as having no volume.
                    volumeExtra = bundle.get(StorageVolume.EXTRA_STORAGE_VOLUME);
                } catch (BadParcelableException e) {
                    BackupLog.e(TAG, "get data error");
                }
            }
            if (volumeExtra instanceof StorageVolume) {
                StorageVolume volume = (StorageVolume) volumeExtra;
                // For a mate volume, its UUID is stored as cur_hwmate_fsuuid and the device is
                // marked mounted. The polling thread starts if a one-key backup should continue.
                boolean isBackupMate = BackupMateUtils.isHnUsb(this, volume.getUuid());
                BackupLog.i(TAG,
                    "Has SV info, will save fsUuid, removed device isBackupMate = ", isBackupMate);
                if (isBackupMate) {
                    new PreferenceStore(this, "config_info")
                            .putString("cur_hwmate_fsuuid", volume.getUuid());
                    BackupMateUtils.setDevMounted();
                    if (BackupMateUtils.needContinueOnekeyBackup()) {
                        if (mateMountThread != null && !mateMountThread.isAlive()) {
                            try {
                                mateMountThread.start();
                            } catch (IllegalThreadStateException e) {
                                BackupLog.e(TAG, "Thread is Started");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The message handler is created first so that presenter receives the RefreshFragmentCallback.
     * The data operation listens for results and this activity for state changes. Nothing is wired
     * while presenter is null.
     */
    @Override
    public void setPendingTask() {
        initMessageHandler();
        if (presenter != null) {
            presenter.setListener(dataOperation);
            presenter.setMessageHandler(messageHandler);
            presenter.setStateListener(this);
        }
    }

    /**
     * Returns while the volume for storageType is still available. On loss the grid is made
     * interactive. In the foreground, select-all returns and a dialog explains the change, with
     * the service stopped first in the mate flow; in the background, the activity finishes.
     */
    @Override
    public void onSdCardAction(String action) {
        BackupLog.i(TAG,
                "isPrepareDataForMate = ", prepareForMate, ", action = ", action);
        if (prepareForMate && ("android.intent.action.MEDIA_MOUNTED".equals(action)
                || "android.hardware.usb.action.USB_DEVICE_DETACHED".equals(action))) {
            return;
        }
        boolean isStorageAvailable = StorageVolumeUtil.isVolumeAvailable(this, storageType);
        if (isStorageAvailable) {
            return;
        }
        gridFragment.setInteractive(true);
        storageAlertNeeded = HwBackupBaseApplication.getInstance().isTopActivity(this);
        if (storageAlertNeeded) {
            gridFragment.setSelectAllVisible(true);
            if (prepareForMate) {
                closeMountedDialog();
                CommonUtil.stopRunningService(this, "com.hihonor.localBackup.service.logic.BackupLogicService");
                showDialogWithMessage(getString(StringIds.backup_storage_changed));
            } else {
                showDialogWithMessage(getString(StringIds.outside_storage_changed));
            }
        } else {
            finish();
        }
    }

    /**
     * onPause2 cancels the grid selection and dismisses its dialogs; other callbacks keep
     * NoOpTaskListener's behaviour.
     */
    public class RefreshFragmentCallback extends NoOpTaskListener {
        @Override
        public void onPause2() {
            gridFragment.onSelectCancel();
            gridFragment.dismissDialogs();
        }
    }

    /**
     * Only the DISCONNECT action has an effect: it shows the storage state dialog in shared-file
     * mode. CONNECT is only logged.
     */
    public class NasMonitorReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            BackupLog.i(TAG, "action = ", action);
            if (BackupSettings.isEmptyArray(new String[] {action})) {
                return;
            } else if ("com.hihonor.android.common.uilogic.NasMonitor.DISCONNECT".equals(action)) {
                if (storageType == 8) {
                    showStorageStateDialog();
                }
                BackupLog.i(TAG, "GridSelectDataActivity listened, nas is disconnect.");
            } else if ("com.hihonor.android.common.uilogic.NasMonitor.CONNECT".equals(action)) {
                BackupLog.i(TAG, "GridSelectDataActivity listened, nas is connected.");
            } else {
                BackupLog.d(TAG, "nothing to do");
            }
        }
    }

    /**
     * Each connectivity change that leaves Wi-Fi disconnected calls showStorageStateDialog. It has
     * no latch, so every such broadcast can raise the dialog again.
     */
    public class WifiMonitorReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            BackupLog.i(TAG, "WifiMonitorBroadcastReceiver action = ", action);
            if (BackupSettings.isEmptyArray(new String[] {action})) {
                return;
            }
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                if (!ShareFolderUtil.isWifiConnected(context)) {
                    // wifi dis connect.
                    BackupLog.i(TAG, "WifiMonitorBroadcastReceiver, Wifi disconnect.");
                    showStorageStateDialog();
                }
            }
        }
    }

    /**
     * Created once with the activity and started from refreshAfterMount or onSdCardIntent. It
     * polls every 200 ms until both volume 4 and the device flag are present, or its retries run
     * out, and then reports the result to handler.
     */
    public Thread mateMountThread = ThreadUtil.newThread(
        new Runnable() {

        @Override
        public void run() {
            BackupLog.i(TAG, "mate has been mounted and waits for getting its path.");
            // The loop continues while retryTimes is still 0 or more after decrementing, so
            // starting from 300 it makes at most 301 passes, about 60 s.
            int retryTimes = 300;
            boolean isStorageMounted = false;
            boolean isDevMounted = false;
            try {
                do {
                    Thread.sleep(200);
                    --retryTimes;
                    isStorageMounted = StorageVolumeUtil.isVolumeAvailable(
                        HwBackupBaseApplication.getInstance(), 4);
                    isDevMounted = BackupMateUtils.isDevMounted();
                } while ((!isStorageMounted || !isDevMounted) && retryTimes >= 0);
                BackupLog.i(TAG, "wait mounting... hasDevice = ", isStorageMounted,
                        ", isMounted = ", isDevMounted, ", retryTime = ", retryTimes);
            } catch (InterruptedException e) {
                BackupLog.e(TAG, "interrupted exception");
            }
            // The device flag is read again here. Both present sends the path message; otherwise
            // the unavailable message is sent, which includes the case of an interrupt.
            if (isStorageMounted && BackupMateUtils.isDevMounted()) {
                handler.sendEmptyMessage(MSG_GET_MATE_MOUNT_PATH);
            } else {
                handler.sendEmptyMessage(MSG_MATE_STORAGE_UNAVAILABLE);
            }
        }
    }, "waitMateMountedThread", false);
}
