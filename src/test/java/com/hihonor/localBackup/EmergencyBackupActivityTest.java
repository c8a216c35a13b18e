/*
 * Walks the emergency backup path. After the app's start screen is agreed to, the emergency
 * screen's backup button starts the medium choice. Choosing its first item then starts the data
 * grid with the storage and emergency backup extras. Each next screen is built from the intent the
 * previous one started.
 */
package com.hihonor.localBackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.storage.DiskInfo;

import app.res.IdRes;
import app.util.RuntimePermissionUtils;

import com.hihonor.android.backup.base.activity.BopdOuterMediumSelectionActivity;
import com.hihonor.android.common.activity.GridSelectDataActivity;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The emergency screen: "back up data" leads through the medium to an emergency backup's selection. */
@RunWith(RobolectricTestRunner.class)
public class EmergencyBackupActivityTest {
    @Test
    public void backUpDataStartsAnEmergencyBackupToTheChosenMedium() {
        Host.startAppProcess();
        Application app = RuntimeEnvironment.getApplication();
        Host.addPrimaryStorage();
        Host.addRemovableStorage("1111-2222", DiskInfo.FLAG_SD);
        // The required permissions are granted up front, so the start screen needs no permission
        // request.
        shadowOf(app).grantPermissions(RuntimePermissionUtils.getRequiredPermissions());
        InitializeActivity main = Robolectric.buildActivity(InitializeActivity.class).setup().get();
        main.findViewById(IdRes.agree_button).performClick();
        // Runs the work that the agree tap posted to the main looper before the emergency screen
        // is built.
        shadowOf(Looper.getMainLooper()).idle();

        EmergencyBackupActivity emergency = Robolectric.buildActivity(EmergencyBackupActivity.class).setup().get();
        emergency.findViewById(IdRes.btn_emergency_backup).performClick();
        Intent media = shadowOf(emergency).getNextStartedActivity();
        assertEquals(BopdOuterMediumSelectionActivity.class.getName(), media.getComponent().getClassName());

        BopdOuterMediumSelectionActivity choice = Robolectric.buildActivity(BopdOuterMediumSelectionActivity.class,
                media).setup().get();
        // Lets the list lay out its items; without this, findViewHolderForAdapterPosition can
        // return null.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, choice.getItemType(0));
        choice.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(IdRes.rl_group).performClick();
        Intent select = shadowOf(choice).getNextStartedActivity();
        assertEquals(GridSelectDataActivity.class.getName(), select.getComponent().getClassName());
        // The defaults, -1 and false, make a missing extra fail the check.
        assertEquals(3, select.getIntExtra("key_storage", -1));
        assertTrue(select.getBooleanExtra("key_isbackup_bopd", false));
    }
}
