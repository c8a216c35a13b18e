/*
 * Tests of the update check and the hand-over to the system app updater. The first registers a
 * content provider class under the updater's authority and overrides the region property. It runs
 * MarketUpdate's check and expects an immediate "updating" toast, then polls the main looper until
 * the "newest version" toast appears. The second registers a fake updater activity that handles
 * VIEW links of one scheme. It feeds handleCheckResult a bundle that asks for an update, clicks
 * the dialog's positive button, and checks where the started intent resolves.
 */
package app.report;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import app.res.StringIds;
import app.ui.AppSettingsHelper;
import app.ui.ToastUtil;

import com.hihonor.systemappsupdater.AppUpdateProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update check from the menu asks the system app updater and tells that this is the latest version;
 * update now hands over to the updater.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketUpdateTest {
    @Test
    public void checkFromTheMenuReportsNoUpdate() throws Exception {
        // The check runs with this region value for the system property.
        ShadowSystemProperties.override("ro.product.locale.region", "CN");
        // Registering the provider under this authority lets the check's queries reach it inside
        // the test process.
        Robolectric.setupContentProvider(AppUpdateProvider.class, "com.hihonor.systemappsupdater.appupdateprovider");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // ToastUtil is handed the activity before the check shows its first toast.
        ToastUtil.initToast(activity);

        new MarketUpdate(activity).startCheckUpdate(false);
        // The "updating" toast is checked straight after the call, before any answer has come
        // back.
        assertEquals(activity.getString(StringIds.updating), ShadowToast.getTextOfLatestToast());

        String latest = activity.getString(StringIds.is_the_newest_version);
        // The answer arrives later. The loop polls up to 100 times at 50 ms, about 5 s, idling the
        // main looper each round so a posted toast can show.
        for (int i = 0; i < 100 && !latest.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // If the loop ran out without the toast, this fails and shows the last toast's text.
        assertEquals(latest, ShadowToast.getTextOfLatestToast());
    }

    /** Update now on the update dialog opens the system app updater's page for this app. */
    @Test
    public void updateNowOpensTheUpdater() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ComponentName updater = new ComponentName("com.hihonor.systemappsupdater", "com.hihonor.systemappsupdater.Main");
        // The filter lets the shadow package manager resolve a VIEW intent with the "hnu" scheme
        // and default category to the updater component.
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("hnu");
        ShadowPackageManager packages = shadowOf(activity.getPackageManager());
        packages.addActivityIfNotPresent(updater);
        packages.addIntentFilterForActivity(updater, links);
        // With checkActivities on, startActivity throws when no activity resolves, so an intent
        // nobody handles fails the test instead of passing unseen.
        shadowOf(activity.getApplication()).checkActivities(true);
        // resultCode 0 with needUpdate "Y" is the answer that makes handleCheckResult show the
        // update dialog.
        Bundle answer = new Bundle();
        answer.putInt("resultCode", 0);
        answer.putString("needUpdate", "Y");

        AppSettingsHelper.handleCheckResult(activity, answer, false);
        // updateDialog is a static field that handleCheckResult fills, so it can be read here
        // without a reference to the dialog.
        AppSettingsHelper.updateDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Resolving through the package manager checks that the started intent matches the
        // registered filter, not just that some activity was started.
        assertEquals(updater, shadowOf(activity).getNextStartedActivity().resolveActivity(activity.getPackageManager()));
    }
}
