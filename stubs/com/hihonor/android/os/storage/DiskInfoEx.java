package com.hihonor.android.os.storage;

import android.os.storage.DiskInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the vendor's disk information, on the platform's DiskInfo. A USB disk is a partner
 * disk when the USB device it is on is the vendor's partner product (type 0, the backup device, USB
 * 12d1:3b40): the host finds that device in sysfs, as the nearest folder above the disk's sysfs
 * path that holds the device's ids.
 */
public class DiskInfoEx {
    private final DiskInfo diskInfo;

    DiskInfoEx(DiskInfo diskInfo) {
        this.diskInfo = diskInfo;
    }

    public boolean isUsbPartner(int type) {
        if (!diskInfo.isUsb() || diskInfo.sysPath == null) {
            return false;
        }
        for (File folder = new File(diskInfo.sysPath); folder != null; folder = folder.getParentFile()) {
            File vendor = new File(folder, "idVendor");
            if (vendor.isFile()) {
                return "12d1".equals(read(vendor)) && "3b40".equals(read(new File(folder, "idProduct")));
            }
        }
        return false;
    }

    private static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII).trim();
        } catch (IOException e) {
            return "";
        }
    }

    public boolean isSd() {
        return diskInfo.isSd();
    }
}
