/*
 * Maintains a SQLite index, media.db, that records each backed-up media file's relative name and
 * length. It uses that index to avoid inserting rows that are already there and to grade files
 * during backup or restore. Map keys have the form "srcFile::destFile", and the source path up to
 * its first "/media/" locates "<root>/media/media.db", so most methods derive the database from
 * the first key or list entry. Every read chooses media_config_v2 only when that table has columns
 * and migrateMediaConfigV2 did not just empty it; otherwise the call reads media_config.
 * writeMediaConfig builds rows through buildMediaValuesList and batch-inserts them, while
 * checkBackupFileStatus compares MediaFile entries against rows from queryMediaConfigForFiles and
 * sets each status.
 */
package app.media;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import app.log.BackupLog;
import app.log.FormatUtils;
import app.log.SdCardFileUtils;
import app.log.StorageVolumeUtils;
import app.sqlite.SqliteStore;
import app.util.MediaTypeUtils;
import com.hihonor.android.backup.service.utils.FileHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 介绍媒体信息
 */
public class MediaDbInfo {
    /**
     * 生成媒体数据值
     *
     * @param mediaFileTypes map    媒体文件类型
     * @param timeStamp String  时间戳
     * @param isV2 boolean  是否V2
     * @param internalPaths String[] 内部路径
     * @param mediaEntry Map.Entry<String, Long> 数据映射
     * @return ContentValues 内容值
     */
    public static ContentValues createMediaValues(Map<String, Integer> mediaFileTypes, String timeStamp,
        boolean isV2, String[] internalPaths, Map.Entry<String, Long> mediaEntry) {
        // A key that does not split into exactly two parts yields an empty ContentValues, and
        // buildMediaValuesList skips empty results.
        String key = mediaEntry.getKey();
        String[] paths = key.split("::");
        if (paths.length != 2) {
            BackupLog.logErrorArgs("MediaDbInfo", "backup file key is not srcFile::destFile format,fileName is:", key);
            return new ContentValues();
        }
        String backupFilePath = paths[1];
        // The backup copy's directory goes through MediaFileUtil.stripBasePath with the internal
        // storage paths and is then rejoined with the file name; the result is stored as
        // media_filename and later compared by containsMediaFile and the status checks.
        String prefix = backupFilePath.substring(0, backupFilePath.lastIndexOf(File.separator));
        prefix = MediaFileUtil.stripBasePath(prefix, internalPaths);
        String mediaFileName = prefix + File.separator
            + backupFilePath.substring(backupFilePath.lastIndexOf(File.separator) + 1);
        String srcPath = paths[0];
        // Cuts the source path at the first occurrence of the stripped directory and keeps the
        // last segment before it as media_store_prefix. Example: prefix "/DCIM" and source
        // "/sd/bak/phone/DCIM/a.jpg" leave "/sd/bak/phone", then "phone".
        prefix = srcPath.substring(0, srcPath.indexOf(prefix));
        prefix = prefix.substring(prefix.lastIndexOf(File.separator) + 1, prefix.length());
        ContentValues mediaValue = new ContentValues();
        // time_stamp records when this row was built, not when the file was modified.
        mediaValue.put("time_stamp", System.currentTimeMillis());
        mediaValue.put("media_filename", mediaFileName);
        mediaValue.put("media_length", mediaEntry.getValue());
        // Only V2 rows get type, backup timestamp, store prefix and document MIME code; legacy
        // rows carry just time, name and length.
        if (isV2) {
            // Unboxing requires mediaFileTypes to hold an entry for every key in the media map.
            int mediaType = mediaFileTypes.get(key);
            mediaValue.put("media_type", mediaType);
            // The backup timestamp is omitted whenever FileHelper.isSpecialEncryptMode() is true.
            if (!FileHelper.isSpecialEncryptMode()) {
                mediaValue.put("media_backup_timestamp", timeStamp);
            }
            mediaValue.put("media_store_prefix", prefix);
            // For type 506 the MIME code is read from the backup file; a result that is still 506
            // is stored as 5066, so doc_mime_type never holds 506 from this path.
            if (mediaType == 506) {
                int mimeType = MediaTypeUtils.getDocMimeType(SdCardFileUtils.getFileByPath(backupFilePath));
                if (mimeType == 506) {
                    mimeType = 5066;
                }
                mediaValue.put("doc_mime_type", mimeType);
            }
        }
        return mediaValue;
    }

    /**
     * 获取值列表
     *
     * @param mediaFiles Map<String,Long>    文件映射
     * @param mediaFileTypes Map<String,Integer>    文件类型
     * @param timeStamp String  时间戳
     * @param isV2 boolean  是否V2
     * @param internalPaths String[]    内部存储路径
     * @return List<ContentValues> 值列表
     */
    public static List<ContentValues> buildMediaValuesList(Map<String, Long> mediaFiles, Map<String,
        Integer> mediaFileTypes, String timeStamp, boolean isV2, String[] internalPaths) {
        // Existing rows are loaded once for the whole map. Each entry is kept only if its key is
        // well formed and its media_filename is absent from those rows. Two entries in the same
        // map that resolve to the same name are both kept, because only the stored rows are
        // compared.
        List<ContentValues> writeToDb = new ArrayList<ContentValues>(mediaFiles.size());
        ContentValues[] oldMediaFiles = loadMediaConfig(mediaFiles);
        for (Map.Entry<String, Long> mediaEntry : mediaFiles.entrySet()) {
            ContentValues mediaValue
                = createMediaValues(mediaFileTypes, timeStamp, isV2, internalPaths, mediaEntry);
            if (mediaValue.size() == 0) {
                continue;
            }
            if (!containsMediaFile(oldMediaFiles, mediaValue)) {
                writeToDb.add(mediaValue);
            }
        }
        return writeToDb;
    }

    /**
     * 获取媒体配置信息
     *
     * @param reader SqliteStore 读取信息
     * @return ContentValues[] 媒体配置信息
     */
    public static ContentValues[] readMediaConfig(SqliteStore reader) {
        // The caller owns the reader, including opening and closing it. The V2 test may delete all
        // v2 rows through migrateMediaConfigV2, in which case every media_config row is returned
        // instead.
        Set<String> versions = reader.listColumns("media_config_v2");
        if ((versions.size() > 0) && !migrateMediaConfigV2(reader)) {
            return reader.queryFiltered("media_config_v2", null, null, null, null);
        }
        return reader.queryFiltered("media_config", null, null, null, null);
    }

    /**
     * 加载媒体配置信息
     *
     * @param mediaFiles 媒体文件
     * @return ContentValues[] 媒体配置信息
     */
    public static ContentValues[] loadMediaConfig(Map<String, Long> mediaFiles) {
        // Takes the first non-null key. An empty map leaves "", which splits into one part and
        // returns an empty array; all-null keys reach the same result through the null check.
        String backupFilePaths = "";
        for (Map.Entry<String, Long> mediaEntry : mediaFiles.entrySet()) {
            backupFilePaths = mediaEntry.getKey();
            if (backupFilePaths != null) {
                break;
            }
        }
        String[] names = new String[0];
        if (backupFilePaths != null) {
            names = backupFilePaths.split("::");
        }
        if (names.length != 2) {
            BackupLog.logErrorArgs("MediaDbInfo", "backup file key is not srcFile::destFile format,fileName is:",
                backupFilePaths);
            return new ContentValues[0];
        }
        String srcPath = names[0];
        // Example: source "/x/bak/media/DCIM/a.jpg" gives "/x/bak/media/media.db".
        srcPath = srcPath.substring(0, srcPath.indexOf("/media/"));
        srcPath += "/media/media.db";
        File backupFile = SdCardFileUtils.getFileByPath(srcPath);
        // A missing database file is created empty so the store can open it. If createNewFile
        // returns false or throws, the method returns an empty array.
        if (!backupFile.exists()) {
            try {
                if (!backupFile.createNewFile()) {
                    return new ContentValues[0];
                }
            } catch (IOException e) {
                BackupLog.logError("MediaDbInfo", "create media.db fail");
                return new ContentValues[0];
            }
        }
        // A false result from tableExists on the database path is treated as a failure to open
        // media.db.
        SqliteStore reader = new SqliteStore();
        if (!reader.tableExists(srcPath)) {
            BackupLog.logError("MediaDbInfo", "open media.db fail~");
            return new ContentValues[0];
        }
        ContentValues[] cvs;
        try {
            // The reader is closed in finally even if the read throws; the V2 read may have
            // emptied the v2 table by then.
            cvs = readMediaConfig(reader);
        } finally {
            reader.close();
        }

        // Null is normalised to an empty array so callers such as containsMediaFile can iterate
        // without a check.
        if (cvs == null) {
            cvs = new ContentValues[0];
        }
        return cvs;
    }

    /**
     * 获取媒体数据库路径
     *
     * @param path 当前路径
     * @return String 路径
     */
    public static String getMediaDbPath(String path) {
        // Returns "" for null input, for a path with no "/media/", or when the derived media.db is
        // absent. Unlike loadMediaConfig, it never creates the file.
        if (path == null) {
            return "";
        }
        int index = path.indexOf("/media/");
        if (index == -1) {
            BackupLog.logInfo("MediaDbInfo", "db path is invalidate!");
            return "";
        }

        path = path.substring(0, path.indexOf("/media/"));
        path += "/media/media.db";
        File file = new File(path);

        // 如果文件不存在，直接返回空字符串
        if (!file.exists()) {
            BackupLog.logInfo("MediaDbInfo", "db file is not exist!");
            return "";
        }
        return path;
    }

    /**
     * 从map中获取数据库路径
     *
     * @param mediaFiles 媒体文件
     * @return String 路径
     */
    public static String getMediaDbPathFromMap(Map<String, Long> mediaFiles) {
        // Uses the same first-key choice and path derivation as loadMediaConfig but does not check
        // that the file exists. An empty map ends in the format error and returns "".
        String fileName = "";
        for (Map.Entry<String, Long> mediaEntry : mediaFiles.entrySet()) {
            fileName = mediaEntry.getKey();
            if (fileName != null) {
                break;
            }
        }
        if (fileName == null) {
            BackupLog.logError("MediaDbInfo", "fileName is null! ");
            return "";
        }
        String[] names = fileName.split("::");
        if (names.length != 2) {
            BackupLog.logErrorArgs("MediaDbInfo", "backup file key is not srcFile::destFile format, fileName is:",
                fileName);
            return "";
        }
        String srcPath = names[0];
        srcPath = srcPath.substring(0, srcPath.indexOf("/media/"));
        srcPath += "/media/media.db";
        return srcPath;
    }

    /**
     * 查询媒体配置文件
     *
     * @param path String 路径
     * @param mediaType int 媒体类型
     * @return 内容值数组
     */
    public static ContentValues[] queryMediaConfig(String path, int mediaType) {
        // On the V2 table, rows are filtered to the given media_type; the legacy table returns all
        // rows and ignores mediaType.
        ContentValues[] cvs;
        String databasePath = getMediaDbPath(path);
        if (TextUtils.isEmpty(databasePath)) {
            return new ContentValues[0];
        }
        SqliteStore reader = new SqliteStore();
        try {
            if (!reader.tableExists(databasePath)) {
                BackupLog.logInfo("MediaDbInfo", "open media.db fail!");
                return new ContentValues[0];
            }

            Set<String> columns = reader.listColumns("media_config_v2");

            // 如果media_confg_v2表存在获取v2表数据
            if ((columns.size() > 0) && !migrateMediaConfigV2(reader)) {
                cvs =
                    reader.queryFiltered("media_config_v2", null,
                                        "media_type = ?", new String[] {
                                            String.valueOf(mediaType)
                                        }, "time_stamp");
            } else {
                cvs = reader.queryFiltered("media_config", null, null, null, null);
            }
        } finally {
            reader.close();
        }

        if (cvs == null) {
            cvs = new ContentValues[0];
        }
        return cvs;
    }

    /**
     * 查询媒体配置文件
     *
     * @param mediaFiles List<MediaFile>    媒体文件
     * @param operationType int 操作类型
     * @param mediaType int 媒体类型
     * @return ContentValues[] 内容值数组
     */
    public static ContentValues[] queryMediaConfigForFiles(List<MediaFile> mediaFiles, int operationType,
        int mediaType) {
        // restore or backup
        if (operationType != 0 && operationType != 1) {
            // Any operation type other than 0 or 1 gets an empty array before the list is
            // examined.
            BackupLog.logInfo("MediaDbInfo", "operation is invalidate，not backup or restore!");
            return new ContentValues[0];
        }

        if (mediaFiles == null || mediaFiles.size() == 0) {
            BackupLog.logInfo("MediaDbInfo", "media file list is empty!");
            return new ContentValues[0];
        }

        // 取第一个媒体文件，用其路径定位media.db
        MediaFile file = mediaFiles.get(0);
        // Only the first entry locates the database, so a null first entry gives an empty result
        // even when later entries are set.
        if (file == null) {
            BackupLog.logInfo("MediaDbInfo", "media file is null!");
            return new ContentValues[0];
        }

        // 备份
        if (operationType == 0) {
            // Type 0 passes the media name, while type 1 passes rawPath after
            // BackupSettings.resolvePath; getMediaDbPath then derives media.db from either.
            return queryMediaConfig(file.getMediaName(), mediaType);
        }

        // 恢复
        return queryMediaConfig(file.getFilePath(), mediaType);
    }

    /**
     * 查找媒体文件
     *
     * @param mediaFiles ContentValues[]媒体文件
     * @param mediaValue ContentValues 内容值
     * @return boolean  是否有效
     */
    public static boolean containsMediaFile(ContentValues[] mediaFiles, ContentValues mediaValue) {
        // Compares media_filename strings with exact, case-sensitive equals in a linear scan. A
        // null array counts as no match, so every candidate is treated as new.
        if (mediaFiles == null) {
            return false;
        }
        for (ContentValues result : mediaFiles) {
            if (result.getAsString("media_filename")
                .equals(mediaValue.getAsString("media_filename"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 是否是V2媒体配置
     *
     * @param path String 路径
     * @return boolean 是V2媒体配置返回true，否则返回false
     */
    public static boolean isMediaConfigV2(String path) {
        // Runs the same V2 test as readMediaConfig, so it can empty the v2 table as a side effect
        // and then report false.
        boolean isV2 = false;
        String databasePath = getMediaDbPath(path);
        if (TextUtils.isEmpty(databasePath)) {
            return isV2;
        }
        SqliteStore reader = new SqliteStore();
        try {
            if (!reader.tableExists(databasePath)) {
                BackupLog.logInfo("MediaDbInfo", "fail to open media.db");
                return isV2;
            }

            Set<String> columns = reader.listColumns("media_config_v2");

            // 如果media_confg_v2表存在
            if ((columns.size() > 0) && !migrateMediaConfigV2(reader)) {
                isV2 = true;
            }
        } finally {
            reader.close();
        }
        return isV2;
    }

    /**
     * 是否是V2媒体配置
     *
     * @param mediaFiles Map<String,Long> 媒体文件
     * @return boolean 是V2媒体配置返回true，否则返回false
     */
    public static boolean isMediaConfigV2FromMap(Map<String, Long> mediaFiles) {
        // The derived path passes safely through getMediaDbPath again. Example:
        // "/x/bak/media/media.db" cuts at "/media/" to "/x/bak" and rebuilds
        // "/x/bak/media/media.db".
        String fileName = "";
        for (Map.Entry<String, Long> mediaEntry : mediaFiles.entrySet()) {
            fileName = mediaEntry.getKey();
            if (fileName != null) {
                break;
            }
        }
        if (fileName == null) {
            BackupLog.logError("MediaDbInfo", "fileName is null! ");
            return false;
        }
        String[] names = fileName.split("::");
        if (names.length != 2) {
            BackupLog.logErrorArgs("MediaDbInfo", "fileName is:", fileName);
            return false;
        }
        String srcPath = names[0];
        srcPath = srcPath.substring(0, srcPath.indexOf("/media/"));
        srcPath += "/media/media.db";
        return isMediaConfigV2(srcPath);
    }

    /**
     * 迁移媒体配置V2表
     *
     * @param reader SqliteStore 读取信息
     * @return boolean 是否清空了表数据
     */
    public static boolean migrateMediaConfigV2(SqliteStore reader) {
        // As soon as one row has a null or empty media_store_prefix, every v2 row is deleted and
        // true is returned, so the caller reads media_config for that call. Otherwise nothing
        // changes and the result is false.
        ContentValues[] cvs = reader.queryFiltered("media_config_v2", null, null, null,
            "time_stamp");
        boolean value = false;
        for (ContentValues cv : cvs) {
            if (TextUtils.isEmpty(cv.getAsString("media_store_prefix"))) {
                value = true;
                break;
            }
        }
        if (value) {
            // 存在前缀为空的数据，清空v2表
            reader.deleteRows("media_config_v2", null, null, true);
            return true;
        }
        return false;
    }

    /**
     * 检查备份文件状态
     *
     * @param mediaFiles List<MediaFile>    媒体文件
     * @param mediaFileValues ContentValues[]   媒体文件内容
     * @param internalPaths String[]  内部路径
     * @param externalPath String 外部路径
     * @param operationType int 操作类型
     */
    public static void checkBackupFileStatus(List<MediaFile> mediaFiles, ContentValues[] mediaFileValues,
        String[] internalPaths, String externalPath, int operationType) {
        // Only files whose status is -1 are graded. For each one it builds the relative name the
        // same way createMediaValues does, the relative path of a "Copy <title>" duplicate, and
        // the bare file name.
        if (mediaFiles == null) {
            return;
        }
        for (MediaFile mediaFile : mediaFiles) {
            if (mediaFile.getStatus() != -1) {
                continue;
            }
            String srcFilePath = mediaFile.getFilePath();
            // A path with no separator is logged and keeps status -1.
            if (srcFilePath.lastIndexOf(File.separator) == -1) {
                BackupLog.logInfoArgs("MediaDbInfo", "src file name is invalidate ,name is :", srcFilePath);
                continue;
            }
            String prefix = srcFilePath.substring(0, srcFilePath.lastIndexOf(File.separator));
            prefix = MediaFileUtil.stripBasePath(prefix, internalPaths);
            String srcFileName = prefix + File.separator
                + srcFilePath.substring(srcFilePath.lastIndexOf(File.separator) + 1);
            String destCopyFileName = FormatUtils.format("Copy %s", mediaFile.getTitle());
            String destCopyFilePath = prefix + File.separator + destCopyFileName;
            String backupFileName = srcFilePath.substring(srcFilePath.lastIndexOf(File.separator) + 1);
            // With no stored rows, each pending file is marked 4.
            if (mediaFileValues == null || mediaFileValues.length == 0) {
                mediaFile.setStatus(4);
                continue;
            }

            // Rows are scanned until the first match. Each non-matching row overwrites the status,
            // so an unmatched file ends with the status set by the last row. Operation types other
            // than 0 or 1 leave it at -1.
            for (ContentValues mediaFileValue : mediaFileValues) {
                if ((operationType == 1) && checkRestoreFile(externalPath, mediaFileValue,
                    mediaFile, destCopyFileName, backupFileName)) {
                    break;
                } else if ((operationType == 0) && checkFileMatch(mediaFile, srcFileName,
                    destCopyFilePath, mediaFileValue)) {
                    break;
                }
            }
        }
    }

    /**
     * 校验文件匹配
     *
     * @param mediaFile MediaFile   媒体文件
     * @param srcFileName String    源文件名
     * @param destCopyFilePath String   目标副本文件路径
     * @param mediaFileValue ContentValues  媒体配置数据
     * @return boolean 是否匹配成功
     */
    public static boolean checkFileMatch(MediaFile mediaFile, String srcFileName, String destCopyFilePath,
        ContentValues mediaFileValue) {
        // Same name and same size gives 0, and the copy path with the same size also gives 0. Same
        // name with a different size gives 1, and anything else gives 4 with false. Example: size
        // 100 against stored "DCIM/a.jpg" with length 120 and a matching name gives status 1 and
        // true.
        boolean result = false;
        String backupFileName = mediaFileValue.getAsString("media_filename");
        long backupFileSize = mediaFileValue.getAsLong("media_length");
        if (srcFileName.equals(backupFileName) && (mediaFile.getSize() == backupFileSize)) {
            // 源文件存在
            mediaFile.setStatus(0);
            result = true;
        } else if (destCopyFilePath.equals(backupFileName) && (mediaFile.getSize() == backupFileSize)) {
            // 副本存在
            mediaFile.setStatus(0);
            result = true;
        } else if (srcFileName.equals(backupFileName) && (mediaFile.getSize() != backupFileSize)) {
            // 源文件存在
            mediaFile.setStatus(1);
            result = true;
        } else {
            mediaFile.setStatus(4);
            result = false;
        }
        return result;
    }

    /**
     * 校验恢复文件
     *
     * @param externalPath String   外部路径
     * @param mediaFileValue ContentValues  媒体配置数据
     * @param mediaFile MediaFile   媒体文件
     * @param destCopyFileName String    副本文件名
     * @param backupFileName String 备份文件名
     * @return boolean  是否匹配成功
     */
    public static boolean checkRestoreFile(String externalPath, ContentValues mediaFileValue, MediaFile mediaFile,
        String destCopyFileName, String backupFileName) {
        // The restore target is externalPath plus the stored name's directory plus the backup file
        // name. Example: "/ext", "/DCIM/a.jpg" and "a.jpg" give "/ext/DCIM/a.jpg". Sizes are
        // compared against the file on disk, not against MediaFile.size.
        boolean result = false;
        String backupFilePath = mediaFileValue.getAsString("media_filename");
        long backupFileSize = mediaFileValue.getAsLong("media_length");
        String targetFilePath = externalPath + backupFilePath.substring(0,
            backupFilePath.lastIndexOf(File.separator)) + File.separator + backupFileName;
        String srcFileName = backupFilePath.substring(backupFilePath.lastIndexOf(File.separator) + 1);
        // When the names match, a missing target gives 4 and false; otherwise the result is true,
        // with status 0 for an equal length and 1 for a different one.
        if (backupFileName.equals(srcFileName)) {
            // 源文件存在
            File restoreFile = SdCardFileUtils.getFileByPath(targetFilePath);
            if (!restoreFile.exists()) {
                mediaFile.setStatus(4);
                return false;
            }
            if (backupFileSize == restoreFile.length()) {
                mediaFile.setStatus(0);
            } else {
                mediaFile.setStatus(1);
            }
            result = true;
        } else if (destCopyFileName.equals(srcFileName)) {
            // 副本存在
            File destCopyFile
                = SdCardFileUtils.getFileByPath(targetFilePath.substring(0, targetFilePath.lastIndexOf(File.separator))
                    + File.separator + destCopyFileName);
            if (!destCopyFile.exists()) {
                mediaFile.setStatus(4);
            } else if (backupFileSize == destCopyFile.length()) {
                mediaFile.setStatus(0);
                result = true;
            } else {
                mediaFile.setStatus(4);
            }
        } else {
            mediaFile.setStatus(4);
        }
        return result;
    }

    /**
     * 写入媒体配置信息
     *
     * @param context Context  上下文
     * @param mediaFiles Map<String,Long>    媒体文件
     * @param mediaFileTypes Map<String,Integer>    媒体文件类型
     * @param timeStamp String 时间戳
     */
    public static void writeMediaConfig(Context context, Map<String, Long> mediaFiles,
        Map<String, Integer> mediaFileTypes, String timeStamp) {
        // Null or empty inputs are logged and nothing is written.
        if (context == null) {
            BackupLog.logInfo("MediaDbInfo", "context is null!");
            return;
        }
        if (mediaFiles == null || mediaFiles.size() == 0) {
            BackupLog.logInfo("MediaDbInfo", "There is no data in destFileMap!");
            return;
        }
        if (mediaFileTypes == null || mediaFileTypes.size() == 0) {
            BackupLog.logInfo("MediaDbInfo", "There is no data in mediaFileTypeMap!");
            return;
        }
        // The V2 decision comes before building rows because it determines both the columns the
        // rows get and the target table. It may also empty the v2 table before loadMediaConfig
        // reads existing rows.
        boolean isV2 = isMediaConfigV2FromMap(mediaFiles);
        SqliteStore writer = new SqliteStore();
        List<ContentValues> writeToDb
            = buildMediaValuesList(mediaFiles, mediaFileTypes, timeStamp, isV2,
                                    StorageVolumeUtils.getInternalStoragePaths(context));
        try {
            // The writer opens the same media.db that loadMediaConfig read, derived from the first
            // map key.
            if (!writer.tableExists(getMediaDbPathFromMap(mediaFiles))) {
                BackupLog.logError("MediaDbInfo", "open media.db failed!!");
                return;
            }
            if (isV2) {
                // Both tables receive the same insert arguments; only the table name differs.
                long cnt = writer.batchInsert("media_config_v2",
                    writeToDb.toArray(new ContentValues[writeToDb.size()]), null, null, new boolean[] {
                        true, false
                    });
                BackupLog.logInfoArgs("MediaDbInfo", "write media table v2 result:", cnt);
            } else {
                // 插入本次备份数据到db中
                long count = writer.batchInsert("media_config",
                    writeToDb.toArray(new ContentValues[writeToDb.size()]), null, null, new boolean[] {
                        true, false
                    });
                BackupLog.logInfoArgs("MediaDbInfo", "write media table:", count);
            }
        } finally {
            writer.close();
        }
        BackupLog.logInfo("MediaDbInfo", "write db success!");
    }

    /**
     * V2表数据来自存储设备路径的WPS或者其他app写入
     *
     * @param totalMediaInfo List<BackupFileInfo>    多媒体信息
     * @param mediaType int 媒体类型
     */
    public static void writeMediaConfigV2FromStorage(List<BackupFileInfo> totalMediaInfo, int mediaType) {
        // Each BackupFileInfo maps to a v2 row: title becomes media_filename, name becomes the
        // backup timestamp, path becomes the store prefix, and count becomes doc_mime_type.
        if (totalMediaInfo == null || totalMediaInfo.isEmpty()) {
            BackupLog.logInfo("MediaDbInfo", "no media info to write to table v2!");
            return;
        }
        ContentValues[] searchedData = null;
        SqliteStore writer = new SqliteStore();
        List<ContentValues> writeToV2DB = new ArrayList<ContentValues>();
        int index = 0;
        for (BackupFileInfo fileInfo : totalMediaInfo) {
            // The first entry's tag locates the database, which is queried once for existing rows
            // of mediaType; later entries reuse that result.
            if (index == 0) {
                String path = fileInfo.getTag();
                path = path.substring(0, path.indexOf("/media/"));
                path += "/media/media.db";

                if (!writer.tableExists(path)) {
                    BackupLog.logError("MediaDbInfo", "open media.db fail!!!");
                    return;
                }
                searchedData = writer.queryFiltered("media_config_v2", null,
                                                "media_type = ?", new String[] {
                                                    String.valueOf(mediaType)
                                                }, null);
            }
            ContentValues value = new ContentValues();
            value.put("time_stamp", System.currentTimeMillis());
            value.put("media_filename", fileInfo.getTitle());
            value.put("media_length", fileInfo.getSize());
            value.put("media_type", fileInfo.getMediaType());
            String time = null;
            if (fileInfo.getName() != null) {
                time = fileInfo.getName();
            }
            value.put("media_backup_timestamp", time);
            value.put("media_store_prefix", fileInfo.getPath());
            Integer count = null;
            // A count of 0 is stored as a null doc_mime_type instead of 0.
            if (fileInfo.getCount() != 0) {
                count = fileInfo.getCount();
            }
            value.put("doc_mime_type", count);
            // Duplicates are checked only against stored rows of this media type, not against
            // other entries in the list.
            if (!containsMediaFile(searchedData, value)) {
                writeToV2DB.add(value);
            }
            index++;
        }
        // If nothing is new, the writer is closed and no insert is attempted.
        if (writeToV2DB.size() == 0) {
            BackupLog.logInfo("MediaDbInfo", "There is no data to write to v2 table!");
            writer.close();
            return;
        }
        try {
            long cnt = writer.batchInsert("media_config_v2",
                writeToV2DB.toArray(new ContentValues[writeToV2DB.size()]), null, null, new boolean[] {
                    true, false
                });
            BackupLog.logInfoArgs("MediaDbInfo", "write media table v2 result from storage devices:", cnt);
        } finally {
            writer.close();
        }
        BackupLog.logInfo("MediaDbInfo", "write db success from storage devices!");
    }
}
