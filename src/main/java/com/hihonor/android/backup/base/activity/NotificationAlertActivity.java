/*
 * Shows a one-button dialog that describes when automatic backup will run, built from settings in
 * the "config_info" store. onAfterInit builds the text, puts it into a custom view and shows that
 * view through DialogUtil with request code 448. onButtonClick reacts only to that code and the
 * positive button. The text depends on the stored storage type: two types get fixed wording with a
 * 75 percent figure, and a third adds start and end times read from the store. Any other type
 * yields no text, so the activity leaves the application's list and finishes without a dialog.
 */
package com.hihonor.android.backup.base.activity;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.hihonor.android.backup.base.HwBackupBaseApplication;
import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import app.common.BaseUtil;

import app.utils.DeviceUtils;

import ui.dialog.DialogParams;
import ui.dialog.DialogUtil;

import java.util.Calendar;

import app.log.BackupLog;

import prefs.PreferenceStore;

import app.res.LayoutRes;
import app.res.StringIds;
import app.res.IdRes;

import app.ui.TimeFormatUtil;
import app.ui.UiUtil;
import app.ui.ViewUtil2;

/**
 *
 * the alert dialog
 *
 */
public class NotificationAlertActivity extends BaseActivity {
    private static final String TAG = "NotificationAlertActivity";

    public HwTextView backupConditionsView;

    /**
     * Removes the activity from the application's tracked activities before finishing it, so the
     * application no longer lists it once it closes.
     */
    private void dismissAlert() {
        HwBackupBaseApplication.getInstance().removeActivity(this);
        finish();
    }

    /**
     * Returns the current date and time with only the hour and minute replaced; seconds and
     * milliseconds keep their current values. timeId 1 reads the start time (default 22:00) and 2
     * reads the end time (default 07:00). Any other id, or a null store, leaves the calendar at
     * the current time.
     */
    private Calendar buildBackupTime(PreferenceStore preferenceStore, int timeId) {
        Calendar calendar = Calendar.getInstance();
        if (preferenceStore == null) {
            return calendar;
        }
        if (timeId == 1) {
            calendar.set(Calendar.HOUR_OF_DAY, preferenceStore.getIntOrDefault("autobackup_start_hour", 22));
            calendar.set(Calendar.MINUTE, preferenceStore.getIntOrDefault("autobackup_start_minute", 0));
        } else if (timeId == 2) {
            calendar.set(Calendar.HOUR_OF_DAY, preferenceStore.getIntOrDefault("autobackup_end_hour", 7));
            calendar.set(Calendar.MINUTE, preferenceStore.getIntOrDefault("autobackup_end_minute", 0));
        } else {
            BackupLog.logInfo(TAG, "getMateBackupTimeBySharedPreferences: do nothing.");
        }
        return calendar;
    }

    @Override
    public void initLayout() {
        return;
    }

    @Override
    public void initData2() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    @Override
    public void onAfterInit() {
        // The dialog is shown before the base class runs its own after-init work.
        showAlertDialog();
        super.onAfterInit();
    }

    @Override
    public void onButtonClick(int code, View v, int which) {
        BackupLog.logInfoArgs(TAG, "Click processDialog, id = ", code, "，which = ", which);
        // 448 matches the code set in showDialog, so clicks from any other dialog routed to this
        // listener are ignored.
        if (code == 448 && which == DialogInterface.BUTTON_POSITIVE) {
            dismissAlert();
        }
    }

    public final String buildConditionsText() {
        PreferenceStore preferenceStore = new PreferenceStore(getApplicationContext(), "config_info");
        // Values 3, 8 and 4 each select a text below. Any other value leaves conditions null,
        // which showAlertDialog treats as a reason to close the activity.
        int curBackupStorageType = preferenceStore.getInt("cur_backupstoragetype");
        BackupLog.logInfoArgs(TAG, "curBackupStorageType = ", curBackupStorageType);
        String conditions = null;
        if (curBackupStorageType == 3) {
            conditions =
                getString(StringIds.auto_backup_description_sd, BaseUtil.formatPercent(75));
        } else if (curBackupStorageType == 8) {
            String percent = BaseUtil.formatPercent(75);
            // Regions that say WLAN for Wi-Fi get their own text; others get the general text.
            if (DeviceUtils.isWlanRegion()) {
                conditions = getString(StringIds.auto_backup_description_share_folder_wlan, percent);
            } else {
                conditions = getString(StringIds.auto_backup_description_share_folder, percent);
            }
        } else if (curBackupStorageType == 4) {
            conditions = buildConditionsMessage(preferenceStore);
        } else {
            BackupLog.logInfo(TAG, "It can't happen here");
        }
        return conditions;
    }

    /**
     * Both calendars carry today's date, so the text chosen depends on the stored hours and
     * minutes. With the defaults, isEarlierTime receives start 22:00 and end 07:00; only a true
     * result gives the standard conditions text, otherwise the custom-defined text is used. Both
     * texts take the percent, start and end strings in that order.
     */
    public final String buildConditionsMessage(PreferenceStore preferenceStore) {
        Calendar startTime = buildBackupTime(preferenceStore, 1);
        Calendar endTime = buildBackupTime(preferenceStore, 2);

        String startTimeStr = TimeFormatUtil.formatBackupTime(getApplicationContext(), startTime);
        String endTimeStr = TimeFormatUtil.formatBackupTime(getApplicationContext(), endTime);
        String percentStr = BaseUtil.formatPercent(75);
        boolean isTimeNormal = TimeFormatUtil.isEarlierTime(startTime, endTime);
        if (isTimeNormal) {
            return getString(StringIds.auto_backup_conditions_text, percentStr, startTimeStr, endTimeStr);
        } else {
            return getString(StringIds.auto_backup_conditions_custom_defined_text, percentStr, startTimeStr, endTimeStr);
        }
    }

    public final void showAlertDialog() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View alertView = inflater.inflate(UiUtil.getLayoutIdentifier(this,
                "backup_notification_alert_dialog_view", LayoutRes.backup_notification_alert_dialog_view), null);
        backupConditionsView = (HwTextView) ViewUtil2.findViewById(alertView, IdRes.backup_conditions_content);
        String autoBackupConditions = buildConditionsText();
        // An empty or null text means the storage type matched no branch, so no dialog is shown
        // and the activity closes.
        if (TextUtils.isEmpty(autoBackupConditions)) {
            BackupLog.logInfo(TAG, "autoBackupConditions is null");
            dismissAlert();
            return;
        }
        backupConditionsView.setText(autoBackupConditions);
        showDialog(alertView);
    }

    public final void showDialog(View view) {
        DialogParams dialogParams = new DialogParams();
        dialogParams.setContext(NotificationAlertActivity.this);
        dialogParams.setTitle(null);
        dialogParams.setView(view);
        // The activity itself receives the click through onButtonClick, and the code set next is
        // the value that method checks.
        dialogParams.setListener(this);
        dialogParams.setCode(448);
        dialogParams.setPositiveText(getString(StringIds.know_btn));
        // Neither back presses nor outside taps dismiss the dialog, so the positive button is the
        // only way it ends the activity.
        dialogParams.setCancelable(false);
        dialogParams.setCanceledOnTouchOutside(false);
        dialogParams.setCustomLayout(true);
        DialogUtil.showConfigurableDialog(dialogParams);
    }

    @Override
    public void onSdCardAction(String sdcardAction) {
        return;
    }
}
