/*
 * Keeps the app-wide singleton, a list of open activities and a few shared UI values (state,
 * status, uiMode, ready). onCreate runs the parent setup, records the first instance, sets up
 * theme, SD-card file access and toasts, then reads the "config_info" preferences unless config
 * init is skipped. It clears the encryption config and creates the activity list last. If the
 * preference store cannot be opened, onCreate returns early and the list stays null, which is why
 * every list method guards against null.
 */
package com.hihonor.android.backup.base;

import android.app.Activity;
import android.content.Context;

import com.hihonor.android.backup.common.application.HwBackupServiceBaseApplication;
import com.hihonor.android.backup.service.utils.BackupSettings;
import com.hihonor.android.backup.service.utils.FileHelper;
import com.hihonor.android.bi.bopd.BopdBiDateUtils;

import app.log.BackupLog;
import app.log.SdCardFileUtils;
import app.ui.ToastUtil;
import app.ui.UiUtil;
import app.util.SafeActivityUtils;
import app.util.StorageVolumeUtil;

import prefs.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

/**
 * HwBackupBaseApplication，a class extends from HwBackupServiceBaseApplication
 *
 */

public class HwBackupBaseApplication extends HwBackupServiceBaseApplication {
    /**
     * Set in onCreate only while still null, so the first created instance is kept; getInstance2,
     * getInstance, getAppInstance and getAppContext all return it.
     */
    public static HwBackupBaseApplication instance2;

    /**
     * 3 is the value isStateNormal treats as normal, so a fresh application starts in the normal
     * state.
     */
    public int state = 3;

    public int status = 0;

    /**
     * Oldest activity first, newest last; isTopActivity treats the last element as the top. Null
     * until the end of onCreate.
     */
    public List<Activity> activityStack;

    public boolean ready = false;

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public int uiMode = 0;

    public static HwBackupBaseApplication getInstance2() {
        return instance2;
    }

    /**
     * The forms callers use for the application singleton: all of them are the recorded first
     * instance.
     */
    public static HwBackupBaseApplication getInstance() {
        return instance2;
    }

    public static HwBackupBaseApplication getAppInstance() {
        return instance2;
    }

    public static Context getAppContext() {
        return instance2;
    }

    public int getUiMode() {
        return uiMode;
    }

    public void setUiMode(int uiMode) {
        this.uiMode = uiMode;
    }

    public List<Activity> getActivityList() {
        return getActivities();
    }

    public boolean isActivityInStack(Activity activity) {
        return activityStack != null && activityStack.contains(activity);
    }

    /**
     * True when the medium stored as the current backup storage is no longer present.
     */
    public boolean isOutsideStorageChanged(Activity activity) {
        // A stored type of 0 means no outside medium was recorded, so the method returns false
        // without checking any volume.
        int type = new PreferenceStore(activity, "config_info").getInt("cur_backupstoragetype", 0);
        return type != 0 && !StorageVolumeUtil.isVolumeAvailable(activity, type);
    }

    public List<Activity> getActivities() {
        return activityStack;
    }

    /**
     * Activities added before the list exists are dropped without error.
     */
    public void addActivity(Activity instanceActivity) {
        if (activityStack != null) {
            activityStack.add(instanceActivity);
        }
    }

    public void setState(int state) {
        this.state = state;
    }

    public boolean isStateNormal() {
        return state == 3;
    }

    public void removeActivity(Activity instanceActivity) {
        if (activityStack != null && activityStack.contains(instanceActivity)) {
            activityStack.remove(instanceActivity);
        }
    }

    public boolean isTopActivity(Activity activity) {
        if (activityStack != null) {
            // The contains check also protects the empty list: with no elements it is false, so
            // get(size - 1) is never called with -1. For [A, B], only B is the top.
            if (activityStack.contains(activity)
                    && activityStack.get(activityStack.size() - 1).equals(activity)) {
                return true;
            }
        }
        return false;
    }

    public void clearActivities() {
        if (activityStack == null) {
            return;
        }
        // Finishes from newest to oldest, then empties the list itself rather than waiting for
        // each activity to remove itself.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            SafeActivityUtils.finishSafely(activityStack.get(i));
        }
        activityStack.clear();
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (instance2 == null) {
            instance2 = this;
        }
        UiUtil.applyTheme(this);
        SdCardFileUtils.setContext(instance2);
        ToastUtil.initToast(this);

        if (!BackupSettings.isConfigInitSkipped()) {
            PreferenceStore sp;
            try {
                // On failure this returns from onCreate, which skips clearEncryptionConfig and
                // leaves activityStack null.
                sp = new PreferenceStore(this, "config_info");
            } catch (IllegalStateException e) {
                BackupLog.logError("HwBackupBaseApplication", "onCreate, get sp error");
                return;
            }
            // Defaults to true, so BI data is reported only once a stored false shows the
            // agreement dialog is no longer needed.
            boolean isPromot = sp.getBoolean("show_agreement_dialog",
                    true);
            String salt = sp.getString("encrypt_salt");
            // The stored salt becomes the file helper's user suffix before any backup file work.
            FileHelper.setUserSuffix(salt);
            if (!isPromot) {
                BopdBiDateUtils.reportAllBopdBiData(instance2);
            }
        }

        try {
            UiUtil.clearEncryptionConfig();
        } catch (IllegalStateException e) {
            BackupLog.logError("HwBackupBaseApplication", "onCreate, get sp error");
        }

        if (activityStack == null) {
            activityStack = new ArrayList<Activity>();
        }
    }
}
