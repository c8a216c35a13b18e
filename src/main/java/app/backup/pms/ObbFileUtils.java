/*
 * Backs up and restores OBB expansion files through package-manager sessions that share one fixed
 * temp folder. backupObb starts a session with the backup path and that folder. It polls the
 * callback until the task finishes, throws or is aborted, finishes the session, and then passes
 * the temp folder and the backup destination to FileHelper. restoreObb copies a backed-up OBB
 * folder into the temp folder and restores each main or patch file through BmsUtil or a per-file
 * session. If all succeed, it deletes the older main or patch files on the device. Both reset the
 * temp folder at the end, and below API 30 both return true without doing anything.
 */
package app.backup.pms;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.log.BackupLog;
import app.log.SdCardFileUtils;
import app.util.StorageVolumeUtil;

import com.hihonor.android.backup.service.logic.BackupObjectBase;
import com.hihonor.android.backup.service.logic.installedapps.pms.PmsBackupSessionCallback;
import com.hihonor.android.backup.service.utils.BackupSettings;
import com.hihonor.android.backup.service.utils.FileHelper;
import com.hihonor.flavor.systemadapter.SystemInterface;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ObbFileUtils {
    private static final String TAG = "ObbFileUtils";

    /**
     * Sleep time in milliseconds between checks of the session callback.
     */
    private static final int BACKUP_STATUS_WAIT_MILLISECOND = 100;

    /**
     * restoreObb strips this prefix by a fixed character count, so changing the path means
     * changing that count too.
     */
    private static final String OBB_TEMP_PATH = "/data/data/com.hihonor.koBackup/files/backup/tempApp/obb";

    /**
     * If the session cannot start, it is finished only when an id was already assigned, and false
     * is returned. After a successful start, the result is false only if polling hit an exception
     * or an abort. On every path the session is finished and the temp folder reset.
     */
    public static boolean backupObb(String backupPath, String tempBackupPath) {
        if (Build.VERSION.SDK_INT < 30) {
            return true;
        }
        final String obbTempPath = OBB_TEMP_PATH;
        boolean bBackupObb = true;
        boolean flag;

        PmsBackupSessionCallback callback = new PmsBackupSessionCallback();
        flag = PmsBackupHelper.pmsBackupObbFileStart(backupPath, obbTempPath, callback);
        if (!flag) {
            if (callback.getSessionId() >= 0) {
                SystemInterface.getAdapter().getPackageManagerEx()
                    .finishBackupSession(callback.getSessionId());
            }
            return false;
        }
        // Completion is checked before each sleep. Exception and abort are checked only after
        // sleeping.
        while (!callback.isTaskIdFinish()) {
            BackupSettings.sleep(BACKUP_STATUS_WAIT_MILLISECOND);
            if (callback.isTaskIdException()) {
                BackupLog.logErrorArgs("ObbFileUtils",
                    "[backupObb] PMS Exception, mTaskIdException: ", callback.isTaskIdException());
                bBackupObb = false;
                break;
            }
            if (BackupObjectBase.isAbort()) {
                BackupLog.logError("ObbFileUtils", "backupObb: isAbort.");
                bBackupObb = false;
                break;
            }
        }
        SystemInterface.getAdapter().getPackageManagerEx()
            .finishBackupSession(callback.getSessionId());

        // The destination is tempBackupPath plus "/obb/Android/obb", the same subtree restoreObb
        // reads from backupPath.
        FileHelper.resetPath(obbTempPath, tempBackupPath + "/obb/Android/obb");
        File path = SdCardFileUtils.getFileByPath(obbTempPath);
        FileHelper.recreateDir(path);
        return bBackupObb;
    }

    /**
     * Keeps the files under the folder that pass isMainOrPatchObb, in listing order. An empty
     * folder path gives an empty list.
     */
    public static List<String> getObbFilePaths(String obbInnerPath, String packageName) {
        List<String> obbFileMainAndPatchPaths = new ArrayList<>(2);
        if (TextUtils.isEmpty(obbInnerPath)) {
            return obbFileMainAndPatchPaths;
        }
        // 目录下所有的文件
        ArrayList<String> obbFilePaths = FileHelper.listFilesRecursive(obbInnerPath);

        int cycleTime = obbFilePaths.size();
        for (int i = 0; i < cycleTime; i++) {
            String obbFilePath = obbFilePaths.get(i);
            if (isMainOrPatchObb(obbFilePath, packageName)) {
                obbFileMainAndPatchPaths.add(obbFilePath);
            }
        }
        return obbFileMainAndPatchPaths;
    }

    public static List<String> getObbFiles(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return new ArrayList<>();
        }
        return getObbFilePaths(getObbDataPath(context, packageName), packageName);
    }

    /**
     * Builds rootPath + "/Android/obb/" + packageName, e.g. root "/r" and package "p" give
     * "/r/Android/obb/p". rootPath is what StorageVolumeUtil returns for argument 2. An empty
     * context, name or root gives "".
     */
    public static String getObbDataPath(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return "";
        }
        String rootPath = StorageVolumeUtil.getStorageVolumePath(context, 2);
        if (TextUtils.isEmpty(rootPath)) {
            BackupLog.logError(TAG, "obbData rootPath is null.");
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder(rootPath);
        stringBuilder.append("/Android/obb/").append(packageName);
        String path = stringBuilder.toString();
        BackupLog.logDebug(TAG, "obbData path is " + path);
        return path;
    }

    /**
     * Accepts file names starting with "main" or "patch" and ending with packageName + ".obb",
     * e.g. "main.3.p.obb" for package "p".
     */
    public static boolean isMainOrPatchObb(String obbFileUri, String packageName) {
        if (TextUtils.isEmpty(obbFileUri)) {
            return false;
        }

        // 文件是否存在
        File obbFile = new File(obbFileUri);
        if (!obbFile.exists() && !obbFile.isFile()) {
            return false;
        }

        // 检出文件名
        String obbFileName = obbFile.getName();
        String posfixStr = packageName + ".obb";

        // 匹配文件名
        if ((obbFileName.startsWith("main") || obbFileName.startsWith("patch")) &&
            obbFileName.endsWith(posfixStr)) {
            return true;
        }

        return false;
    }

    /**
     * Returns true when the backup has no OBB folder for the package. Files are restored one by
     * one, and the loop stops at the first failure.
     */
    public static boolean restoreObb(Context context, String packageName, String backupPath) {
        if (Build.VERSION.SDK_INT < 30) {
            return true;
        }
        boolean bRestoreObb = true;
        String backupObbFile = backupPath + "/obb/Android/obb" + File.separator + packageName;
        String targetObbPath = OBB_TEMP_PATH + File.separator + packageName;
        if (!FileHelper.isDirExists(backupObbFile)) {
            return true;
        }
        File movePath = new File(targetObbPath);
        movePath.mkdirs();
        FileHelper.copyFolder(backupObbFile, targetObbPath);

        String rootPath = StorageVolumeUtil.getStorageVolumePath(context, 2);
        // Captures the device's current main and patch files before restoring. Entries matched by
        // a backed-up file are removed below, so only leftovers are deleted.
        List<String> sourceFileList = getObbFiles(context, packageName);
        ArrayList<String> obbPaths = FileHelper.listFilesRecursive(targetObbPath);
        int cycleTime = obbPaths.size();
        for (int i = 0; i < cycleTime; i++) {
            String obbPath = obbPaths.get(i);

            // 57 is the length of the temp obb directory plus the trailing separator
            String currentUri =
                rootPath + "/Android/obb/" + obbPath.substring(57);
            sourceFileList.remove(currentUri);

            String obbRestorePath;
            if (isMainOrPatchObb(obbPath, packageName)) {
                if (BmsUtil.isBmsSupported(context)) {
                    obbRestorePath = "/storage/emulated/0/Android/obb/" + packageName;
                    boolean releaseCallback = false;
                    // Only the call for the last index of the listing passes true as
                    // releaseCallback.
                    if (i == cycleTime - 1) {
                        releaseCallback = true;
                    }
                    bRestoreObb = BmsUtil
                        .restoreDir(context, packageName, obbPath, obbRestorePath, 0, releaseCallback);
                } else {
                    bRestoreObb = restoreObbFile(packageName, obbPath);
                }
                if (!bRestoreObb) {
                    break;
                }
            }
        }
        // 恢复成功，且源端存在其它main和patch文件，删除之
        if (bRestoreObb) {
            for (String sourceFilePath : sourceFileList) {
                BackupLog.logInfo(TAG, "delete old version obb file " + sourceFilePath + ", isSuccess " +
                    FileHelper.deleteFolder(sourceFilePath));
            }
        }
        File path = SdCardFileUtils.getFileByPath(OBB_TEMP_PATH);
        FileHelper.recreateDir(path);

        return bRestoreObb;
    }

    /**
     * Runs the same session lifecycle as backupObb for one file: start, poll at the set interval
     * until it finishes, throws or is aborted, then finish the session. A failed start returns
     * false.
     */
    public static boolean restoreObbFile(String packageName, String path) {
        boolean bRestoreData = true;
        boolean flag;

        PmsBackupSessionCallback callback = new PmsBackupSessionCallback();
        flag = PmsBackupHelper.pmsRestoreObbFileStart(packageName, path, callback);

        if (!flag) {
            if (callback.getSessionId() >= 0) {
                SystemInterface.getAdapter().getPackageManagerEx()
                    .finishBackupSession(callback.getSessionId());
            }
            return false;
        }
        while (true) {
            if (callback.isTaskIdFinish()) {
                break;
            }
            BackupSettings.sleep(BACKUP_STATUS_WAIT_MILLISECOND);
            if (callback.isTaskIdException()) {
                BackupLog.logErrorArgs("ObbFileUtils",
                    "[backupObb] PMS Exception, mTaskIdException: ", callback.isTaskIdException());
                bRestoreData = false;
                break;
            }
            if (BackupObjectBase.isAbort()) {
                BackupLog.logError("ObbFileUtils", "backupData: isAbort.");
                bRestoreData = false;
                break;
            }
        }
        SystemInterface.getAdapter().getPackageManagerEx()
            .finishBackupSession(callback.getSessionId());
        return bRestoreData;
    }
}
