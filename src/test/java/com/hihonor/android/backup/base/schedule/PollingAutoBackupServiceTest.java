package com.hihonor.android.backup.base.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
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
import app.util.RuntimePermissionUtils;
import app.util.StorageVolumeUtil;

import com.android.providers.media.MediaProvider;
import com.hihonor.android.backup.base.activity.NotificationAlertActivity;
import com.hihonor.android.backup.base.activity.Records;
import com.hihonor.android.backup.base.activity.peripheral.BackupToSdActivity;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The polling service backs the phone up to the SD card once its conditions hold. */
@RunWith(RobolectricTestRunner.class)
public class PollingAutoBackupServiceTest {
    @Test
    public void backsUpWhileChargingWithTheScreenOffAndTellsItsConditions() throws Exception {
        Host.startAppProcess();
        Application app = RuntimeEnvironment.getApplication();
        keystore.AndroidKeyStoreProvider.install();
        File phone = Host.addPrimaryStorage();
        File photo = new File(phone, "DCIM/Camera/a.jpg");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), new byte[] {1, 2, 3});
        Host.addRemovableStorage("1111-2222", DiskInfo.FLAG_SD);
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        Host.registerBackupService();
        shadowOf(app).grantPermissions(RuntimePermissionUtils.getRequiredPermissions());
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_LEVEL, 90).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Records.setPassword("Backup2024");
        // auto backup of the photos to the SD card, chosen on the card's page and the selection screen
        BackupToSdActivity page = Robolectric.buildActivity(BackupToSdActivity.class,
                new Intent().putExtra("outside_device_type", 3)).setup().get();
        Records.await(() -> page.findViewById(IdRes.whole_auto_backup).isShown());
        page.findViewById(IdRes.whole_auto_backup).performClick();
        SelectDataUtil.saveSelectModules(app, new String[] {"photo"});
        SelectDataUtil.saveSelectBackupModules(app, new String[] {"photo"});
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), 35,
                new Intent().putExtra("is_complete_btn_back", true));
        page.finish();
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false);

        ServiceController<PollingAutoBackupService> controller = Robolectric.buildService(
                PollingAutoBackupService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        Intent alert = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(NotificationAlertActivity.class.getName(), alert.getComponent().getClassName());
        NotificationAlertActivity conditions = Robolectric.buildActivity(NotificationAlertActivity.class, alert)
                .setup().get();
        assertTrue(conditions.backupConditionsView.isShown());
        assertEquals(app.getString(StringIds.auto_backup_description_sd, BaseUtil.formatPercent(75)),
                conditions.backupConditionsView.getText().toString());

        // the first check comes 15 seconds after the start, the backup five minutes later
        Thread.sleep(16000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        PreferenceStore config = new PreferenceStore(app, "config_info");
        Records.await(() -> config.getLong("last_backup_time") > 0);
        File autoBackups = new File(StorageVolumeUtil.getAltBackupFilesDir(app, 3, true));
        assertEquals(1, autoBackups.list().length);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}
