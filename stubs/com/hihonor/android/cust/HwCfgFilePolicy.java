package com.hihonor.android.cust;

import android.os.Environment;

import java.io.File;

/**
 * Stand-in for the vendor's customisation file lookup: the file under the system's etc folder,
 * or null where there is none.
 */
public class HwCfgFilePolicy {
    public static File getCfgFile(String fileName, int type) {
        File file = new File(new File(Environment.getRootDirectory(), "etc"), fileName);
        return file.exists() ? file : null;
    }
}
