/*
 * Drives a backup and a restore into a write failure on the Photos module, then opens that
 * module's failure list from the execute screen's result and checks its title and entries. Each
 * test first makes the target unwritable, then starts the run and waits for the unfinished result.
 * Only after that does openFailures tap the Photos row. openFailures builds the failure screen
 * from the intent the execute screen started, so the extras that intent carries reach the list,
 * and it reads back the list's texts.
 */
package com.hihonor.android.common.activity;

import static com.hihonor.android.common.activity.GridSelectDataActivityTest.next;
import static com.hihonor.android.common.activity.GridSelectDataActivityTest.row;
import static com.hihonor.android.common.activity.GridSelectDataActivityTest.tap;
import static com.hihonor.android.common.activity.GridSelectDataActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;
import android.widget.ListView;

import app.backup.view.ModuleCache;
import app.res.IdRes;
import app.res.StringIds;
import app.util.StorageVolumeUtil;

import com.hihonor.android.backup.base.activity.Records;
import com.hihonor.android.backup.base.activity.RestoreGridSelectActivity;

import host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The failure list of a module, opened from its row on the execute screen's result. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class FailListActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void noRunFailedYet() {
        // ModuleCache is reached through getInstance, so its contents outlive a test in the same
        // process. It is emptied before each test so that one run's module results can't show in
        // the next.
        ModuleCache.getInstance().clear();
    }

    /** Taps the module's row on the execute screen's result: its failure list opens. */
    private static List<String> openFailures(ExecuteActivity run, String module) throws Exception {
        tap(row(run, module).findViewById(IdRes.module));
        // The tap only records the started intent on the shadow. The failure screen is built here
        // from that same intent, so it opens with whatever the execute screen passed.
        FailListActivity failures = Robolectric.buildActivity(FailListActivity.class,
                shadowOf(run).getNextStartedActivity()).setup().get();
        assertEquals(module, failures.getActionBar().getTitle().toString());
        ListView items = failures.findViewById(IdRes.lv_fail_list);
        return ExecuteActivityTest.texts(items, new ArrayList<>());
    }

    @Test
    public void listsThePhotosABackupCouldNotWrite() throws Exception {
        GridSelectDataActivityTest.phoneWithMedia();
        Records.setPassword("Secret12");
        GridSelectDataActivity grid = GridSelectDataActivityTest.openGrid();
        tap(row(grid, "Photos").findViewById(IdRes.check_box));
        // Waits until the grid has counted the Photos selection, 50 B, before the media path is
        // blocked.
        Records.await(() -> text(grid, IdRes.tv_tips).endsWith(", 50 B selected"));
        // a file stands where the records keep their media, so no photo can be copied there
        File media = new File(new File(StorageVolumeUtil.getAltBackupFilesDir(app, 2, false)).getParentFile(), "media");
        // mkdirs returns false if the folder already exists, and createNewFile returns false if
        // the file does. So a leftover from another run fails here rather than later.
        assertTrue(media.getParentFile().mkdirs() && media.createNewFile());
        tap(grid.findViewById(IdRes.btn_complete));
        Records.await(() -> shadowOf(grid).peekNextStartedActivityForResult() != null);
        ExecuteActivity run = next(grid, ExecuteActivity.class);
        Records.await(() -> run.findViewById(IdRes.ll_backup_finsh).isShown());
        assertEquals(run.getString(StringIds.unfinish_text), text(run, IdRes.tv_backup_finsh));

        List<String> failures = openFailures(run, "Photos");
        // Four entries are expected, of which the two file names and the message are pinned. The
        // list is printed if containsAll fails.
        assertEquals(4, failures.size());
        assertTrue(failures.toString(), failures.containsAll(List.of("a.jpg", "b.jpg", "Could not back up")));
    }

    @Test
    public void listsThePhotoARestoreCouldNotWrite() throws Exception {
        Host.startPhone();
        String record = "2024-01-02_03-04-05-000";
        RestoreGridSelectActivity screen = Records.restoreRecord(app, record);
        // the photo's folder has become a file, so the photo can't be restored into it
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        // Each step must succeed. The record's photo is removed first because File.delete only
        // removes an empty folder; only then can a plain file take the Camera folder's place.
        assertTrue(new File(camera, record + ".jpg").delete() && camera.delete() && camera.createNewFile());
        Records.enterPassword(screen, "Secret12");
        Records.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        ExecuteActivity run = Robolectric.buildActivity(ExecuteActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        // Both the done flag and the shown finish area are required before the result text is
        // read.
        Records.await(() -> run.isExecDone && run.findViewById(IdRes.ll_backup_finsh).isShown());
        assertEquals(run.getString(StringIds.unfinish_text), text(run, IdRes.tv_backup_finsh));

        // The list must match exactly and in order: the photo named after the record, then the
        // message.
        assertEquals(List.of(record + ".jpg", "Could not restore"), openFailures(run, "Photos"));
    }
}
