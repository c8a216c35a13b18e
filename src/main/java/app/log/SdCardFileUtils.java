/*
 * Creates File objects and input or output streams, sending paths that lie on an SD card or USB
 * volume through the SystemInterface adapter's external storage manager and everything else
 * through plain java.io. Every factory method first needs the static context set by setContext.
 * Until then, streams come back null and files come back as an empty-path File. Whether a path is
 * removable is worked out on each call by matching it against volume roots from
 * StorageVolumeUtils. When the adapter route throws an IOException or its classes are missing at
 * runtime, the error is logged and the method falls back to the java.io constructor.
 */
package app.log;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.hihonor.flavor.systemadapter.SystemInterface;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SdCardFileUtils {
    /**
     * Shared by all methods and set only through setContext; while it is null, every factory
     * method returns null or an empty-path File.
     */
    public static Context context;

    /**
     * Returns null before setContext or for a null file. Otherwise it returns the stream opened by
     * the adapter for removable storage, or by FileInputStream, which throws FileNotFoundException
     * if the file cannot be opened.
     */
    public static FileInputStream getInputStream(File file) throws IOException {
        if (context == null || file == null) {
            return null;
        }

        try {
            // Canonicalising resolves '..' segments and symbolic links first, so the substring
            // match in isRemovableStoragePath sees the real location. An IOException from
            // getCanonicalPath is caught below and the plain stream is used instead.
            if (isInRemovableStorage(file.getCanonicalPath())) {
                return SystemInterface.getAdapter()
                    .getExternalStorageManager()
                    .getFileInputStreamInstance(file);
            }
        } catch (IOException e) {
            BackupLog.logError("SdCardFileOperateUtils", "getFileInputStreamInstance2:IOException");
        } catch (NoClassDefFoundError e) {
            BackupLog.logWarn("SdCardFileOperateUtils", "getFileInputStreamInstance2:NoClassDefFoundError");
        }
        // Reached for non-removable paths and after any caught adapter error.
        return new FileInputStream(file);
    }

    /**
     * Same routing as getInputStream, but it matches the raw path string without canonicalising
     * it, so a relative or '..' path is classified exactly as written.
     */
    public static FileInputStream getInputStreamByPath(String path) throws FileNotFoundException {
        if (context == null || TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            if (isInRemovableStorage(path)) {
                return SystemInterface.getAdapter()
                    .getExternalStorageManager()
                    .getFileInputStreamInstance(path);
            }
        } catch (IOException e) {
            BackupLog.logError("SdCardFileOperateUtils", "getFileInputStreamInstance1:IOException");
        } catch (NoClassDefFoundError e) {
            BackupLog.logWarn("SdCardFileOperateUtils", "getFileInputStreamInstance1:NoClassDefFoundError");
        }
        return new FileInputStream(path);
    }

    /**
     * The path only decides the route, while the stream itself wraps the descriptor. No
     * IOException can come from the path here, so only a missing adapter class is caught.
     */
    public static FileInputStream getInputStreamByDescriptor(String path, FileDescriptor descriptor) {
        if (context == null || TextUtils.isEmpty(path) || descriptor == null) {
            return null;
        }
        try {
            if (isInRemovableStorage(path)) {
                return SystemInterface.getAdapter()
                    .getExternalStorageManager()
                    .getFileInputStreamInstance(descriptor);
            }
        } catch (NoClassDefFoundError e) {
            BackupLog.logWarn("SdCardFileOperateUtils", "getFileInputStreamInstance3:NoClassDefFoundError");
        }
        return new FileInputStream(descriptor);
    }

    /**
     * Returns an empty-path File rather than null when the context or an argument is missing, so
     * callers always get an object whose exists() can be tested.
     */
    public static File getChildFile(File parentFile, String childFileName) {
        if (context == null || parentFile == null || childFileName == null) {
            return new File("");
        }
        try {
            // Above API level 29 the adapter is never consulted; the removable-storage lookup only
            // runs on API 29 and below.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                return new File(parentFile, childFileName);
            }
            if (isInRemovableStorage(parentFile.getCanonicalPath())) {
                return SystemInterface.getAdapter()
                    .getExternalStorageManager()
                    .getFileInstance(parentFile, childFileName);
            }
        } catch (IOException e) {
            BackupLog.logError("SdCardFileOperateUtils", "getFileInstance3:IOException");
        } catch (NoClassDefFoundError e) {
            BackupLog.logWarn("SdCardFileOperateUtils", "getFileInstance3:NoClassDefFoundError");
        }
        return new File(parentFile, childFileName);
    }

    /**
     * Path-string counterpart of getChildFile, with the same API-level split and empty-path
     * fallback.
     */
    public static File getFileByPath(String filePath) {
        if (context == null || TextUtils.isEmpty(filePath)) {
            return new File("");
        }
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                return new File(filePath);
            }
            if (isInRemovableStorage(filePath)) {
                return SystemInterface.getAdapter()
                    .getExternalStorageManager()
                    .getFileInstance(filePath);
            }
        } catch (NoClassDefFoundError e) {
            BackupLog.logWarn("SdCardFileOperateUtils", "getFileInstance1:NoClassDefFoundError");
        }
        return new File(filePath);
    }

    /**
     * Both names must be non-empty. Only the parent path is checked for removable storage, and the
     * child is resolved against it.
     */
    public static File getChildFileByPath(String parentFilePath, String childFilePath) {
        if (context == null || TextUtils.isEmpty(parentFilePath) || TextUtils.isEmpty(childFilePath)) {
            return new File("");
        }
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                return new File(parentFilePath, childFilePath);
            }
            if (isInRemovableStorage(parentFilePath)) {
                return SystemInterface.getAdapter()
                    .getExternalStorageManager()
                    .getFileInstance(parentFilePath,
                        childFilePath);
            }
        } catch (NoClassDefFoundError e) {
            BackupLog.logWarn("SdCardFileOperateUtils", "getFileInstance2:NoClassDefFoundError");
        }
        return new File(parentFilePath, childFilePath);
    }

    /**
     * Mirrors getInputStream for writing. The java.io fallback opens in overwrite mode, truncating
     * an existing file.
     */
    public static FileOutputStream getOutputStream(File file) throws FileNotFoundException {
        if (context == null || file == null) {
            return null;
        }

        try {
            if (isInRemovableStorage(file.getCanonicalPath())) {
                return SystemInterface.getAdapter().getExternalStorageManager().getFileOutputStreamInstance(file);
            }
        } catch (IOException e) {
            BackupLog.logError("SdCardFileOperateUtils", "getFileOutputStreamInstance2:IOException");
        } catch (NoClassDefFoundError e) {
            BackupLog.logWarn("SdCardFileOperateUtils", "getFileOutputStreamInstance2:NoClassDefFoundError");
        }
        return new FileOutputStream(file);
    }

    public static FileOutputStream getOutputStreamByPath(String path) throws FileNotFoundException {
        if (context == null || TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            if (isInRemovableStorage(path)) {
                return SystemInterface.getAdapter().getExternalStorageManager().getFileOutputStreamInstance(path);
            }
        } catch (IOException e) {
            BackupLog.logError("SdCardFileOperateUtils", "getFileOutputStreamInstance1:IOException");
        } catch (NoClassDefFoundError e) {
            BackupLog.logWarn("SdCardFileOperateUtils", "getFileOutputStreamInstance1:NoClassDefFoundError");
        }
        return new FileOutputStream(path);
    }

    /**
     * As with the input descriptor variant, the path only selects the route and the stream wraps
     * the descriptor.
     */
    public static FileOutputStream getOutputStreamByDescriptor(String path, FileDescriptor descriptor) {
        if (context == null || TextUtils.isEmpty(path) || descriptor == null) {
            return null;
        }
        try {
            if (isInRemovableStorage(path)) {
                return SystemInterface.getAdapter()
                    .getExternalStorageManager()
                    .getFileOutputStreamInstance(descriptor);
            }
        } catch (NoClassDefFoundError e) {
            BackupLog.logWarn("SdCardFileOperateUtils", "getFileOutputStreamInstance3:NoClassDefFoundError");
        }
        return new FileOutputStream(descriptor);
    }

    /**
     * A null argument is ignored, so once the shared context is set it cannot be cleared through
     * this method.
     */
    public static void setContext(Context mContext) {
        if (mContext == null) {
            return;
        }
        context = mContext;
    }

    /**
     * Uses slots 1 (SD card) and 2 (USB) of the storage path array and matches by substring. For
     * example, with an SD root of /storage/sd, the path /storage/sd/backup/a.tar counts as
     * removable. The context is not checked here; with a null context the array holds only nulls
     * and the result is false.
     */
    public static boolean isRemovableStoragePath(String path) {
        if (TextUtils.isEmpty(path)) {
            BackupLog.logError("SdCardFileOperateUtils", "path is isEmpty");
            return false;
        }
        // Volumes are queried again on every call; nothing is cached.
        String[] storagePaths = StorageVolumeUtils.getInternalStoragePaths(context);
        String mSdPath = storagePaths[1];
        String mUsbPath = storagePaths[2];
        return (!TextUtils.isEmpty(mSdPath) && path.contains(mSdPath))
                || (!TextUtils.isEmpty(mUsbPath) && path.contains(mUsbPath));
    }

    /**
     * Single routing test used by each of the nine factory methods above.
     */
    public static boolean isInRemovableStorage(String path) {
        return isRemovableStoragePath(path);
    }

    /**
     * Unlike the removable check, this one rejects a null context first. It matches slot 0, the
     * primary volume root, by substring.
     */
    public static boolean isInPrimaryStorage(String path) {
        if (context == null) {
            BackupLog.logError("SdCardFileOperateUtils", "context is null");
            return false;
        }
        if (TextUtils.isEmpty(path)) {
            BackupLog.logError("SdCardFileOperateUtils", "path is isEmpty");
            return false;
        }
        String[] storagePaths = StorageVolumeUtils.getInternalStoragePaths(context);
        String mPrimaryPath = storagePaths[0];
        return !TextUtils.isEmpty(mPrimaryPath) && path.contains(mPrimaryPath);
    }

    /**
     * openInputStream, openOutputStream and getBackupDirectory are plain delegates with the same
     * null and fallback behaviour as their targets.
     */
    public static FileInputStream openInputStream(File file) throws IOException {
        return getInputStream(file);
    }

    public static FileOutputStream openOutputStream(File file) throws FileNotFoundException {
        return getOutputStream(file);
    }

    public static File getBackupDirectory(String parentFilePath, String childFilePath) {
        return getChildFileByPath(parentFilePath, childFilePath);
    }
}
