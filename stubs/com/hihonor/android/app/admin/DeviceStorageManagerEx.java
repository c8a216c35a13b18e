package com.hihonor.android.app.admin;

import android.app.ActivityThread;
import android.os.Environment;
import android.os.storage.DiskInfo;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.os.storage.VolumeInfo;

/**
 * Stand-in for the vendor's device storage manager (a system service, reached by reflection): the
 * state and the identity of this phone's SD card (flag 0) and of a USB disk (flag 3), read from the
 * volumes the platform's StorageManager has mounted. The platform gives no disk serial number, so
 * the file system's uuid of the disk's volume stands in as its id.
 */
public class DeviceStorageManagerEx {
    /**
     * 1 when the disk of that kind is mounted, 0 when there is none.
     */
    public static int getLocalDevStat(int flag) {
        return getDeviceId(flag) == null ? 0 : 1;
    }

    public static String getDeviceId(int flag) {
        StorageManager storageManager = ActivityThread.currentApplication().getSystemService(StorageManager.class);
        for (StorageVolume volume : storageManager.getVolumeList()) {
            if (volume.getUuid() == null || !Environment.MEDIA_MOUNTED.equals(volume.getState())) {
                continue;
            }
            VolumeInfo info = storageManager.findVolumeByUuid(volume.getUuid());
            DiskInfo disk = info == null ? null : info.getDisk();
            if (disk != null && (flag == 0 ? disk.isSd() : disk.isUsb())) {
                return volume.getUuid();
            }
        }
        return null;
    }
}
