/*
 * Checks the USB drive page against a drive registered as removable storage with the USB disk
 * flag. The first test backs up a photo into the user folder for device type 4, waits for the
 * page's adapter and capacity line, then opens the record and checks the restore intent's extras.
 * The other two tests share assertMountedSizesReplaceCached. It zeroes the cached sizes in
 * configPrefs and reruns a sizing method passed as a Runnable: setupDeviceViews on the USB page,
 * and initRecordViews on BackupToMateActivity, which the helper accepts as a BackupToUsbActivity.
 */
package com.hihonor.android.backup.base.activity.peripheral;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.storage.DiskInfo;
import android.widget.TextView;

import app.res.IdRes;
import app.util.RuntimePermissionUtils;

import com.android.providers.media.MediaProvider;
import com.hihonor.android.backup.base.activity.Records;
import com.hihonor.android.backup.base.activity.RestoreGridSelectActivity;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The USB drive's page: its capacity and records, and a record opened into the restore screen. */
@RunWith(RobolectricTestRunner.class)
public class BackupToUsbActivityTest {
    @Test
    public void showsTheDrivesRecordsAndOpensOneIntoRestore() throws Exception {
        Host.startAppProcess();
        Application app = RuntimeEnvironment.getApplication();
        keystore.AndroidKeyStoreProvider.install();
        Host.addPrimaryStorage();
        Host.addRemovableStorage("3333-4444", DiskInfo.FLAG_USB);
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        Host.registerBackupService();
        shadowOf(app).grantPermissions(RuntimePermissionUtils.getRequiredPermissions());
        // User folder 4 matches the outside_device_type extra the page is opened with, so the page
        // lists this record.
        File record = Records.backUpPhoto(app, Records.userFolder(app, 4),
                "2024-01-02_03-04-05");

        BackupToUsbActivity page = Robolectric.buildActivity(BackupToUsbActivity.class,
                new Intent().putExtra("outside_device_type", 4)).setup().get();
        TextView capacity = page.findViewById(IdRes.text_totalsize);
        // The drive reports 1073741824 bytes, which the page shows in decimal units as 1.07 GB.
        // The wait covers both the adapter and this text because either may still be empty right
        // after setup.
        Records.await(() -> page.newFileAdapter != null && page.newFileAdapter.getCount() == 1
                && capacity.getText().toString().equals("805 MB of 1.07 GB used"));

        page.listView.performItemClick(page.listView.getChildAt(0), 0, 0);
        Intent restore = shadowOf(page).getNextStartedActivity();
        assertEquals(RestoreGridSelectActivity.class.getName(), restore.getComponent().getClassName());
        // The restore screen receives the record's folder name and its parent path as separate
        // extras, plus the storage value 4 that the page was opened with.
        assertEquals(record.getName(), restore.getStringExtra("key_file_name"));
        assertEquals(record.getParent(), restore.getStringExtra("key_save_path"));
        assertEquals(4, restore.getIntExtra("key_storage", -1));
    }

    @Test
    public void theMountedDrivesSizesReplaceTheCachedOnes() throws Exception {
        Host.startAppProcess();
        Host.addPrimaryStorage();
        Host.addRemovableStorage("3333-4444", DiskInfo.FLAG_USB);
        BackupToUsbActivity page = Robolectric.buildActivity(BackupToUsbActivity.class,
                new Intent().putExtra("outside_device_type", 4)).setup().get();
        assertMountedSizesReplaceCached(page, page::setupDeviceViews);
    }

    @Test
    public void theBackupDevicesMountedSizesReplaceTheCachedOnes() throws Exception {
        Host.startAppProcess();
        Host.addPrimaryStorage();
        // Here the drive is added with backup-device data for serial SN0001, and the page below is
        // opened with key_is_backup_mate_type set.
        Host.addUsbDrive("3333-4444", Host.backupDevice("SN0001"));
        BackupToMateActivity page = Robolectric.buildActivity(BackupToMateActivity.class, new Intent()
                .putExtra("outside_device_type", 4).putExtra("key_is_backup_mate_type", true)).setup().get();
        assertMountedSizesReplaceCached(page, page::initRecordViews);
    }

    /** Caches sizes from another drive, shows the page's sizes again and checks they are the mounted drive's. */
    private static void assertMountedSizesReplaceCached(BackupToUsbActivity page, Runnable showSizes) {
        // With both cached sizes at 0, a page that displayed the cache instead of the mounted
        // drive would fail the text check below.
        page.configPrefs.putLong("last_storage_total_size", 0L);
        page.configPrefs.putLong("last_storage_remain_size", 0L);

        showSizes.run();
        TextView capacity = page.findViewById(IdRes.text_totalsize);
        assertEquals("805 MB of 1.07 GB used", capacity.getText().toString());
        // Running the sizing method must also write the mounted total, 1073741824 bytes, back over
        // the cached 0.
        assertEquals(1073741824L, page.configPrefs.getLong("last_storage_total_size"));
    }
}
