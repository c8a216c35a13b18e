/*
 * Simulates attaching a backup device with serial "SN0001" while the app's only process is
 * reported as cached. The attach must open HwMateAlertActivity, whose dialog offers a custom
 * backup or a one-tap backup. The first test picks custom backup and expects BackupToMateActivity
 * opened in mate mode. The second mounts the device's drive and picks one-tap backup. It then
 * walks through setting the password and skipping the hint, ticks the 3-byte photo on the grid and
 * waits for ExecuteActivity to report completion. Last, it checks that one record holding the
 * photo was written for device type 4.
 */
package com.hihonor.android.backup.base.schedule;

import static com.hihonor.android.common.activity.GridSelectDataActivityTest.back;
import static com.hihonor.android.common.activity.GridSelectDataActivityTest.next;
import static com.hihonor.android.common.activity.GridSelectDataActivityTest.row;
import static com.hihonor.android.common.activity.GridSelectDataActivityTest.tap;
import static com.hihonor.android.common.activity.GridSelectDataActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.Process;
import android.widget.EditText;

import app.res.IdRes;
import app.util.RuntimePermissionUtils;
import app.util.StorageVolumeUtil;

import com.hihonor.android.backup.base.activity.BackupEncryptActivity;
import com.hihonor.android.backup.base.activity.BackupEncryptHintActivity;
import com.hihonor.android.backup.base.activity.HwMateAlertActivity;
import com.hihonor.android.backup.base.activity.Records;
import com.hihonor.android.backup.base.activity.peripheral.BackupToMateActivity;
import com.hihonor.android.common.activity.ExecuteActivity;
import com.hihonor.android.common.activity.GridSelectDataActivity;
import com.hihonor.cp3.widget.custom.dialog.HwDialogCustom;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/** The backup device plugged in: the app offers to back up to it, in one tap or on the device's page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class BackupMateStaticReciverTest {
    /** The backup device attached while no screen of the app is open: the app's offer. */
    private static HwMateAlertActivity attach(Application app) {
        // The app's process is reported with importance IMPORTANCE_CACHED, matching the helper's
        // case of no app screen open when the device is attached.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(List.of(process));
        // The attach broadcast carries the same "SN0001" device that the drive in the one-tap test
        // is tied to.
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED)
                .putExtra(UsbManager.EXTRA_DEVICE, Host.backupDevice("SN0001")));
        // Runs the main looper so the receiver handles the broadcast and starts the offer before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent offer = shadowOf(app).getNextStartedActivity();
        assertEquals(HwMateAlertActivity.class.getName(), offer.getComponent().getClassName());
        // Builds the offer activity from the started intent, since Robolectric records the start
        // but does not launch it.
        return Robolectric.buildActivity(HwMateAlertActivity.class, offer).setup().get();
    }

    /** Taps a button of the offer, then that of the tip, shown a first time, that auto backups set before are to be set again. */
    private static void choose(int button) {
        ((HwDialogCustom) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ((HwDialogCustom) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void aBackupDeviceAttachedOpensTheBackupOffer() {
        Host.startAppProcess();
        Application app = RuntimeEnvironment.getApplication();
        Host.addPrimaryStorage();
        shadowOf(app).grantPermissions(RuntimePermissionUtils.getRequiredPermissions());
        HwMateAlertActivity alert = attach(app);
        // The offer's dialog is the latest one shown, which the choose helper also relies on.
        HwDialogCustom choice = (HwDialogCustom) ShadowDialog.getLatestDialog();
        assertTrue(choice.isShowing());
        assertEquals("Custom backup", choice.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Picks custom backup, then passes the tip that follows it.
        choose(DialogInterface.BUTTON_NEGATIVE);
        Intent page = shadowOf(alert).getNextStartedActivity();
        assertEquals(BackupToMateActivity.class.getName(), page.getComponent().getClassName());
        // key_is_backup_mate_type true makes the device page open as the backup device's page.
        assertTrue(page.getBooleanExtra("key_is_backup_mate_type", false));
    }

    @Test
    public void oneTapBackupBacksThePhotoUpToTheDevicesDrive() throws Exception {
        // Sets up the phone with the 3-byte photo at DCIM/Camera/a.jpg; the "1 item, 3 B" counts
        // below come from it.
        PollingAutoBackupServiceTest.phoneWithAPhoto();
        Application app = RuntimeEnvironment.getApplication();
        HwMateAlertActivity alert = attach(app);
        // the device's drive mounts a moment after the device is attached
        Host.broadcastMounted(Host.addUsbDrive("3333-4444", Host.backupDevice("SN0001")));
        // Once the drive is mounted the positive button reads "One-tap backup".
        assertEquals("One-tap backup", ((HwDialogCustom) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        choose(DialogInterface.BUTTON_POSITIVE);

        // the backup password, asked for first
        BackupEncryptActivity password = next(alert, BackupEncryptActivity.class);
        ((EditText) password.findViewById(IdRes.encryption_password)).setText("Backup2024");
        // Moves focus to the confirmation field before filling it, as a user would.
        password.findViewById(IdRes.encryption_re_password).requestFocus();
        ((EditText) password.findViewById(IdRes.encryption_re_password)).setText("Backup2024");
        // Submits the password, which opens the hint page next.
        tap(password.findViewById(IdRes.layout_right));
        BackupEncryptHintActivity hint = next(password, BackupEncryptHintActivity.class);
        tap(hint.findViewById(IdRes.hint_skip_button));
        // Backs out of the hint page to the password page, and then out of that to the offer.
        back(hint, password);
        back(password, alert);

        // the data to back up to the device: every row counted, the photo ticked
        GridSelectDataActivity grid = next(alert, GridSelectDataActivity.class);
        // Row counts arrive asynchronously; this waits until Contacts shows "0 items, 0 B" and
        // Photos "1 item, 3 B".
        Records.await(() -> row(grid, "Contacts") != null && text(row(grid, "Contacts"), IdRes.tv_data_number).equals("0 items, 0 B")
                && text(row(grid, "Photos"), IdRes.tv_data_number).equals("1 item, 3 B"));
        tap(row(grid, "Photos").findViewById(IdRes.check_box));
        // Waits for the tip line to end in ", 3 B selected", the size of the one photo.
        Records.await(() -> text(grid, IdRes.tv_tips).endsWith(", 3 B selected"));
        tap(grid.findViewById(IdRes.btn_complete));
        // Completing the grid finishes it, and ExecuteActivity is then read from what the grid
        // started.
        Records.await(grid::isFinishing);
        ExecuteActivity run = next(grid, ExecuteActivity.class);
        // The backup runs asynchronously; its finish layout becomes visible when it is done.
        Records.await(() -> run.findViewById(IdRes.ll_backup_finsh).isShown());
        assertEquals("Backup complete", text(run, IdRes.tv_backup_finsh));
        // Folder of records for device type 4; the third argument is false, where the auto backup
        // test passes true for its auto backup folder.
        File records = new File(StorageVolumeUtil.getAltBackupFilesDir(app, 4, false));
        String[] names = records.list();
        assertEquals(1, names.length);
        // The photo is stored under media/<record name>/photo beside the records folder, keeping
        // its path from the phone, DCIM/Camera/a.jpg.
        assertTrue(new File(records.getParentFile(), "media/" + names[0] + "/photo/DCIM/Camera/a.jpg").isFile());
    }
}
