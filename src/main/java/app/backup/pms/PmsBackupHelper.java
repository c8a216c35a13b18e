/*
 * Builds text commands such as "backup dir <src> <dst>" or "restore tar <src> <dst>" and hands
 * them to the PackageManagerEx reached through SystemInterface. Each start method ends in
 * runBackupCommand, which opens a session, records the session and task ids on the caller's
 * PmsBackupSessionCallback, and reports whether the task was accepted. The start methods return as
 * soon as the task is accepted and leave the session open on the callback. backupShortcut and
 * restoreShortcut instead poll the callback, run a follow-up task and finish the session
 * themselves. A static initializer looks up finishBackupSession by reflection, and
 * isFinishBackupSessionAvailable reports the result.
 */
package app.backup.pms;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.UserHandle;

import app.zennetia.BrandNameAdapter;
import app.log.BackupLog;
import app.log.SdCardFileUtils;
import com.hihonor.android.backup.service.logic.installedapps.pms.PmsBackupSessionCallback;
import com.hihonor.android.backup.service.utils.FileHelper;
import com.hihonor.flavor.systemadapter.SystemInterface;

import java.io.File;
import java.lang.reflect.Method;

public final class PmsBackupHelper {
    private static final String TAG = "PmsUtil";

    // PackageManagerEx class name
    public static final String packageManagerExClassName = BrandNameAdapter.adaptBrandForLegacy("com.hihonor.android.app.PackageManagerEx");

    /**
     * Stays null when the class or the method cannot be resolved; here only
     * isFinishBackupSessionAvailable reads it.
     */
    public static Method finishBackupSessionMethod;

    static {
        // Runs once at class load. Each lookup failure is logged and swallowed so that the class
        // still loads, with finishBackupSessionMethod left null.
        try {
            Class<?> pmsEx = Class.forName(packageManagerExClassName);
            finishBackupSessionMethod = pmsEx.getMethod("finishBackupSession", int.class);
        } catch (ClassNotFoundException exception) {
            BackupLog.logErrorArgs(TAG, "PMSCheckUtil PackageManagerEx not exist", exception.getMessage());
        } catch (NoSuchMethodException exception) {
            BackupLog.logErrorArgs(TAG, "PMSCheckUtil PackageManagerEx finishBackupSession not exist",
                    exception.getMessage());
        } catch (SecurityException exception) {
            BackupLog.logError(TAG, "PMSCheckUtil PackageManagerEx SecurityException");
        }
    }

    /**
     * Works in two steps. startBackupSession returns a session id, where -1 or -2 means failure.
     * executeBackupTask then runs the command in that session and returns a task id, where -1, -2
     * or -3 means failure.
     */
    public static boolean runBackupCommand(PmsBackupSessionCallback callback, String command) {
        int sessionIdPms =
            SystemInterface.getAdapter().getPackageManagerEx().startBackupSession(callback);
        if (sessionIdPms == -2 || sessionIdPms == -1) {
            BackupLog.logInfo(TAG, "executeTask\uff1a PackageManagerEx startBackupSession fail");
            return false;
        }
        // The session id is stored before the task runs; the shortcut methods later read it back
        // through getSessionId to run extra tasks and finish the session.
        callback.setSessionId(sessionIdPms);
        int taskId = SystemInterface.getAdapter().getPackageManagerEx().executeBackupTask(sessionIdPms, command);
        BackupLog.logInfoArgs(TAG, "executeTask:pms backup sessionId = ", sessionIdPms, ";command:", command);
        if (taskId == -2 || taskId == -1 || taskId == -3) {
            BackupLog.logInfoArgs(TAG, "executeTask:PackageManagerEx startBackupSession fail, taskId:", taskId);
            // A session opened here is closed again when the task is rejected; on success it stays
            // open for the caller.
            SystemInterface.getAdapter().getPackageManagerEx().finishBackupSession(sessionIdPms);
            return false;
        } else {
            callback.setTaskId(taskId);
            BackupLog.logInfoArgs(TAG, "executeTask:backup taskId = ", taskId);
            return true;
        }
    }

    /**
     * check PMS version.
     *
     * @return pms version
     */
    public static int getPmsVersion() {
        // The version comes from executeBackupTask with session -1 and the fixed command
        // getVersionCode, and its return value is used directly as the version.
        int pmsVersion = SystemInterface.getAdapter().getPackageManagerEx().executeBackupTask(-1, "getVersionCode");
        BackupLog.logInfoArgs(TAG, "pms version is ", pmsVersion);
        return pmsVersion;
    }

    /**
     * backup shortcut
     *
     * @param shortcutBackupPath [shortcutBackupPath]
     * @return [backupShortcut]
     */
    public static boolean backupShortcut(String shortcutBackupPath) {
        if (shortcutBackupPath == null) {
            return false;
        }
        File shortcutsFile = new File(shortcutBackupPath);
        // The destination must already exist, because the shortcut_service directory of user 0 is
        // copied into it.
        if (!shortcutsFile.exists()) {
            return false;
        }
        String command = "backup dir /data/system_ce/0/shortcut_service " + shortcutBackupPath;
        String packageName = "shortcut";
        PmsBackupSessionCallback callback = new PmsBackupSessionCallback();
        BackupLog.logInfoArgs(TAG, "[backupshortcut] command:", command, ",packageName:", packageName);
        boolean isSuccess = PmsBackupHelper.runBackupCommand(callback, command);
        if (isSuccess) {
            // Polls at most 20 times, 50 ms apart, giving the task about one second before the
            // session is finished and false is returned.
            int waitno = 20;
            while (!callback.isTaskIdFinish()) {
                if (waitno > 0) {
                    try {
                        Thread.sleep(50);
                        waitno--;
                    } catch (InterruptedException exception) {
                        // Interruption ends the wait early, and the open session is closed before
                        // returning false.
                        SystemInterface.getAdapter().getPackageManagerEx().finishBackupSession(callback.getSessionId());
                        return false;
                    }
                } else {
                    BackupLog.logError(TAG, "wait too long!!");
                    SystemInterface.getAdapter().getPackageManagerEx().finishBackupSession(callback.getSessionId());
                    return false;
                }
            }
            // Runs a second task in the same session after the copy finishes; its result is only
            // logged, so the method still returns true if clearing fails.
            int ret = SystemInterface.getAdapter().getPackageManagerEx().executeBackupTask(callback.getSessionId(),
                    "clear shortcuts temp files");
            BackupLog.logInfoArgs(TAG, "doClear shortcut success ? 0 is true : ", ret);
            // The session is finished only on this success path; the failure paths above close it
            // themselves.
            SystemInterface.getAdapter().getPackageManagerEx().finishBackupSession(callback.getSessionId());
        }
        return isSuccess;
    }

    /**
     * check the application is installed
     *
     * @param context:[context]
     * @param packageName:[packageName]
     * @return: [checkIsPackageInstalled]
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null) {
            BackupLog.logErrorArgs(TAG, packageName, "context is null!");
            return false;
        }
        try {
            // getPackageInfo serves only as an existence probe: the returned info is discarded,
            // and NameNotFoundException is the one signal that the package is not installed.
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException ex) {
            BackupLog.logErrorArgs(TAG, packageName, " is not installed [isPackageInstalled]");
            return false;
        }
        return true;
    }

    /**
     * restore shortcuts
     *
     * @param shortcutBackupPath [shortcutBackupPath]
     * @return [restoreShortcut]
     */
    public static boolean restoreShortcut(String shortcutBackupPath) {
        if (shortcutBackupPath == null) {
            return false;
        }
        // Expects a shortcut_service subfolder under the given path, the same folder name that
        // backupShortcut copies from.
        File shortcutBackupFile = new File(shortcutBackupPath + "/shortcut_service");
        BackupLog.logInfoArgs(TAG, "test shortcut : ", shortcutBackupFile.getPath(), " ,sorce = ",
                shortcutBackupPath + "/shortcut_service");
        if (!shortcutBackupFile.exists()) {
            return false;
        }
        // Restore has two phases: this copies the backup into /data/data/android/shortcut_clone
        // with a backup dir command, then the restore shortcuts task below applies it.
        String command = "backup dir " + shortcutBackupPath
            + "/shortcut_service /data/data/android/shortcut_clone";
        String packageName = "shortcut";
        PmsBackupSessionCallback callback = new PmsBackupSessionCallback();
        BackupLog.logInfoArgs(TAG, "[Restoreshortcut] command:", command, ",packageName:", packageName);
        boolean isSuccess = PmsBackupHelper.runBackupCommand(callback, command);
        if (isSuccess) {
            int waitno = 20;
            // Uses the same 20 x 50 ms wait as backupShortcut, and closes the session on timeout
            // or interruption.
            while (!callback.isTaskIdFinish()) {
                if (waitno > 0) {
                    try {
                        Thread.sleep(50);
                        waitno--;
                    } catch (InterruptedException exception) {
                        SystemInterface.getAdapter().getPackageManagerEx().finishBackupSession(callback.getSessionId());
                        return false;
                    }
                } else {
                    BackupLog.logError(TAG, "wait too long!!");
                    SystemInterface.getAdapter().getPackageManagerEx().finishBackupSession(callback.getSessionId());
                    return false;
                }
            }
            // Only logged; the method returns true whenever the copy task finished within the
            // wait, even if this step reports failure.
            int restoreResult = SystemInterface.getAdapter().getPackageManagerEx().executeBackupTask(callback.getSessionId(),
                    "restore shortcuts");
            BackupLog.logInfoArgs(TAG, "doRestore shortcuts success ? 0 is true : ", restoreResult);
            SystemInterface.getAdapter().getPackageManagerEx().finishBackupSession(callback.getSessionId());
        }
        return isSuccess;
    }

    /**
     * check PackageManagerEx finishBackupSession method
     *
     * @return whether finishBackupSession is available
     */
    public static boolean isFinishBackupSessionAvailable() {
        // Reflects only the lookup made at class load; the method itself is never invoked here.
        if (finishBackupSessionMethod == null) {
            BackupLog.logError(TAG, "finishBackupSessionMethod is null");
            return false;
        }
        return true;
    }

    /**
     * check if pms tasks api is available.
     *
     * @return whether pms tasks api is available
     */
    public static boolean supportsPmsTaskApi() {
        // Versions 3 and above count as supporting the task API; for example, a reported version
        // of 2 returns false.
        if (PmsBackupHelper.getPmsVersion() >= 3) {
            return true;
        }
        return false;
    }

    /**
     * backup dir of user 0.
     *
     * @param context context
     * @param packageName packageName
     * @param backupDir backupDir
     * @param callback callback
     * @return true if the pms task was started; false otherwise
     */
    public static boolean pmsBackupDirStartDefault(Context context, String packageName, String backupDir, PmsBackupSessionCallback callback) {
        // Fixes the user id at 0, so the source becomes /data/user/0/<packageName>.
        return pmsBackupDirStart(context, packageName, backupDir, callback, 0);
    }

    /**
     * backup dir.
     *
     * @param context context
     * @param packageName packageName
     * @param backupDir backupDir
     * @param callback callback
     * @param userHandler userHandler
     * @return true if the pms task was started; false otherwise
     */
    public static boolean pmsBackupDirStart(Context context, String packageName, String backupDir,
                                            PmsBackupSessionCallback callback, int userHandler) {
        if (context == null || callback == null) {
            BackupLog.logInfoArgs(TAG, packageName, "[pmsBackupDirStart] context or PMSBackupSessionCallback is null!");
            return false;
        }

        // delete old dir
        boolean deleteAndCreate = FileHelper.recreateDir(SdCardFileUtils.getFileByPath(backupDir));
        // A failed recreate is only logged; the command still runs against whatever is at
        // backupDir.
        if (!deleteAndCreate) {
            BackupLog.logWarnArgs(TAG, packageName, "FileHelper deleteAndCreateNewDir fail!");
        }
        // The install check runs after the destination has been recreated, so an uninstalled
        // package still leaves an emptied backupDir.
        if (!isPackageInstalled(context, packageName)) {
            BackupLog.logInfoArgs(TAG, packageName, " is not installed [pmsBackupDirStart]");
            return false;
        }
        // For example, userHandler 10 and com.example.app give "backup dir
        // /data/user/10/com.example.app <backupDir>".
        String packagePath = "/data/user/" + userHandler + File.separator + packageName;
        String command = "backup dir " + packagePath + " " + backupDir;

        BackupLog.logInfoArgs(TAG, "[pmsBackupDirStart] command:", command, ",packageName:", packageName);
        return PmsBackupHelper.runBackupCommand(callback, command);
    }

    /**
     * backup normal file
     *
     * @param context context
     * @param filePath file path
     * @param pmsBackDirPath pms backup directory path
     * @param callback callback
     * @return true if the pms task was started; false otherwise
     */
    public static boolean pmsBackupFile(Context context, String filePath, String pmsBackDirPath,
                                        PmsBackupSessionCallback callback) {
        if (context == null || callback == null) {
            BackupLog.logInfo(TAG, "[pmsBackupFile] context or PMSBackupSessionCallback is null!");
            return false;
        }
        // delete old dir
        boolean deleteAndCreate = FileHelper.recreateDir(SdCardFileUtils.getFileByPath(pmsBackDirPath));
        if (!deleteAndCreate) {
            BackupLog.logWarn(TAG, "FileHelper deleteAndCreateNewDir fail!");
        }
        // No install check here; filePath is passed through as given, and the destination folder
        // is recreated first.
        String command = "backup file " + filePath + " " + pmsBackDirPath;
        return PmsBackupHelper.runBackupCommand(callback, command);
    }

    /**
     * backup obb directory
     *
     * @param packageName packageName
     * @param backupDir backupDir
     * @param callback callback
     * @return true: backup; false otherwise
     */
    public static boolean pmsBackupObbFileStart(String packageName, String backupDir,
                                                PmsBackupSessionCallback callback) {
        if (callback == null) {
            BackupLog.logInfoArgs(TAG, packageName, "[pmsBackupObbFileStart]  PMSBackupSessionCallback is null!");
            return false;
        }
        // delete old dir
        boolean deleteAndCreate = FileHelper.recreateDir(SdCardFileUtils.getFileByPath(backupDir));
        if (!deleteAndCreate) {
            BackupLog.logWarnArgs(TAG, packageName, "FileHelper deleteAndCreateNewDir fail!");
        }
        // The obb source is fixed to user 0's media storage, for example
        // /data/media/0/Android/obb/com.example.app.
        String command = "backup dir /data/media/0/Android/obb/" + packageName + " " + backupDir;
        BackupLog.logInfoArgs(TAG, "[pmsBackupObbFileStart] command:", command, ",packageName:", packageName);
        return PmsBackupHelper.runBackupCommand(callback, command);
    }

    /**
     * get String for restore dir or backup dir.
     *
     * @param context context
     * @param packageName packageName
     * @param fromDir fromDir
     * @param callback callback
     * @param targetDir targetDir
     * @param isBack isBack
     * @return true if the pms task was started; false otherwise
     */
    public static boolean pmsBackupRestoreDir(Context context, String packageName, String fromDir,
                                              PmsBackupSessionCallback callback, String targetDir, boolean isBack) {
        // Unlike the other backup starts, this does not recreate targetDir, and isBack alone picks
        // the backup or restore verb.
        if (context == null || callback == null) {
            BackupLog.logErrorArgs(TAG, packageName, "[pmsBackupRestoreDir] context or PMSBackupSessionCallback is null!");
            return false;
        }

        if (!isPackageInstalled(context, packageName)) {
            BackupLog.logErrorArgs(TAG, packageName, " is not installed [pmsBackupRestoreDir]");
            return false;
        }
        String backOrRestore;
        if (isBack) {
            backOrRestore = "backup dir ";
        } else {
            backOrRestore = "restore dir ";
        }
        // For example, isBack false with fromDir /a and targetDir /b gives "restore dir /a /b".
        String command = backOrRestore + fromDir + " " + targetDir;
        BackupLog.logInfoArgs(TAG, "[pmsBackupRestoreDir] command:", command, ", packageName:", packageName);
        return PmsBackupHelper.runBackupCommand(callback, command);
    }

    /**
     * backup a sandbox dir.
     *
     * @param context context
     * @param fromDir fromDir
     * @param backupDir backupDir
     * @param callback callback
     * @return true if the pms task was started; false otherwise
     */
    public static boolean pmsBackupSandBox(Context context, String fromDir, String backupDir, PmsBackupSessionCallback callback) {
        if (context == null || callback == null) {
            BackupLog.logInfo(TAG, "[pmsBackupDir] context or PMSBackupSessionCallback is null!");
            return false;
        }
        // delete old dir
        boolean deleteAndCreate = FileHelper.recreateDir(SdCardFileUtils.getFileByPath(backupDir));
        if (!deleteAndCreate) {
            BackupLog.logWarn(TAG, "FileHelper deleteAndCreateNewDir fail!");
        }
        // Maps the emulated-storage view to its backing path, for example
        // /storage/emulated/0/Download becomes /data/media/0/Download; every occurrence is
        // replaced.
        String encryptFromDir = fromDir.replace("storage/emulated", "data/media");
        String command = "backup dir " + encryptFromDir + " " + backupDir;
        BackupLog.logInfo(TAG, "pmsBackupSandBox command = " + command);
        return PmsBackupHelper.runBackupCommand(callback, command);
    }

    /**
     * backup tar.
     *
     * @param context context
     * @param packageName packageName
     * @param backupDir backupDir
     * @param callback callback
     * @param userHandler userHandler
     * @return true if the pms task was started; false otherwise
     */
    public static boolean pmsBackupTarStart(Context context, String packageName, String backupDir,
                                            PmsBackupSessionCallback callback, int userHandler) {
        if (context == null || callback == null) {
            BackupLog.logInfoArgs(TAG, packageName, "[pmsBackupTarStart] context or PMSBackupSessionCallback is null!");
            return false;
        }
        if (!isPackageInstalled(context, packageName)) {
            BackupLog.logInfoArgs(TAG, packageName, " is not installed [pmsBackupTarStart]");
            return false;
        }
        String packagePath = "/data/user/" + userHandler + File.separator + packageName;
        // Uses the same source path as pmsBackupDirStart but with the tar verb, and backupDir is
        // not recreated first.
        String command = "backup tar " + packagePath + " " + backupDir;

        BackupLog.logInfoArgs(TAG, "[pmsBackupTarStart] command:", command, "packageName:", packageName);
        return PmsBackupHelper.runBackupCommand(callback, command);
    }

    /**
     * restore dir
     *
     * @param context context
     * @param packageName packageName
     * @param restorePath restorePath
     * @param callback callback
     * @param userHandler userHandler
     * @return true if the pms task was started; false otherwise
     */
    public static boolean pmsRestoreDirStart(Context context, String packageName, String restorePath,
                                             PmsBackupSessionCallback callback, int userHandler) {
        if (context == null || callback == null) {
            BackupLog.logInfoArgs(TAG, packageName, "[pmsRestoreDirStart] context or PMSBackupSessionCallback is null!");
            return false;
        }
        if (!isPackageInstalled(context, packageName)) {
            BackupLog.logInfoArgs(TAG, packageName, " is not installed [pmsRestoreDirStart]");
            return false;
        }

        // Defaults to /data/data/<packageName> for the calling user; any other user id switches to
        // /data/user/<id>/<packageName>.
        String appPath = "/data/data" + File.separator + packageName;
        if (userHandler != UserHandle.myUserId()) {
            appPath = "/data/user/" + userHandler + File.separator + packageName;
        }
        String command = "restore dir " + restorePath + " " + appPath;
        // A user id above the caller's switches to a tar restore from
        // <restorePath>/_tempEncrypt/<packageName>.tar. For example, caller 0 and userHandler 10
        // with com.example.app give "restore tar <restorePath>/_tempEncrypt/com.example.app.tar
        // /data/user/10/com.example.app". A lower id keeps "restore dir".
        if (userHandler > UserHandle.myUserId()) {
            String dataEncryptPath = restorePath + File.separator + "_tempEncrypt" + File.separator + packageName + ".tar";
            command = "restore tar " + dataEncryptPath + " " + appPath;
        }
        BackupLog.logInfoArgs(TAG, "[pmsRestoreDirStart] command:", command, "packageName:", packageName);
        return PmsBackupHelper.runBackupCommand(callback, command);
    }

    /**
     * pms Restore Obb File Start
     *
     * @param packageName packageName
     * @param restoreDir restoreDir
     * @param callback callback
     * @return true if the pms task was started; false otherwise
     */
    public static boolean pmsRestoreObbFileStart(String packageName, String restoreDir, PmsBackupSessionCallback callback) {
        if (callback == null) {
            BackupLog.logInfoArgs(TAG, packageName, "[pmsBackupObbFileStart]  PMSBackupSessionCallback is null!");
            return false;
        }
        // Uses the file verb, where pmsBackupObbFileStart uses the dir verb, and targets user 0's
        // obb folder with no install check and no folder recreation.
        String command = "restore file " + restoreDir + " /data/media/0/Android/obb/" + packageName;
        BackupLog.logInfoArgs(TAG, "[pmsRestoreObbFileStart] command:", command, ",packageName:", packageName);
        return PmsBackupHelper.runBackupCommand(callback, command);
    }

    /**
     * pmsRestoreSandBox
     *
     * @param context context
     * @param tarBackDirPath tarBackDirPath
     * @param restoreTarPath restoreTarPath
     * @param callback callback
     * @return true if the pms task was started; false otherwise
     */
    public static boolean pmsRestoreSandBox(Context context,
            String tarBackDirPath, String restoreTarPath, PmsBackupSessionCallback callback) {
        if (context == null || callback == null) {
            BackupLog.logInfo(TAG, "[pmsRestoreSandBox] context or PMSBackupSessionCallback is null!");
            return false;
        }
        // delete old dir
        boolean deleteAndCreate = FileHelper.recreateDir(SdCardFileUtils.getFileByPath(restoreTarPath));
        if (!deleteAndCreate) {
            BackupLog.logWarn(TAG, "FileHelper deleteAndCreateNewDir fail!");
        }
        // restoreTarPath is recreated in the form it was given, but the command uses the
        // /data/media form, for example /storage/emulated/0/x becomes /data/media/0/x.
        String encryptDecryptPath = restoreTarPath.replace("storage/emulated", "data/media");
        String command = "restore tar " + tarBackDirPath + " " + encryptDecryptPath;
        BackupLog.logInfo(TAG, "pmsRestoreSandBox command = " + command);
        return PmsBackupHelper.runBackupCommand(callback, command);
    }
}
