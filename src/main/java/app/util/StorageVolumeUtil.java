/*
 * Resolves backup locations on storage volumes and checks those volumes. A device-type code goes
 * through selectVolumePath to one entry of a volume-path array from StorageVolumeUtils. The path
 * builders then append backup subfolders to that root, with buildBackupPath inserting the user
 * suffix when it applies. The list methods gather candidate backup directories for restore,
 * including per-user folders found by scanning the disk. Other methods use reflection on a system
 * storage manager class to read a device status and a device id, and identifyDevice compares ids
 * directly or through a keyed hash. Capacity comes from StatFs, and usability comes from writing,
 * reading back and deleting a numbered test file.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import app.log.BackupLog;
import app.log.SdCardFileUtils;
import app.log.StorageVolumeUtils;
import backup.crypto.Pbkdf2Util;

import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.android.backup.service.utils.FileHelper2;
import com.hihonor.android.backup.service.utils.BackupSettings;
import com.hihonor.android.backup.service.utils.FileHelper;
import com.hihonor.flavor.systemadapter.SystemInterface;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 *  磁盘相关工具类
 *
 */
public final class StorageVolumeUtil {

    /**
     * Log tag shared by every message this class writes.
     */
    private static final String TAG = "StorageVolumeUtil";

    /**
     * Joins the volume root, the backup directory from BackupConstant.BackupPath and the given
     * tail. When FileHelper reports a non-empty user suffix and special encrypt mode is off, "__"
     * plus that suffix goes between the directory and the tail; otherwise the tail follows the
     * directory directly. For example, root R, directory D, suffix 10 and tail /backupFiles give R
     * + D + "__10" + "/backupFiles".
     */
    public static String buildBackupPath(String mountPath, String backupPath) {
        return !TextUtils.isEmpty(FileHelper.getUserSuffix()) && !FileHelper.isSpecialEncryptMode()
            ? new StringBuilder(mountPath).append(BackupConstant.BackupPath.getHonorBackupDirP()).append("__")
                .append(FileHelper.getUserSuffix()).append(backupPath).toString()
            : new StringBuilder(mountPath).append(BackupConstant.BackupPath.getHonorBackupDirP())
                .append(backupPath).toString();
    }

    /**
     *  判断备份磁盘是否可写
     *
     * @return 如果磁盘可写则返回true，否则返回false
     */
    public static boolean writeTestFile(String filePath) {
        // The three writers are declared outside the try so the finally block can close whichever
        // of them were actually opened.
        BufferedWriter bufferedWriter = null;
        FileOutputStream fos = null;
        OutputStreamWriter outputStreamWriter = null;

        // fillCount lives outside the try so the final comparison can see how many lines were
        // written.
        int fillCount = 0;
        try {
            String line;
            // A null stream means the path could not be opened for writing, so the volume is
            // reported as not writable; the finally block still runs with every reference null.
            fos = SdCardFileUtils.getOutputStreamByPath(filePath);
            if (fos == null) {
                return false;
            }
            outputStreamWriter = new OutputStreamWriter(fos, "UTF-8");
            bufferedWriter = new BufferedWriter(outputStreamWriter);

            // Writes 1024 lines holding 10000 through 11023, each followed by the platform line
            // separator. isFileReadable expects exactly this sequence, so the two loops have to
            // change together.
            for (; fillCount < 1024; fillCount++) {
                line = Integer.toString(10000 + fillCount);

                bufferedWriter.write(line);
                bufferedWriter.write(System.lineSeparator());
            }
            // Flushing inside the try makes buffered write errors surface here as an IOException,
            // which returns false; errors thrown by the close calls below are only logged.
            bufferedWriter.flush();
        } catch (IOException exception) {
            BackupLog.logError(TAG,  "writeFile fail2");
            return false;
        } finally {
            // Closes from the outermost wrapper inward, each in its own try, so one failing close
            // does not skip the others.
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException ioReadBufferWriterException) {
                    BackupLog.logError(TAG,  "writeFile fail2, close");
                }
            }
            if (outputStreamWriter != null) {
                try {
                    outputStreamWriter.close();
                } catch (IOException ioOutputStreamWriteException) {
                    BackupLog.logError(TAG,  "outputStreamWriter fail2, close");
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ioOutputStreamException) {
                    BackupLog.logError(TAG,  "fileOutputStream fail2, close");
                }
            }
        }
        // True only when the loop wrote all 1024 lines.
        return fillCount == 1024;
    }

    /**
     * 通过反射获取磁盘状态
     *
     * @param flag 磁盘类型，仅支持0
     */
    public static int getBackupDevStat(int flag) {
        // -2 is the result for every failure below, and -1 is returned only for an unsupported
        // flag.
        int backupDevStat = -2;
        // Any flag other than 0 returns -1 without reflection; the log line records the SDK level.
        if (flag != 0) {
            BackupLog.logInfoArgs(TAG,  "checkBackupDevStat low version: ",
                Build.VERSION.SDK_INT);
            return -1;
        }
        try {
            // Loads the storage manager class whose name comes from the system adapter, then
            // invokes its getLocalDevStat(int), passing the class object as the receiver argument.
            Class<?> clazz = Class.forName(SystemInterface.getAdapter()
                .getClassNameConstant().getDeviceStorageManagerEx());
            Object obj = clazz.getMethod("getLocalDevStat", int.class).invoke(
                clazz, flag);

            // A result that is not an Integer leaves the value at -2, which then fails the range
            // check.
            if (obj instanceof Integer) {
                backupDevStat = (int) obj;
            }

            // Only values 0 through 3 pass through unchanged; any other value, such as 5 or -1
            // from the platform, is logged and replaced by -2.
            if (backupDevStat <= 3 && backupDevStat >= 0) {
                BackupLog.logInfoArgs(TAG, "getBackupDevStat get good: ",
                    backupDevStat);
            } else {
                BackupLog.logErrorArgs(TAG,
                    "getBackupDevStat get bad: ", backupDevStat);
                backupDevStat = -2;
            }
        } catch (ClassNotFoundException classNotFoundException) {
            backupDevStat = -2;
            BackupLog.logError(TAG,
                "getBackupDevStat class not found");
        } catch (NoSuchMethodException noSuchMethodException) {
            backupDevStat = -2;
            BackupLog.logError(TAG,
                "getBackupDevStat no such method");
        } catch (IllegalAccessException illegalAccessException) {
            backupDevStat = -2;
            BackupLog.logError(TAG,
                "getBackupDevStat illegal access");
        } catch (InvocationTargetException invocationTargetException) {
            backupDevStat = -2;
            BackupLog.logError(TAG,
                "getBackupDevStat invocation target");
        }
        return backupDevStat;
    }

    /**
     * 安全关闭流
     *
     * @param fIn 字节输入流
     * @param bIn 字节输入流
     * @param bufferedReader 缓冲字符读取流
     * @param inputStreamReader 字符输入流
     */
    public static void closeStreams(InputStream fIn,
        InputStream bIn, BufferedReader bufferedReader,
        InputStreamReader inputStreamReader) {
        // Closes the reader first and the raw file stream last, so wrappers are closed before the
        // streams they wrap. Any argument may be null, and each close failure is logged without
        // stopping the remaining closes.
        if (null != bufferedReader) {
            try {
                bufferedReader.close();
            } catch (IOException ioReadBufferCloseReaderException) {
                BackupLog.logError(TAG,
                    "closeQuietly: EMMC_IO_EXCEPTION_CLOSE_BUFFERREADER");
            }
        }
        if (null != inputStreamReader) {
            try {
                inputStreamReader.close();
            } catch (IOException ioInputStreamCloseInputStreamReaderException) {
                BackupLog.logError(TAG,
                    "closeQuietly: EMMC_IO_EXCEPTION_CLOSE_INPUTSTREAMREADER");
            }
        }
        if (null != bIn) {
            try {
                bIn.close();
            } catch (IOException ioInputCloseInputStreamException) {
                BackupLog.logError(TAG,
                    "closeQuietly: EMMC_IO_EXCEPTION_CLOSE_INPUTSREAM");
            }
        }
        if (null != fIn) {
            try {
                fIn.close();
            } catch (IOException ioInputCloseReaderException) {
                BackupLog.logError(TAG,
                    "closeQuietly: EMMC_IO_EXCEPTION_CLOSE_INPUTFILE");
            }
        }
    }

    /**
     * 校验设备id
     *
     * @param backupDevId 设备id
     * @param newDevId 新的设备id
     * @param flag 磁盘类型，newDevId为null时用于获取设备id
     */
    public static boolean identifyDevice(String backupDevId, String newDevId,
        int flag, String deviceInfoKey) {
        // An empty stored id can never match, so the method fails before it looks up the current
        // id.
        if (BackupSettings.isNullOrEmpty(backupDevId)) {
            BackupLog.logInfo(TAG, "targetDevId is null or Empty," +
                    " identify failed");
            return false;
        }
        // Only a null newDevId is fetched through getDeviceId with flag; an empty string passed in
        // is not fetched again and fails the next check.
        if (newDevId == null) {
            newDevId = getDeviceId(flag);
        }
        if (BackupSettings.isNullOrEmpty(newDevId)) {
            BackupLog.logInfo(TAG, "nowDevId is null or Empty," +
                    " identify failed");
            return false;
        }

        // An exact match succeeds first. Otherwise, when a key is given, the stored id is compared
        // with Pbkdf2Util.hashQuick of the current id and that key, so the stored value may be
        // either the raw id or its keyed hash.
        if (backupDevId.equals(newDevId)) {
            BackupLog.logInfo(TAG, "identify success.");
            return true;
        } else if (!TextUtils.isEmpty(deviceInfoKey)
            && backupDevId.equals(Pbkdf2Util.hashQuick(
                newDevId, deviceInfoKey))) {
            BackupLog.logInfo(TAG, "identify hash did success.");
            return true;
        } else {
            BackupLog.logInfo(TAG, "identify failed," +
                    "nowDevId != targetDevId");
            return false;
        }
    }

    /**
     *  寻找备份存储路径下的备份日志文件
     *
     * @param context 上下文
     * @param type 磁盘类型
     * @return 备份日志文件路径，未找到时返回backupFiles目录路径
     */
    public static String findBackupLogPath(Context context, int type) {
        // A null context, or no resolvable backupFiles directory, gives null.
        if (null == context) {
            return null;
        }
        String backupDir = getBackupFilesDir(context, type, false);
        if (TextUtils.isEmpty(backupDir)) {
            return null;
        }

        // Cuts the backupFiles path back to the parent that contains the backup directory name; if
        // the name does not occur in the path, an empty path string is used instead.
        int index = backupDir.indexOf(BackupSettings.getBackupDirName());
        File path = SdCardFileUtils.getFileByPath(index != -1 ? backupDir.substring(0, index) : "");
        if (path.exists() && path.isDirectory()) {
            // Looks only at subdirectories whose path contains the backup directory name and
            // returns the first whose backupFiles folder holds BoPD_Backup.log. The order of the
            // File.listFiles results is not specified, so when several folders match, which one is
            // returned is not fixed.
            File[] files = path.listFiles(FileHelper.DIRECTORY_FILTER);
            // A failed listing returns null rather than the backupFiles fallback below.
            if (files == null) return null;
            for (File fi : files) {
                if (!fi.getPath().contains(BackupSettings.getBackupDirName())) {
                    continue;
                }
                File file = SdCardFileUtils.getChildFileByPath(fi.getPath() + "/backupFiles", "BoPD_Backup.log");
                if (file.exists()) {
                    return file.getPath();
                }
            }
        }
        // Reached when no log file matched or the parent is not an existing directory.
        return backupDir;
    }

    /**
     * 获取磁盘中可用空间
     * @param filePath 文件路径
     * @return 磁盘中可用空间大小
     */
    public static long getAvailableBytes(String filePath)
        throws IllegalArgumentException {
        // StatFs throws IllegalArgumentException for a path it cannot stat, and this method passes
        // it to the caller; getAvailableSize turns it into -1. The result is blocks available to
        // apps times block size, so 1000 blocks of 4096 bytes give 4096000.
        StatFs reader = new StatFs(filePath);
        BackupLog.logDebugArgs(TAG,
            "getAvailableBlocksLong()=", reader.getAvailableBlocksLong());
        BackupLog.logDebugArgs(TAG,
            "getBlockSizeLong()=", reader.getBlockSizeLong());
        return reader.getAvailableBlocksLong() * reader.getBlockSizeLong();
    }

    /**
     *  获取备份存储目录下backupFiles1文件路径
     *
     * @param context 上下文
     * @param deviceType 磁盘类型
     * @return backupFiles1文件路径 / null
     */
    public static String getAltBackupFilesDir(Context context, int deviceType,
        boolean isAutoBackup) {
        // Same rules as getBackupFilesDir but ends in backupFiles1. It gives null when the device
        // type maps to no volume path.
        String path = getStorageVolumePath(context, deviceType);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String backupFilesDir = "/backupFiles1";
        if (isAutoBackup) {
            backupFilesDir = "/AutoBackup/backupFiles1";
        }
        return buildBackupPath(path, backupFilesDir);
    }

    /**
     *  获取备份存储目录下backupFiles文件路径
     *
     * @param context 上下文
     * @param deviceType 磁盘类型
     * @return String backupFiles文件路径
     */
    public static String getBackupFilesDir(Context context, int deviceType,
        boolean isAutoBackup) {
        // A null or empty root gives null. Otherwise the tail is /backupFiles, or
        // /AutoBackup/backupFiles for auto backup, and it passes through buildBackupPath so the
        // user suffix rule applies.
        String path = getStorageVolumePath(context, deviceType);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        String backupFilesDir = "/backupFiles";
        if (isAutoBackup) {
            backupFilesDir = "/AutoBackup/backupFiles";
        }
        return buildBackupPath(path, backupFilesDir);
    }

    /**
     *  获取备份日志文件路径
     *
     * @param context 上下文
     * @param deviceType 磁盘类型
     * @return 备份日志文件路径 / null
     */

    public static String getBackupLogPath(Context context, int deviceType) {
        // Always uses the non-auto backupFiles directory and appends BoPD_Backup.log to it.
        String backupPath = getBackupFilesDir(context, deviceType, false);
        if (TextUtils.isEmpty(backupPath)) {
            return null;
        }
        return new StringBuilder(backupPath)
            .append("/BoPD_Backup.log")
            .toString();
    }

    /**
     *  获取备份存储目录路径
     *
     * @param context 上下文
     * @param deviceType 磁盘类型
     * @return 备份存储目录路径
     */
    public static String getBackupDirWithSuffix(Context context, int deviceType) {
        // Appends FileHelper2.BACKUP_DATA_SUFFIX directly to the volume root, without the user
        // suffix handling of buildBackupPath.
        String path = getStorageVolumePath(context, deviceType);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return path + FileHelper2.BACKUP_DATA_SUFFIX;
    }

    /**
     *  获取外部存储卡目录路径
     *
     * @return 外部存储卡目录路径 / null
     */
    public static String getExternalStoragePath() {
        // Uses the primary shared storage from Environment and returns null unless its state is
        // mounted; the mounted read-only state does not count.
        if (Environment.getExternalStorageState()
            .equals(Environment.MEDIA_MOUNTED)) {
            File dir = Environment.getExternalStorageDirectory();
            return dir.getPath();
        }
        return null;
    }

    /**
     *  根据类型获取对应磁盘设备的SN ID
     *
     * @param flag 磁盘类型
     * @return myDevIdString 备份设备SN ID / null
     */
    public static String getDeviceId(int flag) {
        // Only flags 0 and 3 are queried, while getBackupDevStat accepts only 0. Any other flag
        // logs a warning and gives null.
        if (flag != 0 && flag != 3) {
            BackupLog.logWarnArgs(TAG, "getDeviceId not support " +
                "this device : ", flag);
            return null;
        }

        String deviceId = null;

        try {
            // Uses the same reflected storage manager class as getBackupDevStat, but calls its
            // getDeviceId(int).
            Class<?> clazz = Class.forName(SystemInterface.getAdapter()
                .getClassNameConstant().getDeviceStorageManagerEx());
            Object obj = clazz.getMethod("getDeviceId", int.class)
                .invoke(clazz, flag);

            // A result that is not a String, or is empty, becomes null, so callers such as
            // identifyDevice see either null or a non-empty id.
            if (obj instanceof String) {
                deviceId = (String) obj;
            }

            if (!BackupSettings.isNullOrEmpty(deviceId)) {
                BackupLog.logInfo(TAG, "getDeviceId OK.");
            } else {
                BackupLog.logError(TAG,
                    "getDeviceId null or empty.");
                deviceId = null;
            }
        } catch (ClassNotFoundException classNotFoundException) {
            BackupLog.logError(TAG,
                "getDevId class not found");
        } catch (NoSuchMethodException noSuchMethodException) {
            BackupLog.logError(TAG,
                "getDevId no such method");
        } catch (IllegalAccessException illegalAccessException) {
            BackupLog.logError(TAG,
                "getDevId illegal access");
        } catch (InvocationTargetException invocationTargetException) {
            BackupLog.logError(TAG,
                "getDevId invocation target");
        }
        return deviceId;
    }

    /**
     *  获取回的旧路径列表
     *
     * @param backupPath 备份根路径
     * @return List 旧路径列表
     */
    public static List<String> listRestoreFiles1(String backupPath) {
        // A missing folder or a failed listing gives an empty list, never null.
        ArrayList<String> paths = new ArrayList<String>();
        File folders = SdCardFileUtils.getFileByPath(backupPath);
        if (!folders.exists()) {
            return paths;
        }

        File[] allFiles = folders.listFiles();
        if (allFiles == null) {
            return paths;
        }

        for (File file : allFiles) {
            try {
                // Entries whose canonical name contains "__" count as per-user folders.
                // Canonicalisation resolves links, so a link is tested by its target's name, but
                // the paths built below use the entry's own name. For base B and entry x__10, this
                // adds B/x__10/backupFiles1 and B/x__10/AutoBackup/backupFiles1.
                if (file.getCanonicalFile().getName().contains("__")) {
                    paths.add(new StringBuilder(backupPath)
                        .append(File.separator).append(file.getName())
                        .append("/backupFiles1")
                        .toString());

                    paths.add(new StringBuilder(backupPath)
                        .append(File.separator).append(file.getName())
                        .append("/AutoBackup/backupFiles1")
                        .toString());
                }
            } catch (IOException ex) {
                BackupLog.logError(TAG,
                    "getRestorePhoneDirDefault error");
            }
        }
        return paths;
    }

    /**
     *  根据磁盘类型获取存储路径
     *
     * @param context 上下文
     * @param deviceType 磁盘类型
     * @return 存储路径 / null
     */
    public static String getStorageVolumePathOrNull(Context context,
        int deviceType) {
        // Differs from getStorageVolumePath only in its source array, which is
        // StorageVolumeUtils.getStoragePaths instead of getInternalStoragePaths.
        if (context == null) {
            return null;
        }
        String paths[] = StorageVolumeUtils.getStoragePaths(context);
        return selectVolumePath(paths, deviceType);
    }

    /**
     *  根据路径和磁盘类型返回指定存储路径
     *
     * @param paths 路径
     * @param deviceType 磁盘类型
     * @return 指定存储路径 / null
     */
    public static String selectVolumePath(String[] paths, int deviceType) {
        // Maps device type 2 to index 0, 3 to index 1, 4 to index 2 and 8 to index 3; every other
        // value gives null. The array has to be long enough for the index used (type 8 reads
        // paths[3]), and a null entry is returned as it is.
        switch (deviceType) {
        case 2:
            return paths[0];
        case 3:
            return paths[1];
        case 4:
            return paths[2];
        case 8:
            return paths[3];
        default:
            return null;
        }
    }

    /**
     *  根据磁盘类型获取指定存储路径
     *
     * @param context 上下文
     * @param deviceType 磁盘类型
     * @return 指定存储路径 / null
     */
    public static String getStorageVolumePath(Context context, int deviceType) {
        // Root lookup used by most path, size and availability methods here; it reads the internal
        // storage path array again on each call.
        if (context == null) {
            return null;
        }

        String paths[] = StorageVolumeUtils.getInternalStoragePaths(context);
        return selectVolumePath(paths, deviceType);
    }

    /**
     * 获取在线备份临时目录
     *
     * @param context 上下文
     */
    public static String getOnlineTempDir(Context context) {
        // A null context gives an empty string, not null. Otherwise the result is the fixed
        // __online_temp__ folder under the application cache directory, which is not created here.
        if (context == null) {
            return "";
        }
        return context.getApplicationContext().getCacheDir().getPath()
                + "/__online_temp__";
    }

    /**
     * 获取旧路径列表
     * @param backupPath 根路径
     * @return 旧路径列表
     */
    public static List<String> listRestoreFiles(String backupPath) {
        // Same scan as listRestoreFiles1, but adds backupFiles and AutoBackup/backupFiles paths;
        // the "__" matching rule is repeated in both methods.
        ArrayList<String> paths = new ArrayList<String>();
        File folders = SdCardFileUtils.getFileByPath(backupPath);
        if (!folders.exists()) {
            return paths;
        }

        File[] allFiles = folders.listFiles();
        if (allFiles == null) {
            return paths;
        }

        for (File file : allFiles) {
            try {
                if (file.getCanonicalFile().getName().contains("__")) {
                    paths.add(new StringBuilder(backupPath)
                        .append(File.separator).append(file.getName())
                        .append("/backupFiles")
                        .toString());

                    paths.add(new StringBuilder(backupPath)
                        .append(File.separator).append(file.getName())
                        .append("/AutoBackup/backupFiles")
                        .toString());
                }
            } catch (IOException ex) {
                BackupLog.logError(TAG,
                    "getRestorePhoneDirDefault error");
            }
        }
        return paths;
    }

    /**
     * 获取备份文件路径1
     * @param context 上下文
     * @param deviceType 磁盘类型
     * @return List 备份文件路径1
     */
    public static List<String> listBackupFiles1Paths(Context context, int deviceType) {
        // Returns an empty list when the type has no volume. The order is: for each AppNames
        // subfolder, its backupFiles1 and AutoBackup/backupFiles1; then the two fixed directories
        // from BackupConstant.BackupPath; then, for each subfolder, the per-user entries from
        // listRestoreFiles1.
        List<String> paths = new ArrayList<String>();
        String rootPath = getStorageVolumePath(context, deviceType);
        if (TextUtils.isEmpty(rootPath)) {
            return paths;
        }

        // The fixed paths are added without any existence check; only the scan at the end adds
        // entries found on disk.
        String[] hwOdmSubFolders = AppNames.getSubFolders();

        for (String subFolder : hwOdmSubFolders) {
            paths.add(new StringBuilder(rootPath).append(subFolder)
                .append("/backupFiles1").toString());
            paths.add(new StringBuilder(rootPath).append(subFolder)
                .append("/AutoBackup")
                .append("/backupFiles1")
                .toString());
        }

        paths.add(new StringBuilder(rootPath)
            .append(BackupConstant.BackupPath.HONOR_BACKUP_DIR)
            .append("/backupFiles1").toString());

        paths.add(new StringBuilder(rootPath)
            .append(BackupConstant.BackupPath.AUTO_BACKUP_HONOR_BACKUP_DIR)
            .append("/backupFiles1").toString());

        // Each subfolder is scanned as its own base, so the per-user paths come out as root +
        // subfolder + separator + entry name.
        for (String subFolder : hwOdmSubFolders) {
            paths.addAll(listRestoreFiles1(rootPath + subFolder));
        }
        return paths;
    }

    /**
     * 展示默认备份的指定目录
     * @param context 上下文
     * @return 备份目录列表
     */
    public static List<String> listDefaultBackupFiles(Context context) {
        // Always uses device type 2. For each subfolder it adds backupFiles and then backupFiles1,
        // then the same pair under HONOR_BACKUP_DIR. Unlike listBackupFilesPaths, it adds no
        // AutoBackup paths and does no per-user scan.
        List<String> paths = new ArrayList<String>();
        String rootPath = getStorageVolumePath(context, 2);
        if (TextUtils.isEmpty(rootPath)) {
            return paths;
        }
        String[] subFolders = AppNames.getSubFolders();
        for (String subFolder : subFolders) {
            paths.add(new StringBuilder(rootPath).append(subFolder)
                .append("/backupFiles").toString());
            paths.add(new StringBuilder(rootPath).append(subFolder)
                .append("/backupFiles1").toString());
        }
        paths.add(new StringBuilder(rootPath)
            .append(BackupConstant.BackupPath.HONOR_BACKUP_DIR)
            .append("/backupFiles").toString());
        paths.add(new StringBuilder(rootPath)
            .append(BackupConstant.BackupPath.HONOR_BACKUP_DIR)
            .append("/backupFiles1").toString());
        return paths;
    }

    /**
     * 获取备份文件路径
     * @param context 上下文
     * @param deviceType 磁盘类型
     * @return 备份文件路径列表
     */
    public static List<String> listBackupFilesPaths(Context context, int deviceType) {
        // Mirrors listBackupFiles1Paths with backupFiles in place of backupFiles1, including the
        // same ordering and the final per-user scan through listRestoreFiles.
        List<String> paths = new ArrayList<String>();
        String rootPath = getStorageVolumePath(context, deviceType);
        if (TextUtils.isEmpty(rootPath)) {
            return paths;
        }
        String[] hwOdmSubFolders = AppNames.getSubFolders();

        for (String subFolder : hwOdmSubFolders) {
            paths.add(new StringBuilder(rootPath).append(subFolder)
                .append("/backupFiles").toString());
            paths.add(new StringBuilder(rootPath).append(subFolder)
                .append("/AutoBackup")
                .append("/backupFiles").toString());
        }

        paths.add(new StringBuilder(rootPath)
            .append(BackupConstant.BackupPath.HONOR_BACKUP_DIR)
            .append("/backupFiles").toString());

        paths.add(new StringBuilder(rootPath)
            .append(BackupConstant.BackupPath.AUTO_BACKUP_HONOR_BACKUP_DIR)
            .append("/backupFiles").toString());

        for (String subFolder : hwOdmSubFolders) {
            paths.addAll(listRestoreFiles(rootPath + subFolder));
        }

        return paths;
    }

    /**
     * 获取根据磁盘卷大小
     * @param context 上下文
     * @param deviceType 磁盘类型
     * @return availableSize 可用的大小
     */
    public static long getAvailableSizeByVolume(Context context, int deviceType) {
        // Returns 0 for a null context or a type with no path, -1 when StatFs rejects the path,
        // and free bytes otherwise, so callers can tell an unusable path apart from a missing
        // volume.
        long availableSize = 0;
        if (context == null) {
            return availableSize;
        }
        String path = getStorageVolumePath(context, deviceType);
        if (!TextUtils.isEmpty(path)) {
            availableSize = getAvailableSize(path);
        }
        return availableSize;
    }

    /**
     * 获取可用空间
     * @param path 文件路径
     * @return 可用空间
     */
    public static long getAvailableSize(String path) {
        // Turns the IllegalArgumentException from getAvailableBytes into -1, which keeps a path
        // that cannot be statted distinct from a full volume at 0.
        long availableSize = 0;
        try {
            BackupLog.logInfoArgs(TAG,
                "getStorageAvailableSize path = ", path);
            availableSize = getAvailableBytes(path);
        } catch (IllegalArgumentException ilae) {
            availableSize = -1;
            BackupLog.logErrorArgs(TAG,
                "getStorageAvailableSize ERROR path=", path);
        }
        return availableSize;
    }

    /**
     * 获取路径的大小
     * @param context 上下文
     * @param deviceType 磁盘类型
     * @return totalSize
     */
    public static long getTotalSize(Context context, int deviceType) {
        // Returns 0 for a null context, a type with no path, or a StatFs failure, unlike
        // getAvailableSize, which returns -1 on failure.
        long totalSize = 0;
        if (context == null) {
            return totalSize;
        }

        String path = getStorageVolumePath(context, deviceType);
        if (!TextUtils.isEmpty(path)) {
            try {
                final StatFs stat = new StatFs(path);
                // Both factors are cast to long before multiplying so the product cannot overflow
                // int. For example, 2000000 blocks of 4096 bytes give 8192000000, which is beyond
                // int range.
                totalSize = (long) stat.getBlockCount() * (long) stat.getBlockSize();
            } catch (IllegalArgumentException e) {
                totalSize = 0;
                BackupLog.logError(TAG,
                    "get StatFs error");
            }
        }
        return totalSize;
    }


    /**
     * 磁盘是否可用，通过生成文件，测试读写操作
     * @param context 上下文
     * @param deviceType 磁盘类型
     * @return 读写测试均通过则返回true
     */
    public static boolean isExternalStorageUsable(Context context, int deviceType) {
        // Writes the numbered test file at the volume root, reads it back only if the write
        // succeeded, then deletes it whatever the result. A failed delete is only logged and does
        // not change the answer.
        String path = getStorageVolumePath(context, deviceType)
            + "/backup_test_file.txt";
        boolean isWriteable = StorageVolumeUtil.writeTestFile(path);
        if (isWriteable) {
            isWriteable = isFileReadable(path);
        }
        if (!FileHelper.deleteRecursive(SdCardFileUtils.getFileByPath(path))) {
            BackupLog.logError(TAG,
                "isExternalStorageUsable: deleteFile fail.");
        }
        return isWriteable;
    }

    /**
     * 文件是否可读
     * @param filePath 文件路径
     * @return 文件内容与写入的测试内容一致则返回true
     */
    public static boolean isFileReadable(String filePath) {
        BackupLog.logInfo(TAG,  "file read test");
        // Checks existence and read permission before opening, and each failure returns false with
        // its own log message.
        File file = SdCardFileUtils.getFileByPath(filePath);
        if (!file.exists()) {
            BackupLog.logError(TAG,
                "isFileReadOk: isFileReadOk fail");
            return false;
        }
        if (!file.canRead()) {
            BackupLog.logError(TAG,
                "isFileReadOk: EMMC_READ_DENIED");
            return false;
        }
        FileInputStream fIn = null;
        BufferedInputStream bIn = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;
        try {
            String line;
            int count = 0;
            fIn = SdCardFileUtils.getInputStream(file);
            if (null == fIn) {
                return false;
            }

            bIn = new BufferedInputStream(fIn);
            inputStreamReader = new InputStreamReader(bIn, "UTF-8");
            bufferedReader = new BufferedReader(inputStreamReader);

            // Each line has to equal 10000 plus its zero-based index, which is the sequence
            // writeTestFile produces. The first mismatch fails, so line index 3 must read 10003.
            while ((line = bufferedReader.readLine()) != null) {
                if (!line.equals(Integer.toString(10000 + count))) {
                    BackupLog.logErrorArgs(TAG,
                        "this content is not right at line ", count,
                        " and value is : ", line);
                    return false;
                }
                count++;
            }
            // Content that is correct but has fewer or more lines also fails, because exactly 1024
            // lines are required.
            return count == 1024;
        } catch (FileNotFoundException fileNotFoundException) {
            BackupLog.logError(TAG,
                "isFileReadOk: EMMC_FILE_NOT_FOUND_EXCEPTION");
            return false;
        } catch (UnsupportedEncodingException unsupportedEncodingException) {
            BackupLog.logError(TAG,
                "isFileReadOk: EMMC_FILE_UNSURPPORT_ENCODING_EXCEPTION");
            return false;
        } catch (IOException ioFINException) {
            BackupLog.logError(TAG,
                "isFileReadOk: EMMC_IO_EXCEPTION_READ_BUFFERREADER");
            return false;
        } finally {
            // Runs on every exit, including the early return for a null stream, where all four
            // arguments are null.
            closeStreams(fIn, bIn, bufferedReader, inputStreamReader);
        }
    }

    /**
     * 检查磁盘卷
     * @param context 上下文
     * @param deviceType 磁盘类型
     * @return 该类型磁盘存在存储路径则返回true
     */
    public static boolean isVolumeAvailable(Context context, int deviceType) {
        // Availability here only means the type maps to a non-empty entry in
        // getInternalStoragePaths; nothing on disk is checked.
        if (context == null) {
            return false;
        }

        String paths[] = StorageVolumeUtils.getInternalStoragePaths(context);
        String path = selectVolumePath(paths, deviceType);
        return !TextUtils.isEmpty(path);
    }

    /**
     * Same result as getStorageVolumePath for the same arguments.
     */
    public static String getBackupRootPath(Context context, int deviceType) {
        return getStorageVolumePath(context, deviceType);
    }

    /**
     * Same result as isVolumeAvailable for the same arguments.
     */
    public static boolean isStorageAvailable(Context context, int deviceType) {
        return isVolumeAvailable(context, deviceType);
    }
}
