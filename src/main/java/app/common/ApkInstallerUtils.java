/*
 * Inspects an apk file before it is installed. It scans the zip entries for native libraries under
 * lib/, reads a system property, and parses the archive manifest through PackageManager to compare
 * its target SDK. needsBinTranslation combines the property check with the library scan. The two
 * target-SDK checks stand alone and share the same null and empty-path guards.
 */
package app.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.log.BackupLog;
import app.util.SystemProperties2;

/**
 * @Description Utilities used during apk installing in phone.
 */
public class ApkInstallerUtils {
    // True unless the apk has native libs including an arm64 one; false if the file is missing or unreadable.
    public static boolean hasNoArm64Libs(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            return false;
        }
        boolean hasArmLibs = false;
        boolean hasArm64Libs = false;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(file);
            Enumeration<? extends ZipEntry> e = zipFile.entries();
            while (e.hasMoreElements()) {
                String name = e.nextElement().getName();
                // Any entry under lib/ sets hasArmLibs, whatever its ABI. The first entry whose
                // name contains arm64 sets both flags and ends the scan, e.g.
                // lib/arm64-v8a/libx.so.
                if (name.startsWith("lib/")) {
                    if (name.contains("arm64")) {
                        hasArm64Libs = true;
                        hasArmLibs = true;
                        break;
                    }
                    hasArmLibs = true;
                }
            }
            // Both flags are true only when an arm64 entry was seen, so the result is false
            // exactly then. An apk with no lib/ entries gives true.
            return !(hasArmLibs && hasArm64Libs);
        } catch (IOException ex) {
            BackupLog.logError("ApkInstallerUtils", "CheckApkABI Error reading apk file");
            return false;
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    BackupLog.logError("ApkInstallerUtils", "Close Error.");
                }
            }
        }
    }

    /**
     * Check if need to translate bin.
     */
    public static boolean needsBinTranslation(String apkPath) {
        // A property value of exactly 1 forces true before the apk is opened at all.
        if (isBinTranslatorEnabled()) {
            return true;
        }
        // hasNoArm64Libs returns false for an arm64 library and also for a null, missing or
        // unreadable file, so each of those cases yields true here.
        if (!hasNoArm64Libs(apkPath)) {
            return true;
        }
        return false;
    }

    /**
     * Check if translation is enabled.
     */
    public static boolean isBinTranslatorEnabled() {
        String config = SystemProperties2.get("ro.bintranslator.enabled");
        return "1".equals(config);
    }

    /**
     * Check if sdk target version below 23
     */
    public static boolean targetsSdkBelow23(Context context, String packagePath) {
        PackageManager pm;
        if (context == null || TextUtils.isEmpty(packagePath)) {
            return false;
        }
        pm = context.getPackageManager();
        PackageInfo pkgInfo = pm.getPackageArchiveInfo(packagePath, PackageManager.GET_ACTIVITIES);
        // getPackageArchiveInfo gives null when the file cannot be parsed, and that is reported as
        // false. M is API level 23, so a target of 22 gives true and a target of 23 gives false.
        return pkgInfo != null && pkgInfo.applicationInfo.targetSdkVersion < Build.VERSION_CODES.M;
    }

    /**
     * Check if sdk target version below 24
     */
    public static boolean targetsSdkBelow24(Context context, String packagePath) {
        PackageManager pm;
        if (context == null || TextUtils.isEmpty(packagePath)) {
            return false;
        }
        pm = context.getPackageManager();
        PackageInfo pkgInfo = pm.getPackageArchiveInfo(packagePath, PackageManager.GET_ACTIVITIES);
        // N is API level 24, so a target of 23 gives true here. A null PackageInfo is reported as
        // false, as in the check above.
        return pkgInfo != null && pkgInfo.applicationInfo.targetSdkVersion < Build.VERSION_CODES.N;
    }
}
