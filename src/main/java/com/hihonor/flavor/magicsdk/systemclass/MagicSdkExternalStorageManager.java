/*
 * Routes external-storage work through vendor classes: path and volume lookups go to
 * StorageVolumeEx and StorageManagerEx, and the stream and file factories build
 * ExternalStorageFile types while returning plain java.io types. Both disk checks share
 * getDiskInfoEx, which validates input, OS level and the storage service, then resolves the volume
 * and disk by filesystem UUID. A missing volume or disk comes back as a thrown Exception, not as
 * false.
 */
package com.hihonor.flavor.magicsdk.systemclass;

import android.content.Context;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;

import com.hihonor.android.os.storage.DiskInfoEx;
import com.hihonor.android.os.storage.StorageManagerEx;
import com.hihonor.android.os.storage.StorageVolumeEx;
import com.hihonor.android.os.storage.VolumeInfoEx;
import com.hihonor.flavor.systemadapter.classadapter.IExternalStorageManager;
import com.hihonor.libcore.io.ExternalStorageFile;
import com.hihonor.libcore.io.ExternalStorageFileInputStream;
import com.hihonor.libcore.io.ExternalStorageFileOutputStream;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class MagicSdkExternalStorageManager implements IExternalStorageManager {
    @Override
    public String getPathByVolume(StorageVolume storageVolume) {
        return StorageVolumeEx.getPath(storageVolume);
    }

    @Override
    public String getInternalPathByVolume(StorageVolume storageVolume) {
        return StorageVolumeEx.getInternalPath(storageVolume);
    }

    /**
     * Callers get ExternalStorageFileInputStream objects typed as FileInputStream; the String and
     * File overloads may throw FileNotFoundException, while the FileDescriptor overload declares
     * none.
     */
    @Override
    public FileInputStream getFileInputStreamInstance(String name) throws FileNotFoundException {
        return new ExternalStorageFileInputStream(name);
    }

    @Override
    public FileInputStream getFileInputStreamInstance(File file) throws FileNotFoundException {
        return new ExternalStorageFileInputStream(file);
    }

    @Override
    public FileInputStream getFileInputStreamInstance(FileDescriptor fileDescriptor) {
        return new ExternalStorageFileInputStream(fileDescriptor);
    }

    /**
     * The output factories mirror the input ones, with the same three overloads and the same
     * exception declarations.
     */
    @Override
    public FileOutputStream getFileOutputStreamInstance(String name) throws FileNotFoundException {
        return new ExternalStorageFileOutputStream(name);
    }

    @Override
    public FileOutputStream getFileOutputStreamInstance(File file) throws FileNotFoundException {
        return new ExternalStorageFileOutputStream(file);
    }

    @Override
    public FileOutputStream getFileOutputStreamInstance(FileDescriptor fileDescriptor) {
        return new ExternalStorageFileOutputStream(fileDescriptor);
    }

    /**
     * Files are ExternalStorageFile objects typed as File, built from a path, from a directory
     * path plus a name, or from a File directory plus a name.
     */
    @Override
    public File getFileInstance(String path) {
        return new ExternalStorageFile(path);
    }

    @Override
    public File getFileInstance(String dirPath, String fileName) {
        return new ExternalStorageFile(dirPath, fileName);
    }

    @Override
    public File getFileInstance(File dir, String fileName) {
        return new ExternalStorageFile(dir, fileName);
    }

    @Override
    public StorageVolume[] getVolumeList(StorageManager storageManager) {
        return StorageManagerEx.getVolumeList(storageManager);
    }

    /**
     * getDiskInfoEx runs outside the try, so its exceptions keep their own messages. Only a
     * failure inside isUsbPartner is replaced by one of the two generic messages, and the original
     * cause is not attached.
     */
    @Override
    public boolean isBackupMate(Context context, String fsUuid) throws Exception {
        DiskInfoEx diskInfoEx = getDiskInfoEx(context, fsUuid);
        try {
            return diskInfoEx.isUsbPartner(0);
        } catch (Error e) {
            throw new Exception("isBackupMate, catch error");
        } catch (Exception e) {
            throw new Exception("isBackupMate, catch fail");
        }
    }

    /**
     * Same pattern as isBackupMate, with isSd as the disk query and the same message texts.
     */
    @Override
    public boolean isSd(Context context, String fsUuid) throws Exception {
        DiskInfoEx diskInfoEx = getDiskInfoEx(context, fsUuid);
        try {
            return diskInfoEx.isSd();
        } catch (Error e) {
            throw new Exception("isBackupMate, catch error");
        } catch (Exception e) {
            throw new Exception("isBackupMate, catch fail");
        }
    }

    /**
     * Never returns null, because each step either yields a non-null disk or throws. The checks
     * run from input to OS level to the storage service, so bad input fails before any system
     * call.
     */
    private static DiskInfoEx getDiskInfoEx(Context context, String fsUuid) throws Exception {
        if (context == null || TextUtils.isEmpty(fsUuid)) {
            throw new Exception("context is null or fsUuid Error.");
        }

        if (Build.VERSION.SDK_INT < 28) { // OS 9.0上始支持DEV_HnMate.
            throw new Exception("ROM versoin is too low, will return false.");
        }

        StorageManager mStorageManager = (StorageManager) context.getSystemService(
            Context.STORAGE_SERVICE);
        if (mStorageManager == null) {
            throw new Exception("storageManager is null.");
        }

        // The null checks inside this try throw Exceptions that the catch below replaces, so the
        // caller sees the generic second message for a missing volume or disk as well. Catching
        // Error also turns linkage errors from these framework calls into an ordinary Exception.
        try {
            VolumeInfoEx volumeInfoEx = StorageManagerEx.findVolumeByUuid(
                mStorageManager, fsUuid);
            if (volumeInfoEx == null) {
                throw new Exception("volumeInfoEx is null.");
            }

            DiskInfoEx diskInfoEx = volumeInfoEx.getDisk();
            if (diskInfoEx == null) {
                throw new Exception("diskInfoEx is null.");
            }
            return diskInfoEx;
        } catch (Error e) {
            throw new Exception("1Not support DEV_HnMate, Pls update your P_ROM.");
        } catch (Exception e) {
            throw new Exception("2Not support DEV_HnMate, Pls update your P_ROM.");
        }
    }
}
