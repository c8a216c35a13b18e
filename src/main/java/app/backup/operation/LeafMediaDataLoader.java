/*
 * Loads the files of one media category in the background and returns them split into groups,
 * caching the result so a restarted loader redelivers it instead of reloading. Reset drops the
 * cache, so the next start loads again.
 */
package app.backup.operation;

import android.content.AsyncTaskLoader;
import android.content.Context;

import app.backup.MediaModuleManager;
import app.log.BackupLog;
import app.media.MediaFileManager;
import app.media.MediaFile;
import model.MediaItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * loader to get leaf model data
 */
public class LeafMediaDataLoader extends AsyncTaskLoader<List<List<MediaFile>>> {
    public int category;
    public String categoryKey;

    public int sortMode;
    /**
     * Set by deliverResult even while stopped; a non-null value makes onStartLoading deliver it
     * without loading.
     */
    public List<List<MediaFile>> cachedResult;
    /**
     * Defaults to 0 and takes effect only if set through setLoadMode before loadInBackground runs.
     */
    public int loadMode;

    public LeafMediaDataLoader(Context context, int category, String categoryKey, int sortMode) {
        super(context);
        this.category = category;
        this.categoryKey = categoryKey;
        this.sortMode = sortMode;
    }

    @Override
    public List<List<MediaFile>> loadInBackground() {
        BackupLog.logInfo("LeafMediaDataLoader", " loadInBackground");
        MediaItem childNode = MediaModuleManager.getInstance().findModuleByName(category, categoryKey);
        if (childNode == null) {
            // An unknown category or key yields an empty, immutable list rather than null, and it
            // is cached like any other result.
            return Collections.emptyList();
        }
        ArrayList<MediaFile> mediaItemsTemp = childNode.getFiles();
        // Mode 113 groups files through splitFilesByType; every other mode goes to
        // splitExistingFiles, the only path that passes the context and sortMode.
        if (loadMode == 113) {
            List<List<MediaFile>> mediaItems = MediaModuleManager.getInstance().splitFilesByType(mediaItemsTemp);
            return mediaItems;
        }
        return MediaFileManager.splitExistingFiles(
            this.getContext(), mediaItemsTemp, category, sortMode);
    }

    @Override
    public void deliverResult(List<List<MediaFile>> data) {
        BackupLog.logInfo("LeafMediaDataLoader", " deliverResult ");
        cachedResult = data;
        // When not started the result is only cached and is handed out by the next onStartLoading.
        if (isStarted()) {
            super.deliverResult(data);
        }
    }

    @Override
    public void onStartLoading() {
        BackupLog.logInfo("LeafMediaDataLoader", " onStartLoading");
        if (cachedResult != null) {
            deliverResult(cachedResult);
        } else {
            forceLoad();
        }
    }

    @Override
    public void onStopLoading() {
        BackupLog.logInfo("LeafMediaDataLoader", " onStopLoading");
        cancelLoad();
    }

    @Override
    public void onReset() {
        super.onReset();
        BackupLog.logInfo("LeafMediaDataLoader", " onReset");
        // Ensure the loader is stopped
        onStopLoading();
        cachedResult = null;
    }

    @Override
    public void onCanceled(List<List<MediaFile>> data) {
        super.onCanceled(data);
        BackupLog.logInfo("LeafMediaDataLoader", " onCanceled");
    }

    public void setLoadMode(int loadMode1) {
        loadMode = loadMode1;
    }
}
