/*
 * Drives the SD card backup page under Robolectric in two scenarios on a simulated phone with a
 * primary volume and an SD volume. The first writes one backup record into the card's user folder.
 * It then checks that the page lists that record and that "back up now" opens the data grid for
 * storage type 3. It also checks that confirming a delete removes the file and empties the list.
 * The second turns auto backup on through the grid's result and off again, checking the switch,
 * the stored storage type and the auto backup receiver's enabled state.
 */
package com.hihonor.android.backup.base.activity.peripheral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.storage.DiskInfo;
import android.view.View;
import android.widget.TextView;

import app.res.IdRes;
import prefs.PreferenceStore;
import app.util.RuntimePermissionUtils;

import com.android.providers.media.MediaProvider;
import com.hihonor.android.backup.base.activity.Records;
import com.hihonor.android.backup.base.schedule.AutoBackupStaticReciver;
import com.hihonor.android.common.activity.GridSelectDataActivity;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The SD card's page: its capacity and records, "back up now", deleting a record, and auto backup. */
@RunWith(RobolectricTestRunner.class)
public class BackupToSdActivityTest {
    @Test
    public void showsTheCardsRecordsStartsABackupAndDeletesARecord() throws Exception {
        Host.startAppProcess();
        Application app = RuntimeEnvironment.getApplication();
        keystore.AndroidKeyStoreProvider.install();
        Host.addPrimaryStorage();
        // The volume id "1111-2222" and DiskInfo.FLAG_SD describe the card the page is opened for
        // below.
        Host.addRemovableStorage("1111-2222", DiskInfo.FLAG_SD);
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        Host.registerBackupService();
        // Grants every permission RuntimePermissionUtils lists as required before the page is
        // built, so the grants are already in place when the page starts.
        shadowOf(app).grantPermissions(RuntimePermissionUtils.getRequiredPermissions());
        // Writes the record under the user folder for storage type 3, the same type the page is
        // opened with, so the page's list should find exactly this record.
        File record = Records.backUpPhoto(app, Records.userFolder(app, 3),
                "2024-01-02_03-04-05");

        // outside_device_type 3 selects the SD card; the same 3 comes back as key_storage in the
        // grid's intent and as cur_backupstoragetype in the config.
        BackupToSdActivity page = Robolectric.buildActivity(BackupToSdActivity.class,
                new Intent().putExtra("outside_device_type", 3)).setup().get();
        // Records load asynchronously, so this polls until the adapter exists and holds exactly
        // one item; reading it earlier could meet a null adapter.
        Records.await(() -> page.newFileAdapter != null && page.newFileAdapter.getCount() == 1);
        // The expected capacity text is fixed, so it holds only for the volume sizes this setup
        // produces.
        assertEquals("805 MB of 1.07 GB used", ((TextView) page.findViewById(IdRes.text_totalsize)).getText().toString());
        assertEquals(record.getName(), page.newFileAdapter.getItem(0).getBackupFileName());

        page.findViewById(IdRes.text_backup_now).performClick();
        Intent select = shadowOf(page).getNextStartedActivity();
        assertEquals(GridSelectDataActivity.class.getName(), select.getComponent().getClassName());
        assertEquals(3, select.getIntExtra("key_storage", -1));

        // The first child of the list is the row of the only record, and its delete button opens
        // the confirmation dialog held in deleteDialog.
        page.listView.getChildAt(0).findViewById(IdRes.delete).performClick();
        HwDialogInterface confirm = page.deleteDialog;
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleting and refreshing the list happen asynchronously, so both the file's absence and
        // the empty adapter are awaited before asserting.
        Records.await(() -> !record.exists() && page.newFileAdapter.getCount() == 0);
        assertFalse(record.exists());
    }

    @Test
    public void turnsAutoBackupOnThroughTheSelectionScreenAndOff() throws Exception {
        Host.startAppProcess();
        Application app = RuntimeEnvironment.getApplication();
        Host.addPrimaryStorage();
        Host.addRemovableStorage("1111-2222", DiskInfo.FLAG_SD);
        BackupToSdActivity page = Robolectric.buildActivity(BackupToSdActivity.class,
                new Intent().putExtra("outside_device_type", 3)).setup().get();
        View autoBackup = page.findViewById(IdRes.whole_auto_backup);
        Records.await(() -> autoBackup.isShown());
        ComponentName receiver = new ComponentName(app, AutoBackupStaticReciver.class);
        PreferenceStore config = new PreferenceStore(app, "config_info");

        // on: the data to back up is chosen first, and the switch stays off until it is
        autoBackup.performClick();
        Intent select = shadowOf(page).getNextStartedActivity();
        assertEquals(GridSelectDataActivity.class.getName(), select.getComponent().getClassName());
        assertTrue(select.getBooleanExtra("key_autobackup", false));
        // The switch is still off while the selection is pending.
        assertFalse(page.backupSwitch.isChecked());
        // Delivers the grid's result with request code 35 and is_complete_btn_back true, the
        // completed selection that turns the switch on.
        shadowOf(page).receiveResult(select, 35, new Intent().putExtra("is_complete_btn_back", true));
        assertTrue(page.backupSwitch.isChecked());
        assertEquals(3, config.getInt("cur_backupstoragetype"));
        // The auto backup receiver is enabled only once auto backup is on, and disabled again when
        // it is turned off.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                app.getPackageManager().getComponentEnabledSetting(receiver));

        // off, tapped a moment later: a second tap at once counts as a slip and is undone
        Thread.sleep(1000);
        autoBackup.performClick();
        assertFalse(page.backupSwitch.isChecked());
        // Turning auto backup off stores -1 as the storage type.
        assertEquals(-1, config.getInt("cur_backupstoragetype"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getComponentEnabledSetting(receiver));
    }
}
