package com.hihonor.android.backup.base.activity;

import android.content.Intent;

import app.util.SafeActivityUtils;

/**
 * The same question asked from the data selection page, which gets the answer back: 21 once a
 * password is set, 32 for media encrypted with the password already set, else 103 for an auto
 * backup setting ("type_set_auto_backup") or 102 for a normal backup.
 */
public class EncryptTipsChooseActivity extends EncryptTipsDialogActivity {
    private static final int REQUEST_PASSWORD = 1;

    @Override
    public void setPassword() {
        // Unlike the parent, this starts the password page for a result and keeps this page open,
        // so the result can be passed back.
        SafeActivityUtils.startActivityForResultSafe(this, new Intent(this, BackupEncryptActivity.class),
                REQUEST_PASSWORD, TAG);
    }

    @Override
    public void onChosen(boolean encryptMedia) {
        // encryptMedia is true only after the user chose media encryption with a password already
        // set.
        setResult(encryptMedia ? 32 : ("type_set_auto_backup".equals(backupType) ? 103 : 102));
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PASSWORD) {
            // The password page's result code goes back unchanged to the data selection page.
            setResult(resultCode);
            finish();
        }
    }
}
