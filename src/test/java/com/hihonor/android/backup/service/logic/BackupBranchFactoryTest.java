/*
 * Checks which strategy object BackupBranchFactory.selectBranch returns for a request by comparing
 * only the class of the result. Every case goes through branch, which builds the extras and
 * session params the way a caller would and hands them to the factory. The cases therefore differ
 * only in the ActionFlag value and the backup path.
 */
package com.hihonor.android.backup.service.logic;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The strategy a request runs through, chosen by its ActionFlag and, for restores, its path.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupBranchFactoryTest {
    /**
     * Record path under the Honor backup folder. Restores from here resolve to FileBackupHelper,
     * backups by their flag.
     */
    private static final String LOCAL = "/storage/emulated/0/Honor/Backup/backupFiles1";

    private static final String CARRIER = "/storage/emulated/0/backup";

    @Test
    public void backupsRunThroughTheFileStrategyAndAppsOnlyThroughTheAppStrategy() {
        assertEquals(FileBackupHelper.class, branch(0, LOCAL));
        assertEquals(AppBackupStrategy.class, branch(6, LOCAL));
        assertEquals(AppBackupStrategy.class, branch(7, LOCAL));
        assertEquals(ControlBranchCmcc.class, branch(8, LOCAL));
        assertEquals(FileBackupHelper.class, branch(3, CARRIER));
    }

    @Test
    public void restoresChooseByThePathOfTheRecord() {
        assertEquals(FileBackupHelper.class, branch(1, LOCAL));
        assertEquals(ControlBranchCmcc.class, branch(1, CARRIER));
        assertEquals(ControlBranchCmcc.class, branch(9, CARRIER));
        // With -1, branch leaves ActionFlag out of the extras entirely. A restore from the carrier
        // path with no flag at all still resolves to ControlBranchCmcc.
        assertEquals(ControlBranchCmcc.class, branch(-1, CARRIER));
        assertEquals(FileBackupHelper.class, branch(1, "/somewhere/else"));
    }

    private static Class<?> branch(int actionFlag, String path) {
        Bundle extras = new Bundle();
        // Negative flags stand for a request without the key, not for a flag value.
        if (actionFlag >= 0) {
            extras.putInt("ActionFlag", actionFlag);
        }
        BackupSession.BackupSessionParams params = new BackupSession.BackupSessionParams(
            RuntimeEnvironment.getApplication(), path, "2024-01-01_12-00-00-000", new String[] {"photo"}, null);
        params.setExtras(extras);
        return BackupBranchFactory.selectBranch(params).getClass();
    }
}
