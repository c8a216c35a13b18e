package app.backup.operation;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import app.backup.ServiceOperation;
import app.log.BackupLog;
import app.log.SdCardFileUtils;
import app.util.AppNames;
import app.util.StorageVolumeUtil;
import backupfile.BackupFileInfo;

import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.android.backup.service.utils.BackupSettings;
import com.hihonor.android.backup.service.utils.FileHelper;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * BaseFile Operation
 *
 */
public abstract class BaseFileOperation extends ServiceOperation {
    private static final String TAG = "FileOperation";

    /**
     * 定义一个按文件时间才排序的内部类
     */
    public static class FileTimeComparator implements Comparator<BackupFileInfo>, Serializable {
        private static final long serialVersionUID = 1L;

        @Override
        public int compare(BackupFileInfo o1, BackupFileInfo o2) {
            // A null on either side compares as equal to the other element.
            if (o1 == null || o2 == null) {
                return 0;
            }
            // Newer files sort first: create times 200 and 100 give -1, so the 200 entry is placed
            // before the 100 entry.
            long thisFileTime = o1.getCreateTime();
            long anotherFileTime = o2.getCreateTime();
            if (thisFileTime == anotherFileTime) {
                return 0;
            }
            // 按时间降序排列
            return (thisFileTime - anotherFileTime < 0) ? 1 : -1;
        }
    }

    /**
     * the list of backup file paths for display
     */
    public List<String> backupFileDirPaths = new ArrayList<>(10);

    /**
     * the list of temp backup file paths for delete
     */
    public List<String> tempBackupFilePaths = new ArrayList<>(10);

    /**
     * The Context of current activity.
     */
    public Context context;

    /**
     * the list for primary system backup file info
     */
    public List<BackupFileInfo> primaryFileInfos;

    /**
     * the list for secondary system backup file info
     */
    public List<BackupFileInfo> secondaryFileInfos;

    /**
     * Existing paths of backup files.
     */
    public List<String> existingPaths;

    /**
     * The paths of backup files
     */
    public List<String> backupPaths;

    /**
     * DeleteTempFilesTask
     */
    public class DeleteTempFilesTask implements Runnable {
        public Bundle bundle;

        public DeleteTempFilesTask(Bundle bundle1) {
            this.bundle = bundle1;
        }

        @Override
        public void run() {
            // The returned array can hold null entries for paths without a ".tempFiles" name;
            // doDeleteBackupFiles skips those.
            String[] deleteFilePaths = getDeleteFilePaths(this.bundle);
            if (deleteFilePaths == null || deleteFilePaths.length < 1) {
                BackupLog.logInfo(BaseFileOperation.TAG, "TempBackupFilesDeleteTask: deleteFilePaths is empty.");
            } else {
                doDeleteBackupFiles(deleteFilePaths);
            }
        }
    }

    /**
     * Lists are created before the null check, so they are never null even when context is null
     * and stays unset.
     */
    public BaseFileOperation(Context context1) {
        initLists();
        if (context1 == null) {
            return;
        }
        this.context = context1;

    }

    public void initLists() {
        primaryFileInfos = new ArrayList<>(10);
        secondaryFileInfos = new ArrayList<>(10);
        existingPaths = new ArrayList<>(10);
        backupPaths = new ArrayList<>(10);
    }

    /**
     * Set backup paths to select first time.
     */
    public void resetBackupPaths() {
        // Cleared first because collectBackupPaths(true) appends to backupPaths and never clears
        // it.
        backupPaths.clear();
        collectBackupPaths(true);
    }

    /**
     * Set backup paths.
     *
     * @param isSelected is selected paths or not
     */
    public abstract void collectBackupPaths(boolean isSelected);

    /**
     * Parse backup file path list.
     *
     * @param msg message
     */
    public void parseBackupFileDirList(Message msg) {
        if (msg == null) {
            return;
        }
        BackupLog.logInfo(TAG, "parseBackupFileDirList");
        try {
            Bundle data = msg.getData();
            // Replaces the whole list with the bundle's list; a missing key leaves it null, which
            // parseBackupFileSummary checks for.
            backupFileDirPaths = data.getStringArrayList("AllBackupFileList");
        } catch (ArrayIndexOutOfBoundsException arrayOp) {
            BackupLog.logError(TAG, "getStringArrayList error");
        }
    }

    /**
     * Parse backup file summary.
     *
     * @param msg      the message from server
     */
    public void parseBackupFileSummary(Message msg) {
        BackupLog.logInfo(TAG, "parseBackupFileSummary");
        if (msg == null) {
            return;
        }
        // Summary entries are only matched against paths from the earlier path-list message, so
        // without that list nothing can be added.
        if (backupFileDirPaths == null || backupFileDirPaths.isEmpty()) {
            BackupLog.logError(TAG, "parseBackupFileSummary： mBackupFileDirPathList is empty.");
            return;
        }

        Bundle dataBundle = msg.getData();
        if (dataBundle == null) {
            return;
        }

        Set<String> keyset = dataBundle.keySet();
        if (keyset == null || keyset.isEmpty()) {
            return;
        }

        // Both lists are rebuilt from scratch on every summary message.
        primaryFileInfos.clear();
        secondaryFileInfos.clear();
        // Only directory paths that also appear as bundle keys are added, in list order, before
        // the sort below.
        for (String mPath : backupFileDirPaths) {
            if (!keyset.contains(mPath)) {
                continue;
            }
            addFileInfo(dataBundle, mPath);
        }
        // Sorted newest first with FileTimeComparator.
        if (primaryFileInfos.size() > 1) {
            Collections.sort(primaryFileInfos, new BaseFileOperation.FileTimeComparator());
        }
        if (secondaryFileInfos.size() > 1) {
            Collections.sort(secondaryFileInfos, new BaseFileOperation.FileTimeComparator());
        }
    }

    /**
     * Collect backup path for default categorys.
     */
    public void collectDefaultPaths() {
        // Type 2 is always collected; types 3 and 4 only while their volume is available.
        collectPathsForType(2);
        if (StorageVolumeUtil.isVolumeAvailable(context, 3)) {
            collectPathsForType(3);
        }
        if (StorageVolumeUtil.isVolumeAvailable(context, 4)) {
            collectPathsForType(4);
        }
    }

    /**
     * Collect backup path for special storage type.
     *
     * @param type the type of backup file.
     */
    public void collectPathsForType(int type) {
        // Appends to existingPaths without clearing it, so callers clear it first. Both path lists
        // keep only existing files, each once (the backup folder is also among the sub folders).
        List<String> backupFilesPaths = StorageVolumeUtil.listBackupFilesPaths(this.context, type);
        for (String backupFilePath : backupFilesPaths) {
            File backupFile = SdCardFileUtils.getFileByPath(backupFilePath);
            if (backupFile.exists() && !existingPaths.contains(backupFilePath)) {
                existingPaths.add(backupFilePath);
            }
        }
        List<String> backupFiles1Paths = StorageVolumeUtil.listBackupFiles1Paths(this.context, type);
        for (String backupFiles1Path : backupFiles1Paths) {
            File backupFile = SdCardFileUtils.getFileByPath(backupFiles1Path);
            if (backupFile.exists() && !existingPaths.contains(backupFiles1Path)) {
                existingPaths.add(backupFiles1Path);
            }
        }
        // The suffixed directory is added without an existence check.
        if (BackupSettings.isSuffixDirEnabled()) {
            String encryptedPath = StorageVolumeUtil.getBackupDirWithSuffix(this.context, type);
            existingPaths.add(encryptedPath);
        }
    }

    /**
     * The name is replaced by the canonical path, or by "" when that fails. A missing key gives a
     * null bundle, and loadFromBundle decides whether the entry is kept.
     */
    public final void addFileInfo(Bundle msgBundle, String filePath) {
        File file = SdCardFileUtils.getFileByPath(filePath);
        Bundle fileBundle = null;
        if (!TextUtils.isEmpty(filePath) && msgBundle.containsKey(filePath)) {
            fileBundle = msgBundle.getBundle(filePath);
        }
        BackupFileInfo fileInfo = new BackupFileInfo(file.getName(), 0L, 0L, file.getParent());
        try {
            fileInfo.setName(file.getCanonicalPath());
        } catch (IOException notFound) {
            BackupLog.logError(TAG, "get secFile error.");
            fileInfo.setName("");
        }
        if (!fileInfo.loadFromBundle(fileBundle, null)) {
            return;
        }
        String[] storagePaths = AppNames.getPaths();
        String filePathName = fileInfo.getName();
        // Names containing either of the first two entries of AppNames.getPaths() go to the
        // primary list; every other loaded entry goes to the secondary list.
        if (filePathName.contains(storagePaths[1]) || filePathName.contains(storagePaths[0])) {
            primaryFileInfos.add(fileInfo);
        } else {
            secondaryFileInfos.add(fileInfo);
        }
    }

    /**
     * DeleteBackupFileInfo
     *
     * @param backupFileInfo file information to be deleted
     */
    public void deleteBackupFileInfo(BackupFileInfo backupFileInfo) {
        // Removed from both lists because the caller does not say which one holds it. The
        // directory key is rebuilt as filePath + separator + backupFileName and must match that
        // form to be removed.
        if (backupFileInfo == null) {
            return;
        }
        try {
            this.primaryFileInfos.remove(backupFileInfo);
            this.secondaryFileInfos.remove(backupFileInfo);
            String filePath = backupFileInfo.getFilePath() + File.separator + backupFileInfo.getBackupFileName();
            this.backupFileDirPaths.remove(filePath);
        } catch (IllegalArgumentException e) {
            BackupLog.logError(TAG, "IllegalArgumentException: deleteBackupFileInfo fail");
        } catch (Exception e) {
            BackupLog.logError(TAG, "deleteBackupFileInfo fail");
        }
    }

    /**
     * DeleteTempBackupFiles
     *
     * @param bundle the data from server
     */
    public void deleteTempBackupFiles(Bundle bundle) {
        // Deletion runs on a new thread, so this returns at once and reports no result.
        Thread th1 = new Thread(new BaseFileOperation.DeleteTempFilesTask(bundle), "TempBackupFilesDeleteThread");
        th1.start();
    }

    /**
     * DeleteBackupFiles
     *
     * @param mFileInfoList the list of backup file infos to delete
     * @return whether the backup files were deleted successfully
     */
    public boolean deleteBackupFiles(List<BackupFileInfo> mFileInfoList) throws RemoteException {
        // Returns true only when the remote service exists and answers 0. A null or empty list
        // returns false without a remote call. The three arrays line up by index.
        boolean isDelSuccess = false;
        if (mFileInfoList == null || mFileInfoList.isEmpty()) {
            return false;
        }
        if (this.remoteService != null) {
            int result = this.remoteService.deleteBackupFiles(this.operationType, getDeletePaths(mFileInfoList),
                getDeleteNames(mFileInfoList), getDeleteFlags(mFileInfoList));
            if (result == 0) {
                isDelSuccess = true;
            }
        }
        return isDelSuccess;
    }

    /**
     * DoDeleteBackupFiles
     *
     * @param deleteFilePaths the list of delete temp backup files
     */
    public final void doDeleteBackupFiles(String[] deleteFilePaths) {
        if (deleteFilePaths == null || deleteFilePaths.length == 0) {
            return;
        }
        File mTempBackupFileDir = null;
        for (String mPath : deleteFilePaths) {
            if (TextUtils.isEmpty(mPath)) {
                BackupLog.logWarn(TAG, "path is empty.");
                continue;
            }
            BackupLog.logInfoArgs(TAG, "doDeleteBackupFiles: path = ", mPath);
            mTempBackupFileDir = SdCardFileUtils.getFileByPath(mPath);
            // A failed deletion is logged and the loop moves on to the remaining paths.
            if (!FileHelper.deleteRecursive(mTempBackupFileDir)) {
                BackupLog.logErrorArgs("FileOperation", "doDeleteBackupFiles: delete fail, path = ", mPath);
            }
        }
    }

    /**
     * GetAllBackupFileList
     *
     * @return whether get all SystemBackup data list successfully
     */
    public boolean getAllBackupFileList() {
        BackupLog.logInfo(TAG, "getAllBackupFileList");
        // Both lists are cleared before the request. The request sends tempBackupFilePaths.
        primaryFileInfos.clear();
        secondaryFileInfos.clear();
        List<String> backupPathList = getTempBackupFilePaths();
        String[] backupPaths = backupPathList.toArray(new String[0]);
        Bundle msgBundle = new Bundle();
        int res = 0;
        try {
            // A null remoteService throws here and is caught below, giving false.
            res = this.remoteService.getAllBackupFileList(this.operationType, backupPaths, msgBundle);
        } catch (RemoteException ex) {
            BackupLog.logError(TAG, "getAllBackupFileList fail, RemoteException ");
            return false;
        } catch (Exception ex) {
            BackupLog.logError(TAG, "getAllBackupFileList fail.");
            return false;
        }
        // The remote call reports success as 0.
        return (res == 0);
    }

    /**
     * Get backup file summarys.
     *
     * @return if get file summary successfully, return true, else return false.
     */
    public boolean getBackupFileSummary() {
        if (backupFileDirPaths == null) {
            return false;
        }
        Bundle bdl = new Bundle();
        String[] pathList = backupFileDirPaths.toArray(new String[0]);
        return requestBackupFileSummary(pathList, bdl);
    }

    /**
     * the backup file summary by request.
     *
     * @param pathList paths of the backup files
     * @param bdl      Bundle to be requested
     * @return whether get file summary successfully
     */
    public final boolean requestBackupFileSummary(String[] pathList, Bundle bdl) {
        try {
            int res = this.remoteService.getBackupFileSummary(this.operationType, pathList, bdl);
            if (res != 0) {
                return false;
            } else {
                return true;
            }
        } catch (RemoteException e) {
            BackupLog.logError(TAG, "RemoteException: getBackupFileSummary fail.");
        } catch (Exception e) {
            BackupLog.logError(TAG, "getBackupFileSummary fail.");
        }
        return false;
    }

    /**
     * Get primary file infos.
     *
     * @return List of BackupFileInfo.
     */
    public List<BackupFileInfo> getPrimaryFileInfos() {
        return primaryFileInfos;
    }

    /**
     * Get secondary file infos.
     *
     * @return List of BackupFileInfo.
     */
    public List<BackupFileInfo> getSecondaryFileInfos() {
        return secondaryFileInfos;
    }

    /**
     * Get temp backup file paths.
     *
     * @return List of paths.
     */
    public List<String> getTempBackupFilePaths() {
        return tempBackupFilePaths;
    }

    /**
     * Returns twice as many slots as listed paths. The first half holds the paths in order; slot
     * size+i holds path i with ".tempFiles" removed from its last segment, or null. Example:
     * ["/a/x.tempFiles", "/a/y"] gives ["/a/x.tempFiles", "/a/y", "/a/x", null].
     */
    public final String[] getDeleteFilePaths(Bundle data) {
        int index = 0;
        if (data == null) {
            BackupLog.logWarn(TAG, "getDeleteFilePaths: data == null.");
            return new String[0];
        }
        List<String> tempBackupFilesPaths = null;
        try {
            // A missing key yields null, which is handled with the empty case below.
            tempBackupFilesPaths = data.getStringArrayList("TempBackupFileList");
        } catch (IndexOutOfBoundsException ex) {
            BackupLog.logError(TAG, "index illegal");
        }
        if (tempBackupFilesPaths == null || tempBackupFilesPaths.isEmpty()) {
            BackupLog.logWarn(TAG, "getDeleteFilePaths: tempBackupFilesPaths is empty.");
            return new String[0];
        }
        String[] deleteFilePaths = new String[tempBackupFilesPaths.size() * 2];
        for (String filePath : tempBackupFilesPaths) {
            // Equal to filePath, since index counts in step with the loop.
            deleteFilePaths[index] = tempBackupFilesPaths.get(index);
            String[] names = filePath.split(File.separator);
            String name = names.length > 0 ? names[names.length - 1] : null;
            if (name != null && name.contains(".tempFiles")) {
                String name1 = name.replace(".tempFiles", "");
                filePath = filePath.replace(name, name1);

                deleteFilePaths[tempBackupFilesPaths.size() + index] = filePath;
            }
            index++;
        }
        return deleteFilePaths;
    }

    /**
     * getDeletePaths: get paths from backup fileInfos.
     *
     * @param mFileInfoList: a list of backup fileInfos whose paths will be returned
     * @return: paths of the list of backup fileInfos
     */
    public final String[] getDeletePaths(List<BackupFileInfo> mFileInfoList) {
        // The result lines up index by index with the list; a null entry leaves a null slot. The
        // same holds for getDeleteNames and for getDeleteFlags, where the slot is false.
        String[] logFilePaths = new String[0];
        int index = 0;
        if (mFileInfoList == null || mFileInfoList.isEmpty()) {
            return logFilePaths;
        }
        logFilePaths = new String[mFileInfoList.size()];
        for (BackupFileInfo mTempFileInfo : mFileInfoList) {
            if (mTempFileInfo != null) {
                logFilePaths[index] = mTempFileInfo.getFilePath();
            }
            index++;
        }
        return logFilePaths;
    }

    /**
     * getDeleteNames: get names from backup fileInfos.
     *
     * @param mFileInfoList: a list of backup fileInfos whose names will be returned
     * @return: names of the list of backup fileInfos
     */
    public final String[] getDeleteNames(List<BackupFileInfo> mFileInfoList) {
        String[] logFileNames = new String[0];
        int index = 0;
        if (mFileInfoList == null || mFileInfoList.isEmpty()) {
            return logFileNames;
        }
        logFileNames = new String[mFileInfoList.size()];
        for (BackupFileInfo mTempFileInfo : mFileInfoList) {
            if (mTempFileInfo != null) {
                logFileNames[index] = mTempFileInfo.getBackupFileName();
            }
            index++;
        }
        return logFileNames;
    }

    /**
     * getDeleteFlags: get encryption flags from backup fileInfos.
     *
     * @param mFileInfoList: a list of backup fileInfos whose flags will be returned
     * @return: flags of the list of backup fileInfos
     */
    public final boolean[] getDeleteFlags(List<BackupFileInfo> mFileInfoList) {
        boolean[] logFlags = new boolean[0];
        int index = 0;
        if (mFileInfoList == null || mFileInfoList.isEmpty()) {
            return logFlags;
        }
        logFlags = new boolean[mFileInfoList.size()];
        for (BackupFileInfo mTempFileInfo : mFileInfoList) {
            if (mTempFileInfo != null) {
                logFlags[index] = mTempFileInfo.isEncrypted();
            }
            index++;
        }
        return logFlags;
    }

    /**
     * getFileInfo(): get backupFileInfo from message
     *
     * @param msg: message from storage service
     * @return: backupFileInfo if found otherwise null
     */
    public BackupFileInfo getFileInfoFromMessage(Message msg) {
        BackupFileInfo backupFileInfo = null;
        if (msg == null) {
            return null;
        }
        // Only MsgData payloads are looked up. String.valueOf turns a null payload into the text
        // "null", which is then searched for as a name.
        if (msg.obj instanceof BackupConstant.MsgData) {
            Object item = ((BackupConstant.MsgData) msg.obj).getMessage();
            String fileStr = String.valueOf(item);
            backupFileInfo = findFileInfo(fileStr);
        }
        return backupFileInfo;
    }

    /**
     * Accepts "parent%name" or a bare name. "dir%f" gives name "f" and parent "dir". If the parent
     * ends with HONOR_BACKUP_DIR, the name is appended to it as a further path segment. Text with
     * "%" but no name part, such as "dir%", gives a null name.
     */
    public final BackupFileInfo findFileInfo(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        BackupFileInfo backupFileInfo = null;
        // without "%" the whole string is taken as the file name
        String fileName = filePath;
        String parentPath1 = null;
        if (filePath.contains("%")) {
            String[] pathInfos = filePath.split("%");
            if (pathInfos.length >= 2) {
                fileName = pathInfos[1];
                String pathStr = pathInfos[0];
                if (pathStr.endsWith(BackupConstant.BackupPath.HONOR_BACKUP_DIR)) {
                    parentPath1 = pathStr + File.separator + fileName;
                } else {
                    parentPath1 = pathStr;
                }
            } else {
                fileName = null;
            }
        }
        // The first primary entry with a matching name ends this search. If a parent was given and
        // differs, the result stays null and the secondary list is searched next. A null name
        // matches nothing here.
        for (BackupFileInfo backupFileInfo1 : primaryFileInfos) {
            if (fileName != null) {
                if (!fileName.equals(backupFileInfo1.getBackupFileName())
                    || !fileName.equals(backupFileInfo1.getBackupFileName())) {
                    continue;
                }
                if (parentPath1 != null) {
                    if (parentPath1.equals(backupFileInfo1.getFilePath())) {
                        backupFileInfo = backupFileInfo1;
                    }
                    break;
                } else {
                    backupFileInfo = backupFileInfo1;
                    break;
                }
            }
        }
        if (backupFileInfo == null) {
            // With a null name, the first secondary entry is taken. Otherwise the first name match
            // ends the search and is returned only if the parent is absent or equal.
            for (BackupFileInfo backupFileInfo2 : secondaryFileInfos) {
                if (fileName != null && !fileName.equals(backupFileInfo2.getBackupFileName())) {
                    continue;
                }
                if (parentPath1 == null || parentPath1.equals(backupFileInfo2.getFilePath())) {
                    backupFileInfo = backupFileInfo2;
                }
                break;
            }
        }
        return backupFileInfo;
    }

    /**
     * Check temp backup file.
     *
     * @return whether the temp backup files were requested successfully.
     */
    public boolean hasTempBackupFiles() {
        // True only means the remote call answered 0. The bundle it fills is not read here. An
        // empty backupPaths fails without a remote call.
        BackupLog.logInfo(TAG, "getTempBackupFiles");
        Bundle pathsBundle = new Bundle();
        try {
            String[] paths = backupPaths.toArray(new String[0]);
            if (paths.length < 1) {
                BackupLog.logError(TAG, "getTempBackupFiles FAIL, backupPath.length = 0");
                return false;
            }
            int result = this.remoteService.getTempBackupFiles(this.operationType, paths, pathsBundle);
            if (result != 0) {
                BackupLog.logError(TAG, "getTempBackupFiles FAIL.");
                return false;
            }
            return true;
        } catch (RemoteException e) {
            BackupLog.logError(TAG, "RemoteException: getTempBackupFiles fail.");
        } catch (Exception exp) {
            BackupLog.logError(TAG, "Exception: getTempBackupFiles fail.");
        }
        return false;
    }
}
