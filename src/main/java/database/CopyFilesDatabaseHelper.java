package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database behind CopyFilesHisuiteContentProvider: one table, CopyFiles, holding the paths
 * the PC suite asks to copy (one row a path).
 */
public class CopyFilesDatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "copy_files.db";

    /**
     * Raising this runs onUpgrade, which empties the CopyFiles table.
     */
    private static final int DATABASE_VERSION = 1;

    public CopyFilesDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS CopyFiles (_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table with every queued path and recreates it empty.
        db.execSQL("DROP TABLE IF EXISTS CopyFiles");
        onCreate(db);
    }
}
