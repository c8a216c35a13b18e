package com.hihonor.android.backup.base.schedule;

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

import app.util.RuntimePermissionUtils;

import com.hihonor.android.backup.base.activity.HwMateAlertActivity;
import com.hihonor.android.backup.base.activity.peripheral.BackupToMateActivity;
import com.hihonor.cp3.widget.custom.dialog.HwDialogCustom;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The backup device plugged in: the app offers to back up to it. */
@RunWith(RobolectricTestRunner.class)
public class BackupMateStaticReciverTest {
    @Test
    public void aBackupDeviceAttachedOpensTheBackupOffer() {
        Host.startAppProcess();
        Application app = RuntimeEnvironment.getApplication();
        Host.addPrimaryStorage();
        shadowOf(app).grantPermissions(RuntimePermissionUtils.getRequiredPermissions());
        // no screen of the app is open
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(List.of(process));
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED)
                .putExtra(UsbManager.EXTRA_DEVICE, Host.backupDevice("SN0001")));
        shadowOf(Looper.getMainLooper()).idle();
        Intent offer = shadowOf(app).getNextStartedActivity();
        assertEquals(HwMateAlertActivity.class.getName(), offer.getComponent().getClassName());

        HwMateAlertActivity alert = Robolectric.buildActivity(HwMateAlertActivity.class, offer).setup().get();
        HwDialogCustom choice = (HwDialogCustom) ShadowDialog.getLatestDialog();
        assertTrue(choice.isShowing());
        assertEquals("Custom backup", choice.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        choice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // a first time, the app tells that auto backups set before are to be set again
        HwDialogCustom tips = (HwDialogCustom) ShadowDialog.getLatestDialog();
        tips.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent page = shadowOf(alert).getNextStartedActivity();
        assertEquals(BackupToMateActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getBooleanExtra("key_is_backup_mate_type", false));
    }
}
