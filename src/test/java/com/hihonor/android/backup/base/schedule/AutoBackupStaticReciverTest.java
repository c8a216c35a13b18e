/*
 * Checks that connecting a charger starts PollingAutoBackupService only while auto backup is on. A
 * sticky battery broadcast first reports the phone as charging on AC at 90 of 100. A charger
 * plugged in before auto backup is on must start nothing. After auto backup to the SD card is
 * turned on through BackupToSdActivity and the page is finished, the same plug must start the
 * polling service.
 */
package com.hihonor.android.backup.base.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.storage.DiskInfo;

import app.res.IdRes;

import com.hihonor.android.backup.base.activity.Records;
import com.hihonor.android.backup.base.activity.peripheral.BackupToSdActivity;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** A charger plugged in: the polling service starts while auto backup is on, and only then. */
@RunWith(RobolectricTestRunner.class)
public class AutoBackupStaticReciverTest {
    /**
     * Drains earlier started services, broadcasts ACTION_POWER_CONNECTED, runs the main looper for
     * two seconds and returns the first service started after that, or null if none was.
     */
    private static Intent plugCharger(Application app) {
        while (shadowOf(app).getNextStartedService() != null) {
            continue;
        }
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void aChargerStartsThePollingServiceWhileAutoBackupIsOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.startAppProcess();
        keystore.AndroidKeyStoreProvider.install();
        Host.addPrimaryStorage();
        Host.addRemovableStorage("1111-2222", DiskInfo.FLAG_SD);
        // Sticky, so any later reader of ACTION_BATTERY_CHANGED gets this state: charging on AC,
        // level 90 of scale 100.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_LEVEL, 90).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Records.setPassword("Backup2024");
        // With auto backup still off, the charger starts no service; this is the "only then" half
        // of the check.
        assertNull(plugCharger(app));

        // auto backup to the SD card turned on on the card's page
        BackupToSdActivity page = Robolectric.buildActivity(BackupToSdActivity.class,
                new Intent().putExtra("outside_device_type", 3)).setup().get();
        Records.await(() -> page.findViewById(IdRes.whole_auto_backup).isShown());
        // Turns auto backup on the way a user does: the tap opens the grid, and its completed
        // result is delivered with request code 35.
        page.findViewById(IdRes.whole_auto_backup).performClick();
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), 35,
                new Intent().putExtra("is_complete_btn_back", true));
        // Finishing the page keeps it from being the source of the service checked next.
        page.finish();

        Intent started = plugCharger(app);
        assertEquals(PollingAutoBackupService.class.getName(), started.getComponent().getClassName());
    }
}
