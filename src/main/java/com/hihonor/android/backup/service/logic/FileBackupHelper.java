/*
 * Reads and writes on-device backup folders. On the backup side, doBackupTask fills a hidden
 * ".tempFiles<name>" folder through an "info" database, finishes the archive, and for auto backups
 * prunes older copies through deleteOldAutoBackupRecord, deleteBackupFiles, deleteFiles and
 * deleteHapBackupFiles. On the reporting side, readBackupFileModulesInfoFast and
 * getRestoreModulesAndTotal open a folder's "info" database and turn its module records, contact
 * accounts, encryption, header and phone details into nested Bundles that are returned or sent
 * through the session callback. The static spritPathThread is shared by all instances, and the
 * instance lists backupFileEntries and tempFilePaths carry state between the pruning steps.
 */
package com.hihonor.android.backup.service.logic;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import backupfile.BackupFileInfo;
import backupfile.BackupFileRequest;
import app.contact.AccountTypes;
import app.contact.ContactAccount;
import app.context.BackupServiceContext;
import app.crypto.EncryptManager;
import app.zennetia.TaskExecutor;
import app.log.BackupLog;
import app.log.BundleUtils;
import app.log.SdCardFileUtils;
import backup.media.MediaBackupTask;
import backup.media.MediaBranchFactory;
import backup.media.WechatBranch;
import module.BackupFinishHandler;
import app.backup.pms.PackageInfoUtils;
import app.report.BackupFlags;
import app.sqlite.DatabaseRecorder;
import app.sqlite.SqliteStore;
import thread.PathSplitThread;
import app.util.AppNames;
import app.util.MediaScanUtils;
import app.util.StorageVolumeUtil;

import com.hihonor.android.backup.common.application.HwBackupServiceBaseApplication;
import com.hihonor.android.backup.service.logic.BackupControlBranch.BackupFileEntry;
import com.hihonor.android.backup.service.logic.BackupSession.BackupSessionParams;
import com.hihonor.android.backup.service.model.BackupFileModuleInfo;
import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.android.backup.service.utils.BackupSettings;
import com.hihonor.android.backup.service.utils.FileHelper;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class FileBackupHelper extends BackupStrategyBase {

    /**
     * Static, so every instance sees the same thread; startSpritPathThread checks it to avoid
     * starting a second path-split run while one is alive.
     */
    public static PathSplitThread spritPathThread;

    /**
     * Rebuilt by deleteBackupFiles, which clears it or creates it, before addBackupFileEntry
     * appends to it, so addBackupFileEntry must not be called before that.
     */
    public List<BackupFileInfo> backupFileEntries;
    /**
     * Appended to by collectTempFilesForType and read by deleteOldAutoBackupRecord as the set of
     * folders to scan for old auto backups.
     */
    public List<String> tempFilePaths = new ArrayList<String>();

    /**
     * Returns null when the info database holds no encryption record, so callers can leave the
     * encryption section out. Otherwise every value comes from that one record plus the soft
     * version read from the same database.
     */
    public static Bundle buildEncryptBundle(DatabaseRecorder storHandler, String backFileName,
            String backFileLocation) {
        Bundle bundle = null;
        backupfile.BackupItemInfo encInfo = BackupObjectBase.readEncryptInfo(storHandler);
        if (null != encInfo) {
            bundle = new Bundle();
            int softVersion = BackupObject.readSoftVersion(storHandler);
            BundleUtils.putSafeBoolean(bundle, "key_is_encrypt",
                    EncryptManager.isEncryptedMode(encInfo.getKind()));
            BundleUtils.putSafeInt(bundle, "key_encryptType", encInfo.getKind());
            BundleUtils.putSafeInt(bundle, "key_softVersion", softVersion);
            BundleUtils.putSafeString(bundle, "key_passwdCheckString", encInfo.getTitle());
            BundleUtils.putSafeString(bundle, "key_word_prompt", encInfo.getTitleKey());
            BundleUtils.putSafeString(bundle, "backFileName", backFileName);
            BundleUtils.putSafeString(bundle, "backFileLocation", backFileLocation);
            BundleUtils.putSafeString(bundle, "key_perbackupkey", encInfo.getPath());
            BundleUtils.putSafeString(bundle, "key_perbackupkey_salt", encInfo.getPathKey());
        }
        return bundle;
    }

    /**
     * Adds the path of each subfolder whose name contains ".tempFiles", the prefix doBackupTask
     * gives its working folder. A null list is skipped quietly, and a missing folder or one that
     * is not a directory adds nothing.
     */
    public static void collectTempBackupFiles(String backupDirsPath, ArrayList<String> tempFilePaths) {
        File backupsDir = SdCardFileUtils.getFileByPath(backupDirsPath);
        if (!backupsDir.exists() || !backupsDir.isDirectory()) {
            return;
        }
        String tempName = null;
        File[] backupDirs = backupsDir.listFiles(FileHelper.DIRECTORY);
        if (backupDirs != null && backupDirs.length >= 1) {
            for (File dir : backupDirs) {
                tempName = dir.getName();
                if (tempName.contains(".tempFiles") && null != tempFilePaths) {
                    tempFilePaths.add(dir.getPath());
                }
            }
        } else {
            BackupLog.e("ControlBranchHap", "getTempBackupFiles: backupDirs is empty.");
        }
    }

    /**
     * Returns null when no header record is stored. The record's generic getters are mapped onto
     * named keys, so the create time comes from getSize and the data size from getTimestamp.
     */
    public static Bundle buildHeaderBundle(DatabaseRecorder storHandler, String backFileName,
            String backFileLocation) {
        Bundle bundle = null;
        BackupTaskInfo headerInfo = BackupObjectBase.readHeaderInfo(storHandler);
        if (null != headerInfo) {
            bundle = new Bundle();
            BundleUtils.putSafeLong(bundle, "backupFileCreateTime", headerInfo.getSize());
            BundleUtils.putSafeInt(bundle, "backupFileHeaderVersion",
                    headerInfo.getType());
            BundleUtils.putSafeInt(bundle, "backupFileHeaderMiniVersion",
                    headerInfo.getSubType());
            BundleUtils.putSafeString(bundle, "backFileName", backFileName);
            BundleUtils.putSafeString(bundle, "backFileLocation", backFileLocation);
            BundleUtils.putSafeBoolean(bundle, "backupFileAuto", headerInfo.isEnabled());

            BundleUtils.putSafeBoolean(bundle, "key_backup_isbackup_bopd", headerInfo.isSelected());
            BundleUtils.putSafeLong(bundle, "backupFileDataSize",
                    headerInfo.getTimestamp());
            BundleUtils.putSafeString(bundle, "autoBackupRandom", headerInfo.getPath());
        }
        return bundle;
    }

    /**
     * Builds a per-module record-count summary, with all counts stored as strings. Skipped modules
     * are ignored; record modules get their own key; non-system modules of type 0 are counted as
     * apps.
     */
    public static Bundle buildModuleTotalBundle(BackupFileModuleInfo[] infos,
            ContactAccount[] accounts) {
        Bundle bundle = new Bundle();
        Set<String> sysSet = BackupSettings.getSystemModuleSet();
        Set<String> modulesSet = BackupSettings.getSkippedModuleSet();
        int contactCount = 0;
        // The contact total starts as the sum of all account counts; the "contact" module entry
        // below then adds to it or replaces it.
        if (accounts != null && accounts.length > 0) {
            for (ContactAccount account : accounts) {
                contactCount += account.getCount();
            }
        }
        int appCount = 0;
        for (BackupFileModuleInfo info : infos) {
            if (modulesSet != null && modulesSet.contains(info.getName())) {
                continue;
            }

            if ("contact".equals(info.getName())) {
                // Older SDK data (below 14) keeps per-account counts as extra, so they are summed.
                // For example, accounts 10 and 5 plus a record total of 3 give 18. For newer data
                // the module total replaces the account sum, giving 3.
                if (info.getSdkSupport() < 14) {
                    contactCount += info.getRecordTotal();
                } else {
                    contactCount = info.getRecordTotal();
                }
            } else if (BackupConstant.RECORD_MODULES.keySet().contains(info.getName())) {
                BundleUtils.putSafeString(bundle, info.getName(),
                        String.valueOf(info.getRecordTotal()));
            } else if (!sysSet.contains(info.getName())
                    && info.getType() == 0) {
                ++appCount;
            } else {
                BackupLog.i("ControlBranchHap", "it can not happen.");
            }
        }
        // A contact total of zero is left out instead of being reported as "0".
        if (contactCount > 0) {
            BundleUtils.putSafeString(bundle, "contact",
                    String.valueOf(contactCount));
        }

        // Once any entry exists, "app" is written even when appCount is 0, so a summary with
        // record modules always carries an "app" key. An empty bundle stays empty, and
        // readBackupFileModulesInfoFast takes that as an empty backup.
        if (BundleUtils.getSafeSize(bundle) != 0 || (appCount != 0)) {
            BundleUtils.putSafeString(bundle, "app",
                    String.valueOf(appCount));
        }

        return bundle;
    }

    /**
     * Returns null when readXmlPhoneInfo fails. The phone details are read into a BackupItemInfo
     * and moved from its generic path fields onto named keys.
     */
    public static Bundle buildPhoneInfoBundle(DatabaseRecorder storHandler) {
        BackupItemInfo extra = new BackupItemInfo();
        Bundle bundle = null;
        if (BackupObjectBase.readXmlPhoneInfo(storHandler, extra)) {
            bundle = new Bundle();
            // An empty model falls back to a fixed default, and the model is then upper-cased with
            // the default locale.
            if (TextUtils.isEmpty(extra.getPath())) {
                extra.setPath("HONOR");
            }
            BundleUtils.putSafeString(bundle, "backupFilePhoneInfoModelNumber",
                    extra.getPath().toUpperCase(Locale.getDefault()));
            BundleUtils.putSafeString(bundle, "backupFilePhoneInfoAndroidVersion",
                    extra.getExtra());
            BundleUtils.putSafeString(bundle, "backupFilePhoneInfoBuildNumber",
                    extra.getDataDir());
            BundleUtils.putSafeInt(bundle, "backupFilePhoneInfoSDKVersion",
                    extra.getType());
            BundleUtils.putSafeString(bundle, "backupFilePhoneInfoDeviceNumber",
                    extra.getCacheDir());
            BundleUtils.putSafeString(bundle, "backupFilePhoneInfoSnHash",
                    extra.getSdcardPath());
            BundleUtils.putSafeString(bundle, "backupFilePhoneInfoBopdReason",
                    extra.getDataPath());
            BundleUtils.putSafeString(bundle, "backupFilePhoneInfoBopdRunningMode",
                    extra.getMediaPath());
            BundleUtils.putSafeString(bundle, "backupFilePhoneInfoBopdInfo",
                    extra.getAppPath());
        }
        return bundle;
    }

    /**
     * Adds an empty Bundle under "temp" to the given bundle and returns that same bundle, so the
     * caller's object is changed in place.
     */
    public final Bundle addTempBundle(Bundle bundle) {
        Bundle temp = new Bundle();
        temp.putBundle("temp", new Bundle());
        bundle.putAll(temp);
        return bundle;
    }

    /**
     * Deletes one backup in two places. The first step tries "<name>.zip" in the parent of
     * location, then in its "quick" subfolder, then in its "timer" subfolder, and stops at the
     * first success. The second step always deletes the folder location/fileName. For example,
     * location "/r/Honor/b" and name "B1" try "/r/Honor/B1.zip", "/r/Honor/quick/B1.zip",
     * "/r/Honor/timer/B1.zip", then "/r/Honor/b/B1". The result is true if either step succeeded.
     */
    public static boolean deleteHapBackupFiles(String location, String fileName) {
        BackupLog.logInfoArgs("ControlBranchHap", "Time check, deleteHapBackupFiles start. location = ", location,
                ", fileName = ", fileName);
        String targetPath = SdCardFileUtils.getFileByPath(location).getParent();
        String tempFileName = fileName + ".zip";

        boolean isDelete = FileHelper.deleteRecursive(
                SdCardFileUtils.getChildFileByPath(targetPath, fileName + ".zip"));
        if (!isDelete) {
            isDelete = FileHelper.deleteRecursive(SdCardFileUtils.getChildFileByPath(
                    targetPath + "/quick", tempFileName));
        }
        if (!isDelete) {
            isDelete = FileHelper.deleteRecursive(SdCardFileUtils.getChildFileByPath(
                    targetPath + "/timer", tempFileName));
        }
        // The folder deletion comes first in the OR so it runs even when a zip was already
        // removed.
        isDelete = FileHelper
                .deleteRecursive(SdCardFileUtils.getChildFileByPath(location, fileName))
                || isDelete;
        BackupLog.i("ControlBranchHap", "Time check, deleteHapBackupFiles end.");
        return isDelete;
    }

    /**
     * Removes a backup folder only when it holds no .db, .apk or .xml file directly inside it. An
     * unreadable or missing folder gives null from listFiles and so also counts as empty.
     */
    public static void deleteEmptyBackupDir(String deletePath, String dirName) {
        File hapEmptyFiles = SdCardFileUtils.getChildFileByPath(deletePath, dirName);
        File[] backSubFiles = hapEmptyFiles.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                if (pathname == null) {
                    return false;
                }
                String tmpName = pathname.getName();
                return tmpName.endsWith(".db")
                        || tmpName.endsWith(".apk")
                        || tmpName.endsWith(".xml");
            }
        });
        if (backSubFiles == null || backSubFiles.length <= 0) {
            deleteHapBackupFiles(deletePath, dirName);
        }
    }

    /**
     * Adds an entry for each backup folder whose info.xml is larger than 300 bytes. A folder with
     * a smaller info.xml is deleted outright, and folders without info.xml are left alone.
     */
    public static void collectBackupDirs(String path, ArrayList<BackupFileEntry> backupFiles) {
        File file = SdCardFileUtils.getFileByPath(path);
        if (!file.exists() || !file.isDirectory()) {
            return;
        }
        File[] fs = file.listFiles(FileHelper.DIRECTORY);
        if (fs == null) {
            return;
        }
        for (File f : fs) {
            // Working folders of a backup still in progress are skipped so they are neither listed
            // nor deleted.
            if (f.getName().contains(".tempFiles")) {
                continue;
            }
            File infoFile = SdCardFileUtils.getChildFile(f, "info.xml");
            if (infoFile.exists()) {
                // When backupFiles is null, even a valid folder falls into the delete branch.
                if (infoFile.length() > 300L && backupFiles != null) {
                    backupFiles.add(new BackupFileEntry(f.getPath()));
                } else {
                    BackupLog.e("ControlBranchHap", "delete xml media file.");
                    FileHelper.deleteRecursive(f);
                }
            }

        }
    }

    public static Bundle getBackupFileModulesInfo(String backFileName) {
        return readBackupFileModulesInfoFast(SdCardFileUtils.getFileByPath(backFileName));
    }

    /**
     * Returns the report bundle for one backup folder, or null if the info database is missing,
     * has no modules, or reading throws. The handle opened here is closed in finally on every
     * path.
     */
    public static Bundle readBackupFileModulesInfoFast(File backupDirFile) {
        DatabaseRecorder storeHandlerForInfo = null;
        Bundle reportBundle = null;
        try {
            storeHandlerForInfo = FileHelper.openBackupFileIfExists(backupDirFile.getPath(),
                    "info", "storHandlerForInfo");
            if (storeHandlerForInfo == null) {
                return null;
            }
            BackupFileModuleInfo[] infos = BackupObject.readModuleInfoAll(storeHandlerForInfo);
            // A folder whose info database lists no modules yields no report at all.
            if (infos.length <= 0) {
                return null;
            }
            reportBundle = new Bundle();
            ContactAccount[] accounts = ContactAccount.loadAccounts(storeHandlerForInfo);
            Bundle bundle = buildModuleTotalBundle(infos, accounts);

            String name = backupDirFile.getName();
            String path = backupDirFile.getParent();

            // An empty summary marks the folder as an empty backup. It is removed, subject to
            // deleteEmptyBackupDir's file check, but the encryption, header and phone sections are
            // still reported.
            if (bundle.size() > 0) {
                reportBundle.putBundle("BackupFileModuleInfo", bundle);
            } else {
                BackupLog.logInfoArgs("ControlBranchHap", "deleteHapEmptyFiles backupDirFile.getParent() = ",
                        path, ", backupDirFile.getName() = ", name, ", size = ", bundle
                                .size());
                // path is the folder's parent and name its own name, so deleteHapBackupFiles looks
                // for the zip one level above that parent.
                deleteEmptyBackupDir(path, name);
            }

            // Each of these sections may be null and is added only when present.
            Bundle encrypt = buildEncryptBundle(storeHandlerForInfo, name, path);
            Bundle header = buildHeaderBundle(storeHandlerForInfo, name, path);
            Bundle version = buildPhoneInfoBundle(storeHandlerForInfo);
            if (encrypt != null) {
                reportBundle.putBundle("BackupFileEncryptInfo", encrypt);
            }
            if (header != null) {
                reportBundle.putBundle("BackupFileHeaderInfo", header);
            }
            if (version != null) {
                reportBundle.putBundle("BackupFilePhoneInfo", version);
            }

        } catch (IllegalArgumentException e) {
            BackupLog.e("ControlBranchHap", "getBackupFileModulesInfoFast error, illegal argument.");
            // a partly filled result is not reported
            reportBundle = null;
        } catch (Exception ex) {
            BackupLog.e("ControlBranchHap", "getBackupFileModulesInfoFast error.");
            reportBundle = null;
        } finally {
            if (storeHandlerForInfo != null) {
                storeHandlerForInfo.close();
            }
        }

        return reportBundle;
    }

    /**
     * Sends message 33 with the backup name and the restore bundle from finally, so the callback
     * is notified even when the database cannot be opened or has no modules. In those cases the
     * bundle is null. A null params returns before any message is sent.
     */
    @Override
    public void getRestoreModulesAndTotal(BackupSessionParams params) {
        if (params == null) {
            return;
        }
        DatabaseRecorder storeHandlerForInfo = null;
        Bundle reportBundle = null;
        try {
            BackupLog.i("ControlBranchHap", "[TIME] getRestoreModulesAndTotal start.");
            storeHandlerForInfo =
                    FileHelper.openBackupObject(new BackupFileRequest(params.backupDir,
                            params.backupName, null, "info",
                            "storHandlerForInfo"), null);
            if (storeHandlerForInfo == null) {
                return;
            }
            BackupFileModuleInfo[] infos = BackupObject.readModuleInfoAll(storeHandlerForInfo);
            ContactAccount[] accounts = ContactAccount.loadAccounts(storeHandlerForInfo);
            // Accounts are loaded before this check, but with zero modules nothing is built and
            // the finally block reports null.
            if (infos.length == 0) {
                return;
            }
            reportBundle = buildRestoreModuleBundle(params, infos, accounts);
        } finally {
            BackupLog.i("ControlBranchHap", "[TIME] getRestoreModulesAndTotal end.");
            if (storeHandlerForInfo != null) {
                storeHandlerForInfo.close();
            }
            BackupControlUtils.sendMessageObjectBundle(params.callback, 33, params.backupName,
                    reportBundle);
        }
    }

    /**
     * Chooses how contact sizes are estimated: split data (a contact_net module or SDK below 14)
     * uses the net and module databases, and anything else uses contact.db. The accounts on the
     * current device are passed along for each account bundle.
     */
    public final Bundle buildContactBundle(BackupSessionParams params, ContactAccount[] accounts,
            BackupFileModuleInfo contactInfo, BackupFileModuleInfo contactNetInfo,
            RestoreContext context) {
        Bundle bundle = new Bundle();
        HashSet<String> currAccounts = getAccountSet(params.context);
        if (isContactSplit(contactInfo, contactNetInfo)) {
            buildContactNetBundle(accounts, contactInfo, bundle, currAccounts, context);
        } else {
            buildContactFromLocal(accounts, context.dir, bundle, currAccounts, context.bundle);
        }
        return bundle;
    }

    /**
     * Together with getFileLocations and getFileNames, returns parallel arrays indexed like the
     * list, which deleteFiles reads by the same index. A null entry leaves false here and null in
     * the string arrays.
     */
    public final boolean[] getCheckedFlags(List<BackupFileInfo> backupFileArray) {
        if ((backupFileArray == null) || backupFileArray.isEmpty()) {
            return new boolean[0];
        }

        int index = 0;
        boolean[] result = new boolean[backupFileArray.size()];

        for (BackupFileInfo backupFile : backupFileArray) {
            if (backupFile != null) {
                result[index] = backupFile.isEncrypted();
            }
            ++index;
        }

        return result;
    }

    public final String[] getFileLocations(List<BackupFileInfo> backupFileArray) {
        if ((backupFileArray == null) || backupFileArray.isEmpty()) {
            return new String[0];
        }

        int index = 0;
        String[] result = new String[backupFileArray.size()];

        for (BackupFileInfo backupFile : backupFileArray) {
            if (backupFile != null) {
                result[index] = backupFile.getFilePath();
            }
            ++index;
        }

        return result;
    }

    public final String[] getFileNames(List<BackupFileInfo> backupFileArray) {
        if ((backupFileArray == null) || backupFileArray.isEmpty()) {
            return new String[0];
        }

        int index = 0;
        String[] result = new String[backupFileArray.size()];

        for (BackupFileInfo backupFile : backupFileArray) {
            if (backupFile != null) {
                result[index] = backupFile.getBackupFileName();
            }
            ++index;
        }

        return result;
    }

    /**
     * Returns null when the backup is not online. Otherwise it returns the "OnlineFileSize" bundle
     * from the execute parameters, whose keys are database file names such as "contact.db" and
     * whose values are their sizes.
     */
    public final Bundle buildOnlineFileSizeBundle(boolean isOnline, BackupSessionParams params) {
        Bundle onlineFileSizeBundle = null;
        if (isOnline) {
            onlineFileSizeBundle = BundleUtils.getSafeBundle(params.executeParameter,
                    "OnlineFileSize");
        }
        return onlineFileSizeBundle;
    }

    /**
     * Builds the restore-choice bundle keyed by module name. System modules get size and count
     * bundles, contact_net is only remembered, media modules are ignored, wechat_record gets its
     * own bundle, and other modules get detail bundles and are gathered into one "app" entry. A
     * non-empty contact bundle then replaces the system "contact" entry, and an empty "temp"
     * bundle is added last.
     */
    public final Bundle buildRestoreModuleBundle(BackupSessionParams params, BackupFileModuleInfo[] infos,
            ContactAccount[] accounts) {
        Bundle modulesBundle = new Bundle();
        if (params == null) {
            return modulesBundle;
        }
        ArrayList<String> modulesList = getModuleList(params);
        Set<String> systemModulesSet = BackupSettings.getSystemModuleSet();
        Set<String> skippedModulesSet = BackupSettings.getSkippedModuleSet();
        // Online backups are recognised by the folder suffix alone, and their sizes come from the
        // parameters instead of the disk.
        boolean isOnline = params.backupDir.endsWith("/__online_temp__");
        Bundle onlineFileSize = buildOnlineFileSizeBundle(isOnline, params);
        final File dir = SdCardFileUtils.getChildFileByPath(params.backupDir, params.backupName);

        BackupFileModuleInfo infoContact = null;
        BackupFileModuleInfo infoContactNet = null;
        ArrayList<String> subModules = new ArrayList<String>();

        for (BackupFileModuleInfo info : infos) {
            // "contact" is remembered here and still falls through to get a size bundle, which the
            // account-level bundle may later overwrite; "contact_net" is remembered and skipped.
            if (BackupConstant.BackupObject.BACKUP_SYSTEM_SET.contains(info.getName())) {
                if (info.getName().equals("contact")) {
                    infoContact = info;
                }
                if (info.getName().equals("contact_net")) {
                    infoContactNet = info;
                    continue;
                }
                Bundle moduleBundle = buildModuleInfoBundle(info, modulesList, isOnline,
                        onlineFileSize, dir);
                if (moduleBundle != null) {
                    modulesBundle.putBundle(info.getName(), moduleBundle);
                }
            } else if (!BackupConstant.BackupObject.BACKUP_MEDIA_SET.contains(info.getName())) {
                if ("wechat_record".equals(info.getName())) {
                    putWechatBundle(params, modulesBundle, info.getName());
                } else {
                    // addModuleName decides whether the module also counts as an app, but the
                    // detail bundle is added for every module reaching this branch.
                    addModuleName(systemModulesSet, skippedModulesSet, subModules, info);
                    Bundle subModuleBundle = buildModuleDetailBundle(info);
                    modulesBundle.putBundle(info.getName(), subModuleBundle);
                }
            }
        }
        putAppBundle(modulesBundle, subModules, dir.getPath());
        // Contact detail needs both a contact module record and at least one account.
        // RestoreContext carries the online size bundle, which is null for local backups, so the
        // helpers read sizes from disk in that case.
        if (infoContact != null && !BackupSettings.isEmptyAccounts(accounts)) {
            Bundle contactBundle =
                    buildContactBundle(params, accounts, infoContact, infoContactNet,
                            new RestoreContext(onlineFileSize, dir));
            if (0 < BundleUtils.getSafeSize(contactBundle)) {
                modulesBundle.putBundle("contact", contactBundle);
            }
        }

        return addTempBundle(modulesBundle);
    }

    /**
     * Returns null when the module's size works out to zero, so callers leave such modules out of
     * the restore bundle. The size is the database file's length, or its entry in the online size
     * bundle.
     */
    public final Bundle buildModuleInfoBundle(BackupFileModuleInfo info, ArrayList<String> modulesList,
            boolean isOnline, Bundle onlineFileSize, File dir) {
        Bundle subBundle = null;
        long dbLength = 0L;
        String fileName = info.getName() + ".db";
        if (isOnline) {
            if (onlineFileSize != null) {
                dbLength = BundleUtils.getSafeLong(onlineFileSize, fileName, 0L);
            }
        } else {
            File dbFile = SdCardFileUtils.getChildFile(dir, fileName);
            if (dbFile.exists()) {
                dbLength = dbFile.length();
            }
        }
        // Recorder modules also count the audio folders next to the database. These folders are
        // always measured on disk, even for an online backup. For example, a 2,000-byte database
        // with 50,000 and 8,000 bytes in the two folders gives 60,000.
        if ("soundrecorder".equals(info.getName())) {
            dbLength = dbLength
                    + FileHelper.getDirSize(
                            SdCardFileUtils.getChildFile(dir, "soundrecorder"))
                    + FileHelper.getDirSize(SdCardFileUtils.getChildFile(dir,
                            "soundrecorder_SDCARD"));
        }
        if ("callRecorder".equals(info.getName())) {
            dbLength = dbLength
                    + FileHelper.getDirSize(
                            SdCardFileUtils.getChildFile(dir, "callRecorder"))
                    + FileHelper.getDirSize(SdCardFileUtils.getChildFile(dir,
                            "callRecorder_SDCARD"));
        }

        if (dbLength > 0) {
            subBundle = new Bundle();
            subBundle.putInt("ModuleCount", info.getRecordTotal());
            // A module counts as supported when it is in the list getModuleList builds for these
            // params.
            subBundle.putBoolean("is_module_supported", modulesList.contains(info.getName()));
            subBundle.putLong("ModuleSize", dbLength);
        }
        return subBundle;
    }

    /**
     * When the backup has been stopped, it sends message 44 and returns true so the caller can end
     * at once.
     */
    public final boolean checkStopped(String backupName, String path, Handler.Callback callback) {
        if (BackupSettings.isStopped(backupName, path)) {
            BackupControlUtils.sendMessageWithArgs(callback, 44, 0, 0, null);
            return true;
        }
        return false;
    }

    /**
     * A contact_net record alone is enough to count as split, even without a contact record.
     */
    public final boolean isContactSplit(BackupFileModuleInfo infoContact,
            BackupFileModuleInfo infoContactNet) {
        return infoContactNet != null
                || (infoContact != null && (infoContact.getSdkSupport() < 14));
    }

    /**
     * Holds the online size bundle (null for local backups) and the backup folder, so the contact
     * helpers can choose between bundle sizes and file lengths.
     */
    public static class RestoreContext {
        public Bundle bundle;

        public File dir;

        public RestoreContext(Bundle bundle, File dir) {
            this.bundle = bundle;
            this.dir = dir;
        }
    }

    @Override
    public BackupObject getBackupObject(String file, Handler.Callback callback) {
        return super.getBackupObject(file, callback);
    }

    /**
     * Sorts newest first. The later create time compares as smaller, equal times compare equal,
     * and any null compares equal to everything.
     */
    public static class FileTimeComparator implements Comparator<BackupFileInfo>, Serializable {

        private static final long serialVersionUID = 1L;

        @Override
        public int compare(BackupFileInfo b1, BackupFileInfo b2) {
            if (b1 == null || b2 == null) {
                return 0;
            }
            long time1 = b1.getCreateTime();
            long time2 = b2.getCreateTime();
            if (time1 == time2) {
                return 0;
            }
            // For example, times 200 and 100 give -1, so the 200 entry comes first.
            return (time1 - time2) >= 0 ? -1 : 1;
        }

    }

    /**
     * Returns false only when the list already has an auto entry with the same random value. A
     * null value or a null list counts as not a duplicate.
     */
    public boolean isNotDuplicate(String backupRandom, List<BackupFileInfo> backupFileEntries) {
        if (backupRandom != null && backupFileEntries != null) {
            for (BackupFileInfo entry : backupFileEntries) {
                if (backupRandom.equals(entry.getAutoBackupRandom()) && entry.isAuto()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Starts one path-split task for the storage root, the part of backupDir before "/Honor". For
     * example, "/storage/emulated/0/Honor/b" gives "/storage/emulated/0". Nothing starts when
     * "/Honor" is absent or the shared thread is still running.
     */
    public final void startSpritPathThread(BackupSessionParams params) {
        if (spritPathThread != null && spritPathThread.isAlive()) {
            BackupLog.i("ControlBranchHap", "modifySpritPathThread is not null or is not Alive. "
                    + "Will not run again.");
            return;
        }
        int index = params.backupDir.indexOf("/Honor");
        if (index == -1) {
            BackupLog.e("ControlBranchHap",
                    "SeparatorPath not searched the path of backup");
            return;
        }
        String rootPath = params.backupDir.substring(0, index);
        spritPathThread = new PathSplitThread(rootPath);
        TaskExecutor.getInstance().execute(spritPathThread);
    }

    /**
     * Turns one listed backup into a BackupFileInfo from its path and that path's sub-bundle. The
     * entry is kept only when loadFromBundle succeeds and its canonical name contains either of
     * the first two strings from AppNames.getAppNames().
     */
    public final void addBackupFileEntry(Bundle results, String bopdName) {
        File secFile = SdCardFileUtils.getFileByPath(bopdName);
        BackupFileInfo entry =
                new BackupFileInfo(secFile.getName(), 0L,
                        0L, secFile.getParent());

        // If resolving the canonical path fails, the name becomes empty, which fails the name
        // check below unless those strings are empty.
        try {
            entry.setName(secFile.getCanonicalPath());
        } catch (IOException e) {
            BackupLog.e("ControlBranchHap", "get secFile error.");
            entry.setName("");
        }

        Bundle fInfo = BundleUtils.getSafeBundle(results, bopdName);
        if (entry.loadFromBundle(fInfo, null)) {
            String[] suffixes = AppNames.getAppNames();
            String name = entry.getName();
            if (name.contains(suffixes[0]) || name.contains(suffixes[1])) {
                backupFileEntries.add(entry);
            }
        }
    }

    /**
     * Prunes duplicate auto backups. Entries are built only for names present in the bundle and
     * sorted newest first, so the first auto backup seen for each random value is kept and older
     * ones with the same value are deleted. Manual backups are always kept, and names of 21
     * characters or fewer are ignored. For example, A(auto, r, newest), B(auto, r) and C(manual)
     * keep A and C and delete B.
     */
    public final void deleteBackupFiles(Bundle backupFiles, ArrayList<String> bopds) {
        if (backupFileEntries != null) {
            backupFileEntries.clear();
        } else {
            backupFileEntries = new ArrayList<BackupFileInfo>();
        }
        Set<String> fileKeys = backupFiles.keySet();
        for (String bopdName : bopds) {
            if (!fileKeys.contains(bopdName)) {
                continue;
            }
            addBackupFileEntry(backupFiles, bopdName);
        }
        if (backupFileEntries.size() > 1) {
            Collections.sort(backupFileEntries, new FileTimeComparator());
        }
        List<BackupFileInfo> filesToBeKept = new ArrayList<BackupFileInfo>();
        List<BackupFileInfo> filesToBeDeleted = new ArrayList<BackupFileInfo>();
        for (BackupFileInfo entry : backupFileEntries) {
            if (entry.getBackupFileName() != null && entry.getBackupFileName().length() > 21) {
                // filesToBeKept holds only newer entries because of the sort, so a duplicate found
                // here is always the older copy.
                if (entry.isAuto() && isNotDuplicate(entry.getAutoBackupRandom(), filesToBeKept)) {
                    filesToBeKept.add(entry);
                    continue;
                }
                if (!entry.isAuto()) {
                    filesToBeKept.add(entry);
                    continue;
                }
                filesToBeDeleted.add(entry);
            }
        }
        for (BackupFileInfo deleteFile : filesToBeDeleted) {
            BackupLog.logInfoArgs("ControlBranchHap", "deleteFile = ", deleteFile.getBackupFileName());
        }

        BackupLog.logInfoArgs("ControlBranchHap", "deleteBackupFiles done :",
                deleteFiles(getFileLocations(filesToBeDeleted), getFileNames(filesToBeDeleted),
                        getCheckedFlags(filesToBeDeleted)));
    }

    /**
     * Returns -1 when there are no flags, no locations or no names, and 0 otherwise, whatever each
     * deletion did. Only paths that classifyBackupPath puts in class 0 are deleted; others are
     * logged and skipped.
     */
    public final int deleteFiles(String[] locations, String[] fileNames, boolean[] isEncrypts) {
        int ret = 0;
        if ((isEncrypts == null) || isEncrypts.length == 0) {
            ret = -1;
        }
        if (BackupSettings.isNullOrEmptyArray(locations) || locations.length == 0
                || BackupSettings.isNullOrEmptyArray(fileNames) || ret == -1) {
            return -1;
        }
        for (int i = 0, length = locations.length; i < length; ++i) {
            if (BackupControlBranch.classifyBackupPath(locations[i]) == 0) {
                boolean isDelete = deleteHapBackupFiles(locations[i], fileNames[i]);
                BackupLog.logInfoArgs("ControlBranchHap", "isDelete = ", isDelete, ", fileNames[i] = ", fileNames[i],
                        ", locations[i] = ", locations[i]);
            } else {
                BackupLog.e("ControlBranchHap", "delete failed, unknown type!");
            }
        }
        return 0;
    }

    /**
     * Gathers candidate backup roots for volume types 3, 4 and 8, each only while its volume is
     * available, into tempFilePaths.
     */
    public final void cleanAutoBackupTempDirs(Context context) {
        if (StorageVolumeUtil.isVolumeAvailable(context, 3)) {
            collectTempFilesForType(context, 3);
        }
        if (StorageVolumeUtil.isVolumeAvailable(context, 4)) {
            collectTempFilesForType(context, 4);
        }
        if (StorageVolumeUtil.isVolumeAvailable(context, 8)) {
            collectTempFilesForType(context, 8);
        }
    }

    /**
     * Restores the requested modules in order from the info database. It stops and closes the
     * database at the first module that fails, and sends message 5 at the end unless the session
     * was cancelled. Message 43 is sent when the database cannot be opened or fails the validity
     * check.
     */
    @Override
    public void executeBackupRecord(BackupSessionParams params) {
        if (params == null) {
            return;
        }
        DatabaseRecorder storHandlerForInfo =
                FileHelper.openBackupObject(new BackupFileRequest(params.backupDir,
                        params.backupName, null, "info",
                        "storHandlerForInfo"), params.callback);
        if (storHandlerForInfo != null && isRestoreFileValid(params.context, storHandlerForInfo)) {
            HashMap<String, BackupFileModuleInfo> moduleInfoMap = readModuleInfoMap(storHandlerForInfo);
            String[] modules = params.moduleNames;
            for (String module : modules) {
                if (!restoreOneModule(params, storHandlerForInfo, moduleInfoMap, module)) {
                    storHandlerForInfo.close();
                    return;
                }
            }
            storHandlerForInfo.close();
            if (!BackupSession.isCancelled()) {
                BackupControlUtils.sendMessage(params.callback, 5);
            }
            return;
        }
        BackupControlUtils.sendMessage(params.callback, 43);
    }

    /**
     * Adds existing roots from both backup path lists. With media storage enabled, it also adds
     * the media backup folder whether or not it exists.
     */
    public final void collectTempFilesForType(Context context, int type) {
        for (String backupRootPath : StorageVolumeUtil.listBackupFilesPaths(context, type)) {
            if (SdCardFileUtils.getFileByPath(backupRootPath).exists()) {
                tempFilePaths.add(backupRootPath);
            }
        }

        for (String backup1RootPath : StorageVolumeUtil.listBackupFiles1Paths(context, type)) {
            if (SdCardFileUtils.getFileByPath(backup1RootPath).exists()) {
                tempFilePaths.add(backup1RootPath);
            }
        }
        if (BackupSettings.isMediaStorageEnabled()) {
            tempFilePaths.add(StorageVolumeUtil.getBackupDirWithSuffix(context, type));
        }
    }

    @Override
    public void onBackupCommandDone(BackupSessionParams params, String fileName) {
    }

    /**
     * Asks the media scanner to refresh the backup's storage folder, skipping online backups. The
     * parent of backupDir is moved onto the root path of the chosen storage location, which
     * defaults to 0 when no "key_media_backup_location" parameter is set. Anything from
     * "/AutoBackup" on is then cut off.
     */
    @Override
    public void addFileInfoToMediaProvider(BackupSessionParams params) {
        if (params == null) {
            return;
        }
        if (!TextUtils.isEmpty(params.backupDir)
                && params.backupDir.endsWith("/__online_temp__")) {
            return;
        }
        String hwFolderPath =
                SdCardFileUtils.getFileByPath(params.backupDir).getParent();
        BackupLog.logInfoArgs("ControlBranchHap",
                "addFileInfoToMediaProvider hwFolderPath = ", hwFolderPath);
        String rootPath = hwFolderPath;

        int destType = BackupObjectBase.EXECUTE_PARAMETER.containsKey("key_media_backup_location")
                ? BackupObjectBase.EXECUTE_PARAMETER.getInt("key_media_backup_location")
                : 0;
        BackupLog.logInfoArgs("ControlBranchHap",
                "addFileInfoToMediaProvider destType = ", destType);
        String rootPathTemp =
                StorageVolumeUtil.getBackupRootPath(
                        HwBackupServiceBaseApplication.getInstance(), destType);
        BackupLog.logInfoArgs("ControlBranchHap",
                "addFileInfoToMediaProvider rootPath = ", rootPathTemp);
        int index;
        // The folder marker includes the user suffix unless special encrypt mode is on, so the
        // same backup is found under a per-user name.
        if (!FileHelper.isSpecialEncryptMode()) {
            index = hwFolderPath.indexOf(BackupConstant.BackupPath.getHonorBackupDirP() + "__" + FileHelper.getUserSuffix());
        } else {
            index = hwFolderPath.indexOf(BackupConstant.BackupPath.getHonorBackupDirP());
        }
        BackupLog.logInfoArgs("ControlBranchHap", "addFileInfoToMediaProvider index = ", index);
        // Only a match after the first character rebases the path. For example, a parent of P + S,
        // where S starts at the marker, becomes rootPathTemp + S, while no match or a match at
        // index 0 keeps the parent unchanged.
        if (index > 0) {
            rootPath = rootPathTemp + hwFolderPath.substring(index, hwFolderPath.length());
        }
        BackupLog.logInfoArgs("ControlBranchHap", "rootPath=", rootPath);

        if (rootPath.contains("/AutoBackup")) {
            rootPath = rootPath.split("/AutoBackup")[0];
        }
        BackupLog.logInfoArgs("ControlBranchHap", "rootPath after split rootPath=", rootPath);
        MediaScanUtils.refreshMediaScan(params.context, rootPath, false, false);
    }

    @Override
    public boolean prepareBackupData(DatabaseRecorder storHandler, BackupSessionParams params) {
        return super.prepareBackupData(storHandler, params);
    }

    /**
     * Runs a full backup. It creates ".tempFiles<name>" and its info database, backs up each
     * module while counting records, then finishes the archive, writes app details, starts the
     * path-split task, waits ten seconds, prunes old auto backups, and sends message 4 with the
     * success count. A stop or cancel ends early without message 4.
     */
    @Override
    public void doBackupTask(BackupSessionParams params) {
        if (params == null) {
            return;
        }
        DatabaseRecorder storHandlerForInfo;
        String tmpDirName = ".tempFiles" + params.backupName;
        FileHelper.setUserId(params.backupName);
        File backupDirFile =
                SdCardFileUtils.getChildFileByPath(params.backupDir, tmpDirName);
        // The working folder is recreated before the info database is created inside it, so stale
        // data from an earlier attempt is not carried over.
        FileHelper.recreateDir(backupDirFile);
        FileHelper.clearBackupFilesTemp();
        storHandlerForInfo =
                FileHelper.openOrCreateBackup(params.backupDir, tmpDirName,
                        "info",
                        "storHandlerForInfo", params.callback);
        if (!prepareBackupData(storHandlerForInfo, params)) {
            return;
        }

        if (checkStopped(params.backupName, params.backupDir, params.callback)) {
            return;
        }
        MediaBackupTask.fileSizes.clear();
        List<ContentValues> appInfoList = new ArrayList<ContentValues>();
        appInfoList.clear();

        PackageManager manager = params.context.getPackageManager();
        String[] modules = params.moduleNames;
        int moduleCount = 0;

        for (String module : modules) {
            int count =
                    backupOneModule(params, params.backupDir, tmpDirName, module, storHandlerForInfo);
            // A negative count marks a failed module. The loop stops, and finishBackup still runs,
            // reporting -1 as the success sum.
            if (count < 0) {
                moduleCount = -1;
                break;
            }
            moduleCount += count;
            // App details are gathered only when the execute parameters contain "app", and each
            // module name is looked up as a package name.
            if (!BackupSession.isCancelled()
                    && params.executeParameter != null && params.executeParameter
                    .containsKey("app")) {
                addAppInfo(manager, appInfoList, module);
            }
            // On cancel, the working folder is deleted and the task returns without finishing or
            // sending a message.
            if (BackupSession.isCancelled()) {
                clearAndClose(appInfoList, storHandlerForInfo, backupDirFile);
                return;
            }
        }
        MediaBackupTask.clearMediaCaches(params.backupName);
        Bundle msgData = finishBackup(params, backupDirFile, storHandlerForInfo, moduleCount);

        // A stop after the archive is made skips the app details, pruning and final message, but
        // leaves the finished files in place.
        if (checkStopped(params.backupName, params.backupDir, params.callback)) {
            return;
        }

        writeAppInfoDb(appInfoList, params.backupDir, params.backupName);

        startSpritPathThread(params);
        // Waits before pruning, while the path-split task runs on its own thread.
        sleepTenSeconds();
        deleteOldAutoBackupRecord(params);
        BackupControlUtils.sendMessageBundle(params.callback, 4, msgData);
    }

    @Override
    public boolean restoreOneModule(BackupSessionParams params, DatabaseRecorder storHandler,
            HashMap<String, BackupFileModuleInfo> moduleInfoMap, String module) {
        return super.restoreOneModule(params, storHandler, moduleInfoMap, module);
    }

    @Override
    public HashMap<String, BackupFileModuleInfo> readModuleInfoMap(DatabaseRecorder storHandler) {
        return super.readModuleInfoMap(storHandler);
    }

    @Override
    public void handleModuleInfoMap(BackupSessionParams params, HashMap<String, BackupFileModuleInfo> moduleInfoMap) {
        super.handleModuleInfoMap(params, moduleInfoMap);
    }

    /**
     * Hands the recorded file list to BackupFinishHandler only when the handle is present and the
     * list is not empty.
     */
    @Override
    public void notifyBackupFinished(Context context, String backupDir, String backupName,
            DatabaseRecorder storHandler) {
        if (storHandler == null) {
            return;
        }
        ArrayList<String> fileList = storHandler.getFileList();
        if (fileList != null && !fileList.isEmpty()) {
            new BackupFinishHandler(null).onBackupFinished(context, backupName, fileList, backupDir, storHandler);
        }
    }

    @Override
    public boolean isRestoreFileValid(Context context, DatabaseRecorder storHandler) {
        return super.isRestoreFileValid(context, storHandler);
    }

    /**
     * Blocks the calling thread for ten seconds. An interrupt ends the wait early and is only
     * logged.
     */
    public final void sleepTenSeconds() {
        try {
            Thread.sleep(10000L);
        } catch (InterruptedException exception) {
            BackupLog.e("ControlBranchHap", "thread, interrupt.");
        }
    }

    /**
     * Empties the collected app details, closes the info handle, then deletes the working folder
     * it lived in.
     */
    public final void clearAndClose(List<ContentValues> appInfoList, DatabaseRecorder storHandlerForInfo,
            File backupDirFile) {
        appInfoList.clear();
        storHandlerForInfo.close();
        FileHelper.deleteRecursive(backupDirFile);
    }

    /**
     * Builds one app_info row for a package. An unknown package still yields a row whose label is
     * the package name, with an empty version name, version code 0 and a null icon. app_is_hap
     * comes from BackupFlags for the package name.
     */
    public final void addAppInfo(PackageManager manager, List<ContentValues> appInfoList, String pkgName) {
        String label = "";
        String vName = "";
        int vCode = 0;
        Drawable icon = null;
        boolean isBundle = false;

        PackageInfo pkgInfo;
        if (manager == null) {
            BackupLog.e("ControlBranchHap", "manager is null!");
            return;
        }
        try {
            pkgInfo =
                    manager.getPackageInfo(pkgName, PackageManager.GET_PERMISSIONS
                                    | PackageManager.GET_META_DATA | PackageManager.GET_SIGNATURES);
            isBundle = BackupFlags.isEnabled(pkgName);
            if (pkgInfo.versionName != null && pkgInfo.versionName.length() > 0) {
                vName = pkgInfo.versionName;
            }
            label = pkgInfo.applicationInfo.loadLabel(manager).toString();
            icon = pkgInfo.applicationInfo.loadIcon(manager);
            vCode = pkgInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            BackupLog.logErrorArgs("ControlBranchHap", "package name = ", pkgName, "name not found");
            label = pkgName;
        }
        ContentValues value = new ContentValues();
        value.put("app_label", label);
        value.put("app_version_name", vName);
        value.put("app_version_code", vCode);
        value.put("app_package_name", pkgName);
        value.put("app_drawable", PackageInfoUtils.drawableToBytes(icon));
        value.put("app_is_hap", isBundle);

        if (value.size() != 0) {
            appInfoList.add(value);
        }
    }

    /**
     * Inserts the collected rows into "<backupPath>/<backupName>/appInfo.db". This runs after
     * finishBackup, so it writes into the finished folder and not the temp one. The store is
     * closed in finally even when tableExists fails.
     */
    public final void writeAppInfoDb(List<ContentValues> appInfoList, String backupPath, String backupName) {
        if (appInfoList == null || appInfoList.isEmpty()) {
            return;
        }
        SqliteStore storHandlerForAppInfo = new SqliteStore();
        String appInfodb = backupPath + File.separator + backupName + File.separator + "appInfo.db";
        try {
            if (!storHandlerForAppInfo.tableExists(appInfodb)) {
                BackupLog.e("ControlBranchHap", "open db failed!");
                return;
            }
            BackupLog.logInfoArgs("ControlBranchHap", "write app table:",
                    storHandlerForAppInfo.batchInsert("app_info",
                            appInfoList.toArray(new ContentValues[appInfoList.size()]),
                            null, null, new boolean[]{true, false}));
        } finally {
            // close db
            storHandlerForAppInfo.close();
        }
    }

    /**
     * A module is counted as an app only if it is neither a system nor a skipped module and its
     * type is 0.
     */
    public final void addModuleName(Set<String> systmSet, Set<String> modSet, ArrayList<String> subModules,
            BackupFileModuleInfo info) {
        if (!systmSet.contains(info.getName()) && !modSet.contains(info.getName())
                && info.getType() == 0) {
            subModules.add(info.getName());
        }
    }

    /**
     * Closes the info handle, then builds the backup files from the working folder and copies
     * info.xml to the media folder. A missing destination folder is only logged; the returned
     * bundle always carries "successSum".
     */
    public final Bundle finishBackup(BackupSessionParams params, File backupDirFile,
            DatabaseRecorder storHandlerForInfo, int moduleCount) {
        Bundle msgData = new Bundle();
        msgData.putInt("successSum", moduleCount);
        storHandlerForInfo.close();
        makeBackupFiles(params, backupDirFile, moduleCount);
        copyInfoFileToMedia(params);

        File destFile =
                SdCardFileUtils.getChildFileByPath(params.backupDir, params.backupName);
        if (!destFile.exists()) {
            BackupLog.e("ControlBranchHap", "SRC to DEST failed. DEST file is not exist.");
        }
        return msgData;
    }

    /**
     * Adds one "app" entry listing every app module, and only when there is at least one. Its size
     * is fixed at 1 and not measured.
     */
    public final void putAppBundle(Bundle bundle, ArrayList<String> subModules, String backupDir) {
        if (subModules.size() > 0) {
            Bundle subBundle = new Bundle();
            subBundle.putInt("ModuleCount", subModules.size());
            subBundle.putLong("ModuleSize", 1L);
            subBundle.putStringArrayList("AppPackageList", subModules);
            subBundle.putString("backup_app_dir", backupDir);
            subBundle.putInt("APPDataFlag", BackupServiceContext.getSocketStatus());
            bundle.putBundle("app", subBundle);
        }
    }

    /**
     * When the factory returns a WechatBranch, its default bundle is used. Otherwise a new branch
     * is created and asked for a bundle for this location type and full backup path.
     */
    public final void putWechatBundle(BackupSessionParams params, Bundle bundle, String name) {
        int type = FileHelper.getLocationType(params.backupDir);
        MediaBackupTask mediaBackupTask = MediaBranchFactory.create(name);
        String fullPath = params.backupDir + File.separator + params.backupName;
        Bundle wechatBundle;
        if (mediaBackupTask instanceof WechatBranch) {
            wechatBundle = ((WechatBranch) mediaBackupTask).defaultBundle();
        } else {
            wechatBundle = MediaBranchFactory.create(name)
                    .getModuleBundleAsync(params.context, type, false, fullPath);
            BackupLog.e("ControlBranchHap", "addWechatToResult cannot find wechat info.");
        }
        bundle.putBundle(name, wechatBundle);
    }

    /**
     * Returns null when AccountManager is not available or the device has no accounts. Keys are
     * name plus type joined with no separator, the same form as the contact bundle keys.
     */
    public final HashSet<String> getAccountSet(Context context) {
        HashSet<String> accounts = null;
        AccountManager manager = AccountManager.get(context);
        if (manager == null) {
            return accounts;
        }
        Account[] accts = manager.getAccounts();
        if (accts.length > 0) {
            accounts = new HashSet<String>(accts.length);
            for (Account ac : accts) {
                if (ac != null) {
                    accounts.add(ac.name + ac.type);
                }
            }
        }
        return accounts;
    }

    /**
     * Copies info.xml from the backup folder into a parallel media folder. For example,
     * "/r/AutoBackup/backupFiles1/B" maps to "/r/media/B", and "/r/backupFiles1/B" also maps to
     * "/r/media/B". A path without either part maps to itself.
     */
    public final void copyInfoFileToMedia(BackupSessionParams params) {
        String srcStr = params.backupDir + File.separator + params.backupName;
        String destStr;
        if (srcStr.contains("/AutoBackup/backupFiles1")) {
            destStr = srcStr.replace("/AutoBackup/backupFiles1", "/media");
        } else {
            destStr = srcStr.replace("/backupFiles1", "/media");
        }

        File srcFile = SdCardFileUtils.getChildFileByPath(srcStr, "info.xml");
        File destFile = SdCardFileUtils.getChildFileByPath(destStr, "info.xml");
        if (!srcFile.exists()) {
            BackupLog.e("ControlBranchHap", "infoFile dont exist.");
            return;
        }
        boolean result = BackupControlBranch.copyFileByStream(srcFile, destFile);
        BackupLog.logInfoArgs("ControlBranchHap", "copyInfoFile result =", result);

        try {
            // A .nomedia file in the destination keeps Android's media scanner from indexing that
            // folder. A failure here is only logged and does not undo the copy.
            File noMediafile = SdCardFileUtils.getChildFileByPath(destStr, ".nomedia");
            if (!noMediafile.exists()) {
                boolean isNewFileCreated = noMediafile.createNewFile();
                if (!isNewFileCreated) {
                    BackupLog.e("ControlBranchHap", "create noMedia file fail! ");
                }
            }
        } catch (IOException e) {
            BackupLog.e("ControlBranchHap", "create noMedia IOException");
        }
    }

    /**
     * Tries makeBackupFilesNew first and falls back to the base class only when it returns false.
     * An IOException from the fallback is logged and not rethrown.
     */
    public final void makeBackupFiles(BackupSessionParams params, File backupDirFile, int moduleCount) {
        boolean result = makeBackupFilesNew(params, backupDirFile, moduleCount);
        if (!result) {
            try {
                super.makeBackupFiles(params, backupDirFile, moduleCount);
            } catch (IOException e) {
                BackupLog.e("ControlBranchHap", "makeBackupFiles error.");
            }
        }
    }

    /**
     * Runs only for auto backups, marked by "key_media_backup_isautobackup". It gathers candidate
     * folders, lists the backup names in them, loads their bundles, and hands both to
     * deleteBackupFiles.
     */
    public final void deleteOldAutoBackupRecord(BackupSessionParams params) {
        BackupLog.i("ControlBranchHap", "deleteOldAutoBackupRecord");
        if (!BundleUtils.getSafeBoolean(params.executeParameter, "key_media_backup_isautobackup")) {
            BackupLog.i("ControlBranchHap", "not AutoBackup, return");
            return;
        }
        cleanAutoBackupTempDirs(params.context);
        String[] backupDirs = tempFilePaths.toArray(new String[0]);
        FileHelper.initStorageLocations(params.context.getApplicationContext());
        ArrayList<String> bopdNames = new ArrayList<String>();
        BackupControlBranch.collectBackupFileNames(backupDirs, bopdNames);
        String[] bopdArray = bopdNames.toArray(new String[0]);
        Bundle backupFiles = new Bundle();
        BackupControlBranch.putBackupBundles(bopdArray, backupFiles);
        deleteBackupFiles(backupFiles, bopdNames);
    }

    /**
     * Reads the package list from "PackageArchiveInfoMap" and passes it with the backup folder and
     * ".db" suffix to getRestoreApksInfo. On a parcel error or missing parameters, the empty list
     * made here is passed.
     */
    @Override
    public void scanBackupArchives(BackupSessionParams params) {
        if (params == null) {
            return;
        }
        File destDir = SdCardFileUtils.getChildFileByPath(params.backupDir, params.backupName);
        ArrayList appInfo = new ArrayList<>();
        if (null != params.executeParameter) {
            try {
                appInfo = params.executeParameter.getParcelableArrayList("PackageArchiveInfoMap");
            } catch (BadParcelableException | IndexOutOfBoundsException e) {
                BackupLog.e("ControlBranchHap", "getParcelableArrayList error");
            }
        } else {
            BackupLog.e("ControlBranchHap", "cmd.executeParameter is null.");
        }

        getRestoreApksInfo(params, destDir.getPath(), ".db", appInfo);
    }

    public final Bundle buildModuleDetailBundle(BackupFileModuleInfo info) {
        Bundle subBundle = new Bundle();
        subBundle.putBoolean("isBundleApp", info.isBundleApp());
        subBundle.putInt("deviceDensityDpi", info.getDeviceDensityDpi());
        subBundle.putString("deviceCpuArchType", info.getDeviceCpuArchType());
        subBundle.putString("deviceAllLanguage", info.getDeviceAllLanguages());
        return subBundle;
    }

    /**
     * Splits the contact.db size evenly across accounts with integer division, so 9,001 bytes and
     * 3 accounts give 3,000 each. Online backups take the size from the bundle, and nothing is
     * added when there are no accounts or the size is 0.
     */
    public final void buildContactFromLocal(ContactAccount[] accounts, File dir, Bundle contactBundle,
            HashSet<String> accountSet, Bundle onlineFileSize) {
        long dbSize = 0;
        if (onlineFileSize != null) {
            dbSize = BundleUtils.getSafeLong(onlineFileSize, "contact.db", 0L);
        } else {
            File dbFile = SdCardFileUtils.getChildFileByPath(dir.getPath(), "contact.db");
            if (dbFile.exists()) {
                dbSize = dbFile.length();
            }
        }

        if (!BackupSettings.isEmptyAccounts(accounts) && (dbSize > 0)) {
            long length = dbSize / accounts.length;
            for (ContactAccount account : accounts) {
                Bundle accountBundle = buildAccountBundle(accountSet, length, account);
                contactBundle.putBundle(account.getAccountName() + account.getAccountType(),
                        accountBundle);
            }
        }
    }

    /**
     * For split contact data, splits contact_net.db evenly over the non-null accounts. It also
     * adds a separate "Phone" account sized by contactModule.db when a contact_net record exists.
     * Sizes come from the online bundle when present and from files otherwise.
     */
    public final void buildContactNetBundle(ContactAccount[] accounts, BackupFileModuleInfo contactNetInfo,
            Bundle contactBundle, HashSet<String> accountSet, RestoreContext context) {
        long netDbSize = 0;
        long moduleDbSize = 0;
        if (context.bundle != null) {
            netDbSize = BundleUtils.getSafeLong(context.bundle, "contact_net.db",
                    0L);
            moduleDbSize =
                    BundleUtils.getSafeLong(context.bundle, "contactModule.db",
                            0L);
        } else {
            File netDbFile = SdCardFileUtils.getChildFileByPath(context.dir.getPath(), "contact_net.db");
            File moduleDbFile = SdCardFileUtils.getChildFileByPath(context.dir.getPath(), "contactModule.db");
            if (netDbFile.exists()) {
                netDbSize = netDbFile.length();
            }
            if (moduleDbFile.exists()) {
                moduleDbSize = moduleDbFile.length();
            }
        }

        if (accounts != null && accounts.length > 0 && netDbSize > 0) {
            long length = netDbSize / accounts.length;

            for (ContactAccount account : accounts) {
                if (account != null) {
                    Bundle accountBundle = buildAccountBundle(accountSet, length, account);
                    contactBundle.putBundle(account.getAccountName()
                            + account.getAccountType(), accountBundle);
                }
            }
        }

        if (contactNetInfo != null && moduleDbSize > 0) {
            String phoneAccountType = AccountTypes.PHONE_ACCOUNT_TYPE;
            // The added phone account takes its count from the contact_net record and is built
            // with a null account set, so it is not matched against accounts on the device.
            ContactAccount phoneAccount = new ContactAccount("Phone",
                    contactNetInfo.getRecordTotal(), 0, new ContactAccount.AccountFields(
                    phoneAccountType, null, null, null));
            Bundle phoneBundle = buildAccountBundle(null, moduleDbSize, phoneAccount);
            contactBundle.putBundle("Phone" + phoneAccountType, phoneBundle);
        }
    }

}
