/*
 * Decides how a pending one-key or automatic backup goes on once encryption has been considered.
 * initData2 reads the backup type and the "config_info" store, then either goes straight on or
 * shows a two-button dialog whose wording depends on whether a password is set. onButtonClick
 * turns the answer into either setPassword or onChosen, and stores the media choice when a
 * password exists. EncryptTipsChooseActivity overrides those two methods to hand a result code
 * back to its caller instead of starting the next step itself.
 */
package com.hihonor.android.backup.base.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.hihonor.android.backup.base.HwBackupBaseApplication;
import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.android.common.activity.GridSelectDataActivity;

import app.res.StringIds;
import app.ui.ScanState;
import app.ui.UiUtil;
import prefs.PreferenceStore;
import app.util.PresetVersion;
import app.util.SafeActivityUtils;
import app.zennetia.IntentExtras;

import ui.dialog.DialogParams;
import ui.dialog.DialogUtil;

/**
 * Asked before a one-key or automatic backup to an external device: without a backup password it
 * offers to set one, and with one it asks whether media files are encrypted too. Then the backup
 * named by the extra "backup_mate_has_encrypt" goes on.
 */
public class EncryptTipsDialogActivity extends BaseActivity {
    public static final String TAG = "EncryptTipsDialogActivity";

    /**
     * Code given to the dialog so onButtonClick can tell its buttons apart from those of dialogs
     * the base class handles.
     */
    private static final int TIPS_DIALOG = 711;

    public String backupType;

    public PreferenceStore configStore;

    @Override
    public void initLayout() {
    }

    @Override
    public void initData2() {
        backupType = IntentExtras.getStringExtraSafe(getIntent(), "backup_mate_has_encrypt");
        configStore = new PreferenceStore(this, "config_info");
        boolean encrypted = configStore.getBoolean("encrypt_enable", false);
        // With a password set, the dialog is skipped when the media choice was already made once
        // or on a preset version, and the stored choice is left as it is.
        if (encrypted && (configStore.getBoolean("is_setted_mate_encrypt_media", false)
                || PresetVersion.isPresetVersion())) {
            onChosen(false);
            return;
        }
        DialogParams params = new DialogParams();
        params.setContext(this);
        params.setMessage(getString(encrypted ? StringIds.encrypt_backup_mate_tips_for_media
                : StringIds.encrypt_backup_mate_tips));
        params.setListener(this);
        params.setCode(TIPS_DIALOG);
        DialogUtil.showTwoButtonDialog(params,
                getString(encrypted ? StringIds.backup_encrypt_for_media : StringIds.backup_encrypt_new),
                getString(StringIds.btn_skip));
    }

    @Override
    public void onButtonClick(int code, View view, int which) {
        if (code != TIPS_DIALOG) {
            super.onButtonClick(code, view, which);
            return;
        }
        boolean positive = which == DialogInterface.BUTTON_POSITIVE;
        // The flag is read again at click time. Without a password, the positive button leads to
        // the password page and skip goes on without encryption.
        if (!configStore.getBoolean("encrypt_enable", false)) {
            if (positive) {
                setPassword();
            } else {
                onChosen(false);
            }
            return;
        }
        configStore.putBoolean("is_mate_encrypt_media", positive);
        // Marks the choice as made, so the next run of initData2 skips the dialog.
        configStore.putBoolean("is_setted_mate_encrypt_media", true);
        onChosen(positive);
    }

    /**
     * Opens the password page, which goes on with the backup once a password is set.
     */
    public void setPassword() {
        Intent intent = new Intent(this, BackupEncryptActivity.class);
        intent.putExtra("backup_mate_has_encrypt", backupType);
        SafeActivityUtils.startActivitySafe(this, intent, TAG);
        finish();
    }

    /**
     * Goes on with the pending backup the way the password page does after a password is set.
     */
    public void onChosen(boolean encryptMedia) {
        ScanState.setCurrentPath("");
        if ("type_one_key_backup".equals(backupType)) {
            HwBackupBaseApplication.getInstance2().clearActivities();
            Intent intent = new Intent(this, GridSelectDataActivity.class);
            intent.putExtra("key_action", 113);
            intent.putExtra("key_storage", 4);
            intent.putExtra("key_autobackup", true);
            intent.putExtra("key_backup_friend", true);
            // The grid page is started in a new task after clearActivities above.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SafeActivityUtils.startActivitySafe(this, intent, TAG);
        } else if ("type_auto_backup".equals(backupType)) {
            UiUtil.startPollingService(this);
        }
        finish();
    }

    @Override
    public void onSdCardAction(String action) {
    }
}
