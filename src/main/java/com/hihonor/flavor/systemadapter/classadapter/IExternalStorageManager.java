package com.hihonor.flavor.systemadapter.classadapter;

import android.content.Context;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * IExternalStorageManager
 */
public interface IExternalStorageManager {
    /**
     * getPathByVolume
     *
     * @param sv
     * @return String
     */
    String getPathByVolume(StorageVolume sv);

    /**
     * getInternalPathByVolume
     *
     * @param sv
     * @return String
     */
    String getInternalPathByVolume(StorageVolume sv);

    /**
     * getFileInputStream
     *
     * @param file
     * @return FileInputStream
     * @throws FileNotFoundException FileNotFoundException
     */
    FileInputStream getFileInputStreamInstance(File file) throws FileNotFoundException;

    /**
     * getFileOutputStream
     *
     * @param file
     * @return FileOutputStream
     * @throws FileNotFoundException FileNotFoundException
     */
    FileOutputStream getFileOutputStreamInstance(File file) throws FileNotFoundException;

    /**
     * getFileOutputStream
     *
     * @param fd
     * @return FileOutputStream
     */
    FileOutputStream getFileOutputStreamInstance(FileDescriptor fd);

    /**
     * getVolumeList
     *
     * @param mStorageManager
     * @return StorageVolume[]
     */
    StorageVolume[] getVolumeList(StorageManager mStorageManager);

    /**
     * getFileInputStream
     *
     * @param path
     * @return FileInputStream
     * @throws FileNotFoundException FileNotFoundException
     */
    FileInputStream getFileInputStreamInstance(String path) throws FileNotFoundException;

    /**
     * getFileInputStream
     *
     * @param fd
     * @return FileInputStream
     */
    FileInputStream getFileInputStreamInstance(FileDescriptor fd);

    /**
     * isSd
     *
     * @param mContext
     * @param packageName
     * @return boolean
     * @throws Exception
     */
    boolean isSd(Context mContext, String packageName) throws Exception;

    /**
     * getFile
     *
     * @param TraceFile
     * @param mCurTrace
     * @return File
     */
    File getFileInstance(File TraceFile, String mCurTrace);

    /**
     * getFile
     *
     * @param step5Error
     * @return File
     */
    File getFileInstance(String step5Error);

    /**
     * isBackupMate
     *
     * @param mContext
     * @param packageName
     * @return boolean
     * @throws Exception
     */
    boolean isBackupMate(Context mContext, String packageName) throws Exception;

    /**
     * getFile
     *
     * @param mRoot
     * @param topSkippedFile
     * @return File
     */
    File getFileInstance(String mRoot, String topSkippedFile);

    /**
     * getFileOutputStream
     *
     * @param tmpReportPath
     * @return FileOutputStream
     * @throws FileNotFoundException FileNotFoundException
     */
    FileOutputStream getFileOutputStreamInstance(String tmpReportPath) throws FileNotFoundException;
}
