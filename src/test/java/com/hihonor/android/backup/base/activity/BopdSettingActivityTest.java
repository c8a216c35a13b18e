/*
 * Drives the reset button through its confirmation dialog, then inspects what the app broadcast.
 * The checks cover the dialog's message, its positive label, its dismissal after confirming, and
 * the screen staying open after the request.
 */
package com.hihonor.android.backup.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.res.IdRes;
import app.res.StringIds;

import com.hihonor.cp3.widget.custom.dialog.HwDialogCustom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The screen after an emergency backup: a factory reset, asked for and confirmed. */
@RunWith(RobolectricTestRunner.class)
public class BopdSettingActivityTest {
    @Test
    public void theResetIsAskedForOnceConfirmed() {
        Application app = RuntimeEnvironment.getApplication();
        BopdSettingActivity settings = Robolectric.buildActivity(BopdSettingActivity.class).setup().get();
        settings.findViewById(IdRes.btn_bopdsetting_reset).performClick();
        // The click leaves the confirmation as the newest dialog; the cast fails if some other
        // dialog type is shown instead.
        HwDialogCustom confirm = (HwDialogCustom) ShadowDialog.getLatestDialog();
        assertEquals(settings.getString(StringIds.restore_factory_settings_tips),
                ((TextView) confirm.findViewById(IdRes.msg)).getText().toString());
        assertEquals("OK", confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-looper work the button queued, so the broadcast and the dismissal happen
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // the host refuses the privileged reset; the app has only asked for it
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast is checked, so earlier ones sent during setup do not matter.
        assertEquals("android.intent.action.FACTORY_RESET", sent.get(sent.size() - 1).getAction());
        assertFalse(confirm.isShowing());
        assertFalse(settings.isFinishing());
    }
}
