/*
 * Shows an emergency menu with four actions (data backup, factory reset, restart and power off),
 * built either as a non-scrolling focusable list on TV builds or as a column of buttons on other
 * builds. If the user is still locked when a backup is chosen, a dialog that cannot be dismissed
 * shows a growing wait count. A background thread checks the unlock state once a second and posts
 * messages to a Handler on the UI thread; once the user is unlocked, the dialog is dismissed and
 * the chosen flow continues. On the button path, backup goes through preference setup, the
 * agreement state and a runtime permission check before one of two medium-selection screens opens;
 * on the list path, it opens a local backup initialization screen instead. The destructive actions
 * each open a two-button confirm dialog, and its code is routed back through onButtonClick to a
 * reset broadcast, a shutdown request or a reboot.
 */
package com.hihonor.android.backup.base.activity;

import prefs.PreferenceStore;

import android.annotation.NonNull;
import android.app.ActionBar;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemProperties;
import android.os.UserManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.android.backup.base.HwBackupBaseApplication;
import com.hihonor.android.backup.service.utils.BackupSettings;
import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.flavor.systemadapter.SystemParams;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.tv.hwtextview.widget.HwTextView;

import ui.dialog.DialogParams;
import ui.dialog.DialogUtil;

import app.ui.UiUtil;
import app.ui.ViewUtil2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.log.BackupLog;

import app.zennetia.IntentExtras;
import app.common.BaseUtil;
import app.zennetia.ThreadUtil;

import app.util.PreferencesUtil;
import app.util.RuntimePermissionUtils;
import app.util.SafeActivityUtils;

import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.StringResources;

public class EmergencyBaseBackupActivity extends BaseActivity {
    /**
     * Message codes for CountTimeHandler: COUNT_TIME is sent for each second waited while locked,
     * and COUNT_TIME_FINISH once the user is unlocked.
     */
    private static final int COUNT_TIME = 1;
    private static final int COUNT_TIME_FINISH = 2;
    private static final String TAG = "EmergencyBaseBackupActivity";
    public LinearLayout executeLayout;
    public boolean welcomeDone = false; // 标记欢迎页面是否完成
    /**
     * Width used to size the button column; initButtons halves it in landscape.
     */
    public int screenWidth;
    /**
     * Tells cancelCountdown which flow to resume after the wait. The backup button sets it to true
     * (startEmergencyBackup) and list item 0 sets it to false (startLocalBackupInit).
     */
    public boolean emergencyBackupClicked;
    /**
     * Picks which medium-selection screen opens. On the button layout it also decides whether the
     * reset, restart and power-off buttons get listeners or are disabled.
     */
    public boolean outerMediumSupported = false;
    public PreferenceStore configPrefs = null;
    /**
     * Loaded from "config_info" with a default of true; acceptAgreement sets it to false and
     * persists that value.
     */
    public boolean showAgreementDialog;
    /**
     * Non-null while a CountTimeTask runs. showOrStartCountdown starts a thread only when this is
     * null, and stopCountTimeThread interrupts the thread and clears the field.
     */
    public Thread countTimeThread;
    public CountTimeHandler timeHandler;
    /**
     * Countdown dialog, created once and then reshown with a refreshed message on later waits.
     */
    public HwDialogInterface dialog;
    public HwButton backupButton;
    public HwButton restoreFactoryButton;
    public HwButton restartButton;
    public HwButton powerOffButton;
    public HwRecyclerView recyclerView;
    public List<String> menuItems = new ArrayList<>();
    /**
     * Lets the first list row request focus only on its first bind, so later rebinds do not pull
     * focus back to it.
     */
    public boolean firstItemFocus = true;
    /**
     * Seconds waited so far; each COUNT_TIME message increments it and cancelCountdown resets it
     * to 0.
     */
    public int countdownSeconds = 0;

    @Override
    public void onInitViews() {
        // The order of these entries is significant, because dispatchOptionClick maps positions 0
        // to 3 to backup, factory reset, restart and power off in this same order.
        menuItems.add(getString(StringIds.data_backup));
        menuItems.add(getString(StringIds.restore_factory_settings));
        menuItems.add(getString(StringIds.restart_new));
        menuItems.add(getString(StringIds.power_off));
        outerMediumSupported = BackupSettings.isOuterMediumSupported();
    }

    @Override
    public void initData2() {
        // Also runs on every configuration change, so the layout is set again and all views and
        // listeners are looked up anew.
        setContentView(LayoutRes.emergency_backup);
        if (UiUtil.isTvBuild()) {
            initTvView();
        } else {
            initButtons();
            ActionBar actionbar = getActionBar();
            if (actionbar != null) {
                actionbar.hide();
            }
            applyStatusBarStyle();
        }
    }

    public final void initTvView() {
        BackupLog.logError(TAG, "InitView tv.");
        recyclerView = findViewById(IdRes.bopd_list);
        // The title text view sits inside the bopd_title container, so it is looked up relative to
        // that view.
        HwTextView titleView = (HwTextView) ViewUtil2.findViewById(findViewById(IdRes.bopd_title),
                IdRes.hwappbarpattern_title);
        // This layout manager reports that it cannot scroll vertically, so the list stays fixed in
        // place.
        EmergencyLayoutManager emergencyLayoutManager = new EmergencyLayoutManager(this);
        recyclerView.setLayoutManager(emergencyLayoutManager);
        titleView.setText(getString(StringIds.emergency_backup_new));
        MenuAdapter menuAdapter = new MenuAdapter();
        recyclerView.setAdapter(menuAdapter);
    }

    public static class EmergencyLayoutManager extends LinearLayoutManager {

        public EmergencyLayoutManager(Context context) {
            super(context);
        }

        @Override
        public boolean canScrollVertically() {
            return false;
        }
    }

    private void initButtons() {
        executeLayout = (LinearLayout) ViewUtil2.findActivityView(this, IdRes.btn_execute_ll);
        backupButton = (HwButton) ViewUtil2.findActivityView(this, IdRes.btn_emergency_backup);
        restoreFactoryButton = (HwButton) ViewUtil2.findActivityView(this, IdRes.btn_restore_factory_settings);
        restartButton = (HwButton) ViewUtil2.findActivityView(this, IdRes.btn_restart);
        powerOffButton = (HwButton) ViewUtil2.findActivityView(this, IdRes.btn_power_off);
        UiUtil.setTopMarginForParams(ViewUtil2.findActivityView(this, IdRes.about_rl), UiUtil.getActionBarHeight(this));
        // In landscape the width is halved, so a 2400px-wide screen gives a screenWidth of 1200.
        int orientation = this.getResources().getConfiguration().orientation;
        screenWidth = UiUtil.getScreenWidth(getApplicationContext());
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            screenWidth = UiUtil.getScreenWidth(getApplicationContext()) / 2;
        }

        // Posted so it runs after layout, when executeLayout.getWidth() returns the measured width
        // instead of 0.
        executeLayout.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams = executeLayout.getLayoutParams();
                int margin = UiUtil.dpToPx(EmergencyBaseBackupActivity.this, 16F);
                int executeLayoutWidth = executeLayout.getWidth();
                // Example: with screenWidth 1080 and a 48px margin, a measured width of 700
                // exceeds 540, so the width becomes 1080 - 96 = 984. A measured width of 500 would
                // give 540.
                if (executeLayoutWidth > screenWidth * 0.5F) {
                    layoutParams.width = screenWidth - margin * 2;
                } else {
                    layoutParams.width = (int) (screenWidth * 0.5F);
                }
                executeLayout.setLayoutParams(layoutParams);
                // A single params object is shared by all four buttons, giving each one the full
                // width and the same bottom margin.
                LinearLayout.LayoutParams myLayoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                myLayoutParams.bottomMargin = margin;
                backupButton.setLayoutParams(myLayoutParams);
                restoreFactoryButton.setLayoutParams(myLayoutParams);
                restartButton.setLayoutParams(myLayoutParams);
                powerOffButton.setLayoutParams(myLayoutParams);
            }
        });

        backupButton.setOnClickListener(this);

        // Without outer medium support only the backup button works; the other three are disabled
        // and never get a click listener.
        if (outerMediumSupported) {
            restoreFactoryButton.setOnClickListener(this);
            restartButton.setOnClickListener(this);
            powerOffButton.setOnClickListener(this);
        } else {
            restoreFactoryButton.setEnabled(false);
            restartButton.setEnabled(false);
            powerOffButton.setEnabled(false);
        }
    }

    @Override
    public void initLayout() {
        // Fetched lazily because the inherited actionBar field may not be set yet.
        if (actionBar == null) {
            actionBar = getActionBar();
        }
        String tempTitle = getString(StringIds.emergency_backup);
        actionBar.setTitle(tempTitle);
    }

    @Override
    public void initActionBarIfNeeded() {
        super.initActionBarIfNeeded();
    }

    /**
     * 刷新activity
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilding the views makes initButtons recompute the width for the new orientation.
        initData2();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The system flag and the clearing of the application's other tracked activities both
        // happen before the base onCreate runs.
        BaseActivity.setSystemFlagEnabled(false);
        HwBackupBaseApplication.getInstance2().clearActivities();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removes the translucent flags that applyStatusBarStyle may add; onResume applies the
        // style again.
        clearWindowFlags();
    }

    @Override
    public void onResume() {
        super.onResume();
        applyStatusBarStyle();
        Intent intent = getIntent();
        // The extra is reset to false after it is handled, so a later resume with the same intent
        // does not run doOnWelcomeActivityComplete again.
        if ((intent != null) && IntentExtras.getBooleanExtraSafe(intent, "is_emergency_welcome_done", false)) {
            doOnWelcomeActivityComplete();
            intent.putExtra("is_emergency_welcome_done", false);
        }
    }

    /**
     * 清除状态栏和导航栏
     */
    public void clearWindowFlags() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BackupLog.logInfoArgs(TAG, " onActivityResult resultCode= ", resultCode);
        // A result code of 41 is handled the same way as the welcome-done extra in onResume; every
        // other result is only logged.
        if (resultCode == 41) {
            doOnWelcomeActivityComplete();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes pending COUNT_TIME messages and nulls the handler, so the task's null checks
        // stop it from posting more; the thread is then interrupted.
        if (timeHandler != null) {
            timeHandler.removeCallbacksAndMessages(null);
            timeHandler = null;
        }
        stopCountTimeThread();
    }

    @Override
    public void onButtonClick(int dialogCode, View view, int buttonIndex) {
        // These codes match the ones passed to showConfirmDialog: 525 wipes data, 526 shuts down
        // and 527 reboots. Only the positive button acts, and the dialog is dismissed before the
        // action starts.
        switch (dialogCode) {
            case 525:
                if (buttonIndex == DialogInterface.BUTTON_POSITIVE) {
                    DialogUtil.dismissDialog(this);
                    sendWipeDataBroadcast();
                }
                break;
            case 526:
                if (buttonIndex == DialogInterface.BUTTON_POSITIVE) {
                    DialogUtil.dismissDialog(this);
                    requestShutdown();
                }
                break;
            case 527:
                if (buttonIndex == DialogInterface.BUTTON_POSITIVE) {
                    DialogUtil.dismissDialog(this);
                    rebootDevice();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int id = view.getId();
        // A locked user cannot continue straight away, so the countdown waits for unlock and then
        // resumes through startEmergencyBackup.
        if (id == IdRes.btn_emergency_backup) {
            emergencyBackupClicked = true;
            if (isUserUnlocked2()) {
                startEmergencyBackup();
            } else {
                showOrStartCountdown();
            }
        } else if (id == IdRes.btn_restore_factory_settings) {
            showConfirmDialog(525, getString(StringIds.restore_factory_settings_tips));
        } else if (id == IdRes.btn_restart) {
            showConfirmDialog(527, getString(StringIds.restart_tips));
        } else if (id == IdRes.btn_power_off) {
            showConfirmDialog(526, getString(StringIds.power_off_tips));
        } else {
            BackupLog.logWarn(TAG, "EmergencyBaseBackupActivity not process this onClick");
        }
    }

    @Override
    public void onSdCardAction(String action) {
    }

    public final void startEmergencyBackup() {
        // Stops here when preferences could not be prepared; the failure is only logged.
        if (!initPreferences()) {
            return;
        }
        // If the agreement is still pending and BaseUtil.isSupported() is true, control goes to
        // the onBackupPermitted hook. Otherwise the permission check decides whether a
        // medium-selection screen opens.
        if (showAgreementDialog && (BaseUtil.isSupported())) {
            onBackupPermitted();
        } else {
            ensurePermission();
        }
    }

    public final boolean initPreferences() {
        try {
            // Clears the encryption config and resets is_backing_or_restoring to false before a
            // new backup begins.
            UiUtil.clearEncryptionConfig();
            PreferencesUtil serviceSp = new PreferencesUtil(this, "config_info_service");
            serviceSp.putBoolean("is_backing_or_restoring", false);
            configPrefs = new PreferenceStore(this, "config_info");
            showAgreementDialog = configPrefs.getBoolean("show_agreement_dialog", true);
            if (BackupSettings.isEncryptionEnabled()) {
                configPrefs.putBoolean("encrypt_settings", false);
            }
            return true;
        } catch (IllegalStateException e) {
            BackupLog.logError(TAG, "init sp error");
            return false;
        }
    }

    /**
     * Empty here; a subclass can override it to run the agreement step.
     */
    public void onBackupPermitted() {
    }

    public void startOuterMediumSelection() {
        Intent intent = new Intent();
        intent.setClass(this, OuterMediumSelectionActivity.class);
        SafeActivityUtils.startActivitySafe(this, intent, TAG);
    }

    public void startBopdOuterMediumSelection() {
        Intent intent = new Intent();
        intent.setClass(this, BopdOuterMediumSelectionActivity.class);
        SafeActivityUtils.startActivitySafe(this, intent, TAG);

    }

    /**
     * If every permission is already granted, a selection screen opens at once. Otherwise
     * welcomeDone is cleared and the permission request is left to the base class.
     */
    public final void ensurePermission() {
        if (RuntimePermissionUtils.checkAllPermissions(getApplicationContext())) {
            if (outerMediumSupported) {
                startBopdOuterMediumSelection();
            } else {
                startOuterMediumSelection();
            }
        } else {
            welcomeDone = false;
            requestPermissionsIfNeeded();
        }
    }

    public void applyStatusBarStyle() {
        int sdkVersionInt = Build.VERSION.SDK_INT;
        final Window window = getWindow();
        View decor = window.getDecorView();
        // ORs the new flags into the existing visibility so flags already set are kept; the
        // content is laid out under the status bar and the status bar icons are drawn dark.
        int opt = decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(opt);
        boolean isHwFlag = SystemProperties.getBoolean(SystemParams.CONFIG_TINT, false);
        // With the tint property set or on API levels above 28, the status bar is made
        // transparent. Otherwise the translucent flag is added, and clearWindowFlags removes it on
        // pause.
        if (isHwFlag || sdkVersionInt > 28) {
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public void showConfirmDialog(int code, String msg) {
        DialogParams set = new DialogParams();
        set.setContext(this);
        set.setTitle(null);
        set.setMessage(msg);
        set.setListener(this);
        set.setCode(code);
        // The title is null, so the dialog shows only the message plus a positive and a negative
        // button; the listener receives the code in onButtonClick.
        DialogUtil.showTwoButtonDialog(set, getString(StringIds.install_now), getString(StringIds.cancel));
    }

    /**
     * 等待提示
     */
    public final String buildWaitTips(int waitNumber) {
        // The count both picks the plural form and fills the format argument, so 5 produces the
        // plural text containing 5.
        return this.getResources().getQuantityString(StringResources.emergency_backup_wait_tips, waitNumber,
                waitNumber);
    }

    /**
     * Returns false when the user service is not a UserManager.
     */
    public final boolean isUserUnlocked2() {
        Object object = getSystemService(Context.USER_SERVICE);
        if (object instanceof UserManager) {
            return ((UserManager) object).isUserUnlocked();
        }
        return false;
    }

    /**
     * Each pass checks the unlock state. While locked, it sleeps one second and then sends
     * COUNT_TIME, so the first tick arrives after one second. Once unlocked, it sends
     * COUNT_TIME_FINISH and ends. An interrupt during the sleep ends the task without sending the
     * finish message.
     */
    public class CountTimeTask implements Runnable {

        @Override
        public void run() {
            while (true) {
                if (!isUserUnlocked2()) {
                    try {
                        Thread.sleep(1000L);
                        if (timeHandler != null) {
                            timeHandler.sendEmptyMessage(COUNT_TIME);
                        }
                    } catch (InterruptedException e) {
                        BackupLog.logInfo(TAG, "CountTimeTask, interrupt");
                        return;
                    }
                } else {
                    if (timeHandler != null) {
                        timeHandler.sendEmptyMessage(COUNT_TIME_FINISH);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Created on the UI thread with the no-argument Handler constructor, so it is bound to that
     * thread's looper and messages from CountTimeTask are handled there. The weak reference means
     * a pending message does not keep the activity reachable.
     */
    public class CountTimeHandler extends Handler {
        public WeakReference<EmergencyBaseBackupActivity> activityRef;

        public CountTimeHandler(EmergencyBaseBackupActivity baseActivity) {
            super();
            activityRef = new WeakReference<>(baseActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            EmergencyBaseBackupActivity emergencyActivity = activityRef.get();
            if (msg == null || emergencyActivity == null) {
                BackupLog.logError(TAG, "handleMessage: msg or emergencyActivity is null.");
                return;
            }
            switch (msg.what) {
                case COUNT_TIME:
                    // The count is incremented before display, so after three ticks the dialog
                    // shows the wait text for 3.
                    emergencyActivity.countdownSeconds++;
                    emergencyActivity.updateCountdownMessage(countdownSeconds);
                    break;
                case COUNT_TIME_FINISH:
                    emergencyActivity.cancelCountdown();
                    break;
                default:
                    break;
            }
        }
    }

    public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {

        @NonNull
        @Override
        public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            BackupLog.logInfo(TAG, "onCreateViewHolder.");
            // A plain placeholder view is used when parent is null, so a holder is always
            // returned.
            View views = new View(getApplicationContext());
            if (parent != null) {
                views = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.button_items, parent, false);
            }
            MenuViewHolder viewHolder = new MenuViewHolder(views);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final @NonNull MenuViewHolder holder, int position) {
            BackupLog.logInfoArgs(TAG, "get position = ", position);
            // Positions outside menuItems leave the row unbound.
            if (position < 0 || position >= menuItems.size()) {
                return;
            }
            String item = (String) menuItems.get(position);
            holder.titleView.setText(item);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the click happens rather than when the row was
                    // bound, so the dispatched option follows the row's current position.
                    int position = holder.getAdapterPosition();
                    dispatchOptionClick(position);
                }
            });

            if ((position == 0) && firstItemFocus) {
                firstItemFocus = false;
                holder.itemView.requestFocus();
            }
        }

        @Override
        public int getItemCount() {
            return menuItems.size();
        }

        public class MenuViewHolder extends RecyclerView.ViewHolder {
            public View itemView;
            public com.hihonor.uikit.hwtextview.widget.HwTextView titleView;

            public MenuViewHolder(@NonNull View itemView) {
                super(itemView);
                this.itemView = itemView;
                this.titleView = (com.hihonor.uikit.hwtextview.widget.HwTextView) ViewUtil2.findViewById(itemView,
                        IdRes.hwlistpattern_title);
            }
        }
    }

    private void dispatchOptionClick(int optionId) {
        switch (optionId) {
            case 0:
                // Setting this to false makes a finished countdown resume with
                // startLocalBackupInit instead of startEmergencyBackup.
                emergencyBackupClicked = false;
                if (isUserUnlocked2()) {
                    startLocalBackupInit();
                } else {
                    showOrStartCountdown();
                }
                break;
            case 2:
                showConfirmDialog(527, getString(StringIds.restart_tips));
                break;
            case 3:
                showConfirmDialog(526, getString(StringIds.power_off_tips));
                break;
            case 1:
                showConfirmDialog(525, getString(StringIds.restore_factory_settings_tips));
                break;
            default:
                BackupLog.logWarn(TAG, "EmergencyBaseBackupActivity not process this onClick");
                break;
        }
    }

    public final void showCountdownDialog() {
        DialogParams set = new DialogParams();
        set.setContext(this);
        set.setTitle(getString(StringIds.friendly_tips));
        set.setListener(this);
        set.setCode(449);
        set.setNegativeText(getString(StringIds.cancel));
        set.setNeutralText(null);
        set.setCancelable(false);
        set.setCanceledOnTouchOutside(false);
        set.setCustomLayout(true);
        // The dialog ignores back presses and outside taps, leaving only the cancel button. Its
        // first message uses the current count, which is 0 on a fresh wait, and code 449
        // identifies it to the listener.
        dialog = DialogUtil.showKeyedDialog(set, buildWaitTips(countdownSeconds));
    }

    public final void doOnWelcomeActivityComplete() {
        BackupLog.logInfo(TAG, "doOnWelcomeActivityComplete.");
        // welcomeDone is set before the permission request, so proceedToMediumSelection later
        // takes the acceptAgreement path.
        welcomeDone = true; // 标记欢迎页面已完成
        requestPermissionsIfNeeded();
    }

    /**
     * Persists the agreement version and the flag, so the next initPreferences reads false. It
     * then opens a selection screen and clears the welcome extra so onResume does not trigger the
     * welcome flow again.
     */
    public void acceptAgreement() {
        showAgreementDialog = false;
        if (configPrefs == null) {
            configPrefs = new PreferenceStore(this, "config_info");
        }
        configPrefs.putInt("agreement_version",
                UiUtil.getAgreementVersion(this));
        configPrefs.putBoolean("show_agreement_dialog", false);
        if (outerMediumSupported) {
            startBopdOuterMediumSelection();
        } else {
            startOuterMediumSelection();
        }
        Intent intent = getIntent();
        if (intent != null) {
            intent.putExtra("is_emergency_welcome_done", false);
        }
    }

    public void proceedToMediumSelection() {
        // After the welcome page the agreement is accepted first
        if (welcomeDone) {
            acceptAgreement();
        } else if (outerMediumSupported) {
            startBopdOuterMediumSelection();
        } else {
            startOuterMediumSelection();
        }
    }

    public final void requestShutdown() {
        // KEY_CONFIRM set to false asks for the shutdown without a system confirmation prompt; the
        // confirm dialog in this activity has already asked.
        Intent shutdownIntent = new Intent("com.android.internal.intent.action.REQUEST_SHUTDOWN");
        shutdownIntent.putExtra("android.intent.extra.KEY_CONFIRM", false);
        SafeActivityUtils.startActivitySafe(this, shutdownIntent, TAG);
    }

    public final void rebootDevice() {
        // Passes a null reason to reboot; nothing happens if the service is not a PowerManager.
        Object powerManagerService = getSystemService(Context.POWER_SERVICE);
        if (powerManagerService instanceof PowerManager) {
            ((PowerManager) powerManagerService).reboot(null);
        }
    }

    /**
     * The interrupt wakes the sleeping task, which then returns without sending COUNT_TIME_FINISH.
     * If interrupt throws SecurityException, the field is left set.
     */
    public final void stopCountTimeThread() {
        if (countTimeThread != null) {
            try {
                countTimeThread.interrupt();
                countTimeThread = null;
            } catch (SecurityException e) {
                BackupLog.logError(TAG, "Security error");
            }
        }
    }

    /**
     * The thread is stopped first so no further ticks arrive. The flow only continues while the
     * dialog is showing, so a finish message that arrives after the dialog has closed does
     * nothing. The next flow starts before the dismiss.
     */
    public final void cancelCountdown() {
        stopCountTimeThread();
        countdownSeconds = 0;
        if ((dialog != null) && dialog.isShowing()) {
            if (emergencyBackupClicked) {
                startEmergencyBackup();
            } else {
                startLocalBackupInit();
            }
            dialog.dismiss();
        }
    }

    public final void startLocalBackupInit() {
        Intent faveIntent = new Intent();
        // The target screen is named by a class-name string inside this app's package.
        faveIntent.setClassName(this, "com.hihonor.localBackup.InitializeActivity");
        SafeActivityUtils.startActivitySafe(this, faveIntent, TAG);
    }

    /**
     * Reuses any existing handler, dialog and thread. Repeated taps during a wait reshow the
     * dialog with the current count but never start a second thread.
     */
    public final void showOrStartCountdown() {
        if (timeHandler == null) {
            timeHandler = new CountTimeHandler(this);
        }
        if (dialog == null) {
            showCountdownDialog();
        } else {
            updateCountdownMessage(countdownSeconds);
            dialog.show();
        }
        if (countTimeThread == null) {
            countTimeThread = ThreadUtil.startThread(new CountTimeTask(), "countTimeThread", true);
        }
    }

    /**
     * The parameter shadows the field, so the value passed in is the one displayed.
     */
    public final void updateCountdownMessage(int countdownSeconds) {
        if (dialog != null) {
            dialog.setMessage(buildWaitTips(countdownSeconds));
        }
    }

    private void sendWipeDataBroadcast() {
        // The broadcast is limited to the "android" package, and the extra asks for a low-level
        // data wipe.
        Intent intent = new Intent("android.intent.action.FACTORY_RESET");
        intent.setPackage("android");
        intent.putExtra("masterClearWipeDataFactoryLowlevel", true);
        intent.addFlags(285212672);
        BackupLog.logDebug(TAG, "send message of wipe data low level");
        sendBroadcast(intent);
    }
}
