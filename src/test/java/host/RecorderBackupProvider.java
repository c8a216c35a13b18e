package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the recorder app's backup provider (authority com.hihonor.soundrecorder.backup), as
 * the backup's recorder modules reach it. Its recordings are the files in the Sounds folder of the
 * phone's storage, call recordings in Sounds/CallRecord. "backup_query" ("backup" or "restore")
 * names the folder of the module named in the extras ("callRecorder", else the recordings) as the
 * one to copy; query lists the recordings, one row each; a restore's bulk insert hands their rows
 * back, whose dates "restore_complete" gives the recordings brought back; update and the streams
 * reach one recording by its uri's path.
 */
public class RecorderBackupProvider extends ContentProvider {
    public static final String AUTHORITY = "com.hihonor.soundrecorder.backup";

    /** The rows a restore handed back, by the recording's path, until the restore is complete. */
    private final Map<String, Long> restoredDates = new HashMap<>();

    private static File sounds() {
        return new File(Environment.getExternalStorageDirectory(), "Sounds");
    }

    private static File folder(Bundle extras) {
        // No extras, or any module but "callRecorder", gives the Sounds folder.
        boolean calls = extras != null && "callRecorder".equals(extras.getString("module"));
        return calls ? new File(sounds(), "CallRecord") : sounds();
    }

    private static List<File> recordings() {
        // Only files directly in Sounds; CallRecord and other folders are not listed. listFiles
        // gives null when Sounds is missing, which lists nothing.
        File[] files = sounds().listFiles(File::isFile);
        return files == null ? new ArrayList<>() : Arrays.asList(files);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        if ("backup_query".equals(method)) {
            result.putStringArrayList("copyfile_path_list", new ArrayList<>(List.of(folder(extras).getPath())));
        } else if ("restore_complete".equals(method)) {
            int restored = 0;
            for (Map.Entry<String, Long> row : restoredDates.entrySet()) {
                // setLastModified is false for a missing file; such a row is not counted but is
                // cleared all the same.
                if (new File(row.getKey()).setLastModified(row.getValue())) {
                    restored++;
                }
            }
            restoredDates.clear();
            result.putInt("count", restored);
        } else if (!"backup_complete".equals(method)) {
            return null;
        }
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[] {"_data", "title", "_size", "date_modified"});
        for (File file : recordings()) {
            // date_modified is lastModified, in milliseconds.
            cursor.addRow(new Object[] {file.getPath(), file.getName(), file.length(), file.lastModified()});
        }
        return cursor;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        for (ContentValues row : values) {
            // A later row with the same path replaces the earlier one.
            restoredDates.put(row.getAsString("_data"), row.getAsLong("date_modified"));
        }
        // Counts every row handed in, duplicates included.
        return values.length;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Sets the file's time to now: 1 row, or 0 when the file is missing.
        return recording(uri).setLastModified(System.currentTimeMillis()) ? 1 : 0;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(recording(uri), ParcelFileDescriptor.parseMode(mode));
    }

    private static File recording(Uri uri) {
        // The uri's path under Sounds: "/a.amr" gives Sounds/a.amr, and a call recording is
        // reached as "/CallRecord/a.amr".
        return new File(sounds(), uri.getPath());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
