/*
 * A Robolectric walk through encrypting a backup that starts from the data selection grid. The
 * grid helpers from GridSelectDataActivityTest set up a phone with media, tap views and follow
 * each started activity to the next screen. A 7-character password and two 8-character ones that
 * differ are refused, each with its own error and no next screen. A matching pair leads to the
 * hint screen, whose text is saved to the "config_info" preferences along with the encrypt flag.
 * The test then returns to the grid and waits until the backup's run screen shows its finished
 * layout.
 */
package com.hihonor.android.backup.base.activity;

import static com.hihonor.android.common.activity.GridSelectDataActivityTest.back;
import static com.hihonor.android.common.activity.GridSelectDataActivityTest.next;
import static com.hihonor.android.common.activity.GridSelectDataActivityTest.row;
import static com.hihonor.android.common.activity.GridSelectDataActivityTest.tap;
import static com.hihonor.android.common.activity.GridSelectDataActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import app.res.IdRes;
import app.res.StringIds;
import prefs.PreferenceStore;

import com.hihonor.android.common.activity.ExecuteActivity;
import com.hihonor.android.common.activity.GridSelectDataActivity;
import com.hihonor.android.common.activity.GridSelectDataActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The backup password asked for when a backup starts from the selection grid, and its hint. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class BackupEncryptActivityTest {
    /**
     * Each field takes focus before its text is set, and the right-hand button then submits both.
     */
    private static void enter(BackupEncryptActivity screen, String password, String again) throws Exception {
        EditText first = screen.findViewById(IdRes.encryption_password);
        EditText second = screen.findViewById(IdRes.encryption_re_password);
        first.requestFocus();
        first.setText(password);
        second.requestFocus();
        second.setText(again);
        tap(screen.findViewById(IdRes.layout_right));
    }

    @Test
    public void refusesAShortOrUnmatchedPasswordAndGoesOnWithAGoodOneAndItsHint() throws Exception {
        // Sets up a phone with media, so the Photos row has data to select.
        GridSelectDataActivityTest.phoneWithMedia();
        GridSelectDataActivity grid = GridSelectDataActivityTest.openGrid();
        tap(row(grid, "Photos").findViewById(IdRes.check_box));
        // Waits until the tip reports the 50 B selection, so it is in place before complete is
        // tapped.
        Records.await(() -> text(grid, IdRes.tv_tips).endsWith(", 50 B selected"));
        tap(grid.findViewById(IdRes.btn_complete));
        BackupEncryptActivity password = next(grid, BackupEncryptActivity.class);

        // "Abc1234" has 7 characters, one fewer than the 8 shown in the error text.
        enter(password, "Abc1234", "Abc1234");
        assertEquals(password.getString(StringIds.pwd_too_short, 8), password.firstErrorTipLayout.getError().toString());
        // A refused password starts no next screen.
        assertNull(shadowOf(password).peekNextStartedActivity());
        // Both have 8 characters, so the length passes, but they differ in the last one, so the
        // pair does not match.
        enter(password, "Secret12", "Secret13");
        assertEquals(password.getString(StringIds.pwd_input_no_match), password.secondErrorTipLayout.getError().toString());
        assertNull(shadowOf(password).peekNextStartedActivity());

        enter(password, "Secret12", "Secret12");
        BackupEncryptHintActivity hint = next(password, BackupEncryptHintActivity.class);
        ((EditText) hint.findViewById(IdRes.encryption_password_prompt)).setText("my cat");
        tap(hint.findViewById(IdRes.hint_complete_button));
        // Going back from the hint returns to the password screen, which has by then set result
        // code 21.
        back(hint, password);
        assertEquals(21, shadowOf(password).getResultCode());
        PreferenceStore config = new PreferenceStore(password, "config_info");
        // The encrypt flag and the hint are both read back from the "config_info" preferences.
        assertEquals(true, config.getBoolean("encrypt_enable", false));
        assertEquals("my cat", config.getString("encrypt_password_prompt"));

        // the backup goes on to run, to its end
        back(password, grid);
        // Going back to the grid lets it start the run screen.
        ExecuteActivity run = next(grid, ExecuteActivity.class);
        // The wait ends only when the finished layout is shown, so the backup ran to its end.
        Records.await(() -> run.findViewById(IdRes.ll_backup_finsh).isShown());
    }
}
