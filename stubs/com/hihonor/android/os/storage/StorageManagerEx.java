package com.hihonor.android.os.storage;

import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.os.storage.VolumeInfo;

/**
 * Stand-in for the vendor's storage manager helpers, on the platform's StorageManager.
 */
public class StorageManagerEx {
    public static StorageVolume[] getVolumeList(StorageManager storageManager) {
        return storageManager.getVolumeList();
    }

    public static VolumeInfoEx findVolumeByUuid(StorageManager storageManager, String fsUuid) {
        VolumeInfo volumeInfo = storageManager.findVolumeByUuid(fsUuid);
        return volumeInfo == null ? null : new VolumeInfoEx(volumeInfo);
    }
}
