/*
 * Asks for an encryption password prompt before a backup. Skip and complete both mark encryption
 * enabled in "config_info" and finish with result 24. Skip also clears the backup path and returns
 * no data; complete returns the typed text as the "password_prompt" extra. The complete text
 * button is enabled only while the field is non-empty. On a pad with a locked orientation, a
 * configuration update rebuilds the layout and puts the typed text back.
 */
package com.hihonor.android.backup.base.activity;

import prefs.PreferenceStore;

import android.content.Intent;
import android.content.res.Configuration;
import android.text.Editable;
import android.view.View;
import android.view.WindowManager;

import ui.dialog.DialogUtil;

import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwedittext.widget.HwEditText;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import app.log.BackupLog;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;
import app.ui.ConfigInfo;
import app.ui.UiUtil;
import app.ui.ViewUtil2;

import input.EditTextWatcher;

/**
 * 备份加密提示界面
 *
 */

public class BackupEncryptHintActivity extends BaseActivity {
    public HwEditText passwordEditText;

    public HwTextView skipTextView;

    public HwButton skipButton;

    public HwTextView completeTextView;
    public HwButton nextButton;

    /**
     * True only while onConfigurationUpdated rebuilds the screen; it tells onAfterInit to restore
     * savedPassword into the new field.
     */
    public boolean restoringState = false;

    public PreferenceStore configStore = null;
    public String savedPassword;

    @Override
    public void onConfigurationUpdated(Configuration configuration) {
        super.onConfigurationUpdated(configuration);
        // initData2 inflates a fresh layout, so the typed text is read from the old field first or
        // it would be lost.
        if (orientationLocked && UiUtil.isPad(this)) {

            // 界面是否重绘的标志
            if (passwordEditText != null) {
                savedPassword =
                        this.passwordEditText.getText().toString();
            }
            // The order matters: save the text, raise the flag, rebuild views, restore the text in
            // onAfterInit, then clear the flag so later calls do not restore stale text.
            restoringState = true;
            this.initData2();
            this.onAfterInit();
            restoringState = false;
        }
    }



    @Override
    public void initLayout() {
        String title = getString(StringIds.backup_encrypt);
        actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    @Override
    public void initData2() {
        setContentView(LayoutRes.backup_encrypt_hint_activity);
        // FLAG_SECURE keeps the window content out of screenshots and non-secure displays while a
        // password is on screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        passwordEditText = (HwEditText) ViewUtil2.findActivityView(this,
                IdRes.encryption_password_prompt);
        passwordEditText.setAccessibilityDelegate(new View.AccessibilityDelegate());
        passwordEditText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        skipTextView =
                (HwTextView) ViewUtil2.findActivityView(this, IdRes.hint_skip_button);
        completeTextView =
                (HwTextView) ViewUtil2.findActivityView(this, IdRes.hint_complete_button);
        skipTextView.setOnClickListener(this);
        completeTextView.setOnClickListener(this);
        // TV builds wire two more buttons to the same skip and complete branches of onClick.
        if (UiUtil.isTvBuild()) {
            skipButton = (HwButton) ViewUtil2.findActivityView(this, IdRes.hint_skip_button_tv);
            nextButton = (HwButton) ViewUtil2.findActivityView(this, IdRes.hint_next_button_tv);
            skipButton.setOnClickListener(this);
            nextButton.setOnClickListener(this);
        }
    }

    @Override
    public void onAfterInit() {
        super.onAfterInit();
        if (passwordEditText != null && completeTextView != null) {
            if (restoringState) {
                passwordEditText.setText(savedPassword);
            }
            passwordEditText.requestFocus();
            // The initial enabled state matches the current text, so text restored after a rebuild
            // (for example "ab") enables completion at once.
            if (passwordEditText.length() > 0) {
                completeTextView.setEnabled(true);
            } else {
                completeTextView.setEnabled(false);
            }

            // The watcher keeps the complete button in step with each edit: enabled on any text,
            // disabled when the field becomes empty.
            EditTextWatcher textWatcher = new EditTextWatcher(0) {
                @Override
                public void onTextEdited(Editable editable, boolean isOverMax) {
                    if (editable == null) {
                        return;
                    }
                    if (editable.length() > 0) {
                        completeTextView.setEnabled(true);
                    } else {
                        completeTextView.setEnabled(false);
                    }
                }
            };
            passwordEditText.addTextChangedListener(textWatcher);
        }
    }

    public final void saveEncryptEnabled() {
        // The store is created on first use and reused on later clicks.
        if (configStore == null) {
            configStore = new PreferenceStore(this, "config_info");
        }
        configStore.putBoolean("encrypt_enable", true);
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        super.onClick(view);
        // Hides the keyboard before the screen finishes.
        UiUtil.hideSoftInput(view);
        int id = view.getId();
        if (id == IdRes.hint_skip_button || id == IdRes.hint_skip_button_tv) {
            saveEncryptEnabled();
            // 清空备份路径
            ConfigInfo.getInstance().setBackupPath(null);
            // Both branches return 24; the caller tells skip from complete by whether a data
            // intent with "password_prompt" comes back.
            setResult(24);
            finish();
        } else if (id == IdRes.hint_complete_button || id == IdRes.hint_next_button_tv) {
            saveEncryptEnabled();
            Intent intent = new Intent();
            // The TV next button is not gated by the watcher, so this extra can be an empty string
            // on TV.
            intent.putExtra("password_prompt", passwordEditText.getText().toString());
            setResult(24, intent);
            finish();

        } else {
            BackupLog.logInfo("BackupEncryptHintActivity", "onClick id is not process");
        }
    }

    @Override
    public void onSdCardAction(String action) {
        return;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DialogUtil.dismissDialog(this);
    }

    @Override
    public void onPause() {
        // The window record state is set before the parent pause and cleared again before the
        // parent resume.
        UiUtil.setWindowRecordState(this.getWindow(), true);
        super.onPause();
    }
    @Override
    public void onResume() {
        UiUtil.setWindowRecordState(this.getWindow(), false);
        super.onResume();
    }

}
