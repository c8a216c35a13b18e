/*
 * Builds arrays of storage roots from the StorageManager volume list, laid out as index 0 primary,
 * 1 SD card and 2 USB, plus index 3 for the custom path in the four-slot forms. collectVolumePaths
 * does the scan, and classifyVolume places each mounted removable volume. The internal variant
 * routes SD and USB roots through the SystemInterface adapter via fillVolumePath, while the other
 * variant uses StorageVolume.getPath directly. customPath is a shared static value that both
 * four-slot methods copy on every call.
 */
package app.log;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.storage.DiskInfo;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.os.storage.VolumeInfo;

import com.hihonor.flavor.systemadapter.SystemInterface;

import java.util.Arrays;

public class StorageVolumeUtils {
    /**
     * Mutable global written by setCustomPath; because it is read on each lookup, a change is seen
     * by every later call.
     */
    public static String customPath = "";

    /**
     * 获取内部存储路径，根据storage卷VolumePaths调整
     *
     * @param context 环境上下文
     * @return pathArray内部存储路径
     */
    public static String[] getInternalStoragePaths(Context context) {
        // With a null context, all four slots stay null, including slot 3. An empty volume result
        // also leaves slots 0 to 2 null. Otherwise Arrays.copyOf pads the three-slot result to
        // four, and slot 3 then receives the custom path.
        String[] pathArray = new String[4];
        if (context == null) {
            return pathArray;
        }
        String[] volumePaths = getInternalVolumePaths(context);
        if (volumePaths.length > 0) {
            pathArray = Arrays.copyOf(volumePaths, 4);
        }
        pathArray[3] = getCustomPath();
        return pathArray;
    }

    /**
     * 获取所有存储的路径，根据storage卷VolumePaths调整
     *
     * @param context 环境上下文
     * @return pathArray所有存储路径
     */
    public static String[] getStoragePaths(Context context) {
        // Same layout as getInternalStoragePaths, but SD and USB roots come straight from
        // StorageVolume.getPath.
        String[] pathArray = new String[4];
        if (context == null) {
            return pathArray;
        }
        String[] volumePaths = getVolumePaths(context);
        if (volumePaths.length > 0) {
            pathArray = Arrays.copyOf(volumePaths, 4);
        }
        pathArray[3] = getCustomPath();
        return pathArray;
    }

    /**
     * 获取存储Volume路径
     *
     * @param context 环境上下文
     * @return 存储路径数组
     */
    public static String[] getVolumePaths(Context context) {
        if (context == null) {
            return new String[]{};
        }
        // A missing or non-StorageManager service and a null volume list each yield an empty array
        // rather than null.
        Object obj = context.getSystemService("storage");
        StorageManager storagemanager = null;
        if (obj instanceof StorageManager) {
            storagemanager = (StorageManager) obj;
        }
        if (storagemanager == null) {
            return new String[]{};
        }
        StorageVolume[] storagevolumes = storagemanager.getVolumeList();
        if (storagevolumes == null) {
            return new String[]{};
        }
        return collectVolumePaths(storagemanager, storagevolumes, false);
    }

    /**
     * 适配系统接口拿到内部存储路径
     *
     * @param volume 存储Volume
     * @param newVolumePaths 存储路径数组
     * @param n 数组下标
     */
    public static void fillVolumePath(String[] newVolumePaths, int n, StorageVolume volume) {
        // Writes slot n in place. Above API level 29 the adapter's getPathByVolume is used, and at
        // 29 and below getInternalPathByVolume. If the adapter lacks the method at runtime, the
        // slot falls back to StorageVolume.getPath.
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                newVolumePaths[n] =
                    SystemInterface.getAdapter()
                        .getExternalStorageManager()
                        .getPathByVolume(volume);
            } else {
                newVolumePaths[n] =
                    SystemInterface.getAdapter()
                        .getExternalStorageManager()
                        .getInternalPathByVolume(volume);
            }
        } catch (NoSuchMethodError er) {
            BackupLog.logWarn("StorageVolumeUtilHelper", "getMStoragePath: NoSuchMethodError2");
            newVolumePaths[n] = volume.getPath();
        }
    }

    /**
     * Volume内部存储路径，新老case区分适配
     *
     * @param context 环境上下文
     * @return 内部存储路径数组
     */
    public static String[] getInternalVolumePaths(Context context) {
        // Identical to getVolumePaths except that isInternal is true, so SD and USB roots come
        // from fillVolumePath.
        if (context == null) {
            return new String[]{};
        }
        Object obj = context.getSystemService("storage");
        StorageManager storagemanager = null;
        if (obj instanceof StorageManager) {
            storagemanager = (StorageManager) obj;
        }
        if (storagemanager == null) {
            return new String[]{};
        }
        StorageVolume[] storagevolumes = storagemanager.getVolumeList();
        if (storagevolumes == null) {
            return new String[]{};
        }
        return collectVolumePaths(storagemanager, storagevolumes, true);
    }

    /**
     * 自定义存储路径
     *
     * @return customPath自定义存储路径
     */
    public static String getCustomPath() {
        return customPath;
    }

    /**
     * 将拿到的存储Volume提取出来放入数组中
     *
     * @param storageManager StorageManager
     * @param volumeList 存储Volume列表
     * @param isInternal 是否内部存储
     * @return 主存储、SD卡、USB存储路径数组
     */
    public static String[] collectVolumePaths(StorageManager storageManager, StorageVolume[] volumeList,
        boolean isInternal) {
        // Three slots: 0 primary, 1 SD card, 2 USB. A slot with no matching volume stays null.
        String[] newVolumePaths = new String[3];
        for (StorageVolume volume : volumeList) {
            if (volume == null) {
                continue;
            }
            // Only the first primary volume is kept. Primary volumes are never classified further,
            // even if they are removable.
            if (volume.isPrimary()) {
                if (newVolumePaths[0] == null
                    || newVolumePaths[0].isEmpty()) {
                    newVolumePaths[0] = volume.getPath();
                }
                continue;
            }
            boolean isRemovable = volume.isRemovable();
            // Only volumes that are both mounted and removable are considered. A volume with no
            // UUID, or whose VolumeInfo or disk cannot be found, is skipped.
            if (storageManager.getVolumeState(volume.getPath()).equals(Environment.MEDIA_MOUNTED)
                && isRemovable) {
                String uuid = volume.getUuid();
                if (uuid == null) {
                    continue;
                }
                VolumeInfo volumeInfo = storageManager.findVolumeByUuid(uuid);
                if (volumeInfo == null || volumeInfo.getDisk() == null) {
                    continue;
                }
                // The first SD volume wins, because later SD volumes are skipped by the check
                // below. USB has no such check, so a later USB volume overwrites slot 2.
                DiskInfo disk = volumeInfo.getDisk();
                // 已有SD卡路径时跳过
                if (disk.isSd()
                    && newVolumePaths[1] != null
                    && !newVolumePaths[1].isEmpty()) {
                    continue;
                }
                classifyVolume(disk, newVolumePaths, isInternal, volume);
            }
        }
        return newVolumePaths;
    }

    /**
     * 设置自定义路径
     *
     * @param newCustomPath 设置的自定义路径
     */
    public static void setCustomPath(String newCustomPath) {
        // Accepts any value, including null, which both four-slot methods then place in slot 3.
        customPath = newCustomPath;
    }

    /**
     * 将SD卡或USB存储路径放进数组中
     *
     * @param disk DiskInfo
     * @param newVolumePaths 存储路径数组
     * @param isInternal 内部存储
     * @param volume 存储Volume
     */
    public static void classifyVolume(DiskInfo disk, String[] newVolumePaths,
        boolean isInternal, StorageVolume volume) {
        // Disks that are neither SD nor USB leave the array unchanged and are only logged.
        if (disk.isSd()) {
            if (isInternal) {
                fillVolumePath(newVolumePaths, 1, volume);
            } else {
                newVolumePaths[1] = volume.getPath();
            }
        } else if (disk.isUsb()) {
            if (isInternal) {
                fillVolumePath(newVolumePaths, 2, volume);
            } else {
                newVolumePaths[2] = volume.getPath();
            }
        } else {
            BackupLog.logInfo("StorageVolumeUtilHelper", "nothing doing here.");
        }
    }
}
