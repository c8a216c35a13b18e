/*
 * Plain holder for one media backup or restore request, built by the backup tasks and passed to
 * restoreEncryptMediaBackupFile. Its fields are public and mutable, and the constructors fill
 * different subsets: the nine-argument form sets all, the eight-argument form passes sync false,
 * the six-argument form also uses a null sourcePath and restoreMode 0, and the four-argument form
 * sets only fileName, callback, sync and extra, leaving the ints at 0 and the other references
 * null.
 */
package backup.media;

import android.os.Handler;

import app.sqlite.DatabaseRecorder;

public class MediaRequest {
    public Handler.Callback callback;

    public int location;

    public int mediaType;

    public DatabaseRecorder owner;

    public String sourcePath;

    public String fileName;

    public Object extra;

    public int restoreMode;

    /**
     * Only the nine- and four-argument constructors take it from the caller; the others pass
     * false.
     */
    public boolean sync;

    public MediaRequest(String fileName, Handler.Callback callback, boolean sync, Object extra) {
        this.fileName = fileName;
        this.callback = callback;
        this.extra = extra;
        this.sync = sync;
    }

    public MediaRequest(String sourcePath, int mediaType, int location, int restoreMode, String fileName, Handler.Callback callback, Object extra, DatabaseRecorder owner, boolean sync) {
        this.sourcePath = sourcePath;
        this.mediaType = mediaType;
        this.location = location;
        this.restoreMode = restoreMode;
        this.fileName = fileName;
        this.callback = callback;
        this.extra = extra;
        this.owner = owner;
        this.sync = sync;
    }

    public MediaRequest(String sourcePath, int mediaType, int location, int restoreMode, String fileName, Handler.Callback callback, Object extra, DatabaseRecorder owner) {
        this(sourcePath, mediaType, location, restoreMode, fileName, callback, extra, owner, false);
    }

    public MediaRequest(int mediaType, int location, String fileName, Handler.Callback callback, Object extra, DatabaseRecorder owner) {
        this(null, mediaType, location, 0, fileName, callback, extra, owner);
    }

    public int getRestoreMode() {
        return this.restoreMode;
    }

    public Handler.Callback getCallback() {
        return this.callback;
    }

    public Object getExtra() {
        return this.extra;
    }

    public int getLocation() {
        return this.location;
    }

    public int getMediaType() {
        return this.mediaType;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getSourcePath() {
        return this.sourcePath;
    }

    public DatabaseRecorder getOwner() {
        return this.owner;
    }

    public boolean isSync() {
        return this.sync;
    }

    /**
     * The only setter; the public field can also be assigned directly.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
