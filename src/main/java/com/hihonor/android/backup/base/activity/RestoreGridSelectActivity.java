/*
 * Drives the screen where the user picks which parts of one backup to restore, checks that the
 * backup file exists, and gates loading behind a password dialog when the backup is encrypted.
 * onInitViews reads the intent extras and starts a background existence check, then builds a
 * RestoreGridSelectOperation for the path and file. When the service binds, refreshAfterMount
 * waits for that check, shows an empty-data dialog, or hands off to the superclass to load. Wrong
 * passwords are counted through BackupPreferences, which calls back into onLockTimeUpdate and
 * onLockEnd. Deleting the record finishes only after both the remote delete (postMessage) and, if
 * requested, the media-deletion thread (message 9) have reported.
 */
package com.hihonor.android.backup.base.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.hihonor.android.backup.base.HwBackupBaseApplication;
import com.hihonor.android.backup.base.fragment.RestoreAppModuleSelectFragment;
import com.hihonor.android.backup.base.fragment.RestoreDbModuleSelectFragment;
import com.hihonor.android.backup.base.fragment.RestoreGridSelectFragment;
import com.hihonor.android.backup.base.model.BackInvokedOperator;
import com.hihonor.android.backup.base.widget.ActionBlockingCallback;
import com.hihonor.android.bi.bopd.CompleteBopdRestoreXmlInfo;
import com.hihonor.android.common.activity.GridSelectDataActivity;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.koBackup.R;
import com.hihonor.uikit.hwedittext.widget.HwEditText;
import com.hihonor.uikit.hwedittext.widget.HwErrorTipTextLayout;
import com.hihonor.uikit.hwimagebutton.widget.HwImageButton;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import app.ui.ConfigInfo;
import app.ui.NumberFormatUtil;
import app.ui.UiUtil;
import app.ui.ViewUtil2;

import backup.callback.RemoteClient;

import java.io.File;
import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

import app.util.SafeActivityUtils;
import app.util.StorageVolumeUtil;

import app.backup.operation.BackupDataSource;
import app.backup.operation.RestoreGridSelectOperation;
import app.backup.MediaModuleManager;
import app.zennetia.IntentExtras;
import app.crypto.EncryptManager;
import app.common.CommonUtil;
import app.log.BackupLog;
import app.log.SdCardFileUtils;
import ui.dialog.DialogUtil;
import ui.dialog.DialogParams;
import passwordlock.BackupPreferences;
import passwordlock.BackupPasswordListener;
import passwordlock.RetryInfo;
import prefs.PreferenceStore;

/**
 * 选择当前恢复的组件
 */
public class RestoreGridSelectActivity extends GridSelectDataActivity implements BackupPasswordListener {
    private static final String TAG = "RestoreGridSelectActivity";

    /**
     * Recorded backup time from the intent; only read back through getBackupTime.
     */
    public String backupTime;

    public String savePath;

    public String fileName;

    /**
     * Stored check value that verifyBackupPassword compares the typed password against when no
     * salt is present.
     */
    public String passwordCheck;

    public String passwordPrompt;

    /**
     * When non-empty, ConfirmPasswordListener verifies through checkPerBackupKey with perBackupKey
     * instead of through passwordCheck.
     */
    public String pwKeySalt;

    public String perBackupKey;

    public BackupPreferences backupPreferences;

    /**
     * Encryption scheme passed to verifyBackupPassword; 0 when the extra is absent.
     */
    public int encryptType;

    /**
     * Backup version passed to verifyBackupPassword; defaults to 7001000 when the extra is absent.
     */
    public int softVersion;

    /**
     * Remaining attempts as shown to the user: set to 5 each time the dialog opens, then replaced
     * by recordFailure; at 0 or below the input is locked.
     */
    public int retryCount;

    /**
     * When true, deleteAllMedia runs and postMessage must also wait for dataDeleteDone before
     * returning a result.
     */
    public boolean deleteMediaData;

    public boolean encrypted;

    /**
     * Set by postMessage once the remote delete has reported; together with dataDeleteDone,
     * whichever side arrives second calls returnDeleteResult.
     */
    public boolean dataDeleteReady = false;

    /**
     * Set by message 9 when the media-deletion thread has finished.
     */
    public boolean dataDeleteDone = false;

    /**
     * Once true, checkPasswordAndLoad loads directly instead of reopening the dialog.
     */
    public boolean passwordVerified = false;

    public boolean passwordVisible = false;

    /**
     * setPasswordInputLocked and onLockTimeUpdate do nothing while this is false, so lock
     * callbacks that arrive with no dialog open are ignored.
     */
    public boolean passwordDialogShowing = false;

    /**
     * Set when the storage changed while the app was in the background; onRestart consumes it to
     * open the medium selection screen.
     */
    public boolean pendingOmsaNavigation = false;

    /**
     * True from the start of the existence check until message 111; while true, refreshAfterMount
     * only logs.
     */
    public volatile boolean checkingFileExist = false;

    /**
     * Starts true and is replaced by the existence-check result, or set false when the path or
     * file name is missing.
     */
    public volatile boolean pathValid = true;

    public boolean bopdRecord;

    public CompleteBopdRestoreXmlInfo restoreInfo;

    /**
     * Set on the first refreshAfterMount call so that message 111 knows to replay it.
     */
    public boolean serviceBound = false;

    public HwDialogInterface passwordDialog;

    public HwEditText passwordEdit;

    public HwEditText decryptLockEdit;

    public HwImageButton displayPassButton;

    public Button positiveButton;

    public HwTextView passwordHintView;

    public HwErrorTipTextLayout passwordErrorLayout;

    /**
     * Receives completion messages from the two worker threads: 9 from deleteAllMedia and 111 from
     * the existence check in parseIntentExtras. Handling them here keeps flag changes and UI calls
     * on the thread that built the activity.
     */
    public Handler deleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            BackupLog.logInfoArgs(TAG, "media delete operation = ", msg.what);
            int i = msg.what;
            // Message 9: media deletion is done. The result is returned here only if postMessage
            // already ran; otherwise postMessage returns it when it sees dataDeleteDone.
            if (i == 9) {
                dataDeleteDone = true;
                if (dataDeleteReady) {
                    returnDeleteResult();
                }
            } else if (i == 111) {
                checkingFileExist = false;
                // If the bind happened while the file check was still running,
                // refreshAfterMount returned early, so it is replayed here now that pathValid
                // is known.
                if (serviceBound) {
                    refreshAfterMount();
                }
            } else {
                BackupLog.logWarn(TAG, "restoreHandler not process this message");
            }
        }
    };

    @Override
    public void onInitViews() {
        // Intent extras must be read first because initOperation uses savePath and fileName.
        parseIntentExtras();
        initOperation();
        if (getApplicationContext() != null) {
            // The preferences object keeps the failed-attempt and lock state, and registering this
            // activity as its listener routes lock callbacks to onLockTimeUpdate and onLockEnd.
            backupPreferences = BackupPreferences.getInstance(getApplicationContext(),
                "com.hihonor.KoBackup", Context.MODE_PRIVATE);
            backupPreferences.setListener(this);
        }
        getWindow().addPrivateFlags(524288);
    }

    /**
     * Registers back handling. Any switched fragment state is cleared first and the menu is
     * invalidated so onPrepareOptionsMenu shows the items again. If a sub-list fragment is shown
     * and does not consume back, it is popped when the back stack has entries, and fragmentType
     * returns to 1. With nothing to pop, or with no sub-list, the operation is released and the
     * activity finishes.
     */
    public final void initBackInvokedOperator() {
        new BackInvokedOperator(this, BackInvokedOperator.CallbackPriority.DEFAULT) {
            @Override
            public void handleBack() {
                if (fragmentSwitched) {
                    fragmentSwitched = false;
                    RestoreGridSelectActivity.this.invalidateOptionsMenu();
                }
                if (backListFragment != null) {
                    if (!backListFragment.handleBack()) {
                        if (RestoreGridSelectActivity.this.getFragmentManager().getBackStackEntryCount() == 0) {
                            RestoreGridSelectActivity.this.releaseOperation();
                            RestoreGridSelectActivity.this.finish();
                        } else {
                            RestoreGridSelectActivity.this.getFragmentManager().popBackStack();
                            RestoreGridSelectActivity.this.refreshFragmentState();
                            backListFragment = null;
                            fragmentType = 1;
                        }
                    }
                } else {
                    RestoreGridSelectActivity.this.releaseOperation();
                    RestoreGridSelectActivity.this.finish();
                }
            }
        };
    }

    @Override
    public Fragment createGridFragment() {
        // The grid fragment receives the storage type, path, record flag and restore info parsed
        // from the intent; restoreInfo may be null.
        gridFragment = RestoreGridSelectFragment.newInstance(action, storageType, savePath, bopdRecord,
            restoreInfo);
        // TV builds use the title view, while other builds attach the action bar to the fragment.
        if (UiUtil.isTvBuild()) {
            gridFragment.setTitleView(titleView);
        } else {
            gridFragment.setActionBar(actionBar);
        }
        return gridFragment;
    }

    @Override
    public RemoteClient getPresenter() {
        // A new BackupDataSource is created on every call and replaces the stored presenter.
        presenter = new BackupDataSource();
        return presenter;
    }

    @Override
    public void initMessageHandler() {
        // The callback implements the start, stop and delete-result hooks defined in
        // RestoreDataCallback below.
        messageHandler = new RestoreDataCallback();
    }

    @Override
    public void createSubFragment(int type) {
        // Only types 507, 500, 502 and 508 create a fragment; any other type leaves backListFragment
        // as it was, so the TV branch below relies on it being set already.
        fragmentType = type;
        switch (type) {
            case 507:
                backListFragment = RestoreAppModuleSelectFragment.newInstance(type);
                if (!UiUtil.isTvBuild()) {
                    // 设置actionbar
                    backListFragment.setActionBar(actionBar);
                }
                break;
            case 500:
            case 502:
            case 508:
                backListFragment = RestoreDbModuleSelectFragment.newInstance(type);
                if (!UiUtil.isTvBuild()) {
                    backListFragment.setActionBar(actionBar);
                }
                break;
            default:
                break;
        }
        // On TV the action bar is hidden and the sub-list fragment takes the title view instead.
        if (UiUtil.isTvBuild() && actionBar != null) {
            actionBar.hide();
            backListFragment.setTitleView(titleView);
        }
    }

    @Override
    public void refreshAfterMount() {
        BackupLog.logInfo(TAG, "doOnServiceBindSuccess");
        serviceBound = true;
        if (checkingFileExist) {
            BackupLog.logInfo(TAG, " isCheckingBackupFileExist is true");
        } else if (!pathValid) {
            handleEmptyData();
        } else {
            super.refreshAfterMount();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back handler is registered after super.onCreate has set the activity up.
        initBackInvokedOperator();
    }

    public void parseIntentExtras() {
        // The action code is set before the intent null check, so it is set even when there are no
        // extras to read.
        action = 114;
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // 查询恢复的存储位置
        storageType = IntentExtras.getIntExtraSafe(intent, "key_storage", 2);
        // 查询sd时，存储路径
        savePath = IntentExtras.getStringExtraSafe(intent, "key_save_path");
        // 查询恢复路径下的文件的名称
        fileName = IntentExtras.getStringExtraSafe(intent, "key_file_name");
        // 查询恢复备份时间
        backupTime = IntentExtras.getStringExtraSafe(intent, "key_backup_time");
        // 查询是否要删除多媒体数据
        deleteMediaData = IntentExtras.getBooleanExtraSafe(intent, "key_is_delete_mediadata", false);
        // 是否加密
        encrypted = IntentExtras.getBooleanExtraSafe(intent, "key_is_encrypt", false);
        // 加密过的密码
        passwordCheck = IntentExtras.getStringExtraSafe(intent, "key_password_check");
        // 当前加密方式
        encryptType = IntentExtras.getIntExtraSafe(intent, "key_encrypt_type", 0);
        passwordCheck = IntentExtras.getStringExtraSafe(intent, "key_password_check");
        // 备份版本
        softVersion = IntentExtras.getIntExtraSafe(intent, "key_softversion", 7001000);
        // 密码提示
        passwordPrompt = IntentExtras.getStringExtraSafe(intent, "key_password_promptmsg");
        // 备份密码盐值密钥
        pwKeySalt = IntentExtras.getStringExtraSafe(intent, "key_pwkeysalt");
        // Per-backup key material checked together with pwKeySalt when the password is confirmed.
        perBackupKey = IntentExtras.getStringExtraSafe(intent, "key_perbackupkey");
        bopdRecord = IntentExtras.getBooleanExtraSafe(intent, "key_bopd_record", false);
        Serializable serializable = IntentExtras.getSerializableExtraSafe(intent, "key_restoreinfo");
        // Only an extra of the expected type is kept; anything else leaves restoreInfo null.
        if (serializable instanceof CompleteBopdRestoreXmlInfo) {
            restoreInfo = (CompleteBopdRestoreXmlInfo) serializable;
        }
        // Only when both path and file name are present is existence checked, on a background
        // thread; the flag set here makes refreshAfterMount wait instead of loading, and
        // message 111 clears it and resumes loading if the service is already bound.
        if (!TextUtils.isEmpty(savePath) && !TextUtils.isEmpty(fileName)) {
            // 在子线程中检查备份文件是否存在，结果通过handler返回
            checkingFileExist = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The file checked is savePath joined to fileName with the platform separator.
                    File rootFile = SdCardFileUtils.getFileByPath(savePath + File.separator + fileName);
                    // Written from the worker thread and read on the main thread in
                    // refreshAfterMount, which is why the field is volatile.
                    pathValid = rootFile.exists();
                    deleteHandler.sendEmptyMessage(111);
                }
            }, "checkRestoreFileExistThread").start();

        } else {
            // Without both values there is nothing to check, so the empty-data dialog is shown at
            // once, and a later refreshAfterMount also sees pathValid as false.
            pathValid = false;
            handleEmptyData();
        }
    }

    /**
     * 加密备份时展示密码对话框，否则直接加载数据
     */
    public void checkPasswordAndLoad() {
        if (encrypted) {
            if (!passwordVerified) {
                if (passwordDialog != null && passwordDialog.isShowing()) {
                    return;
                }
                showPasswordDialog();
            } else {
                gridFragment.onPrepare();
            }
        } else {
            ConfigInfo.getInstance().setReady(false);
            gridFragment.onPrepare();
        }
    }

    /**
     * 展示密码对话框 初始化对话框 展示界面
     */
    public final void showPasswordDialog() {
        passwordDialog = WidgetBuilder.createDialog(this);
        passwordDialog.setTitle(R.string.encryption_password);
        View view = createDecryptView();
        passwordDialog.setCustomContentView(view);
        passwordDialog.setShowingOnClick(true);
        passwordDialog.setCancelable(true);
        passwordEdit = (HwEditText) ViewUtil2.findViewById(view, R.id.encryption_password);
        // Selection, long press and the selection and insertion action modes are all blocked, so
        // no cut, copy or paste menu appears on the password field.
        passwordEdit.setTextIsSelectable(false);
        passwordEdit.setLongClickable(false);
        passwordEdit.setCustomSelectionActionModeCallback(new ActionBlockingCallback());
        passwordEdit.setCustomInsertionActionModeCallback(new ActionBlockingCallback());
        decryptLockEdit = (HwEditText) ViewUtil2.findViewById(view, R.id.decrypt_lock_edit);
        displayPassButton = (HwImageButton) ViewUtil2.findViewById(view, R.id.display_pass_first);
        passwordHintView = (HwTextView) ViewUtil2.findViewById(view, R.id.decrypt_pwd_hint);
        setPasswordEditClickListener();
        updatePasswordHint(passwordPrompt);
        // The counter shown to the user restarts at 5 each time the dialog opens, until
        // recordFailure supplies the real remaining count.
        retryCount = 5;
        passwordDialog.setPositiveButton(R.string.btn_ok, new ConfirmPasswordListener());
        passwordDialog.setNegativeButton(R.string.cancel, new CancelPasswordListener());

        displayPassButton.setContentDescription(getString(R.string.password_invisable));
        displayPassButton.setOnClickListener(new PasswordVisibilityListener());
        setupDialogDismissListener();
        passwordDialogShowing = true;
        // The grid's confirm button is hidden while the dialog is up; the dismiss listener and
        // both button listeners show it again.
        gridFragment.confirmButton.setVisibility(View.GONE);
        passwordDialog.show();
        if (UiUtil.isTvBuild()) {
            // On TV these IDs build an explicit D-pad focus path among the edit field, the
            // visibility toggle and the two buttons.
            Button positiveBtn = passwordDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            Button negativeBtn = passwordDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            displayPassButton.setImageResource(R.drawable.ic_pass_can_not_see);
            displayPassButton.setNextFocusDownId(positiveBtn.getId());
            displayPassButton.setNextFocusRightId(negativeBtn.getId());
            negativeBtn.setNextFocusUpId(passwordEdit.getId());
            positiveBtn.setNextFocusUpId(passwordEdit.getId());
            passwordEdit.setNextFocusDownId(negativeBtn.getId());
            passwordEdit.setNextFocusRightId(R.id.display_pass_first);
            displayPassButton.setNextFocusLeftId(R.id.encryption_password);
        }
        applyDialogWindowFlags();
        showPasswordKeyboard();
        positiveButton = passwordDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (backupPreferences == null) {
            return;
        }
        // 没有剩余重试次数时，展示锁定倒计时
        if (backupPreferences.getRemainingTimes() <= 0) {
            setPasswordInputLocked(true);
            onLockTimeUpdate(backupPreferences.getRetryInfo());
        }
    }

    /**
     * 对话框关闭时恢复窗口状态和确认按钮
     */
    public final void setupDialogDismissListener() {
        passwordDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                UiUtil.setWindowRecordState(getWindow(), true);
                passwordDialogShowing = false;
                gridFragment.confirmButton.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 添加点击监听
     */
    public final void setPasswordEditClickListener() {
        passwordEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the field raises the keyboard again; on TV it also clears a shown error
                // together with the typed text.
                showPasswordKeyboard();
                if (UiUtil.isTvBuild()) {
                    clearPasswordError();
                }
            }
        });
    }

    /**
     * 弹出软键盘
     */
    public final void showPasswordKeyboard() {
        // A new Timer is created per call, and the keyboard request runs 200 ms later on that
        // timer's thread rather than on the main thread.
        Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) passwordEdit.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(passwordEdit, InputMethodManager.SHOW_FORCED);
            }
        };
        timer.schedule(task, 200L);
    }

    /**
     * Flips visibility and keeps three things in step: the toggle icon and description, the
     * transformation method, and the input type (visible-password versus password variation).
     */
    public class PasswordVisibilityListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            passwordVisible = !passwordVisible;
            updatePasswordToggle(displayPassButton, passwordVisible);
            updatePasswordTransformation(passwordEdit, passwordVisible);
            if (passwordVisible) {
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        }
    }

    /**
     * Verifies the typed password by one of two schemes, chosen by whether pwKeySalt is empty.
     * With no salt, verifyBackupPassword checks it against passwordCheck, and the typed text is
     * put in ConfigInfo before the result is known. With a salt, checkPerBackupKey returns null on
     * mismatch, and on a match three derived values go into ConfigInfo. Any mismatch shows the
     * error and returns with the dialog still open. On success the keyboard is hidden,
     * verification and readiness are recorded, the failure counter is reset, and the grid is
     * refreshed and loaded before dismissal.
     */
    public class ConfirmPasswordListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int id) {
            String passwordStr = passwordEdit.getText()
                .toString();
            boolean passwordOK;
            if (TextUtils.isEmpty(pwKeySalt)) {
                String encrytedPass = passwordCheck;
                passwordOK = EncryptManager.verifyBackupPassword(passwordStr, encrytedPass, encryptType,
                    softVersion);
                ConfigInfo.getInstance().setSourcePath(passwordStr);
                if (!passwordOK) {
                    // 密码错误
                    showPasswordError();
                    return;
                }
            } else {
                String perBackupPassword = EncryptManager.checkPerBackupKey(passwordStr, pwKeySalt, perBackupKey);
                if (perBackupPassword == null) {
                    showPasswordError();
                    return;
                }
                ConfigInfo.getInstance().setSourcePath(perBackupPassword);
                ConfigInfo.getInstance().setTargetPath(EncryptManager.buildEncryptPassword(passwordStr, pwKeySalt));
                ConfigInfo.getInstance().setTempPath(EncryptManager.buildEncryptPasswordAlt(passwordStr, pwKeySalt));
            }
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
            }
            // Clearing this lets the dismiss below actually close the dialog.
            passwordDialog.setShowingOnClick(false);
            passwordVerified = true;
            ConfigInfo.getInstance().setReady(true);
            passwordDialogShowing = false;
            gridFragment.confirmButton.setVisibility(View.VISIBLE);
            if (backupPreferences != null) {
                backupPreferences.reset(getApplicationContext());
            }
            gridFragment.refreshActionState();
            gridFragment.onPrepare();
            passwordDialog.dismiss();
        }
    }

    /**
     * Closes without verifying, so passwordVerified stays false and the next checkPasswordAndLoad
     * opens the dialog again.
     */
    public class CancelPasswordListener implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int id) {
            passwordDialogShowing = false;
            gridFragment.confirmButton.setVisibility(View.VISIBLE);
            passwordDialog.setShowingOnClick(false);
            passwordDialog.dismiss();
        }
    }

    /**
     * Keeps the dialog open and counts one failure. recordFailure returns the remaining attempts;
     * if preferences are null or it throws, retryCount keeps its previous value, starting at 5.
     * For example, a return of 3 shows the plural error for 3 and refocuses the field, while 0 or
     * less locks input instead.
     */
    public final void showPasswordError() {
        passwordDialog.setShowingOnClick(true);
        try {
            if (backupPreferences != null) {
                retryCount = backupPreferences.recordFailure();
            }
        } catch (IllegalStateException e) {
            BackupLog.logError(TAG, "doCheckFail IllegalStateException");
        }
        if (retryCount <= 0) {
            setPasswordInputLocked(true);
        } else {
            // 密码错误请重试
            Resources resources = getResources();
            String errorMsg = resources.getQuantityString(R.plurals.pwd_error, retryCount,
                NumberFormatUtil.formatNumber(retryCount));
            // The new error layout shows the message when present, and TV also clears the typed
            // text; otherwise the error is set on the edit field itself.
            if (UiUtil.enabled && passwordErrorLayout != null) {
                passwordErrorLayout.setError(errorMsg);
                if (UiUtil.isTvBuild()) {
                    passwordEdit.setText("");
                }
            } else {
                passwordEdit.setError(errorMsg);
            }
            passwordEdit.requestFocus();
        }
    }

    @Override
    public void onLockEnd() {
        setPasswordInputLocked(false);
    }

    @Override
    public void onLockTimeUpdate(RetryInfo retryInfo) {
        if (retryInfo == null) {
            return;
        }
        long timeMilliseconds = retryInfo.getLockTimeMillis();
        int totalMinute = (int) (timeMilliseconds / 60000L);
        int totalSeconds = (int) (timeMilliseconds / 1000L);
        int totalHour = totalMinute / 60;
        int minute = totalMinute % 60;
        String displayMsg = "";
        if (totalHour > 0) {
            displayMsg = getString(R.string.pwd_input_retry_hour,
                NumberFormatUtil.formatNumber(Integer.valueOf(totalHour)),
                NumberFormatUtil.formatNumber(Integer.valueOf(minute)));
        } else if (totalMinute > 0) {
            displayMsg = getResources().getQuantityString(R.plurals.pwd_input_retry_min, totalMinute, totalMinute);
        } else {
            displayMsg = getResources().getQuantityString(R.plurals.pwd_input_retry_second, totalSeconds, totalSeconds);
        }
        if (passwordDialogShowing && decryptLockEdit != null) {
            decryptLockEdit.setText(displayMsg);
        }
    }

    /**
     * Swaps the dialog between typing and countdown modes, and does nothing when no dialog is
     * showing. Both modes first clear the text and any error and hide the edit field. Locked mode
     * disables OK, hides the toggle and error layout, and shows a non-focusable countdown field,
     * with focus moved to cancel on TV. Unlocked mode reverses this and raises the keyboard.
     * Exceptions are logged and not rethrown.
     */
    public final void setPasswordInputLocked(boolean isLocked) {
        if (!passwordDialogShowing) {
            return;
        }
        try {
            passwordEdit.setText("");
            if (UiUtil.enabled && passwordErrorLayout != null) {
                passwordErrorLayout.setError("");
            } else {
                passwordEdit.setError(null);
            }
            passwordEdit.setVisibility(View.GONE);
            positiveButton.setEnabled(!isLocked);
            if (isLocked) {
                if (passwordErrorLayout != null) {
                    passwordErrorLayout.setVisibility(View.GONE);
                }
                displayPassButton.setVisibility(View.GONE);
                decryptLockEdit.setVisibility(View.VISIBLE);
                decryptLockEdit.setFocusable(false);
                passwordEdit.setEnabled(false);
                if (UiUtil.isTvBuild()) {
                    passwordDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                        .requestFocus();
                }
            } else {
                if (passwordErrorLayout != null) {
                    passwordErrorLayout.setVisibility(View.VISIBLE);
                }
                displayPassButton.setVisibility(View.VISIBLE);
                passwordEdit.setVisibility(View.VISIBLE);
                decryptLockEdit.setVisibility(View.GONE);
                passwordEdit.setFocusable(true);
                passwordEdit.setEnabled(true);
                showPasswordKeyboard();
            }
        } catch (IllegalArgumentException e) {
            BackupLog.logError(TAG, "handleLockView IllegalArgumentException");
        } catch (Exception e) {
            BackupLog.logError(TAG, "handleLockView Exception");
        }
    }

    /**
     * 处理数据的删除
     */
    public void deleteAllMedia() {
        if (deleteMediaData == false) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                MediaModuleManager.getInstance()
                    .deleteMediaData(savePath);
                deleteHandler.sendEmptyMessage(9);
            }
        }, "DeleteAllMediaThread").start();
    }

    public void dismissPasswordDialog() {
        DialogUtil.dismissDialog(this);
    }

    /**
     * 处理数据删除后的返回数据
     */
    public final void returnDeleteResult() {
        dismissPasswordDialog();
        BackupLog.logInfo(TAG, "Confirm delete, delete end.");
        Intent data = new Intent();
        data.putExtra("key_file_name", fileName);
        data.putExtra("key_save_path", savePath);
        data.putExtra("key_storage", storageType);
        setResult(34, data);
        finish();
    }

    /**
     * 删除数据
     */
    public void deleteBackupFiles() {
        // Delegates to the operation's onRemoteError; a RemoteException is only logged.
        try {
            dataOperation.onRemoteError();
        } catch (RemoteException e) {
            BackupLog.logError(TAG, "deleteBackupFiles RemoteException");
        }
    }

    public final void handleEmptyData() {
        showEmptyDataDialog();
    }

    /**
     * 弹出框
     */
    public void showEmptyDataDialog() {
        DialogParams params = new DialogParams();
        params.setContext(this);
        params.setTitle(null);
        params.setMessage(getLocalizedString(R.string.data_is_empty));
        params.setListener(this);
        params.setCode(3);
        params.setCancelable(false);
        params.setCanceledOnTouchOutside(false);
        DialogUtil.showButtonsDialog(params, 1);
    }

    @Override
    public void onDismiss(int which) {
    }

    @Override
    public void onButtonClick(int code, View view, int which) {
        // Codes 3 (empty data), 8 (read-storage error) and 512 share one handler; all other codes
        // go to the superclass.
        switch (code) {
            case 3:
            case 8:
            case 512:
                handleDeleteResult(which);
                break;
            default:
                super.onButtonClick(code, view, which);
                break;
        }
    }

    public final void handleDeleteResult(int which) {
        // Only the positive button closes the password dialog and finishes; other buttons take no
        // action here.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                dismissPasswordDialog();
                finish();
                break;
        }
    }

    /**
     * Shown from RestoreDataCallback.onStop with code 8, which onButtonClick sends to
     * handleDeleteResult.
     */
    public void showReadStorageError() {
        String message = getLocalizedString(R.string.read_storage_error);
        DialogParams params = new DialogParams();
        params.setContext(this);
        params.setTitle(null);
        params.setMessage(message);
        params.setListener(this);
        params.setCode(8);
        params.setCancelable(false);
        params.setCanceledOnTouchOutside(false);
        DialogUtil.showButtonsDialog(params, 1);
    }

    public String getBackupTime() {
        return backupTime;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater()
            .inflate(R.menu.restore_title_bar_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (menu == null) {
            return false;
        }
        // While a sub-fragment is switched in, every item is hidden and disabled; the back handler
        // clears fragmentSwitched and invalidates the menu to bring them back.
        boolean selectable = !fragmentSwitched;
        int size = menu.size();
        for (int i = 0; i < size; i++) {
            MenuItem item = menu.getItem(i);
            item.setVisible(selectable);
            item.setEnabled(selectable);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }
        int id = item.getItemId();
        // The delete item opens the grid fragment's delete dialog only when the fragment is a
        // RestoreGridSelectFragment, and is reported as handled either way.
        if (id == R.id.delete_backup_record) {
            if (gridFragment instanceof RestoreGridSelectFragment) {
                ((RestoreGridSelectFragment) gridFragment).showDeleteDialog();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void releaseOperation() {
        // Used on the back-to-exit path before finish, which then also clears caches on the same
        // operation.
        dataOperation.release();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Connects operation events to the screen: onStart refreshes and resets the grid, onStop shows
     * the read-storage error, and postMessage takes part in the delete-result handshake with
     * message 9.
     */
    public class RestoreDataCallback extends RefreshFragmentCallback {
        @Override
        public void onStart() {
            gridFragment.refreshAll();
            gridFragment.onReset();
        }

        @Override
        public void onStop() {
            showReadStorageError();
        }

        @Override
        public void postMessage(Message msg, boolean ret) {
            dataDeleteReady = true;
            // With no media deletion requested the media side counts as done. For example,
            // deleteMediaData false and ret true returns the result at once, while deleteMediaData
            // true waits until dataDeleteDone is set by message 9.
            boolean isCanceled = deleteMediaData ? dataDeleteDone : true;
            if (ret && isCanceled) {
                returnDeleteResult();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Dismissing here also runs the dismiss listener, which restores the window record state
        // and the confirm button.
        if (passwordDialog != null) {
            passwordDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Every finish path clears the operation caches first; dataOperation is created in
        // initOperation.
        dataOperation.clearCaches();
        super.finish();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Completes the navigation that onSdCardAction deferred while the app was in the
        // background.
        if (pendingOmsaNavigation) {
            pendingOmsaNavigation = false;
            Intent intent = new Intent(getApplicationContext(), OuterMediumSelectionActivity.class);
            SafeActivityUtils.startActivitySafe(RestoreGridSelectActivity.this, intent, TAG);
            RestoreGridSelectActivity.this.finish();
        }
    }

    @Override
    public void onSdCardAction(String path) {
        // 获取当前备份存储类型
        int currentSaveType =
            new PreferenceStore(this, "config_info").getInt("cur_backupstoragetype");
        // 判断当前恢复的存储路径是否可用
        boolean availableStorage = StorageVolumeUtil.isVolumeAvailable(this, storageType);
        if (!availableStorage) {
            if (HwBackupBaseApplication.getInstance2().isTopActivity(this)) {
                checkOutsideStorage();
            } else {
                SafeActivityUtils.finishSafely(this);
            }
            return;
        }
        if (storageType == currentSaveType) {
            finish();
            return;
        }
        if (CommonUtil.isAppOnForeground(getApplicationContext())) {
            pendingOmsaNavigation = false;
            if (!UiUtil.isTvBuild()) {
                Intent intent = new Intent(getApplicationContext(), OuterMediumSelectionActivity.class);
                SafeActivityUtils.startActivitySafe(RestoreGridSelectActivity.this, intent, TAG);
            }
            finish();
        } else {
            BackupLog.logInfo(TAG, "Backup on Background, goto OmsaActivity when onRestart.");
            pendingOmsaNavigation = true;
        }
    }

    /**
     * Chooses among three layouts. Only the isMagic50 with UiUtil.enabled case assigns
     * passwordErrorLayout; otherwise it keeps its earlier value, null at first, and errors are set
     * on the edit field instead.
     */
    public final View createDecryptView() {
        View customView = null;
        if (isMagic50) {
            if (UiUtil.enabled) {
                customView = LayoutInflater.from(this)
                    .inflate(R.layout.dialog_decrypt_new, null);
                passwordErrorLayout =
                    (HwErrorTipTextLayout) ViewUtil2.findViewById(customView, R.id.input_password_frist);
                configureAccessibility(passwordErrorLayout);
            } else {
                customView = LayoutInflater.from(this)
                    .inflate(R.layout.dialog_decrypt, null);
            }
        } else {
            customView = LayoutInflater.from(this)
                .inflate(R.layout.dialog_decrypt_magic4, null);
        }
        return customView;
    }

    public void initOperation() {
        // The backup path is set before the session starts on the file; both values come from
        // parseIntentExtras.
        dataOperation = new RestoreGridSelectOperation(getApplicationContext());
        dataOperation.onBackupPathChanged(savePath);
        dataOperation.onSessionStart(fileName);
    }

    public final void configureAccessibility(HwErrorTipTextLayout errorLayout) {
        if (errorLayout == null) {
            return;
        }
        EditText editText = errorLayout.getEditText();
        if (editText == null) {
            return;
        }
        // keep the inner edit text out of accessibility
        editText.setAccessibilityDelegate(new View.AccessibilityDelegate());
        editText.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        // When the no-fullscreen flag is present, all IME options are reset to 0, not just that
        // flag.
        if ((editText.getImeOptions() & EditorInfo.IME_FLAG_NO_FULLSCREEN) != 0) {
            editText.setImeOptions(0);
        }
    }

    /**
     * Clears the error and the typed text only when an error is currently shown, so a tap with no
     * error keeps the input.
     */
    public final void clearPasswordError() {
        if (UiUtil.enabled && passwordErrorLayout != null) {
            // getError() may be null before any error has been set; isEmpty treats null as empty.
            if (!TextUtils.isEmpty(passwordErrorLayout.getError())) {
                passwordErrorLayout.setError("");
                passwordEdit.setText("");
            }
        } else if ((passwordEdit.getError() != null) && !TextUtils.isEmpty(passwordEdit.getError().toString())) {
            passwordEdit.setError(null);
            passwordEdit.setText("");
        }
    }

    /**
     * TV builds change the image and other builds the background; the content description always
     * states the new visibility.
     */
    public final void updatePasswordToggle(HwImageButton button, boolean isVisible) {
        if (isVisible) {
            if (UiUtil.isTvBuild()) {
                button.setImageResource(R.drawable.ic_pass_can_see);
            } else {
                button.setBackgroundResource(R.drawable.pass_undisplay);
            }
            button.setContentDescription(getString(R.string.password_visable));
        } else {
            if (UiUtil.isTvBuild()) {
                button.setImageResource(R.drawable.ic_pass_can_not_see);
            } else {
                button.setBackgroundResource(R.drawable.pass_display);
            }
            button.setContentDescription(getString(R.string.password_invisable));
        }
    }

    public final void updatePasswordTransformation(HwEditText editText, boolean isVisible) {
        if (isVisible) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Moving the cursor to the end keeps it after the last character once the transformation
        // changes.
        editText.setSelection(editText.length());
    }

    public final void updatePasswordHint(String prompt) {
        if (passwordHintView == null) {
            return;
        }
        // An empty or missing prompt hides the hint view; otherwise the prompt is inserted into
        // the hint string.
        if (TextUtils.isEmpty(prompt)) {
            passwordHintView.setVisibility(View.GONE);
        } else {
            passwordHintView.setText(getString(R.string.password_hint, prompt));
        }
    }

    /**
     * 禁止对密码对话框截屏
     */
    public final void applyDialogWindowFlags() {
        // The dialog window is also marked not recordable, while the dismiss listener sets the
        // activity window's record state back to true.
        Window dialogWindow = passwordDialog.getDialogWindow();
        if (dialogWindow != null) {
            UiUtil.setWindowRecordState(dialogWindow, false);
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

}
