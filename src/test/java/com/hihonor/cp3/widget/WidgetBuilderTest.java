package com.hihonor.cp3.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.LinearLayout;

import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwProgressDialogInterface;
import com.hihonor.cp3.widget.widgetinterfce.timeaxiswidget.TimeAxisWidgetInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** WidgetBuilder hands out this host's dialog, progress dialog, time axis and action bar helpers. */
@RunWith(RobolectricTestRunner.class)
public class WidgetBuilderTest {
    @Test
    public void handsOutWorkingDialogsAndHelpers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        HwDialogInterface dialog = WidgetBuilder.createDialog(activity);
        AtomicInteger clicked = new AtomicInteger();
        dialog.setMessage("Back up now?");
        dialog.setPositiveButton("OK", (d, which) -> clicked.set(which));
        dialog.show();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(DialogInterface.BUTTON_POSITIVE, clicked.get());

        HwProgressDialogInterface progress = WidgetBuilder.createProgressDialog(activity);
        progress.setProgressStyle(android.app.ProgressDialog.STYLE_HORIZONTAL);
        progress.setMax(200);
        progress.show();
        progress.setProgress(50);
        progress.incrementProgressBy(10);
        assertEquals(60, progress.getProgress());
        progress.dismiss();

        TimeAxisWidgetInterface axis = WidgetBuilder.createTimeAxisWidget(new LinearLayout(activity));
        assertNotNull(axis);
        assertNotNull(WidgetBuilder.getActionBarUtil());
        assertTrue(WidgetBuilder.getCp3MagicTheme(activity) != 0);
    }
}
