/*
 * Exposes a single SQLite table, CopyFiles, through the ContentProvider interface at the copy_path
 * URI. onCreate opens a writable database through CopyFilesDatabaseHelper and keeps it in the
 * shared database field. Every operation first maps the URI to the table name through
 * getTableName, and returns an empty result (0 or null) when the URI does not match or the
 * database could not be opened. bulkInsert replaces the whole table by clearing it and reinserting
 * each value through insert, all in one transaction. update and getType do nothing.
 */
package com.hihonor.android.backup.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import app.log.BackupLog;

import database.CopyFilesDatabaseHelper;

/**
 * 复制文件路径的内容提供者
 */
public class CopyFilesHisuiteContentProvider extends ContentProvider {
    private static final String TAG = "CopyFilesHisuiteContentProvider";

    /**
     * string authority
     */
    private static final String AUTHORITY =
        "com.hihonor.koBackup.provider.CopyFilesHisuiteContentProvider";

    public static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private static final int MATCHER_COPY_PATH = 1;

    public SQLiteDatabase database;

    static {
        uriMatcher.addURI(AUTHORITY, "copy_path", MATCHER_COPY_PATH);
    }

    /**
     * Only the copy_path URI under this provider's authority maps to CopyFiles. Any other URI is
     * logged with the matcher result (-1 when nothing matches) and yields null, which every caller
     * treats as failure.
     */
    public final String getTableName(Uri uri) {
        if (uri == null) {
            BackupLog.logError(TAG, "uri is null");
            return null;
        }
        String tableName = null;
        int result = uriMatcher.match(uri);
        if (result == MATCHER_COPY_PATH) {
            tableName = "CopyFiles";
        } else {
            BackupLog.logInfoArgs(TAG, uri.toString(), ", result: ", result);
        }
        return tableName;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String tableName = getTableName(uri);
        if (tableName == null || database == null) {
            BackupLog.logError(TAG, "[delete] tableName or dateBase is null");
            return 0;
        }
        return database.delete(tableName, selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String tableName = getTableName(uri);
        if (tableName == null || database == null) {
            BackupLog.logError(TAG, "[insert] tableName or dateBase is null");
            return null;
        }
        // SQLiteDatabase.insert returns -1 on failure, so ids of 0 or less give null; on success
        // the request URI is returned as is, without the new row id appended.
        long id = database.insert(tableName, null, values);
        if (id <= 0) {
            return null;
        }
        return uri;
    }

    @Override
    public boolean onCreate() {
        CopyFilesDatabaseHelper copyFilesDatabaseHelper = new CopyFilesDatabaseHelper(getContext());
        try {
            // If opening fails, database stays null, and every later call logs and returns an
            // empty result instead of throwing.
            database = copyFilesDatabaseHelper.getWritableDatabase();
        } catch (SQLiteCantOpenDatabaseException exception) {
            BackupLog.logError(TAG, "SQLite Cant Open Database");
        }
        return false;
    }

    @Override
    public Cursor query(
        Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        String tableName = getTableName(uri);
        if (tableName == null || database == null) {
            BackupLog.logError(TAG, "tableName or dateBase is null");
        } else {
            cursor =
                database.query(
                    tableName, projection, selection, selectionArgs, null, null, sortOrder);
        }
        return cursor;
    }

    @Override
    public int update(
        Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Rows are not changed through this provider; update always reports 0 rows.
        return 0;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        int count = 0;
        String tableName = getTableName(uri);
        if (tableName == null || database == null) {
            BackupLog.logError(TAG, "[bulkInsert] tableName or dateBase is null");
            return count;
        }
        // The clear and all inserts share one transaction. If an exception escapes,
        // setTransactionSuccessful is skipped and endTransaction rolls back, so the previous rows
        // remain.
        database.beginTransaction();
        try {
            database.execSQL("delete from CopyFiles;");
            // count reports values.length whether or not each insert produced a row.
            count = values.length;
            for (int i = 0; i < count; i++) {
                insert(uri, values[i]);
            }
            database.setTransactionSuccessful();
        } catch (SQLException exception) {
            BackupLog.logError(TAG, "[bulkInsert] SQL error, exec fail");
        } catch (Exception e) {
            BackupLog.logError(TAG, "[bulkInsert] data error");
        } finally {
            database.endTransaction();
        }
        return count;
    }
}
