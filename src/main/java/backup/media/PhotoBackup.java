/*
 * Backs up and restores camera photos as a media task of type 503, and for pictures whose file
 * carries a tag readable by MediaFileUtil.readFyuseTag it also copies the data a content provider
 * holds for that tag. onBackup and onRestore first set the inherited processing flag from
 * isFyusionInstalled; while that flag is off buildFyuseUri returns null, so every tag-data step is
 * skipped. The hooks postProcessBackedUpFile and postProcessRestoredFile each handle one picture
 * through copy3dToFile or restore3dToFile, which stream bytes through the caller's buffer and
 * report 1 for success, 0 for abort and -1 for failure.
 */
package backup.media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import app.log.BackupLog;
import app.log.BundleUtils;
import app.log.HiLogger;
import app.log.SdCardFileUtils;
import app.media.MediaFile;
import app.media.MediaFileUtil;
import app.sqlite.DatabaseRecorder;

import com.hihonor.android.backup.service.logic.BackupObject;
import com.hihonor.android.backup.service.logic.BackupObjectBase;
import com.hihonor.android.backup.service.model.BackupFileModuleInfo;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoBackup extends MediaBackupTask {
    /**
     * Only ".jpg" files are counted by previewCount and passed to the "restore_cmcc" restore.
     */
    public static String[] suffixes = {".jpg"};

    @Override
    public int previewCount(String filePath, Bundle bundle) {
        return countBackupFiles(filePath, "/photo", suffixes);
    }

    @Override
    public BackupFileModuleInfo buildBackupFileModuleInfo() {
        return new BackupObject.BackupMediaModuleInfo();
    }

    @Override
    public BackupFileModuleInfo buildBackupFileModuleInfo(Class<? extends BackupObject> cls) {
        return new BackupObject.BackupMediaModuleInfo(cls);
    }

    /**
     * Null-tolerant because queryFyuseData's cursor stays null if no query ran or the query
     * returned null.
     */
    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * A null file gives -1, and a backup copy without a tag gives 1, so untagged pictures count as
     * done.
     */
    @Override
    public int postProcessRestoredFile(MediaFile mediaFile, Context context, byte[] buffer) {
        if (mediaFile == null) {
            return -1;
        }
        String backupPath = mediaFile.getBackupPath();
        String readFyuseTag = MediaFileUtil.readFyuseTag(backupPath);
        BackupLog.logInfoArgs("BackupMedia", ", tagId = ", readFyuseTag, ", picFilePath = ", backupPath);
        if (readFyuseTag == null) {
            return 1;
        }
        String filePath = mediaFile.getFilePath();
        // Keeps filePath up to and including "/media", then adds the hidden folder and the tag;
        // for example "/data/media/pic/a.jpg" with tag "t1" gives
        // "/data/media/.fyusion_backup_data/t1".
        String fyusePath = filePath.substring(0, filePath.indexOf("/media") + 6) + "/.fyusion_backup_data" + File.separator + readFyuseTag;
        BackupLog.logInfoArgs("BackupMedia", "restoreFyuseFilePath = ", fyusePath);
        // The stored data is written back only if that file exists; otherwise the result is -1.
        int restore3dToFile = SdCardFileUtils.getFileByPath(fyusePath).exists() ? restore3dToFile(fyusePath, context, buffer, backupPath) : -1;
        // On success the provider is queried for the tag; on any other result a non-empty backup
        // path has its file deleted, and only an empty path reaches the warning log.
        if (restore3dToFile == 1) {
            queryFyuseData(context, backupPath);
        } else if (!TextUtils.isEmpty(backupPath)) {
            if (!SdCardFileUtils.getFileByPath(backupPath).delete()) {
                BackupLog.logInfoArgs("BackupMedia", "delete restore picture source file fail = ", backupPath);
            }
        } else {
            BackupLog.logWarnArgs("BackupMedia", "restoreFyusionFiles result = ", restore3dToFile);
        }
        return restore3dToFile;
    }

    /**
     * The tag is read from the picture's original path, and an untagged picture yields 1 without
     * any copy.
     */
    @Override
    public int postProcessBackedUpFile(MediaFile mediaFile, Context context, byte[] buffer) {
        if (mediaFile == null) {
            return -1;
        }
        String backupPath = mediaFile.getBackupPath();
        String readFyuseTag = MediaFileUtil.readFyuseTag(mediaFile.getFilePath());
        if (readFyuseTag != null) {
            BackupLog.logInfoArgs("BackupMedia", mediaFile.getFilePath(), ", tagId = ", readFyuseTag, ", picFilePath = ", backupPath);
        }
        int copy3dToFile = readFyuseTag != null ? copy3dToFile(mediaFile, context, buffer, readFyuseTag) : 1;
        // By short-circuit order the backup-path file is deleted only when the copy did not return
        // 1 and the path is non-null, and the log runs only if that delete fails.
        if (!(copy3dToFile == 1 || backupPath == null || SdCardFileUtils.getFileByPath(backupPath).delete())) {
            BackupLog.logInfoArgs("BackupMedia", "delete backup picture source file fail = ", backupPath);
        }
        return copy3dToFile;
    }

    /**
     * Null-safe, and a close failure is logged rather than thrown, so it can run inside finally
     * blocks.
     */
    public final void closeDescriptor(ParcelFileDescriptor parcelFileDescriptor) {
        BackupLog.logInfoTag("BackupMedia", "closeParcelFileDescriptor start!");
        if (parcelFileDescriptor != null) {
            try {
                parcelFileDescriptor.close();
            } catch (IOException e) {
                BackupLog.logErrorTag("BackupMedia", "close ParcelFileDescriptor error");
            }
        }
    }

    /**
     * Writes the file at sourcePath into the provider entry for the tag read from picFilePath,
     * opened in write mode.
     */
    public final int restore3dToFile(String sourcePath, Context context, byte[] buffer, String picFilePath) {
        ParcelFileDescriptor descriptor = openFyuseDescriptor(context, picFilePath, true);
        if (descriptor == null) {
            return -1;
        }
        FileOutputStream outputStream = SdCardFileUtils.getOutputStreamByDescriptor(picFilePath, descriptor.getFileDescriptor());
        FileInputStream inputStream = null;
        int result = -1;
        // Returning -1 here for a null stream still runs the finally block, which closes what was
        // opened.
        try {
            inputStream = SdCardFileUtils.getInputStreamByPath(sourcePath);
            if (outputStream == null || inputStream == null) {
                return -1;
            }
            int status;
            // For a 10 KB file and a 4 KB buffer, writes of 4, 4 and 2 KB happen, the fourth read
            // returns -1 with status -1, and the extra read after sync also returns -1, giving 1;
            // an abort leaves status 0, which is kept unless that extra read hits the end.
            while (true) {
                int read = inputStream.read(buffer);
                if (read < 0) {
                    status = -1;
                    break;
                }
                if (BackupObjectBase.isAbort()) {
                    status = 0;
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            outputStream.getFD().sync();
            result = inputStream.read(buffer) == -1 ? 1 : status;
        } catch (IOException e) {
            BackupLog.logErrorTag("BackupMedia", " restore3dToFile IOException");
            if (BackupObjectBase.isAbort()) {
                result = 0;
            }
        } catch (Exception e) {
            BackupLog.logErrorTag("BackupMedia", " restore3dToFile Exception");
            if (BackupObjectBase.isAbort()) {
                result = 0;
            }
        } finally {
            // The inherited closeStreams closes both streams and its return value replaces result.
            result = closeStreams(result, inputStream, outputStream);
            closeDescriptor(descriptor);
        }
        if (result != 1) {
            BackupLog.logInfoTag("BackupMedia", "restoreToFile:3d destFile delete fail second!");
        }
        return result;
    }

    /**
     * Copies the provider entry for the picture into a hidden folder beside its media path,
     * writing "<tag>temp.tmp" first and letting commitTempFile rename it, so only a result of 1
     * leaves a file under the tag name.
     */
    public final int copy3dToFile(MediaFile mediaFile, Context context, byte[] buffer, String tagId) {
        String filePath = mediaFile.getFilePath();
        ParcelFileDescriptor descriptor = openFyuseDescriptor(context, filePath, false);
        if (descriptor == null) {
            return -1;
        }
        FileDescriptor fileDescriptor = descriptor.getFileDescriptor();
        // The folder comes from the media name, not the file path; a null name gives -1.
        String backupDir = mediaFile.getMediaName();
        if (backupDir == null) {
            return -1;
        }
        // When "/media" is present everything after it is replaced by the hidden folder; otherwise
        // the whole media name is used as the folder.
        int indexOf = backupDir.indexOf("/media");
        if (indexOf != -1) {
            backupDir = backupDir.substring(0, indexOf + 6) + "/.fyusion_backup_data";
        }
        File dir = SdCardFileUtils.getFileByPath(backupDir);
        // mkdir creates only the last folder, so its parent must already exist or -1 is returned.
        if (!dir.exists() && !dir.mkdir()) {
            return -1;
        }
        File tempFile = prepareDestFile(backupDir + File.separator + (tagId + "temp.tmp"));
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        int result = -1;
        try {
            inputStream = SdCardFileUtils.getInputStreamByDescriptor(mediaFile.getFilePath(), fileDescriptor);
            outputStream = SdCardFileUtils.getOutputStream(tempFile);
            // Returning here skips commitTempFile, though the finally block still closes the
            // streams and descriptor.
            if (inputStream == null || outputStream == null) {
                return -1;
            }
            result = copyStream(inputStream, outputStream, buffer);
        } catch (FileNotFoundException e) {
            BackupLog.logErrorTag("BackupMedia", "executeFyusionFileCopy file not found");
        } catch (Exception e) {
            BackupLog.logErrorTag("BackupMedia", "copy3dToFile error");
            result = BackupObjectBase.isAbort() ? 0 : -1;
        } finally {
            result = closeStreams(result, inputStream, outputStream);
            closeDescriptor(descriptor);
        }
        // Reached only when the try did not return, renaming the temp file on 1 and deleting it
        // otherwise.
        commitTempFile(tempFile, backupDir, result, tagId);
        return result;
    }

    /**
     * Returns a File for path after deleting any existing file there; a failed delete is only
     * logged and the same path is still returned.
     */
    public final File prepareDestFile(String path) {
        File fileByPath = SdCardFileUtils.getFileByPath(path);
        if (fileByPath.exists()) {
            if (!fileByPath.delete()) {
                BackupLog.logInfoTag("BackupMedia", "copyToFile:3d destFile delete fail first!");
            }
            fileByPath = SdCardFileUtils.getFileByPath(path);
        }
        return fileByPath;
    }

    /**
     * Null when no URI can be built or the provider reports the entry missing; restore opens with
     * "w" and backup with "r".
     */
    public final ParcelFileDescriptor openFyuseDescriptor(Context context, String filePath, boolean writable) {
        String fyuseUri = buildFyuseUri(context, filePath);
        if (TextUtils.isEmpty(fyuseUri)) {
            return null;
        }
        BackupLog.logInfoArgs("BackupMedia", "getFyuseDataStream URI:", fyuseUri);
        try {
            Uri uri = Uri.parse(fyuseUri);
            return context.getContentResolver().openFileDescriptor(uri, writable ? "w" : "r");
        } catch (FileNotFoundException e) {
            BackupLog.logErrorTag("BackupMedia", "getFileDataStream FileNotFoundException");
            return null;
        }
    }

    /**
     * Null when processing is disabled, the path is empty or no tag can be read from that file;
     * otherwise the tag is appended to a fixed content URI, and context is not read.
     */
    public final String buildFyuseUri(Context context, String filePath) {
        if (!isProcessingEnabled() || TextUtils.isEmpty(filePath)) {
            return null;
        }
        String readFyuseTag = MediaFileUtil.readFyuseTag(filePath);
        if (TextUtils.isEmpty(readFyuseTag)) {
            return null;
        }
        return "content://com.fyusion.fyuse.contentprovider/" + readFyuseTag;
    }

    /**
     * Run after a successful restore; the rows are never read, and the cursor is closed in finally
     * whatever the query did.
     */
    public final void queryFyuseData(Context context, String filePath) {
        String fyuseUri = buildFyuseUri(context, filePath);
        if (TextUtils.isEmpty(fyuseUri)) {
            return;
        }
        BackupLog.logInfoArgs("BackupMedia", "queryFyuseData URI:", fyuseUri);
        Cursor cursor = null;
        try {
            Uri uri = Uri.parse(fyuseUri);
            if (uri != null) {
                cursor = context.getContentResolver().query(uri, null, null, null, null);
            }
        } catch (IllegalArgumentException e) {
            BackupLog.logErrorTag("BackupMedia", "queryFyuseData error,message");
        } catch (Exception e) {
            BackupLog.logErrorTag("BackupMedia", "queryFyuseData error");
        } finally {
            closeCursor(cursor);
        }
    }

    // On success the temp copy is renamed to the tag name, otherwise it is deleted.
    public final void commitTempFile(File tempFile, String dirPath, int result, String tagId) {
        if (result != 1) {
            if (!tempFile.delete()) {
                BackupLog.logInfoTag("BackupMedia", "copyToFile:3d destFile delete fail second!");
            }
        } else if (!tempFile.renameTo(SdCardFileUtils.getFileByPath(dirPath + File.separator + tagId))) {
            BackupLog.logInfoTag("BackupMedia", "rename:3d destFile delete fail!");
        }
    }

    @Override
    public int onBackup(Context context, DatabaseRecorder databaseRecorder, Handler.Callback callback, Object extra) {
        HiLogger.printAuth("BackupMedia", "读取图片");
        Bundle bundle = BackupObjectBase.EXECUTE_PARAMETER;
        // ActionFlag is read only when present, defaulting to 1; values 3 and 5 skip photo backup
        // and return 0.
        int actionFlag = 1;
        if (bundle.containsKey("ActionFlag")) {
            actionFlag = BundleUtils.getSafeInt(bundle, "ActionFlag", 1);
        }
        if (actionFlag == 3 || actionFlag == 5) {
            return 0;
        }
        String fileName = BundleUtils.getSafeString(bundle, "key_pic_file_name", "");
        int location = BundleUtils.getSafeInt(bundle, "key_media_backup_location", 0);
        // Must come before backupMediaFiles so the post-processing hooks see whether tag-data
        // processing is on.
        setProcessingEnabled(isFyusionInstalled(context));
        return backupMediaFiles(new MediaTaskParams(context, databaseRecorder, callback, extra), fileName, 503, location);
    }

    @Override
    public Bundle onBackupModulesDataItemTotal(Context context, long size, int type) {
        return getModuleBundle(context, 503, "photo");
    }

    @Override
    public int onRestore(Context context, DatabaseRecorder databaseRecorder, Handler.Callback callback, Object extra) {
        Bundle bundle = BackupObjectBase.EXECUTE_PARAMETER;
        int actionFlag = BundleUtils.getSafeInt(bundle, "ActionFlag", 1);
        String sourcePath;
        int restoreMode;
        // ActionFlag 2 or 4 restores from the recorder's database path in mode 0; other values
        // restore the file named in the bundle in mode 1.
        if (actionFlag == 2 || actionFlag == 4) {
            sourcePath = databaseRecorder != null ? databaseRecorder.getDbPath() : "";
            restoreMode = 0;
        } else {
            if (bundle.containsKey("key_pic_file_name")) {
                sourcePath = BundleUtils.getSafeString(bundle, "key_pic_file_name");
            } else {
                BackupLog.logInfoTag("BackupMedia", "default secFile");
                sourcePath = "";
            }
            restoreMode = 1;
        }
        int location = BundleUtils.getSafeInt(bundle, "key_media_restore_location", 0);
        // Set before either restore path, so the tag-data steps in postProcessRestoredFile follow
        // the current install check.
        setProcessingEnabled(isFyusionInstalled(context));
        // Only "restore_cmcc" takes the folder-based restore with "/photo", "/DCIM/Camera" and the
        // suffixes; any other value or a missing key uses the encrypted restore below.
        if (BundleUtils.getSafeString(bundle, "cmcc_restore_method", "restore_normal").equals("restore_cmcc")) {
            BackupLog.logInfoTag("BackupMedia", "PHOTO goto cmcc process");
            return restoreMediaFromBackup(new MediaTaskParams(context, databaseRecorder, callback, extra), "/photo", "/DCIM/Camera", suffixes);
        }
        return restoreEncryptMediaBackupFile(context, new MediaRequest(sourcePath, 503, location, restoreMode, null, callback, extra, databaseRecorder));
    }

    // Returns 1 when the whole input was copied, 0 when aborted, -1 otherwise.
    public final int copyStream(FileInputStream inputStream, FileOutputStream outputStream, byte[] buffer) throws IOException {
        // status is reset to 0 for each chunk read, so it is -1 only when the loop ends at end of
        // input, and the extra read after sync decides between 1 and that status.
        int status;
        while (true) {
            int read = inputStream.read(buffer);
            if (read < 0) {
                status = -1;
                break;
            }
            status = 0;
            if (BackupObjectBase.isAbort()) {
                break;
            }
            outputStream.write(buffer, 0, read);
        }
        outputStream.getFD().sync();
        return inputStream.read(buffer) == -1 ? 1 : status;
    }

    @Override
    public Bundle buildModuleBundle(Context context, int index, boolean flag, String name) {
        return getModuleBundleWithFlag(context, index, 503, flag, name);
    }
}
