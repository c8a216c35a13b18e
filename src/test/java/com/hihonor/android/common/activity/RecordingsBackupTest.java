/*
 * Backs up two recorder files through the Recordings row of the data grid, then checks the finish
 * screen and the archive in the record. It then deletes the files, restores them from the record
 * list and compares them byte for byte. The files are seeded before the grid opens, since the
 * row's size is counted from them. They are deleted before the restore so that their bytes can
 * only come from the record.
 */
package com.hihonor.android.common.activity;

import static com.hihonor.android.common.activity.GridSelectDataActivityTest.next;
import static com.hihonor.android.common.activity.GridSelectDataActivityTest.row;
import static com.hihonor.android.common.activity.GridSelectDataActivityTest.tap;
import static com.hihonor.android.common.activity.GridSelectDataActivityTest.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Checkable;
import android.widget.ListView;

import app.backup.MediaModuleManager;
import app.res.IdRes;
import app.util.StorageVolumeUtil;

import com.hihonor.android.backup.base.activity.FileListActivity;
import com.hihonor.android.backup.base.activity.Records;
import com.hihonor.android.backup.base.activity.RestoreGridSelectActivity;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import ui.dialog.DataCache;

/** The recorder's recordings, backed up through its backup provider from the grid and restored from the record. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class RecordingsBackupTest {
    @Test
    public void backsUpTwoRecordingsAndRestoresThem() throws Exception {
        Host.startPhone();
        // Both caches are singletons. They are emptied so that module lists and data from an
        // earlier test don't feed this grid.
        MediaModuleManager.getInstance().clearAllModuleLists();
        DataCache.getInstance().clear();
        File storage = Environment.getExternalStorageDirectory();
        // Gives the storage 1<<20 = 1048576 blocks, with 1<<19 = 524288 of them free and
        // available, which is half the volume.
        ShadowStatFs.registerStats(storage, 1 << 20, 1 << 19, 1 << 19);
        File[] recordings = {new File(storage, "Sounds/a.m4a"), new File(storage, "Sounds/b.m4a")};
        // The sizes are 17 bytes of text plus 3000 bytes, 3017 in all, which the grid shows as
        // 3.02 kB. The one nonzero byte set below keeps the second file from being all zeros, so
        // the final comparison tests real content.
        byte[][] contents = {"a first recording".getBytes(StandardCharsets.UTF_8), new byte[3000]};
        contents[1][7] = 7;
        for (int i = 0; i < 2; i++) {
            // Both files share the Sounds folder, so the second mkdirs finds it already there and
            // returns false; its result is ignored.
            recordings[i].getParentFile().mkdirs();
            Files.write(recordings[i].toPath(), contents[i]);
        }
        Records.setPassword("Secret12");

        GridSelectDataActivity grid = Robolectric.buildActivity(GridSelectDataActivity.class,
                new Intent().putExtra("key_action", 113).putExtra("key_storage", 2)).setup().get();
        Records.await(() -> row(grid, "Recordings") != null
                && text(row(grid, "Recordings"), IdRes.tv_data_number).equals("3.02 kB"));
        // the recordings are picked: the row opens ticked with them, as the grid lists the system's data
        Checkable recorder = row(grid, "Recordings").findViewById(IdRes.check_box);
        assertTrue(recorder.isChecked() && ((View) recorder).isEnabled());
        tap((View) recorder); // a tap unticks the row, a second ticks it again
        assertFalse(((Checkable) row(grid, "Recordings").findViewById(IdRes.check_box)).isChecked());
        tap(row(grid, "Recordings").findViewById(IdRes.check_box));
        assertTrue(text(grid, IdRes.tv_tips).endsWith(", 3.02 kB selected"));
        tap(grid.findViewById(IdRes.btn_complete));
        // Completing finishes the grid, and only then is the started execute screen built.
        Records.await(grid::isFinishing);
        ExecuteActivity run = next(grid, ExecuteActivity.class);
        Records.await(() -> run.findViewById(IdRes.ll_backup_finsh).isShown());
        List<String> done = ExecuteActivityTest.texts(run.getWindow().getDecorView(), new ArrayList<>());
        // the recorders' row on the finish screen tells their size, as the execute list writes it for them
        assertTrue(done.toString(), done.containsAll(List.of("Backup complete", "Recordings", "Completed 3.02 kB")));
        // the record holds the recordings' archive beside the recorder's store
        File folder = new File(StorageVolumeUtil.getAltBackupFilesDir(grid, 2, false));
        // list()[0] takes the backup folder's first entry as the record, so this check holds only
        // while the folder has a single entry.
        assertTrue(new File(folder, folder.list()[0] + "/soundrecorder/Sounds/Sounds0.tar").isFile());
        for (File recording : recordings) {
            assertTrue(recording.delete());
        }

        FileListActivity list = Robolectric.buildActivity(FileListActivity.class, new Intent()
                .putExtra("key_storage", 2).putExtra("key_action", 114).putExtra("entrance_type", 1)).setup().get();
        // Waits until the record list has loaded its one record, the backup just made.
        Records.await(() -> list.adapter != null && list.adapter.getCount() == 1);
        ListView records = list.recordFragment.listView;
        // Clicks the first row at position 0, which opens the restore selection for that record.
        records.performItemClick(records.getChildAt(0), 0, 0);
        RestoreGridSelectActivity screen = next(list, RestoreGridSelectActivity.class);
        Records.await(() -> row(screen, "Recordings") != null);
        tap(row(screen, "Recordings").findViewById(IdRes.check_box_restore));
        // Restores with the same password that was set before the backup.
        Records.runRestore(screen, "Secret12");
        for (int i = 0; i < 2; i++) {
            assertArrayEquals(contents[i], Files.readAllBytes(recordings[i].toPath()));
        }
    }
}
