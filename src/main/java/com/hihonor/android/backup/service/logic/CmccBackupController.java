/*
 * Backup controller for a layout with system-data files under the base path and an "App" directory
 * of apk files. backup prepares the directories and runs BackupSession.backupModule for each
 * module, stopping on low space, cancel or abort. The query methods count entries by scanning
 * .vcf, .vmsg and .vcs files for marker lines, and describe each backed-up apk with a list of
 * strings. Every outcome reaches the caller as a numbered message on the supplied
 * Handler.Callback.
 */
package com.hihonor.android.backup.service.logic;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import com.hihonor.android.backup.service.logic.BackupSession.BackupSessionParams;
import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.android.backup.service.utils.BackupSettings;
import com.hihonor.android.backup.service.utils.FileHelper;
import com.hihonor.android.backup.service.utils.FileHelper2;

import app.backup.pms.BackupInstallAppCmccPms;
import app.backup.pms.CmccInstallAppBackup;
import app.backup.pms.PmsBackupHelper;
import app.log.BackupLog;
import app.log.BundleUtils;
import app.log.SdCardFileUtils;
import app.util.IoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.Set;

/**
 * Cmcc control branch for cmcc
 *
 */
public class CmccBackupController extends BackupModuleController {
    private static final String TAG = "CmccControlBranchCmcc";

    /**
     * Joins the last-modified time and the size in checkAppModified; for example, time 12345 and
     * size 4 give "12345_4".
     */
    private static final String APP_BACKUP_FLAG_LAST_MODIFY = "_";

    /**
     * These three markers are searched for on each line to count contacts, messages and calendar
     * events in the backup files.
     */
    private static final String VCARD_SPLITE = "BEGIN:VCARD";

    private static final String SMS_SPLITE = "BEGIN:VMSG";

    private static final String CALENDAR_SPLITE = "BEGIN:VEVENT";

    /**
     * Delete the Backup data
     *
     * @param params Backup service params
     */
    @Override
    public void deleteBackup(BackupSessionParams params) {
        if (params == null) {
            return;
        }
        String backupDir = params.basePath;
        // The base path and context go to FileHelper.scanMediaFolder, which is the whole work of
        // this method.
        FileHelper.scanMediaFolder(backupDir, params.context);
    }

    /**
     * Backup the system data & app backup etc..
     *
     * @param params Backup service params
     * @param isInteractiveMode Interactive Mode
     */
    @Override
    public void backup(BackupSessionParams params, boolean isInteractiveMode) {
        if (params == null) {
            return;
        }
        // Backup writes system data to basePath/Data and apks to basePath/App.
        String backupDir = params.basePath + File.separator + "Data";
        String appDir = params.basePath + File.separator + "App";
        FileHelper2.setBackupPath(params.basePath);
        FileHelper2.initBackupFileDir(backupDir, params.moduleName);
        FileHelper2.initRootDir(appDir);
        // The FileHelper2 setup, BackupObject.prepare and clearAbort all run before the first
        // module, so an abort flag left from an earlier run cannot stop this one at once.
        BackupObject.prepare();
        BackupObjectBase.clearAbort();
        for (String moduleName : params.names) {
            // Free space is checked before each module. On a failed check the loop returns, so
            // message 4 is not sent.
            if (!FileHelper.checkAvailableSpace(params.basePath, params.callback)) {
                return;
            }
            BackupSession.backupModule(params.context, moduleName, params.callback);
            // After a cancel or abort, the Data files for params.moduleName are removed and
            // message 4 is skipped.
            if (BackupSession.isCancelled() || BackupObjectBase.isAbort()) {
                BackupControlUtils.deleteBackupFile(backupDir, params.moduleName);
                return;
            }
        }
        // Message 4 is sent only after every module has been processed.
        BackupControlUtils.sendMessageBundle(params.callback, 4, null);
    }

    /**
     * Finish the backup operation
     *
     * @param params Backup service params
     */
    @Override
    public void finishBackup(BackupSessionParams params) {
        if (params == null) {
            return;
        }
        // Both finish methods send the same message code, 1061.
        BackupControlUtils.sendMessage(params.callback, 1061);
    }

    /**
     * Finish the restore operation
     *
     * @param params Backup service params
     */
    @Override
    public void finishRestore(BackupSessionParams params) {
        if (params == null) {
            return;
        }
        BackupControlUtils.sendMessage(params.callback, 1061);
    }

    /**
     * Get all the modules
     *
     * @return the modules name
     */
    @Override
    public String[] getModuleNames() {
        // The module names are exactly the keys of BackupConstant.MODULE_CLASS_MAP.
        Set keySets = BackupConstant.MODULE_CLASS_MAP.keySet();
        return (String[]) keySets.toArray(new String[keySets.size()]);
    }

    /**
     * Query the backup info of Cmcc
     *
     * @param params Backup service params
     */
    @Override
    public void queryBackupInfo(final BackupSessionParams params) {
        if (params == null) {
            return;
        }
        Bundle bundle = new Bundle();
        Bundle backupFileInfo = new Bundle();
        String backupParentPath = params.basePath;
        // Counts come from the moduleName subdirectory of the base path. App counts come from a
        // directory named "App" next to the base path, in its parent.
        File backupFileDir = SdCardFileUtils.getChildFileByPath(backupParentPath, params.moduleName);
        addSystemDataCounts(backupFileDir, backupFileInfo);
        addAppCount(backupParentPath, backupFileInfo);
        bundle.putBundle("BackupFileModuleInfo", backupFileInfo);
        // Sends message 1060 with the module name and a bundle whose "BackupFileModuleInfo" entry
        // maps keys such as "contact", "sms", "calendar" and "app" to counts written as strings.
        BackupControlUtils.sendMessageObjectBundle(params.callback, 1060, params.moduleName,
                bundle);
    }

    /**
     * Report the last modified time and the size of the given backup path
     *
     * @param params Backup service params
     */
    @Override
    public void checkAppModified(BackupSessionParams params) {
        if (params == null) {
            return;
        }
        File fileDir = SdCardFileUtils.getFileByPath(params.basePath);
        // When the base path is missing, only the parent's App directory is built. The base path
        // itself stays absent, so File.lastModified below returns 0.
        if (!fileDir.exists()) {
            try {
                FileHelper.buildDirPath(new String[]{fileDir.getParent(), "App"});
            } catch (IOException e) {
                BackupLog.logError(TAG, "structure dirs error.");
            }
        }
        long lastModifiedTime = fileDir.lastModified();
        // The size is divided by 1024 with truncation, so 5000 becomes 4.
        long appSize = FileHelper.getDirSize(fileDir) / 1024;
        StringBuffer backupInfo = new StringBuffer();
        backupInfo.append(lastModifiedTime).append(APP_BACKUP_FLAG_LAST_MODIFY).append(appSize);
        Bundle bundle = new Bundle();
        bundle.putString("App", backupInfo.toString());
        // The result goes out as message 34, with the base path as the object and the time-size
        // string under "App".
        BackupControlUtils.sendMessageObjectBundle(params.callback, 34, params.basePath, bundle);
    }

    /**
     * Query the App Module Size
     *
     * @param context Context
     * @param moduleFolderMark module marker
     * @param callback Handler callback
     */
    @Override
    public void queryModuleSize(Context context, String moduleFolderMark, Handler.Callback callback) {
        // The app mark directory is ensured before its folder info is read and sent as message 32.
        FileHelper2.ensureAppMarkDir(moduleFolderMark);
        BackupControlUtils.sendMessageObjectBundle(callback, 32, moduleFolderMark,
                FileHelper.getFolderInfoBundle(moduleFolderMark));
    }

    /**
     * Query the restore info
     *
     * @param params Backup Session params
     * @param modulePath restore module path
     * @param isInteractiveMode is interactive mode
     */
    @Override
    public void queryRestoreInfo(BackupSessionParams params, String modulePath, boolean isInteractiveMode) {
        if (params == null) {
            return;
        }
        Bundle results = new Bundle();
        Bundle restoreFileInfo = new Bundle();
        collectSystemDataInfo(params, restoreFileInfo);
        addInstalledApps(params.basePath, restoreFileInfo, params.context);
        results.putBundle("BackupFileModuleInfo", restoreFileInfo);
        // Sends message 33. Its bundle holds one string list per data type and per backed-up app,
        // built by the two helpers above.
        BackupControlUtils.sendMessageObjectBundle(params.callback, 33, params.moduleName, results);
    }

    /**
     * Create Backup Object by the module name
     *
     * @param moduleName Module name
     * @param callback Callback
     * @return BackupObject
     */
    @Override
    public BackupObject createBackupObject(String moduleName, Handler.Callback callback) {
        String className = BackupConstant.MODULE_CLASS_MAP.get(moduleName);
        // A name not in MODULE_CLASS_MAP is treated as an installed-app module, and
        // PmsBackupHelper.isFinishBackupSessionAvailable decides which app backup class to use.
        if (className == null) {
            if (PmsBackupHelper.isFinishBackupSessionAvailable()) {
                className = BackupInstallAppCmccPms.class.getName();
            } else {
                className = CmccInstallAppBackup.class.getName();
            }
        }
        BackupObject backupObj;
        try {
            // Reflection needs a public no-arg constructor. Any failure yields null, which makes
            // the code below send message 14 with the module name, so callers must handle a null
            // result.
            backupObj = (BackupObject) Class.forName(className).newInstance();
        } catch (ClassNotFoundException e) {
            BackupLog.logError(TAG, "class not exit.");
            backupObj = null;
        } catch (Exception e) {
            BackupLog.logError(TAG, "class new instance fail.");
            backupObj = null;
        }
        if (backupObj == null) {
            BackupControlUtils.sendMessageObject(callback, 14, moduleName);
        } else {
            // The module name is set only on a successfully created object.
            backupObj.setModuleName(moduleName);
        }
        return backupObj;
    }

    /**
     * Adds one count per data-type subdirectory through putEntityCount. A missing directory or an
     * empty or null listing leaves the bundle unchanged. Exceptions are logged and swallowed, so
     * counts added before a failure stay in the bundle.
     */
    private static void addSystemDataCounts(File backupFileDir, Bundle backupFileInfo) {
        try {
            if (backupFileDir.exists()) {
                String[] backupFileDirs = backupFileDir.list(FileHelper2.getDataTypeFilter());
                if (backupFileDirs == null) {
                    return;
                }
                if (backupFileDirs.length <= 0) {
                    return;
                }
                for (String backupFile : backupFileDirs) {
                    putEntityCount(backupFileInfo, backupFileDir.getPath(), backupFile);
                }
            }
        } catch (EmptyStackException emptyStackException) {
            BackupLog.logError(TAG, "add system data module error, empty stack");
        } catch (Exception exception) {
            BackupLog.logError(TAG, "add system data module error.");
        }
    }

    private static void addAppCount(String backupParentPath, Bundle backupFileInfo) {
        File fileDir = SdCardFileUtils.getFileByPath(backupParentPath);
        String appParentPath = fileDir.getParent();
        File appDir = SdCardFileUtils.getChildFileByPath(appParentPath, "App");
        if (appDir.exists()) {
            // Counts the files that pass the apk filter and stores the count as a string under
            // "app", only when it is above zero.
            String[] appList = appDir.list(FileHelper2.getApkFilter());
            if (appList != null && appList.length > 0) {
                backupFileInfo.putString("app",
                        String.valueOf(appList.length));
            }
        }
    }

    /**
     * Scans the App directory next to appMark and stores one string list per package under its
     * package name. The list holds the obb flag, the type, the installed status and the apk size,
     * followed by version details when the package is installed.
     */
    private void addInstalledApps(String appMark, Bundle restoreFileInfo, Context context) {
        File backupFileDir = SdCardFileUtils.getFileByPath(appMark);
        String appPath = backupFileDir.getParent() + File.separator + "App";

        File fileDir = SdCardFileUtils.getFileByPath(appPath);
        String[] backupFileAppList = fileDir.list(FileHelper2.getApkFilter());
        if (backupFileAppList == null) {
            return;
        }
        Set<String> filterAppPackage = BackupSettings.getFilterAppPackages();
        HashMap<String, PackageInfo> packageInfoMap = BackupControlUtils.getInstalledAppMap(context);
        for (String backupFile : backupFileAppList) {
            // Strips the last four characters, the length of ".apk". For example,
            // "com.example.a.apk" becomes "com.example.a".
            String appPackageName = backupFile.substring(0, backupFile.length() - 4);
            if (filterAppPackage.contains(appPackageName)) {
                continue;
            }
            File backupApkFile = SdCardFileUtils.getChildFileByPath(appPath, backupFile);
            File backupObbFile = SdCardFileUtils.getChildFileByPath(appPath, appPackageName + ".tar");
            File realBackupApkFile = backupApkFile;
            File realBackupObbFile = backupObbFile;
            // When FileHelper.deleteEmptyFile returns false for the apk, only the .tar file is
            // passed to it and no entry is written for this package.
            if (!FileHelper.deleteEmptyFile(realBackupApkFile)) {
                FileHelper.deleteEmptyFile(realBackupObbFile);
            } else {
                ArrayList<String> appInstalledInfo = new ArrayList<String>();
                boolean isInstalled = false;
                String type = BackupControlUtils.getApkName(backupFileDir.getParent(), "App",
                        appPackageName, context);
                // Writes "2" when deleteEmptyFile returns true for the .tar file, and "1"
                // otherwise.
                if (FileHelper.deleteEmptyFile(realBackupObbFile)) {
                    appInstalledInfo.add("2");
                } else {
                    appInstalledInfo.add("1");
                }
                appInstalledInfo.add(type);

                // A package counts as not installed when the installed-app map is empty or lacks
                // its name.
                if (packageInfoMap.size() == 0 || !packageInfoMap.keySet().contains(appPackageName)) {
                    appInstalledInfo.add("app_not_installed");
                    isInstalled = false;
                } else {
                    appInstalledInfo.add("app_installed");
                    isInstalled = true;
                }
                String backupApkPath = appPath + File.separator + backupFile;
                appInstalledInfo.add(FileHelper.getFileSizeKb(backupApkPath));
                if (isInstalled) {
                    addAppVersionInfo(context, packageInfoMap, appPath, appPackageName, appInstalledInfo);
                }
                restoreFileInfo.putStringArrayList(appPackageName, appInstalledInfo);
            }
        }
    }

    /**
     * Appends the installed apk's size in KB and its versionName when the map has the package. It
     * always appends the backed-up apk's version code last, using -1 when the archive cannot be
     * parsed.
     */
    private void addAppVersionInfo(Context context, HashMap<String, PackageInfo> packageInfoMap, String appPath,
            String appPackageName, ArrayList<String> appInstalledInfo) {
        int archiveVerCode = -1;
        PackageInfo sysPackageInfo = packageInfoMap.get(appPackageName);
        if (sysPackageInfo != null) {
            String oriSourceDir = sysPackageInfo.applicationInfo.sourceDir;
            appInstalledInfo.add(FileHelper.getFileSizeKb(oriSourceDir));
            appInstalledInfo.add(sysPackageInfo.versionName);
        }
        String backupApkPath = new StringBuilder(appPath).append(File.separator)
                .append(appPackageName)
                .append(".apk")
                .toString();
        PackageManager packageManager = context.getPackageManager();
        // Parses the backed-up apk file itself, not the installed package, to read the archive's
        // version code.
        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(backupApkPath,
                PackageManager.GET_ACTIVITIES);
        if (packageInfo != null) {
            archiveVerCode = packageInfo.versionCode;
        } else {
            BackupLog.logErrorArgs(TAG, appPackageName, " PackageInfo == null");
        }

        appInstalledInfo.add(String.valueOf(archiveVerCode));
    }

    /**
     * Counts at or below zero add nothing. Sms and Mms both add into one "sms" entry; for example,
     * Mms 3 followed by Sms 5 stores "8". A stored value that is not a number is logged, and then
     * this directory's count alone replaces it.
     */
    private static void putEntityCount(Bundle bundle, String backupFileDir, String childFile) {
        int entityCount = countEntities(backupFileDir, childFile);
        if (entityCount <= 0) {
            return;
        }
        if ("Calendar".equals(childFile)) {
            bundle.putString("calendar", String.valueOf(entityCount));
            return;
        }
        if ("Sms".equals(childFile)) {
            // The Sms count alone goes to setBackupStatus here, before the sum with any earlier
            // Mms value.
            FileHelper2.setBackupStatus(entityCount);
            String smsCount = BundleUtils.getSafeString(bundle, "sms");
            if (smsCount != null) {
                try {
                    entityCount += Integer.valueOf(smsCount).intValue();
                } catch (NumberFormatException numberExcept) {
                    BackupLog.logError(TAG,"number format error");
                }
            }
            bundle.putString("sms", String.valueOf(entityCount));
            return;
        }
        if ("Mms".equals(childFile)) {
            String smsCount = BundleUtils.getSafeString(bundle, "sms");
            if (smsCount != null) {
                try {
                    entityCount += Integer.valueOf(smsCount).intValue();
                } catch (NumberFormatException numberExcept) {
                    BackupLog.logError(TAG,"number format error");
                }
            }
            bundle.putString("sms", String.valueOf(entityCount));
            return;
        }
        if ("Contact".equals(childFile)) {
            bundle.putString("contact", String.valueOf(entityCount));
            return;
        }
        BackupLog.logInfo(TAG,"it can not happen.");
    }

    /**
     * Returns -1 when the directory cannot be listed. For non-Mms directories the result is the
     * sum of the counts of all listed files that could be read.
     */
    private static int countEntities(String backupMark, String backupFileDir) {
        // Adds a separator only when backupMark does not already end with one, so the path never
        // gets a doubled separator.
        String backupFileDirMark = null;
        if (backupMark.endsWith(File.separator)) {
            backupFileDirMark = backupMark + backupFileDir;
        } else {
            backupFileDirMark = backupMark + File.separator + backupFileDir;
        }
        int entityCount = -1;
        File backupFileDirBase = SdCardFileUtils.getFileByPath(backupFileDirMark);
        // For Mms, the count is the number of files that pass the pdu filter. It is set only when
        // deleteEmptyFile returns true for mms_backup.xml; otherwise it stays -1 even though the
        // listing worked.
        if ("Mms".equals(backupFileDir)) {
            File backupMmsXmlFile = SdCardFileUtils.getChildFile(backupFileDirBase,
                    "mms_backup.xml");
            String[] backupMmsList = backupFileDirBase.list(FileHelper2.getPduFilter());
            if (backupMmsList == null) {
                return entityCount;
            }
            if (FileHelper.deleteEmptyFile(backupMmsXmlFile)) {
                entityCount = backupMmsList.length;
            }
        } else {
            String backupFileList[] = backupFileDirBase.list();
            if (backupFileList == null) {
                return entityCount;
            }
            // A file with an unknown extension is skipped and not counted.
            String spliteChar = "";
            for (String backupFile : backupFileList) {
                try {
                    if (backupFile.endsWith(".vcs")) {
                        spliteChar = CALENDAR_SPLITE;
                    } else if (backupFile.endsWith(".vcf")) {
                        spliteChar = VCARD_SPLITE;
                    } else if (backupFile.endsWith(".vmsg")) {
                        spliteChar = SMS_SPLITE;
                    } else {
                        BackupLog.logInfo(TAG,"this file does not need to do.");
                        continue;
                    }
                    String backupFileMark = backupFileDirMark + File.separator + backupFile;
                    File backupFileFile = SdCardFileUtils.getFileByPath(backupFileMark);
                    int fileCount = countTagInFile(backupFileFile, spliteChar);
                    if (fileCount >= 0) {
                        // Math.max turns the starting -1 into 0 on the first readable file. For
                        // example, counts 2 and 3 give -1, then 2, then 5. A file that returns -1
                        // leaves the total unchanged.
                        entityCount = Math.max(entityCount, 0) + fileCount;
                    }
                } catch (EmptyStackException emptyStackException) {
                    BackupLog.logError(TAG,"getEntitySize error, empty stack");
                } catch (Exception exception) {
                    BackupLog.logError(TAG,"getEntitySize error.");
                }
            }
        }
        return entityCount;
    }

    /**
     * Returns -1 for a missing file or a read error, and 0 when no stream could be opened.
     * Otherwise it returns the number of lines, read as UTF-8, that contain the marker; a line
     * holding the marker twice still counts once.
     */
    private static int countTagInFile(File backupFileFile, String splitChar) {
        FileInputStream inputStream = null;
        InputStreamReader reader = null;
        BufferedReader bis = null;
        reader = null;
        boolean isExist = backupFileFile.exists();
        if (!isExist) {
            IoUtils.closeQuietly(null);
            IoUtils.closeQuietly(reader);
            IoUtils.closeQuietly(bis);
            return -1;
        }
        try {
            inputStream = SdCardFileUtils.getInputStream(backupFileFile);
            if (inputStream == null) {
                IoUtils.closeQuietly(null);
                IoUtils.closeQuietly(null);
                IoUtils.closeQuietly(inputStream);
                return 0;
            }
            reader = new InputStreamReader(inputStream, "UTF-8");
            bis = new BufferedReader(reader);
            String line = null;
            int entityCount = 0;
            while ((line = bis.readLine()) != null) {
                if (line.indexOf(splitChar) != -1) {
                    entityCount++;
                }
            }
            return entityCount;
        } catch (IOException e) {
            BackupLog.logError(TAG,"getTagCountInFile error.");
            return -1;
        } finally {
            // Closes the buffered reader, the reader and the stream, in the reverse order of their
            // creation.
            IoUtils.closeQuietly(bis);
            IoUtils.closeQuietly(reader);
            IoUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Adds a list of [count, key, "app_installed"] for Calendar under "calendar" and for Contact
     * under "contact"; any other directory name uses the key "". Sms and Mms are only noted in the
     * loop and later merged into one "sms" list whose count is recomputed.
     */
    private Bundle collectSystemDataInfo(BackupSessionParams backupSessionParams, Bundle restoreFileInfo) {
        int entityCount = 0;
        String smsCount = null;
        boolean sms = false;
        boolean mms = false;
        // params is the same bundle as restoreFileInfo, so writes under either name land in the
        // caller's bundle.
        Bundle params = restoreFileInfo;
        StringBuilder sb = new StringBuilder();
        sb.append(backupSessionParams.basePath);
        sb.append(File.separator);
        sb.append(backupSessionParams.moduleName);
        String backupFileDir = sb.toString();
        File fileDir = SdCardFileUtils.getFileByPath(backupFileDir);
        String[] backupFileDirList = fileDir.list(FileHelper2.getDataTypeFilter());
        if (backupFileDirList == null || backupFileDirList.length <= 0) {
            return params;
        }
        for (String backupFileDirName : backupFileDirList) {
            int entityCount2 = countEntities(backupFileDir, backupFileDirName);
            // Directories that count 0 or -1 produce no entry.
            if (entityCount2 > 0) {
                if ("Calendar".equals(backupFileDirName)) {
                    smsCount = "calendar";
                } else if ("Sms".equals(backupFileDirName)) {
                    FileHelper2.setBackupStatus(entityCount2);
                    sms = true;
                    continue;
                } else if ("Mms".equals(backupFileDirName)) {
                    mms = true;
                    continue;
                } else if ("Contact".equals(backupFileDirName)) {
                    smsCount = "contact";
                } else {
                    BackupLog.logInfo(TAG,"this backupFileDir does not need to do.");
                    smsCount = "";
                }
                ArrayList<String> appInstalledInfo = new ArrayList<String>();
                appInstalledInfo.add(String.valueOf(entityCount2));
                appInstalledInfo.add(smsCount);
                appInstalledInfo.add("app_installed");
                restoreFileInfo.putStringArrayList(smsCount, appInstalledInfo);
            }
        }
        // One "sms" entry is written when either Sms or Mms had entries.
        if (mms || sms) {
            entityCount = countSmsAndMms(sms, mms, backupFileDir);
            ArrayList<String> appInstalledInfo2 = new ArrayList<String>();
            appInstalledInfo2.add(String.valueOf(entityCount));
            appInstalledInfo2.add("sms");
            appInstalledInfo2.add("app_installed");
            params.putStringArrayList("sms", appInstalledInfo2);
        }
        return params;
    }

    /**
     * Recounts each directory and adds the results; for example, Mms 3 and Sms 5 give 8.
     * setBackupStatus then receives this total, replacing the Sms-only value set during the loop.
     */
    private int countSmsAndMms(boolean hasSms, boolean hasMms, String backupFileDir) {
        int smsSize = 0;
        if (hasMms) {
            smsSize = 0 + countEntities(backupFileDir, "Mms");
        }
        if (hasSms) {
            smsSize += countEntities(backupFileDir, "Sms");
        }
        FileHelper2.setBackupStatus(smsSize);
        return smsSize;
    }
}
