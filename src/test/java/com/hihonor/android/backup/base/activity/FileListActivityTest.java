/*
 * Checks the records browser end to end on a Robolectric phone. A photo backup is written into
 * storage folder 2, which matches the intent's key_storage value. The activity is then set up, and
 * the test waits for its record adapter before it uses the media page and the record page. The
 * first test opens a media row and then deletes the record through the adapter's confirm dialog.
 * The second test only creates the activity and finishes it while no service is connected.
 */
package com.hihonor.android.backup.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import app.res.IdRes;
import app.res.StringIds;

import com.hihonor.android.common.activity.MediaSelectDataActivity;

import host.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The records browser: a page of backup records and a page of media records. */
@RunWith(RobolectricTestRunner.class)
public class FileListActivityTest {
    @Test
    public void listsTheBackupAndMediaRecordsOfThePhoneAndDeletesThem() throws Exception {
        Host.startPhone();
        Application app = RuntimeEnvironment.getApplication();
        // The record goes under user folder 2 so that it matches the key_storage extra given to
        // the browser below.
        File record = Records.backUpPhoto(app, Records.userFolder(app, 2),
                "2024-01-02_03-04-05");

        FileListActivity browser = Robolectric.buildActivity(FileListActivity.class, new Intent()
                .putExtra("key_storage", 2).putExtra("key_action", 113).putExtra("entrance_type", 1)).setup().get();
        // The adapter may still be null or empty right after setup, so the test polls until it
        // holds exactly the one record.
        Records.await(() -> browser.adapter != null && browser.adapter.getCount() == 1);
        assertEquals(record.getName(), browser.adapter.getItem(0).getBackupFileName());

        // the media page: the photos, music, videos and documents the records hold
        ListView media = browser.mediaFragment.listView;
        assertEquals(4, media.getAdapter().getCount());
        assertEquals("Photos", ((TextView) media.getChildAt(0).findViewById(IdRes.mediabackup_record_tv)).getText());
        // A click on row 0 must start the media selection screen for that row's module, and 503 is
        // the module value the browser passes for the photos row.
        media.performItemClick(media.getChildAt(0), 0, 0);
        Intent photos = shadowOf(browser).getNextStartedActivity();
        assertEquals(MediaSelectDataActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals(503, photos.getIntExtra("key_module_type", 0));

        ListView records = browser.recordFragment.listView;
        records.getChildAt(0).findViewById(IdRes.delete).performClick();
        // The record is deleted only after the dialog's positive button is pressed, and the
        // deletion finishes later, so the wait checks both that the folder is gone and that the
        // empty-page message shows.
        browser.adapter.getDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Records.await(() -> !record.exists() && browser.recordFragment.messageText.isShown());
        assertFalse(records.isShown());
        assertEquals(browser.getString(StringIds.no_backup_record),
                browser.recordFragment.messageText.getText().toString());
        assertFalse(record.exists());
    }

    @Test
    public void closedBeforeTheServiceConnectsReleasesItsBinding() throws Exception {
        Host.startPhone();
        // Only create() runs, not the full setup(), so the activity can be finished while
        // remoteService is still null and the binding made at creation must still be released.
        FileListActivity browser = Robolectric.buildActivity(FileListActivity.class, new Intent()
                .putExtra("key_storage", 2).putExtra("key_action", 113).putExtra("entrance_type", 1)).create().get();
        assertNull(browser.remoteService);
        browser.finish();
        // Finishing must unbind the same connection object the activity bound with, even though no
        // service ever answered.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().contains(browser.connection));
    }
}
