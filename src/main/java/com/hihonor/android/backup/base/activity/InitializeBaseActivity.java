/*
 * Runs the first-launch setup of the backup app's base screen before a subclass builds its own UI:
 * agreement acceptance, update checks, permission results and a scan for local backups.
 * onInitViews may relaunch the previous activity and then loads the config_info store. The
 * showAgreementDialog flag holds back startRestoreScan and bindBackupService until
 * saveAgreementState clears it. Update checks go from checkUpdate through UpdateChecker to
 * updateHandler, which may open the update dialog; that dialog's buttons come back through
 * onButtonClick and handleActivityResultCode. Permission results and the return from app settings
 * both end in bindBackupService and showResetTipsIfNeeded, which needs showResetAutoBackupTips to
 * have built its dialog first.
 */
package com.hihonor.android.backup.base.activity;

import prefs.PreferenceStore;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import app.common.CommonUtil;
import app.common.GrsUtil;
import app.log.BackupLog;
import app.log.SdCardFileUtils;
import app.report.BackupVersionUtils;
import app.report.BdReportUtils;
import app.res.IdRes;
import app.res.StringIds;
import app.zennetia.IntentExtras;
import app.ui.UiUtil;
import app.util.PreferencesUtil;
import app.util.RuntimePermissionUtils;
import app.util.SafeActivityUtils;
import app.util.StorageVolumeUtil;

import backup.exec.BackupMateNotifier;

import com.hihonor.android.backup.base.HwBackupBaseApplication;
import com.hihonor.android.backup.service.utils.BackupSettings;
import com.hihonor.android.backup.service.utils.FileHelper;
import com.hihonor.android.common.activity.BindServiceBaseActivity;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.flavor.systemadapter.SystemInterface;

import ui.dialog.DialogParams;
import ui.dialog.DialogUtil;

import update.UpdateChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class InitializeBaseActivity extends BindServiceBaseActivity {
    /**
     * Backed by the config_info preferences; created in onInitViews, or in saveAgreementState if
     * that runs first.
     */
    public PreferenceStore configStore = null;

    /**
     * Refreshed from isFirstLaunch by checkUpdateApp; while true, the next silent update check
     * runs however little time has passed.
     */
    public boolean isFirstIn = true;

    /**
     * True when cloud backup is supported and the cloud backup type is any nonzero value; one of
     * the conditions of shouldShowBackupTip.
     */
    public boolean isSpecialDevice = false;

    public boolean canAutoBackup = false;

    /**
     * Written by the restore-scan worker thread: cleared at the start of each scan and set once
     * any backup folder holds an info.xml.
     */
    public boolean backupInfoFound = false;

    /**
     * Mode of the most recently started update check; updateHandler reads it to decide whether to
     * show the cannot-check and newest-version toasts.
     */
    public boolean isSilentUpdateCheck;

    /**
     * Created on the first connected check and reused, so startDownload after the update dialog
     * acts on the same checker that found the update.
     */
    public UpdateChecker updateChecker;

    /**
     * Receives results posted by UpdateChecker. When isSilentUpdateCheck is true (an automatic
     * check), the "cannot check" and "already newest" outcomes show no toast and leave any dialog
     * in place; only the user-started check reports them.
     */
    public Handler updateHandler = new Handler() {
        // The Handler is built with the no-argument constructor, so messages run on the looper of
        // the thread that constructed the activity, and the toasts and dialogs below are touched
        // there.
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            BackupLog.logInfoArgs("InitializeBaseActivity", "UpdateUi message = ", msg.what);
            switch (msg.what) {
                case 28676:
                    if (!isSilentUpdateCheck) {
                        DialogUtil.dismissDialog(InitializeBaseActivity.this);
                        Toast.makeText(
                                InitializeBaseActivity.this.getApplicationContext(),
                                InitializeBaseActivity.this.getString(
                                        StringIds.update_cannot_check),
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                    return;
                case 28678:
                    if (!isSilentUpdateCheck) {
                        DialogUtil.dismissDialog(InitializeBaseActivity.this);
                        Toast.makeText(
                                InitializeBaseActivity.this.getApplicationContext(),
                                InitializeBaseActivity.this.getString(
                                        StringIds.is_the_newest_version),
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                    return;
                // Only this case opens the update dialog, and only when the bundle carries a
                // changelog string, which becomes the dialog message.
                case 28680:
                    BaseBundle data = msg.getData();
                    if ((data != null) && (data.containsKey("changelog"))) {
                        InitializeBaseActivity.forwardShowUpdateDialog(InitializeBaseActivity.this,
                                data.getString("changelog"));
                    }
                    return;
                case 28679:
                    DialogUtil.dismissDialog(InitializeBaseActivity.this);
                    return;
                // Unlike the first two cases, this failure toast is shown even during a silent
                // check.
                case 28681:
                    DialogUtil.dismissDialog(InitializeBaseActivity.this);
                    Toast.makeText(InitializeBaseActivity.this.getApplicationContext(),
                            InitializeBaseActivity.this.getString(StringIds.check_apkfile_fail),
                            Toast.LENGTH_SHORT)
                            .show();
                    return;
                default:
                    return;
            }
        }
    };

    public BackupMateNotifier backupManager = null;
    public HwDialogInterface netDisconnectDialog;
    public HwDialogInterface resetAutoBackupDialog;
    /**
     * Mirrors show_agreement_dialog in configStore, which defaults to true; while it is true, the
     * restore scan and service binding are skipped.
     */
    public boolean showAgreementDialog;

    /**
     * These static forwarders let the anonymous handler and the worker thread reach instance
     * members through an explicit activity reference.
     */
    public static void forwardShowUpdateDialog(final InitializeBaseActivity activity, String message) {
        activity.showUpdateDialog(message);
    }

    public static boolean getBackupInfoFound(final InitializeBaseActivity activity) {
        return activity.backupInfoFound;
    }

    /**
     * Returns the stored value so a caller can use it inline.
     */
    public static boolean setBackupInfoFound(final InitializeBaseActivity activity, boolean found) {
        activity.backupInfoFound = found;
        return found;
    }

    public static void forwardCheckBackupDir(final InitializeBaseActivity activity, String path) {
        activity.checkBackupDirForInfo(path);
    }

    /**
     * Returns to the previously running activity when the UI mode is unchanged,
     * and remembers the current UI mode.
     */
    public final void adjustUiModeAndStack() {
        int storedUiMode = HwBackupBaseApplication.getInstance().getUiMode();
        int currentUiMode = getResources().getConfiguration().uiMode;
        // True only when a mode was stored earlier (nonzero) and differs from the current one:
        // stored 33 and current 17 give true and skip the relaunch, while a stored 0 or an equal
        // value allows it.
        boolean skipRelaunch = storedUiMode == 0 || storedUiMode == currentUiMode ? false : true;
        List<Activity> activities = HwBackupBaseApplication.getInstance().getActivityList();
        Activity previousActivity;
        // The entry before the last one is treated as the previous activity; a list with one entry
        // leaves nothing to return to.
        if (!skipRelaunch && (activities != null) && (activities.size() > 1)) {
            previousActivity = activities.get(activities.size() - 2);
            // Another InitializeBaseActivity is never relaunched, and on a TV build no activity is
            // relaunched.
            if (((previousActivity instanceof InitializeBaseActivity)) ||
                    (UiUtil.isTvBuild())) {
                skipRelaunch = true;
            } else {
                skipRelaunch = false;
            }
            // When relaunching, this activity finishes so the previous screen takes its place;
            // NoticeResetAutoBackupActivity is never relaunched.
            if ((previousActivity != null) &&
                    (!skipRelaunch) &&
                    (!(previousActivity instanceof NoticeResetAutoBackupActivity))) {
                BackupLog.logInfo("InitializeBaseActivity", "startRunningActivity");
                SafeActivityUtils.startActivitySafe(
                        this,
                        new Intent(this, previousActivity.getClass()),
                        "InitializeBaseActivity");
                finish();
            }
        }
        // A current mode of 0 is not stored, so a stored 0 keeps meaning that no mode has been
        // recorded.
        if (currentUiMode != 0) {
            HwBackupBaseApplication.getInstance().setUiMode(currentUiMode);
        }

        return;
    }

    @Override
    public void onInitViews() {
        // Runs first because it may start another activity and finish this one; the setup below
        // still runs in that case, since finish does not return early.
        adjustUiModeAndStack();
        this.configStore = new PreferenceStore(this, "config_info");
        // With the default of true, scans and service binding stay deferred until the agreement
        // has been accepted once.
        this.showAgreementDialog = this.configStore.getBoolean("show_agreement_dialog", true);
        // Encryption is forced off in the saved settings on devices where it is unsupported,
        // whatever value was saved before.
        if (BackupSettings.isEncryptUnsupported()) {
            this.configStore.saveBoolean("encrypt_settings", false);
        }
        if (BackupVersionUtils.isCloudSupported()) {
            // When cloud backup is unsupported, the field keeps its default of false.
            this.isSpecialDevice = BackupVersionUtils.getCloudBackupType(this) != 0;
        }
        this.canAutoBackup = BackupSettings.isAutoBackupEnabled();
    }

    /**
     * saveAgreementState must run before startRestoreScan, because it clears showAgreementDialog;
     * without that the scan would return at once.
     */
    public void onAgreeChinaWelcome() {
        BackupLog.logInfo("InitializeBaseActivity", "agreeChinaWelcome");
        saveAgreementState();
        startRestoreScan();
        onAgreementAccepted();
    }

    @Override
    public void initLayout() {
        // Caches the action bar on the first call and reuses it after that.
        if (this.actionBar == null) {
            this.actionBar = getActionBar();
        }
        this.actionBar.setTitle(getString(StringIds.backup_name));
    }

    /**
     * Same as the China path, except that no restore scan is started here.
     */
    public void onAgreeOverseaWelcome() {
        BackupLog.logInfo("InitializeBaseActivity", "agreeOverSeaWelcome");
        saveAgreementState();
        onAgreementAccepted();
    }

    /**
     * silent is true for an automatic, silent check: no "checking" toast and no offline
     * dialog. False is a user request and shows both as needed.
     */
    public void checkUpdate(boolean silent) {
        BackupLog.logInfo("InitializeBaseActivity", "checkUpdate");
        if (!silent) {
            Toast.makeText(getApplicationContext(), getResources().getString(StringIds.update_checking_now), Toast.LENGTH_SHORT).show();
        }
        // Network state is checked before the mode is recorded, so an offline attempt leaves
        // isSilentUpdateCheck at its previous value.
        if (CommonUtil.isNetworkConnected(getApplicationContext())) {
            // Set only when a check actually starts, because updateHandler reads it for this
            // check's results.
            this.isSilentUpdateCheck = silent;
            if (this.updateChecker == null) {
                this.updateChecker = new UpdateChecker(this, this.updateHandler);
            }
            this.updateChecker.startCheck();
            return;
        }
        // An offline silent check ends quietly; only a user request gets the dialog that links to
        // network settings.
        if (!silent) {
            showNetDisconnectDialog();
        }
    }

    @Override
    public void initData2() {
        // Clears pending notification 1000 each time this screen's data is initialized.
        initAutoBackupManager(HwBackupBaseApplication.getInstance());
        // Resets the is_backing_or_restoring flag in the config_info_service store to false
        // whenever this screen loads.
        new PreferencesUtil(this, "config_info_service").putBoolean("is_backing_or_restoring", false);
    }

    public void checkUpdateApp() {
        BackupLog.logInfo("InitializeBaseActivity", "checkUpdateApp");
        long time = getTimeSinceUpdateCheck();
        isFirstIn = isFirstLaunch();
        // Silent checks run only when auto backup is enabled; checkUpdateIfNeeded then decides by
        // first launch or elapsed time.
        if (BackupSettings.isAutoBackupEnabled()) {
            checkUpdateIfNeeded(time);
        }
    }

    public final boolean isFirstLaunch () {
        // The first-launch flag reads true when it was never written; checkUpdateIfNeeded sets it
        // to false.
        return getSharedPreferences("file_mgr_sharedpreferences", 0).getBoolean("isFristIn", true);
    }

    public final long getTimeSinceUpdateCheck () {
        // A missing update_apk_time defaults to 0, so the difference equals the current epoch time
        // and is always above a day.
        long time = getSharedPreferences("file_mgr_sharedpreferences", 0).getLong("update_apk_time", 0L);
        return System.currentTimeMillis() - time;
    }

    public final void checkUpdateIfNeeded (long timeDiff) {
        BackupLog.logInfo("InitializeBaseActivity", "gotoCheckUpdate");
        // 86400000 ms is 24 hours: a decline 25 hours ago gives 90000000 and triggers a check,
        // while 23 hours does not.
        if (isFirstIn || timeDiff > 86400000L) {
            if (isFirstIn) {
                SharedPreferences pref = getSharedPreferences("file_mgr_sharedpreferences", 0);
                // Cleared before checking so the next launch no longer counts as the first; commit
                // writes synchronously.
                pref.edit().putBoolean("isFristIn", false).commit();
            }
            checkUpdate(true);
        }
    }

    public final void initAutoBackupManager(Context context) {
        // A null context does nothing; the notifier is created once and reused by later calls.
        if (context == null) {
            return;
        }
        if (this.backupManager == null) {
            this.backupManager = new BackupMateNotifier(context);
        }
        this.backupManager.clearNotification(1000);
    }

    public void saveAgreementState() {
        this.showAgreementDialog = false;
        if (this.configStore == null) {
            this.configStore = new PreferenceStore(this, "config_info");
        }
        this.configStore.saveBoolean("show_agreement_dialog", false);
        // The reporting flag is set when the stored agreement version (default 1) is above the
        // current one: stored 3 with current 2 sets it, stored 1 with current 2 does not.
        if (this.configStore.getInt("agreement_version", 1) > UiUtil.getAgreementVersion(this)) {
            this.configStore.saveBoolean("honor_or_honor_storage_can_be_reported", true);
        }
        // The current version is saved only after the comparison above, which needs the old value.
        this.configStore.saveInt("agreement_version", UiUtil.getAgreementVersion(this));
        GrsUtil.saveAgreementFlag(this, false);
    }

    /**
     * Empty here and run after either agreement path; a subclass can override it to continue once
     * the agreement is accepted.
     */
    public void onAgreementAccepted() {
    }

    /**
     * Handles the result of the welcome activity.
     *
     * @param data result data; "result_code_welcome_activity_event" is 0 to
     *                    finish, 1 to accept the China agreement, 2 to accept the
     *                    overseas agreement.
     */
    public final void handleWelcomeResult(Intent data) {
        BackupLog.logInfo("InitializeBaseActivity", "doOnWelcomeActivityComplete.");
        if (data == null) {
            BackupLog.logError("InitializeBaseActivity", "doOnWelcomeActivityComplete: data is null.");
            return;
        }
        // A missing extra reads as -1 and falls through to the final log line.
        int event = IntentExtras.getIntExtraSafe(data, "result_code_welcome_activity_event", -1);
        if (event == 0) {
            finish();
            return;
        }
        if (event == 1) {
            onAgreeChinaWelcome();
            return;
        }
        if (event == 2) {
            onAgreeOverseaWelcome();
            return;
        }
        BackupLog.logInfo("InitializeBaseActivity", "doOnWelcomeActivityComplete: do nothing.");
    }

    public void showResetAutoBackupTips() {
        // Builds the dialog without showing it; showResetTipsIfNeeded shows it later, so this must
        // run before that call.
        resetAutoBackupDialog = WidgetBuilder.createDialog(this);
        this.resetAutoBackupDialog.setMessage(StringIds.tips_reset_auto_backup);
        this.resetAutoBackupDialog.setShowingOnClick(true);
        this.resetAutoBackupDialog.setCancelable(false);
        this.resetAutoBackupDialog.setCanceledOnTouchOutside(false);
        this.resetAutoBackupDialog.setPositiveButton(
                StringIds.know_btn,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface param1DialogInterface, int param1Int) {
                        // Once acknowledged, tips_reset_auto_backup is false and
                        // showResetTipsIfNeeded will not show the dialog again.
                        InitializeBaseActivity.this.configStore.saveBoolean("tips_reset_auto_backup", false);
                    }
                });
    }

    public boolean shouldShowBackupTip() {
        // True only when auto backup is allowed, cloud is supported, the device is special and
        // isMagic50 holds.
        if (this.canAutoBackup) {
            if (BackupVersionUtils.isCloudSupported()) {
                if ((this.isSpecialDevice) && (WidgetBuilder.isMagic50())) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isBackupInfoFound() {
        return backupInfoFound;
    }

    public void openBackupMain() {
        // Cloud backup type 1 selects startHnCloudActivity; every other value, including 0, goes
        // to startHonorCloudActivity.
        if (BackupVersionUtils.getCloudBackupType(this) == 1) {
            startHnCloudActivity("com.huawei.hicloud.action.BACKUP_MAIN");
        } else {
            startHonorCloudActivity("com.huawei.hicloud.action.BACKUP_MAIN");
        }
    }

    public void openBackupRecovery() {
        if (BackupVersionUtils.getCloudBackupType(this) == 1) {
            startHnCloudActivity("com.huawei.hicloud.action.BACKUP_RECOVERY");
        } else {
            startHonorCloudActivity("com.huawei.hicloud.action.BACKUP_RECOVERY");
        }
    }

    public void openInnerRestore() {
        // The extras pick storage, action and entrance for FileListActivity; the click is reported
        // before the launch.
        Intent intent = new Intent(this, FileListActivity.class);
        intent.putExtra("key_storage", 2);
        intent.putExtra("key_action", 114);
        intent.putExtra("entrance_type", 1);
        BdReportUtils.reportClickEvent(this, 343);
        SafeActivityUtils.startActivitySafe(this, intent, "InitializeBaseActivity");

    }

    /**
     * Called from onButtonClick with the dialog code and the pressed button; returns true when it
     * has handled the code, so the caller stops there.
     */
    public final boolean handleActivityResultCode(int requestCode, int resultCode) {
        switch (requestCode) {
            case 240:
            case 229:
                DialogUtil.dismissDialog(InitializeBaseActivity.this);
                return true;
            case 515:
            case 517:
                finish();
                return true;
            // Code 222 is the update dialog from showUpdateDialog; -1 is
            // DialogInterface.BUTTON_POSITIVE, which starts the download on the checker that found
            // the update.
            case 222:
                if (-1 == resultCode) {
                    if (updateChecker != null) {
                        updateChecker.startDownload();
                    }
                } else {
                    // Any other button postpones the update: saving the current time as
                    // update_apk_time restarts the elapsed time at zero, so the next silent check
                    // waits a day.
                    saveLongPref(InitializeBaseActivity.this, "update_apk_time",
                            System.currentTimeMillis());
                }
                return true;
            // Code 502 is the service-occupied dialog; accepting opens the store page and then
            // clears every activity, while declining only finishes this one.
            case 502:
                if (-1 == resultCode) {
                    installHiSuite();
                    exitOnServiceOccupied();
                } else {
                    finish();
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Opens the app store page of the PC suite's phone app, the client that holds the service.
     */
    public void installHiSuite() {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.hihonor.android.honorsuite"));
        SafeActivityUtils.startActivitySafe(this, intent, "InitializeBaseActivity");
    }

    public void exitOnServiceOccupied() {
        // Clears the application's whole activity list, not just this screen.
        HwBackupBaseApplication.getInstance().clearActivities();
    }

    public final void checkBackupDirForInfo(String path) {
        // Only the direct subdirectories of path are examined; a missing path or a plain file
        // returns without touching the flag.
        File file = SdCardFileUtils.getFileByPath(path);
        if ((!file.exists()) || (!file.isDirectory())) {
            return;
        }
        File[] dirs = file.listFiles(FileHelper.DIRECTORY_FILTER);
        if (dirs == null) {
            return;
        }
        int j = dirs.length;
        int i = 0;
        while (true) {
            if (i >= j) {
                break;
            }
            File dir = dirs[i];
            // Stops at the first subdirectory that holds info.xml; this method only ever sets the
            // flag true and never clears it.
            if (SdCardFileUtils.getChildFile(dir, "info.xml").exists()) {
                BackupLog.logInfo("InitializeBaseActivity", "info.xml is exist");
                this.backupInfoFound = true;
                break;
            }
            i++;
        }
    }

    public void applyStatusBarStyle(boolean darkMode) {
        setDarkMode(darkMode);
        applyNightSystemUi();
        // Status bar and background colors are applied only when isMagic40 holds; other builds get
        // just the dark-mode and night UI settings.
        if (isMagic40) {
            Window window = getWindow();
            // Drawing the system bar backgrounds is required for setStatusBarColor to take effect.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(SystemInterface.getAdapter().getImmersionStyle().getPrimaryColor(this));
            applyBackgroundColors();
        }
    }

    public final void saveLongPref(Context context, String key,
            long value) {
        // A null context or an empty key writes nothing; otherwise commit stores the value
        // synchronously in file_mgr_sharedpreferences.
        if ((context == null) || (TextUtils.isEmpty(key))) {
            return;
        }
        context
                .getSharedPreferences("file_mgr_sharedpreferences", 0)
                .edit()
                .putLong(key, value)
                .commit();
    }

    public void startRestoreScan() {
        // Skipped until the agreement is accepted; otherwise it runs on every resume.
        if (showAgreementDialog) {
            return;
        }
        // File checks run on a separate thread, and their result reaches the UI only through
        // backupInfoFound.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Cleared first so that a backup removed since the last scan is no longer
                // reported.
                setBackupInfoFound(InitializeBaseActivity.this,
                        false);
                List<String> backupPaths = StorageVolumeUtil.listDefaultBackupFiles(InitializeBaseActivity.this);
                ArrayList existingPaths = new ArrayList(backupPaths.size());
                Iterator<String> pathIterator = backupPaths.iterator();
                String path;
                while (pathIterator.hasNext()) {
                    path = pathIterator.next();
                    if (SdCardFileUtils.getFileByPath(path).exists()) {
                        existingPaths.add(path);
                    }
                }
                // When none of the default backup roots exists, the flag stays false.
                if (existingPaths.size() <= 0) {
                    return;
                }
                Iterator<String> existingPathIterator = existingPaths.iterator();
                while (existingPathIterator.hasNext()) {
                    path = existingPathIterator.next();
                    // Stops early once any path has produced an info.xml hit.
                    if (getBackupInfoFound(InitializeBaseActivity.this)) {
                        break;
                    }
                    forwardCheckBackupDir(InitializeBaseActivity.this,
                            path);
                }
                existingPaths.clear();
            }
        }, "GetRestoreInnerThread").start();
        return;
    }

    public void showNetDisconnectDialog() {
        this.netDisconnectDialog = WidgetBuilder.createDialog(this);
        this.netDisconnectDialog.setMessage(getString(StringIds.alert_net_disconnect));
        this.netDisconnectDialog.setNegativeButton(StringIds.cancel, null);
        this.netDisconnectDialog.setCancelable(false);
        this.netDisconnectDialog.setCanceledOnTouchOutside(false);
        // The negative button has no listener and only closes the dialog; the positive one opens
        // network settings.
        this.netDisconnectDialog.setPositiveButton(getString(StringIds.check_net_setting), this.createNetSettingsListener());
        this.netDisconnectDialog.show();
    }

    private DialogInterface.OnClickListener createNetSettingsListener() {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UiUtil.jumpToNetSettings(InitializeBaseActivity.this);
            }
        };
    }

    public void showResetTipsIfNeeded() {
        // Needs configStore from onInitViews and the dialog from showResetAutoBackupTips; shows
        // the dialog only while the tip is unacknowledged, off TV builds, and when reset tips are
        // not disabled.
        if ((this.configStore.getBoolean("tips_reset_auto_backup", true)) && !UiUtil.isTvBuild() && !BackupSettings.isResetTipsDisabled()) {
            this.resetAutoBackupDialog.show();
        }
    }

    public final void showUpdateDialog(String message) {
        DialogParams params = new DialogParams();
        params.setContext(InitializeBaseActivity.this);
        params.setTitle(getString(StringIds.update_dialog_tip));
        params.setMessage(message);
        params.setListener(InitializeBaseActivity.this);
        params.setOnKeyListener(null);
        // Code 222 sends the chosen button back through onButtonClick to handleActivityResultCode.
        params.setCode(222);
        params.setPositiveText(getString(StringIds.update_now));
        params.setNegativeText(getString(StringIds.update_next_time));
        params.setNeutralText(null);
        params.setCancelable(false);
        params.setCanceledOnTouchOutside(false);
        DialogUtil.showKeyedDialog(params, message);
    }

    @Override
    public void bindBackupService() {
        // Binding waits until the agreement is accepted; the permission paths call this again
        // later.
        if (showAgreementDialog) {
            return;
        }
        doBindService();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BackupLog.logInfoArgs(
                "InitializeBaseActivity", " onActivityResult resultCode= ", Integer.valueOf(resultCode));
        BackupLog.logInfoArgs(
                "InitializeBaseActivity", " onActivityResult requestCode= ", Integer.valueOf(requestCode));
        // 104 is the request code the permission dialog passes to openAppSettings, so this runs on
        // return from settings, where permissions are checked again and requested once more if
        // still missing.
        if (requestCode == 104) {
            if (RuntimePermissionUtils.checkAllPermissions(getApplicationContext())) {
                bindBackupService();
                showResetTipsIfNeeded();
            } else {
                requestPermissionsIfNeeded();
            }
        } else if (resultCode == 41) {
            handleWelcomeResult(data);
        } else {
            BackupLog.logInfo("InitializeBaseActivity", "Other resultCode!");
        }
    }

    @Override
    public void onButtonClick(int code, View view, int which) {
        // Codes handled there end the call; 242 is the only other code handled, and it dismisses
        // the dialog.
        if (handleActivityResultCode(code, which)) {
            return;
        }
        if (code == 242) {
            DialogUtil.dismissDialog(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            BackupLog.logInfo("InitializeBaseActivity", "onOptionsItemSelected parameter is null");
            return false;
        }
        int id = item.getItemId();
        if (id == IdRes.menu_tips) {
            Intent intent = new Intent(InitializeBaseActivity.this, TipsActivity.class);
            BdReportUtils.reportClickEvent(InitializeBaseActivity.this, 342);
            SafeActivityUtils.startActivitySafe(InitializeBaseActivity.this, intent, "InitializeBaseActivity");
        } else if (id == IdRes.menu_inner_restore) {
            // A tap that UiUtil.isRapidClick flags for this item is ignored.
            if (!UiUtil.isRapidClick(IdRes.menu_inner_restore)) {
                openInnerRestore();
            }
        } else if (id == IdRes.menu_check_update) {
            BdReportUtils.reportClickEvent(InitializeBaseActivity.this, 344);
            checkUpdate(false);
        } else if (id == IdRes.menu_about) {
            Intent intent = new Intent(InitializeBaseActivity.this, AboutActivity.class);
            BdReportUtils.reportClickEvent(InitializeBaseActivity.this, 345);
            SafeActivityUtils.startActivitySafe(InitializeBaseActivity.this, intent, "InitializeBaseActivity");
        } else {
            BackupLog.logInfo("InitializeBaseActivity", "onOptionsItemSelected not process this option");
        }
        // Every branch, handled or not, still passes the item to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults == null || permissions == null) {
            return;
        }
        // Only request code 0 is handled; a grant result of -1 is PackageManager.PERMISSION_DENIED
        // and is only logged.
        if (requestCode == 0) {
            int length = grantResults.length;
            for (int i = 0; i < length; i++) {
                if (grantResults[i] == -1) {
                    BackupLog.logInfoArgs("InitializeBaseActivity", permissions[i], " was denied!");
                }
            }
            // The decision rests on a fresh check of all permissions, not on the grant results
            // above.
            if (!RuntimePermissionUtils.checkAllPermissions(InitializeBaseActivity.this)) {
                showPermissionDialog(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface param1DialogInterface, int param1Int) {
                        // Request code 104 brings the return from settings into onActivityResult.
                        if (!RuntimePermissionUtils.openAppSettings(
                                InitializeBaseActivity.this, 104)) {
                            BackupLog.logError(
                                    "InitializeBaseActivity",
                                    "Jump to permission settingsPage error!");
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface param1DialogInterface,
                            int param1Int) {
                        InitializeBaseActivity.this.finish();
                    }
                });
            } else {
                BackupLog.logInfo("InitializeBaseActivity", "all permission ok, bindBackupService");
                bindBackupService();
                showResetTipsIfNeeded();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rescans on every resume, so the flag reflects backups added or removed while the screen
        // was away.
        startRestoreScan();
    }

    @Override
    public void onSdCardAction(String action) {
    }

    @Override
    public void onServiceOccupied() {
        DialogParams params = new DialogParams();
        params.setContext(InitializeBaseActivity.this);
        params.setTitle(null);
        // The template is filled with four localized strings in this order; Locale.ROOT keeps the
        // formatting independent of the device locale.
        params.setMessage(String.format(
                Locale.ROOT,
                getString(StringIds.service_occupied_new),
                new Object[]{getString(StringIds.hisuite), getString(StringIds.app_name),
                        getString(StringIds.install_now),
                        getString(StringIds.hisuite)}));
        params.setListener(InitializeBaseActivity.this);
        // Code 502 routes the buttons to handleActivityResultCode, where the positive one opens
        // the store page and exits.
        params.setCode(502);
        DialogUtil.showTwoButtonDialog(params, getString(StringIds.install_now),
                getString(StringIds.cancel));
    }
}
