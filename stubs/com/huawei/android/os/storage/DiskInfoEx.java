package com.huawei.android.os.storage;

import android.os.storage.DiskInfo;

/**
 * Stand-in for the legacy vendor's disk information, on the platform's DiskInfo. The platform knows no
 * backup-partner disk, so no disk is one.
 */
public class DiskInfoEx {
    private final DiskInfo diskInfo;

    DiskInfoEx(DiskInfo diskInfo) {
        this.diskInfo = diskInfo;
    }

    public boolean isUsbPartner(int type) {
        return false;
    }

    public boolean isSd() {
        return diskInfo.isSd();
    }
}
