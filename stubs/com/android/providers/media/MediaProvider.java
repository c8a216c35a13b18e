/*
 * Each query builds a fresh in-memory table by walking external storage as it is at that moment
 * and answers from it; Android's media provider instead keeps a lasting database that its media
 * scanner fills.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.net.URLConnection;
import java.util.Locale;

/**
 * Stand-in for the phone's media provider (authority "media"), which the Robolectric host does not
 * serve. Each query indexes the files under external storage as they are now (path, size, mime
 * type, media type, album folder) into an in-memory table and answers the query from it, so
 * selections, aggregate projections and sort orders behave as on the phone. Folders are listed
 * under content://media/external/file with no mime type; files below a ".nomedia" folder are
 * listed there too but belong to no media type. Writes are not served.
 */
public class MediaProvider extends ContentProvider {
    private static final int TYPE_NONE = 0;

    private static final int TYPE_IMAGE = 1;

    private static final int TYPE_AUDIO = 2;

    private static final int TYPE_VIDEO = 3;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER, mime_type TEXT,"
            + " media_type INTEGER, title TEXT, _display_name TEXT, bucket_id TEXT, bucket_display_name TEXT,"
            + " date_modified INTEGER, date_added INTEGER)");
        db.beginTransaction();
        try {
            index(db, Environment.getExternalStorageDirectory(), false);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("files");
        int mediaType = mediaTypeOf(uri);
        if (mediaType != TYPE_NONE) {
            builder.appendWhere("media_type = " + mediaType);
        }
        Cursor cursor = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        return new CursorWrapper(cursor) {
            @Override
            public void close() {
                super.close();
                db.close();
            }
        };
    }

    private static int mediaTypeOf(Uri uri) {
        String path = uri.getPath() == null ? "" : uri.getPath();
        if (path.contains("/images/")) {
            return TYPE_IMAGE;
        } else if (path.contains("/audio/")) {
            return TYPE_AUDIO;
        } else if (path.contains("/video/")) {
            return TYPE_VIDEO;
        }
        return TYPE_NONE;
    }

    private static void index(SQLiteDatabase db, File dir, boolean hidden) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        boolean noMedia = hidden || new File(dir, ".nomedia").exists();
        for (File child : children) {
            ContentValues row = new ContentValues();
            row.put("_data", child.getPath());
            row.put("_display_name", child.getName());
            row.put("date_modified", child.lastModified() / 1000);
            row.put("date_added", child.lastModified() / 1000);
            if (child.isDirectory()) {
                row.put("media_type", TYPE_NONE);
                db.insert("files", null, row);
                index(db, child, noMedia);
                continue;
            }
            String mime = mimeOf(child.getName());
            int dot = child.getName().lastIndexOf('.');
            row.put("title", dot > 0 ? child.getName().substring(0, dot) : child.getName());
            row.put("_size", child.length());
            row.put("mime_type", mime);
            row.put("media_type", noMedia ? TYPE_NONE : mediaTypeOfMime(mime));
            row.put("bucket_id", String.valueOf(dir.getPath().toLowerCase(Locale.ROOT).hashCode()));
            row.put("bucket_display_name", dir.getName());
            db.insert("files", null, row);
        }
    }

    private static String mimeOf(String name) {
        int dot = name.lastIndexOf('.');
        String extension = dot >= 0 ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return mime != null ? mime : URLConnection.guessContentTypeFromName(name);
    }

    private static int mediaTypeOfMime(String mime) {
        if (mime == null) {
            return TYPE_NONE;
        } else if (mime.startsWith("image/")) {
            return TYPE_IMAGE;
        } else if (mime.startsWith("audio/")) {
            return TYPE_AUDIO;
        } else if (mime.startsWith("video/")) {
            return TYPE_VIDEO;
        }
        return TYPE_NONE;
    }

    /**
     * Android's media provider gives a mime type for its media uris, but this stub answers null
     * for every uri.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Inserts are ignored here and give null, whereas Android's media provider adds the row and
     * returns its new uri.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /**
     * Deletes and updates change nothing and report zero rows, whereas Android's media provider
     * applies them to its database.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
