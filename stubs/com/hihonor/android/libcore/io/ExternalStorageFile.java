package com.hihonor.android.libcore.io;

import java.io.File;

/**
 * Stand-in for the vendor's external-storage file: a plain file.
 */
public class ExternalStorageFile extends File {
    public ExternalStorageFile(String pathname) {
        super(pathname);
    }

    public ExternalStorageFile(String parent, String child) {
        super(parent, child);
    }

    public ExternalStorageFile(File parent, String child) {
        super(parent, child);
    }
}
