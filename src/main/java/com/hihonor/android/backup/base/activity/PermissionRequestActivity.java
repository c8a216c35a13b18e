/*
 * Hides the action bar, asks for the app's runtime permissions and finishes once
 * RuntimePermissionUtils reports all of them granted. Answers to the system prompt arrive in
 * onRequestPermissionsResult under request code 0. If any permission is still missing, a dialog
 * offers either to open the app settings page with request code 104 or to finish. Returning from
 * that page lands in onActivityResult, which finishes or prompts again with code 0, so prompt,
 * dialog and settings page repeat until everything is granted or the user declines in the dialog.
 */
package com.hihonor.android.backup.base.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.hihonor.android.common.activity.BaseActivity;

import app.log.BackupLog;

import app.util.RuntimePermissionUtils;

public class PermissionRequestActivity extends BaseActivity {
    private static final String TAG = "PermissionRequestActivity";

    @Override
    public void initData2() {
        if (getActionBar() != null) {
            getActionBar().hide();
        }
        requestPermissionsIfNeeded();
    }

    @Override
    public void initLayout() {
    }

    @Override
    public void onSdCardAction(String action) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 104: returning from the permission settings page
        if (requestCode == 104) {
            BackupLog.logInfo(TAG, "after request permissions!");
            if (RuntimePermissionUtils.checkAllPermissions(getApplicationContext())) {
                finish();
            } else {
                // Asking again with code 0 sends the answer back into onRequestPermissionsResult,
                // which repeats the check and, if needed, the dialog.
                requestPermissions(RuntimePermissionUtils.getUngrantedPermissions(), 0);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Null arrays are ignored, which leaves the activity open with no dialog.
        if (grantResults == null || permissions == null) {
            return;
        }
        // Only code 0 is handled, the code also used when re-prompting after the settings page.
        if (requestCode == 0) {
            int len = grantResults.length;
            for (int i = 0; i < len; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    BackupLog.logInfoArgs(TAG, permissions[i], " was denied!");
                }
            }
            // The final decision re-checks every permission instead of trusting grantResults, so
            // permissions outside this request also count.
            if (RuntimePermissionUtils.checkAllPermissions(this)) {
                BackupLog.logInfo(TAG, "all permission ok, finish!");
                finish();
            } else {
                DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Request code 104 matches the branch in onActivityResult, so the check
                        // runs again when the user comes back; if the jump fails, only an error is
                        // logged and the activity stays open.
                        if (!RuntimePermissionUtils.openAppSettings(PermissionRequestActivity.this, 104)) {
                            BackupLog.logError(TAG, "Jump to permission settingsPage error!");
                        }
                    }
                };
                DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PermissionRequestActivity.this.finish();
                    }
                };
                BackupLog.logInfo(TAG, "show dialog to jump!");
                showPermissionDialog(positiveListener, negativeListener);
            }
        }
    }
}
