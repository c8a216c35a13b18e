package app.util2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.File;
import java.util.List;

import app.log.BackupLog;
import app.log.HiLogger;

/**
 * app data utils
 */
public final class AppDataUtils {
    private static final String TAG = "AppDataUtils";

    private static final String APPLIB = "lib";

    private static final String DEX_FILE_SUFFIX = ".dex";

    private static final String PIPE_FILE_SUFFIX = ".000000";

    /**
     * get version code
     *
     * @param context the context
     * @param pkgName the packet name
     * @return the version code
     */
    public static int getVersionCode(Context context, String pkgName) {
        // -1 is returned for a null context, empty name or a package that is not installed.
        int versionCode = -1;
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return versionCode;
        }
        PackageManager pm = null;
        PackageInfo packageInfo = null;
        pm = context.getPackageManager();
        try {
            // Only versionCode is read; the signature flag does not change the result.
            packageInfo = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            BackupLog.logError(TAG, "get versioncode error name not found!");
        }
        if (packageInfo != null) {
            versionCode = packageInfo.versionCode;
        }
        return versionCode;
    }

    /**
     * 判断App是否已安装
     *
     * @param context the Context
     * @param pkgName the package name
     * @return hasInstalledPackage true:yes  false: no
     */
    public static boolean hasInstalledPackage(Context context, String pkgName) {
        if (context == null || pkgName == null) {
            BackupLog.logError(TAG, "context or packageName is null.");
            return false;
        }

        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            BackupLog.logError(TAG, "packageManager is null.");
            return false;
        }

        HiLogger.printAuth(TAG, "读取应用软件列表");
        // 通过方法getInstalledPackages获取安装列表
        List<PackageInfo> installedPackagesInfo =
            packageManager.getInstalledPackages(PackageManager.GET_SIGNATURES);

        // An empty list is treated the same as the package not being installed.
        if (installedPackagesInfo == null || installedPackagesInfo.isEmpty()) {
            BackupLog.logError(TAG, "installedPackagesInfo is empty.");
            return false;
        }

        // Linear scan of every installed package; the first exact package-name match wins.
        for (PackageInfo info : installedPackagesInfo) {
            // 软件包名称
            String appName = info.packageName;
            // 判断是否存在该软件应用
            if (pkgName.equals(appName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * 判断是否为可拷贝的文件
     *
     * @param path 文件所在的路径
     * @param name 文件的名称
     * @param type 文件的类型
     * @param lib lib库的路径
     * @return boolean
     */
    public static boolean isCopyableEntry(String path, String name, int type, String lib) {
        // 只接受类型为4（目录）或8（普通文件）的条目
        if (type != 4 && type != 8) {
            return false;
        }
        if (".".equals(name) || "..".equals(name)) {
            return false;
        }
        // The name is tested as a file inside the given directory path
        // and matches only if that file exists there.
        if (AppDataUtils.isDexOrPipeFile(new File(path, name).getPath())) {
            return false;
        }
        // A "lib" entry is skipped only when its directory equals the given lib path; "lib"
        // elsewhere is kept.
        if (APPLIB.equals(name) && path != null && path.equals(lib)) {
            return false;
        }
        return true;
    }

    /**
     * 判断是否为需要过滤的文件
     *
     * @param name 文件名称
     * @return 是否为需要过滤的文件
     */
    public static boolean isNeedFilterFile(String name) {
        if (name == null) {
            return false;
        }
        // Unlike isCopyableEntry, "lib" is filtered here at any location.
        if (isDexOrPipeFile(name) || APPLIB.equals(name)) {
            BackupLog.logError(TAG, "isNeedFilterFile file");
            return true;
        }
        return false;
    }

    /**
     * 判断是不是dex文件或者管道文件
     *
     * @param path 文件路径
     * @return 是不是dex文件或者管道文件
     */
    public static boolean isDexOrPipeFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        // Directories and paths that do not exist are never reported, whatever their suffix.
        if (!file.isFile()) {
            return false;
        }
        // Suffix checks are case-sensitive, so ".DEX" does not match.
        boolean isPipeFile = path.endsWith(PIPE_FILE_SUFFIX);
        if (isPipeFile || path.endsWith(DEX_FILE_SUFFIX)) {
            if (BackupLog.isErrorEnabled()) {
                BackupLog.logError(TAG, "this file may be pipe or dex file");
            }
            return true;
        }
        return false;
    }

    /**
     * 根据包名，判断当前安装的应用是否不低于指定版本
     *
     * @param context 上下文
     * @param versionCode 查询的版本号
     * @param packageName 查询的包名
     * @return 大于等于指定版本，返回true，否则返回false
     */
    public static boolean isVersionAtLeast(Context context, int versionCode, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        int installedVersionCode = getVersionCode(context, packageName);
        // A missing package yields -1, so a versionCode of -1 or lower still returns true.
        return installedVersionCode >= versionCode;
    }
}
