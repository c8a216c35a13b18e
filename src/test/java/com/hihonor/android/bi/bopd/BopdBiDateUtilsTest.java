package com.hihonor.android.bi.bopd;

import android.app.Application;
import android.content.Intent;
import android.os.Process;
import android.os.storage.DiskInfo;
import android.os.storage.IStorageManager;
import android.os.storage.StorageManager;
import android.os.storage.VolumeInfo;

import app.report.BdReportUtils;

import com.hihonor.android.backup.service.utils.FileHelper;
import com.hihonor.android.common.activity.GridSelectDataActivity;
import com.hihonor.hianalytics.process.HiAnalyticsInstance;
import com.hihonor.hianalytics.process.HiAnalyticsManager;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A BoPD backup's records go to the JSON log on its SD card, and the next start reads them back and reports them. */
@RunWith(RobolectricTestRunner.class)
public class BopdBiDateUtilsTest {
    /**
     * Polls up to 100 times, 50 ms apart, so a record has about 5 s to appear; a missing file
     * reads as empty.
     */
    private static String await(File log, String record) throws Exception {
        String content = "";
        for (int i = 0; i < 100 && !content.contains(record); i++) {
            Thread.sleep(50);
            content = log.exists() ? new String(Files.readAllBytes(log.toPath()), "UTF-8") : "";
        }
        // When the record never shows up, the last content read is still returned, and the
        // caller's assertion fails on it.
        return content;
    }

    @Test
    public void recordsAreWrittenToTheLogThenReadBackAndReported() throws Exception {
        ShadowSystemProperties.override("ro.product.locale.region", "CN");
        Application app = RuntimeEnvironment.getApplication();
        // the tests share one process: BI is switched on as the class loads on a China phone, and
        // the app object is this test's, as on a phone
        BdReportUtils.sBiEnabled = FileHelper.isSpecialStorage(app);
        Host.startAppProcess();
        // the host's storage service knows a mounted SD card
        File sd = new File(app.getFilesDir(), "sdcard");
        // Its fsUuid matches the uuid and fsUuid of the StorageVolume added below, so the storage
        // service and the storage manager describe one card.
        VolumeInfo volume = new VolumeInfo("public:179,1", VolumeInfo.TYPE_PUBLIC,
                new DiskInfo("disk:179,0", DiskInfo.FLAG_SD), null);
        volume.fsUuid = "1234-ABCD";
        // The proxy answers only getVolumes; every other call gets null, and one returning a
        // primitive would throw NullPointerException on unboxing.
        ShadowServiceManager.addBinderService("mount", IStorageManager.class, (IStorageManager) Proxy.newProxyInstance(
                IStorageManager.class.getClassLoader(), new Class<?>[] {IStorageManager.class},
                (proxy, method, args) -> method.getName().equals("getVolumes") ? new VolumeInfo[] {volume} : null));
        Host.addPrimaryStorage();
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("1234-ABCD",
                sd, "SD card", Process.myUserHandle(), "mounted").setIsPrimary(false).setIsRemovable(true)
                .setFsUuid("1234-ABCD").build());

        // the medium screen opens the selection of a BoPD backup to the SD card
        Intent intent = new Intent(app, GridSelectDataActivity.class).putExtra("key_action", 113)
                .putExtra("key_storage", 3).putExtra("key_isbackup_bopd", true);
        Robolectric.buildActivity(GridSelectDataActivity.class, intent).setup();
        File log = new File(sd, "Honor/Backup/backupFiles/BoPD_Backup.log");
        assertTrue(await(log, "enterBopdBiData").contains("\"event_type\":\"bopd_backup_mode\""));
        // the end of the backup adds its record to the same file
        BdReportUtils.writeBopdBackupData(app, false, new ArrayList<>(), 3);
        // The first record must still be there: the second is added to the file, not written over
        // it.
        assertTrue(await(log, "completeBopdBackupBiData").contains("enterBopdBiData"));

        // the next start reads the log back, reports each record and deletes the file
        BdReportUtils.initHiAnalytics(app);
        BopdBiDateUtils.reportAllBopdBiData(app);
        // The log is deleted off the main thread, so this waits up to about 5 s for it to go.
        for (int i = 0; i < 100 && log.exists(); i++) {
            Thread.sleep(50);
        }
        assertFalse(log.exists());
        // Keyed by event id, so a repeated id keeps only its last event's fields.
        Map<String, Map<String, String>> reported = new HashMap<>();
        for (HiAnalyticsInstance.Event event : HiAnalyticsManager.getInstanceByTag("HwBackup_Operation_Tag").getEvents()) {
            reported.put(event.eventId, event.fields);
        }
        assertEquals("bopd_backup_mode", reported.get("362").get("event_type"));
        assertEquals("bopd_backup_completed", reported.get("364").get("event_type"));
        assertEquals("sd_card", reported.get("364").get("medium_type"));
    }
}
