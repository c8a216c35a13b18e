/*
 * Builds source-to-target paths for media backup and restore, checks each file's type against a
 * requested module or restore code, and fills lists of MediaFile entries with a title, a target
 * directory, a modification time and a status code. Most list builders follow the same steps: the
 * existence check in addAndCheckFile or an inline test, then a type check, then a target directory
 * from the path helpers, and last getFileStatus, which compares the source with the file of the
 * same name in that directory. getMediaFileDiffer splits its input into chunks of 3000 paths, runs
 * each chunk as a ScanTask on TaskExecutor and joins the results in submission order. readFyuseTag
 * reads a length-prefixed tag stored just before a fixed marker at the end of a file. The static
 * enabled flag is the only shared mutable state here.
 */
package app.media;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import app.zennetia.SdCardUtils;
import app.zennetia.TaskExecutor;
import app.log.BackupLog;
import app.log.FormatUtils;
import app.log.ParseNumberUtils;
import app.log.SdCardFileUtils;
import app.log.StorageVolumeUtils;
import app.sqlite.DatabaseRecorder;
import app.util.MediaTypeUtils;
import app.util.StorageVolumeUtil;
import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.android.backup.service.utils.FileHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.regex.Pattern;

public class MediaFileUtil {
    /**
     * Marker that readFyuseTag compares against the last bytes of a file; the ASCII text encodes
     * to six UTF-8 bytes.
     */
    public static final byte[] FYUSE_MAGIC = "#FYUSE".getBytes(Charset.forName("UTF-8"));

    /**
     * Sizes the marker read buffer and sets the fixed offset from the end of the file used by both
     * seeks in readFyuseTag.
     */
    public static final int FYUSE_MAGIC_LENGTH = FYUSE_MAGIC.length;

    /**
     * Within this class it is read and written only by isEnabled and setEnabled; no other method
     * here consults it.
     */
    public static boolean sEnabled;

    /**
     * Always passes isCompat true, so buildDestPathInternal takes the getPathAfter branch even
     * when storagePath is null.
     */
    public static String buildDestPath(File file, String filePath, String flag, String storagePath) {
        return buildDestPathInternal(file, filePath, flag, true, storagePath);
    }

    /**
     * The source file's parent directory is cut at flag, and the result goes one of two ways. If
     * storagePath is non-empty and flag is a storage flag, it is storagePath plus the cut path
     * minus its first segment. Otherwise it is filePath plus the whole cut path. Example: parent
     * "/s/F/a/b", flag "F", storagePath "/m" gives "/m/b" when F is a storage flag, and filePath +
     * "/a/b" when it is not.
     */
    public static String buildDestPathInternal(File file, String filePath, String flag, boolean isCompat, String storagePath) {
        String path2;
        String destPath;
        String path = file.getParent();
        // This branch runs only with a null storagePath, so the check below always takes its first
        // branch and the empty destPath is never returned.
        if (!isCompat && storagePath == null) {
            path2 = getSubPathAfter(path, flag);
            destPath = "";
        } else {
            path2 = getPathAfter(path, flag);
            // lastIndexOf greater than zero means at least two segments. substring from the first
            // separator then drops the first one: "a/b" gives storagePath + "/b", while a single
            // segment "a" maps to storagePath itself.
            if (path2.lastIndexOf(File.separator) > 0) {
                destPath = storagePath + path2.substring(path2.indexOf(File.separator));
            } else {
                destPath = storagePath;
            }
        }
        // Here the result is relative to filePath and the destPath computed above is discarded.
        if (TextUtils.isEmpty(storagePath) || !BackupConstant.getStorageFlags().contains(flag)) {
            // An empty cut path means the flag is absent or nothing follows it. filePath is then
            // returned unchanged, with only a debug log.
            if (TextUtils.isEmpty(path2)) {
                BackupLog.logDebug(MediaFileUtil.class.getSimpleName(), "unnormal");
            } else {
                StringBuilder popRequest = new StringBuilder(filePath);
                popRequest.append(File.separator).append(path2);
                filePath = popRequest.toString();
            }
        } else {
            // Reached only when storagePath is non-empty, so destPath always comes from the second
            // branch above.
            filePath = new StringBuilder(destPath).toString();
        }
        return filePath;
    }

    /**
     * Returns null or empty input unchanged. If flag occurs, it returns the text between its first
     * and second match, leading separator included: "/s/base/x" with flag "base" gives "/x". If
     * flag ends the path, String.split drops the trailing empty piece and "" is returned. Paths
     * without flag lose their storage root through stripBasePath instead.
     */
    public static String getRelativePathAfter(String path, String[] storePaths, String flag) {
        String path2 = "";
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        if (path.contains(flag)) {
            // split treats flag as a regular expression, so characters such as '.' in flag match
            // more than themselves.
            String[] temp = path.split(flag);
            if (temp.length >= 2) {
                path2 = temp[1];
            }
        } else {
            path2 = stripBasePath(path, storePaths);
        }
        return path2;
    }

    /**
     * Unlike getPathAfter, this splits on flag alone, so temp[1] keeps its leading separator. If
     * flag is missing or ends the path, the result stays empty.
     */
    public static String getSubPathAfter(String path, String flag) {
        String path2 = "";
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        if (path.contains(flag)) {
            String[] temp = path.split(flag);
            if (temp.length > 1) {
                path2 = SdCardUtils.resolveParentPath(path2) + temp[1];
            }
        }
        return path2;
    }

    /**
     * Returns an empty list for a null config or a null file set. Otherwise each path is checked
     * for existence and type, and only files that pass both get a title, a target directory
     * (mediaName), a status from getFileStatus and a modification time. Files that fail stay in
     * the list with status 2 or 3 and no name, except missing files for module 508, which
     * addAndCheckFile leaves out.
     */
    public static List<MediaFile> getMediaFileInfos(MediaTaskConfig mediaTaskConfig) {
        String backupBasePath;
        if (mediaTaskConfig == null) {
            return new ArrayList(0);
        }
        // The config's user id is used as the module code that checkTypeMismatch and
        // addAndCheckFile compare with 504, 505 and 508.
        int moduleName = mediaTaskConfig.getUserId();
        Set<String> srcFileSet = mediaTaskConfig.getFileNames();
        String srcPath = mediaTaskConfig.getSrcPath();
        String destPath = mediaTaskConfig.getDestPath();
        String storagePath = mediaTaskConfig.getStoragePath();
        ArrayList<MediaFile> result = new ArrayList<>();
        if (srcFileSet == null) {
            return result;
        }
        Iterator<String> iterator = srcFileSet.iterator();
        while (iterator.hasNext()) {
            String filePath = iterator.next();
            MediaFile mediaFile = new MediaFile(filePath);
            File srcFile = SdCardFileUtils.getFileByPath(filePath);
            // Order matters: addAndCheckFile adds the entry first, and the short circuit means
            // checkTypeMismatch runs only for existing regular files, so a missing file keeps
            // status 2 and is never type-checked.
            if (addAndCheckFile(result, mediaFile, srcFile, moduleName) && !checkTypeMismatch(mediaFile, srcFile, moduleName)) {
                mediaFile.setTitle(srcFile.getName());
                // With both paths null, the non-compat branch joins the storage volume path with
                // the text after the flag folder, because storagePath is null and the result is
                // therefore relative to filePath.
                if (storagePath == null && srcPath == null) {
                    // The flag is the configured destPath with "_SDCARD" appended, so the split
                    // looks for that folder name inside the source's parent path.
                    backupBasePath = buildDestPathInternal(srcFile, StorageVolumeUtil.getStorageVolumePath(mediaTaskConfig.getContext(), 2), destPath + "_SDCARD", false, null);
                } else {
                    backupBasePath = buildDestPath(srcFile, srcPath, destPath + "_SDCARD", storagePath);
                }
                mediaFile.setMediaName(backupBasePath);
                mediaFile.setStatus(getFileStatus(srcFile, backupBasePath));
                mediaFile.setLastModified(srcFile.lastModified());
            }
        }
        return result;
    }

    /**
     * Splits on flag followed by a separator, so the result has no leading separator: "/a/F/b/c"
     * with flag "F" gives "b/c". If flag occurs but is not followed by a separator, as at the end
     * of the path, the result is "".
     */
    public static String getPathAfter(String path, String flag) {
        String path2 = "";
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        if (path.contains(flag)) {
            String[] temp = path.split(flag + File.separator);
            if (temp.length >= 2) {
                path2 = temp[1];
            }
        }
        return path2;
    }

    /**
     * Codes 503 to 506 pass through, 5061 to 5065 fold into 506, and every other code becomes -1.
     * -1 never equals a requested type, so the type checks reject such files.
     */
    public static int mapMediaType(int mediaType) {
        switch (mediaType) {
            case 503:
            case 504:
            case 505:
            case 506:
                return mediaType;
            case 5061:
            case 5062:
            case 5063:
            case 5064:
            case 5065:
                return 506;
            default:
                return -1;
        }
    }

    /**
     * Restore type 508 never skips, and because of the short circuit checkTypeAndMark is not
     * called and the status is left alone. For other types a failed type check both skips the file
     * and sets status 3.
     */
    public static boolean shouldSkipFile(int restoreType, MediaFile mediaFile, File srcFile) {
        int mediaType = mapMediaType(MediaTypeUtils.getFileType(srcFile));
        return restoreType != 508 && !checkTypeAndMark(mediaFile, mediaType, restoreType);
    }

    /**
     * Returns true, after setting status 3, when the file's mapped type does not fit the module.
     * Module 508 accepts everything, and modules 504 and 505 accept either of those two types
     * interchangeably. Every other module needs an exact match: module 503 with a file mapped to
     * 506 is rejected and marked 3.
     */
    public static boolean checkTypeMismatch(MediaFile mediaFile, File srcFile, int moduleName) {
        int typeFromConfig = mapMediaType(MediaTypeUtils.getFileType(srcFile));
        if (moduleName == 508) {
            return false;
        }
        if (moduleName == 504 || moduleName == 505) {
            if (typeFromConfig == 504 || typeFromConfig == 505) {
                return false;
            }
        } else if (typeFromConfig == moduleName) {
            BackupLog.logDebug(MediaFileUtil.class.getSimpleName(), "it's not normal");
            return false;
        }
        mediaFile.setStatus(3);
        return true;
    }

    /**
     * Returns the enabled flag.
     *
     * @return enabled status
     */
    public static boolean isEnabled() {
        return sEnabled;
    }

    /**
     * convert bytes to int.
     *
     * @param src byte array
     * @param start start
     * @param bytesNumber bytes number
     * @return result
     */
    public static int bytesToInt(byte[] src, int start, int bytesNumber) {
        // Big-endian decode of bytesNumber bytes starting at start. The bytes {0x00, 0x00, 0x01,
        // 0x02} give 258. A count outside 1 to 4 is logged and yields 0. With four bytes and a
        // first byte of 0x80 or more the int result is negative. start + bytesNumber must not
        // exceed src.length, or the array access throws.
        int result = 0;
        if (bytesNumber >= 1 && bytesNumber <= 4) {
            int i = 0;
            for (; i < bytesNumber; i++) {
                // The & 0xFF mask stops Java's signed byte from sign-extending, so 0xFF adds 255
                // rather than -1 before the shift.
                result += (src[start + i] & 0xFF) << 8 * (bytesNumber - 1 - i);
            }
        } else {
            BackupLog.logError(MediaFileUtil.class.getSimpleName(), "bytesNumber must be bigger than 0 and less than 5!");
        }
        return result;
    }

    /**
     * mediaTyp is the file's mapped type and mediaType is the requested one. The rules are those
     * of checkTypeMismatch with the result inverted: true means accepted, and false sets status 3.
     * There is no exemption for 508 here, so callers that need one test it first.
     */
    public static boolean checkTypeAndMark(MediaFile mediaFile, int mediaTyp, int mediaType) {
        if (mediaType == 504 || mediaType == 505) {
            if (mediaTyp != 504 && mediaTyp != 505) {
                mediaFile.setStatus(3);
                return false;
            }
        } else {
            if (mediaTyp != mediaType) {
                mediaFile.setStatus(3);
                return false;
            }
            BackupLog.logDebug(MediaFileUtil.class.getSimpleName(), "unnormal");
        }
        return true;
    }

    /**
     * Sets the enabled flag.
     *
     * @param enabled enabled status
     */
    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    /**
     * Same result and side effect as checkTypeAndMark; ScanTask calls this name.
     */
    public static boolean checkTypeMark(MediaFile mediaFile, int mediaTyp, int mediaType) {
        return checkTypeAndMark(mediaFile, mediaTyp, mediaType);
    }

    /**
     * Null gives false and an existing path gives true. Otherwise it recurses up to the nearest
     * existing ancestor and then creates each missing directory on the way back down with mkdir,
     * stopping at the first level that fails.
     */
    public static boolean ensureDirExists(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return true;
        }
        boolean result;
        File parentFile = file.getParentFile();
        if (parentFile.exists()) {
            result = file.mkdir();
        } else {
            result = ensureDirExists(parentFile);
            if (result) {
                result = file.mkdir();
            }
        }
        // On failure, existence is checked again and that value becomes the result, so a directory
        // that exists even though mkdir returned false, for example one created by another caller
        // in between, still counts as success.
        if (!result) {
            BackupLog.logInfoArgs(MediaFileUtil.class.getSimpleName(), "buildPath, will ensure exist? destDirFile = ", file.getPath());
            BackupLog.logInfoArgs(MediaFileUtil.class.getSimpleName(), "buildPath, isExist =", result = file.exists());
        }
        return result;
    }

    /**
     * Returns true only for an existing regular file. For module 508 a missing or directory source
     * is marked 2 and never added to result. For every other module the entry is added first, so
     * failed files stay in the list with status 2.
     */
    public static boolean addAndCheckFile(List<MediaFile> result, MediaFile mediaFile, File srcFile, int moduleName) {
        if (moduleName == 508) {
            if (!srcFile.exists() || srcFile.isDirectory()) {
                BackupLog.logErrorArgs(MediaFileUtil.class.getSimpleName(), "checkFileExist() srcFile =", srcFile.getPath(), "isDirectory : ", srcFile.isDirectory());
                mediaFile.setStatus(2);
                return false;
            }
            result.add(mediaFile);
        } else {
            result.add(mediaFile);
            if (!srcFile.exists() || srcFile.isDirectory()) {
                BackupLog.logErrorArgs(MediaFileUtil.class.getSimpleName(), "checkFileExist: srcFile = ", srcFile.getPath(), "isDirectory = ", srcFile.isDirectory());
                mediaFile.setStatus(2);
                return false;
            }
        }
        return true;
    }

    /**
     * Expects the file to end with a tag of N bytes, then N as a 4-byte big-endian int, then the
     * six-byte marker. For a 100-byte file the count is read at offset 90, the marker at 94, and
     * with N = 20 the tag at 70 to 89, decoded as UTF-8. It returns null if the marker does not
     * match, if N is not positive, or on any caught exception, including the IOException from
     * seeking to a negative offset in a file shorter than ten bytes.
     */
    public static String readFyuseTag(String filePath) {
        String tagId = null;
        RandomAccessFile randomAccessFile = null;
        try {
            try {
                randomAccessFile = new RandomAccessFile(filePath, "r");
                long fileLength = randomAccessFile.length();
                randomAccessFile.seek((fileLength - FYUSE_MAGIC_LENGTH) - 4);
                byte[] byteno = new byte[4];
                byte[] byteMagic = new byte[FYUSE_MAGIC_LENGTH];
                if (randomAccessFile.read(byteno) == -1) {
                    BackupLog.logError(MediaFileUtil.class.getSimpleName(), "checkFyuseFileData length -1:");
                }
                int tag = bytesToInt(byteno, 0, 4);
                // The marker is accepted only if all six bytes were read and every byte matches.
                if (randomAccessFile.read(byteMagic) == FYUSE_MAGIC_LENGTH && Arrays.equals(byteMagic, FYUSE_MAGIC)) {
                    BackupLog.logInfoArgs(MediaFileUtil.class.getSimpleName(), "checkFyuseFileData tagID length:", tag);
                    if (tag > 0) {
                        byte[] byteTag = new byte[tag];
                        randomAccessFile.seek(((fileLength - FYUSE_MAGIC_LENGTH) - 4) - tag);
                        if (randomAccessFile.read(byteTag) == -1) {
                            BackupLog.logError(MediaFileUtil.class.getSimpleName(), "checkFyuseFileData readLength -1:");
                        }
                        tagId = new String(byteTag, "UTF-8");
                    }
                    BackupLog.logInfoArgs(MediaFileUtil.class.getSimpleName(), "checkFyuseFileData find fuse file,tagId:", tagId, ";length: ", tag);
                } else {
                    // This early return skips the close further down, so the file is closed here.
                    closeQuietly(randomAccessFile);
                    return null;
                }
            } catch (FileNotFoundException e) {
                BackupLog.logError(MediaFileUtil.class.getSimpleName(), "checkFyuseFileData,file not found");
            } catch (IOException e2) {
                BackupLog.logError(MediaFileUtil.class.getSimpleName(), "checkFyuseFileData,IO error");
            } catch (RuntimeException e3) {
                BackupLog.logError(MediaFileUtil.class.getSimpleName(), "Runtime check fyuse data error!");
            } catch (Exception e4) {
                BackupLog.logError(MediaFileUtil.class.getSimpleName(), "checkFyuseFileData error");
            }
            // Runs after a successful read and after any caught exception. tagId is still null
            // unless a tag was decoded.
            closeQuietly(randomAccessFile);
            return tagId;
        } catch (Throwable th) {
            closeQuietly(randomAccessFile);
            throw th;
        }
    }

    /**
     * A null argument does nothing. A failing close is logged and not thrown, so cleanup never
     * replaces a result or a pending exception.
     */
    public static void closeQuietly(RandomAccessFile closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            BackupLog.logError(MediaFileUtil.class.getSimpleName(), "close RandomAccessFile error");
        }
    }

    /**
     * First rewrites a "/media/<timestamp folder>/recording" or ".../audios" segment to
     * "/media/recording" or "/media/audios". The timestamp folder is digit groups in the form
     * dddd-dd-dd_dd-dd-dd-n. It then returns what follows the first of these markers; 16 and 13
     * are their lengths. "/r/media/recording/Calls" gives "/Calls". A path with neither marker
     * falls back to "/Recordings".
     */
    public static String getRecordingSubPath(String path) {
        String owner = "";
        if (Pattern.matches(".*/media/[0-9]{4}-[0-9]{2}-[0-9]{2}_[0-9]{2}-[0-9]{2}-[0-9]{2}-[0-9]*/recording.*", path)) {
            path = path.replaceAll("/media/[0-9]{4}-[0-9]{2}-[0-9]{2}_[0-9]{2}-[0-9]{2}-[0-9]{2}-[0-9]*/recording", "/media/recording");
        }
        if (Pattern.matches(".*/media/[0-9]{4}-[0-9]{2}-[0-9]{2}_[0-9]{2}-[0-9]{2}-[0-9]{2}-[0-9]*/audios.*", path)) {
            path = path.replaceAll("/media/[0-9]{4}-[0-9]{2}-[0-9]{2}_[0-9]{2}-[0-9]{2}-[0-9]{2}-[0-9]*/audios", "/media/audios");
        }
        if (path.contains("/media/recording")) {
            owner = path.substring(path.indexOf("/media/recording") + 16);
        } else if (path.contains("/media/audios")) {
            owner = path.substring(path.indexOf("/media/audios") + 13);
        } else {
            owner = "/Recordings";
            BackupLog.logErrorArgs(MediaFileUtil.class.getSimpleName(), "the illegal path:", path);
        }
        return owner;
    }

    /**
     * Same rewrite for "doc" folders. 10 is the length of "/media/doc". A path without the marker
     * is returned whole, after normalization, rather than replaced by a default.
     */
    public static String getDocSubPath(String path) {
        String owner = "";
        if (Pattern.matches(".*/media/[0-9]{4}-[0-9]{2}-[0-9]{2}_[0-9]{2}-[0-9]{2}-[0-9]{2}-[0-9]*/doc.*", path)) {
            path = path.replaceAll("/media/[0-9]{4}-[0-9]{2}-[0-9]{2}_[0-9]{2}-[0-9]{2}-[0-9]{2}-[0-9]*/doc", "/media/doc");
        }
        if (path.contains("/media/doc")) {
            owner = path.substring(path.indexOf("/media/doc") + 10);
        } else {
            owner = path;
            BackupLog.logErrorArgs(MediaFileUtil.class.getSimpleName(), "check the path which is illegal:", path);
        }
        return owner;
    }

    /**
     * "photo" is tested before "pictures"; 12 and 15 are the lengths of the two markers. Paths
     * with neither fall back to "/DCIM/Camera".
     */
    public static String getPhotoSubPath(String path) {
        String owner = "";
        if (Pattern.matches(".*/media/[0-9]{4}-[0-9]{2}-[0-9]{2}_[0-9]{2}-[0-9]{2}-[0-9]{2}-[0-9]*/photo.*", path)) {
            path = path.replaceAll("/media/[0-9]{4}-[0-9]{2}-[0-9]{2}_[0-9]{2}-[0-9]{2}-[0-9]{2}-[0-9]*/photo", "/media/photo");
        }
        if (Pattern.matches(".*/media/[0-9]{4}-[0-9]{2}-[0-9]{2}_[0-9]{2}-[0-9]{2}-[0-9]{2}-[0-9]*/pictures.*", path)) {
            path = path.replaceAll("/media/[0-9]{4}-[0-9]{2}-[0-9]{2}_[0-9]{2}-[0-9]{2}-[0-9]{2}-[0-9]*/pictures", "/media/pictures");
        }
        if (path.contains("/media/photo")) {
            owner = path.substring(path.indexOf("/media/photo") + 12);
        } else if (path.contains("/media/pictures")) {
            owner = path.substring(path.indexOf("/media/pictures") + 15);
        } else {
            owner = "/DCIM/Camera";
            BackupLog.logErrorArgs(MediaFileUtil.class.getSimpleName(), "check the path ", path);
        }
        return owner;
    }

    /**
     * "video" is tested before "movies"; 12 and 13 are the marker lengths. The fallback is
     * "/DCIM/Camera", as for photos.
     */
    public static String getVideoSubPath(String path) {
        String owner = "";
        if (Pattern.matches(".*/media/[0-9]{4}-[0-9]{2}-[0-9]{2}_[0-9]{2}-[0-9]{2}-[0-9]{2}-[0-9]*/video.*", path)) {
            path = path.replaceAll("/media/[0-9]{4}-[0-9]{2}-[0-9]{2}_[0-9]{2}-[0-9]{2}-[0-9]{2}-[0-9]*/video", "/media/video");
        }
        if (Pattern.matches(".*/media/[0-9]{4}-[0-9]{2}-[0-9]{2}_[0-9]{2}-[0-9]{2}-[0-9]{2}-[0-9]*/movies.*", path)) {
            path = path.replaceAll("/media/[0-9]{4}-[0-9]{2}-[0-9]{2}_[0-9]{2}-[0-9]{2}-[0-9]{2}-[0-9]*/movies", "/media/movies");
        }
        if (path.contains("/media/video")) {
            owner = path.substring(path.indexOf("/media/video") + 12);
        } else if (path.contains("/media/movies")) {
            owner = path.substring(path.indexOf("/media/movies") + 13);
        } else {
            owner = "/DCIM/Camera";
            BackupLog.logErrorArgs(MediaFileUtil.class.getSimpleName(), "this path is illegal, check it: ", path);
        }
        return owner;
    }

    public static String getBackupDirFor(int fileType, String filePath) {
        return buildBackupMediaDir(fileType, filePath);
    }

    /**
     * Expects a path with its storage root already removed. Camera paths give 2, the two
     * screenshot folders give 3, and anything else gives 4. A null path throws, so callers test
     * for empty input first.
     */
    public static int getMediaType(String filePath) {
        if (filePath.startsWith("/DCIM/Camera")) {
            return 2;
        } else if (filePath.startsWith("/Pictures/Screenshots")
                || filePath.startsWith("/DCIM/Screenshots")) {
            return 3;
        } else {
            BackupLog.logDebug(MediaFileUtil.class.getSimpleName(), "mediaType unnormal");
            return 4;
        }
    }

    /**
     * Compares by length only. A null argument or a missing target gives 4, and equal lengths give
     * 0. If the lengths differ, a "Copy <name>" sibling of the source's length also gives 0, and
     * otherwise the result is 1. Example: source 1000 bytes, target 800 bytes, copy 1000 bytes
     * gives 0.
     */
    public static int getFileStatus(File file, String destPath) {
        if (file == null || destPath == null) {
            return 4;
        }
        File destFile = SdCardFileUtils
                .getFileByPath(new StringBuilder(destPath).append(File.separator).append(file.getName()).toString());
        if (!destFile.exists()) {
            return 4;
        }
        if (file.length() == destFile.length()) {
            return 0;
        }
        if (getCopyFileLength(file.getName(), destPath) == file.length()) {
            return 0;
        }
        return 1;
    }

    /**
     * The copy's name comes from FormatUtils with the pattern "Copy %s". 0 is returned both for
     * bad arguments and when no copy exists, so callers cannot tell those cases from an empty
     * copy.
     */
    public static long getCopyFileLength(String fileName, String destPath) {
        if (TextUtils.isEmpty(fileName) || destPath == null) {
            BackupLog.logWarn(MediaFileUtil.class.getSimpleName(), "getCopyFileLength: fileName is empty.");
            return 0L;
        }
        String copyFileName = FormatUtils.format("Copy %s", fileName);
        File destCopyFile = SdCardFileUtils
                .getFileByPath(new StringBuilder(destPath).append(File.separator).append(copyFileName).toString());
        if (destCopyFile != null && destCopyFile.exists()) {
            return destCopyFile.length();
        }
        BackupLog.logInfo(MediaFileUtil.class.getSimpleName(), "getCopyFileLength: destCopyFile is not exists.");
        return 0L;
    }

    public static String getCopyFileRestorePath(File file, String[] storePaths, String basePath, String restoreRightPath,
            String copyRightPath) {
        String parentPath = getRelativePathAfter(file.getParent(), storePaths, basePath);
        String rightFilePath = "";
        String filePath;
        if (!TextUtils.isEmpty(restoreRightPath) && !TextUtils.isEmpty(copyRightPath)) {
            BackupLog.logInfo(MediaFileUtil.class.getSimpleName(), "getCopyFileRestoreRightPath: restoreRightPath and copyFilePath is not empty.");
            if (parentPath.contains(copyRightPath)) {
                String left = parentPath.replace(copyRightPath, rightFilePath);
                filePath = new StringBuilder(restoreRightPath).append(left).toString();
                return filePath;
            }
        }
        if (!TextUtils.isEmpty(restoreRightPath)) {
            BackupLog.logInfo(MediaFileUtil.class.getSimpleName(), "getCopyFileRestoreRightPath: restoreRightPath is not empty.");
            // The "/hiaction/Digest" part is removed only when restoreRightPath already ends with
            // it, so the folder is not doubled in the result.
            if (parentPath.contains("/hiaction/Digest")) {
                if (restoreRightPath.endsWith("/hiaction/Digest")) {
                    String left = parentPath.replace("/hiaction/Digest", rightFilePath);
                    filePath = new StringBuilder(restoreRightPath).append(left).toString();
                    return filePath;
                }
            }
            int index = parentPath.lastIndexOf(File.separator);
            if (index > 1) {
                String left = parentPath.substring(index);
                filePath = new StringBuilder(restoreRightPath).append(left).toString();
            } else {
                filePath = restoreRightPath;
            }
        } else if (!TextUtils.isEmpty(parentPath)) {
            BackupLog.logInfo(MediaFileUtil.class.getSimpleName(), "getCopyFileRestoreRightPath: rightFilePath is not empty.");
            filePath = parentPath;
        } else {
            BackupLog.logDebug(MediaFileUtil.class.getSimpleName(), "unNormal");
            filePath = rightFilePath;
        }
        return filePath;
    }

    /**
     * A null source or empty destRoot gives null. Otherwise the storage root is stripped from the
     * source's parent, and the relative part comes from getBackupDirFor for mode 0 or
     * getSubPathByType for mode 1. It is appended to destRoot. Example for mode 1 and type 503:
     * parent "/st/bk/media/photo/DCIM/Camera" with root "/st" gives "/DCIM/Camera", and destRoot
     * "/d" gives "/d/DCIM/Camera".
     */
    public static String buildRestorePath(int generateParaType, int restoreType, File srcFile,
                                           String[] storePaths, String destRoot) {
        if (TextUtils.isEmpty(destRoot) || srcFile == null) {
            BackupLog.logWarn(MediaFileUtil.class.getSimpleName(), "has null parameter");
            return null;
        }
        String parentPath = stripBasePath(srcFile.getParent(), storePaths);
        String rightPath;
        if (generateParaType == 0) {
            rightPath = getBackupDirFor(restoreType, parentPath);
        } else if (generateParaType == 1) {
            rightPath = getSubPathByType(restoreType, parentPath);
        } else {
            BackupLog.logDebug(MediaFileUtil.class.getSimpleName(), "unNormal");
            rightPath = destRoot;
        }
        // An empty or null relative part leaves destRoot as the result, so a file with no sub path
        // is restored at the root.
        if (!TextUtils.isEmpty(rightPath)) {
            rightPath = new StringBuilder(destRoot).append(rightPath).toString();
        } else {
            rightPath = destRoot;
        }
        return rightPath;
    }

    /**
     * Classifies a path by its folder once the storage root is removed. Only restore types 503 and
     * 505 are classified: mode 0 uses getMediaType, mode 1 uses mediaTypeOfPath. Every other
     * combination, and an empty stripped path, gives 4.
     */
    public static int resolveMediaType(int generateParaType, int restoreType, String path, String[] storePaths) {
        String destPath = stripBasePath(path, storePaths);
        int mediaType = 4;
        if (TextUtils.isEmpty(destPath)) {
            return mediaType;
        }
        if (generateParaType == 0) {
            if (restoreType == 503 || restoreType == 505) {
                mediaType = getMediaType(destPath);
            }
            return mediaType;
        }
        if (generateParaType == 1 && (restoreType == 503 || restoreType == 505)) {
            mediaType = mediaTypeOfPath(destPath);
            return mediaType;
        }
        return 4;
    }

    /**
     * Null inputs give an empty list. The target base is the directory of the recorder's file
     * path. Each existing source's parent is cut from the first occurrence of the module prefix
     * onward and appended to that base: base "/b", prefix "P" and parent "/s/P/y" give "/b/P/y".
     * The recorder path must contain a separator and each parent must contain the prefix, or
     * substring throws.
     */
    public static List<MediaFile> getMediaFilesByModule(Set<String> srcFileSet, int moduleName, DatabaseRecorder dbRecord) {
        List<MediaFile> mediaFileList;
        if (srcFileSet == null || dbRecord == null) {
            return new ArrayList(0);
        }
        mediaFileList = new ArrayList<>(srcFileSet.size());
        String contPath = dbRecord.getFilePath();
        String basePath = contPath.substring(0, contPath.lastIndexOf(File.separator));
        String realPath = getRealPathPrefix(moduleName);
        for (String s : srcFileSet) {
            MediaFile mediaFile = new MediaFile(s);
            File srcFile = new File(s);
            // Every entry is added before the existence check, so missing files stay in the list
            // with status 2 and no name.
            mediaFileList.add(mediaFile);
            if (srcFile.exists() && !srcFile.isDirectory()) {
                mediaFile.setTitle(srcFile.getName());
                mediaFile.setLastModified(srcFile.lastModified());
                contPath = srcFile.getParent();
                contPath = contPath.substring(contPath.indexOf(realPath));
                String destPath;
                if (contPath.length() == 0) {
                    destPath = basePath;
                } else {
                    destPath = basePath + File.separator + contPath;
                }
                mediaFile.setMediaName(destPath);
                mediaFile.setStatus(getFileStatus(srcFile, destPath));
            } else {
                BackupLog.logErrorArgs(MediaFileUtil.class.getSimpleName(), "getMediaFileByModuleName: srcFile = ", srcFile.getPath(),
                    " srcFile.isDirectory() = ", srcFile.isDirectory());
                mediaFile.setStatus(2);
            }
        }
        return mediaFileList;
    }

    /**
     * n source paths become n / 3000 + 1 tasks. 6500 paths give chunks 0–3000, 3000–6000 and
     * 6000–6500. Exactly 6000 gives a third, empty chunk, and an empty set gives one empty task.
     * Results are joined in task order, but each ScanTask iterates a HashSet, so order within a
     * chunk is not kept. An interrupt or a failed task ends the joining loop, and only the lists
     * gathered so far are returned.
     */
    public static List<MediaFile> getMediaFileDiffer(Context context, int generateParaType, int moduleType, Set<String> srcFileSet, String destPath) {
        List<MediaFile> result = new ArrayList<>();
        if (srcFileSet == null) {
            BackupLog.logInfo(MediaFileUtil.class.getSimpleName(), "getMediaFileDiffer srcFileSet is null");
            return result;
        }
        BackupLog.logInfoArgs(MediaFileUtil.class.getSimpleName(), "destRootPath= ", destPath);
        List<String> srcFileList = new ArrayList<>(srcFileSet.size());
        srcFileList.addAll(srcFileSet);
        int sourceCount = srcFileList.size();
        int taskCount = (sourceCount / 3000) + 1;
        List<FutureTask> futureTaskList = new ArrayList<>(taskCount);
        String[] storePaths = StorageVolumeUtils.getInternalStoragePaths(context);
        for (int i =0; i < taskCount; i++) {
            BackupLog.logInfoArgs(MediaFileUtil.class.getSimpleName(), "start a thread, with startIndex = ", i, ", with srcFileSetSize = ", sourceCount);
            int startIndex = i * 3000;
            int endIndex = (i + 1) * 3000;
            if (sourceCount <= endIndex) {
                endIndex = sourceCount;
            }
            // subList is a view of srcFileList; the ScanTask constructor copies it into its own
            // set on this thread before the task is submitted.
            List<String> partSrc = srcFileList.subList(startIndex, endIndex);
            ScanTask scanTask = new ScanTask(partSrc, destPath, moduleType, generateParaType, storePaths);
            FutureTask<List<MediaFile>> futureTask = new FutureTask(scanTask);
            TaskExecutor.execute(futureTask);
            futureTaskList.add(futureTask);
        }
        List<MediaFile> tmpResult;
        try {
            // get() blocks until each task finishes, in submission order, so a slow first chunk
            // delays collecting the later ones.
            for (FutureTask futureTask2 :futureTaskList) {
                if (futureTask2 != null) {
                    tmpResult = (List<MediaFile>) futureTask2.get();
                    result.addAll(tmpResult);
                    BackupLog.logInfo(MediaFileUtil.class.getSimpleName(), "do a futureTask.get(), adding to resultList.");
                }
            }
        } catch (InterruptedException e) {
            BackupLog.logError(MediaFileUtil.class.getSimpleName(), "Interrupted error");
        } catch (ExecutionException e2) {
            BackupLog.logError(MediaFileUtil.class.getSimpleName(), "Execution fail");
        }
        BackupLog.logInfoArgs(MediaFileUtil.class.getSimpleName(), "getMediaFileDiffer ok, resultList.size = ", result.size());
        return result;
    }

    /**
     * Reads the restore type from the operation, the target root from srcPath and the path mode
     * from userId. Title and time are set before the existence check, so even failed entries carry
     * them. A null target root gives status 4. Restore 508 in mode 1 uses getCopyFileRestorePath
     * under baseRoot, and every other case uses buildRestorePath. The status then comes from
     * comparing with that directory.
     */
    public static List<MediaFile> getMediaFilesByConfig(MediaTaskParams params, String copyRestorePath) {
        String destPath;
        if (params == null) {
            return new ArrayList(0);
        }
        Set<String> filePaths = params.getFileNames();
        ArrayList<MediaFile> result = new ArrayList<>();
        if (filePaths == null) {
            return result;
        }
        int restoreType = params.getOperation();
        String baseRoot = params.getSrcPath();
        int generateParaType = params.getUserId();
        String[] storePaths = StorageVolumeUtils.getInternalStoragePaths(params.getContext());
        for (String s : filePaths) {
            MediaFile mediaFile = new MediaFile(s);
            File srcFile = SdCardFileUtils.getFileByPath(s);
            mediaFile.setTitle(srcFile.getName());
            mediaFile.setLastModified(srcFile.lastModified());
            // Type 508 is never skipped by shouldSkipFile. For other types a mismatch leaves the
            // entry in the list with status 3.
            if (addAndCheckFile(result, mediaFile, srcFile, restoreType) && !shouldSkipFile(restoreType, mediaFile, srcFile)) {
                if (baseRoot == null) {
                    mediaFile.setStatus(4);
                } else {
                    if (restoreType == 508 && generateParaType == 1) {
                        destPath = getCopyFileRestorePath(srcFile, storePaths, params.getDestPath(), params.getStoragePath(),
                                copyRestorePath);
                        if (TextUtils.isEmpty(destPath)) {
                            destPath = baseRoot;
                        } else {
                            destPath = new StringBuilder(baseRoot).append(destPath).toString();
                        }
                    } else {
                        destPath = buildRestorePath(generateParaType, restoreType, srcFile, storePaths, baseRoot);
                    }
                    mediaFile.setMediaName(destPath);
                    mediaFile.setStatus(getFileStatus(srcFile, destPath));
                }
            }
        }
        return result;
    }

    /**
     * Each record must split on ';' into exactly four fields: source path, media name, title and
     * status. Null or malformed records are skipped and not added. Since split drops trailing
     * empty strings, a record whose last field is empty has fewer than four parts and is skipped
     * too. Only the modification time is read from the file system. An empty input returns an
     * immutable empty list.
     */
    public static List<MediaFile> getMediaFileDifferByRecord(int moduleType, Set<String> srcFileSet) {
        List<MediaFile> mediaFileList;
        BackupLog.logInfoArgs(MediaFileUtil.class.getSimpleName(), "getMediaFileDifferByRecord start. moduleName = ", moduleType);
        if (srcFileSet == null || srcFileSet.size() == 0) {
            BackupLog.logError(MediaFileUtil.class.getSimpleName(), "srcFileSet is null");
            return Collections.emptyList();
        }
        mediaFileList = new ArrayList<>(srcFileSet.size());
        for (String file : srcFileSet) {
            if (file == null) {
                continue;
            }
            String[] srcFilePropery = file.split(";");
            // check srcFilePropery
            if (srcFilePropery.length != 4) {
                BackupLog.logErrorArgs(MediaFileUtil.class.getSimpleName(), "[careful]info split failed, will Failed! srcInfo = ", file);
                continue;
            }
            String srcPath = srcFilePropery[0];
            MediaFile mediaFile = new MediaFile(srcPath);
            File srcFile = SdCardFileUtils.getFileByPath(srcPath);
            mediaFile.setLastModified(srcFile.lastModified());
            mediaFileList.add(mediaFile);
            mediaFile.setTitle(srcFilePropery[2]);
            mediaFile.setStatus(ParseNumberUtils.parseInt(srcFilePropery[3], "getMediaFileDifferByRecord:"));
            mediaFile.setMediaName(srcFilePropery[1]);
        }
        BackupLog.logInfo(MediaFileUtil.class.getSimpleName(), "getMediaFileDifferByRecord end.");
        return mediaFileList;
    }

    /**
     * In the special encrypt mode the base is the backup directory plus "/media". Otherwise it
     * adds a "__" user suffix and a user id folder. Types 503 to 505 choose between two subfolders
     * by whether subPath starts with "/DCIM/Camera", and 506 always uses "/doc". Any other type
     * starts from null. Example: 505 with "/DCIM/Camera" gives base + "/video/DCIM/Camera".
     */
    public static String buildBackupMediaDir(int fileType, String subPath) {
        String mediaBasePath;
        if (FileHelper.isSpecialEncryptMode()) {
            mediaBasePath = BackupConstant.BackupPath.getHonorBackupDirP() + "/media";
        } else {
            mediaBasePath = BackupConstant.BackupPath.getHonorBackupDirP() + "__" + FileHelper.getUserSuffix() + "/media" + File.separator + FileHelper.getUserId();
        }
        String backupMediaDir;
        switch (fileType) {
            case 503:
                if (subPath.startsWith("/DCIM/Camera")) {
                    backupMediaDir = mediaBasePath + "/photo";
                    break;
                }
                backupMediaDir = mediaBasePath + "/pictures";
                break;
            case 504:
                if (subPath.startsWith("/DCIM/Camera")) {
                    backupMediaDir = mediaBasePath + "/recording";
                    break;
                }
                backupMediaDir = mediaBasePath + "/audios";
                break;
            case 505:
                if (subPath.startsWith("/DCIM/Camera")) {
                    backupMediaDir = mediaBasePath + "/video";
                    break;
                }
                backupMediaDir = mediaBasePath + "/movies";
                break;
            case 506:
                backupMediaDir = mediaBasePath + "/doc";
                break;
            default:
                backupMediaDir = null;
                break;
        }
        if (!TextUtils.isEmpty(subPath)) {
            backupMediaDir += subPath;
        }
        return backupMediaDir;
    }

    public static String getMimeType(int type) {
        switch (type) {
        case 503:
            return "image/*";
        case 504:
            return "audio/*";
        case 505:
            return "video/*";
        case 506:
            return "application/*";
        case 513:
            return "audio/*";
        case 514:
            return "video/*";
        case 515:
            return "application/*";
        default:
            return "image/*";
        }
    }

    /**
     * Only code 517 has a prefix; every other code is logged and gets "".
     */
    public static String getRealPathPrefix(int type) {
        if (type == 517) {
            return "MicroMsg";
        }
        BackupLog.logError(MediaFileUtil.class.getSimpleName(), "getRealPathByModule not support type");
        return "";
    }

    /**
     * Removes the first root, in array order, that src starts with, so when one root is a prefix
     * of another the array order decides. "/st/DCIM/a" with roots ["/st"] gives "/DCIM/a". No
     * match, or null or empty input, leaves src unchanged.
     */
    public static String stripBasePath(String src, String[] storePaths) {
        if (TextUtils.isEmpty(src)) {
            return src;
        }
        int prefixLen = 0;
        for (String base : storePaths) {
            if (!TextUtils.isEmpty(base) && src.startsWith(base)) {
                prefixLen = base.length();
                break;
            }
        }
        return prefixLen > 0 ? src.substring(prefixLen) : src;
    }

    /**
     * Matches a path already stripped of its storage root against the backup folders: the photo
     * and video backup folders give 2, any of the six screenshot prefixes gives 3, and anything
     * else gives 4.
     */
    public static int mediaTypeOfPath(String destPath) {
        if (destPath.startsWith(MediaPathConfig.photoBackupPath)
                || destPath.startsWith(MediaPathConfig.videoBackupPath)) {
            return 2;
        }
        if (destPath.startsWith(MediaPathConfig.screenshotsDcimBackupPath)
                || destPath.startsWith("/Acme/Backup/media/pictures/DCIM/Screenshots")
                || destPath.startsWith(MediaPathConfig.screenshotsDcimPath)
                || destPath.startsWith(MediaPathConfig.screenshotsPicturesBackupPath)
                || destPath.startsWith("/Acme/Backup/media/pictures/Pictures/Screenshots")
                || destPath.startsWith(MediaPathConfig.screenshotsPicturesPath)) {
            return 3;
        }
        return 4;
    }

    /**
     * Routes types 503 to 506 to the matching sub-path parser; any other type keeps subPath
     * unchanged.
     */
    public static String getSubPathByType(int fileType, String subPath) {
        switch (fileType) {
            case 503:
                return getPhotoSubPath(subPath);
            case 504:
                return getRecordingSubPath(subPath);
            case 505:
                return getVideoSubPath(subPath);
            case 506:
                return getDocSubPath(subPath);
            default:
                return subPath;
        }
    }

    /**
     * Worker for one chunk of getMediaFileDiffer. The constructor stores the chunk in a HashSet,
     * which removes duplicates and does not keep order; all fields are public and set there.
     * call() builds one entry per path and sets its status and restore path. It then hands the
     * whole list, with MediaDbInfo's query results, to MediaDbInfo.checkBackupFileStatus before
     * returning it.
     */
    public static class ScanTask implements Callable<List> {
        public Set<String> srcPaths = new HashSet<>();

        public String[] storePaths;

        public String destRoot;

        public int moduleType;

        public int generateParaType;

        public ScanTask(List<String> files, String root, int type, int generateParaType_, String[] storePaths_) {
            srcPaths.clear();
            srcPaths.addAll(files);
            destRoot = root;
            moduleType = type;
            generateParaType = generateParaType_;
            storePaths = storePaths_;
        }

        @Override
        public List<MediaFile> call() throws Exception {
            List<MediaFile> resultList = new ArrayList<>(srcPaths.size());
            for (String path : srcPaths) {
                MediaFile mediaFile = new MediaFile(path);
                File srcFile = SdCardFileUtils.getFileByPath(path);
                resultList.add(mediaFile);
                // -1 marks entries not yet classified. Only entries that pass every check below
                // keep it and get a restore path before the MediaDbInfo step.
                mediaFile.setStatus(-1); // initial status
                mediaFile.setTitle(srcFile.getName());
                // These are read before the existence check; for a missing file java.io.File
                // reports 0 for both length and modification time.
                mediaFile.setSize(srcFile.length());
                mediaFile.setLastModified(srcFile.lastModified());
                if (!srcFile.exists() || srcFile.isDirectory()) {
                    BackupLog.logErrorArgs(MediaFileUtil.class.getSimpleName(), "call() : srcFile = ", srcFile.getPath(), " srcFile.isDirectory() = ", srcFile.isDirectory());
                    mediaFile.setStatus(2);
                } else if (destRoot == null) {
                    mediaFile.setStatus(4);
                } else {
                    int mediaType = MediaFileUtil.mapMediaType(MediaTypeUtils.getFileType(srcFile));
                    if (!checkTypeMark(mediaFile, mediaType, moduleType)) {
                        // The entry is already in resultList with status 3 set by checkTypeMark,
                        // so continuing only skips its restore path.
                        continue;
                    }
                    String restorePath = buildRestorePath(generateParaType, moduleType, srcFile, storePaths, destRoot);
                    mediaFile.setMediaName(restorePath);
                }
            }
            // The database step runs once per chunk, over every entry including failed ones, after
            // the loop has set each status.
            ContentValues[] mediaDbInfoList = MediaDbInfo.queryMediaConfigForFiles(resultList, generateParaType, moduleType);
            MediaDbInfo.checkBackupFileStatus(resultList, mediaDbInfoList, storePaths, destRoot, generateParaType);
            BackupLog.logInfoArgs(MediaFileUtil.class.getSimpleName(), "this thread end, now resultList.size = ", resultList.size());
            return resultList;
        }
    }
}
