/*
 * Starts automatic backups in response to power-connected, USB-attached and media-mounted
 * broadcasts, using settings read from the "config_info" preference store. onReceive filters out
 * special modes and dispatches on the action. Power events lead to startPollingService, and mount
 * events go through handleStorageVolumeMounted, which may reach handleMountedDevice and
 * startOneKeyBackup. Both start paths first call shouldShowDialogBeforeBackup and, if it returns
 * true, route to showEncryptTipsIfNeeded instead of backing up. The isBackupMate field is written
 * during mount handling and read by the later dialog and launch methods, so it must be set before
 * they run.
 */
package com.hihonor.android.backup.base.schedule;

import prefs.PreferenceStore;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.storage.StorageVolume;
import android.text.TextUtils;

import com.hihonor.android.backup.base.HwBackupBaseApplication;
import com.hihonor.android.backup.base.activity.EncryptTipsDialogActivity;
import com.hihonor.android.backup.base.activity.NoticeResetAutoBackupActivity;
import com.hihonor.android.common.activity.GridSelectDataActivity;

import app.zennetia.IntentExtras;
import app.backup2.BackupChargingChecker;
import app.common.AutoBackupNoticeDialogUtils;
import app.common.CommonUtil;
import app.log.BackupLog;
import app.log.BundleUtils;
import feature.FeatureChecker;
import app.utils.ShareFolderUtil;
import app.ui.ScanState;
import app.ui.UiUtil;
import app.util.BackupMateUtils;
import app.util.PresetVersion;
import app.util.PreferencesUtil;
import app.util.SafeActivityUtils;
import app.util.StorageVolumeUtil;

import com.hihonor.android.backup.service.utils.BackupSettings;

/**
 * Static receiver that starts auto backup on power connection and storage mount <br>
 *
 */
public class AutoBackupStaticReciver extends BroadcastReceiver {
    /**
     * Reset to false and then recomputed from the mounted volume in handleStorageVolumeMounted.
     * The encryption dialog, launch and mate-support logic reads it, and on a power event it keeps
     * whatever value this instance already holds.
     */
    public boolean isBackupMate;

    @Override
    public void onReceive(Context context, Intent intent) {
        BackupLog.logInfo("AutoBackupStaticReciver", "onReceive autoBackup");
        if (intent == null || context == null) {
            return;
        }
        // No broadcast is processed in mirror mode, local mode or child mode.
        if (BackupSettings.isMirrorMode() || BackupSettings.isLocalMode() || UiUtil.isChildMode(
                context)) {
            BackupLog.logError("AutoBackupStaticReciver",
                    "is special mode, cannot process Broadcast...");
            return;
        }
        PreferenceStore store = null;
        // Creating the store can throw IllegalStateException, which is logged. The null check
        // below then ends handling.
        try {
            store = new PreferenceStore(context, "config_info");
        } catch (IllegalStateException e) {
            BackupLog.logError("AutoBackupStaticReciver", "get sp error");
        }
        if (store == null) {
            return;
        }
        // Get the current backup storage type
        int storageType = store.getInt("cur_backupstoragetype");
        // This runs for every action, including ignored ones, but only while the app is not in the
        // foreground.
        if (!CommonUtil.isAppOnForeground(context)) {
            showResetAutoBackupDialog(store);
        }

        if (Intent.ACTION_POWER_CONNECTED.equals(intent.getAction())) {
            BackupLog.logInfoArgs("AutoBackupStaticReciver", "connect power...", storageType);
            // Power connection can only start backups for storage types 3 and 8. Type 4 is handled
            // on mount.
            handlePowerConnected(context, storageType);
        } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) {
            BackupLog.logInfo("AutoBackupStaticReciver", "connect OTG device...");
            // An attached USB device is only logged. Backup to it waits for the mount broadcast.
            logOtgConnected(context, storageType);
        } else if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
            BackupLog.logInfo("AutoBackupStaticReciver", "device mounted...");
            BackupLog.logInfoArgs("AutoBackupStaticReciver", "device mounted: debug mode = ",
                    CommonUtil.isDebugRootMode(context));
            // A rooted device blocks mount handling unless debug root mode is on.
            if (FeatureChecker.isRootedDevice() && !CommonUtil.isDebugRootMode(context)) {
                BackupLog.logError("AutoBackupStaticReciver",
                        "device mounted: but phone root mode, cant use backup");
                return;
            }
            if (storageType == 4) {
                handleStorageVolumeMounted(context, intent, store);
            }
        } else {
            BackupLog.logInfo("AutoBackupStaticReciver", "action do not care");
        }
    }

    /**
     * get backup condition state
     *
     * @return return true if it satisfies backup condition
     */
    public final boolean checkBackupConditions() {
        PreferenceStore store = new PreferenceStore(
                HwBackupBaseApplication.getInstance2().getApplicationContext(), "config_info");

        int storageType = store.getInt("cur_backupstoragetype");
        BackupLog.logInfoArgs("AutoBackupStaticReciver", "curBackupStorageType = ", storageType);
        if (storageType == 3) {
            return checkSdCardBackup(store);
        }
        if (storageType == 4) {
            return checkUsbOtgBackup(store);
        } else if (storageType == 8) {
            return checkSharedFolderBackup(store);
        } else {
            BackupLog.logInfo("AutoBackupStaticReciver", "It may be the other type");
            return false;
        }
    }

    /**
     * Every gate must pass in order: the volume is available, it matches the stored device id, a
     * last backup time exists, at least 604800000 ms (7 days) have passed, and the device is
     * charging. For example, a last backup 3 days ago gives about 259200000 ms, which is less than
     * the limit, so the check returns false.
     */
    public final boolean checkSdCardBackup(PreferenceStore store) {
        boolean isStorageVolumeExist = StorageVolumeUtil.isVolumeAvailable(
                HwBackupBaseApplication.getInstance2(), 3);
        if (!isStorageVolumeExist) {
            BackupLog.logInfo("AutoBackupStaticReciver",
                    "SdCard isStorageVolumeExist = false");
            return false;
        }
        boolean isSameSDCard = StorageVolumeUtil.identifyDevice(
                store.getString("cur_backupsdcid"), null, 0,
                store.getString("encrypt_did_salt"));
        if (!isSameSDCard) {
            BackupLog.logInfo("AutoBackupStaticReciver", "!IS_SAME_SDCARD");
            return false;
        }
        // A missing last backup time fails the check instead of being treated as overdue.
        if (!store.contains("last_backup_time")) {
            BackupLog.logInfo("AutoBackupStaticReciver",
                    "LAST_BACKUP_TIME is not exist");
            return false;
        }

        long lastBackupTime = store.getLong("last_backup_time");
        BackupLog.logInfoArgs("AutoBackupStaticReciver", "SdCard lastBackupTime....",
                lastBackupTime);
        long nowTime = System.currentTimeMillis();
        long timeBetween = nowTime - lastBackupTime;
        if (timeBetween < 604800000L) {
            BackupLog.logInfoArgs("AutoBackupStaticReciver", "SdCard time not enough...",
                    timeBetween);
            return false;
        }
        boolean isCharging =
                BackupChargingChecker.isCharging(HwBackupBaseApplication.getInstance2());
        if (!isCharging) {
            BackupLog.logInfo("AutoBackupStaticReciver", "SdCard !isCharging...");
            return false;
        }
        return true;
    }

    /**
     * The interval here is 86400000 ms (24 hours). After it, the device must be charging and Wi-Fi
     * must be enabled and connected.
     */
    public final boolean checkSharedFolderBackup(PreferenceStore store) {
        if (!store.contains("last_backup_time")) {
            BackupLog.logInfo("AutoBackupStaticReciver", "!preferences.isExist.");
            return false;
        }
        long lastBackupTime = store.getLong("last_backup_time");
        BackupLog.logInfoArgs("AutoBackupStaticReciver", "SharedFolder lastBackupTime....",
                lastBackupTime);
        long nowTime = System.currentTimeMillis();
        long timeBetween = nowTime - lastBackupTime;
        if (timeBetween < 86400000L) {
            BackupLog.logInfoArgs("AutoBackupStaticReciver", "SharedFolder time not enough...",
                    timeBetween);
            return false;
        }
        boolean isCharging =
                BackupChargingChecker.isCharging(HwBackupBaseApplication.getInstance2());
        if (!isCharging) {
            BackupLog.logInfo("AutoBackupStaticReciver", "SharedFolder !isCharging...");
            return false;
        }
        // A null WifiManager is treated the same as Wi-Fi being disabled, and returns false.
        WifiManager wifiManager =
                (WifiManager) HwBackupBaseApplication.getInstance2().getApplicationContext()
                        .getSystemService("wifi");
        if (wifiManager != null) {
            if (wifiManager.getWifiState() == WifiManager.WIFI_STATE_DISABLED) {
                BackupLog.logInfo("AutoBackupStaticReciver", "WIFI_STATE_DISABLED");
                return false;
            }
            if (!ShareFolderUtil.isWifiConnected(HwBackupBaseApplication.getInstance2())) {
                BackupLog.logInfo("AutoBackupStaticReciver", "!ShareFolderUtil.isWifiConnected");
                return false;
            }
        } else {
            BackupLog.logInfo("AutoBackupStaticReciver", "WIFI_STATE_DISABLED");
            return false;
        }
        return true;
    }

    /**
     * Only the device identity is checked. There is no interval or charging requirement for this
     * storage type.
     */
    public final boolean checkUsbOtgBackup(PreferenceStore store) {
        boolean isSameUsbOtg = StorageVolumeUtil.identifyDevice(
                store.getString("cur_backupsdcid"), null, 3,
                store.getString("encrypt_did_salt"));
        if (!isSameUsbOtg) {
            BackupLog.logInfo("AutoBackupStaticReciver", "!IS_SAME_USBOTG");
            return false;
        }
        return true;
    }

    public final void logOtgConnected(Context context, int storageType) {
        BackupLog.logInfoArgs("AutoBackupStaticReciver",
                "connect OTG device: sdk version is ", Build.VERSION.SDK_INT);
    }

    public final void handlePowerConnected(Context context, int storageType) {
        if (storageType == 3 || storageType == 8) {
            BackupLog.logInfo("AutoBackupStaticReciver", "start check...");
            startPollingService(context);
        } else {
            BackupLog.logInfo("AutoBackupStaticReciver", "Other storage type...");
        }
    }

    /**
     * Does nothing unless the stored configuration marks the current storage as a mate device.
     * Auto backup type 2 starts a one-key backup right away, and any other type goes through the
     * polling path.
     */
    public final void handleMountedDevice(Context context, PreferenceStore store,
            boolean isCurBackupMate) {
        if (!isCurBackupMate) {
            return;
        }
        int autoBackupType = store.getInt("autobackup_time_type");
        BackupLog.logInfoArgs("AutoBackupStaticReciver", "device mounted: autoBackupType = ",
                autoBackupType);
        if (autoBackupType == 2) {
            PreferencesUtil tempPreference =
                    new PreferencesUtil(HwBackupBaseApplication.getInstance2(),
                            "config_info_service");
            // Skipped while the service store flags a backup or restore as already running.
            if (tempPreference.getBoolean("is_backing_or_restoring")) {
                return;
            }
            boolean isSameUsbOtg = StorageVolumeUtil.identifyDevice(
                    store.getString("cur_backupsdcid"), null, 3,
                    store.getString("encrypt_did_salt"));
            if (!isSameUsbOtg) {
                BackupLog.logWarn("AutoBackupStaticReciver", "onReceive : not same USBOTG");
                return;
            }
            // The wait runs on its own thread while the broadcast is kept open, and the backup
            // then starts back on the main thread.
            final PendingResult pendingResult = goAsync();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String backupPath =
                            StorageVolumeUtil.getStorageVolumePath(context, 4);
                    // Polls at most 20 times at 500 ms intervals, so about 10 seconds. If the path
                    // is still empty, the backup starts anyway, and an interrupt is only logged
                    // before the loop continues.
                    int remainTimes = 20;
                    while (remainTimes > 0 && TextUtils.isEmpty(backupPath)) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            BackupLog.logError("AutoBackupStaticReciver", "Interrupted Exception");
                        }
                        backupPath = StorageVolumeUtil.getStorageVolumePath(context, 4);
                        remainTimes--;
                        BackupLog.logInfoArgs("AutoBackupStaticReciver", "remainTimes is ", remainTimes);
                    }

                    // The available space is only logged and does not gate the backup.
                    long availableSpaceSize =
                            StorageVolumeUtil.getAvailableSizeByVolume(context, 4);

                    BackupLog.logInfoArgs("AutoBackupStaticReciver",
                            "flag is true; onResume availableSpaceSize is = ", availableSpaceSize,
                            "; storageType = ", 4);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            startOneKeyBackup(context);
                            pendingResult.finish();
                        }
                    });
                }
            }, "WaitMateVolumeThread").start();
        } else {
            startPollingService(context);
        }
    }

    /**
     * If the agreement still needs showing, or the installed agreement version is newer than the
     * cached one, control goes to launchLocalBackup. For example, version 3 against a cached 2
     * counts as updated. Otherwise one of the four branches below picks between the encryption
     * tips dialog and only recording the path.
     */
    public final void showEncryptTipsIfNeeded(String autoBackupType, Context context) {
        PreferenceStore store =
                new PreferenceStore(HwBackupBaseApplication.getInstance2(), "config_info");

        boolean isShowAgreement = store.getBoolean("show_agreement_dialog", true);
        int versionCode = UiUtil.getAgreementVersion(context);
        int cachedVersionCode = store.getInt("agreement_version", 1);
        boolean isAgreementUpdated = versionCode > cachedVersionCode;
        boolean isShowMateSettingDialog = store.getBoolean("show_mate_window_dialog", true);
        BackupLog.logInfoArgs("AutoBackupStaticReciver", "hasEncrypt, isShowAgreement =  ",
                isShowAgreement, ", isAgreementUpdated = ", isAgreementUpdated, ", isBackupMate = ",
                isBackupMate, ", autoBackupType = ", autoBackupType, ", versionCode = ", versionCode,
                ", cachedVersionCode = ", cachedVersionCode);
        if (isShowAgreement || isAgreementUpdated) {
            launchLocalBackup(autoBackupType, store);
            return;
        }

        // The restore flag is set before the scan state is read, so that state reflects the
        // current mate status.
        ScanState.setRestoreEnabled(isBackupMate);
        boolean hasEncrypt = ScanState.isSecureMode();
        boolean isScanFinished = ScanState.isScanFinished();
        BackupLog.logInfoArgs("AutoBackupStaticReciver", "hasEncrypt", hasEncrypt,
                "isShowMateSettingDialog = ", isShowMateSettingDialog);
        // One-key backups always get the tips dialog. A mate device whose scan has finished
        // without encryption also gets the dialog. A mate device with the setting dialog still
        // pending, or with encryption, only records the path and opens nothing. Every other case
        // gets the dialog.
        if ("type_one_key_backup".equals(autoBackupType)) {
            launchEncryptTipsDialog(autoBackupType);
            BackupLog.logInfo("AutoBackupStaticReciver", "one key backup, return");
        } else if (isBackupMate && isScanFinished && !hasEncrypt) {
            BackupLog.logInfo("AutoBackupStaticReciver",
                    "mateDialog already show, but not show now");
            launchEncryptTipsDialog(autoBackupType);
        } else if (isBackupMate && (isShowMateSettingDialog || hasEncrypt)) {
            BackupLog.logInfo("AutoBackupStaticReciver", "mateDialog need show now");
            ScanState.setCurrentPath(autoBackupType);
        } else {
            BackupLog.logInfo("AutoBackupStaticReciver",
                    "not Encrypt, skip EncryptTipsDialogActivity");
            launchEncryptTipsDialog(autoBackupType);
        }
    }

    public final void launchEncryptTipsDialog(String autoBackupType) {
        Intent dialogIntent = new Intent(HwBackupBaseApplication.getInstance2().getApplicationContext(),
                EncryptTipsDialogActivity.class);
        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The extra carries the backup type string, not a boolean.
        dialogIntent.putExtra("backup_mate_has_encrypt", autoBackupType);
        SafeActivityUtils.startActivitySafe(
                HwBackupBaseApplication.getInstance2().getApplicationContext(), dialogIntent,
                "AutoBackupStaticReciver");
    }

    /**
     * The type is stored so it can be used later. A mate device doing auto backup stops after
     * recording it. Otherwise restore is turned off and an activity in another package is started
     * by its explicit class name.
     */
    public final void launchLocalBackup(String autoBackupType, PreferenceStore store) {
        store.putString("show_encrypt_tips_dialog", autoBackupType);
        ScanState.setCurrentPath(autoBackupType);
        ScanState.setRestoreEnabled(isBackupMate);
        if (isBackupMate && !"type_one_key_backup".equals(autoBackupType)) {
            return;
        }
        ScanState.setRestoreEnabled(false);
        Intent goToBackup = new Intent();
        goToBackup.setClassName("com.hihonor.koBackup",
                "com.hihonor.localBackup.InitializeActivity");
        goToBackup.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SafeActivityUtils.startActivitySafe(HwBackupBaseApplication.getInstance2().getApplicationContext(), goToBackup,
                "AutoBackupStaticReciver");
    }

    /**
     * If a dialog is needed first, the backup is deferred to showEncryptTipsIfNeeded. Otherwise
     * the app's activity stack is cleared and the data selection screen opens with storage 4 and
     * the auto backup flags. The new-task flag is required because the context here is not an
     * activity.
     */
    public final void startOneKeyBackup(Context context) {
        BackupLog.logInfo("AutoBackupStaticReciver", "doAsOneKeyBackup");
        if (shouldShowDialogBeforeBackup()) {
            showEncryptTipsIfNeeded("type_one_key_backup", context);
            return;
        }
        HwBackupBaseApplication.getInstance2().clearActivities();
        Intent intent = new Intent(context, GridSelectDataActivity.class);
        intent.putExtra("key_action", 113);
        intent.putExtra("key_storage", 4);
        intent.putExtra("key_autobackup", true); // one key backup
        intent.putExtra("key_backup_friend", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SafeActivityUtils.startActivitySafe(context, intent, "AutoBackupStaticReciver");
    }

    public final void handleStorageVolumeMounted(Context context, Intent intent,
            PreferenceStore store) {
        StorageVolume volume = null;
        // The volume is read from the intent extras and used only if it really is a StorageVolume.
        // With no volume, both flags stay false.
        Object object = BundleUtils.getSafeObject(IntentExtras.getExtrasSafe(intent),
                "android.os.storage.extra.STORAGE_VOLUME");
        if (object instanceof StorageVolume) {
            volume = (StorageVolume) object;
        }
        // Reset here so a value left from an earlier broadcast on this instance is not reused.
        isBackupMate = false;
        boolean isSdCard = false;
        if (volume != null) {
            isBackupMate = BackupMateUtils.isHnUsb(context, volume.getUuid());
            isSdCard = BackupMateUtils.isSd(context, volume.getUuid());
        }
        boolean isCurBackupMate = store.getBoolean("cur_storytype_isbackupmate", false);
        BackupLog.logInfoArgs("AutoBackupStaticReciver", "device mounted: isBackupMate = ",
                isBackupMate, "  isCurBackupMate = ", isCurBackupMate, " isSdCard = ", isSdCard);
        if (isBackupMate) {
            handleMountedDevice(context, store, isCurBackupMate);
            return;
        }
        // An SD card, or a non-mate volume while the stored storage is a mate, starts nothing. Any
        // other volume, such as a missing volume with no stored mate flag, falls through to
        // polling.
        if (isSdCard || isCurBackupMate) {
            return;
        }
        startPollingService(context);
    }

    /**
     * Encryption config is cleared first, and failure is only logged. The mate-support flag is
     * then synced from isBackupMate. The result is true when encryption is disabled, or when a
     * non-preset mate device has no encrypted media set. For example, with encryption enabled, a
     * mate device, media unset and a non-preset build, the result is true.
     */
    public final boolean shouldShowDialogBeforeBackup() {
        try {
            UiUtil.clearEncryptionConfig();
        } catch (IllegalStateException e) {
            BackupLog.logError("AutoBackupStaticReciver", "hasDialogBeforeDoBackup, get sp error");
        }
        boolean isTipsChooseMateMedia;
        boolean isTipsEncryption;
        if (isBackupMate) {
            BackupMateUtils.setMateSupported(true);
        } else {
            BackupMateUtils.setMateSupported(false);
        }

        isTipsEncryption = isEncryptDisabled();

        isTipsChooseMateMedia = isMateEncryptMediaNotSet();
        boolean isPresetVersion = PresetVersion.isPresetVersion();
        BackupLog.logInfoArgs("AutoBackupStaticReciver", "isTipsChooseMateMediaEncrypt = ",
                isTipsChooseMateMedia);
        return isTipsEncryption || (isTipsChooseMateMedia && isBackupMate && !isPresetVersion);
    }

    /**
     * A missing key defaults to false, so encryption counts as disabled until it is explicitly
     * enabled.
     */
    public final boolean isEncryptDisabled() {
        boolean isTipsEncryption;
        PreferenceStore store;
        store = new PreferenceStore(HwBackupBaseApplication.getInstance2(), "config_info");
        isTipsEncryption = !store.getBoolean("encrypt_enable", false);
        return isTipsEncryption;
    }

    /**
     * A missing key defaults to false, so the media counts as not set until it is stored.
     */
    public final boolean isMateEncryptMediaNotSet() {
        boolean isTipsChooseMateMedia;
        PreferenceStore store;
        store = new PreferenceStore(HwBackupBaseApplication.getInstance2(), "config_info");
        isTipsChooseMateMedia = !store.getBoolean("is_setted_mate_encrypt_media", false);
        return isTipsChooseMateMedia;
    }

    /**
     * If a dialog is needed, it is shown instead and nothing is scheduled. Otherwise the backup
     * conditions are checked again after 1500 ms, and PollingAutoBackupService starts as a
     * foreground service only if they hold.
     */
    public final void startPollingService(final Context context) {
        BackupLog.logInfo("AutoBackupStaticReciver", "startPollingAutoBackupService");
        if (shouldShowDialogBeforeBackup()) {
            showEncryptTipsIfNeeded("type_auto_backup", context);
            return;
        }
        // The no-argument Handler binds to the calling thread's looper, and every caller here runs
        // on the main thread.
        Handler handler = new Handler();
        boolean isPostDelaySuccess = handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean curConditionsState = checkBackupConditions();
                if (!curConditionsState) {
                    BackupLog.logInfo("AutoBackupStaticReciver",
                            "It can't start PollingAutoBackupService until it satisfies its conditions");
                    return;
                }
                Intent intent = new Intent();
                intent.setClassName(context, PollingAutoBackupService.class.getName());
                context.startForegroundService(intent);
            }
        }, 1500L);
        // postDelayed returns false when the looper is exiting. The runnable then never runs, and
        // this is only logged.
        if (!isPostDelaySuccess) {
            BackupLog.logInfo("AutoBackupStaticReciver", "!isPostDelaySuccess");
        }
    }

    /**
     * enables or disables this broadcast receiver component <br>
     */
    public static void updateAutoBackupAlarm(Context context, boolean enabled) {
        if (context == null) {
            return;
        }
        ComponentName componentName =
                new ComponentName(context, AutoBackupStaticReciver.class);
        context.getPackageManager().setComponentEnabledSetting(componentName,
                enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                        : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * The notice opens only when the tips flag is true (its default), it has been shown fewer than
     * 3 times, the device is not a TV build or in mirror mode, and the settings auto backup type
     * is positive. For example, a count of 2 shows the notice and a count of 3 does not. The count
     * is not incremented here.
     */
    public final void showResetAutoBackupDialog(PreferenceStore store) {
        int autoBackupTypeInSettingsDb = AutoBackupNoticeDialogUtils.getAutoBackupType();
        BackupLog.logInfoArgs("AutoBackupStaticReciver", "autoBackupTypeInSettingsDb = ", autoBackupTypeInSettingsDb);

        int showResetAutoBackupDialogTimes =
                store.getInt("show_reset_auto_backup_dialog_times");
        boolean result = store.getBoolean("tips_reset_auto_backup", true);
        boolean isSpecialDevice = UiUtil.isTvBuild() || BackupSettings.isMirrorMode();
        if (result && showResetAutoBackupDialogTimes < 3
                && !isSpecialDevice && autoBackupTypeInSettingsDb > 0) {
            Intent intent =
                    new Intent(HwBackupBaseApplication.getInstance2().getApplicationContext(),
                            NoticeResetAutoBackupActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SafeActivityUtils.startActivitySafe(
                    HwBackupBaseApplication.getInstance2().getApplicationContext(), intent,
                    "AutoBackupStaticReciver");
        }
    }
}
