package com.hihonor.android.os.storage;

import android.os.storage.StorageVolume;

/**
 * Stand-in for the vendor's storage volume helpers, on the platform's StorageVolume.
 */
public class StorageVolumeEx {
    public static String getPath(StorageVolume volume) {
        return volume.getPath();
    }

    public static String getInternalPath(StorageVolume volume) {
        return volume.getInternalPath();
    }
}
