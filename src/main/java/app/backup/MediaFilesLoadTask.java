/*
 * Loads media lists for four modules (photo, audio, video, doc) and stores them in the shared
 * MediaModuleManager cache. For backup it scans the user's storage volume; for restore it reads
 * previously backed-up files; a third mode queries every module in sequence on this thread. In
 * backup and restore, the four completion flags are reset and four child Runnables are handed to
 * TaskExecutor. Each child sets its own flag and calls checkAllLoaded, and a call that finds all
 * four set posts message 12 to the handler. abort sets a shared flag that each child checks after
 * its query, so an aborted child neither writes the cache nor sets its flag.
 */
package app.backup;

import android.os.Handler;

import app.log.BackupLog;
import app.media.BackedMediaFileManager;
import app.media.MediaFileManager;
import app.media.MediaFileUtil;
import app.media.MediaCacheHelper;
import app.media.MediaFile;
import model.MediaItem;
import app.zennetia.TaskExecutor;
import app.util.AppNames;
import app.util.StorageVolumeUtil;

import com.hihonor.android.backup.base.HwBackupBaseApplication;
import com.hihonor.android.backup.service.utils.BackupSettings;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class MediaFilesLoadTask extends Thread {
    /**
     * Receives message 12 once all modules have loaded; the task never sends any other message.
     */
    public Handler handler;
    /**
     * Moves from false to true only, in abort; nothing in this class clears it, so an aborted
     * instance stays aborted.
     */
    public AtomicBoolean aborted = new AtomicBoolean(false);
    public int taskType;
    /**
     * Used twice: to look up the storage volume path when scanning for backup, and as the storage
     * type in restore load parameters.
     */
    public int userId;
    public MediaModuleManager mediaCache;
    /**
     * One flag per module, written by its child task and read together in checkAllLoaded; they
     * must be reset before a new batch of tasks starts.
     */
    public AtomicBoolean picLoaded = new AtomicBoolean(false);
    public AtomicBoolean audioLoaded = new AtomicBoolean(false);
    public AtomicBoolean videoLoaded = new AtomicBoolean(false);
    public AtomicBoolean docLoaded = new AtomicBoolean(false);
    /**
     * Copied into restore parameters as the backup path and searched for restore location types;
     * setModuleFilter may replace it with null.
     */
    public String moduleFilter = "";
    /**
     * Derived in startRestoreTasks from moduleFilter rather than set directly, and read by
     * createLoadParam when each restore child runs.
     */
    public boolean needFilter;

    public MediaFilesLoadTask(Handler handler) {
        this.handler = handler;
        this.mediaCache = MediaModuleManager.getInstance();
        // The executor is initialised here so it is ready before run hands it any child task.
        TaskExecutor.init();
    }

    public void abort() {
        BackupLog.logInfo("MediaFilesLoadTask", "Will abort, Pls check next to see isSuccess.");
        // compareAndSet makes repeated abort calls harmless, since only the first call changes the
        // value.
        aborted.compareAndSet(false, true);
        // Children that are already querying are not interrupted by this; they see the aborted
        // flag after their query returns and exit early.
        TaskExecutor.cancelAll();
    }

    /**
     * Reads needFilter and moduleFilter at call time, so startRestoreTasks must finish computing
     * them before the children run, which it does by setting them before execute.
     */
    public final BackedMediaFileManager.MediaBackupParams createLoadParam(int moduleType, String moduleName) {
        BackedMediaFileManager.MediaBackupParams param = new BackedMediaFileManager.MediaBackupParams();
        param.setMediaType(moduleType);
        param.setStorageType(userId);
        param.setLogicName(moduleName);
        param.setUseSpecialList(needFilter);
        param.setBackupPath(moduleFilter);
        return param;
    }

    /**
     * Called by every child after it sets its own flag. For example, if photo, audio and video are
     * done but doc is not, the call only logs; the doc child's later call then sees all four true
     * and posts message 12.
     */
    public final void checkAllLoaded() {
        if (picLoaded.get() && audioLoaded.get() && videoLoaded.get() && docLoaded.get()) {
            BackupLog.logInfo("MediaFilesLoadTask", "checkInnerMediaLoadOk, all loadOk.");
            // Re-applies the current enabled state once loading is complete; the backup path
            // disabled it in startBackupTasks.
            MediaFileUtil.setEnabled(MediaFileUtil.isEnabled());
            handler.sendEmptyMessage(12);
        } else {
            BackupLog.logInfo("MediaFilesLoadTask", "checkInnerMediaLoadOk, not all loadOk.");
        }
    }

    /**
     * Without this, flags left from an earlier run would let checkAllLoaded report completion
     * before the new children finish.
     */
    public final void resetLoadFlags() {
        picLoaded.set(false);
        audioLoaded.set(false);
        videoLoaded.set(false);
        docLoaded.set(false);
    }

    public final boolean isAbortRequested() {
        return aborted.get();
    }

    /**
     * One of four near-identical children that differ only in type code, module name and cache
     * setter; isBackup picks between scanning the device and reading backed-up files.
     */
    public class LoadPicChildTask implements Runnable {
        public boolean isBackup;

        public LoadPicChildTask(boolean isBackup) {
            this.isBackup = isBackup;
        }

        @Override
        public void run() {
            BackupLog.logInfoArgs("MediaFilesLoadTask",
                    "[TIME] LoadPicChildTask start. isBackup = ", Boolean.valueOf(isBackup));
            List<MediaItem> photoList;
            HwBackupBaseApplication context = HwBackupBaseApplication.getInstance2();
            if (isBackup) {
                // The scan is limited to the volume for userId, so setUserId must be called before
                // the task starts.
                String backupPath = StorageVolumeUtil.getStorageVolumePath(context, userId);
                photoList = MediaFileManager.queryMediaWithSets(context,
                    503, "photo", backupPath);
                // Saving per-file states happens before the abort check, so it runs even when the
                // task is then abandoned.
                saveMediaStateToCache(photoList, "photo");
            } else {
                photoList =
                    BackedMediaFileManager.getBackedMediaFiles(
                        context, createLoadParam(503, "photo"));
            }
            // On abort the task returns before setting picLoaded, so checkAllLoaded can never
            // report completion for this batch.
            if (isAbortRequested()) {
                BackupLog.logInfo("MediaFilesLoadTask", "LoadPicChildTask Abort success");
                return;
            }
            // A null result leaves the cache's previous photo list in place but still counts as
            // loaded, so a failed query does not block the completion message.
            if (photoList != null) {
                mediaCache.setModuleList503(photoList);
            }
            picLoaded.compareAndSet(false, true);
            checkAllLoaded();
            BackupLog.logInfo("MediaFilesLoadTask", "[TIME] LoadPicChildTask end.");
        }
    }

    public class LoadAudioChildTask implements Runnable {
        public boolean isBackup;

        public LoadAudioChildTask(boolean isBackup) {
            this.isBackup = isBackup;
        }

        @Override
        public void run() {
            BackupLog.logInfoArgs("MediaFilesLoadTask",
                    "[TIME] LoadAudioChildTask start. isBackup = ",Boolean.valueOf(isBackup));
            List<MediaItem> audioList;
            HwBackupBaseApplication context = HwBackupBaseApplication.getInstance2();
            // Same flow as the photo child with type 504 and the audio cache setter.
            if (isBackup) {
                String backupPath = StorageVolumeUtil.getStorageVolumePath(context, userId);
                audioList = MediaFileManager.queryMediaWithSets(context,
                    504, "audio", backupPath);
                saveMediaStateToCache(audioList, "audio");
            } else {
                audioList =
                    BackedMediaFileManager.getBackedMediaFiles(
                        context, createLoadParam(504, "audio"));
            }
            if (isAbortRequested()) {
                BackupLog.logInfo("MediaFilesLoadTask", "LoadAudioChildTask Abort success");
                return;
            }
            if (audioList != null) {
                mediaCache.setModuleList504(audioList);
            }
            audioLoaded.compareAndSet(false, true);
            checkAllLoaded();
            BackupLog.logInfo("MediaFilesLoadTask", "[TIME] LoadAudioChildTask end.");
        }
    }

    public class LoadVideoChildTask implements Runnable {
        public boolean isBackup;

        public LoadVideoChildTask(boolean isBackup) {
            this.isBackup = isBackup;
        }

        @Override
        public void run() {
            BackupLog.logInfoArgs("MediaFilesLoadTask",
                    "[TIME] LoadVideoChildTask start. isBackup = ", Boolean.valueOf(isBackup));
            List<MediaItem> videoList;
            HwBackupBaseApplication context = HwBackupBaseApplication.getInstance2();
            // Same flow as the photo child with type 505 and the video cache setter.
            if (isBackup) {
                String backupPath = StorageVolumeUtil.getStorageVolumePath(context, userId);
                videoList = MediaFileManager.queryMediaWithSets(context,
                    505, "video", backupPath);
                saveMediaStateToCache(videoList, "video");
            } else {
                videoList =
                    BackedMediaFileManager.getBackedMediaFiles(
                        context, createLoadParam(505, "video"));
            }
            if (isAbortRequested()) {
                BackupLog.logInfo("MediaFilesLoadTask", "LoadVideoChildTask Abort success");
                return;
            }
            if (videoList != null) {
                mediaCache.setModuleList505(videoList);
            }
            videoLoaded.compareAndSet(false, true);
            checkAllLoaded();
            BackupLog.logInfo("MediaFilesLoadTask", "[TIME] LoadVideoChildTask end.");
        }
    }

    public class LoadDocChildTask implements Runnable {
        public boolean isBackup;

        public LoadDocChildTask(boolean isBackup) {
            this.isBackup = isBackup;
        }

        @Override
        public void run() {
            BackupLog.logInfoArgs("MediaFilesLoadTask",
                    "[TIME] LoadDocChildTask start. isBackup = ", Boolean.valueOf(isBackup));
            List<MediaItem> docList;
            HwBackupBaseApplication context = HwBackupBaseApplication.getInstance2();
            // Same flow as the photo child with type 506 and the doc cache setter.
            if (isBackup) {
                String backupPath = StorageVolumeUtil.getStorageVolumePath(context, userId);
                docList = MediaFileManager.queryMediaWithSets(context,
                    506, "doc", backupPath);
                saveMediaStateToCache(docList, "doc");
            } else {
                docList =
                    BackedMediaFileManager.getBackedMediaFiles(
                        context, createLoadParam(506, "doc"));
            }
            if (isAbortRequested()) {
                BackupLog.logInfo("MediaFilesLoadTask", "LoadDocChildTask Abort success");
                return;
            }
            if (docList != null) {
                mediaCache.setModuleList506(docList);
            }
            docLoaded.compareAndSet(false, true);
            checkAllLoaded();
            BackupLog.logInfo("MediaFilesLoadTask", "[TIME] LoadDocChildTask end.");
        }
    }

    public final void startBackupTasks() {
        // Disabled for the duration of the scan; checkAllLoaded re-applies the state once all four
        // children finish.
        MediaFileUtil.setEnabled(false);
        resetLoadFlags();
        TaskExecutor.execute(new LoadPicChildTask(true));
        TaskExecutor.execute(new LoadAudioChildTask(true));
        TaskExecutor.execute(new LoadVideoChildTask(true));
        TaskExecutor.execute(new LoadDocChildTask(true));
    }

    /**
     * Runs the four queries one after another on this thread without the child flags, and stores
     * only non-null results. Photo, audio and video lists are sorted by their natural order; the
     * doc list is stored as returned.
     */
    public final void loadAllModules() {
        HwBackupBaseApplication context = HwBackupBaseApplication.getInstance2();
        List<MediaItem> photoList = MediaFileManager
            .queryMediaList(context, 503, "photo");
        if (photoList != null) {
            Collections.sort(photoList);
            mediaCache.setModuleList503(photoList);
        }
        List<MediaItem> audioList = MediaFileManager
            .queryMediaList(context, 504, "audio");
        if (audioList != null) {
            Collections.sort(audioList);
            mediaCache.setModuleList504(audioList);
        }
        List<MediaItem> videoList = MediaFileManager
            .queryMediaList(context, 505, "video");
        if (videoList != null) {
            Collections.sort(videoList);
            mediaCache.setModuleList505(videoList);
        }
        List<MediaItem> docList = MediaFileManager
            .queryMediaList(context, 506, "doc");
        if (docList != null) {
            mediaCache.setModuleList506(docList);
        }
        // Abort is checked only after all four queries have run and been cached; an abort only
        // stops message 12 from being sent.
        if (isAbortRequested()) {
            BackupLog.logInfo("MediaFilesLoadTask", "loadAllBackupModules Abort success");
        } else {
            handler.sendEmptyMessage(12);
        }
    }

    public final void startRestoreTasks() {
        String[] restoreLocType = AppNames.getRestoreLocTypes();
        // Starts from false so that a null moduleFilter leaves filtering off; createLoadParam then
        // passes null as the backup path.
        needFilter = false;
        if (moduleFilter != null) {
            // Filtering is turned on when the filter text contains either of the first two restore
            // location types as a substring.
            needFilter = moduleFilter.contains(restoreLocType[0])
                    || moduleFilter.contains(restoreLocType[1]);
        }
        resetLoadFlags();
        TaskExecutor.execute(new LoadPicChildTask(false));
        TaskExecutor.execute(new LoadAudioChildTask(false));
        TaskExecutor.execute(new LoadVideoChildTask(false));
        TaskExecutor.execute(new LoadDocChildTask(false));
    }

    @Override
    public void run() {
        // 113: scan media for backup, 114: load backed media for restore, 106: load all backup modules
        switch (taskType) {
            case 113:
                startBackupTasks();
                break;
            case 114:
                startRestoreTasks();
                break;
            case 106:
                loadAllModules();
                break;
            default:
                break;
        }
    }

    /**
     * Builds a map from file path to file state across every file of every item, skipping null
     * items, null or empty file lists and null files. A path that appears twice keeps the state of
     * the last one seen. If the list is null or empty, or the name is empty, it returns before
     * touching MediaCacheHelper, so any earlier map for that module stays in place.
     */
    public final void saveMediaStateToCache(List<MediaItem> mediaModules, String BackupModuleName) {
        BackupLog.logInfoArgs("MediaFilesLoadTask",
            "saveMediaStateToCache start, BackupModuleName = ", BackupModuleName);
        if (mediaModules == null
                || mediaModules.size() <= 0
                || BackupSettings.isEmpty(BackupModuleName)) {
            BackupLog.logError("MediaFilesLoadTask", "mediaModules or name is null");
            return;
        }
        // Sized by the item count, although entries are added per file, so the map may grow beyond
        // this initial size.
        Map<String, String> diffs = new HashMap<String, String>(mediaModules.size());
        diffs.clear();
        for (MediaItem mediaItem : mediaModules) {
            if (mediaItem == null) {
                continue;
            }
            List<MediaFile> fileList = mediaItem.getFileList();
            if (fileList == null || fileList.isEmpty()) {
                continue;
            }
            for (MediaFile file : fileList) {
                if (file != null) {
                    diffs.put(file.getFilePath(), file.getFileState());
                }
            }
        }

        // The name chooses which MediaCacheHelper map is replaced; the four child tasks pass only
        // the four supported names, so the default branch just logs.
        switch(BackupModuleName)
        {
        case "photo":
                MediaCacheHelper.getInstance().setImageDiffs(diffs);
                break;
        case "video":
                MediaCacheHelper.getInstance().setVideoDiffs(diffs);
                break;
        case "audio":
                MediaCacheHelper.getInstance().setAudioDiffs(diffs);
                break;
        case "doc":
                MediaCacheHelper.getInstance().setDocDiffs(diffs);
                break;
        default:
                BackupLog.logErrorArgs("MediaFilesLoadTask","[careful]BackupModuleName is not support with ",BackupModuleName);
                break;
        }
        BackupLog.logInfo("MediaFilesLoadTask", "saveMediaStateToCache end.");
    }

    /**
     * Read once when run starts, choosing among the three modes; any other value makes run do
     * nothing.
     */
    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public void setModuleFilter(String moduleFilter) {
        this.moduleFilter = moduleFilter;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

}
