/*
 * Adds two Wi-Fi networks to the shadow WifiManager, one open and one hidden with a key. It backs
 * them up with the System settings row from the SD card page, removes the keyed one, and restores
 * it from the same page's record list. The restore is checked on the configured networks
 * themselves: the SSID, key and hidden flag of each, in order.
 */
package com.hihonor.android.common.activity;

import static com.hihonor.android.common.activity.GridSelectDataActivityTest.next;
import static com.hihonor.android.common.activity.GridSelectDataActivityTest.row;
import static com.hihonor.android.common.activity.GridSelectDataActivityTest.tap;
import static com.hihonor.android.common.activity.GridSelectDataActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.storage.DiskInfo;
import android.widget.Checkable;

import app.res.IdRes;
import app.res.StringIds;

import com.hihonor.android.backup.base.activity.Records;
import com.hihonor.android.backup.base.activity.RestoreGridSelectActivity;
import com.hihonor.android.backup.base.activity.peripheral.BackupToSdActivity;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The phone's Wi-Fi networks: backed up with the System settings to the SD card, and restored. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class WifiBackupTest {
    @Test
    public void backsUpTheNetworksAndRestoresARemovedOne() throws Exception {
        GridSelectDataActivityTest.phoneWithMedia();
        // An SD card must be present for the SD page to back up to and to list records from.
        Host.addRemovableStorage("1111-2222", DiskInfo.FLAG_SD);
        WifiManager wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
        WifiConfiguration cafe = new WifiConfiguration();
        // SSIDs are given in quotes, as WifiConfiguration holds text SSIDs, and the final check
        // compares them quoted.
        cafe.SSID = "\"Cafe\"";
        wifi.addNetwork(cafe);
        WifiConfiguration home = new WifiConfiguration();
        home.SSID = "\"Home\"";
        home.preSharedKey = "\"Secret99\"";
        home.hiddenSSID = true;
        // Keeps the id that addNetwork gave, so that exactly this network can be removed after the
        // backup.
        int homeId = wifi.addNetwork(home);
        Records.setPassword("Secret12");

        // SD page, "back up now": the networks are the System settings row's, which is ticked
        BackupToSdActivity page = Robolectric.buildActivity(BackupToSdActivity.class,
                new Intent().putExtra("outside_device_type", 3)).setup().get();
        tap(page.findViewById(IdRes.text_backup_now));
        GridSelectDataActivity grid = next(page, GridSelectDataActivity.class);
        // The row counts its one entry as selected, with no size in bytes.
        Records.await(() -> row(grid, "System settings") != null
                && text(row(grid, "System settings"), IdRes.tv_data_number).equals("1/1 selected, 0 B"));
        assertTrue(((Checkable) row(grid, "System settings").findViewById(IdRes.check_box)).isChecked());
        // the row opens its list, where the networks' entry is ticked as the row is
        tap(row(grid, "System settings"));
        Records.await(() -> row(grid, "Wi-Fi and passwords") != null);
        assertTrue(((Checkable) row(grid, "Wi-Fi and passwords").findViewById(IdRes.expend_cb)).isChecked());
        assertEquals("1 selected", grid.getActionBar().getTitle().toString());
        // Confirms the entry list and returns to the grid, whose row must be back before complete
        // is tapped.
        tap(grid.findViewById(IdRes.bt_ok));
        Records.await(() -> row(grid, "System settings") != null);
        tap(grid.findViewById(IdRes.btn_complete));
        Records.await(() -> shadowOf(grid).peekNextStartedActivity() != null);
        ExecuteActivity run = next(grid, ExecuteActivity.class);
        Records.await(() -> run.findViewById(IdRes.ll_backup_finsh).isShown());
        assertEquals("1 item, 0 B", text(row(run, "System settings"), IdRes.module_print));

        // the home network removed on the phone: the record's System settings, restored with the
        // password, bring it back with its key, and the cafe's is not added again
        assertTrue(wifi.removeNetwork(homeId));
        // A fresh SD page lists the records on the card. The wait requires exactly one, the backup
        // made above.
        BackupToSdActivity records = Robolectric.buildActivity(BackupToSdActivity.class,
                new Intent().putExtra("outside_device_type", 3)).setup().get();
        Records.await(() -> records.newFileAdapter != null && records.newFileAdapter.getCount() == 1);
        records.listView.performItemClick(records.listView.getChildAt(0), 0, 0);
        RestoreGridSelectActivity screen = next(records, RestoreGridSelectActivity.class);
        Records.await(() -> row(screen, "System settings") != null);
        tap(row(screen, "System settings").findViewById(IdRes.check_box_restore));
        // runRestore is given the backup password and returns the restore's execute screen.
        ExecuteActivity execute = Records.runRestore(screen, "Secret12");
        assertEquals(execute.getString(StringIds.restore_execute_finish), execute.finishText.getText().toString());
        List<String> networks = new ArrayList<>();
        for (WifiConfiguration network : wifi.getConfiguredNetworks()) {
            networks.add(network.SSID + " " + network.preSharedKey + " " + network.hiddenSSID);
        }
        // Exactly two networks are expected, in the order the manager returns them. The open one
        // is untouched and not doubled, and the removed one is back with its key and hidden flag.
        assertEquals(List.of("\"Cafe\" null false", "\"Home\" \"Secret99\" true"), networks);
    }
}
