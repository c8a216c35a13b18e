/*
 * Application class for the local backup app. Each activity-tracking override only delegates to
 * HwBackupBaseApplication. onCreate adds BackupConstant initialisation after the base setup.
 */
package com.hihonor.localBackup;

import android.app.Activity;

import com.hihonor.android.backup.base.HwBackupBaseApplication;
import com.hihonor.android.backup.service.utils.BackupConstant;

import java.util.List;

/**
 * Class description: HwBackupLocal的Application
 *
 */
public class HwBackupApplication extends HwBackupBaseApplication {

    @Override
    public void clearActivities() {
        super.clearActivities();
    }

    @Override
    public List<Activity> getActivities() {
        return super.getActivities();
    }

    @Override
    public boolean isTopActivity(Activity activity) {
        return super.isTopActivity(activity);
    }

    @Override
    public void removeActivity(Activity activity) {
        super.removeActivity(activity);
    }

    @Override
    public void addActivity(Activity activity) {
        super.addActivity(activity);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after the base onCreate, with this application as the context.
        BackupConstant.init(this);
    }
}
