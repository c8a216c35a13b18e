/*
 * Shows the backup screen for a USB drive and ties the auto-backup switch to one particular drive,
 * using the same salted path hash that enableSwitch later checks with identifyDevice.
 * onRecordsReloaded posts the id of device 3 to activityHandler from a worker thread.
 * onRecordsCleared reads the mate flag from the launch intent, then setupDeviceViews shows live or
 * cached sizes for volume 4. When the drive is removed while this screen is not on top,
 * onSdCardAction sets needBackupOnResume so that onResume handles it later.
 */
package com.hihonor.android.backup.base.activity.peripheral;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.AppCompatImageView;

import com.hihonor.android.backup.base.HwBackupBaseApplication;
import com.hihonor.android.backup.base.activity.BackupToOutsideDeviceActivity;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import prefs.PreferenceStore;

import app.backup.operation.UsbFileOperation;
import app.zennetia.IntentExtras;
import app.common.BaseUtil;
import app.log.BackupLog;
import app.log.BundleUtils;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.StringIds;
import app.ui.UiUtil;
import app.ui.ViewUtil2;
import app.util.BackupMateUtils;
import app.util.StorageVolumeUtil;

import backup.crypto.Pbkdf2Util;
import backup.crypto.SecurityUtil;

/**
 * 备份到usb界面
 */
public class BackupToUsbActivity extends BackupToOutsideDeviceActivity
{
    private static final String TAG = "BackupToUsbActivity";
    /**
     * Set by onSdCardAction when a removal event could not be handled at once; onResume reads it.
     */
    public boolean needBackupOnResume = false;

    /**
     * Saves the drive hash the same way as for SD, and also copies a mate hash when there is one.
     */
    @Override
    public void saveAutoBackupSettings()
    {
        // This only logs: the hash below is still written even when isPendingRefresh is false.
        if (!this.isPendingRefresh) {
            BackupLog.logError(TAG, "sureStartAutoBackup: getDeviceIdDone is false.");
        }

        // The salt is created once and reused, because enableSwitch passes this same stored salt
        // to identifyDevice.
        String deviceId = this.configPrefs.getString("encrypt_did_salt");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = SecurityUtil.generateSalt(16);
            this.configPrefs.putString("encrypt_did_salt", deviceId);
        }
        this.configPrefs.putString("cur_backupsdcid", Pbkdf2Util.hashQuick(this.savedStoragePath, deviceId));
        // With a null default, a missing "mate_sn_hash_before_start_autobackup" leaves
        // "mate_sn_hash" unchanged instead of overwriting it.
        String deviceMateSn = this.configPrefs.getStringOrDefault("mate_sn_hash_before_start_autobackup", null);
        if (deviceMateSn != null) {
            this.configPrefs.putString("mate_sn_hash", deviceMateSn);
        }
        super.saveAutoBackupSettings();
    }

    @Override
    public void onRecordsReloaded() {
        // Makes sure configPrefs exists before the other methods read it, then fetches the device
        // id off the main thread.
        if (this.configPrefs == null) {
            this.configPrefs = new PreferenceStore(getApplicationContext(), "config_info");
        }

        // Reads the device id off the main thread and hands it to the handler.
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        // The id for device 3 comes back as message 5 under "device_id_string" on
                        // activityHandler.
                        String deviceId = StorageVolumeUtil.getDeviceId(3);
                        Message msg = BackupToUsbActivity.this.activityHandler.obtainMessage();
                        Bundle bundle = new Bundle();
                        bundle.putString("device_id_string", deviceId);
                        msg.setData(bundle);
                        msg.what = 5;
                        BackupToUsbActivity.this.activityHandler.sendMessage(msg);
                    }
                }
                , "DeviceIdentifyThread").start();
    }

    /**
     * The switch is checked only when isPendingRefresh is set and identifyDevice matches the
     * stored hash and salt against savedStoragePath for device 3; otherwise it is unchecked.
     */
    @Override
    public void enableSwitch() {
        String sdCardId = this.configPrefs.getString("cur_backupsdcid");
        String encryptDidSalt = this.configPrefs.getString("encrypt_did_salt");
        if ((this.isPendingRefresh) && (StorageVolumeUtil.identifyDevice(sdCardId, this.savedStoragePath, 3, encryptDidSalt))) {
            this.isFirstLoad = false;
            setSwitchChecked(true);
        } else {
            setSwitchChecked(false);
        }
    }

    /**
     * Binds the device views and sizes; isDbLoadEnabled must already be set, as onRecordsCleared
     * does before calling this method.
     */
    public final void setupDeviceViews() {
        AppCompatImageView imageSign = (HwImageView) ViewUtil2.findActivityView(this, IdRes.img_device_sign);
        if (UiUtil.isTvBuild()) {
            imageSign.setImageResource(DrawableIds.ic_usb_large_tv);
        } else {
            imageSign.setImageResource(DrawableIds.icon_usb);
        }
        this.titleText = ((HwTextView) ViewUtil2.findActivityView(this, IdRes.text_outside_device_name));
        this.titleText.setText(StringIds.hardpan_name);

        // TV builds skip the auto-backup text, which uses BaseUtil.formatPercent(75).
        if (!UiUtil.isTvBuild()) {
            HwTextView autoBackupText = (HwTextView) ViewUtil2.findActivityView(this, IdRes.text_auto_backup_explain);
            autoBackupText.setText(getString(StringIds.auto_backup_explain_usb_new, BaseUtil.formatPercent(75)));
        }

        this.loadingBar = ((HwProgressBar) ViewUtil2.findActivityView(this, IdRes.pro_backup_records));
        // On TV builds listView is not bound here, so any use of it must allow for that case.
        if(!UiUtil.isTvBuild()) {
            this.listView = ((ListView) ViewUtil2.findActivityView(this, IdRes.list_backup2out_records));
        }

        this.emptyLayout = ((LinearLayout) ViewUtil2.findActivityView(this, IdRes.linelayout_no_records));
        this.scrollView = ((HwScrollView) ViewUtil2.findActivityView(this, IdRes.srollview_all));
        this.fragmentHolder = ViewUtil2.findActivityView(this, IdRes.layout_create_btn);

        long totalSize;
        long remainSize;
        // The mounted branch reads the live volume and caches its sizes, so they can still be
        // shown after the drive has been removed.
        if (this.isDbLoadEnabled) {
            totalSize = StorageVolumeUtil.getTotalSize(this, 4);
            remainSize = StorageVolumeUtil.getAvailableSizeByVolume(this, 4);
            this.configPrefs.putLong("last_storage_total_size", totalSize);
            this.configPrefs.putLong("last_storage_remain_size", remainSize);
        } else {
            // The fallback shows the cached sizes and hides both the record list and the empty
            // layout.
            totalSize = this.configPrefs.getLong("last_storage_total_size");
            remainSize = this.configPrefs.getLong("last_storage_remain_size");

            LinearLayout backupRecord = (LinearLayout) ViewUtil2.findActivityView(this, IdRes.layout_backuprecord);
            ViewUtil2.setVisibility(backupRecord, View.GONE);
            ViewUtil2.setVisibility(this.emptyLayout, View.GONE);
        }

        updateStorageInfo(remainSize, totalSize);
    }

    /**
     * Reads the mate flag from the launch intent into hasPendingDelete, defaulting to false, and
     * applies it before any views are built.
     */
    @Override
    public void onRecordsCleared() {
        Intent intent = getIntent();
        if (intent != null) {
            this.hasPendingDelete = IntentExtras.getBooleanExtraSafe(intent, "key_is_backup_mate_type", false);
            BackupMateUtils.setMateSupported(this.hasPendingDelete);
        }

        // Computed before setupDeviceViews because it chooses that method's live or cached branch.
        this.isDbLoadEnabled = isStorageVolumeExist(4);
        BackupLog.logInfoArgs(TAG, "isDeviceMounted = ", this.isDbLoadEnabled);
        setupDeviceViews();
        bindClickListeners();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        BackupLog.logInfo(TAG, "onCreate.");
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            this.isLongPress = BundleUtils.getSafeBoolean(savedInstanceState, "SaveState");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Acts only when onSdCardAction has earlier deferred a removal and volume 4 is still
        // absent.
        if ((!isStorageVolumeExist(4)) && (this.needBackupOnResume)) {
            BackupLog.logDebug(TAG, "current storage is not in,need doBackupToOtherDevice.");
            checkForegroundAndOpenOms();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The flag written here under "SaveState" is the same key that onCreate reads back after
        // the activity is recreated.
        if (outState != null) {
            outState.putBoolean("SaveState", this.isSelectionMode);
        }
    }

    /**
     * Creates the USB file operator and the listener and connects them to the presenter when one
     * exists, before the base setup runs.
     */
    @Override
    public void setPendingTask() {
        this.backupFileManager = new UsbFileOperation(this);
        this.fileManagerHelper = new BackupToOutsideDeviceActivity.FileOperationListener();
        if (this.presenter != null) {
            this.presenter.setListener(this.backupFileManager);
            this.presenter.setMessageHandler(this.fileManagerHelper);
            this.presenter.setStateListener(this);
        }
        super.setPendingTask();
    }

    @Override
    public void onSdCardAction(String action) {
        // Reacts only to bad removal, eject and unmount; every other action is ignored.
        if ("android.intent.action.MEDIA_BAD_REMOVAL".equals(action)
                || "android.intent.action.MEDIA_EJECT".equals(action)
                || "android.intent.action.MEDIA_UNMOUNTED".equals(action)) {
            boolean isTopActivity = HwBackupBaseApplication.getInstance2().isTopActivity(this);
            // When the volume is still present or another activity is on top, the work is deferred
            // by setting needBackupOnResume, and onResume checks the volume again.
            if ((!isStorageVolumeExist(4)) && (isTopActivity)) {
                checkForegroundAndOpenOms();
            } else {
                BackupLog.logInfo(TAG, "No need to deal with it now,but need to finish when return to this activity.");
                this.needBackupOnResume = true;
            }
        }
    }
}
