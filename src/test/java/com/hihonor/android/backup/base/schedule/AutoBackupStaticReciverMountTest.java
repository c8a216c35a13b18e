/*
 * Checks that mounting the backup device's USB drive starts PollingAutoBackupService once auto
 * backup to that device is on. Setup turns auto backup on through BackupToMateActivity with device
 * type 4 and the mate flag. It then finishes the page and drains the services already started,
 * before broadcasting the mount. The main looper then runs for two seconds, and the next started
 * service must be the polling one.
 */
package com.hihonor.android.backup.base.schedule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.res.IdRes;

import com.hihonor.android.backup.base.activity.Records;
import com.hihonor.android.backup.base.activity.peripheral.BackupToMateActivity;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

/** The backup device plugged in again: its drive mounted starts the polling service while its auto backup is on. */
@RunWith(RobolectricTestRunner.class)
public class AutoBackupStaticReciverMountTest {
    @Test
    public void theBackupDevicesDriveMountedStartsThePollingService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.startAppProcess();
        keystore.AndroidKeyStoreProvider.install();
        Host.addPrimaryStorage();
        // The drive is tied to the device with serial "SN0001"; the returned File is what the
        // mount broadcast names later.
        File drive = Host.addUsbDrive("3333-4444", Host.backupDevice("SN0001"));
        // The backup password is set before auto backup is turned on.
        Records.setPassword("Backup2024");
        // auto backup to the backup device turned on on the device's page
        BackupToMateActivity page = Robolectric.buildActivity(BackupToMateActivity.class, new Intent()
                .putExtra("outside_device_type", 4).putExtra("key_is_backup_mate_type", true)).setup().get();
        Records.await(() -> page.findViewById(IdRes.whole_auto_backup).isShown());
        // The tap opens the selection grid, whose completed result (request code 35,
        // is_complete_btn_back true) is delivered next.
        page.findViewById(IdRes.whole_auto_backup).performClick();
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), 35,
                new Intent().putExtra("is_complete_btn_back", true));
        // The page is finished so that the service checked later can come only from the mount
        // broadcast.
        page.finish();
        // Drains services started during setup, so the read after the mount sees only what the
        // mount started.
        while (shadowOf(app).getNextStartedService() != null) {
            continue;
        }

        Host.broadcastMounted(drive);
        // Runs main-looper tasks posted up to two seconds ahead; a start delayed beyond that would
        // not be seen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PollingAutoBackupService.class.getName(), started.getComponent().getClassName());
    }
}
