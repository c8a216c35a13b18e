/*
 * Gives external storage access through hihonor types while exposing plain java.io ones. The
 * factories return ExternalStorageFile and its stream subclasses typed as File, FileInputStream
 * and FileOutputStream, and the volume helpers forward to StorageVolumeEx and StorageManagerEx.
 * isBackupMate and isSd first resolve a filesystem UUID to a disk through getDiskInfoEx, then
 * query that disk. Every failure on that path, Errors included, surfaces as a plain checked
 * Exception carrying only a message.
 */
package com.hihonor.flavor.magicsystem.systemclass;

import android.content.Context;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;

import com.hihonor.android.libcore.io.ExternalStorageFile;
import com.hihonor.android.libcore.io.ExternalStorageFileInputStream;
import com.hihonor.android.libcore.io.ExternalStorageFileOutputStream;
import com.hihonor.android.os.storage.DiskInfoEx;
import com.hihonor.android.os.storage.StorageManagerEx;
import com.hihonor.android.os.storage.StorageVolumeEx;
import com.hihonor.android.os.storage.VolumeInfoEx;
import com.hihonor.flavor.systemadapter.classadapter.IExternalStorageManager;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class MagicSystemExternalStorageManager implements IExternalStorageManager {
    /**
     * The three overloads take the same arguments as the java.io.File constructors, so a new File
     * call can be swapped for one of these unchanged.
     */
    @Override
    public File getFileInstance(String pathname) {
        return new ExternalStorageFile(pathname);
    }

    @Override
    public File getFileInstance(String parent, String child) {
        return new ExternalStorageFile(parent, child);
    }

    @Override
    public File getFileInstance(File parent, String child) {
        return new ExternalStorageFile(parent, child);
    }

    /**
     * FileNotFoundException from the constructors propagates, while the FileDescriptor overloads
     * declare none.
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
    public FileInputStream getFileInputStreamInstance(FileDescriptor fd) {
        return new ExternalStorageFileInputStream(fd);
    }

    @Override
    public FileOutputStream getFileOutputStreamInstance(String name) throws FileNotFoundException {
        return new ExternalStorageFileOutputStream(name);
    }

    @Override
    public FileOutputStream getFileOutputStreamInstance(File file) throws FileNotFoundException {
        return new ExternalStorageFileOutputStream(file);
    }

    @Override
    public FileOutputStream getFileOutputStreamInstance(FileDescriptor fd) {
        return new ExternalStorageFileOutputStream(fd);
    }

    @Override
    public String getPathByVolume(StorageVolume volume) {
        // Path lookups and the volume list are plain forwards with no checks added here.
        return StorageVolumeEx.getPath(volume);
    }

    @Override
    public String getInternalPathByVolume(StorageVolume volume) {
        return StorageVolumeEx.getInternalPath(volume);
    }

    @Override
    public StorageVolume[] getVolumeList(StorageManager storageManager) {
        return StorageManagerEx.getVolumeList(storageManager);
    }

    @Override
    public boolean isBackupMate(Context context, String fsUuid) throws Exception {
        DiskInfoEx diskInfoEx = getDiskInfoEx(context, fsUuid);
        try {
            // Any Error or Exception from the disk query is replaced with a new Exception holding
            // a fixed message, so callers catch one checked type.
            return diskInfoEx.isUsbPartner(0);
        } catch (Error error) {
            throw new Exception("isBackupMate, catch error");
        } catch (Exception e) {
            throw new Exception("isBackupMate, catch fail");
        }
    }

    @Override
    public boolean isSd(Context context, String fsUuid) throws Exception {
        DiskInfoEx diskInfoEx = getDiskInfoEx(context, fsUuid);
        try {
            return diskInfoEx.isSd();
        } catch (Error error) {
            throw new Exception("isBackupMate, catch error");
        } catch (Exception e) {
            throw new Exception("isBackupMate, catch fail");
        }
    }

    private static DiskInfoEx getDiskInfoEx(Context context, String fsUuid) throws Exception {
        // A null context, or a null or empty fsUuid, fails here before any system service is
        // touched.
        if (context == null || TextUtils.isEmpty(fsUuid)) {
            throw new Exception("context is null or fsUuid Error.");
        }

        // Get StorageManager obj.
        StorageManager storageManager = (StorageManager) context
                .getSystemService(Context.STORAGE_SERVICE);
        if (storageManager == null) {
            throw new Exception("storageManager is null.");
        }

        try {
            // The null checks below throw inside this try, so the generic catch replaces their
            // messages with the second fixed message; Errors such as NoSuchMethodError get the
            // first.
            VolumeInfoEx volumeInfoEx = StorageManagerEx.findVolumeByUuid(storageManager, fsUuid);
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
