/*
 * Launches InitializeActivity under Robolectric and checks the first-start agreement, the rows of
 * the main list, the options menu, the PC row and the reaction to a mounted card. start builds the
 * activity and drains the main looper, so work posted during creation is done before any check.
 * rowTitles reads the pref_title of each child of the outer_storage_type list. Agreement state is
 * kept in the config_info preferences, so a second start reads what the first one stored, and the
 * TV test writes that store before starting.
 */
package com.hihonor.localBackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.res.IdRes;
import app.res.StringIds;
import prefs.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

import com.hihonor.android.backup.base.activity.AboutActivity;
import com.hihonor.android.backup.base.activity.BackupToPcActivity;
import com.hihonor.android.backup.base.activity.FileListActivity;
import com.hihonor.android.backup.base.activity.TipsActivity;
import com.hihonor.systemappsupdater.AppUpdateProvider;

import host.Host;

import java.io.File;

import java.util.ArrayList;
import java.util.List;

/** The launcher: the agreement on the first start, then the main list of backup entries. */
@RunWith(RobolectricTestRunner.class)
public class InitializeActivityTest {
    private static InitializeActivity start() {
        InitializeActivity activity = Robolectric.buildActivity(InitializeActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Children without a pref_title view are skipped, so the result holds only titled rows.
     */
    private static List<String> rowTitles(InitializeActivity activity) {
        ViewGroup list = activity.findViewById(IdRes.outer_storage_type);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(IdRes.pref_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    @Test
    public void agreeingOnTheFirstStartShowsTheMainListAndIsRemembered() {
        Host.startAppProcess();
        InitializeActivity first = start();
        View agree = first.findViewById(IdRes.agree_button);
        assertNotNull(agree);
        // Before agreeing, the agreement button is shown and the main list does not exist yet.
        assertNull(first.findViewById(IdRes.outer_storage_type));

        agree.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceStore config = new PreferenceStore(first, "config_info");
        // The getter defaults are the opposite of the expected values, so a key that was never
        // written fails these assertions.
        assertFalse(config.getBoolean("show_agreement_dialog", true));
        assertEquals(1, config.getInt("agreement_version", 0));
        assertNull(first.findViewById(IdRes.agree_button));
        assertEquals(List.of("External storage", "PC suite"), rowTitles(first));

        // A second activity reads the stored agreement and goes straight to the main list.
        InitializeActivity second = start();
        assertNull(second.findViewById(IdRes.agree_button));
        assertEquals(List.of("External storage", "PC suite"), rowTitles(second));
    }

    private static String next(InitializeActivity activity) {
        // Robolectric queues started activities rather than opening them; each call takes the next
        // one, so calls must follow the order of the clicks.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent().getClassName();
    }

    @Test
    public void theOptionsMenuOpensAboutTipsTheUpdateCheckAndTheInnerRestore() throws Exception {
        Host.startAppProcess();
        // The region override and the registered AppUpdateProvider are in place before the
        // activity starts; under them the update item is expected to be visible.
        ShadowSystemProperties.override("ro.product.locale.region", "CN");
        Robolectric.setupContentProvider(AppUpdateProvider.class, "com.hihonor.systemappsupdater.appupdateprovider");
        File backup = new File(Host.addPrimaryStorage(), "Honor/Backup/backupFiles/2024-01-01_10-00-00");
        // Creates a backup folder holding an empty info.xml on primary storage.
        assertTrue(backup.mkdirs() && new File(backup, "info.xml").createNewFile());
        InitializeActivity activity = start();
        activity.findViewById(IdRes.agree_button).performClick();
        // Polls up to 100 times at 50 ms, about five seconds in all, before the menu is rebuilt.
        for (int i = 0; i < 100 && !activity.isBackupInfoFound(); i++) {
            Thread.sleep(50);
        }
        // The menu is rebuilt and the looper drained after the wait, so the items read below come
        // from the rebuilt menu.
        activity.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = shadowOf(activity).getOptionsMenu();

        activity.onOptionsItemSelected(menu.findItem(IdRes.menu_about));
        assertEquals(AboutActivity.class.getName(), next(activity));
        activity.onOptionsItemSelected(menu.findItem(IdRes.menu_tips));
        assertEquals(TipsActivity.class.getName(), next(activity));
        activity.onOptionsItemSelected(menu.findItem(IdRes.menu_inner_restore));
        assertEquals(FileListActivity.class.getName(), next(activity));

        assertTrue(menu.findItem(IdRes.menu_check_update).isVisible());
        activity.onOptionsItemSelected(menu.findItem(IdRes.menu_check_update));
        String latest = activity.getString(StringIds.is_the_newest_version);
        // The update check answers asynchronously; each pass sleeps, then drains the main looper,
        // for up to 100 passes until the latest toast says the version is the newest.
        for (int i = 0; i < 100 && !latest.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(latest, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePcRowOpensTheComputerBackupPage() {
        Host.startAppProcess();
        InitializeActivity activity = start();
        activity.findViewById(IdRes.agree_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup list = activity.findViewById(IdRes.outer_storage_type);
        list.getChildAt(rowTitles(activity).indexOf("PC suite")).performClick();
        assertEquals(BackupToPcActivity.class.getName(), next(activity));
    }

    @Test
    public void onATvAfterAnAgreementUpdateAMountedCardRefreshesTheMainList() {
        Host.startAppProcess();
        // Makes the device report itself as a TV through the build characteristics property.
        ShadowSystemProperties.override("ro.build.characteristics", "tv");
        // agreed to an older agreement: the app's version is newer, so a TV accepts it by itself
        PreferenceStore config = new PreferenceStore(RuntimeEnvironment.getApplication(), "config_info");
        config.saveBoolean("show_agreement_dialog", false);
        config.saveInt("agreement_version", 0);
        InitializeActivity activity = start();
        // The main list sits in a fragment tagged Tab, and the mount broadcast must replace it
        // with a new instance.
        Fragment before = activity.getFragmentManager().findFragmentByTag("Tab");
        assertNotNull(before);

        // The broadcast is handled on the main looper, which is idled before the fragment is
        // looked up again.
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///storage/card")));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment after = activity.getFragmentManager().findFragmentByTag("Tab");
        assertNotNull(after);
        assertNotSame(before, after);
    }
}
