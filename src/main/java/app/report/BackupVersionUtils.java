/*
 * Answers which cloud-backup app the device offers and gives details about installed packages.
 * getCloudBackupType combines a check on the hwid package, using BackupSettings and isSystemApp,
 * with hasHonorCloudApp. hasHonorCloudApp resolves an intent action to activities and accepts them
 * by the version name from getAppVersionName. getCloudBackupTipResId turns the resulting type into
 * a string resource.
 */
package app.report;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.Iterator;
import java.util.List;

import app.log.BackupLog;
import app.res.StringIds;
import app.util.BackupDirName;

import com.hihonor.android.backup.service.utils.BackupSettings;

public abstract class BackupVersionUtils {
    /**
     * Built at class load from the brand returned by BackupDirName, so the package name follows
     * the device brand.
     */
    public static final String hwidPackageName = "com." + BackupDirName.getBrand() + ".hwid";

    public static boolean isCloudSupported() {
        return false;
    }

    public static boolean isSupportedPackage(String packageName) {
        // an app the backup skips (the settings' excluded packages) is not supported
        return !BackupSettings.shouldSkipPackage(packageName);
    }

    public static int getCloudBackupTipResId(Context context) {
        // Only type 1 gets cloud_backup_tip; types 0 and 2 both fall through to the other tip.
        if (getCloudBackupType(context) == 1) {
            return StringIds.cloud_backup_tip;
        }
        return StringIds.huawei_cloud_backup_tip;
    }

    public static int getCloudBackupType(Context context) {
        boolean isUseHwidApp = BackupSettings.isAppAvailable(context, hwidPackageName);
        boolean isHwidSystemApp = isSystemApp(context.getPackageManager(), hwidPackageName);
        // Type 2 needs all three: the hwid package available, installed as a system app, and an
        // accepted activity for the first action.
        if (isUseHwidApp && isHwidSystemApp && hasHonorCloudApp("com.huawei.android.intent.action.otherapp.HICLOUD_ENTTRANCE", context)) {
            return 2;
        }
        // && binds tighter than ||, so this returns 0 either when hwid is an available system app
        // (the first action having failed) or when nothing accepted handles the second action; for
        // example, a missing hwid plus an accepted second action gives 1.
        if (isUseHwidApp && isHwidSystemApp || !hasHonorCloudApp("com.hihonor.hncloud.action.start", context)) {
            BackupLog.logInfo("BackupVersionUtils", "both not use");
            return 0;
        }
        return 1;
    }

    public static boolean isSystemApp(PackageManager packageManager, String packageName) {
        try {
            // Bit 1 of applicationInfo.flags is Android's FLAG_SYSTEM; a package that is not
            // installed counts as not a system app.
            if ((packageManager.getPackageInfo(packageName, 1).applicationInfo.flags & 1) == 0) {
                BackupLog.logInfo("BackupVersionUtils", "package is not a system APP!");
                return false;
            }
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            BackupLog.logInfo("BackupVersionUtils", "package is not installed!");
            return false;
        }
    }

    public static boolean hasHonorCloudApp(String action, Context context) {
        boolean result;
        List<ResolveInfo> queryIntentActivities = context.getPackageManager().queryIntentActivities(new Intent(action), 32);
        if (queryIntentActivities.size() == 0) {
            BackupLog.logInfoArgs("BackupVersionUtils", "honorCloud apk is not install : ", action);
            result = false;
        } else {
            Iterator<ResolveInfo> iterator = queryIntentActivities.iterator();
            // The loop does not stop at the first match, so every resolved package is logged; one
            // accepted package is enough, e.g. versions "2.0CM" and "3.1" give true.
            result = false;
            while (iterator.hasNext()) {
                String packageName = iterator.next().activityInfo.packageName;
                String appVersionName = getAppVersionName(context, packageName);
                // A version name that is null (getAppVersionName gives null for a package it
                // cannot find) or ends with "CM" or "CMCC" does not count.
                if (!(appVersionName == null || appVersionName.endsWith("CM") || appVersionName.endsWith("CMCC"))) {
                    result = true;
                }
                BackupLog.logInfoArgs("BackupVersionUtils", "packageName:", packageName, " & versionName:", appVersionName);
            }
        }
        BackupLog.logInfoArgs("BackupVersionUtils", action, " : status = ", result);
        return result;
    }

    public static String getAppVersionName(Context context, String packageName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            BackupLog.logError("BackupVersionUtils", "getAppVersionName NameNotFoundException");
            versionName = null;
        }
        return versionName;
    }

    public static PackageInfo getPackageInfo(Context context, String packageName, int flags) {
        return null;
    }

    /**
     * The package info of an app archive (an apk, or a hap package where the platform reads it).
     */
    public static PackageInfo getPackageArchiveInfo(Context context, String archivePath, int flags) {
        return context.getPackageManager().getPackageArchiveInfo(archivePath, flags);
    }
}
