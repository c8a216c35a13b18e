/*
 * Lets the user edit the start and end times of scheduled backups and hands them back to the
 * caller. initData2 reads both Calendar values and a storage type from the launching intent and
 * shows them. Tapping a row opens a time picker that changes the chosen Calendar in place, then
 * refreshes the labels through applyTimeChange. The back callback registered in onCreate returns
 * both times with result code 38. If the storage volume for storageType becomes unavailable, the
 * screen either finishes or moves to OuterMediumSelectionActivity, and it puts off that move until
 * onRestart while the app is in the background.
 */
package com.hihonor.android.backup.base.activity;

import prefs.PreferenceStore;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import app.common.CommonUtil;
import app.log.BackupLog;
import app.log.BundleUtils;
import app.zennetia.IntentExtras;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;
import app.ui.TimeFormatUtil;
import app.ui.ViewUtil2;
import app.util.SafeActivityUtils;
import app.util.StorageVolumeUtil;

import com.hihonor.android.backup.base.HwBackupBaseApplication;
import com.hihonor.android.backup.base.model.BackInvokedOperator;
import com.hihonor.android.common.activity.BaseActivity;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.hwtimepicker.widget.HwTimePicker;
import com.hihonor.uikit.hwtimepicker.widget.HwTimePickerDialog;

import java.util.Calendar;

public class MateTimeSetActivity extends BaseActivity {
    /**
     * Null until initData2 reads a Calendar from the intent; the picker edits this same object in
     * place.
     */
    public Calendar startTime = null;

    public Calendar endTime = null;

    /**
     * Read from key_storage with a default of 4; onSdCardAction checks this volume.
     */
    public int storageType;

    public HwTextView startTimeView;

    public HwTextView endTimeView;

    /**
     * Set when storage vanished while the app was in the background, so that onRestart opens
     * medium selection instead.
     */
    public boolean needOpenMediumSelection = false;
    /**
     * Kept so that a second picker cannot open while one is showing.
     */
    public HwTimePickerDialog timePickerDialog;
    /**
     * Registers the back callback that returns the selected times to the caller.
     */
    private void setupBackInvokedOperator() {
        new BackInvokedOperator(this, BackInvokedOperator.CallbackPriority.DEFAULT) {
            @Override
            public void handleBack() {
                Intent intent = new Intent();
                intent.setPackage(MateTimeSetActivity.this.getPackageName());
                intent.putExtra("key_is_from_mate_time_set", true);
                intent.putExtra("key_mate_time_set_start", MateTimeSetActivity.getStartTime(MateTimeSetActivity.this));
                intent.putExtra("key_mate_time_set_end", MateTimeSetActivity.getEndTime(MateTimeSetActivity.this));
                // Sends key_is_from_mate_time_set as true with both Calendars, which already
                // include any picker edits and may be null if the intent had none.
                MateTimeSetActivity.this.setResult(38, intent);
                MateTimeSetActivity.this.finish();
            }
        };
    }

    @Override
    public String getSubtitle() {
        return getString(StringIds.scheduled_backups);
    }

    @Override
    public void initLayout() {
        if (this.actionBar == null) {
            this.actionBar = getActionBar();
        }

        String subtitle = getSubtitle();
        if ((subtitle != null) && (this.actionBar != null)) {
            this.actionBar.setTitle(subtitle);
        }
    }

    @Override
    public void initData2() {
        Intent intent = this.getIntent();
        Bundle extras;
        if (intent != null) {
            // A missing key_storage reads as 4.
            this.storageType = IntentExtras.getIntExtraSafe(intent, "key_storage", 4);
            extras = IntentExtras.getExtrasSafe(intent);
            if (extras != null) {
                // Absent values, or values that are not a Calendar, become null here.
                this.startTime = readCalendarFromBundle(extras, "key_mate_time_set_start");
                this.endTime = readCalendarFromBundle(extras, "key_mate_time_set_end");
            }
        }
        // The content is set only after the times are read, because the labels below are filled
        // from them.
        this.setContentView(LayoutRes.act_matetimeset);
        this.startTimeView =
                ViewUtil2.findActivityView(this, IdRes.tv_autobackup_time_start);
        this.endTimeView =
                ViewUtil2.findActivityView(this, IdRes.tv_autobackup_time_end);
        this.startTimeView.setText(TimeFormatUtil.formatBackupTime(getApplicationContext(), this.startTime));

        // When TimeFormatUtil.isEarlierTime(start, end) is false, the end label uses the next-day
        // string; applyTimeChange applies the same rule.
        if (TimeFormatUtil.isEarlierTime(this.startTime, this.endTime)) {
            this.endTimeView.setText(TimeFormatUtil.formatBackupTime(this.getApplicationContext(), this.endTime));
        } else {
            this.endTimeView.setText(this.getString(StringIds.scheduled_backups_end_nextday,
                    TimeFormatUtil.formatBackupTime(this.getApplicationContext(), this.endTime)));
        }

        ((LinearLayout) ViewUtil2.findActivityView(this, IdRes.ll_autoback_time_start))
                .setOnClickListener(this);
        ((LinearLayout) ViewUtil2.findActivityView(this, IdRes.ll_autoback_time_end))
                .setOnClickListener(this);
    }

    /**
     * Returns null both when the key is missing and when it holds another type, so callers only
     * ever see a Calendar or null.
     */
    public final Calendar readCalendarFromBundle(Bundle bundle, String key) {
        Object value = BundleUtils.getSafeObject(bundle, key);
        if (!(value instanceof Calendar)) {
            value = null;
        }
        return (Calendar) value;
    }

    /**
     * Type 1 replaces the start and its label, type 2 replaces only the end; the end label is
     * rebuilt for every type because its next-day text depends on both times.
     */
    public final void applyTimeChange(int type, Calendar time) {
        if (time == null) {
            return;
        }
        // Returns while the views are missing, that is before initData2 has run.
        if ((this.startTimeView == null) || (this.endTimeView == null)) {
            return;
        }
        if (type == 1) {
            this.startTimeView.setText(TimeFormatUtil.formatBackupTime(getApplicationContext(), time));
            this.startTime = time;
        } else if (type == 2) {
            this.endTime = time;
        } else {
            BackupLog.logInfo("MateTimeSetActivity", "type is not TYPE_MATE_TIME_START or TYPE_MATE_TIME_END");
        }
        if (TimeFormatUtil.isEarlierTime(this.startTime, this.endTime)) {
            this.endTimeView.setText(TimeFormatUtil.formatBackupTime(this.getApplicationContext(), this.endTime));
        } else {
            this.endTimeView.setText(this.getString(StringIds.scheduled_backups_end_nextday,
                    TimeFormatUtil.formatBackupTime(this.getApplicationContext(), this.endTime)));
        }
    }

    /**
     * Does nothing for a null time, such as when the intent carried no Calendar, or while a picker
     * is already showing.
     */
    public final void showTimePicker(Calendar time, final int type) {
        boolean isPickerShowing = false;
        if ((this.timePickerDialog != null) && (this.timePickerDialog.isShowing())) {
            isPickerShowing = true;
        }
        if ((time == null) || (isPickerShowing)) {
            return;
        }
        this.timePickerDialog =
                new HwTimePickerDialog(MateTimeSetActivity.this,
                        new HwTimePickerDialog.OnButtonClickCallback() {
                            @Override
                            public void onNegativeButtonClick(HwTimePicker hwTimePicker) {}

                            @Override
                            public void onPositiveButtonClick(HwTimePicker hwTimePicker) {
                                int hour = hwTimePicker.getHour();
                                int minute = hwTimePicker.getMinute();
                                // The passed Calendar is changed in place, so the stored start or
                                // end object is modified directly.
                                time.set(Calendar.HOUR_OF_DAY, hour);
                                time.set(Calendar.MINUTE, minute);
                                BackupLog.logInfoArgs("MateTimeSetActivity", "format = ", Integer.valueOf(time.get(Calendar.HOUR_OF_DAY)), ":", Integer.valueOf(time.get(Calendar.MINUTE)));
                                // Passes the same object to applyTimeChange, which also stores it
                                // back in the field for its type.
                                MateTimeSetActivity.updateTimeFromPicker(MateTimeSetActivity.this, type, time);
                                BackupLog.logInfo("MateTimeSetActivity", "after refresh");
                            }
                        });
        // The picker follows the system 12/24-hour setting and opens at the Calendar's current
        // hour and minute.
        this.timePickerDialog.getTimePicker().setIs24HoursSystem(TimeFormatUtil.is24HourFormat(getApplicationContext()));
        this.timePickerDialog.getTimePicker().setCurrentTime(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
        this.timePickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                BackupLog.logInfo("MateTimeSetActivity", "after dismiss");
            }
        });
        this.timePickerDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        super.onClick(view);
        int id = view.getId();
        if (id == IdRes.ll_autoback_time_start) {
            // The start and end rows map to types 1 and 2, as applyTimeChange expects.
            showTimePicker(this.startTime, 1);
        } else if (id == IdRes.ll_autoback_time_end) {
            showTimePicker(this.endTime, 2);
        } else {
            BackupLog.logWarn("MateTimeSetActivity", "MateTimeSetActivity not process the click event");
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registered at creation, so the times are returned whenever the user goes back.
        setupBackInvokedOperator();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem == null) {
            return false;
        }
        // The home button acts like back.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Consumes the flag that onSdCardAction set while the app was in the background.
        if (this.needOpenMediumSelection) {
            this.needOpenMediumSelection = false;
            SafeActivityUtils.startActivitySafe(this, new Intent(this.getApplicationContext(), OuterMediumSelectionActivity.class), "MateTimeSetActivity");
            this.finish();

        }
    }

    @Override
    public void onSdCardAction(String action) {
        // Acts only when this screen's volume is unavailable and the activity is still in the
        // application's stack.
        if (!StorageVolumeUtil.isVolumeAvailable(this, this.storageType)) {
            if (HwBackupBaseApplication.getInstance().isActivityInStack(this)) {
                PreferenceStore mediumCacheStore = new PreferenceStore(this, "config_info");
                int type = mediumCacheStore.getStoredInt("cur_backupstoragetype");
                // If the lost volume matches cur_backupstoragetype in config_info, the screen just
                // finishes; otherwise it moves to medium selection.
                if (this.storageType == type) {
                    finish();
                    return;
                }

                // Medium selection is started at once only in the foreground; in the background
                // the start is put off through needOpenMediumSelection.
                if (CommonUtil.isAppOnForeground(this.getApplicationContext())) {
                    this.needOpenMediumSelection = false;
                    SafeActivityUtils.startActivitySafe(this, new Intent(this.getApplicationContext(), OuterMediumSelectionActivity.class), "MateTimeSetActivity");
                    this.finish();
                } else {
                    BackupLog.logInfo("MateTimeSetActivity",
                            "Backup on Background, goto OMSActivity when onRestart.");
                    this.needOpenMediumSelection = true;
                }
            }
        }
    }

    /**
     * These static accessors let the anonymous back and picker callbacks reach the fields through
     * an explicit activity reference.
     */
    public static Calendar getStartTime(MateTimeSetActivity mateTimeSetActivity) {
        return mateTimeSetActivity.startTime;
    }

    public static Calendar getEndTime(MateTimeSetActivity mateTimeSetActivity) {
        return mateTimeSetActivity.endTime;
    }

    public static void updateTimeFromPicker(MateTimeSetActivity mateTimeSetActivity, int type, Calendar time) {
        mateTimeSetActivity.applyTimeChange(type, time);
    }

}
