/*
 * Builds and shows a login dialog for a SambaDevice and writes the user's input into that device
 * as it is typed. Construction clears the device's stored credentials, binds the account,
 * password, visibility toggle and auto-login views, and attaches watchers that copy every edit
 * into the device. Construction also shows the dialog and marks its window FLAG_SECURE. dismiss
 * closes the dialog and restores the window flags. The class is itself an AccessibilityDelegate
 * and installs itself on both edit fields without overriding any method. The watcher and listener
 * use device without a null check, so typing requires a non-null device.
 */
package com.hihonor.android.backup.base.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;

import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.hidisk.samba.model.SambaDevice;
import com.hihonor.uikit.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.hwedittext.widget.HwEditText;
import com.hihonor.uikit.hwimageview.widget.HwImageView;

import app.ui.UiUtil;
import app.ui.ViewUtil2;

import app.log.FormatUtils;

import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;

/**
 * 登录组件
 */
public class ShareFolderLoginDialog extends View.AccessibilityDelegate {
    /**
     * 设备
     */
    public SambaDevice device;

    /**
     * 编辑框
     */
    public HwEditText accountEdit;

    /**
     * 编辑框
     */
    public HwEditText passwordEdit;

    /**
     * 展示图片
     */
    public HwImageView passwordToggle;

    /**
     * 多选框
     */
    public HwCheckBox autoLoginCheckBox;

    /**
     * 对话框
     */
    public HwDialogInterface dialog;

    /**
     * 上下文
     */
    public Context context;

    /**
     * 窗口
     */
    public Window window;

    /**
     * 是否显示密码
     */
    public boolean passwordVisible;

    /**
     * 构造方法
     *
     * @param device 设备
     * @param context 上下文
     * @param okListener 确认按钮
     * @param cancelListener 取消按钮
     */
    public ShareFolderLoginDialog(SambaDevice device, Context context, DialogInterface.OnClickListener okListener,
        DialogInterface.OnClickListener cancelListener) {
        this.device = device;
        // Credentials are cleared before any view exists, so the device holds only what the user
        // types in this dialog.
        clearDeviceCredentials();

        this.context = context;
        dialog = WidgetBuilder.createDialog(context);
        View view = LayoutInflater.from(context).inflate(LayoutRes.share_folder_login_dialog, null);
        // The title is set only when there is a device. The server name is formatted into the
        // localized title string.
        if (device != null) {
            String title = context.getString(StringIds.login_title);
            dialog.setTitle(FormatUtils.format(title, device.getServerName()));
        }

        accountEdit = (HwEditText) ViewUtil2.findViewById(view, IdRes.login_edtId);
        passwordEdit = (HwEditText) ViewUtil2.findViewById(view, IdRes.login_edtPwd);
        passwordToggle = (HwImageView) ViewUtil2.findViewById(view, IdRes.iv_isshoewpwd);
        autoLoginCheckBox = (HwCheckBox) ViewUtil2.findViewById(view, IdRes.cb_auto_login);

        // The account field uses the visible-password variation, so its text is shown as typed.
        accountEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        accountEdit.setAccessibilityDelegate(this);
        // Marking the field not important for accessibility keeps it out of the tree that
        // accessibility services read.
        accountEdit.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

        // passwordVisible starts as false, so the password opens masked with the matching toggle
        // icon. This runs after passwordEdit and passwordToggle are bound above.
        updatePasswordVisibility(passwordVisible);

        passwordEdit.setAccessibilityDelegate(this);
        passwordEdit.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        // Disabling text selection and long click, together with the callback below that returns
        // false from onCreateActionMode, stops the copy and paste action mode from appearing on
        // the password.
        passwordEdit.setTextIsSelectable(false);
        passwordEdit.setLongClickable(false);
        passwordEdit.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });

        passwordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the flag and reapplies the input type and icon from it.
                passwordVisible = !passwordVisible;
                updatePasswordVisibility(passwordVisible);
            }
        });

        // The watchers are attached after the fields are set up, so only user edits, not the
        // initial configuration, are copied into the device.
        accountEdit.addTextChangedListener(new UserNameWatcher());
        passwordEdit.addTextChangedListener(new ShareFolderLoginDialog.PasswordWatcher());
        autoLoginCheckBox.setOnCheckedChangeListener(new ShareFolderLoginDialog.AutoLoginListener());
        accountEdit.requestFocus();

        dialog.setCustomContentView(view);
        dialog.setNegativeButton(StringIds.cancel, cancelListener);
        dialog.setPositiveButton(StringIds.btn_ok, okListener);
        // A touch outside the dialog does not close it. Only the buttons do.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // The window is fetched only after show. FLAG_SECURE keeps its content out of screenshots
        // and non-secure displays while the dialog is open.
        window = dialog.getDialogWindow();
        if (window != null) {
            UiUtil.setWindowRecordState(window, false);
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * 关闭窗口
     */
    public void dismiss() {
        // Nothing happens unless the dialog is showing. Setting the dialog to null makes later
        // calls no-ops and makes getDialog return null.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
            if (window != null) {
                // The same window has its secure flag cleared and its record state switched back
                // on, reversing what the constructor set.
                window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
                UiUtil.setWindowRecordState(window, true);
            }
        }
    }

    public HwDialogInterface getDialog() {
        return dialog;
    }

    public final void clearDeviceCredentials() {
        if (device != null) {
            // Both credentials become empty strings rather than null.
            device.setPwd("");
            device.setUserName("");
        }
    }

    public final void updatePasswordVisibility(boolean visible) {
        if (visible) {
            // The null checks let this method run before the views are bound. In that case it
            // changes nothing.
            if (this.passwordToggle != null) {
                this.passwordToggle.setImageDrawable(context.getResources().getDrawable(DrawableIds.pass_undisplay));
                this.passwordToggle.setContentDescription(context.getResources().getString(
                        StringIds.password_visable));
            }
        } else if (this.passwordToggle != null) {
            this.passwordToggle.setImageDrawable(context.getResources().getDrawable(DrawableIds.pass_display));
            this.passwordToggle.setContentDescription(context.getResources().getString(
                    StringIds.password_invisable));
        }

        if (this.passwordEdit != null) {
            // Both branches keep TYPE_CLASS_TEXT and differ only in the variation. The
            // visible-password variation shows the text, and the password variation masks it.
            this.passwordEdit.setInputType(visible ? InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);

            // The cursor is put back at the end of the text after the input type changes. For
            // example, with 6 characters it is placed at offset 6.
            this.passwordEdit.setSelection(this.passwordEdit.getText().length());
        }
    }

    public class UserNameWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Each edit overwrites the device's user name with the field's full current text.
            device.setUserName(editable.toString());
        }
    }

    public class PasswordWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Each edit overwrites the device's password with the field's full current text.
            device.setPwd(editable.toString());
        }
    }

    public class AutoLoginListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Events from any button other than cb_auto_login, or with no button, are ignored.
            if (buttonView == null || buttonView.getId() != IdRes.cb_auto_login) {
                return;
            }

            device.setRememberPWD(isChecked);
        }
    }
}
