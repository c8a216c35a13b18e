/*
 * Lists the media files a backup holds and can write that list back into the backup's media
 * database. getBackedMediaFiles is the main path. It first returns a non-empty list from
 * mediaCache for the type. Failing that, it reads media.db beside the backup directory. Failing
 * that, it scans configured folders on storage and groups the files into MediaItem folders, then
 * saves the scan through saveMediaList when the path uses the old layout. Folder scans recurse
 * into subdirectories and hand directories of over 3000 entries to TaskExecutor tasks; both paths
 * share one result-map format. Other helpers total counts and bytes per type and delete backed
 * files.
 */
package app.media;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import app.log.BackupLog;
import app.log.SdCardFileUtils;
import app.log.StorageVolumeUtils;
import model.AppInfoItem;
import app.media.MediaFile;
import model.MediaItem;
import app.zennetia.TaskExecutor;
import app.util.AppNames;
import app.util.FileNameParser;
import app.util.MediaTypeUtils;
import app.util.StorageVolumeUtil;

import com.hihonor.android.backup.service.logic.BackupSession;
import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.android.backup.service.utils.BackupUtil;
import com.hihonor.android.backup.service.utils.FileHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.regex.Pattern;

public class BackedMediaFileManager {
    /**
     * Keyed by media type. In this class it is filled only in getBackedMediaFiles, and only with a
     * non-empty list read from media.db; scan results are never stored here. This class never
     * removes entries, so once a type is cached, later calls return that list without touching the
     * db or storage.
     */
    public static Map<Integer, List<MediaItem>> mediaCache = new ConcurrentHashMap<>();

    /**
     * Inputs for getBackedMediaFiles and loadBackedMediaFiles. useSpecialList only matters for
     * new-layout paths, where it selects MediaPathConfig.allMediaRules instead of mediaRules.
     */
    public static class MediaBackupParams {
        public int mediaType;
        public int storageType;
        public String logicName;
        public boolean useSpecialList;
        public String backupPath;

        public String getBackupPath() {
            return this.backupPath;
        }

        public String getLogicName() {
            return this.logicName;
        }

        public int getStorageType() {
            return this.storageType;
        }

        public int getMediaType() {
            return this.mediaType;
        }

        public boolean isUseSpecialList() {
            return this.useSpecialList;
        }

        public void setBackupPath(String backupPath) {
            this.backupPath = backupPath;
        }

        public void setLogicName(String logicName) {
            this.logicName = logicName;
        }

        public void setUseSpecialList(boolean isUseSpecialList) {
            this.useSpecialList = isUseSpecialList;
        }

        public void setStorageType(int storageType) {
            this.storageType = storageType;
        }

        public void setMediaType(int mediaType) {
            this.mediaType = mediaType;
        }
    }

    /**
     * Derives media.db from the backup path and turns its records into folder items. For
     * "/x/AutoBackup/backupFiles1/y" the cut is before "/AutoBackup", so the db is
     * "/x/media/media.db". For "/x/backupFiles/y" the cut is before "/backupFiles", which gives
     * the same db. Returns an empty list, never null, for a null path, a path with no marker, a db
     * that fails isMediaConfigV2, or a db with no records.
     */
    public static List<MediaItem> getBackedMediaFromDb(int type, String logicName, String backupPath) {
        ArrayList<MediaItem> result = new ArrayList<>(64);
        if (backupPath == null) {
            return result;
        }
        int flagPathIndex = backupPath.indexOf("/AutoBackup/backupFiles1");
        // The search uses "/backupFiles1" when the path contains it, otherwise the shorter
        // "/backupFiles".
        int backupPathIndex = backupPath.indexOf(backupPath.indexOf("/backupFiles1") == -1 ? "/backupFiles" : "/backupFiles1");
        String dbPath;
        if (flagPathIndex > -1) {
            dbPath = backupPath.substring(0, flagPathIndex) + "/media/media.db";
        } else {
            if (backupPathIndex <= -1) {
                return result;
            }
            dbPath = backupPath.substring(0, backupPathIndex) + "/media/media.db";
            // Reuses the cut index so buildMediaItems rebuilds file paths from the same prefix
            // that located the db.
            flagPathIndex = backupPathIndex;
        }
        if (!MediaDbInfo.isMediaConfigV2(dbPath)) {
            return result;
        }

        ContentValues[] records = MediaDbInfo.queryMediaConfig(dbPath, type);
        if (records != null && records.length != 0) {
            fillFolderList(result, buildMediaItems(type, logicName, backupPath, flagPathIndex, records), type);
        }
        return result;
    }

    /**
     * Groups db records by parent folder, or by doc_mime_type when type is 506, so fillFolderList
     * can make one MediaItem per key. Example: base "/x", timestamp "5", prefix "DCIM/" and file
     * "a.jpg" give path "/x/media/5/DCIM/a.jpg", key "/x/media/5/DCIM" and name "a.jpg". The
     * prefix is joined straight to the file name, so it must end with a separator to form a
     * folder.
     */
    public static Map<String, ArrayList<MediaFile>> buildMediaItems(int type, String logicName, String backupPath, int xmlPathIndex, ContentValues[] records) {
        Map<String, ArrayList<MediaFile>> folderMap = new HashMap<>();
        for (ContentValues record : records) {
            int realType = -1;
            // Only document records carry a per-file mime sub-type. Every other type keeps the
            // requested type, and realType stays -1.
            if (type == 506) {
                realType = record.getAsInteger("doc_mime_type").intValue();
            }
            long size = record.getAsLong("media_length").longValue();
            MediaFile mediaFile = new MediaFile(realType == -1 ? type : realType);
            mediaFile.setLogicName(logicName);
            mediaFile.setSize(size);
            String fileName = record.getAsString("media_filename");
            String subDir = record.getAsString("media_store_prefix");
            String timestamp = record.getAsString("media_backup_timestamp");
            // The cut index comes from indexOf on this same path, so it never exceeds the length.
            // The empty fallback only applies to a caller that passes a larger index.
            String basePath = xmlPathIndex <= backupPath.length() ? backupPath.substring(0, xmlPathIndex) : "";
            // A missing timestamp, or the literal text "null", drops the timestamp segment, giving
            // base + "/media/" + prefix + name.
            String fullPath = timestamp != null && !"null".equalsIgnoreCase(timestamp) ? basePath + "/media/" + timestamp + File.separator + subDir + fileName : basePath + "/media/" + subDir + fileName;
            mediaFile.setPath(FileNameParser.normalizePath(fullPath));
            int folderContext = fullPath.lastIndexOf(File.separator);
            String folderKey = folderContext <= fullPath.length() ? fullPath.substring(0, folderContext) : "";
            // Documents are grouped by their mime sub-type instead of their folder
            if (realType != -1) {
                folderKey = String.valueOf(realType);
            }
            // Moves past the last separator so the name is the final path segment, for example
            // "a.jpg".
            folderContext++;
            if (fullPath.length() >= folderContext) {
                mediaFile.setName(fullPath.substring(folderContext));
            }
            // Every list put in the map starts with one file, so fillFolderList can read element 0
            // safely.
            if (folderMap.containsKey(folderKey)) {
                folderMap.get(folderKey).add(mediaFile);
            } else {
                ArrayList<MediaFile> files = new ArrayList<>();
                files.add(mediaFile);
                folderMap.put(folderKey, files);
            }
        }
        return folderMap;
    }

    /**
     * Treats 504 and 505 as one group; any other type needs exact equality. isTypeMatch(504, 505)
     * is true. (503, 504) is false and logs. (504, 503) is false without a log, because the log
     * sits only in the non-504/505 branch.
     */
    public static boolean isTypeMatch(int type, int realType) {
        if (type == 504 || type == 505) {
            if (realType == 504 || realType == 505) {
                return true;
            }
        } else if (realType == type) {
            return true;
        } else {
            BackupLog.logInfo("BackedMediaFileManager", "realType is not equal to type.");
        }
        return false;
    }

    /**
     * When isQueryAllMedia is set, type is ignored and any file detected as 504 or 505 is
     * accepted. Otherwise the detected type must equal type. Example: (true, 503, 505) is true and
     * (false, 503, 505) is false.
     */
    public static boolean isMediaTypeMatch(boolean isQueryAllMedia, int type, int fileMediaType) {
        if (isQueryAllMedia) {
            if (fileMediaType != 504) {
                return fileMediaType == 505;
            } else {
                return true;
            }
        } else if (fileMediaType == type) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds folder rules for an old-layout backup from the path of its info.xml. An app-name or
     * HONOR_BACKUP_DIR marker must occur no later than the backupFiles marker. Folders go under
     * the prefix + "/media", then under each subdirectory of that media root that has its own
     * info.xml. Returns an empty list when either marker is missing or they are out of order.
     */
    public static ArrayList<MediaFolderConfig> getMediaFolders(String infoXmlPath) {
        BackupLog.logDebug("BackedMediaFileManager", "After NetStory, BackedPath changed on Version_P.");
        BackupLog.logDebugArgs("BackedMediaFileManager", "infoXmlPath:", infoXmlPath);
        ArrayList<MediaFolderConfig> mediaFolders = new ArrayList<>(10);
        int flagPathIndex = -1;
        // The first app name found sets the index, and the remaining names are not tried.
        // HONOR_BACKUP_DIR is only a fallback.
        for (String name : AppNames.getAppNames()) {
            flagPathIndex = infoXmlPath.indexOf(name);
            if (flagPathIndex >= 0) {
                break;
            }
        }
        if (flagPathIndex < 0) {
            flagPathIndex = infoXmlPath.indexOf(BackupConstant.BackupPath.HONOR_BACKUP_DIR);
        }
        // "/AutoBackup/backupFiles" is preferred, so an AutoBackup path is cut before
        // "/AutoBackup" rather than before "/backupFiles".
        int backupPathIndex = infoXmlPath.contains("/AutoBackup/backupFiles") ? infoXmlPath.indexOf("/AutoBackup/backupFiles") : infoXmlPath.indexOf("/backupFiles");
        if (flagPathIndex >= 0 && backupPathIndex >= 0 && flagPathIndex <= backupPathIndex) {
            // Root defaults are added before the existence check, so they are returned even when
            // the media directory is absent.
            addDefaultFolders(mediaFolders, infoXmlPath.substring(0, backupPathIndex) + "/media");
            String mediaRoot = infoXmlPath.substring(0, backupPathIndex) + "/media";
            File mediaDir = SdCardFileUtils.getFileByPath(mediaRoot);
            if (mediaDir.exists() && mediaDir.isDirectory()) {
                File[] childFiles = mediaDir.listFiles(FileHelper.DIRECTORY);
                // A failed listing still returns the root defaults added above.
                if (childFiles == null) {
                    return mediaFolders;
                }
                for (File child : childFiles) {
                    File infoXmlFile = SdCardFileUtils.getChildFileByPath(child.getPath(), "info.xml");
                    if (child.isDirectory() && infoXmlFile.exists()) {
                        addDefaultFolders(mediaFolders, mediaRoot + File.separator + child.getName());
                    }
                }
            }
        }
        return mediaFolders;
    }

    /**
     * Appends seven rules in a fixed order: two for 503, two for 505, two for 504 and one for 506.
     * loadBackedMediaFiles walks rules in order, so its result follows this order within a type.
     */
    public static void addDefaultFolders(ArrayList<MediaFolderConfig> mediaFolders, String mediaRoot) {
        mediaFolders.add(new MediaFolderConfig(503, mediaRoot + "/pictures", true));
        mediaFolders.add(new MediaFolderConfig(503, mediaRoot + "/photo", false));
        mediaFolders.add(new MediaFolderConfig(505, mediaRoot + "/movies", true));
        mediaFolders.add(new MediaFolderConfig(505, mediaRoot + "/video", false));
        mediaFolders.add(new MediaFolderConfig(504, mediaRoot + "/audios", true));
        mediaFolders.add(new MediaFolderConfig(504, mediaRoot + "/recording", false));
        mediaFolders.add(new MediaFolderConfig(506, mediaRoot + "/doc", true));
    }

    /**
     * Scans one directory. Files matching the type directly in sdFilePath become a single folder
     * item, which is added after the items from its subdirectories. Subdirectories are handled by
     * recursion through dealWithOneThread. For 504 or 505 both audio and video are accepted.
     * Returns an empty list when the path is missing, is not a directory, or is empty.
     */
    public static List<MediaItem> getBackedMediaFolder(int mediaType, String sdFilePath, String logicName, String[] storagePaths) {
        BackupLog.logDebugArgs("BackedMediaFileManager", "getBackedMedia start, logicName = ", logicName);
        File sdFile = SdCardFileUtils.getFileByPath(sdFilePath);
        List<MediaItem> result = new ArrayList<>(64);
        if (sdFile.exists() && sdFile.isDirectory()) {
            File[] fileList = sdFile.listFiles();
            if (fileList != null && fileList.length > 0) {
                boolean isQueryAllMedia;
                HashMap<String, Object> oneTaskResult;
                if (mediaType == 504 || mediaType == 505) {
                    isQueryAllMedia = true;
                } else {
                    isQueryAllMedia = false;
                }
                // Large folders are split across several worker tasks
                if (fileList.length > 3000) {
                    oneTaskResult = scanFilesMultiThread(fileList, logicName, mediaType, isQueryAllMedia, storagePaths);
                } else {
                    oneTaskResult = dealWithOneThread(fileList, logicName, mediaType, isQueryAllMedia, storagePaths);
                }
                Object retList = oneTaskResult.get("retList");
                if (retList instanceof List) {
                    result.addAll((List) retList);
                }
                // createFolderEntry returns null when no direct file matched, so a directory
                // holding only subfolders adds no item for itself.
                MediaItem folderItem = createFolderEntry(oneTaskResult, MediaFileUtil.resolveMediaType(1, mediaType, sdFilePath, storagePaths), mediaType);
                if (folderItem != null) {
                    result.add(folderItem);
                }
                BackupLog.logDebugArgs("BackedMediaFileManager", "getBackedMedia end, logicName = ", logicName);
            }
        }
        return result;
    }

    /**
     * Turns a result map from buildResultMap into one folder item, or returns null when "count" is
     * missing or not above zero. Values of the wrong boxed type are read as 0 or null instead of
     * throwing. The item's path is its first file's path.
     */
    public static MediaItem createFolderEntry(HashMap<String, Object> folderRecord, int storageType, int mediaType) {
        Object countObj = folderRecord.get("count");
        int count = countObj instanceof Integer ? ((Integer) countObj).intValue() : 0;
        if (count <= 0) {
            return null;
        }
        MediaItem folderItem = new MediaItem();
        ArrayList<MediaFile> files = new ArrayList<>(10);
        folderItem.setFiles(files);
        folderItem.setStorageType(storageType);
        Object sizeObj = folderRecord.get("size");
        long size = sizeObj instanceof Long ? ((Long) sizeObj).longValue() : 0;
        Object displayNameObj = folderRecord.get("folderDisplayName");
        String displayName = displayNameObj instanceof String ? (String) displayNameObj : null;
        Object leafListObj = folderRecord.get("leafList");
        if (leafListObj instanceof ArrayList) {
            files.addAll((List) leafListObj);
        }
        folderItem.setName(displayName);
        folderItem.setCount(count);
        folderItem.setSize(size);
        folderItem.setType(mediaType);
        // When count is positive but there are no leaves, the item keeps no path and only an error
        // is logged.
        if (files.size() > 0) {
            folderItem.setPath(files.get(0).getPath());
        } else {
            BackupLog.logError("BackedMediaFileManager", "Care! It has no leafList. Please check.");
        }
        return folderItem;
    }

    /**
     * Serial scan of one directory listing. Only non-empty regular files that pass
     * isMediaTypeMatch become leaves, and each is tagged with the requested mediaType, not its
     * detected one. A 504 file found while scanning 505 is therefore stored as 505. Subdirectories
     * are scanned recursively, and their items are collected in retList.
     */
    public static HashMap<String, Object> dealWithOneThread(File[] fileList, String logicName, int mediaType, boolean isQueryAllMedia, String[] storagePaths) {
        BackupLog.logDebugArgs("BackedMediaFileManager", "dealWithOneThread start, logicName = ", logicName);
        int totalCount = 0;
        long totalSize = 0;
        ArrayList<MediaFile> leafList = new ArrayList<>(fileList.length);
        List<MediaItem> retList = new ArrayList<>(64);
        String folderName = "DefaultName";
        for (File curFile : fileList) {
            List<MediaItem> folderItems;
            if (curFile.isFile() && curFile.length() > 0) {
                if (isMediaTypeMatch(isQueryAllMedia, mediaType, MediaTypeUtils.getFileMediaType(curFile))) {
                    MediaFile secFile = new MediaFile(mediaType);
                    secFile.setLogicName(logicName);
                    secFile.setSize(curFile.length());
                    try {
                        // If the canonical path fails, the file is still counted and added, but
                        // without a path.
                        secFile.setPath(curFile.getCanonicalPath());
                    } catch (IOException e) {
                        BackupLog.logError("BackedMediaFileManager", "get secFile error,please check");
                    }
                    secFile.setName(curFile.getName());
                    // The display name is the parent directory of the first matching file. If
                    // nothing matches, it stays "DefaultName", but count is then 0 and
                    // createFolderEntry drops the map.
                    if (totalCount == 0) {
                        folderName = curFile.getParentFile().getName();
                    }
                    leafList.add(secFile);
                    totalCount++;
                    totalSize += secFile.getSize();
                }
            } else if (curFile.isDirectory()) {
                try {
                    folderItems = getBackedMediaFolder(mediaType, curFile.getCanonicalPath(), logicName, storagePaths);
                } catch (IOException e2) {
                    BackupLog.logError("BackedMediaFileManager", "dealWithOneThread secFile error");
                    folderItems = null;
                }
                if (folderItems != null && !folderItems.isEmpty()) {
                    retList.addAll(folderItems);
                }
            } else {
                BackupLog.logError("BackedMediaFileManager", "unknown error: not file or directory");
            }
        }
        BackupLog.logDebugArgs("BackedMediaFileManager", "dealWithOneThread end, logicName = ", logicName);
        return buildResultMap(totalCount, totalSize, folderName, leafList, retList);
    }

    /**
     * Defines the keys that createFolderEntry and mergeScanResults read. size is boxed as Long and
     * count as Integer, and the readers test for exactly those classes, so storing another numeric
     * type would make them read 0.
     */
    public static HashMap<String, Object> buildResultMap(int count, long size, String displayName, ArrayList<MediaFile> leafList, List<MediaItem> retList) {
        HashMap<String, Object> oneTaskResult = new HashMap<>(5);
        oneTaskResult.put("size", size);
        oneTaskResult.put("count", count);
        oneTaskResult.put("retList", retList);
        oneTaskResult.put("leafList", leafList);
        oneTaskResult.put("folderDisplayName", displayName);
        return oneTaskResult;
    }

    /**
     * Splits the listing into slices of 3000, runs each on TaskExecutor, and waits for the merged
     * result. The task count is size / 3000 + 1. With 7500 entries the slices are [0,3000),
     * [3000,6000) and [6000,7500). With exactly 6000, a third, empty slice [6000,6000) is also
     * submitted.
     */
    public static HashMap<String, Object> scanFilesMultiThread(File[] fileList, String logicName, int mediaType, boolean isQueryAllMedia, String[] storagePaths) {
        BackupLog.logInfoArgs("BackedMediaFileManager", "dealWithThreads: start logicName = ", logicName);
        List<File> srcFileSet = new ArrayList<>(fileList.length);
        srcFileSet.clear();
        Collections.addAll(srcFileSet, fileList);
        int srcFileSetSize = srcFileSet.size();
        List<FutureTask<HashMap>> taskList = new ArrayList<>(10);
        int startIndex = 0;
        // Each task handles at most 3000 files
        while (startIndex < (srcFileSetSize / 3000) + 1) {
            int endIndex;
            BackupLog.logInfoArgs("BackedMediaFileManager", "start a LoadRestoreChildFileTask, with startIndex = ", startIndex, ", with srcFileSetSize = ", srcFileSetSize, ", type = ", mediaType);
            endIndex = startIndex + 1;
            // Each slice is a subList view of srcFileSet. That list is not changed after the tasks
            // start, so the views stay valid while the tasks read them.
            LoadRestoreChildFileTask loadRestoreFileTask = new LoadRestoreChildFileTask(srcFileSet.subList(startIndex * 3000, srcFileSetSize > (endIndex * 3000) ? endIndex * 3000 : srcFileSetSize), isQueryAllMedia, mediaType, logicName, storagePaths);
            FutureTask oneTask = new FutureTask(loadRestoreFileTask);
            TaskExecutor.execute(oneTask);
            taskList.add(oneTask);
            startIndex = endIndex;
        }
        HashMap<String, Object> oneTaskResult = mergeScanResults(taskList);
        BackupLog.logInfoArgs("BackedMediaFileManager", "dealWithThreads: end logicName = ", logicName);
        return oneTaskResult;
    }

    /**
     * Waits on the tasks in submission order and sums count and size. It appends leaf and item
     * lists in that order. The display name is overwritten by each task that returns a String, so
     * the last such task wins. An interrupt or task failure stops the loop, and the totals
     * gathered so far are returned with later tasks skipped.
     */
    public static HashMap<String, Object> mergeScanResults(List<FutureTask<HashMap>> taskList) {
        int totalCount = 0;
        long totalSize = 0;
        String folderName = "DefaultName";
        ArrayList<MediaFile> leafList = new ArrayList<>(10);
        List<MediaItem> retList = new ArrayList<>(10);
        try {
            for (FutureTask<HashMap> task : taskList) {
                if (task != null) {
                    HashMap taskResult = task.get();
                    Object countObj = taskResult.get("count");
                    if (countObj instanceof Integer) {
                        totalCount += ((Integer) countObj).intValue();
                    }
                    Object sizeObj = taskResult.get("size");
                    if (sizeObj instanceof Long) {
                        totalSize += ((Long) sizeObj).longValue();
                    }
                    Object displayNameObj = taskResult.get("folderDisplayName");
                    if (displayNameObj instanceof String) {
                        folderName = (String) displayNameObj;
                    }
                    Object leafListObj = taskResult.get("leafList");
                    if (leafListObj instanceof ArrayList) {
                        leafList.addAll((List) leafListObj);
                    }
                    Object retListObj = taskResult.get("retList");
                    if (retListObj instanceof List) {
                        retList.addAll((List) retListObj);
                    }
                    BackupLog.logInfo("BackedMediaFileManager", "do a futureTask.get(), adding to secondLevelModuleList.");
                }
            }
        } catch (InterruptedException e) {
            BackupLog.logError("BackedMediaFileManager", "InterruptedException");
        } catch (ExecutionException e2) {
            BackupLog.logError("BackedMediaFileManager", "ExecutionException");
        }
        return buildResultMap(totalCount, totalSize, folderName, leafList, retList);
    }

    /**
     * A failed delete is only logged; the caller learns nothing of it.
     */
    public static void deleteFileIfExists(File file) {
        if (file.exists() && !file.delete()) {
            BackupLog.logInfo("BackedMediaFileManager", "delete fysion data path fail");
        }
    }

    /**
     * Returns the paths that no longer exist: those deleted now, plus those already absent. A path
     * whose delete fails is left out, and null or empty entries are skipped. For 503, a fyuse tag
     * in the file also removes side data. "/x/media/5/DCIM/a.jpg" with tag "t" deletes
     * "/x/media/.fyusion_backup_data/t", because the cut keeps the six characters of "/media".
     */
    public static List<String> deleteMediaPaths(int mediaType, List<String> filePaths) {
        List<String> result = new ArrayList<>(filePaths == null ? 0 : filePaths.size());
        if (filePaths == null || filePaths.isEmpty()) {
            return result;
        }
        for (String path : filePaths) {
            if (!TextUtils.isEmpty(path)) {
                if (mediaType == 503) {
                    String data = MediaFileUtil.readFyuseTag(path);
                    if (data != null) {
                        String fyusionPath = path.substring(0, path.indexOf("/media") + 6) + "/.fyusion_backup_data" + File.separator + data;
                        BackupLog.logInfoArgs("BackedMediaFileManager", "delete fysion data path = ", fyusionPath);
                        // Side data is removed before the picture itself, and failing to remove it
                        // does not stop the picture's delete.
                        deleteFileIfExists(SdCardFileUtils.getFileByPath(fyusionPath));
                    }
                }
                File file = SdCardFileUtils.getFileByPath(path);
                if (file.exists()) {
                    if (file.delete()) {
                        result.add(path);
                    }
                } else {
                    result.add(path);
                }
            }
        }
        return result;
    }

    /**
     * Makes one MediaItem per map entry, with name, count, summed size and the first file's path.
     * The order follows HashMap iteration, not record order. A four-digit key such as "5061" sets
     * that number as the item's type and name. A folder key keeps the given type and uses its last
     * segment, for example "DCIM" from "/x/media/5/DCIM".
     */
    public static void fillFolderList(List<MediaItem> modulesList, Map<String, ArrayList<MediaFile>> map, int type) {
        for (Map.Entry<String, ArrayList<MediaFile>> entry : map.entrySet()) {
            ArrayList<MediaFile> filesList = entry.getValue();
            long size = 0;
            String key = entry.getKey();
            MediaItem item = new MediaItem();
            // A four-digit key is a document mime sub-type
            boolean isDocType = Pattern.matches("[0-9]{4}", key);
            int realType;
            // Folder-path keys always fail to parse here. The -1 is unused for them, because
            // isDocType is false.
            try {
                realType = Integer.parseInt(key);
            } catch (NumberFormatException e) {
                BackupLog.logErrorArgs("doc mime type is not number!");
                realType = -1;
            }
            if (isDocType) {
                item.setType(realType);
            } else {
                item.setType(type);
            }
            item.setFiles(filesList);
            try {
                item.setName(key.substring(key.lastIndexOf(File.separator) + 1));
            } catch (StringIndexOutOfBoundsException e2) {
                BackupLog.logError("BackedMediaFileManager", "Not included key!");
            }
            item.setCount(filesList.size());
            for (MediaFile file : filesList) {
                size += file.getSize();
            }
            item.setSize(size);
            // Each list holds at least one file when built by buildMediaItems, so index 0 exists.
            item.setPath(filesList.get(0).getPath());
            modulesList.add(item);
        }
    }

    /**
     * Flattens the items into BackupFileInfo records and writes them with
     * MediaDbInfo.writeMediaConfigV2FromStorage under mediaType. Only files whose path contains
     * "/media/" are written; others are skipped silently. A null or empty list returns before any
     * write.
     */
    public static void saveMediaList(List<MediaItem> backedMediaList, int mediaType) {
        if (backedMediaList == null || backedMediaList.size() == 0) {
            return;
        }
        int secondMediaType;
        String filePath;
        List<BackupFileInfo> fileDatas = new ArrayList<>(backedMediaList.size());
        for (MediaItem mediaModule : backedMediaList) {
            int module = -1;
            int type = mediaModule.getType();
            // Document sub-types keep their own type as module and map to the parent type
            if (type < 5061 || type > 5066) {
                secondMediaType = type;
            } else {
                // For example, 5063 is written as media type 506 with module 5063, while 503 keeps
                // type 503 and module -1.
                secondMediaType = type / 10;
                module = type;
            }
            for (MediaFile secFile : mediaModule.getFiles()) {
                filePath = secFile.getPath();
                if (filePath.contains("/media/")) {
                    fileDatas.add(buildMediaFileInfo(secondMediaType, module, secFile, filePath));
                }
            }
        }
        MediaDbInfo.writeMediaConfigV2FromStorage(fileDatas, mediaType);
    }

    /**
     * Splits a path below "/media/" into the record fields. For "/x/media/5/DCIM/a.jpg": title
     * "5/DCIM/a.jpg", relativePath "DCIM/a.jpg", fileTitle "/a.jpg", path "DCIM", name "5".
     * Without a timestamp, "/x/media/Pictures/a.jpg" gets "0/" prepended, so path is "Pictures"
     * and name stays unset, because "0" is excluded.
     */
    public static BackupFileInfo buildMediaFileInfo(int secondMediaType, int module, MediaFile secFile, String filePath) {
        long secFileSize = secFile.getSize();
        String title = safeSubstring(filePath, filePath.indexOf("/media/") + 7, "mediaIndex index out of bounds");
        if (!startsWithDigit(title)) {
            title = "0" + File.separator + title;
        }
        int timestampIndex = title.indexOf(File.separator);
        String relativePath = safeSubstring(title, timestampIndex + 1, "timestampIndex index out of bounds");
        // Keeps the leading separator: "DCIM/a.jpg" becomes "/a.jpg". If relativePath has no separator,
        // indexOf is -1 and safeSubstring returns "".
        String fileTitle = safeSubstring(relativePath, relativePath.indexOf(File.separator), "temp index out of bounds");
        BackupFileInfo fileData = new BackupFileInfo();
        fileData.setTitle(fileTitle);
        fileData.setSize(secFileSize);
        fileData.setMediaType(secondMediaType);
        fileData.setTag(filePath);
        if (module != -1) {
            // Only document sub-types store their module, 5061 to 5066, in the count field.
            fileData.setCount(module);
        }
        String name = title.substring(0, timestampIndex);
        // A first segment made only of digits, '-' or '_' counts as a timestamp folder. Otherwise,
        // for example "3gp", which passes startsWithDigit by its first character alone, the
        // segment itself becomes the path.
        boolean isNumberPath = Pattern.matches("[0-9-_]+", name);
        fileData.setPath(isNumberPath ? relativePath.substring(0, relativePath.indexOf(File.separator)) : name);
        if (isNumberPath && !"0".equals(name)) {
            fileData.setName(name);
        }
        return fileData;
    }

    /**
     * Tests only the first character. The string must be non-empty, because charAt(0) throws on
     * "".
     */
    public static boolean startsWithDigit(String str) {
        return Pattern.compile("[0-9]*").matcher(String.valueOf(str.charAt(0))).matches();
    }

    /**
     * Returns "" instead of throwing for a negative start or a start beyond the length. ("abc", 3)
     * gives "" and ("abc", -1) gives "". The error message is only logged if substring still
     * throws.
     */
    public static String safeSubstring(String str, int startIndex, String errorMessage) {
        String result = "";
        if (startIndex >= 0) {
            try {
                if (startIndex <= str.length()) {
                    result = str.substring(startIndex);
                }
            } catch (StringIndexOutOfBoundsException e) {
                BackupLog.logError("BackedMediaFileManager", errorMessage);
            }
        }
        return result;
    }

    /**
     * Recursively counts non-empty files and their bytes when the mapped detected type matches
     * infoType; 504 and 505 match each other through isTypeMatch. The abort check runs before each
     * entry. An abort returns the item before this level's sums are stored, so only what the
     * constructor set is returned. A parent then stops on its own next check.
     */
    public static AppInfoItem getFolderMediaInfo(int infoType, String mediaPathInSd) {
        AppInfoItem appInfoItem = new AppInfoItem(infoType);
        File sdFile = SdCardFileUtils.getFileByPath(mediaPathInSd);
        if (sdFile.exists() && sdFile.isDirectory()) {
            File[] sdFileList = sdFile.listFiles();
            long mediaSize = 0;
            int mediaCount = 0;
            if (sdFileList != null && sdFileList.length > 0) {
                for (File curFile : sdFileList) {
                    if (BackupSession.isAbortRequested()) {
                        BackupLog.logInfo("BackedMediaFileManager", "getFolderMediaInfo check is abort, will return.");
                        return appInfoItem;
                    } else if (curFile.isFile() && curFile.length() > 0) {
                        if (isTypeMatch(infoType, MediaFileUtil.mapMediaType(MediaTypeUtils.getFileMediaType(curFile)))) {
                            mediaCount++;
                            mediaSize += curFile.length();
                        }
                    } else if (curFile.isDirectory()) {
                        try {
                            AppInfoItem tempInfo = getFolderMediaInfo(infoType, curFile.getCanonicalPath());
                            mediaCount += tempInfo.getCount();
                            mediaSize += tempInfo.getSize();
                        } catch (IOException e) {
                            BackupLog.logError("BackedMediaFileManager", "getFolderMediaInfo error");
                        }
                    } else {
                        BackupLog.logError("BackedMediaFileManager", "unknown error: not file or directory");
                    }
                }
                appInfoItem.setSize(mediaSize);
                appInfoItem.setCount(mediaCount);
            }
        }
        return appInfoItem;
    }

    /**
     * Sums counts and sizes over every folder rule whose type equals backupType, each under the
     * storage root from getBackedMediaPath. Returns null when that root is unavailable. New-layout
     * paths use the static rule lists; old-layout paths use getMediaFolders. An abort ends the
     * loop, and the partial totals are returned.
     */
    public static AppInfoItem getBackedMediaInfo(Context context, int backupType, int storageType, boolean isQueryAllMedia, String xmlPath) {
        AppInfoItem folderMediaInfo;
        String backedPath = getBackedMediaPath(context, storageType);
        if (backedPath == null) {
            return null;
        }
        AppInfoItem appInfoItem = new AppInfoItem(backupType);
        List<MediaFolderConfig> folderList;
        if (BackupUtil.isNewBackupPath(xmlPath)) {
            if (isQueryAllMedia) {
                folderList = MediaPathConfig.allMediaRules;
            } else {
                folderList = MediaPathConfig.mediaRules;
            }
        } else {
            folderList = getMediaFolders(xmlPath);
        }
        for (MediaFolderConfig oneFolder : folderList) {
            if (BackupSession.isAbortRequested()) {
                break;
            } else if (oneFolder.getMediaType() == backupType) {
                folderMediaInfo = getFolderMediaInfo(backupType, new StringBuilder(backedPath).append(oneFolder.getFolderPath()).toString());
                appInfoItem.setCount(appInfoItem.getCount() + folderMediaInfo.getCount());
                appInfoItem.setSize(folderMediaInfo.getSize() + appInfoItem.getSize());
            }
        }
        return appInfoItem;
    }

    /**
     * Returns the volume root only when it is non-empty and names an existing directory, otherwise
     * null. getBackedMediaFiles uses a null here to stop early.
     */
    public static String getBackedMediaPath(Context context, int storageType) {
        BackupLog.logInfoArgs("BackedMediaFileManager", "getBackedMediaPath start, storageType = ", storageType);
        String rootDir = StorageVolumeUtil.getStorageVolumePath(context, storageType);
        if (TextUtils.isEmpty(rootDir)) {
            if (BackupLog.isErrorLoggable()) {
                BackupLog.logErrorArgs("BackedMediaFileManager", "the root path is empty storagetype=", storageType);
            }
            return null;
        }
        File file = SdCardFileUtils.getFileByPath(rootDir);
        BackupLog.logDebugArgs("BackedMediaFileManager", "getBackedMediaPath mid, storageType = ", storageType);
        if (file.exists() && file.isDirectory()) {
            BackupLog.logInfoArgs("BackedMediaFileManager", "getBackedMediaPath end, storageType = ", storageType);
            return rootDir;
        }
        if (BackupLog.isErrorLoggable()) {
            BackupLog.logErrorArgs("BackedMediaFileManager", "is not Dir", rootDir);
        }
        return null;
    }

    /**
     * A generic document, 506, is moved into sub-type 5066, so getBackedDocDetail accepts it
     * within its 5061–5066 range. All other values pass through unchanged.
     */
    public static int getMediaTypeForFile(File curFile) {
        int mediaType = MediaTypeUtils.getFileMediaType(curFile);
        if (mediaType == 506) {
            return 5066;
        }
        return mediaType;
    }

    /**
     * Recursively collects every non-empty file whose type falls in 5061–5066, each tagged with
     * its own sub-type. mediaType is only passed down the recursion and plays no part in the
     * filter.
     */
    public static List<MediaFile> getBackedDocDetail(int mediaType, String mediaPathInSd, String logicName) {
        BackupLog.logDebugArgs("BackedMediaFileManager", "getBackedDocDetail start, logicName = ", logicName);
        List<MediaFile> result = new ArrayList<>(64);
        File sdFile = SdCardFileUtils.getFileByPath(mediaPathInSd);
        if (sdFile.exists() && sdFile.isDirectory()) {
            File[] fileList = sdFile.listFiles();
            if (fileList != null && fileList.length > 0) {
                for (File curFile : fileList) {
                    int fileType;
                    if (curFile.isFile() && curFile.length() > 0) {
                        fileType = getMediaTypeForFile(curFile);
                        if (fileType >= 5061 && fileType <= 5066) {
                            MediaFile secFile = new MediaFile(fileType);
                            secFile.setLogicName(logicName);
                            secFile.setSize(curFile.length());
                            try {
                                secFile.setPath(curFile.getCanonicalPath());
                            } catch (IOException e) {
                                BackupLog.logError("BackedMediaFileManager", "get secFile error");
                            }
                            secFile.setName(curFile.getName());
                            result.add(secFile);
                        }
                    } else if (curFile.isDirectory()) {
                        List<MediaFile> temp;
                        try {
                            temp = getBackedDocDetail(mediaType, curFile.getCanonicalPath(), logicName);
                        } catch (IOException e2) {
                            BackupLog.logError("BackedMediaFileManager", "wrong secFile path");
                            temp = null;
                        }
                        if (temp != null && !temp.isEmpty()) {
                            result.addAll(temp);
                        }
                    } else {
                        BackupLog.logError("BackedMediaFileManager", "it's not file or directory");
                    }
                }
                BackupLog.logDebugArgs("BackedMediaFileManager", "getBackedDocDetail end, logicName = ", logicName);
            }
        }
        return result;
    }

    /**
     * Groups document files by sub-type, one item per sub-type with its count, summed size and
     * files. The item's path is the first file seen. Items come out in order 5061 to 5066. Returns
     * null, not an empty list, when no document file is found; loadBackedMediaFiles checks for
     * that.
     */
    public static List<MediaItem> getBackedDocFolders(int mediaType, String mediaPathInSd, String logicName) {
        BackupLog.logInfoArgs("BackedMediaFileManager", "getBackedDoc start, logicName = ", logicName);
        List<MediaItem> retList = null;
        List<MediaFile> secondFileList = getBackedDocDetail(mediaType, mediaPathInSd, logicName);
        if (!secondFileList.isEmpty()) {
            SparseArray<MediaItem> folderArray = new SparseArray<>();
            for (MediaFile secFile : secondFileList) {
                int type = secFile.getMediaType();
                MediaItem docFolder = folderArray.get(type);
                if (docFolder == null) {
                    docFolder = new MediaItem();
                    docFolder.setPath(secFile.getPath());
                    docFolder.setType(type);
                    docFolder.setFiles(new ArrayList<>(0));
                    folderArray.put(type, docFolder);
                }
                docFolder.setCount(docFolder.getCount() + 1);
                docFolder.setSize(docFolder.getSize() + secFile.getSize());
                docFolder.getFiles().add(secFile);
            }
            retList = new ArrayList<>(10);
            for (int i = 5061; i <= 5066; i++) {
                MediaItem mediaItem = folderArray.get(i);
                if (mediaItem != null) {
                    retList.add(mediaItem);
                }
            }
        }
        BackupLog.logInfoArgs("BackedMediaFileManager", "getBackedDoc end, logicName = ", logicName);
        return retList;
    }

    /**
     * Order: storage root check, then cache, then media.db, then folder scan. Returns null when
     * params or context is null, or when the storage root is unavailable. A db result is cached; a
     * scan result is not cached. A scan result is written through saveMediaList, but only for
     * old-layout paths.
     */
    public static List<MediaItem> getBackedMediaFiles(Context context, MediaBackupParams params) {
        if (params != null && context != null) {
            String logicName = params.getLogicName();
            BackupLog.logInfoArgs("BackedMediaFileManager", "getBackedMediaFiles start, logicName = ", logicName);
            if (getBackedMediaPath(context, params.getStorageType()) == null) {
                return null;
            }
            int mediaType = params.getMediaType();
            // An empty cached list counts as a miss, so the db and the scan are tried again.
            if (mediaCache.size() > 0 && mediaCache.get(mediaType) != null && mediaCache.get(mediaType).size() > 0) {
                return mediaCache.get(mediaType);
            }
            String xmlPath = params.getBackupPath();
            List<MediaItem> dbList = getBackedMediaFromDb(mediaType, logicName, xmlPath);
            if (dbList != null && dbList.size() > 0) {
                mediaCache.put(mediaType, dbList);
                return dbList;
            }
            List<MediaItem> result = loadBackedMediaFiles(context, params);
            if (!BackupUtil.isNewBackupPath(xmlPath)) {
                saveMediaList(result, mediaType);
            }
            BackupLog.logInfoArgs("BackedMediaFileManager", "getBackedMediaFiles end, logicName = ", logicName);
            return result;
        }
        return null;
    }

    /**
     * Collects folder items for params' media type from every rule of that type. Type 506 goes
     * through getBackedDocFolders, which groups by document sub-type; every other type goes
     * through getBackedMediaFolder, which groups by directory. Null or empty results add nothing.
     */
    public static List<MediaItem> loadBackedMediaFiles(Context context, MediaBackupParams params) {
        String xmlPath = params.getBackupPath();
        // Old-layout paths take rules from getMediaFolders. New-layout paths take allMediaRules
        // when useSpecialList is set, otherwise mediaRules.
        List<MediaFolderConfig> folderList = !BackupUtil.isNewBackupPath(xmlPath) ? getMediaFolders(xmlPath) : params.isUseSpecialList() ? MediaPathConfig.allMediaRules : MediaPathConfig.mediaRules;
        String[] storagePaths = StorageVolumeUtils.getInternalStoragePaths(context);
        int mediaType = params.getMediaType();
        String logicName = params.getLogicName();
        List<MediaItem> result = new ArrayList<>(64);
        for (MediaFolderConfig oneFolder : folderList) {
            if (oneFolder.getMediaType() == mediaType) {
                String mediaPathInSd = oneFolder.getFolderPath();
                List<MediaItem> temp;
                if (mediaType == 506) {
                    temp = getBackedDocFolders(mediaType, mediaPathInSd, logicName);
                } else {
                    temp = getBackedMediaFolder(mediaType, mediaPathInSd, logicName, storagePaths);
                }
                if (temp != null && !temp.isEmpty()) {
                    result.addAll(temp);
                }
            }
        }
        return result;
    }
}
