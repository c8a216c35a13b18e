package app.backup.base;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import app.log.BackupLog;
import app.log.ContextUtil;
import app.sqlite.DatabaseRecorder;

import com.hihonor.android.backup.service.logic.BackupObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of the modules whose data another app keeps: that app's provider answers for the
 * module at the module's uri, and each uri it serves is backed up into a table of the module's
 * store by a ModuleImp.
 */
public abstract class BackupModuleBase extends BackupObject {
    /**
     * Keep this tag name when renaming the class; it marks this class's lines in the log.
     */
    private static final String TAG = "BackupModuleBase";

    public int subKeyTotalNumber = 0;

    /**
     * One ModuleImp for each uri the module's provider serves for the given command ("backup"
     * or "restore").
     */
    public ArrayList<ModuleImp> getModuleImps(Context context, DatabaseRecorder recorder, Handler.Callback callback,
        Object callbackData, String command) {
        ArrayList<ModuleImp> imps = new ArrayList<>();
        for (String uri : getModuleUris(context, command)) {
            // Each imp asks its provider once, when it is built. What it learns is then fixed for
            // the imp's life.
            imps.add(new ModuleImp(context, recorder, uri, command));
        }
        return imps;
    }

    /**
     * What the provider at the uri tells about the module (named in the extras, as a provider may
     * serve several modules) for the command, null when no provider answers.
     */
    public Bundle queryModuleUri(Context context, String uri, String module, String command) {
        // A null uri gives null, and an imp built with it counts as disabled.
        if (uri == null) {
            return null;
        }
        Bundle extras = new Bundle();
        extras.putString("module", module);
        // The call's method is "backup_query" and its arg is the command.
        return ContextUtil.callContentResolver(context, uri, "backup_query", command, extras);
    }

    /**
     * The table a uri's rows are kept in: its authority and path, with dots dropped and slashes
     * made underscores.
     */
    public String getTableName(Uri uri) {
        if (uri == null || uri.getAuthority() == null) {
            return null;
        }
        String path = uri.getPath() == null ? "" : uri.getPath();
        return (uri.getAuthority() + path).replace(".", "").replace("/", "_");
    }

    /**
     * One null, disabled or unpermitted imp makes the whole list invalid. An empty list is valid.
     */
    public boolean isModuleImpsValid(List<ModuleImp> imps) {
        for (ModuleImp imp : imps) {
            if (imp == null || !imp.isEnabled() || !imp.isPermitted()) {
                return false;
            }
        }
        return true;
    }

    public int countSubKeys(List<ModuleImp> imps) {
        int count = 0;
        for (ModuleImp imp : imps) {
            count += imp.getSubKeyCount();
        }
        return count;
    }

    /**
     * Backs each uri up; gives the number of rows stored.
     */
    public int backupModuleImps(List<ModuleImp> imps) {
        int count = 0;
        // A uri whose query fails adds 0, and the loop goes on to the rest.
        for (ModuleImp imp : imps) {
            count += imp.backup();
        }
        return count;
    }

    /**
     * The backup and restore of one uri of a module's provider, row by row through its store
     * table.
     */
    public class ModuleImp {
        private final Context context;

        private final DatabaseRecorder recorder;

        private final String uri;

        private final Bundle info;

        public ModuleImp(Context context, DatabaseRecorder recorder, String uri, String command) {
            this.context = context;
            this.recorder = recorder;
            this.uri = uri;
            // moduleName is read now, so the provider is asked about its value at this moment.
            this.info = queryModuleUri(context, uri, moduleName, command);
        }

        public boolean isEnabled() {
            // Enabled only means the provider answered at all.
            return info != null;
        }

        public boolean isPermitted() {
            // A provider that answers without a "permit" key counts as permitting.
            return info != null && info.getBoolean("permit", true);
        }

        public String getFlag() {
            // Without a "flag" key the flag is the uri itself.
            return info != null ? info.getString("flag", uri) : null;
        }

        public ArrayList<String> getCopyFileList() {
            // Null both when the provider gave nothing and when it listed no files.
            return info != null ? info.getStringArrayList("copyfile_path_list") : null;
        }

        public int getSubKeyCount() {
            // The provider's own "count" wins. Only without it are the rows stored for this uri
            // counted, and that is 0 with no recorder.
            if (info != null && info.containsKey("count")) {
                return info.getInt("count");
            }
            ContentValues[] rows = recorder == null ? null : recorder.queryAll(getTableName(Uri.parse(uri)));
            return rows == null ? 0 : rows.length;
        }

        /**
         * Copies the provider's rows into the store; gives how many were stored.
         */
        public int backup() {
            // Every row is read before any insert, so a query that fails partway stores nothing
            // and gives 0.
            ArrayList<ContentValues> rows = new ArrayList<>();
            try (Cursor cursor = context.getContentResolver().query(Uri.parse(uri), null, null, null, null)) {
                // A null cursor yields no rows, and so 0.
                while (cursor != null && cursor.moveToNext()) {
                    ContentValues values = new ContentValues();
                    DatabaseUtils.cursorRowToContentValues(cursor, values);
                    rows.add(values);
                }
            } catch (RuntimeException e) {
                BackupLog.logError(TAG, "query module uri failed");
                return 0;
            }
            // Without a recorder the rows are read but dropped.
            if (rows.isEmpty() || recorder == null) {
                return 0;
            }
            recorder.batchInsert(getTableName(Uri.parse(uri)), rows.toArray(new ContentValues[0]), null, null);
            // This is the number of rows handed to the store, not a count the insert reports.
            return rows.size();
        }

        /**
         * Gives the stored rows back to the provider.
         */
        public void restore() {
            ContentValues[] rows = recorder == null ? null : recorder.queryAll(getTableName(Uri.parse(uri)));
            // Nothing is sent when no rows are stored, and bulkInsert's result is not looked at.
            if (rows != null && rows.length > 0) {
                context.getContentResolver().bulkInsert(Uri.parse(uri), rows);
            }
        }

        public void finishBackup() {
            // The module name goes as the call's arg, with no extras.
            ContextUtil.callContentResolver(context, uri, "backup_complete", moduleName, null);
        }

        public void finishRestore() {
            ContextUtil.callContentResolver(context, uri, "restore_complete", moduleName, null);
        }

        public void notifyBackupComplete() {
            // Same as finishBackup.
            finishBackup();
        }
    }
}
