/*
 * Collects app storage sizes in the shared packageSizes map. queryPackageSize asks the
 * PackageStatsHelper for a size and records it through putSize, then waitForSize polls the map
 * until the package's key appears. getPackageSize and calculateSizes each replace packageSizes
 * with a new map before querying, so a later call discards earlier results, and overlapping calls
 * on one instance would share and reset the same map. getSizeOfPaths and getWechatMediaSize work
 * differently: they add up folder sizes on disk.
 */
package com.hihonor.android.backup.service.logic;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.UserHandle;

import zennetia.PackageStatsHelper;
import app.log.BackupLog;
import app.log.SdCardFileUtils;
import app.util.FileNameParser;
import app.util.StorageVolumeUtil;

import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.android.backup.service.utils.BackupSettings;
import com.hihonor.android.backup.service.utils.FileHelper;

import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PackageSizeManager {
    /**
     * Its values are the package names that calculateSizes always queries in addition to the
     * caller's set; its keys serve only to look up those values.
     */
    public static final Map<String, String> packageNames = BackupConstant.getPackageNameMap();

    public PackageStatsHelper sizeProvider;
    /**
     * getPackageSize and calculateSizes replace this map, and waitForSize reads it; putSize
     * creates it if it is still null.
     */
    public ConcurrentHashMap<String, Long> packageSizes;

    /**
     * PackageSizeManager
     * 
     * @param context Context
     */
    public PackageSizeManager(Context context) {
        sizeProvider = new PackageStatsHelper(context);
    }

    public static Map<String, String> getPackageNames() {
        return packageNames;
    }

    /**
     * getPackageSize
     * 
     * @param context Context
     * @param pkgName String
     * @param userId int
     * @return long
     */
    public long getPackageSize(Context context, String pkgName, int userId) {
        if (context == null) {
            return 0L;
        }
        if (FileNameParser.isEmpty(pkgName)) {
            return 0L;
        }
        long packageSize = 0L;
        // A new map on each call keeps waitForSize from being satisfied by a size left over from
        // an earlier query.
        packageSizes = new ConcurrentHashMap<>();
        queryPackageSize(context.getPackageManager(), pkgName, userId);
        // queryPackageSize stores the size before returning, so this wait normally ends at once;
        // if sizeProvider were null, nothing would be stored, the wait would time out, and the
        // method would return 0.
        if (waitForSize(pkgName)) {
            Long value = packageSizes.get(pkgName);
            if (value != null) {
                packageSize = value.longValue();
            }
        }
        // For this package, the MicroMsg folder on storage is added, e.g. 300 from the map plus
        // 1200 counted on disk returns 1500.
        if ("com.tencent.mm".equals(pkgName)) {
            packageSize += getWechatMediaSize(context);
        }
        return packageSize;
    }

    /**
     * getSizeOfPaths
     * 
     * @param context Context
     * @param pkgName String
     * @param isInternal boolean
     * @return long
     */
    public long getSizeOfPaths(Context context, String pkgName, boolean isInternal) {
        if (context != null && pkgName != null) {
            long result = 0L;
            // Only paths that exist add their folder size, so a package with no existing paths
            // returns 0.
            String[] paths = BackupSettings.getAppPaths(context, pkgName, isInternal);
            for (String string : paths) {
                File cacheDir = SdCardFileUtils.getFileByPath(string);
                if (cacheDir.exists()) {
                    result = result + new FileHelper.FolderSizeCounter().countSize(cacheDir);
                }
            }
            return result;
        }
        return 0L;
    }

    public final void queryPackageSize(PackageManager manager, String pkgName, int userId) {
        if (sizeProvider != null) {
            long size = sizeProvider.getPackageSize(pkgName, userId);
            putSize(pkgName, size);
        }
    }

    /**
     * calculateSizes
     * 
     * @param context context
     * @param appPkgNames set
     * @return ConcurrentHashMap<String, Long>
     */
    public ConcurrentHashMap<String, Long> calculateSizes(Context context, Set<String> appPkgNames) {
        packageSizes = new ConcurrentHashMap<>();

        if (context == null) {
            return packageSizes;
        }
        PackageManager manager = context.getPackageManager();

        if (appPkgNames != null) {
            for (String pkgName : appPkgNames) {
                // This always uses the current user's id, and a timed-out wait is ignored, so that
                // package is simply absent from the returned map.
                queryPackageSize(manager, pkgName, UserHandle.myUserId());
                waitForSize(pkgName);
            }
        }

        // These packages are queried after the caller's set; a name in both is queried twice, and
        // the second size overwrites the first.
        for (String csbName : packageNames.keySet()) {
            String pkgName = packageNames.get(csbName);
            queryPackageSize(manager, pkgName, UserHandle.myUserId());
            waitForSize(pkgName);
        }

        return packageSizes;
    }

    /**
     * check wechat Media size
     * 
     * @param context context
     * @return wechat media size
     */
    public final long getWechatMediaSize(Context context) {
        String wechatMediaPath = StorageVolumeUtil.getStorageVolumePath(context, 2) +
            File.separator + "/tencent/MicroMsg";
        File wechatMedia = SdCardFileUtils.getFileByPath(wechatMediaPath);
        if (!wechatMedia.exists()) {
            BackupLog.logInfo("PackageSizeUtils", "wechat Media File is not exist.");
            return 0L;
        }
        long wechatSize = new FileHelper.FolderSizeCounter().countSize(wechatMedia);
        BackupLog.logInfoArgs("PackageSizeUtils", "getWechatMediaSize size = ", wechatSize);
        return wechatSize;
    }

    public final void putSize(String pkgName, long size) {
        // Covers a direct call made before getPackageSize or calculateSizes has created the map.
        if (packageSizes == null) {
            packageSizes = new ConcurrentHashMap<>();
        }
        packageSizes.put(pkgName, size);
    }

    // Polls in 1 ms steps, at most 5000 times, until a size for the package has been recorded.
    public final boolean waitForSize(String pkgName) {
        boolean initResult = false;
        if (packageSizes == null) {
            return false;
        }

        int maxWaitTime = 5000;
        int waitedTime = 0;

        // The loop runs until the key appears; each pass sleeps about 1 ms, so a missing size
        // costs at least about five seconds before returning false.
        while (packageSizes.size() == 0 || !packageSizes.containsKey(pkgName)) {
            try {
                if (waitedTime >= maxWaitTime) {
                    return false;
                }
                Thread.sleep(1L);
                waitedTime++;
                continue;
            } catch (InterruptedException ignore) {
                // An interrupt ends the wait with false, which getPackageSize treats like a
                // timeout by keeping a size of 0.
                return false;
            }
        }

        initResult = true;

        return initResult;
    }
}
