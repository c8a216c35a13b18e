package com.hihonor.android.libcore.io;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Stand-in for the vendor's external-storage input stream: a plain file stream.
 */
public class ExternalStorageFileInputStream extends FileInputStream {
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
