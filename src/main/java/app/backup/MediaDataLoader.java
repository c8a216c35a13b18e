/*
 * Loads a sorted list of media items on a background thread, choosing the query by opType and
 * caching the result across restarts. The constructor fixes the media type, source path and system
 * flag. setOpType and setOpMode must be called before loading starts, because loadInBackground
 * reads both. Once a list is loaded, each later start hands back the cached list without a new
 * query until the loader is reset.
 */
package app.backup;

import android.content.AsyncTaskLoader;
import android.content.Context;

import app.log.BackupLog;
import app.log.CollectionsUtils;
import app.media.BackedMediaFileManager;
import app.media.MediaFileManager;
import app.util.StorageVolumeUtil;
import model.MediaItem;

import java.util.List;

public class MediaDataLoader extends AsyncTaskLoader<List<MediaItem>> {
    public boolean includeSystem;
    public List<MediaItem> loadedData;
    public int opMode;
    public int opType;
    public int sourceType;
    public String sourcePath;

    public MediaDataLoader(Context context, int type, String sourcePath, boolean includeSystem) {
        super(context);
        this.sourceType = type;
        this.sourcePath = sourcePath;
        this.includeSystem = includeSystem;
    }

    @Override
    public void deliverResult(List<MediaItem> data) {
        BackupLog.logInfo("MediaDataLoader", " deliverResult files ");
        this.loadedData = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    public List<MediaItem> loadInBackground() {
        List<MediaItem> list = null;
        BackupLog.logInfo("MediaDataLoader", " loadInBackground");
        // opType 106 queries the source directly, 113 adds the storage volume path picked by
        // opMode, and 114 or 115 read backed-up files. Any other value returns null.
        switch (this.opType) {
            case 106:
                list = MediaFileManager.queryMediaList(getContext(), this.sourceType, this.sourcePath);
                CollectionsUtils.sortList(list);
                break;
            case 113:
                list = MediaFileManager.queryMediaWithSets(getContext(), this.sourceType, this.sourcePath, StorageVolumeUtil.getStorageVolumePath(getContext(), this.opMode));
                CollectionsUtils.sortList(list);
                break;
            case 114:
            case 115:
                BackedMediaFileManager.MediaBackupParams params = new BackedMediaFileManager.MediaBackupParams();
                params.setMediaType(this.sourceType);
                params.setStorageType(this.opMode);
                params.setLogicName(this.sourcePath);
                params.setUseSpecialList(this.includeSystem);
                // The backup path is passed as null; the other params carry the source type,
                // opMode as storage type, the source path as logic name and includeSystem as the
                // special-list flag.
                params.setBackupPath(null);
                list = BackedMediaFileManager.getBackedMediaFiles(getContext(), params);
                CollectionsUtils.sortList(list);
                break;
        }
        return list;
    }

    public void setOpType(int op) {
        this.opType = op;
    }

    public void setOpMode(int op) {
        this.opMode = op;
    }

    @Override
    public void onReset() {
        // Cancels any running load and drops the cache, so the next start queries again.
        super.onReset();
        onStopLoading();
        if (this.loadedData != null) {
            this.loadedData = null;
        }
    }

    @Override
    public void onStartLoading() {
        BackupLog.logInfo("MediaDataLoader", " onStartLoading");
        if (this.loadedData != null) {
            deliverResult(this.loadedData);
        } else {
            forceLoad();
        }
    }

    @Override
    public void onStopLoading() {
        BackupLog.logInfo("MediaDataLoader", " onStopLoading");
        cancelLoad();
    }
}
