/*
 * Shared base for the external-media list: it keeps the row list and a snapshot of storage paths,
 * gives bounds-checked lookups by row index and launches the backup screen for a chosen medium.
 * Every resume calls onInitViews, which subclasses use to rebuild rows. An SD mount or eject
 * broadcast starts a timer that compares fresh storage paths with the snapshot and rebuilds rows
 * and content on the UI thread once they differ or the retries run out. onDestroy cancels that
 * timer.
 */
package com.hihonor.android.backup.base.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.hihonor.android.backup.base.HwBackupBaseApplication;
import com.hihonor.android.backup.base.activity.peripheral.BackupToMateActivity;
import com.hihonor.android.backup.base.activity.peripheral.BackupToNasActivity;
import com.hihonor.android.backup.base.activity.peripheral.BackupToSdActivity;
import com.hihonor.android.backup.base.activity.peripheral.BackupToUsbActivity;
import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.android.common.activity.GridSelectDataActivity;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import app.util.SafeActivityUtils;

import app.log.BackupLog;
import app.log.StorageVolumeUtils;

import app.res.DrawableIds;

import model.BackupItem;

public abstract class OuterMediumSelectionBaseActivity extends BaseActivity {
    private static final String TAG = "OuterMediumSelectionBaseActivity";

    /**
     * Rows in display order; the adapter and every getItem-based helper index into this list.
     */
    public List<BackupItem> items = new ArrayList<>();

    public HwRecyclerView recyclerView;

    /**
     * Snapshot taken when the activity is constructed and replaced by setStoragePaths;
     * hasStoragePathChanged compares slots 1 to 3 of it.
     */
    public String[] storagePaths = StorageVolumeUtils.getInternalStoragePaths(
            HwBackupBaseApplication.getInstance2());

    /**
     * Null whenever no path poll is running.
     */
    public Timer retryTimer = null;

    /**
     * Remaining poll ticks, reset to 50 on each start.
     */
    public int retryTime = 50;

    /**
     * Both setter and getter copy the array, so no caller can change the snapshot in place; a null
     * argument throws.
     */
    public void setStoragePaths(String[] storagePaths) {
        this.storagePaths = storagePaths.clone();
    }

    public String[] getStoragePaths() {
        return this.storagePaths.clone();
    }

    public String getItemName(int index) {
        BackupItem backupItem = getItem(index);
        if (backupItem != null) {
            return backupItem.getName();
        }
        return "";
    }

    public boolean isItemAvailable(int index) {
        BackupItem backupItem = getItem(index);
        return backupItem != null && backupItem.isAvailable();
    }

    public String getItemTip(int index) {
        BackupItem backupItem = getItem(index);
        String tip = "";
        if (backupItem != null) {
            tip = backupItem.getTip();
            if (tip.length() <= 0) {
                tip = "";
            }
        }
        return tip;
    }

    /**
     * Falls back to the internal-backup icon for an out-of-range or null row; auto-mirroring flips
     * the icon in right-to-left layouts.
     */
    public Drawable getItemIcon(int index) {
        Drawable iconDrawable;
        int icon = DrawableIds.icon_backup_internal;
        if ((index >= 0) && (index <= (items.size() - 1))) {
            BackupItem backupItem = items.get(index);
            if (backupItem != null) {
                icon = backupItem.getIcon();
            }
        }
        iconDrawable = getDrawable(icon);
        if (iconDrawable != null) {
            iconDrawable.setAutoMirrored(true);
        }
        return iconDrawable;
    }

    /**
     * -1 marks a missing row and matches none of the types 3, 4 or 8 handled elsewhere.
     */
    public int getItemType(int index) {
        BackupItem backupItem = getItem(index);
        if (backupItem != null) {
            return backupItem.getType();
        }
        return -1;
    }

    @Override
    public void onResume() {
        super.onResume();
        onInitViews();
    }

    /**
     * A difference in slot 1, 2 or 3 counts as a change, and a null snapshot always does.
     */
    public final boolean hasStoragePathChanged() {
        if (storagePaths == null) {
            BackupLog.logInfo(TAG, "storagePaths == null");
            return true;
        }
        return isPathChanged(1)
                || isPathChanged(2)
                || isPathChanged(3);
    }

    /**
     * Paths are re-read on every call. An index outside either array counts as changed; two nulls
     * are unchanged, while null against "/x" in either direction is a change.
     */
    public final boolean isPathChanged(int checkIndex) {
        if (storagePaths == null) {
            BackupLog.logInfo(TAG, "isPathChanged,storagePaths == null");
            return true;
        }
        String[] newPath = StorageVolumeUtils.getInternalStoragePaths(getApplicationContext());
        if ((checkIndex >= 0) && (checkIndex < storagePaths.length)
                && (checkIndex < newPath.length)) {
            String newOne = newPath[checkIndex];
            String oldOne = storagePaths[checkIndex];
            if (oldOne != null) {
                return !oldOne.equals(newOne);
            } else {
                return newOne != null;
            }
        } else {
            BackupLog.logInfo(TAG, "isPathChanged,invalid checkIndex value");
            return true;
        }
    }

    @Override
    public void onSdCardAction(String action) {
        if (Intent.ACTION_MEDIA_MOUNTED.equals(action)
                || Intent.ACTION_MEDIA_EJECT.equals(action)) {
            BackupLog.logInfo(TAG, " doWithSdCardStateChange... ");
            startPathCheckTimer();
        }
    }

    /**
     * Any running poll is cancelled first. The first tick comes after 10 ms, then one every 200
     * ms; ticks see counters 50 down to 0, so without a path change the rebuild fires on the 52nd
     * tick, at -1, about 10.2 s in.
     */
    public final void startPathCheckTimer() {
        stopPathCheckTimer();
        retryTimer = new Timer();
        retryTime = 50;
        // poll the storage paths until they change or the retries run out, then rebuild the list
        retryTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                BackupLog.logInfoArgs(TAG, "Timer isPathChanged = ", hasStoragePathChanged());
                if (hasStoragePathChanged() || (retryTime < 0)) {
                    // The task runs on the timer's thread, so the rebuild is posted to the UI
                    // thread, with onInitViews before initData2.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onInitViews();
                            initData2();
                        }
                    });
                    stopPathCheckTimer();
                }
                retryTime--;
                BackupLog.logInfoArgs(TAG, "PathChanged Check,retryTime = ", retryTime);
            }
        }, 10, 200);
    }

    public final void stopPathCheckTimer() {
        BackupLog.logInfo(TAG, "Will stopCheckMateMountedTimer().");
        if (retryTimer != null) {
            retryTimer.cancel();
            retryTimer = null;
        }
    }

    @Override
    public void onDestroy() {
        // Stopping the timer here means no further tick can post a rebuild to a destroyed
        // activity.
        super.onDestroy();
        stopPathCheckTimer();
    }

    /**
     * Type 8 opens the NAS screen, 3 the SD screen and 4 the mate or USB screen depending on
     * isMate; any other type opens the SD screen. Type, name and mate flag are passed as extras.
     */
    public void startBackupActivity(int deviceType, String deviceName, boolean isMate) {
        Intent mediumSelectIntent = new Intent();
        if (deviceType == 8) {
            mediumSelectIntent.setClass(this, BackupToNasActivity.class);
        } else if (deviceType == 3) {
            mediumSelectIntent.setClass(this, BackupToSdActivity.class);
        } else if (deviceType == 4) {
            if (isMate) {
                mediumSelectIntent.setClass(this, BackupToMateActivity.class);
            } else {
                mediumSelectIntent.setClass(this, BackupToUsbActivity.class);
            }
        } else {
            mediumSelectIntent.setClass(this, BackupToSdActivity.class);
        }
        mediumSelectIntent.putExtra("outside_device_type", deviceType);
        mediumSelectIntent.putExtra("outside_device_name", deviceName);
        mediumSelectIntent.putExtra("key_is_backup_mate_type", isMate);
        SafeActivityUtils.startActivitySafe(this, mediumSelectIntent, TAG);
    }

    /**
     * Opens grid data selection with action 113 and deviceType as the storage extra; the
     * auto-backup extra is always false.
     */
    public void startGridSelectData(int deviceType, String deviceName, boolean isAutoBackup) {
        Intent startThis = new Intent(getApplicationContext(), GridSelectDataActivity.class);
        startThis.putExtra("key_action", 113);
        startThis.putExtra("key_storage", deviceType);
        startThis.putExtra("key_autobackup", false);
        startThis.putExtra("key_isbackup_bopd", true);
        SafeActivityUtils.startActivitySafe(this, startThis, TAG);
    }

    /**
     * Returns null instead of throwing for a negative or too-large index, which the helpers turn
     * into "", false, the default icon or -1.
     */
    public final BackupItem getItem(int index) {
        if ((index >= 0) && (index < items.size())) {
            return items.get(index);
        }
        return null;
    }
}
