/*
 * Provides external storage access through the vendor framework. Factory methods return vendor
 * ExternalStorageFile and stream subclasses typed as plain java.io classes. Volume queries pass
 * through StorageVolumeEx and StorageManagerEx. isBackupMate and isSd both first call
 * getDiskInfoEx, which checks the context and UUID, finds the volume and its disk, and turns each
 * lookup failure into a plain Exception. The class keeps no state, so its methods can be called in
 * any order.
 */
package com.hihonor.flavor.oldsystem.systemclass;

import android.content.Context;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;

import com.hihonor.flavor.systemadapter.classadapter.IExternalStorageManager;
import com.huawei.android.os.storage.DiskInfoEx;
import com.huawei.android.os.storage.StorageManagerEx;
import com.huawei.android.os.storage.StorageVolumeEx;
import com.huawei.android.os.storage.VolumeInfoEx;
import com.huawei.libcore.io.ExternalStorageFile;
import com.huawei.libcore.io.ExternalStorageFileInputStream;
import com.huawei.libcore.io.ExternalStorageFileOutputStream;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * OldSystemExternalStorageManager
 *
 */
public class OldSystemExternalStorageManager implements IExternalStorageManager {
    /**
     * Each factory builds a vendor subclass, so callers work with ordinary FileInputStream, File
     * and FileOutputStream types. The overloads differ only in which argument goes to the matching
     * constructor.
     */
    @Override
    public FileInputStream getFileInputStreamInstance(String name) throws FileNotFoundException {
        return new ExternalStorageFileInputStream(name);
    }

    @Override
    public File getFileInstance(String path) {
        return new ExternalStorageFile(path);
    }

    @Override
    public FileOutputStream getFileOutputStreamInstance(String name) throws FileNotFoundException {
        return new ExternalStorageFileOutputStream(name);
    }

    @Override
    public FileInputStream getFileInputStreamInstance(File file) throws FileNotFoundException {
        return new ExternalStorageFileInputStream(file);
    }

    @Override
    public File getFileInstance(String fatherPath, String childPath) {
        return new ExternalStorageFile(fatherPath, childPath);
    }

    @Override
    public FileOutputStream getFileOutputStreamInstance(File file) throws FileNotFoundException {
        return new ExternalStorageFileOutputStream(file);
    }

    @Override
    public FileInputStream getFileInputStreamInstance(FileDescriptor fileDescriptor) {
        return new ExternalStorageFileInputStream(fileDescriptor);
    }

    @Override
    public File getFileInstance(File fatherFile, String childPath) {
        return new ExternalStorageFile(fatherFile, childPath);
    }

    @Override
    public FileOutputStream getFileOutputStreamInstance(FileDescriptor fileDescriptor) {
        return new ExternalStorageFileOutputStream(fileDescriptor);
    }

    /**
     * Turns a filesystem UUID into its disk and throws at the first missing step: a null context,
     * a null or empty UUID, no storage service, no volume for the UUID, or a volume without a
     * disk.
     */
    private static DiskInfoEx getDiskInfoEx(Context context, String fsUuid) throws Exception {
        if (context == null || TextUtils.isEmpty(fsUuid)) {
            throw new Exception("context is null or fsUuid Error.");
        }

        StorageManager storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        if (storageManager == null) {
            throw new Exception("storageManager is null.");
        }

        VolumeInfoEx volumeInfoEx;
        DiskInfoEx diskInfoEx;
        // The null checks inside this block throw Exceptions that the catch below intercepts.
        // Callers therefore see the generic message with prefix 2 rather than the specific one,
        // and only the checks above this block keep their own messages.
        try {
            volumeInfoEx = StorageManagerEx.findVolumeByUuid(storageManager, fsUuid);
            if (volumeInfoEx == null) {
                throw new Exception("volumeInfoEx is null.");
            }

            diskInfoEx = volumeInfoEx.getDisk();
            if (diskInfoEx == null) {
                throw new Exception("diskInfoEx is null.");
            }
        } catch (Error error) {
            throw new Exception("1Not support DEV_HnMate, Pls update your P_ROM.");
        } catch (Exception exception) {
            throw new Exception("2Not support DEV_HnMate, Pls update your P_ROM.");
        }
        return diskInfoEx;
    }

    @Override
    public String getInternalPathByVolume(StorageVolume storageVolume) {
        return StorageVolumeEx.getInternalPath(storageVolume);
    }

    @Override
    public String getPathByVolume(StorageVolume storageVolume) {
        return StorageVolumeEx.getPath(storageVolume);
    }

    @Override
    public StorageVolume[] getVolumeList(StorageManager storageManager) {
        return StorageManagerEx.getVolumeList(storageManager);
    }

    @Override
    public boolean isBackupMate(Context context, String fsUuid) throws Exception {
        // The initial false is only returned if the query succeeds, because both catch blocks
        // throw. A failure from getDiskInfoEx passes up unchanged, while a failure inside the
        // query is wrapped again with a fixed message and loses its original cause.
        boolean isBackupMate = false;
        DiskInfoEx diskInfoEx = getDiskInfoEx(context, fsUuid);
        try {
            isBackupMate = diskInfoEx.isUsbPartner(0);
        } catch (Error error) {
            throw new Exception("isBackupMate, catch error");
        } catch (Exception e) {
            throw new Exception("isBackupMate, catch fail");
        }
        return isBackupMate;
    }

    @Override
    public boolean isSd(Context context, String fsUuid) throws Exception {
        boolean isSd = false;
        DiskInfoEx diskInfoEx = getDiskInfoEx(context, fsUuid);
        try {
            // This follows the same pattern as isBackupMate, including the same exception
            // messages.
            isSd = diskInfoEx.isSd();
        } catch (Error exception) {
            throw new Exception("isBackupMate, catch error");
        } catch (Exception e) {
            throw new Exception("isBackupMate, catch fail");
        }
        return isSd;
    }
}
