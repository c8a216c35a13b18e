/*
 * Starts the entrance with no SD card and checks that it waits on its no-card layout without
 * starting anything. It then adds a card, writes a backup record onto it and announces the mount
 * by broadcast. The entrance must answer by opening the record list and finishing, and the list
 * built from its intent must show exactly the record just made.
 */
package com.hihonor.android.backup.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.storage.DiskInfo;
import android.view.View;

import app.res.IdRes;

import com.hihonor.android.backup.base.HwBackupBaseApplication;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The restore entrance: it waits for an SD card, then opens the card's backup records. */
@RunWith(RobolectricTestRunner.class)
public class RestoreEntranceActivityTest {
    @Test
    public void opensTheSdCardsRecordsOnceTheCardIsMounted() throws Exception {
        Host.startPhone();
        Application app = RuntimeEnvironment.getApplication();
        RestoreEntranceActivity entrance = Robolectric.buildActivity(RestoreEntranceActivity.class,
                new Intent().putExtra("entrance_type", 0)).setup().get();
        assertEquals(View.VISIBLE, entrance.findViewById(IdRes.nosd_layout).getVisibility());
        assertNull(shadowOf(entrance).getNextStartedActivity());
        assertFalse(HwBackupBaseApplication.getInstance2().isStateNormal());

        File sd = Host.addRemovableStorage("1111-2222", DiskInfo.FLAG_SD);
        // The record is written before the mount broadcast, so it is already on the card when the
        // list reads it.
        File record = Records.backUpPhoto(app, Records.userFolder(app, 3),
                "2024-01-02_03-04-05");
        // The broadcast goes through the application; idling the main looper delivers it before
        // the started intent is read.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(sd)));
        shadowOf(Looper.getMainLooper()).idle();
        Intent list = shadowOf(entrance).getNextStartedActivity();
        assertEquals(FileListActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(entrance.isFinishing());

        FileListActivity records = Robolectric.buildActivity(FileListActivity.class, list).setup().get();
        // The list loads off the main thread; Records.await polls until its adapter exists and
        // holds exactly one entry.
        Records.await(() -> records.adapter != null && records.adapter.getCount() == 1);
        assertEquals(record.getName(), records.adapter.getItem(0).getBackupFileName());
    }
}
