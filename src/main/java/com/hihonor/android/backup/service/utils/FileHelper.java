/*
 * Static helpers for backup storage: they find the storage roots, build the backup folder tree,
 * measure, copy, unzip and delete files, and check free space. They also open the per-module
 * record stores and read header, encryption and phone info out of them into Bundles. Static fields
 * hold the shared state: initSdcardLocation fills locations, the cache temp paths and
 * default_location and sets initialized, and many path and space helpers read locations
 * afterwards, so it must run before them. File access goes through SdCardFileUtils, and space or
 * store failures are reported as numbered messages to a Handler.Callback through
 * BackupControlUtils rather than thrown. deletePendingFile drains the toBeDeletedSet queue under
 * lock.
 */
package com.hihonor.android.backup.service.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.text.TextUtils;

import com.hihonor.android.backup.common.application.HwBackupServiceBaseApplication;
import com.hihonor.android.backup.service.logic.BackupControlUtils;
import com.hihonor.android.backup.service.logic.BackupItemInfo;
import com.hihonor.android.backup.service.logic.BackupObject;
import com.hihonor.android.backup.service.logic.BackupObjectBase;
import com.hihonor.android.backup.service.logic.BackupTaskInfo;
import com.hihonor.android.backup.service.model.BackupFileModuleInfo;

import app.zennetia.DbankChecker;
import app.crypto.EncryptManager;
import app.log.BackupLog;
import app.log.BundleUtils;
import app.log.SdCardFileUtils;
import app.log.StorageVolumeUtils;
import app.sqlite.DatabaseRecorder;
import app.sqlite.SqlBackupRecorder;
import app.sqlite.SqliteStore;
import app.util.AppNames;
import app.util.BackupMateUtils;
import app.util.IoUtils;
import app.util.PresetVersion;
import app.util.PreferencesUtil;
import app.util.StorageVolumeUtil;

import backupfile.BackupFileRequest;
import backupfile.ModuleInfoUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * helper for file processing
 */
public abstract class FileHelper {
    private static final String TAG = "FileHelper";

    /**
     * filter for directory
     */
    public static final FileFilter DIRECTORY = new FileFilter() {
        @Override
        public boolean accept(final File pathname) {
            if (pathname == null) {
                return false;
            }
            return pathname.isDirectory();
        }
    };

    /**
     * Same filter object as DIRECTORY under a second name; both fields refer to one instance.
     */
    public static final FileFilter DIRECTORY_FILTER = DIRECTORY;

    /**
     * filter for child directories
     */
    public static final FilenameFilter ADDRESS_FILE = new FilenameFilter() {
        @Override
        public boolean accept(final File dir, final String filename) {
            if (filename == null) {
                return false;
            }
            final File sec = SdCardFileUtils.getChildFile(dir, filename);
            return sec.isDirectory();
        }
    };

    /**
     * Fair lock guarding toBeDeletedSet; deletePendingFile holds it only while it snapshots and
     * clears the queue, so the deletions themselves run without it.
     */
    public static final ReentrantLock lock = new ReentrantLock(true);
    /**
     * Paths waiting for deletion, read and cleared together by deletePendingFile under lock.
     */
    public static ArrayList<String> toBeDeletedSet = new ArrayList<String>();
    /**
     * Backup dir on the highest non-null of locations[1..3], set by initSdcardLocation;
     * clearOnlineTemp also removes an online temp folder under it.
     */
    public static String default_location = null;
    /**
     * The three temp paths below all lie under the app cache dir and are set by
     * initSdcardLocation; clearOnlineTemp and clearBackupFilesTemp delete the first two.
     */
    public static String onlineTempPath = null;
    public static String backupFilesTempPath = null;
    public static String tarTempPath = null;
    /**
     * Set to false at the start of initSdcardLocation and back to true on both of its exits after
     * the context check, so readers see false while locations are being reloaded.
     */
    public static boolean initialized = false;
    public static String userId = null;
    public static String userSuffix = null;
    public static String localPrefix = "";
    public static String perBackupKeySalt = null;
    /**
     * Storage roots by slot: getLocationType and getLocationRoot read slot 0 as location type 2,
     * slot 1 as 3, slot 2 as 4 and slot 3 as 8. initSdcardLocation and initStorageLocations
     * replace the whole array, and slots may hold null.
     */
    public static String[] locations = new String[4];

    /**
     * convert drawable to bitmap
     *
     * @param drawable source drawable
     * @return bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap.Config config = drawable.getOpacity() != android.graphics.PixelFormat.OPAQUE
                ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * counts the size of a folder with a thread pool
     */
    public static class FolderSizeCounter {
        public final AtomicLong totalSize = new AtomicLong();

        public final AtomicLong pendingTasks = new AtomicLong();

        public final CountDownLatch doneLatch = new CountDownLatch(1);

        public ExecutorService executor = Executors.newFixedThreadPool(9);

        /**
         * compute folder size
         *
         * @param folder folder
         * @return size of the folder
         */
        public long countSize(File folder) {
            if (folder == null) {
                return 0;
            }
            long total = 0;
            pendingTasks.incrementAndGet();
            try {
                scanDir(folder);
                doneLatch.await();
                total = totalSize.longValue();
            } catch (InterruptedException e) {
                BackupLog.logError("FileHelper", "exception happened when count size");
            } finally {
                executor.shutdown();
            }
            return total;
        }

        /**
         * Adds plain file lengths directly and hands every other entry to the pool. The counter is
         * raised before execute, so a child that finishes quickly cannot bring pendingTasks to
         * zero while its siblings are still queued.
         */
        public final long scanFiles(File[] files) {
            long size = 0;
            for (final File f : files) {
                if (f.isFile()) {
                    size += f.length();
                } else {
                    /* Execute a new task */
                    pendingTasks.incrementAndGet();
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            scanDir(f);
                        }
                    });
                }
            }
            return size;
        }

        /**
         * Each counted task must reach the decrement, including a plain file or a folder whose
         * listFiles is null; otherwise doneLatch would stay closed and countSize would wait
         * forever.
         */
        public final void scanDir(File folder) {
            if (folder == null) {
                return;
            }
            long sizeInThread = 0;
            if (folder.isFile()) {
                sizeInThread += folder.length();
            } else {
                File[] folderList = folder.listFiles();
                if (folderList != null) {
                    sizeInThread += scanFiles(folderList);
                }
            }
            totalSize.addAndGet(sizeInThread);
            long tasks = pendingTasks.decrementAndGet();
            // Only the task that finishes last sees zero, so the latch is counted down once.
            if (tasks == 0) {
                doneLatch.countDown();
            }
        }
    }

    /**
     * save drawable to file
     *
     * @param drawable drawable
     * @param iconFile target file
     */
    public static void saveDrawableToFile(Drawable drawable, final File iconFile) {
        Bitmap bitmap = drawableToBitmap(drawable);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bitmapBytes = baos.toByteArray();
        FileOutputStream fos = null;
        try {
            fos = SdCardFileUtils.getOutputStream(iconFile);
            if (fos != null) {
                fos.write(bitmapBytes);
            }
        } catch (FileNotFoundException e) {
            BackupLog.logError("FileHelper", "drawableToFile FileNotFoundException");
        } catch (IOException e2) {
            BackupLog.logError("FileHelper", "drawableToFile error");
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                } catch (IOException e) {
                    BackupLog.logError("FileHelper", "drawableToFile IOException");
                }
                IoUtils.closeQuietly(fos);
            }
            IoUtils.closeQuietly(baos);
        }
    }

    /**
     * get the backup name with the apk suffix
     */
    public static String getApkName() {
        return BackupSettings.getBackupName(".apk");
    }

    /**
     * reset path from source path to temp path
     *
     * @param soucePath source path
     * @param tempPath temp path
     * @return true if succeed to reset, false otherwise
     */
    public static boolean resetPath(final String soucePath, final String tempPath) {
        boolean rlt = true;
        if (!copyFolder(soucePath, tempPath)) {
            BackupLog.logInfo(TAG, "resetPath copy folder fail");
            rlt = false;
        } else if (!deleteFolder(soucePath)) {
            BackupLog.logInfo(TAG, "resetPath delete folder fail");
            rlt = false;
        }
        return rlt;
    }

    /**
     * get file size
     *
     * @param path file path
     * @return file size if exists, -1 otherwise
     */
    public static String getFileSizeKb(String path) {
        String fileSize = "-1";
        File fileItem = SdCardFileUtils.getFileByPath(path);
        if (fileItem.exists()) {
            fileSize = String.valueOf(fileItem.length() / 1024L);
        }
        return fileSize;
    }

    /**
     * get the size of the apk and its db file in kilobytes
     *
     * @param path folder path
     * @param name file name without suffix
     * @return size if the apk exists, -1 otherwise
     */
    public static String getApkAndDbSizeKb(String path, String name) {
        File apkFile = SdCardFileUtils.getChildFileByPath(path, name + ".apk");
        File dbFile = SdCardFileUtils.getChildFileByPath(path, name + ".db");
        if (!apkFile.exists()) {
            return "-1";
        }
        if (dbFile.exists()) {
            return String.valueOf((apkFile.length() + dbFile.length()) / 1024L);
        }
        return String.valueOf(apkFile.length() / 1024L);
    }

    /**
     * rescan file after file operation
     *
     * @param filePath file path
     * @param context context
     */
    public static void scanMediaFile(String filePath, Context context) {
        if (null == context) {
            return;
        }
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        Uri scannerUri = Uri.parse("file://" + filePath);
        Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scannerUri);
        context.sendBroadcast(scannerIntent);
    }

    /**
     * Calculate the available size.
     *
     * @param dirPath the path to be queried
     * @return available capacity size in bytes
     * @throws Exception if statfs fails.
     */
    public static long getAvailableSize(final String dirPath) throws Exception {
        StatFs stat = new StatFs(dirPath);
        return (long) stat.getAvailableBlocks() * stat.getBlockSize();
    }

    /**
     * rescan directory after directory operation
     *
     * @param filePath directory path
     * @param context the context
     */
    public static void scanMediaFolder(String filePath, Context context) {
        if (filePath == null) {
            return;
        }
        final File file = SdCardFileUtils.getFileByPath(filePath);
        if (!file.isDirectory()) {
            return;
        }
        final File[] files = file.listFiles();
        if (files == null) {
            return;
        }
        for (final File secFile : files) {
            if (secFile != null) {
                try {
                    final String canonicalPath = secFile.getCanonicalPath();
                    FileHelper.scanMediaFile(canonicalPath, context);
                } catch (final IOException e) {
                    BackupLog.logError(TAG, "get secFile error");
                }
                if (secFile.isDirectory()) {
                    try {
                        final String canonicalPath = secFile.getCanonicalPath();
                        FileHelper.scanMediaFolder(canonicalPath, context);
                    } catch (final IOException e) {
                        BackupLog.logError(TAG, "get secFile error");
                    }
                }
            }
        }
    }

    /**
     * get apk files from the folder
     *
     * @param filePath directory path
     * @return the list of apk
     */
    public static List<String> listApkFiles(String filePath) {
        final File file = SdCardFileUtils.getFileByPath(filePath);
        final String[] strings = file.list(apkFilenameFilter());

        if (strings == null || strings.length == 0) {
            return null;
        }

        List<String> apkfiles = new ArrayList<String>(strings.length);
        for (final String str : strings) {
            apkfiles.add(filePath + File.separator + str);
        }
        BackupLog.logErrorArgs(TAG, "strings.size()=", apkfiles.size());

        return apkfiles;
    }

    /**
     * set user suffix
     *
     * @param userSuffix user suffix
     */
    public static void setUserSuffix(String userSuffix) {
        FileHelper.userSuffix = userSuffix;
    }

    /**
     * Reads a backup folder's name as its creation time, first in the yyyy-MM-dd_HH-mm-ss form and
     * then in the compact yyyyMMddHHmmss form, both in the default time zone.
     * DateFormat.parse(String) may stop before the end of the text, so characters after the date
     * do not make it fail. Returns epoch milliseconds, or -1 for a null file or a name matching
     * neither pattern.
     */
    public static long parseBackupFileTime(File backupfile) {
        if (null == backupfile) {
            return -1;
        }
        String filename = backupfile.getName();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        try {
            Date date = simpleDateFormat.parse(filename);
            return date.getTime();
        } catch (ParseException e) {
            if (BackupLog.isErrorEnabled()) {
                BackupLog.logError(TAG, "parse exception");
            }
        }
        simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        try {
            Date date = simpleDateFormat.parse(filename);
            return date.getTime();
        } catch (ParseException e) {
            BackupLog.logErrorArgs(TAG, "File name does not format as yyyyMMddHHmmss, File Name = ", filename);
            return -1;
        }
    }

    /**
     * set user id
     *
     * @param userId the id of user
     */
    public static void setUserId(String userId) {
        FileHelper.userId = userId;
    }

    /**
     * get user id
     *
     * @return the id of user
     */
    public static String getUserId() {
        return userId;
    }

    /**
     * get user suffix
     *
     * @return user suffix
     */
    public static String getUserSuffix() {
        return userSuffix;
    }

    /**
     * set local prefix
     *
     * @param localPrefix prefix
     */
    public static void setLocalPrefix(String localPrefix) {
        FileHelper.localPrefix = localPrefix;
    }

    /**
     * Returns two roots to create on each storage: the main backup folder and its AutoBackup
     * child. A user suffix wins unless the special encrypt mode is on, which uses the plain helper
     * dir; otherwise the flag picks volume-relative names for SD cards or the fixed constants.
     * isSpecialEncryptMode reads preferences each time, so it can run twice here.
     */
    public static List<String> getBackupPathCandidates(boolean isSdCard) {
        List<String> backupPathCandidates = new ArrayList<String>();
        if (getUserSuffix() != null && !isSpecialEncryptMode()) {
            backupPathCandidates.add(BackupConstant.BackupPath.getHonorBackupDirP() + "__" + getUserSuffix());
            backupPathCandidates
                .add(BackupConstant.BackupPath.getHonorBackupDirP() + "__" + getUserSuffix() + "/AutoBackup");
        } else if (isSpecialEncryptMode()) {
            backupPathCandidates.add(BackupConstant.BackupPath.getHonorBackupDirP());
            backupPathCandidates.add(BackupConstant.BackupPath.getHonorBackupDirP() + "/AutoBackup");
        } else if (isSdCard) {
            backupPathCandidates.add("/Honor/Backup");
            backupPathCandidates.add("/Honor/Backup/AutoBackup");
        } else {
            backupPathCandidates.add(BackupConstant.BackupPath.HONOR_BACKUP_DIR);
            backupPathCandidates.add(BackupConstant.BackupPath.AUTO_BACKUP_HONOR_BACKUP_DIR);
        }
        return backupPathCandidates;
    }

    /**
     * Creates each level of the joined path and returns it; the same as buildAndCreateDirs with no
     * file name.
     */
    public static String buildDirPath(String[] names) throws IOException {
        return buildAndCreateDirs(names, null);
    }

    /**
     * Joins the non-null names with the separator, trimming each, and makes every level one at a
     * time with mkdir, so each prefix needs an existing parent; a failed mkdir throws IOException
     * naming the folder. Example: {"/sdcard", "a", null, "b"} makes /sdcard/a, then /sdcard/a/b.
     * The file name is appended but never created. Returns null only when no name is non-null and
     * no file name is given.
     */
    public static String buildAndCreateDirs(String[] names, String filename) throws IOException {
        StringBuffer nameBuffer = new StringBuffer();
        int i = 0;
        for (String dir : names) {
            if (null != dir) {
                BackupLog.logInfoArgs(TAG, "dir:", dir);
                // The separator goes before every name after the first non-null one, so leading
                // nulls leave no leading separator.
                if (i != 0) {
                    nameBuffer.append(File.separator);
                }
                nameBuffer.append(trimPath(dir));
                File fileDir = SdCardFileUtils.getFileByPath(nameBuffer.toString());
                BackupLog.logInfoArgs(TAG, "nameBuffer.toString():", nameBuffer.toString());
                if (!fileDir.exists()) {
                    boolean isMkdir = fileDir.mkdir();
                    BackupLog.logInfoArgs(TAG, "fileDir.isMkdir():", isMkdir);
                    if (!isMkdir) {
                        throw new IOException("create fileDir: " + fileDir.getPath() + " failed");
                    }
                }
                i = 1;
            }
        }
        if (null != filename) {
            nameBuffer.append(File.separator + filename);
        }

        if (nameBuffer.length() < 1) {
            return null;
        }

        return nameBuffer.toString();

    }

    /**
     * get file or directory size
     *
     * @param folder the folder
     * @return size of file or directory
     */
    public static long getDirSize(final File folder) {
        if (folder == null) {
            return 0;
        }
        if (folder.isFile()) {
            return folder.length();
        }
        long foldersize = 0;

        final File[] filelist = folder.listFiles();
        if (filelist == null) {
            return 0;
        }
        for (int i = 0; i < filelist.length; i++) {
            foldersize += getDirSize(filelist[i]);
        }

        return foldersize;
    }

    /**
     * Turns null or empty into "", so callers can append the result without a null check.
     */
    public static String trimPath(String path) {
        // trim the space in the path string
        if (TextUtils.isEmpty(path)) {
            return "";
        } else {
            return path.trim();
        }
    }

    /**
     * get total size of the tar files under the folder
     *
     * @param file folder
     * @return size of the tar files
     */
    public static long getTarSizeRecursive(final File file) {
        File[] filelist = file.listFiles();
        long foldersize = 0;
        for (File targetFile : filelist) {
            if (targetFile != null && targetFile.isFile() && !TextUtils.isEmpty(targetFile.getName())
                    && targetFile.getName().contains(".tar")) {
                foldersize += targetFile.length();
            } else if (targetFile != null && targetFile.isDirectory() && targetFile.listFiles() != null
                    && targetFile.listFiles().length > 0) {
                foldersize += getTarSizeRecursive(targetFile);
            }
        }
        return foldersize;
    }

    /**
     * Extracts each .zip in srcPath plus the optional srcTempPath whose base name is not in
     * fileNames into its own folder under srcPath/backupFiles. A null set skips every zip, and a
     * folder that cannot be listed returns true. Free space is checked before each zip, and a
     * shortfall returns false at once, leaving earlier zips extracted; a single zip's failure is
     * only logged.
     */
    public static boolean unzipNewBackupFiles(HashSet<String> fileNames, String srcPath, String srcTempPath,
            Handler.Callback callback) {
        String path = srcPath;
        if (srcTempPath != null) {
            path += srcTempPath;
        }
        final File backupPath = SdCardFileUtils.getFileByPath(path);
        String[] fileList = backupPath.list(zipFilenameFilter());

        if (fileList == null) {
            return true;
        }

        for (String filename : fileList) {
            // Drops the four-character ".zip" suffix to compare with the names already present:
            // "data.zip" is looked up as "data".
            if (fileNames == null || fileNames.contains(filename.substring(0, filename.length() - 4))) {
                continue;
            }
            if (!checkAvailableSpace(path, callback)) {
                return false;
            }
            try {
                unzipBackupFolder(path, filename.substring(0, filename.length() - 4),
                        srcPath + "/backupFiles");
            } catch (InvalidParameterException e) {
                BackupLog.logError(TAG, "unZipFile error");
            } catch (Exception e) {
                BackupLog.logError(TAG, "unZipFile error");
            }
        }
        return true;
    }

    /**
     * filter for apk file
     */
    public static FilenameFilter apkFilenameFilter() {
        return new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                if (filename == null) {
                    return false;
                }
                return filename.toLowerCase(Locale.ENGLISH).endsWith(".apk");
            }
        };
    }

    /**
     * filter for zip file
     */
    public static FilenameFilter zipFilenameFilter() {
        return new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                if (filename == null) {
                    return false;
                }
                return filename.toLowerCase(Locale.ENGLISH).endsWith(".zip");
            }
        };
    }

    /**
     * Writes one entry of the stream under unZipFolders. Directory entries become folders; file
     * entries get a target path whose canonical form must stay inside unZipFolders, and an entry
     * such as "../x" that resolves outside is logged and skipped. The bytes come from the stream's
     * current position, so this must run right after getNextEntry. An entry of more than
     * 1073741824 bytes (1 GiB) throws IllegalStateException once its bytes have been copied.
     */
    public static void unzipEntry(String unZipFolders, ZipInputStream zipInputStream, ZipEntry zipEntry)
            throws IOException {
        BackupLog.logErrorArgs(TAG, "unZipFolders :zipName=", zipEntry.getName());
        if (zipEntry.isDirectory()) {
            // Zip directory entry names end in "/", so the last character is cut: "photos/"
            // becomes "photos".
            String unZipFolderName = zipEntry.getName().substring(0, zipEntry.getName().length() - 1);
            File folder = SdCardFileUtils.getFileByPath(unZipFolders + File.separator + unZipFolderName);
            String canonicalUnzipFolderPath = folder.getCanonicalPath();
            if (!isInsideFolder(unZipFolders, canonicalUnzipFolderPath)) {
                BackupLog
                        .logDebugArgs(TAG, "unZipFolderName is invalid. unZipFolderName = ", canonicalUnzipFolderPath);
                return;
            } else {
                makeDirsForUnzip(unZipFolders, unZipFolderName, folder);
                return;
            }
        }
        final File file = SdCardFileUtils.getFileByPath(zipEntry.getName());
        // joinPath drops a null parent, so a top-level "a.txt" maps to unZipFolders/a.txt and
        // "dir/a.txt" to unZipFolders/dir/a.txt.
        final String targetPath = joinPath(new String[]{unZipFolders, file.getParent()}) + File.separator
                + file.getName();
        String cannonicalFilePath = SdCardFileUtils.getFileByPath(targetPath).getCanonicalPath();
        if (!isInsideFolder(unZipFolders, cannonicalFilePath)) {
            BackupLog.logDebugArgs(TAG, "unZipFileName is invalid. unZipFileName = ", cannonicalFilePath);
            return;
        }
        // The entry's folders may be nested and have no entries of their own, so they are made here.
        SdCardFileUtils.getFileByPath(targetPath).getParentFile().mkdirs();
        // Walks the same levels again with mkdir, which finds them already made, and yields the
        // final path for the new file.
        final String fileName = buildAndCreateDirs(new String[]{unZipFolders, file.getParent()}, file.getName());
        BackupLog.logErrorArgs(TAG, "unZipFolders :createNewFile=", fileName);
        final File unZipFileName = SdCardFileUtils.getFileByPath(fileName);
        // An existing file is only logged here; writeZipEntryToFile then writes into it through
        // SdCardFileUtils.
        createNewFileOrThrow(fileName, unZipFileName);
        int totalByteRead = writeZipEntryToFile(zipInputStream, unZipFileName);
        if (totalByteRead > 1073741824L) {
            throw new IllegalStateException("File being unzipped is huge");
        }
    }

    /**
     * Compares canonical paths, with a trailing separator on the base so a sibling sharing a
     * prefix does not count: with base /a/b, both /a/b and /a/b/c match but /a/bc does not.
     * canonicalPath must already be canonical for links and ".." to be resolved.
     */
    private static boolean isInsideFolder(String folder, String canonicalPath) throws IOException {
        String base = SdCardFileUtils.getFileByPath(folder).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return canonicalPath.equals(base) || canonicalPath.startsWith(prefix);
    }

    /**
     * filter for apk folder
     */
    public static FilenameFilter apkFolderFilter() {
        return new FilenameFilter() {
            @Override
            public boolean accept(final File dir, final String filename) {
                if (filename == null) {
                    return false;
                }
                if (!"apk".equals(filename)) {
                    return false;
                }
                final File sec = SdCardFileUtils.getChildFile(dir, filename);
                if (!sec.isDirectory()) {
                    return false;
                }
                String[] files = sec.list(apkFilenameFilter());
                if (files == null || files.length <= 0) {
                    return false;
                }
                return true;
            }
        };
    }

    /**
     * Resolves SourceFolder/zipFileName.zip, creating SourceFolder if needed, extracts into
     * unZipFolders/zipFileName, then copies the zip's modification time onto the extracted folder.
     * IOException is logged and swallowed; other exceptions, such as the oversize
     * IllegalStateException from unzipEntry, reach the caller.
     */
    public static void unzipBackupFolder(String SourceFolder, String zipFileName, String unZipFolders)
            throws Exception {
        try {
            String zipFileFullName = buildAndCreateDirs(new String[]{SourceFolder}, zipFileName + ".zip");
            String unzipFolderName = buildDirPath(new String[]{unZipFolders, zipFileName});
            unzipFile(zipFileFullName, unzipFolderName);
            File folderFile = SdCardFileUtils.getFileByPath(unzipFolderName);
            File zipFile = SdCardFileUtils.getFileByPath(zipFileFullName);
            if (!folderFile.setLastModified(zipFile.lastModified())) {
                BackupLog.logError(TAG, "setLastModified failed");
            }
        } catch (IOException e) {
            BackupLog.logError(TAG, "unZipFolder error");
        }
    }

    /**
     * get the info bundle of the child directories
     */
    public static Bundle getFolderInfoBundle(String parentPath) {
        return getFolderBundle(parentPath, ADDRESS_FILE);
    }

    /**
     * Reads entries in stream order and extracts each through unzipEntry. The first exception
     * stops the loop and propagates, but the stream is still closed in finally, and a close
     * failure is only logged.
     */
    public static void unzipFile(String zipFileName, String unZipFolders) throws Exception {
        BackupLog.logInfoArgs(TAG, "unZipFolder(", zipFileName, ",", unZipFolders, ")");

        final ZipInputStream zipInputStream = new ZipInputStream(SdCardFileUtils.getInputStreamByPath(zipFileName));
        try {
            ZipEntry zipEntry;
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                unzipEntry(unZipFolders, zipInputStream, zipEntry);
            }
        } finally {
            try {
                zipInputStream.close();
            } catch (IOException ioe) {
                BackupLog.logError(TAG, "ZipInputStream close failed");
            }
        }
    }

    /**
     * Builds one string per accepted child, keyed by its name up to the first ".zip" and valued
     * "<lastModified>_<size in KB>": a child modified at 1000 ms holding 5120 bytes gives
     * "1000_5". Returns null for a null path or when nothing matches. The StringBuffer is cleared
     * and reused for each child.
     */
    public static Bundle getFolderBundle(String parentPath, FilenameFilter filter) {
        if (null == parentPath) {
            return null;
        }
        final File parentFolder = SdCardFileUtils.getFileByPath(parentPath);
        final String[] childFolders = parentFolder.list(filter);
        if (childFolders == null || childFolders.length == 0) {
            return null;
        }
        final Bundle bundle = new Bundle();
        final StringBuffer value = new StringBuffer();
        for (String fileName : childFolders) {
            File file = SdCardFileUtils.getFileByPath(parentPath + File.separator + fileName);
            value.delete(0, value.length());
            value.append(file.lastModified());
            value.append("_");
            long dirSize = getDirSize(file) / 1024L;
            value.append(dirSize);
            String reName = "";
            // A name starting with ".zip" gets the empty key. split takes a regular expression,
            // and a name with no match stays whole.
            if (fileName.indexOf(".zip") != 0) {
                reName = fileName.split(".zip")[0];
            }
            bundle.putString(reName, value.toString());
        }
        return bundle;
    }

    /**
     * Copies the current entry in 1 KB chunks until read returns -1, which ZipInputStream does at
     * the end of each entry, not of the archive. Each chunk is flushed and counted; a null output
     * stream writes nothing and returns 0. The output is closed in finally, while the zip stream
     * stays open for the next entry.
     */
    public static int writeZipEntryToFile(ZipInputStream zipInputStream, File unZipFileName) throws IOException {
        int totalByteRead = 0;
        FileOutputStream fos = SdCardFileUtils.getOutputStream(unZipFileName);
        byte buf[] = new byte[1024];
        int len = 0;
        try {
            do {
                if (fos == null || (len = zipInputStream.read(buf)) == -1) {
                    break;
                }
                fos.write(buf, 0, len);
                fos.flush();
                totalByteRead += len;
            } while (true);
        } finally {
            IoUtils.closeQuietly(fos);
        }
        return totalByteRead;
    }

    /**
     * get the info bundle of the apk folder
     */
    public static Bundle buildApkInfoBundle(String apkfolder) {
        if (null == apkfolder) {
            return null;
        }
        final File parentFolder = SdCardFileUtils.getFileByPath(apkfolder);
        final String[] childFolders = parentFolder.list(apkFolderFilter());
        if (childFolders == null || childFolders.length == 0) {
            return null;
        }

        final Bundle bundle = new Bundle();
        final StringBuffer value = new StringBuffer();
        for (String fileName : childFolders) {
            File file = SdCardFileUtils.getFileByPath(apkfolder + File.separator + fileName);
            value.delete(0, value.length());
            value.append(getLatestApkModifiedTime(file));
            value.append("_");
            long dirSize = getDirSize(file) / 1024L;
            value.append(dirSize);
            String reName = "";
            if (fileName.indexOf(".zip") != 0) {
                reName = fileName.split(".zip")[0];
            }
            bundle.putString(reName, value.toString());
        }
        return bundle;
    }

    /**
     * get backup file path
     *
     * @param rootPath root path
     * @param userSuffix user suffix
     * @param objectType backup type
     * @param className class name
     * @return path of backup file
     */
    public static String buildBackupFilePath(String rootPath, String userSuffix, String objectType, String className) {
        String rootPathTemp = rootPath;
        if (rootPathTemp == null) {
            rootPathTemp = locations[0];
        }
        String userSuffixTemp = userSuffix;
        if (userSuffixTemp == null) {
            userSuffixTemp = BackupSettings.getDefaultUserSuffix();
        }
        if (className == null) {
            className = "info";
        }
        String path = null;
        try {
            path = buildAndCreateDirs(new String[]{rootPathTemp, objectType, userSuffixTemp}, className);
        } catch (IOException e) {
            // do nothing
        }
        return path;
    }

    /**
     * open backup object if it exists
     *
     * @param req backup file request
     * @param callback callback
     * @return db store handler if br table exists, null otherwise
     */
    public static DatabaseRecorder openBackupObject(BackupFileRequest req, Handler.Callback callback) {
        if (null == req) {
            return null;
        }
        String rootPath = req.getBasePath();
        String userSuffix = req.getUserSuffix();
        String objectType = req.getFolderName();
        String className = req.getModuleName();

        DatabaseRecorder db = openBackupDb(req.getDbPath(), null);
        if (null != db) {
            String mPathTemp = buildBackupFilePath(rootPath, userSuffix, objectType, className);
            if (mPathTemp == null || !db.tableExists(mPathTemp)) {
                db = null;
            }
        }
        if (null == db) {
            if (!BackupObjectBase.isMediaModule(className)) {
                BackupControlUtils.sendMessageWithObjectArgs(callback, 11, 0, 0, className);
            }
            return null;
        }
        return db;
    }

    /**
     * Opens, creating it when needed, the store a request names and keeps its file's path.
     */
    public static DatabaseRecorder createStoreHandler(BackupFileRequest req, Handler.Callback callback) {
        DatabaseRecorder db = openBackupObject(req, callback);
        if (db != null) {
            // The path is the one buildBackupFilePath gives plus the store's own suffix; this
            // second call finds the folders already made.
            db.setDbPath(buildBackupFilePath(req.getBasePath(), req.getUserSuffix(), req.getFolderName(),
                req.getModuleName()) + db.getSuffix());
        }
        return db;
    }

    /**
     * the salt of the key of the backup being made
     */
    public static void setPerBackupKeySalt(String salt) {
        perBackupKeySalt = salt;
    }

    /**
     * a file is valid when it exists and holds something
     */
    public static boolean isFileValid(File file) {
        return file != null && file.isFile() && file.length() > 0;
    }

    /**
     * an app's source dir is valid when it names an existing file or folder
     */
    public static boolean isValidSourceDir(String sourceDir) {
        return !TextUtils.isEmpty(sourceDir) && SdCardFileUtils.getFileByPath(sourceDir).exists();
    }

    /**
     * Clears sdCardPath/backupName before opening, so an earlier backup of that name is removed. A
     * failed delete sends message 17 with the name but does not stop the open, and a missing
     * folder counts as deleted.
     */
    public static DatabaseRecorder openOrCreateBackup(String sdCardPath, String backupName, String label,
            String modulePkgname, Handler.Callback callback) {
        if (!deleteFolder(trimPath(sdCardPath) + File.separator + backupName)) {
            BackupControlUtils.sendMessageWithObjectArgs(callback, 17, 0, 0, backupName);
        }
        BackupFileRequest req = new BackupFileRequest(sdCardPath, backupName, null, label, modulePkgname);
        return openBackupObject(req, callback);
    }

    /**
     * open an existing backup if it exists
     *
     * @param sdCardPath sdcard path
     * @param backupName backup name
     * @param modulePkgname module name
     * @return db store handler if backup exists, null otherwise
     */
    public static DatabaseRecorder openExistingBackup(String sdCardPath, String backupName, String modulePkgname) {
        // Opens the store with modulePkgname as its db path, points it at sdCardPath/backupName
        // and keeps it only if tableExists succeeds on that path.
        DatabaseRecorder db = openBackupDb(modulePkgname, null);
        if (db == null) {
            return null;
        }
        String mPathTemp = sdCardPath;
        mPathTemp += File.separator + backupName;
        db.setDbPath(mPathTemp);
        if (!db.tableExists(mPathTemp)) {
            db = null;
        }
        return db;
    }

    /**
     * open an existing backup if it exists
     *
     * @param sdCardPath sdcard path
     * @param backupName backup name
     * @param modulePkgname module name
     * @return db store handler if backup exists, null otherwise
     */
    public static DatabaseRecorder openBackupFileIfExists(String sdCardPath, String backupName,
            String modulePkgname) {
        // Same test as openExistingBackup, without setting the store's path first.
        String mPathTemp = sdCardPath;
        mPathTemp += File.separator + backupName;
        DatabaseRecorder db = openBackupDb(modulePkgname, null);
        if (db != null && !db.tableExists(mPathTemp)) {
            db = null;
        }
        return db;
    }

    /**
     * Every caller in this class passes null for filePath.
     */
    public static DatabaseRecorder openBackupDb(String dbPath, String filePath) {
        return EncryptManager.createStoreHandler(dbPath,
            filePath);
    }

    /**
     * Points an open store at sdCardPath/backupName/label plus the store suffix, using the
     * canonical path when it resolves. For labels in BACKUP_SYSTEM_SET, a missing or empty store
     * file returns null, sending message 1067 only when DatabaseRecorder.isEnabled() is false.
     * Otherwise the store keeps its path and name and is returned.
     */
    public static DatabaseRecorder prepareBackupPath(String sdCardPath, String backupName, String label,
            DatabaseRecorder db, Handler.Callback callback) {
        if (null == db) {
            return null;
        }
        String backupPathTemp =
                sdCardPath + File.separator + backupName + File.separator + label + db.getSuffix();
        File fileByPath = SdCardFileUtils.getFileByPath(backupPathTemp);
        try {
            backupPathTemp = fileByPath.getCanonicalPath();
        } catch (IOException e) {
            BackupLog.logError(TAG, "file get canonical path io exception");
        }

        if (BackupConstant.BackupObject.BACKUP_SYSTEM_SET.contains(label)
                && (!fileByPath.exists() || fileByPath.length() == 0)) {
            if (!DatabaseRecorder.isEnabled()) {
                BackupControlUtils
                    .sendMessageWithObjectArgs(callback, 1067, 0, 0, label);
            }
            return null;
        }
        db.setDbPath(backupPathTemp);
        // tableExists opens the store at its new path; its result is ignored, so the store is
        // returned either way.
        db.tableExists(backupPathTemp);
        final String existingPathTemp = sdCardPath + File.separator + backupName + File.separator + label;
        // the module's name in the record, where its files lie beside its store (as doRestore reads it)
        db.setDbName(existingPathTemp);
        if (SdCardFileUtils.getFileByPath(backupPathTemp).exists()) {
            // The module path without the suffix is added, and only when the store file itself
            // exists.
            db.getFileList().add(existingPathTemp);
        }

        return db;
    }

    /**
     * Removes the .nomedia marker in the given folder, recursively in case it is a folder, so the
     * media scanner indexes that folder again; nothing happens when it is absent.
     */
    public static void deleteNoMediaFile(String strPhotoRecoveryForLololli) {
        File noMediaVideoFileTempPhotoRecoveryForLololli =
                SdCardFileUtils.getChildFileByPath(strPhotoRecoveryForLololli, ".nomedia");
        if (noMediaVideoFileTempPhotoRecoveryForLololli.exists()) {
            deleteRecursive(noMediaVideoFileTempPhotoRecoveryForLololli);
        }
    }

    /**
     * Start a thread that clears the backup record table of the given db file.
     *
     * @param dbFile backup record file
     */
    public static void writeBackupRecordAsync(final String dbFile) {
        Thread thread = new Thread("writeBackupRecordThread") {
            @Override
            public void run() {
                super.run();
                SqliteStore db = new SqlBackupRecorder();
                // tableExists serves as the open step; if it fails, the thread ends without
                // touching the file.
                boolean isOpenDbSuccess = db.tableExists(dbFile);
                BackupLog.logInfoArgs(TAG, "isOpenDbSuccess: ", isOpenDbSuccess);
                if (!isOpenDbSuccess) {
                    return;
                }
                try {
                    // Null selection and arguments delete every row of recorder_backup; the store
                    // is closed even if the delete throws.
                    BackupLog.logInfoArgs(TAG, "deleteRaw result: ",
                            db.deleteRows("recorder_backup", null, null, true));
                } finally {
                    db.close();
                }
            }
        };

        thread.start();
    }

    /**
     * True when slot 1 of locations is set and not empty.
     */
    public static boolean hasMediaLocation() {
        return !TextUtils.isEmpty(locations[1]);
    }

    /**
     * check if it needs backup path rename
     *
     * @param rootPath rootpath
     * @return true if it needs backup path rename, false otherwise
     */
    public static boolean isNeedBackupRePath(String rootPath) {
        if (null == rootPath) {
            return false;
        }
        String currId = BackupSettings.getCurrentUserId();
        final String backupDirPath = rootPath + "/Honor/Backup";
        final File backupDir = SdCardFileUtils.getFileByPath(backupDirPath);
        String USER_SUFFIX_KEY = BackupSettings.getUserSuffixKey();
        if (!backupDir.exists()) {
            return false;
        }
        final File[] backupChildFile = backupDir.listFiles();
        if (backupChildFile == null || backupChildFile.length == 0) {
            return false;
        }
        for (final File f : backupChildFile) {
            if (f.getName().contains(USER_SUFFIX_KEY)) {
                String old_user = f.getName().split("__")[0];
                if (!old_user.equals(currId)) {
                    return renameBackupFile(f.getName().replaceFirst(old_user, currId), backupDirPath, f);
                }
            }
        }
        return false;
    }

    /**
     * Cuts the path right after the first app name from AppNames that it contains, then removes
     * .nomedia markers from that folder and its fixed media subfolders, then from the same set in
     * each child whose name holds "__". Example: "/x/App/y" with app name "App" becomes "/x/App".
     * A path with no app name is left alone.
     */
    public static void cleanDefaultDir(String cleande_fault_dir) {
        if (TextUtils.isEmpty(cleande_fault_dir)) {
            BackupLog.logInfo(TAG, "defaultDir is empty");
            return;
        }
        BackupLog.logInfoArgs(TAG, "defaultDir = ", cleande_fault_dir);
        String strcleanDefaultDir = cleande_fault_dir;
        String strcleanCandidate = null;
        int index = -1;
        String[] strcleanNamesCandidates = AppNames.getAppNames();
        // Names are tried in the order AppNames returns them; the first that occurs wins, even if
        // a later one appears earlier in the path.
        for (String name : strcleanNamesCandidates) {
            int found = strcleanDefaultDir.indexOf(name);
            if (found >= 0) {
                index = found + name.length();
                break;
            }
        }

        if (index < 0) {
            return;
        }
        strcleanCandidate = strcleanDefaultDir.substring(0, index);
        String stringTem = strcleanCandidate;
        deleteNoMediaFile(stringTem);
        stringTem += "/media";
        deleteNoMediaFile(stringTem);
        deleteNoMediaFile(stringTem + "/photo");
        deleteNoMediaFile(stringTem + "/movies");
        final String cleanMoviesPicDir = stringTem + "/movies" + "/Pictures";
        deleteNoMediaFile(cleanMoviesPicDir);
        deleteNoMediaFile(stringTem + "/video");
        deleteNoMediaFile(stringTem + "/pictures");
        final String cleanPicDir = stringTem + "/pictures" + "/Pictures";
        deleteNoMediaFile(cleanPicDir);
        File file = SdCardFileUtils.getFileByPath(strcleanCandidate);
        if (!file.exists()) {
            return;
        }

        // clean the folders of other phones
        cleanOtherPhoneDirs(file, strcleanCandidate);
    }

    /**
     * Children are matched by canonical name, so a link is judged by its target's name; a child
     * whose canonical name cannot be read gets "" and is skipped.
     */
    public static void cleanOtherPhoneDirs(final File file, String strcleanCandidate) {
        File[] files = file.listFiles();
        if (files == null) {
            return;
        }

        for (File filetem : files) {
            String fileName = "";
            try {
                fileName = filetem.getCanonicalFile().getName();
            } catch (IOException e) {
                BackupLog.logError(TAG, "deleteNoMediaSubFile get file name error");
            }
            if (fileName.contains("__")) {
                String fileTempPath = strcleanCandidate + File.separator + fileName;
                deleteNoMediaFile(fileTempPath);
                fileTempPath = fileTempPath + "/media";
                deleteNoMediaFile(fileTempPath);
                deleteNoMediaFile(fileTempPath + "/photo");
                deleteNoMediaFile(fileTempPath + "/video");
                final String otherPhoneMoviesDir = fileTempPath + "/movies";
                BackupLog.logInfoArgs("FileHelper", "otherPhoneMoviesDir = ", otherPhoneMoviesDir);
                deleteNoMediaFile(otherPhoneMoviesDir);
                final String otherPhoneMoviesPicDir = otherPhoneMoviesDir + "/Pictures";
                BackupLog.logInfoArgs("FileHelper", "otherPhoneMoviesPicDir = ", otherPhoneMoviesPicDir);
                deleteNoMediaFile(otherPhoneMoviesPicDir);

                fileTempPath = fileTempPath + "/pictures";
                deleteNoMediaFile(fileTempPath);
                fileTempPath = fileTempPath + "/Pictures";
                deleteNoMediaFile(fileTempPath);
            }
        }
    }

    /**
     * get location by type
     *
     * @param type location type
     * @return location
     */
    public static String getLocationByType(int type) {
        int subLocation = type - 2;
        if (subLocation >= 0 && subLocation <= 3) {
            return locations[subLocation];
        }
        return null;
    }

    /**
     * get type by location
     *
     * @param rootPath location
     * @return location type
     */
    public static int getLocationType(String rootPath) {
        String[] strfileNamesCandidates = AppNames.getAppNames();
        String strlocation = rootPath;
        if (strlocation == null) {
            BackupLog.logDebug(TAG, "location is null");
            return 0;
        }
        // Checked before any cut, so an online temp folder under a backup folder is still type 5.
        if (strlocation.endsWith("/__online_temp__")) {
            return 5;
        }
        if (strlocation.contains(BackupConstant.BackupPath.HONOR_BACKUP_DIR)) {
            strlocation = getStorageRootPath(strlocation, BackupConstant.BackupPath.HONOR_BACKUP_DIR);
            return getLocationType(strlocation);
        }
        // Index 1 is tried before index 0, so when both names occur the cut is made at the name at
        // index 1.
        if (strlocation.contains(strfileNamesCandidates[1])) {
            strlocation = getStorageRootPath(strlocation, strfileNamesCandidates[1]);
            return getLocationType(strlocation);
        } else if (strlocation.contains(strfileNamesCandidates[0])) {
            strlocation = getStorageRootPath(strlocation, strfileNamesCandidates[0]);
            return getLocationType(strlocation);
        } else if (strlocation.contains(File.separator + "backup")) {
            strlocation = getStorageRootPath(strlocation, File.separator + "backup");
            return getLocationType(strlocation);
        }
        if (strlocation.equals(Environment.getDataDirectory().getPath())) {
            return 1;
        }
        if (strlocation.equals(locations[0])) {
            return 2;
        }
        if (strlocation.equals(locations[1])) {
            return 3;
        }
        if (strlocation.equals(locations[2])) {
            return 4;
        }
        if (strlocation.equals(locations[3])) {
            return 8;
        }
        BackupLog.logInfo(TAG, "should not happen.");
        BackupLog.logErrorArgs(TAG, "location = ", strlocation);
        BackupLog.logErrorArgs(TAG, "locations SHARE_FOLDER is ", locations[3]);
        return 0;
    }

    /**
     * Returns the prefix before the first occurrence of path, "" when it is absent and null for a
     * null location; getLocationType calls it only after contains has matched.
     */
    public static String getStorageRootPath(String strlocation, String path) {
        int index;
        String location = strlocation;
        if (location == null) {
            BackupLog.logError(TAG, "getStorageRootPath fail : Path is null");
            return null;
        }
        index = location.indexOf(path);
        if (index == -1) {
            return "";
        } else {
            return location.substring(0, index);
        }
    }

    /**
     * get backup rootpath by location type
     *
     * @param type location type
     * @return rootpath
     */
    public static String getLocationRoot(int type) {
        String value = null;
        switch (type) {
            case 1:
                value = Environment.getDataDirectory().getPath();
                break;
            case 2:
                value = locations[0];
                break;
            case 3:
                value = locations[1];
                break;
            case 4:
                value = locations[2];
                break;
            case 8:
                value = locations[3];
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * Creates media with photo, video and recording under strpath. The .nomedia markers go into
     * photo and video unless the flag is set and type is 2; an existing marker is kept and a
     * failed create is only logged.
     */
    public static void createMediaDirs(int type, String strpath, boolean isHnMateDev) throws IOException {
        String strpathTem = strpath;
        createDirs(new String[]{strpathTem, "/media"});
        strpathTem += "/media";
        createDirs(new String[]{strpathTem, "/photo"});
        createDirs(new String[]{strpathTem, "/video"});
        createDirs(new String[]{strpathTem, "/recording"});
        if (!isHnMateDev || type != 2) {
            File noMediaVideoFileTemptem = SdCardFileUtils.getChildFileByPath(strpathTem + "/photo", ".nomedia");
            File noMediaVideoFileTemptem2 = SdCardFileUtils.getChildFileByPath(strpathTem + "/video", ".nomedia");
            if (!noMediaVideoFileTemptem.exists() && !noMediaVideoFileTemptem.createNewFile()) {
                BackupLog.logError(TAG, "create noMediaVideo file fail! ");
            }
            if (!noMediaVideoFileTemptem2.exists() && !noMediaVideoFileTemptem2.createNewFile()) {
                BackupLog.logError(TAG, "create noMediaVideo file fail! ");
            }
        }
    }

    /**
     * Reloads only the locations array; the temp paths, default_location and initialized are left
     * unchanged.
     */
    public static void initStorageLocations(final Context context) {
        locations = StorageVolumeUtils.getInternalStoragePaths(context);
    }

    /**
     * Full setup of the shared paths: reloads locations and places the three temp folders under
     * the app cache dir. If any of slots 1 to 3 is set, default_location points at the backup dir
     * on each set slot in turn, so the highest one wins. Returns false for a null context, leaving
     * state untouched, or when slots 1 to 3 are all null.
     */
    public static boolean initSdcardLocation(final Context context) {
        if (context == null) {
            return false;
        }

        initialized = false;
        locations = StorageVolumeUtils.getInternalStoragePaths(context);
        BackupLog.logInfoArgs(TAG,
            "locations SHARE_FOLDER initSdcardLocation = ", locations[3]);
        onlineTempPath = context.getApplicationContext().getCacheDir().getPath()
                + "/__online_temp__";
        backupFilesTempPath = context.getApplicationContext().getCacheDir().getPath()
                + "/__backupFiles1_temp__";
        tarTempPath = context.getApplicationContext().getCacheDir().getPath()
                + "/__tar_temp__";

        // With no external slot set, the helper is still marked initialized but reports false.
        if (null == locations[1]
                && null == locations[2]
                && null == locations[3]) {
            initialized = true;
            return false;
        }

        for (int i = 1; i <= 3; i++) {
            String stg = locations[i];
            if (stg != null) {
                default_location = stg + BackupConstant.BackupPath.HONOR_BACKUP_DIR;
                // checkBackupRePath walks all three slots on its own, so it runs once per set slot
                // here; with two set slots, each slot is processed twice.
                if (!isCmccStorage(context)) {
                    checkBackupRePath();
                }
            }
        }
        initialized = true;
        return true;
    }

    /**
     * check available space
     *
     * @param folderName directory path
     * @param callback callback
     * @return true if space is enough, false otherwise
     */
    public static boolean checkAvailableSpace(String folderName, Handler.Callback callback) {
        if (folderName == null) {
            BackupLog.logError(TAG, "checkAvailableSize Error : Default Storage has not been set up!");
            BackupControlUtils
                .sendMessageWithArgs(callback, 36, 0, 0, null);
            return false;
        }
        String folderNameTemp;
        try {
            folderNameTemp = buildDirPath(new String[]{folderName});
        } catch (IOException e1) {
            BackupLog.logError(TAG, "checkAvailableSize Error : constrcute dirs failed!");
            BackupControlUtils.sendMessageWithObjectArgs(callback, 11, 0, 0, folderName);
            return false;
        }
        try {
            long availableSize = getAvailableSize(folderNameTemp);
            if (availableSize < 10485760L) {
                int locationType = getLocationType(folderNameTemp);
                BackupLog
                    .logErrorArgs(TAG, "SDcard available size is not enough = ",
                        availableSize >> 20, "M");
                BackupControlUtils
                    .sendMessageWithArgs(callback, 15, locationType, 0, null);
                return false;
            }
        } catch (final InvalidParameterException e) {
            BackupLog.logError(TAG, "getAvailableSize invalid parameter");
            BackupControlUtils.sendMessage(callback, 36);
            return false;
        } catch (final Exception e) {
            BackupLog.logError(TAG, "getAvailableSize error");
            BackupControlUtils.sendMessage(callback, 36);
            return false;
        }
        return true;
    }

    /**
     * check available space for size
     *
     * @param folderName directory name
     * @param callback callback
     * @param size target size if space is more than the size
     * @return true if space is enough, false otherwise
     */
    public static boolean checkSpaceForSize(String folderName, Handler.Callback callback, long size) {
        if (folderName == null) {
            BackupLog.logError(TAG, "checkAvailableSize Error : Default Storage has not been set up!");
            BackupControlUtils
                    .sendMessageWithArgs(callback, 36, 0, 0, null);
            return false;
        }
        String folderNameTemp = folderName;
        if (!ensureDirExists(SdCardFileUtils.getFileByPath(folderNameTemp))) {
            BackupLog.logError(TAG, "checkAvailableSize Error : construct dirs failed!");
            BackupControlUtils.sendMessageWithObjectArgs(callback, 11, 0, 0, folderName);
            return false;
        }
        try {
            long availableSize = StorageVolumeUtil.getAvailableBytes(folderNameTemp);
            if (availableSize < size) {
                int locationType = getLocationType(folderNameTemp);
                BackupLog
                        .logErrorArgs(TAG, "SDcard available size is not enough = ",
                                availableSize >> 20, "M");
                BackupControlUtils
                        .sendMessageWithArgs(callback, 15, locationType, 0, null);
                return false;
            }
        } catch (final InvalidParameterException e) {
            return false;
        } catch (final Exception e) {
            BackupLog.logError(TAG, "checkAvailableSize error.");
            BackupControlUtils.sendMessage(callback, 36);
            return false;
        }
        return true;
    }

    /**
     * check available space by location
     *
     * @param locationType location type
     * @param callback callback
     * @return true if space is enough, false otherwise
     */
    public static boolean checkLocationSpace(int locationType, Handler.Callback callback) {
        String locationRoot = getLocationRoot(locationType);
        if (locationRoot == null) {
            return false;
        }
        try {
            long availableSize = StorageVolumeUtil.getAvailableBytes(locationRoot);
            if (availableSize < 10485760L) {
                BackupLog
                    .logErrorArgs(TAG, locationRoot, " available size is not enough = ",
                        availableSize >> 20, "M");
                BackupControlUtils
                    .sendMessageWithArgs(callback, 15, locationType, 0, null);
                return false;
            }
        } catch (final InvalidParameterException e) {
            return false;
        } catch (final Exception e) {
            BackupLog.logError(TAG, "getAvailableSize error");
            return false;
        }
        return true;
    }

    /**
     * check available space of the location
     *
     * @param location directory path
     * @param size required size
     * @return true if space is enough, false otherwise
     */
    public static boolean hasEnoughSpace(String location, long size) {
        if (location == null) {
            BackupLog.logError(TAG, "location is null");
            return false;
        }
        try {
            long availableSize = StorageVolumeUtil.getAvailableBytes(location);
            BackupLog.logDebugArgs(TAG, "availableSize=", availableSize);
            if (availableSize < size) {
                BackupLog.logErrorArgs(TAG, location, " available size is not enough = ",
                        availableSize >> 20, "M");
                return false;
            }
        } catch (final InvalidParameterException e) {
            BackupLog.logError(TAG, "getAvailableSize error.");
            return false;
        } catch (final Exception e) {
            BackupLog.logError(TAG, "getAvailableSize error");
            return false;
        }
        return true;
    }

    /**
     * is cmcc storage
     */
    public static boolean isCmccStorage(Context context) {
        return "CMCC".equals(getStorageType(context));
    }

    /**
     * check if it is cmcc or d-bank storage
     *
     * @param context context
     * @return true if it is cmcc or d-bank storage, false otherwise
     */
    public static boolean isSpecialStorage(Context context) {
        if (null == context) {
            return false;
        }
        String type = getStorageType(context);
        if ("CMCC".equals(type) || "DBank".equals(type)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * is d-bank storage
     *
     * @param context context
     * @return true if it is d-bank storage, false otherwise
     */
    public static boolean isDbankStorage(Context context) {
        return "DBank".equals(getStorageType(context));
    }

    public static boolean isInitialized() {
        return initialized;
    }

    /**
     * get storage type
     */
    public static String getStorageType(Context context) {
        if (null == context) {
            return "";
        }
        String countrycode = null;
        countrycode = DbankChecker.getCountryCode();
        return "CN".equalsIgnoreCase(countrycode) ? "DBank"
            : "Local";
    }

    public static boolean isDirExists(String dirPath) {
        File file = SdCardFileUtils.getFileByPath(dirPath);
        return file.exists();
    }

    /**
     * Builds strpath + strpathchild with its backupFiles and backupFiles1 folders, then puts a
     * .nomedia marker in it unless the device check passes and type is 2. A child path ending in
     * /AutoBackup gets no media subtree. The two strings are concatenated, so strpathchild needs
     * its own leading separator.
     */
    public static void createBackupDirs(int type, String strpath, String strpathchild) throws IOException {

        createDirs(new String[]{strpath, strpathchild});

        createDirs(new String[]{strpath + strpathchild, "/backupFiles"});

        createDirs(new String[]{strpath + strpathchild, "/backupFiles1"});

        boolean isHnMate = BackupMateUtils.hasHnMateDev(HwBackupServiceBaseApplication.getInstance());
        BackupLog.logInfoArgs(TAG, "isHnMate = ", isHnMate);
        if (!isHnMate || type != 2) {
            File noMediaVideoFile = SdCardFileUtils.getChildFileByPath(strpath + strpathchild, ".nomedia");
            if (!noMediaVideoFile.exists() && !noMediaVideoFile.createNewFile()) {
                BackupLog.logError(TAG, "creat noMediaVideo file fail! ");
            }
        }
        if (!strpathchild.endsWith("/AutoBackup")) {
            createMediaDirs(type, strpath + strpathchild, isHnMate);
        }
    }

    /**
     * check that the file is not empty, deleting it if it is empty
     *
     * @param unZipFolder the file
     * @return true if the file exists and is not empty, false otherwise
     */
    public static boolean deleteEmptyFile(File unZipFolder) {
        if (unZipFolder != null && unZipFolder.exists() && unZipFolder.isFile()) {
            if (unZipFolder.length() > 0) {
                return true;
            }
            if (!unZipFolder.delete()) {
                BackupLog.logErrorArgs(TAG, "delete file err:", unZipFolder.getPath());
            }
        }
        return false;
    }

    /**
     * get the special delimiter string
     *
     * @return delimiter
     */
    public static String getSpecialDelimiter() {
        return "!@!$";
    }

    /**
     * create the directory and its missing parents
     *
     * @param file directory
     * @return true if the directory exists or was created, false otherwise
     */
    public static boolean ensureDirExists(File file) {
        if (file == null) {
            return false;
        }
        if (!file.getParentFile().exists()) {
            ensureDirExists(file.getParentFile());
        }
        if (!file.exists() && !file.mkdir()) {
            BackupLog.logError(TAG, "file.mkdir fail");
            return false;
        }
        return true;
    }

    /**
     * Collects canonical paths of every regular file under path, depth first, using plain File
     * rather than SdCardFileUtils. An exception stops the walk at that level and keeps what was
     * gathered so far; an empty or unlistable path gives an empty list, never null.
     */
    public static ArrayList<String> listFilesRecursive(String path) {
        ArrayList<String> filesSource = new ArrayList<String>();
        if (TextUtils.isEmpty(path)) {
            return filesSource;
        }
        final File parentFolder = new File(path);
        final File[] files_source = parentFolder.listFiles();
        if (files_source == null || files_source.length == 0) {
            return filesSource;
        }
        try {
            for (File f : files_source) {
                if (f.isDirectory()) {
                    filesSource.addAll(listFilesRecursive(f.getCanonicalPath()));
                } else {
                    filesSource.add(f.getCanonicalPath());
                }
            }
        } catch (IOException e1) {
            BackupLog.logError(TAG, "Get childFiles failed");
        } catch (SecurityException e) {
            BackupLog.logError(TAG, "Get childFiles failed no permission");
        } catch (Exception e) {
            BackupLog.logError(TAG, "Get childFiles failed Exception");
        }
        return filesSource;
    }

    /**
     * Deletes any existing file and creates a new empty one. Returns false when the delete fails,
     * when createNewFile finds the file present, or on IOException; a folder at the path is
     * deleted only if it is empty.
     */
    public static boolean recreateEmptyFile(File fileTemp) {
        File fileTemp1 = fileTemp;
        if (fileTemp1 == null) {
            return false;
        }
        if (fileTemp1.exists()) {
            if (!fileTemp1.delete()) {
                BackupLog.logError(TAG, "file delete failed");
                return false;
            }
        }
        try {
            if (fileTemp1.createNewFile()) {
                return true;
            }
        } catch (IOException e) {
            BackupLog.logError(TAG, "Creat temp wallpaper fail!");
        }

        return false;
    }

    /**
     * Reads the source phone's info into a BackupItemInfo whose fields are reused: path holds the
     * model, upper-cased with a fixed prefix removed; sdcardPath holds the Android version,
     * dataDir the build number and type the SDK level. A null or empty model becomes "". Returns
     * null when the read fails.
     */
    public static Bundle buildPhoneInfoBundle(DatabaseRecorder backupFileCache) {
        BackupItemInfo _info = new BackupItemInfo();
        Bundle phoneinfo = null;
        if (BackupObjectBase.cmccReadXmlPhoneInfo(backupFileCache, _info)) {
            phoneinfo = new Bundle();
            if (_info.getPath() == null || _info.getPath().isEmpty()) {
                _info.setPath("");
            }
            phoneinfo.putString("backupFilePhoneInfoModelNumber",
                _info.getPath().toUpperCase(Locale.getDefault()).replace("HONOR ", ""));
            phoneinfo.putString("backupFilePhoneInfoAndroidVersion", _info.getSdcardPath());
            phoneinfo.putString("backupFilePhoneInfoBuildNumber", _info.getDataDir());
            phoneinfo.putInt("backupFilePhoneInfoSDKVersion", _info.getType());
        }
        return phoneinfo;
    }

    /**
     * read encrypt type from backup record table of the db
     *
     * @param db db handler
     * @return encrypt type if succeed to read, 0 otherwise
     */
    public static int readEncryptType(DatabaseRecorder db) {
        int aesEncryptType = 0;
        if (null != db) {
            backupfile.BackupItemInfo aesInfo = BackupObjectBase.readEncryptInfo(db);
            if (null != aesInfo) {
                aesEncryptType = aesInfo.getKind();
            }
        }
        return aesEncryptType;
    }

    /**
     * read soft version from backup record table of the db
     *
     * @param db db handler
     * @return soft version if succeed to read, 0 otherwise
     */
    public static int readSoftVersion(DatabaseRecorder db) {
        return null != db ? BackupObject.readSoftVersion(db)
            : 0;
    }

    /**
     * Null when no encryption info is stored. isEncrypt comes from the stored kind through
     * EncryptManager; the title and title key carry the password check string and the prompt
     * message.
     */
    public static Bundle buildEncryptInfoBundle(DatabaseRecorder backupFileCache, String appName,
            String packageName) {
        Bundle encryptInfo = null;
        backupfile.BackupItemInfo info = BackupObjectBase.readEncryptInfo(backupFileCache);
        if (null != info) {
            encryptInfo = new Bundle();
            encryptInfo
                .putBoolean("isEncrypt",
                    EncryptManager.isEncryptedMode(info.getKind()));
            encryptInfo.putInt("encryptType", info.getKind());
            encryptInfo.putInt("softVersion", readSoftVersion(backupFileCache));
            encryptInfo.putString("passwdCheckString", info.getTitle());
            encryptInfo.putString("encryptPromptMsg", info.getTitleKey());
            encryptInfo.putString("backFileName", appName);
            encryptInfo.putString("backFileLocation", packageName);

        }
        return encryptInfo;
    }

    /**
     * Maps header fields by position: size is the creation time, type the header version and
     * subType the minor version. Null when the header cannot be read.
     */
    public static Bundle buildHeaderInfoBundle(DatabaseRecorder backupFileCache, String appName,
            String packageName) {
        Bundle headerInfo = null;
        BackupTaskInfo info = BackupObjectBase.readHeaderInfo(backupFileCache);
        if (null == info) {
            return headerInfo;
        }
        headerInfo = new Bundle();
        headerInfo.putLong("backupFileCreateTime", info.getSize());
        headerInfo.putInt("backupFileHeaderVersion", info.getType());
        headerInfo.putInt("backupFileHeaderMiniVersion", info.getSubType());
        headerInfo.putString("backFileName", appName);
        headerInfo.putString("backFileLocation", packageName);
        return headerInfo;
    }

    /**
     * Returns the newest lastModified among .apk files directly in the folder, or 0 when there are
     * none or the folder cannot be listed; subfolders are not searched.
     */
    public static long getLatestApkModifiedTime(final File appLocation) {
        long lastest = 0;
        File[] apks = appLocation.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (pathname == null) {
                    return false;
                }
                return pathname.getName().toLowerCase(Locale.ENGLISH).endsWith(".apk");
            }
        });

        if (apks != null) {
            for (File a : apks) {
                lastest = Math.max(a.lastModified(), lastest);
            }
        }
        return lastest;
    }

    /**
     * recreate directory
     *
     * @param dir directory
     * @return true if successfully recreate, false otherwise
     */
    public static boolean recreateDir(File dir) {
        File dirTemp = dir;
        if (dirTemp == null) {
            BackupLog.logInfo(TAG, "file is null");
            return false;
        }
        if (dirTemp.exists()) {
            if (!deleteRecursive(dirTemp)) {
                BackupLog.logError(TAG, "file delete failed");
                return false;
            }
        }
        return dirTemp.mkdirs();
    }

    /**
     * create directories
     *
     * @param dirs directory names
     * @return the path of the directories
     * @throws IOException io error
     */
    public static String createDirs(String[] dirs) throws IOException {
        StringBuffer nameBuffer = new StringBuffer();
        for (String dir : dirs) {
            if (null != dir) {
                nameBuffer.append(trimPath(dir));
                File fileDir = SdCardFileUtils.getFileByPath(nameBuffer.toString());
                if (!fileDir.exists()) {
                    if (!fileDir.mkdirs()) {
                        throw new IOException("create fileDir: " + fileDir.getPath() + " failed");
                    }
                }
            }
        }

        if (nameBuffer.length() < 1) {
            return null;
        }

        return nameBuffer.toString();
    }

    /**
     * A false from mkdirs, which includes a folder that already exists, is only logged; only a
     * SecurityException becomes an IOException naming the path.
     */
    public static void makeDirsForUnzip(String unZipFolders, String unZipFolderName, File folder) throws IOException {
        try {
            if(!folder.mkdirs()) {
                BackupLog.logError(TAG, "folder.mkdirs() fail");
            }
        } catch (SecurityException e) {
            throw new IOException("mkdirs="+unZipFolders+ File.separator + unZipFolderName + " is fail");
        }
        BackupLog.logErrorArgs(TAG, "unZipFolders :mkdirs=", unZipFolders, File.separator, unZipFolderName);
    }

    /**
     * Renames inside backupDirPath, then starts clearing the record table of backup_record.db in
     * that folder on a background thread, whether or not the rename worked; the return value
     * reflects the rename only.
     */
    public static boolean renameBackupFile(String repath, String backupDirPath, File oldfile) {
        final File newfile = SdCardFileUtils.getFileByPath(backupDirPath + File.separator + repath);
        boolean bRet = oldfile.renameTo(newfile);
        if (!bRet) {
            BackupLog.logError(TAG, "rename file failed.");
        }
        writeBackupRecordAsync(backupDirPath + "/backup_record.db");
        return bRet;
    }

    /**
     * get backup file dir
     *
     * @return the path of backup file
     */
    public static String getBackupFilesTemp() {
        return backupFilesTempPath;
    }

    /**
     * For each of slots 1 to 3, renames a previous user's backup folder to the current user and
     * creates the backup tree for every SD card candidate path. An IOException from any create
     * ends the loop, so later slots get no folders.
     */
    public static void checkBackupRePath() {
        List<String> BackupPathCandidates = getBackupPathCandidates(true);
        for (int i = 1; i <= 3; i++) {
            try {

                String location = locations[i];
                BackupLog.logInfoArgs(TAG, "isNeedBackupRePath location:", location);
                // The isNeedBackupRePath call inside this log argument performs the rename, so it
                // runs at any log level; for a null slot it returns false.
                BackupLog.logInfoArgs(TAG, "isNeedBackupRePath:", isNeedBackupRePath(location));
                if (!TextUtils.isEmpty(location)) {
                    createDirs(new String[]{location, "/Honor"});
                    for (String s : BackupPathCandidates) {
                        createBackupDirs(i, location, s);
                    }
                }
            } catch (IOException e) {
                BackupLog.logError(TAG, "createAllLocation io error");
                break;
            }
        }
    }

    /**
     * Summarises modules: record-count modules get their count under their own name, and unknown
     * modules of type 0 are counted together under "app". Hidden and extra modules, media modules
     * and "doc" are skipped; unknown modules of other types are logged and dropped. Example: one
     * record module with 12 records and two unknown type-0 modules give {name: "12", app: "2"}.
     */
    public static Bundle buildModuleSizeBundle(BackupFileModuleInfo[] moduleInfos) {
        final Bundle bundle = new Bundle();
        Set<String> objectNameCandidates = BackupSettings.getKnownModules();
        Set<String> HiddenObjectName = BackupSettings.getHiddenModules();
        Set<String> extraObjectNames = BackupSettings.getExtraModules();
        if (extraObjectNames != null && HiddenObjectName != null) {
            HiddenObjectName.addAll(extraObjectNames);
        }
        int newCount = 0;
        // The checks run in this order, so a name that is both hidden and a record module is
        // skipped.
        for (BackupFileModuleInfo moduleInfo : moduleInfos) {
            if (HiddenObjectName != null && HiddenObjectName.contains(ModuleInfoUtils.getModuleName(moduleInfo))) {
                continue;
            }
            if (BackupConstant.BackupObject.BACKUP_MEDIA_SET.contains(ModuleInfoUtils.getModuleName(moduleInfo))) {
                continue;
            }
            if("doc".equals(ModuleInfoUtils.getModuleName(moduleInfo))) {
                continue;
            }
            if (BackupConstant.RECORD_MODULE_MAP.containsKey(ModuleInfoUtils.getModuleName(moduleInfo))) {
                bundle.putString(ModuleInfoUtils.getModuleName(moduleInfo),
                        String.valueOf(ModuleInfoUtils.getModuleRecordCount(moduleInfo)));
                continue;
            }
            if (!objectNameCandidates.contains(ModuleInfoUtils.getModuleName(moduleInfo))) {
                if (ModuleInfoUtils.getModuleType(moduleInfo) == 0) {
                    newCount++;
                } else {
                    BackupLog.logError(TAG, "It's an unrecognized data item for the current version, do not join the list");
                }
                continue;
            }
            BackupLog.logInfo(TAG, "should not happen.");
        }

        // The size is read before "app" is added, so the key is left out only when nothing else
        // was added and the count is 0.
        if (BundleUtils.getSafeSize(bundle) != 0 || newCount != 0) {
            bundle.putString("app", String.valueOf(newCount));
        }
        return bundle;
    }

    /**
     * Sums .tar files under the module folder at any depth. An empty path string or a folder with
     * no entries returns 0 before the walk, so getTarSizeRecursive always gets a listable top
     * folder.
     */
    public static long getModuleFileSize(String prestr) {
        if (BackupSettings.isEmptyPath(prestr)) {
            BackupLog.logWarn(TAG, "getModuleFileSize is null");
            return 0;
        }
        File file = SdCardFileUtils.getFileByPath(prestr);
        if (file.listFiles() == null || file.listFiles().length == 0) {
            BackupLog.logWarn(TAG, "getModuleFileSize is null. be careful.");
            return 0;
        }
        long result = getTarSizeRecursive(file);
        BackupLog.logInfoArgs(TAG, "getModuleFileSize result = ", result);
        return result;
    }

    /**
     * Unlike getModuleFileSize, counts only entries directly in the folder whose names contain
     * ".tar".
     */
    public static long getTarSizeInPath(String moduleName) {
        long foldersize = 0;
        if (BackupSettings.isEmptyPath(moduleName)) {
            BackupLog.logError(TAG, "getTarSizeInPath is null");
            return foldersize;
        }
        File f = SdCardFileUtils.getFileByPath(moduleName);
        File[] files = f.listFiles();
        if (files == null) {
            BackupLog.logInfo(TAG, "getTarSizeInPath is null. be careful.");
            return foldersize;
        }
        for (File fileItem : files) {
            if (fileItem != null && fileItem.getName().contains(".tar")) {
                foldersize += fileItem.length();
            }
        }
        BackupLog.logInfoArgs(TAG, "getTarSizeInPath, ret = ", foldersize, ", path = ", moduleName);
        return foldersize;
    }

    /**
     * get local prefix
     */
    public static String getLocalPrefix() {
        return localPrefix;
    }

    /**
     * delete folder
     *
     * @param folder the folder to delete
     * @return true if succeed to delete, false otherwise
     */
    public static boolean deleteFolder(String folder) {
        if (folder == null) {
            return false;
        }
        File deleteFile = SdCardFileUtils.getFileByPath(folder);
        return deleteRecursive(deleteFile);
    }

    /**
     * join path with File.separator
     *
     * @param paths names
     * @return path
     */
    public static String joinPath(String[] paths) {
        StringBuffer nameBuffer = new StringBuffer();
        int i = 0;
        for (String path : paths) {
            if (null != path) {
                if (i != 0) {
                    nameBuffer.append(File.separator);
                }
                nameBuffer.append(trimPath(path));
                i = 1;
            }
        }

        if (nameBuffer.length() < 1) {
            return null;
        }
        return nameBuffer.toString();
    }

    /**
     * copy file from source to destination
     *
     * @param from source file
     * @param dest destination file
     * @return true if succeed to copy, false otherwise
     */
    public static boolean copyFile(File from, File dest) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {

            in = SdCardFileUtils.getInputStream(from);
            out = SdCardFileUtils.getOutputStream(dest);
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            BackupLog.logError(TAG, "copyFile exception");
            return false;
        } finally {
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }

    /**
     * copy source folder to dest
     *
     * @param source source folder
     * @param dest destination folder
     * @return true if succeed to copy, false otherwise
     */
    public static boolean copyFolder(String source, String dest) {
        File sFile = SdCardFileUtils.getFileByPath(source);
        File[] files = sFile.listFiles();
        for (File f : files) {
            if (f.isFile()) {
                File destF = new File(dest + File.separator + f.getName());
                recreateEmptyFile(destF);
                if (!copyFile(f, destF)) {
                    BackupLog.logError(TAG, "copyFile error");
                    return false;
                }
            } else if (f.isDirectory()) {
                File destF = new File(dest + File.separator + f.getName());
                if (!destF.exists()) {
                    destF.mkdirs();
                }

                if (!copyFolder(source + File.separator + f.getName(), dest + File.separator + f.getName())) {
                    BackupLog.logError(TAG, "copyFolder error");
                    return false;
                }
            } else {
                BackupLog.logDebug(TAG, "copyFolder do nothing");
            }
        }
        return true;
    }

    /**
     * check if is in encrypt transfer mode
     *
     * @return true if in encrypt transfer mode, else otherwise
     */
    public static boolean isSpecialEncryptMode() {
        PreferencesUtil spBackupFile = new PreferencesUtil(HwBackupServiceBaseApplication.getInstance(),
                "config_info");
        boolean mateMedia = spBackupFile
                .getBooleanWithDefault("is_mate_encrypt_media", false);
        boolean isSettedMateEncryptMedia = spBackupFile
                .getBooleanWithDefault("is_setted_mate_encrypt_media", false);
        return BackupMateUtils.getMateSupported() && !mateMedia && !PresetVersion.isPresetVersion()
                && isSettedMateEncryptMedia;
    }

    /**
     * clean online temp path
     */
    public static void clearOnlineTemp() {
        deleteFolder(onlineTempPath);
        final String importModule = default_location + "/__online_temp__";
        if (!importModule.equals(onlineTempPath)) {
            deleteFolder(importModule);
        }
    }

    /**
     * clean backup files temp path
     */
    public static void clearBackupFilesTemp() {
        deleteFolder(backupFilesTempPath);
    }

    /**
     * A false from createNewFile means the file already exists and is only logged; an IOException
     * is rethrown with the file name in its message.
     */
    public static void createNewFileOrThrow(String fileName, File file) throws IOException {
        try {
            if(!file.createNewFile()) {
                BackupLog.logError(TAG, "createNewFile fail");
            }
        } catch (IOException e) {
            throw new IOException("createNewFile="+fileName + " is fail");
        }
    }

    /**
     * delete all queued paths
     */
    public static void deletePendingFile() {
        lock.lock();
        ArrayList<String> temp = null;
        try {
            // clone returns Object, so the instanceof check guards the cast.
            Object obj = toBeDeletedSet.clone();
            if (obj instanceof ArrayList) {
                temp = (ArrayList<String>) obj;
            }
            toBeDeletedSet.clear();
        } catch (Exception e) {
            return;
        } finally {
            lock.unlock();
        }
        if (null == temp) {
            return;
        }
        for (String path : temp) {
            deleteFolder(path);
        }

    }

    /**
     * Deletes children depth first and ignores their results; only the final delete of path sets
     * the result, which is false if any child remained. A null or missing path counts as deleted.
     */
    public static boolean deleteRecursive(File path) {
        if (path == null || !path.exists()) {
            return true;
        }
        if (path.isDirectory()) {
            File[] files = path.listFiles();
            if (files != null) {
                for (File child : files) {
                    deleteRecursive(child);
                }
            }
        }

        boolean ret = path.delete();
        if (!ret) {
            BackupLog.logError(TAG, "deleteFile: file.path = " + path.getPath());
        }
        return ret;
    }

    /**
     * get storage locations
     *
     * @return storage locations
     */
    public static String[] getStorageLocations() {
        // Returns a copy, so callers cannot change the shared slots, and an empty array instead of
        // null.
        return locations == null ? new String[0] : locations.clone();
    }
}
