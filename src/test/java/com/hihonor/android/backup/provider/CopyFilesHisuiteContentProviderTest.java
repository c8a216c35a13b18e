/*
 * Exercises the copy list content provider through a ContentResolver using the copy_path table
 * URI. The test inserts a row, then bulk inserts two rows that replace it, queries them sorted by
 * path and deletes one by a selection argument. It ends by checking that an insert under another
 * path returns null.
 */
package com.hihonor.android.backup.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The PC suite's copy list: rows go in, come out and go away through the manifest's authority. */
@RunWith(RobolectricTestRunner.class)
public class CopyFilesHisuiteContentProviderTest {
    /**
     * The provider's authority followed by its copy_path table.
     */
    private static final Uri COPY_PATH =
            Uri.parse("content://com.hihonor.koBackup.provider.CopyFilesHisuiteContentProvider/copy_path");

    /**
     * Builds a one-column row whose "path" value is the given string.
     */
    private static ContentValues path(String path) {
        ContentValues values = new ContentValues();
        values.put("path", path);
        return values;
    }

    @Test
    public void insertsQueriesAndDeletesCopyPathRows() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // A single insert returns the table URI itself, not a URI naming the new row.
        assertEquals(COPY_PATH, resolver.insert(COPY_PATH, path("/sdcard/DCIM/a.jpg")));
        // a bulk insert replaces the whole list
        assertEquals(2, resolver.bulkInsert(COPY_PATH,
                new ContentValues[] {path("/sdcard/Music/b.mp3"), path("/sdcard/Music/c.mp3")}));
        // Sorting by path puts b.mp3 first; a count of 2 shows that the row from the first insert
        // is gone.
        try (Cursor cursor = resolver.query(COPY_PATH, new String[] {"path"}, null, null, "path")) {
            assertEquals(2, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("/sdcard/Music/b.mp3", cursor.getString(0));
        }
        // The selection argument matches only b.mp3, so exactly one row is deleted.
        assertEquals(1, resolver.delete(COPY_PATH, "path = ?", new String[] {"/sdcard/Music/b.mp3"}));
        // A null projection and selection return every remaining row, now just c.mp3.
        try (Cursor cursor = resolver.query(COPY_PATH, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
        }
        // any other path on the authority names no table
        assertNull(resolver.insert(Uri.parse(
                "content://com.hihonor.koBackup.provider.CopyFilesHisuiteContentProvider/other"), path("x")));
    }
}
