/*
 * Shared base for the app's screens. onCreate picks a theme from the widget library's version
 * flags, sets the orientation, registers the activity with the application, builds the action bar,
 * and then calls the subclass hooks initLayout, onInitViews, initData2 and onAfterInit in that
 * order. It also registers media and user-switch broadcast receivers, which onDestroy unregisters.
 * It holds a screen wake lock from onResume to onPause, but only for ExecuteActivity. When the
 * screen stops while the application's isReady reports true, work moves to a foreground service.
 * Dialog button presses come back through onButtonClick, keyed by the integer code set in
 * DialogParams.
 */
package com.hihonor.android.common.activity;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemProperties;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import ui.dialog.DialogParams;
import ui.dialog.DialogUtil;

import com.hihonor.android.backup.base.HwBackupBaseApplication;
import com.hihonor.android.common.foregroundservice.BackupForegroundService;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.hn.actionbar.ActionBarExUtilInterfaceHw;
import com.hihonor.flavor.systemadapter.SystemInterface;
import com.hihonor.flavor.systemadapter.SystemParams;

import ui.ActivityFinisher;
import app.ui.DisplayCutoutHelper;
import app.ui.PermissionLabelUtil;
import app.ui.UiUtil;
import app.ui.WelcomeDialogHelper;

import app.util.ReceiverRegisterHelper;
import app.util.RuntimePermissionUtils;
import app.util.SafeActivityUtils;

import app.log.BackupLog;

import app.zennetia.BrandNameAdapter;
import app.zennetia.IntentExtras;

import app.res.BoolResources;
import app.res.ColorRes;
import app.res.DrawableIds;
import app.res.StringIds;
import app.res.StyleResources;

import app.utils.DeviceUtils;

import app.common.CommonUtil;

import backup.exec.BackupNotifier;

public abstract class BaseActivity extends BaseTActivity implements DialogUtil.DialogCallback, View.OnClickListener {
    private static final String TAG = "BaseActivity_tag";

    /**
     * System property key that isTintSupported reads.
     */
    public static final String tintConfigKey = SystemParams.CONFIG_TINT;

    /**
     * Static, so it is shared by every instance; the user-switch receiver sets it back to true.
     */
    public static boolean systemFlagEnabled = true;

    /**
     * Because of the OR, any API level above 28 returns true whatever the property says; on 28 and
     * below, the property alone decides.
     */
    public static boolean isTintSupported() {
        return SystemProperties.getBoolean(tintConfigKey, false) || Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    }

    public static void setSystemFlagEnabled(boolean enable) {
        systemFlagEnabled = enable;
    }

    public RelativeLayout contentLayout;

    public BroadcastReceiver sdCardReceiver = null;

    public BroadcastReceiver userSwitchReceiver = null;

    public ActionBar actionBar;

    public boolean isMagic30;

    public boolean isMagic40;

    public boolean isMagic50;

    /**
     * Volatile because it may be read off the UI thread. onResume sets it to true each time, and
     * checkOutsideStorage overwrites it with the application's answer.
     */
    public volatile boolean storageAlertNeeded = false;

    public PowerManager.WakeLock wakeLock;

    public boolean resumed = false;

    /**
     * Only applyOrientation sets this, and only when free rotation is allowed; nothing in this
     * class resets it.
     */
    public boolean orientationLocked = false;

    /**
     * Kept as a field so showPermissionDialog can close a dialog that is still open before making
     * a new one, and so onDestroy can dismiss it.
     */
    public android.app.AlertDialog permissionDialog;

    public boolean darkMode = false;

    public boolean skipSetup = false;

    public void onConfigurationUpdated(Configuration newConfig) {
    }

    /**
     * getActionBar is overridden below to wrap and cache the bar, so this lookup also applies the
     * background drawables.
     */
    public void initActionBarIfNeeded() {
        if (actionBar == null) {
            actionBar = getActionBar();
        }
        initToolbar();
    }

    public final void initToolbar() {
        enableHomeAsUp();
        onToolbarInit();
    }

    public void onInitViews() {
    }

    /**
     * Rotation is allowed only when the resource flag is true and the device is either magic50 or
     * a pad. For example, a phone without magic50 stays portrait even when the flag is true.
     */
    public final void applyOrientation() {
        if (getResources().getBoolean(BoolResources.IsSupportOrientation) && (isMagic50 || UiUtil.isPad(this))) {
            orientationLocked = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public abstract void initLayout();

    /**
     * This only acts when no action bar exists, and returns null otherwise. The getActionBar call
     * after setActionBar goes through the caching override, so it can pick up the newly set
     * toolbar.
     */
    public HwToolbar createToolbar() {
        if (getActionBar() == null) {
            BackupLog.logInfo(TAG, "enter init blur initTitleView1");
            HwToolbar toolbar = new HwToolbar(this);
            setActionBar(toolbar);
            toolbar.setBackgroundColor(getResources().getColor(ColorRes.magic_color_bg_cardview));
            toolbar.setNavigationIcon(getDrawable(DrawableIds.ic_svg_public_back));
            toolbar.setVisibility(View.VISIBLE);
            ActionBarExUtilInterfaceHw.INSTANCE.setCustomTitle(getActionBar(), toolbar, null);
            return toolbar;
        }
        return null;
    }

    public abstract void initData2();

    public final boolean isExecuteActivity(Context context) {
        return context instanceof ExecuteActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Theme choice works like this: with neither magic30 nor magic40 the cp3 theme is used;
        // with either one but not magic50, PrimaryColorTheme is used; with magic50, the manifest
        // theme is kept. This must run before initLayout so the views inflated there pick up the
        // theme.
        super.onCreate(savedInstanceState);
        BackupLog.logInfo(TAG, "onCreate");
        BackupLog.init(getApplicationContext());

        isMagic30 = WidgetBuilder.isMagic30();
        isMagic40 = WidgetBuilder.isMagic40();
        isMagic50 = WidgetBuilder.isMagic50();
        if (isMagic30 || isMagic40) {
            if (isMagic50) {
                BackupLog.logDebug(TAG, "magic is equal or grate than 5.0");
            } else {
                setTheme(StyleResources.PrimaryColorTheme);
            }
        } else {
            setTheme(StyleResources.cp3_Theme_Magic);
        }
        UiUtil.applyTheme(this);

        applyOrientation();

        // onDestroy removes this entry again. clearActivities, called on a user switch and on
        // dialog code 517, closes every activity registered here.
        HwBackupBaseApplication.getInstance2().addActivity(this);
        DisplayCutoutHelper.getInstance().setCutoutMode(this);

        applyNightSystemUi();

        // TV builds skip the action bar and initLayout, but onInitViews and initData2 still run.
        if (!UiUtil.isTvBuild()) {
            initActionBarIfNeeded();
            initLayout();
        }

        onInitViews();

        initData2();

        // hidden private window flag
        getWindow().addPrivateFlags(524288);

        // Removing the split line is checked only when not on magic50, and a failure is only
        // logged.
        if (!isMagic50 && actionBar != null && !UiUtil.hideActionBarSplitLine(actionBar)) {
            BackupLog.e(TAG, "Failed to remove split line");
        }
        // For a secondary user, the dialog is shown and the rest of setup is skipped. Both
        // receivers then stay null, so the unregister calls in onDestroy do nothing.
        if (!checkChildUser()) {
            return;
        }
        onAfterInit();

        registerReceivers();
        // Subclasses must set skipSetup before this point, for example in initLayout or initData2,
        // to skip the inset padding and bar adaptation.
        if (!skipSetup) {
            WelcomeDialogHelper welcomeDialogHelper = new WelcomeDialogHelper();
            welcomeDialogHelper.applyInsetPadding(this);
            UiUtil.adaptYoyoBar(this);
        }
    }

    public void onAfterInit() {

    }

    /**
     * Night mode keeps the layout flags without LIGHT_STATUS_BAR, so status icons stay light. Day
     * mode adds that flag so the icons draw dark on a light background.
     */
    public void setBlurViewFlags() {
        View decorView = getWindow().getDecorView();
        if (decorView == null) {
            BackupLog.w(TAG, "setBlurViewFlags decorView is null");
            return;
        }
        int nightModeFlag = getResources().getConfiguration().uiMode;
        if ((nightModeFlag & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            BackupLog.logInfo(TAG, "setBlurViewFlags UI_MODE_NIGHT_MASK");
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else if (nightModeFlag == Configuration.UI_MODE_NIGHT_YES) {
            BackupLog.logInfo(TAG, "setBlurViewFlags UI_MODE_NIGHT_YES");
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            BackupLog.logInfo(TAG, "setBlurViewFlags UI_MODE_DAY_YES");
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    public void setNavigationBarWhite() {
        getWindow().setNavigationBarColor(Color.WHITE);
    }

    public void setDarkMode(boolean darkmode) {
        darkMode = darkmode;
    }

    /**
     * Fullscreen is used only in landscape on a non-pad device. This runs in onCreate and on every
     * configuration change, so a darkMode set through setDarkMode takes effect at the next call.
     */
    public void applyNightSystemUi() {
        if (UiUtil.isPad(this) || UiUtil.isPortrait(this)) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        getWindow().setBackgroundDrawableResource(darkMode ? ColorRes.magic_color_bg : ColorRes.magic_color_bg_cardview);
    }

    /**
     * When tint is unsupported, the status bar turns translucent and the content is pushed down by
     * the status bar height plus the action bar height. For example, heights of 72 and 168 give a
     * top padding of 240.
     */
    public void applyBackgroundColors() {
        Window window = getWindow();
        if (window == null) {
            return;
        }
        ColorDrawable bgColor = new ColorDrawable(
                getResources().getColor(darkMode ? ColorRes.magic_color_bg : ColorRes.magic_color_bg_cardview, getTheme()));
        SystemInterface.getAdapter().getActionBarEx().setAppbarBackground(actionBar, bgColor);
        if (isTintSupported()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(darkMode ? ColorRes.magic_color_bg : ColorRes.magic_color_bg_cardview, getTheme()));
            window.setNavigationBarColor(getResources().getColor(darkMode ? ColorRes.magic_color_bg : ColorRes.magic_color_bg_cardview, getTheme()));
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            int padding = UiUtil.getStatusBarHeight(this) + UiUtil.getActionBarHeight(this);
            ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
            if (content != null) {
                content.setPadding(0, padding, 0, 0);
            }
        }
    }

    public void enableHomeAsUp() {
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    public void onToolbarInit() {
    }

    public void registerReceivers() {
        registerSdCardReceiver();
        registerUserSwitchReceiver();
    }

    /**
     * The "file" data scheme is needed because media broadcasts carry a data URI, and a filter
     * with no scheme would not match them. A MOUNTED broadcast flagged by the file manager extra
     * is dropped. Every other broadcast goes first to onSdCardIntent and then to onSdCardAction.
     * The receiver is exported so system broadcasts can reach it.
     */
    public void registerSdCardReceiver() {
        IntentFilter f = new IntentFilter();
        f.addAction(Intent.ACTION_MEDIA_MOUNTED);
        f.addAction(Intent.ACTION_MEDIA_EJECT);
        f.addAction(Intent.ACTION_MEDIA_REMOVED);
        f.addDataScheme("file");
        sdCardReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                BackupLog.logInfo(TAG, " onReceive sd change");
                if (intent == null) {
                    return;
                }
                String action = intent.getAction();
                BackupLog.logInfoArgs(TAG, " registerSdCardReceiver: action = ", action);
                if (IntentExtras.getBooleanExtraSafe(intent, "filemanager.isFileFlag", false)
                        && Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
                    return;
                }
                BaseActivity.this.onSdCardIntent(intent);
                BaseActivity.this.onSdCardAction(action);
            }
        };
        ReceiverRegisterHelper.registerReceiverWithFlags(this, sdCardReceiver, f, Context.RECEIVER_EXPORTED);

    }

    /**
     * When the user goes to the background, this cancels notification 2000, runs the subclass
     * hook, resets systemFlagEnabled and closes every activity the application tracks.
     */
    public void registerUserSwitchReceiver() {
        IntentFilter f = new IntentFilter();
        f.addAction(Intent.ACTION_USER_BACKGROUND);
        userSwitchReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    BackupLog.logInfo(TAG, "intent is null");
                    return;
                }
                BackupLog.logInfo(TAG, "user switch receiver");
                if (Intent.ACTION_USER_BACKGROUND.equals(intent.getAction())) {
                    Context appContext = BaseActivity.this.getApplicationContext();
                    BackupNotifier notifier = new BackupNotifier(appContext);
                    notifier.cancelNotification(2000);
                    BaseActivity.this.onUserBackground();
                    BaseActivity.setSystemFlagEnabled(true);
                    HwBackupBaseApplication.getInstance2().clearActivities();
                }
            }
        };
        ReceiverRegisterHelper.registerReceiverWithFlags(this, userSwitchReceiver, f, Context.RECEIVER_EXPORTED);
    }

    public void onUserBackground() {
    }

    public String getSubtitle() {
        return null;
    }

    // Called with the action of a received media broadcast
    public abstract void onSdCardAction(String action);

    public void onSdCardIntent(Intent intent) {
    }

    /**
     * Errors from super.finish are only logged, and the exit transition is still applied
     * afterwards.
     */
    @Override
    public void finish() {
        try {
            super.finish();
        } catch (ActivityNotFoundException notFound) {
            BackupLog.e(TAG, "finish fail");
        } catch (SecurityException securityException) {
            BackupLog.e(TAG, "finish fail");
        } catch (Exception e) {
            BackupLog.e(TAG, "finish error");
        }
        new ActivityFinisher(this).applyTransition(2);
    }

    @Override
    public void onResume() {
        // The stop request at the end pairs with onStop: the foreground service is needed only
        // while the UI is not visible.
        super.onResume();
        if (isExecuteActivity(this)) {
            acquireWakeLock();
        }
        storageAlertNeeded = true;
        if (isMagic40) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(SystemInterface.getAdapter().getImmersionStyle().getPrimaryColor(this));
            applyBackgroundColors();
        }
        BackupLog.logInfo(TAG, "onResume");
        stopBackupForeground();
    }

    public void stopBackupForeground() {
        BackupForegroundService.requestStop(this);
    }

    /**
     * Request code 0; handling the result is left to subclasses.
     */
    public void requestPermissionsIfNeeded() {
        if (!RuntimePermissionUtils.checkAllPermissions(getApplicationContext())) {
            BackupLog.logInfo(TAG, "Permission not enough , will request it.");
            requestPermissions(RuntimePermissionUtils.getUngrantedPermissions(), 0);
        }
    }

    /**
     * Returns false for a secondary user and shows a single-button dialog, code 515, that cannot
     * be cancelled. onButtonClick has no case for 515, so a press there is only logged.
     */
    public final boolean checkChildUser() {
        if (DeviceUtils.isSecondaryUser(this)) {
            DialogParams params = new DialogParams();
            params.setContext(this);
            params.setTitle(null);
            params.setMessage(getString(StringIds.child_user_tip));
            params.setListener(this);
            params.setCode(515);
            params.setCancelable(false);
            params.setCanceledOnTouchOutside(false);
            DialogUtil.showButtonsDialog(params, 1);
            return false;
        } else {
            return true;
        }
    }

    /**
     * If the outside storage changed, this shows dialog 512, and its positive button finishes the
     * activity through onButtonClick. Otherwise the activity finishes at once.
     */
    public void checkOutsideStorage() {
        storageAlertNeeded = HwBackupBaseApplication.getInstance2().isOutsideStorageChanged(this);
        if (storageAlertNeeded) {
            DialogParams params = new DialogParams();
            params.setContext(this);
            params.setTitle(null);
            params.setMessage(getString(StringIds.outside_storage_changed));
            params.setListener(this);
            params.setCode(512);
            params.setCancelable(false);
            params.setCanceledOnTouchOutside(false);
            DialogUtil.showButtonsDialog(params, 1);
        } else {
            SafeActivityUtils.finishSafely(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isExecuteActivity(this)) {
            releaseWakeLock();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        BackupLog.logInfo(TAG, "onStop");
        // The foreground service starts only when isReady is true and the app has left the
        // foreground. onResume stops it again.
        boolean isBackingOrRestoring = HwBackupBaseApplication.getInstance2().isReady();
        BackupLog.logInfoArgs(TAG, "isBackingOrRestoring = ", isBackingOrRestoring);
        if (!isBackingOrRestoring) {
            return;
        }
        if (!CommonUtil.isAppOnForeground(getApplicationContext())) {
            startBackupForeground();
        }
    }

    public final void startBackupForeground() {
        BackupForegroundService.startBackupService(this);
    }

    /**
     * The lock has no timeout and is held until releaseWakeLock runs in onPause. ON_AFTER_RELEASE
     * keeps the screen on for a short while after release.
     */
    public void acquireWakeLock() {
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE,
                "DPA");
        if (wakeLock != null) {
            wakeLock.acquire();
            BackupLog.logInfo(TAG, "wakelock acquire.");
        }
    }

    @Override
    public void onDestroy() {
        BackupLog.logInfo(TAG, "onDestroy");
        HwBackupBaseApplication.getInstance2().removeActivity(this);
        // Receivers are unregistered before super.onDestroy, while the context is still valid.
        unregisterReceivers();
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
        super.onDestroy();
    }

    public void unregisterReceivers() {
        unregisterSdCardReceiver();
        unregisterUserSwitchReceiver();
    }

    public void unregisterSdCardReceiver() {
        if (sdCardReceiver == null) {
            return;
        }
        // Setting the field to null afterwards makes a second call a no-op; unregisterReceiver
        // throws IllegalArgumentException for a receiver that is not registered.
        unregisterReceiver(sdCardReceiver);
        sdCardReceiver = null;
    }

    public void unregisterUserSwitchReceiver() {
        if (userSwitchReceiver == null) {
            return;
        }
        unregisterReceiver(userSwitchReceiver);
        userSwitchReceiver = null;
    }

    /**
     * Releases only a held lock; any exception is logged rather than thrown.
     */
    public void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            try {
                wakeLock.release();
                BackupLog.logInfo(TAG, "wakelock release.");
            } catch (IllegalArgumentException e) {
                BackupLog.e(TAG, "Release WakeLock fail, invalid param.");
            } catch (Exception e) {
                BackupLog.e(TAG, "Exception Release WakeLock!");
            }
        }
    }

    public void showPermissionDialog(DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
        }
        String[] permissionNames = PermissionLabelUtil.getPermissionLabelArray(this, RuntimePermissionUtils.getUngrantedPermissions());
        // The message resource is picked by count. For example, 3 ungranted permissions select
        // "backup_migration_permissions3", and the labels fill its format arguments. getIdentifier
        // returns 0 when no such string exists.
        String msgResName = "backup_migration_permissions" + permissionNames.length;
        int msgId = getResources().getIdentifier(msgResName, "string", getPackageName());
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        permissionDialog = builder.setTitle(getLocalizedString(StringIds.backup_authority_statement))
                .setMessage(getString(msgId, (Object[]) permissionNames))
                .setPositiveButton(getLocalizedString(StringIds.backup_go_setting_permissions), okListener)
                .setNegativeButton(getLocalizedString(StringIds.cancel), cancelListener).setCancelable(false).create();
        permissionDialog.show();
    }

    public String getLocalizedString(int id) {
        return getResources().getString(id);
    }

    /**
     * The action argument is only logged. The target package name goes through the brand adapter,
     * and the extras identify the caller.
     */
    public void startHnCloudActivity(String action) {
        BackupLog.logInfoArgs(TAG, "startHnCloudActivity action = ", action);
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(BrandNameAdapter.adaptBrandForPackage("com.hihonor.hncloud"),
                "com.hihonor.hncloud.StartActivity"));
        intent.putExtra("app_name", "backup");
        intent.putExtra("app_desc", "app_desc");
        intent.putExtra("calling_package", getPackageName());
        SafeActivityUtils.startActivitySafe(this, intent, TAG);
    }

    public void startHonorCloudActivity(String action) {
        BackupLog.logInfoArgs(TAG, "startHonorCloudActivity action = ", action);
        Intent intent = new Intent();
        intent.setComponent(
                new ComponentName(BrandNameAdapter.adaptBrandForPackage("com.hihonor.hidisk"),
                        "com.huawei.android.hicloud.ui.activity.WelcomeToBackupMainActivity"));
        intent.setPackage("com.hihonor.hidisk");
        SafeActivityUtils.startActivitySafe(this, intent, BaseActivity.TAG);
    }

    /**
     * Subclasses can override this; returning true tells onOptionsItemSelected the home press was
     * handled.
     */
    public boolean onHomePressed() {
        SafeActivityUtils.finishSafely(this);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null) {
            return false;
        }

        if (item.getItemId() == android.R.id.home) {
            return onHomePressed();
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onDismiss(int code) {
    }

    @Override
    public void onButtonClick(int code, View v, int which) {
        // Codes 512 and 667 dismiss the dialog and finish only on the positive button. Code 517
        // closes all tracked activities. Any other code, 515 included, is only logged.
        switch (code) {
            case 512:
            case 667:
                DialogUtil.dismissDialog(this);
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    SafeActivityUtils.finishSafely(this);
                }
                break;
            case 517:
                HwBackupBaseApplication.getInstance2().clearActivities();
                break;
            default:
                BackupLog.logInfoArgs(TAG, "dialogId is:", code);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int id = v.getId();
        // This compares against the framework id named "icon1"; getIdentifier returns 0 if that id
        // is absent.
        int defaultView = Resources.getSystem().getIdentifier("icon1", "id", "android");
        if (defaultView == id) {
            SafeActivityUtils.finishSafely(this);
        }
    }

    @Override
    public ActionBar getActionBar() {
        // The framework bar is wrapped once and cached in the field. The background drawables are
        // applied again on every call.
        if (actionBar == null) {
            ActionBar origianlActionbar = super.getActionBar();
            actionBar = WidgetBuilder.getActionBarUtil().getActionBar(origianlActionbar, this);
            if (actionBar == null) {
                return null;
            }
        }
        if (UiUtil.isUnsupportedMagicVersion()) {
            Drawable background = getResources().getDrawable(DrawableIds.top_bar_bg);
            actionBar.setBackgroundDrawable(background);
            actionBar.setSplitBackgroundDrawable(background);
        } else {
            Drawable background = getResources().getDrawable(DrawableIds.top_bar_bg1);
            actionBar.setBackgroundDrawable(background);
            actionBar.setSplitBackgroundDrawable(background);
        }
        return actionBar;
    }

    public DisplayMetrics getDisplayMetrics2() {
        return getApplicationContext().getResources().getDisplayMetrics();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The subclass hook runs first, then the window flags and background are reapplied for the
        // new orientation.
        onConfigurationUpdated(newConfig);
        applyNightSystemUi();
    }
}
