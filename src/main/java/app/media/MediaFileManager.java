/*
 * Finds backup candidates in MediaStore, groups them into MediaItem lists, counts their totals,
 * and copies files into backup or restore directories. queryMediaList picks one of three groupings
 * by media type: image buckets, parent directories, or document categories. Each grouping filters
 * its query through buildQueryWhere and buildSelection, which keep rows under one internal storage
 * root and drop backup, log and excluded paths. queryMediaWithSets then marks files already
 * present under the original backup path. On the copy side, prepareTargetFile and resolveDestFile
 * choose a target name, and copyAndPasteFile writes through a ".tmp" staging file using
 * copyToFile.
 */
package app.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.SparseArray;

import backup.media.MediaFileUtils;
import app.zennetia.BrandNameAdapter;
import app.log.BackupLog;
import app.log.SdCardFileUtils;
import app.log.StorageVolumeUtils;
import model.AppInfoItem;
import app.media.MediaFile;
import model.MediaItem;
import app.util.AppNames;
import app.util.BackupDirName;
import app.util.MediaTypeUtils;
import app.util.StorageVolumeUtil;

import com.hihonor.android.backup.service.logic.BackupObjectBase;
import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.android.backup.service.utils.FileHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class MediaFileManager {

    private static final String TAG = "MediaFileManager";


    /**
     * MIME types that count as documents; each becomes one equality clause in the shared selection
     * built by the static block below.
     */
    public static final String[] docMimeTypes = {"text/plain", "text/html", "application/pdf",
        "application/msword", "application/vnd.ms-excel", "text/comma-separated-values",
        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
        "application/vnd.openxmlformats-officedocument.spreadsheetml.template",
        "application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.template",
        "application/vnd.openxmlformats-officedocument.presentationml.slideshow", "application/vnd.openxmlformats-officedocument.presentationml.presentation",
        "application/x-dot", "text/rtf", "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
        "application/vnd.openxmlformats-officedocument.wordprocessingml.template", "application/rtf", "application/mspowerpoint"};

    /**
     * Archive MIME types, appended to the same OR chain as the document types.
     */
    public static final String[] archiveMimeTypes = {"application/zip",
        "application/x-bzip", "application/x-bzip2", "application/x-tar", "application/x-gzip",
        "application/x-7z-compressed", "application/x-java-archive", "application/x-rar-compressed"};

    /**
     * The projection used by the directory and category queries; both read only the file path
     * column.
     */
    public static final String[] dataProjection = {MediaStore.Files.FileColumns.DATA};

    /**
     * The projection for the image-bucket query; readBucketGroups reads all three columns by name.
     */
    public static final String[] bucketProjection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
        MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
    // 拼接文档及压缩包类型的查询条件
    public static final StringBuilder selectionBuilder = new StringBuilder(1024);
    
    static {
        // The static block runs once and builds this shape: ((mime_type='text/plain') OR … OR
        // (_data LIKE '%.rar') ) AND (_size != 0 ). Every MIME clause ends in " OR ", so the final
        // .rar clause is what closes the chain. buildQueryWhere copies the builder's text into a
        // new builder, so the shared builder is never appended to after this.
        selectionBuilder.append('(');
        for (String docMime : docMimeTypes) {
            selectionBuilder.append('(').append(MediaStore.Files.FileColumns.MIME_TYPE).append("=")
            .append('\'').append(docMime).append('\'').append(") OR ");
        }
        for (String archMime : archiveMimeTypes) {
            selectionBuilder.append('(').append(MediaStore.Files.FileColumns.MIME_TYPE).append("=")
            .append('\'').append(archMime).append('\'').append(") OR ");
        }
        // Closes the OR group with a match on the path suffix, so .rar files are found whatever
        // MIME type the provider gave them. Zero-size rows are then excluded.
        selectionBuilder.append('(').append(MediaStore.Files.FileColumns.DATA).append(" LIKE '%.rar')").append(
                " ) AND ").append('(').append(MediaStore.Files.FileColumns.SIZE).append(" != 0").append(" )");
    }

    /**
     * Splits mediaFiles into two lists: index 0 holds files still to restore, and index 1 holds
     * files already at the restore location with the same name and length. Null or empty input
     * gives an empty outer list rather than the two-list pair.
     */
    public static List<List<MediaFile>> splitExistingFiles(Context context, List<MediaFile> mediaFiles, int bType, int sType) {
        if (mediaFiles == null || mediaFiles.isEmpty()) {
            return new ArrayList<>(0);
        }
        List<List<MediaFile>> result = new ArrayList<>(mediaFiles.size());
        List<MediaFile> unmatchedList = new ArrayList<>(mediaFiles.size());
        List<MediaFile> matchedList = new ArrayList<>(mediaFiles.size());
        result.add(unmatchedList);
        result.add(matchedList);
        String[] backupPaths = StorageVolumeUtils.getInternalStoragePaths(context);
        String sdPathScanFile = StorageVolumeUtil.getStorageVolumePath(context, sType);
        // The restore directory comes only from the first file's path, so the code assumes that
        // all files in the list share one destination directory.
        String path = MediaFileUtil.buildRestorePath(0, bType, SdCardFileUtils.getFileByPath(mediaFiles.get(0).getRawPath()),
                backupPaths, sdPathScanFile);
        // If no restore path can be resolved, nothing counts as already present and every file is
        // reported unmatched.
        if (TextUtils.isEmpty(path)) {
            unmatchedList.addAll(mediaFiles);
            return result;
        }
        File pathFile = SdCardFileUtils.getFileByPath(path);
        // A missing destination, or one that is a regular file instead of a directory, also sends
        // every file to the unmatched list.
        if (!pathFile.exists() || pathFile.isFile()) {
            unmatchedList.addAll(mediaFiles);
            return result;
        }
        for (MediaFile mediaFile : mediaFiles) {
            File curFile = SdCardFileUtils.getFileByPath(mediaFile.getRawPath());
            String mediaName = curFile.getName();
            File destFile = SdCardFileUtils.getFileByPath(new StringBuilder(path).append(File.separator)
                .append(mediaName).toString());
            if (!destFile.exists()) {
                unmatchedList.add(mediaFile);
            } else {
                // Only name and byte length are compared. For example, a 2048-byte IMG_1.jpg next
                // to a 2048-byte IMG_1.jpg in the destination counts as matched, while a 2000-byte
                // copy there does not.
                if (destFile.length() == curFile.length()) {
                    matchedList.add(mediaFile);
                } else {
                    unmatchedList.add(mediaFile);
                }
            }
        }

        return result;
    }

    /**
     * 获取指定类型文件
     *
     * @param ctx 上下文
     * @param mediaType 媒体类型
     * @param bkPath 分包备份路径
     * @return 媒体分组列表，类型不支持时为null
     */
    public static List<MediaItem> queryMediaList(Context ctx, int mediaType, String bkPath) {
        // Types 503 and 512 are grouped by image bucket. The six listed types go through
        // queryByMediaType. Any other value returns null, and callers such as collectPaths and
        // sumModuleCount treat null as empty.
        switch (mediaType) {
            case 503:
            case 512:
                return queryImageGroups(ctx, mediaType, bkPath);
            case 504:
            case 505:
            case 506:
            case 513:
            case 514:
            case 515:
                return queryByMediaType(ctx, mediaType, bkPath);
            default:
                return null;
        }
    }

    /**
     * 将数据组装为app模块格式，并且标记每个分组下的子文件是否有完全相同的文件
     *
     * @param ctx 上下文
     * @param mediaType 媒体类型
     * @param backupPath 分包备份路径
     * @param originPath 原始分包备份路径
     * @return 媒体分组列表
     */
    public static List<MediaItem> queryMediaWithSets(Context ctx, int mediaType, String backupPath, String originPath) {
        // The list may be null when the type is unsupported or the query fails. collectPaths then
        // returns an empty set, and this method returns the null list unchanged.
        List<MediaItem> result = queryMediaList(ctx, mediaType, backupPath);
        Set<String> srcSet = collectPaths(result);
        if (srcSet.isEmpty()) {
            BackupLog.logError(TAG, "srcSet is Empty.");
            return result;
        }
        // getMediaFileDiffer receives the set of source raw paths and the original backup path.
        // Each MediaFile it returns is matched back to the grouped list by its file path.
        List<MediaFile> destMediaList = MediaFileUtil
                .getMediaFileDiffer(ctx, 0, mediaType, srcSet, originPath);
        if (!destMediaList.isEmpty()) {
            for (MediaFile mediaFile : destMediaList) {
                // The backup path is stored as "mediaName;title;status", separated by semicolons.
                // updateItemMeta writes it onto every listed file whose raw path equals this
                // file's path.
                String backupPathSuffix = mediaFile.getMediaName() + ";" + mediaFile.getTitle()
                        + ";" + mediaFile.getStatus();
                updateItemMeta(result, mediaFile.getFilePath(), backupPathSuffix, mediaFile.getStatus());
            }
        }
        return result;
    }

    /**
     * 获取媒体模块的数据，包括文件总数和大小
     *
     * @param ctx 上下文
     * @param mediaType 媒体类型
     * @param backupModuleName 备份模块名称
     * @return 指定媒体文件总大小以及条数
     */
    public static AppInfoItem getMediaModuleCount(Context ctx, int mediaType, String backupModuleName) {
        // The item starts with zero count and zero size. A null context, or a type with no content
        // URI, returns it as is.
        AppInfoItem item = new AppInfoItem(backupModuleName, 0, 0, mediaType);
        if (ctx == null) {
            return item;
        }
        Uri contentUri = getContentUri(mediaType);
        if (contentUri == null) {
            return item;
        }
        // 音频按分组累加统计
        if (mediaType == 504) {
            // This type is counted by walking the grouped list instead of the aggregate query. The
            // grouped path also drops files that are missing or empty on disk, and drops groups
            // under Recordings.
            return sumModuleCount(ctx, mediaType, backupModuleName, item);
        }
        String buildQueryWhere = buildQueryWhere(mediaType, ctx);
        BackupLog.logInfo(TAG, "getMediaModuleCount query before");
        Cursor cursor = null;
        try {
            // The projection is a single aggregate expression, so the provider returns one row
            // holding the count of matching paths and the sum of their sizes under the aliases
            // read below.
            cursor = ctx.getContentResolver().query(contentUri, new String[] {
                "COUNT(_data) AS filecount , SUM(_size) AS filesize"
            }, buildQueryWhere, null, null);
            BackupLog.logInfo(TAG, "getMediaModuleCount query after");
            // An empty or null cursor leaves the zero totals in place. Any exception is logged and
            // the partial item is still returned.
            if (cursor != null && cursor.moveToFirst()) {
                int fileCount = cursor.getInt(cursor.getColumnIndex("filecount"));
                long fileSize = cursor.getLong(cursor.getColumnIndex("filesize"));
                item.setTotalSize(fileSize);
                item.setCount(fileCount);
            }
        } catch (Exception e) {
            if (BackupLog.isErrorEnabled()) {
                BackupLog.logErrorArgs(TAG, "getMediaModuleCount ERROR !", item.toString());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return item;
    }

    /**
     * Adds each group's count and size onto the given result. Groups with a count of zero or less
     * are skipped. The module name is passed as the backup directory argument of queryMediaList.
     */
    public static AppInfoItem sumModuleCount(Context ctx, int mediaType, String backupModuleName, AppInfoItem result) {
        List<MediaItem> audioList = queryMediaList(ctx, mediaType, backupModuleName);
        if (audioList == null || audioList.isEmpty()) {
            return result;
        }
        for (MediaItem item : audioList) {
            if (item.getCount() <= 0) {
                continue;
            }
            result.setCount(result.getCount() + item.getCount());
            result.setTotalSize(result.getTotalSize() + item.getSize());
        }
        return result;
    }

    /**
     * Gathers the raw path of every file in every group. The set removes duplicates, and groups
     * with no file list are skipped. A null or empty input returns an immutable empty set.
     */
    public static Set<String> collectPaths(List<MediaItem> mediaList) {
        if (mediaList == null || mediaList.isEmpty()) {
            return Collections.emptySet();
        }
        // 预分配足够空间
        Set<String> srcSet = new HashSet<>(64);
        for (MediaItem mediaItem : mediaList) {
            List<MediaFile> actualFiles = mediaItem.getFiles();
            if (actualFiles == null || actualFiles.isEmpty()) {
                continue;
            }
            for (MediaFile mediaFile : actualFiles) {
                srcSet.add(mediaFile.getRawPath());
            }
        }
        return srcSet;
    }

    /**
     * Builds the WHERE clause for a media type. Types 506 and 515 start from the shared
     * document/archive selection. Types 504 and 513 start from an exclusion of the Recordings
     * folder on the chosen root. All other types use buildSelection alone.
     */
    public static String buildQueryWhere(int mediaType, Context context) {
        String queryWhere = null;
        StringBuilder sb = null;
        if (mediaType == 506 || mediaType == 515) {
            sb = new StringBuilder(selectionBuilder.toString());
        }
        if (mediaType == 504 || mediaType == 513) {
            // 不备份Recordings目录下内容
            boolean sdExist = MediaFileUtil.isEnabled();
            String[] paths = StorageVolumeUtils.getInternalStoragePaths(context);
            // When the first internal path is null, no Recordings exclusion is built and the
            // clause falls back to buildSelection alone.
            if (paths[0] != null) {
                sb = new StringBuilder("_data NOT LIKE '");
                // Index 1 is used when MediaFileUtil.isEnabled() is true and index 0 otherwise.
                // buildSelection and appendExclusion use the same rule, so all parts of the clause
                // refer to one root.
                if (sdExist) {
                    sb.append(paths[1]);
                } else {
                    sb.append(paths[0]);
                }
                sb.append("/Recordings%'");
            }

        }
        if (sb == null) {
            queryWhere = buildSelection(context);
        } else {
            String on = buildSelection(context);
            // If buildSelection yields null or empty, queryWhere stays null and the type-specific
            // prefix is discarded rather than returned alone.
            if (!TextUtils.isEmpty(on)) {
                sb.append(" AND ").append(on);
                queryWhere = sb.toString();
            }
        }
        return queryWhere;
    }

    /**
     * Only type 504 is filtered here. Any group that isRecordingFile reports is removed in place
     * through the iterator, which avoids a concurrent modification error while looping.
     */
    public static void removeRecordings(Context context, int mediaType, ArrayList<MediaItem> groups) {
        if (mediaType == 504 && groups != null) {
            Iterator<MediaItem> itr = groups.iterator();
            while (itr.hasNext()) {
                MediaItem group = itr.next();
                if (isRecordingFile(context, group)) {
                    itr.remove();
                }
            }
        }
    }

    /**
     * Copies the category groups into result in ascending key order from 5061 to 5066. Keys
     * outside that range are never read, so those groups are left out.
     */
    public static void collectCategoryGroups(ArrayList<MediaItem> result, SparseArray<MediaItem> groups) {
        if (groups == null || result == null) {
            return;
        }
        for (int i = 5061; i <= 5066; i++) {
            MediaItem group = groups.get(i);
            if (group != null) {
                result.add(group);
            }
        }
    }

    /**
     * The path argument must already carry the trailing wildcard and closing quote, for example
     * "/log%'", because nothing here closes the string literal. The root is chosen by the same
     * sdExist rule used in buildSelection.
     */
    public static void appendExclusion(boolean sdExist, StringBuilder sb, String[] paths, String path) {
        if (sdExist) {
            sb.append(" AND ");
            sb.append("_data NOT LIKE '");
            sb.append(paths[1]);
            sb.append(path);
        } else {
            sb.append(" AND ");
            sb.append("_data NOT LIKE '");

            sb.append(paths[0]);
            sb.append(path);
        }
    }

    /**
     * Prefixes hiBackupPath with the storage location at index 1, or with index 0 if index 1 is
     * null. If both are null the result is an empty string.
     */
    public String resolveBackupPath(String hiBackupPath) {
        String phonePath = FileHelper.getStorageLocations()[0];
        String sdPath = FileHelper.getStorageLocations()[1];
        String backupPath = "";
        if (sdPath != null) {
            backupPath = sdPath + hiBackupPath;
        } else if (phonePath != null) {
            backupPath = phonePath + hiBackupPath;
        } else {
            BackupLog.logWarn(TAG, "unknown error");
        }
        return backupPath;
    }

    /**
     * Accepts only an existing regular file with at least one byte. Directories, missing paths and
     * empty files are all rejected.
     */
    public static boolean isValidFile(File curFile) {
        return curFile != null && curFile.isFile() && curFile.exists() && curFile.length() > 0;
    }

    /**
     * Starts the file list of a group with a single item and sets the group's size and count. The
     * caller keeps the returned list so that later items in the same bucket can be appended to it.
     */
    public static ArrayList<MediaFile> newGroupWithItem(MediaItem group, long totalSize, int totalCount,
                                                        MediaFile item) {
        ArrayList<MediaFile> actualFiles = new ArrayList<>(16);
        actualFiles.add(item);
        group.setFiles(actualFiles);
        group.setSize(totalSize);
        group.setCount(totalCount);
        return actualFiles;
    }

    /**
     * Builds a file entry without a modification time. readDataGroups uses it for the first file
     * of each directory group.
     */
    public static MediaFile newFileItem(int mediaType, String media, String path, File curFile) {
        MediaFile mediaFile = new MediaFile(mediaType);
        mediaFile.setBackupDir(media);
        mediaFile.setRawPath(path);
        mediaFile.setSize(curFile.length());
        // 文件名
        mediaFile.setTitle(curFile.getName());
        return mediaFile;
    }

    /**
     * 创建只含一个文件的分组
     *
     * @param type 媒体类型
     * @param path 文件路径
     * @param fileName 分组名称
     * @return 分组
     */
    public static MediaItem newGroup(int type, String path, String fileName) {
        MediaItem group = new MediaItem();
        group.setType(type);
        group.setCount(1);
        group.setPath(path);
        group.setName(fileName);
        return group;
    }


    /**
     * Creates a category group whose path is the first file's path and whose file list is empty.
     * queryDocGroups then adds to it and increments its count and size.
     */
    public static MediaItem newEmptyGroup(String desc, int type) {
        MediaItem group = new MediaItem();
        group.setPath(desc);
        group.setType(type);
        group.setFiles(new ArrayList<MediaFile>(16));
        return group;
    }

    /**
     * Sets a directory group's totals to those of its first file: the file's length and a count of
     * one.
     */
    public static void fillGroup(File curFile, MediaItem group, ArrayList<MediaFile> actualFiles) {
        group.setFiles(actualFiles);
        group.setSize(curFile.length());
        group.setCount(1);
    }

    /**
     * Records the modification time only when lastDate is true. readBucketGroups passes true for
     * the first image of each bucket.
     */
    public static MediaFile newFileItemDetailed(int mediaType, String media, String path, File curFile, boolean lastDate) {
        MediaFile info = new MediaFile(mediaType);
        info.setBackupDir(media);
        info.setRawPath(path);
        info.setTitle(curFile.getName());
        info.setSize(curFile.length());
        if (lastDate) {
            // The value stored here is the file's modification time.
            info.setLastModified(curFile.lastModified());
        }
        return info;
    }

    /**
     * A group counts as a recording when its path starts with "<root>/Recordings" for either of
     * the first two internal storage roots. Empty roots and any further indexes are ignored.
     */
    public static boolean isRecordingFile(Context context, MediaItem group) {
        // 判断分组是否位于Recordings目录下
        if (group == null)
            return false;
        String[] backupPaths = StorageVolumeUtils.getInternalStoragePaths(context);
        for (int i = 0; i < backupPaths.length; ++i) {
            if (TextUtils.isEmpty(backupPaths[i])) {
                continue;
            }
            if (i == 0 || i == 1) {
                String path = new StringBuilder(backupPaths[i]).append("/Recordings").toString();
                if (group.getPath().startsWith(path)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Scans every file in every group, so a raw path that appears in several groups is updated in
     * all of them. A null or empty list, or a null path, is logged and ignored.
     */
    public static void updateItemMeta(List<MediaItem> appsList, String relativePath, String pathPrefix, int status) {
        if (appsList == null || appsList.isEmpty() || relativePath == null) {
            BackupLog.logError(TAG, "[careful]some things is null. err");
            return;
        }
        for (MediaItem group : appsList) {
            List<MediaFile> tmpItems = group.getFiles();
            if (tmpItems == null || tmpItems.isEmpty()) {
                continue;
            }
            for (MediaFile item : tmpItems) {
                if (relativePath.equals(item.getRawPath())) {
                    item.setBackupPath(pathPrefix);
                    // A status of 0 is promoted to 1 on the matched item. Any other status leaves
                    // the item's existing status as it is.
                    if (status == 0) {
                        item.setStatus(1);
                    }
                }
            }
        }
    }

    /**
     * totalSize and totalCount are running totals that the caller already holds, so they are
     * written as absolute values rather than added. Null arguments are skipped one by one.
     */
    public static void addItemToGroup(MediaItem group, ArrayList<MediaFile> actualFiles, long totalSize, int totalCount,
                                      MediaFile item) {
        if (actualFiles != null) {
            actualFiles.add(item);
        }
        if (group != null) {
            group.setSize(totalSize);
            group.setCount(totalCount);
        }
    }

    /**
     * Increments an existing group by one file and that file's length. A group name with no entry
     * in the map is ignored.
     */
    public static void addToGroup(HashMap<String, MediaItem> groups, String groupName, File curFile, MediaFile item) {
        MediaItem group = groups.get(groupName);
        if (group == null) {
            return;
        }
        group.getFiles().add(item);
        group.setSize(group.getSize() + curFile.length());
        group.setCount(group.getCount() + 1);
    }

    /**
     * Builds the base filter: a path LIKE match on the chosen root, then NOT LIKE clauses for the
     * backup folder "/<dirName>Backup", for every excluded path, and for the health, log and
     * BetaClub folders. For example, with root /storage/emulated/0 it begins "(_data LIKE
     * '/storage/emulated/0%') AND _data NOT LIKE '/storage/emulated/0/<dirName>Backup%'".
     */
    public static String buildSelection(Context ctx) {
        if (ctx == null) {
            return null;
        }
        boolean sdExist = MediaFileUtil.isEnabled();
        StringBuilder sb = new StringBuilder(1024);

        String[] internalStoragePaths = StorageVolumeUtils.getInternalStoragePaths(ctx);

        // Returns null when the first internal path is unknown, even if index 1 is set.
        // buildQueryWhere treats null as no filter.
        if (internalStoragePaths[0] == null) {
            return null;
        }
        if (sdExist) {
            sb.append("(_data LIKE '");
            sb.append(internalStoragePaths[1]);
            sb.append("%'");
        } else {
            sb.append("(_data LIKE '");
            sb.append(internalStoragePaths[0]);
            sb.append("%'");
        }
        sb.append(")");
        // Each excluded path is appended right after the root with a trailing wildcard, so these
        // entries are expected to begin with a separator.
        String[] paths = AppNames.getExcludedPaths();
        if (sdExist) {
            // 不备份备份目录及排除路径
            sb.append(" AND ");
            sb.append("_data NOT LIKE '");
            sb.append(internalStoragePaths[1]);
            sb.append("/");
            sb.append(BackupDirName.getDirName());
            sb.append("Backup%'");
            for (String path : paths) {
                sb.append(" AND ");
                sb.append("_data NOT LIKE '");
                sb.append(internalStoragePaths[1]);
                sb.append(path);
                sb.append("%'");
            }
        } else {
            // 不备份备份目录及排除路径
            sb.append(" AND ");
            sb.append("_data NOT LIKE '");
            sb.append(internalStoragePaths[0]);
            sb.append("/");
            sb.append(BackupDirName.getDirName());
            sb.append("Backup%'");
            for (String path : paths) {
                sb.append(" AND ");
                sb.append("_data NOT LIKE '");
                sb.append(internalStoragePaths[0]);
                sb.append(path);
                sb.append("%'");
            }
        }
        // The health folder pattern goes through BrandNameAdapter before use. Like the literals
        // below, it already carries its closing "%'", as appendExclusion requires.
        String healthPath = BrandNameAdapter.adaptBrandForLegacy("/vendor/com.example.health%'");
        appendExclusion(sdExist, sb, internalStoragePaths, healthPath);
        // 不备份/log目录
        appendExclusion(sdExist, sb, internalStoragePaths, "/log%'");
        // 不备份/BetaClub目录
        appendExclusion(sdExist, sb, internalStoragePaths, "/BetaClub%'");
        return sb.toString();
    }


    /**
     * Maps types in pairs to the external volume: 503 and 512 to images, 504 and 513 to audio, 505
     * and 514 to video, and 506 and 515 to the generic files table. Unknown types yield null.
     */
    @SuppressLint("NewApi")
    public static Uri getContentUri(int mediaType) {
        switch (mediaType) {
            case 503:
                return MediaStore.Images.Media.getContentUri("external");
            case 504:
                return MediaStore.Audio.Media.getContentUri("external");
            case 505:
                return MediaStore.Video.Media.getContentUri("external");
            case 506:
                return MediaStore.Files.getContentUri("external");
            case 512:
                return MediaStore.Images.Media.getContentUri("external");
            case 513:
                return MediaStore.Audio.Media.getContentUri("external");
            case 514:
                return MediaStore.Video.Media.getContentUri("external");
            case 515:
                return MediaStore.Files.getContentUri("external");
            default:
                return null;
        }
    }

    public static void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * 按父目录分组查询媒体数据
     * 
     * @param ctx 上下文
     * @param uri 查询URI
     * @param selection 查询条件
     * @param type 媒体类型
     * @param dir 分包备份路径
     * @return 分组列表
     */
    public static List<MediaItem> queryMediaData(Context ctx, Uri uri, String selection, int type,
                                                 String dir) {
        ArrayList<MediaItem> result = null;
        Cursor cursor = null;
        String[] backupPaths = StorageVolumeUtils.getInternalStoragePaths(ctx);
        try {
            // Results are sorted by path descending and then by size descending. readDataGroups
            // relies on a map rather than on this order to group files.
            cursor = ctx.getContentResolver().query(
                    uri, dataProjection, selection, null, MediaStore.Files.FileColumns.DATA + " desc , "
                            + MediaStore.Files.FileColumns.SIZE + " desc");
            // A null cursor returns null straight away. The finally block still runs but has
            // nothing to close.
            if (cursor == null) {
                return null;
            }
            result = readDataGroups(cursor, type, dir, backupPaths);
        } catch (Exception e) {
            BackupLog.logError(TAG, "getMediaData error");
        } finally {
            closeCursor(cursor);
        }
        // Recordings are removed only after the cursor is closed. The list may be null here if the
        // query threw, and removeRecordings tolerates that.
        removeRecordings(ctx, type, result);
        return result;
    }

    /**
     * Groups files by the canonical path of their parent directory. The first valid file in a
     * directory creates the group, named after the directory and using that file's path. Later
     * files in the same directory are appended through addToGroup. Groups keep the order in which
     * their directories first appear.
     */
    public static ArrayList<MediaItem> readDataGroups(Cursor cursor, int type, String dir, String[] backupPaths) throws IOException {
        ArrayList<MediaItem> items = new ArrayList<>(16);
        int columnIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
        HashMap<String, MediaItem> groups = new HashMap<>(64);
        while (cursor.moveToNext()) {
            String path = cursor.getString(columnIndex);
            BackupLog.logDebug(TAG, path);
            File curFile = SdCardFileUtils.getFileByPath(path);
            if (!isValidFile(curFile)) {
                continue;
            }
            BackupLog.logDebugArgs(TAG, "cur_file: ", curFile.getCanonicalPath(), ", size", curFile.length());
            // 媒体文件路径的父路径作为分组文件夹名
            String parentFile = curFile.getParentFile().getName();
            // The canonical path is the map key, so two spellings of the same directory, such as
            // through a symlink, merge into one group.
            String canonicalPath = curFile.getParentFile().getCanonicalPath();
            if (groups.containsKey(canonicalPath)) {
                addToGroup(groups, canonicalPath, curFile, newFileItemDetailed(type, dir, path, curFile, false));
                continue;
            }
            MediaItem group = newGroup(type, path, parentFile);
            // Only type 505 gets a per-group backup path here. Other directory-grouped types leave
            // it unset.
            if (type == 505) {
                group.setBackupPath(MediaFileUtil.resolveMediaType(0, type, path, backupPaths));
            }
            ArrayList<MediaFile> actualFiles = new ArrayList<>(16);
            actualFiles.add(newFileItem(type, dir, path, curFile));
            fillGroup(curFile, group, actualFiles);
            items.add(group);
            groups.put(canonicalPath, group);
        }
        return items;
    }

    /**
     * Groups images by bucket for types 503 and 512. A null context or empty directory returns
     * null, and a failed query is logged and returns whatever was read, possibly null.
     */
    public static List<MediaItem> queryImageGroups(Context ctx, int mediaType, String dir) {
        List<MediaItem> result = null;
        Cursor cursor = null;
        if (ctx == null || TextUtils.isEmpty(dir)) {
            return null;
        }
        String[] backupPaths = StorageVolumeUtils.getInternalStoragePaths(ctx);
        Uri uri = MediaStore.Images.Media.getContentUri("external");
        String selection = null;
        selection = buildQueryWhere(mediaType, ctx);
        try {
            // Sorting by bucket display name and then bucket id puts rows of one bucket next to
            // each other. readBucketGroups needs that, because it only compares each row with the
            // previous one.
            cursor = ctx.getContentResolver().query(uri, bucketProjection, selection, null,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " asc ," + MediaStore.Images.Media.BUCKET_ID + " asc");
            if (cursor == null)
                return null;
            result = readBucketGroups(cursor, mediaType, dir, backupPaths);
        } catch (Exception e) {
            BackupLog.logError(TAG, "getMediaCategory error");
        } finally {
            closeCursor(cursor);
        }
        return result;
    }

    /**
     * Walks the sorted rows and starts a new group each time the bucket id differs from the
     * previous valid row's. For example, rows A(10 bytes), A(5), B(7) give group A with count 2
     * and size 15, and group B with count 1 and size 7. Invalid files are skipped without updating
     * the previous bucket id.
     */
    public static List<MediaItem> readBucketGroups(Cursor cursor, int mediaType, String dir, String[] backupPaths) throws IOException {
        List<MediaItem> result = new ArrayList<>(16);
        String lastBucketId = "";
        String bucketId;
        MediaItem lastGroup = null;
        long totalSize = 0;
        int totalCount = 0;
        ArrayList<MediaFile> actualFiles = null;
        while (cursor.moveToNext()) {
            bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            // 相册名称
            String groupName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
            File curFile = SdCardFileUtils.getFileByPath(path);
            if (!isValidFile(curFile)) {
                continue;
            }
            BackupLog.logDebugArgs(TAG, "file = ", curFile.getCanonicalPath(), ", size = ", curFile.length());
            // Same bucket as the previous row: the running totals grow and are written back onto
            // the open group together with the new item.
            if (bucketId.equals(lastBucketId)) {
                MediaFile item = newFileItemDetailed(mediaType, dir, path, curFile, false);
                // 同一相册存在多个图片时
                totalCount++;
                totalSize += curFile.length();
                addItemToGroup(lastGroup, actualFiles, totalSize, totalCount, item);
            } else {
                // A new bucket opens a group named after the album display name, with its backup
                // path resolved from the first image's path.
                lastGroup = newGroup(mediaType, path, groupName);
                lastGroup.setBackupPath(MediaFileUtil.resolveMediaType(0, mediaType, path, backupPaths));
                // Only the first image of each bucket records its modification time. The images
                // added after it pass false.
                MediaFile item = newFileItemDetailed(mediaType, dir, path, curFile, true);
                // 0 - total size
                totalSize = curFile.length();
                // 1 - total count,设为1
                totalCount = 1;
                actualFiles = newGroupWithItem(lastGroup, totalSize, totalCount, item);
                result.add(lastGroup);
            }
            lastBucketId = bucketId;
        }
        return result;
    }

    /**
     * 按媒体类型查询分组数据，类型506按文件类别分组
     *
     */
    public static List<MediaItem> queryByMediaType(Context ctx, int type, String dir) {
        // A null context, an empty directory or a type with no content URI returns null.
        if (ctx == null || TextUtils.isEmpty(dir)) {
            return null;
        }
        Uri uri = getContentUri(type);
        if (uri == null) {
            return null;
        }
        String selection = null;
        selection = buildQueryWhere(type, ctx);
        // Only type 506 is grouped by file category. Type 515 uses the generic files URI too but
        // goes to directory grouping.
        if (type != 506) {
            return queryMediaData(ctx, uri, selection, type, dir);
        } else {
            return queryDocGroups(ctx, uri, selection, dir);
        }
    }

    /**
     * 按文件类别分组查询数据
     */
    public static List<MediaItem> queryDocGroups(Context ctx, Uri uri, String selection, String dir) {
        ArrayList<MediaItem> docArray = null;
        Cursor cursor = null;
        SparseArray<MediaItem> docGroups = null;
        try {
            cursor = ctx.getContentResolver().query(
                    uri, dataProjection, selection, null, MediaStore.Files.FileColumns.DATA + " desc , "
                            + MediaStore.Files.FileColumns.SIZE + " desc");
            if (cursor == null)
                return null;
            // The result list and map are created only after a cursor is obtained. If the query
            // throws first, both stay null and the method returns null.
            docArray = new ArrayList<>(16);
            docGroups = new SparseArray<>();
            int contentIndex = cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA);
            while (cursor.moveToNext()) {
                String path = cursor.getString(contentIndex);
                File curFile = SdCardFileUtils.getFileByPath(path);
                // getFileCategory returns 0 for missing or empty files, and those rows are
                // skipped. Category 506 is folded into group 5066 so that collectCategoryGroups
                // picks it up.
                int category = getFileCategory(curFile);
                if (category <= 0) {
                    continue;
                } else if (category == 506) {
                    // 类别506归入5066分组
                    category = 5066;
                }
                MediaItem item = docGroups.get(category);
                if (item == null) {
                    item = newEmptyGroup(path, category);
                    docGroups.put(category, item);
                }
                item.setCount(item.getCount() + 1);
                item.setSize(item.getSize() + curFile.length());
                item.getFiles().add(newFileItemDetailed(category, dir, path, curFile, false));
            }
        } catch (Exception e) {
            BackupLog.logError(TAG, "getDocData error");
        } finally {
            closeCursor(cursor);
        }
        // Runs after the cursor is closed. If an exception happened partway through, the groups
        // built so far are still returned.
        collectCategoryGroups(docArray, docGroups);
        return docArray;
    }

    /**
     * Returns 0 for an invalid file and otherwise the category from MediaTypeUtils.getMediaType.
     * queryDocGroups treats any value of 0 or less as skip.
     */
    public static int getFileCategory(File curFile) throws IOException {
        if (!isValidFile(curFile)) {
            return 0;
        }
        BackupLog.logDebugArgs(TAG, "cur_file: ", curFile.getCanonicalPath(), ", size",
                curFile.length());
        return MediaTypeUtils.getMediaType(curFile);
    }

    /**
     * 清除目标文件夹下的临时文件
     *
     * @param destDirPath 目标文件夹路径
     */
    public final void cleanTempFiles(String destDirPath) {
        String destFilePath = destDirPath;
        if (destFilePath == null) {
            BackupLog.logDebug(TAG, "[cleanTempFiles] Temp file path is null.");
            return;
        }
        // Only the ".tmp" suffix is matched, which is the suffix copyAndPasteFile adds to its
        // staging file. The directory listing is not recursive, so temp files in subfolders stay.
        String[] fileTypes = {".tmp"};
        List<MediaFile> fileList = listFilesWithSuffix(destFilePath, fileTypes);
        if (fileList == null || fileList.isEmpty()) {
            BackupLog.logDebug(TAG, "[cleanTempFiles] Temp file does not exist.");
        } else {
            for (MediaFile mediaFile : fileList) {
                File file = SdCardFileUtils.getFileByPath(mediaFile.getFilePath());
                if (!file.delete()) {
                    BackupLog.logErrorArgs(TAG, "file delete failed, file name = ", file.getName());
                }
            }
        }
    }

    /**
     * Returns true when the stream is null or closes normally, and false only if close throws.
     * copyAndPasteFile uses false to adjust its result.
     */
    public final boolean closeStream(InputStream inputStream) {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                BackupLog.logError(TAG, "[closeInputStream] InputStream close");
                return false;
            }
        }
        return true;
    }

    /**
     * 查找不重名的目标文件
     *
     * @param count       重命名序号
     * @param destFile    源文件
     * @param destDirPath 目标文件夹
     * @return 目标文件夹中不与已有文件重名的文件
     */
    public final File findUniqueName(int count, File destFile, String destDirPath) {
        // Builds "Copy name" for count 0 and "Copy(n) name" after that. For example, photo.jpg
        // becomes "Copy photo.jpg", then "Copy(1) photo.jpg", then "Copy(2) photo.jpg".
        String fileName;
        if (count > 0) {
            fileName = String.format(Locale.ROOT, "Copy(%s) %s",
                    count, destFile.getName());
        } else {
            fileName = "Copy " + destFile.getName();
        }
        // 源文件夹中的重命名文件
        File fileWithRename = SdCardFileUtils.getChildFileByPath(destFile.getParent(), fileName);

        // 目标文件夹中的重命名文件
        File destFileWithPath = SdCardFileUtils.getChildFileByPath(destDirPath, fileWithRename.getName());

        // A candidate is rejected if the name exists in either the source file's folder or the
        // destination folder. Recursion continues with count+1 until a name is free in both, and
        // the returned file always lies in destDirPath.
        if (fileWithRename.exists()) {
            return findUniqueName(count + 1, destFile, destDirPath);
        } else {
            if (destFileWithPath.exists()) {
                return findUniqueName(count + 1, destFile, destDirPath);
            } else {
                BackupLog.logInfoArgs(TAG, "[renameFile] destFile:", destFileWithPath.getName());
                return destFileWithPath;
            }
        }
    }

    /**
     * Three outcomes: no file of that name in the destination returns the plain target; an
     * existing file of equal length returns null, which means skip; a different length returns a
     * "Copy…" name from findUniqueName.
     */
    public final File resolveDestFile(File srcFile, String destDirPath) {
        File destFile = SdCardFileUtils.getFileByPath(destDirPath + File.separator + srcFile.getName());
        if (destFile.exists()) {
            if (destFile.length() != srcFile.length()) {
                BackupLog.logInfo(TAG, "[compareFile] length is different, rename and copy.");
                // 查找不重名的文件
                int copyCount = 0;
                File newDestFile = findUniqueName(copyCount, srcFile, destDirPath);
                return newDestFile;
            } else {
                return null;
            }
        }
        return destFile;
    }

    /**
     * Returns 1 when the whole stream is copied, 0 when an abort is seen, and -1 when no output
     * stream can be opened or an I/O error occurs. Aborts during errors or during close also
     * report 0 instead of -1.
     */
    public final int copyToFile(InputStream inputStream, File destFile) {
        int readLen = 0;
        int writeLen = 0;
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = SdCardFileUtils.getOutputStream(destFile);
            if (fileOutputStream == null) {
                return -1;
            }
            // Copies in 1 MiB chunks. isAbort is checked before each write, so an abort stops the
            // copy at a chunk boundary.
            byte[] inBuffer = new byte[1024 * 1024];
            writeLen = -1;
            while ((readLen = inputStream.read(inBuffer)) >= 0) {
                // 中止时停止写入
                if (BackupObjectBase.isAbort()) {
                    writeLen = 0;
                    break;
                }
                fileOutputStream.write(inBuffer, 0, readLen);
            }
            // The file descriptor is synced before close so that the data is on disk before the
            // caller renames the temp file into place.
            fileOutputStream.getFD().sync();

            // At the normal end of the loop the stream is exhausted, so this extra read returns -1
            // and marks the copy as successful.
            readLen = inputStream.read(inBuffer);
            if (readLen == -1) {
                writeLen = 1;
            }
        } catch (FileNotFoundException e) {
            BackupLog.logError(TAG, "copyToFile,file not found");
            writeLen = BackupObjectBase.isAbort() ? 0 : -1;
        } catch (IOException e) {
            BackupLog.logError(TAG, "copyToFile,IO error");
            writeLen = BackupObjectBase.isAbort() ? 0 : -1;
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    BackupLog.logError("[copyToFile]", "OutputStream close");
                    writeLen = BackupObjectBase.isAbort() ? 0 : -1;
                }
            }
        }
        return writeLen;
    }

    /**
     * 用os将数据从源file写到目标file中 可用于拷贝文件和备份
     *
     * @param srcFile     文件
     * @param destFile    文件
     * @param lastModDate 最后一次修改日期
     * @return 1 成功，0 中止，-1 失败
     */
    public int copyAndPasteFile(File srcFile, File destFile, long lastModDate) {
        // Return codes are 1 when the file is copied and renamed into place, 0 when aborted, and
        // -1 when it fails. Null files, an unresolved canonical path or an unopenable input stream
        // all give -1.
        if (srcFile == null || destFile == null) {
            return -1;
        }
        BackupLog.logInfoArgs("[copyAndPasteFile]", "srcFile:", srcFile.getName());
        int writeLen = -1;
        InputStream inputStream = null;
        String destFilePath = null;
        try {
            destFilePath = destFile.getAbsoluteFile().getCanonicalPath();
        } catch (IOException e) {
            BackupLog.logError(TAG, "get destFilePath error");
        }
        if (destFilePath == null) {
            return writeLen;
        }
        // Data goes first to "<dest>.tmp" and the real name is used only after a full copy, so an
        // interrupted run never leaves a partial file under the final name.
        File destTempFile = SdCardFileUtils.getFileByPath(destFilePath + ".tmp");
        // 临时文件不存在时，输入流关闭失败不改变返回值
        boolean tempFileMissing = false;
        try {
            inputStream = SdCardFileUtils.getInputStream(srcFile);
            if (inputStream == null) {
                return writeLen;
            }
            writeLen = copyToFile(inputStream, destTempFile);
            if (destTempFile.exists()) {
                if (writeLen == 1) {
                    // The rename happens only on result 1. If it fails the result becomes -1. If
                    // it succeeds, the destination gets lastModDate as its modification time.
                    if (!destTempFile.renameTo(SdCardFileUtils.getFileByPath(destFilePath))) {
                        BackupLog.logError(TAG, "file rename failed");
                        writeLen = -1;
                    } else {
                        MediaFileUtils.setFileLastModified(destFilePath, lastModDate);
                    }
                } else {
                    // Any result other than 1 deletes the partial temp file. A failed delete is
                    // only logged, and cleanTempFiles may remove the leftover later.
                    if (!destTempFile.delete()) {
                        BackupLog.logError(TAG, "file delete failed");
                    }
                }
            } else {
                tempFileMissing = true;
            }
        } catch (IOException e) {
            BackupLog.logError(TAG, "[copyAndPasteFile] FileInputStream");
            writeLen = -1;
        } finally {
            // A failed close of the input stream turns the result into 0 on abort or -1 otherwise,
            // unless the temp file never appeared, in which case copyToFile's result stands.
            if (!closeStream(inputStream)) {
                boolean isAbort = BackupObjectBase.isAbort();
                if (!tempFileMissing) {
                    writeLen = isAbort ? 0 : -1;
                }
            }
        }
        return writeLen;
    }

    /**
     * 根据后缀名过滤，获取列表文件信息
     *
     * @param desiredSubPath 目标文件夹路径
     * @param suffixList     文件名后缀数组
     * @return 文件列表
     */
    public ArrayList<MediaFile> listFilesWithSuffix(String desiredSubPath, String[] suffixList) {
        // 创建媒体备份文件列表,根据后缀名过滤
        ArrayList<MediaFile> fileList = new ArrayList<>(64);
        // Returns null, not an empty list, when the directory is missing, cannot be listed or has
        // no matching files. Callers must check for null.
        File requestedSubPath = SdCardFileUtils.getFileByPath(desiredSubPath);
        if (!requestedSubPath.exists()) {
            BackupLog.logWarn(TAG, "File path doesn't exist.");
            return null;
        }
        File[] curSubFiles = requestedSubPath.listFiles();
        if (curSubFiles == null) {
            return null;
        }
        int iterator = 0;
        for (File f : curSubFiles) {
            String desiredSubFileName = f.getName();
            for (String s : suffixList) {
                // The file name is lowercased with the English locale before matching, so the
                // suffixes passed in must be lowercase to match.
                if (desiredSubFileName.toLowerCase(Locale.ENGLISH).endsWith(s)) {
                    MediaFile secFile;
                    try {
                        secFile = new MediaFile(f.getCanonicalPath());
                        secFile.setTitle(f.getName());
                        secFile.setSize(f.length());
                        fileList.add(secFile);
                        iterator++;
                        secFile.setLastModified(f.lastModified());
                    } catch (IOException e) {
                        BackupLog.logError(TAG, "get secFile error");
                    }
                    // The break stops after the first matching suffix, so a file that matches
                    // several suffixes is added only once.
                    break;
                }
            }
        }
        // The counter grows only for entries that were actually added, so a directory where every
        // canonical path lookup failed also returns null.
        if (iterator > 0) {
            return fileList;
        } else {
            BackupLog.logInfo(TAG, "File doesn't exist.");
            return null;
        }
    }

    /**
     * 根据路径所在的存储位置，获取文件的备份目录并清除其中的临时文件
     *
     * @param mediaType 用于判断存储位置的路径
     * @param bkPath 分包备份路径
     * @return 备份目录，无法识别存储位置时为空字符串
     */
    public String resolveBackupDir(String mediaType, String bkPath) {
        // The mediaType argument is a path, and its storage root is found by substring
        // containment. A null value returns an empty string.
        if (mediaType == null) {
            return "";
        }

        String result = "";
        // The result has the form "<root>" + the backup directory constant + "/media" + bkPath.
        // The same suffix is used for every root.
        String hiBackupPath = BackupConstant.BackupPath.HONOR_BACKUP_DIR + "/media" + bkPath;
        String phonePath = FileHelper.getStorageLocations()[0];
        String sdPath = FileHelper.getStorageLocations()[1];
        String usbPath = FileHelper.getStorageLocations()[2];
        // Roots are tried in the order USB (index 2), SD card (index 1), phone (index 0). The
        // first root contained in the path wins, and a path matching none returns an empty string
        // with an error log.
        if (usbPath != null && mediaType.contains(usbPath)) {
            BackupLog.logInfo(TAG, "Backup to USB.");
            result = usbPath + hiBackupPath;
            // Stale ".tmp" files in the chosen backup directory are removed before the path is
            // returned.
            cleanTempFiles(result);
        } else if (sdPath != null && mediaType.contains(sdPath)) {
            BackupLog.logInfo(TAG, "Backup to SDCard.");
            result = sdPath + hiBackupPath;
            cleanTempFiles(result);
        } else if (phonePath != null && mediaType.contains(phonePath)) {
            BackupLog.logInfo(TAG, "Backup to Phone.");
            result = phonePath + hiBackupPath;
            cleanTempFiles(result);
        } else {
            BackupLog.logError(TAG, "error:unsupported directory");
        }
        return result;
    }

    /**
     * Creates the destination directory, with its parents, if it is missing. Returns null when
     * that fails, or when resolveDestFile finds an identical-length file already there, so callers
     * get null for both "cannot write" and "already present".
     */
    public File prepareTargetFile(File srcFile, String destPath) {

        File destPathFile = SdCardFileUtils.getFileByPath(destPath);
        if (!destPathFile.exists()) {
            BackupLog.logInfo(TAG, "[prepareFile] Dest dir isn't exists, mkdir.");
            if (!destPathFile.mkdirs()) {
                BackupLog.logInfo(TAG, "[prepareFile] Dest dir create failed.");
                return null;
            }
        }

        return resolveDestFile(srcFile, destPath);
    }
}
