package app.log;

import android.annotation.Nullable;
import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

/**
 * ContextUtil
 *
 */
public abstract class ContextUtil {

    /**
     * Method to call content resolver. <br>
     *
     * @param context   context
     * @param uri       uri string
     * @param arg1      arg1
     * @param arg2      arg2
     * @param arg3      arg3
     * @return          return value is a bundle
     */
    @Nullable
    public static Bundle callContentResolver(Context context, String uri, String arg1,
            @Nullable String arg2, @Nullable Bundle arg3) {
        // The string is parsed only after the null checks, so a null uri or method never reaches
        // Uri.parse.
        if (context == null || uri == null || arg1 == null) {
            return null;
        }
        Uri uriValue = Uri.parse(uri);
        return callContentResolver(context, uriValue, arg1, arg2, arg3);
    }

    /**
     * Method to call content resolver. <br>
     *
     * @param context   context
     * @param uri       uri
     * @param arg1      arg1
     * @param arg2      arg2
     * @param arg3      arg3
     * @return          return value is a bundle
     */
    @Nullable
    public static Bundle callContentResolver(Context context, Uri uri, String arg1,
            @Nullable String arg2, @Nullable Bundle arg3) {
        // The client is released in finally on every path, including after a successful call, so
        // the returned bundle must not depend on the client staying open.
        ContentProviderClient mClient = null;
        if (context == null || uri == null || arg1 == null) {
            return null;
        }
        try {
            mClient = acquireUnstableClient(context, uri);
            if (mClient != null) {
                // The unstable client lets a crash in the provider surface as RemoteException,
                // which is caught here instead of killing this process.
                return mClient.call(arg1, arg2, arg3);
            }
        } catch (RemoteException ex) {
            BackupLog.logError("ContextUtil", "catch RemoteException when callContentResolver");
        } catch (Exception ex) {
            BackupLog.logError("ContextUtil", "catch Exception when callContentResolver");
        } finally {
            if (mClient != null) {
                mClient.release();
            }
        }
        return null;
    }

    /**
     * Method to acquire unstable client. <br>
     *
     * @param context   context
     * @param uri       uri
     * @return          return value is ContentProviderClient
     */
    @Nullable
    public static ContentProviderClient acquireUnstableClient(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        // This returns null when no provider matches the uri, and the caller must release any
        // client it gets back.
        return context.getContentResolver().acquireUnstableContentProviderClient(uri);
    }

    /**
     * Method to get cursor. <br>
     *
     * @param context   context
     * @param args      query arguments
     * @return          return value is Cursor
     */
    @Nullable
    public static Cursor getCursor(Context context, @Nullable QueryArgs args) {
        if (context == null || args == null) {
            return null;
        }
        try {
            return queryCursor(context, args);
        } catch (RemoteException ex) {
            // retry once before reporting the failure
            Cursor cursor = null;
            // After the first RemoteException, the second attempt acquires a new client; if it
            // fails too, null is returned.
            try {
                cursor = queryCursor(context, args);
            } catch (RemoteException ex1) {
                BackupLog.logError("ContextUtil", "getCursor unstableProviderNext Exception");
            }
            BackupLog.logError("ContextUtil", "getCursor unstableProvider RemoteException");
            return cursor;
        } catch (SQLiteException | IllegalArgumentException ex) {
            BackupLog.logError("ContextUtil",
                "getCursor unstableProvider SQLiteException or IllegalArgumentException");
            // SQL errors and bad arguments are logged and then rethrown, so the caller sees them;
            // all other exceptions give null.
            throw ex;
        } catch (Exception ex) {
            BackupLog.logErrorArgs("ContextUtil", "getCursor unstablePr", "ovider Exception");
        }
        return null;
    }

    /**
     * Callers must pass a non-null context and query, and must close the returned cursor. The
     * client is released before the cursor is returned.
     */
    @Nullable
    public static Cursor queryCursor(Context context, QueryArgs query) throws RemoteException {
        ContentProviderClient client = context.getContentResolver()
            .acquireUnstableContentProviderClient(query.uri);
        if (client == null) {
            return null;
        }
        try {
            return client.query(query.uri, query.projection, query.selection, query.selectionArgs,
                query.sortOrder);
        } catch (RemoteException ex) {
            // The exception is rethrown so getCursor can retry; finally still releases the client
            // first.
            throw ex;
        } finally {
            client.release();
        }
    }

    /**
     * Class is to query arguments. <br>
     */
    public static class QueryArgs {

        /**
         * fields
         */
        public Uri uri;
        public String[] projection;
        public String[] selectionArgs;
        public String sortOrder;
        public String selection;

        /**
         * Method to construct query arguments. <br>
         *
         * @param uri           uri
         * @param projection    projection
         * @param selection     selection
         * @param selectionArgs selectionArgs
         * @param sortOrder     sortOrder
         */
        public QueryArgs(Uri uri, String[] projection, String selection, String[] selectionArgs,
                         String sortOrder) {
            // With a null uri every field is left null, so getCursor and queryCursor will end up
            // passing a null uri on to the content resolver.
            if (uri == null) {
                return;
            }
            this.uri = uri;
            this.projection = projection;
            this.selectionArgs = selectionArgs;
            this.sortOrder = sortOrder;
            this.selection = selection;
        }
    }
}
