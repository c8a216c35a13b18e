/*
 * Handles mate USB device broadcasts: USB attach and detach, media mounted, removed and eject, and
 * the custom mate action. On attach of a recognised mate device, it hashes the serial number with
 * a stored salt and compares it with the hash saved for auto-backup to pick a state. Depending on
 * that state it shows an alert activity, or registers runtime receivers and waits for the volume
 * to mount. The runtime receivers are anonymous inner classes of this instance, so later
 * broadcasts reach handleBroadcastAction and processMountedAction with the fields set during
 * attach. On removal or detach it closes the alert, finishes encryption and outside-device
 * screens, resets ScanState and unregisters both receivers, with the "config_info" preferences as
 * state shared by all steps.
 */
package com.hihonor.android.backup.base.schedule;

import prefs.PreferenceStore;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.BadParcelableException;
import android.os.storage.StorageVolume;
import android.text.TextUtils;

import com.hihonor.android.backup.base.HwBackupBaseApplication;
import com.hihonor.android.backup.base.activity.BackupEncryptActivity;
import com.hihonor.android.backup.base.activity.BackupEncryptHintActivity;
import com.hihonor.android.backup.base.activity.BackupToOutsideDeviceActivity;
import com.hihonor.android.backup.base.activity.EncryptTipsChooseActivity;
import com.hihonor.android.backup.base.activity.EncryptTipsDialogActivity;
import com.hihonor.android.backup.base.activity.HwMateAlertActivity;
import com.hihonor.android.backup.service.utils.BackupSettings;
import com.hihonor.android.backup.service.utils.FileHelper;

import app.ui.ScanState;
import app.ui.UiUtil;

import app.common.CommonUtil;

import java.util.List;

import app.util.AppNames;
import app.util.BackupMateUtils;
import app.util.PreferencesUtil;
import app.util.ReceiverRegisterHelper;
import app.util.SafeActivityUtils;
import app.util.StorageVolumeUtil;

import app.log.BackupLog;
import app.log.BundleUtils;

import backup.crypto.Pbkdf2Util;
import backup.crypto.SecurityUtil;

import app.report.BdReportUtils;

import app.zennetia.IntentExtras;

import feature.FeatureChecker;

import backup.exec.BackupMateNotifier;

/**
 * 静态广播,接收后台传递过来的广播
 */
public class BackupMateStaticReciver extends BroadcastReceiver {
    private static final String TAG = "BackupMateStaticReciver";

    /**
     * Custom action from the filter that requires the sender permission in registerMateReceiver;
     * on receipt the continue-one-key-backup flag is cleared and the mate receiver is
     * unregistered.
     */
    private static final String ACTION_MATE_DEVICE = "com.hihonor.backup.mate";

    /**
     * Result codes of getMateStatus; this one is returned only when the context or serial number
     * is null, and startAutoBackupForMate takes no action on it.
     */
    private static final int MATE_STATES_ERROR = 0;

    /**
     * Returned when auto-backup is not configured with time type 2 and storage type 4; treated
     * like a first backup, so prepareMateBackup runs.
     */
    private static final int MATE_STATES_NORMAL = 1;

    /**
     * Returned when the saved mate_sn_hash equals the hash of this serial; no window or receiver
     * change follows beyond the mount receiver.
     */
    private static final int MATE_STATES_SAME_MATE = 2;

    /**
     * Returned when a hash is saved but does not match this serial, meaning a different device;
     * handled like NORMAL.
     */
    private static final int MATE_STATES_DIFF_MATE = 3;

    /**
     * Returned when auto-backup is configured but mate_sn_hash is absent; leads to
     * suppressMateDialog so the mount step decides whether to show the window.
     */
    private static final int MATE_STATES_NO_BACKUP = 4;

    /**
     * Store for "config_info"; onReceive recreates it on every broadcast, while handlers reached
     * through the runtime receivers recreate it only when it is still null.
     */
    private PreferenceStore mSpConfigInfo = null;

    /**
     * Created on first use by showMateNotify or cancelMateNotify and then reused by both.
     */
    private BackupMateNotifier mNotifier = null;

    /**
     * Non-null exactly while registered; registerMateReceiver uses it to avoid a second
     * registration and unregisterMateReceiver to avoid unregistering twice.
     */
    private BroadcastReceiver mHnMateReceiver = null;

    /**
     * Non-null exactly while registered, with the same guard role as mHnMateReceiver, for the
     * mount-only receiver.
     */
    private BroadcastReceiver mMountReceiver = null;

    /**
     * Set by processMountedAction so the background thread in deleteNoMediaDirs can resolve the
     * volume path.
     */
    private Context mContext;

    /**
     * Serial number of the last attached mate device, stored before the mode checks in
     * handleUsbAttached; updateMateSnHash writes no hash while it is null.
     */
    private String mSn;

    // 显示洞洞屏提示窗口
    private void showMateAlertWindow(Context context) {
        // Clears the app's tracked activities first so the alert is the only app screen;
        // FLAG_ACTIVITY_NEW_TASK is needed because a broadcast context is not an Activity.
        HwBackupBaseApplication.getInstance().clearActivities();
        Intent intent = new Intent(context, HwMateAlertActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SafeActivityUtils.startActivitySafe(context, intent, "BackupMateStaticReciver");
    }

    /**
     * No-op when not registered; also drops is_show_mate_dialog so the next handleMediaMounted
     * reads its default of true.
     */
    private void unregisterMountReceiver() {
        if (mMountReceiver == null) {
            return;
        }
        mSpConfigInfo.remove("is_show_mate_dialog");
        HwBackupBaseApplication.getInstance().unregisterReceiver(mMountReceiver);
        mMountReceiver = null;
    }

    /**
     * Also clears the registration flag set by registerMateReceiver, and nulls the field so a
     * later attach can register again.
     */
    private void unregisterMateReceiver() {
        if (mHnMateReceiver == null) {
            return;
        }
        BackupLog.i(TAG, "unregisterHnMateReceiver.");
        HwBackupBaseApplication.getInstance().unregisterReceiver(mHnMateReceiver);
        BackupMateUtils.clearMateBroadcastReg();
        mHnMateReceiver = null;
    }

    /**
     * Removes notification notifyId rather than posting one; every call here passes 1000.
     */
    private void showMateNotify(Context context, int notifyId) {
        if (mNotifier == null) {
            mNotifier = new BackupMateNotifier(context);
        }
        mNotifier.clearNotification(notifyId);
    }

    /**
     * The last element of the tracked list is taken as the top activity; the stack is cleared only
     * when that is the alert, and null or empty lists do nothing.
     */
    private void closeTopMateAlert(List<Activity> activities) {
        if ((activities != null && activities.size() > 0)
            && activities.get(activities.size() - 1) instanceof HwMateAlertActivity) {
            BackupLog.i(TAG, "top activity is HnMateAlertActivity.");
            HwBackupBaseApplication.getInstance().clearActivities();
        }
    }

    /**
     * key_show_mate_or_agreement (default true) selects which surface to close: the alert activity
     * when it is on top, otherwise notification 1000.
     */
    private void closeMateWindowOrNotify(Context context, List<Activity> activities) {
        if (mSpConfigInfo.getBoolean("key_show_mate_or_agreement", true)) {
            BackupLog.i(TAG, "Will close MateWindow.");
            if ((activities != null && activities.size() > 0)
                && activities.get(activities.size() - 1) instanceof HwMateAlertActivity) {
                HwBackupBaseApplication.getInstance().clearActivities();
            }
        } else {
            BackupLog.i(TAG, "Will close MateNotify.");
            showMateNotify(context, 1000);
        }
    }

    /**
     * Looks only at the last two tracked activities, top and the one below. Example: with [...,
     * HwMateAlertActivity, BackupEncryptActivity] and a cancelled scan, both are finished.
     */
    private void finishEncryptActivities(List<Activity> activities) {
        if (activities != null && activities.size() > 0) {
            Activity topActivity = activities.get(activities.size() - 1);
            Activity secondTopActivity = null;
            if (activities.size() > 1) {
                secondTopActivity = activities.get(activities.size() - 2);
            }
            // Cancelled scan: encryption screens on top and an encryption or alert screen just
            // below are finished, and the top activity is finished whatever its type.
            if (ScanState.isCancelled()) {
                if (topActivity instanceof BackupEncryptActivity
                    || topActivity instanceof BackupEncryptHintActivity
                    || topActivity instanceof EncryptTipsChooseActivity) {
                    SafeActivityUtils.finishSafely(topActivity);
                }
                if (secondTopActivity instanceof BackupEncryptActivity) {
                    SafeActivityUtils.finishSafely(secondTopActivity);
                }
                if (secondTopActivity instanceof HwMateAlertActivity) {
                    SafeActivityUtils.finishSafely(secondTopActivity);
                }
                BackupLog.i(TAG, "topActivity instanceof BackupEncryptActivity, finish");
                SafeActivityUtils.finishSafely(topActivity);
            }
            // Runs whether or not the scan was cancelled: tips screens on top and an alert just
            // below are finished.
            if (topActivity instanceof EncryptTipsDialogActivity
                || topActivity instanceof EncryptTipsChooseActivity) {
                BackupLog.i(TAG, "topActivity instanceof encrypt tips activity, finish");
                SafeActivityUtils.finishSafely(topActivity);
            }
            if (secondTopActivity instanceof HwMateAlertActivity) {
                BackupLog.i(TAG, "secondTopActivity instanceof HnMateAlertActivity, finish");
                SafeActivityUtils.finishSafely(secondTopActivity);
            }
        }
    }

    /**
     * Before an outside-device screen is finished it gets checkForegroundAndOpenOms. When a tips
     * screen covers it, both are finished, tips first, and that call is made on the screen below
     * after finishing it.
     */
    private void finishOutsideDeviceActivities(List<Activity> activities) {
        BackupLog.i(TAG, "Will close MateNotify, now in BackupToOutsideDeviceActivity");
        if (activities != null && activities.size() > 0) {
            Activity topActivity = activities.get(activities.size() - 1);
            Activity secondTopActivity = null;
            if (activities.size() > 1) {
                secondTopActivity = activities.get(activities.size() - 2);
            }
            if (topActivity instanceof BackupToOutsideDeviceActivity) {
                BackupLog.i(TAG, "top Act is BackupToOutsideDeviceActivity");
                ((BackupToOutsideDeviceActivity) topActivity).checkForegroundAndOpenOms();
                SafeActivityUtils.finishSafely(topActivity);
            }
            if (topActivity instanceof EncryptTipsDialogActivity
                || topActivity instanceof EncryptTipsChooseActivity) {
                if (secondTopActivity instanceof BackupToOutsideDeviceActivity) {
                    BackupLog.i(TAG, "secondTopActivity is BackupToOutsideDeviceActivity");
                    SafeActivityUtils.finishSafely(topActivity);
                    SafeActivityUtils.finishSafely(secondTopActivity);
                    ((BackupToOutsideDeviceActivity) secondTopActivity)
                        .checkForegroundAndOpenOms();
                } else {
                    SafeActivityUtils.finishSafely(topActivity);
                }
            }
        }
    }

    /**
     * Called after every removed or eject broadcast, even when no volume info came with it; for
     * stored storage type 3 or 4 the polling service is stopped, any other value is only logged.
     */
    private void handleStorageTypeChange() {
        Context context = HwBackupBaseApplication.getInstance().getApplicationContext();
        PreferenceStore spConfigInfo = new PreferenceStore(context, "config_info");
        int curBackupStorageType = spConfigInfo.getInt("cur_backupstoragetype");
        BackupLog.i(TAG, "curBackupStorageType = ", curBackupStorageType);
        if (curBackupStorageType == 3
            || curBackupStorageType == 4) {
            UiUtil.stopPollingService(context);
        } else {
            BackupLog.i(TAG, "other storage type\uff0cdon't need to deal");
        }
    }

    /**
     * Runs on its own thread because onReceive runs on the main thread. The volume path for type 4
     * is joined to each default dir name by plain concatenation, so any separator must come from
     * the path or the names.
     */
    private void deleteNoMediaDirs() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String hnRootPath = StorageVolumeUtil
                    .getStorageVolumePath(mContext, 4);
                if (hnRootPath == null) {
                    BackupLog.i(TAG, "get hnMate rootPath fail!");
                    return;
                }
                String[] directoryNames = AppNames.getDefaultDirs();
                for (String directoryName : directoryNames) {
                    String defaultDir = hnRootPath + directoryName;
                    BackupLog.i(TAG, "defaultDir = ", defaultDir);
                    FileHelper.cleanDefaultDir(defaultDir);
                }
            }
        }, "deleteNoMediaThread").start();
    }

    // 记录洞洞屏SN号的加密结果以及密钥盐
    private void updateDeviceSnRecord(Context context, UsbDevice usbDevice, int mateType) {
        // Works only for Dbank storage and when reporting is allowed, or when no agreement dialog
        // is pending and the saved agreement version is not above the current one. The serial is
        // hashed with the saved salt and compared with the saved hash.
        if (!FileHelper.isDbankStorage(context)) {
            return;
        }

        boolean needShowAgreement = mSpConfigInfo.getBoolean(
            "show_agreement_dialog", true);
        boolean canReportExecute = mSpConfigInfo.getBoolean(
            "honor_or_honor_storage_can_be_reported", false);
        // True when the saved version is at most the current one: saved 1 and current 2 gives
        // true, equal values give true, saved 3 and current 2 gives false.
        boolean isVersionUpdate =
            mSpConfigInfo.getInt("agreement_version", 1)
                > UiUtil.getAgreementVersion(context) ? false : true;
        if (canReportExecute || ((!needShowAgreement) && isVersionUpdate)) {
            String salt = "";
            String snHash = "";
            String serialNumber = usbDevice.getSerialNumber();
            String modelNumber = usbDevice.getProductName();
            String slat = mSpConfigInfo
                .getString("honor_backup_storage_psi_sn_slat",
                    "no_sn_slat_saved");
            String savedSnHash =
                mSpConfigInfo.getString("honor_backup_storage_psi_sn",
                    "no_sn_saved");
            boolean serialNumerExecute =
                savedSnHash.equals(Pbkdf2Util.hashQuick(serialNumber, slat));
            // 如果SP里面没有盐，或者这台洞洞屏和曾经插过的不是同一个了
            if ("no_sn_slat_saved".equals(slat) || !serialNumerExecute) {
                BdReportUtils.reportBackupStoragePsi(context, mateType, modelNumber);
                // The assignment inside the call keeps the new salt in salt, so the salt and hash
                // saved below belong together; generateSalt yields null unless its result has 64
                // characters.
                snHash = Pbkdf2Util.hashQuick(serialNumber, salt = generateSalt());
            }
            mSpConfigInfo.putString("honor_backup_storage_psi_sn", snHash);
            mSpConfigInfo.putString("honor_backup_storage_psi_sn_slat", salt);
        }
    }

    /**
     * startAutoBackupForMate
     */
    public void startAutoBackupForMate(Context context, UsbDevice usbDevice) {
        // Needs mSpConfigInfo, which onReceive sets. The salt in encrypt_did_salt is created once,
        // 16 bytes requested, and reused by getMateStatus and updateMateSnHash, so replacing it
        // would stop a saved mate_sn_hash from matching.
        if (context == null || usbDevice == null || mSpConfigInfo == null) {
            BackupLog.e(TAG, "some params is null, will not do anything with BackupMate device.");
            return;
        }

        String salt = mSpConfigInfo
            .getString("encrypt_did_salt", null);
        if (TextUtils.isEmpty(salt)) {
            salt = SecurityUtil.generateSalt(16);
            mSpConfigInfo.putString("encrypt_did_salt", salt);
        }
        String snHash = Pbkdf2Util.hashQuick(usbDevice.getSerialNumber(), salt);
        mSpConfigInfo.putString("mate_sn_hash_before_start_autobackup", snHash);
        // 收到广播后，注册监听洞洞屏mount消息
        registerMountReceiver();

        PreferencesUtil spConfigServiceInfo = new PreferencesUtil(context,
            "config_info_service");
        boolean isBackupingOrRestoring = spConfigServiceInfo
            .getBoolean("is_backing_or_restoring");
        // 备份恢复过程中不触发洞洞屏操作
        boolean isForeground = CommonUtil.isAppOnForeground(context);
        // Acts only when no backup or restore is running and the app is in the background; states
        // ERROR and SAME_MATE fall through, leaving just the mount receiver registered.
        if (!isBackupingOrRestoring && !isForeground) {
            int mateStatus = getMateStatus(context, usbDevice.getSerialNumber());
            BackupLog.i(TAG, "mateStatus = ", mateStatus);
            if (mateStatus == MATE_STATES_NORMAL || mateStatus == MATE_STATES_DIFF_MATE) { // 首次备份或者换了洞洞屏，直接提示备份
                prepareMateBackup(context);
            } else if (mateStatus == MATE_STATES_NO_BACKUP) { // 已设置洞洞屏自动备份但未记录序列号
                suppressMateDialog();
            }
        }
    }

    // 首次备份或者换了洞洞屏
    private void prepareMateBackup(Context context) {
        // Registers the mate receiver before showing anything so that removal or detach while the
        // alert is up is delivered; the mounted and continue flags are reset before the window
        // decision.
        registerMateReceiver();
        BackupMateUtils.clearDevMounted();
        BackupMateUtils.clearContinueOnekeyBackup();
        showMateWindowIfNeeded(context);
    }

    // 不显示一键备份对话窗口
    private void suppressMateDialog() {
        // With the flag false, handleMediaMounted re-shows the window only if updateMateSnHash
        // then fails. Example: identifyDevice returns true, so the hash is saved and no window
        // appears.
        mSpConfigInfo.putBoolean("is_show_mate_dialog", false);
        registerMateReceiver();
    }

    /**
     * 判断洞洞屏状态
     */
    private int getMateStatus(Context context, String serialNumber) {
        // Checks run in order: null input gives ERROR, auto-backup not set to 2 and 4 gives
        // NORMAL, no saved hash gives NO_BACKUP, then the hash comparison gives SAME_MATE or
        // DIFF_MATE. Example: time type 2, storage 4, no mate_sn_hash gives NO_BACKUP.
        if (context == null || serialNumber == null) {
            return MATE_STATES_ERROR;
        }

        if (mSpConfigInfo == null) {
            mSpConfigInfo = new PreferenceStore(context, "config_info");
        }
        int autoBackupTimeType = mSpConfigInfo.getInt("autobackup_time_type", -1);
        int curBackupStorageType = mSpConfigInfo.getInt("cur_backupstoragetype");
        if (autoBackupTimeType != 2 || curBackupStorageType != 4) {
            return MATE_STATES_NORMAL;
        }
        String snHash = mSpConfigInfo.getString("mate_sn_hash", null);
        if (snHash == null) {
            return MATE_STATES_NO_BACKUP;
        }
        if (snHash.equals(Pbkdf2Util.hashQuick(serialNumber,
            mSpConfigInfo.getString("encrypt_did_salt")))) {
            return MATE_STATES_SAME_MATE;
        }
        return MATE_STATES_DIFF_MATE;
    }

    /**
     * Entry point for manifest broadcasts; restricted devices and TV builds are ignored before any
     * preference is touched.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || context == null) {
            BackupLog.e(TAG, "onReceive, intent or context is null.");
            return;
        }

        if (BackupSettings.isRestricted() || UiUtil.isTvBuild()) {
            // 设备不满足条件时，不会主动启动和弹框
            BackupLog.e(TAG, "onReceive, the device has not been provisioned.");
            return;
        }
        BackupLog.i(TAG, "OnReceive target info, ROM version is ok, start check...");

        // Creating the store can throw IllegalStateException; the broadcast is then dropped, since
        // every later step reads this store.
        try {
            mSpConfigInfo = new PreferenceStore(context, "config_info");
        } catch (IllegalStateException e) {
            BackupLog.e(TAG, "get sp error, return");
            return;
        }
        if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(intent.getAction())) {
            UsbDevice usbDevice = null;
            try {
                // getParcelableExtra can throw BadParcelableException on malformed extras; any
                // failure leaves usbDevice null and only logs.
                usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            } catch (BadParcelableException ex) {
                BackupLog.e(TAG, "get EXTRA_DEVICE error");
            } catch (Exception ex) {
                BackupLog.e(TAG, "getParcelableExtra Exception");
            }
            if (usbDevice != null) {
                handleUsbAttached(context, intent, usbDevice);
            } else {
                BackupLog.i(TAG, "Care, Storage mounted and no StorageVolume info.");
            }
        } else {
            BackupLog.i(TAG, "static receiver action = ", intent.getAction());
            handleBroadcastAction(context, intent);
        }
    }

    /**
     * Returns null unless SecurityUtil produced exactly 64 characters for a 32 request.
     */
    private String generateSalt() {
        String salt = SecurityUtil.generateSalt(32);
        if (salt == null || salt.length() != 64) {
            BackupLog.e(TAG, "Salt is null or length error.");
            return null;
        }
        return salt;
    }

    /**
     * Returns false without touching storage unless auto-backup uses time type 2 and storage type
     * 4. The device saved in cur_backupsdcid is identified with the salt read before a new one
     * might be generated; only on success are the salt and the hash of mSn stored.
     */
    private boolean updateMateSnHash() {
        int autoBackupTimeType = mSpConfigInfo.getInt("autobackup_time_type", -1);
        int curBackupStorageType = mSpConfigInfo.getInt("cur_backupstoragetype");
        if (autoBackupTimeType != 2 || curBackupStorageType != 4) {
            return false;
        }

        String devId = mSpConfigInfo.getString("cur_backupsdcid", null);
        // encrypt sn
        String salt = mSpConfigInfo.getString("encrypt_did_salt");
        boolean result = StorageVolumeUtil.identifyDevice(devId, null, 3, salt);
        if (result) {
            if (TextUtils.isEmpty(salt)) {
                salt = SecurityUtil.generateSalt(16);
                mSpConfigInfo.putString("encrypt_did_salt", salt);
            }
            if (mSn != null) {
                String snHash = Pbkdf2Util.hashQuick(mSn, salt);
                mSpConfigInfo.putString("mate_sn_hash", snHash);
            }
        }
        return result;
    }

    /**
     * The alert is shown when show_mate_window_dialog is true (default), or when the current
     * agreement version is above the saved one on Dbank storage: current 2, saved 1 shows it even
     * with the flag false. Otherwise cancelMateNotify posts notification 1000.
     */
    private void showMateWindowIfNeeded(Context context) {
        boolean isNeedShowDialog = mSpConfigInfo
            .getBoolean("show_mate_window_dialog", true);
        boolean isVersionUpdate =
            UiUtil.getAgreementVersion(context)
                > mSpConfigInfo.getInt("agreement_version", 1) && FileHelper.isDbankStorage(context)
                ? true
                : false;
        if (isNeedShowDialog || isVersionUpdate) {
            BackupLog.i(TAG, "Will show MateWindow.");
            showMateAlertWindow(context);
        } else {
            cancelMateNotify(HwBackupBaseApplication.getInstance());
        }
    }

    /**
     * Reached from onReceive for non-attach actions and from mHnMateReceiver. A volume counts as
     * the mate device when isHnUsb accepts its UUID; only then are the ready flag set, UI closed
     * and receivers unregistered.
     */
    private void handleBroadcastAction(Context context, Intent intent) {
        if (Intent.ACTION_MEDIA_REMOVED.equals(intent.getAction())
            || Intent.ACTION_MEDIA_EJECT.equals(intent.getAction())) {
            Object svObj = BundleUtils.getSafeObject(IntentExtras.getExtrasSafe(intent),
                StorageVolume.EXTRA_STORAGE_VOLUME);
            if (svObj instanceof StorageVolume) {
                StorageVolume sv = (StorageVolume) svObj;
                boolean isBackupMate = BackupMateUtils.isHnUsb(context, sv.getUuid());
                BackupLog.i(TAG, "Has SV info, will save fsUuid, removed device isBackupMate = ",
                    isBackupMate);
                if (isBackupMate) {
                    mSpConfigInfo = new PreferenceStore(context, "config_info");
                    BackupMateUtils.setMateReady(true);
                    List<Activity> activities = HwBackupBaseApplication.getInstance().getActivities();
                    closeMateWindowOrNotify(context, activities);
                    finishEncryptActivities(activities);
                    unregisterMateReceiver();
                    unregisterMountReceiver();
                }
            } else {
                BackupLog.i(TAG, "Care, Storage removed and no StorageVolume info.");
            }
            handleStorageTypeChange();
        } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(intent.getAction())) {
            UsbDevice usbDevice = null;
            try {
                usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            } catch (BadParcelableException ex) {
                BackupLog.e(TAG, "get EXTRA_DEVICE  error");
            } catch (Exception ex) {
                BackupLog.e(TAG, "getParcelableExtra Exception");
            }
            if (usbDevice == null) {
                return;
            }
            handleUsbDetached(context, usbDevice);
        } else if (Intent.ACTION_MEDIA_MOUNTED.equals(intent.getAction())) {
            handleMediaMounted(context, intent);
        } else if (ACTION_MATE_DEVICE.equals(intent.getAction())) {
            BackupMateUtils.clearContinueOnekeyBackup();
            unregisterMateReceiver();
        } else {
            BackupLog.i(TAG, "do not care with this action.");
        }
    }

    /**
     * Only devices accepted by isHonorMateUsb are handled. The subId extra, default 0, is saved as
     * the mate type and mSn is set before the mode checks. Then the ready flag is cleared, and
     * removal or detach sets it back.
     */
    private void handleUsbAttached(Context context, Intent intent, UsbDevice usbDevice) {
        boolean isBackupMate = BackupMateUtils.isHonorMateUsb(usbDevice);
        BackupLog.i(TAG, "Has SV info, will save fsUuid, mounted device isBackupMate = ",
            isBackupMate);
        if (isBackupMate) {
            mSpConfigInfo = new PreferenceStore(context, "config_info");
            int mateType = IntentExtras
                .getIntExtraSafe(intent, "subId", 0);
            BackupLog.i(TAG, "mateType = ", mateType);
            mSpConfigInfo.putInt("honor_or_honor_storage", mateType);
            mSn = usbDevice.getSerialNumber();
            BackupLog.i(TAG, "if in debug mode = ", CommonUtil.isDebugRootMode(context));
            if (BackupSettings.isBopdMode()) {
                BackupLog.e(TAG, "is BoPDMode,cannot process Broadcast...");
            } else if (FeatureChecker.isRootedDevice() && !CommonUtil.isDebugRootMode(context)) {
                BackupLog.e(TAG, "is phone root mode,cannot use backup...");
            } else {
                BackupMateUtils.setMateReady(false);
                startAutoBackupForMate(context, usbDevice);
                updateDeviceSnRecord(context, usbDevice, mateType);
            }
        }
    }

    /**
     * updateMateSnHash always runs first for a mate volume. The window is re-shown only when
     * suppressMateDialog had set is_show_mate_dialog false and that update failed. The volume UUID
     * and mounted flag are recorded in every mate case.
     */
    private void handleMediaMounted(Context context, Intent intent) {
        Object svObj = BundleUtils.getSafeObject(IntentExtras.getExtrasSafe(intent),
            StorageVolume.EXTRA_STORAGE_VOLUME);
        if (svObj instanceof StorageVolume) {
            StorageVolume sv = (StorageVolume) svObj;
            boolean isBackupMate = BackupMateUtils.isHnUsb(context, sv.getUuid());
            BackupLog.i(TAG,
                "Has SV info, will save fsUuid, removed device isBackupMate = ",
                isBackupMate);
            if (isBackupMate) {
                if (mSpConfigInfo == null) {
                    mSpConfigInfo = new PreferenceStore(context, "config_info");
                }
                boolean isShowDialog = mSpConfigInfo
                    .getBoolean("is_show_mate_dialog", true);
                BackupLog.i(TAG, "isShowDialog after ACTION_MEDIA_MOUNTED = ",
                    isShowDialog);
                boolean updateResult = updateMateSnHash();
                if (!isShowDialog && !updateResult) {
                    mSpConfigInfo.remove("is_show_mate_dialog");
                    showMateWindowIfNeeded(context);
                }
                mSpConfigInfo.putString("cur_hwmate_fsuuid", sv.getUuid());
                BackupMateUtils.setDevMounted();
            }
        } else {
            BackupLog.i(TAG, "Care, Storage removed and no StorageVolume info.");
        }
    }

    /**
     * Called only from mMountReceiver; stores the context for deleteNoMediaDirs and starts that
     * cleanup only for a mate volume.
     */
    private void processMountedAction(Context context, Intent intent) {
        mContext = context;
        Object svObj = BundleUtils.getSafeObject(IntentExtras.getExtrasSafe(intent),
            StorageVolume.EXTRA_STORAGE_VOLUME);
        if (svObj instanceof StorageVolume) {
            StorageVolume sv = (StorageVolume) svObj;
            boolean isMate = BackupMateUtils.isHnUsb(context, sv.getUuid());
            BackupLog.i(TAG, "processMountedBroadcastAction isBackupMate = ", isMate);
            if (isMate) {
                deleteNoMediaDirs();
            }
        }
    }

    /**
     * The activity list is read once and reused. In order: the ready flag is set, the alert
     * closed, outside-device screens finished, notification 1000 removed, encryption screens
     * finished, ScanState reset, the mate marked unsupported and both receivers unregistered.
     */
    private void handleUsbDetached(Context context, UsbDevice usbDevice) {
        if (BackupMateUtils.isHonorMateUsb(usbDevice)) {
            BackupLog.i(TAG, "HnUsb out, Will do something with this action.");
            if (mSpConfigInfo == null) {
                mSpConfigInfo = new PreferenceStore(context, "config_info");
            }
            BackupMateUtils.setMateReady(true);
            List<Activity> activities = HwBackupBaseApplication.getInstance().getActivities();
            closeTopMateAlert(activities);
            finishOutsideDeviceActivities(activities);
            showMateNotify(context, 1000);
            finishEncryptActivities(activities);
            ScanState.setCurrentPath("");
            ScanState.setCutoutEnabled(false);
            ScanState.setReady(false);
            ScanState.setCancelled(false);
            ScanState.setScanFinished(false);
            BackupMateUtils.setMateSupported(false);
            unregisterMateReceiver();
            unregisterMountReceiver();
        }
    }

    /**
     * Media broadcasts carry a file: URI, and a filter with no data scheme would not match them,
     * so "file" is added. The guard prevents double registration.
     */
    private void registerMountReceiver() {
        if (mMountReceiver != null) {
            BackupLog.e(TAG, "Do not registerHnMateReceiver again.");
            return;
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addDataScheme("file");
        mMountReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (context == null || intent == null) {
                    return;
                }
                processMountedAction(context, intent);
            }
        };
        ReceiverRegisterHelper.registerReceiverWithFlags(HwBackupBaseApplication.getInstance(),
            mMountReceiver, intentFilter, Context.RECEIVER_EXPORTED);
    }

    /**
     * One receiver object is registered with two filters: media mounted with the file scheme, and
     * USB detach plus the custom action, which senders can deliver only with the named permission.
     * The registration flag is set last.
     */
    private void registerMateReceiver() {
        if (mHnMateReceiver != null) {
            BackupLog.i(TAG, "Do not registerHnMateReceiver again.");
            return;
        }

        IntentFilter mediumIntentFilter = new IntentFilter();
        mediumIntentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        mediumIntentFilter.addDataScheme("file");
        IntentFilter outsideHandlerIntentFilter = new IntentFilter();
        outsideHandlerIntentFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        outsideHandlerIntentFilter.addAction(ACTION_MATE_DEVICE);
        mHnMateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                BackupLog.i(TAG, "mHnMateReceiver process intent action.");
                if (context == null || intent == null) {
                    BackupLog.e(TAG, "registerHnMateReceiver context or intent is null");
                    return;
                }
                BackupLog.i(TAG, "now processBroadcastAction with intent.getAction() = ",
                    intent.getAction());
                handleBroadcastAction(context, intent);
            }
        };
        // 监听洞洞屏mount及umount广播，以此设置IsBackupMateReady的状态
        ReceiverRegisterHelper.registerReceiverWithFlags(HwBackupBaseApplication.getInstance(),
            mHnMateReceiver, mediumIntentFilter, Context.RECEIVER_EXPORTED);

        ReceiverRegisterHelper.registerReceiverWithPermission(HwBackupBaseApplication.getInstance(),
            mHnMateReceiver, outsideHandlerIntentFilter, "com.hihonor.KoBackup.permission.ACCESS", null,
            Context.RECEIVER_EXPORTED);
        BackupMateUtils.setMateBroadcastReg();
    }

    /**
     * Despite the name this posts notification 1000, after clearing the tracked activities; a null
     * context does nothing.
     */
    private void cancelMateNotify(Context context) {
        if (context == null) {
            return;
        }
        HwBackupBaseApplication.getInstance().clearActivities();
        if (mNotifier == null) {
            mNotifier = new BackupMateNotifier(context);
        }
        mNotifier.sendBackupNotification(1000);
    }
}
