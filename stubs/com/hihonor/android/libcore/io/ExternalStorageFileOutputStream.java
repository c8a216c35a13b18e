package com.hihonor.android.libcore.io;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.FileNotFoundException;

/**
 * Stand-in for the vendor's external-storage output stream: a plain file stream.
 */
public class ExternalStorageFileOutputStream extends FileOutputStream {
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
