/*
 * Opens the backup flow from the emergency entry point. When the base class permits backup, it
 * clears the tracked activities and starts InitializeActivity with the is_from_emergency extra and
 * the DbankChecker result. It handles the permission result for request code 0 by going on to
 * medium selection or offering the app settings page. It reapplies the immersive system UI flags
 * each time the window regains focus.
 */
package com.hihonor.localBackup;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.Window;

import com.hihonor.android.backup.base.HwBackupBaseApplication;
import com.hihonor.android.backup.base.activity.EmergencyBaseBackupActivity;

import app.util.RuntimePermissionUtils;
import app.util.SafeActivityUtils;

import app.log.BackupLog;

import app.zennetia.DbankChecker;

/**
 * 应急备份Activity
 *
 */
public class EmergencyBackupActivity extends EmergencyBaseBackupActivity {
    private static final String TAG = "EmergencyBackupActivity";

    @Override
    public void onBackupPermitted() {
        // The is_from_emergency extra makes InitializeActivity, once its agreement step is done,
        // start this activity again with is_emergency_welcome_done set to true.
        Intent intent = new Intent(this, InitializeActivity.class);
        intent.putExtra("key_is_dbank_version", DbankChecker.isDbankVersion());
        HwBackupBaseApplication.getInstance().clearActivities();
        intent.putExtra("is_from_emergency", true);
        SafeActivityUtils.startActivitySafe(this, intent, TAG);
    }

    /**
     * The flags are ORed into the current visibility, so flags that are already set stay set. The
     * method returns without doing anything while there is no window or decor view.
     */
    public final void setImmersiveMode() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        View view = window.getDecorView();
        if (view == null) {
            return;
        }
        // 沉浸式全屏并隐藏导航栏的系统UI标志组合
        int flagImmersive = 0x400b02;
        int immersiveMode = view.getSystemUiVisibility() | flagImmersive;
        view.setSystemUiVisibility(immersiveMode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults == null || permissions == null) {
            return;
        }
        // Only request code 0 is handled, and any other code is ignored. Each denied permission is
        // logged by name.
        if (requestCode == 0) {
            int n = grantResults.length;
            for (int i = 0; i < n; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    BackupLog.logInfoArgs(TAG, permissions[i], " was denied!");
                }
            }
            // The branch depends on a fresh check of all permissions rather than on grantResults,
            // so permissions granted earlier count as well.
            if (RuntimePermissionUtils.checkAllPermissions(this)) {
                proceedToMediumSelection();
            } else {
                showPermissionDialog(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A false return from openAppSettings is only logged, and the dialog takes
                        // no other action.
                        if (!RuntimePermissionUtils.openAppSettings(EmergencyBackupActivity.this, 104)) {
                            BackupLog.logError(TAG, "Jump to permission settingsPage error!");
                        }
                    }
                }, null);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        BackupLog.logInfoArgs(TAG, "onWindowFocusChanged, hasFocus = ", Boolean.valueOf(hasFocus));
        // The flags are applied again every time focus returns. Losing focus changes nothing.
        if (hasFocus) {
            setImmersiveMode();
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
