/*
 * Collects the APK and split-APK paths of installed packages, and checks whether a recorded app
 * matches the device it is restored to. Backup paths come from the package manager's
 * splitSourceDirs. filterBackupSplitApkPaths narrows these to the splits the base APK depends on,
 * and getBundleAppApkSize adds up the sizes of the base and those splits. On restore,
 * getSplitApkPathsFromRecord walks an extracted folder for APK or .hap files, and
 * shouldShowBundleAppTips compares the source, signature and density recorded in an AppInfo2 with
 * the target's. All members are static and hold no state besides the log tag.
 */
package app.backup.pms;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.WindowManager;

import app.log.BackupLog;
import app.log.SdCardFileUtils;
import model.AppInfo2;
import app.util.IoUtils;

import com.hihonor.android.backup.service.utils.FileHelper;
import com.hihonor.flavor.systemadapter.SystemInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BundleAppBackupUtils {

    private static final String TAG = "BundleAppBackupUtils";

    /**
     * Copies until read returns a negative count, writing only the len bytes actually read,
     * through a buffer of 1048576 bytes (1024 × 1024). Neither stream is closed here, so the
     * caller owns both.
     */
    public static void copyStream(FileInputStream fileInput, FileOutputStream output)
        throws IOException {
        byte[] buffer = new byte[1048576];
        while (true) {
            int len = fileInput.read(buffer);
            if (len < 0) {
                break;
            }
            output.write(buffer, 0, len);
        }
        output.flush();
    }

    /**
     * Returns true only when the whole source was copied. A missing source, a parent or file that
     * cannot be created, a null stream or any exception gives false. An existing destination file
     * is reused, and both streams are closed in finally on every return path.
     */
    public static boolean copySplitApkFile(String fromPath, String toPath) {
        File fromFile = SdCardFileUtils.getFileByPath(fromPath);
        boolean exists = fromFile.exists();
        if (!exists) {
            BackupLog.logError(TAG, "copySplitApkFile: sourceFile is not exists.");
            return false;
        }

        File toFile = SdCardFileUtils.getFileByPath(toPath);
        File destFileParentFile = SdCardFileUtils.getFileByPath(toFile.getParent());

        FileOutputStream outputStream = null;
        FileInputStream inputStream = null;
        try {
            // mkdirs is tried only when the parent is absent, so an existing directory never
            // counts as a failure.
            if (!destFileParentFile.exists() && !destFileParentFile.mkdirs()) {
                BackupLog.logInfo(TAG, "copySplitApkFile: destFileParentFile.mkdirs fail.");
                return false;
            }
            if (!toFile.exists() && !toFile.createNewFile()) {
                BackupLog.logInfo(TAG, "copySplitApkFile: destFile.createNewFile fail.");
                return false;
            }

            inputStream = SdCardFileUtils.getInputStream(fromFile);
            outputStream = SdCardFileUtils.getOutputStream(toFile);
            if (inputStream == null || outputStream == null) {
                return false;
            }
            copyStream(inputStream, outputStream);
            return true;
        } catch (IOException e) {
            BackupLog.logError(TAG, "copySplitApkFile: copyFile fail, IOException.");
            return false;
        } catch (Exception exception) {
            BackupLog.logError(TAG, "copySplitApkFile: copyFile error.");
            return false;
        } finally {
            IoUtils.close(outputStream);
            IoUtils.close(inputStream);
        }
    }

    /**
     * Joins every default locale as "language-country" with semicolons, e.g. "en-US;fr-FR". A
     * locale without a country gives "en-". The separator depends only on the index, so a null
     * first entry of two still yields ";fr-FR".
     */
    public static String getLocales() {
        StringBuilder stringBuilder = new StringBuilder();
        int localesLength = LocaleList.getDefault().size();
        for (int i = 0; i < localesLength; i++) {
            Locale locale = LocaleList.getDefault().get(i);
            if (locale != null) {
                stringBuilder.append(locale.getLanguage() + "-" + locale.getCountry());
            }
            if (i < localesLength - 1) {
                stringBuilder.append(";");
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Looks the package up with the signatures flag. An empty context or name, an unknown package,
     * or a package without splits all return an empty array rather than null.
     */
    public static String[] getSplitApkPathsByPackage(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            BackupLog.logError(TAG, "getSplitApkPaths: context or packageName is null.");
            return new String[0];
        }

        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            BackupLog.logErrorArgs(TAG, "getSplitApkPaths: packageInfo is null. packageName = ", packageName);
        }
        if (packageInfo == null) {
            return new String[0];
        }

        String[] paths = packageInfo.applicationInfo.splitSourceDirs;
        if (paths == null || paths.length == 0) {
            return new String[0];
        }
        return paths;
    }

    /**
     * Same empty-array rule, but reads splitSourceDirs from a PackageInfo the caller has already
     * fetched.
     */
    public static String[] getSplitApkPaths(PackageInfo pkgInfo) {
        if (pkgInfo == null) {
            BackupLog.logError(TAG, "getSplitApkPaths: packageInfo is null.");
            return new String[0];
        }

        String[] paths = pkgInfo.applicationInfo.splitSourceDirs;
        if (paths == null || paths.length == 0) {
            return new String[0];
        }
        return paths;
    }

    /**
     * Resolves the package by name with the same failure handling as getSplitApkPathsByPackage,
     * then returns only the splits chosen by filterBackupSplitApkPaths.
     */
    public static String[] getBackupSplitApkPaths(Context context, String packageName,
        int filterModuleType) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            BackupLog.logError(TAG, "getBackupSplitApkPaths: context or packageName is null.");
            return new String[0];
        }

        PackageManager packageManager = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            BackupLog.logErrorArgs(TAG, "getBackupSplitApkPaths: packageInfo is null. packageName = ", packageName);
        }
        if (packageInfo == null) {
            return new String[0];
        }

        return filterBackupSplitApkPaths(packageInfo);
    }

    /**
     * Entry 0 of the dependency table from the system adapter is read as the base APK's dependency
     * list. Each value, minus one, indexes splitSourceDirs. For example, dependencies {1, 3} with
     * paths [a, b, c] give [a, c], and values outside the array, including 0, are skipped. Below
     * API 29, or when the table is unavailable, empty or has no entry 0, all split paths are
     * returned unfiltered.
     */
    public static String[] filterBackupSplitApkPaths(PackageInfo packageInfo) {
        String[] allSplitApkPaths = getSplitApkPaths(packageInfo);
        if (Build.VERSION.SDK_INT < 29) {
            return allSplitApkPaths;
        }

        SparseArray<int[]> hnSplitFlags;
        try {
            hnSplitFlags = SystemInterface.getAdapter().getApplicationInfoEx()
                .getSplitDependencies(packageInfo.applicationInfo);
        } catch (NoSuchMethodError noSuchMethodError) {
            BackupLog.logError(TAG, "call ApplicationInfoEx.getSplitDependencies throws NoSuchMethodError.");
            return allSplitApkPaths;
        } catch (Exception exception) {
            BackupLog.logError(TAG, "Exception: call ApplicationInfoEx.getSplitDependencies failed.");
            return allSplitApkPaths;
        }
        if (hnSplitFlags == null || hnSplitFlags.size() == 0) {
            BackupLog.logError(TAG, "getBackupSplitApkPaths: hnSplitFlags is empty.");
            return allSplitApkPaths;
        }

        int allSplitPathLen = allSplitApkPaths.length;
        if (allSplitPathLen <= 0) {
            BackupLog.logError(TAG, "getBackupSplitApkPaths: allSplitApkPaths is empty.");
            return new String[0];
        }

        int[] baseDependencies = hnSplitFlags.get(0);
        if (baseDependencies == null || baseDependencies.length == 0) {
            BackupLog.logError(TAG, "getBackupSplitApkPaths: baseDependencies is empty.");
            return allSplitApkPaths;
        }

        List<String> backupSplitApkPaths = new ArrayList<>();
        // The output follows the order of the dependency list, and a repeated value adds its path
        // again.
        for (int depIndex : baseDependencies) {
            int dependencyIndex = depIndex - 1;
            if (dependencyIndex < 0 || dependencyIndex >= allSplitApkPaths.length) {
                continue;
            }

            String filterSplitApkPath = allSplitApkPaths[dependencyIndex];
            backupSplitApkPaths.add(filterSplitApkPath);
        }

        return backupSplitApkPaths.toArray(new String[backupSplitApkPaths.size()]);
    }

    /**
     * Adds up the byte lengths of the base APK and of the filtered splits that exist on disk, and
     * a null PackageInfo gives 0. The splits are looked up again by package name through the
     * context, so if that lookup fails only the base size is counted.
     */
    public static long getBundleAppApkSize(Context context, PackageInfo packageInfo) {
        if (packageInfo == null) {
            BackupLog.logError(TAG, "getBundleAppApkSize: packageInfo is null.");
            return 0L;
        }

        long size = 0;
        String mainApkPath = packageInfo.applicationInfo.sourceDir;
        File mainApkFile = SdCardFileUtils.getFileByPath(mainApkPath);
        if (mainApkFile.exists()) {
            size += mainApkFile.length();
        }

        String[] splitApkPaths = BundleAppBackupUtils
            .getBackupSplitApkPaths(context, packageInfo.packageName, 1);
        if (splitApkPaths == null) {
            BackupLog.logWarn(TAG, "getBundleAppApkSize: splitApkArr is null.");
            return size;
        }

        for (String splitApkPath : splitApkPaths) {
            File splitApkFile = SdCardFileUtils.getFileByPath(splitApkPath);
            if (splitApkFile.exists()) {
                size += splitApkFile.length();
            }
        }
        return size;
    }

    /**
     * Returns "64" when the device lists any 64-bit ABI, otherwise "32".
     */
    public static String getAbiBits() {
        if (Build.SUPPORTED_64_BIT_ABIS.length != 0) {
            return "64";
        }
        return "32";
    }

    /**
     * Returns 0 for a null context. From API 30 the value comes from the resource configuration.
     * Older releases read it from the real metrics of the default display.
     */
    public static int getDensityDpi(Context context) {
        if (context == null) {
            BackupLog.logError(TAG, "getDensityDpi: activity is null.");
            return 0;
        }

        int densityDpi;
        if (Build.VERSION.SDK_INT >= 30) {
            densityDpi = context.getResources().getConfiguration().densityDpi;
            return densityDpi;
        }

        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(dm);
        densityDpi = dm.densityDpi;

        return densityDpi;
    }

    /**
     * Uses the lower bounds 120, 160, 240, 320 and 480, and each bound belongs to the bucket above
     * it. So 100 gives "ldpi", 160 gives "hdpi", 400 gives "xxhdpi", and 480 or more gives
     * "xxxhdpi".
     */
    public static String getDensityQualifier(int densityDpi) {
        String densityQualifier;
        if (densityDpi < 120) {
            densityQualifier = "ldpi";
        } else if (densityDpi < 160) {
            densityQualifier = "mdpi";
        } else if (densityDpi < 240) {
            densityQualifier = "hdpi";
        } else if (densityDpi < 320) {
            densityQualifier = "xhdpi";
        } else if (densityDpi < 480) {
            densityQualifier = "xxhdpi";
        } else {
            densityQualifier = "xxxhdpi";
        }

        return densityQualifier;
    }

    /**
     * Formats only the first default locale, in the same form as getLocales, and returns "" when
     * it is null.
     */
    public static String getDefaultLocale() {
        Locale locale = LocaleList.getDefault().get(0);
        if (locale != null) {
            return locale.getLanguage() + "-" + locale.getCountry();
        } else {
            return "";
        }
    }

    /**
     * Searches extractPath/packageName recursively, e.g. "/x" and "com.a" search "/x/com.a". Empty
     * inputs or no matches give a new empty list.
     */
    public static ArrayList<String> getSplitApkPathsFromRecord(String packageName, String extractPath,
        boolean splitZip) {
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(extractPath)) {
            BackupLog.logError(TAG, "getSplitApkPathsFormRecord: packageName or path is empty.");
            return new ArrayList<>(0);
        }
        String restorePath = extractPath + File.separator + packageName;
        ArrayList<String> apkPaths = getSplitApkPaths(restorePath, splitZip);
        if (apkPaths.size() > 0) {
            return apkPaths;
        }
        return new ArrayList<>(0);
    }

    /**
     * Works depth-first, recursing into each directory child through its canonical path. A regular
     * file is kept only if its path ends with ".hap" when splitZip is set, or with FileHelper's
     * APK name otherwise. Unlistable directories and children whose canonical path fails are
     * skipped.
     */
    public static ArrayList<String> getSplitApkPaths(String path, boolean splitZip) {
        ArrayList<String> result = new ArrayList<>(0);

        File backupDir = SdCardFileUtils.getFileByPath(path);
        String extension = FileHelper.getApkName();
        if (splitZip) {
            extension = ".hap";
        }
        if (backupDir.isDirectory()) {
            File[] files = backupDir.listFiles();
            if (files == null || (files.length <= 0)) {
                return result;
            }
            for (File temp : files) {
                String otherPath;
                try {
                    otherPath = temp.getCanonicalPath();
                } catch (IOException e) {
                    BackupLog.logError(TAG, "getSplitApkPaths: getCanonicalPath error.");
                    continue;
                }
                ArrayList<String> splitApkPaths = getSplitApkPaths(otherPath, splitZip);
                if (splitApkPaths.size() > 0) {
                    result.addAll(splitApkPaths);
                }
            }
        } else if (backupDir.isFile() && path.endsWith(extension)) {
            result.add(path);
        } else {
            BackupLog.logDebug(TAG, "getSplitApkPaths: do nothing.");
        }
        return result;
    }

    /**
     * Any lookup failure counts as false, because the lookup then returns an empty array.
     */
    public static boolean hasSplitApk(Context context, String packageName) {
        String[] splitApkPaths = BundleAppBackupUtils
            .getSplitApkPathsByPackage(context, packageName);
        return splitApkPaths.length > 0;
    }

    /**
     * True when the recorded source equals one of the semicolon-separated split sources, e.g. "a"
     * against "b;a". Either value empty gives false.
     */
    public static boolean isLanguageSupported(AppInfo2 module) {
        String source = module.getSource();
        String splitSources = module.getSplitSources();
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(splitSources)) {
            return false;
        }
        String[] splitSourcesArray = splitSources.split(";");
        for (String splitSource : splitSourcesArray) {
            if (source.equals(splitSource)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A missing signature on either side counts as a match, so only two non-empty, differing
     * signatures return false.
     */
    public static boolean isSameSource(AppInfo2 module) {
        String source = module.getSourceSignature();
        String targetSource = module.getTargetSignature();
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(targetSource)) {
            return true;
        }
        return source.equals(targetSource);
    }

    /**
     * Compares density buckets, not raw dpi. So 400 and 420 match as "xxhdpi", while 300 and 320
     * do not.
     */
    public static boolean isSameDensity(AppInfo2 module) {
        int density = module.getDensity();
        int targetDensity = module.getTargetDensity();
        return BundleAppBackupUtils.getDensityQualifier(density)
            .equals(BundleAppBackupUtils.getDensityQualifier(targetDensity));
    }

    /**
     * A bundle app needs tips when its splits are not installed, or when any of the source,
     * language or density checks fails. Non-bundle apps and a null module give false.
     */
    public static boolean shouldShowBundleAppTips(AppInfo2 module) {
        if (module == null) {
            BackupLog.logError(TAG, "isShowBundleAppTips: module is null.");
            return false;
        }
        if (!module.isBundleApp()) {
            return false;
        } else {
            boolean allOperation;

            if (!module.isSplitInstalled()) {
                allOperation = true;
            } else if (!isSameSource(module) || !isLanguageSupported(module) ||
                !isSameDensity(module)) {
                allOperation = true;
            } else {
                allOperation = false;
            }
            return allOperation;
        }
    }
}
