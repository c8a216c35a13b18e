/*
 * Tests the dialog helper against a fresh Robolectric activity in each test: a dialog is shown
 * through the helper, driven through the main looper, and then its text, its showing state and the
 * callback's record are checked. The shared callback writes each event into the calls list, so a
 * test can assert which events happened and in what order.
 */
package ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwProgressDialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.res.IdRes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** DialogUtil shows the app's message, wait and progress dialogs. */
@RunWith(RobolectricTestRunner.class)
public class DialogUtilTest {
    /**
     * JUnit makes a new instance for each test, so this list starts empty every time.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * Events are recorded as text, e.g. pressing the negative button (-2) on a dialog with code
     * 101 records "click 101 -2".
     */
    private final DialogUtil.DialogCallback callback = new DialogUtil.DialogCallback() {
        @Override
        public void onButtonClick(int code, View view, int button) {
            calls.add("click " + code + " " + button);
        }

        @Override
        public void onDismiss(int code) {
            calls.add("dismiss " + code);
        }
    };

    @Test
    public void messageDialogCallsBackTheChosenButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogParams params = new DialogParams();
        params.setContext(activity);
        params.setMessage("Restore the backup?");
        params.setListener(callback);
        params.setCode(101);
        // With 2, the dialog is expected to carry both the OK and Cancel buttons, as the asserts
        // below check.
        HwDialogInterface dialog = DialogUtil.showButtonsDialog(params, 2);

        assertTrue(dialog.isShowing());
        assertEquals(101, DialogUtil.getDialogCode());
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling runs the dismissal posted to the main looper, so the dismiss event is recorded
        // after the click.
        ShadowLooper.idleMainLooper();

        assertFalse(dialog.isShowing());
        assertEquals(List.of("click 101 " + DialogInterface.BUTTON_NEGATIVE, "dismiss 101"), calls);
    }

    @Test
    public void waitDialogShowsItsMessageUntilItTimesOut() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // 7 is the dialog code; with the last argument at 1, the dialog is expected to close on
        // its own within the poll below.
        DialogUtil.showWaitDialog(activity, "Cancelling...", callback, 7, 1);
        Dialog dialog = DialogUtil.getDialog(activity);

        assertTrue(dialog.isShowing());
        assertEquals(7, DialogUtil.getDialogCode());
        TextView message = dialog.findViewById(IdRes.message);
        assertEquals("Cancelling...", message.getText().toString());
        // Polls up to 40 times, 100 ms apart (about 4 s), and idles the looper each round so
        // posted work runs. It stops early once the dialog closes.
        for (int i = 0; i < 40 && dialog.isShowing(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(dialog.isShowing());
        // No button was pressed, so the only event is the dismissal.
        assertEquals(List.of("dismiss 7"), calls);
    }

    @Test
    public void progressDialogUpdatesItsPercent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HwProgressDialogInterface progress = WidgetBuilder.createProgressDialog(activity);
        progress.setProgressStyle(1);
        progress.setMax(200);
        DialogUtil.showProgress(activity, "Copying", "photos", progress);
        // Progress is set after the dialog is shown, so the dialog must pick up later updates: 50
        // of max 200 gives 25%.
        progress.setProgress(50);
        ShadowLooper.idleMainLooper();

        Dialog dialog = DialogUtil.getDialog(activity);
        TextView percent = dialog.findViewById(IdRes.progress_percent);
        TextView number = dialog.findViewById(IdRes.progress_number);
        assertEquals("25%", percent.getText().toString());
        assertEquals("50/200", number.getText().toString());
    }
}
