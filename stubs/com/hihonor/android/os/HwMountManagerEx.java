package com.hihonor.android.os;

import android.os.IBinder;

import java.io.File;

/**
 * Stand-in for the vendor system's CIFS mount service (HwMountManagerEx), which the NAS code
 * reaches by reflection. On the phone the kernel mounts the SMB share; this host has no such
 * service, so mountCifs gives a local folder for the share instead: ROOT/SHARE, where ROOT is the
 * system property "cifs.mount.root" (default: the temp folder's "cifs"). It checks no credentials.
 */
public final class HwMountManagerEx {
    private HwMountManagerEx() {
    }

    public static int isSupportedCifs() {
        return 0;
    }

    /** Returns the local folder of the share named at the end of unc ("\\ip\share"). */
    public static String mountCifs(String unc, String options, IBinder binder) {
        String root = System.getProperty("cifs.mount.root",
                new File(System.getProperty("java.io.tmpdir"), "cifs").getPath());
        File folder = new File(root, unc.substring(unc.lastIndexOf('\\') + 1));
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IllegalStateException("cannot make " + folder);
        }
        return folder.getAbsolutePath();
    }

    public static void unmountCifs(String mountPoint) {
    }
}
