package app.report;

import android.app.Activity;

import app.res.StringIds;
import app.ui.ToastUtil;

import com.hihonor.systemappsupdater.AppUpdateProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** The update check from the menu asks the system app updater and tells that this is the latest version. */
@RunWith(RobolectricTestRunner.class)
public class MarketUpdateTest {
    @Test
    public void checkFromTheMenuReportsNoUpdate() throws Exception {
        ShadowSystemProperties.override("ro.product.locale.region", "CN");
        // The updater's provider is registered under its authority before the check, so the check
        // gets an answer to read.
        Robolectric.setupContentProvider(AppUpdateProvider.class, "com.hihonor.systemappsupdater.appupdateprovider");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // ToastUtil is given the activity before the check shows its first toast.
        ToastUtil.initToast(activity);

        new MarketUpdate(activity).startCheckUpdate(false);
        // The "updating" toast shows at once, before the answer arrives.
        assertEquals(activity.getString(StringIds.updating), ShadowToast.getTextOfLatestToast());

        String latest = activity.getString(StringIds.is_the_newest_version);
        // Waits up to 100 × 50 ms = 5 s. The main looper is idled each turn so that a toast posted
        // after the background answer gets shown.
        for (int i = 0; i < 100 && !latest.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(latest, ShadowToast.getTextOfLatestToast());
    }
}
