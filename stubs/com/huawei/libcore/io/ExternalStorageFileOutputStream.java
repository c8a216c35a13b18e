package com.huawei.libcore.io;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;

/**
 * Stand-in for the older vendor SDK's external-storage output stream: the same as the newer one's.
 */
public class ExternalStorageFileOutputStream extends com.hihonor.android.libcore.io.ExternalStorageFileOutputStream {
    public ExternalStorageFileOutputStream(String name) throws FileNotFoundException {
        super(name);
    }

    public ExternalStorageFileOutputStream(File file) throws FileNotFoundException {
        super(file);
    }

    public ExternalStorageFileOutputStream(FileDescriptor fd) {
        super(fd);
    }
}
