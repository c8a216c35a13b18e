/*
 * Drives the restore selection screen: it lists the modules of one backup record, lets the user
 * check or uncheck them, and then runs a chain of checks before starting ExecuteActivity.
 * refreshData builds moduleList from selectItems, and canExecute, isAllChecked and isOnlyAppModule
 * all read that list. Pressing start leads through onPrepare to startRestore. That can show the
 * default-package dialog (code 522), the media location dialog (code 305) and the tips dialog
 * (code 520), and onButtonClick routes each answer back into the chain. The chain ends in
 * jumpToExecuteActivity, which passes the chosen restoreOption and record paths to the next
 * screen. Toggles run on worker threads and report back through dataHandler or messageHandler2.
 */
package com.hihonor.android.backup.base.fragment;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.hihonor.android.backup.base.activity.RestoreGridSelectActivity;
import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.android.backup.service.utils.BackupSettings;
import com.hihonor.android.backup.service.utils.FileHelper;
import com.hihonor.android.bi.bopd.CompleteBopdRestoreXmlInfo;
import com.hihonor.android.common.activity.ExecuteActivity;
import com.hihonor.android.common.fragment.AbsGridSelectFragment;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.utils.ViewUtil;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwProgressDialogInterface;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import backupfile.BackupFileRequest;
import autobackup.AutoBackupInfo;
import app.common.CommonUtil;
import app.crypto.EncryptManager;
import ui.dialog.AppFillingPreventManager;
import ui.dialog.DialogParams;
import ui.dialog.DialogUtil;
import app.backup.view.RestoreGridAdapter;
import app.backup.MediaModuleManager;
import app.log.BackupLog;
import app.log.SdCardFileUtils;
import model.AppInfo2;
import model.AppInfoItem;
import app.backup.operation.RestoreGridSelectOperation;
import app.report.BdReportUtils;
import app.res.ColorRes;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;
import restore.RestoreHelper;
import app.sqlite.DatabaseRecorder;
import app.zennetia.ThreadUtil;
import app.ui.UiUtil;
import app.ui.ViewUtil2;
import app.util.PresetVersion;
import app.util.RuntimePermissionUtils;
import app.util.SafeActivityUtils;
import app.util.StorageVolumeUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Restore select fragment
 */
public class RestoreGridSelectFragment extends AbsGridSelectFragment {
    private static final String TAG = "RestoreGridSelectFragment";

    /**
     * Selection state a row had before handleModuleCheck toggled it, so true means the row is
     * being unchecked; handleMessage and handleModuleSelection read it afterwards.
     */
    public boolean itemChecked;

    /**
     * Checked-file count for the module type toggled last, written on the GetTotalCheckedNumThread
     * worker and read when its message reaches WeakFragmentHandler.
     */
    public int totalCheckedNum;

    /**
     * Kept so the dialog's own buttons and dismissDeleteDialog (called from onDestroy) can close
     * it.
     */
    public HwDialogInterface deleteDialog;

    /**
     * Copied into the extra bundle under key_grant_location_permission in jumpToExecuteActivity;
     * nothing in this class changes it from true.
     */
    public boolean grantLocationPermission = true;

    public HwDialogInterface netDisconnectDialog = null;

    /**
     * Kept so onDataRefresh does not open a second copy while one is still showing.
     */
    public HwDialogInterface galleryDialog = null;

    /**
     * Result of checkDeviceRunnable; it stays true until that background task finishes and writes
     * the real outcome.
     */
    public boolean deviceChecked = true;
    /**
     * Makes the TV build move focus to the confirm button only the first time app data finishes
     * loading.
     */
    public boolean focusRequested = false;

    /**
     * Sent to the execute screen under key_restoreinfo only when bopdRecord is true.
     */
    public CompleteBopdRestoreXmlInfo bopdRestoreInfo;

    public boolean bopdRecord = false;

    /**
     * Package names loaded lazily by onActivityCreated, startRestore or removeDefaultPackage;
     * isDefaultPackageBlocked reads it with no null check, so one of those must run first.
     */
    public List<String> mRestoreDefaultPackages = null;

    /**
     * Media restore target passed to getExtraBundle: 2 is the default and the inner choice, and 3
     * is set when the SD choice is picked in the options dialog.
     */
    public int restoreOption = 2;

    /**
     * Replaced with PresetVersion.isPresetVersion() on every onCreateView; while true, a list
     * holding only the app module keeps select-all and execute disabled.
     */
    public boolean unlimitedVersion = true;

    /**
     * Rows actually shown, appended by refreshData from selectItems with one entry per logic name;
     * it is never cleared, so repeated refreshes only add new names.
     */
    public List<AppInfoItem> moduleList = new ArrayList<>();

    /**
     * Handler created with the Looper of the thread that constructs the fragment;
     * refreshCheckedNum posts message 0 here from its worker thread.
     */
    public Handler messageHandler2 = new WeakFragmentHandler(this);

    /**
     * Holds the fragment weakly so queued messages do not keep a finished fragment in memory.
     */
    public static class WeakFragmentHandler extends Handler {
        public WeakReference<RestoreGridSelectFragment> fragmentRef;

        public WeakFragmentHandler(RestoreGridSelectFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            RestoreGridSelectFragment fragment = this.fragmentRef.get();
            switch (msg.what) {
                case 0:
                    BackupLog.info(TAG, "select one item done !");
                    // A row that was unchecked and still counts no checked files only sets
                    // needUpdateChecked, which defers the refresh; for example itemChecked false
                    // with totalCheckedNum 0 takes this branch, while any other case redraws the
                    // adapter at once.
                    if (!fragment.itemChecked && fragment.totalCheckedNum <= 0) {
                        fragment.needUpdateChecked = true;
                    } else {
                        if (fragment.adapter != null) {
                            fragment.adapter.refreshView();
                        }
                    }
                    // Runs in both branches, so the execute button always reflects the toggle that
                    // produced this message.
                    fragment.updateExecuteButton();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Acts only when an app module with entries is selected on a preset version: it then shows a
     * non-cancelable notice, offering a download button when a store app is installed.
     */
    @Override
    public void onDataRefresh() {
        if (hasAppModule() && PresetVersion.isPresetVersion()) {
            BackupLog.info(TAG, "is preset version");
            // Returns early while the notice is on screen, so repeated refreshes do not stack
            // dialogs.
            if (galleryDialog != null && galleryDialog.isShowing()) {
                return;
            }
            galleryDialog = WidgetBuilder.createDialog(getContext());
            galleryDialog.setMessage(getString(StringIds.not_support_restore_gallery));
            galleryDialog.setCancelable(false);
            galleryDialog.setCanceledOnTouchOutside(false);
            PackageManager packageManager = getContext().getPackageManager();
            // Because && binds tighter than ||, the TV check applies only to the first package;
            // either of the other two store packages qualifies on any build.
            if (UiUtil.isTvBuild() && BackupSettings.isAppInstalled(packageManager, "com.hihonor.appmarket.tv")
                || BackupSettings.isAppInstalled(packageManager, "com.hihonor.appmarket")
                || BackupSettings.isAppInstalled(packageManager, "com.android.vending")) {
                BackupLog.info(TAG, "install app gallery or google play");
                // Cancel only closes the notice; the positive button hands off to openAppMarket,
                // which checks the network itself.
                galleryDialog.setNegativeButton(StringIds.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        galleryDialog.dismiss();
                    }
                });
                galleryDialog.setPositiveButton(StringIds.go_download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openAppMarket();
                    }
                });
            } else {
                // With no store app present, the notice offers only an acknowledge button that
                // closes it.
                BackupLog.info(TAG, "uninstall app gallery or google play");
                galleryDialog.setNegativeButton(StringIds.know_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        galleryDialog.dismiss();
                    }
                });
            }
            BackupLog.info(TAG, "show dialog");
            galleryDialog.show();
        }
    }

    /**
     * Returns true when any selected item named "app" has at least one entry; a null or empty
     * selectItems gives false.
     */
    public final boolean hasAppModule() {
        if (selectItems != null && !selectItems.isEmpty()) {
            for (AppInfoItem module : selectItems) {
                if ("app".equals(module.getLogicName())
                    && module.getTotalNum() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Posted as a background task by onActivityCreated; it reads the record's phone info and
     * stores the match in both deviceChecked and RestoreHelper.
     */
    public Runnable checkDeviceRunnable = new Runnable() {
        @Override
        public void run() {
            if (checkDeviceIdInfo()) {
                deviceChecked = true;
                RestoreHelper.setDeviceCheckResult(true);
            } else {
                deviceChecked = false;
                RestoreHelper.setDeviceCheckResult(false);
            }
            BackupLog.infoValues(TAG, "checkDevice result:", deviceChecked);
        }
    };

    /**
     * Closes the confirmation, reports the choice, shows a deleting progress dialog and then asks
     * the host activity to delete the media and the backup files; a host of any other type deletes
     * nothing.
     */
    private DialogInterface.OnClickListener createDeleteListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (deleteDialog != null) {
                    deleteDialog.dismiss();
                }
                BdReportUtils.reportRecordSelect(getContext(), 338, storageType, storageType);
                DialogUtil.showDefaultProgressDialog(getActivity(), null,
                    getActivity().getString(StringIds.deleting), null, 102);
                RestoreGridSelectActivity restoreGridSelectActivity = null;
                Activity activity = getActivity();
                if (activity instanceof RestoreGridSelectActivity) {
                    restoreGridSelectActivity = (RestoreGridSelectActivity) activity;
                }
                BackupLog.info(TAG, "Confirm delete, delete start.");
                if (restoreGridSelectActivity != null) {
                    restoreGridSelectActivity.deleteAllMedia();
                    restoreGridSelectActivity.deleteBackupFiles();
                }
            }
        };
    }

    private DialogInterface.OnClickListener createCancelListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (deleteDialog != null) {
                    deleteDialog.dismiss();
                }
            }
        };
    }

    /**
     * Calls onDataRefresh before opening network settings, so the store notice can be shown again
     * if it was dismissed.
     */
    private DialogInterface.OnClickListener createNetSettingListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onDataRefresh();
                UiUtil.jumpToNetSettings(getActivity());
            }
        };
    }

    /**
     * Create RestoreGridSelectFragment due to action and storage
     */
    public static RestoreGridSelectFragment newInstance(int action, int storage, String savePath, boolean bopdRecord, CompleteBopdRestoreXmlInfo bopdRestoreInfo) {
        // Action, storage and path go into the arguments bundle, while the two record fields are
        // set directly on the instance rather than in the arguments.
        Bundle args = new Bundle();
        args.putInt("key_action", action);
        args.putInt("key_storage", storage);
        args.putString("key_save_path", savePath);
        RestoreGridSelectFragment fragment = new RestoreGridSelectFragment();
        fragment.bopdRestoreInfo = bopdRestoreInfo;
        fragment.bopdRecord = bopdRecord;
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Enabled only when at least one row in moduleList is both checked and executable; a null
     * list, or a list holding only the app module on a preset version, gives false. For example,
     * [app(checked)] with unlimitedVersion true is still false.
     */
    private boolean canExecute() {
        if (moduleList == null) {
            return false;
        }

        if (isOnlyAppModule() && unlimitedVersion) {
            return false;
        }

        for (AppInfoItem item : moduleList) {
            if (item.isChecked() && item.isExecutable()) {
                return true;
            }
        }

        return false;
    }

    /**
     * The adapter starts with selectItems, and refreshData later replaces those items with the
     * filtered moduleList. Stable ids and a null item animator let refreshView redraw rows in
     * place without animations.
     */
    private void initRecyclerView() {
        recyclerView = (HwRecyclerView) ViewUtil2.findViewById(rootView, IdRes.listview);
        adapter = new RestoreGridAdapter(activity, this);
        adapter.setClickListener(this);
        adapter.setItems(selectItems);
        adapter.setCallback(dataWorker);
        adapter.setHasStableIds(true);
        RestoreHelper.bindListener(adapter, this);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(null);
        LinearLayoutManager layouManager = new LinearLayoutManager(this.activity);
        layouManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layouManager);
    }

    /**
     * Scans moduleList by logic name, so two items with the same name count as one module even
     * when they are different objects.
     */
    private boolean isDuplicateModule(AppInfoItem tmpItem) {
        for (AppInfoItem item : moduleList) {
            // If list contain the module, do not allow to add again
            if (item.getLogicName().equals(tmpItem.getLogicName())) {
                BackupLog.errorValues(TAG, "duplicate LogicName = ", tmpItem.getLogicName());
                return true;
            }
        }
        return false;
    }

    /**
     * The order of steps matters here. Loading is finished and reported, mediaType is set, then
     * the extra bundle built from restoreOption is stored, all before the intent is read. The
     * bundle is stored even if the activity turns out to be null below.
     */
    private void jumpToExecuteActivity() {
        dataWorker.onLoadFinished();
        // Report for restore start
        BdReportUtils.reportBackupStart(getContext(), 308,
            dataWorker.isEncrypted(), storageType,
            new AutoBackupInfo(dataWorker.getModuleList(), dataWorker.getExtraGridModules(), dataWorker.getContactModules()));

        // buildExecuteIntent writes mediaType as key_action, so it has to be set before that call.
        mediaType = 114;
        Bundle bundle = dataWorker.getExtraBundle(restoreOption);
        if (bundle != null) {
            bundle.putBoolean("key_grant_location_permission", grantLocationPermission);
        }
        // the modules to restore, which the execute screen runs (the record's choice goes with them)
        dataWorker.saveBackupItems();
        RestoreHelper.persistBundle(bundle);
        ExecuteActivity.resetExecuteState();
        if (activity == null) {
            BackupLog.error(TAG, "jumpToExecuteActivity: activity == null.");
            return;
        }
        if (activity instanceof RestoreGridSelectActivity) {
            ((RestoreGridSelectActivity) activity).dismissPasswordDialog();
        }
        Intent intent = buildExecuteIntent();

        // A null intent means the record file is missing, so the user gets a one-button empty-data
        // dialog (code 3) and the screen stays open.
        if (intent == null) {
            DialogParams dialogParams = new DialogParams();
            dialogParams.setContext(activity);
            dialogParams.setTitle(null);
            dialogParams.setMessage(getResources().getString(StringIds.data_is_empty));
            dialogParams.setListener(this);
            dialogParams.setCode(3);
            dialogParams.setCancelable(false);
            dialogParams.setCanceledOnTouchOutside(false);
            DialogUtil.showButtonsDialog(dialogParams, 1);
        } else {
            // The checked app names are handed to AppFillingPreventManager before the execute
            // screen starts.
            AppFillingPreventManager manager = AppFillingPreventManager.getInstance();
            manager.setPackageNameList(dataWorker.getCheckedAppNames());
            manager.reportParams();

            // Starts ExecuteActivity and then finishes the host activity, leaving the selection
            // screen.
            intent.setClassName(activity, ExecuteActivity.class.getName());
            SafeActivityUtils.startActivitySafe(activity, intent, TAG);
            SafeActivityUtils.finishSafely(activity);
        }
    }

    /**
     * Runs only when data is loading and skipStart is set. It checks all modules on a separate
     * thread and then sends message 1 to dataHandler.
     */
    public void checkAllModules() {
        if (isLoadingData && skipStart) {
            Thread setAllCheckedThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    dataWorker.setAllModulesChecked();
                    dataHandler.sendEmptyMessage(1);
                }
            }, "SetAllModulesCheckedThread");
            setAllCheckedThread.start();
        }
    }

    public final Intent buildExecuteIntent() {
        // The record file is description + separator + subtitle; for example "/storage/backup" and
        // "rec1" give "/storage/backup/rec1". If that file does not exist, null is returned.
        if (!SdCardFileUtils.getFileByPath(dataWorker.getDescription() + File.separator + dataWorker.getSubTitle()).exists()) {
            return null;
        }
        Intent intent = new Intent();
        intent.putExtra("key_is_encrpted", RestoreHelper.isEncryptedOperation(dataWorker));
        intent.putExtra("key_action", mediaType);
        intent.putExtra("key_storage", storageType);
        intent.putExtra("key_save_path", dataWorker.getDescription());
        intent.putExtra("key_file_name", dataWorker.getSubTitle());
        intent.putExtra("key_app_save_path", dataWorker.getHint());
        intent.putExtra("key_bopd_record", bopdRecord);
        // The restore info object is attached only for these records, and key_bopd_record tells
        // the receiver whether to look for it.
        if (bopdRecord) {
            intent.putExtra("key_restoreinfo", bopdRestoreInfo);
        }
        return intent;
    }

    /**
     * Appends to moduleList each selected module that has entries, is not an empty recorder and is
     * not already listed. For example, a "recorder" module with totalNum 2 and totalSize 0 is
     * dropped.
     */
    private void refreshData() {
        for (AppInfoItem module : selectItems) {
            // Skip empty modules, empty recorder data and modules already in the list
            if (module.getTotalNum() != 0 && (!"recorder".equals(module.getLogicName()) || module.getTotalSize() != 0L)
                && !isDuplicateModule(module)) {
                moduleList.add(module);
                BackupLog.infoValues(TAG, "refreshData, module name = ", module.getLogicName(), ", totalSize = ",
                    module.getTotalSize(), ", totalNum = ", module.getTotalNum());
            }
        }
        adapter.setItems(moduleList);
        // On TV builds an empty result swaps the list and the select-all row for the no-data tip.
        if (moduleList.size() == 0 && UiUtil.isTvBuild()) {
            ((FrameLayout) ViewUtil2.findViewById(rootView, IdRes.no_data_tips_framelayout)).setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            selectAllLayout.setVisibility(View.GONE);
        }
        // Rows just changed, so the execute button is re-evaluated against the new moduleList.
        updateExecuteButton();
    }

    /**
     * Runs after the positive button of the default-package dialog (code 522). Each checked app
     * whose package is on the default list moves from status 3 to 1, keeping only its app size, or
     * from status 2 to -1 and is unchecked. Neither new status is blocked, so the second
     * startRestore pass goes on.
     */
    public final void removeDefaultPackage() {
        List<AppInfo2> appList = dataWorker.getAppItems();

        if (mRestoreDefaultPackages == null) {
            mRestoreDefaultPackages = BackupSettings.getRestoreDefaultPackages();
        }
        // remove default package from appInfo list
        for (AppInfo2 item : appList) {
            int status = RestoreHelper.getAppStatus(item);
            if (item.isChecked() && mRestoreDefaultPackages.contains(item.getPackageName())) {
                // Change status from 3 to 1 and keep only the app size checked
                if (status == 3) {
                    RestoreHelper.setAppStatus(item, 1);
                    item.setCheckedSize(item.getSize());
                } else if (status == 2) {
                    // Change status from 2 to -1 and uncheck the app
                    item.setChecked(false);

                    RestoreHelper.setAppStatus(item, -1);
                    item.setCheckedSize(0L);
                } else {
                    BackupLog.info(TAG, "removeDefaultPackage: do nothing.");
                }
            }
        }
        List<String> checkedAppPackages = dataWorker.getCheckedAppPackages();
        // An empty non-null list of checked packages unchecks every row of type 507, visiting
        // every position except the last.
        if (checkedAppPackages != null && checkedAppPackages.size() == 0) {
            // if no app selected, also uncheck the app modules
            int itemCount = adapter.getItemCount() - 1;
            for (int position = 0; position < itemCount; position++) {
                AppInfoItem module = adapter.getItemAt(position);
                if (RestoreHelper.getModuleType(module) == 507) {
                    dataWorker.toggleModule(module, false);
                }
            }
        }
        adapter.refreshView();
        // With nothing left in the adapter the restore stops here; otherwise the whole start chain
        // runs again.
        if (adapter.countItems() == 0) {
            return;
        }

        startRestore();
    }

    /**
     * Shows the tips dialog with code 520, and onButtonClick starts execution only on the positive
     * button. The message text also serves as the dialog key.
     */
    public final void showWeChatTipsDialog() {
        DialogParams dialogParams = new DialogParams();
        dialogParams.setContext(this.getActivity());
        dialogParams.setTitle(this.getString(StringIds.restore_wechat_tips_title));
        int restoreWeChatTipsRemind = StringIds.restore_wechat_tips_remind;
        dialogParams.setMessage(this.getString(restoreWeChatTipsRemind));
        dialogParams.setListener(this);
        dialogParams.setOnKeyListener(null);
        dialogParams.setCode(520);
        dialogParams.setPositiveText(this.getString(StringIds.btn_ok));
        dialogParams.setNegativeText(this.getString(StringIds.cancel));
        dialogParams.setNeutralText(null);
        dialogParams.setCancelable(false);
        dialogParams.setCanceledOnTouchOutside(false);
        DialogUtil.showKeyedDialog(dialogParams, this.getString(restoreWeChatTipsRemind));
    }

    /**
     * About Default Package
     */
    public final void showDefaultPackageDialog() {
        DialogParams dialogParams = new DialogParams();
        dialogParams.setContext(this.getActivity());
        dialogParams.setTitle(null);
        int tips = StringIds.has_default_package_without_warning_dialog_tips;
        dialogParams.setMessage(this.getString(tips));
        dialogParams.setListener(this);
        dialogParams.setOnKeyListener(null);
        dialogParams.setCode(522);
        dialogParams.setPositiveText(this.getString(StringIds.install_now));
        dialogParams.setNegativeText(this.getString(StringIds.cancel));
        dialogParams.setNeutralText(null);
        dialogParams.setCancelable(false);
        dialogParams.setCanceledOnTouchOutside(false);
        DialogUtil.showKeyedDialog(dialogParams, this.getString(tips));
    }

    /**
     * Parses both release strings as floats and returns true when they differ by less than 1.0.
     * For example, local "12.0" against "11.5" gives 0.5 and true, while "10" gives 2.0 and false.
     * Any parse failure, including of the local value, also returns true.
     */
    public final boolean isBackupVersionOld(String versionRelease) {
        try {
            float version = Float.valueOf(versionRelease);
            if (Math.abs(Float.valueOf(BackupConstant.LocalPhoneInfo.VERSION_RELEASE).floatValue() - version) < 1.0F) {
                BackupLog.info(TAG, "backup version release < 1");
                return true;
            } else {
                BackupLog.info(TAG, "backup version release >= 1");
                return false;
            }
        } catch (NumberFormatException e) {
            BackupLog.error(TAG, "get version release format error");
            return true;
        } catch (Exception e) {
            BackupLog.error(TAG, "get version release error");
            return true;
        }
    }

    /**
     * Keeps the earlier value when this row lacks the key, so over several rows the last row that
     * has the key wins.
     */
    public final String pickProductDeviceId(String deviceId, ContentValues info) {
        if (!info.containsKey("productDeviceId")) {
            return deviceId;
        }
        return info.getAsString("productDeviceId");
    }

    /**
     * Same rule as pickProductDeviceId, applied to the release string.
     */
    public final String pickVersionRelease(String versionRelease, ContentValues info) {
        if (!info.containsKey("versionRelease")) {
            return versionRelease;
        }
        return info.getAsString("versionRelease");
    }

    /**
     * Opens the record's info object and scans every BackupFilePhoneInfo row for a device id and a
     * release. Errors are only logged, and the object is closed in finally. The result is true
     * only when the id is non-empty and verifies against the local id, and the release is empty or
     * isBackupVersionOld accepts it.
     */
    public final boolean checkDeviceIdInfo() {
        String deviceId = null;
        String version = null;
        DatabaseRecorder db = null;
        try {
            db = FileHelper.openBackupObject(new BackupFileRequest(dataWorker.getDescription() + File.separator, dataWorker.getSubTitle(), null, "info", "storHandlerForInfo"), null);
            if (db != null) {
                ContentValues[] phoneInfos = db.queryAll("BackupFilePhoneInfo");
                if (phoneInfos != null) {
                    for (ContentValues phoneInfo : phoneInfos) {
                        deviceId = pickProductDeviceId(deviceId, phoneInfo);
                        version = pickVersionRelease(version, phoneInfo);
                    }
                }
            }
        } catch (IllegalArgumentException ex) {
            BackupLog.error(TAG, "[getBackupXmlPhoneDeviceIdInfo] IllegalArgumentException");
        } catch (Exception ex) {
            BackupLog.error(TAG, "[getBackupXmlPhoneDeviceIdInfo] exception");
        } finally {
            if (db != null) {
                db.close();
            }
        }

        if (!TextUtils.isEmpty(deviceId)
            && EncryptManager.verifyBackupPassword(BackupConstant.getLocalDeviceId(), deviceId, 3, 0)) {
            if (TextUtils.isEmpty(version) || isBackupVersionOld(version)) {
                return true;
            }
        }
        return false;
    }

    /**
     * On touch builds this opens the media selection screen for the type, unless the click counts
     * as rapid; on TV it toggles the row in place through handleModuleCheck.
     */
    public final void handleItemToggle(View view, int position, int moduleType) {
        if (!UiUtil.isTvBuild()) {
            if (view != null && !UiUtil.isRapidClick(view.getId())) {
                startMediaSelect(false, moduleType);
            }
        } else {
            handleModuleCheck(position);
        }
    }

    /**
     * TV builds toggle the row; other builds hand type 508 to the callback instead.
     */
    public final void handleAppItemClick(int position) {
        if (UiUtil.isTvBuild()) {
            handleModuleCheck(position);
        } else {
            callback.onModuleSelected(508);
        }
    }

    /**
     * Toggles the row and counts checked files of that type off the main thread, then sends
     * message 0 so WeakFragmentHandler can refresh and update the execute button on the handler's
     * thread.
     */
    public final void refreshCheckedNum(AppInfoItem module, boolean itemChecked, int moduleType) {
        Thread setTotalCheckedThread = new Thread(new Runnable() {
            @Override
            public void run() {
                dataWorker.toggleModule(module, !itemChecked);
                MediaModuleManager manager = MediaModuleManager.getInstance();
                totalCheckedNum = manager.countCheckedFilesOfType(moduleType);
                messageHandler2.sendEmptyMessage(0);
            }
        }, "GetTotalCheckedNumThread");
        setTotalCheckedThread.start();
    }

    /**
     * While app data is still preparing, checking a row is deferred: needUpdateChecked is set and
     * a prepare notice is shown. Unchecking, or any toggle after the data is done, applies at
     * once.
     */
    public final void handleModuleSelection(AppInfoItem module) {
        if (!itemChecked && !isAppsDataDone) {
            needUpdateChecked = true;
            if (UiUtil.isTvBuild()) {
                showAlertDialog(getString(StringIds.is_prepare_data));
            } else {
                showProgressDialog(getString(StringIds.is_prepare_data));
            }
        } else {
            dataWorker.toggleModule(module, !itemChecked);
            adapter.refreshView();
        }
    }

    /**
     * Start restore task
     */
    public void startRestore() {
        if (mRestoreDefaultPackages == null) {
            mRestoreDefaultPackages = BackupSettings.getRestoreDefaultPackages();
        }
        List<AppInfo2> appList = dataWorker.getAppItems();
        if (appList != null && hasDefaultPackageBlocked(appList)) {
            showDefaultPackageDialog();
            BackupLog.info(TAG, "set has DefaultPackageWithout");
            return;
        }

        if (hasRestorableData()) {
            if (StorageVolumeUtil.isVolumeAvailable(activity, 3)
                && RuntimePermissionUtils.hasWriteExternalStoragePermission(activity)) {
                showRestoreOptionsDialog();
            } else {
                resetRestoreOption();
            }
        } else {
            dataWorker.release();
            // A detached fragment has no activity to show dialogs or start the next screen, so the
            // chain stops after release.
            if (getActivity() != null) {
                checkWeChatStatus();
            }
        }
    }

    /**
     * Returns true at the first checked app that isDefaultPackageBlocked flags; on a preset
     * version it always returns false.
     */
    public final boolean hasDefaultPackageBlocked(List<AppInfo2> appList) {
        for (AppInfo2 appInfo : appList) {
            int status = RestoreHelper.getAppStatus(appInfo);
            boolean modifyChecked = appInfo.isChecked();
            if (!PresetVersion.isPresetVersion() && isDefaultPackageBlocked(appInfo, status, modifyChecked)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A package is blocked when it is checked, on the default list, and has status 3 or 2;
     * mRestoreDefaultPackages must already be loaded.
     */
    public final boolean isDefaultPackageBlocked(AppInfo2 appInfo, int status, boolean checked) {
        return checked && mRestoreDefaultPackages.contains(appInfo.getPackageName()) && (status == 3 || status == 2);
    }

    /**
     * Releases the worker, then forces the inner option (2) and continues to the tips check only
     * while attached.
     */
    public final void resetRestoreOption() {
        dataWorker.release();

        if (getActivity() != null) {
            restoreOption = 2;
            checkWeChatStatus();
        }
    }

    /**
     * Media counts as present when any of the photo, video, doc or audio modules has a nonzero
     * count.
     */
    public final boolean hasRestorableData() {
        return RestoreHelper.getModuleCount(dataWorker.getModuleByName("photo")) > 0
            || RestoreHelper.getModuleCount(dataWorker.getModuleByName("video")) > 0
            || RestoreHelper.getModuleCount(dataWorker.getModuleByName("doc")) > 0
            || RestoreHelper.getModuleCount(dataWorker.getModuleByName("audio")) > 0;
    }

    /**
     * A default count of 1 shows the tips dialog and 0 goes straight to execution; any other value
     * leaves the screen as it is.
     */
    public final void checkWeChatStatus() {
        if (dataWorker == null || adapter == null) {
            BackupLog.error(TAG, "checkWeChatStatus null.");
            return;
        }
        int restoreTipsType = dataWorker.getDefaultCount();
        BackupLog.infoValues(TAG, "checkWeChatStatus: restoreTipsType = ", restoreTipsType);
        switch (restoreTipsType) {
            case 1:
                showWeChatTipsDialog();
                break;
            case 0:
                jumpToExecuteActivity();
                break;
            default :
                break;
        }
    }

    /**
     * True only for a list of exactly one row named "app"; a null or empty list gives false.
     */
    public final boolean isOnlyAppModule() {
        if (moduleList != null && !moduleList.isEmpty()) {
            return moduleList.size() == 1 && "app".equals(moduleList.get(0).getLogicName());
        }
        return false;
    }

    @Override
    public void refreshSelectAllCheckBox() {
        if (allSelectBox == null) {
            BackupLog.info(TAG, "refreshSelectAllCheckBox :allSelectBox is null.");
            return;
        }
        // On a preset version, a list holding only the app module locks select-all: it is
        // unchecked, disabled and not clickable.
        if (isOnlyAppModule() && unlimitedVersion) {
            allSelectBox.setEnabled(false);
            allSelectBox.setChecked(false);
            allSelectBox.setClickable(false);
            selectAllLayout.setEnabled(false);
            return;
        }
        super.refreshSelectAllCheckBox();
    }

    @Override
    public void refreshActionState() {
        refreshSelectAllCheckBox();
        updateExecuteButton();
    }

    /**
     * confirmButton must already exist, which onCreateView ensures on first inflation.
     */
    public final void updateExecuteButton() {
        boolean executeEnable = canExecute();
        confirmButton.setEnabled(executeEnable);
    }

    /**
     * Sets the button from the select-all state directly, without consulting canExecute.
     */
    @Override
    public void onSelectAllChanged(boolean flag) {
        if (confirmButton != null) {
            confirmButton.setEnabled(flag);
        }
    }

    public boolean isBackupMode() {
        return false;
    }

    /**
     * Once app data is done, rows are rebuilt when there are no apps or all apps have loaded; a
     * partial load waits for a later call. Select-all controls stay disabled until the data is
     * done.
     */
    @Override
    public void onAppsLoaded() {
        if (adapter != null && isAppsDataDone) {
            if (dataWorker.getAppCount() == 0) {
                refreshData();
                adapter.notifyDataSetChanged();
                refreshActionState();
            } else if (dataWorker.isAllLoaded()) {
                refreshData();
                adapter.notifyDataSetChanged();
                refreshActionState();
            } else {
                BackupLog.info(TAG, "refreshUi: do nothing.");
            }
        }
        if (isAppsDataDone) {
            allSelectBox.setEnabled(true);
            selectAllLayout.setEnabled(true);
            if (UiUtil.isTvBuild() && !focusRequested) {
                confirmButton.requestFocus();
                focusRequested = true;
            }
        } else {
            allSelectBox.setEnabled(false);
            selectAllLayout.setEnabled(false);
        }
        refreshSelectAllCheckBox();
    }

    /**
     * RestoreGridSelectFragment onActivityCreated
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // For this operation type with a backup path, media data is treated as done from the
        // start.
        super.onActivityCreated(savedInstanceState);
        if (dataWorker instanceof RestoreGridSelectOperation && isBackupPath(dataWorker.getDescription())) {
            isMediaDataDone = true;
        }
        if (mRestoreDefaultPackages == null) {
            mRestoreDefaultPackages = BackupSettings.getRestoreDefaultPackages();
        }
        // The device check reads the record off the main thread, so deviceChecked keeps its
        // default until the task finishes.
        ThreadUtil.postTask(checkDeviceRunnable, "checkDeviceIdByInfoXml", true);
    }

    /**
     * TV builds show a plain alert and keep focus on the confirm button; other builds show a
     * progress dialog.
     */
    public final void showPrepareData() {
        if (UiUtil.isTvBuild()) {
            showAlertDialog(getString(StringIds.is_prepare_data));
            confirmButton.requestFocus();
        } else {
            showProgressDialog(getString(StringIds.is_prepare_data));
        }
    }

    /**
     * The service leaves the media out of a record's modules, so the media rows take what the
     * media load found in the record, once the load is done and after each module report.
     */
    @Override
    public void onMediaDataDone(AbsGridSelectFragment selectFragment) {
        super.onMediaDataDone(selectFragment);
        // Media modules are marked loaded before refreshAll, so the refresh sees the media rows
        // filled in.
        dataWorker.setMediaModulesLoaded();
        refreshAll();
    }

    /**
     * Re-applies loaded media rows when media data is done, then reloads all apps with mode 4 and
     * flags loading again.
     */
    @Override
    public void onSelectCancel() {
        BackupLog.info(TAG, "update setAllMenuEnable");
        if (isMediaDataDone) {
            dataWorker.setMediaModulesLoaded();
        }
        refreshSelectAllCheckBox();
        dataWorker.loadAllApps(4);
        isLoadingData = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        BackupLog.infoValues(TAG, " onCreateView rootView = ", rootView);
        if (inflater == null) {
            BackupLog.info(TAG, " onCreateView inflater is null");
            return rootView;
        } else if (rootView != null) {
            ViewParent parent = rootView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(LayoutRes.frag_grid_restore, null);
            allSelectBox = (HwCheckBox) ViewUtil2.findViewById(rootView, IdRes.check_box_select);
            allSelectBox.setOnClickListener(this);
            allSelectBox.setEnabled(false);
            selectAllLayout = (LinearLayout) ViewUtil2.findViewById(rootView, IdRes.restore_ll_select_all);
            selectAllLayout.setOnClickListener(this);
            selectAllLayout.setEnabled(false);
            countText = (HwTextView) ViewUtil2.findViewById(rootView, IdRes.tv_select);
            if (!UiUtil.isTvBuild()) {
                selectAllLayout.setBackgroundResource(DrawableIds.card_background_top_radius);
            }
            CommonUtil.applyChineseMediumFont(countText);
            initRecyclerView();
            tipText = (HwTextView) ViewUtil2.findViewById(rootView, IdRes.backup_time);
            Activity activity = getActivity();
            RestoreGridSelectActivity selectActivity = null;
            if (activity instanceof RestoreGridSelectActivity) {
                selectActivity = (RestoreGridSelectActivity) activity;
            }
            if (selectActivity != null) {
                String tip = selectActivity.getBackupTime();
                tipText.setText(getActivity().getString(StringIds.backup_time, tip));
            }
            confirmButton = (HwButton) ViewUtil2.findViewById(rootView, IdRes.btn_execute);
            // Enabled here at first; updateExecuteButton later narrows it to canExecute.
            confirmButton.setEnabled(true);
            UiUtil.setViewHalfWidth(getActivity(), confirmButton);
            confirmButton.setVisibility(View.VISIBLE);
            bindClickListeners();
            showPrepareData();
        }
        // Recomputed on every call so select-all locking follows the current preset state.
        unlimitedVersion = PresetVersion.isPresetVersion();
        refreshSelectAllCheckBox();
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BackupLog.infoValues(TAG, " onActivityResult resultCode= ", resultCode);
        // Result code 32 goes straight to execution; 30 applies the selection returned in data;
        // other codes are ignored.
        if (resultCode == 32) {
            jumpToExecuteActivity();
        } else if (resultCode == 30) {
            handleSelectResult(data);
            refreshSelectAllCheckBox();
        } else {
            BackupLog.info(TAG, "onActivityResult: do nothing.");
        }
    }

    @Override
    public void onDismiss(int requestCode) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Selections may have changed on another screen, so button and checkbox states are
        // recomputed on resume.
        updateExecuteButton();
        refreshSelectAllCheckBox();
        if (UiUtil.isTvBuild()) {
            confirmButton.requestFocus();
        }
    }

    @Override
    public void onButtonClick(int requestCode, View view, int which) {
        // Dialog codes: 522 removes blocked default packages, 305 handles the media options
        // dialog, and 520 starts execution from the tips dialog.
        switch (requestCode) {
            case 522:
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    removeDefaultPackage();
                }
                break;
            case 305:
                handleRestoreDialogResult(which);
                break;
            case 520:
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    jumpToExecuteActivity();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Item clicks are ignored while the select-all thread is running, so a row cannot be
        // toggled in the middle of a bulk change.
        if (isSelectingAll) {
            BackupLog.warn(TAG, "onItemClick: is checking.");
            return;
        }

        onItemClickInternal(view, position);
    }

    /**
     * TV path for toggling a row. It is skipped while a progress dialog shows, when not resumed,
     * or when the position is out of range. Type 502 is also skipped when the adapter reports chat
     * messages unsupported. Listed types toggle at once, media types count on a worker, and 507
     * may be deferred.
     */
    public void handleModuleCheck(int position) {
        HwProgressDialogInterface progressDialog = this.progressDialog;
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }
        if (!isResumed()) {
            return;
        }
        if (position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        AppInfoItem module = adapter.getItemAt(position);
        int moduleType = RestoreHelper.getModuleType(module);
        if (module.getTotalNum() >= 1 && (moduleType != 502 || !adapter.isChatMsgUnsupported())) {
            boolean checked = adapter.isSelected(position);
            itemChecked = checked;
            switch (moduleType) {
                case 500:
                case 501:
                case 502:
                case 508:
                case 520:
                case 522:
                    dataWorker.toggleModule(module, !checked);
                    adapter.refreshView();
                    break;
                case 503:
                case 504:
                case 505:
                case 506:
                case 512:
                case 513:
                case 514:
                case 515:
                    refreshCheckedNum(module, checked, moduleType);
                    break;
                case 507:
                    handleModuleSelection(module);
                    break;
                case 521:
                    dataWorker.toggleModule(module, !checked);
                    adapter.refreshView();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Touch path: like handleModuleCheck, but media types open the selection screen, 507 goes to
     * the callback and 508 goes through handleAppItemClick. A null row is logged and ignored.
     */
    public void onItemClickInternal(View view, int position) {
        if (position < 0 || position >= adapter.getItemCount()) {
            return;
        }
        AppInfoItem module = adapter.getItemAt(position);
        if (module == null) {
            BackupLog.error(TAG, "module should not be null!");
            return;
        }
        int moduleType = RestoreHelper.getModuleType(module);
        if (module.getTotalNum() != 0 && (moduleType != 502 || !adapter.isChatMsgUnsupported())) {
            boolean checked = adapter.isSelected(position);
            switch (moduleType) {
                case 500:
                case 501:
                case 502:
                case 520:
                case 522:
                    dataWorker.toggleModule(module, !checked);
                    adapter.refreshView();
                    break;
                case 503:
                case 504:
                case 505:
                case 506:
                case 512:
                case 513:
                case 514:
                case 515:
                    handleItemToggle(view, position, moduleType);
                    break;
                case 507:
                    callback.onModuleSelected(507);
                    break;
                case 508:
                    handleAppItemClick(position);
                    break;
                case 521:
                    dataWorker.toggleModule(module, !checked);
                    adapter.refreshView();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            BackupLog.warn(TAG, "onClick: view is null.");
            return;
        }
        if (isSelectingAll) {
            BackupLog.warn(TAG, "onClick: is checking.");
            return;
        }
        int viewId = view.getId();
        // Execute relies on the host being RestoreGridSelectActivity; its password check continues
        // the start chain.
        if (viewId == IdRes.btn_execute) {
            BdReportUtils.reportRecordSelect(getContext(), 339, storageType, storageType);
            ((RestoreGridSelectActivity) activity).checkPasswordAndLoad();
        } else if (viewId == IdRes.btn_next) {
            BdReportUtils.reportRecordSelect(getContext(), 337, storageType, storageType);
            showDeleteDialog();
        } else if (viewId == IdRes.check_box_select || viewId == IdRes.restore_ll_select_all) {
            if (dataWorker == null) {
                BackupLog.error(TAG, "click select all: baseWorker is null");
                return;
            }
            // Runs off the main thread. When everything is already checked it clears all and sends
            // 2; otherwise it sends 66 first, checks all modules, then sends 1.
            Thread setAllCheckedThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    isSelectingAll = true;
                    if (isAllChecked()) {
                        dataWorker.resetCheckedState();
                        dataHandler.sendEmptyMessage(2);
                    } else {
                        dataHandler.sendEmptyMessage(66);
                        dataWorker.setAllModulesChecked();
                        dataHandler.sendEmptyMessage(1);
                    }
                }
            }, "SetAllModulesCheckedThread");
            setAllCheckedThread.start();
        } else {
            BackupLog.info(TAG, "do nothing.");
        }
    }

    /**
     * Rules: an empty list is false. A non-selectable row is skipped unless it is the only row,
     * which makes the result false. An unchecked row with entries is false, and so is a checked
     * "app" row, or a lone "other" row, with entries but none checked. For example, [app checked,
     * total 5, checked 0] gives false.
     */
    @Override
    public boolean isAllChecked() {
        if (moduleList == null || moduleList.size() < 1) {
            BackupLog.error(TAG, "isAllChecked: newModuleList is empty.");
            return false;
        }
        int listSize = moduleList.size();
        for (AppInfoItem module : moduleList) {
            if (!module.isSelectable()) {
                if (listSize != 1) {
                    continue;
                }
                return false;
            }
            if (!module.isChecked()) {
                if (module.getTotalNum() > 0) {
                    return false;
                }
            }
            if (module.isChecked() && "app".equals(module.getLogicName())
                && module.getTotalNum() > 0) {
                if (module.getCheckedNum() <= 0) {
                    return false;
                }
            }
            if (module.isChecked() && "other".equals(module.getLogicName())
                && listSize == 1 && module.getTotalNum() > 0) {
                if (module.getCheckedNum() <= 0) {
                    return false;
                }
            }
        }

        return true;
    }

    @Override
    public boolean handleBack() {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        UiUtil.setViewHalfWidth(getActivity(), confirmButton);
    }

    public void showDeleteDialog() {
        // Asks for confirmation before deletion; the red positive-button styling on TV, or the
        // color on other builds, is applied after show.
        deleteDialog = WidgetBuilder.createDialog(getActivity());
        deleteDialog.setMessage(StringIds.backup_record_deleteinfo_new);
        deleteDialog.setNegativeButton(StringIds.cancel, createCancelListener());
        deleteDialog.setPositiveButton(StringIds.FileManager_delete, createDeleteListener());
        deleteDialog.show();
        Button positiveButton = deleteDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (UiUtil.isTvBuild()) {
            positiveButton.setBackgroundTintList(getContext().getColorStateList(ColorRes.magic_functional_red_dark));
            positiveButton.setTextColor(getContext().getColorStateList(ColorRes.magic_color_text_primary_dark));
        } else {
            positiveButton.setTextColor(getResources().getColor(ColorRes.magic_color_8));
        }
    }

    /**
     * The reference is cleared only when the dialog was showing; a hidden dialog stays referenced.
     */
    public final void dismissDeleteDialog() {
        if (deleteDialog != null) {
            if (deleteDialog.isShowing()) {
                deleteDialog.dismiss();
                deleteDialog = null;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissDeleteDialog();
    }

    /**
     * Offers a shortcut to network settings; the positive listener first re-runs onDataRefresh.
     */
    public void showNetDisconnectDialog() {
        netDisconnectDialog = WidgetBuilder.createDialog(getActivity());
        netDisconnectDialog.setMessage(getString(StringIds.alert_net_disconnect));
        netDisconnectDialog.setNegativeButton(StringIds.cancel, null);
        netDisconnectDialog.setCancelable(false);
        netDisconnectDialog.setCanceledOnTouchOutside(false);
        netDisconnectDialog.setPositiveButton(getString(StringIds.check_net_setting), createNetSettingListener());
        netDisconnectDialog.show();
    }

    public void openMarketDetail(String pkgName, String marketName) {
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }
        // Builds a market details URI for the package, limits it to the given store package when
        // one is named, and starts it in a new task.
        Uri uri = Uri.parse("market://details?id=" + pkgName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!TextUtils.isEmpty(marketName)) {
            intent.setPackage(marketName);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SafeActivityUtils.startActivitySafe(getActivity(), intent, TAG);
    }

    /**
     * Offline, this shows the network dialog instead. Online, it tries the installed store
     * packages in order; if none is found, it targets the first store package anyway.
     */
    public void openAppMarket() {
        if (CommonUtil.isNetworkConnected(getContext())) {
            PackageManager packageManager = getContext().getPackageManager();
            if (BackupSettings.isAppInstalled(packageManager, "com.hihonor.appmarket")) {
                openMarketDetail("com.hihonor.KoBackup", "com.hihonor.appmarket");
            } else if (BackupSettings.isAppInstalled(packageManager, "com.android.vending")) {
                openMarketDetail("com.hihonor.KoBackup", "com.android.vending");
            } else if (UiUtil.isTvBuild() && BackupSettings.isAppInstalled(packageManager, "com.hihonor.appmarket.tv")) {
                openMarketDetail("com.hihonor.KoBackup", "com.hihonor.appmarket.tv");
            } else {
                openMarketDetail("com.hihonor.KoBackup", "com.hihonor.appmarket");
            }
        } else {
            showNetDisconnectDialog();
        }
    }

    /**
     * Resets and reloads the other fragment, then asks it to check all modules. skipStart is set
     * here on this fragment, while checkAllModules reads the flag of the fragment it runs on.
     */
    public void startWithFragment(RestoreGridSelectFragment otherFrag) {
        if (otherFrag != null) {
            otherFrag.resetSelection();
            otherFrag.startDataThread();
            skipStart = true;
            otherFrag.checkAllModules();
        }
    }

    @Override
    public void onPrepare() {
        startRestore();
    }

    /**
     * The two checked views behave as a radio pair: clicking the already-checked one while the
     * other is unchecked does nothing. For example, with SD checked, tapping inner checks inner,
     * unchecks SD and sets restoreOption to 2.
     */
    public final void showRestoreOptionsDialog() {
        if (activity == null) {
            return;
        }
        View view = activity.getLayoutInflater().inflate(LayoutRes.singlechooseview_dialog, null);
        final CheckedTextView ctSd = (CheckedTextView) ViewUtil.findViewById(view, IdRes.ct_sd);
        final CheckedTextView ctInner = (CheckedTextView) ViewUtil.findViewById(view, IdRes.ct_inner);
        ctSd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (ctInner.isChecked() || !ctSd.isChecked()) {
                    ctSd.toggle();
                    if (ctSd.isChecked()) {
                        ctInner.setChecked(false);
                        restoreOption = 3;
                        BdReportUtils.reportRecordSelect(getContext(), 340, storageType, restoreOption);
                    }
                }
            }
        });
        ctInner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ctSd.isChecked() || !ctInner.isChecked()) {
                    ctInner.toggle();
                    if (ctInner.isChecked()) {
                        ctSd.setChecked(false);
                        restoreOption = 2;
                        BdReportUtils.reportRecordSelect(getContext(), 340, storageType, restoreOption);
                    }
                }
            }
        });

        DialogParams dialogParams = new DialogParams();
        dialogParams.setContext(activity);
        dialogParams.setTitle(getString(StringIds.media_restore_options));
        dialogParams.setView(view);
        dialogParams.setListener(this);
        dialogParams.setCode(305);
        // Code 305 sends the OK and Cancel answers back to handleRestoreDialogResult through
        // onButtonClick.
        dialogParams.setCanceledOnTouchOutside(true);
        DialogUtil.showOkCancelDialog(dialogParams);
    }

    /**
     * Positive releases the worker and continues to the tips check while attached; item indexes 0
     * and 1 map to options 2 and 3.
     */
    public final void handleRestoreDialogResult(int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                dataWorker.release();
                if (activity != null) {
                    checkWeChatStatus();
                }
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                BackupLog.info(TAG, "setNegativeButton cancel");
                break;
            case 0:
                restoreOption = 2;
                break;
            case 1:
                restoreOption = 3;
                break;
            default:
                break;
        }
    }

    @Override
    public String getTitleText() {
        return getString(StringIds.restore_detail);
    }
}
