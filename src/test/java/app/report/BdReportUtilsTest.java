/*
 * Starts InitializeActivity with the agreement dialog off, waits for the analytics instance tagged
 * "HwBackup_Operation_Tag", taps the first external storage entry and checks the last event
 * recorded: id "323" with event_type click_external_backup.
 */
package app.report;

import android.app.Application;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import app.res.IdRes;
import prefs.PreferenceStore;

import com.hihonor.android.backup.service.utils.FileHelper;
import com.hihonor.hianalytics.process.HiAnalyticsInstance;
import com.hihonor.hianalytics.process.HiAnalyticsManager;
import com.hihonor.localBackup.InitializeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** A tap on the launcher's list reaches the analytics SDK as the event the code builds. */
@RunWith(RobolectricTestRunner.class)
public class BdReportUtilsTest {
    @Test
    public void tappingExternalStorageReachesTheAnalytics() throws Exception {
        ShadowSystemProperties.override("ro.product.locale.region", "CN");
        Application app = RuntimeEnvironment.getApplication();
        // BI is switched on as the class loads on a China phone; the tests share one process
        BdReportUtils.sBiEnabled = FileHelper.isSpecialStorage(app);
        // The agreement flag is written to "config_info" before the activity is built, so the
        // start goes straight to the launcher list.
        new PreferenceStore(app, "config_info").putBoolean("show_agreement_dialog", false);
        InitializeActivity activity = Robolectric.buildActivity(InitializeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the start's GRS request sets the analytics up on its own thread
        HiAnalyticsInstance analytics = null;
        // Polls up to 100 times 50 ms, five seconds, for the instance to appear.
        for (int i = 0; i < 100 && analytics == null; i++) {
            Thread.sleep(50);
            analytics = HiAnalyticsManager.getInstanceByTag("HwBackup_Operation_Tag");
        }
        assertNotNull(analytics);

        ViewGroup list = activity.findViewById(IdRes.outer_storage_type);
        TextView title = list.getChildAt(0).findViewById(IdRes.pref_title);
        // The title is checked before the tap so a click on the wrong row fails here.
        assertEquals("External storage", title.getText().toString());
        list.getChildAt(0).performClick();

        List<HiAnalyticsInstance.Event> events = analytics.getEvents();
        // Only the last event is checked, since events from the start may come before it.
        HiAnalyticsInstance.Event last = events.get(events.size() - 1);
        assertEquals("323", last.eventId);
        assertEquals("{event_type=click_external_backup}", last.fields.toString());
    }
}
