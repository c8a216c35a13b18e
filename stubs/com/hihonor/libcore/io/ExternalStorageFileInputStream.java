package com.hihonor.libcore.io;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;

/**
 * Stand-in for the older vendor SDK's external-storage input stream: the same as the newer one's.
 */
public class ExternalStorageFileInputStream extends com.hihonor.android.libcore.io.ExternalStorageFileInputStream {
    public ExternalStorageFileInputStream(String name) throws FileNotFoundException {
        super(name);
    }

    public ExternalStorageFileInputStream(File file) throws FileNotFoundException {
        super(file);
    }

    public ExternalStorageFileInputStream(FileDescriptor fd) {
        super(fd);
    }
}
