/*
 * Shows a non-cancelable dialog that asks the user to reset automatic backup, then either opens an
 * initialize screen or simply closes. The activity has no layout of its own: initData2 hides the
 * action bar and builds the dialog, and the dialog's two buttons are the only exit paths. The
 * dialog-show counter and the reset-tip flag both live in the "config_info" preference store. The
 * store is opened once per dialog and captured by the positive listener. The dialog is held in a
 * field so that onDestroy can dismiss it if the activity goes away while it is still showing.
 */
package com.hihonor.android.backup.base.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.hihonor.android.common.activity.BaseActivity;

import app.log.BackupLog;
import prefs.PreferenceStore;
import app.res.StringIds;
import app.util.SafeActivityUtils;

/**
 * Reset automatic backup
 *
 */
public class NoticeResetAutoBackupActivity extends BaseActivity {
    private static final String TAG = "NoticeResetAutoBackupActivity";

    /**
     * Held so dismissResetDialog can close it from the button handlers and from onDestroy. It
     * stays null if the preferences could not be opened.
     */
    public AlertDialog resetDialog;

    @Override
    public void initLayout() {
        return;
    }

    @Override
    public void initData2() {
        BackupLog.logInfo(TAG, "initView");
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        showResetAutoBackupDialog(this);
    }

    public final void dismissResetDialog() {
        if (resetDialog != null && resetDialog.isShowing()) {
            resetDialog.dismiss();
        }
    }

    /**
     * Returns null instead of throwing when the store constructor raises IllegalStateException, so
     * every caller must check the result before use.
     */
    public final PreferenceStore openPreferences(Context context) {
        PreferenceStore p = null;
        try {
            p = new PreferenceStore(context, "config_info");
        } catch (IllegalStateException e) {
            BackupLog.logError(TAG, "get sp error");
        }
        return p;
    }

    /**
     * Displays the dialog box for resetting automatic backup
     */
    public void showResetAutoBackupDialog(Context context) {
        BackupLog.logInfo(TAG, "showResetAutoBackupDialog");

        PreferenceStore p = openPreferences(context);
        // Without a store there is nowhere to read the counter or write the tip flag, so the
        // activity closes without showing anything.
        if (p == null) {
            BackupLog.logInfo(TAG, "preferences is null");
            finish();
            return;
        }

        DialogInterface.OnClickListener positiveListener =
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // This starts the initialize activity and requests finish before the flag
                        // is written. The tip is still turned off because the listener keeps its
                        // own reference to the store.
                        skipToInitialize(NoticeResetAutoBackupActivity.this);
                        p.putBoolean("tips_reset_auto_backup", false);
                        dismissDialogAndFinish(NoticeResetAutoBackupActivity.this);
                    }
                }
            };

        DialogInterface.OnClickListener negativeListener =
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_NEGATIVE) {
                        BackupLog.logInfo(TAG, "dismiss, finish");
                        // This helper only dismisses the dialog. The finish call that follows is
                        // what closes the activity on this path.
                        dismissDialogAndFinish(NoticeResetAutoBackupActivity.this);
                        finish();
                    }
                }
            };

        AlertDialog.Builder builder =
                new AlertDialog.Builder(this)
                        .setMessage(StringIds.tips_find_backup_app_and_reset_auto_backup)
                        .setTitle(getLocalizedString(StringIds.backup_name))
                        .setPositiveButton(getLocalizedString(StringIds.backup_go_setting_permissions),
                                positiveListener)
                        .setNegativeButton(getLocalizedString(StringIds.cancel), negativeListener);

        // Not cancelable, so back presses and outside taps cannot leave the activity sitting with
        // no dialog. Only the two buttons end it.
        resetDialog = builder.setCancelable(false).create();
        // The counter is read before showing and written back incremented afterwards. For example,
        // a stored 2 becomes 3 after this display.
        int times = p.getInt("show_reset_auto_backup_dialog_times");
        resetDialog.show();
        p.putInt("show_reset_auto_backup_dialog_times", ++times);
    }

    public static void skipToInitialize(NoticeResetAutoBackupActivity activity) {
        activity.launchInitializeActivity();
    }

    public static void dismissDialogAndFinish(NoticeResetAutoBackupActivity activity) {
        activity.dismissResetDialog();
    }

    public final void launchInitializeActivity() {
        BackupLog.logInfo(TAG, "skipInitializeActivity");
        Intent i = new Intent();
        // The target is named by a string and resolved within this app's package. A renamed class
        // would only be noticed at run time, when the safe start call handles the failure.
        i.setClassName(this, "com.hihonor.localBackup.InitializeActivity");
        SafeActivityUtils.startActivitySafe(this, i, TAG);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        BackupLog.logInfo(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        BackupLog.logInfo(TAG, "onDestroy");
        // Dismissing here keeps the dialog from outliving its window when the activity is
        // destroyed while the dialog is still up.
        dismissResetDialog();
        super.onDestroy();
    }

    @Override
    public void onSdCardAction(String sdcardAction) {
        return;
    }
}
