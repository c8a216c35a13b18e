/*
 * Walks the backup-device page through turning on auto backup, choosing scheduled hours and
 * setting a start time on MateTimeSetActivity, then reads the saved schedule from the config_info
 * preferences. Results between screens are delivered by hand through the shadow's receiveResult:
 * result code 35 answers the screen opened by the auto-backup click, and 38 carries the time
 * screen's result intent back to the page. The schedule is only written after the reopened
 * dialog's positive button is clicked and the main looper is idled.
 */
package com.hihonor.android.backup.base.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.res.IdRes;
import prefs.PreferenceStore;

import com.hihonor.android.backup.base.activity.peripheral.BackupToMateActivity;
import com.hihonor.uikit.hwtimepicker.widget.HwTimePickerDialog;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The backup device's auto backup hours, chosen on the time screen and saved by the device's page. */
@RunWith(RobolectricTestRunner.class)
public class MateTimeSetActivityTest {
    @Test
    public void theChosenStartTimeIsSavedAsTheBackupDevicesSchedule() throws Exception {
        // Host prepares the process, primary storage and a USB drive tied to a backup device with
        // the serial SN0001, all before the page is built.
        Host.startAppProcess();
        Application app = RuntimeEnvironment.getApplication();
        Host.addPrimaryStorage();
        Host.addUsbDrive("3333-4444", Host.backupDevice("SN0001"));
        BackupToMateActivity page = Robolectric.buildActivity(BackupToMateActivity.class, new Intent()
                .putExtra("outside_device_type", 4).putExtra("key_is_backup_mate_type", true)).setup().get();
        // Records.await polls until the auto-backup row is shown, so the click below never lands
        // on a hidden row.
        Records.await(() -> page.findViewById(IdRes.whole_auto_backup).isShown());
        page.findViewById(IdRes.whole_auto_backup).performClick();
        // Answers the activity started by that click with result code 35 and is_complete_btn_back
        // set.
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), 35,
                new Intent().putExtra("is_complete_btn_back", true));

        page.findViewById(IdRes.layout_autoback_time_list).performClick();
        // The hours chooser appears as an AlertDialog, and its scheduled row is the one that
        // starts MateTimeSetActivity.
        AlertDialog hours = (AlertDialog) ShadowDialog.getLatestDialog();
        hours.findViewById(com.hihonor.koBackup.R.id.ll_scheduled).performClick();
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(MateTimeSetActivity.class.getName(), open.getComponent().getClassName());

        MateTimeSetActivity times = Robolectric.buildActivity(MateTimeSetActivity.class, open).setup().get();
        times.findViewById(IdRes.ll_autoback_time_start).performClick();
        HwTimePickerDialog picker = (HwTimePickerDialog) ShadowDialog.getLatestDialog();
        // 23:30 must show as "11:30 PM", the 12-hour text the assertion below expects.
        picker.getTimePicker().setCurrentTime(23, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("11:30 PM", ((TextView) times.findViewById(IdRes.tv_autobackup_time_start)).getText().toString());
        // Leaving by back must set result code 38, with the chosen time in the result intent
        // passed on below.
        times.onBackPressed();
        assertEquals(38, shadowOf(times).getResultCode());

        shadowOf(page).receiveResult(open, 38, shadowOf(times).getResultIntent());
        AlertDialog reopened = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the reopened dialog writes the schedule: type 1 after the scheduled row was
        // chosen, with hour 23 and minute 30.
        reopened.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceStore config = new PreferenceStore(app, "config_info");
        assertEquals(1, config.getInt("autobackup_time_type"));
        assertEquals(23, config.getInt("autobackup_start_hour"));
        assertEquals(30, config.getInt("autobackup_start_minute"));
    }
}
