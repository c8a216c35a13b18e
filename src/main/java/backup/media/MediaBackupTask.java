/*
 * Backs up and restores a module's media files, using each file's status code (0 to 5) to decide
 * whether it is counted, copied or reported missing. Backup reads a cached set of file names and
 * turns it into a MediaFile list. The list is then copied by parallel MediaCopyWorker tasks, which
 * share one success counter and report progress through a Handler.Callback. Restore walks similar
 * lists on one thread, moving or copying each file into place and then refreshing the media scan
 * for the directories it touched. Every copy goes to a temp file first and is renamed to its final
 * name, either by streaming bytes or through a DatabaseRecorder. Two static maps collect per-file
 * sizes and types for clearMediaCaches to write out.
 */
package backup.media;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import backupfile.BackupFileRequest;
import backupfile.BackupItemInfo;
import app.zennetia.SdCardUtils;
import com.hihonor.android.backup.service.logic.BackupObject;
import com.hihonor.android.backup.service.logic.BackupObjectBase;
import com.hihonor.android.backup.service.model.BackupFileModuleInfo;
import com.hihonor.android.backup.service.utils.FileHelper;
import app.log.BackupLog;
import app.log.FormatUtils;
import app.log.SdCardFileUtils;
import app.log.StorageVolumeUtils;
import app.crypto.DecryptingStoreHandler;
import app.crypto.EncryptManager;
import model.AppInfoItem;
import app.media.BackedMediaFileManager;
import app.media.FileListing;
import app.media.MediaCacheHelper;
import app.media.MediaDbInfo;
import app.media.MediaFile;
import app.media.MediaFileManager;
import app.media.MediaFileUtil;
import app.media.MediaTaskConfig;
import app.sqlite.DatabaseRecorder;
import app.zennetia.TaskExecutor;
import app.util.CollectionUtils;
import app.util.FileNameParser;
import app.util.MediaScanUtils;
import app.util.StorageVolumeUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 通用Media备份恢复类 用于备份和恢复SdCard下的多媒体文件
 */
public abstract class MediaBackupTask extends BackupObject {
    /**
     * Shared by every instance and every worker thread. executeFileCopy adds one entry per
     * successful backup, keyed "destPath::srcPath" and holding the source length, and
     * clearMediaCaches writes the map out. It is a concurrent map because several MediaCopyWorker
     * tasks put into it at once.
     */
    public static final ConcurrentHashMap<String, Long> fileSizes = new ConcurrentHashMap<>();

    /**
     * Uses the same "destPath::srcPath" keys as fileSizes and stores the request's media type for
     * each backed-up file. Both maps are filled together, and only for outputs of nonzero length.
     */
    public static final ConcurrentHashMap<String, Integer> fileDestTypes = new ConcurrentHashMap<>();

    /**
     * Set by backupMediaFiles from its handler context and read by clearMediaCaches; it stays null
     * until a backup has run in this process.
     */
    public static Context appContext = null;

    /**
     * Gates postProcessBackedUpFile and postProcessRestoredFile: those hooks run only when this is
     * true, the copy returned 1 and the type value is 503.
     */
    public boolean processingEnabled = false;

    /**
     * Title of the file currently being restored. sendMsg puts it into every message bundle, so
     * the restore loops set it before reporting on a file.
     */
    public String currentFileName = null;

    /**
     * Source root that queryMediaFiles hands to MediaFileUtil.getMediaFilesByConfig.
     */
    public String rootPath;

    /**
     * Static entry that MediaCopyWorker uses to run copyFileList on the enclosing task. The value
     * returned is the shared success counter after this list, not a count for this list alone.
     */
    public static int runBackupList(MediaBackupTask mediaBackupTask, List<MediaFile> list, Context context, int totalSize, MediaRequest mediaRequest) {
        return mediaBackupTask.copyFileList(list, context, totalSize, mediaRequest);
    }

    /**
     * Runs one slice of the backup list on a TaskExecutor thread. Each worker walks its own files
     * but increments the outer task's successCount, so the progress numbers are global across all
     * workers.
     */
    public class MediaCopyWorker implements Callable<Boolean> {
        public List<MediaFile> files;

        public Context context;

        public int totalSize;

        public MediaRequest params;

        public MediaCopyWorker(List<MediaFile> list, Context context, int totalSize, MediaRequest mediaRequest) {
            // The slice is copied into a private list, so the worker does not keep the subList
            // view of the caller's list.
            ArrayList<MediaFile> arrayList = new ArrayList<>();
            this.files = arrayList;
            arrayList.addAll(list);
            this.context = context;
            // totalSize is the size of the whole list, not of this slice, so progress messages
            // show overall progress.
            this.totalSize = totalSize;
            this.params = mediaRequest;
        }

        @Override
        public Boolean call() {
            // The count returned here is ignored and TRUE is always returned, so failures show
            // only through the counter and the callback messages.
            MediaBackupTask.runBackupList(MediaBackupTask.this, this.files, this.context, this.totalSize, this.params);
            BackupLog.logInfoArgs("BackupMedia", "this thread end OK. now success = ", MediaBackupTask.getSuccessCount(MediaBackupTask.this).get());
            return Boolean.TRUE;
        }
    }

    /**
     * Static accessor that worker logging uses to read the current shared counter.
     */
    public static AtomicInteger getSuccessCount(MediaBackupTask mediaBackupTask) {
        return mediaBackupTask.successCount;
    }

    /**
     * Counts files treated as successful across all workers of the current run, including files
     * skipped because of their status. processListWithThreadPool replaces it with a fresh counter
     * before each run.
     */
    public AtomicInteger successCount = new AtomicInteger(0);

    /**
     * Writes fileSizes and fileDestTypes for path through MediaDbInfo.writeMediaConfig, using the
     * saved appContext; the maps are not emptied here.
     */
    public static void clearMediaCaches(String path) {
        MediaDbInfo.writeMediaConfig(appContext, fileSizes, fileDestTypes, path);
    }

    /**
     * The mode chooses where file names come from: modes 0 and 2 read a file listing at path, and
     * any other mode reads the media cache helper's set. A null result becomes an empty set, so
     * callers never get null.
     */
    public final Set<String> loadFileSet(Context context, String path, int mode) {
        Set<String> set;
        if (mode == 0 || mode == 2) {
            set = FileListing.readFileSet(SdCardFileUtils.getFileByPath(path));
        } else {
            set = MediaCacheHelper.readMediaFileSet(context, path);
        }
        return set == null ? new HashSet<>() : set;
    }

    /**
     * Wraps the module count and size under "ModuleCount" and "ModuleSize". Returns null when
     * MediaFileManager has no info for this type and path.
     */
    public Bundle getModuleBundle(Context context, int mediaType, String path) {
        AppInfoItem info = MediaFileManager.getMediaModuleCount(context, mediaType, path);
        if (info != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("ModuleCount", info.getModuleCount());
            bundle.putLong("ModuleSize", info.getModuleSize());
            return bundle;
        }
        return null;
    }

    /**
     * Builds the decrypting handler for one encrypted module directory. It opens the "info" store
     * under path and moduleName and looks up this object's own module name in its module table. It
     * then opens the data store with that module's EncMsgV3 value and sets a key derived from the
     * restore salt and IV plus the stored path and path key. Any missing piece returns null, and
     * an empty EncMsgV3 also yields null because result stays unset.
     */
    public final DecryptingStoreHandler getMediaStoreHandler(String path, String moduleName, Handler.Callback callback) {
        DatabaseRecorder infoStoreHandler = FileHelper.openBackupObject(new BackupFileRequest(path, moduleName, null, "info", "storHandlerForInfo"), callback);
        DecryptingStoreHandler result = null;
        if (infoStoreHandler == null) {
            BackupLog.logError("BackupMedia", "infoStoreHandler is null, info maybe delete");
            return null;
        }
        // The lookup uses the field this.moduleName, not the moduleName parameter, which only
        // names the backup directory.
        BackupFileModuleInfo moduleInfo = readModuleInfoMap(infoStoreHandler).get(this.moduleName);
        if (moduleInfo == null) {
            BackupLog.logError("BackupMedia", "backupFileModuleInfo is null, info maybe damage");
            return null;
        }
        String encMsgV3 = moduleInfo.getEncMsgV3();
        if (!TextUtils.isEmpty(encMsgV3)) {
            DatabaseRecorder dataStoreHandler = FileHelper.prepareBackupPath(path, moduleName, this.moduleName, FileHelper.openBackupDb("storHandlerForData", encMsgV3), callback);
            // Only a DecryptingStoreHandler is usable; a recorder of any other type is treated as
            // failure.
            DecryptingStoreHandler mediaStoreHandler = dataStoreHandler instanceof DecryptingStoreHandler ? (DecryptingStoreHandler) dataStoreHandler : null;
            if (mediaStoreHandler == null) {
                BackupLog.logError("BackupMedia", "get mediaStoreHandler fail");
                return null;
            }
            BackupItemInfo encryptInfo = BackupObjectBase.readEncryptInfo(infoStoreHandler);
            if (encryptInfo == null) {
                BackupLog.logError("BackupMedia", "get encryptInfo fail");
                return null;
            }
            String encryptPath = encryptInfo.getPath();
            String pathKey = encryptInfo.getPathKey();
            // The key check needs both the path and the path key. Without either, the handler is
            // dropped and null is returned even though the data store opened.
            if (!TextUtils.isEmpty(encryptPath) && !TextUtils.isEmpty(pathKey)) {
                mediaStoreHandler.setEncryptKey(EncryptManager.checkPasswordEncrypt(EncryptManager.getRestoreSalt(), EncryptManager.getRestoreIv(), pathKey, encryptPath));
                result = mediaStoreHandler;
            } else {
                BackupLog.logError("BackupMedia", "get checkPasswordMsg fail");
            }
        }
        return result;
    }

    /**
     * Indexes all module infos by name; when two share a name, the one read last wins.
     */
    public HashMap<String, BackupFileModuleInfo> readModuleInfoMap(DatabaseRecorder databaseRecorder) {
        BackupFileModuleInfo[] moduleInfos = BackupObject.readModuleInfoAll(databaseRecorder);
        HashMap<String, BackupFileModuleInfo> map = new HashMap<>(moduleInfos.length);
        for (BackupFileModuleInfo moduleInfo : moduleInfos) {
            map.put(moduleInfo.getName(), moduleInfo);
        }
        return map;
    }

    /**
     * Keeps only the entries that start with the resolved parent of path. Returns null both for a
     * null set and when that parent directory does not exist, so callers must treat null as
     * nothing to restore.
     */
    public final Set<String> filterByPrefix(String path, Set<String> set) {
        if (set == null) {
            return null;
        }
        String parentPath = SdCardUtils.resolveParentPath(path);
        Set<String> filtered = null;
        if (SdCardFileUtils.getFileByPath(parentPath).exists()) {
            filtered = new HashSet<>(set.size());
            for (String item : set) {
                if (item.startsWith(parentPath)) {
                    filtered.add(item);
                }
            }
        }
        return filtered;
    }

    /**
     * Sums the sizes of all sets, skipping null or empty ones. Restore uses this total as the
     * denominator for progress across every directory in the map.
     */
    public final int countFiles(Map<String, Set<String>> map) {
        int count = 0;
        for (Map.Entry<String, Set<String>> entry : map.entrySet()) {
            Set<String> value = entry.getValue();
            if (!CollectionUtils.isNullOrEmpty(value)) {
                count += value.size();
            }
        }
        return count;
    }

    /**
     * For the three named modules both the main set and the "_SDCARD" set are checked, so either
     * one being non-empty allows the restore. Every other module looks only at the main set.
     */
    public final boolean isBackupEmpty(String moduleName, Set<String> set, Set<String> sdcardSet) {
        if ("callRecorder".equals(moduleName) || "sns".equals(moduleName) || "soundrecorder".equals(moduleName)) {
            return CollectionUtils.isNullOrEmpty(sdcardSet) && CollectionUtils.isNullOrEmpty(set);
        }
        return CollectionUtils.isNullOrEmpty(set);
    }

    public boolean isProcessingEnabled() {
        return this.processingEnabled;
    }

    /**
     * True when getAppPkgInfo finds the fixed package name, false when the package manager reports
     * it as not found.
     */
    public boolean isFyusionInstalled(Context context) {
        return getAppPkgInfo(context, "com.fyusion.sdk") != null;
    }

    /**
     * Only triggers a media scan refresh for each path; no file is deleted here. When the backup
     * root for location differs from oldRootPath, each path is rebased first. For example,
     * oldRootPath "/storage/A", root "/storage/B" and path "/storage/A/DCIM" scan
     * "/storage/B/DCIM". String.replace swaps every occurrence of oldRootPath in the path.
     */
    public final void deleteMediaFiles(Set<String> paths, Context context, int location, String oldRootPath) {
        if (paths.isEmpty()) {
            return;
        }
        for (String path : paths) {
            // The root is looked up again on every iteration; a null root leaves the path
            // unchanged.
            String backupRootPath = StorageVolumeUtil.getBackupRootPath(context, location);
            if (backupRootPath == null || backupRootPath.equals(oldRootPath)) {
                MediaScanUtils.refreshMediaScan(context, path, false, false);
            } else {
                MediaScanUtils.refreshMediaScan(context, path.replace(oldRootPath, backupRootPath), false, false);
            }
        }
    }

    @Override
    public boolean createSecurityV3Info(String password) {
        String encMsg = null;
        if (this.backupFileModuleInfo == null) {
            return false;
        }
        if (EncryptManager.getEncryptType() == 3) {
            String storeEncryptKey = EncryptManager.getStoreEncryptKey();
            String storeEncryptIv = EncryptManager.getStoreEncryptIv();
            if (storeEncryptKey == null || storeEncryptIv == null) {
                return false;
            }
            encMsg = storeEncryptKey + storeEncryptIv;
        }
        this.backupFileModuleInfo.setEncMsgV3(encMsg);
        return true;
    }

    /**
     * Backs up one module: read the cached file set, build the work list, copy it in parallel,
     * then record the total. Early failures return the raw value 1. The normal path returns
     * storeHandlerMsgToObjectMsg of 1 when at least one file counted as successful, and of 2
     * otherwise.
     */
    public int backupMediaFiles(MediaHandlerContext mediaHandlerContext, String backupPath, int operation, int backupFlag) {
        BackupLog.logInfoArgs("BackupMedia", "backupMediaFiles, destType = ", Integer.valueOf(backupFlag));
        int result = 1;
        if (mediaHandlerContext == null || mediaHandlerContext.getBackupInfo() == null || mediaHandlerContext.getContext() == null) {
            BackupLog.logError("BackupMedia", "storeHandler or context is null can not backup");
            return 1;
        }
        // Saved here for clearMediaCaches, which runs without a context of its own.
        appContext = mediaHandlerContext.getContext();
        Set<String> mediaFileSet = MediaCacheHelper.readMediaFileSet(mediaHandlerContext.getContext(), backupPath);
        if (mediaFileSet == null || mediaFileSet.isEmpty()) {
            return 1;
        }
        String backupToStorageRootPath = getBackupToStorageRootPath();
        if (TextUtils.isEmpty(backupToStorageRootPath)) {
            BackupLog.logErrorArgs("BackupMedia", "rootpath is null can not backup , destType=", Integer.valueOf(backupFlag));
            return 1;
        }
        DatabaseRecorder dataRecorder = mediaHandlerContext.getBackupInfo();
        // For operation 517 the list is built per module using the data recorder; every other
        // operation diffs the set against the record.
        List<MediaFile> mediaFilesByModule = operation == 517 ? MediaFileUtil.getMediaFilesByModule(mediaFileSet, operation, dataRecorder) : MediaFileUtil.getMediaFileDifferByRecord(operation, mediaFileSet);
        Handler.Callback callback = mediaHandlerContext.getCallback();
        Object payload = mediaHandlerContext.getPayload();
        MediaRequest request = new MediaRequest(operation, backupFlag, backupToStorageRootPath, callback, payload, dataRecorder);
        int sum = processListWithThreadPool(mediaFilesByModule, mediaHandlerContext.getContext(), request);
        if (sum <= 0) {
            result = 2;
        } else {
            // Set only when the sum is positive; 8 is stored as the SDK support value.
            this.backupFileModuleInfo.setRecordTotal(sum);
            this.backupFileModuleInfo.setSdkSupport(8);
        }
        // The data recorder's database is deleted after every run that reaches this point, whether
        // or not any file succeeded.
        dataRecorder.deleteDatabase();
        return storeHandlerMsgToObjectMsg(result);
    }

    /**
     * Applies when a directory should be decrypted (key other than "UNENCRYPT") but no decrypting
     * handler could be built. Every file in it is then marked status 2, which the restore loop
     * reports as missing instead of copying.
     */
    public final void markMissingEncryption(List<MediaFile> list, String path, DecryptingStoreHandler mediaStoreHandler) {
        if ("UNENCRYPT".equals(path) || mediaStoreHandler != null) {
            return;
        }
        for (MediaFile mediaFile : list) {
            mediaFile.setStatus(2);
        }
    }

    /**
     * Walks one slice with a 1 MiB buffer reused for every file in it. Statuses 0, 2 and 3 count
     * as success and are reported without copying, statuses 1 and 4 are copied by executeFileCopy,
     * and any other status is ignored. An abort stops the slice and returns 1.
     */
    public final int copyFileList(List<MediaFile> list, Context context, int totalSize, MediaRequest mediaRequest) {
        byte[] buffer = new byte[1024 * 1024];
        for (MediaFile mediaFile : list) {
            if (BackupObjectBase.isAbort()) {
                return 1;
            }
            switch (mediaFile.getStatus()) {
                case 0:
                case 2:
                case 3:
                    this.successCount.incrementAndGet();
                    CallbackTarget callbackTarget = new CallbackTarget(mediaRequest.getCallback(), mediaRequest.getExtra());
                    // Message what 0 carries the shared count in arg1 and the overall total in
                    // arg2.
                    sendMediaMessage(0, this.successCount.get(), totalSize, mediaFile.getTitle(), callbackTarget);
                    break;
                case 1:
                case 4:
                    executeFileCopy(totalSize, buffer, mediaFile, context, mediaRequest);
                    break;
                default:
                    break;
            }
        }
        return this.successCount.get();
    }

    /**
     * Copies the file into a temporary file in the destination directory and renames it.
     * Returns 1 on success, 0 on abort, 22 if the source is missing and -1 on failure.
     */
    public final int copyFileToDirectory(File file, MediaFile mediaFile, byte[] buffer) {
        BackupLog.logInfo("BackupMedia", "copyToFile start.");
        // The temp name sits in the destination directory held in mediaName. For example,
        // mediaName "/sd/DCIM", file "a.jpg" and user id 0 give "/sd/DCIM/a.jpg0temp.tmp". A temp
        // file left over from an earlier run is removed first.
        String tempPath = mediaFile.getMediaName() + File.separator + file.getName() + FileHelper.getUserId() + "temp.tmp";
        File destFile = SdCardFileUtils.getFileByPath(tempPath);
        if (destFile.exists()) {
            if (!destFile.delete()) {
                BackupLog.logWarn("BackupMedia", "copyToFile:destFile delete fail1");
            }
            destFile = SdCardFileUtils.getFileByPath(tempPath);
        }
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        int copyResult;
        try {
            inputStream = SdCardFileUtils.getInputStream(file);
            outputStream = SdCardFileUtils.getOutputStream(destFile);
            // If either stream is unavailable the result is -1; closeStreams still closes
            // whichever one did open.
            if (inputStream == null || outputStream == null) {
                closeStreams(-1, inputStream, outputStream);
                return -1;
            }
            int readResult = -1;
            while (true) {
                int read = inputStream.read(buffer);
                if (read < 0) {
                    break;
                }
                // Abort is checked after each read, so at most one more buffer is read before
                // stopping. handleCopyResult then deletes the partial temp file because the result
                // is not 1.
                if (BackupObjectBase.isAbort()) {
                    BackupLog.logWarnArgs("BackupMedia", "copyToFile:ret_1 = ", 0);
                    readResult = 0;
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            if (BackupObjectBase.isAbort()) {
                copyResult = readResult;
            } else {
                BackupLog.logInfo("BackupMedia", "copyToFile: sync start.");
                // Syncs the temp file to storage before handleCopyResult renames it into place, so
                // the rename happens only after the data is synced.
                outputStream.getFD().sync();
                copyResult = 1;
            }
        } catch (FileNotFoundException e) {
            BackupLog.logError("BackupMedia", " copyToFile file not found");
            // 22 marks a missing source; executeRestoreFileCopy reports it as message 22.
            copyResult = 22;
        } catch (Exception e) {
            BackupLog.logError("BackupMedia", " copyToFile error");
            copyResult = BackupObjectBase.isAbort() ? 0 : -1;
        } catch (Error e) {
            closeStreams(-1, inputStream, outputStream);
            throw e;
        }
        // closeStreams can downgrade the result to 0 or -1 if a close fails. handleCopyResult then
        // deletes the temp file or renames it, and the value returned is the copy result from
        // before the rename.
        int result = closeStreams(copyResult, inputStream, outputStream);
        handleCopyResult(mediaFile, destFile, result);
        BackupLog.logInfo("BackupMedia", "copyToFile end.");
        return result;
    }

    /**
     * Resets the shared counter, runs all slices and blocks until they finish. The count returned
     * includes files skipped by status as well as copied ones.
     */
    public final int processListWithThreadPool(List<MediaFile> list, Context context, MediaRequest mediaRequest) {
        BackupLog.logInfo("BackupMedia", "processDestListThreadPool start, now mMediaSuccessNum = 0");
        this.successCount = new AtomicInteger(0);
        startCopyThreads(list, context, mediaRequest);
        BackupLog.logInfoArgs("BackupMedia", "processDestListThreadPool end, now mMediaSuccessNum = ", Integer.valueOf(this.successCount.get()));
        return this.successCount.get();
    }

    /**
     * Any result other than 1 deletes the temp file. A result of 1 moves the file to its final
     * name through renameFileToTarget, whose -1 becomes the result if that rename fails.
     */
    public final int handleCopyResult(MediaFile fileInfo, File destFile, int copyResult) {
        BackupLog.logDebug("BackupMedia", "processRenameFile");
        if (copyResult != 1) {
            BackupLog.logWarnArgs("BackupMedia", "copyToFile:ret_2 = ", Integer.valueOf(copyResult));
            if (!destFile.delete()) {
                BackupLog.logInfo("BackupMedia", "copyToFile:destFile delete fail2");
            }
        } else {
            copyResult = renameFileToTarget(destFile, fileInfo);
        }
        if (copyResult != 1) {
            BackupLog.logWarnArgs("BackupMedia", "copyToFile:ret_3 = ", Integer.valueOf(copyResult));
        }
        return copyResult;
    }

    /**
     * Overridable hook run after a successful backup copy when processing is enabled and the type
     * is 503. Returning anything but 1 makes executeFileCopy treat the file as not copied.
     */
    public int postProcessBackedUpFile(MediaFile mediaFile, Context context, byte[] buffer) {
        return 1;
    }

    /**
     * Restores a clone list in place. The first pass creates destination directories for backed-up
     * entries with status 5. The second pass moves or copies entries with status 1 or 4 and stops
     * on abort. Finally, each collected directory gets a media scan refresh.
     */
    public final void restoreCloneMediaList(Context context, String rootPath, List<MediaFile> list) {
        for (MediaFile mediaFile : list) {
            if (mediaFile.isBackedUp() && mediaFile.getStatus() == 5) {
                MediaFileUtil.ensureDirExists(SdCardFileUtils.getFileByPath(mediaFile.getMediaName()));
            }
        }
        // One 1 MiB buffer is shared by every copy in this pass.
        byte[] buffer = new byte[1048576];
        Set<String> changedPaths = new HashSet<>();
        for (MediaFile mediaFile : list) {
            if (BackupObjectBase.isAbort()) {
                break;
            }
            int status = mediaFile.getStatus();
            if (status == 1 || status == 4) {
                executeRestoreCloneMedia(mediaFile, rootPath, status, changedPaths, buffer);
            }
        }
        if (changedPaths.isEmpty()) {
            return;
        }
        Iterator<String> it = changedPaths.iterator();
        while (it.hasNext()) {
            MediaScanUtils.refreshMediaScan(context, it.next(), false, false);
        }
    }

    /**
     * A file that is already under rootPath, is not a special path and has status 4 is moved with
     * one renameTo to mediaName/title. If that rename fails, or the file does not qualify, it is
     * copied into the mediaName directory and the source is deleted after a successful copy. Only
     * a success adds a directory to changedPaths: the renamed file's parent, or the parent of the
     * destination directory.
     */
    public final void executeRestoreCloneMedia(MediaFile mediaFile, String rootPath, int state, Set<String> changedPaths, byte[] buffer) {
        String srcPath = FileNameParser.normalizePath(mediaFile.getFilePath());
        File srcFile = SdCardFileUtils.getFileByPath(srcPath);
        if (!FileNameParser.isSpecialPath(srcPath) && srcPath.startsWith(rootPath) && state == 4) {
            File renamedFile = SdCardFileUtils.getFileByPath(new StringBuilder(mediaFile.getMediaName()).append(File.separator).append(mediaFile.getTitle()).toString());
            if (srcFile.renameTo(renamedFile)) {
                changedPaths.add(renamedFile.getParent());
                return;
            }
        }
        File destDir = SdCardFileUtils.getFileByPath(mediaFile.getMediaName());
        if (MediaFileUtil.ensureDirExists(destDir) && copyFileToDirectory(srcFile, mediaFile, buffer) == 1) {
            changedPaths.add(destDir.getParent());
            if (!srcFile.delete()) {
                BackupLog.logError("BackupMedia", "executeRestoreCloneMedia:file delete fail");
            }
        }
    }

    /**
     * Restores every directory of an encrypted backup map. Each key is a backup directory path,
     * split at its last "/" into a parent path and a module name, so "/b/photo" gives "/b" and
     * "photo". Keys other than "UNENCRYPT" must contain a slash. The restored count and the total
     * span all entries, so progress runs once from 0 to the map total.
     */
    public final void restoreEncryptedMedia(Context context, Map<String, Set<String>> map, MediaRequest req) {
        int total = countFiles(map);
        Iterator<Map.Entry<String, Set<String>>> it = map.entrySet().iterator();
        int restored = 0;
        while (it.hasNext()) {
            Object[] logArgs = new Object[2];
            logArgs[0] = "restoreEncryptMedia path=";
            Map.Entry<String, Set<String>> next = it.next();
            String key = next.getKey();
            logArgs[1] = key;
            BackupLog.logInfoArgs("BackupMedia", logArgs);
            // "UNENCRYPT" entries get no handler. For any other key, a null handler makes
            // markMissingEncryption flag the whole directory as missing.
            DecryptingStoreHandler storeHandler = !"UNENCRYPT".equals(key) ? getMediaStoreHandler(key.substring(0, key.lastIndexOf("/")), key.substring(key.lastIndexOf("/") + 1, key.length()), req.getCallback()) : null;
            BackupLog.logInfoArgs("BackupMedia", "mediaStoreHandler:", storeHandler);
            List<MediaFile> list = loadEncryptedMediaList(context, key, req, next.getValue(), storeHandler);
            // A new 1 MiB buffer and a new changed-directory set are made for each directory.
            byte[] buff = new byte[1048576];
            HashSet<String> modified = new HashSet<>();
            for (MediaFile item : list) {
                if (BackupObjectBase.isAbort()) {
                    break;
                }
                this.currentFileName = item.getTitle();
                int state = item.getStatus();
                if (state == 0 || state == 3) {
                    restored++;
                    sendMsg(3, restored, total, req.getCallback(), req.getExtra());
                } else if (state == 1 || state == 4) {
                    // The request's media type fills the destType slot of MediaRestoreParams and
                    // its location fills the mediaType slot. The returned count replaces restored,
                    // because the params only carry a copy of it.
                    restored = executeRestoreFileCopy(new MediaRestoreParams(context, storeHandler, req.getCallback(), req.getExtra(), req.getMediaType(), req.getLocation(), req.getFileName(), restored, total, buff, item), modified);
                } else if (state == 2) {
                    BackupLog.logError("BackupMedia", "restoreMedia: MediaFileInfo.STATE_NOT_EXISTS");
                    sendMsg(22, restored, total, req.getCallback(), req.getExtra());
                }
            }
            // Scans are refreshed per directory entry, rebasing paths from the root that
            // restoreEncryptMediaBackupFile stored in the request's file name.
            deleteMediaFiles(modified, context, req.getLocation(), req.getFileName());
        }
    }

    /**
     * Returns 4 on every path, including success; failures are only logged. On success the storage
     * root is written into the request's file name before restoring. Later steps read it from
     * there, both as the target root and as the old root for rebasing scans.
     */
    public int restoreEncryptMediaBackupFile(Context context, MediaRequest mediaRequest) {
        String storageRootPath;
        if (mediaRequest == null) {
            BackupLog.logInfo("BackupMedia", "mediaParameters is null restoreEncryptMediaBackupFile!");
            return 4;
        }
        String sourcePath = mediaRequest.getSourcePath();
        if (context == null || TextUtils.isEmpty(sourcePath)) {
            BackupLog.logError("BackupMedia", "context or srcFile is null restoreEncryptMediaBackupFile!");
            return 4;
        }
        Map<String, Set<String>> mediaFileSetMap = MediaCacheHelper.readMediaFileSetMap(context, sourcePath);
        if (CollectionUtils.isMapNullOrEmpty(mediaFileSetMap)) {
            BackupLog.logError("BackupMedia", "restoreEncryptMediaBackupFile isBackFileNull check FAIL !!");
            return 4;
        }
        int location = mediaRequest.getLocation();
        // Type 508 always uses volume 2 and every other type uses the request's location, the same
        // rule as getRootPath.
        if (mediaRequest.getMediaType() == 508) {
            storageRootPath = StorageVolumeUtil.getStorageVolumePath(context, 2);
        } else {
            storageRootPath = StorageVolumeUtil.getStorageVolumePath(context, location);
        }
        if (TextUtils.isEmpty(storageRootPath)) {
            BackupLog.logErrorArgs("BackupMedia", "restoreEncryptMediaBackupFile rootpath is null can not backup , destType=", Integer.valueOf(location));
            return 4;
        }
        mediaRequest.setFileName(storageRootPath);
        restoreEncryptedMedia(context, mediaFileSetMap, mediaRequest);
        return 4;
    }

    /**
     * Restore-side counterpart of postProcessBackedUpFile; copyRestoreFile returns its result
     * directly.
     */
    public int postProcessRestoredFile(MediaFile mediaFile, Context context, byte[] buffer) {
        return 1;
    }

    /**
     * Restores a diffed list on one thread. Statuses 0 and 3 count as restored, 1 and 4 are
     * copied, and 2 is reported with message 22. currentFileName is set first so every message
     * names the file. Touched directories get a scan refresh, with the params' mediaType passed as
     * the location.
     */
    public final void restoreMediaList(MediaTaskParams opParams, List<MediaFile> list) {
        int size = list.size();
        byte[] buffer = new byte[1048576];
        HashSet<String> changedPaths = new HashSet<>();
        Context context = opParams.getContext();
        Handler.Callback callback = opParams.getCallback();
        Object extraPayload = opParams.getPayload();
        int destType = opParams.getDestType();
        int mediaType = opParams.getMediaType();
        String targetRootPath = opParams.getRootPath();
        int restoredCount = 0;
        for (MediaFile mediaFile : list) {
            if (BackupObjectBase.isAbort()) {
                break;
            }
            this.currentFileName = mediaFile.getTitle();
            int status = mediaFile.getStatus();
            if (status == 0 || status == 3) {
                restoredCount++;
                sendMsg(3, restoredCount, size, callback, extraPayload);
            } else if (status == 1 || status == 4) {
                // Passes the params' backup info, so copyRestoreFile may route the copy through
                // encryptAndCopyFile.
                restoredCount = executeRestoreFileCopy(new MediaRestoreParams(context, opParams.getBackupInfo(), callback, extraPayload, destType, mediaType, targetRootPath, restoredCount, size, buffer, mediaFile), changedPaths);
            } else if (status == 2) {
                BackupLog.logError("BackupMedia", "restoreMedia: MediaFileInfo.STATE_NOT_EXISTS");
                sendMsg(22, restoredCount, size, callback, extraPayload);
            }
        }
        deleteMediaFiles(changedPaths, context, mediaType, targetRootPath);
    }

    /**
     * Needs a context, a request and a source path; otherwise returns 4. option is checked as a
     * module name by isBackupEmpty, and location is passed on as the backupPath argument of
     * backupMediaByType.
     */
    public int dispatchMediaOperation(Context context, String option, String location, MediaRequest request) {
        if (context != null && request != null && request.getSourcePath() != null) {
            return backupMediaByType(request, context, option, location);
        }
        BackupLog.logError("BackupMedia", "parameters is null!");
        return 4;
    }

    /**
     * Rebuilds a MediaRequest from task params. The local mediaType is read from getDestType and
     * the local destType from getMediaType. Dispatch then passes an empty module name, so
     * isBackupEmpty checks only the main set.
     */
    public int operateMedia(MediaTaskParams opParams, String option, int location) {
        if (opParams == null) {
            return 4;
        }
        int mediaType = opParams.getDestType();
        int destType = opParams.getMediaType();
        Handler.Callback callback = opParams.getCallback();
        Object extraPayload = opParams.getPayload();
        DatabaseRecorder dataRecorder = opParams.getBackupInfo();
        MediaRequest request = new MediaRequest(option, mediaType, destType, location, null, callback, extraPayload, dataRecorder);
        return dispatchMediaOperation(opParams.getContext(), "", null, request);
    }

    /**
     * Restores plain files from a backup directory. The recorder's directory and srcFile resolve
     * the folder, the files matching fileMask are listed, and restoreMediaFiles copies them to the
     * path resolved from backupPath. An empty directory or a null listing returns 4 without
     * copying.
     */
    public int restoreMediaFromBackup(MediaHandlerContext ctx, String srcFile, String backupPath, String[] fileMask) {
        if (ctx == null || ctx.getBackupInfo() == null) {
            BackupLog.logInfo("BackupMedia", "storeHandler is null.");
            return 4;
        }
        Object[] logArgs = new Object[2];
        logArgs[0] = "[onRestore] backupPath:";
        DatabaseRecorder dataRecorder = ctx.getBackupInfo();
        MediaFileManager mediaFileManager = new MediaFileManager();
        String directory = mediaFileManager.resolveBackupDir(dataRecorder.getDirectory(), srcFile);
        logArgs[1] = directory;
        BackupLog.logInfoArgs("BackupMedia", logArgs);
        ArrayList<MediaFile> list = mediaFileManager.listFilesWithSuffix(directory, fileMask);
        if (directory.isEmpty() || list == null) {
            BackupLog.logInfo("BackupMedia", "Dest or Backup dir is empty.");
            return 4;
        }
        return restoreMediaFiles(ctx, mediaFileManager, backupPath, list);
    }

    /**
     * For each file: prepare a target, align the source name, check space, then copy. A null
     * target counts as restored without copying. Too little space returns 17 at once, skipping the
     * remaining files. Copy result 0 aborts with 4, -1 counts a failure and sends message 5, and
     * any other result is only logged; completing the loop returns 4.
     */
    public final int restoreMediaFiles(MediaHandlerContext ctx, MediaFileManager fileMgr, String srcFile, List<MediaFile> mediaFiles) {
        Handler.Callback callback = ctx.getCallback();
        Object extraPayload = ctx.getPayload();
        Object[] logArgs = new Object[4];
        logArgs[0] = "[onRestore] restorePath:";
        String restorePath = fileMgr.resolveBackupPath(srcFile);
        logArgs[1] = restorePath;
        logArgs[2] = ": [onRestore] num:";
        int size = mediaFiles.size();
        logArgs[3] = Integer.valueOf(size);
        BackupLog.logInfoArgs("BackupMedia", logArgs);
        int successCount = 0;
        int failCount = 0;
        for (MediaFile mediaFile : mediaFiles) {
            File srcMediaFile = SdCardFileUtils.getFileByPath(mediaFile.getFilePath());
            File targetFile = fileMgr.prepareTargetFile(srcMediaFile, restorePath);
            if (targetFile == null) {
                successCount++;
                sendMsg(3, successCount, size, callback, extraPayload);
                continue;
            }
            // Renames the source within its own folder to the target's name; the copy then reads
            // that renamed file.
            File renamedFile = renameToMatchName(targetFile, srcMediaFile);
            if (!FileHelper.hasEnoughSpace(targetFile.getParent(), renamedFile.length())) {
                return 17;
            }
            // The copy is given the original last-modified time.
            int copyResult = fileMgr.copyAndPasteFile(renamedFile, targetFile, mediaFile.getLastModified());
            if (copyResult == 1) {
                successCount++;
                FileHelper.scanMediaFile(targetFile.getPath(), ctx.getContext());
                sendMsg(3, successCount, size, callback, extraPayload);
            } else if (copyResult == 0) {
                BackupLog.logDebug("BackupMedia", "[onRestore] abort.");
                return 4;
            } else if (copyResult == -1) {
                failCount++;
                sendMsg(5, successCount, size, callback, extraPayload);
            } else {
                BackupLog.logWarnArgs("BackupMedia", "restoreMediaBackupFile result = ", Integer.valueOf(copyResult));
            }
            BackupLog.logDebugArgs("BackupMedia", "[onRestore] success:", Integer.valueOf(successCount), ", fail:", Integer.valueOf(failCount), ", total:", Integer.valueOf(size));
        }
        return 4;
    }

    /**
     * Restores according to restoreMode. Mode 0 moves or copies a clone list. Mode 2 restores
     * either the list under a fixed child directory (type 517) or a queried list. Any other mode
     * restores a diff list with the request owner as backup info. Empty sets and a missing root
     * return 4, and so does every completed run.
     */
    public final int backupMediaByType(MediaRequest request, Context context, String fileMask, String backupPath) {
        String sourcePath = request.getSourcePath();
        int restoreMode = request.getRestoreMode();
        Set<String> fileSet = loadFileSet(context, sourcePath, restoreMode);
        // The companion set at sourcePath + "_SDCARD" is loaded with the same mode; isBackupEmpty
        // counts it only for its three named modules.
        if (isBackupEmpty(fileMask, fileSet, loadFileSet(context, sourcePath + "_SDCARD", restoreMode))) {
            BackupLog.logError("BackupMedia", "isBackFileNull check FAIL !!");
            return 4;
        }
        int location = request.getLocation();
        int mediaType = request.getMediaType();
        String storageRootPath = getRootPath(context, location, mediaType);
        if (TextUtils.isEmpty(storageRootPath)) {
            BackupLog.logErrorArgs("BackupMedia", "rootpath is null can not backup , destType=", Integer.valueOf(location));
            return 4;
        }
        Handler.Callback callback = request.getCallback();
        Object extraPayload = request.getExtra();
        if (restoreMode == 0) {
            restoreCloneMediaList(context, storageRootPath, FileListing.buildMediaList(mediaType, fileSet, storageRootPath, sourcePath));
        } else if (restoreMode == 2) {
            if (mediaType == 517) {
                // For type 517, only the entries of fileSet under a fixed child directory of the
                // storage root are listed, and they are restored without backup info.
                String tencentPath = storageRootPath + File.separator + "tencent";
                List<MediaFile> tencentFiles = FileListing.listFilesInDir(fileSet, tencentPath);
                restoreMediaFileList(new MediaTaskParams(context, callback, extraPayload, mediaType, location, tencentPath), tencentFiles);
            } else {
                // fileMask becomes the query's destPath, backupPath its moduleName and restoreMode
                // its backupType.
                MediaQueryParams mediaQueryParams = new MediaQueryParams(context, sourcePath, mediaType, restoreMode, fileMask, backupPath);
                List<MediaFile> queriedFiles = queryMediaFiles(mediaQueryParams, fileSet, storageRootPath, request.getFileName());
                MediaTaskParams opParams = new MediaTaskParams(context, callback, extraPayload, mediaType, location, storageRootPath);
                // Backup info is attached only for sync requests; without it, copies go through
                // copyFileToDirectory.
                opParams.setBackupInfo(request.isSync() ? request.getOwner() : null);
                restoreMediaList(opParams, queriedFiles);
            }
        } else {
            List<MediaFile> differFiles = MediaFileUtil.getMediaFileDiffer(context, 1, mediaType, fileSet, storageRootPath);
            restoreMediaList(new MediaTaskParams(context, request.getOwner(), callback, extraPayload, mediaType, location, storageRootPath), differFiles);
        }
        return 4;
    }

    /**
     * Like restoreMediaList but without backup info, so every copy is a plain byte copy. Statuses
     * 0 and 2 count as restored, status 3 is neither counted nor reported, and currentFileName is
     * not updated. Touched directories are rescanned directly rather than through
     * deleteMediaFiles.
     */
    public final void restoreMediaFileList(MediaTaskParams opParams, List<MediaFile> list) {
        int size = list.size();
        byte[] buffer = new byte[1048576];
        Set<String> changedPaths = new HashSet<>();
        Context context = opParams.getContext();
        Handler.Callback callback = opParams.getCallback();
        Object extraPayload = opParams.getPayload();
        int destType = opParams.getDestType();
        int mediaType = opParams.getMediaType();
        String targetRootPath = opParams.getRootPath();
        int restoredCount = 0;
        for (MediaFile mediaFile : list) {
            if (BackupObjectBase.isAbort()) {
                break;
            }
            int status = mediaFile.getStatus();
            if (status == 1 || status == 4) {
                restoredCount = executeRestoreFileCopy(new MediaRestoreParams(context, null, callback, extraPayload, destType, mediaType, targetRootPath, restoredCount, size, buffer, mediaFile), changedPaths);
            } else if (status == 0 || status == 2) {
                restoredCount++;
                sendMsg(3, restoredCount, size, callback, extraPayload);
            }
        }
        if (changedPaths.isEmpty()) {
            return;
        }
        Iterator<String> it = changedPaths.iterator();
        while (it.hasNext()) {
            MediaScanUtils.refreshMediaScan(context, it.next(), false, false);
        }
    }

    /**
     * Like sendMsg, but the file name is passed in, so worker threads do not rely on
     * currentFileName. Because it is synchronized on this, callbacks from concurrent workers run
     * one at a time on the calling thread. Nothing is sent when the target or its callback is
     * null.
     */
    public synchronized void sendMediaMessage(int what, int num, int totalSize, String fileName, CallbackTarget target) {
        if (target != null) {
            if (target.getCallback() != null) {
                Message message = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putString("backupMediaFileName", fileName);
                message.what = what;
                message.arg1 = num;
                message.arg2 = totalSize;
                message.obj = target.getPayload();
                message.setData(bundle);
                target.getCallback().handleMessage(message);
            }
        }
    }

    public void setProcessingEnabled(boolean enabled) {
        this.processingEnabled = enabled;
    }

    /**
     * Special encrypt mode streams the bytes. Otherwise the copy goes through the recorder in
     * encryptAndCopyFile, which returns -1 for a null databaseRecorder.
     */
    public final int copyFileByMode(File file, MediaFile mediaFile, byte[] buffer, DatabaseRecorder databaseRecorder) {
        if (FileHelper.isSpecialEncryptMode()) {
            return copyFileToDirectory(file, mediaFile, buffer);
        }
        return encryptAndCopyFile(file, mediaFile, buffer, databaseRecorder);
    }

    @Override
    public boolean isSupported(Context context) {
        return true;
    }

    /**
     * Copies the list in batches of up to 200 tasks with 250 files each and waits for every batch.
     */
    public final void startCopyThreads(List<MediaFile> list, Context context, MediaRequest mediaRequest) {
        // For example, 600 files make 1 batch with three tasks covering [0,250), [250,500) and
        // [500,600). 50000 files make 2 batches, but the second starts at index 50000 and submits
        // nothing. Every worker receives the full list size as its total.
        int size = list.size();
        BackupLog.logInfoArgs("BackupMedia", "srcFileSetSize:", Integer.valueOf(size));
        int batchCount = (size / 50000) + 1;
        List<FutureTask<Boolean>> tasks = new ArrayList<>(200);
        for (int batch = 0; batch < batchCount; batch++) {
            for (int taskIndex = 0; taskIndex < 200; taskIndex++) {
                int chunk = batch * 200 + taskIndex;
                int startIndex = chunk * 250;
                int endIndex = (chunk + 1) * 250;
                BackupLog.logInfoArgs("BackupMedia", "start a [Backuping] thread, with startIndex = ", Integer.valueOf(startIndex));
                if (startIndex >= size) {
                    BackupLog.logInfoArgs("BackupMedia", "ready to break, startIndex:", Integer.valueOf(startIndex), ",srcFileSetSize", Integer.valueOf(size));
                    break;
                }
                // The subList end is clamped to size, so the last slice can be shorter than 250.
                FutureTask<Boolean> futureTask = new FutureTask<>(new MediaCopyWorker(list.subList(startIndex, size <= endIndex ? size : endIndex), context, size, mediaRequest));
                TaskExecutor.execute(futureTask);
                tasks.add(futureTask);
            }
            // Waiting on every task of a batch before starting the next keeps at most 200 of this
            // method's tasks in flight. An interrupt or execution failure is logged and ends the
            // wait on the rest of that batch, and the next batch then starts.
            try {
                for (FutureTask<Boolean> futureTask : tasks) {
                    if (futureTask != null) {
                        futureTask.get();
                        BackupLog.logInfo("BackupMedia", "do a futureTask.get(), adding to true.");
                    }
                }
            } catch (InterruptedException e) {
                BackupLog.logError("BackupMedia", "Interrupted error");
            } catch (ExecutionException e) {
                BackupLog.logError("BackupMedia", "Execution fail");
            } finally {
                tasks.clear();
            }
        }
    }

    @Override
    public boolean validateSecurityV3Info(String password, boolean flag) {
        return true;
    }

    @Override
    public Bundle onBackupModulesDataItemTotal(Context context, boolean sdcard) {
        BackupLog.logError("BackupMedia", "cmcc in one onBackupModulesDataItemTotal");
        return null;
    }

    /**
     * Closes the output stream first, then the input. A failed close overrides ret with 0 on abort
     * or -1 otherwise, so a complete copy still fails if its output cannot be closed.
     */
    public int closeStreams(int ret, FileInputStream inputStream, FileOutputStream outputStream) {
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                BackupLog.logError("[copyToFile]", "OutputStream close error.");
                ret = BackupObjectBase.isAbort() ? 0 : -1;
            }
        }
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                BackupLog.logError("[copyToFile]", "input close error.");
                ret = BackupObjectBase.isAbort() ? 0 : -1;
            }
        }
        return ret;
    }

    /**
     * Backs up one file. The destination directory is computed into mediaName first, because the
     * copy and the rename both use it. Too little space sends 2 and then 17 with the location in
     * arg1, and a failed directory creation sends 2. After the copy and the optional 503 hook,
     * success increments the counter, restores the last-modified time, records the size and type
     * maps and sends 0. Abort sends nothing, -1 sends 2, and other codes such as 22 are only
     * logged.
     */
    public final void executeFileCopy(int totalSize, byte[] buffer, MediaFile mediaFile, Context context, MediaRequest mediaRequest) {
        File srcFile = SdCardFileUtils.getFileByPath(mediaFile.getFilePath());
        Handler.Callback callback = mediaRequest.getCallback();
        Object extraPayload = mediaRequest.getExtra();
        int mediaType = mediaRequest.getMediaType();
        String title = mediaFile.getTitle();
        mediaFile.setMediaName(computeDestPath(mediaRequest.getFileName(), mediaType, srcFile, context));
        CallbackTarget callbackTarget = new CallbackTarget(callback, extraPayload);
        if (!FileHelper.hasEnoughSpace(mediaRequest.getFileName(), srcFile.length())) {
            sendMediaMessage(2, this.successCount.get(), totalSize, title, callbackTarget);
            sendMediaMessage(17, mediaRequest.getLocation(), 0, title, callbackTarget);
            return;
        }
        File destMediaFile = SdCardFileUtils.getFileByPath(mediaFile.getMediaName());
        if (!MediaFileUtil.ensureDirExists(destMediaFile)) {
            BackupLog.logErrorArgs("BackupMedia", "executeFileCopy: result == RET_FAIL2, destMediaFile = ", destMediaFile);
            sendMediaMessage(2, this.successCount.get(), totalSize, title, callbackTarget);
            return;
        }
        int copyResult = copyFileByMode(srcFile, mediaFile, buffer, mediaRequest.getOwner());
        if (mediaType == 503 && copyResult == 1 && isProcessingEnabled()) {
            copyResult = postProcessBackedUpFile(mediaFile, context, buffer);
        }
        if (copyResult == 1) {
            this.successCount.incrementAndGet();
            // renameFileToTarget set backupPath to the final name.
            String destPath = mediaFile.getBackupPath();
            ContactSelection.setFileLastModified(destPath, mediaFile.getLastModified());
            // A zero-length result is still counted and reported as success but is left out of the
            // size and type maps.
            if (new File(destPath).length() != 0) {
                fileSizes.put(destPath + "::" + mediaFile.getFilePath(), Long.valueOf(srcFile.length()));
                fileDestTypes.put(destPath + "::" + mediaFile.getFilePath(), Integer.valueOf(mediaType));
            } else {
                BackupLog.logError("BackupMedia", "destFile length is zero.");
            }
            sendMediaMessage(0, this.successCount.get(), totalSize, title, callbackTarget);
            return;
        }
        if (copyResult == 0) {
            BackupLog.logError("BackupMedia", "[onBackup] abort.");
        } else if (copyResult == -1) {
            BackupLog.logErrorArgs("BackupMedia", "executeFileCopy: result == RET_FAIL1, destMediaFile = ", destMediaFile);
            sendMediaMessage(2, this.successCount.get(), totalSize, title, callbackTarget);
        } else {
            BackupLog.logErrorArgs("BackupMedia", "executeFileCopy: result = ", Integer.valueOf(copyResult));
        }
    }

    /**
     * Restores one file and returns the updated success count, since the params only hold a copy.
     * Too little space sends 2, then 17 with the params' mediaType in arg1. A directory that
     * cannot be made sends 5. Success sends 3 and records mediaName in set for rescanning. Results
     * 22 and -1 send 22 and 5, and abort sends nothing.
     */
    public final int executeRestoreFileCopy(MediaRestoreParams mediaRestoreParams, Set<String> set) {
        int successCount = mediaRestoreParams.getSuccessCount();
        MediaFile fileInfo = mediaRestoreParams.getFileInfo();
        File srcFile = SdCardFileUtils.getFileByPath(fileInfo.getFilePath());
        Handler.Callback callback = mediaRestoreParams.getCallback();
        Object extraPayload = mediaRestoreParams.getPayload();
        int totalFiles = mediaRestoreParams.getTotalFiles();
        if (!FileHelper.hasEnoughSpace(mediaRestoreParams.getRootPath(), srcFile.length())) {
            sendMsg(2, successCount, totalFiles, callback, extraPayload);
            sendMsg(17, mediaRestoreParams.getMediaType(), 0, callback, extraPayload);
            return successCount;
        }
        if (!MediaFileUtil.ensureDirExists(SdCardFileUtils.getFileByPath(fileInfo.getMediaName()))) {
            sendMsg(5, successCount, totalFiles, callback, extraPayload);
            return successCount;
        }
        int copyResult = copyRestoreFile(srcFile, mediaRestoreParams);
        if (copyResult == 1) {
            ContactSelection.setFileLastModified(fileInfo.getBackupPath(), fileInfo.getLastModified());
            successCount++;
            sendMsg(3, successCount, totalFiles, callback, extraPayload);
            String mediaName = fileInfo.getMediaName();
            if (!set.contains(mediaName)) {
                BackupLog.logInfoArgs("BackupMedia", "add destMedia.getDestFilePath = ", mediaName);
                set.add(mediaName);
            }
        } else if (copyResult == 0) {
            BackupLog.logError("BackupMedia", "[onRestore] abort.");
        } else if (copyResult == 22) {
            BackupLog.logError("BackupMedia", "executeRestoreFileCopy: BackupObject.MSG_BACKUP_FILE_IS_NOT_EXEIST");
            sendMsg(22, successCount, totalFiles, callback, extraPayload);
        } else if (copyResult == -1) {
            sendMsg(5, successCount, totalFiles, callback, extraPayload);
        } else {
            BackupLog.logWarnArgs("BackupMedia", "executeRestoreFileCopy result = ", Integer.valueOf(copyResult));
        }
        return successCount;
    }

    /**
     * Uses a plain copy when there is no backup info or the source path contains the fixed backup
     * folder fragment; otherwise the copy goes through the recorder. With destType 503 and
     * processing on, the restore hook's result replaces a successful copy result.
     */
    public final int copyRestoreFile(File file, MediaRestoreParams mediaRestoreParams) {
        DatabaseRecorder backupInfo = mediaRestoreParams.getBackupInfo();
        MediaFile fileInfo = mediaRestoreParams.getFileInfo();
        byte[] buffer = mediaRestoreParams.getBuffer();
        int copyResult = (backupInfo == null || file.getPath().contains("Honor/Honorsuite/HonorBackup")) ? copyFileToDirectory(file, fileInfo, buffer) : encryptAndCopyFile(file, fileInfo, buffer, backupInfo);
        if (mediaRestoreParams.getDestType() == 503 && copyResult == 1 && isProcessingEnabled()) {
            return postProcessRestoredFile(fileInfo, mediaRestoreParams.getContext(), buffer);
        }
        return copyResult;
    }

    /**
     * Builds the same temp name as copyFileToDirectory and passes the source and temp paths to
     * databaseRecorder.renameTable; true counts as 1. handleCopyResult then renames the temp file
     * into place or deletes it, and a null recorder gives -1. As with the byte copy, the value
     * returned is from before the rename.
     */
    public final int encryptAndCopyFile(File file, MediaFile mediaFile, byte[] buffer, DatabaseRecorder databaseRecorder) {
        BackupLog.logDebug("BackupMedia", "copyToFile start.");
        String tempPath = mediaFile.getMediaName() + File.separator + file.getName() + FileHelper.getUserId() + "temp.tmp";
        int result;
        if (databaseRecorder != null) {
            if (databaseRecorder.renameTable(file.getPath(), tempPath)) {
                result = 1;
            } else {
                BackupLog.logInfo("BackupMedia", "encrypt fail.");
                result = -1;
            }
        } else {
            result = -1;
        }
        handleCopyResult(mediaFile, SdCardFileUtils.getFileByPath(tempPath), result);
        return result;
    }

    /**
     * When the names differ, srcFile is renamed inside its own directory to destFile's name and
     * the new path is returned. The rename outcome is only logged, so the returned File is used
     * even if renameTo failed. When the names match, srcFile is returned unchanged.
     */
    public final File renameToMatchName(File destFile, File srcFile) {
        if (!srcFile.getName().equals(destFile.getName())) {
            Object[] logArgs = new Object[2];
            logArgs[0] = "rename : ";
            File renamedFile = SdCardFileUtils.getFileByPath(srcFile.getParent() + File.separator + destFile.getName());
            logArgs[1] = Boolean.valueOf(srcFile.renameTo(renamedFile));
            BackupLog.logDebugArgs("BackupMedia", logArgs);
            return renamedFile;
        }
        return srcFile;
    }

    /**
     * Moves the finished temp file to its final name, recording that name as the backup path
     * before renaming. Status 4 targets mediaName/title directly, and status 1 picks a free "Copy"
     * name next to the temp file. Any other status returns -1 without renaming.
     */
    public int renameFileToTarget(File file, MediaFile mediaFile) {
        boolean renamed;
        int result = -1;
        if (file == null || mediaFile == null) {
            BackupLog.logInfo("BackupMedia", "renameFile: srcFile or fileInfo is null");
            return -1;
        }
        Object[] logArgs = new Object[4];
        logArgs[0] = "renameFile:rcFile = ";
        int status = mediaFile.getStatus();
        logArgs[1] = file.getName();
        logArgs[2] = "; state = ";
        logArgs[3] = Integer.valueOf(status);
        BackupLog.logDebugArgs("BackupMedia", logArgs);
        if (status == 4) {
            String targetPath = new StringBuilder(mediaFile.getMediaName()).append(File.separator).append(mediaFile.getTitle()).toString();
            mediaFile.setBackupPath(targetPath);
            File targetFile = SdCardFileUtils.getFileByPath(targetPath);
            renamed = file.renameTo(targetFile);
            if (!renamed) {
                BackupLog.logWarnArgs("BackupMedia", "renameFile:picFilePath1 = ", targetPath, "srcFile1 = ", file.getPath(), "file = ", targetFile);
            }
        } else if (status == 1) {
            File uniqueFile = makeUniqueFile(0, file, mediaFile.getTitle());
            String path = uniqueFile.getPath();
            mediaFile.setBackupPath(path);
            renamed = file.renameTo(uniqueFile);
            if (!renamed) {
                BackupLog.logWarnArgs("BackupMedia", "renameFile:picFilePath2 = ", path, "srcFile2 = ", file.getPath());
            }
        } else {
            BackupLog.logDebugArgs("BackupMedia", "renameFile:state = ", Integer.valueOf(status));
            return -1;
        }
        if (renamed) {
            result = 1;
        }
        return result;
    }

    /**
     * Tries "Copy <name>" for index 0, then the "Copy(<index>) <name>" template for 1, 2 and so
     * on, recursing until a name is free in the file's directory. For example, if "Copy a.jpg"
     * exists, index 1 is tried next. Each existing copy adds one level of recursion.
     */
    public final File makeUniqueFile(int copyIndex, File file, String name) {
        String copyName = copyIndex > 0 ? FormatUtils.format("Copy(%s) %s", String.valueOf(copyIndex), name) : FormatUtils.format("Copy %s", name);
        File candidate = SdCardFileUtils.getChildFileByPath(file.getParent(), copyName);
        return candidate.exists() ? makeUniqueFile(copyIndex + 1, file, name) : candidate;
    }

    /**
     * Returns null when the package manager throws NameNotFoundException; when the package is
     * found, its details are logged.
     */
    public final PackageInfo getAppPkgInfo(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                BackupLog.logInfoArgs("BackupMedia", "getAppPkgInfo packageName:", packageInfo.packageName, ",applicationInfo.name:", packageInfo.applicationInfo.name, " ,versionName:", packageInfo.versionName, " ,versionCode:", Integer.valueOf(packageInfo.versionCode));
            }
        } catch (PackageManager.NameNotFoundException e) {
            BackupLog.logError("BackupMedia", "getAppPkgInfo exception");
        }
        return packageInfo;
    }

    /**
     * Delegates to buildModuleBundle.
     */
    public Bundle getModuleBundleAsync(Context context, int mediaType, boolean flag, String bundleKey) {
        return buildModuleBundle(context, mediaType, flag, bundleKey);
    }

    /**
     * Uses the same bundle keys as getModuleBundle but reads BackedMediaFileManager's record for
     * the backup type; returns null when there is none.
     */
    public Bundle getModuleBundleWithFlag(Context context, int mediaType, int backupType, boolean flag, String bundleKey) {
        AppInfoItem appInfoItem = BackedMediaFileManager.getBackedMediaInfo(context, backupType, mediaType, flag, bundleKey);
        if (appInfoItem != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("ModuleCount", appInfoItem.getModuleCount());
            bundle.putLong("ModuleSize", appInfoItem.getModuleSize());
            return bundle;
        }
        return null;
    }

    @Override
    public synchronized void sendMsg(int what, int num, int totalSize, Handler.Callback callback, Object payload) {
        if (callback != null) {
            Message message = Message.obtain();
            Bundle bundle = new Bundle();
            bundle.putString("backupMediaFileName", this.currentFileName);
            message.what = what;
            message.arg1 = num;
            message.arg2 = totalSize;
            message.obj = payload;
            message.setData(bundle);
            callback.handleMessage(message);
        }
    }

    /**
     * Delegates to previewCount.
     */
    public int handleBackupCommand(String command, Bundle params) {
        return previewCount(command, params);
    }

    /**
     * Counts the files matching fileMask in the resolved backup directory. Returns 0 when the
     * directory resolves to empty or the listing is null.
     */
    public int countBackupFiles(String directory, String srcFile, String[] fileMask) {
        MediaFileManager mediaFileManager = new MediaFileManager();
        String backupDir = mediaFileManager.resolveBackupDir(directory, srcFile);
        boolean empty = backupDir.isEmpty();
        int count = 0;
        if (!empty) {
            ArrayList<MediaFile> list = mediaFileManager.listFilesWithSuffix(backupDir, fileMask);
            if (list != null) {
                count = list.size();
            }
        }
        return count;
    }

    /**
     * Cuts writeStoragePath before the first occurrence of its fixed folder marker, so only the
     * part in front of it reaches buildRestorePath together with the file and the internal storage
     * paths.
     */
    public final String computeDestPath(String writeStoragePath, int mediaType, File file, Context context) {
        if (writeStoragePath.contains("/Honor")) {
            int index = writeStoragePath.indexOf("/Honor");
            if (index != -1) {
                writeStoragePath = writeStoragePath.substring(0, index);
            }
        }
        return MediaFileUtil.buildRestorePath(0, mediaType, file, StorageVolumeUtils.getInternalStoragePaths(context), writeStoragePath);
    }

    /**
     * Builds a list config, which is the app.media MediaTaskParams and not the nested class of the
     * same name, and asks MediaFileUtil for the files. Any extra sdcard entries are then appended.
     * mediaPath becomes the source path, destPath the storage path, and the user id is fixed at 1.
     */
    public final List<MediaFile> queryMediaFiles(MediaQueryParams mediaQueryParams, Set<String> fileNames, String mediaPath, String destPath) {
        app.media.MediaTaskParams mediaListConfig = new app.media.MediaTaskParams();
        mediaListConfig.setContext(mediaQueryParams.getContext());
        mediaListConfig.setUserId(1);
        mediaListConfig.setOperation(mediaQueryParams.getModuleId());
        mediaListConfig.setFileNames(fileNames);
        mediaListConfig.setSrcPath(mediaPath);
        mediaListConfig.setDestPath(mediaQueryParams.getDestPath());
        mediaListConfig.setStoragePath(destPath);
        List<MediaFile> sdcardMediaList = buildSdcardMediaList(mediaQueryParams);
        List<MediaFile> mediaFilesByConfig = MediaFileUtil.getMediaFilesByConfig(mediaListConfig, this.rootPath);
        if (sdcardMediaList != null) {
            mediaFilesByConfig.addAll(sdcardMediaList);
        }
        return mediaFilesByConfig;
    }

    /**
     * Diffs fileNames against the request's target root, which is held in its file name. Then
     * flags the whole directory as missing when its decrypting handler is absent.
     */
    public final List<MediaFile> loadEncryptedMediaList(Context context, String backupParentDir, MediaRequest mediaRequest, Set<String> fileNames, DecryptingStoreHandler storeHandler) {
        BackupLog.logInfoArgs("BackupMedia", "restoreEncryptMedia size=", Integer.valueOf(fileNames.size()));
        List<MediaFile> mediaFileDiffer = MediaFileUtil.getMediaFileDiffer(context, 1, mediaRequest.getMediaType(), fileNames, mediaRequest.getFileName());
        markMissingEncryption(mediaFileDiffer, backupParentDir, storeHandler);
        return mediaFileDiffer;
    }

    /**
     * Applies only to destinations that SdCardUtils.isRecorderApp accepts. It loads the "_SDCARD"
     * companion set with the query's backup type, filters it by prefix, and builds entries with
     * storage volume 3 as the source. Returns null when it does not apply or nothing remains, and
     * queryMediaFiles skips a null.
     */
    public final List<MediaFile> buildSdcardMediaList(MediaQueryParams mediaQueryParams) {
        String destPath = mediaQueryParams.getDestPath();
        Context context = mediaQueryParams.getContext();
        String sourcePath = mediaQueryParams.getSourcePath();
        List<MediaFile> result = null;
        Set<String> filteredSet = null;
        if (SdCardUtils.isRecorderApp(destPath)) {
            filteredSet = filterByPrefix(sourcePath + "_SDCARD", loadFileSet(context, sourcePath + "_SDCARD", mediaQueryParams.getBackupType()));
        }
        if (filteredSet != null && !filteredSet.isEmpty()) {
            String storageVolumePath = StorageVolumeUtil.getStorageVolumePath(context, 3);
            MediaTaskConfig mediaTaskConfig = new MediaTaskConfig();
            mediaTaskConfig.setContext(context);
            mediaTaskConfig.setUserId(mediaQueryParams.getModuleId());
            mediaTaskConfig.setFileNames(filteredSet);
            mediaTaskConfig.setSrcPath(storageVolumePath);
            mediaTaskConfig.setDestPath(destPath);
            mediaTaskConfig.setStoragePath(mediaQueryParams.getModuleName());
            result = MediaFileUtil.getMediaFileInfos(mediaTaskConfig);
        }
        return result;
    }

    /**
     * Type 508 always resolves to storage volume 2; any other type uses the given location.
     */
    public final String getRootPath(Context context, int location, int mediaType) {
        if (mediaType == 508) {
            return StorageVolumeUtil.getStorageVolumePath(context, 2);
        }
        return StorageVolumeUtil.getStorageVolumePath(context, location);
    }

    /**
     * Callers fill destType and mediaType in different roles: operateMedia and
     * restoreEncryptedMedia pass values across the two slots. Check each caller's ordering before
     * changing these fields.
     */
    public static class MediaTaskParams extends MediaHandlerContext {
        public int destType;

        public int mediaType;

        public String rootPath;

        public MediaTaskParams(Context context, DatabaseRecorder backupInfo, Handler.Callback callback, Object payload) {
            super(context, backupInfo, callback, payload);
        }

        public MediaTaskParams(Context context, Handler.Callback callback, Object payload, int destType, int mediaType, String rootPath) {
            this(context, null, callback, payload, destType, mediaType, rootPath);
        }

        public MediaTaskParams(Context context, DatabaseRecorder backupInfo, Handler.Callback callback, Object payload, int destType, int mediaType, String rootPath) {
            super(context, backupInfo, callback, payload);
            this.destType = destType;
            this.mediaType = mediaType;
            this.rootPath = rootPath;
        }

        public String getRootPath() {
            return this.rootPath;
        }

        public int getMediaType() {
            return this.mediaType;
        }

        public int getDestType() {
            return this.destType;
        }

        public void setMediaType(int mediaType) {
            this.mediaType = mediaType;
        }

        public void setDestType(int destType) {
            this.destType = destType;
        }
    }

    /**
     * Carries the context and recorder along with the callback. A null backupInfo makes restores
     * use plain byte copies.
     */
    public static class MediaHandlerContext extends CallbackTarget {
        public Context context;

        public DatabaseRecorder backupInfo;

        public MediaHandlerContext(Context context, DatabaseRecorder backupInfo, Handler.Callback callback, Object payload) {
            super(callback, payload);
            this.context = context;
            this.backupInfo = backupInfo;
        }

        public Context getContext() {
            return this.context;
        }

        public DatabaseRecorder getBackupInfo() {
            return this.backupInfo;
        }

        public void setBackupInfo(DatabaseRecorder backupInfo) {
            this.backupInfo = backupInfo;
        }
    }

    /**
     * Pairs a callback with the object that outgoing messages carry as Message.obj.
     */
    public static class CallbackTarget {
        public Handler.Callback callback;

        public Object payload;

        public CallbackTarget(Handler.Callback callback, Object payload) {
            this.callback = callback;
            this.payload = payload;
        }

        public Handler.Callback getCallback() {
            return this.callback;
        }

        public Object getPayload() {
            return this.payload;
        }
    }

    /**
     * When built by backupMediaByType, moduleId holds the media type, backupType the restore mode,
     * destPath the fileMask argument and moduleName the backupPath argument.
     */
    public static class MediaQueryParams {
        public Context context;

        public String sourcePath;

        public int moduleId;

        public int backupType;

        public String destPath;

        public String moduleName;

        public MediaQueryParams(Context context, String sourcePath, int moduleId, int backupType, String destPath, String moduleName) {
            this.context = context;
            this.sourcePath = sourcePath;
            this.moduleId = moduleId;
            this.backupType = backupType;
            this.destPath = destPath;
            this.moduleName = moduleName;
        }

        public int getBackupType() {
            return this.backupType;
        }

        public Context getContext() {
            return this.context;
        }

        public int getModuleId() {
            return this.moduleId;
        }

        public String getDestPath() {
            return this.destPath;
        }

        public String getModuleName() {
            return this.moduleName;
        }

        public String getSourcePath() {
            return this.sourcePath;
        }
    }

    /**
     * Per-file restore inputs: successCount is the count before this file, and the buffer is
     * shared across the calling loop.
     */
    public static class MediaRestoreParams extends MediaTaskParams {
        public int successCount;

        public int totalFiles;

        public byte[] buffer;

        public MediaFile fileInfo;

        public MediaRestoreParams(Context context, DatabaseRecorder backupInfo, Handler.Callback callback, Object payload, int destType, int mediaType, String rootPath, int successCount, int totalFiles, byte[] buffer, MediaFile fileInfo) {
            super(context, backupInfo, callback, payload, destType, mediaType, rootPath);
            this.successCount = successCount;
            this.totalFiles = totalFiles;
            this.buffer = buffer;
            this.fileInfo = fileInfo;
        }

        public byte[] getBuffer() {
            return this.buffer;
        }

        public MediaFile getFileInfo() {
            return this.fileInfo;
        }

        public int getSuccessCount() {
            return this.successCount;
        }

        public int getTotalFiles() {
            return this.totalFiles;
        }
    }
}
