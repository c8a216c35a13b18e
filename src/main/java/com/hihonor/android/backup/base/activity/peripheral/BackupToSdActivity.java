/*
 * Shows the backup screen for an SD card and ties the auto-backup switch to one particular card.
 * saveAutoBackupSettings stores a salted hash of the current storage path, and enableSwitch later
 * passes that stored hash and salt to StorageVolumeUtil.identifyDevice to decide whether the
 * switch starts checked. onRecordsReloaded reads the device id on a worker thread and posts it to
 * activityHandler. onRecordsCleared binds the views and shows either live or cached sizes for
 * volume 3. onResume and onSdCardAction call checkForegroundAndOpenOms once that volume is gone.
 */
package com.hihonor.android.backup.base.activity.peripheral;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.hihonor.android.backup.base.HwBackupBaseApplication;
import com.hihonor.android.backup.base.activity.BackupToOutsideDeviceActivity;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import prefs.PreferenceStore;

import app.backup.operation.MediaFileOperator;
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
 * 备份到sd卡界面
 */
public class BackupToSdActivity extends BackupToOutsideDeviceActivity
{
    private static final String TAG = "BackupToSdActivity";

    /**
     * Records which card auto backup belongs to, then lets the base class save the rest of the
     * settings.
     */
    @Override
    public void saveAutoBackupSettings()
    {
        // This only logs: the hash below is still written even when isPendingRefresh is false.
        if (!this.isPendingRefresh) {
            BackupLog.logError(TAG, "sureStartAutoBackup: getDeviceIdDone is false.");
        }

        // The salt is created only once and kept in configPrefs, because enableSwitch passes this
        // same stored salt to identifyDevice along with the hash saved here.
        String deviceId = this.configPrefs.getString("encrypt_did_salt");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = SecurityUtil.generateSalt(16);
            this.configPrefs.putString("encrypt_did_salt", deviceId);
        }

        // Replaces the stored hash with one for the current savedStoragePath, so the switch is
        // bound only to the most recently chosen storage.
        this.configPrefs.putString("cur_backupsdcid", Pbkdf2Util.hashQuick(this.savedStoragePath, deviceId));
        super.saveAutoBackupSettings();
    }

    /**
     * Makes sure configPrefs exists, because enableSwitch and saveAutoBackupSettings read it, then
     * starts the device-id lookup in the background.
     */
    @Override
    public void onRecordsReloaded() {
        if (this.configPrefs == null) {
            this.configPrefs = new PreferenceStore(getApplicationContext(), "config_info");
        }

        // Reads the device id off the main thread and hands it to the handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The result is passed as message 5 with the key "device_id_string", and
                // activityHandler receives it back on its own thread.
                String deviceId = StorageVolumeUtil.getDeviceId(0);
                Message msg = BackupToSdActivity.this.activityHandler.obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("device_id_string", deviceId);
                msg.setData(bundle);
                msg.what = 5;
                BackupToSdActivity.this.activityHandler.sendMessage(msg);
            }
        }, "DeviceIdentifyThread").start();
    }

    /**
     * Turns the switch on only when isPendingRefresh is set and identifyDevice matches the stored
     * hash and salt against savedStoragePath; in every other case it is turned off.
     */
    @Override
    public void enableSwitch() {
        String sdCardId = this.configPrefs.getString("cur_backupsdcid");
        String encryptDidSalt = this.configPrefs.getString("encrypt_did_salt");
        if ((this.isPendingRefresh) && (StorageVolumeUtil.identifyDevice(sdCardId, this.savedStoragePath, 0, encryptDidSalt))) {
            // Clears isFirstLoad only on a successful match.
            this.isFirstLoad = false;
            setSwitchChecked(true);
        } else {
            setSwitchChecked(false);
        }
    }

    /**
     * Binds the device views and fills in the storage sizes.
     */
    @Override
    public void onRecordsCleared() {
        AppCompatImageView deviceImage = (HwImageView) ViewUtil2.findActivityView(this, IdRes.img_device_sign);
        // On a TV build this returns right after setting the icon, so no other view fields, sizes
        // or click listeners are set up here.
        if ((UiUtil.isTvBuild()) && (deviceImage != null)) {
            deviceImage.setImageResource(DrawableIds.ic_sim_large_tv);
            return;
        }

        // isDbLoadEnabled chooses below between the live volume sizes and the sizes cached during
        // an earlier visit.
        this.isDbLoadEnabled = isStorageVolumeExist(3);
        BackupLog.logInfoArgs(TAG, "isDeviceMounted = ", this.isDbLoadEnabled);
        deviceImage.setImageResource(DrawableIds.icon_sdcard);
        this.titleText = ((HwTextView) ViewUtil2.findActivityView(this, IdRes.text_outside_device_name));
        this.titleText.setText(StringIds.medium_type_sdcard);

        HwTextView autoBackupTitle = (HwTextView) ViewUtil2.findActivityView(this, IdRes.text_auto_backup_explain);
        // Fills the description template with BaseUtil.formatPercent(75).
        autoBackupTitle.setText(getString(StringIds.auto_backup_description_sd, BaseUtil.formatPercent(75)));

        this.loadingBar = ((HwProgressBar) ViewUtil2.findActivityView(this, IdRes.pro_backup_records));
        this.listView = ((ListView) ViewUtil2.findActivityView(this, IdRes.list_backup2out_records));
        this.emptyLayout = ((LinearLayout) ViewUtil2.findActivityView(this, IdRes.linelayout_no_records));
        this.scrollView = ((HwScrollView) ViewUtil2.findActivityView(this, IdRes.srollview_all));
        this.fragmentHolder = ViewUtil2.findActivityView(this, IdRes.layout_create_btn);
        long remainSize;
        long totalSize;
        // While the card is mounted, its live sizes are also cached so they can still be shown
        // after it is removed.
        if (this.isDbLoadEnabled) {
            remainSize = StorageVolumeUtil.getAvailableSizeByVolume(this, 3);
            totalSize = StorageVolumeUtil.getTotalSize(this, 3);
            this.configPrefs.putLong("last_storage_total_size", totalSize);
            this.configPrefs.putLong("last_storage_remain_size", remainSize);
        } else {
            // When the card is absent, a notice is shown and both the record list and the empty
            // layout are hidden, so only the cached sizes stay visible.
            TextView tips = (HwTextView) ViewUtil2.findActivityView(this, IdRes.no_device);
            tips.setText(StringIds.sd_disable);
            ViewUtil2.setVisibility(tips, View.VISIBLE);
            totalSize = this.configPrefs.getLong("last_storage_total_size");
            remainSize = this.configPrefs.getLong("last_storage_remain_size");
            LinearLayout backupRecord = (LinearLayout) ViewUtil2.findActivityView(this, IdRes.layout_backuprecord);
            ViewUtil2.setVisibility(backupRecord, View.GONE);
            ViewUtil2.setVisibility(this.emptyLayout, View.GONE);
        }
        updateStorageInfo(remainSize, totalSize);
        bindClickListeners();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        BackupLog.logInfo(TAG, "onCreate.");
        // Mate support is switched off before the base onCreate runs.
        BackupMateUtils.setMateSupported(false);
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            this.isLongPress = BundleUtils.getSafeBoolean(savedInstanceState, "SaveState");
        }
    }

    /**
     * Checked on every resume, so a card removed while this screen was in the background is
     * handled when the user comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isStorageVolumeExist(3)) {
            BackupLog.logDebug(TAG, "current storage is not in,need doBackupToOtherDevice.");
            checkForegroundAndOpenOms();
        }
    }

    /**
     * The flag written here under "SaveState" is the same key that onCreate reads back after the
     * activity is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putBoolean("SaveState", this.isSelectionMode);
        }
    }

    /**
     * Creates the media file operator and the listener and connects them to the presenter when one
     * exists, all before the base setup runs.
     */
    @Override
    public void setPendingTask() {
        this.backupFileManager = new MediaFileOperator(this);
        this.fileManagerHelper = new BackupToOutsideDeviceActivity.FileOperationListener();
        if (this.presenter != null) {
            this.presenter.setListener(this.backupFileManager);
            this.presenter.setMessageHandler(this.fileManagerHelper);
            this.presenter.setStateListener(this);
        }
        super.setPendingTask();
    }

    /**
     * Reacts only to bad removal, eject and unmount; every other action is ignored.
     */
    @Override
    public void onSdCardAction(String action) {
        if ("android.intent.action.MEDIA_BAD_REMOVAL".equals(action)
                || "android.intent.action.MEDIA_EJECT".equals(action)
                || "android.intent.action.MEDIA_UNMOUNTED".equals(action)) {
            boolean isTopActivity = HwBackupBaseApplication.getInstance2().isTopActivity(this);
            // Acts only when volume 3 is really gone and this activity is on top; otherwise it
            // just logs.
            if ((!isStorageVolumeExist(3)) && (isTopActivity)) {
                checkForegroundAndOpenOms();
            } else {
                BackupLog.logInfo(TAG, "doWithSdCardStateChange: No need to deal with it.");
            }
        }
    }
}
