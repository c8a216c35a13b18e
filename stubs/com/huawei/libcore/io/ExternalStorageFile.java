package com.huawei.libcore.io;

import java.io.File;

/**
 * Stand-in for the older vendor SDK's external-storage file: the same as the newer one's.
 */
public class ExternalStorageFile extends com.hihonor.android.libcore.io.ExternalStorageFile {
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
