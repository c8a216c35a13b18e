/*
 * Runs backup and restore one module at a time, and reads existing backups to report what they
 * contain before a restore. The static helpers sort a backup path into one of two on-disk layouts
 * and send listing and info reads to FileBackupHelper or ControlBranchCmcc. The instance methods
 * choose a BackupObject class for each module, open a DatabaseRecorder store for it, run it, and
 * report progress as numbered messages on the session callback through BackupControlUtils.
 * Subclasses supply the session flow and executeBackup. Encryption settings in the session extras
 * are pushed into EncryptManager before a run, and finished temporary output is moved into
 * backupDir/backupName.
 */
package com.hihonor.android.backup.service.logic;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.android.packageinstaller.aidl.AppInfo;
import com.hihonor.android.backup.common.application.HwBackupServiceBaseApplication;
import com.hihonor.android.backup.service.model.BackupFileModuleInfo;
import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.android.backup.service.utils.BackupSettings;
import com.hihonor.android.backup.service.utils.FileHelper;

import account.AccountLoginChecker;
import backupfile.BackupFileRequest;
import app.zennetia.ProtocolVersion;
import app.contact.ContactAccount;
import app.crypto.EncryptManager;
import app.twin.DirectoryListing;
import app.media.FileListing;
import app.log.BackupLog;
import app.log.BundleUtils;
import app.log.SdCardFileUtils;
import backup.media.MediaBackupTask;
import backup.media.WechatBranch;
import app.backup.pms.BackupInstallTwinApp;
import app.backup.pms.BmsInstallAppBackup;
import app.backup.pms.BmsUtil;
import app.backup.pms.BundleAppBackupUtils;
import app.backup.pms.PmsAppBackupHandler;
import app.backup.pms.PmsBackupHelper;
import app.report.BackupFlags;
import app.report.UpdateTask;
import app.sqlite.DatabaseRecorder;
import app.util.AppNames;
import app.util.BackupMateUtils;
import app.util.IoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base for the backup and restore branches. Subclasses decide which modules run and how a session
 * starts and ends. This class supplies module instantiation, the single-module backup and restore
 * steps, the encryption setup and the helpers that size and list backup files.
 */
public abstract class BackupControlBranch {
    /**
     * Builds the BackupObject for a module name. restoreModule and getSupportedModules call it. If
     * it returns null, restoreModule skips the module and getSupportedModules leaves the module
     * out.
     */
    public abstract BackupObject createBackupObject(String moduleName, Handler.Callback callback);

    public abstract void executeRestore(BackupSession.BackupSessionParams backupSessionParams);

    public abstract void finishBackup(BackupSession.BackupSessionParams backupSessionParams);

    public abstract ArrayList<String> getModuleList(BackupSession.BackupSessionParams backupSessionParams);

    public abstract void startBackup(BackupSession.BackupSessionParams backupSessionParams);

    public abstract void runBackup(BackupSession.BackupSessionParams backupSessionParams);

    /**
     * backupModule
     *
     * @param backupSessionParams for backup
     * @param module   module that need backup
     */
    public abstract void backupModule(BackupSession.BackupSessionParams backupSessionParams, String module);

    public abstract void processTask(BackupSession.BackupSessionParams backupSessionParams);

    /**
     * Returns the keys of BackupConstant.MODULE_CLASS_MAP, which are the module names that have a
     * dedicated class. The order is the map's iteration order, so callers should not rely on any
     * particular ordering.
     */
    public String[] getBackupModuleNames() {
        Set<String> keySet = BackupConstant.MODULE_CLASS_MAP.keySet();
        return (String[]) keySet.toArray(new String[keySet.size()]);
    }

    /**
     * The type Backup file entry.
     */
    public static class BackupFileEntry {
        /**
         * The Path.
         */
        public String path;

        public BackupFileEntry(String path) {
            this.path = path;
        }
    }

    /**
     * Collect backup entries.
     *
     * @param backupPath the backup path
     * @param fileList the file list
     */
    public static void collectBackupEntries(String backupPath, ArrayList<BackupFileEntry> fileList) {
        // classifyBackupPath returns 0 for the directory layout, which FileBackupHelper scans. It
        // returns 1 for the other layout, which ControlBranchCmcc lists. It returns -1 for
        // anything else, which is only logged, so fileList is left unchanged.
        int pathType = classifyBackupPath(backupPath);
        if (pathType != 0) {
            if (pathType != 1) {
                BackupLog.logErrorArgs("ControlBranch", "can not check this backup file type : ", backupPath);
            } else {
                ControlBranchCmcc.listBackupFiles(backupPath, fileList);
            }
        } else {
            FileBackupHelper.collectBackupDirs(backupPath, fileList);
        }
    }

    /**
     * Collect backup file names.
     *
     * @param backupPathList the backup path list
     * @param fileList  the file list
     */
    public static void collectBackupFileNames(String[] backupPathList, ArrayList<String> fileList) {
        // A null or empty path array adds nothing. If fileList is null, every location is still
        // scanned, but no names are added.
        if (backupPathList != null && backupPathList.length > 0) {
            ArrayList<BackupFileEntry> backupFileEntries = new ArrayList<>();
            for (String backupPath : backupPathList) {
                collectBackupEntries(backupPath, backupFileEntries);
            }
            int size = backupFileEntries.size();
            for (int i = 0; i < size; i++) {
                if (fileList != null) {
                    fileList.add(backupFileEntries.get(i).path);
                }
            }
        }
    }

    /**
     * Collects the temporary backup files under one location into filePaths, using
     * FileBackupHelper only.
     */
    private static void addBackupFilePaths(String backupPath, ArrayList<String> filePaths) {
        FileBackupHelper.collectTempBackupFiles(backupPath, filePaths);
    }

    /**
     * Collect paths.
     *
     * @param backupPathList the backup path list
     * @param collectedPaths the collected paths
     */
    public static void collectPaths(String[] backupPathList, ArrayList<String> collectedPaths) {
        // Nothing happens unless both the array and the output list are non-null and the array has
        // at least one path. The paths are gathered into a local list first and then appended in a
        // single addAll.
        if (backupPathList != null && backupPathList.length > 0 && collectedPaths != null) {
            ArrayList<String> filePaths = new ArrayList<>();
            for (String backupPath : backupPathList) {
                addBackupFilePaths(backupPath, filePaths);
            }
            collectedPaths.addAll(filePaths);
        }
    }

    /**
     * Build backup bundle map map.
     *
     * @param backupPathList the backup path list
     * @return the map
     */
    public static Map<String, Bundle> buildBackupBundleMap(String[] backupPathList) {
        // Each path maps to its readBackupBundle result. An unrecognised path therefore maps to
        // null rather than being left out. A path that appears twice keeps only its last read.
        Map<String, Bundle> backupBundleMap = new HashMap<>();
        if (backupPathList != null && backupPathList.length > 0) {
            for (String backupPath : backupPathList) {
                backupBundleMap.put(backupPath, readBackupBundle(backupPath));
            }
        }
        return backupBundleMap;
    }

    /**
     * Put backup bundles.
     *
     * @param backupPathList the backup path list
     * @param outBundle the out bundle
     */
    public static void putBackupBundles(String[] backupPathList, Bundle outBundle) {
        // Works like buildBackupBundleMap but writes into an existing Bundle, using each path as
        // the key. A null outBundle makes this a no-op.
        if (backupPathList != null && backupPathList.length > 0 && outBundle != null) {
            for (String backupPath : backupPathList) {
                outBundle.putBundle(backupPath, readBackupBundle(backupPath));
            }
        }
    }

    /**
     * Build risk app bundle bundle.
     *
     * @param sessionParams the session params
     * @return the bundle
     */
    public static Bundle buildRiskAppBundle(BackupSession.BackupSessionParams sessionParams) {
        // The result always holds the RiskAppPackageNameList key, even when the list is empty. The
        // list stays empty when there is no AppPackageList bundle, when it is empty, or when the
        // checker cannot connect.
        Bundle riskAppBundle = new Bundle();
        Bundle safeBundle = (sessionParams != null && sessionParams.extras != null) ? BundleUtils.getSafeBundle(sessionParams.extras, "AppPackageList") : null;
        ArrayList<String> riskAppPkgList = new ArrayList<>();
        Context appContext = sessionParams != null ? sessionParams.context : null;
        AccountLoginChecker accountCheck = new AccountLoginChecker(appContext);
        // Because of the order of the conditions, connect is tried only after a non-empty package
        // bundle is found. disconnect runs only on the path where connect succeeded.
        if (safeBundle != null && BundleUtils.getSafeSize(safeBundle) > 0 && accountCheck.connect()) {
            Map<String, Integer> riskMap = accountCheck.checkApps(toAppInfoList(safeBundle));
            accountCheck.disconnect();
            collectRiskPackages(riskAppPkgList, riskMap);
        }
        riskAppBundle.putStringArrayList("RiskAppPackageNameList", riskAppPkgList);
        return riskAppBundle;
    }

    /**
     * Turns a bundle of package name to version code into AppInfo entries. Only values greater
     * than zero are kept. For example, {a:5, b:0} yields one AppInfo for a with version 5.
     */
    public static List<AppInfo> toAppInfoList(Bundle appInfoBundle) {
        List<AppInfo> appInfoList = new ArrayList<>(appInfoBundle.keySet().size());
        for (String key : appInfoBundle.keySet()) {
            AppInfo appInfo = new AppInfo();
            int appValue = BundleUtils.getSafeInt(appInfoBundle, key);
            if (appValue > 0) {
                appInfo.setPackageName(key);
                appInfo.setVersionCode(appValue);
                appInfoList.add(appInfo);
            }
        }
        return appInfoList;
    }

    /**
     * Only entries whose value is exactly 1 count as risky; every other value, including 0 and 2,
     * is ignored. A null map adds nothing.
     */
    public static void collectRiskPackages(ArrayList<String> riskAppPkgList, Map<String, Integer> riskMap) {
        if (riskMap == null) {
            return;
        }
        for (Map.Entry<String, Integer> entry : riskMap.entrySet()) {
            int intValue = entry.getValue().intValue();
            if (intValue > 0 && intValue == 1) {
                riskAppPkgList.add(entry.getKey());
            }
        }
    }

    /**
     * Uses the same three-way routing as collectBackupEntries, but returns the module info bundle.
     * For a path that fits neither layout it returns null.
     */
    public static Bundle readBackupBundle(String filePath) {
        Bundle backupFileInfo;
        int pathType = classifyBackupPath(filePath);
        if (pathType != 0) {
            if (pathType != 1) {
                BackupLog.logErrorArgs("ControlBranch", "can not check this backup file type : ", filePath);
                backupFileInfo = null;
            } else {
                backupFileInfo = ControlBranchCmcc.buildBackupFileInfo(filePath);
            }
        } else {
            backupFileInfo = FileBackupHelper.getBackupFileModulesInfo(filePath);
        }
        return backupFileInfo;
    }

    /**
     * The checks for type 0 run first, so a path that contains both a type 0 marker and "/backup"
     * is classed as 0. The type 0 markers are the backup directory constant, "/__online_temp__"
     * and the first two entries of AppNames.getBackupDirNames(). A path that only contains
     * "/backup" is type 1.
     */
    public static int classifyBackupPath(String location) {
        if (location == null) {
            BackupLog.logInfo("ControlBranch", "location is null");
            return -1;
        }
        String[] backupDirNames = AppNames.getBackupDirNames();
        if (location.contains(BackupConstant.BackupPath.HONOR_BACKUP_DIR) || location.contains("/__online_temp__") || location.contains(backupDirNames[0]) || location.contains(backupDirNames[1])) {
            return 0;
        }
        return location.contains("/backup") ? 1 : -1;
    }

    /**
     * Sizes every app module in the backup and marks the risky ones, then sends the result bundle
     * with message code 79. The third argument to getAppInfoBundle is the data file suffix.
     */
    public void getRestoreApksInfo(BackupSession.BackupSessionParams backupSessionParams, String rootPath, String backupPath, ArrayList<AppInfoDataPart> arrayList) {
        ArrayList<AppInfoDataPart> packageArchiveInfoList;
        if (backupSessionParams == null) {
            return;
        }
        BackupLog.logInfo("ControlBranch", "getRestoreApksInfoRaw TIME FLAG1");
        // A null list is swapped for an empty one for size logging and risk marking.
        // buildAppOtherInfo still receives the original argument, so a null list produces an empty
        // apkName bundle.
        if (arrayList == null) {
            packageArchiveInfoList = new ArrayList<>(0);
        } else {
            packageArchiveInfoList = arrayList;
        }
        BackupLog.logInfoArgs("ControlBranch", "getRestoreApksInfoRaw TIME FLAG2, packageArchiveInfoList.size = ", packageArchiveInfoList.size());
        Bundle appInfoBundle = getAppInfoBundle(rootPath, backupSessionParams.modules, backupPath);
        // Risk marking needs at least one sized app and a successful connect. Otherwise every
        // appRisk value keeps the 0 that getAppInfoBundle wrote.
        if (BundleUtils.getSafeSize(appInfoBundle) > 0) {
            AccountLoginChecker accountLoginChecker = new AccountLoginChecker(backupSessionParams.context);
            if (accountLoginChecker.connect()) {
                markRiskApps(accountLoginChecker, appInfoBundle, packageArchiveInfoList);
                accountLoginChecker.disconnect();
            }
        }
        // Adds a nested bundle that maps each module name to its display name, stored under the
        // "apkName" key next to the per-package bundles.
        appInfoBundle.putBundle("apkName", buildAppOtherInfo(backupSessionParams.context, backupSessionParams.modules, rootPath, arrayList));
        BackupControlUtils.sendMessageBundle(backupSessionParams.callback, 79, appInfoBundle);
    }

    /**
     * Prefers packageName.tar when it exists and is not empty. Otherwise it uses packageName plus
     * dataSuffix, and returns 0 when neither file has content. For example, with a 0-byte tar and
     * a 4096-byte suffixed file, the result is 4096.
     */
    public final long getAppDataFileSize(String rootPath, String dataSuffix, String packageName) {
        File tarFile = SdCardFileUtils.getChildFileByPath(rootPath, packageName + ".tar");
        if (tarFile.exists() && tarFile.length() > 0) {
            return tarFile.length();
        }
        File dataFile = SdCardFileUtils.getChildFileByPath(rootPath, packageName + dataSuffix);
        if (!dataFile.exists() || dataFile.length() <= 0) {
            return 0;
        }
        return dataFile.length();
    }

    /**
     * Adds the size of the twin/<package>/MicroMsg folder under rootPath to the size passed in. It
     * returns the passed-in value unchanged when that folder is absent.
     */
    public final long addTwinAppDataSize(String rootPath, String packageName, long twinDataSize) {
        String separator = File.separator;
        File twinDataDir = SdCardFileUtils.getChildFileByPath(rootPath, "twin" + separator + packageName + separator + "MicroMsg");
        // length() of a directory is not its content size, so it only serves as a non-empty check
        // here; the real size comes from getDirSize.
        if (twinDataDir.exists() && twinDataDir.length() > 0L) {
            twinDataSize += FileHelper.getDirSize(twinDataDir);
            BackupLog.logInfoArgs("twinAppDataFileSize = ", Long.valueOf(twinDataSize));
        }
        return twinDataSize;
    }

    /**
     * Builds one sub-bundle per package holding apkSize, dataSize, twinDataSize and appRisk
     * (always 0 here). Packages already in BackupSettings.installSet() are skipped, and so are
     * packages with neither a non-empty .apk nor a non-empty .hap file.
     */
    public final Bundle getAppInfoBundle(String rootPath, String[] packageNames, String dataSuffix) {

        ArrayList<String> splitAddDeviceApkPath;
        boolean isHap = false;
        Bundle bundle = new Bundle();
        Set<String> installedApps = BackupSettings.installSet();
        for (String packageName : packageNames) {
            if (!installedApps.contains(packageName)) {
                File apkFile = SdCardFileUtils.getChildFileByPath(rootPath, packageName + ".apk");
                // Falls back to a .hap file when the .apk is missing or empty. The split lookup is
                // then told the package is a hap through the isHap flag.
                if (!apkFile.exists() || apkFile.length() <= 0) {
                    apkFile = SdCardFileUtils.getChildFileByPath(rootPath, packageName + ".hap");
                    if (apkFile.exists() && apkFile.length() > 0) {
                        isHap = true;
                    }
                    if (!isHap) {
                        continue;
                    } else {
                        splitAddDeviceApkPath = BundleAppBackupUtils.getSplitApkPathsFromRecord(packageName, apkFile.getParent(), isHap);
                    }
                } else {
                    splitAddDeviceApkPath = BundleAppBackupUtils.getSplitApkPathsFromRecord(packageName, apkFile.getParent(), isHap);
                }
                Bundle appBundle = new Bundle();
                // apkSize is the main package file plus each recorded split that exists. For
                // example, a 10 MB apk with splits of 2 MB and 1 MB, plus one split that is
                // missing, gives 13 MB.
                long apkSize = calcModuleSize(apkFile, splitAddDeviceApkPath);
                appBundle.putLong("apkSize", apkSize);
                BackupLog.logInfoArgs("getAppInfoBundle apkFileLength = ", Long.valueOf(apkSize));
                long appDataFileSize = getAppDataFileSize(rootPath, dataSuffix, packageName);
                BackupLog.logInfoArgs("getAppInfoBundle appDataFileSize1 = ", Long.valueOf(appDataFileSize));
                long twinDataSize = 0;
                File twinAppFile = SdCardFileUtils.getChildFileByPath(rootPath, packageName + "#TwinApp.tar");
                if (twinAppFile.exists() && twinAppFile.length() > 0) {
                    twinDataSize = twinAppFile.length();
                    BackupLog.logInfoArgs("getAppInfoBundle twinAppDataFileSize1 = ", Long.valueOf(twinDataSize));
                }
                // The data size is the tar or suffixed data file plus the whole folder named after
                // the package under rootPath.
                long appDataSize = appDataFileSize + FileHelper.getDirSize(SdCardFileUtils.getChildFileByPath(rootPath, packageName));
                // For this one package, the shared MicroMsg folder is added to the data size, and
                // its twin folder is added to the twin size.
                if ("com.tencent.mm".equals(packageName)) {
                    appDataSize += FileHelper.getDirSize(SdCardFileUtils.getChildFileByPath(rootPath, "MicroMsg"));
                    twinDataSize = addTwinAppDataSize(rootPath, packageName, twinDataSize);
                    BackupLog.logInfoArgs("ControlBranch", "getAppInfoBundle twinAppDataFileSize2 = ", Long.valueOf(twinDataSize));
                }
                BackupLog.logInfoArgs("ControlBranch", "getAppInfoBundle, packageName:", packageName, ";twinAppDataFileSize:", Long.valueOf(twinDataSize), ";KEY_APP_DATA_SIZE:", Long.valueOf(appDataSize));
                appBundle.putLong("dataSize", appDataSize);
                appBundle.putLong("twinDataSize", twinDataSize);
                appBundle.putInt("appRisk", 0);
                bundle.putBundle(packageName, appBundle);
                // isHap is cleared on both branches, so a hap found for one package does not carry
                // over to the next.
                isHap = false;
            } else {
                isHap = false;
            }
        }
        return bundle;
    }

    /**
     * Sums the size of the base file and of every listed path that exists. Missing split paths add
     * nothing instead of failing.
     */
    public final long calcModuleSize(File file, List<String> list) {
        long length = file.length();
        for (String path : list) {
            File fileByPath = SdCardFileUtils.getFileByPath(path);
            if (fileByPath.exists()) {
                length += fileByPath.length();
            }
        }
        return length;
    }

    /**
     * Maps each module name to the app name of the first AppInfoDataPart with the same package
     * name. If there is no match, it falls back to the module name itself. Any null input, or an
     * empty module array, gives an empty bundle.
     */
    public final Bundle buildAppOtherInfo(Context context, String[] moduleNames, String rootPath, ArrayList<AppInfoDataPart> arrayList) {
        Bundle bundle = new Bundle();
        if (arrayList == null || context == null || moduleNames == null || moduleNames.length == 0) {
            BackupLog.logError("ControlBranch", "setAppOtherInfo some unknown error, please check.");
            return bundle;
        }
        int length = moduleNames.length;
        for (int i = 0; i < length; i++) {
            BackupLog.logInfoArgs("ControlBranch", " setAppOtherInfo: module.getLogicName() = ", moduleNames[i]);
            Iterator<AppInfoDataPart> it = arrayList.iterator();
            String logicName = moduleNames[i];
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                AppInfoDataPart appInfoDataPart = it.next();
                if (moduleNames[i].equals(appInfoDataPart.getPackageName())) {
                    logicName = appInfoDataPart.getAppName();
                    break;
                }
            }
            bundle.putString(moduleNames[i], logicName);
        }
        return bundle;
    }

    /**
     * Sends only the packages that have a matching AppInfoDataPart to the checker. It then sets
     * appRisk to 1 in the sub-bundle of each package the checker reports with value 1.
     */
    public final void markRiskApps(AccountLoginChecker accountLoginChecker, Bundle bundle, ArrayList<AppInfoDataPart> arrayList) {
        if (accountLoginChecker == null || bundle == null || arrayList == null) {
            return;
        }
        List<AppInfo> appInfoList = buildAppInfoList(bundle, arrayList);
        if (appInfoList == null) {
            BackupLog.logError("ControlBranch", "care appInfoList is null.");
            return;
        }
        Map<String, Integer> riskMap = accountLoginChecker.checkApps(appInfoList);
        if (riskMap == null) {
            return;
        }
        for (Map.Entry<String, Integer> entry : riskMap.entrySet()) {
            int intValue = entry.getValue().intValue();
            if (intValue > 0 && intValue == 1) {
                Bundle safeBundle = BundleUtils.getSafeBundle(bundle, entry.getKey());
                if (safeBundle != null) {
                    safeBundle.putInt("appRisk", 1);
                }
            }
        }
    }

    /**
     * Pairs each package key in the bundle with the version code of the first matching
     * AppInfoDataPart. Keys with no match are dropped. The list argument must be non-null;
     * markRiskApps checks this before calling.
     */
    public final List<AppInfo> buildAppInfoList(Bundle bundle, ArrayList<AppInfoDataPart> arrayList) {
        if (bundle == null) {
            return null;
        }
        List<AppInfo> appInfoList = new ArrayList<>(bundle.keySet().size());
        for (String packageName : bundle.keySet()) {
            Iterator<AppInfoDataPart> it = arrayList.iterator();
            while (it.hasNext()) {
                AppInfoDataPart next = it.next();
                if (packageName.equals(next.getPackageName())) {
                    appInfoList.add(new AppInfo(packageName, next.getVersionCode()));
                    break;
                }
            }
        }
        return appInfoList;
    }

    /**
     * Sets up restore decryption from the key_encrypt extras. The decrypt info is set only when a
     * password is present and the info store opens. Every other outcome, including an exception,
     * resets EncryptManager to no encryption.
     */
    public void prepareRestoreEncryptInfo(BackupSession.BackupSessionParams sessionParams) {
        DatabaseRecorder infoStoreHandler = null;
        String password = null;
        String mediaPassword = null;
        String mediaMorePassword = null;
        boolean hasEncryptInfo = false;
        int encryptVersion = 0;
        int encryptType = 0;
        Bundle encryptBundle;
        if (sessionParams != null) {
            encryptBundle = BundleUtils.getSafeBundle(sessionParams.extras, "key_encrypt");
        } else {
            encryptBundle = null;
        }
        if (encryptBundle != null) {
            password = BundleUtils.getSafeString(encryptBundle, "key_word");
            mediaPassword = BundleUtils.getSafeString(encryptBundle, "key_word_for_media");
            mediaMorePassword = BundleUtils.getSafeString(encryptBundle, "key_word_for_media_more");
            // The backup's info store is opened only when a password was supplied. The soft
            // version and encrypt type are read from that store, not from the extras.
            if (password != null) {
                try {
                    infoStoreHandler = FileHelper.createStoreHandler(new BackupFileRequest(sessionParams.backupDir, sessionParams.backupName,
                            null, "info", "storHandlerForInfo"), null);
                    if (infoStoreHandler != null) {
                        encryptVersion = FileHelper.readSoftVersion(infoStoreHandler);
                        encryptType = FileHelper.readEncryptType(infoStoreHandler);
                        hasEncryptInfo = true;
                    }
                } catch (IllegalArgumentException e) {
                    BackupLog.logError("ControlBranch", "[getRestoreFileEncryptType] illegal argument.");
                } catch (Exception e) {
                    BackupLog.logError("ControlBranch", "[getRestoreFileEncryptType] exception.");
                } finally {
                    // The info store is closed on every path once it has been opened, including
                    // when reading the version or the type throws.
                    if (infoStoreHandler != null) {
                        infoStoreHandler.close();
                    }
                }
            }
        }
        if (hasEncryptInfo) {
            EncryptManager.setRestoreDecryptInfo(encryptType, password, mediaPassword, mediaMorePassword, encryptVersion);
        } else {
            EncryptManager.resetEncryptInfo();
        }
    }

    /**
     * Does nothing when the session or its extras are null. In that case neither EncryptManager
     * nor the mate flag is touched.
     */
    public void prepareBackupEncryptInfo(BackupSession.BackupSessionParams sessionParams) {
        if (sessionParams != null) {
            Bundle extras = sessionParams.extras;
            if (extras != null) {
                Bundle encryptBundle = BundleUtils.getSafeBundle(extras, "key_encrypt");
                boolean hasPassword = false;
                String password;
                String passwordPrompt;
                String perBackupKey;
                String perBackupKeySalt;
                if (encryptBundle != null) {
                    password = BundleUtils.getSafeString(encryptBundle, "key_word");
                    passwordPrompt = BundleUtils.getSafeString(encryptBundle, "key_word_prompt");
                    perBackupKey = BundleUtils.getSafeString(encryptBundle, "key_perbackupkey");
                    perBackupKeySalt = BundleUtils.getSafeString(encryptBundle, "key_perbackupkey_salt");
                    // Only the first 32 characters of the salt are handed to FileHelper. A salt
                    // shorter than 32 characters is not set there, but it is still passed whole to
                    // EncryptManager below.
                    if (!TextUtils.isEmpty(perBackupKeySalt) && perBackupKeySalt.length() >= 32) {
                        FileHelper.setPerBackupKeySalt(perBackupKeySalt.substring(0, 32));
                    }
                    // Any non-null password turns encryption on, including an empty string.
                    if (password != null) {
                        hasPassword = true;
                    }
                } else {
                    password = null;
                    perBackupKeySalt = null;
                    passwordPrompt = null;
                    perBackupKey = null;
                }
                // Runs with everything null when there is no encrypt bundle, which resets the
                // backup encryption to no password.
                // The record keeps the wrapped key under e_perbackupkey (the meta salt) and its salt
                // and IV under pwkey_salt (the meta IV), as the restore screen and the media
                // restore read them.
                EncryptManager.setBackupEncryptInfoWithMeta(hasPassword, password, passwordPrompt, perBackupKeySalt, perBackupKey);
                // Reads key_is_backup_to_mate from the extras for every run that has extras,
                // whether or not it is encrypted.
                BackupMateUtils.setBackupToMate(BundleUtils.getSafeBoolean(sessionParams.extras, "key_is_backup_to_mate"));
            }
        }
    }

    /**
     * Restores one module. It sends code 29 first, then sends code 3 on every path that gets past
     * the null-session check. On the early-exit paths, code 13 is sent before code 3.
     */
    public void restoreModule(BackupSession.BackupSessionParams backupSessionParams, DatabaseRecorder databaseRecorder, String module, BackupFileModuleInfo backupFileModuleInfo) {
        if (backupSessionParams == null) {
            return;
        }
        BackupLog.logInfoArgs("ControlBranch", "module = ", module);
        // Module names that match a twin app folder under backupDir/backupName are built with
        // newTwinAppBackupObject, unless twin apps are disabled.
        List<String> listModelFolder = DirectoryListing.getTwinAppNames(backupSessionParams.backupDir + File.separator + backupSessionParams.backupName);
        BackupControlUtils.sendMessageObject(backupSessionParams.callback, 29, module);
        BackupObject.removeFromFollowingRestoreModules(module);
        BackupObject createBackupObjectForModule = (listModelFolder.contains(module) && !BackupSettings.isTwinAppDisabled()) ? newTwinAppBackupObject(module) : createBackupObject(module, backupSessionParams.callback);
        Bundle bundle = backupSessionParams.extras;
        // wifiConfig is skipped only when the extras explicitly set key_grant_location_permission
        // to false. A missing key defaults to true.
        if (createBackupObjectForModule == null || ("wifiConfig".equals(module) && bundle != null && !bundle.getBoolean("key_grant_location_permission", true))) {
            BackupControlUtils.sendMessageObject(backupSessionParams.callback, 13, module);
            BackupControlUtils.sendMessageObject(backupSessionParams.callback, 3, module);
            return;
        }
        if (backupFileModuleInfo != null) {
            createBackupObjectForModule.backupFileModuleInfo = backupFileModuleInfo;
        }
        Bundle executeParameter = BackupObjectBase.EXECUTE_PARAMETER;
        // restoreMethod is null when the key is absent. When the key is present, it defaults to
        // restore_normal if the value is missing, so only an explicit restore_cmcc takes the
        // document path.
        String restoreMethod = executeParameter.containsKey("cmcc_restore_method") ? BundleUtils.getSafeString(executeParameter, "cmcc_restore_method", "restore_normal") : null;
        // WechatBranch is tested before MediaBackupTask. Non-media objects then go through
        // doRestore, and media objects go to either the document path or the encrypted path.
        if (createBackupObjectForModule instanceof WechatBranch) {
            restoreSpecialModule(backupSessionParams, module, createBackupObjectForModule, databaseRecorder);
        } else if (!(createBackupObjectForModule instanceof MediaBackupTask)) {
            doRestore(backupSessionParams, databaseRecorder, module, createBackupObjectForModule);
        } else if ("restore_cmcc".equals(restoreMethod)) {
            BackupLog.logInfo("ControlBranch", "DOCUMENT goto cmcc process");
            restoreDocumentModule(backupSessionParams, databaseRecorder, module, createBackupObjectForModule);
        } else {
            restoreEncryptedModule(backupSessionParams, module, createBackupObjectForModule, null, databaseRecorder);
        }
        // Code 13 is added after the restore when the session was aborted meanwhile. Code 3
        // follows in all cases.
        if (BackupSession.isAborted()) {
            BackupControlUtils.sendMessageObject(backupSessionParams.callback, 13, module);
        }
        BackupControlUtils.sendMessageObject(backupSessionParams.callback, 3, module);
    }

    /**
     * Acts only on MediaBackupTask objects. If the module info has encMsgV3, a data store is
     * opened with it; if opening fails, codes 13 and 3 are reported. Without encMsgV3, onRestore
     * runs with a null store.
     */
    public void restoreEncryptedModule(BackupSession.BackupSessionParams backupSessionParams, String moduleName, BackupObject backupObject, DatabaseRecorder storeHandler, DatabaseRecorder databaseRecorder) {
        if (backupSessionParams == null || backupObject == null || !(backupObject instanceof MediaBackupTask)) {
            return;
        }
        String encMsgV3 = backupObject.backupFileModuleInfo.getEncMsgV3();
        if (!TextUtils.isEmpty(encMsgV3)) {
            DatabaseRecorder createStoreHandlerForData = createDataStoreHandler(backupSessionParams.backupDir, backupSessionParams.backupName, moduleName, encMsgV3, backupSessionParams.callback);
            if (createStoreHandlerForData == null) {
                BackupControlUtils.sendMessageObject(backupSessionParams.callback, 13, moduleName);
                BackupControlUtils.sendMessageObject(backupSessionParams.callback, 3, moduleName);
                return;
            }
            backupObject.onRestore(backupSessionParams.context, createStoreHandlerForData, new BackupSession.AppCallback(backupSessionParams.callback, moduleName), null);
            return;
        }
        backupObject.onRestore(backupSessionParams.context, null, new BackupSession.AppCallback(backupSessionParams.callback, moduleName), null);
    }

    /**
     * Always opens the data store, passing whatever encMsgV3 the module info holds. It then runs
     * onRestorePro with that store and the caller's store.
     */
    public void doRestore(BackupSession.BackupSessionParams backupSessionParams, DatabaseRecorder storeHandler, String moduleName, BackupObject backupObject) {
        BackupLog.logInfoArgs("ControlBranch", "doRestore: module = ", moduleName);
        if (backupSessionParams == null || backupObject == null) {
            return;
        }
        String encMsgV3 = backupObject.backupFileModuleInfo.getEncMsgV3();
        DatabaseRecorder createStoreHandlerForData = createDataStoreHandler(backupSessionParams.backupDir, backupSessionParams.backupName, moduleName, encMsgV3, backupSessionParams.callback);
        if (createStoreHandlerForData == null) {
            BackupControlUtils.sendMessageObject(backupSessionParams.callback, 13, moduleName);
            BackupControlUtils.sendMessageObject(backupSessionParams.callback, 3, moduleName);
            return;
        }
        int onRestorePro = backupObject.onRestorePro(backupSessionParams.context, createStoreHandlerForData, storeHandler, new BackupSession.AppCallback(backupSessionParams.callback, moduleName), null);
        // Result 23 reports codes 13 and 3 and returns at once.
        if (onRestorePro == 23) {
            BackupControlUtils.sendMessageObject(backupSessionParams.callback, 13, moduleName);
            BackupControlUtils.sendMessageObject(backupSessionParams.callback, 3, moduleName);
            return;
        }
        // Result 5 is reported as code 13 only when backupDir contains HonorCloud/Hisuite or the
        // module is sns. In those cases the method carries on to close the store.
        if (backupSessionParams.backupDir.contains("HonorCloud/Hisuite") && onRestorePro == 5) {
            BackupControlUtils.sendMessageObject(backupSessionParams.callback, 13, moduleName);
        }
        if ("sns".equals(moduleName) && onRestorePro == 5) {
            BackupControlUtils.sendMessageObject(backupSessionParams.callback, 13, moduleName);
        }
        createStoreHandlerForData.close();
    }

    /**
     * A null account gives an empty bundle. Type 2 accounts get their login state and app details.
     * Every other type is reported as logged in.
     */
    public Bundle buildAccountBundle(HashSet<String> loginedAccounts, long moduleSize, ContactAccount contactAccount) {
        Bundle bundle = new Bundle();
        if (contactAccount == null) {
            return bundle;
        }
        bundle.putString("AccountName", contactAccount.getAccountName());
        bundle.putString("AccountType", contactAccount.getAccountType());
        bundle.putInt("ModuleCount", contactAccount.getCount());
        bundle.putLong("ModuleSize", moduleSize);
        bundle.putInt("ContactType", contactAccount.getType());
        if (contactAccount.getType() == 2) {
            bundle.putBoolean("IsLogined", isAccountLogined(contactAccount.getAccountName(), contactAccount.getAccountType(), loginedAccounts));
            bundle.putString("AppName", contactAccount.getAppName());
            bundle.putString("PackageName", contactAccount.getPackageName());
            bundle.putString("IconFileName", contactAccount.getIconFileName());
        } else {
            bundle.putBoolean("IsLogined", true);
        }
        return bundle;
    }

    /**
     * The set holds the name joined directly to the type. For example, name "n" and type "t" are
     * looked up as "nt". A null set means not logged in.
     */
    public final boolean isAccountLogined(String accountName, String accountType, HashSet<String> loginedAccounts) {
        if (loginedAccounts != null) {
            return loginedAccounts.contains(accountName + accountType);
        }
        return false;
    }

    /**
     * A hook with no action by default. backupOneModule calls it after executeBackup and before
     * notifyBackupComplete and the store close.
     */
    public void onBackupModuleDone(Context context, String rootPath, String module, DatabaseRecorder databaseRecorder) {
    }

    /**
     * Moves every file under the temporary tree to the same relative place under
     * backupDir/backupName, then deletes the temporary tree. If successSum is zero or less, the
     * tree is deleted without moving anything. getCanonicalPath can throw the declared
     * IOException.
     */
    public void makeBackupFiles(BackupSession.BackupSessionParams backupSessionParams, File file, int successSum) throws IOException {
        BackupLog.logInfoArgs("ControlBranch", "makeBackupFiles: successSum == ", Integer.valueOf(successSum));
        if (successSum <= 0) {
            FileHelper.deleteRecursive(file);
            return;
        }
        File destRoot = null;
        if (backupSessionParams != null) {
            destRoot = SdCardFileUtils.getChildFileByPath(backupSessionParams.backupDir, backupSessionParams.backupName);
        }
        for (String filePath : FileListing.listAllFiles(file)) {
            File fileByPath = SdCardFileUtils.getFileByPath(filePath);
            String absolutePath = fileByPath.getCanonicalPath();
            String canonicalPath = file != null ? file.getCanonicalPath() : null;
            if (absolutePath != null && canonicalPath != null && destRoot != null && canonicalPath.length() <= absolutePath.length()) {
                // The relative part is found by removing the temporary root's canonical prefix.
                // For example, root /x/tmp and file /x/tmp/a/b.db give /a/b.db, which is appended
                // to the destination root.
                String relativePath = absolutePath.substring(canonicalPath.length());
                String destPath = destRoot.getCanonicalPath() + relativePath;
                File destParent = SdCardFileUtils.getFileByPath(SdCardFileUtils.getFileByPath(destPath).getParent());
                if (!destParent.exists() && !destParent.mkdirs()) {
                    BackupLog.logErrorArgs("ControlBranch", "make file --> ", destParent, " fail");
                }
                File destFile = SdCardFileUtils.getFileByPath(destPath);
                // Files already present at the destination are kept, and the source copy is then
                // removed by the final deleteRecursive.
                if (destFile.exists()) {
                    BackupLog.logInfoArgs("ControlBranch", "destPath : ", destPath, " is exist, no need copy Continue next.");
                } else {
                    moveOrCopyFile(filePath, fileByPath, destPath, destFile);
                }
            } else {
                BackupLog.logErrorArgs("ControlBranch", "make file: absolutePath =  ", absolutePath, " tempRootPath = ", canonicalPath);
            }
        }
        FileHelper.deleteRecursive(file);
    }

    /**
     * Moves the whole temporary tree in one rename to backupDir/backupName and returns whether the
     * rename succeeded. It returns false for null input and for successSum of zero or less, and in
     * the latter case it also deletes the tree.
     */
    public boolean makeBackupFilesNew(BackupSession.BackupSessionParams sessionParams, File srcBackupFile, int successSum) {
        BackupLog.logInfoArgs("ControlBranch", "makeBackupFileNew: successSum == ", Integer.valueOf(successSum));
        File file;
        boolean isOk = false;
        if (sessionParams == null || srcBackupFile == null)
            return false;
        if (successSum <= 0) {
            FileHelper.deleteRecursive(srcBackupFile);
        } else {
            file = SdCardFileUtils.getChildFileByPath(sessionParams.backupDir, sessionParams.backupName);
            isOk = srcBackupFile.renameTo(file);
            // A failure to get the canonical path only affects the log line; isOk is already
            // decided.
            try {
                BackupLog.logInfoArgs("ControlBranch", "makeBackupFilesNew info, isOk = ", isOk, ", src = ", srcBackupFile.getCanonicalPath(), "destPath = ", file.getCanonicalPath());
            } catch (IOException exception) {
                BackupLog.logError("ControlBranch", "getCanonicalPath error.");
            }
        }
        return isOk;
    }

    /**
     * Tries a rename first. If the rename fails, it falls back to a stream copy, which leaves the
     * source in place. A failed copy is only logged, so the caller cannot see it.
     */
    public final void moveOrCopyFile(String srcPath, File realBackupFile, String destPath, File destFile) {
        if (realBackupFile.renameTo(destFile)) {
            return;
        }
        BackupLog.logInfo("ControlBranch", "renameTo failed, will copyFile by Stream.");
        if (!copyFileByStream(realBackupFile, destFile)) {
            BackupLog.logErrorArgs("ControlBranch", "src = ", srcPath, "destPath = ", destPath);
        }
    }

    /**
     * Reports success only when the destination length equals the source length after the copy. A
     * caught exception therefore fails the copy only if it leaves the two lengths different.
     */
    public static boolean copyFileByStream(File src, File dest) {
        if (src == null || dest == null) {
            return false;
        }
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        try {
            fileInputStream = SdCardFileUtils.getInputStream(src);
            fileOutputStream = SdCardFileUtils.getOutputStream(dest);
            // Returning here still runs the finally block, so a stream that did open gets closed.
            if (fileInputStream == null || fileOutputStream == null) {
                return false;
            }
            inputChannel = fileInputStream.getChannel();
            outputChannel = fileOutputStream.getChannel();
            long size = inputChannel.size();
            long position = 0;
            // transfer in chunks of at most 30 MB
            while (position < size) {
                // Each pass asks for the lesser of the remaining bytes and the chunk limit. For
                // example, a 70 MB file is copied in passes of 30, 30 and 10 MB.
                long count = size - position;
                if (count > 31457280) {
                    count = 31457280;
                }
                long transferFrom = outputChannel.transferFrom(inputChannel, position, count);
                // A transfer of zero bytes ends the loop, so the copy cannot spin forever. The
                // length check below then decides the result.
                if (transferFrom == 0) {
                    break;
                }
                position += transferFrom;
            }
        } catch (FileNotFoundException e) {
            BackupLog.logError("ControlBranch", "copyFile FileNotFoundException.");
        } catch (IOException e) {
            BackupLog.logError("ControlBranch", "copyFile IOException.");
        } finally {
            IoUtils.closeQuietly(fileInputStream);
            IoUtils.closeQuietly(fileOutputStream);
            IoUtils.closeQuietly(inputChannel);
            IoUtils.closeQuietly(outputChannel);
        }
        long length = src.length();
        long length2 = dest.length();
        if (length != length2) {
            BackupLog.logErrorArgs("ControlBranch", "copyFile false, Excepted Length = ", Long.valueOf(length), ",but Actual = ", Long.valueOf(length2));
            return false;
        }
        return true;
    }

    /**
     * Keeps the first three path components. For example, /storage/emulated/0/a/b gives
     * /storage/emulated/0. A path that splits into four parts or fewer, such as /a/b/c, is
     * returned unchanged, and null gives "".
     */
    public final String getRootPath(String path) {
        if (path == null) {
            BackupLog.logError("ControlBranch", "set rootPath is null");
            return "";
        }
        String[] split = path.split("/");
        if (split.length <= 4) {
            BackupLog.logErrorArgs("ControlBranch", "getRootPath invalid...", path);
            return path;
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 1; i < 4; i++) {
            stringBuffer.append(File.separator);
            stringBuffer.append(split[i]);
        }
        return stringBuffer.toString();
    }

    /**
     * Opens the per-module data store for a backup, under rootPath and parentPath, with the
     * storHandlerForData tag.
     */
    public DatabaseRecorder createStoreHandler(String rootPath, String parentPath, String module, Handler.Callback callback) {
        return FileHelper.createStoreHandler(new BackupFileRequest(rootPath, parentPath, null, module, "storHandlerForData"), callback);
    }

    /**
     * Opens the restore data store for a module in cloneDir/backupDir, using a database prepared
     * with encMsgV3.
     */
    public DatabaseRecorder createDataStoreHandler(String cloneDir, String backupDir, String module, String encMsgV3, Handler.Callback callback) {
        return FileHelper.prepareBackupPath(cloneDir, backupDir, module, FileHelper.openBackupDb("storHandlerForData", encMsgV3), callback);
    }

    /**
     * Returned by backupOneModule on every early exit, so a caller sees those exits as this value.
     */
    public static int getDefaultSuccessCode() {
        return 0;
    }

    /**
     * Creates an object for every known module name and keeps only the ones whose isSupported
     * returns true for the context. A null session gives an empty list.
     */
    public ArrayList<String> getSupportedModules(BackupSession.BackupSessionParams backupSessionParams) {
        String[] backupModuleNames = getBackupModuleNames();
        ArrayList<String> supportedModules = new ArrayList<>(backupModuleNames.length);
        if (backupSessionParams == null) {
            return supportedModules;
        }
        for (String moduleName : backupModuleNames) {
            BackupObject createBackupObject = createBackupObject(moduleName, backupSessionParams.callback);
            if (createBackupObject != null && createBackupObject.isSupported(backupSessionParams.context)) {
                supportedModules.add(moduleName);
            }
        }
        return supportedModules;
    }

    /**
     * The class chosen here is only a fallback: newBackupObject uses the class mapped in
     * MODULE_CLASS_MAP when the module has one. When the protocol version is unset, the BMS class
     * also requires the backup flag and BMS support. When the version is set, it requires version
     * 22 or higher.
     */
    public BackupObject createBackupObjectForModule(String moduleName, Handler.Callback callback) {
        String className;
        if (ProtocolVersion.isVersionUnset()) {
            if (BackupFlags.isEnabled() && BmsUtil.isBmsSupported(HwBackupServiceBaseApplication.getInstance()) && BackupSettings.isBmsInstallModule(moduleName)) {
                className = BmsInstallAppBackup.class.getName();
            } else if (PmsBackupHelper.isFinishBackupSessionAvailable()) {
                className = PmsAppBackupHandler.class.getName();
            } else {
                className = UpdateTask.class.getName();
            }
        } else if (ProtocolVersion.isAtLeastVersion22() && BackupSettings.isBmsInstallModule(moduleName)) {
            className = BmsInstallAppBackup.class.getName();
        } else if (PmsBackupHelper.isFinishBackupSessionAvailable()) {
            className = PmsAppBackupHandler.class.getName();
        } else {
            className = UpdateTask.class.getName();
        }
        return newBackupObject(moduleName, BackupConstant.MODULE_CLASS_MAP, className);
    }

    /**
     * Uses the same selection rules as createBackupObjectForModule, except that
     * BackupInstallTwinApp takes the place of PmsAppBackupHandler. When twin apps are disabled,
     * UpdateTask is the fallback.
     */
    public final BackupObject newTwinAppBackupObject(String moduleName) {
        String className;
        if (BackupSettings.isTwinAppDisabled()) {
            return newBackupObject(moduleName, BackupConstant.MODULE_CLASS_MAP, UpdateTask.class.getName());
        }
        if (ProtocolVersion.isVersionUnset()) {
            if (BackupFlags.isEnabled() && BmsUtil.isBmsSupported(HwBackupServiceBaseApplication.getInstance()) && BackupSettings.isBmsInstallModule(moduleName)) {
                className = BmsInstallAppBackup.class.getName();
            } else if (PmsBackupHelper.isFinishBackupSessionAvailable()) {
                className = BackupInstallTwinApp.class.getName();
            } else {
                className = UpdateTask.class.getName();
            }
        } else if (ProtocolVersion.isAtLeastVersion22() && BackupSettings.isBmsInstallModule(moduleName)) {
            className = BmsInstallAppBackup.class.getName();
        } else if (PmsBackupHelper.isFinishBackupSessionAvailable()) {
            className = BackupInstallTwinApp.class.getName();
        } else {
            className = UpdateTask.class.getName();
        }
        BackupLog.logInfo("newTwinAppBackupObject, module = ", moduleName);
        return newBackupObject(moduleName, BackupConstant.MODULE_CLASS_MAP, className);
    }

    /**
     * Returns null for null arguments, for modules in the blocked set, for classes that cannot be
     * loaded or built, and for classes that are not BackupObject. Otherwise it returns a new
     * instance tagged with the module name.
     */
    public BackupObject newBackupObject(String moduleName, Map<String, String> moduleClassMap, String defaultClassName) {
        if (moduleName == null || moduleClassMap == null || defaultClassName == null) {
            return null;
        }
        if (BackupSettings.getBlockedModules().contains(moduleName)) {
            return null;
        }

        String className = moduleClassMap.get(moduleName);
        if (className == null) {
            className = defaultClassName;
        }

        try {
            // Reflection needs the class to have an accessible no-argument constructor; any
            // failure ends in one of the catch blocks and returns null.
            Object instance = Class.forName(className).newInstance();
            if (instance instanceof BackupObject) {
                BackupObject backupObject = (BackupObject) instance;
                backupObject.setModuleName(moduleName);
                return backupObject;
            } else {
                return null;
            }
        } catch (ClassNotFoundException e) {
            BackupLog.logError("ControlBranch", "newBackupObject error, class not found.");
            return null;
        } catch (Exception e) {
            BackupLog.logError("ControlBranch", "newBackupObject error.");
            return null;
        }
    }

    /**
     * Backs up one module in this order: send code 28, build the object, set its storage root from
     * clone, open the store, executeBackup, onBackupModuleDone, notifyBackupComplete, close the
     * store. Code 2 is sent on every exit path, and it carries the files bundle only on the full
     * path.
     */
    public int backupOneModule(BackupSession.BackupSessionParams backupSessionParams, String clone, String parnet, String module, DatabaseRecorder keyRecorder) {
        if (backupSessionParams == null) {
            return getDefaultSuccessCode();
        }
        BackupLog.logInfoArgs("ControlBranch", "backupOneModule: module = ", module);
        BackupControlUtils.sendMessageObject(backupSessionParams.callback, 28, module);
        // Every module is built through the twin-app chooser here, whether or not it is a twin
        // app.
        BackupObject createBackupObjectForModule = newTwinAppBackupObject(module);
        if (createBackupObjectForModule == null) {
            BackupControlUtils.sendMessageObject(backupSessionParams.callback, 2, module);
            return getDefaultSuccessCode();
        }
        createBackupObjectForModule.setBackupToStorageRootPath(getRootPath(clone));
        DatabaseRecorder createStoreHandler = createStoreHandler(clone, parnet, module, backupSessionParams.callback);
        if (createStoreHandler == null) {
            BackupControlUtils.sendMessageObject(backupSessionParams.callback, 2, module);
            return getDefaultSuccessCode();
        }
        BackupLog.logInfo("ControlBranch", "start executeBackup...");
        // The executeBackup result is what this method returns once the steps that follow have
        // finished.
        int executeBackup = executeBackup(backupSessionParams.context, createStoreHandler, keyRecorder, createBackupObjectForModule, new BackupSession.AppCallback(backupSessionParams.callback, module));
        BackupLog.logInfo("ControlBranch", "end executeBackup...");
        onBackupModuleDone(backupSessionParams.context, clone, module, createStoreHandler);
        BackupLog.logInfo("ControlBranch", "start notifyBackupComplete...");
        createBackupObjectForModule.notifyBackupComplete();
        BackupLog.logInfo("ControlBranch", "end notifyBackupComplete...");
        createStoreHandler.close();
        BackupLog.logInfo("ControlBranch", "end close storeHandler...");
        BackupControlUtils.sendMessageObjectBundle(backupSessionParams.callback, 2, module, createBackupObjectForModule.getBackupFilesBundle());
        return executeBackup;
    }

    /**
     * Runs a module's backup into the store and the key recorder. backupOneModule returns its
     * result unchanged.
     */
    public abstract int executeBackup(Context context, DatabaseRecorder databaseRecorder, DatabaseRecorder keyRecorder, BackupObject backupObject, BackupSession.AppCallback appCallback);

    /**
     * Called for WechatBranch objects, but only runs when the object is also a MediaBackupTask. It
     * restores from the caller's store without opening a data store.
     */
    public void restoreSpecialModule(BackupSession.BackupSessionParams backupSessionParams, String moduleName, BackupObject backupObject, DatabaseRecorder databaseRecorder) {
        if (!(backupObject instanceof MediaBackupTask) || backupSessionParams == null) {
            return;
        }
        backupObject.onRestore(backupSessionParams.context, databaseRecorder, new BackupSession.AppCallback(backupSessionParams.callback, moduleName), null);
    }

    /**
     * Used for media modules when the restore method is restore_cmcc. It restores from the
     * caller's store without opening a data store of its own.
     */
    public void restoreDocumentModule(BackupSession.BackupSessionParams backupSessionParams, DatabaseRecorder databaseRecorder, String moduleName, BackupObject backupObject) {
        if (backupSessionParams == null || backupObject == null || !(backupObject instanceof MediaBackupTask)) {
            return;
        }
        backupObject.onRestore(backupSessionParams.context, databaseRecorder, new BackupSession.AppCallback(backupSessionParams.callback, moduleName), null);
    }
}
