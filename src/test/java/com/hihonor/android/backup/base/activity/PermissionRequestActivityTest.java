/*
 * Builds the permission screen, which requests its permissions on creation, then feeds back a
 * refusal by calling the result callback directly, as Robolectric never answers the request
 * itself. The refusal must open the explanation dialog, and its negative button must end the
 * screen.
 */
package com.hihonor.android.backup.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** The runtime permission loop: ask, and on a refusal explain and offer the settings. */
@RunWith(RobolectricTestRunner.class)
public class PermissionRequestActivityTest {
    @Test
    public void asksForTheRuntimePermissionsAndReportsARefusal() {
        PermissionRequestActivity activity = Robolectric.buildActivity(PermissionRequestActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(0, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_CONTACTS));

        // One denied result per requested permission, matching the requested list entry for entry.
        int[] refused = new int[request.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(0, request.requestedPermissions, refused);
        AlertDialog dialog = activity.permissionDialog;
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Backup needs the "));

        // The negative button leads to the screen finishing; idling lets the click's queued work
        // run before the check.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
