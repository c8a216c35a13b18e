package com.hihonor.android.backup.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.hihonor.android.backup.base.HwBackupBaseApplication;
import com.hihonor.koBackup.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The shared-folder scan as a user starts it from the external storage screen. Robolectric's phone
 * is on mobile data with its Wi-Fi disconnected (as by default), so the scan stops before it looks
 * for any address: no test scans a network. The screen scans once more when nothing was found.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = HwBackupBaseApplication.class)
public class AddShareFolderActivityTest {

    @Test
    public void scanWithoutWifiStopsAndShowsNoSharedFolder() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // Precondition: the default network is mobile. If it were Wi-Fi this test could scan a
        // real network.
        assertEquals(ConnectivityManager.TYPE_MOBILE, connectivity.getActiveNetworkInfo().getType());
        OuterMediumSelectionActivity medium = Robolectric.setupActivity(OuterMediumSelectionActivity.class);
        medium.findViewById(R.id.outer_sharedfolder).performClick();
        // The screen starts from the click's intent, with the extras the external storage screen
        // sets.
        Intent next = shadowOf(medium).getNextStartedActivity();
        AddShareFolderActivity screen = Robolectric.buildActivity(AddShareFolderActivity.class, next).setup().get();

        TextView scanning = screen.findViewById(R.id.add_share_tv_scanning);
        String none = screen.getString(R.string.no_shared_folder);
        // Up to 10 000 ms of Robolectric time, 50 ms per turn. The wait also covers the second
        // scan that follows an empty first one.
        for (long end = SystemClock.uptimeMillis() + 10000; !none.contentEquals(scanning.getText())
                && SystemClock.uptimeMillis() < end; ) {
            // Main-looper work runs, then a real sleep lets the scan's background thread go on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertEquals(none, scanning.getText().toString());
        // The progress bar is hidden once the scan has ended.
        assertEquals(View.GONE, screen.findViewById(R.id.pb_scan).getVisibility());
        assertTrue(((ExpandableListView) screen.findViewById(R.id.exlv_share_folder_list)).getExpandableListAdapter()
                .isEmpty());
    }
}
