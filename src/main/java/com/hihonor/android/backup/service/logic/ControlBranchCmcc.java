/*
 * Backs up and restores a layout made of a data folder of module subfolders plus an "App" folder
 * beside the backup path. Data modules are those keyed in BackupConstant.CMCC_MODULE_MAP;
 * everything else is treated as an app package. Static helpers scan an existing backup: they count
 * entries by counting lines holding the BEGIN:VCARD, BEGIN:VEVENT or BEGIN:VMSG tags, measure
 * sizes, and pack the results into Bundles, which processTask sends as message 33. runBackup and
 * executeRestore walk the session's module names in order, send each to the data folder or the App
 * folder, and check free space and the session abort flag between modules. Sms and Mms share the
 * "sms" key, and their counts and sizes are summed whatever order the folders are listed in.
 */
package com.hihonor.android.backup.service.logic;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import app.backup.pms.BackupInstallAppCmccPms;
import app.backup.pms.CmccInstallAppBackup;
import app.backup.pms.PmsBackupHelper;
import app.contact.AccountTypes;
import app.contact.ContactAccount;
import app.context.BackupServiceContext;
import app.log.BackupLog;
import app.log.BundleUtils;
import app.log.ParseNumberUtils;
import app.log.SdCardFileUtils;
import app.sqlite.DatabaseRecorder;
import app.util.IoUtils;
import app.util.MediaScanUtils;

import com.hihonor.android.backup.service.logic.BackupSession.BackupSessionParams;
import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.android.backup.service.utils.BackupSettings;
import com.hihonor.android.backup.service.utils.FileHelper;
import com.hihonor.android.backup.service.utils.FileHelper2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Set;

public class ControlBranchCmcc extends BackupControlBranch {
    /**
     * Takes the parent of path and looks for "App" inside it, then puts the number of non-excluded
     * APK files under "app" as a string. Nothing is put when the folder is missing, cannot be
     * listed or is empty; if every file is excluded, "0" is put.
     */
    public static void addAppCountInfo(String path, Bundle bundle) {
        File fileByPath = SdCardFileUtils.getFileByPath(path);
        File appDir = SdCardFileUtils.getChildFileByPath(fileByPath.getParent(), "App");
        if (appDir.exists()) {
            String[] list = appDir.list(FileHelper2.getApkFilter());
            if (list != null) {
                if (list.length != 0) {
                    Set<String> excludedPackages = BackupSettings.getExcludedPackages();
                    int i = 0;
                    for (String fileName : list) {
                        // The last four characters are cut before the excluded-package check, so a
                        // file named x.apk is checked as x.
                        if (!excludedPackages.contains(fileName.substring(0, fileName.length() - 4))) {
                            i++;
                        }
                    }
                    bundle.putString("app", String.valueOf(i));
                }
            }
        }
    }

    /**
     * The header goes into its own nested Bundle under "BackupFileHeaderInfo".
     */
    public static void addBackupFileHeaderInfo(File file, Bundle bundle) {
        Bundle headerInfo = new Bundle();
        headerInfo.putLong("backupFileCreateTime", getBackupFileCreateTime(file));
        headerInfo.putString("backFileName", file.getName());
        bundle.putBundle("BackupFileHeaderInfo", headerInfo);
    }

    /**
     * Each entry that passes the data-type filter is treated as a module folder and counted by
     * addModuleCount. An exception is logged and ends the loop, but counts already added stay in
     * the bundle.
     */
    public static void addSystemDataModuleInfo(File file, Bundle bundle) {
        try {
            if (file.exists()) {
                String[] list = file.list(FileHelper2.getDataTypeFilter());
                if (list != null) {
                    if (list.length > 0) {
                        for (String moduleName : list) {
                            addModuleCount(bundle, file.getPath(), moduleName);
                        }
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            BackupLog.logError("ControlBranchCmcc", "addSystemDataModuleInfo error, illegal argument.");
        } catch (Exception e) {
            BackupLog.logError("ControlBranchCmcc", "addSystemDataModuleInfo error.");
        }
    }

    // Deletes the module folder; if no sub folders remain, deletes the App folder beside it as well.
    public static boolean isModuleEmpty(String path, String moduleName) {
        boolean deleted = FileHelper.deleteRecursive(SdCardFileUtils.getChildFileByPath(path, moduleName));
        File fileByPath = SdCardFileUtils.getFileByPath(path);
        File[] listSubDirs = FileHelper2.listSubDirs(fileByPath);
        // When no subfolder is left, or the folder cannot be listed, the return value is the
        // result of deleting App rather than that of deleting the module folder.
        if (listSubDirs == null || listSubDirs.length == 0) {
            return FileHelper.deleteRecursive(SdCardFileUtils.getChildFileByPath(fileByPath.getParent(), "App"));
        }
        return deleted;
    }

    /**
     * Nothing is added when either argument is null or path does not exist. Each subdirectory of
     * path becomes one entry, appended after whatever entries the list already holds.
     */
    public static void listBackupFiles(String path, ArrayList<BackupControlBranch.BackupFileEntry> entries) {
        if (!(path == null || entries == null)) {
            File fileByPath = SdCardFileUtils.getFileByPath(path);
            if (fileByPath.exists()) {
                FileHelper2.ensureAppMarkDir(fileByPath.getPath());
                File[] listFiles = fileByPath.listFiles(FileHelper.DIRECTORY);
                if (listFiles != null && listFiles.length > 0) {
                    for (File file : listFiles) {
                        entries.add(new BackupControlBranch.BackupFileEntry(file.getPath()));
                    }
                }
            }
        }
    }

    /**
     * Module counts go in as strings under "calendar", "sms", "contact" and "app". addAppCountInfo
     * receives the parent of path and takes its parent again, so App is looked for two levels
     * above path.
     */
    public static Bundle buildBackupFileInfo(String path) {
        Bundle bundle = new Bundle();
        Bundle moduleInfo = new Bundle();
        File fileByPath = SdCardFileUtils.getFileByPath(path);
        addBackupFileHeaderInfo(fileByPath, bundle);
        addSystemDataModuleInfo(fileByPath, moduleInfo);
        addAppCountInfo(fileByPath.getParent(), moduleInfo);
        bundle.putBundle("BackupFileModuleInfo", moduleInfo);
        return bundle;
    }

    /**
     * parseBackupFileTime returns -1 when it cannot parse a time; the file's last-modified time is
     * then used instead.
     */
    public static long getBackupFileCreateTime(File file) {
        long parseBackupFileTime = FileHelper.parseBackupFileTime(file);
        if (parseBackupFileTime == -1) {
            return file.lastModified();
        }
        return parseBackupFileTime;
    }

    public static int getEntitySize(String parentPath, String moduleName) {
        File moduleDir = SdCardFileUtils.getChildFileByPath(parentPath, moduleName);
        if ("Mms".equals(moduleName)) {
            return FileHelper2.countMmsFiles(moduleDir);
        }
        String[] list = moduleDir.list();
        // The counts of all files are added together.
        // The result stays -1 when the folder is empty or every file failed.
        int count = -1;
        if (list == null) {
            BackupLog.logError("ControlBranchCmcc", "fileArray is null.");
            return -1;
        }
        // A file of unknown type is skipped and not counted.
        String tag = "";
        // The tag is chosen per file from its extension, so one folder may mix tag types.
        for (String fileName : list) {
            try {
                if (fileName.endsWith(".vcs")) {
                    tag = "BEGIN:VEVENT";
                } else if (fileName.endsWith(".vcf")) {
                    tag = "BEGIN:VCARD";
                } else if (fileName.endsWith(".vmsg")) {
                    tag = "BEGIN:VMSG";
                } else {
                    BackupLog.logInfo("ControlBranchCmcc", "It can not happen.");
                    continue;
                }
                int fileCount = countTagInFile(SdCardFileUtils.getChildFile(moduleDir, fileName), tag);
                if (fileCount >= 0) {
                    // Example: count starts at -1; a file with 3 tags gives max(-1,0)+3 = 3, and a
                    // file with 0 tags keeps 3. A file that returns -1 (missing or unreadable)
                    // leaves the count unchanged.
                    count = Math.max(count, 0) + fileCount;
                }
            } catch (IllegalArgumentException e) {
                BackupLog.logError("ControlBranchCmcc", "getEntitySize error, illegal argument.");
            } catch (Exception e) {
                BackupLog.logError("ControlBranchCmcc", "getEntitySize error.");
            }
        }
        return count;
    }

    /**
     * Only counts above zero are stored. Sms and Mms add into the same "sms" value, so an Sms
     * count of 5 followed by an Mms count of 2 leaves "7", and the reverse order gives the same
     * total.
     */
    public static void addModuleCount(Bundle bundle, String parentPath, String moduleName) {
        if (bundle != null) {
            int entitySize = getEntitySize(parentPath, moduleName);
            if (entitySize > 0) {
                if ("Calendar".equals(moduleName)) {
                    bundle.putString("calendar", String.valueOf(entitySize));
                } else if ("Sms".equals(moduleName) || "Mms".equals(moduleName)) {
                    String safeString = BundleUtils.getSafeString(bundle, "sms");
                    if (safeString != null) {
                        entitySize += ParseNumberUtils.parseIntQuiet(safeString, "getModuleCountFromBackupFile:");
                    }
                    bundle.putString("sms", String.valueOf(entitySize));
                } else if ("Contact".equals(moduleName)) {
                    bundle.putString("contact", String.valueOf(entitySize));
                } else {
                    BackupLog.logInfo("ControlBranchCmcc", "It can not happen.");
                }
            }
        }
    }

    /**
     * Reads the file as UTF-8 line by line and counts lines that contain tag anywhere, so a line
     * holding the tag twice counts once. Returns -1 for a missing file or an IOException, and 0
     * when no stream could be opened. The streams are closed in reverse order of opening.
     */
    public static int countTagInFile(File file, String tag) {
        FileInputStream inputStream = null;
        InputStreamReader reader = null;
        BufferedReader bufferedReader = null;
        int count = 0;
        try {
            if (!file.exists()) {
                return -1;
            }
            inputStream = SdCardFileUtils.getInputStream(file);
            if (inputStream == null) {
                return count;
            }
            reader = new InputStreamReader(inputStream, "UTF-8");
            bufferedReader = new BufferedReader(reader);
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                } else if (readLine.indexOf(tag) != -1) {
                    count++;
                }
            }
            return count;
        } catch (IOException e) {
            BackupLog.logError("ControlBranchCmcc", "getTagCountInFile error.");
            return -1;
        } finally {
            IoUtils.closeQuietly(bufferedReader);
            IoUtils.closeQuietly(reader);
            IoUtils.closeQuietly(inputStream);
        }
    }

    @Override
    public void backupModule(BackupSessionParams backupSessionParams, String module) {
    }

    /**
     * Unlike addAppCountInfo, App is looked for in the parent of path itself. The "app" bundle is
     * only added when at least one package is left after exclusions.
     */
    public final void addAppInfo(String path, Bundle bundle) {
        File appDir = SdCardFileUtils.getChildFile(SdCardFileUtils.getFileByPath(path).getParentFile(), "App");
        String[] list = appDir.list(FileHelper.apkFilenameFilter());
        Set<String> excludedPackages = BackupSettings.getExcludedPackages();
        if (list != null) {
            ArrayList<String> packageList = new ArrayList<>(list.length);
            for (String fileName : list) {
                String packageName = fileName.substring(0, fileName.length() - 4);
                if (!excludedPackages.contains(packageName)) {
                    packageList.add(packageName);
                }
            }
            if (packageList.size() > 0) {
                Bundle appInfo = new Bundle();
                appInfo.putInt("ModuleCount", packageList.size());
                // ModuleSize is the constant 1, not a byte total.
                appInfo.putLong("ModuleSize", 1);
                appInfo.putStringArrayList("AppPackageList", packageList);
                appInfo.putString("backup_app_dir", appDir.getPath());
                appInfo.putInt("APPDataFlag", BackupServiceContext.getSocketStatus());
                bundle.putBundle("app", appInfo);
            }
        }
    }

    /**
     * Module infos go in first and app info second; they use different keys ("contact", "sms",
     * "calendar" against "app"), so neither overwrites the other. The bundle is sent as message 33
     * with dataDirName.
     */
    @Override
    public void processTask(BackupSessionParams backupSessionParams) {
        if (backupSessionParams != null) {
            Bundle bundle = new Bundle();
            addModuleInfos(backupSessionParams, bundle, getModuleList(backupSessionParams));
            addAppInfo(backupSessionParams.backupPath, bundle);
            BackupControlUtils.sendMessageObjectBundle(backupSessionParams.callback, 33, backupSessionParams.dataDirName, bundle);
        }
    }

    /**
     * Returns 0 when there is no object; otherwise returns whatever onBackupPro returns for the
     * given store handler.
     */
    @Override
    public int executeBackup(Context context, DatabaseRecorder storeHandler, DatabaseRecorder extraHandler, BackupObject backupObject, BackupSession.AppCallback appCallback) {
        if (backupObject == null) {
            return 0;
        }
        return backupObject.onBackupPro(context, storeHandler, appCallback, null);
    }

    public final void calcMmsSize(Bundle bundle, String parentPath, String moduleName) {
        if (bundle == null) {
            return;
        }
        // Only files passing the PDU filter are measured, by their byte length.
        File[] listFiles = SdCardFileUtils.getChildFileByPath(parentPath, moduleName).listFiles(FileHelper2.getPduListFilter());
        long size = 0;
        String key = null;
        if (listFiles != null) {
            long totalSize = 0;
            for (File file : listFiles) {
                totalSize += file.length();
            }
            // The running "sms" value is added here, and calcSmsCalendarContactSize does the same
            // in its turn, so the total is the same whichever folder comes first. Example: Sms 120
            // stored first, then PDU files of 300 and 200, gives 620.
            if (bundle.containsKey("sms")) {
                totalSize += BundleUtils.getSafeLong(bundle, "sms", 0L);
            }
            size = totalSize;
            key = "sms";
        }
        bundle.putLong(key, size);
    }

    /**
     * Both bundles must hold the module key, otherwise nothing is added. The count is parsed from
     * its string form and the size read as a long. supportedModules must not be null.
     */
    public final void addModuleInfo(Bundle countBundle, Bundle sizeBundle, Bundle target, String module, ArrayList<String> supportedModules) {
        if (countBundle != null && countBundle.containsKey(module) && sizeBundle != null && sizeBundle.containsKey(module)) {
            long safeLong = BundleUtils.getSafeLong(sizeBundle, module);
            int parseIntQuiet = ParseNumberUtils.parseIntQuiet(BundleUtils.getSafeString(countBundle, module), "addModuleInfo:");
            boolean contains = supportedModules.contains(module);
            Bundle moduleInfo = new Bundle();
            moduleInfo.putInt("ModuleCount", parseIntQuiet);
            moduleInfo.putBoolean("is_module_supported", contains);
            moduleInfo.putLong("ModuleSize", safeLong);
            target.putBundle(module, moduleInfo);
        }
    }

    /**
     * Mms is measured from PDU file lengths; every other module goes through
     * calcSmsCalendarContactSize.
     */
    public final void addModuleSize(Bundle bundle, String parentPath, String moduleName) {
        if ("Mms".equals(moduleName)) {
            calcMmsSize(bundle, parentPath, moduleName);
        } else {
            calcSmsCalendarContactSize(bundle, parentPath, moduleName);
        }
    }

    @Override
    public String[] getBackupModuleNames() {
        Set<String> keySet = BackupConstant.CMCC_MODULE_MAP.keySet();
        // The order follows the map's key iteration order.
        return (String[]) keySet.toArray(new String[keySet.size()]);
    }

    @Override
    public void runBackup(BackupSessionParams backupSessionParams) {
        if (backupSessionParams != null) {
            // The temp folder sits inside the backup path and is recreated at the start of every
            // run.
            File tempDir = SdCardFileUtils.getChildFileByPath(backupSessionParams.backupPath, ".tempFiles");
            FileHelper.recreateDir(tempDir);
            int i = 0;
            for (String module : backupSessionParams.moduleNames) {
                // Each module needs 10485760 bytes (10 × 1024 × 1024) free. If the check fails,
                // the run ends without makeBackupFiles and without message 4.
                if (FileHelper.checkSpaceForSize(backupSessionParams.backupPath, backupSessionParams.callback, 10485760L)) {
                    if (BackupConstant.CMCC_MODULE_MAP.containsKey(module)) {
                        i += backupOneModule(backupSessionParams, backupSessionParams.backupPath, backupSessionParams.dataDirName, module, null);
                    } else {
                        // tempDir.getParentFile() is the backup path, so this base is that path's
                        // parent: for a backup path /x/y, non-map modules go into /x/App.
                        i += backupOneModule(backupSessionParams, tempDir.getParentFile().getParent(), "App", module, null);
                    }
                    // Abort is checked only after a module finishes. The temp folder is then
                    // deleted, and makeBackupFiles and message 4 are skipped.
                    if (BackupSession.isAborted()) {
                        FileHelper.deleteRecursive(tempDir);
                        return;
                    }
                } else {
                    return;
                }
            }
            try {
                // The sum of the results of backupOneModule is passed on as the total count. A
                // failure here is reported as message 11 with the backup path, as the space check
                // above does when it can't make the folder, and completion is not signalled.
                makeBackupFiles(backupSessionParams, tempDir, i);
            } catch (IOException e) {
                BackupLog.logInfo("ControlBranchCmcc", "makeBackupFiles error.");
                BackupControlUtils.sendMessageWithObjectArgs(backupSessionParams.callback, 11, 0, 0, backupSessionParams.backupPath);
                return;
            }
            // Message 4 is sent only after every module ran and makeBackupFiles returned normally.
            BackupControlUtils.sendMessage(backupSessionParams.callback, 4);
        }
    }

    /**
     * The contact count and size are wrapped as one account named "Phone" of type
     * AccountTypes.PHONE, and stored under the key "Phone" + PHONE inside "contact".
     */
    public final void addContactModuleInfo(Bundle countBundle, Bundle sizeBundle, Bundle target) {
        if (countBundle != null && countBundle.containsKey("contact")) {
            Bundle contactInfo = new Bundle();
            long safeLong = BundleUtils.getSafeLong(sizeBundle, "contact");
            Bundle buildAccountBundle = buildAccountBundle(null, safeLong, new ContactAccount("Phone", ParseNumberUtils.parseIntQuiet(BundleUtils.getSafeString(countBundle, "contact"), "addContactModuleInfo:"), 0, new ContactAccount.AccountFields(AccountTypes.PHONE, null, null, null)));
            contactInfo.putBundle("Phone" + AccountTypes.PHONE, buildAccountBundle);
            target.putBundle("contact", contactInfo);
        }
    }

    public final void calcSmsCalendarContactSize(Bundle bundle, String parentPath, String moduleName) {
        String[] list = SdCardFileUtils.getChildFileByPath(parentPath, moduleName).list();
        String key = null;
        if (!(bundle == null || list == null)) {
            // The stored value is the length of the chosen file's name; for example, a first known
            // file a.vcf stores 5 under "contact".
            long size = 0;
            // Stops at the first file of a known type.
            for (String fileName : list) {
                if (fileName.endsWith(".vmsg")) {
                    key = "sms";
                    long smsSize = 0;
                    if (bundle.containsKey("sms")) {
                        smsSize = BundleUtils.getSafeLong(bundle, "sms", 0L);
                    }
                    // Any earlier "sms" total, such as one written by calcMmsSize, is added rather
                    // than replaced.
                    size = (long) fileName.length() + smsSize;
                    break;
                } else {
                    // An unknown file still sets size, but the loop carries on to the next name.
                    size = (long) fileName.length();
                    if (fileName.endsWith(".vcs")) {
                        key = "calendar";
                        break;
                    } else if (fileName.endsWith(".vcf")) {
                        key = "contact";
                        break;
                    } else {
                        BackupLog.logInfo("ControlBranchCmcc", "unknown file.");
                    }
                }
            }
            bundle.putLong(key, size);
        }
    }

    @Override
    public DatabaseRecorder createStoreHandler(String parentPath, String dirName, String subPath, Handler.Callback callback) {
        // The database comes from openBackupDb under a fixed name; its path is set to
        // parentPath/dirName only when both the database and dirName are non-null. The result may
        // be null.
        DatabaseRecorder openBackupDb = FileHelper.openBackupDb("storHandlerForVFile", null);
        if (!(openBackupDb == null || dirName == null)) {
            openBackupDb.setDbPath(SdCardFileUtils.getChildFileByPath(parentPath, dirName).getPath());
        }
        return openBackupDb;
    }

    @Override
    public BackupObject createBackupObject(String module, Handler.Callback callback) {
        // Which install-app class is passed for app modules depends on
        // PmsBackupHelper.isFinishBackupSessionAvailable().
        return super.newBackupObject(module, BackupConstant.CMCC_MODULE_MAP, PmsBackupHelper.isFinishBackupSessionAvailable() ? BackupInstallAppCmccPms.class.getName() : CmccInstallAppBackup.class.getName());
    }

    /**
     * Message 29 starts each module, 3 ends it (also when no object could be made) and 13 flags
     * storage trouble or abort. A failed space check ends the loop; abort ends it after message 3.
     * In either case message 5 is not sent.
     */
    @Override
    public void executeRestore(BackupSessionParams backupSessionParams) {
        if (backupSessionParams != null) {
            for (String module : backupSessionParams.moduleNames) {
                if (FileHelper.checkLocationSpace(1, backupSessionParams.callback)) {
                    BackupControlUtils.sendMessageObject(backupSessionParams.callback, 29, module);
                    BackupObject createBackupObject = createBackupObject(module, backupSessionParams.callback);
                    if (createBackupObject != null) {
                        DatabaseRecorder openRestoreStorage = openRestoreStorage(backupSessionParams, module);
                        if (openRestoreStorage == null) {
                            BackupLog.logErrorArgs("ControlBranchCmcc", "Storage insufficient! Module : ", module);
                            BackupControlUtils.sendMessageObject(backupSessionParams.callback, 13, module);
                        } else {
                            // Only a result of 17 is treated as a storage shortage; other results
                            // are not inspected.
                            if (createBackupObject.onRestore(backupSessionParams.context, openRestoreStorage, new BackupSession.AppCallback(backupSessionParams.callback, module), null) == 17) {
                                BackupLog.logErrorArgs("ControlBranchCmcc", "Storage insufficient! Module : ", module);
                                BackupControlUtils.sendMessageObject(backupSessionParams.callback, 13, module);
                            }
                            if (BackupSession.isAborted()) {
                                BackupControlUtils.sendMessageObject(backupSessionParams.callback, 13, module);
                            }
                            BackupControlUtils.sendMessageObject(backupSessionParams.callback, 3, module);
                            if (BackupSession.isAborted()) {
                                return;
                            }
                        }
                    } else {
                        BackupControlUtils.sendMessageObject(backupSessionParams.callback, 3, module);
                    }
                } else {
                    return;
                }
            }
            BackupControlUtils.sendMessage(backupSessionParams.callback, 5);
        }
    }

    @Override
    public ArrayList<String> getModuleList(BackupSessionParams backupSessionParams) {
        return super.getSupportedModules(backupSessionParams);
    }

    /**
     * Follows the same routing as runBackup: map modules open backupPath/dataDirName, and all
     * others open App under the parent of backupPath.
     */
    public final DatabaseRecorder openRestoreStorage(BackupSessionParams backupSessionParams, String module) {
        String parentPath;
        String dirName;
        if (BackupConstant.CMCC_MODULE_MAP.containsKey(module)) {
            parentPath = backupSessionParams.backupPath;
            dirName = backupSessionParams.dataDirName;
        } else {
            parentPath = SdCardFileUtils.getFileByPath(backupSessionParams.backupPath).getParent();
            dirName = "App";
        }
        return createStoreHandler(parentPath, dirName, null, backupSessionParams.callback);
    }

    @Override
    public void finishBackup(BackupSessionParams backupSessionParams) {
        if (backupSessionParams != null) {
            // Uses the same App folder that runBackup writes non-map modules into.
            getRestoreApksInfo(backupSessionParams, SdCardFileUtils.getChildFile(SdCardFileUtils.getFileByPath(backupSessionParams.backupPath).getParentFile(), "App").getPath(), ".tar", null);
        }
    }

    /**
     * Counts and sizes go into separate bundles because both use the keys "sms", "calendar" and
     * "contact". They are then merged into one bundle per module in the target. Mms appears only
     * folded into "sms".
     */
    public final void addModuleInfos(BackupSessionParams backupSessionParams, Bundle bundle, ArrayList<String> supportedModules) {
        File dataDir = SdCardFileUtils.getChildFileByPath(backupSessionParams.backupPath, backupSessionParams.dataDirName);
        if (dataDir.exists()) {
            String[] list = dataDir.list(FileHelper2.getDataTypeFilter());
            if (list != null) {
                if (list.length > 0) {
                    Bundle countBundle = new Bundle();
                    Bundle sizeBundle = new Bundle();
                    String path = dataDir.getPath();
                    for (String moduleName : list) {
                        addModuleCount(countBundle, path, moduleName);
                        addModuleSize(sizeBundle, path, moduleName);
                    }
                    addContactModuleInfo(countBundle, sizeBundle, bundle);
                    addModuleInfo(countBundle, sizeBundle, bundle, "sms", supportedModules);
                    addModuleInfo(countBundle, sizeBundle, bundle, "calendar", supportedModules);
                }
            }
        }
    }

    @Override
    public void startBackup(BackupSessionParams backupSessionParams) {
        if (backupSessionParams != null) {
            // The rescan covers the parent of the backup path, so the App folder beside it is
            // included.
            MediaScanUtils.refreshMediaScan(backupSessionParams.context, SdCardFileUtils.getFileByPath(backupSessionParams.backupPath).getParent(), false, false);
        }
    }
}
