package com.hihonor.android.backup.base.activity.peripheral;

import static com.hihonor.android.backup.base.activity.AddShareFolderActivityLanIT.await;
import static com.hihonor.android.backup.base.activity.AddShareFolderActivityLanIT.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import android.widget.ExpandableListView;

import app.backup.NasMonitor;
import app.log.StorageVolumeUtils;
import app.util.RuntimePermissionUtils;

import com.hihonor.android.backup.base.activity.AddShareFolderActivity;
import com.hihonor.android.backup.base.activity.AddShareFolderActivityLanIT;
import com.hihonor.android.common.activity.GridSelectDataActivity;
import com.hihonor.koBackup.R;

import host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

/**
 * The NAS backup screen against the NAS on netns.sh's private network, opened as a user does:
 * scan, log on, tap the share. Runs in the phone's namespace, as AddShareFolderActivityLanIT.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupToNasActivityLanIT {
    @Before
    public void setUp() throws Exception {
        AddShareFolderActivityLanIT.joinLan();
        Host.registerBackupService();
    }

    static ActivityController<BackupToNasActivity> open() {
        AddShareFolderActivity screen = AddShareFolderActivityLanIT.scan();
        AddShareFolderActivityLanIT.tapServer(screen, "nas-pass", true);
        ExpandableListView list = screen.findViewById(R.id.exlv_share_folder_list);
        await("shares", () -> list.isGroupExpanded(0) && list.getExpandableListAdapter().getChildrenCount(0) > 0);
        list.performItemClick(list.getChildAt(1), 1, 0);
        await("backup screen", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        return Robolectric.buildActivity(BackupToNasActivity.class, next).setup();
    }

    static void server(String action) throws Exception {
        Process script = new ProcessBuilder("sh", "src/test/resources/smbd/netns.sh",
                AddShareFolderActivityLanIT.DIR.getPath(), action).inheritIO().start();
        assertEquals(0, script.waitFor());
    }

    @Test
    public void keepAliveReportsADisconnectWhenTheServerStops() throws Exception {
        ActivityController<BackupToNasActivity> controller = open();
        BackupToNasActivity nas = controller.get();
        assertTrue(nas.findViewById(R.id.text_backup_now).isEnabled());
        server("stop");
        try {
            await("disconnect", () -> !nas.findViewById(R.id.text_backup_now).isEnabled());
        } finally {
            server("up");
        }
        assertFalse(NasMonitor.isConnected());
        assertEquals(List.of(nas.getString(R.string.sharedfolder_not_exist), nas.getString(R.string.know_btn)),
                texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        controller.pause().stop().destroy();
    }

    @Test
    public void connectsToTheShareAndBacksUpThere() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RuntimePermissionUtils.getRequiredPermissions());
        ActivityController<BackupToNasActivity> controller = open();
        BackupToNasActivity nas = controller.get();
        assertEquals(new File(AddShareFolderActivityLanIT.DIR, "nas").getPath(), StorageVolumeUtils.getCustomPath());
        assertEquals(AddShareFolderActivityLanIT.SERVER,
                ((TextView) nas.findViewById(R.id.text_outside_device_name)).getText().toString());

        nas.findViewById(R.id.text_backup_now).performClick();
        Intent select = shadowOf(nas).getNextStartedActivity();
        assertEquals(GridSelectDataActivity.class.getName(), select.getComponent().getClassName());
        assertEquals(8, select.getIntExtra("key_storage", -1));
        controller.pause().stop().destroy();
    }
}
