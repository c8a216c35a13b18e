/*
 * Static helpers that lay out backup folders on the storage locations reported by FileHelper,
 * filter directory listings by file type, and keep the current root and backup path in public
 * static fields shared by every caller. Under each location's backup folder, the App and Data
 * folders are linked by a marker. When App holds at least one .apk and Data has no subfolders, an
 * empty app_mark_dir is created in Data with App's modification time. prepareBackupDirs and
 * ensureAppMarkDir both find this pair from a given path and pass it to createAppMarkDir.
 */
package com.hihonor.android.backup.service.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Locale;

import app.log.BackupLog;
import app.log.SdCardFileUtils;

/**
 * 文件相关的工具类(包含静态方法)
 *
 */
public class FileHelper2 {
    /**
     * With '/' as separator this is "/backup/Data", which ensureAppMarkDir matches against the end
     * of a path.
     */
    public static final String BACKUP_DATA_SUFFIX = File.separator + "backup"
            + File.separator + "Data";

    public static int backupStatus = 0;

    public static String backupPath;

    /**
     * 备份目录
     */
    public static String rootDir = null;

    /**
     * 创建备份地点存在的所有目录，包括SD卡和内部存储的
     *
     */
    public static void createAllBackupLocations() {
        try {
            // Covers storage indices 0 to 2; the catch sits outside the loop, so an IOException at
            // one location skips the folders of every later one.
            for (int i = 0; i <= 2; i++) {
                if (FileHelper.getStorageLocations()[i] != null) {
                    FileHelper.buildDirPath(new String[]{FileHelper.getStorageLocations()[i],
                            "backup", "App"});
                    FileHelper.buildDirPath(new String[]{FileHelper.getStorageLocations()[i],
                            "backup", "Data"});
                    FileHelper.buildDirPath(new String[]{
                            FileHelper.getStorageLocations()[i], ".backup"});
                }
            }
        } catch (IOException createFileException) {
            BackupLog.logError("FileHelperCMCC", "createAllLocation error.");
        }
    }

    public static void createAppMarkDir(String nativeAppPath, String backupPath) {
        java.io.File appDir = SdCardFileUtils.getFileByPath(nativeAppPath);
        // 遍历软件列表为空时，不创建标记文件。
        File[] apkFiles = appDir.listFiles(FileHelper.apkFilenameFilter());
        if (null == apkFiles || apkFiles.length <= 0) {
            return;
        }
        java.io.File backapDir = SdCardFileUtils.getFileByPath(backupPath);
        File[] dirs = listSubDirs(backapDir);
        // A null listing from File.listFiles and an empty array both mean Data has no subfolders;
        // once any subfolder exists, including the marker itself, this step is skipped.
        if (dirs == null || dirs.length == 0) {
            File mark = SdCardFileUtils.getChildFile(backapDir, "app_mark_dir");
            // By short-circuit, setLastModified runs only if mkdir succeeded; either failure is
            // only logged.
            if (!mark.mkdir() || !mark.setLastModified(appDir.lastModified())) {
                BackupLog.logError("FileHelperCMCC", "creat app mark dir fail!");
            }
        }
    }

    /**
     * 获取apk的过滤器
     *
     */
    public static FilenameFilter getApkFilter() {
        return new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                // Case-insensitive: "Game.APK" lower-cases to "game.apk" and passes, and
                // Locale.ENGLISH keeps the lower-casing independent of the device locale.
                return (filename != null) && filename
                        .toLowerCase(Locale.ENGLISH).endsWith(".apk");
            }
        };
    }

    /**
     * 获取mms应用pdu文件的过滤器
     *
     */
    public static FilenameFilter getPduFilter() {
        return new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                // Unlike the apk filter, this match is case-sensitive, so "a.PDU" is rejected.
                return (filename != null) && filename.endsWith(".pdu");
            }
        };
    }

    /**
     * 获取备份文件中数据类型目录的过滤器
     *
     */
    public static FilenameFilter getDataTypeFilter() {
        return new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                if (TextUtils.isEmpty(filename)) {
                    return false;
                }
                // Only these four exact, case-sensitive names pass; "sms" or "Sms_old" is
                // rejected.
                return "Calendar".equals(filename) || "Contact".equals(filename)
                        || "Sms".equals(filename) || "Mms".equals(filename);
            }
        };
    }

    public static String getRootDir() {
        return rootDir;
    }

    /**
     * 计算每个目录的pdu文件的数量
     *
     */
    public static int countMmsFiles(File dir) {
        if (dir == null) {
            return 0;
        }
        File xmlFile = SdCardFileUtils.getChildFile(dir, "mms_backup.xml");
        // 1、统计pdu文件的数量
        String[] pduArray = dir.list(getPduListFilter());
        if (pduArray == null) {
            return 0;
        }

        // 2、检查xml文件，不满足时不统计计算结果
        boolean delete = FileHelper.deleteEmptyFile(xmlFile);
        if (!delete) {
            return 0;
        }

        int mmsCount = pduArray.length;
        return mmsCount;
    }

    /**
     * 获取mms应用pdu文件的过滤器
     *
     */
    public static FilenameFilter getPduListFilter() {
        return new FilenameFilter() {
            @Override
            public boolean accept(File dir, String filename) {
                return (filename != null) && filename.endsWith(".pdu");
            }
        };
    }

    /**
     * 初始化备份目录
     *
     */
    public static void initRootDir(String tmpRootDir) {
        try {
            File tmpDir = SdCardFileUtils.getFileByPath(tmpRootDir);
            if (!tmpDir.exists()) {
                FileHelper.buildDirPath(new String[]{tmpRootDir});
            }
            // rootDir is updated only when no IOException occurred, so on failure the previous
            // root stays in place.
            rootDir = tmpRootDir;
        } catch (IOException io) {
            BackupLog.logError("FileHelperCMCC", "io error");
        }
    }

    /**
     * 创建备份文件目录并设置为备份路径，失败时设置为空字符串
     *
     */
    public static void initBackupFileDir(String rootDir, String type) {
        // The parameter shadows the static rootDir field, and backupPath is overwritten even when
        // building fails, so a failure replaces any earlier path with this empty default.
        String tmpBackupPath = "";
        try {
            tmpBackupPath = FileHelper.buildDirPath(new String[]{rootDir, type});
        } catch (IOException io) {
            BackupLog.logError("FileHelperCMCC", "initBackupFileDir fail");
        }
        setBackupPath(tmpBackupPath);
    }

    /**
     * 初始化软件备份目录
     *
     */
    public static void initAppDirPath() {
        // 1、优先备份至SD卡
        int index = 1;
        // Index 1 is preferred and 0 is the fallback; e.g. location "/storage/sd" at index 1
        // yields rootDir "/storage/sd/backup/App".
        if (FileHelper.getStorageLocations()[index] == null) {
            // 2、SD卡不可用时，备份至第一个存储位置
            index = 0;
        }
        String strRootDir = FileHelper.getStorageLocations()[index] + File.separator + "backup";
        rootDir = String.format(Locale.ROOT, "%s/%s", strRootDir, "App");
    }

    public static File[] listSubDirs(File dataDir) {
        if (dataDir == null) {
            BackupLog.logInfo("FileHelperCMCC", "dataDir is null");
            return new File[0];
        }
        // File.listFiles can still return null when dataDir is not a readable folder, so callers
        // must handle null as well as the empty array above.
        return dataDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (file == null) {
                    return false;
                } else {
                    return file.isDirectory();
                }
            }
        });
    }

    public static void setBackupPath(String backupPath) {
        FileHelper2.backupPath = backupPath;
    }

    public static void setBackupStatus(int backupStatus) {
        FileHelper2.backupStatus = backupStatus;
    }

    /**
     * 根据路径所在的存储位置，为其备份数据目录准备软件标记目录
     *
     */
    public static boolean prepareBackupDirs(String dirPath) {
        if (dirPath == null) {
            return false;
        }
        // The location comes from the storage type of dirPath, so any path on a location maps to
        // that location's backup/App and backup/Data pair; true is returned for every non-null
        // path, whether or not a marker was made.
        String backupLocation = FileHelper.getLocationByType(FileHelper.getLocationType(dirPath));
        String appDir = backupLocation + File.separator + "backup" + File.separator
                + "App";
        String dataDir = backupLocation + File.separator + "backup"
                + File.separator + "Data";

        createAppMarkDir(appDir, dataDir);
        return true;

    }

    public static void ensureAppMarkDir(String backupPath) {
        // Only paths ending in /backup/Data are handled; e.g. "/x/backup/Data" gives parent
        // "/x/backup" and sibling "/x/backup/App".
        if (backupPath != null && backupPath.endsWith(BACKUP_DATA_SUFFIX)) {
            File absBackupPath = SdCardFileUtils.getFileByPath(backupPath);
            File appDir = SdCardFileUtils.getChildFileByPath(absBackupPath.getParent(), "App");
            createAppMarkDir(appDir.getPath(), backupPath);
        }
    }
}
