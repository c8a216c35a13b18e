/*
 * Shows a dialog-style activity that lets the user start a one-key or a custom backup to an
 * attached Mate storage device, then sends them to the page that does that work. The choice is
 * kept in nowStatus: 0 means none, 1 means one-key and 2 means custom. Before it dispatches, the
 * flow may pass through a disclaimer/initialize page, a runtime-permission check and a reset-tips
 * dialog that is shown only once. Flags shared across these steps live in the "config_info"
 * PreferenceStore. initData2 must run before onAfterInit, because it creates that store and the
 * tips dialog. The activity finishes when a physical mouse or keyboard is detected, or when the
 * system closes dialogs because the home key was pressed.
 */
package com.hihonor.android.backup.base.activity;

import prefs.PreferenceStore;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.input.InputManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.InputDevice;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;

import app.common.CommonUtil;
import app.report.BdReportUtils;
import app.log.BackupLog;
import app.zennetia.IntentExtras;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;
import app.ui.ScanState;
import app.ui.UiUtil;
import app.ui.ViewUtil2;
import app.util.BackupMateUtils;
import app.util.CollectionUtils;
import app.util.PresetVersion;
import app.util.ReceiverRegisterHelper;
import app.util.RuntimePermissionUtils;
import app.util.SafeActivityUtils;
import backup.exec.BackupMateNotifier;

import com.hihonor.android.backup.base.HwBackupBaseApplication;
import com.hihonor.android.backup.base.activity.peripheral.BackupToMateActivity;
import com.hihonor.android.backup.service.utils.FileHelper;
import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.android.common.activity.GridSelectDataActivity;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.uikit.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.hwimageview.widget.HwImageView;

import ui.dialog.DialogParams;
import ui.dialog.DialogUtil;

import applock.AppLockConstants;

import java.util.List;
import java.util.Locale;

/**
 * Dialog activity offering one-key or custom backup to an attached Mate storage device.
 */
public class HwMateAlertActivity extends BaseActivity implements InputManager.InputDeviceListener {
    private static final String TAG = "HwMateAlertActivity";

    /**
     * Created in initData2 and null until then. It holds the cross-step flags:
     * show_agreement_dialog, agreement_version, show_mate_window_dialog, tips_reset_auto_backup,
     * encrypt_enable, is_setted_mate_encrypt_media and locked_apps.
     */
    public PreferenceStore configInfoPreferences = null;

    /**
     * Assigned only in showMateDialog. The cancel branch of onMateDialogResult reads it, and that
     * branch is reached only through the dialog showMateDialog builds.
     */
    public HwCheckBox neverShowCheckBox = null;

    /**
     * Built in initData2 but not shown there. showResetTipsOrBackup shows it, and onDestroy
     * dismisses it.
     */
    public HwDialogInterface tipsDialog;

    /**
     * True while the disclaimer has not been accepted; onWelcomeActivityComplete writes false once
     * it is.
     */
    public boolean showAgreement = true;

    /**
     * True when the current agreement version is above the stored one, for example current 2
     * against stored 1. onWelcomeActivityComplete reads it later to choose between showing the
     * mate dialog and going straight on.
     */
    public boolean isAgreementUpdated = false;

    /**
     * Loaded from "show_mate_window_dialog", default true. Choosing a backup stores false;
     * choosing cancel stores the inverse of the never-show checkbox.
     */
    public boolean isShowMateSettingDialog = true;

    /**
     * Taken from the intent extra "key_show_mate_or_agreement", default true. When it is false,
     * the flow never offers the three-button mate dialog.
     */
    public boolean isMateDialog = true;

    /**
     * Set in initData2 from the intent and overwritten by the mate dialog buttons. It is passed on
     * to the initialize page as "now_status", and dispatchByNowStatus reads it.
     */
    public int nowStatus = 0;

    public Context applicationContext;

    /**
     * Captured just before app-lock verification so that handleLockedAppsResult can store it once
     * verification returns.
     */
    public List<String> lockedApps;

    /**
     * Non-null only between registerCloseReceiver and unregisterCloseReceiver, that is, while the
     * activity is resumed.
     */
    public BroadcastReceiver closeSystemDialogReceiver;

    @Override
    public void onCreate(Bundle bundle) {
        // Set before super.onCreate because the base class lifecycle calls initData2 and onAfterInit,
        // which use this context.
        applicationContext = getApplicationContext();
        super.onCreate(bundle);
        // Notification id 1000 is the same one dismissOthersAndNotify posts, so reopening this
        // dialog removes a pending reminder.
        new BackupMateNotifier(applicationContext).clearNotification(1000);
    }

    @Override
    public void onAfterInit() {
        // Stored in the field so that onWelcomeActivityComplete can read it later.
        isAgreementUpdated = UiUtil.getAgreementVersion(this)
                > configInfoPreferences.getInt("agreement_version", 1);
        showAgreement = configInfoPreferences.getBoolean("show_agreement_dialog", true);

        // 开启对接生效
        BackupMateUtils.setMateSupported(true);

        // Persists which dialog path was taken so the preference matches the intent extra read in
        // initData2.
        configInfoPreferences.putBoolean("key_show_mate_or_agreement", isMateDialog);
        BackupLog.logInfoArgs(TAG, "isShowAgreement = ", showAgreement, ", isAgreementUpdated = ",
                isAgreementUpdated);

        // Example: with isMateDialog and isShowMateSettingDialog both true, the three-button
        // dialog appears. If the dialog is turned off but the disclaimer is unaccepted or
        // outdated, the storage check runs. Otherwise the flow jumps to notification and
        // permission handling.
        if (isMateDialog) {
            if (isShowMateSettingDialog) {
                showMateDialog();
            } else {
                if (showAgreement || isAgreementUpdated) {
                    checkStorageThenInitialize();
                } else {
                    dismissOthersAndNotify(true);
                }
            }
        } else {
            if (showAgreement || isAgreementUpdated) {
                checkStorageThenInitialize();
            } else {
                // This report is sent only on the non-mate path when the disclaimer is already
                // settled.
                BdReportUtils.reportClickEvent(this, 354);
                dismissOthersAndNotify(true);
            }
        }
        super.onAfterInit();
    }

    public void initListeners() {}

    @Override
    public void applyNightSystemUi() {
        // Portrait phones and all pads keep the status bar. Only landscape phones go fullscreen.
        if (UiUtil.isPortrait(this) || UiUtil.isPad(this)) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    @Override
    public void initData2() {
        // Created before the intent null check, so the store exists even when the method returns
        // early.
        configInfoPreferences = new PreferenceStore(applicationContext, "config_info");

        Intent intent = getIntent();
        if (intent == null) {
            BackupLog.logInfo(TAG, "Intent is null when initData().");
            return;
        }
        // Only the values 1 and 2 are kept. Any other value, such as 5, leaves nowStatus at 0.
        int resultCode = IntentExtras.getIntExtraSafe(intent, "key_target_mate_page", 0);
        if (resultCode == 1 || resultCode == 2) {
            nowStatus = resultCode;
        } else {
            nowStatus = 0;
        }

        // The tips dialog is built here, before onAfterInit runs, because showResetTipsOrBackup
        // may be called from that flow.
        showResetAutoBackupTips();
        // A non-zero "now_status" wins over the target page. For example, a target page of 1 with
        // a now_status of 2 gives 2.
        int status = IntentExtras.getIntExtraSafe(intent, "now_status", 0);
        if (status != 0) {
            nowStatus = status;
        }

        isMateDialog = IntentExtras.getBooleanExtraSafe(intent, "key_show_mate_or_agreement",
                true);
        // Read once here; onAfterInit and onWelcomeActivityComplete branch on this cached value.
        isShowMateSettingDialog = configInfoPreferences.getBoolean("show_mate_window_dialog", true);
        BackupLog.logInfoArgs(TAG, "isMateDialog = ", isMateDialog,
                ", isShowMateSettingDialog = ", isShowMateSettingDialog);
    }

    @Override
    public void initLayout() {
        // hide the actionbar if have
        if (getActionBar() != null) {
            getActionBar().hide();
        }
    }

    public void setContentLayout() {}

    public void findViews() {}

    @Override
    public void onSdCardAction(String action) {}

    @Override
    public void onButtonClick(int id, View view, int which) {
        BackupLog.logInfoArgs(TAG, "Click processDialog, id = ", id);
        // 447 is the code showMateDialog gives its dialog. For 512, the activity finishes only on
        // the positive button, after the dialog is dismissed. For 515, any button finishes it.
        switch (id) {
            case 447:
                onMateDialogResult(which);
                break;
            case 512:
                DialogUtil.dismissDialog(this);
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    finish();
                }
                break;
            case 515:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Maps the mate dialog buttons: positive sets status 1, negative sets status 2, and any other
     * button cancels. Both backup choices turn the dialog off for later launches, whatever the
     * checkbox shows. They then take the storage/initialize path if the disclaimer is still
     * pending or outdated, and go straight to permissions otherwise.
     */
    public final void onMateDialogResult(int which) {
        // Re-read because the disclaimer state may have changed since onAfterInit ran.
        showAgreement = configInfoPreferences.getBoolean("show_agreement_dialog", true);
        // Kept in a local variable, so the isAgreementUpdated field still holds the value from
        // onAfterInit for onWelcomeActivityComplete.
        boolean isAgreeUpdated = UiUtil.getAgreementVersion(this)
                > configInfoPreferences.getInt("agreement_version", 1);
        // Undoes the secure mode that showMateDialog turns on after it shows the dialog.
        ScanState.setSecureMode(false);
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // one key backup
            BackupLog.logInfo(TAG, "Click onekeyBackup");
            nowStatus = 1;
            configInfoPreferences.putBoolean("show_mate_window_dialog", false);
            if (showAgreement || isAgreeUpdated) {
                checkStorageThenInitialize();
            } else {
                checkPermissionThenRun(applicationContext);
            }
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            // definition backup
            BackupLog.logInfo(TAG, "Click defineBackup");
            nowStatus = 2;
            configInfoPreferences.putBoolean("show_mate_window_dialog", false);
            if (showAgreement || isAgreeUpdated) {
                checkStorageThenInitialize();
            } else {
                checkPermissionThenRun(applicationContext);
            }
        } else {
            // cancel
            BackupLog.logInfo(TAG, "Click cancel");
            ScanState.setScanFinished(true);
            nowStatus = 0;
            BackupLog.logInfoArgs(TAG, "When cacel the dialog the no tips state is:",
                    neverShowCheckBox.isChecked());
            // If the checkbox is checked, false is stored, and the next launch skips the
            // three-button dialog in onAfterInit.
            configInfoPreferences.putBoolean("show_mate_window_dialog", !neverShowCheckBox.isChecked());
            String encrypedDevice = ScanState.getCurrentPath();
            boolean isEncryptEnable = configInfoPreferences.getBoolean("encrypt_enable", false);
            boolean isSettedMateEncryptMedia = configInfoPreferences.getBoolean("is_setted_mate_encrypt_media",
                    false);
            // The encryption tip opens when a current path is known and encryption is not fully
            // set up. For example, encrypt_enable true with is_setted_mate_encrypt_media false
            // still opens it.
            if (!TextUtils.isEmpty(encrypedDevice) && (!isEncryptEnable || !isSettedMateEncryptMedia)) {
                // Uses the application context with NEW_TASK, because this activity finishes right
                // after the start.
                Context context = HwBackupBaseApplication.getInstance2().getApplicationContext();
                Intent intent = new Intent(context, EncryptTipsDialogActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("backup_mate_has_encrypt", encrypedDevice);
                SafeActivityUtils.startActivitySafe(context, intent, TAG);
            }
            finish();
        }
    }

    public final void showMateDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        int layoutId = UiUtil.getLayoutIdentifier(this, "backup_mate_dialog_view_new",
                LayoutRes.backupmate_dialog_view_new);
        View layout = inflater.inflate(layoutId, null);
        // The checkbox is looked up before the input-device check, so the field is assigned even
        // when the method returns early.
        neverShowCheckBox = (com.hihonor.uikit.hwcheckbox.widget.HwCheckBox)ViewUtil2.findViewById(layout,
                IdRes.checkbox_hwmate_never);

        HwImageView hwMateImage = (HwImageView) ViewUtil2.findViewById(layout,
                IdRes.hwmate_image);
        CommonUtil.mirrorView(hwMateImage);

        // Returns before the dialog is shown and before secure mode is set. hasMouseOrKeyboard
        // also registers this activity for device-added callbacks.
        if (hasMouseOrKeyboard()) {
            BackupLog.logInfo(TAG, "hasMouseDevice don't show dialog.");
            finish();
            return;
        }

        DialogParams params = new DialogParams();
        params.setContext(this);
        params.setTitle(null);
        params.setView(layout);
        params.setListener(this);
        params.setCode(447);
        params.setPositiveText(getString(StringIds.hwmate_onekey_backup));
        params.setNegativeText(getString(StringIds.hwmate_define_backup_new));
        params.setNeutralText(getString(StringIds.cancel));
        // Not cancelable so the user must pick one of the three buttons, keeping onButtonClick the
        // only exit.
        params.setCancelable(false);
        params.setCanceledOnTouchOutside(false);
        params.setCustomLayout(true);
        DialogUtil.showConfigurableDialog(params);
        ScanState.setSecureMode(true);
    }

    /**
     * Finishes every tracked activity that is not an instance of this class. It posts reminder
     * notification 1000 unless the flag is false or the custom backup is chosen, then moves on to
     * the permission check.
     */
    public final void dismissOthersAndNotify(boolean isShowNotification) {
        // dismiss others
        for (Activity at : HwBackupBaseApplication.getInstance2().getActivities()) {
            if (!(at instanceof HwMateAlertActivity)) {
                SafeActivityUtils.finishSafely(at);
            }
        }

        if (isShowNotification && nowStatus != 2) {
            new BackupMateNotifier(this)
                    .sendBackupNotification(1000);
        } else {
            BackupLog.logInfo(TAG, "hihonor mate notification need not to show");
        }
        checkPermissionThenRun(getApplicationContext());
    }

    /**
     * When isDbankStorage is true, other activities are cleared and the initialize page is opened
     * for a result. Otherwise the disclaimer is marked as not needed and the flow goes straight to
     * permissions.
     */
    private void checkStorageThenInitialize() {
        if (com.hihonor.android.backup.service.utils.FileHelper.isDbankStorage(applicationContext)) {
            HwBackupBaseApplication.getInstance2().clearActivities();
            startInitializeActivity();
        } else {
            // set don't show the disclaimer dialog
            configInfoPreferences.putBoolean("show_agreement_dialog", false);
            checkPermissionThenRun(applicationContext);
        }
    }

    public final void checkPermissionThenRun(Context context) {
        if (RuntimePermissionUtils.checkAllPermissions(context)) {
            // All permissions granted is the only case that continues without a permission
            // request.
            showResetTipsOrBackup();
        } else {
            requestPermissionsIfNeeded();
        }
    }

    /**
     * Opens a page in another package by its explicit class name and forwards nowStatus, so that
     * page knows which backup mode was picked. The request code is 41.
     */
    public final void startInitializeActivity() {
        Intent intent = new Intent();
        intent.putExtra("isFromMateAlertActivity", true);
        intent.putExtra("key_is_dbank_version", true);
        intent.putExtra("now_status", nowStatus);
        intent.setClassName("com.hihonor.koBackup",
                "com.hihonor.localBackup.InitializeActivity");
        SafeActivityUtils.startActivityForResultSafe(this, intent,
                41, TAG);
        BackupLog.logInfo(TAG, "start InitializeActivity");
    }

    /**
     * The tips dialog is shown until its button writes false for "tips_reset_auto_backup". After
     * that, dispatch happens directly.
     */
    public final void showResetTipsOrBackup() {
        boolean isShowTipsReset = configInfoPreferences.getBoolean("tips_reset_auto_backup", true);
        if (isShowTipsReset) {
            tipsDialog.show();
        } else {
            dispatchByNowStatus();
        }
    }

    /**
     * Only status 1 runs the one-key flow. Both 2 and the unset 0 open the custom backup page, and
     * 0 is logged as an error.
     */
    public final void dispatchByNowStatus() {
        if (nowStatus == 1) {
            BackupLog.logInfo(TAG, "notification NOW_STATUS_ONE_KEY_BACKUP");
            doOneKeyBackup();
        } else if (nowStatus == 2) {
            doWithDefineBackup();
        } else {
            BackupLog.logError(TAG, "from recent key .");
            doWithDefineBackup();
        }
    }

    /**
     * Only builds the dialog. It cannot be cancelled, so its single button is the only way on, and
     * that button both turns the tip off and dispatches.
     */
    private void showResetAutoBackupTips() {
        tipsDialog = WidgetBuilder.createDialog(this);
        tipsDialog.setMessage(StringIds.tips_reset_auto_backup);
        tipsDialog.setShowingOnClick(true);
        tipsDialog.setCancelable(false);
        tipsDialog.setCanceledOnTouchOutside(false);
        tipsDialog.setPositiveButton(StringIds.know_btn,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 下次不提示时点击此按钮
                        configInfoPreferences.putBoolean("tips_reset_auto_backup", false);
                        dispatchByNowStatus();
                    }
                });
    }

    /**
     * Three outcomes. encrypt_enable false opens BackupEncryptActivity with request 26.
     * encrypt_enable true with the media flag set, or on a preset version, goes straight to
     * doWithOneKeyBackup. encrypt_enable true without either shows the encryption tip and
     * finishes.
     */
    public final void doOneKeyBackup() {
        boolean isEncryptEnable = configInfoPreferences.getBoolean("encrypt_enable", false);
        boolean isSettedMateEncryptMedia = configInfoPreferences.getBoolean(
                "is_setted_mate_encrypt_media", false);
        boolean isPresetVersion = PresetVersion.isPresetVersion();
        BackupLog.logInfoArgs(TAG, "isEncryptEnable =", isEncryptEnable,
                ", isSettedMateEncryptMedia = ", isSettedMateEncryptMedia, ", isPresetVersion:",
                isPresetVersion);
        if (isEncryptEnable) {
            if (isSettedMateEncryptMedia || isPresetVersion) {
                doWithOneKeyBackup();
            } else {
                Context context = HwBackupBaseApplication.getInstance2().getApplicationContext();
                Intent intent = new Intent(context, EncryptTipsDialogActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("backup_mate_has_encrypt", "type_one_key_backup");
                SafeActivityUtils.startActivitySafe(context, intent, TAG);
                finish();
            }
        } else {
            startBackupEncrypt();
        }
        BackupMateNotifier mateNotifier = new BackupMateNotifier(this);
        // The reminder is cleared only if it is present and the storage check is false.
        if (mateNotifier.isNotificationExist(1000)
                && !com.hihonor.android.backup.service.utils.FileHelper.isDbankStorage(this)) {
            mateNotifier.clearNotification(1000);
        }
    }

    public final void startBackupEncrypt() {
        Intent at = new Intent(HwMateAlertActivity.this, BackupEncryptActivity.class);
        SafeActivityUtils.startActivityForResultSafe(this, at,
                26, TAG);
    }

    /**
     * Asks for app-lock verification only if cloning is supported, the locked-app list is
     * non-empty and the app-lock action resolves. Lock type 1 verifies with the app-lock password.
     * Type 2 uses the lock screen credential when that is supported. Any other type goes straight
     * to data selection.
     */
    public final void doWithOneKeyBackup() {
        if (configInfoPreferences == null) {
            BackupLog.logError(TAG, "doWithOneKeyBackup, configInfoPreferences is null.");
            return;
        }
        if (CommonUtil.isCloneSupported(applicationContext)
            && CollectionUtils.isNotEmpty(CommonUtil.getLockAppList(applicationContext))
            && CommonUtil.canResolveIntent(applicationContext, AppLockConstants.APP_LOCK_ACTION)) {
            lockedApps = CommonUtil.getLockAppList(applicationContext);
            int type = CommonUtil.getAppLockPasswordType(applicationContext);
            if (type == 1) {
                startAppLockVerify(false);
            } else if (CommonUtil.isCloneSupportedOnLockScreen(applicationContext)
                    && type == 2) {
                startAppLockVerify(true);
            } else {
                startGridSelectDataActivity();
                BackupLog.logInfoArgs(TAG,"this app lock type not support: ", type);
            }
        } else {
            startGridSelectDataActivity();
        }
    }

    /**
     * Opens the custom backup page for outside device type 4, with the current mount state, then
     * finishes.
     */
    public final void doWithDefineBackup() {
        if (configInfoPreferences == null) {
            BackupLog.logError(TAG, "doWithDefineBackup, configInfoPreferences is null.");
            return;
        }
        BdReportUtils.reportClickEvent(this, 356);
        Intent intent = new Intent();
        intent.setClass(this, BackupToMateActivity.class);
        intent.putExtra("outside_device_type", 4);
        intent.putExtra("key_is_backup_mate_type", true);
        intent.putExtra("key_is_backup_mate_mounted", BackupMateUtils.isDevMounted());
        intent.putExtra("is_backup_mate_from_dialog", true);
        SafeActivityUtils.startActivitySafe(this, intent, TAG);
        finish();
    }

    /**
     * Scans all non-virtual input devices for "MOUSE" or "KEYBOARD" in the upper-cased name. For
     * example, "USB Optical Mouse" becomes "USB OPTICAL MOUSE" and matches. Locale.ENGLISH keeps
     * the upper-casing from depending on the device language.
     */
    public final boolean hasMouseOrKeyboard() {
        InputManager mIm = (InputManager) getSystemService(Context.INPUT_SERVICE);
        if (mIm != null) {
            // Registers this activity so that onInputDeviceAdded can still finish it if such a
            // device is attached later.
            mIm.registerInputDeviceListener(this, null);
        }
        int[] deviceIds = InputDevice.getDeviceIds();
        boolean result = false;
        for (int deviceId : deviceIds) {
            InputDevice device = InputDevice.getDevice(deviceId);
            if (device != null && !device.isVirtual()) {
                BackupLog.logErrorArgs(TAG, "deviceName = ", device.getName());
                if (device.getName().toUpperCase(Locale.ENGLISH).contains("MOUSE")
                        || device.getName().toUpperCase(Locale.ENGLISH).contains("KEYBOARD")) {
                    result = true;
                    BackupLog.logError(TAG, "is mouse or keyboard.");
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Opens the app lock verification page; the input hint follows the lock screen
     * credential type when the lock screen password is used.
     *
     * @param isUseLockScreen whether the lock screen password is used for verification
     */
    public void startAppLockVerify(boolean isUseLockScreen) {
        Intent appLockIntent = new Intent(AppLockConstants.APP_LOCK_ACTION);
        appLockIntent.setPackage(AppLockConstants.APP_LOCK_PACKAGE);
        if (isUseLockScreen) {
            // Lock screen types 3 and 4 get the PIN hint and type 5 gets the pattern hint. Types
            // 1, 2 and any unknown value get the password hint.
            int type = CommonUtil.getLockScreenPasswordType(applicationContext);
            switch (type) {
                case 3:
                case 4:
                    appLockIntent.putExtra("input_hint", getString(StringIds
                            .backup_app_lock_tips_lockscreen_pin));
                    break;
                case 5:
                    appLockIntent.putExtra("input_hint", getString(StringIds
                            .backup_app_lock_tips_lockscreen_pattern));
                    break;
                case 1:
                case 2:
                    appLockIntent.putExtra("input_hint", getString(StringIds
                            .backup_app_lock_tips_lockscreen_password));
                    break;
                default:
                    appLockIntent.putExtra("input_hint", getString(StringIds
                            .backup_app_lock_tips_lockscreen_password));
                    break;
            }
        } else {
            appLockIntent.putExtra("input_hint", getString(StringIds.backup_app_lock_tips));
        }
        appLockIntent.putExtra("skip_text", getString(StringIds.backup_app_lock_skip));
        // The result comes back with request code 110, which onActivityResult sends to
        // handleLockedAppsResult.
        SafeActivityUtils.startActivityForResultSafe(this, appLockIntent,
                110, TAG);
    }

    /**
     * Result code 0 finishes the activity. Codes 1 and 2 record acceptance and the current
     * agreement version. Any other code, including the default -1 when the extra is missing, does
     * nothing.
     */
    private void onWelcomeActivityComplete(Intent data) {
        BackupLog.logInfo(TAG, "doOnWelcomeActivityComplete.");
        if (data == null) {
            BackupLog.logError(TAG, "doOnWelcomeActivityComplete: data is null.");
            return;
        }
        int resultCode = IntentExtras.getIntExtraSafe(data,
                "result_code_welcome_activity_event", -1);
        if (resultCode == 0) {
            finish();
        } else if (resultCode == 1
            || resultCode == 2) {
            // disclaimer accept, will not show again
            configInfoPreferences.putBoolean("show_agreement_dialog", false);
            configInfoPreferences.putInt("agreement_version",
                    UiUtil.getAgreementVersion(this));
            // When the agreement was updated, the flow resumes where it was held and shows the
            // mate dialog if it is enabled. Otherwise the reminder is posted only when the mate
            // dialog is turned off.
            if (isAgreementUpdated) {
                configInfoPreferences.putBoolean("honor_or_honor_storage_can_be_reported", true);
                if (isShowMateSettingDialog) {
                    showMateDialog();
                } else {
                    dismissOthersAndNotify(true);
                }
            } else {
                dismissOthersAndNotify(!isShowMateSettingDialog);
            }
        } else {
            BackupLog.logInfo(TAG, "doOnWelcomeActivityComplete: do nothing.");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (grantResults == null || permissions == null) {
            return;
        }
        // Only request code 0 is handled. Denied entries are logged one by one before the overall
        // recheck.
        if (requestCode == 0) {
            for (int i = 0, len = grantResults.length; i < len; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    BackupLog.logInfoArgs(TAG, permissions[i], " was denied!");
                }
            }
            if (!RuntimePermissionUtils.checkAllPermissions(this)) {
                showPermissionDialog(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Code 104 matches the branch in onActivityResult that runs the permission
                        // check again when the user returns.
                        if (!RuntimePermissionUtils.openAppSettings(HwMateAlertActivity.this,
                                104)) {
                            BackupLog.logError(TAG, "Jump to permission settingsPage error!");
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining to open settings ends the flow with no backup started.
                        finish();
                    }
                });
            } else {
                showResetTipsOrBackup();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BackupLog.logInfoArgs(TAG, " onActivityResult resultCode= ", resultCode);
        // The order matters. Request code 104 is tested first. Result codes 21, 28 and 41 are then
        // matched whatever the request was. Only after those does request code 110 reach the
        // locked-apps handler.
        if (requestCode == 104) {
            checkPermissionThenRun(getApplicationContext());
        } else if (resultCode == 21) {
            doWithOneKeyBackup();
        } else if (resultCode == 28) {
            finish();
        } else if (resultCode == 41) {
            onWelcomeActivityComplete(data);
        } else if (requestCode == 110) {
            handleLockedAppsResult(resultCode, data);
        } else {
            BackupLog.logInfo(TAG, "onActivityResult: do nothing.");
        }
    }

    @Override
    public void onPause() {
        // The receiver is removed before the base class pauses, so the home-key finish is active
        // only while the activity is in the foreground.
        unregisterCloseReceiver();
        super.onPause();
    }

    @Override
    public void onResume() {
        registerCloseReceiver();
        super.onResume();
    }

    public final void registerCloseReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        closeSystemDialogReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = null;
                if (intent != null) {
                    action = intent.getAction();
                }
                BackupLog.logInfoArgs(TAG, "onReceive: action: ", action);
                // Other reasons for closing system dialogs are only logged. Only "homekey"
                // finishes the activity.
                if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                    String reason = IntentExtras.getStringExtraSafe(intent, "reason");
                    BackupLog.logInfoArgs(TAG, "reason: ", reason);
                    if ("homekey".equals(reason)) {
                        finish();
                    }
                }
            }
        };
        ReceiverRegisterHelper.registerReceiverWithFlags(this, closeSystemDialogReceiver,
                filter, Context.RECEIVER_EXPORTED);
    }

    public final void unregisterCloseReceiver() {
        // The null check and the reset below let unregister run again without a second
        // unregisterReceiver call.
        if (closeSystemDialogReceiver == null) {
            return;
        }
        unregisterReceiver(closeSystemDialogReceiver);
        closeSystemDialogReceiver = null;
    }

    @Override
    public void onInputDeviceAdded(int deviceId) {
        InputDevice device = InputDevice.getDevice(deviceId);
        if (device != null && !device.isVirtual()) {
            BackupLog.logInfo(TAG, "devicename = " + device.getName());
            // Applies the same name test as hasMouseOrKeyboard, so a mouse or keyboard attached
            // while the dialog is up closes it.
            if (device.getName().toUpperCase(Locale.ENGLISH).contains("MOUSE")
                    || device.getName().toUpperCase(Locale.ENGLISH).contains("KEYBOARD")) {
                BackupLog.logError(TAG, "is mouse or keyboard.");
                finish();
            }
        }
    }

    @Override
    public void onInputDeviceChanged(int deviceId) {
        BackupLog.logInfo(TAG, "onInputDeviceChanged");
    }

    @Override
    public void onInputDeviceRemoved(int deviceId) {
        BackupLog.logInfo(TAG, "onInputDeviceRemoved");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items.
        return true;
    }

    /**
     * The stored list is removed first so a stale value never survives. A non-zero result or a
     * missing list goes straight to data selection. Result 0 stores the apps joined with ";", for
     * example [a, b] becomes "a;b;". It then continues only when the returned type is "skip".
     */
    private void handleLockedAppsResult(int resultCode, Intent data) {
        configInfoPreferences.remove("locked_apps");
        if (resultCode != 0 || lockedApps == null) {
            startGridSelectDataActivity();
        } else {
            StringBuffer sb = new StringBuffer();
            for (String lockedApp : lockedApps) {
                sb.append(lockedApp).append(";");
            }
            configInfoPreferences.putString("locked_apps", sb.toString());
            if (data != null && "skip".equals(data.getStringExtra("type"))) {
                startGridSelectDataActivity();
            }
        }
    }

    private void startGridSelectDataActivity() {
        // Marks the one-key backup as continuing and records the start time before other
        // activities are cleared and the selection page opens with action 113 and storage 4.
        BackupMateUtils.setContinueOnekeyBackup();
        BdReportUtils.reportClickEvent(this, 355);
        BdReportUtils.setBackupStartTime(System.currentTimeMillis());
        HwBackupBaseApplication.getInstance2().clearActivities();
        Intent intent = new Intent(this, GridSelectDataActivity.class);
        intent.putExtra("key_action", 113);
        intent.putExtra("key_storage", 4);
        intent.putExtra("key_autobackup", false);
        intent.putExtra("key_backup_friend", true);
        SafeActivityUtils.startActivitySafe(this, intent, TAG);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing the tips dialog here keeps its window from outliving the destroyed activity.
        if (tipsDialog != null) {
            tipsDialog.dismiss();
        }
    }
}
