package app.backup.uncoupled;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.net.Uri;

import app.log.BackupLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ModuleProtocol {
    private static final String TAG = "ModuleProtocol";

    /**
     * Opens an input stream for the given content uri.
     *
     * @param context context
     * @param uri uri path
     * @return InputStream if not null, otherwise NULL.
     */
    public static InputStream openAttachmentInputStream(Context context, String uri) {
        // All of the static helpers return null or do nothing on a null context, resolver or uri,
        // instead of throwing.
        if (context == null || context.getContentResolver() == null) {
            return null;
        }
        if (uri == null) {
            return null;
        }
        Uri parsedUri = Uri.parse(uri);
        try {
            // The caller owns the returned stream and must close it.
            InputStream is = context.getContentResolver().openInputStream(parsedUri);
            return is;
        } catch (IOException e) {
            BackupLog.logError(TAG, "openAttachmentInputStream error.");
        }
        // I/O failures are logged and reported as null, so callers cannot tell them apart from bad
        // input.
        return null;
    }

    /**
     * Opens an output stream for the given content uri.
     *
     * @param context context
     * @param uri uri path
     * @return OutputStream if not null, otherwise NULL.
     */
    public static OutputStream openAttachmentOutputStream(Context context, String uri) {
        if (context == null || context.getContentResolver() == null) {
            return null;
        }
        if (uri == null) {
            return null;
        }
        Uri parsedUri = Uri.parse(uri);
        try {
            // The caller owns the returned stream and must close it.
            OutputStream os = context.getContentResolver().openOutputStream(parsedUri);
            return os;
        } catch (IOException e) {
            BackupLog.logError(TAG, "openAttachmentOutputStream error.");
        }
        return null;
    }

    public static void updateAttachment(Context context, String uri) {
        if (context == null || context.getContentResolver() == null) {
            return;
        }
        if (uri == null) {
            return;
        }
        Uri parsedUri = Uri.parse(uri);
        try {
            // The update uses empty values and no selection. It is only a touch of the uri, and no
            // columns are changed.
            ContentValues values = new ContentValues();
            context.getContentResolver().update(parsedUri, values, null, null);
        } catch (SQLiteException e) {
            BackupLog.logError(TAG, "updateAttachment error.");
        }
    }
}
