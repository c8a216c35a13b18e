/*
 * Static settings and helper checks for the backup service; nothing is instantiated. initSettings
 * stores the application context in a static field. getVersionName, getPackageSet and
 * getAutoBackupRandom read that context and return empty results until initSettings has run. Most
 * path helpers take the package name from getPackageName or build folders through
 * getUserExternalDataPaths. The module and package sets are fresh copies of BackupConstant data or
 * literals on each call, so callers may change them freely. Many methods are aliases that delegate
 * to one implementation, and most switches for this phone return fixed values.
 */
package com.hihonor.android.backup.service.utils;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The backup service's settings and the small checks its classes share: guards for empty
 * values, the module and package filters, the paths of an app's data and the feature switches of
 * this phone.
 */
public class BackupSettings {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private static final String OWN_PACKAGE = "com.hihonor.koBackup";

    /**
     * Marker that getPackageName, isSandboxList, isExcludedPath and isSpecialPath search for;
     * getUserExternalDataPaths appends the package name right after it. Its slashes on both sides
     * keep a folder such as "/Android/database" from matching.
     */
    private static final String ANDROID_DATA = "/Android/data/";

    /**
     * Set by initSettings and never cleared; it stays null until then. getPreferences relies on
     * its callers to check it first.
     */
    private static Context appContext;

    /**
     * Keeps the service's context for the settings that read preferences or packages.
     */
    public static void initSettings(Context context) {
        // A null context keeps whatever context was stored before.
        if (context != null) {
            // The static field holds the process-wide application context rather than the caller's
            // context.
            appContext = context.getApplicationContext();
        }
    }

    public static boolean isSupported() {
        return true;
    }

    public static boolean isEnabled() {
        return true;
    }

    /**
     * Loads a cloud processor builder by name; the builder registers itself when its class is
     * loaded. A builder that this build lacks is left out.
     */
    public static void loadProcessorBuilder(String className) {
        try {
            // Class.forName with one argument also initializes the class, so its static blocks run
            // here. Only ClassNotFoundException is caught; an Error thrown from an initializer
            // still propagates.
            Class.forName(className);
        } catch (ClassNotFoundException e) {
            return;
        }
    }

    // ---- guards

    public static boolean isAnyEmpty(String... values) {
        // Calling with no values, or with a null array, counts as empty. Otherwise one null or
        // empty element is enough, e.g. ("a", "") gives true.
        if (values == null || values.length == 0) {
            return true;
        }
        for (String value : values) {
            if (TextUtils.isEmpty(value)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isEmptyArray(String[] values) {
        return isAnyEmpty(values);
    }

    public static boolean isNullOrEmptyArray(Object[] values) {
        return values == null || values.length == 0;
    }

    public static boolean isArrayEmpty(Object[] values) {
        return isNullOrEmptyArray(values);
    }

    public static boolean isEmptyAccounts(Object[] accounts) {
        return isNullOrEmptyArray(accounts);
    }

    public static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }

    public static boolean isEmptyString(String value) {
        return TextUtils.isEmpty(value);
    }

    public static boolean isNullOrEmpty(String value) {
        return TextUtils.isEmpty(value);
    }

    public static boolean isEmptyPath(String path) {
        return TextUtils.isEmpty(path);
    }

    /**
     * Turns null into an empty string so callers can concatenate or compare without a null check;
     * a non-null value passes through unchanged.
     */
    public static String safeString(String value) {
        return value == null ? "" : value;
    }

    public static int safeInteger(int value) {
        return value;
    }

    public static String getValue(String value) {
        return value;
    }

    public static long getValue(long value) {
        return value;
    }

    public static int getValue(int value) {
        return value;
    }

    public static boolean getValue(boolean value) {
        return value;
    }

    public static String getStringValue(String value) {
        return value;
    }

    public static Integer getIntValue(int value) {
        return Integer.valueOf(value);
    }

    public static List<String> toList(String[] values) {
        // A null array yields an empty list. Otherwise the elements are copied into a new
        // ArrayList, so the caller can add or remove items, which the fixed-size Arrays.asList
        // view alone would refuse.
        return values == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(values));
    }

    public static List<String> toStringList(String[] values) {
        return toList(values);
    }

    public static int hashString(String value) {
        // Null maps to 0 instead of throwing.
        return value == null ? 0 : value.hashCode();
    }

    public static int getSsidHash(String ssid) {
        return hashString(ssid);
    }

    public static void sleep(long millis) {
        sleepMillis(millis);
    }

    public static void sleepMillis(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Sets the interrupt flag again, since InterruptedException clears it, so callers
            // further up can still see the interrupt. The sleep just ends early without reporting
            // an error.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Reads the columns of the cursor's row that the type map names, each by its cursor field
     * type; columns the cursor lacks are left out.
     */
    public static ContentValues readValues(Cursor cursor, Map<String, Integer> typeMap) {
        // Returns null rather than an empty ContentValues when either argument is null, so callers
        // must check the result.
        if (cursor == null || typeMap == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        for (Map.Entry<String, Integer> entry : typeMap.entrySet()) {
            int index = cursor.getColumnIndex(entry.getKey());
            // getColumnIndex gives -1 for a column the cursor lacks. Such a key is left out of the
            // result entirely rather than stored as null.
            if (index < 0) {
                continue;
            }
            // A SQL NULL is stored as an explicit null under the key, whatever type the map names.
            if (cursor.isNull(index)) {
                values.putNull(entry.getKey());
                continue;
            }
            // The map's type picks the getter, not the cursor's own column type. Any other type,
            // including FIELD_TYPE_STRING, is read with getString. For example, a "size" entry of
            // FIELD_TYPE_INTEGER is stored as a Long from getLong.
            switch (entry.getValue()) {
                case Cursor.FIELD_TYPE_INTEGER:
                    values.put(entry.getKey(), cursor.getLong(index));
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    values.put(entry.getKey(), cursor.getDouble(index));
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    values.put(entry.getKey(), cursor.getBlob(index));
                    break;
                default:
                    values.put(entry.getKey(), cursor.getString(index));
                    break;
            }
        }
        return values;
    }

    // ---- files and paths

    public static List<String> listAllFiles(File dir) {
        List<String> files = new ArrayList<>();
        // A null or missing file yields an empty list.
        if (dir == null || !dir.exists()) {
            return files;
        }
        // A plain file yields only its own path. Folders recurse depth-first and contribute only
        // the files inside them, never their own paths.
        if (dir.isFile()) {
            files.add(dir.getPath());
            return files;
        }
        File[] children = dir.listFiles();
        // listFiles returns null for a folder it cannot read, and such a folder adds nothing.
        if (children != null) {
            for (File child : children) {
                files.addAll(listAllFiles(child));
            }
        }
        return files;
    }

    public static Set<String> collectFilePaths(File dir) {
        // Holds the same files as listAllFiles, with duplicates removed and no order kept.
        return new HashSet<>(listAllFiles(dir));
    }

    public static String resolvePath(String path) {
        // Passing the path through File normalizes its separators, e.g. "/a//b/" becomes "/a/b";
        // null stays null.
        return path == null ? null : new File(path).getPath();
    }

    /**
     * The package a path or uri belongs to: the folder after "/Android/data/" or a uri's
     * authority, else the last segment of the path.
     */
    public static String getPackageName(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        // For "/storage/emulated/0/Android/data/com.x.y/files" the text after the marker is
        // "com.x.y/files", which is cut at the first '/' to give "com.x.y". With nothing after the
        // package, the rest is returned whole.
        int index = path.indexOf(ANDROID_DATA);
        if (index >= 0) {
            String rest = path.substring(index + ANDROID_DATA.length());
            int end = rest.indexOf('/');
            return end < 0 ? rest : rest.substring(0, end);
        }
        if (path.contains("://")) {
            String rest = path.substring(path.indexOf("://") + 3);
            int end = rest.indexOf('/');
            return end < 0 ? rest : rest.substring(0, end);
        }
        // Otherwise the last name element is returned, e.g. "/sdcard/com.x.y" gives "com.x.y".
        return new File(path).getName();
    }

    public static String getVersionName(String path) {
        // Without initSettings the result is empty, as it is for a package that is not installed
        // or has a null version name.
        if (appContext == null) {
            return "";
        }
        try {
            String name = appContext.getPackageManager().getPackageInfo(getPackageName(path), 0).versionName;
            return safeString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppDirName(String path) {
        return getPackageName(path);
    }

    public static String getSandBoxDirName(Context context, String dirName) {
        return safeString(dirName);
    }

    public static String getRelativeSandboxPath(Context context, String uri) {
        return getPackageName(uri);
    }

    public static boolean isSandboxList(Context context, List<String> paths) {
        // This can only be true on API level 30 and up. A null list gives false, and null elements
        // are skipped. The method returns true as soon as one path holds the marker.
        if (paths == null || !isAndroidRSandbox()) {
            return false;
        }
        for (String path : paths) {
            if (path != null && path.contains(ANDROID_DATA)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPmsBackupRequired(Context context, List<String> paths) {
        return isSandboxList(context, paths);
    }

    public static boolean isPathSkipped(String path) {
        // Each call touches the file system. Empty paths and paths that do not exist both count as
        // skipped.
        return TextUtils.isEmpty(path) || !new File(path).exists();
    }

    public static boolean isExcludedPath(String path) {
        // Unlike isSpecialPath, a null or empty path counts as excluded here.
        return TextUtils.isEmpty(path) || path.contains(ANDROID_DATA);
    }

    public static boolean isExcludedPath(Context context, String path) {
        return isExcludedPath(path);
    }

    public static boolean isSpecialPath(Context context, String path) {
        return path != null && path.contains(ANDROID_DATA);
    }

    /**
     * A backup stops when its storage is gone, as when a card or drive is taken out.
     */
    public static boolean isStopped(String backupName, String path) {
        return TextUtils.isEmpty(path) || !new File(path).exists();
    }

    private static String getUserRoot(int userId) {
        String root = Environment.getExternalStorageDirectory().getPath();
        // User 0 gets the external storage path unchanged. For other users, a trailing "/0" is
        // replaced, e.g. "/storage/emulated/0" with user 10 becomes "/storage/emulated/10". A root
        // that does not end in "/0" comes back unchanged for any user.
        return userId == 0 ? root : root.replaceAll("/0$", "/" + userId);
    }

    /**
     * The folders an app keeps on the shared storage of a user.
     */
    public static Set<String> getUserExternalDataPaths(Context context, String packageName, int userId) {
        // LinkedHashSet keeps insertion order, so the Android/data folder always comes first. An
        // empty package name returns an empty set.
        Set<String> paths = new LinkedHashSet<>();
        if (TextUtils.isEmpty(packageName)) {
            return paths;
        }
        String root = getUserRoot(userId);
        paths.add(root + ANDROID_DATA + packageName);
        // The second folder under the same user root is added only for the package in
        // WECHAT_PACKAGE.
        if (isWechatPackage(packageName)) {
            paths.add(root + "/tencent/MicroMsg");
        }
        return paths;
    }

    public static Set<String> getExternalDataPaths(Context context, String packageName, boolean isTwin) {
        // A twin app is looked up as user 999; any other app as user 0.
        return getUserExternalDataPaths(context, packageName, isTwin ? 999 : 0);
    }

    public static Set<String> getBackupExternalPaths(Context context, String packageName, boolean isClone) {
        return getExternalDataPaths(context, packageName, isClone);
    }

    public static Set<String> getRestoreExternalPaths(Context context, String packageName, int userId) {
        return getUserExternalDataPaths(context, packageName, userId);
    }

    /**
     * The folders that hold an app's data and, when not internal only, its shared storage.
     */
    public static String[] getAppPaths(Context context, String packageName, boolean isInternal) {
        List<String> paths = new ArrayList<>();
        // With a null context no internal folder is added, so the result may hold only shared
        // folders, or nothing at all when isInternal is true.
        if (context != null) {
            try {
                paths.add(context.getPackageManager().getApplicationInfo(packageName, 0).dataDir);
            } catch (PackageManager.NameNotFoundException e) {
                // An app that is not installed falls back to a path built as the data directory
                // plus "/data/" plus the package name.
                paths.add(Environment.getDataDirectory().getPath() + "/data/" + packageName);
            }
        }
        if (!isInternal) {
            // The shared folders always come from user 0 here, whatever user the app runs as.
            paths.addAll(getUserExternalDataPaths(context, packageName, 0));
        }
        return paths.toArray(new String[0]);
    }

    public static String getBackupName(String suffix) {
        return safeString(suffix);
    }

    public static String getBackupSuffix() {
        return "backupFiles";
    }

    /**
     * The backup folder's own name, with its separator ("/Backup"): StorageVolumeUtil looks for it
     * among the folders beside it, such as the ones with a user suffix.
     */
    public static String getBackupDirName() {
        String dir = BackupConstant.BackupPath.HONOR_BACKUP_DIR;
        // lastIndexOf finds the final separator and substring keeps it, so only the last segment,
        // with its leading '/', is returned.
        return dir.substring(dir.lastIndexOf('/'));
    }

    public static String getCurrentUserId() {
        // Built as a decimal string from the hashCode of this process's UserHandle.
        return String.valueOf(Process.myUserHandle().hashCode());
    }

    public static String getUserSuffixKey() {
        return "__";
    }

    public static String getDefaultUserSuffix() {
        // Returns null, not an empty string, so callers must handle null.
        return null;
    }

    // ---- modules and packages

    public static boolean isWechatPackage(String packageName) {
        return WECHAT_PACKAGE.equals(packageName);
    }

    public static boolean isAppInstalled(PackageManager manager, String packageName) {
        // A null manager or an empty name gives false without asking the package manager.
        if (manager == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Presence is judged only by whether getPackageInfo throws; the returned info is
            // discarded.
            manager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isAppAvailable(Context context, String packageName) {
        return context != null && isAppInstalled(context.getPackageManager(), packageName);
    }

    /**
     * Packages that are never backed up as apps: this app itself.
     */
    public static Set<String> getExcludedPackages() {
        // A new set is made on each call, so a caller that adds to it changes no other caller's
        // set. getFilterAppPackages, getAppFilterSet, installSet and getRestoreDefaultPackages all
        // return this same content.
        return new HashSet<>(Collections.singleton(OWN_PACKAGE));
    }

    public static Set<String> getFilterAppPackages() {
        return getExcludedPackages();
    }

    public static Set<String> getAppFilterSet() {
        return getExcludedPackages();
    }

    public static boolean isInAppFilterSet(String packageName, Set<String> filterSet) {
        // A null filter set means nothing is filtered.
        return filterSet != null && filterSet.contains(packageName);
    }

    public static boolean shouldSkipPackage(String packageName) {
        return getExcludedPackages().contains(packageName);
    }

    /**
     * Packages that are installed already and so are not offered for restore.
     */
    public static Set<String> installSet() {
        return getExcludedPackages();
    }

    public static List<String> getRestoreDefaultPackages() {
        return new ArrayList<>(getExcludedPackages());
    }

    /**
     * The packages a preference names, one a line of its comma separated value.
     */
    public static Set<String> getPackageSet(String key) {
        Set<String> packages = new HashSet<>();
        // The result is empty when initSettings has not run or the key is null; a preference that
        // is missing also yields an empty set.
        if (appContext == null || key == null) {
            return packages;
        }
        String value = getPreferences().getString(key, "");
        // Each comma-separated item is trimmed and blank items are dropped, e.g. "a, b,,c " gives
        // {a, b, c}.
        for (String name : value.split(",")) {
            if (!name.trim().isEmpty()) {
                packages.add(name.trim());
            }
        }
        return packages;
    }

    public static Set<String> getSystemModuleSet() {
        return new HashSet<>(BackupConstant.BackupObject.BACKUP_SYSTEM_SET);
    }

    public static Set<String> getSkippedModuleSet() {
        // getHiddenModules returns this same set.
        return new HashSet<>(Arrays.asList("contact_net", "app_info"));
    }

    public static Set<String> getKnownModules() {
        // The result is the union of the MODULE_CLASS_MAP keys and BACKUP_SYSTEM_SET, built in a
        // new set so the constants stay unchanged.
        Set<String> modules = new HashSet<>(BackupConstant.MODULE_CLASS_MAP.keySet());
        modules.addAll(BackupConstant.BackupObject.BACKUP_SYSTEM_SET);
        return modules;
    }

    public static Set<String> getHiddenModules() {
        return getSkippedModuleSet();
    }

    public static Set<String> getExtraModules() {
        return new HashSet<>(Collections.singleton("wechat_record"));
    }

    public static Set<String> getSupportedModules() {
        return new HashSet<>(BackupConstant.MODULE_CLASS_MAP.keySet());
    }

    /**
     * Modules that this phone does not back up.
     */
    public static Set<String> getBlockedModules() {
        // Only the keys of UNSUPPORTED_MODULES_STR are used; their values are ignored.
        return new HashSet<>(BackupConstant.UNSUPPORTED_MODULES_STR.keySet());
    }

    public static boolean isWhiteListApp(Context context, String packageName) {
        // Any package outside getExcludedPackages counts as white-listed; the context is not read.
        return !shouldSkipPackage(packageName);
    }

    public static boolean hasCallLogProvider(Context context) {
        return hasProvider(context, "call_log");
    }

    public static boolean hasSmsProvider(Context context) {
        return hasProvider(context, "sms");
    }

    private static boolean hasProvider(Context context, String authority) {
        // True when the package manager resolves a provider for the authority; a null context
        // gives false.
        return context != null && context.getPackageManager().resolveContentProvider(authority, 0) != null;
    }

    public static void setupSmsProvider(Context context) {
    }

    // ---- session parameters

    /**
     * A session of another app (the PC suite, ActionFlag 6 or 7) stages app data itself.
     */
    public static boolean isExecuteParameter(Bundle parameter) {
        if (parameter == null) {
            return false;
        }
        // A missing ActionFlag reads as -1, which gives false.
        int flag = parameter.getInt("ActionFlag", -1);
        return flag == 6 || flag == 7;
    }

    public static boolean isTarMode(Bundle parameter) {
        // A bundle without key_tar_mode counts as tar mode, but a null bundle gives false.
        return parameter != null && parameter.getBoolean("key_tar_mode", true);
    }

    public static boolean isMoveAppDataEnabled(Bundle parameter) {
        return isTarMode(parameter);
    }

    public static boolean isBmsInstallModule(String moduleName) {
        return false;
    }

    // ---- this phone

    public static boolean isAndroidRSandbox() {
        return Build.VERSION.SDK_INT >= 30;
    }

    public static boolean isBmsAvailable() {
        return false;
    }

    public static boolean isTwinAppDisabled() {
        return false;
    }

    public static boolean isVersionUpgradeEnabled() {
        return false;
    }

    public static boolean isVersionVEnabled() {
        return false;
    }

    public static boolean isApkVerifyEnabled() {
        return false;
    }

    public static boolean isApkVerifyFailed(Context context, String apkPath) {
        return false;
    }

    public static boolean isApkBlockEnabled() {
        return false;
    }

    public static boolean isApkBlocked(Context context, String apkPath) {
        return false;
    }

    public static boolean isMediaStorageEnabled() {
        return false;
    }

    public static boolean isSupportSocketBroadcast() {
        return false;
    }

    public static boolean isMirrorMode() {
        return false;
    }

    public static boolean isLocalMode() {
        return false;
    }

    public static boolean isBopdMode() {
        return false;
    }

    public static boolean isRestricted() {
        return false;
    }

    /**
     * A check info is made only from a key and a file that are both given.
     */
    public static boolean isRestricted(String password, String path) {
        return password == null || path == null;
    }

    public static boolean isOpenVersionDevice() {
        return false;
    }

    public static boolean isEncryptUnsupported() {
        return false;
    }

    public static boolean isEncryptionEnabled() {
        return true;
    }

    public static boolean isOuterMediumSupported() {
        return true;
    }

    public static boolean isResetTipsDisabled() {
        return false;
    }

    public static boolean isBackupSupported() {
        return true;
    }

    public static boolean isAutoBackupEnabled() {
        return true;
    }

    public static boolean isSuffixDirEnabled() {
        return false;
    }

    public static boolean isConfigInitSkipped() {
        return false;
    }

    public static boolean isShowAppIcon() {
        return true;
    }

    public static boolean shouldUseAppIcon() {
        return true;
    }

    public static boolean isCustomIconEnabled() {
        return false;
    }

    public static boolean shouldShowSize() {
        return true;
    }

    public static boolean isWideScreen() {
        return false;
    }

    public static boolean shouldApplyWindowInsets() {
        return true;
    }

    public static boolean shouldStartProfile() {
        return false;
    }

    public static boolean useTabNote() {
        return false;
    }

    public static String getBopdReason() {
        return "";
    }

    public static String getBopdRunningMode() {
        return "";
    }

    public static String getBopdInfo() {
        return "";
    }

    public static String getSnHash() {
        // The decimal hashCode of the build fingerprint, so phones on the same build give the same
        // value.
        return String.valueOf(hashString(Build.FINGERPRINT));
    }

    /**
     * A random id made once for this phone, which tells its auto backups apart.
     */
    public static String getAutoBackupRandom() {
        if (appContext == null) {
            return "";
        }
        SharedPreferences preferences = getPreferences();
        String random = preferences.getString("autoBackupRandom", null);
        // The first call after initSettings makes a UUID and stores it; later calls read it back
        // from the preferences. apply writes to disk asynchronously, but the in-memory preferences
        // already hold the value for the next read.
        if (random == null) {
            random = UUID.randomUUID().toString();
            preferences.edit().putString("autoBackupRandom", random).apply();
        }
        return random;
    }

    private static SharedPreferences getPreferences() {
        // The private preference file that both getPackageSet and getAutoBackupRandom use; both
        // check that appContext is set before calling here.
        return appContext.getSharedPreferences("config_info_service", Context.MODE_PRIVATE);
    }
}
