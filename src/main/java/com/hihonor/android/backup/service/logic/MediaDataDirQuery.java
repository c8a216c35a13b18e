/*
 * Asks the media provider's external file table for rows with no MIME type whose path matches
 * "<first storage location>/%/backup/Data". Each matching path is appended to the caller's list,
 * except one equal to ignoreDir. Null arguments, a null cursor or no rows leave the list
 * unchanged.
 */
package com.hihonor.android.backup.service.logic;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.hihonor.android.backup.service.utils.FileHelper;
import app.log.BackupLog;

import java.util.ArrayList;

public class MediaDataDirQuery {
    public static final String[] DATA_PATH_PROJECTION = {"_data"};
    public static final Uri MEDIA_FILE_URI = Uri.parse("content://media/external/file");

    public static void collectInternalDataDirs(Context con, String ignoreDir, ArrayList<String> dataList) {
        if (con == null || dataList == null) {
            return;
        }
        String internal_cmcc_backup_dataFlie = FileHelper.getStorageLocations()[0];
        String selection = internal_cmcc_backup_dataFlie + "/%/backup/Data";
        // Formatting with "%s" leaves selection unchanged; it is passed as the bound argument of
        // the LIKE clause. The "%" matches any run of characters, slashes included, so folders at
        // any depth match.
        String[] selectionArgs = new String[]{ String.format("%s", selection) };
        Cursor cursor = null;
        try {
            cursor = con.getContentResolver().query(MEDIA_FILE_URI, DATA_PATH_PROJECTION,
                "mime_type is null and _data like ?", selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Throws IllegalArgumentException if the column is absent; the first catch below
                // logs it.
                int columnIndex = cursor.getColumnIndexOrThrow("_data");
                do {
                    String dataPath = cursor.getString(columnIndex);
                    if (ignoreDir == null || !ignoreDir.equals(dataPath)) {
                        dataList.add(dataPath);
                    }
                } while (cursor.moveToNext());
            }
        } catch (IllegalArgumentException e) {
            BackupLog.logError("CmccMediaProviderQuireUtil", "getInternalCmccBackupDataDirs error, illegal argument");
        } catch (Exception e) {
            BackupLog.logError("CmccMediaProviderQuireUtil", "getInternalCmccBackupDataDirs error.");
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
