/*
 * Shows a single reset button that, after a two-button confirmation, broadcasts a low-level
 * factory reset intent to the "android" package. initData2 inflates the layout and wires the
 * button only when backup is supported; otherwise the button is left disabled. A click opens the
 * dialog with code 525, and onButtonClick acts on that code only for the positive button. The
 * button is kept at half width on setup and after every configuration change.
 */
package com.hihonor.android.backup.base.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import app.log.BackupLog;

import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;

import app.ui.UiUtil;
import app.ui.ViewUtil2;

import com.hihonor.android.backup.service.utils.BackupSettings;
import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.uikit.hwbutton.widget.HwButton;

import ui.dialog.DialogParams;
import ui.dialog.DialogUtil;

public class BopdSettingActivity extends BaseActivity {
    // 恢复出厂设置按钮
    public HwButton resetButton;

    @Override
    public void onSdCardAction(String action) {
    }

    @Override
    public String getSubtitle() {
        return getString(StringIds.restore_factory_settings);
    }

    /**
     * The dialog has no title and uses this activity as listener, so the press comes back through
     * onButtonClick with msgType as its code. The positive label is the install_now string.
     */
    private void showConfirmDialog(int msgType, String msg) {
        DialogParams params = new DialogParams();
        params.setContext(this);
        params.setTitle(null);
        params.setMessage(msg);

        params.setListener(this);
        params.setCode(msgType);

        DialogUtil.showTwoButtonDialog(params, getString(StringIds.install_now),
            getString(StringIds.cancel));
    }

    @Override
    public void initLayout() {
        // 获取当前Activity的actionBar，即标题栏
        if (actionBar == null) {
            actionBar = getActionBar();
        }
        // 获取标题字段，由子类返回
        String title = getSubtitle();
        if (title != null && actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    @Override
    public void initData2() {
        setContentView(LayoutRes.act_bopdsetting);
        // 恢复出厂设置
        resetButton =  ViewUtil2.findActivityView(this, IdRes.btn_bopdsetting_reset);
        UiUtil.setViewHalfWidth(this, resetButton);
        // When backup is unsupported, no listener is attached, so the confirmation dialog can
        // never open.
        if (BackupSettings.isBackupSupported()) {
            resetButton.setOnClickListener(this);
        } else {
            resetButton.setEnabled(false);
        }
    }

    @Override
    public void onButtonClick(int code, View view, int which) {
        // Other codes and other buttons are ignored here. The dialog is dismissed before the
        // broadcast is sent.
        if (code == 525) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                DialogUtil.dismissDialog(this);
                sendFactoryResetBroadcast();
            }
        }
    }

    public void sendFactoryResetBroadcast() {
        Intent intent = new Intent("android.intent.action.FACTORY_RESET");
        // Limiting the intent to the "android" package keeps the broadcast from reaching other
        // apps.
        intent.setPackage("android");
        intent.putExtra("masterClearWipeDataFactoryLowlevel", true);
        intent.addFlags(285212672);
        BackupLog.logDebug("BopdSettingActivity", "send message of wipe data low level");
        sendBroadcast(intent);
    }

    @Override
    public void onClick(View view) {
        // A null view returns before the base handler runs.
        if (view == null) {
            return;
        }
        super.onClick(view);
        int clickId = view.getId();
        if (clickId == IdRes.btn_bopdsetting_reset) {
            showConfirmDialog(525,
                getString(StringIds.restore_factory_settings_tips));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The half width is applied again because the screen size can change with the new
        // configuration.
        UiUtil.setViewHalfWidth(this, resetButton);
    }
}
