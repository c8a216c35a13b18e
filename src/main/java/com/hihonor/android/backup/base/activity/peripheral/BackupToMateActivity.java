/*
 * Runs the backup-to-external-device screen for storage volume type 4 and manages its auto-backup
 * schedule. When the volume is not yet available, onRecordsCleared shows a non-cancelable progress
 * dialog and starts a one-second timer. Each tick of that timer checks the mount state, and once
 * the device is mounted it posts message 273 to scanHandler and closes the dialog. The schedule
 * dialog (id 524) and the time-set screen (request 38) pass start and end Calendars back and forth
 * through the startTime, endTime and mateMounted fields. The result is stored in the "config_info"
 * preferences, and switchBackupType starts or stops the polling service to match.
 */
package com.hihonor.android.backup.base.activity.peripheral;

import android.content.Intent;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hihonor.android.backup.base.HwBackupBaseApplication;
import com.hihonor.android.backup.base.activity.EncryptTipsDialogActivity;
import com.hihonor.android.backup.base.activity.MateTimeSetActivity;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwProgressDialogInterface;
import com.hihonor.koBackup.R;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.hwradiobutton.widget.HwRadioButton;
import com.hihonor.uikit.hwscrollview.widget.HwScrollView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import prefs.PreferenceStore;

import app.zennetia.IntentExtras;
import app.common.BaseUtil;
import app.log.BackupLog;
import app.log.BundleUtils;
import app.report.BdReportUtils;
import app.ui.ScanState;
import app.ui.TimeFormatUtil;
import app.ui.UiUtil;
import app.ui.ViewUtil2;
import app.util.BackupMateUtils;
import app.util.SafeActivityUtils;
import app.util.StorageVolumeUtil;
import backup.exec.BackupMateNotifier;
import ui.dialog.DialogUtil;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class BackupToMateActivity extends BackupToUsbActivity {
    /**
     * Holds the timer only while a mount check is running; startCheckMateMountedTimer replaces it
     * and stopCheckMateMountedTimer cancels it and sets it back to null.
     */
    public Timer checkTimer = null;

    /**
     * Defaults to true when the launching intent lacks the extra; initRecordViews reads it to
     * decide whether the "usb_disable" message is shown while the volume is not ready.
     */
    public boolean isMountedFromIntent = true;

    /**
     * Cached schedule end; null means getEndTime reloads it from preferences on its next call.
     */
    public volatile Calendar endTime = null;

    /**
     * Cached schedule start, loaded lazily by getStartTime in the same way as endTime.
     */
    public volatile Calendar startTime = null;

    /**
     * Set from the time-set screen's result flag, and cleared again by showAutoBackupTimeDialog,
     * which then forces the scheduled option to be checked.
     */
    public volatile boolean mateMounted = false;

    // 进度条
    public HwProgressDialogInterface mountedDialog = null;

    /**
     * 1 means scheduled backup and 2 means backup on connect; switchBackupType starts the polling
     * service for 1 and stops it for 2.
     */
    public int backupTimeType = 1;

    /**
     * Rebound each time the schedule dialog is inflated, so it stays null until that dialog has
     * been shown once.
     */
    public HwRadioButton onConnectRadio;

    public HwRadioButton scheduledRadio;

    /**
     * Polls the mount state on the Timer's own thread; it holds the handler and the activity only
     * weakly, so a pending tick does not keep a finished activity reachable.
     */
    public static class CheckMateMountedTimerTask extends TimerTask {
        public final WeakReference<Handler> scanHandlerRef;

        public final WeakReference<BackupToMateActivity> activityRef;

        /**
         * Constructor of Timer task
         *
         * @param scanHandler
         *            Handler
         * @param backupToMateActivity BackupToMateActivity
         */
        public CheckMateMountedTimerTask(Handler scanHandler, BackupToMateActivity backupToMateActivity) {
            // A null argument is only logged; the weak references then hold null, and run returns
            // early when the activity is gone.
            if ((scanHandler == null) || (backupToMateActivity == null)) {
                BackupLog.e("BackupToMateActivity", "CheckMateMountedTimerTask: ScanHandler or " + "backupToMateActivity cannot be null.");
            }
            scanHandlerRef = new WeakReference<>(scanHandler);
            activityRef = new WeakReference<>(backupToMateActivity);
        }

        @Override
        public void run() {
            BackupToMateActivity activity = activityRef.get();
            if (activity == null) {
                BackupLog.w("BackupToMateActivity", "CheckMateMountedTimerTask: backupToMateActivity is null.");
                return;
            }

            boolean isMounted = BackupMateUtils.isDevMounted();
            BackupLog.i("BackupToMateActivity", "CheckMateMountedTimerTask: Timer every 1s once, isMounted = ", isMounted);
            // 检查mate备份广播注册信息
            if (!BackupMateUtils.isMateBroadcastReg()) {
                activity.checkForegroundAndOpenOms();
                closeMountedDialogFor(activity);
                stopTimerFor(activity);
                return;
            }

            // An unmounted device ends this tick only; the timer runs the task again one second
            // later.
            if (!isMounted) {
                // check next time.
                return;
            }
            if (scanHandlerRef.get() != null) {
                // Waits for volume 4 to exist after the mount. The counter is decremented before
                // each sleep, so the body runs at most 11 times (10 down to -1), roughly 11
                // seconds, and that blocks later timer ticks meanwhile.
                int retryTime = 10;
                while (!isMateReadyFor(activity, 4) && retryTime >= 0) {
                    // 检查mate备份广播注册信息
                    if (!BackupMateUtils.isMateBroadcastReg()) {
                        activity.checkForegroundAndOpenOms();
                        closeMountedDialogFor(activity);
                        stopTimerFor(activity);
                        return;
                    }
                    BackupLog.i("BackupToMateActivity", "Mounted ok, wait exist path...... retryTime = ", --retryTime);
                    try {
                        Thread.sleep(1000L);
                    } catch (InterruptedException e) {
                        BackupLog.e("BackupToMateActivity", "InterruptedException, e = ", e.getMessage());
                        // On interrupt the wait ends early, but message 273 is still sent below.
                        break;
                    }
                }
                Handler handler = scanHandlerRef.get();
                if (handler != null) {
                    // Sent whether or not the volume became ready within the retries.
                    handler.sendEmptyMessage(273);
                }
            } else {
                BackupLog.w("BackupToMateActivity", "Error, scanHandler is null.");
            }

            // A detected mount makes the check one-shot: the dialog is closed and the timer is
            // cancelled from inside its own task.
            closeMountedDialogFor(activity);
            stopTimerFor(activity);
        }
    }

    public static void closeMountedDialogFor(BackupToMateActivity activity) {
        activity.closeMountedDialog();
    }

    public static void stopTimerFor(BackupToMateActivity activity) {
        activity.stopCheckMateMountedTimer();
    }

    public static boolean isMateReadyFor(BackupToMateActivity activity, int id) {
        return activity.isStorageVolumeExist(id);
    }

    /**
     * Returns the same activityHandler as getMessageHandler; onRecordsReloaded obtains its message
     * from one and sends it through the other.
     */
    public static Handler getDeviceIdHandler(BackupToMateActivity activity) {
        return activity.activityHandler;
    }

    public static Handler getMessageHandler(BackupToMateActivity activity) {
        return activity.activityHandler;
    }

    private void closeMountedDialog() {
        BackupLog.i("BackupToMateActivity", "closeMountedDialog.");
        // Only a dialog that is still showing is dismissed and released; an
        // IllegalArgumentException from dismiss is logged and the reference is still cleared.
        if (mountedDialog != null && mountedDialog.isShowing()) {
            try {
                mountedDialog.dismiss();
            } catch (IllegalArgumentException e) {
                BackupLog.e("BackupToMateActivity", "progressDialog.dismiss error ", e.getMessage());
            }
            mountedDialog = null;
        }
    }

    @Override
    public void onInitViews() {
        if (getIntent() != null) {
            // Read before super.onInitViews so the flag is already set when the base view setup
            // runs.
            isMountedFromIntent = IntentExtras.getBooleanExtraSafe(getIntent(),
                    "key_is_backup_mate_mounted", true);
        }
        super.onInitViews();
    }

    @Override
    public void onRecordsReloaded() {
        // Created here because the background thread below and the later preference writes need a
        // store to exist.
        if (configPrefs == null) {
            configPrefs = new PreferenceStore(this.getApplicationContext(), "config_info");
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                BackupLog.i("BackupToMateActivity", "Mate waits for getting its SN id.");
                try {
                    // Polls every 200 ms. It breaks when the volume appears or after the counter
                    // passes below zero, that is after 51 sleeps or about 10.2 seconds, and it
                    // reads the id even if the device never appeared.
                    int retryTime = 50;
                    while (true) {
                        boolean isHasDevice = StorageVolumeUtil.isVolumeAvailable(getApplicationContext(), 4);
                        BackupLog.i("BackupToMateActivity", "Mate wait for SN`id, isHasDevice = ",
                                isHasDevice, ", retryTime = ", retryTime);
                        if (isHasDevice || retryTime < 0) {
                            break;
                        }
                        Thread.sleep(200L);
                        retryTime--;
                    }
                } catch (InterruptedException e) {
                    BackupLog.e("BackupToMateActivity", "InterruptedException, = ", e.getMessage());
                    // An interrupt ends the thread without sending any message, so the handler
                    // never receives message 5.
                    return;
                }
                // Reads the id for type 3, not 4, and delivers it as "device_id_string" in a
                // message with what = 5.
                String id = StorageVolumeUtil.getDeviceId(3);
                Message message = getDeviceIdHandler(BackupToMateActivity.this).obtainMessage();
                Bundle bundle = new Bundle();
                bundle.putString("device_id_string", id);
                message.setData(bundle);
                message.what = 5;
                getMessageHandler(BackupToMateActivity.this).sendMessage(message);
            }
        }, "DeviceIdentifyThread").start();
    }

    public final void switchBackupType(int mateBackupType) {
        BackupLog.i("BackupToMateActivity", "mateBackupType = ", mateBackupType);
        // Any value other than 1 or 2 leaves the polling service as it is.
        if (mateBackupType == 1) {
            UiUtil.startPollingService(getApplicationContext());
        } else if (mateBackupType == 2) {
            UiUtil.stopPollingService(getApplicationContext());
        } else {
            BackupLog.i("BackupToMateActivity", "Other backup type, do nothing");
        }
    }

    /**
     * Show auto backup time
     */
    public final void showAutoBackupTimeDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // A fresh view is inflated on every call, so the radio fields always point at the dialog
        // currently on screen.
        View view = inflater.inflate(R.layout.dialog_autobackup_time, null);

        onConnectRadio = (HwRadioButton) ViewUtil2.findViewById(view, R.id.rb_backup_onconnect_list);
        scheduledRadio = (HwRadioButton) ViewUtil2.findViewById(view, R.id.rb_backup_time_userdefined_list);
        LinearLayout scheduledLinearLayout = (LinearLayout) ViewUtil2.findViewById(view, R.id.ll_scheduled);
        LinearLayout connectedLinearLayout = (LinearLayout) ViewUtil2.findViewById(view, R.id.ll_connected);
        // Clicks on the two rows go to this activity's onClick, which toggles the radios and may
        // open the time-set screen.
        scheduledLinearLayout.setOnClickListener(this);
        connectedLinearLayout.setOnClickListener(this);

        // 设置单选按钮backupTimeType选中状态
        if (isMateMounted()) {
            setMateMounted(false);
            if ((onConnectRadio != null) && (scheduledRadio != null)) {
                onConnectRadio.setChecked(false);
                scheduledRadio.setChecked(true);
            }
        } else {
            if (backupTimeType == 2) {
                onConnectRadio.setChecked(true);
                scheduledRadio.setChecked(false);
            } else {
                onConnectRadio.setChecked(false);
                scheduledRadio.setChecked(true);
            }
        }

        HwTextView backupTimeExplain = (HwTextView) ViewUtil2.findViewById(view,
                R.id.tv_backup_time_userdefined_list);
        // The description text receives 75 formatted as a percentage by BaseUtil.formatPercent.
        backupTimeExplain.setText(getString(R.string.auto_backup_description_mate,
                BaseUtil.formatPercent(75)));
        // Passing this as the listener routes the dialog's buttons to onButtonClick with dialog id
        // 524.
        DialogUtil.showAlertDialog(this, getString(R.string.auto_backup_time), view, this, 524);
    }

    /**
     * Both labels come from the stored preferences, not from the cached fields. When isEarlierTime
     * reports that the start comes before the end, the same-day string is used; otherwise the
     * detail string is used.
     */
    public final String buildTimeRangeText() {
        String startTimeString = TimeFormatUtil
                .formatBackupTime(getApplicationContext(), getBackupTimeFromPrefs(getConfigPreferences(), 1));
        String endTimeString = TimeFormatUtil
                .formatBackupTime(getApplicationContext(), getBackupTimeFromPrefs(getConfigPreferences(), 2));
        if (TimeFormatUtil.isEarlierTime(getBackupTimeFromPrefs(getConfigPreferences(), 1),
                getBackupTimeFromPrefs(getConfigPreferences(), 2))) {
            return getString(R.string.backup_time_userdefined_sameday, startTimeString, endTimeString);
        } else {
            return getString(R.string.backup_time_userdefined_detail, startTimeString, endTimeString);
        }
    }

    public final Calendar getEndTime() {
        // Never returns null: a null field is refilled from preferences, and
        // getBackupTimeFromPrefs always returns a Calendar.
        if (endTime == null) {
            endTime = getBackupTimeFromPrefs(getConfigPreferences(), 2);
        }
        return endTime;
    }

    public final Calendar getStartTime() {
        if (startTime == null) {
            startTime = getBackupTimeFromPrefs(getConfigPreferences(), 1);
        }
        return startTime;
    }

    /**
     * Counts only horizontal start and end margins, and only for LinearLayout parameters; any
     * other layout parameter type yields 0.
     */
    public final int getMarginWidth(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams marginLp = (LinearLayout.LayoutParams) lp;
            return marginLp.getMarginStart() + marginLp.getMarginEnd();
        }
        return 0;
    }

    @Override
    public void onButtonClick(int dialogId, View view, int which) {
        // The base handling runs first for every dialog; only the positive button of dialog 524
        // (which == -1) changes the schedule here.
        super.onButtonClick(dialogId, view, which);
        // 524 is the auto backup time dialog, -1 its positive button
        if (dialogId == 524 && which == -1) {
            // If the radios were never bound, the type is not updated, but reporting, the text
            // refresh and the service switch still run with the old value.
            if ((onConnectRadio != null) && (scheduledRadio != null)) {
                if (onConnectRadio.isChecked()) {
                    configPrefs.putInt("autobackup_time_type", 2);
                    backupTimeType = 2;
                } else {
                    configPrefs.putInt("autobackup_time_type", 1);
                    // Only the scheduled choice persists the start and end times, which may have
                    // just arrived from the time-set screen.
                    saveBackupTimePrefs();
                    backupTimeType = 1;
                }
            }
            BdReportUtils.reportMateAutoBackupType(this, backupTimeType);
            refreshAutoBackupTimeExplain();
            switchBackupType(backupTimeType);
        }
    }

    /**
     * Starts from the current time and replaces only the hour and minute, so date and seconds are
     * today's. Defaults are 22:00 for the start (1) and 07:00 for the end (2); a null store or any
     * other type returns the current time unchanged.
     */
    public final Calendar getBackupTimeFromPrefs(PreferenceStore prefs, int timeType) {
        Calendar calendar = Calendar.getInstance();
        if (prefs == null) {
            return calendar;
        }
        if (timeType == 1) {
            calendar.set(Calendar.HOUR_OF_DAY, prefs.getInt("autobackup_start_hour", 22));
            calendar.set(Calendar.MINUTE, prefs.getInt("autobackup_start_minute", 0));
        } else if (timeType == 2) {
            calendar.set(Calendar.HOUR_OF_DAY, prefs.getInt("autobackup_end_hour", 7));
            calendar.set(Calendar.MINUTE, prefs.getInt("autobackup_end_minute", 0));
        } else {
            BackupLog.i("BackupToMateActivity", "getMateBackupTimeBySharedPreferences: do nothing.");
        }
        return calendar;
    }

    public final boolean isMateMounted() {
        return mateMounted;
    }

    public final void refreshAutoBackupTimeExplain() {
        // Expects the auto-backup explanation view to be present in the activity layout.
        HwTextView autoBackup = (HwTextView) ViewUtil2.findActivityView(this, R.id.tv_autobackup_time_explain);
        UiUtil.setTextDirectionRtl(autoBackup);
        if (backupTimeType == 2) {
            autoBackup.setText(getString(R.string.auto_backup_onconnect));
        } else {
            autoBackup.setText(buildTimeRangeText());
        }
        updateTimeExplainMaxWidth(autoBackup);
    }

    /**
     * Example: screen 1080, title margins 32, arrow width 48 with margins 16. That gives reserved
     * = 96 and available = 984, and 984 × 0.6 = 590.4 is truncated to a maximum width of 590.
     */
    public final void updateTimeExplainMaxWidth(HwTextView textView) {
        int titleExtra = getMarginWidth(ViewUtil2.findActivityView(this, R.id.layout_autoback_time_list));
        int arrowWidth = ViewUtil2.findActivityView(this, R.id.img_backup_data_list).getLayoutParams().width;
        int arrowExtra = getMarginWidth(ViewUtil2.findActivityView(this, R.id.text_backup_data_list))
                + arrowWidth;
        int reservedWidth = titleExtra + arrowExtra;
        int screenWidth = UiUtil.getScreenWidth(this);
        int availableWidth = screenWidth - reservedWidth;
        int cappedWidth = (int) (availableWidth * 0.6F);
        textView.setMaxWidth(cappedWidth);
    }

    public final void setStartTime(Calendar startTime) {
        this.startTime = startTime;
    }

    public final void setEndTime(Calendar endTime) {
        this.endTime = endTime;
    }

    public final void setMateMounted(boolean mateMounted) {
        this.mateMounted = mateMounted;
    }

    public final void saveBackupTimePrefs() {
        // The getters fall back to the stored values, so without a prior set call the same hour
        // and minute are written back.
        if ((getStartTime() != null) && (getEndTime() != null)) {
            if (configPrefs == null) {
                configPrefs = new PreferenceStore(this.getApplicationContext(),
                        "config_info");
            }
            configPrefs.putInt("autobackup_start_hour", getStartTime().get(Calendar.HOUR_OF_DAY));
            configPrefs.putInt("autobackup_start_minute", getStartTime().get(Calendar.MINUTE));
            configPrefs.putInt("autobackup_end_hour", getEndTime().get(Calendar.HOUR_OF_DAY));
            configPrefs.putInt("autobackup_end_minute", getEndTime().get(Calendar.MINUTE));
        }
    }

    public final void initRecordViews() {
        // 显示图标
        HwImageView image = (HwImageView) ViewUtil2.findActivityView(this, R.id.img_device_sign);
        image.setImageResource(R.drawable.icon_server);

        titleText = (HwTextView) ViewUtil2.findActivityView(this, R.id.text_outside_device_name);
        titleText.setText(UiUtil.getFirstNotifyTitle(getApplicationContext()));

        TextView textTip = (HwTextView) ViewUtil2.findActivityView(this, R.id.text_auto_backup_explain);
        // The tip stays visible only on TV builds.
        if (!UiUtil.isTvBuild()) {
            textTip.setVisibility(View.GONE);
        }
        loadingBar = (HwProgressBar) ViewUtil2.findActivityView(this, R.id.pro_backup_records);
        listView = (ListView) ViewUtil2.findActivityView(this, R.id.list_backup2out_records);

        //添加空图标
        emptyLayout = (LinearLayout) ViewUtil2.findActivityView(this, R.id.linelayout_no_records);
        scrollView = (HwScrollView) ViewUtil2.findActivityView(this, R.id.srollview_all);
        fragmentHolder = ViewUtil2.findActivityView(this, R.id.layout_create_btn);
        long totalStorage;
        long freeStorage;
        // When the volume is ready, its sizes are read and stored before the info is shown.
        if (isDbLoadEnabled) {
            totalStorage = StorageVolumeUtil.getTotalSize(this, 4);
            freeStorage = StorageVolumeUtil.getAvailableSizeByVolume(this, 4);
            configPrefs.putLong("last_storage_total_size", totalStorage);
            configPrefs.putLong("last_storage_remain_size", freeStorage);
            ViewUtil2.setVisibility((HwTextView)ViewUtil2.findActivityView(this, R.id.no_device), View.GONE);
        } else {
            // The "usb_disable" message appears when the intent says the device was mounted or it
            // is mounted now, but its volume is not ready.
            if (isMountedFromIntent || BackupMateUtils.isDevMounted()) {
                TextView messageTv = (HwTextView)ViewUtil2.findActivityView(this, R.id.no_device);
                messageTv.setText(R.string.usb_disable);
                ViewUtil2.setVisibility(messageTv, View.VISIBLE);
            }
            totalStorage = configPrefs.getLong("last_storage_total_size");
            freeStorage = configPrefs.getLong("last_storage_remain_size");
            ViewUtil2.setVisibility((LinearLayout)ViewUtil2.findActivityView(this, R.id.layout_backuprecord), View.GONE);
            ViewUtil2.setVisibility(emptyLayout, View.GONE);
        }
        updateStorageInfo(freeStorage, totalStorage);
    }

    public final void showEncryptDialogIfNeeded() {
        String autoBackupType = ScanState.getCurrentPath();
        PreferenceStore prefs = new PreferenceStore(HwBackupBaseApplication.getInstance(),
                "config_info");
        boolean isEncryptSetted = prefs.getBoolean("encrypt_enable", false);
        boolean isShowedMateEncryptMedia = prefs.getBoolean("is_setted_mate_encrypt_media", false);
        Intent intent = getIntent();
        boolean isFromDialog = false;
        if (intent != null) {
            isFromDialog = IntentExtras.getBooleanExtraSafe(intent, "is_backup_mate_from_dialog", false);
        }
        BackupLog.i("BackupToMateActivity", "showEncryptDialog, isEncrypt = ", isEncryptSetted, ", autoBackupType.isEmpty() = ",
                autoBackupType.isEmpty(), ", isFromDialog = ", isFromDialog, "isShowedMateEncryptMedia = "
                , isShowedMateEncryptMedia);
        // Example: encryption enabled, media tip not yet shown, a non-empty current path and a
        // launch from the dialog together open the tip screen. If encryption is enabled and the
        // tip was already shown, nothing opens.
        if ((!isEncryptSetted || !isShowedMateEncryptMedia) && !autoBackupType.isEmpty() && isFromDialog) {
            Intent intentEncrypt = new Intent(HwBackupBaseApplication.getInstance().getApplicationContext(),
                    EncryptTipsDialogActivity.class);
            // Started from the application context, which needs a new task.
            intentEncrypt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentEncrypt.putExtra("backup_mate_has_encrypt", autoBackupType);
            SafeActivityUtils.startActivitySafe(
                    HwBackupBaseApplication.getInstance().getApplicationContext(),
                    intentEncrypt, "BackupToMateActivity");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Keyed on result code 38, the same number openTimeSetActivity uses as its request code.
        switch (resultCode) {
            case 38:
                if (intent == null) {
                    BackupLog.e("BackupToMateActivity", "intent is null");
                    return;
                }
                try {
                    Bundle bundle = IntentExtras.getExtrasSafe(intent);
                    if (bundle != null) {
                        setMateMounted(BundleUtils.getSafeBoolean(bundle, "key_is_from_mate_time_set"));

                        Object startObj = BundleUtils.getSafeObject(bundle, "key_mate_time_set_start");
                        // Values that are missing or not Calendars leave the current start and end
                        // untouched.
                        if (startObj instanceof Calendar) {
                            setStartTime((Calendar) startObj);
                        }
                        Object endObj = BundleUtils.getSafeObject(bundle, "key_mate_time_set_end");
                        if (endObj instanceof Calendar) {
                            setEndTime((Calendar) endObj);
                        }
                    }
                    // Reopens the schedule dialog, which openTimeSetActivity dismissed, so the
                    // returned times can be confirmed. A BadParcelableException skips the
                    // reopening.
                    showAutoBackupTimeDialog();
                } catch (BadParcelableException e) {
                    BackupLog.e("BackupToMateActivity", "remoteException onActivityResult!");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View arg0) {
        if (arg0 == null) {
            return;
        }

        int id = arg0.getId();
        if (id == R.id.layout_autoback_time_list) {
            // Opening from the list row discards any unsaved times and reloads both from
            // preferences.
            setStartTime(getBackupTimeFromPrefs(getConfigPreferences(), 1));
            setEndTime(getBackupTimeFromPrefs(getConfigPreferences(), 2));
            showAutoBackupTimeDialog();
        }

        boolean isError = (onConnectRadio == null) || (scheduledRadio == null);
        if ((id == R.id.ll_connected) && (!isError)) {
            onConnectRadio.setChecked(true);
            scheduledRadio.setChecked(false);
        }
        if ((id == R.id.ll_scheduled) && (!isError)) {
            onConnectRadio.setChecked(false);
            scheduledRadio.setChecked(true);
            // Choosing the scheduled row goes straight to the time-set screen; the chosen times
            // come back through onActivityResult.
            openTimeSetActivity();
        }
        // The base class sees every click, including the ones handled above.
        super.onClick(arg0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        BackupLog.i("BackupToMateActivity", "onCreate.");
        super.onCreate(savedInstanceState);
        BackupMateNotifier notifier = new BackupMateNotifier(getApplicationContext());
        // Removes notification id 2000 when the screen opens.
        notifier.clearNotification(2000);

        if (savedInstanceState != null) {
            // Restores the flag that onSaveInstanceState stored under "SaveState" from
            // isSelectionMode.
            isLongPress = BundleUtils.getSafeBoolean(savedInstanceState, "SaveState");
        }
    }

    @Override
    public void onDestroy() {
        // Stopping the timer here prevents further ticks from closing dialogs or sending messages
        // for this activity.
        closeMountedDialog();
        stopCheckMateMountedTimer();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putBoolean("SaveState", isSelectionMode);
        }
    }

    // 加载进度条
    public final void showMountedDialog(String message) {
        // Only one progress dialog is shown at a time; it cannot be cancelled by the user, so it
        // stays until closeMountedDialog runs.
        if (mountedDialog != null && mountedDialog.isShowing()) {
            BackupLog.e("BackupToMateActivity", "Already have a showing dialog.");
            return;
        }
        BackupLog.i("BackupToMateActivity", "showMountedDialog.");
        mountedDialog = WidgetBuilder.createProgressDialog(this);
        mountedDialog.setMessage(message);
        mountedDialog.setCancelable(false);
        mountedDialog.setCanceledOnTouchOutside(false);
        mountedDialog.show();
    }

    public final void startCheckMateMountedTimer() {
        // A cancelled Timer cannot schedule again, so a new one is created each time. The first
        // run comes after 1 s, then with a 1 s delay between runs.
        if (checkTimer != null) {
            checkTimer.cancel();
        }
        checkTimer = new Timer();
        CheckMateMountedTimerTask timerTask = new CheckMateMountedTimerTask(scanHandler, this);
        checkTimer.schedule(timerTask, 1000, 1000);
    }

    public final void stopCheckMateMountedTimer() {
        BackupLog.i("BackupToMateActivity", "Will stopCheckMateMountedTimer.");
        if (checkTimer != null) {
            checkTimer.cancel();
            checkTimer = null;
        }
    }

    @Override
    public void onEmptyViewClick(View view) {
        // With the switch on, the stored schedule type is reloaded and shown; type 2 (on connect)
        // also stops the polling service.
        if (backupSwitch.isChecked()) {
            ViewUtil2.setVisibility(view, View.VISIBLE);
            backupTimeType = configPrefs.getInt("autobackup_time_type");
            refreshAutoBackupTimeExplain();
            if (backupTimeType == 2) {
                UiUtil.stopPollingService(getApplicationContext());
            }
        } else {
            ViewUtil2.setVisibility(view, View.GONE);
        }
    }

    @Override
    public void onRecordsCleared() {
        // TV builds skip the whole mount and record setup.
        if (UiUtil.isTvBuild() == true) {
            return;
        }
        Intent intent = getIntent();
        if (intent != null) {
            hasPendingDelete = IntentExtras.getBooleanExtraSafe(intent, "key_is_backup_mate_type", false);
            BackupMateUtils.setMateSupported(hasPendingDelete);
        }
        // This first value is overwritten just below by the volume-availability check.
        isDbLoadEnabled = isStorageVolumeExist(4);
        BackupLog.i("BackupToMateActivity", "initViewByDeviceType: isDeviceMounted = ", isDbLoadEnabled);

        // An available volume lets records load right away and may show the encryption tip;
        // otherwise the progress dialog and the one-second mount timer take over.
        if (StorageVolumeUtil.isVolumeAvailable(this, 4)) {
            BackupLog.i("BackupToMateActivity", "Now backupMate is not mounted first, but now is ready.");
            isDbLoadEnabled = true;
            showEncryptDialogIfNeeded();
        } else {
            BackupLog.i("BackupToMateActivity", "Now backupMate is not mounted, will show loading dialog and start Timer.");
            isDbLoadEnabled = false;
            showMountedDialog(getString(R.string.is_prepare_data));
            startCheckMateMountedTimer();
        }
        BackupLog.i("BackupToMateActivity", "isDeviceMounted = ", isDbLoadEnabled);

        // Views are bound after isDbLoadEnabled is final, because initRecordViews branches on it.
        initRecordViews();
        bindClickListeners();
    }

    public final void openTimeSetActivity() {
        // Closes the schedule dialog first; onActivityResult shows it again when the result comes
        // back.
        DialogUtil.dismissDialog(this);
        Intent intent = new Intent();
        intent.setClass(this.getApplicationContext(), MateTimeSetActivity.class);
        // Passes the current, possibly unsaved, start and end together with storage type 4; the
        // result returns under code 38.
        intent.putExtra("key_mate_time_set_start", getStartTime());
        intent.putExtra("key_mate_time_set_end", getEndTime());
        intent.putExtra("key_storage", 4);
        SafeActivityUtils.startActivityForResultSafe(this, intent, 38,
                "BackupToMateActivity");
    }
}
