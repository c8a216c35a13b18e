package com.hihonor.android.os.storage;

import android.app.ActivityThread;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.storage.DiskInfo;

/**
 * Stand-in for the vendor's disk information, on the platform's DiskInfo. A USB disk is the
 * backup partner when the USB device attached is the partner product (the vendor and product ids
 * the app's BackupMateUtils.isHonorMateUsb names).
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
            if (device.getVendorId() == 4817 && device.getProductId() == 15168) {
                return true;
            }
        }
        return false;
    }

    public boolean isSd() {
        return diskInfo.isSd();
    }
}
