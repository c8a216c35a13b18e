/*
 * Sqlite store for backup records whose files use the ".xml" suffix. createTable turns a
 * ContentValues template into a CREATE TABLE statement, one column per key with a type chosen by
 * sqlTypeOf from its value, and can drop the old table first so the new column set takes effect.
 */
package app.sqlite;

import android.content.ContentValues;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Map.Entry;
import java.util.Set;

import app.log.BackupLog;

/**
 * 备份数据记录类型
 * 
 */
public class SqlBackupRecorder extends SqliteStore {
    /**
     * The record of a backup is kept in its "info.xml" file.
     */
    public SqlBackupRecorder() {
        super.suffix = ".xml";
    }

    /**
     * @see SqliteStore#createTable(String, ContentValues, boolean)
     */
    @Override
    public int createTable(String name, ContentValues values, boolean isRebuild) {
        BackupLog.logInfo("BackupRecorderSql", "createTable");
        // 2 means failure and stays unless the SQL runs; 0 means success.
        int errorCode = 2;
        if (TextUtils.isEmpty(name) || values == null || values.size() == 0) {
            return errorCode;
        }

        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
        Set<Entry<String, Object>> valueSet = values.valueSet();
        int valueSetSize = valueSet.size();
        Entry<String, Object> entrySet;
        String key;
        for (Iterator<Entry<String, Object>> iterator = valueSet.iterator(); iterator.hasNext();) {
            entrySet = iterator.next();
            key = entrySet.getKey();
            // The type text from sqlTypeOf is appended directly after the column name, so it must
            // carry its own leading space.
            sql.append(key).append(sqlTypeOf(entrySet.getValue()));
            if ("recorder_backup".equals(name) && "raw_time".equals(key)) {
                sql.append(" primary key");
            }
            // A comma goes between columns and a single space after the last, so two keys a and b
            // give "(a<type>, b<type> );".
            if (--valueSetSize > 0) {
                sql.append(", ");
            } else {
                sql.append(' ');
            }
        }

        sql.append(");");
        try {
            // Without the drop, IF NOT EXISTS would leave an existing table with its old columns
            // in place.
            if (isRebuild) {
                // 删除旧表
                database.execSQL("DROP TABLE IF EXISTS " + name);
            }
            database.execSQL(sql.toString());
            errorCode = 0;
        } catch (SQLiteException ex) {
            BackupLog.logError("BackupRecorderSql", "execSQL SQLiteException");
        } catch (Exception ex) {
            BackupLog.logError("BackupRecorderSql", "execSQL data error");
        }

        return errorCode;
    }
}
