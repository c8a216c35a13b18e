package com.hihonor.android.backup.base.schedule;

import static com.hihonor.android.common.activity.GridSelectDataActivityTest.back;
import static com.hihonor.android.common.activity.GridSelectDataActivityTest.next;
import static com.hihonor.android.common.activity.GridSelectDataActivityTest.row;
import static com.hihonor.android.common.activity.GridSelectDataActivityTest.tap;
import static com.hihonor.android.common.activity.GridSelectDataActivityTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.storage.DiskInfo;

import app.common.BaseUtil;
import app.res.IdRes;
import app.res.StringIds;
import app.ui.SelectDataUtil;
import prefs.PreferenceStore;
import app.util.StorageVolumeUtil;

import com.hihonor.android.backup.base.activity.BackupToOutsideDeviceActivity;
import com.hihonor.android.backup.base.activity.NotificationAlertActivity;
import com.hihonor.android.backup.base.activity.Records;
import com.hihonor.android.backup.base.activity.peripheral.BackupToSdActivity;
import com.hihonor.android.backup.base.fragment.BackupGridSelectFragment;
import com.hihonor.android.common.activity.GridSelectDataActivity;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The polling service backs the phone up to the SD card once its conditions hold. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class PollingAutoBackupServiceTest {
    /** A phone with a photo, its backup service running. */
    static File phoneWithAPhoto() throws Exception {
        // This starts the phone with its backup service, ahead of any storage.
        Host.startPhone();
        File photo = new File(Host.addPrimaryStorage(), "DCIM/Camera/a.jpg");
        photo.getParentFile().mkdirs();
        // Three bytes, so the grid shows the photo as "1 item, 3 B".
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        return photo;
    }

    /**
     * Auto backup turned on on a storage page as the user does: the switch opens the grid for auto
     * backup, the photo is ticked, OK and the tip's button; the page shows the switch on and the
     * selection is kept.
     */
    static void turnAutoBackupOnForThePhoto(BackupToOutsideDeviceActivity page) throws Exception {
        Records.await(() -> page.findViewById(IdRes.whole_auto_backup).isShown());
        tap(page.findViewById(IdRes.whole_auto_backup));
        GridSelectDataActivity grid = next(page, GridSelectDataActivity.class);
        // The title shows the grid was opened for auto backup, not for a backup now.
        assertEquals("Select data for auto backup", grid.getActionBar().getTitle().toString());
        Records.await(() -> row(grid, "Photos") != null && text(row(grid, "Photos"), IdRes.tv_data_number).equals("1 item, 3 B"));
        tap(row(grid, "Photos").findViewById(IdRes.check_box));
        Records.await(() -> text(grid, IdRes.tv_tips).endsWith(", 3 B selected"));
        // the System settings (the Wi-Fi networks) are ticked as the grid counts them
        Records.await(() -> row(grid, "System settings") != null
                && text(row(grid, "System settings"), IdRes.tv_data_number).startsWith("1/1 selected"));
        // The complete button brings up the settings tip, whose positive button keeps the
        // selection.
        tap(grid.findViewById(IdRes.btn_complete));
        ((BackupGridSelectFragment) grid.gridFragment).settingTipsDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                .performClick();
        back(grid, page);
        assertTrue(page.backupSwitch.isChecked());
        // The kept modules are the photo and "other", which stands for the System settings ticked
        // by the grid.
        assertArrayEquals(new String[] {"photo", "other"}, SelectDataUtil.getSelectModules(page));
    }

    @Test
    public void backsUpWhileChargingWithTheScreenOffAndTellsItsConditions() throws Exception {
        phoneWithAPhoto();
        Application app = RuntimeEnvironment.getApplication();
        Host.addRemovableStorage("1111-2222", DiskInfo.FLAG_SD);
        // The battery is charging on AC at 90%, one of the conditions the service checks.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_LEVEL, 90).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Records.setPassword("Backup2024");
        // auto backup of the photo to the SD card, chosen on the card's page and the selection screen
        BackupToSdActivity page = Robolectric.buildActivity(BackupToSdActivity.class,
                new Intent().putExtra("outside_device_type", 3)).setup().get();
        turnAutoBackupOnForThePhoto(page);
        page.finish();
        // The screen is turned off, another condition for the backup to run.
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);

        // the charger plugged in starts the service
        while (shadowOf(app).getNextStartedService() != null) {
            continue;
        }
        // Earlier service starts are drained just above, so the service read next comes from this
        // broadcast.
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The service is built from the started intent and given start ID 1.
        ServiceController<PollingAutoBackupService> controller = Robolectric.buildService(
                PollingAutoBackupService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The service's first notification leads, through its content intent, to the conditions
        // screen.
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        Intent alert = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(NotificationAlertActivity.class.getName(), alert.getComponent().getClassName());
        NotificationAlertActivity conditions = Robolectric.buildActivity(NotificationAlertActivity.class, alert)
                .setup().get();
        assertTrue(conditions.backupConditionsView.isShown());
        // The description is the SD card text filled with 75 formatted as a percent for the
        // locale.
        assertEquals(app.getString(StringIds.auto_backup_description_sd, BaseUtil.formatPercent(75)),
                conditions.backupConditionsView.getText().toString());

        // the first check comes 15 seconds after the start, the backup five minutes later
        Thread.sleep(16000);
        // The sleep passes real time, while idleFor passes the main looper's clock. Both are moved
        // past the marks the comment above gives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        PreferenceStore config = new PreferenceStore(app, "config_info");
        // last_backup_time is set only once the backup has finished.
        Records.await(() -> config.getLong("last_backup_time") > 0);
        // With true the auto backup folder for storage type 3 is read.
        File autoBackups = new File(StorageVolumeUtil.getAltBackupFilesDir(app, 3, true));
        String[] records = autoBackups.list();
        // The run makes exactly one record.
        assertEquals(1, records.length);
        // the record's photo in the media folder beside the user's records
        assertTrue(new File(autoBackups.getParentFile().getParentFile(), "media/" + records[0]
                + "/photo/DCIM/Camera/a.jpg").isFile());
        // The service stops itself once the backup is done.
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        // destroyed as the system does once it stopped itself: its polling timer ends with it
        controller.destroy();
    }
}
