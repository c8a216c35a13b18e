/*
 * Opens an SQLite database file and reads or writes its tables as ContentValues rows. One of two
 * opening methods must run first: isValidName opens the file read-only, tableExists opens it with
 * flags chosen by storage location, and both append the ".db" suffix and reset the per-session
 * tableCache. open and release bracket an outer transaction through the shared inTransaction flag,
 * while batchInsert starts its own transaction only when that flag is clear. Writes go through
 * insertRow, which creates each table once per session from the first row's value types using
 * sqlTypeOf. Reads return whole rows as ContentValues arrays, or a table's column names as a set.
 */
package app.sqlite;

import android.annotation.Nullable;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Handler;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.log.BackupLog;
import app.log.SdCardFileUtils;

/**
 * Sqlite store operations
 */
public class SqliteStore extends DatabaseRecorder {
    private static final String LOG_TAG = "StoreHandlerSql";
    /**
     * sqlTypeOf scans this array in order and takes the first class the value is an instance of,
     * so Boolean becomes INTEGER and byte[] becomes BLOB. Each type string starts with a space so
     * it can follow a column name directly.
     */
    public static final TypeMapping[] typeMap = {
            new TypeMapping(String.class, " TEXT"),
            new TypeMapping(Long.class, " INTEGER"),
            new TypeMapping(Integer.class, " INTEGER"),
            new TypeMapping(Short.class, " INTEGER"),
            new TypeMapping(Byte.class, " INTEGER"),
            new TypeMapping(Boolean.class, " INTEGER"),
            new TypeMapping(Float.class, " REAL"),
            new TypeMapping(Double.class, " REAL"),
            new TypeMapping(byte[].class, " BLOB")
    };

    /**
     * Null until an opening method succeeds and reset to null by close; most read and write
     * methods return a failure code while it is null.
     */
    public SQLiteDatabase database = null;
    /**
     * True between open and release; while it is set, batchInsert neither begins nor ends a
     * transaction, so its rows commit with the outer one.
     */
    public boolean inTransaction = false;

    /**
     * Used as a set of table names already handled in this session, each key mapped to null; it is
     * recreated on every successful open.
     */
    public ContentValues tableCache = null;

    /**
     * sqlite store, database file names get the ".db" suffix appended when missing
     */
    public SqliteStore() {
        // Both opening methods compare the path against this suffix in lower case, using the
        // inherited locale.
        super.suffix = ".db";
    }

    /**
     * Opens the given path read-only as the current database and reports whether that worked. The
     * suffix is added unless already present in any letter case, so "backup/contacts" becomes
     * "backup/contacts.db" while "A.DB" stays as is. On success the table cache is reset and
     * mDBName records the full file name.
     */
    @Override
    public synchronized boolean isValidName(String dbPath) {
        if (TextUtils.isEmpty(dbPath)) {
            return false;
        }
        BackupLog.logInfo(LOG_TAG, "open start.");
        // Closing the earlier handle first means the store never holds two open databases at once.
        if (database != null) {
            BackupLog.logError(LOG_TAG, "enable: myDatabase no null");
            database.close();
            database = null; //set database == null
        }
        String fullFileName = dbPath;
        if (!dbPath.toLowerCase(locale).endsWith(suffix)) {
            fullFileName = dbPath + suffix;
        }
        try {
            BackupLog.logInfoArgs(LOG_TAG, "SQLiteDatabase.openDatabase with fullFileName = ", fullFileName);
            database = SQLiteDatabase.openDatabase(fullFileName, null, SQLiteDatabase.OPEN_READONLY);
            BackupLog.logInfo(LOG_TAG, "SQLiteDatabase.openDatabase done");
        } catch (SQLiteException e) {
            BackupLog.logError(LOG_TAG, "SQLiteException");
            return false;
        } catch (Exception e) {
            BackupLog.logError(LOG_TAG, "open Exception");
            return false;
        }
        if (database == null) {
            return false;
        }
        // A fresh cache means every table in this file is created again on its first insert,
        // through CREATE TABLE IF NOT EXISTS.
        tableCache = new ContentValues();
        mDBName = fullFileName;
        BackupLog.logInfo(LOG_TAG, "open end.");
        return true;
    }

    /**
     * Treats its argument as a database file path rather than a table name. It opens that file
     * with writable flags as the current database, replacing any open handle, and reports success.
     * Suffix handling and the bookkeeping on success match isValidName.
     */
    @Override
    public synchronized boolean tableExists(String tableName) {
        if (TextUtils.isEmpty(tableName)) {
            return false;
        }
        BackupLog.logInfo(LOG_TAG, "open start.");
        if (database != null) {
            BackupLog.logError(LOG_TAG, "enable: myDatabase no null");
            database.close();

            database = null; //set database == null
        }
        String fullFileName;
        if (!tableName.toLowerCase(locale).endsWith(suffix)) {
            fullFileName = tableName + suffix;
        } else {
            fullFileName = tableName;
        }

        try {
            int readAndCreate;
            /*check directory*/
            if (SdCardFileUtils.isInPrimaryStorage(tableName)) {
                readAndCreate = 268435472;
            } else {
                readAndCreate = 1342177296;
            }
            BackupLog.logInfoArgs(LOG_TAG, "SQLiteDatabase.openDatabase with fullFileName = ", fullFileName);
            database = SQLiteDatabase.openDatabase(fullFileName, null, readAndCreate);
            BackupLog.logInfo(LOG_TAG, "SQLiteDatabase.openDatabase done");
        } catch (SQLiteException e) {
            BackupLog.logError(LOG_TAG, "SQLiteException");
            return false;
        } catch (Exception e) {
            BackupLog.logError(LOG_TAG, "open Exception");
            return false;
        }

        if (database == null) {
            return false;
        }
        tableCache = new ContentValues();
        mDBName = fullFileName;
        BackupLog.logInfo(LOG_TAG, "open end.");
        return true;
    }

    /**
     * Starts the outer transaction for a series of writes. It does nothing when no database is
     * open or a transaction is already active. Pair it with release; while the flag is set,
     * batchInsert joins this transaction.
     */
    @Override
    public synchronized void open() {
        if (database == null) return;
        if (!inTransaction) {
            inTransaction = true;
            try {
                database.beginTransaction();
            } catch (SQLiteException e) {
                BackupLog.logError(LOG_TAG, "isTransactionEnd SQLiteException");
            } catch (Exception e) {
                BackupLog.logError(LOG_TAG, "isTransactionEnd Exception");
            }
        }
    }

    /**
     * Closes the handle and drops the table cache; an opening method must run again before any
     * further reads or writes.
     */
    @Override
    public synchronized void close() {
        if (database != null) {
            database.close();
            database = null;
        }
        if (tableCache != null) {
            tableCache.clear();
            tableCache = null;
        }
    }

    /**
     * Marks the outer transaction from open as successful and ends it, committing every write made
     * since. The flag is cleared before the calls, so a later open can begin a new transaction
     * even when ending this one throws.
     */
    @Override
    public synchronized void release() {
        if (database == null) return;
        if (inTransaction) {
            inTransaction = false;
            try {
                database.setTransactionSuccessful();
                database.endTransaction();
            } catch (SQLiteException e) {
                BackupLog.logError(LOG_TAG, "endTransaction SQLiteException");
            } catch (Exception e) {
                BackupLog.logError(LOG_TAG, "endTransaction Exception");
            }
        }
    }

    /**
     * Passes the call to SQLiteDatabase.query with no grouping. Only a null table name is
     * screened, SQLite errors reach the caller, and the caller owns and must close the returned
     * cursor.
     */
    @Override
    @Nullable
    public synchronized Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
            String orderBy) throws SQLiteException {
        if (table == null) {
            return null;
        }
        return database.query(table, columns, selection, selectionArgs, null, null, orderBy);
    }

    /**
     * create table and do insert the rows.
     *
     * @param tableName         table name
     * @param insertTableValues contenValues of one row.
     * @param control           flag that indicates whether drop table
     * @return SQL operation result.
     */
    public int createTable(final String tableName, final ContentValues insertTableValues, boolean control) {
        BackupLog.logInfo(LOG_TAG, "createTable");
        // Returns 2 for a missing name or an empty row, since an empty row has no columns to
        // define; the method returns 0 only when the statements run.
        if (TextUtils.isEmpty(tableName) || insertTableValues == null || insertTableValues.size() == 0) {
            return 2;
        }

        final StringBuilder statementBuilder = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
        statementBuilder.append(tableName).append(" (");
        // Columns follow the iteration order of the ContentValues. Values name="a" then age=3 for
        // table t build "CREATE TABLE IF NOT EXISTS t (name TEXT, age INTEGER );".
        final Set<Map.Entry<String, Object>> valuesSet = insertTableValues.valueSet();
        int remainingColumns = valuesSet.size();
        for (Map.Entry<String, Object> entry : valuesSet) {
            statementBuilder.append(entry.getKey()).append(sqlTypeOf(entry.getValue()));
            // The countdown picks the separator: a comma after every column except the last, and a
            // space after the last one.
            if (--remainingColumns > 0) {
                statementBuilder.append(", ");
            } else {
                statementBuilder.append(' ');
            }
        }
        statementBuilder.append(");");
        try {
            // With control set, the old table is dropped first, so the create below always uses
            // the new row's columns instead of keeping an older layout.
            if (control) {
                database.execSQL("DROP TABLE IF EXISTS " + tableName);
            }
            database.execSQL(statementBuilder.toString());
            return 0;
        } catch (SQLiteException e) {
            BackupLog.logError(LOG_TAG, "execSQL SQLiteException");
        } catch (Exception e) {
            BackupLog.logError(LOG_TAG, "execSQL Exception");
        }
        return 2;
    }

    /**
     * for each column of current cursor's row, store the column name and its value(Null
     * if the value is undefined) in the returned ContentValues
     *
     * @param cursor current valid cursor before navigating to new row.
     * @return valid ContentValues instance.
     */
    public final ContentValues readRow(SQLiteCursor cursor) {
        ContentValues row = new ContentValues();
        int numColumns = cursor.getColumnCount();
        // The checks run in the order null, blob, long, float, string, so each column lands in one
        // branch. Floating values are stored as Double and integers as Long. The cursor is only
        // read, not moved, so the caller controls navigation.
        for (int i = 0; i < numColumns; i++) {
            String colName = cursor.getColumnName(i);
            if (cursor.isNull(i)) {
                row.putNull(colName);
            } else if (cursor.isBlob(i)) {
                row.put(colName, cursor.getBlob(i));
            } else if (cursor.isLong(i)) {
                row.put(colName, cursor.getLong(i));
            } else if (cursor.isFloat(i)) {
                row.put(colName, cursor.getDouble(i));
            } else if (cursor.isString(i)) {
                row.put(colName, cursor.getString(i));
            } else {
                BackupLog.logError(LOG_TAG, "no matter.");
            }
        }
        return row;
    }

    /**
     * Writes one row and creates the table on its first use in this session. Returns 1 when SQLite
     * reports a new row id and 2 otherwise.
     */
    public final synchronized int insertRow(String tableName, ContentValues values, boolean control) {
        if (database == null) {
            BackupLog.logError(LOG_TAG, "write is fail, db is null");
            return 2;
        }
        // The name is marked before creation, so later rows for this table skip creation. With
        // control true, only the first row of a session drops the existing table.
        if (!tableCache.containsKey(tableName)) {
            if (values == null) {
                BackupLog.logError(LOG_TAG, "write is fail, values is null, can not create table");
                return 2;
            }
            tableCache.putNull(tableName); //means isTableExists, don't create table anyway.
            int rc = createTable(tableName, values, control);
            if (rc != 0) return 2;
        }
        // insert returns -1 on failure, and a caught exception leaves this starting value in
        // place, so both cases map to 2.
        long resId = -1;
        try {
            resId = database.insert(tableName, null, values);
        } catch (SQLiteException e) {
            BackupLog.logError(LOG_TAG, "myDatabase.insert SQLiteException");
        } catch (Exception e) {
            BackupLog.logError(LOG_TAG, "myDatabase.insert Exception");
        }
        if (resId != -1) {
            return 1;
        }
        return 2;
    }

    /**
     * Insert a row to the target table. For possible existence, drop table first.
     *
     * @param tableName table
     * @param values    row values
     * @return 1 for success and 2 for failure
     */
    @Override
    public synchronized int insertRow(String tableName, ContentValues values) {
        // Passes true as the drop flag, so an existing table of that name is replaced before its
        // first row in this session is written.
        return insertRow(tableName, values, true);
    }

    /**
     * Not drop table when inserting table again and again. May create table for the first time.
     *
     * @param tableName table
     * @param values    values
     * @param callback  used for progression
     * @param object    callback used object token
     * @return result code, 0 for invalid arguments
     */
    @Override
    public synchronized int batchInsert(String tableName, ContentValues[] values, @Nullable Handler.Callback callback,
            @Nullable Object object) {
        // Passes both flags as true: the loop stops while DatabaseRecorder.isEnabled() reports
        // true, and each table is dropped and re-created on its first row in the session.
        if (TextUtils.isEmpty(tableName) || values == null) {
            return 0;
        }
        return batchInsert(tableName, values, callback, object, new boolean[]{true, true});
    }

    /**
     * write rows to the given table
     *
     * @param tableName table to write
     * @param data      values
     * @param option    control flags.
     * @return 1 when the rows were processed, 2 for failure
     */
    public synchronized int batchInsert(String tableName, ContentValues[] data,
            @Nullable Handler.Callback callback, @Nullable Object object, boolean[] option) {
        // Returns 2 when there is no database, table name or data array, or when option does not
        // hold exactly two flags. Otherwise it returns 1 whatever happened to each row; per-row
        // outcomes are reported only through sendResult.
        if (database == null || TextUtils.isEmpty(tableName) || data == null) {
            BackupLog.logError(LOG_TAG, "write is fail, db is null!");
            return 2;
        }
        // option[0] lets the DatabaseRecorder.isEnabled() check end the loop; option[1] is the
        // drop flag passed on to insertRow.
        if (option != null && option.length == 2) {
            // With no outer transaction from open, the batch runs in its own transaction and its
            // rows commit together at the end; inside one, the rows commit later on release.
            if (!inTransaction) {
                try {
                    database.beginTransaction();
                } catch (SQLiteException e) {
                    BackupLog.logError(LOG_TAG, "isTransactionEnd SQLiteException");
                } catch (Exception e) {
                    BackupLog.logError(LOG_TAG, "isTransactionEnd Exception");
                }
            }
            int resultCode = 0;
            // The stop check runs before each row, so rows already written stay written when it
            // ends the loop.
            for (int rowIndex = 0; rowIndex < data.length && !(DatabaseRecorder.isEnabled() && option[0]);
                 ++rowIndex) {
                ContentValues cupdValues = data[rowIndex];
                int writeResult = insertRow(tableName, cupdValues, option[1]);
                // The per-row code is converted: insertRow's 1 becomes 0 and anything else becomes
                // 2. sendResult then gets a 1-based position, for example 3 of 10 after the third
                // row.
                if (writeResult == 1) {
                    resultCode = 0;
                } else {
                    resultCode = 2;
                }
                sendResult(resultCode, rowIndex + 1, data.length, callback, object);
            }
            /*do transaction*/
            if (!inTransaction) {
                try {
                    database.setTransactionSuccessful();
                    database.endTransaction();
                } catch (SQLiteException e) {
                    BackupLog.logError(LOG_TAG, "endTransaction SQLiteException");
                } catch (Exception e) {
                    BackupLog.logError(LOG_TAG, "endTransaction Exception");
                }
            }
            return 1;
        }
        BackupLog.logError(LOG_TAG, "control flag is invalid!");
        return 2;
    }

    /**
     * try to delete rows in one table
     *
     * @param tableName   table where you delete rows
     * @param whereClause where clause for delete
     * @param whereArgs   where args for delete
     * @param dropTable   contorl flag that control whether drop table
     * @return number of deleted rows, 0 after a drop or an error, -1 for invalid arguments
     */
    public synchronized int deleteRows(String tableName, @Nullable String whereClause, @Nullable String[] whereArgs,
            boolean dropTable) {
        if (database == null || TextUtils.isEmpty(tableName)) {
            BackupLog.logError(LOG_TAG, "delete failed.");
            return -1;
        }
        // Dropping ignores the where clause and arguments, and returns 0 whether or not the drop
        // succeeded.
        if (dropTable) {
            try {
                database.execSQL("DROP TABLE IF EXISTS " + tableName);
            } catch (SQLiteException e) {
                BackupLog.logError(LOG_TAG, "myDatabase.execSQL SQLiteException");
            } catch (Exception e) {
                BackupLog.logError(LOG_TAG, "myDatabase.execSQL Exception");
            }
            return 0;
        }
        try {
            // A null whereClause makes SQLiteDatabase delete every row of the table.
            return database.delete(tableName, whereClause, whereArgs);
        } catch (SQLiteException e) {
            BackupLog.logError(LOG_TAG, "myDatabase.delete SQLiteException");
        } catch (Exception e) {
            BackupLog.logError(LOG_TAG, "myDatabase.delete Exception");
        }
        return 0;
    }

    /**
     * get sqlite value type
     *
     * @param value value
     * @return java type --> sqlite type
     */
    public String sqlTypeOf(Object value) {
        // Null values and unmapped types such as Character fall back to TEXT; a Long value matches
        // the second mapping and yields " INTEGER".
        if (value == null) {
            return " TEXT";
        }
        for (TypeMapping mapping : typeMap) {
            if (mapping.javaType.isInstance(value)) {
                return mapping.sqlType;
            }
        }
        return " TEXT";// default
    }

    /**
     * Row-oriented query
     *
     * @param table         will check this table where exists.
     * @param columns       columns needed
     * @param selection     selection condition
     * @param selectionArgs selection values
     * @param orderBy       order by condition, or "limit" followed by the row limit
     * @return ContentValues array or null if error.
     */
    @Nullable
    @Override
    public synchronized ContentValues[] queryFiltered(final String table, @Nullable final String[] columns, @Nullable final String selection,
            @Nullable final String[] selectionArgs, @Nullable final String orderBy) {
        if (database == null || TextUtils.isEmpty(table)) {
            BackupLog.logError(LOG_TAG, "readArray is fail, db is null");
            return null;
        }
        SQLiteCursor cursor = null;
        ContentValues[] rcv = null;
        try {
            Cursor ori = null;
            try {
                // An orderBy such as "limit 20" has every "limit" text removed, and the remaining
                // " 20" becomes the row limit with no ordering; any other value is used as ORDER
                // BY.
                if (orderBy != null && orderBy.startsWith("limit")) {
                    String limitValue = orderBy.replace("limit", "");
                    ori = database.query(table, columns, selection, selectionArgs, null,
                            null, null, limitValue);
                } else {
                    ori = database.query(table, columns, selection, selectionArgs, null,
                            null, orderBy);
                }
                // Only an SQLiteCursor is accepted, because readRow needs its type checks; any
                // other cursor, or an empty result, yields null rather than an empty array.
                if (ori instanceof SQLiteCursor) {
                    cursor = (SQLiteCursor) ori;
                }
                if (cursor == null || !cursor.moveToFirst()) {
                    BackupLog.logError(LOG_TAG, "cursor is null");
                    return null;
                }
                // The array is sized from the full count before reading, and each row fills the
                // next slot in cursor order.
                rcv = new ContentValues[cursor.getCount()];
                int i = 0;
                do {
                    // stop early: nothing is returned then
                    if (DatabaseRecorder.isEnabled()) {
                        return null;
                    }
                    rcv[i++] = readRow(cursor);
                } while (cursor.moveToNext());
                return rcv;
            } catch (SQLiteException e) {
                BackupLog.logError(LOG_TAG, "there is no table");
                return null;
            } catch (Exception e) {
                BackupLog.logError(LOG_TAG, "sql exception!");
                return null;
            }
        } finally {
            // Runs on every return path, including the null returns inside the loop, so an
            // SQLiteCursor is always closed.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * What you need are just these columns. The function will inspect selected columns
     *
     * @param table              table including columns
     * @return non-null hashset, where all string are column names.
     */
    @Override
    public synchronized HashSet<String> listColumns(String table) {
        if (database == null || TextUtils.isEmpty(table)) {
            BackupLog.logError(LOG_TAG, "readArray is fail, db is null");
            return new HashSet<>(0);
        }
        HashSet<String> columnNames = new HashSet<>();
        SQLiteCursor cursor = null;
        try {
            try {
                // One row is enough because only the cursor's column names are read, and an empty
                // table still reports its columns.
                Cursor ori = database.query(table, null, null, null, null, null,
                        null, "1"); //values only contains column definition
                if (ori instanceof SQLiteCursor) {
                    cursor = (SQLiteCursor) ori;
                }
                if (cursor == null) {
                    BackupLog.logError(LOG_TAG, "cursor is null");
                    return new HashSet<>(0);
                }
                String[] columns = cursor.getColumnNames();
                if (columns != null) {
                    columnNames.addAll(Arrays.asList(columns));
                }
            } catch (SQLiteException e) {
                // A missing table raises an SQLiteException here and yields the same empty set as
                // invalid input, so callers cannot tell the two cases apart.
                return new HashSet<>(0);
            } catch (Exception e) {
                BackupLog.logError(LOG_TAG, "there is no table.");
                return new HashSet<>(0);
            }
            return columnNames;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns false without touching the database; this store renames no tables.
     */
    @Override
    public boolean renameTable(String from, String to) {
        return false;
    }

    /**
     * Returns false and leaves the table unchanged; rows are removed through deleteRows instead.
     */
    @Override
    public boolean clearTable(String tableName) {
        return false;
    }

    /**
     * Pairs a Java class with the SQLite column type text, leading space included, that sqlTypeOf
     * returns for values of that class.
     */
    public static class TypeMapping {
        public Class<?> javaType;
        public String sqlType;

        public TypeMapping(Class<?> c, String sql) {
            javaType = c;
            sqlType = sql;
        }
    }
}
