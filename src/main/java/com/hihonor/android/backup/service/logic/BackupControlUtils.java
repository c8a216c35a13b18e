/*
 * Static helpers shared by the backup logic. They pass message codes straight to a
 * Handler.Callback, write app entries into an existing "info" recorder, and read labels and
 * package names from APK archives. They also list installed apps and accounts as Bundles or maps,
 * read encryption values back from an info recorder, map module types through a lookup table, and
 * send broadcasts. Each method stands alone with no shared mutable state. On bad input most return
 * an empty value or a fallback rather than throwing.
 */
package com.hihonor.android.backup.service.logic;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import account.AccountLoginChecker;
import app.backup.pms.BundleAppBackupUtils;
import app.zennetia.BrandNameAdapter;
import app.log.BackupLog;
import app.log.HiLogger;
import app.log.SdCardFileUtils;
import app.log.VersionUtils;
import app.reflect.ReflectException;
import app.sqlite.DatabaseRecorder;
import app.util.ReflectionUtils;

import backupfile.BackupFileRequest;

import com.hihonor.android.backup.service.model.BackupFileModuleInfo;
import com.hihonor.android.backup.service.utils.BackupSettings;
import com.hihonor.android.backup.service.utils.FileHelper;
import com.hihonor.android.backup.service.utils.FileHelper2;

import java.io.File;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class BackupControlUtils {
    /**
     * The action string is adapted by BrandNameAdapter, and sendActionWithType uses it for its
     * restore broadcast.
     */
    public static final String RESTORE_ACTION = BrandNameAdapter.adaptBrandForLegacy("com.hihonor.android.launcher.intent.action.RESTORE");
    /**
     * Each row is an {input, output} pair that mapModuleType searches in order. Only the first row
     * whose input matches is used.
     */
    public static final int[][] MODULE_TYPE_MAP = new int[][]{{0, 0}, {3, 1}, {1, 2}, {4, 3}, {2, 12}, {5, 13}, {15, 20}, {11, 23}, {14, 21}, {16,
            24}, {12, 27}, {13, 25}, {17, 15}, {22, 1067}, {9, 9}, {24, 19}, {25, 11}, {7, -7}, {30, 30}};

    /**
     * 发送消息.
     *
     * @param callback 回调接口
     * @param message  消息码
     * @return 是否发送成功
     */
    public static boolean sendMessage(Handler.Callback callback, int message) {
        if (callback == null) {
            return false;
        }

        // The Message is obtained with a null target, so it is never queued on a Handler. It goes
        // straight to the callback, and the callback's return value is the result.
        return callback.handleMessage(Message.obtain(null, message));
    }

    /**
     * 发送含参消息
     *
     * @param callback 回调接口
     * @param message  消息码
     * @param value1   参数
     * @param value2   参数
     * @param param    参数
     * @return 是否发送成功
     */
    public static boolean sendMessageWithArgs(Handler.Callback callback, int message, int value1, int value2, Bundle param) {
        if (callback == null) {
            return false;
        }

        // arg1 and arg2 carry the two ints, and the Bundle is attached with setData rather than as
        // obj.
        Message msg = Message.obtain(null, message, value1, value2, null);
        msg.setData(param);
        return callback.handleMessage(msg);
    }

    /**
     * 发送含参消息.
     *
     * @param callback 回调接口
     * @param message  消息码
     * @param value1   参数
     * @param value2   参数
     * @param param    参数
     * @return 是否发送成功
     */
    public static boolean sendMessageWithObjectArgs(Handler.Callback callback, int message, int value1, int value2, Object param) {
        if (callback == null) {
            return false;
        }

        // Unlike sendMessageWithArgs, the object goes into obj and no Bundle is attached.
        Message msg = Message.obtain(null, message, value1, value2, param);
        return callback.handleMessage(msg);
    }

    /**
     * 发送含数据消息
     *
     * @param callback 回调接口
     * @param message  消息码
     * @param param    数据
     * @return 是否发送成功
     */
    public static boolean sendMessageBundle(Handler.Callback callback, int message, Bundle param) {
        if (callback == null) {
            return false;
        }

        Message msg = Message.obtain(null, message);
        msg.setData(param);
        return callback.handleMessage(msg);
    }

    /**
     * 发送含参数消息.
     *
     * @param callback 回调接口
     * @param message  消息码
     * @param param    参数
     * @return 是否发送成功
     */
    public static boolean sendMessageObject(Handler.Callback callback, int message, Object param) {
        if (callback == null) {
            return false;
        }

        Message msg = Message.obtain(null, message, param);
        return callback.handleMessage(msg);
    }

    /**
     * Returns false when callback is null. Otherwise it builds a message that carries both an obj
     * and a data Bundle and returns the callback's result.
     */
    public static boolean sendMessageObjectBundle(Handler.Callback callback, int message, Object arg, Bundle bundle) {
        if (callback == null) {
            return false;
        }

        Message msg = Message.obtain(null, message, arg);
        msg.setData(bundle);
        return callback.handleMessage(msg);
    }

    /**
     * Writes an info entry for every APK package found under backupPath/apk into the existing info
     * recorder of backupPath/folderName. It returns without writing when there is no apk path, no
     * parsable package, or no recorder to open.
     */
    public static void writeAppInfo(Context context, String backupPath, String folderName) {
        String backupApkPath = FileHelper.joinPath(new String[]{backupPath, "apk"});
        if (backupApkPath == null) {
            return;
        }

        List<String> packageNameList = getPackageNamesFromArchive(context, backupApkPath);
        if (packageNameList == null || packageNameList.isEmpty()) {
            return;
        }

        DatabaseRecorder infoRecorder = FileHelper.openExistingBackup(FileHelper.joinPath(new String[]{backupPath, folderName}),
                "info", "storHandlerForInfo");
        if (infoRecorder == null) {
            return;
        }

        // BackupObject.prepare() runs before the phone, version and per-package records are
        // written to the recorder.
        BackupObject.prepare();

        // write phone info
        BackupObjectBase.writePhoneInfo(infoRecorder);

        // write version info
        BackupObject.writeVersionInfo(infoRecorder);

        for (String packageName : packageNameList) {
            // Each package gets one dynamic-info record with a record total of 1 and an SDK
            // support value of 8. Duplicate package names produce duplicate records.
            BackupFileModuleInfo item = new BackupFileModuleInfo();
            item.setRecordTotal(1);
            item.setSdkSupport(8);
            item.setName(packageName);
            BackupObjectBase.writeDynamicInfo(infoRecorder, item);
        }
        infoRecorder.close();
    }

    /**
     * Deletes the named backup folder and returns the result of that deletion alone. When path
     * then has no subfolders left, it also deletes the sibling "App" folder under path's parent.
     */
    public static boolean deleteBackupFile(String path, String fileName) {
        boolean result = FileHelper.deleteRecursive(SdCardFileUtils.getChildFileByPath(path, fileName));
        File backupPath = SdCardFileUtils.getFileByPath(path);
        // 判断当前目录下是否有其他备份数据，如果没有则删除App目录
        File[] folderList = FileHelper2.listSubDirs(backupPath);
        if (folderList == null || folderList.length == 0) {
            FileHelper.deleteRecursive(SdCardFileUtils.getChildFileByPath(backupPath.getParent(), "App"));
        }
        return result;
    }

    /**
     * Reads an archive's display label through a separate AssetManager pointed at srcName. It
     * returns apkName unchanged whenever the manager cannot be created or the label cannot be
     * resolved.
     */
    public static String getApkLabel(String apkName, String srcName, PackageInfo archivePackageInfo, Context context) {
        String defaultApkName = apkName;
        AssetManager assetManager;
        try {
            assetManager = AssetManager.class.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            BackupLog.logError("ControlThreadBase", "failed to create asset manager");
            return defaultApkName;
        }
        try {
            // The archive path is added to a separate asset manager so its label resource can
            // be resolved.
            ReflectionUtils.wrap(assetManager).invoke("addAssetPath", srcName);
        } catch (ReflectException e) {
            BackupLog.logError("ControlThreadBase", "failed to call method of addAssetPath");
        }

        try {
            Resources resources = new Resources(assetManager, context.getResources().getDisplayMetrics(),
                    context.getResources().getConfiguration());
            // The label is resolved with the calling context's display metrics and configuration,
            // so the string follows the current locale.
            defaultApkName = resources.getString(archivePackageInfo.applicationInfo.labelRes);
        } catch (Resources.NotFoundException resourceNotFoundException) {
            BackupLog.logError("ControlThreadBase", "getApkName fail, resources not found, use module name.");
        } catch (Exception exception) {
            BackupLog.logError("ControlThreadBase", "getApkName fail, use module name.");
        } finally {
            // Closes the separate asset manager in every case.
            assetManager.close();
        }

        return defaultApkName;
    }

    /**
     * Returns the package names of the APK files under apkPath, in the order listApkFiles gives
     * them, and skips any archive that cannot be parsed. It returns null, not an empty list, when
     * there are no APKs, when context is null, or when none of the archives parse.
     */
    public static List<String> getPackageNamesFromArchive(Context context, String apkPath) {
        List<String> packageNames = null;
        List<String> apkNames = FileHelper.listApkFiles(apkPath);
        if (apkNames == null || apkNames.isEmpty() || context == null) {
            return packageNames;
        }

        packageNames = new ArrayList<String>(apkNames.size());
        for (String apkName : apkNames) {
            PackageInfo packageInfo = getArchiveInfo(context, apkName);
            if (packageInfo == null) {
                continue;
            }

            packageNames.add(packageInfo.packageName);
        }

        if (!packageNames.isEmpty()) {
            return packageNames;
        }
        return null;
    }

    /**
     * Returns 0 when packageManager is null or the package is not installed. For a package with
     * split APKs it returns the bundle size, and otherwise it returns the length of the base APK
     * at sourceDir.
     */
    public static long getPackageSize(PackageManager packageManager, String packageInfo, Context mContext) {
        if (packageManager == null) {
            return 0;
        }

        long packageSize = 0;
        try {
            PackageInfo tempInfo;
            tempInfo = packageManager.getPackageInfo(packageInfo, PackageManager.GET_SIGNATURES);
            File file = SdCardFileUtils.getFileByPath(tempInfo.applicationInfo.sourceDir);
            if (BundleAppBackupUtils.hasSplitApk(mContext, packageInfo)) {
                packageSize = BundleAppBackupUtils.getBundleAppApkSize(mContext, tempInfo);
            } else {
                packageSize = file.length();
            }
        } catch (PackageManager.NameNotFoundException ex) {
            BackupLog.logError("ControlThreadBase", "getPackageInfo name not found.");
        }
        return packageSize;
    }

    /**
     * Returns "" for a null context. For a parsable archive it returns the label found by
     * getApkLabel, and otherwise it returns apkName as given.
     */
    public static String getApkName(String backupPath, String folderName, String apkName, Context context) {
        if (context == null) {
            return "";
        }

        // Builds the path as backupPath/folderName/apkName followed by the suffix from
        // FileHelper.getApkName().
        String apkAbsName = backupPath + File.separator + folderName + File.separator + apkName + FileHelper.getApkName();

        PackageManager pm = context.getPackageManager();

        PackageInfo archivePackageInfo = pm.getPackageArchiveInfo(apkAbsName, 0);
        if (archivePackageInfo == null) {
            return apkName;
        }

        return getApkLabel(apkName, apkAbsName, archivePackageInfo, context);
    }

    /**
     * Returns 1 when the account checker reports a login, and it calls handleLogin first in that
     * case. Otherwise it returns -1.
     */
    public static int checkAccountLogin(Context context) {
        int result = -1;
        AccountLoginChecker accountLoginChecker = new AccountLoginChecker(context);
        if (accountLoginChecker.isLoggedIn()) {
            accountLoginChecker.handleLogin();
            result = 1;
        }
        return result;
    }

    /**
     * Returns a Bundle keyed by package name, where each value holds "VersionName" and
     * "VersionCode". Excluded packages and packages without a valid source directory are left out.
     * It returns null for a null context or a null package list.
     */
    public static Bundle getInstalledAppsBundle(Context context) {
        if (context == null) {
            return null;
        }

        HiLogger.printAuth("ControlThreadBase", "读取应用软件列表");
        PackageManager pm = context.getPackageManager();

        List<PackageInfo> installedAppList = pm.getInstalledPackages(PackageManager.GET_SIGNATURES);
        if (installedAppList == null) {
            BackupLog.logInfo("ControlThreadBase", "installedAppList is null");
            return null;
        }
        Bundle installedAppsBundle = new Bundle();
        Set<String> packageMap = BackupSettings.getExcludedPackages();
        for (PackageInfo installedApp : installedAppList) {
            if (packageMap.contains(installedApp.packageName)) {
                continue;
            }

            if (!FileHelper.isValidSourceDir(installedApp.applicationInfo.sourceDir)) {
                continue;
            }

            Bundle appInfo = new Bundle();
            appInfo.putString("VersionName", installedApp.versionName);
            appInfo.putInt("VersionCode", installedApp.versionCode);
            installedAppsBundle.putBundle(installedApp.packageName, appInfo);
        }
        return installedAppsBundle;
    }

    /**
     * Maps every installed package by name with no filtering. It returns an empty map, never null,
     * when context or the package list is null.
     */
    public static HashMap<String, PackageInfo> getInstalledAppMap(Context context) {
        if (context == null) {
            return new HashMap<String, PackageInfo>(0);
        }

        HiLogger.printAuth("ControlThreadBase", "读取应用软件列表");

        PackageManager pm = context.getPackageManager();

        List<PackageInfo> installedAppList = pm.getInstalledPackages(PackageManager.GET_SIGNATURES);
        if (installedAppList == null) {
            BackupLog.logInfo("ControlThreadBase", "installedAppList is null");
            return new HashMap<String, PackageInfo>(0);
        }

        HashMap<String, PackageInfo> installedAppsBundle = new HashMap<String, PackageInfo>(installedAppList.size());
        for (PackageInfo installedApp : installedAppList) {
            installedAppsBundle.put(installedApp.packageName, installedApp);
        }
        return installedAppsBundle;
    }

    /**
     * Keeps only packages that have a valid source directory and are not excluded, and it builds a
     * new map on each call.
     */
    public static HashMap<String, PackageInfo> getUserInstalledAppMap(Context context) {
        if (context == null) {
            return new HashMap<String, PackageInfo>(0);
        }

        HiLogger.printAuth("ControlThreadBase", "读取应用软件列表");

        PackageManager pm = context.getPackageManager();

        List<PackageInfo> installedAppList = pm.getInstalledPackages(PackageManager.GET_SIGNATURES);
        if (installedAppList == null) {
            BackupLog.logInfo("ControlThreadBase", "installedPackageList is null");
            return new HashMap<String, PackageInfo>(0);
        }

        Set<String> notBackupPackages = BackupSettings.getExcludedPackages();
        HashMap<String, PackageInfo> installedAppMap = new HashMap<String, PackageInfo>(installedAppList.size());
        for (PackageInfo installedApp : installedAppList) {
            // 添加应用过滤流程，APP备份不应该备份系统应用或在特殊列表中的应用。
            if (!FileHelper.isValidSourceDir(installedApp.applicationInfo.sourceDir)) {
                continue;
            }
            if (notBackupPackages.contains(installedApp.packageName)) {
                continue;
            }

            // Example: "/data/app/x" is kept because it is outside /system/, and
            // "/system/delapp/y" is kept by its prefix. "/system/app/z" is dropped.
            if (installedApp.applicationInfo.sourceDir.startsWith("/system/delapp/") || installedApp.applicationInfo.sourceDir.startsWith(
                    "/system/vendor/operator/app/") || !installedApp.applicationInfo.sourceDir.startsWith("/system/")) {
                installedAppMap.put(installedApp.packageName, installedApp);
            }
        }
        return installedAppMap;
    }

    /**
     * Returns one nested Bundle per account, with "AccountName" and "AccountType", keyed by the
     * account's index as a string. With two accounts the keys are "0" and "1". It returns an empty
     * Bundle when there is no AccountManager or there are no accounts.
     */
    public static Bundle getAccountsBundle(Context context) {
        Bundle accountInfos = new Bundle();
        AccountManager acm = AccountManager.get(context);
        if (acm == null) {
            return accountInfos;
        }

        Account[] accountList = acm.getAccounts();
        if (accountList != null && accountList.length > 0) {
            for (int i = 0; i < accountList.length; ++i) {
                Bundle info = new Bundle();
                info.putString("AccountName", accountList[i].name);
                info.putString("AccountType", accountList[i].type);

                accountInfos.putBundle(String.valueOf(i), info);
            }
        }
        return accountInfos;
    }

    /**
     * Parses the archive at apkPathName with no extra flags and returns PackageManager's result,
     * which is null for an archive that cannot be parsed.
     */
    public static PackageInfo getArchiveInfo(Context context, String apkPathName) {
        return context.getPackageManager().getPackageArchiveInfo(apkPathName, 0);
    }

    /**
     * Opens the folder's info recorder with no callback and reads its encryption type. It returns
     * 0 when the recorder cannot be opened or any exception is thrown. The finally block closes a
     * recorder that was opened on every path.
     */
    public static int getRestoreFileEncryptType(String srcDir, String folderName) {
        DatabaseRecorder infoRecorder = null;
        int encryptType = 0;
        try {
            infoRecorder = FileHelper.openBackupObject(new BackupFileRequest(srcDir, folderName,
                    null, "info", "storHandlerForInfo"),
                    null);
            if (infoRecorder != null) {
                encryptType = FileHelper.readEncryptType(infoRecorder);
            }
        } catch (InvalidParameterException invalidParameterException) {
            BackupLog.logError("ControlThreadBase", "[getRestoreFileEncryptType] invalid parameter");
        } catch (Exception exception) {
            BackupLog.logError("ControlThreadBase", "[getRestoreFileEncryptType] error");
        } finally {
            if (infoRecorder != null) {
                infoRecorder.close();
            }
        }
        return encryptType;
    }

    /**
     * Works like getRestoreFileEncryptType but reads the value with readSoftVersion and logs
     * through android.util.Log. It also returns 0 on failure.
     */
    public static int getRestoreFileEncryptTypeLogged(String srcDir, String folderName) {
        DatabaseRecorder infoRecorder = null;
        int encryptType = 0;
        try {
            infoRecorder = FileHelper.openBackupObject(new BackupFileRequest(srcDir, folderName,
                    null, "info", "storHandlerForInfo"),
                    null);
            if (infoRecorder != null) {
                encryptType = FileHelper.readSoftVersion(infoRecorder);
            }
        } catch (InvalidParameterException invalidParameterException) {
            Log.e("ControlThreadBase", "[getRestoreFileEncryptType] invalid parameter");
        } catch (Exception ex) {
            Log.e("ControlThreadBase", "[getRestoreFileEncryptType] error!");
        } finally {
            if (infoRecorder != null) {
                infoRecorder.close();
            }
        }
        return encryptType;
    }

    /**
     * Searches MODULE_TYPE_MAP and returns 6 when no row matches. Example: 3 maps to 1, 22 maps to
     * 1067, and 99 maps to 6.
     */
    public static int mapModuleType(int moduleType) {
        int type = 6;
        for (int[] mapItem : MODULE_TYPE_MAP) {
            if (mapItem[0] == moduleType) {
                type = mapItem[1];
                break;
            }
        }
        return type;
    }

    public static void sendAction(Context context, String action) {
        if (context != null) {
            context.sendBroadcast(new Intent(action));
        }
    }

    public static void sendActionWithType(Context context, int actionType) {
        // Sends the broadcast only below Android Q, with actionType in the "action_type" extra. A
        // null context sends nothing.
        if (context != null && !VersionUtils.isAndroidQOrLater()) {
            Intent intent = new Intent(RESTORE_ACTION);
            intent.putExtra("action_type", actionType);
            context.sendBroadcast(intent);
        }
    }
}
