/*
 * Collects a backup encryption password twice, checks it, and stores a salted, keystore-encrypted
 * hash of it in the "config_info" preferences. initData2 builds the layout and onAfterInit then
 * wires the text watchers and focus listeners; both also run again when a tablet is rotated, with
 * the typed text and focus carried across through the saved* fields and restoringState. Typing and
 * focus changes revalidate the fields as the user goes, while Next runs a stricter chain of checks
 * and opens the hint screen with request code 24. A result code 24 coming back saves the
 * configuration, starts the follow-on backup named by the launching intent and finishes with
 * result 21; Skip, back and home finish with result 28.
 */
package com.hihonor.android.backup.base.activity;

import prefs.PreferenceStore;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import ui.dialog.DialogUtil;

import com.hihonor.android.backup.base.HwBackupBaseApplication;
import com.hihonor.android.backup.service.utils.FileHelper;
import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.android.common.activity.GridSelectDataActivity;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwcheckbox.widget.HwCheckBox;
import com.hihonor.uikit.hwcolumnlayout.widget.HwColumnLinearLayout;
import com.hihonor.uikit.hwedittext.widget.HwEditText;
import com.hihonor.uikit.hwedittext.widget.HwErrorTipTextLayout;
import com.hihonor.uikit.hwimagebutton.widget.HwImageButton;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import ui.ActivityFinisher;
import app.ui.ConfigInfo;
import app.ui.ScanState;
import app.ui.UiUtil;
import app.ui.ViewUtil2;

import app.common.CommonUtil;

import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import app.util.BackupMateUtils;
import app.util.PresetVersion;
import app.util.RuntimePermissionUtils;
import app.util.SafeActivityUtils;

import app.log.BackupLog;

import backup.crypto.AesHandler;
import backup.crypto.Pbkdf2Util;
import backup.crypto.SecurityUtil;

import app.zennetia.IntentExtras;

import app.report.BdReportUtils;

import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;

import input.EditTextWatcher;

/**
 * 备份加密页面，处理备份密码的输入
 */
public class BackupEncryptActivity extends BaseActivity implements android.view.View.OnFocusChangeListener {
    private static final String TAG = "BackupEncryptActivity";

    /**
     * Hard cap set by the input filter on both fields. It is above the 32-character rule, so
     * over-long input can still be typed and then reported as too long.
     */
    private static final int MAX_LENGTH = 127;

    /**
     * Shared masking state for both fields. The eye button toggles it, and onAfterInit and
     * setupViews apply it again after a rebuild.
     */
    public boolean showPassword = false;

    // 页面是否处于前台
    public boolean isForeground;

    /**
     * At most one of these two layouts is looked up, depending on the preset version, and only
     * when media encryption is supported.
     */
    public LinearLayout mateMediaLayout;

    public LinearLayout mateMediaPresetLayout;

    public HwImageButton displayPassButton;

    public HwEditText passwordEdit;

    public HwEditText confirmPasswordEdit;

    public HwColumnLinearLayout emptyTitleLayout;

    // 是否有焦点自动请求
    public boolean focusRequestAllowed = true;

    /**
     * Created on demand on the "config_info" store by saveEncryptConfig, showResetTipIfNeeded or
     * onActivityResult, whichever runs first.
     */
    public PreferenceStore configStore = null;

    public HwErrorTipTextLayout firstErrorTipLayout;

    public HwErrorTipTextLayout secondErrorTipLayout;

    /**
     * Read from the intent with a default of 113; the validation calls pass their own action
     * values instead.
     */
    public int action;

    public boolean mediaEncryptEnabled = false;

    public HwCheckBox mediaEncryptCheckBox;

    public HwTextView mediaEncryptTextView;

    public HwTextView nextButton;

    public HwImageView stepperRightImage;

    public HwButton nextButtonTv;

    public HwButton skipButtonTv;

    /**
     * True only while onConfigurationChanged rebuilds the page; it tells onAfterInit to put back
     * the saved text and the focused field.
     */
    public boolean restoringState = false;

    /**
     * Stays set after a rebuild; while either value is non-empty, updateNextEnabled keeps Next
     * enabled.
     */
    public String savedPassword;

    public String savedConfirmPassword;

    public boolean firstFocused;

    public HwDialogInterface resetTipDialog;

    /**
     * Captured in onCreate as the baseline for onConfigurationChanged.
     */
    public float fontScale;

    public Locale locale;

    @Override
    public void onDestroy() {
        // Dismisses the dialogs before teardown. startEncryptDialog may then open the encryption
        // tips screen, so leaving this page can lead straight into that prompt.
        BackupLog.logInfo(TAG, "onDestroy");
        if (resetTipDialog != null) {
            resetTipDialog.dismiss();
        }
        DialogUtil.dismissDialog(this);
        ConfigInfo.clearMaskConfig(this);
        startEncryptDialog();
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Transition 2 is applied on every finish; initData2 applies transition 1 when it builds
        // the layout.
        new ActivityFinisher(this).applyTransition(2);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Font scales are compared with a small tolerance. A change from 1.0 to 1.15 exceeds it
        // and closes the page, as does any locale change, instead of rebuilding it.
        if ((Math.abs(fontScale - newConfig.fontScale) > 1e-7f) || !locale.equals(newConfig.locale)) {
            finish();
        }
        // orientationLocked comes from the base activity. On tablets the content view is inflated
        // again, so the field text and which field had focus are captured first, from the views
        // that are about to be replaced.
        if (orientationLocked && UiUtil.isPad(this)) {

            if (passwordEdit != null && confirmPasswordEdit != null) {
                savedPassword = passwordEdit.getText().toString();
                savedConfirmPassword = confirmPasswordEdit.getText().toString();
                firstFocused = passwordEdit.isFocused();
            }
            // onAfterInit restores text only while this flag is set, so the flag must span both
            // calls.
            restoringState = true;
            initData2();
            onAfterInit();
            restoringState = false;
            UiUtil.setRootViewHeight(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Font scale and locale are recorded before anything else, so that onConfigurationChanged
        // has a baseline to compare with.
        fontScale = getResources().getConfiguration().fontScale;
        locale = getResources().getConfiguration().locale;
        setupBackHandler();
    }

    /**
     * back handler
     */
    private void setupBackHandler() {
        // The operator is constructed for this activity. Its handleBack reports an unchanged
        // password, returns cancel code 28 and finishes, the same path as Skip.
        new com.hihonor.android.backup.base.model.BackInvokedOperator(this,
            com.hihonor.android.backup.base.model.BackInvokedOperator.CallbackPriority.DEFAULT) {
            @Override
            public void handleBack() {
                BdReportUtils.reportPasswordModify(BackupEncryptActivity.this, false);
                // 以取消结果码标记退出
                setResult(28);
                finish();
            }
        };
    }

    @Override
    public void onInitViews() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // Defaults to 113 when the extra is missing; a null intent skips both assignments, leaving
        // mediaEncryptEnabled false.
        action = IntentExtras.getIntExtraSafe(intent, "key_action", 113);
        mediaEncryptEnabled = BackupMateUtils.getMateSupported();
    }

    @Override
    public void initLayout() {
        String activityTitle = getString(StringIds.backup_encrypt);
        isMagic30 = WidgetBuilder.isMagic30();
        actionBar = getActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setTitle(activityTitle);
    }

    @Override
    public void initData2() {
        // Every call inflates a fresh layout, so all view fields are looked up again; the tablet
        // rebuild in onConfigurationChanged depends on this.
        setContentView(LayoutRes.backup_encrypt_activity_new);
        if (mediaEncryptEnabled) {
            if (PresetVersion.isPresetVersion()) {
                // 预置版本显示预置布局
                mateMediaPresetLayout = ViewUtil2.findActivityView(this, IdRes.mate_media_preset_ll);
                mateMediaPresetLayout.setVisibility(View.VISIBLE);
            } else {
                // Only this branch finds the checkbox and its text view. Any later use of
                // mediaEncryptCheckBox must repeat the same supported-and-not-preset check, as
                // onActivityResult does.
                mateMediaLayout = ViewUtil2.findActivityView(this, IdRes.mate_media_ll);
                mediaEncryptCheckBox = ViewUtil2.findActivityView(this, IdRes.media_encrypt_checkBox);
                mediaEncryptTextView = ViewUtil2.findActivityView(this, IdRes.media_encrypt_textview);
                mediaEncryptCheckBox.setOnCheckedChangeListener(new MediaEncryptCheckListener());
                mateMediaLayout.setVisibility(View.VISIBLE);
            }
        }
        firstErrorTipLayout = ViewUtil2.findActivityView(this, IdRes.input_password_frist);
        secondErrorTipLayout = ViewUtil2.findActivityView(this, IdRes.input_password_second);
        // FLAG_SECURE keeps the window contents out of screenshots and off non-secure displays
        // while passwords are on screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        new ActivityFinisher(this).applyTransition(1);
        HwTextView tipHwTextView = ViewUtil2.findActivityView(this, IdRes.password_format);
        // The tip states the 8-to-32 range that isPasswordTooShort and isPasswordTooLong enforce.
        tipHwTextView.setText(getString(StringIds.input_password_content_length_tips, 8, 32));
        // The password fields are found here; setupViews and onAfterInit use them later.
        initPasswordViews();
        displayPassButton = ViewUtil2.findActivityView(this, IdRes.display_pass_first);
        displayPassButton.setOnClickListener(this);
        // On TV a separate button row replaces the normal one.
        if (UiUtil.isTvBuild()) {
            setupTvButtons();
        }
        HwTextView skipTextView = ViewUtil2.findActivityView(this, IdRes.encrypt_skip_button);
        skipTextView.setAccessibilityDelegate(
            new com.hihonor.android.backup.base.widget.ActionBlockingAccessibilityDelegate());

        // The stepper images are looked up only off TV. stepperRightImage therefore stays null on
        // TV, and updateNextEnabled skips it there.
        if (UiUtil.isTvBuild() == false) {
            HwImageView leftImage = ViewUtil2.findActivityView(this, IdRes.ic_stepper_left);
            leftImage.setColorFilter(skipTextView.getCurrentTextColor());
        }

        skipTextView.setAccessibilityDelegate(
            new com.hihonor.android.backup.base.widget.ActionBlockingAccessibilityDelegate());

        nextButton = ViewUtil2.findActivityView(this, IdRes.encrypt_next_button);
        nextButton.setAccessibilityDelegate(
            new com.hihonor.android.backup.base.widget.ActionBlockingAccessibilityDelegate());
        if (UiUtil.isTvBuild() == false) {
            stepperRightImage = ViewUtil2.findActivityView(this, IdRes.ic_stepper_right);
            stepperRightImage.setColorFilter(nextButton.getCurrentTextColor());
        }
        setupViews();
        // The dialog is built here but shown only by showResetTipIfNeeded, once permissions are
        // granted.
        setupResetTipDialog();

        // Request code 0 is handled in onRequestPermissionsResult, and a return from app settings
        // arrives in onActivityResult with code 104.
        requestPermissionsIfNeeded();
    }

    /**
     * 创建重置自动备份的提示框
     */
    private void setupResetTipDialog() {
        // Built once for each layout build, and cannot be dismissed except through its button.
        resetTipDialog = WidgetBuilder.createDialog(this);
        resetTipDialog.setMessage(StringIds.tips_reset_auto_backup);
        resetTipDialog.setShowingOnClick(true);
        resetTipDialog.setCancelable(false);
        resetTipDialog.setCanceledOnTouchOutside(false);
        resetTipDialog.setPositiveButton(StringIds.know_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Writing false stops showResetTipIfNeeded from showing the tip again. configStore
                // is non-null here because showResetTipIfNeeded creates it before it shows the
                // dialog.
                configStore.putBoolean("tips_reset_auto_backup", false);
            }
        });
    }

    public final void setupViews() {
        // Both action areas route to onClick, which tells them apart by id: layout_left skips and
        // layout_right goes to the next step.
        LinearLayout skipActionLayout = ViewUtil2.findActivityView(this, IdRes.layout_left);
        LinearLayout nextActionLayout = ViewUtil2.findActivityView(this, IdRes.layout_right);
        skipActionLayout.setOnClickListener(this);
        nextActionLayout.setOnClickListener(this);

        // The icon follows showPassword, which is false on first entry but keeps its toggled value
        // across a tablet rebuild.
        updatePasswordVisibilityIcon(displayPassButton, showPassword);

        View rootView = getWindow().getDecorView();
        rootView.setContentDescription(getSubtitle());

        // Removes both fields from accessibility, but only when both tip layouts and both fields
        // are found.
        setAccessibilityForPasswords(firstErrorTipLayout, secondErrorTipLayout);

        // 私有窗口标志 0x80000
        getWindow().addPrivateFlags(524288);
    }

    public final void initPasswordViews() {
        passwordEdit = ViewUtil2.findActivityView(this, IdRes.encryption_password);
        confirmPasswordEdit = ViewUtil2.findActivityView(this, IdRes.encryption_re_password);

        // One shared filter array caps both fields at MAX_LENGTH characters.
        InputFilter[] inputFilters = new InputFilter[] {new InputFilter.LengthFilter(MAX_LENGTH)};

        configureEditText(passwordEdit, inputFilters);
        configureEditText(confirmPasswordEdit, inputFilters);

        // With a screen reader active, tapping a field opens the keyboard after a delay. Otherwise
        // both fields get plain delegates and are marked not important for accessibility.
        if (CommonUtil.isScreenReaderActive(this)) {
            passwordEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSoftInput2(getPasswordEdit(BackupEncryptActivity.this));
                }
            });
            confirmPasswordEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSoftInput2(getConfirmPasswordEdit(BackupEncryptActivity.this));
                }
            });
        } else {
            passwordEdit.setAccessibilityDelegate(new View.AccessibilityDelegate());
            passwordEdit.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            confirmPasswordEdit.setAccessibilityDelegate(new View.AccessibilityDelegate());
            confirmPasswordEdit.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }

        if (UiUtil.isTvBuild()) {
            emptyTitleLayout = ViewUtil2.findActivityView(this, IdRes.empty_title);
            // Keyboard detection on TV: the root height minus the bottom of the visible frame is
            // positive while a keyboard covers the window, e.g. 1080 - 620 = 460. In that case the
            // empty title collapses to GONE; at 0 it turns INVISIBLE and keeps its space.
            ViewTreeObserver vto = confirmPasswordEdit.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int height = getConfirmPasswordEdit(BackupEncryptActivity.this).getRootView().getHeight();
                    Rect rect = new Rect();
                    getConfirmPasswordEdit(BackupEncryptActivity.this).getWindowVisibleDisplayFrame(rect);
                    int diffHeight = height - rect.bottom;
                    if (diffHeight > 0) {
                        // 已经弹出了软键盘
                        getEmptyTitleLayout(BackupEncryptActivity.this).setVisibility(View.GONE);
                    } else {
                        getEmptyTitleLayout(BackupEncryptActivity.this).setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Static accessors used by the anonymous listeners.
     */
    public static HwEditText getPasswordEdit(BackupEncryptActivity activity) {
        return activity.passwordEdit;
    }

    public static HwEditText getConfirmPasswordEdit(BackupEncryptActivity activity) {
        return activity.confirmPasswordEdit;
    }

    public static HwColumnLinearLayout getEmptyTitleLayout(BackupEncryptActivity activity) {
        return activity.emptyTitleLayout;
    }

    /**
     * Runs on the Timer's background thread, not the UI thread. It asks the field's input method
     * manager to show the keyboard with SHOW_FORCED.
     */
    public static class SoftInputShowTask extends TimerTask {
        public HwEditText editText;

        public SoftInputShowTask(final HwEditText editText) {
            this.editText = editText;
        }

        @Override
        public void run() {
            // The instanceof test also covers a null service, which simply skips the call.
            if (editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE) instanceof InputMethodManager) {
                ((InputMethodManager) (editText.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE))).showSoftInput(editText,
                    InputMethodManager.SHOW_FORCED);
            }
        }
    }

    /**
     * invoke soft keyboard
     *
     * @param editText the widget who need invoke soft keyboard
     */
    public final void showSoftInput2(final HwEditText editText) {
        // 延迟200毫秒再弹出软键盘
        new Timer().schedule(new SoftInputShowTask(editText), 200);
    }

    /**
     * Switches between plain and masked text, then moves the selection to the end so the caret
     * stays after the last character.
     */
    private void applyTransformation(HwEditText editText, boolean show) {
        if (show) {
            editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        editText.setSelection(editText.length());
    }

    /**
     * TV builds set image resources and other builds set backgrounds; the content description
     * always names the current state.
     */
    private void updatePasswordVisibilityIcon(HwImageButton button, boolean show) {
        if (!show) {
            if (UiUtil.isTvBuild()) {
                button.setImageResource(DrawableIds.ic_pass_can_not_see);
            } else {
                button.setBackgroundResource(DrawableIds.pass_display);
            }
            button.setContentDescription(getString(StringIds.password_invisable));
        } else {
            if (UiUtil.isTvBuild()) {
                button.setImageResource(DrawableIds.ic_pass_can_see);
            } else {
                button.setBackgroundResource(DrawableIds.pass_undisplay);
            }
            button.setContentDescription(getString(StringIds.password_visable));
        }
    }

    /**
     * Looks the edit fields up again by id instead of using passwordEdit and confirmPasswordEdit.
     */
    public final void setAccessibilityForPasswords(HwErrorTipTextLayout firstLayout,
        HwErrorTipTextLayout secondLayout) {
        if (firstLayout == null || secondLayout == null) {
            return;
        }
        HwEditText firstPasswordEdit = ViewUtil2.findActivityView(this, IdRes.encryption_password);
        HwEditText secondPasswordEdit = ViewUtil2.findActivityView(this, IdRes.encryption_re_password);
        if (firstPasswordEdit == null || secondPasswordEdit == null) {
            return;
        }
        firstPasswordEdit.setAccessibilityDelegate(new View.AccessibilityDelegate());
        firstPasswordEdit.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        secondPasswordEdit.setAccessibilityDelegate(new View.AccessibilityDelegate());
        secondPasswordEdit.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    /**
     * 配置输入框安全相关属性（禁用选择/长按及选择、插入操作菜单）
     *
     * @param editText 需要配置的密码输入框
     * @param inputFilters 输入过滤器
     */
    public final void configureEditText(HwEditText editText, InputFilter[] inputFilters) {
        // Applies the same setup to both fields: a length cap, no selection, no long press, and an
        // ActionBlockingCallback for both the selection and insertion action modes.
        editText.setFilters(inputFilters);
        editText.setTextIsSelectable(false);
        editText.setLongClickable(false);
        editText.setCustomSelectionActionModeCallback(new com.hihonor.android.backup.base.widget.ActionBlockingCallback());
        editText.setCustomInsertionActionModeCallback(
            new com.hihonor.android.backup.base.widget.ActionBlockingCallback());
    }

    /**
     * Which checks run depends on action. 0, used while typing in the first field, tests only the
     * 32-character limit and characters outside '!'..'~'. 1 and 2 also test the 8-character
     * minimum and the uppercase, lowercase and digit mix. Every failure overwrites msg and adds to
     * the count, and two or more failures show the multiple-errors text: action 1 with "abc" fails
     * both length and mix, so msgCount is 2. Returns true only when no check failed.
     */
    public final boolean validatePassword(String password, int action) {
        if (password == null) {
            return false;
        }
        String msg = null;
        int msgCount = 0;
        if ((action == 0 || action == 2) && isPasswordTooLong(password)) {
            msg = getLocalizedString(StringIds.pwd_too_long);
            msgCount++;
        }
        if (action == 1 || action == 2) {
            // Empty text is not reported as too short here, but for actions 1 and 2 it still fails
            // the composition check below.
            if (isPasswordTooShort(password) && password.length() > 0) {
                msg = getResources().getString(StringIds.pwd_too_short, 8);
                msgCount++;
            }
            if (isPasswordTooLong(password)) {
                msg = getLocalizedString(StringIds.pwd_too_long);
                msgCount++;
            }
        }
        if (action == 1 || action == 2) {
            if (!containsLetterAndDigit(password)) {
                msg = getResources().getString(StringIds.input_password_content_contain_tips);
                msgCount++;
            }
        }
        // Runs for every action, including the lenient action 0 used while typing.
        if (containsIllegalChar(password)) {
            msg = getLocalizedString(StringIds.pwd_illegal_character);
            msgCount++;
        }
        if (msgCount > 1) {
            msg = getLocalizedString(StringIds.pwd_multiple_errors);
        }

        // When UiUtil.enabled is set and the tip layout exists, the error goes on the layout, with
        // "" clearing it. Otherwise it goes on the field, where a null msg clears it.
        if (UiUtil.enabled) {
            if (firstErrorTipLayout != null) {
                if (TextUtils.isEmpty(msg)) {
                    firstErrorTipLayout.setError("");
                } else {
                    firstErrorTipLayout.setError(msg);
                }
            } else {
                passwordEdit.setError(msg);
            }
        } else {
            passwordEdit.setError(msg);
        }
        return (msg == null);
    }

    @Override
    public void onAfterInit() {
        super.onAfterInit();
        // Focus starts on the password field; a restore below may move it to the confirm field.
        passwordEdit.requestFocus();
        updateNextEnabled();
        // Typing in the first field re-arms the one-time focus return in onFocusChange and
        // revalidates with the lenient action 0, so the minimum length and the mix rule do not
        // fire while the user types.
        EditTextWatcher focusWatcher = new EditTextWatcher(0) {
            @Override
            public void onTextEdited(final Editable s, boolean hasFocus) {
                refreshNextButton(BackupEncryptActivity.this);
                setFocusRequestAllowed(BackupEncryptActivity.this, true);
                checkPassword(BackupEncryptActivity.this, s.toString(), 0);
            }
        };
        // Only checks that the confirmation typed so far is a prefix of the password.
        EditTextWatcher confirmWatcher = new EditTextWatcher(0) {
            @Override
            public void onTextEdited(final Editable s, boolean hasFocus) {
                refreshNextButton(BackupEncryptActivity.this);
                checkConfirmMatch(BackupEncryptActivity.this, s.toString());
            }
        };
        // Text is restored before the watchers are attached, so the restore triggers no
        // validation. The fields are new views from initData2, so no older watcher is attached to
        // them either.
        if (restoringState) {
            passwordEdit.setText(savedPassword);
            confirmPasswordEdit.setText(savedConfirmPassword);
            if (firstFocused) {
                passwordEdit.requestFocus();
            } else {
                confirmPasswordEdit.requestFocus();
            }
        }
        passwordEdit.addTextChangedListener(focusWatcher);
        confirmPasswordEdit.addTextChangedListener(confirmWatcher);
        passwordEdit.setOnFocusChangeListener(this);
        confirmPasswordEdit.setOnFocusChangeListener(this);

        // Masking is applied last, so restored text follows the current showPassword state.
        applyTransformation(passwordEdit, showPassword);
        applyTransformation(confirmPasswordEdit, showPassword);
    }

    @Override
    public void onPause() {
        // The record state is set before super.onPause here and cleared before super.onResume
        // below.
        UiUtil.setWindowRecordState(getWindow(), true);
        super.onPause();
        isForeground = false;
    }

    @Override
    public void onResume() {
        UiUtil.setWindowRecordState(getWindow(), false);
        super.onResume();
        isForeground = true;
        // Rechecks Next when the page returns to the front.
        updateNextEnabled();
    }

    public final void announcePasswordNoMatch() {
        // Sends the mismatch text as a window-state event so screen readers speak it; nothing is
        // sent when accessibility is off.
        AccessibilityManager manager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (manager == null || !manager.isEnabled()) {
            return;
        }
        String message = getResources().getString(StringIds.pwd_input_no_match);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setClassName(getClass().getName());
        event.setPackageName(getPackageName());
        event.getText().add(message);
        event.setAddedCount(message.length());
        manager.sendAccessibilityEvent(event);
    }

    public final void announcePassword() {
        AccessibilityManager manager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (manager != null && manager.isEnabled()) {
            // Speaks both fields' plain text joined by ".", e.g. "Abc12345.Abc12345". onClick
            // calls it only when the eye toggle turns display on.
            String message = passwordEdit.getText().toString() + "." + confirmPasswordEdit.getText().toString();
            AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
            event.setClassName(getClass().getName());
            event.setPackageName(getPackageName());
            event.getText().add(message);
            event.setAddedCount(message.length());
            manager.sendAccessibilityEvent(event);
        }
    }

    public final void announcePasswordTooShort() {
        AccessibilityManager manager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (manager == null || !manager.isEnabled()) {
            return;
        }
        // The spoken text uses the same 8-character minimum as validateAndProceed.
        String message = getResources().getString(StringIds.pwd_too_short, 8);
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setClassName(getClass().getName());
        event.setPackageName(getPackageName());
        event.getText().add(message);
        event.setAddedCount(message.length());
        manager.sendAccessibilityEvent(event);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Called both when a field gains focus and when it loses it, for either field; every path
        // that gets past the null check refreshes Next at the end.
        if (view == null) {
            return;
        }

        int viewId = view.getId();
        // Any focus change on the first field clears the confirm error; on TV both fields are also
        // rechecked, the password with the lenient action 0.
        if (viewId == IdRes.encryption_password) {
            if (UiUtil.enabled) {
                if (secondErrorTipLayout != null) {
                    secondErrorTipLayout.setError("");
                } else {
                    confirmPasswordEdit.setError("");
                }
            } else {
                confirmPasswordEdit.setError("");
            }
            if (UiUtil.isTvBuild()) {
                validatePassword(passwordEdit.getText().toString(), 0);
                checkConfirmPassword(confirmPasswordEdit.getText().toString());
            }
        } else if (viewId == IdRes.encryption_re_password) {
            // A focus change on the confirm field validates the password with action 1, and on
            // failure sends focus back once. focusRequestAllowed then stays false until the
            // password text changes, so focus does not bounce between the fields.
            boolean isPasswordValid = validatePassword(passwordEdit.getText().toString(), 1);
            if (!isPasswordValid && focusRequestAllowed) {
                passwordEdit.setFocusable(true);
                passwordEdit.requestFocus();
                focusRequestAllowed = false;
            }
            if (UiUtil.isTvBuild()) {
                checkConfirmPassword(confirmPasswordEdit.getText().toString());
            }
        } else {
            if (UiUtil.isTvBuild()) {
                checkConfirmPassword(confirmPasswordEdit.getText().toString());
            }
            BackupLog.logWarn(TAG, "BackupEncryptActivity onFocusChange not process this view");
        }
        updateNextEnabled();
    }

    /**
     * Accepts any confirmation that is a prefix of the password, so a partly typed entry shows no
     * error. With password "Abc12345", "Abc1" and "" pass while "Abx" fails. Full equality is
     * checked later in checkPasswordsMatch. Returns true when no error text was set.
     */
    public final boolean checkConfirmPassword(String confirmPwdStr) {
        if (confirmPwdStr == null) {
            return false;
        }
        String msg = "";
        String temp = passwordEdit.getText().toString();
        if (!temp.startsWith(confirmPwdStr)) {
            msg = getLocalizedString(StringIds.pwd_input_no_match);
        }

        if (UiUtil.enabled) {
            if (secondErrorTipLayout != null) {
                secondErrorTipLayout.setError(msg);
            } else {
                confirmPasswordEdit.setError(msg);
            }
        } else {
            confirmPasswordEdit.setError(msg);
        }
        return msg.isEmpty();
    }

    /**
     * Returns true when there is a problem. If the fields differ, focus moves to the confirm
     * field, the mismatch error is set and spoken. If they are equal but the password holds a
     * character outside '!'..'~', focus moves to the password field. false means the pair can be
     * used.
     */
    public final boolean checkPasswordsMatch(String password, String confirmPassword) {
        if (!password.equals(confirmPassword)) {
            confirmPasswordEdit.requestFocus();

            if (UiUtil.enabled) {
                if (secondErrorTipLayout != null) {
                    secondErrorTipLayout.setError(getResources().getString(StringIds.pwd_input_no_match));
                } else {
                    confirmPasswordEdit.setError(getResources().getString(StringIds.pwd_input_no_match));
                }
            } else {
                confirmPasswordEdit.setError(getResources().getString(StringIds.pwd_input_no_match));
            }
            announcePasswordNoMatch();
            return true;
        } else {
            String pwdStr = passwordEdit.getText().toString();
            // 判断密码中是否存在非法字符
            if (containsIllegalChar(pwdStr)) {
                String msgText = getResources().getString(StringIds.pwd_illegal_character);
                passwordEdit.requestFocus();

                if (UiUtil.enabled) {
                    if (firstErrorTipLayout != null) {
                        firstErrorTipLayout.setError(msgText);
                    } else {
                        passwordEdit.setError(msgText);
                    }
                } else {
                    passwordEdit.setError(msgText);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * 根据自动备份类型启动后续备份
     */
    public final void dispatchNextStep() {
        // The follow-on step comes from the "backup_mate_has_encrypt" extra of the launching
        // intent. A one-key backup clears the app's activities and opens data selection in a new
        // task with auto-backup extras; an auto backup starts the polling service; any other
        // value, including a missing extra, does nothing.
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String backupType = IntentExtras.getStringExtraSafe(intent, "backup_mate_has_encrypt");
        BackupLog.logInfoArgs(TAG, "startOneKeyBackup, autoBackupType = ", backupType);
        if ("type_one_key_backup".equals(backupType)) {
            HwBackupBaseApplication.getInstance2().clearActivities();
            Intent localIntent = new Intent(this, GridSelectDataActivity.class);
            localIntent.putExtra("key_action", 113);
            localIntent.putExtra("key_storage", 4);
            localIntent.putExtra("key_autobackup", true);
            localIntent.putExtra("key_backup_friend", true);
            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SafeActivityUtils.startActivitySafe(this, localIntent, TAG);
        } else if ("type_auto_backup".equals(backupType)) {
            UiUtil.startPollingService(this);
        } else {
            BackupLog.logInfo(TAG, "do nothing");
        }
    }

    /**
     * 按条件打开加密提示页面
     */
    public final void startEncryptDialog() {
        // Runs from onDestroy and returns at once on a null path. The tips screen opens only when
        // the path is non-empty, encryption is off or the media choice was never saved, and at
        // least one of the two ScanState flags is false. With encryption on and the media choice
        // saved, isMateBackup is false and nothing opens.
        String type = ScanState.getCurrentPath();
        if (type == null) {
            return;
        }
        PreferenceStore preferenceStore = new PreferenceStore(getApplicationContext(), "config_info");
        boolean isEncrypt = preferenceStore.getBoolean("encrypt_enable", false);
        boolean isEncryptDialogShow = ScanState.isCutoutEnabled();
        boolean isMaskEnabled = ScanState.isRestoreEnabled();
        boolean isMediaEncrypt = preferenceStore.getBoolean("is_setted_mate_encrypt_media", false);
        boolean isMateBackup = !isEncrypt || !isMediaEncrypt;
        BackupLog.logInfoArgs(TAG, "startEncryptDialog, isEncrypt = ", isEncrypt, ", autoBackupType.isEmpty() = ",
            type.isEmpty(), ", isEncryptDialogShow = ", isEncryptDialogShow);
        if (!type.isEmpty() && isMateBackup && (!isEncryptDialogShow || !isMaskEnabled)) {
            Intent intent = new Intent(this, EncryptTipsDialogActivity.class);
            intent.putExtra("backup_mate_has_encrypt", type);
            SafeActivityUtils.startActivitySafe(this, intent, TAG);
        }
    }

    public final void saveEncryptConfig(String pwdStr, String hint) {
        if (configStore == null) {
            configStore = new PreferenceStore(this, "config_info");
        }
        // A new salt is made on every save and written, together with the plain hint, before
        // hashing. If hashing returns null, the method returns with the salt and hint already
        // stored but no key written.
        String saltStr = SecurityUtil.generateSalt(16);
        configStore.putString("encrypt_salt", saltStr);
        // FileHelper receives the same salt string that is stored under "encrypt_salt".
        FileHelper.setUserSuffix(saltStr);
        // 密码备注不加密直接存储
        configStore.putString("encrypt_password_prompt", hint);
        String hashPwd = Pbkdf2Util.hashSecure(pwdStr, saltStr);
        if (hashPwd == null) {
            BackupLog.logInfo(TAG, "pwd is null, return");
            return;
        }
        // The salted hash is encrypted through AesHandler, and the result is stored together with
        // the IV hex read right after it.
        String encryptedPwd = AesHandler.encryptWithKeystore(hashPwd);
        configStore.putString("encrypt_pwkey", encryptedPwd);
        configStore.putString("encrypt_keystore_iv", AesHandler.getIvHex());
    }

    /**
     * Static bridges that let the anonymous watchers reach instance methods.
     */
    private static boolean checkPassword(BackupEncryptActivity activity, String checkStr, int action) {
        return activity.validatePassword(checkStr, action);
    }

    private static boolean checkConfirmMatch(BackupEncryptActivity activity, String checkStr) {
        return activity.checkConfirmPassword(checkStr);
    }

    private static void refreshNextButton(BackupEncryptActivity activity) {
        activity.updateNextEnabled();
    }

    /**
     * Needs at least one ASCII uppercase letter, one lowercase letter and one digit anywhere in
     * the text, because each lookahead scans the rest of the string. "Abc12345" passes and
     * "abc12345" fails. null or empty returns false, and the result is logged.
     */
    public final boolean containsLetterAndDigit(String pwdStr) {
        if (pwdStr == null || pwdStr.length() == 0) {
            return false;
        }
        boolean isCharAndNum = Pattern.matches(".*(?=.*[A-Z]).*(?=.*[a-z]).*(?=.*[0-9]).*", pwdStr);
        BackupLog.logInfoArgs(TAG, "isCharAndNum=", isCharAndNum);
        return isCharAndNum;
    }

    /**
     * Allowed characters are the printable ASCII range '!' to '~', so a space, a tab or any
     * non-ASCII character makes this true. null also counts as illegal, while "" does not.
     */
    public final boolean containsIllegalChar(String pwdStr) {
        if (pwdStr == null) {
            return true;
        }
        char[] pwdCharArr = pwdStr.toCharArray();
        for (char c : pwdCharArr) {
            if (c < '!' || c > '~') {
                return true;
            }
        }
        return false;
    }

    public final boolean isPasswordTooLong(String pwdStr) {
        // Over 32 characters is too long; null also counts as too long.
        return pwdStr == null || pwdStr.length() > 32;
    }

    public final boolean isPasswordTooShort(String pwdStr) {
        // Under 8 characters is too short, so 8 passes and 7 fails; null also counts as too short.
        return pwdStr == null || pwdStr.length() < 8;
    }

    @Override
    public void onButtonClick(int type, View view, int result) {
        // For dialog type 1057, only result -1 closes the page; other results are ignored, and
        // other types go to the base class.
        if (type == 1057) {
            switch (result) {
                case -1:
                    finish();
                    break;
                default:
            }
        } else {
            super.onButtonClick(type, view, result);
        }
    }

    @Override
    public void onDismiss(int type) {}

    @Override
    public boolean onHomePressed() {
        // Same cancel path as the Skip button: report, hide the keyboard, then result 28.
        BdReportUtils.reportPasswordModify(BackupEncryptActivity.this, false);
        UiUtil.hideSoftInput(findViewById(IdRes.layout_left));
        // 以取消结果码标记退出
        setResult(28);
        return super.onHomePressed();
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        super.onClick(view);
        BackupLog.logInfoArgs(TAG, view.getId());
        if (view.getId() == IdRes.display_pass_first) {
            // The toggle applies to both fields together, covering the icon, the masking and the
            // input type.
            showPassword = !showPassword;
            updatePasswordVisibilityIcon(displayPassButton, showPassword);
            applyTransformation(passwordEdit, showPassword);
            applyTransformation(confirmPasswordEdit, showPassword);
            if (showPassword) {
                // 显示时，语音播报密码内容
                announcePassword();
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                confirmPasswordEdit.setInputType(
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            } else {
                // 不显示时，内容不播报
                passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        } else if (view.getId() == IdRes.layout_right
            || view.getId() == IdRes.encrypt_next_button_tv) {
            // Normal and TV Next buttons share one handler.
            handleNextStep();
        } else if (view.getId() == IdRes.layout_left
            || view.getId() == IdRes.encrypt_skip_button_tv) {
            // Skipping reports an unchanged password and leaves with cancel code 28.
            BdReportUtils.reportPasswordModify(BackupEncryptActivity.this, false);
            UiUtil.hideSoftInput(view);
            setResult(28);
            finish();
        } else {
            BackupLog.logWarn(TAG, "BackupEncryptActivity onClick not process this view");
        }
    }

    @Override
    public void onSdCardAction(String action) {}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 104 is the request code given to openAppSettings from the permission dialog; on return,
        // missing permissions are requested again.
        if (requestCode == 104) {
            if (RuntimePermissionUtils.checkAllPermissions(getApplicationContext())) {
                showResetTipIfNeeded();
            } else {
                requestPermissionsIfNeeded();
            }
        } else if (resultCode == 24) {
            // Same condition under which initData2 found the checkbox, so mediaEncryptCheckBox is
            // non-null here.
            if (mediaEncryptEnabled && !PresetVersion.isPresetVersion()) {
                // 保存媒体加密选项配置
                if (configStore == null) {
                    configStore = new PreferenceStore(getApplicationContext(), "config_info");
                }
                configStore.putBoolean("is_mate_encrypt_media", mediaEncryptCheckBox.isChecked());
                configStore.putBoolean("is_setted_mate_encrypt_media", true);
            }
            String pwdTips = "";
            if (data != null) {
                pwdTips = IntentExtras.getStringExtraSafe(data, "password_prompt");
            }
            // The password is read from the field at this point, so the field must still hold the
            // confirmed entry when the hint screen returns.
            String pwdStr = passwordEdit.getText().toString();
            saveEncryptConfig(pwdStr, pwdTips);
            // Result 21 is set before the follow-on step starts and the page finishes.
            setResult(21);
            dispatchNextStep();
            finish();
        } else {
            BackupLog.logInfo(TAG, "Other resultCode, do nothing!");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults == null || permissions == null) {
            return;
        }

        // Only request code 0 is handled. Each denied permission is logged, then the full
        // permission set is checked again instead of relying on this result array.
        if (requestCode == 0) {
            int length = grantResults.length;
            for (int i = 0; i < length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    BackupLog.logInfoArgs(TAG, permissions[i], " was denied!");
                }
            }

            if (!RuntimePermissionUtils.checkAllPermissions(this)) {
                // The positive button opens app settings with code 104; the negative button leaves
                // with cancel code 28.
                showPermissionDialog(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!RuntimePermissionUtils.openAppSettings(BackupEncryptActivity.this, 104)) {
                            BackupLog.logError(TAG, "Jump to permission settingsPage error!");
                        }
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 以取消结果码标记退出
                        setResult(28);
                        finish();
                    }
                });

            } else {
                showResetTipIfNeeded();
            }
        }
    }

    private void showResetTipIfNeeded() {
        // The tip shows on every call until its button writes false; the default of true makes it
        // show on first use.
        if (configStore == null) {
            configStore = new PreferenceStore(getApplicationContext(), "config_info");
        }
        boolean isShow = configStore.getBoolean("tips_reset_auto_backup", true);
        if (isShow) {
            resetTipDialog.show();
        }
    }

    public final void handleNextStep() {
        // Checks in order and stops at the first failure: the strict action-2 validation when the
        // password field has focus, then the prefix check on TV or when the confirm field has
        // focus, then validateAndProceed. Only when all of them pass is the keyboard hidden and
        // the hint screen opened.
        if (passwordEdit.isFocused()
            && (!validatePassword(passwordEdit.getText().toString(), 2))) {
            passwordEdit.requestFocus();
        } else if ((UiUtil.isTvBuild() || confirmPasswordEdit.isFocused())
            && !checkConfirmPassword(confirmPasswordEdit.getText().toString())) {
            confirmPasswordEdit.requestFocus();
        } else if (validateAndProceed()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(confirmPasswordEdit.getWindowToken(), 0);
            }
            openEncryptHint();
        }
    }

    /**
     * Keeps the text under the checkbox in step with its state and ignores events from any other
     * view id.
     */
    public class MediaEncryptCheckListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (buttonView == null) {
                return;
            }
            int viewId = buttonView.getId();
            if (viewId != IdRes.media_encrypt_checkBox) {
                return;
            }
            // 选中时
            if (isChecked) {
                getMediaEncryptTextView(BackupEncryptActivity.this).setText(StringIds.media_encrypt_tips);
            } else {
                getMediaEncryptTextView(BackupEncryptActivity.this).setText(StringIds.media_unencrypt_tips);
            }
        }
    }

    private static HwTextView getMediaEncryptTextView(BackupEncryptActivity activity) {
        return activity.mediaEncryptTextView;
    }

    /**
     * Final checks in this order: shorter than 8 (empty included), longer than 32, missing the
     * mix, then checkPasswordsMatch for equality and characters. The first failure sets an error,
     * focuses a field and returns false. "Abc123" stops at the length check, while "Abc12345" with
     * confirm "Abc12346" gets as far as checkPasswordsMatch and fails there.
     */
    public final boolean validateAndProceed() {
        String pwdStr = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(pwdStr) || pwdStr.length() < 8) {
            String msgText = getResources().getString(StringIds.pwd_too_short, 8);
            passwordEdit.requestFocus();

            if (UiUtil.enabled) {
                if (firstErrorTipLayout != null) {
                    firstErrorTipLayout.setError(msgText);
                } else {
                    passwordEdit.setError(msgText);
                }
            } else {
                passwordEdit.setError(msgText);
            }
            announcePasswordTooShort();
            return false;
        }
        if (pwdStr.length() > 32) {
            String msgText = getResources().getString(StringIds.pwd_too_long, 32);
            passwordEdit.requestFocus();

            if (UiUtil.enabled) {
                if (firstErrorTipLayout != null) {
                    firstErrorTipLayout.setError(msgText);
                } else {
                    passwordEdit.setError(msgText);
                }
            } else {
                passwordEdit.setError(msgText);
            }
            announcePasswordTooShort();
            return false;
        }

        String confirmPwdStr = confirmPasswordEdit.getText().toString();
        if (!containsLetterAndDigit(pwdStr)) {
            String msgText = getResources().getString(StringIds.input_password_content_contain_tips);
            passwordEdit.requestFocus();

            if (UiUtil.enabled) {
                if (firstErrorTipLayout != null) {
                    firstErrorTipLayout.setError(msgText);
                } else {
                    passwordEdit.setError(msgText);
                }
            } else {
                passwordEdit.setError(msgText);
            }
            return false;
        }
        return !checkPasswordsMatch(pwdStr, confirmPwdStr);
    }

    public final void setupTvButtons() {
        // Swaps the normal button row for the TV row and sends both TV buttons to onClick.
        nextButtonTv = ViewUtil2.findActivityView(this, IdRes.encrypt_next_button_tv);
        skipButtonTv = ViewUtil2.findActivityView(this, IdRes.encrypt_skip_button_tv);
        ViewUtil2.findActivityView(this, IdRes.button_layout).setVisibility(View.GONE);
        ViewUtil2.findActivityView(this, IdRes.button_layout_tv).setVisibility(View.VISIBLE);
        nextButtonTv.setOnClickListener(this);
        skipButtonTv.setOnClickListener(this);

        nextButtonTv.setAccessibilityDelegate(
            new com.hihonor.android.backup.base.widget.ActionBlockingAccessibilityDelegate());

    }

    /**
     * Next is enabled when either field has text, or when text was carried over a tablet rebuild;
     * otherwise it is disabled. It needs the buttons from initData2, so it must not run before the
     * layout is built.
     */
    public final void updateNextEnabled() {
        boolean anyNotEmpty = passwordEdit.length() > 0 || confirmPasswordEdit.length() > 0;
        boolean restored = (savedPassword != null && savedPassword.length() > 0)
            || (savedConfirmPassword != null && savedConfirmPassword.length() > 0);
        boolean enabled;
        if (restored) {
            enabled = true;
        } else {
            enabled = anyNotEmpty;
        }
        if (UiUtil.isTvBuild()) {
            nextButtonTv.setEnabled(enabled);
        } else {
            nextButton.setEnabled(enabled);
        }

        if (UiUtil.isTvBuild() == false) {
            // A disabled Next dims the arrow to 0.38 alpha on non-TV builds.
            stepperRightImage.setAlpha(enabled ? 1.0F : 0.38F);
        }
    }

    private static void setFocusRequestAllowed(BackupEncryptActivity activity, boolean allowed) {
        activity.focusRequestAllowed = allowed;
    }

    public final void openEncryptHint() {
        // Request code 24; the hint screen's answer is handled in onActivityResult.
        Intent intent = new Intent(this, BackupEncryptHintActivity.class);
        SafeActivityUtils.startActivityForResultSafe(this,
            intent, 24, TAG);
    }
}
