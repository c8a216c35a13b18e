/*
 * Builds candidate backup directory paths on a storage volume and records them in the base class's
 * path lists. Candidates are fixed names under each application name from AppNames, plus entries
 * found by scanning each app directory for children whose parsed name contains the backup suffix.
 * Each candidate comes in a backupFiles and a backupFiles1 form, and each has an AutoBackup twin.
 * The instance entry points act only for storage type 8, and only when that volume reports
 * available.
 */
package app.backup.operation;

import android.content.Context;
import android.text.TextUtils;

import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.android.backup.service.utils.BackupSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.log.SdCardFileUtils;
import app.util.AppNames;
import app.util.FileNameParser;
import app.util.StorageVolumeUtil;

public class StorageFileOperation extends BaseFileOperation {
    public StorageFileOperation(Context context) {
        super(context);
    }

    /**
     * Appends two paths per application name (plain and under AutoBackup) plus two fixed
     * directories, so n names give 2n+2 entries; e.g. basePath "/s/", name "A", folder
     * "/backupFiles" yields "/s/A/backupFiles" and "/s/A/AutoBackup/backupFiles". Parts are joined
     * with no separator added, so basePath and the names must carry their own. A null list, or an
     * empty basePath or folder, adds nothing.
     */
    public static void addBackupPaths(List<String> paths, String basePath, String backupFileFolder) {
        if (paths == null || TextUtils.isEmpty(basePath) || TextUtils.isEmpty(backupFileFolder)) {
            return;
        }

        String[] appNames = AppNames.getAppNames();
        for (String appName : appNames) {
            paths.add(basePath + appName + backupFileFolder);
            paths.add(basePath + appName + "/AutoBackup" + backupFileFolder);
        }
        paths.add(basePath + BackupConstant.BackupPath.HONOR_BACKUP_DIR + backupFileFolder);
        paths.add(basePath + BackupConstant.BackupPath.AUTO_BACKUP_HONOR_BACKUP_DIR + backupFileFolder);
    }

    /**
     * Each direct child whose FileNameParser name contains the backup suffix yields two candidates
     * ending in backupFiles1, one plain and one under AutoBackup; the candidates are not checked
     * for existence. A missing directory, or listFiles returning null, gives an empty list.
     */
    public static List<String> listBackupFiles1(String path) {
        List<String> backupPaths = new ArrayList<>();

        File backupParent = SdCardFileUtils.getFileByPath(path);
        if (!backupParent.exists()) {
            return backupPaths;
        }
        File[] backupFiles = backupParent.listFiles();
        if (backupFiles != null && backupFiles.length > 0) {
            for (File file : backupFiles) {
                String backupFileName = FileNameParser.parseFileName(file.getName());
                if (backupFileName != null && backupFileName.contains(BackupSettings.getBackupSuffix())) {
                    backupPaths.add(path + File.separator + file.getName() + "/backupFiles1");
                    backupPaths.add(path + File.separator + file.getName() + "/AutoBackup/backupFiles1");
                }
            }
        }
        return backupPaths;
    }

    /**
     * Same scan as listBackupFiles1, but the candidates end in backupFiles; addStorageFiles merges
     * both lists to cover both layouts.
     */
    public static List<String> listBackupFiles(String path) {
        List<String> backupPaths = new ArrayList<>();

        File backupParent = SdCardFileUtils.getFileByPath(path);
        if (!backupParent.exists()) {
            return backupPaths;
        }
        File[] backupFiles = backupParent.listFiles();
        if (backupFiles != null && backupFiles.length > 0) {
            for (File file : backupFiles) {
                String backupFileName = FileNameParser.parseFileName(file.getName());
                if (backupFileName != null && backupFileName.contains(BackupSettings.getBackupSuffix())) {
                    backupPaths.add(path + File.separator + file.getName() + "/backupFiles");
                    backupPaths.add(path + File.separator + file.getName() + "/AutoBackup/backupFiles");
                }
            }
        }
        return backupPaths;
    }

    /**
     * 获取备份文件候选路径
     *
     * @param context 上下文
     * @param storageType 备份空间类型，例如SD卡
     * @return 备份文件路径列表
     */
    public static List<String> collectBackupFiles1(Context context, int storageType) {
        List<String> storageFiles = new ArrayList<>(4);

        if (context == null) {
            return storageFiles;
        }
        String basePath = StorageVolumeUtil.getStorageVolumePath(context, storageType);
        if (TextUtils.isEmpty(basePath)) {
            return storageFiles;
        }

        // Fixed candidates are added first, then those found by scanning, so the list keeps that
        // order.
        addBackupPaths(storageFiles, basePath, "/backupFiles1");
        // 遍历应用包名
        String[] packageArray = AppNames.getAppNames();
        for (String packageName : packageArray) {
            // basePath and packageName are joined directly, matching the prefixes built in
            // addBackupPaths.
            storageFiles.addAll(listBackupFiles1(basePath + packageName));
        }
        return storageFiles;
    }

    /**
     * 获取备份文件候选路径
     *
     * @param context 上下文
     * @param storageType 备份空间类型，例如SD卡
     * @return 备份文件路径列表
     */
    public static List<String> collectBackupFiles(Context context, int storageType) {
        List<String> storageFiles = new ArrayList<>(4);

        if (context == null) {
            return storageFiles;
        }
        String basePath = StorageVolumeUtil.getStorageVolumePath(context, storageType);
        if (TextUtils.isEmpty(basePath)) {
            return storageFiles;
        }
        addBackupPaths(storageFiles, basePath, "/backupFiles");
        // 遍历应用包名
        String[] packageArray = AppNames.getAppNames();
        for (String packageName : packageArray) {
            storageFiles.addAll(listBackupFiles(basePath + packageName));
        }
        return storageFiles;
    }

    /**
     * Clears existingPaths and lets the base class refill it for volume type 8; only when
     * getTempFiles is false are the results also added to the temp list, which is appended to
     * rather than cleared.
     */
    @Override
    public synchronized void collectBackupPaths(boolean getTempFiles) {
        if (existingPaths == null) {
            return;
        }
        existingPaths.clear();
        if (StorageVolumeUtil.isVolumeAvailable(context, 8)) {
            collectPathsForType(8);
        }
        if (!getTempFiles) {
            getTempBackupFilePaths().addAll(existingPaths);
        }
    }

    /**
     * Keeps only candidates that exist on disk, with backupFiles ones ahead of backupFiles1 ones;
     * backupPaths is not cleared here, so resetBackupPaths empties it first.
     */
    public final void addStorageFiles(int storageType) {
        List<String> backupFiles = collectBackupFiles(context, storageType);
        for (String path : backupFiles) {
            if (SdCardFileUtils.getFileByPath(path).exists()) {
                backupPaths.add(path);
            }
        }

        List<String> backupFiles1 = collectBackupFiles1(context, storageType);
        for (String path : backupFiles1) {
            if (SdCardFileUtils.getFileByPath(path).exists()) {
                backupPaths.add(path);
            }
        }
        // With auto backup enabled, the suffixed backup directory is added without the existence
        // check used above.
        if (BackupSettings.isAutoBackupEnabled()) {
            backupPaths.add(StorageVolumeUtil.getBackupDirWithSuffix(context, storageType));
        }
    }

    /**
     * Unless backupPaths is null, it is emptied even when volume 8 is unavailable, leaving it
     * empty.
     */
    @Override
    public void resetBackupPaths() {
        if (backupPaths == null) {
            return;
        }
        backupPaths.clear();
        if (StorageVolumeUtil.isVolumeAvailable(context, 8)) {
            addStorageFiles(8);
        }
    }
}
