/*
 * Keeps process-wide flags about a backup mate device and decides whether a storage volume or USB
 * device is one. The storage checks hand the question to the system adapter's external storage
 * manager, and any exception from it becomes false. hasHnMateDev walks the adapter's volume list
 * and passes each UUID to isHnUsb. isHonorMateUsb instead compares a USB device's fixed product
 * and vendor IDs. The flags are public static fields with no synchronization, so any code in the
 * process can change them directly as well as through the paired set and clear methods.
 */
package app.util;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.hihonor.flavor.systemadapter.SystemInterface;

import app.log.BackupLog;

/**
 * Detects the backup mate device and keeps its state flags.
 *
 */
public class BackupMateUtils {
    /**
     * Shared mutable state for the whole process; these fields are read and written both through
     * the accessors below and directly, since they are public.
     */
    public static boolean mateSupported = false;
    public static boolean mateReady = false;
    public static boolean mateBroadcastReg = false;
    /**
     * Unlike the other flags this one starts true, so isDevMounted reports mounted until
     * clearDevMounted is first called.
     */
    public static boolean devMounted = true;
    public static boolean needContinueOnekeyBackup = false;
    public static boolean backupToMate = false;

    /**
     * Asks the adapter whether the volume named by physics is an SD card; any exception is logged
     * and swallowed, so false means either not an SD card or the query failed.
     */
    public static boolean isSd(Context context, String physics) {
        boolean isSD = false;
        try {
            isSD = SystemInterface.getAdapter().getExternalStorageManager().isSd(context, physics);
            BackupLog.logInfoArgs("HnBackupMateUtils", "isSd = ", isSD);
        } catch (Exception e) {
            BackupLog.logDebug("HnBackupMateUtils", "isSd:" + e.getMessage());
        }
        return isSD;
    }

    /**
     * Same pattern as isSd but via isBackupMate on a UUID; a failing adapter call yields false
     * rather than propagating.
     */
    public static boolean isHnUsb(Context context, String uuid) {
        boolean isHnUsb = false;
        try {
            isHnUsb = SystemInterface.getAdapter().getExternalStorageManager().isBackupMate(context,
                uuid);
            BackupLog.logInfoArgs("HnBackupMateUtils", "Is HNUSB? isHnUsb = ", isHnUsb);
        } catch (Exception e) {
            BackupLog.logDebug("HnBackupMateUtils", "isBackupMate:" + e.getMessage());
        }
        return isHnUsb;
    }

    public static boolean getMateSupported() {
        return mateSupported;
    }

    public static boolean getMateReady() {
        return mateReady;
    }

    /**
     * These getters log on every read, so frequent polling adds a log line per call.
     */
    public static boolean isMateBroadcastReg() {
        BackupLog.logInfoArgs("HnBackupMateUtils", "isMateBroadcastReg = ", mateBroadcastReg);
        return mateBroadcastReg;
    }

    public static boolean isDevMounted() {
        BackupLog.logInfoArgs("HnBackupMateUtils", "isDevMounted = ", devMounted);
        return devMounted;
    }

    public static boolean needContinueOnekeyBackup() {
        BackupLog.logInfoArgs("HnBackupMateUtils", "needContinueOnekeyBackup = ",
            needContinueOnekeyBackup);
        return needContinueOnekeyBackup;
    }

    public static void setBackupToMate(boolean isBackupToMate) {
        backupToMate = isBackupToMate;
    }

    public static void setMateReady(boolean readyStr) {
        mateReady = readyStr;
    }

    public static void setMateSupported(boolean supportedStr) {
        mateSupported = supportedStr;
    }

    /**
     * The set and clear methods take no argument and always write a fixed value, so callers cannot
     * pass state through them.
     */
    public static void setMateBroadcastReg() {
        mateBroadcastReg = true;
    }

    public static void clearMateBroadcastReg() {
        mateBroadcastReg = false;
    }

    public static void setDevMounted() {
        devMounted = true;
    }

    public static void clearDevMounted() {
        devMounted = false;
    }

    public static void setContinueOnekeyBackup() {
        needContinueOnekeyBackup = true;
    }

    public static void clearContinueOnekeyBackup() {
        needContinueOnekeyBackup = false;
    }

    /**
     * Returns false for a null context, a missing StorageManager, a null or empty volume list, or
     * any adapter failure; otherwise it returns true at the first volume whose UUID isHnUsb
     * accepts, and false if none match.
     */
    public static boolean hasHnMateDev(Context context) {
        if (context == null) {
            BackupLog.logDebug("HnBackupMateUtils", "Context is null, hasHnMateDev.");
            return false;
        }

        StorageManager storageManager = (StorageManager) context.getSystemService(
            Context.STORAGE_SERVICE);
        if (storageManager == null) {
            BackupLog.logDebug("HnBackupMateUtils", "storageManager is null");
            return false;
        }

        try {
            StorageVolume[] nowSVList = SystemInterface.getAdapter().getExternalStorageManager().getVolumeList(
                    storageManager);
            if (nowSVList == null || nowSVList.length <= 0) {
                BackupLog.logDebug("HnBackupMateUtils", "nowSVList get error, please check.");
                return false;
            }

            for (StorageVolume nowSV : nowSVList) {
                // getUuid can be null for some volumes; it is passed to isHnUsb unchanged, and
                // that method's own catch turns a failing check into false.
                if (isHnUsb(context, nowSV.getUuid())) {
                    return true;
                }
            }
        } catch (Error err) {
            BackupLog.logDebug("HnBackupMateUtils", "Catch error, please update your P_ROM");
            return false;
        } catch (Exception e) {
            BackupLog.logDebug("HnBackupMateUtils", "Catch error, update your P_ROM");
            return false;
        }
        return false;
    }

    public static boolean isHonorMateUsb(UsbDevice device) {
        if (device == null) {
            BackupLog.logInfo("HnBackupMateUtils", "This usbDevice is not HonorMate.");
            return false;
        }

        // Both IDs must match this exact pair; a device with only one of them matching, like a
        // null device, is reported as not a mate.
        if (device.getProductId() == 15168
            && device.getVendorId() == 4817) {
            BackupLog.logInfo("HnBackupMateUtils", "This usbDevice is HonorMate.");
            return true;
        }

        BackupLog.logInfo("HnBackupMateUtils", "This usbDevice is not HonorMate.");
        return false;
    }
}
