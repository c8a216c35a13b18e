/*
 * Backs up and restores one module's data through its provider and a list of module
 * implementations. It also handles two file lists the provider returns in a bundle: attachment
 * URIs, which are streamed in chunks into the recorder's database, and copy-file paths, which are
 * archived beside that database. onBackup queries the bundle, runs the implementations, stores
 * attachments and copy files, then writes both lists into tables named with suffixes that
 * onRestore reads back. Restore sends copy files either through a sandbox route (stage the files,
 * tar them, hand the tar to a package-manager session) or through a media copy task.
 * queryBackupBundle sets providerAuthority, which appendUriSuffix relies on later, so it must run
 * before the list tables are written.
 */
package app.backup.uncoupled;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.hihonor.android.backup.service.logic.installedapps.pms.PmsBackupSessionCallback;
import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.android.backup.service.utils.BackupSettings;
import com.hihonor.android.backup.service.utils.FileHelper;
import com.hihonor.flavor.systemadapter.SystemInterface;

import app.backup.base.BackupModuleBase;
import app.sqlite.DatabaseRecorder;
import app.backup.pms.PmsBackupHelper;
import backup.media.MediaRequest;
import app.log.BackupLog;
import app.log.BundleUtils;
import app.log.SdCardFileUtils;
import app.log.StorageVolumeUtils;
import app.log.TarUtils;
import app.util.CollectionUtils;
import app.util.IoUtils;
import app.util.StorageVolumeUtil;
import app.zennetia.BrandNameAdapter;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Uncoupling module base class
 */
public class UncoupledModuleBase extends BackupModuleBase {

    /**
     * Set during onRestore from each non-null restore implementation's getCopyFileList, so the
     * last one wins even when its value is null; read by startCopyFileTask and restoreCopyFiles.
     * Locals and parameters with the same name in onBackup and restoreCopyFiles hide this field.
     */
    public ArrayList<String> copyFileList = null;

    /**
     * Assigned in onBackup so that notifyBackupComplete can reach the same implementations after
     * the backup returns.
     */
    public ArrayList<BackupModuleBase.ModuleImp> moduleImps = null;

    /**
     * providerAuthority
     */
    public String providerAuthority;

    /**
     * backupBundle
     */
    public Bundle backupBundle;

    /**
     * onBackupModulesDataItemTotal
     *
     * @param context context
     * @param isSdcard isSdcard
     * @return Bundle
     */
    @Override
    public Bundle onBackupModulesDataItemTotal(Context context, boolean isSdcard) {
        // This overload gives no count; the (context, size, type) overload below computes one.
        return null;
    }

    /**
     * The files the module's provider names to copy, as the grid counts the module: their number
     * and size; null when no provider answers for it.
     */
    @Override
    public Bundle onBackupModulesDataItemTotal(Context context, long size, int type) {
        // queryBackupBundle also updates providerAuthority and backupBundle, so sizing a module
        // changes that state as a side effect.
        ArrayList<String> copyFiles = BundleUtils.getSafeStringArrayList(queryBackupBundle(context, moduleName,
            "backup"), "copyfile_path_list");
        if (copyFiles == null) {
            return null;
        }
        // A set, so a file reachable from two listed paths is counted once, for example a folder
        // and a file inside it.
        Set<String> files = new HashSet<>();
        for (String path : copyFiles) {
            files.addAll(CommonModuleCopyFile.collectFilePaths(SdCardFileUtils.getFileByPath(path), moduleName));
        }
        long total = 0;
        for (String file : files) {
            // File.length() returns 0 for a file that does not exist, so a vanished path adds
            // nothing to the total.
            total += SdCardFileUtils.getFileByPath(file).length();
        }
        Bundle bundle = new Bundle();
        bundle.putInt("ModuleCount", files.size());
        bundle.putLong("ModuleSize", total);
        // Support is reported whenever the list is present, even when it is empty; the module then
        // reports a count of 0 and a size of 0.
        bundle.putBoolean("isSupportBackup", true);
        return bundle;
    }

    @Override
    public void notifyBackupComplete() {
        // Called after onBackup has filled moduleImps; if it runs before that, nothing is
        // notified.
        if (moduleImps == null || moduleImps.isEmpty()) {
            BackupLog.logWarn("UncoupledModuleBase", "memoImpList is null, notifyBackupCompleted fail.");
            return;
        }
        int size = moduleImps.size();
        for (int i = 0; i < size; i++) {
            if (moduleImps.get(i) != null) {
                moduleImps.get(i).notifyBackupComplete();
            }
        }
    }

    /**
     * onBackup calls this after attachments and copy files are stored and before
     * updateBackupModuleInfo records the result.
     */
    private void finishBackupImps(List<BackupModuleBase.ModuleImp> moduleBaseImps) {
        for (BackupModuleBase.ModuleImp moduleBaseImp : moduleBaseImps) {
            if (moduleBaseImp != null) {
                moduleBaseImp.finishBackup();
            }
        }
    }

    public final boolean hasAnyFileList(ArrayList<String> openFileList, ArrayList<String> copyFileList) {
        // True when at least one list is non-null, even if it is empty; an empty list still counts
        // as having files.
        return !(openFileList == null && copyFileList == null);
    }

    /**
     * Joins the non-null flags of the implementations with a ";" after each one (flags "a" and "b"
     * give "a;b;") and records them with the error code. If the module info holds no record and
     * both lists are null, the recorder's database is deleted.
     */
    public final void updateBackupModuleInfo(DatabaseRecorder recorder, List<BackupModuleBase.ModuleImp> moduleBaseImps, ArrayList<String> openFileList, ArrayList<String> copyFileList,
        int errorCode) {
        // 获取新的标志
        StringBuilder newFlag = new StringBuilder();

        for (BackupModuleBase.ModuleImp moduleBaseImp : moduleBaseImps) {
            if (moduleBaseImp != null) {
                String flag = moduleBaseImp.getFlag();
                if (flag != null) {
                    newFlag.append(flag).append(";");
                }
            }
        }

        // For modules in the special set, a code of 0 is raised to 1 before it is recorded.
        if (BackupConstant.getSpecialModules().contains(this.moduleName) && (errorCode == 0)) {
            errorCode = 1;
        }
        backupFileModuleInfo.updateModuleInfo(errorCode, 8, newFlag.toString());
        // The database is kept when either the module info has a record or a file list exists;
        // only when neither holds is it deleted.
        if (backupFileModuleInfo.hasRecord() || hasAnyFileList(openFileList, copyFileList)) {
            return;
        }
        recorder.deleteDatabase();
    }

    /**
     * If the module has no entry in the authority map, the previous providerAuthority is reused. A
     * null result never overwrites backupBundle, so backupBundle keeps the last non-null bundle.
     */
    public final Bundle queryBackupBundle(Context context, String module, String method) {
        if (module == null || context == null || context.getContentResolver() == null) {
            return null;
        }

        if (BackupConstant.getModuleAuthorityMap().containsKey(module)) {
            providerAuthority = BackupConstant.getModuleAuthorityMap().get(module);
        }

        Bundle bundle = queryModuleUri(context, providerAuthority, module, method);
        if (bundle != null) {
            backupBundle = bundle;
        }
        return bundle;
    }

    /**
     * Returns the "value" column of every row in the table. A null recorder or a failed query
     * gives null, which onRestore treats as an absent list; null rows are skipped.
     */
    public final ArrayList<String> queryStringValues(DatabaseRecorder recorder, String table) {
        if (recorder == null) {
            return null;
        }
        ContentValues[] values = recorder.queryRows(table, null, null, null, null);
        if (values == null) {
            return null;
        }

        ArrayList<String> stringValues = new ArrayList<>(values.length);
        for (ContentValues value : values) {
            if (value == null) {
                continue;
            }
            // Each stored string passes through adaptBrandForPackage before it is returned.
            stringValues.add(BrandNameAdapter.adaptBrandForPackage(value.getAsString("value")));
        }

        return stringValues;
    }

    /**
     * Writes one row per string, in list order, into the "value" column. A null list writes
     * nothing; an empty list makes a batchInsert call with zero rows.
     */
    public final void insertStringValues(DatabaseRecorder recorder, String table, ArrayList<String> stringValues) {
        if (stringValues == null) {
            return;
        }
        ContentValues[] values = new ContentValues[stringValues.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = new ContentValues();
            values[i].put("value", stringValues.get(i));
        }
        recorder.batchInsert(table, values, null, null);
    }

    /**
     * restore mms Attachment
     *
     * @param context context
     * @param recorder recorder
     * @param attachUri attachUri
     * @return boolean
     */
    public final boolean restoreAttachment(Context context, DatabaseRecorder recorder, String attachUri) {
        if (recorder == null) {
            return false;
        }
        // The table name comes from the same key function that backupAttachment used, so both
        // sides find the same chunk table.
        String attackTable = buildAttachmentKey(attachUri);
        if (attackTable == null) {
            return false;
        }
        boolean restoreResult = true;
        Cursor cursor = null;
        OutputStream outputStream = null;
        try {
            // Rows are ordered by data_index so the chunks are rewritten in the order they were
            // read during backup.
            cursor = recorder.query(attackTable, null, null, null, "data_index");
            if (cursor == null || !cursor.moveToFirst()) {
                // An empty or missing table counts as success and no output stream is opened.
                return true;
            }

            outputStream = ModuleProtocol.openAttachmentOutputStream(context, attachUri);
            if (outputStream == null) {
                restoreResult = false;
                return restoreResult;
            }

            do {
                // An abort stops writing but leaves restoreResult true; the finally block then
                // skips updateAttachment because isAbort still holds.
                if (isAbort()) {
                    BackupLog.logInfo("UncoupledModuleBase", "has been aborted.");
                    break;
                }

                // Only file_length bytes of each blob are written, matching the trimmed chunk
                // stored by backupAttachment.
                outputStream.write(cursor.getBlob(cursor.getColumnIndexOrThrow("file_data")), 0,
                    cursor.getInt(cursor.getColumnIndexOrThrow("file_length")));
            } while (cursor.moveToNext());
        } catch (SQLiteException e) {
            // A database error is only logged as a warning; restoreResult stays true.
            BackupLog.logWarn("UncoupledModuleBase", "restoreAttachment ignore exception.");
        } catch (IOException e) {
            BackupLog.logError("UncoupledModuleBase", "restoreAttachment error.");
            restoreResult = false;
        } catch (Exception e) {
            BackupLog.logError("UncoupledModuleBase", "exception happen");
            restoreResult = false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            if (outputStream != null) {
                IoUtils.closeQuietly(outputStream);
                // updateAttachment runs only when a stream was opened, no write failed, and the
                // task was not aborted.
                if (restoreResult && !isAbort()) {
                    ModuleProtocol.updateAttachment(context, attachUri);
                }
            }
        }

        return restoreResult;
    }

    /**
     * The result has the reverse sense of backupAttachments: true means some attachment failed,
     * and onRestore then returns 5. A null list gives false, meaning no failure. The loop stops at
     * the first failure.
     */
    public final boolean restoreAttachments(Context context, DatabaseRecorder recorder, List<String> attachUris) {
        boolean isNeedResIo = false;

        if (attachUris == null) {
            return false;
        }

        for (String attachUri : attachUris) {
            if (!restoreAttachment(context, recorder, attachUri)) {
                BackupLog.logError("UncoupledModuleBase", "attachment restore fail!");
                isNeedResIo = true;
                break;
            }
        }

        return isNeedResIo;
    }

    // 备份附件数据到备份库中
    public final boolean backupAttachment(Context context, DatabaseRecorder recorder, String attachUri,
        String backupPath) {
        // Fails when there is no recorder or no table key.
        if (recorder == null || backupPath == null) {
            return false;
        }

        boolean backupResult = false;
        InputStream inputStream = ModuleProtocol.openAttachmentInputStream(context, attachUri);
        if (inputStream == null) {
            // An attachment whose stream cannot be opened is skipped and counts as success.
            return true;
        }
        try {
            int currentOffset = 0;
            int byteRead = 0;
            // The recorder is opened here and released in the finally block, whatever the outcome.
            recorder.open();
            // The stream is read 20 KiB at a time and each read becomes one row. If every read
            // fills the buffer, a 50 KiB attachment yields rows with data_index 0, 1, 2 and
            // file_length 20480, 20480, 10240.
            byte[] buffer = new byte[20 * 1024];
            ContentValues values = new ContentValues();
            do {
                // read returns -1 at end of stream; a 0 return also ends the loop.
                byteRead = inputStream.read(buffer);
                // 以读到的长度作为存储对象
                if (byteRead > 0) {
                    // The chunk is copied into an array of exactly byteRead bytes, so the stored
                    // blob length equals file_length.
                    byte[] buffTemp = new byte[byteRead];
                    System.arraycopy(buffer, 0, buffTemp, 0, byteRead);

                    values.put("file_length", byteRead);
                    values.put("data_index", currentOffset);
                    values.put("file_data", buffTemp);
                    recorder.insert(backupPath, values);
                    // The values object is reused for the next chunk, so it is cleared after each
                    // insert.
                    values.clear();
                    currentOffset++;
                }
            } while (byteRead > 0);

            backupResult = true;
        } catch (IOException e) {
            backupResult = false;
        } finally {
            recorder.release();
            IoUtils.closeQuietly(inputStream);
        }

        return backupResult;
    }

    /**
     * A null list counts as success. The first failing attachment returns false, and onBackup then
     * returns 2.
     */
    public final boolean backupAttachments(Context context, DatabaseRecorder recorder, List<String> attachUris) {
        String attachKey;
        if (attachUris == null) {
            return true;
        }

        for (String attachUri : attachUris) {
            attachKey = buildAttachmentKey(attachUri);
            if (!backupAttachment(context, recorder, attachUri, attachKey)) {
                BackupLog.logError("UncoupledModuleBase", "attachment backup fail!");
                return false;
            }
        }
        return true;
    }

    public final String buildAttachmentKey(String attachUri) {
        if (attachUri == null) {
            return null;
        }
        String param = null;
        String host = Uri.parse(attachUri).getAuthority();
        if (host != null) {
            try {
                // indexOf finds the first occurrence of the authority; if it were absent,
                // substring(-1) would throw and be caught, leaving param null.
                param = attachUri.substring(attachUri.indexOf(host));
                param = param.replace(".", "");
                param = param.replace("/", "_");
            } catch (StringIndexOutOfBoundsException e) {
                BackupLog.logError("UncoupledModuleBase", "Index OutOf Bounds Exception");
            }
        }
        if (param != null) {
            param += "_attachment";
        }

        return param;
    }

    /**
     * Takes the first listed path. For the callRecorder module, or for a sandbox list, an existing
     * file is replaced by its parent folder. Then the first internal-storage root found in the
     * path is removed; an empty or null list gives "".
     */
    public final String resolveCopyFilePath(Context context, ArrayList<String> copyFileList) {
        String copyFileParentPath = "";
        if (copyFileList == null || copyFileList.size() <= 0) {
            return copyFileParentPath;
        }

        copyFileParentPath = copyFileList.get(0);

        if ("callRecorder".equals(this.moduleName)
            || BackupSettings.isSandboxList(context, copyFileList)) {
            File file = SdCardFileUtils.getFileByPath(copyFileParentPath);
            if (file.exists() && file.isFile()) {
                copyFileParentPath = file.getParent();
            }
        }

        // 如果路径中包含内置卡路径,则去掉该部分
        String[] storPaths = StorageVolumeUtils.getInternalStoragePaths(context);
        for (String onePath : storPaths) {
            if (onePath != null && copyFileParentPath.contains(onePath)) {
                // replace removes every occurrence of that root. For example,
                // "/storage/emulated/0/Sounds" becomes "/Sounds".
                copyFileParentPath = copyFileParentPath.replace(onePath, "");
                break;
            }
        }

        return copyFileParentPath;
    }

    /**
     * Backup passes providerAuthority and restore passes the authority from getModuleUris, both
     * taken from the same authority map, so both sides derive the same table name. If getTableName
     * returns null, the result is null.
     */
    public final String appendUriSuffix(String uri, String suffix) {
        if (uri == null) {
            return null;
        }
        String tableName = getTableName(Uri.parse(uri));
        if (tableName != null) {
            tableName += suffix;
        }
        return tableName;
    }

    /**
     * Archives the file or folder to "<name>.tar" in its canonical parent folder, then deletes the
     * source recursively; "/x/dir" becomes "/x/dir.tar". A missing source gives "" and nothing is
     * deleted.
     */
    public final String tarSourceFile(String localPath) throws IOException {
        String localTarFile = "";
        File file = SdCardFileUtils.getFileByPath(localPath);
        if (file == null || !file.exists()) {
            BackupLog.logWarn("UncoupledModuleBase", "Source file isnot exists!");
            return localTarFile;
        }
        String fileName = file.getName();
        File parentFile = file.getParentFile();
        String parentDir = parentFile.getCanonicalPath();
        localTarFile = parentDir + File.separator + fileName + ".tar";
        HashMap<String, Integer> archiveMap = new HashMap<>();
        TarUtils.archiveFile(file, SdCardFileUtils.getFileByPath(localTarFile), archiveMap);

        FileHelper.deleteRecursive(file);
        return localTarFile;
    }

    /**
     * For each URI, files are staged from the recorder's database-named folder into a local
     * staging folder, tarred, restored through a package-manager session, and the tar is then
     * removed.
     */
    public final void restoreSandboxFiles(Context context, DatabaseRecorder recorder, ArrayList<String> uris) {
        if (uris == null) {
            BackupLog.logWarn("UncoupledModuleBase", "uriCopyFileList is null, will return.");
            return;
        }

        String localSandBoxPath =
            "/data/data/com.hihonor.koBackup/files/backup" + File.separator
                + "mainSandBox";
        // Backed-up sandbox files are looked up under this folder, named by the recorder's
        // database.
        String parentPath = recorder.getDbName();
        Set<String> fileSet = new HashSet<>();
        for (String currentUri : uris) {
            // 中断备份判断
            if (isAbort()) {
                break;
            }

            String restorePackage = BackupSettings.getRelativeSandboxPath(context, currentUri);
            // A URI with no relative sandbox path is skipped.
            if (TextUtils.isEmpty(restorePackage)) {
                continue;
            }

            // fileSet is shared across iterations, so each call also walks the paths gathered for
            // earlier URIs.
            copyDirectoryFiles(restorePackage, localSandBoxPath, parentPath, fileSet, recorder);

            try {
                // Without session support, the staged files are not restored and stay until the
                // staging folder is deleted after the loop.
                if(PmsBackupHelper.isFinishBackupSessionAvailable()) {
                    String localSandBoxTarPath = tarSourceFile(localSandBoxPath + restorePackage);
                    // If tarring finds no source, the loop moves on to the next URI without a
                    // restore.
                    if (TextUtils.isEmpty(localSandBoxTarPath)) {
                        BackupLog.logWarn("UncoupledModuleBase", "prepare Tar Data failed!");
                        continue;
                    }
                    restoreSandData(context, localSandBoxTarPath, currentUri);
                    FileHelper.deleteFolder(localSandBoxTarPath);
                } else {
                    BackupLog.logWarn("UncoupledModuleBase", "restore data not support pms!");
                }
            } catch (IOException ioException) {
                BackupLog.logError("UncoupledModuleBase", "restore data error IOException!");
            } catch (IllegalStateException ise) {
                BackupLog.logError("UncoupledModuleBase", "restore data error IllegalStateException!");
            }
        }
        // The staging folder is removed after the loop, including after an abort.
        FileHelper.deleteFolder(localSandBoxPath);
    }

    /**
     * If the restore fails to start, any session already opened (id >= 0) is closed. Otherwise the
     * method polls every 100 ms until the task finishes, reports an exception, or the run is
     * aborted, and then closes the session in every case.
     */
    public final void restoreSandData(Context context, String sandboxRestorePath, String currentUri) {
        String packageName = BackupSettings.getPackageName(currentUri);
        PmsBackupSessionCallback callBack = new PmsBackupSessionCallback();
        if (!PmsBackupHelper.pmsRestoreSandBox(context, sandboxRestorePath, packageName, callBack)) {
            if (callBack.getSessionId() >= 0) {
                SystemInterface.getAdapter().getPackageManagerEx().finishBackupSession(callBack.getSessionId());
            }
            BackupLog.logError("UncoupledModuleBase", "backupSandData error");
            return;
        }
        while (!callBack.isTaskIdFinish()) {
            // Wait for the task to complete
            BackupSettings.sleepMillis(100);
            if (callBack.isTaskIdException()) {
                BackupLog.logErrorArgs("UncoupledModuleBase", "[RestoreSandData] PMS Exception, mTaskIdException: ",
                    callBack.isTaskIdException());
                break;
            }
            // 识别中断信号,退出当前的等待循环
            if (isAbort()) {
                BackupLog.logError("UncoupledModuleBase", "backupSandData: isAbort.");
                break;
            }
        }
        SystemInterface.getAdapter().getPackageManagerEx().finishBackupSession(callBack.getSessionId());
    }

    /**
     * Each file under parentPath/restorePackage is mapped to a target under localSandBoxPath that
     * keeps the same relative tail, then passed to the recorder's renameTable. For example, with
     * parentPath "/r/db", the file "/r/db/pkg/a.txt" splits into "" and "/pkg/a.txt", giving
     * localSandBoxPath + "/" + "/pkg/a.txt".
     */
    public final void copyDirectoryFiles(String restorePackage, String localSandBoxPath, String parentPath,
        Set<String> fileSet, DatabaseRecorder recorder) {
        if (fileSet == null || recorder == null || localSandBoxPath == null) {
            BackupLog.logWarn("UncoupledModuleBase", "method paras is null!");
            return;
        }
        File dir = SdCardFileUtils.getFileByPath(parentPath + File.separator + restorePackage);

        // 校验文件夹是否存在
        if ((dir == null) || !dir.exists() || !dir.isDirectory()) {
            BackupLog.logWarn("UncoupledModuleBase", "dir is not exits");
            return;
        }
        fileSet.addAll(BackupSettings.collectFilePaths(dir));
        if (fileSet.isEmpty()) {
            BackupLog.logWarn("UncoupledModuleBase", "fileSet isEmpty!");
            return;
        }

        for (String sandFile : fileSet) {
            // A path outside the root stops the whole loop, not just that file.
            if (!sandFile.contains(parentPath)) {
                BackupLog.logWarn("UncoupledModuleBase", "source not in storage!");
                break;
            }

            String[] outPutSandFile = sandFile.split(parentPath);
            // Exactly two pieces are required; a path that contains parentPath twice splits into
            // more pieces and ends the loop.
            if ((outPutSandFile == null) || (outPutSandFile.length != 2)) {
                break;
            }

            String localSandBoxfileName = localSandBoxPath + File.separator + outPutSandFile[1];
            // 还原解析之后创建沙盒数据的父目录的文件夹。
            File localSandBoxFile = SdCardFileUtils.getFileByPath(localSandBoxfileName);
            File dirSandBoxFile = localSandBoxFile.getParentFile();
            // A failure to create the parent folder skips only that file.
            if (!dirSandBoxFile.exists() && !dirSandBoxFile.mkdirs()) {
                BackupLog.logWarn("UncoupledModuleBase", "mkdirs failed!");
                continue;
            }

            recorder.renameTable(sandFile, localSandBoxfileName);
        }
    }

    /**
     * onBackup
     *
     * @param context      app context
     * @param recorder     recorder
     * @param callback     callback
     * @param callbackData callbackData
     * @return int
     */
    @Override
    public int onBackup(Context context, DatabaseRecorder recorder, Handler.Callback callback, Object callbackData) {
        // Returns 2 on every failure or empty path and 1 on success.
        if (recorder == null) {
            return 2;
        }

        moduleImps = getModuleImps(context, recorder, callback, callbackData,
            "backup");
        if (moduleImps.isEmpty()) {
            return 2;
        }

        // If the implementations are rejected here, the method returns 2 before the provider is
        // queried.
        if (!isModuleImpsValid(moduleImps)) {
            return 2;
        }

        subKeyTotalNumber = countSubKeys(moduleImps);

        // This query sets providerAuthority, which the list table names at the end of this method
        // depend on.
        Bundle bundle = queryBackupBundle(context, moduleName, "backup");
        ArrayList<String> openFileList = null;
        ArrayList<String> copyFileList = null;
        backupBundle = bundle;
        if (bundle != null) {
            try {
                openFileList = BundleUtils.getSafeStringArrayList(bundle, "openfile_uri_list");
                copyFileList = BundleUtils.getSafeStringArrayList(bundle, "copyfile_path_list");
            } catch (ArrayIndexOutOfBoundsException aioob) {
                BackupLog.logError("UncoupledModuleBase", "getStringArrayList error");
            }
        }

        // The module is skipped when it has no sub keys and neither list is present.
        if (subKeyTotalNumber == 0 && !hasAnyFileList(openFileList, copyFileList)) {
            return 2;
        }

        // The stored path is the first copy entry with its internal-storage root removed. The
        // encrypt flag set here is read again at restore time in startCopyFileTask.
        backupFileModuleInfo.setCopyFilePath(resolveCopyFilePath(context, copyFileList));
        backupFileModuleInfo.setCopyFileEncrypt(true);

        int errorCode = backupModuleImps(moduleImps);

        // If the implementations return 0 and neither list is present, the method returns 2.
        if (errorCode == 0 && !hasAnyFileList(openFileList, copyFileList)) {
            BackupLog.logError("UncoupledModuleBase", "No record backup success!");
            return 2;
        }

        // If attachments fail, the method returns before copy files and the list tables are
        // written.
        if (!backupAttachments(context, recorder, openFileList)) {
            return 2;
        }
        if (copyFileList != null) {
            recorder.setTables(copyFileList);
            // the files are archived beside the module's store, in the record's folder
            new CommonModuleCopyFile(backupFileModuleInfo.getCopyFilePath()).backupCopyFile(context, moduleName,
                copyFileList, SdCardFileUtils.getFileByPath(recorder.getDirectory()).getParent(), recorder);
        }
        // the lists the restore reads back (onRestore)
        insertStringValues(recorder, appendUriSuffix(providerAuthority, "_open_file_info"), openFileList);
        // Both lists go into tables named from providerAuthority with these suffixes, which
        // onRestore reads back with the same suffixes.
        insertStringValues(recorder, appendUriSuffix(providerAuthority, "_copy_file_list_info"), copyFileList);
        // The implementations finish before the module info is recorded, because
        // updateBackupModuleInfo may delete the database.
        finishBackupImps(moduleImps);
        updateBackupModuleInfo(recorder, moduleImps, openFileList, copyFileList, errorCode);
        return 1;
    }

    /**
     * onRestore
     *
     * @param context   context
     * @param recorder  recorder
     * @param callback  callback
     * @param obj       obj
     * @return int
     */
    @Override
    public int onRestore(Context context, DatabaseRecorder recorder, Handler.Callback callback, Object obj) {
        // Returns 5 on every failure and 4 on success. Only the first URI is used to name the list
        // tables.
        ArrayList<String> uriList = getModuleUris(context, "restore");
        if (uriList.isEmpty()) {
            BackupLog.logError("UncoupledModuleBase", "uriList is empty!");
            return 5;
        }

        ArrayList<String> openFileList = queryStringValues(recorder,
            appendUriSuffix(uriList.get(0), "_open_file_info"));
        ArrayList<String> copyFileList = queryStringValues(recorder,
            appendUriSuffix(uriList.get(0), "_copy_file_list_info"));

        // getRestoreImps can return null, which CollectionUtils.isEmpty treats as empty.
        List<BackupModuleBase.ModuleImp> moduleBaseImps = getRestoreImps(context, recorder, callback, obj, this.moduleName);
        if (CollectionUtils.isEmpty(moduleBaseImps)) {
            BackupLog.logError("UncoupledModuleBase", "moduleImps is empty!");
            return 5;
        }

        for (BackupModuleBase.ModuleImp moduleBaseImp : moduleBaseImps) {
            if (moduleBaseImp != null) {
                subKeyTotalNumber += moduleBaseImp.getSubKeyCount();
                // This sets the field, not the local copyFileList read from the table; both are
                // used later in restoreCopyFiles.
                this.copyFileList = moduleBaseImp.getCopyFileList();
            }
        }

        // This applies the same emptiness test as onBackup, using sub keys and the lists read from
        // the tables.
        if (subKeyTotalNumber == 0 && openFileList == null && copyFileList == null) {
            BackupLog.logError("UncoupledModuleBase", "There is no value in back table!");
            return 5;
        }

        // Attachments are restored before the implementations' restore, and any failure ends the
        // run with 5.
        if (restoreAttachments(context, recorder, openFileList)) {
            return 5;
        }

        for (BackupModuleBase.ModuleImp moduleBaseImp : moduleBaseImps) {
            if (moduleBaseImp != null) {
                moduleBaseImp.restore();
            }
        }

        // Copy files are restored after the implementations; finishRestore runs last.
        restoreCopyFiles(copyFileList, context, recorder, callback, obj);
        finishRestoreImps(moduleBaseImps);
        return 4;
    }

    /**
     * Null and disabled implementations are skipped. Returns null when none are built or when any
     * enabled one is not permitted. moduleName is used only in the log message.
     */
    public final ArrayList<BackupModuleBase.ModuleImp> getRestoreImps(Context context, DatabaseRecorder recorder, Handler.Callback callback,
        Object callbackData, String moduleName) {
        List<BackupModuleBase.ModuleImp> moduleBaseImps = getModuleImps(context, recorder, callback, callbackData,
            "restore");
        if (moduleBaseImps.isEmpty()) {
            return null;
        }

        ArrayList<BackupModuleBase.ModuleImp> moduleImps = new ArrayList<>(moduleBaseImps.size());
        for (BackupModuleBase.ModuleImp moduleBaseImp : moduleBaseImps) {
            if (moduleBaseImp == null || !moduleBaseImp.isEnabled()) {
                continue;
            }

            if (!moduleBaseImp.isPermitted()) {
                BackupLog.logErrorArgs("UncoupledModuleBase", moduleName, " permit is false");
                return null;
            }
            moduleImps.add(moduleBaseImp);
        }
        return moduleImps;
    }

    public final void finishRestoreImps(List<BackupModuleBase.ModuleImp> moduleBaseImps) {
        for (BackupModuleBase.ModuleImp moduleBaseImp : moduleBaseImps) {
            if (moduleBaseImp != null) {
                moduleBaseImp.finishRestore();
            }
        }
    }

    public final void restoreCopyFiles(ArrayList<String> uriCopyFileList, Context context, DatabaseRecorder recorder,
        Handler.Callback callback, Object callbackData) {
        if (uriCopyFileList == null) {
            return;
        }
        // A sandbox list takes the package-manager route. Any other list goes to the media copy
        // task, and the soundrecorder module then gets the hook, preferring the field list over
        // the table list.
        if (BackupSettings.isSandboxList(context, uriCopyFileList)) {
            restoreSandboxFiles(context, recorder, uriCopyFileList);
        } else {
            startCopyFileTask(context, recorder, callback, callbackData);
            if ("soundrecorder".equals(this.moduleName)) {
                if (this.copyFileList != null) {
                    handleSoundRecorderFiles(copyFileList);
                } else {
                    handleSoundRecorderFiles(uriCopyFileList);
                }
            }
        }
    }

    /**
     * handleSoundRecorderFiles
     *
     * @param copyFiles copyFiles
     */
    public void handleSoundRecorderFiles(ArrayList<String> copyFiles) {
        // 子类如录音模块需要重写方法
    }

    /**
     * The restore path is the first entry of the copyFileList field with the first N characters
     * cut off, where N is the length of the type-2 volume path; "/storage/ABCD/Music" with volume
     * "/storage/ABCD" gives "/Music". The second entry is passed to doRestore. Both stay null when
     * the volume path or the field is missing, and the request is still sent.
     */
    public final void startCopyFileTask(Context context, DatabaseRecorder recorder, Handler.Callback callback,
        Object callbackData) {
        String outerStor = StorageVolumeUtil.getStorageVolumePath(context, 2);
        String restorePath = null;
        String rcdRestorePath = null;
        if (outerStor != null && copyFileList != null) {
            int pathLength = outerStor.length();
            if (copyFileList.size() > 0 && pathLength <= copyFileList.get(0).length()) {
                restorePath = copyFileList.get(0).substring(pathLength);
            }
            if (copyFileList.size() > 1) {
                rcdRestorePath = copyFileList.get(1);
            }
        }
        MediaRequest request = new MediaRequest(restorePath, callback,
            backupFileModuleInfo.isCopyFileEncrypt(), callbackData);
        CommonModuleCopyFile commonModuleCopyFile = new CommonModuleCopyFile(
            backupFileModuleInfo.getCopyFilePath());
        commonModuleCopyFile.doRestore(context, recorder, moduleName, rcdRestorePath, request);
    }

    /**
     * Yields at most one entry: the module's mapped authority, added only when the provider
     * returns a non-null bundle for uriType. An unmapped module queries with a null authority.
     */
    @Override
    public ArrayList<String> getModuleUris(Context context, String uriType) {
        ArrayList<String> uriList = new ArrayList<>();
        String restoreUri = null;
        if (BackupConstant.getModuleAuthorityMap().containsKey(moduleName)) {
            restoreUri = BackupConstant.getModuleAuthorityMap().get(moduleName);
        }
        if (queryModuleUri(context, restoreUri, moduleName, uriType) != null) {
            uriList.add(restoreUri);
        }
        return uriList;
    }
}
