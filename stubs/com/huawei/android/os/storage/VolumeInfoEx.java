package com.huawei.android.os.storage;

import android.os.storage.VolumeInfo;

/**
 * Stand-in for the legacy vendor's volume information, on the platform's VolumeInfo.
 */
public class VolumeInfoEx {
    private final VolumeInfo volumeInfo;

    VolumeInfoEx(VolumeInfo volumeInfo) {
        this.volumeInfo = volumeInfo;
    }

    public DiskInfoEx getDisk() {
        return volumeInfo.getDisk() == null ? null : new DiskInfoEx(volumeInfo.getDisk());
    }
}
