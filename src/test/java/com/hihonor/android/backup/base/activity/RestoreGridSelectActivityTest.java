/*
 * Opens a stored restore record through the Records helpers, picks modules on
 * RestoreGridSelectActivity and drives the password dialog through to ExecuteActivity. One test
 * checks the tries-left message and the one-minute lock after five wrong passwords. The others
 * tick modules one by one or with select-all, then check which files reappear on external storage
 * once the restore ends. Each restore test first deletes the files to be restored, so any file
 * found afterwards was written by the restore.
 */
package com.hihonor.android.backup.base.activity;

import static com.hihonor.android.common.activity.GridSelectDataActivityTest.row;
import static com.hihonor.android.common.activity.GridSelectDataActivityTest.tap;
import static com.hihonor.android.common.activity.GridSelectDataActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.View;
import android.widget.CheckBox;

import app.res.IdRes;
import app.res.StringIds;

import com.hihonor.android.common.activity.ExecuteActivity;
import com.hihonor.koBackup.R;

import host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** Restoring a record: picked from the phone's records, its modules chosen, its password given. */
@RunWith(RobolectricTestRunner.class)
public class RestoreGridSelectActivityTest {
    /**
     * The record name is also the content of each stored file, so its length in bytes is the size
     * shown for a picked module.
     */
    private static final String RECORD = "2024-01-02_03-04-05-000";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startApp() throws Exception {
        // Host.startPhone runs before each test, so every test starts from a freshly set up
        // device.
        Host.startPhone();
    }

    @Test
    public void aWrongPasswordShowsTheTriesLeftAndTooManyLockTheEntry() throws Exception {
        RestoreGridSelectActivity screen = Records.restoreRecord(app, RECORD);
        // The first wrong password leaves 4 tries, shown as the pwd_error plural for 4.
        Records.enterPassword(screen, "wrong");
        assertEquals(screen.getResources().getQuantityString(R.plurals.pwd_error, 4, "4"),
                screen.passwordEdit.getError().toString());

        // Four more wrong tries, five in all, hide the password field, show the lock field and
        // disable the confirm button.
        for (int i = 0; i < 4; i++) {
            Records.enterPassword(screen, "wrong");
        }
        assertEquals(View.GONE, screen.passwordEdit.getVisibility());
        assertEquals(View.VISIBLE, screen.decryptLockEdit.getVisibility());
        assertFalse(screen.passwordDialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        // the lock counts down the minute
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        String lock = screen.decryptLockEdit.getText().toString();
        int secondsLeft = Integer.parseInt(lock.replaceAll("\\D", ""));
        assertTrue(lock, secondsLeft > 0 && secondsLeft < 60);
        assertEquals(screen.getResources().getQuantityString(R.plurals.pwd_input_retry_second, secondsLeft,
                secondsLeft), lock);
    }

    @Test
    public void theRightPasswordRestoresThePickedModules() throws Exception {
        RestoreGridSelectActivity screen = Records.pickRecord(app, RECORD, "photo", "audio");
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + RECORD + ".jpg");
        File song = new File(Environment.getExternalStorageDirectory(), "Music/" + RECORD + ".mp3");
        // Both files are deleted first, so a file found after the restore was written by it.
        assertTrue(photo.delete() && song.delete());
        // the user ticks both modules, then unticks the song's: only the photo is restored
        tap(row(screen, screen.getString(StringIds.item_photo)).findViewById(IdRes.check_box_restore));
        String music = screen.getString(StringIds.media_music);
        // The summary expected for one picked file of RECORD.length() bytes; waiting for it on the
        // music row confirms the first tap took effect before the second tap.
        String picked = screen.getResources().getQuantityString(R.plurals.grid_activity_selected, 1, 1, 1,
                Formatter.formatFileSize(screen, RECORD.length()));
        tap(row(screen, music).findViewById(IdRes.check_box_restore));
        Records.await(() -> text(row(screen, music), IdRes.tv_num_and_size).equals(picked));
        tap(row(screen, music).findViewById(IdRes.check_box_restore));
        // Unticking must change the summary away from the picked text, and the box must end up
        // unchecked.
        Records.await(() -> !text(row(screen, music), IdRes.tv_num_and_size).equals(picked));
        assertFalse(((CheckBox) row(screen, music).findViewById(IdRes.check_box_restore)).isChecked());

        run(screen);
        assertEquals(RECORD, new String(Files.readAllBytes(photo.toPath()), StandardCharsets.UTF_8));
        // The song module was unticked, so the restore must not recreate its file.
        assertFalse(song.exists());
    }

    @Test
    public void selectAllPicksEveryModuleWithItsFilesAndASecondTapClearsThem() throws Exception {
        RestoreGridSelectActivity screen = Records.pickRecord(app, RECORD, "photo", "audio");
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + RECORD + ".jpg");
        File song = new File(Environment.getExternalStorageDirectory(), "Music/" + RECORD + ".mp3");
        assertTrue(photo.delete() && song.delete());
        String[] rows = {screen.getString(StringIds.item_photo), screen.getString(StringIds.media_music)};
        String picked = screen.getResources().getQuantityString(R.plurals.grid_activity_selected, 1, 1, 1,
                Formatter.formatFileSize(screen, RECORD.length()));
        View selectAll = screen.findViewById(IdRes.restore_ll_select_all);
        View restore = screen.findViewById(IdRes.btn_execute);
        tap(selectAll);
        // Select-all updates the rows asynchronously, so the restore button becoming enabled is
        // the sign that the summaries can be read.
        Records.await(() -> restore.isEnabled());
        for (String name : rows) {
            assertEquals(picked, text(row(screen, name), IdRes.tv_num_and_size));
        }
        // a second tap clears every module
        tap(selectAll);
        // A second tap disables restore and clears every box and summary.
        Records.await(() -> !restore.isEnabled());
        for (String name : rows) {
            assertFalse(((CheckBox) row(screen, name).findViewById(IdRes.check_box_restore)).isChecked());
            assertFalse(text(row(screen, name), IdRes.tv_num_and_size).equals(picked));
        }

        // A third tap selects every module again, so both files must be restored.
        tap(selectAll);
        run(screen);
        assertEquals(RECORD, new String(Files.readAllBytes(photo.toPath()), StandardCharsets.UTF_8));
        assertEquals(RECORD, new String(Files.readAllBytes(song.toPath()), StandardCharsets.UTF_8));
    }

    /** Taps restore, gives the right password and runs the restore on the execute screen to its end. */
    private static void run(RestoreGridSelectActivity screen) throws Exception {
        Records.restore(screen);
        Records.enterPassword(screen, "Secret12");
        // Waits until the next activity has been started, checks its key_action is 114, then
        // builds ExecuteActivity from that same intent.
        Records.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent run = shadowOf(screen).getNextStartedActivity();
        assertEquals(114, run.getIntExtra("key_action", 0));
        ExecuteActivity execute = Robolectric.buildActivity(ExecuteActivity.class, run).setup().get();
        // The restore counts as ended only when isExecDone is set and the finish text is shown.
        Records.await(() -> execute.isExecDone && execute.finishText.isShown());
        assertEquals(execute.getString(StringIds.restore_execute_finish), execute.finishText.getText().toString());
    }
}
