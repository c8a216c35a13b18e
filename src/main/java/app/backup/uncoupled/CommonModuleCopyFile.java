/*
 * Backs up a scene's listed paths by one of three routes chosen in backupCopyFile. The
 * sound-recorder route submits one tar task per path and polls the shared done flag, which the
 * listener from newCopyCallback sets. The PMS route asks the package manager to copy each app
 * sandbox into a staging folder and then moves the files out. The plain route walks directories
 * and passes each file, with a destination from buildTempPath, to the recorder's renameTable.
 * Restore builds a fresh MediaRequest and dispatches it, and the other overrides return fixed
 * values.
 */
package app.backup.uncoupled;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import app.backup.pms.PmsBackupHelper;

import app.zennetia.DefaultRetryPolicy;

import app.log.BackupLog;
import app.log.BundleUtils;
import app.log.SdCardFileUtils;
import app.log.StorageVolumeUtils;

import app.sqlite.DatabaseRecorder;

import app.tar.TarTask;

import app.util.CollectionUtils;
import app.util.StorageVolumeUtil;

import backup.media.MediaBackupTask;
import backup.media.MediaRequest;

import com.hihonor.android.backup.service.logic.BackupObject;
import com.hihonor.android.backup.service.logic.installedapps.pms.PmsBackupSessionCallback;
import com.hihonor.android.backup.service.utils.BackupSettings;
import com.hihonor.android.backup.service.utils.FileHelper;
import com.hihonor.flavor.systemadapter.SystemInterface;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CommonModuleCopyFile extends MediaBackupTask {
    private static final String TAG = "CommonModuleCopyFile";

    /**
     * Set true by the listener's onFinish or onError and read by the wait loop in
     * backupSoundRecorder, which resets it to false before each task so an earlier finish cannot
     * end the next wait.
     */
    public boolean done = false;

    public CommonModuleCopyFile(String rootPath) {
        this.rootPath = rootPath;
    }

    /**
     * copy file and encrypt
     */
    public void backupCopyFile(Context context, String sceneName, List<String> list, String app,
                        DatabaseRecorder dao) {
        // A null list or empty app returns before the start log, so nothing is logged for such
        // calls.
        if (list == null || TextUtils.isEmpty(app)) {
            return;
        }
        BackupLog.logInfo(TAG, "do backupCopyFile.start");
        String[] sdcardPath = StorageVolumeUtils.getInternalStoragePaths(context);

        // Computed before the scene check, but the soundrecorder scene takes its own route even
        // when PMS would apply.
        boolean isPmsAction = BackupSettings.isPmsBackupRequired(context, list);
        if ("soundrecorder".equals(sceneName)) {
            backupSoundRecorder(context, sceneName, list, app, dao);
        } else if (isPmsAction) {
            backupSandDataByPms(context, list, sceneName, app, dao);
        } else {
            Set<String> copyFileset = new HashSet<>();
            for (String filePath : list) {
                // Rewrites the 8-character "external" prefix to the first storage root, e.g. root
                // /r turns external/Music into /r/Music; the externalstorage exclusion stops the
                // longer prefix from being cut at 8 characters.
                if (filePath.startsWith("external") && !filePath.startsWith("externalstorage")
                        && sdcardPath[0] != null) {
                    filePath = sdcardPath[0] + filePath.substring(8);
                }
                // Rewrites the 15-character "externalstorage" prefix to the second root, e.g.
                // externalstorage/Sounds becomes /s/Sounds when sdcardPath[1] is /s.
                if (filePath.startsWith("externalstorage") && sdcardPath[1] != null) {
                    filePath = sdcardPath[1] + filePath.substring(15);
                }
                File file = SdCardFileUtils.getFileByPath(filePath);
                // The set merges canonical paths, so overlapping list entries yield each file
                // once.
                copyFileset.addAll(collectFilePaths(file, sceneName));
            }
            // With nothing to copy the method returns here and skips the end log.
            if (copyFileset.isEmpty()) {
                return;
            }
            copyFilesToBackup(context, copyFileset, app, sceneName, dao);
        }
        BackupLog.logInfo(TAG, "do backupCopyFile.end");
    }

    /**
     * Recurses through a directory and returns the canonical paths of its files; a path whose
     * listFiles gives null is returned as itself, a missing file or empty directory gives an empty
     * set, and a path that cannot be canonicalised is logged and left out.
     */
    public static Set<String> collectFilePaths(File file, String sceneName) {
        Set<String> paths = new HashSet<>();
        if (file == null || !file.exists()) {
            return paths;
        }
        File[] fileList = file.listFiles();
        if (fileList == null) {
            try {
                paths.add(file.getCanonicalPath());
            } catch (IOException e) {
                BackupLog.logInfo(TAG, "get secFile error");
            }
        } else {
            for (File subFile : fileList) {
                if (!subFile.exists()) {
                    continue;
                }
                // For both sound-recorder scenes any entry whose path contains CallRecord is
                // skipped, and for a directory that skips everything below it.
                if (("soundrecorder".equals(sceneName)
                        || "soundrecorder_SDCARD".equals(sceneName))
                        && subFile.toString().contains("CallRecord")) {
                    continue;
                }
                if (subFile.isDirectory()) {
                    Set<String> tempPaths = collectFilePaths(subFile, sceneName);
                    if (tempPaths.size() > 0) {
                        paths.addAll(tempPaths);
                    }
                } else {
                    try {
                        paths.add(subFile.getCanonicalPath());
                    } catch (IOException e) {
                        BackupLog.logInfo(TAG, "get secFile error");
                    }
                }
            }
        }
        return paths;
    }

    /**
     * Handles files in set order and checks the abort flag before each one, so an abort leaves
     * earlier files handled and later ones untouched.
     */
    public final void copyFilesToBackup(Context context, Set<String> copyFileSet, String app, String sceneName,
        DatabaseRecorder dao) {
        if (copyFileSet == null || copyFileSet.isEmpty()) {
            return;
        }

        for (String srcPath : copyFileSet) {
            if (BackupObject.isAbort()) {
                BackupLog.logError(TAG, "BackupObject.isAbort");
                return;
            }
            String xcopyFileDestPath = buildTempPath(context, srcPath, sceneName, app);
            File backupDestDir = SdCardFileUtils.getFileByPath(
                SdCardFileUtils.getFileByPath(xcopyFileDestPath).getParent());

            // A failed mkdirs is only logged; renameTable is still called for that file.
            if (!backupDestDir.exists()) {
                boolean ret = backupDestDir.mkdirs();
                if (!ret) {
                    BackupLog.logInfo(TAG, "backupDestDir.mkdirs fail.");
                }
            }
            boolean isEncryptCopyFileResult = dao.renameTable(srcPath, xcopyFileDestPath);
            BackupLog.logInfoArgs(TAG, "isEncryptCopyFileResult:", isEncryptCopyFileResult);
        }
    }

    /**
     * Needs a non-empty list and finish-session support, otherwise only the end log runs. Each
     * path gets its own callback and session, and its sandbox is written under mainSandBox before
     * copySandDataFiles moves the package folder out.
     */
    public final void backupSandDataByPms(Context context, List<String> list, String sceneName, String app,
        DatabaseRecorder dao) {
        if (!CollectionUtils.isEmpty(list) && PmsBackupHelper.isFinishBackupSessionAvailable()) {
            String pmsSandBoxMainPath = "/data/data/com.hihonor.koBackup/files/backup" + File.separator + "mainSandBox";
            for (String path : list) {
                PmsBackupSessionCallback callback = new PmsBackupSessionCallback();
                boolean isPmsBackupSuccess = true;
                String sandBoxPath = BackupSettings.getAppDirName(path);
                sandBoxPath = BackupSettings.getSandBoxDirName(context, sandBoxPath);
                String pmsSandBoxPath = pmsSandBoxMainPath + File.separator + sandBoxPath;
                // A false return sends the method to the break below, which closes any open
                // session and skips every remaining path.
                boolean isException = PmsBackupHelper.pmsBackupSandBox(context, path, pmsSandBoxPath, callback);
                if (!isException) {
                    if (callback.getSessionId() >= 0) {
                        SystemInterface.getAdapter().getPackageManagerEx().finishBackupSession(callback.getSessionId());
                    }
                    BackupLog.logError(TAG, "backupSandData error");
                    break;
                }
                // Finish is checked before each 100 ms sleep; exception and abort are checked
                // after it, and either one marks the path failed.
                while (true) {
                    if (callback.isTaskIdFinish()) {
                        break;
                    }
                    BackupSettings.sleepMillis(100);
                    if (callback.isTaskIdException()) {
                        BackupLog.logErrorArgs(TAG, "[backupSandData] PMS Exception, mTaskIdException: ",
                            callback.isTaskIdException());
                        isPmsBackupSuccess = false;
                        break;
                    }
                    if (BackupObject.isAbort()) {
                        BackupLog.logError(TAG, "backupSandData: isAbort.");
                        isPmsBackupSuccess = false;
                        break;
                    }
                }
                // The session is finished after every wait, whether it succeeded, failed or was
                // aborted.
                SystemInterface.getAdapter().getPackageManagerEx().finishBackupSession(callback.getSessionId());
                if (isPmsBackupSuccess) {
                    // The last segment of the path names the package folder inside the staging
                    // sandbox, e.g. a path ending in /pkg reads from pmsSandBoxPath/pkg.
                    String pkgName = new File(path).getName();
                    String sandBoxTempPath = pmsSandBoxPath + File.separator + pkgName;
                    copySandDataFiles(sandBoxTempPath, sceneName, app, dao, pmsSandBoxMainPath);
                }
            }
            // The staging root is deleted once, after the loop, including when the loop ended
            // early.
            String backupPath = pmsSandBoxMainPath;
            FileHelper.deleteFolder(backupPath);
        }
        BackupLog.logError(TAG, "backupSandDataByPms: end.");
    }

    /**
     * Builds app/.tempFiles<userId>/<scene><tail>, where tail is the source path after the storage
     * root. E.g. root /r, source /r/Sounds/a.mp3, app A, user 0 and scene soundrecorder give
     * A/.tempFiles0/soundrecorder/Sounds/a.mp3. Sources on the second volume get _SDCARD appended
     * to the scene, which is the name collectFilePaths also checks.
     */
    public final String buildTempPath(Context context, String srcPath, String sceneName, String app) {
        String inPath = StorageVolumeUtil.getStorageVolumePath(context, 2);
        String exPath = StorageVolumeUtil.getStorageVolumePath(context, 3);
        String[] realPathPart = null;
        if (!TextUtils.isEmpty(inPath) && srcPath.contains(inPath)) {
            // String.split treats the root as a regular expression and uses only the part after
            // its first match.
            realPathPart = srcPath.split(inPath);
        } else if (!TextUtils.isEmpty(exPath) && srcPath.contains(exPath)) {
            realPathPart = srcPath.split(exPath);
            sceneName += "_SDCARD";
        } else {
            sceneName = "";
            BackupLog.logError(TAG, "Illegal path");
        }

        // A source on neither volume, or one equal to the root itself, gives fewer than two parts
        // and so an empty destination.
        if (realPathPart == null || realPathPart.length < 2) {
            return "";
        }
        return new StringBuilder(app).append(File.separator)
            .append(".tempFiles").append(FileHelper.getUserId()).append(File.separator)
            .append(sceneName).append(realPathPart[1]).toString();
    }

    /**
     * Unlike buildTempPath, the destination root is app/<userId>/<scene>, without .tempFiles.
     */
    public final void copySandDataFiles(String backupFrom, String sceneName, String app, DatabaseRecorder dao,
        String splitMark) {
        String backupTo = new StringBuilder(app).append(File.separator)
            .append(FileHelper.getUserId()).append(File.separator)
            .append(sceneName).toString();
        Set<String> fileSet = new HashSet<>();
        List<String> fileList;
        fileList = BackupSettings.listAllFiles(SdCardFileUtils.getFileByPath(backupFrom));
        // The set removes any duplicates that listAllFiles returns.
        fileSet.addAll(fileList);

        if (fileSet.isEmpty()) {
            BackupLog.logWarn(TAG, "fileSet isEmpty");
            return;
        }
        for (String onePath : fileSet) {
            // Keeps the part after the staging root, e.g. <root>/sb/pkg/f.db maps to backupTo +
            // separator + /sb/pkg/f.db.
            if (onePath.contains(splitMark)) {
                String[] realPathPart = onePath.split(splitMark);
                // A path that contains the mark more than once splits into more than two parts and
                // is skipped.
                if (realPathPart != null && realPathPart.length == 2) {
                    String oneBackupTo = new StringBuilder(backupTo).append(File.separator)
                        .append(realPathPart[1]).toString();
                    File backupToDir = SdCardFileUtils.getFileByPath(oneBackupTo).getParentFile();
                    if (!backupToDir.exists()) {
                        boolean ret = backupToDir.mkdirs();
                        if (!ret) {
                            BackupLog.logWarn(TAG, "cannot mkdir!");
                        }
                    }
                    dao.renameTable(onePath, oneBackupTo);
                }
            }
        }
    }

    /**
     * backup file method
     */
    public final void backupSoundRecorder(Context context, String sceneName, List<String> list, String app,
                                     DatabaseRecorder dao) {
        BackupLog.logInfo(TAG, "doBackupSoundRecorder begin");
        String[] sdcardPath = StorageVolumeUtils.getInternalStoragePaths(context);
        // Entries are handled one at a time: each path is rewritten, a tar task is submitted, and
        // the thread blocks in 200 ms polls until done is set or an abort cancels the task. An
        // exception is logged and the loop moves on to the next entry.
        for (String app1 : list) {
            try {
                done = false;
                if (app1.startsWith("external") && !app1.startsWith("externalstorage")) {
                    if (sdcardPath[0] != null) {
                        app1 = sdcardPath[0] + app1.substring(8);
                    }
                }
                if (app1.startsWith("externalstorage")) {
                    if (sdcardPath[1] != null) {
                        app1 = sdcardPath[1] + app1.substring(15);
                    }
                }
                // A path on neither volume gives an empty destination, which is still passed to
                // TarTask.
                String to = buildTempPath(context, app1, sceneName, app);
                final TarTask.TarListener listener = newCopyCallback();
                TarTask task = new TarTask(app1, to, sceneName, dao, listener);
                DefaultRetryPolicy.getInstance().submit(task);
                while (!done) {
                    try {
                        // On abort only the wait loop ends, so each later entry is still submitted
                        // and then cancelled at its first poll.
                        if (BackupObject.isAbort()) {
                            BackupLog.logInfo(TAG, "doBackupSoundRecorder abort.");
                            task.cancel();
                            break;
                        }
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        BackupLog.logError(TAG, "InterruptedException");
                    }
                }
            } catch (IllegalArgumentException e) {
                BackupLog.logError(TAG, "doBackupSoundRecorder fail, illegal argument.");
            } catch (Exception e) {
                BackupLog.logError(TAG, "doBackupSoundRecorder error.");
            }
        }
    }

    /**
     * onFinish and onError end the wait in backupSoundRecorder by setting done. onCancel leaves it
     * unset, because the abort branch there breaks out on its own.
     */
    public final TarTask.TarListener newCopyCallback() {
        return new TarTask.TarListener() {
            @Override
            public void onStart() {
                BackupLog.logInfo(TAG, "onStart");
            }

            @Override
            public void onFinish() {
                BackupLog.logInfo(TAG, "onFinish");
                done = true;
            }

            @Override
            public void onCancel() {
                BackupLog.logInfo(TAG, "onCancel");
            }

            @Override
            public void onError(String path, IOException e) {
                BackupLog.logError(TAG, "onError");
                done = true;
            }

            @Override
            public void onSplitFinish(String file, long finishedSize, long totalSize, DatabaseRecorder dao) {
                // After each finished split, the file's entry is cleared through the recorder,
                // provided one was supplied.
                if (dao != null) {
                    dao.clearTable(file);
                }
                BackupLog.logInfo(TAG, "onItemFinish");
            }
        };
    }

    @Override
    public boolean isSupported(Context context) {
        return false;
    }

    /**
     * Returns 4 when the recorder or request is null. Otherwise it copies the request's file name,
     * callback, extra and sync flag into a new request keyed by the recorder's database name, with
     * the restore location read from the execute parameters (default 0).
     */
    public int doRestore(Context context, DatabaseRecorder dao, String extra, String path,
                         MediaRequest request) {
        if (dao == null || request == null) {
            return 4;
        }
        String fileName = dao.getDbName();
        int location = BundleUtils.getSafeInt(BackupObject.EXECUTE_PARAMETER, "key_media_restore_location", 0);
        MediaRequest mediaRequest = new MediaRequest(fileName, 508,
            location, 2, request.getFileName(), request.getCallback(),
            request.getExtra(), dao, request.isSync());
        return dispatchMediaOperation(context, extra, path, mediaRequest);
    }

    /**
     * The backup and restore callbacks, the item-total bundle, command handling and async bundle
     * are fixed stubs returning 0 or null.
     */
    @Override
    public int onBackup(Context context, DatabaseRecorder dao, Handler.Callback callback, Object obj) {
        return 0;
    }

    @Override
    public int onRestore(Context context, DatabaseRecorder dao, Handler.Callback callback, Object obj) {
        return 0;
    }

    @Override
    public Bundle onBackupModulesDataItemTotal(Context context, long size, int itemTotal) {
        return null;
    }

    @Override
    public int handleBackupCommand(String cmd, Bundle extras) {
        return 0;
    }

    @Override
    public Bundle getModuleBundleAsync(Context context, int actionCode, boolean isBackup, String moduleNames) {
        return null;
    }
}
