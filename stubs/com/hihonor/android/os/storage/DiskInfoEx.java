package com.hihonor.android.os.storage;

import android.app.ActivityThread;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.storage.DiskInfo;

import app.util.BackupMateUtils;

/**
 * Stand-in for the vendor's disk information, on the platform's DiskInfo. A USB disk is the
 * backup partner when a USB device attached is the partner product (BackupMateUtils.isHonorMateUsb).
 */
public class DiskInfoEx {
    private final DiskInfo diskInfo;

    DiskInfoEx(DiskInfo diskInfo) {
        this.diskInfo = diskInfo;
    }

    public boolean isUsbPartner(int type) {
        if (!diskInfo.isUsb()) {
            return false;
        }
        UsbManager usbManager = ActivityThread.currentApplication().getSystemService(UsbManager.class);
        for (UsbDevice device : usbManager.getDeviceList().values()) {
            if (BackupMateUtils.isHonorMateUsb(device)) {
                return true;
            }
        }
        return false;
    }

    public boolean isSd() {
        return diskInfo.isSd();
    }
}
