/*
 * Checks how FileBackupHelper maps a module name to the object that handles it, and how it sums a
 * record's modules into a totals bundle. Known names such as photo or wifiConfig get their own
 * classes. A package name such as com.example.notes falls through to the app classes. In the
 * totals, app modules are folded into one "app" entry, while media and system data keep their own
 * keys.
 */
package com.hihonor.android.backup.service.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import app.backup.pms.BackupInstallTwinApp;
import app.backup.pms.PmsAppBackupHandler;

import backup.media.AudioBackup;
import backup.media.DocBackup;
import backup.media.PhotoBackup;
import backup.media.VideoBranch;

import com.hihonor.android.backup.common.application.HwBackupServiceBaseApplication;
import com.hihonor.android.backup.service.logic.wificonfig.BackupWifiConfigImp;
import com.hihonor.android.backup.service.model.BackupFileModuleInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The module registry: which object backs a module up, and how a record's modules are counted.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HwBackupServiceBaseApplication.class)
public class ModuleRegistryTest {
    @Test
    public void namedModulesGetTheirOwnObjectsAndOtherNamesAreApps() {
        FileBackupHelper strategy = new FileBackupHelper();

        assertTrue(strategy.newTwinAppBackupObject("photo") instanceof PhotoBackup);
        assertTrue(strategy.newTwinAppBackupObject("audio") instanceof AudioBackup);
        assertTrue(strategy.newTwinAppBackupObject("video") instanceof VideoBranch);
        assertTrue(strategy.newTwinAppBackupObject("doc") instanceof DocBackup);
        assertTrue(strategy.newTwinAppBackupObject("wifiConfig") instanceof BackupWifiConfigImp);
        // A package name yields the twin-app installer from newTwinAppBackupObject but the PMS
        // handler from createBackupObject. The installer keeps the package name as its module
        // name.
        BackupObject app = strategy.newTwinAppBackupObject("com.example.notes");
        assertTrue(app instanceof BackupInstallTwinApp);
        assertTrue(strategy.createBackupObject("com.example.notes", null) instanceof PmsAppBackupHandler);
        assertEquals("com.example.notes", app.getModuleName());
    }

    @Test
    public void recordsCountMediaAndSystemDataByRecordsAndAppsTogether() {
        BackupFileModuleInfo photo = module("photo", 3);
        BackupFileModuleInfo sms = module("sms", 5);
        BackupFileModuleInfo notes = module("com.example.notes", 1);
        BackupFileModuleInfo mail = module("com.example.mail", 1);

        // Worked totals: photo 3 and sms 5 keep their record totals as strings. The two app
        // modules of 1 record each add up to "2" under "app". A size of 3 shows that no package
        // name gets a key of its own.
        Bundle total = FileBackupHelper.buildModuleTotalBundle(new BackupFileModuleInfo[] {photo, sms, notes, mail},
            null);

        assertEquals("3", total.getString("photo"));
        assertEquals("5", total.getString("sms"));
        assertEquals("2", total.getString("app"));
        assertEquals(3, total.size());
    }

    /**
     * Only the name and record total are set, as these are all the cases vary.
     */
    private static BackupFileModuleInfo module(String name, int records) {
        BackupFileModuleInfo info = new BackupFileModuleInfo();
        info.setName(name);
        info.setRecordTotal(records);
        return info;
    }
}
