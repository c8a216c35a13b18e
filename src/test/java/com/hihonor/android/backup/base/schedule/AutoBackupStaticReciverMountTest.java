package com.hihonor.android.backup.base.schedule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.storage.DiskInfo;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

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
        Host.startAppProcess();
        Application app = RuntimeEnvironment.getApplication();
        keystore.AndroidKeyStoreProvider.install();
        Host.addPrimaryStorage();
        File drive = Host.addRemovableStorage("3333-4444", DiskInfo.FLAG_USB);
        shadowOf(app.getSystemService(UsbManager.class)).addOrUpdateUsbDevice(Host.backupDevice("SN0001"), true);
        Records.setPassword("Backup2024");
        // auto backup to the backup device turned on on the device's page
        BackupToMateActivity page = Robolectric.buildActivity(BackupToMateActivity.class, new Intent()
                .putExtra("outside_device_type", 4).putExtra("key_is_backup_mate_type", true)).setup().get();
        Records.await(() -> page.findViewById(IdRes.whole_auto_backup).isShown());
        page.findViewById(IdRes.whole_auto_backup).performClick();
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivity(), 35,
                new Intent().putExtra("is_complete_btn_back", true));
        page.finish();
        while (shadowOf(app).getNextStartedService() != null) {
            continue;
        }

        // Robolectric registers the manifest's receivers by their actions alone, so the mount
        // comes without the file: data that Android's filter asks for
        StorageVolume volume = app.getSystemService(StorageManager.class).getStorageVolume(drive);
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED).putExtra(StorageVolume.EXTRA_STORAGE_VOLUME, volume));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PollingAutoBackupService.class.getName(), started.getComponent().getClassName());
    }
}
