/*
 * Walks from the main screen to the external storage chooser and checks which backup screen each
 * medium row opens, with storage volumes added through the host helper. One chooser instance
 * serves the whole test: after a backup device's drive is added, pausing and resuming it makes it
 * read its media again, and row 1 then leads to the device page instead of the USB page.
 */
package com.hihonor.android.backup.base.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.storage.DiskInfo;
import android.view.ViewGroup;
import android.widget.TextView;

import app.res.IdRes;

import com.hihonor.android.backup.base.activity.peripheral.BackupToMateActivity;
import com.hihonor.android.backup.base.activity.peripheral.BackupToSdActivity;
import com.hihonor.android.backup.base.activity.peripheral.BackupToUsbActivity;
import com.hihonor.localBackup.InitializeActivity;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The external storage row of the main screen, and the medium chosen on the screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class OuterMediumSelectionActivityTest {
    /**
     * Clicks every row whose title text equals the given title and returns the activity the main
     * screen started; rows without a title view are skipped, and with no match the result is
     * whatever was started before, possibly null.
     */
    private static Intent tapRow(InitializeActivity main, ViewGroup list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(IdRes.pref_title);
            if (text != null && title.contentEquals(text.getText())) {
                list.getChildAt(i).performClick();
            }
        }
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Clicks the inner view of the recycler row at that adapter position; the holder is null if
     * the row is not laid out, so the looper must have been idled after setup.
     */
    private static Intent tapMedium(OuterMediumSelectionActivity screen, int row) {
        screen.recyclerView.findViewHolderForAdapterPosition(row).itemView.findViewById(IdRes.listView_outer)
                .performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void theExternalStorageRowOffersTheSdCardTheUsbDriveAndTheBackupDevice() throws Exception {
        Host.startAppProcess();
        Host.addPrimaryStorage();
        Host.addRemovableStorage("1111-2222", DiskInfo.FLAG_SD);
        Host.addRemovableStorage("3333-4444", DiskInfo.FLAG_USB);
        InitializeActivity main = Robolectric.buildActivity(InitializeActivity.class).setup().get();
        // Agrees on the main screen and lets its queued work run before the row is looked for.
        main.findViewById(IdRes.agree_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = tapRow(main, main.findViewById(IdRes.outer_storage_type), "External storage");
        assertEquals(OuterMediumSelectionActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<OuterMediumSelectionActivity> controller =
                Robolectric.buildActivity(OuterMediumSelectionActivity.class, opened).setup();
        OuterMediumSelectionActivity screen = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Memory card", screen.getItemName(0));
        assertEquals("USB storage", screen.getItemName(1));

        Intent sd = tapMedium(screen, 0);
        assertEquals(BackupToSdActivity.class.getName(), sd.getComponent().getClassName());
        // The extra the opened page receives differs per medium: 3 for the card and 4 for the USB
        // drive, as asserted here.
        assertEquals(3, sd.getIntExtra("outside_device_type", -1));
        Intent usb = tapMedium(screen, 1);
        assertEquals(BackupToUsbActivity.class.getName(), usb.getComponent().getClassName());
        assertEquals(4, usb.getIntExtra("outside_device_type", -1));

        // the backup device is a USB drive too: once its drive is mounted, the row opens the device's page
        Host.addUsbDrive("5555-6666", Host.backupDevice("SN0001"));
        // Pausing and resuming the same screen makes it pick up the newly added drive; row 1 keeps
        // its position but now opens the device page.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        Intent mate = tapMedium(screen, 1);
        assertEquals(BackupToMateActivity.class.getName(), mate.getComponent().getClassName());
        assertEquals(true, mate.getBooleanExtra("key_is_backup_mate_type", false));
    }
}
