/*
 * Opens the single SQLite database file of saved SMB servers at version 1, with one table created
 * on first open and dropped and recreated on any version change, which discards stored devices.
 * getInstance builds one shared helper from the first Context passed. The read and write accessors
 * hold a fair read-write lock only while opening and turn any open failure into null, which each
 * SambaDeviceDataStore caller checks before use.
 */
package com.hihonor.hidisk.samba.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hihonor.hidisk.logging.HiLog2;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class SambaDeviceSQLiteHelper extends SQLiteOpenHelper {
    /**
     * Created under the class lock by getInstance; Context arguments after the first are ignored.
     */
    private static SambaDeviceSQLiteHelper instance = null;
    private Lock readLock;
    private ReadWriteLock rwLock;
    private Lock writeLock;

    private SambaDeviceSQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, name, cursorFactory, version);
        // true makes the lock fair, so waiting threads acquire it in arrival order.
        this.rwLock = new ReentrantReadWriteLock(true);
        this.readLock = this.rwLock.readLock();
        this.writeLock = this.rwLock.writeLock();
    }

    public static SambaDeviceSQLiteHelper getInstance(Context context) {
        synchronized (SambaDeviceSQLiteHelper.class) {
            if (instance == null) {
                instance = new SambaDeviceSQLiteHelper(context, "server_info.db", null, 1);
            }
        }
        return instance;
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public SQLiteDatabase getReadableDatabase() {
        HiLog2.info("SambaDeviceSQLiteHelper", "into SambaDeviceSQLiteHelper getReadableDatabase");
        // Readers may open concurrently with each other but not while a writer holds the write
        // lock; the lock is released on return, before the caller uses the database.
        this.readLock.lock();
        try {
            return super.getReadableDatabase();
        } catch (Exception e) {
            HiLog2.debug("SambaDeviceSQLiteHelper", "getReadableDatabase:" + e.getLocalizedMessage());
            return null;
        } finally {
            this.readLock.unlock();
        }
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public SQLiteDatabase getWritableDatabase() {
        HiLog2.info("SambaDeviceSQLiteHelper", "into SambaDeviceSQLiteHelper getWritableDatabase");
        this.writeLock.lock();
        try {
            return super.getWritableDatabase();
        } catch (Exception e) {
            HiLog2.debug("SambaDeviceSQLiteHelper", "getWritableDatabase:" + e.getLocalizedMessage());
            return null;
        } finally {
            this.writeLock.unlock();
        }
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onCreate(SQLiteDatabase database) {
        HiLog2.info("SambaDeviceSQLiteHelper", "into SambaDeviceSQLiteHelper create");
        // Nothing makes serverkey unique, so several rows may share one key;
        // SambaDeviceDataStore's insert deletes matching rows before adding one.
        database.execSQL("create table if not exists server_info_table(id integer primary key autoincrement,serverkey string,randomkey string,servername string,macaddress string,username string,userpwd string,domain string,serverip string)");
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onDowngrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Both version hooks rebuild an empty table rather than migrating rows.
        if (oldVersion > newVersion) {
            database.execSQL("DROP TABLE IF EXISTS server_info_table");
            onCreate(database);
        }
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (oldVersion < newVersion) {
            database.execSQL("DROP TABLE IF EXISTS server_info_table");
            onCreate(database);
        }
    }
}
