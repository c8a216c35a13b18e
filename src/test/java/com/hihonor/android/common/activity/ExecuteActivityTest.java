/*
 * Runs a photo backup from the grid through ExecuteActivity, checking the screen's texts and the
 * record it leaves. It then starts a second backup and stops it through the confirmation dialog.
 * backUpPhotos is the shared path to the execute screen, texts collects what the user can read in
 * a view tree, and records lists finished records. The stopped run is judged by an unchanged
 * record list.
 */
package com.hihonor.android.common.activity;

import static com.hihonor.android.common.activity.GridSelectDataActivityTest.next;
import static com.hihonor.android.common.activity.GridSelectDataActivityTest.row;
import static com.hihonor.android.common.activity.GridSelectDataActivityTest.tap;
import static com.hihonor.android.common.activity.GridSelectDataActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.res.IdRes;
import app.util.StorageVolumeUtil;

import com.hihonor.android.backup.base.activity.Records;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** A backup of the photos chosen on the grid, run to its end, and a second one stopped by the user. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class ExecuteActivityTest {
    /** The photos picked on the grid and "back up" tapped, with the backup password set before. */
    private static ExecuteActivity backUpPhotos() throws Exception {
        // The caller must have set up the phone's media and the password first.
        GridSelectDataActivity grid = GridSelectDataActivityTest.openGrid();
        tap(row(grid, "Photos").findViewById(IdRes.check_box));
        // The tips reaching 50 B show the tick was counted before Backup is tapped.
        Records.await(() -> text(grid, IdRes.tv_tips).endsWith(", 50 B selected"));
        tap(grid.findViewById(IdRes.btn_complete));
        // Waiting for the grid to finish gives it time to start the execute screen that next then
        // takes.
        Records.await(grid::isFinishing);
        return next(grid, ExecuteActivity.class);
    }

    /**
     * Depth-first walk that adds the text of every shown TextView in child order, so exact list
     * comparisons depend on layout order. A ViewGroup is searched through each of its children.
     */
    static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** The backup records in the phone's backup folder. */
    private static String[] records() {
        File folder = new File(StorageVolumeUtil.getAltBackupFilesDir(RuntimeEnvironment.getApplication(), 2, false));
        // Only folders holding an info.xml count as records. list gives null when the folder is
        // missing, and that becomes an empty array.
        String[] names = folder.list((dir, name) -> new File(dir, name + "/info.xml").isFile());
        return names == null ? new String[0] : names;
    }

    @Test
    public void runsABackupToItsRecordAndStopsTheNextOne() throws Exception {
        GridSelectDataActivityTest.phoneWithMedia();
        Records.setPassword("Secret12");

        ExecuteActivity run = backUpPhotos();
        Records.await(() -> row(run, "Photos") != null);
        assertTrue(texts(run.getWindow().getDecorView(), new ArrayList<>()).contains("Backing up..."));
        Records.await(() -> run.findViewById(IdRes.ll_backup_finsh).isShown());
        List<String> done = texts(run.getWindow().getDecorView(), new ArrayList<>());
        // Completion texts: one module done, and the Photos row with its two files totalling 50 B.
        assertTrue(done.toString(), done.containsAll(List.of("Backup complete", "1 item done", "Photos", "2 items, 50 B")));
        String[] records = records();
        assertEquals(1, records.length);
        File backupFolder = new File(StorageVolumeUtil.getAltBackupFilesDir(RuntimeEnvironment.getApplication(), 2, false));
        // Photos go to a media folder beside the backup folder, under the record's name and the
        // photo module, keeping their path on the phone.
        assertTrue(new File(backupFolder.getParentFile(), "media/" + records[0] + "/photo/DCIM/Camera/a.jpg").isFile());

        // the next backup, stopped while it runs: it ends as cancelled and leaves no record
        ExecuteActivity stopped = backUpPhotos();
        Records.await(() -> row(stopped, "Photos") != null);
        // Stop opens stopDialog, whose visible texts must be exactly the question and its two
        // buttons, in that order.
        tap(stopped.findViewById(IdRes.execu_cancle_btn));
        assertEquals(List.of("Stop the backup?", "Cancel", "OK"),
                texts(stopped.stopDialog.getWindow().getDecorView(), new ArrayList<>()));
        ((HwDialogInterface) stopped.stopDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Records.await(() -> stopped.findViewById(IdRes.ll_backup_finsh).isShown());
        assertEquals("Cancelled", text(stopped, IdRes.tv_backup_finsh));
        assertEquals("Cancelled", text(row(stopped, "Photos"), IdRes.module_print));
        // The record list equals the one taken after the first run, so the cancelled backup leaves
        // no record behind.
        assertEquals(List.of(records), List.of(records()));
    }
}
