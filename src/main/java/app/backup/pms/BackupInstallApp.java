/*
 * Backs up and restores one installed app: its base APK or .hap files, split APKs, OBB files,
 * external storage directories and one package's MicroMsg media folder, and reinstalls the package
 * on restore. onBackup and onRestore pick a numeric mode of 1, 2 or 3 and dispatch to copy, tar,
 * untar or install helpers. Mode lookup, data handling and store finishing are left to abstract
 * methods that subclasses implement. Installs register installResultReceiver, start a
 * PackageInstallSession and poll installFinished until the result broadcast arrives. Tar backups
 * start a selector plus three worker tasks and poll tarFinishCount and tarErrorCount, which
 * resetTarState must clear between runs; progress goes out as numeric codes through sendMsg.
 */
package app.backup.pms;

import android.app.ActivityManager;
import android.app.AppGlobals;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.os.UserHandle;
import android.text.TextUtils;

import app.zennetia.IntentExtras;
import app.zennetia.ProtocolVersion;
import app.context.BackupServiceContext;
import app.crypto.CipherWrapper;
import app.crypto.DecryptingStoreHandler;
import app.crypto.EncryptManager;
import app.log.BackupLog;
import app.log.BundleUtils;
import app.log.HiLogger;
import app.log.SdCardFileUtils;
import app.log.TarUtils;
import app.reflect.ReflectException;
import app.report.BackupFlags;
import app.sqlite.DatabaseRecorder;
import app.twin.DirectoryListing;
import app.tar.TarFileSelector;
import app.tar.TarQueueTask;
import app.tar.TaskControl;
import app.zennetia.TaskExecutor;
import app.util.IoUtils;
import app.util.ReceiverRegisterHelper;
import app.util.ReflectionUtils;
import app.util.StorageVolumeUtil;
import com.hihonor.android.backup.service.logic.AppInfoDataPart;
import com.hihonor.android.backup.service.logic.BackupObject;
import com.hihonor.android.backup.service.logic.BackupObjectBase;
import com.hihonor.android.backup.service.logic.BackupSession;
import com.hihonor.android.backup.service.logic.PackageSizeManager;
import com.hihonor.android.backup.service.logic.installedapps.pms.PmsBackupSessionCallback;
import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.android.backup.service.utils.BackupSettings;
import com.hihonor.android.backup.service.utils.FileHelper;
import com.hihonor.android.backup.service.utils.FileHelper2;
import com.hihonor.flavor.systemadapter.SystemInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class BackupInstallApp extends BackupObject {
    /**
     * Reflective handle on PackageManager that reads the INSTALL_* constants by name. Each lookup
     * can throw ReflectException, and every caller in this class catches and logs it rather than
     * propagating it.
     */
    public static final ReflectionUtils reflector = ReflectionUtils.on(PackageManager.class);

    /**
     * Relative path that replaces the MicroMsg segment of the target path when a clone user
     * exists, so the clone copy is stored in a twin subdirectory inside the backup directory.
     */
    public static final CharSequence twinWechatPath = "twin/com.tencent.mm/MicroMsg";

    /**
     * Written only by checkExternalDataSandbox. It is true unless the external target path is
     * non-empty, the device uses the sandbox layout, and the path contains /Android/data/.
     */
    public boolean skipAndroidDataPath = false;

    /**
     * Set to true in onRestore when the module's package is already installed before the restore
     * begins. Nothing in this class clears it. It is volatile so that other threads see the
     * update.
     */
    public volatile boolean appInstalled;

    /**
     * Handshake between installResultReceiver, which sets it on the broadcast thread, and
     * waitForClearData, which polls it every 100 ms on the installing thread. installSingleApk and
     * clearAppDataForUser reset it to false.
     */
    public volatile boolean installFinished = false;

    /**
     * Path of the source APK or .hap chosen most recently for backup, overwritten by each copy
     * helper. With several .hap files, collectHapFiles leaves the last one listed here and
     * backupHapFiles leaves the first.
     */
    public String apkFilePath = null;

    /**
     * Selector task started by tarAndCopyFiles. Each call replaces it with a new selector.
     */
    public TarFileSelector tarTask = null;

    /**
     * The three TarQueueTask workers that share one listener and one TaskControl. They are created
     * only while this list is null, so resetTarState must set it back to null after each tar run
     * for the next run to start fresh workers.
     */
    public List<TarQueueTask> tarWorkers = null;

    /**
     * Raised from worker callbacks through incTarErrorCount. Any non-zero value ends
     * waitForTarWorkers with failure.
     */
    public volatile int tarErrorCount = 0;

    /**
     * Raised by BackupTarCallback.onFinish. waitForTarWorkers reports success only when it equals
     * exactly 1.
     */
    public volatile int tarFinishCount = 0;

    // true: a retry installs internally, false: a retry installs externally
    public boolean installInternal = true;

    /**
     * Allows at most one retry. buildInstallFlags sets it to true, and buildRetryInstallFlags sets
     * it to false before the retry. If the retry fails with the same storage-type error,
     * retryInstallOnError returns 17 instead of recursing again.
     */
    public boolean canRetryInstall = false;

    /**
     * Legacy status code taken from the install-result broadcast, or 0 when the intent was null or
     * the session could not start. It is compared against PackageManager INSTALL_* constants read
     * by reflection.
     */
    public volatile int installResultCode;

    /**
     * Receives the broadcast that registerInstallReceiver subscribes to. It reads the extra's key
     * name from PackageInstaller.EXTRA_LEGACY_STATUS by reflection and stores the int extra
     * (default 0) in installResultCode. Only after that does it set installFinished. Both fields
     * are volatile, so a polling thread that sees the flag also sees the code.
     */
    public BroadcastReceiver installResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String name = null;
            if (intent != null) {
                try {
                    name = (String) ReflectionUtils.on(PackageInstaller.class).field("EXTRA_LEGACY_STATUS").get();
                } catch (ReflectException e) {
                    BackupLog.logError("BackupInstallApp", "failed to get PackageInstaller.EXTRA_LEGACY_STATUS");
                }
                try {
                    installResultCode = IntentExtras.getIntExtraSafe(intent, name, 0);
                } catch (ApiCompileException e) {
                    BackupLog.logError("BackupInstallApp", "failed to get installResultCode value");
                } catch (BadParcelableException e) {
                    BackupLog.logError("BackupInstallApp", "failed to get installResultCode value, BadParcelable");
                }
            } else {
                // A null intent carries no status, so the result is recorded as 0, which matches
                // no INSTALL_* success constant checked here.
                installResultCode = 0;
            }
            // Written last so that waitForClearData wakes only after installResultCode holds this
            // broadcast's value.
            installFinished = true;
            BackupLog.logInfoArgs("BackupInstallApp", "onReceive installFinishBroadCast installResultCode = ",
                installResultCode);
        }
    };

    @Override
    public Bundle onBackupModulesDataItemTotal(Context context, long initTotalRecord, int initTotalRecordFlag) {
        if (context == null) {
            BackupLog.logInfo("BackupInstallApp", "context is null");
            return new Bundle();
        }
        int itemTotal = 0;
        HiLogger.printAuth("BackupInstallApp", "读取应用软件列表");
        List<PackageInfo> infoList = context.getPackageManager().getInstalledPackages(64);
        if (infoList == null) {
            BackupLog.logInfo("BackupInstallApp", "installedAppList is null");
            return null;
        }
        Set<String> backupedApp = BackupSettings.getAppFilterSet();
        ArrayList<String> appList = new ArrayList<>(infoList.size());
        Iterator<PackageInfo> iterator = infoList.iterator();
        // Walks every installed package once. Only packages accepted by the filter raise itemTotal
        // and enter appList, so the two always agree.
        while (true) {
            if (!iterator.hasNext()) {
                break;
            }
            PackageInfo info = iterator.next();
            if (PackageInfoUtils.shouldBackupPackage(info, backupedApp)) {
                appList.add(info.packageName);
                itemTotal++;
            }
        }
        Bundle dataTotalBundle = new Bundle();
        dataTotalBundle.putInt("ModuleCount", itemTotal);
        dataTotalBundle.putLong("ModuleSize", 1);
        dataTotalBundle.putStringArrayList("AppPackageList", appList);
        // APPDataFlag is 1 when either the socket transport or the PMS finish-session call is
        // available, and -1 otherwise.
        int dataFlag = (BackupServiceContext.isSocketSupported() || PmsBackupHelper.isFinishBackupSessionAvailable()) ? 1 : -1;
        dataTotalBundle.putInt("APPDataFlag", dataFlag);
        return dataTotalBundle;
    }

    @Override
    public Bundle onBackupModulesDataItemTotal(Context context, boolean isOppositeOroldVersion) {
        BackupLog.logInfo("BackupInstallApp", "onBackupModulesDataItemTotal cal app size");
        if (context == null) {
            return new Bundle();
        }
        PackageSizeManager sizeManager = new PackageSizeManager(context);
        long dataSize = sizeManager.getPackageSize(context, this.backupFileModuleInfo.getName(),
            UserHandle.myUserId());
        PackageManager pm = context.getPackageManager();
        long apkFileSize = 0;
        try {
            String apkDirs = pm.getPackageInfo(this.backupFileModuleInfo.getName(), 64).applicationInfo.sourceDir;
            File sourceFile = SdCardFileUtils.getFileByPath(apkDirs);
            if (sourceFile.exists()) {
                apkFileSize = sourceFile.length();
            }
        } catch (PackageManager.NameNotFoundException e) {
            BackupLog.logError("BackupInstallApp", "getPackageInfo NameNotFoundException.");
        }
        int itemTotal = (int) ((dataSize + apkFileSize) / 1024);
        Bundle dataTotalBundle = new Bundle();
        dataTotalBundle.putInt(this.backupFileModuleInfo.getName(), itemTotal);
        return dataTotalBundle;
    }

    /**
     * Post-increment helper that lets the inner listener raise the outer object's counter. It
     * returns the value from before the increment.
     */
    public static int incTarFinishCount(BackupInstallApp install) {
        return install.tarFinishCount++;
    }

    /**
     * Same pattern as incTarFinishCount, applied to the error counter.
     */
    public static int incTarErrorCount(BackupInstallApp outerInstall) {
        return outerInstall.tarErrorCount++;
    }

    /**
     * Installs one APK and reports the outcome through sendMsg. It returns 12 without a message if
     * context is null or the archive cannot be parsed. A missing file sends 22 and returns 12.
     * Otherwise it installs, may delete the APK, and maps the result through retryInstallOnError:
     * 13 is success. A result of 17 sends 17 and then 12 and returns 17. Any other code is sent
     * with installResultCode as the second argument, and 4 is returned.
     */
    public final int installApkFile(Context context, String apkFilePathList, Handler.Callback movedInstanceFinishCallBack, Object savedParams) {
        if (context == null) {
            return 12;
        }
        PackageManager pm = context.getPackageManager();

        PackageInfo baseInfo = pm.getPackageArchiveInfo(apkFilePathList, 0);
        if (baseInfo == null) {
            return 12;
        }

        // An installed versionCode equal to or higher than the archive's counts as already
        // restored. Example: installed 120 and archive 120 sends 13 and returns 4 with no install.
        if (isNewerVersionInstalled(pm, baseInfo)) {
            sendMsg(13, 0, 0, movedInstanceFinishCallBack, savedParams);
            return 4;
        }

        File sourceFile = SdCardFileUtils.getFileByPath(apkFilePathList);
        if (!sourceFile.exists()) {
            BackupLog.logError("BackupInstallApp", "file isn't exist");
            sendMsg(22, 0, 0, movedInstanceFinishCallBack, savedParams);
            return 12;
        }
        Uri sourceUri = Uri.fromFile(sourceFile);

        // buildInstallFlags also sets canRetryInstall to true and may change installInternal.
        // retryInstallOnError depends on both, so this call must come before the first attempt.
        int flags = buildInstallFlags(pm, baseInfo);
        installSingleApk(context, pm, baseInfo, flags, sourceUri);

        // The APK is deleted only when ActionFlag is 2, and this happens after the first attempt
        // but before retryInstallOnError, which may install again from sourceUri.
        deleteApkIfNeeded(sourceFile);

        int retval = retryInstallOnError(context, pm, baseInfo, sourceUri);
        if (retval != 13) {
            BackupLog.logErrorArgs("BackupInstallApp", "install Failed : ", this.backupFileModuleInfo.getName());
            sendMsg(retval, getInstallResultCode(), 0, movedInstanceFinishCallBack, savedParams);
            if (retval == 17) {
                sendMsg(12, getInstallResultCode(), 0, movedInstanceFinishCallBack, savedParams);
                return 17;
            }
        } else {
            sendMsg(13, 0, 0, movedInstanceFinishCallBack, savedParams);
        }
        return 4;
    }

    /**
     * Installs a base APK together with its splits in one session. It returns 12 for a null
     * context or an empty list. Unlike installApkFile, it parses no archive, checks no version,
     * retries nothing and deletes nothing. Every reported path returns 4 except a code of 17,
     * which also sends 12 and returns 17.
     */
    public final int installMultiApkFiles(Context context, List<String> apkPathList, Handler.Callback movedInstanceFinishCallBack, Object savedParams) {
        if (context == null) {
            BackupLog.logError("BackupInstallApp", "installMultiApk: context is null.");
            return 12;
        }
        if (apkPathList == null || apkPathList.isEmpty()) {
            BackupLog.logError("BackupInstallApp", "installMultiApk: apkPathList is empty.");
            return 12;
        }

        installMultiApkSession(context, apkPathList);

        BackupLog.logInfoArgs("BackupInstallApp", "app[", this.backupFileModuleInfo.getName(), "]install result = ", this.installResultCode);
        // In this path success is checked against the INSTALL_SUCCEEDED constant, while a failure
        // code is compared with 17 and sent raw.
        if (!isInstallSucceeded()) {
            BackupLog.logErrorArgs("BackupInstallApp", "install Failed : ", this.backupFileModuleInfo.getName());
            sendMsg(this.installResultCode, getInstallResultCode(), 0, movedInstanceFinishCallBack, savedParams);
            if (this.installResultCode == 17) {
                sendMsg(12, getInstallResultCode(), 0, movedInstanceFinishCallBack, savedParams);
                return 17;
            }
        } else {
            sendMsg(13, 0, 0, movedInstanceFinishCallBack, savedParams);
        }
        return 4;
    }

    /**
     * Runs one install attempt synchronously. It clears installFinished, registers the result
     * receiver, starts a PackageInstallSession on sourceUri, and blocks in waitForClearData until
     * the broadcast arrives or an abort occurs. If the session fails to start, it records a
     * finished install with code 0 itself. The receiver is unregistered in both branches, so each
     * attempt pairs one register with one unregister.
     */
    public final void installSingleApk(Context context, PackageManager pkgMgr, PackageInfo apkInfo, int flags, Uri sourceUri) {
        this.installFinished = false;
        registerInstallReceiver(context);

        if (new PackageInstallSession(context, pkgMgr, sourceUri).install()) {
            waitForClearData();
        } else {
            this.installFinished = true;
            this.installResultCode = 0;
        }

        context.unregisterReceiver(this.installResultReceiver);
    }

    /**
     * Same register, install, wait and unregister sequence as installSingleApk, except that the
     * whole path list goes to installMultiple. A failed start is logged and recorded as a finished
     * install with code 0.
     */
    public final void installMultiApkSession(Context context, List<String> apkPathList) {
        PackageManager pm = context.getPackageManager();
        registerInstallReceiver(context);

        if (new PackageInstallSession(context, pm, apkPathList).installMultiple()) {
            waitForClearData();
        } else {
            BackupLog.logError("BackupInstallApp", "doInstallMultiApk: install faild.");
            this.installFinished = true;
            this.installResultCode = 0;
        }

        context.unregisterReceiver(this.installResultReceiver);
    }

    /**
     * Deletes the source APK only when the ActionFlag execute parameter is 2. A missing flag reads
     * as 1 here, so nothing is deleted.
     */
    public final void deleteApkIfNeeded(File sourceFile) {
        if (BundleUtils.getSafeInt(BackupObjectBase.EXECUTE_PARAMETER, "ActionFlag", 1) == 2) {
            FileHelper.deleteRecursive(sourceFile);
        }
    }

    /**
     * Maps installResultCode to a result. Equality with INSTALL_SUCCEEDED gives 13. Insufficient
     * storage, container error or invalid URI lead to one retry with buildRetryInstallFlags and
     * then a recursive re-check; once retry is no longer allowed, the result is 17. Any other
     * code, or a failed reflective lookup, gives 12. Example: the first attempt reports
     * insufficient storage while canRetryInstall is true, so it retries; the retry reports the
     * same and canRetryInstall is now false, so 17 is returned.
     */
    public final int retryInstallOnError(Context context, PackageManager pkgMgr, PackageInfo apkInfo, Uri sourceUri) {
        try {
            // The reflected constant is a boxed Integer and installResultCode autoboxes, so equals
            // compares numeric values.
            if (reflector.field("INSTALL_SUCCEEDED").get().equals(this.installResultCode)) {
                return 13;
            }

            BackupLog.logErrorArgs("BackupInstallApp", "Install package 1 Error : ",
                    this.installResultCode);
            if (reflector.field("INSTALL_FAILED_INSUFFICIENT_STORAGE").get().equals(this.installResultCode)
                    || reflector.field("INSTALL_FAILED_CONTAINER_ERROR").get().equals(this.installResultCode)
                    || reflector.field("INSTALL_FAILED_INVALID_URI").get().equals(this.installResultCode)) {
                if (this.canRetryInstall) {
                    int retryFlags = buildRetryInstallFlags(apkInfo.packageName);
                    installSingleApk(context, pkgMgr, apkInfo, retryFlags, sourceUri);
                    return retryInstallOnError(context, pkgMgr, apkInfo, sourceUri);
                }
                return 17;
            }
        } catch (ReflectException ex) {
            BackupLog.logError("BackupInstallApp", "Install package 2 Error: failed to get PackageManager fields");
        }
        BackupLog.logErrorArgs("BackupInstallApp", "Install package 2 Error : ", this.installResultCode);
        return 12;
    }

    public final int getInstallResultCode() {
        return this.installResultCode;
    }

    /**
     * Used by installMultiApkFiles. If the constant cannot be read by reflection, the install is
     * treated as not succeeded.
     */
    private boolean isInstallSucceeded() {
        try {
            return reflector.field("INSTALL_SUCCEEDED").get().equals(this.installResultCode);
        } catch (ReflectException e) {
            BackupLog.logError("BackupInstallApp", "failed to get PackageManager field: INSTALL_SUCCEEDED");
            return false;
        }
    }

    /**
     * Starts from INSTALL_REPLACE_EXISTING. It adds INSTALL_EXTERNAL only when the archive's
     * installLocation is 2, external media is present, and the package is not an installed system
     * app; otherwise it adds INSTALL_INTERNAL and sets installInternal to false. The external
     * branch leaves installInternal unchanged. canRetryInstall is set to true on every call. If a
     * reflective lookup fails, the flags gathered so far are returned.
     */
    public final int buildInstallFlags(PackageManager pkgMgr, PackageInfo apkInfo) {
        int installFlags = 0;
        try {
            installFlags = ((Integer) reflector.field("INSTALL_REPLACE_EXISTING").get()).intValue();
        } catch (ReflectException e) {
            BackupLog.logError("BackupInstallApp", "failed to get PackageManager field: INSTALL_REPLACE_EXISTING");
        }
        this.canRetryInstall = true;
        try {
            if (apkInfo.installLocation == 2 && FileHelper.hasMediaLocation() &&
                    !isSystemApp(pkgMgr, apkInfo.applicationInfo.packageName)) {
                installFlags |= ((Integer) reflector.field("INSTALL_EXTERNAL").get()).intValue();
            } else {
                installFlags |= ((Integer) reflector.field("INSTALL_INTERNAL").get()).intValue();
                this.installInternal = false;
            }
        } catch (ReflectException e) {
            BackupLog.logError("BackupInstallApp", "failed to get PackageManager fields: INSTALL_INTERNAL or INSTALL_EXTERNAL");
        }
        return installFlags;
    }

    /**
     * Sets canRetryInstall to false first, so this retry is the last one. It then combines
     * REPLACE_EXISTING with INTERNAL when installInternal is true, or EXTERNAL when it is false.
     * With buildInstallFlags as written, an external first attempt leaves installInternal true and
     * retries internally, while an internal first attempt sets it false and retries externally.
     */
    public final int buildRetryInstallFlags(String pkgName) {
        int retryInstallFlags = 0;
        this.canRetryInstall = false;
        try {
            retryInstallFlags = ((Integer) reflector.field("INSTALL_REPLACE_EXISTING").get()).intValue();
            if (this.installInternal) {
                retryInstallFlags |= ((Integer) reflector.field("INSTALL_INTERNAL").get()).intValue();
            } else {
                retryInstallFlags |= ((Integer) reflector.field("INSTALL_EXTERNAL").get()).intValue();
            }
        } catch (ReflectException e) {
            BackupLog.logError("BackupInstallApp", "failed to get fields: INSTALL_INTERNAL INSTALL_REPLACE_EXISTING or INSTALL_EXTERNAL");
        }
        return retryInstallFlags;
    }

    /**
     * A package that is not installed counts as not a system app. Otherwise the result is bit 1 of
     * applicationInfo.flags, which the log messages treat as the system-app marker.
     */
    public final boolean isSystemApp(PackageManager pkgMgr, String pkgName) {
        PackageInfo targetPkgInfo = null;
        try {
            targetPkgInfo = pkgMgr.getPackageInfo(pkgName, 1);
        } catch (PackageManager.NameNotFoundException e) {
            BackupLog.logInfo("BackupInstallApp", "package is not installed!");
            return false;
        }
        if ((targetPkgInfo.applicationInfo.flags & 1) == 0) {
            BackupLog.logInfo("BackupInstallApp", "package is not a system APP!");
            return false;
        }
        return true;
    }

    /**
     * Returns true only when the package is installed and its versionCode is at least the
     * archive's. A package that is not installed returns false, so the install goes ahead.
     */
    public final boolean isNewerVersionInstalled(PackageManager pkgMgr, PackageInfo apkInfo) {
        try {
            PackageInfo prevPkgInfo = pkgMgr.getPackageInfo(apkInfo.applicationInfo.packageName, 64);
            if (prevPkgInfo != null && prevPkgInfo.versionCode >= apkInfo.versionCode) {
                BackupLog.logInfoArgs("BackupInstallApp", apkInfo.applicationInfo.packageName,
                    " has installed new version, don't need to install again.");
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            BackupLog.logInfoArgs("BackupInstallApp", apkInfo.applicationInfo.packageName, " is not installed");
        }
        return false;
    }

    /**
     * Treats the module name as a package name and checks whether it is installed for the current
     * user. A null context counts as not installed.
     */
    public final boolean isInstalled(Context context) {
        if (context == null) {
            BackupLog.logInfo("BackupInstallApp", " context is null");
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(this.backupFileModuleInfo.getName(), 64);
            return true;
        } catch (PackageManager.NameNotFoundException notFound) {
            BackupLog.logInfoArgs("BackupInstallApp", this.backupFileModuleInfo.getName(), " is not installed!");
            return false;
        }
    }

    /**
     * Same check as isInstalled, but against the given user id through getPackageInfoAsUser.
     * Lookup failures are logged at error level.
     */
    public final boolean isInstalledAsUser(Context context, int userId) {
        if (context == null) {
            BackupLog.logError("BackupInstallApp", "isPackageInstalled : context is null");
            return false;
        }
        try {
            context.getPackageManager().getPackageInfoAsUser(this.backupFileModuleInfo.getName(), 64, userId);
            return true;
        } catch (PackageManager.NameNotFoundException notFound) {
            BackupLog.logErrorArgs("BackupInstallApp", this.backupFileModuleInfo.getName(), " is not installed!");
            return false;
        }
    }

    /**
     * This base class reports itself as unsupported. Subclasses override this to opt in.
     */
    @Override
    public boolean isSupported(Context context) {
        return false;
    }

    @Override
    public final int onBackup(Context context, DatabaseRecorder dataStore, Handler.Callback movedInstanceFinishCallBack, Object savedParams) {
        if (!isBackupAllowed()) {
            sendMsg(2, 0, 0, movedInstanceFinishCallBack, savedParams);
            return 1;
        }
        if (BundleAppBackupUtils.hasSplitApk(context, this.backupFileModuleInfo.getName())) {
            this.backupFileModuleInfo.setBundleApp(true);
            this.backupFileModuleInfo.setDeviceDensityDpi(BundleAppBackupUtils.getDensityDpi(context));
            this.backupFileModuleInfo.setDeviceCpuArchType(BundleAppBackupUtils.getAbiBits());
            this.backupFileModuleInfo.setDeviceAllLanguages(BundleAppBackupUtils.getLocales());
        }
        // The app-record flag on the callback picks the .hap path over the APK path for the copy.
        boolean isHapApp = isAppRecordCallback(movedInstanceFinishCallBack);
        // Copy encryption is switched on before the mode is inspected, so it applies to every
        // backup mode.
        this.backupFileModuleInfo.setCopyFileEncrypt(true);
        int backupMode = getBackupMode();
        if (backupMode == 1) {
            int retval = backupApkByMode(context, dataStore, movedInstanceFinishCallBack, savedParams, isHapApp);
            if (dataStore != null) {
                dataStore.close();
            }
            return retval;
        }
        if (backupMode == 2) {
            handleApkOnly(context, dataStore, movedInstanceFinishCallBack, savedParams);
        } else if (backupMode == 3) {
            int retval = backupApkByMode(context, dataStore, movedInstanceFinishCallBack, savedParams, isHapApp);
            boolean isWhiteApp = BackupSettings.isWhiteListApp(context, this.backupFileModuleInfo.getName());
            if (retval != 1) {
                if (dataStore != null) {
                    dataStore.close();
                }
                return retval;
            }
            if (!isWhiteApp) {
                BackupLog.logInfo("BackupInstallApp", "is not white app");
                return retval;
            }
            handleApkOnly(context, dataStore, movedInstanceFinishCallBack, savedParams);
        }
        return 1;
    }

    @Override
    public final int onRestore(Context context, DatabaseRecorder dataStore, Handler.Callback movedInstanceFinishCallBack, Object savedParams) {
        BackupLog.logInfo("BackupInstallApp", "onRestore");
        if (dataStore != null && isRestoreAllowed(dataStore)) {
            boolean installed = isInstalled(context);
            boolean isDataMissing = true;
            if (installed) {
                this.appInstalled = true;
            }
            boolean isHapApp = isHapInBackupRecord(movedInstanceFinishCallBack);
            int restoreMode = resolveRestoreMode(context, dataStore);
            if (restoreMode == 1) {
                restoreApkByMode(context, dataStore, movedInstanceFinishCallBack, savedParams, isHapApp);
            } else if (restoreMode == 2) {
                // Checks installation again here rather than reusing the earlier value, so the
                // check reflects the package state at this moment.
                if (!isInstalled(context)) {
                    sendMsg(5, 0, 0, movedInstanceFinishCallBack, savedParams);
                } else if (isDataFileNotExist(dataStore)) {
                    sendMsg(3, 0, 0, movedInstanceFinishCallBack, savedParams);
                } else {
                    prepareRestore(context, dataStore, movedInstanceFinishCallBack);
                    restoreData(context, dataStore, movedInstanceFinishCallBack, savedParams);
                }
            } else if (restoreMode == 3) {
                // In mode 3, prepareRestore runs before the APK install. The resulting
                // isDataMissing flag decides whether a successful install is followed by code 3 or
                // by data restore.
                if (!isDataFileNotExist(dataStore)) {
                    prepareRestore(context, dataStore, movedInstanceFinishCallBack);
                    isDataMissing = false;
                }
                int retval = restoreApkByMode(context, dataStore, movedInstanceFinishCallBack, savedParams, isHapApp);
                boolean isWhiteApp = BackupSettings.isWhiteListApp(context, this.backupFileModuleInfo.getName());
                if (retval == 4 && isDataMissing) {
                    sendMsg(3, 0, 0, movedInstanceFinishCallBack, savedParams);
                } else if (retval == 4 && isWhiteApp) {
                    restoreData(context, dataStore, movedInstanceFinishCallBack, savedParams);
                } else {
                    BackupLog.logInfo("BackupInstallApp", "Restore apk, No such scene.");
                }
            }
            return 4;
        }
        return 5;
    }

    /**
     * Backs up a regular package's APK. A null store returns 2. It sends 15 first. For any
     * ActionFlag other than 3 or 6 (default 0), it copies the base APK into the store directory
     * and copies splits only after a successful copy (14); a missing APK sends and returns 7. For
     * ActionFlag 3 or 6 nothing is copied: the installed paths are only recorded in backupFileList
     * and bundleApkFiles, and copyResult stays 14.
     */
    public int backupApk(Context context, DatabaseRecorder dataStore, Handler.Callback movedInstanceFinishCallBack, Object savedParams) {
        int copyResult = 14;
        int actionType = BundleUtils.getSafeInt(BackupObjectBase.EXECUTE_PARAMETER, "ActionFlag", 0);
        if (dataStore == null) {
            BackupLog.logError("BackupInstallApp", "backupApk StoreHandler NULL");
            return 2;
        }
        sendMsg(15, 0, 0, movedInstanceFinishCallBack, savedParams);
        if (actionType != 3 && actionType != 6) {
            copyResult = copyApkToBackup(context, dataStore.getDirectory(), movedInstanceFinishCallBack, savedParams);
            if (copyResult == 14 && BundleAppBackupUtils.hasSplitApk(context, this.backupFileModuleInfo.getName())) {
                String[] splitApkPaths = BundleAppBackupUtils.getBackupSplitApkPaths(context, this.backupFileModuleInfo.getName(), 1);
                copySplitApks(dataStore.getDirectory(), splitApkPaths, this.backupFileModuleInfo.getName());
            }
            if (copyResult == 7) {
                sendMsg(7, 0, 0, movedInstanceFinishCallBack, savedParams);
                return 7;
            }
        } else {
            File apkFileTemp = getInstalledApkFile(context);
            if (apkFileTemp == null) {
                sendMsg(7, 0, 0, movedInstanceFinishCallBack, savedParams);
                return 7;
            }
            this.apkFilePath = apkFileTemp.getPath();
            this.backupFileList.add(this.apkFilePath);
            if (BundleAppBackupUtils.hasSplitApk(context, this.backupFileModuleInfo.getName())) {
                this.bundleApkFiles = BundleAppBackupUtils
                    .getBackupSplitApkPaths(context, this.backupFileModuleInfo.getName(), 1);
            }
        }
        // A 17 has already been reported by copyApkToBackup together with the location type and an
        // abort, so it is returned without another message.
        if (copyResult == 17) {
            return 17;
        }
        sendMsg(copyResult, 0, 0, movedInstanceFinishCallBack, savedParams);
        // A failed copy (11) still counts as one record and closes the store directly. Every other
        // code goes through finishBackupStore. Both return 1.
        if (copyResult == 11) {
            this.backupFileModuleInfo.setRecordTotal(1);
            dataStore.close();
        } else {
            finishBackupStore(dataStore);
        }
        return 1;
    }

    /**
     * Same flow as backupApk for .hap packages. With ActionFlag other than 3 or 6, backupApkFiles
     * copies every .hap from the install directory. With ActionFlag 3 or 6, collectHapFiles only
     * lists them. Split handling and result reporting match backupApk.
     */
    public final int backupHap(Context context, DatabaseRecorder dataStore, Handler.Callback movedInstanceFinishCallBack, Object savedParams) {
        int copyResult = 14;
        int actionType = BundleUtils.getSafeInt(BackupObjectBase.EXECUTE_PARAMETER, "ActionFlag", 0);
        if (dataStore == null) {
            BackupLog.logError("BackupInstallApp", "backupHap StoreHandler NULL");
            return 2;
        }
        sendMsg(15, 0, 0, movedInstanceFinishCallBack, savedParams);
        if (actionType != 3 && actionType != 6) {
            copyResult = backupApkFiles(context, dataStore.getDirectory(), movedInstanceFinishCallBack, savedParams);
            if (copyResult == 14 && BundleAppBackupUtils.hasSplitApk(context, this.backupFileModuleInfo.getName())) {
                String[] splitApkPaths = BundleAppBackupUtils.getBackupSplitApkPaths(context, this.backupFileModuleInfo.getName(), 1);
                copySplitApks(dataStore.getDirectory(), splitApkPaths, this.backupFileModuleInfo.getName());
            }
            if (copyResult == 7) {
                sendMsg(7, 0, 0, movedInstanceFinishCallBack, savedParams);
                return 7;
            }
        } else {
            File file = getInstalledAppDir(context);
            if (file == null) {
                sendMsg(7, 0, 0, movedInstanceFinishCallBack, savedParams);
                return 7;
            }
            collectHapFiles(file);
            if (BundleAppBackupUtils.hasSplitApk(context, this.backupFileModuleInfo.getName())) {
                this.bundleApkFiles = BundleAppBackupUtils
                    .getBackupSplitApkPaths(context, this.backupFileModuleInfo.getName(), 1);
            }
        }
        if (copyResult == 17) {
            return 17;
        }
        sendMsg(copyResult, 0, 0, movedInstanceFinishCallBack, savedParams);
        if (copyResult == 11) {
            this.backupFileModuleInfo.setRecordTotal(1);
            dataStore.close();
        } else {
            finishBackupStore(dataStore);
        }
        return 1;
    }

    /**
     * Chooses the .hap or APK backup and then backs up OBB files into the store directory, but
     * only on a return of 1. That return also covers a copy that reported 11, since both backup
     * paths return 1 for it.
     */
    public final int backupApkByMode(Context context, DatabaseRecorder dataStore, Handler.Callback movedInstanceFinishCallBack, Object savedParams, boolean isHapApp) {
        int retval;
        if (isHapApp) {
            retval = backupHap(context, dataStore, movedInstanceFinishCallBack, savedParams);
        } else {
            retval = backupApk(context, dataStore, movedInstanceFinishCallBack, savedParams);
        }
        if (retval == 1) {
            ObbFileUtils.backupObb(this.backupFileModuleInfo.getName(), dataStore.getDirectory());
        }
        return retval;
    }

    /**
     * Restores OBB files next to the store's db file only when the install returned 4.
     * installApkFile also returns 4 for a skipped newer-version install and for failures other
     * than 17, so OBB restore runs in those cases too.
     */
    public final int restoreApkByMode(Context context, DatabaseRecorder dataStore, Handler.Callback movedInstanceFinishCallBack, Object savedParams, boolean isHapApp) {
        int retval;
        if (isHapApp) {
            retval = restoreApkWithCallback(context, dataStore, movedInstanceFinishCallBack, savedParams);
        } else {
            retval = restoreApk(context, dataStore, movedInstanceFinishCallBack, savedParams);
        }
        if (retval == 4) {
            ObbFileUtils.restoreObb(context, this.backupFileModuleInfo.getName(),
                new File(dataStore.getDbPath()).getParent());
        }
        return retval;
    }

    /**
     * Resolves the installed base APK from applicationInfo.sourceDir. It returns null for a null
     * context or a package that is not installed.
     */
    public File getInstalledApkFile(Context context) {
        if (context == null) {
            return null;
        }
        File curApkFile = null;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(this.backupFileModuleInfo.getName(), 0);
            String apkDirs = packageInfo.applicationInfo.sourceDir;
            return SdCardFileUtils.getFileByPath(apkDirs);
        } catch (PackageManager.NameNotFoundException e) {
            BackupLog.logError("BackupInstallApp", "NameNotFoundException");
            return curApkFile;
        }
    }

    /**
     * Returns the directory that holds the installed base APK by cutting sourceDir at its last
     * separator. Example: /data/app/pkg-1/base.apk gives /data/app/pkg-1. It returns null for a
     * null context or an unknown package.
     */
    public File getInstalledAppDir(Context context) {
        if (context == null) {
            return null;
        }
        File curApkFile = null;
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                .getApplicationInfo(this.backupFileModuleInfo.getName(), 0);
            String apkDirs = applicationInfo.sourceDir;
            String parentApkDirs = apkDirs.substring(0, apkDirs.lastIndexOf(File.separator));
            return SdCardFileUtils.getFileByPath(parentApkDirs);
        } catch (PackageManager.NameNotFoundException e) {
            BackupLog.logError("BackupInstallApp", "NameNotFoundException");
            return curApkFile;
        }
    }

    /**
     * Builds a 0 to 3 value from the files next to the store. It adds 1 if the APK exists, where
     * the APK path is the db path minus its last three characters plus FileHelper.getApkName(). It
     * adds 2 if the db file exists. Example: store x/app.db checks x/app followed by the APK name;
     * both present gives 3, only the db gives 2. Paths shorter than three characters give 0.
     * resolveRestoreMode uses this value directly as the restore mode.
     */
    public final int checkApkFileState(Context context, DatabaseRecorder dataStore) {
        int state = 0;
        String storePath = dataStore.getDbPath();
        int index = storePath.length() - 3;
        if (index < 0) {
            return 0;
        }
        String apkPath = storePath.substring(0, index) + FileHelper.getApkName();
        if (SdCardFileUtils.getFileByPath(apkPath).exists()) {
            state = 0 + 1;
        }
        if (SdCardFileUtils.getFileByPath(storePath).exists()) {
            return state + 2;
        }
        return state;
    }

    /**
     * Reads the mode from the "app" bundle in the execute parameters when present, using the int
     * stored under this module's name. The class loader is set so that AppInfoDataPart values
     * parcelled inside the bundle can be read. Without that bundle it falls back to
     * checkApkFileState, so a store with only a db file yields mode 2.
     */
    public int resolveRestoreMode(Context context, DatabaseRecorder dataStore) {
        int restoreMode;
        Bundle nodeBundle = BackupObjectBase.EXECUTE_PARAMETER.containsKey("app") ?
            BundleUtils.getSafeBundle(BackupObjectBase.EXECUTE_PARAMETER, "app") : null;
        if (nodeBundle == null) {
            restoreMode = checkApkFileState(context, dataStore);
        } else {
            nodeBundle.setClassLoader(AppInfoDataPart.class.getClassLoader());
            restoreMode = BundleUtils.getSafeInt(nodeBundle, this.backupFileModuleInfo.getName());
        }
        return restoreMode;
    }

    /**
     * Returns BackupFlags.isEnabled of the app record when the callback is a
     * BackupSession.AppCallback, and false for any other callback type, including null.
     */
    public final boolean isAppRecordCallback(Handler.Callback movedInstanceFinishCallBack) {
        boolean result = false;
        if (movedInstanceFinishCallBack instanceof BackupSession.AppCallback) {
            return BackupFlags.isEnabled(((BackupSession.AppCallback) movedInstanceFinishCallBack).getAppRecord());
        }
        return result;
    }

    /**
     * Same test as isAppRecordCallback, used on the restore side to choose restoreApkWithCallback
     * over restoreApk.
     */
    public final boolean isHapInBackupRecord(Handler.Callback movedInstanceFinishCallBack) {
        if (movedInstanceFinishCallBack instanceof BackupSession.AppCallback) {
            if (BackupFlags.isEnabled(((BackupSession.AppCallback) movedInstanceFinishCallBack).getAppRecord())) {
                return true;
            }
        }
        return false;
    }

    /**
     * For the current user, returns the type-2 storage volume path unchanged. For another user, it
     * replaces the last path segment with the user id. Example: if the volume path were
     * /storage/emulated/0, user 10 would give /storage/emulated/10.
     */
    public final String getUserRootPath(Context context, int userId) {
        String rootPath = StorageVolumeUtil.getStorageVolumePath(context, 2);
        if (userId == UserHandle.myUserId()) {
            return rootPath;
        }
        File srcFile = new File(rootPath);
        return srcFile.getParent() + File.separator + userId;
    }

    /**
     * The current user's media lives at <store dir>/MicroMsg. Other users' media sits under <store
     * dir>/twin/<module>/MicroMsg, matching where the clone backup writes it.
     */
    public final String getWechatMicroMsgPath(DatabaseRecorder dataStore, int userId) {
        if (userId == UserHandle.myUserId()) {
            return dataStore.getDirectory() + File.separator + "MicroMsg";
        }
        StringBuilder path = new StringBuilder(dataStore.getDirectory());
        return path.append(File.separator)
            .append("twin")
            .append(File.separator)
            .append(this.backupFileModuleInfo.getName())
            .append(File.separator)
            .append("MicroMsg")
            .toString();
    }

    /**
     * External data of the current user is kept under <store dir>/<module>/main, and that of any
     * other user under <store dir>/<module>/twin.
     */
    public final String getExternalDataPath(DatabaseRecorder dataStore, int userId) {
        if (userId == UserHandle.myUserId()) {
            return new StringBuilder(dataStore.getDirectory()).append(File.separator)
                .append(this.backupFileModuleInfo.getName())
                .append("/main")
                .toString();
        }
        return new StringBuilder(dataStore.getDirectory()).append(File.separator)
            .append(this.backupFileModuleInfo.getName())
            .append("/twin")
            .toString();
    }

    /**
     * Checks moduleName, not the backupFileModuleInfo name, against the default package set from
     * configuration. A null set means no package is a default one.
     */
    public boolean isDefaultPackage() {
        Set<String> defaultBackupedApp = BackupSettings.getPackageSet(BackupConstant.getDefaultPackageConfig());
        if (defaultBackupedApp != null && defaultBackupedApp.contains(this.moduleName)) {
            BackupLog.logInfoArgs("BackupInstallApp",
                "this app is in the DefaultPackage and only need to backup apk, moduleName :",
                this.moduleName);
            return true;
        }
        return false;
    }

    /**
     * Falls back to FileHelper2's root directory when no store is given. copyApk passes the result
     * on as the APK destination.
     */
    public String getBackupSourcePath(DatabaseRecorder dataStore) {
        return dataStore != null ? dataStore.getDbPath() : FileHelper2.getRootDir();
    }

    /**
     * Acts only for one specific package name and only when ActionFlag is not 6. Every other case
     * returns true. It tars the MicroMsg folder on the type-2 storage volume into <store
     * dir>/MicroMsg. If a clone user exists, the clone copy runs first, with /0/ in the source
     * replaced by the clone id and the MicroMsg target segment replaced by twinWechatPath. Both
     * runs must succeed for a true result.
     */
    public boolean backupWechatMediaFiles(Context context, DatabaseRecorder dataStore) {
        if (!"com.tencent.mm".equals(this.backupFileModuleInfo.getName())) {
            return true;
        }
        if (!isNormalBackupMode()) {
            return true;
        }

        String srcPath = StorageVolumeUtil.getStorageVolumePath(context, 2) + "/tencent/MicroMsg";
        // With no store the target becomes empty, and the clone branch then skips its tar because
        // its target is empty too.
        String targetPath = dataStore != null ? new StringBuffer(dataStore.getDirectory())
                                                .append(File.separator)
                                                .append("MicroMsg")
                                                .toString()
                              : "";
        File srcWechatDirFile = SdCardFileUtils.getFileByPath(srcPath);
        if (!srcWechatDirFile.exists()) {
            BackupLog.logInfo("BackupInstallApp", "backup WechatMediaFiles, Inner MicroMsg is not exists, not backup.");
            return true;
        }
        BackupLog.logInfoArgs("BackupInstallApp", "backup WechatMediaFiles, srcPath = ", srcPath, ",backup targetPath = ",
            targetPath);

        // A clone user id of -1 means there is no clone profile, so only the primary copy runs.
        int wechatClone = DirectoryListing.getCloneUserId(context);
        boolean backCloneResult = true;
        if (wechatClone != -1) {
            String cloneSrcPath = srcPath.replace("/0/", "/" + wechatClone + "/");
            String cloneTargetPath = targetPath.replace("MicroMsg", twinWechatPath);
            BackupLog.logInfoArgs("BackupInstallApp", "backup clone WechatMediaFiles, srcPath = ", cloneSrcPath,
                    ",backup targetPath = ", cloneTargetPath);
            if (!"".equals(cloneSrcPath) && !"".equals(cloneTargetPath)) {
                backCloneResult = tarAndCopyFiles(dataStore, cloneSrcPath, cloneTargetPath);
                // Clearing the counters and workers here lets the primary tar run below start its
                // own fresh set of workers.
                resetTarState();
                BackupLog.logInfoArgs("BackupInstallApp", "backup clone wechat finish! The Result is :", backCloneResult);
            }
        }

        boolean result = tarAndCopyFiles(dataStore, srcPath, targetPath);
        resetTarState();
        BackupLog.logInfoArgs("BackupInstallApp", "backup wechat finish! The Result is :", result);

        return result && backCloneResult;
    }

    /**
     * Tars each existing external path into <store dir>/<module>/main or /twin, followed by the
     * path with its storage root removed. Example: /storage/emulated/0/Android/data/pkg/files with
     * root /storage/emulated/0 goes to <dir>/pkg/main/Android/data/pkg/files. Missing paths are
     * logged and skipped. The first failure returns false and leaves later paths unprocessed.
     */
    public final boolean backupExternalFiles(Context context, DatabaseRecorder dataStore, boolean isTwin, Set<String> paths) {
        String targetPath;
        String userIdPath = isTwin ? "/twin" : "/main";
        if (paths == null || paths.size() == 0) {
            return true;
        }
        for (String srcPath : paths) {
            File externalSrcFile = SdCardFileUtils.getFileByPath(srcPath);
            BackupLog.logInfoArgs("BackupInstallApp", new Object[] {"backup external data srcPath = " + srcPath,
                    " isTwin:", Boolean.valueOf(isTwin)});
            BackupLog.logInfo("BackupInstallApp", "backup external data srcPath exit = " + externalSrcFile.exists());
            if (!externalSrcFile.exists()) {
                if (this.backupFileModuleInfo != null) {
                    BackupLog.logInfoArgs("BackupInstallApp",
                            new Object[] {"backup external data this path ", this.backupFileModuleInfo.getName(),
                                    "is not exists, not backup."});
                }
            } else {
                String tarSrcPath;
                // On sandboxed devices, paths under /Android/data/ are first copied into a private
                // staging directory by prepareSandboxData, and that staged copy is tarred instead.
                // An empty staging result fails the call. For a twin app, the fallback marker
                // string ends the call successfully and skips any remaining paths.
                if (BackupSettings.isAndroidRSandbox() && srcPath.contains("/Android/data/")) {
                    tarSrcPath = prepareSandboxData(context, srcPath, isTwin);
                    if (isTwin && "TencentSandBox".equals(tarSrcPath)) {
                        BackupLog.logInfo("BackupInstallApp", "backup twin tecentSandBox pms ok");
                        return true;
                    }
                    if (TextUtils.isEmpty(tarSrcPath)) {
                        return false;
                    }
                } else {
                    tarSrcPath = srcPath;
                }
                if (dataStore.getDirectory() == null) {
                    return false;
                }
                targetPath = new StringBuffer(dataStore.getDirectory())
                                 .append(File.separator)
                                 .append(this.backupFileModuleInfo.getName())
                                 .append(userIdPath)
                                 .append(stripRootPath(context, srcPath, isTwin))
                                 .toString();
                BackupLog.logInfoArgs("BackupInstallApp", new Object[] {"backup external data, srcPath = ", tarSrcPath,
                        ",external targetPath = ", targetPath});
                if (!tarAndCopyFiles(dataStore, tarSrcPath, targetPath)) {
                    BackupLog.logInfoArgs("BackupInstallApp",
                            new Object[] {"backup external data failed, srcPath = ", tarSrcPath,
                                    ",external targetPath = ", targetPath});
                    return false;
                }
                resetTarState();
            }
        }
        return true;
    }

    /**
     * Copies an app's /Android/data directory into tempApp/backup/<main|twin>SandBox/<module>
     * under this app's private data directory, using transferDataByPms rather than direct file
     * access. storage/emulated/ becomes data/media/, and the source is cut right after the module
     * name. Example: /storage/emulated/0/Android/data/pkg/files gives
     * /data/media/0/Android/data/pkg. For the MicroMsg package both sides get /MicroMsg appended.
     * It returns the staging path, an empty string on failure, or a marker for a failed twin
     * transfer of that package.
     */
    public final String prepareSandboxData(Context context, String path, boolean isTwinApp) {
        StringBuilder stringBuilder;
        String sandBoxType = isTwinApp ? "twinSandBox" : "mainSandBox";
        String targetPath =
                "/data/data/com.hihonor.koBackup/files/backup/tempApp/backup" + File.separator + sandBoxType
                + File.separator + this.backupFileModuleInfo.getName();
        if (BackupSettings.isWechatPackage(this.backupFileModuleInfo.getName())) {
            stringBuilder = new StringBuilder();
            stringBuilder.append(targetPath);
            stringBuilder.append("/MicroMsg");
            targetPath = stringBuilder.toString();
        }
        // Recreating the staging directory removes leftovers from an earlier run before the
        // transfer writes into it.
        if (!FileHelper.recreateDir(SdCardFileUtils.getFileByPath(targetPath))) {
            BackupLog.logError("BackupInstallApp", "[dealWithRversionSandBoxBackup] FileHelper deleteAndCreateNewDir fail");
            return "";
        }
        path = path.replace("storage/emulated/", "data/media/");
        String srcPath = path.substring(
            0, path.indexOf(this.backupFileModuleInfo.getName()) + this.backupFileModuleInfo.getName().length());
        if (BackupSettings.isWechatPackage(this.backupFileModuleInfo.getName())) {
            stringBuilder = new StringBuilder();
            stringBuilder.append(srcPath);
            stringBuilder.append("/MicroMsg");
            srcPath = stringBuilder.toString();
        }
        BackupLog.logInfoArgs("BackupInstallApp", "backup external data sandBox srcPath = ", srcPath);
        if (transferDataByPms(context, srcPath, targetPath, true)) {
            if (!SdCardFileUtils.getFileByPath(targetPath).exists()) {
                BackupLog.logError("BackupInstallApp", "backup external temp path not exist");
                return "";
            }
            BackupLog.logInfo("BackupInstallApp", "backup external pms temp path tempTestPath = " + targetPath);
            // After the transfer, FileHelper.resetPath gets the nested path under the staging
            // directory (either /MicroMsg or /<module>) together with the staging directory
            // itself. A false result fails the staging.
            if (!FileHelper.resetPath(BackupSettings.isWechatPackage(this.backupFileModuleInfo.getName())
                            ? targetPath + "/MicroMsg"
                            : targetPath + File.separator + this.backupFileModuleInfo.getName(),
                    targetPath)) {
                BackupLog.logError("BackupInstallApp", "backup external reset path error");
                return "";
            }
            return targetPath;
        }
        BackupLog.logError("BackupInstallApp", "backup external pms error");
        if (!isTwinApp || !BackupSettings.isWechatPackage(this.backupFileModuleInfo.getName())) {
            return "";
        }
        BackupLog.logError("BackupInstallApp", "backup tecentSandBox pms error ");
        return "TencentSandBox";
    }

    /**
     * Copies <source cut after the module name>/MicroMsg, after mapping storage/emulated/ to
     * data/media/, through a PMS transfer into a fixed cache directory under /data/media/0 split
     * into /main or /twin, ending in /Android/data/<module>. The /MicroMsg suffix is added
     * whatever the package is.
     */
    public final boolean backupSandboxHisuite(Context context, String path, boolean isTwin) {
        StringBuilder stringBuilder;
        if (isTwin) {
            stringBuilder = new StringBuilder();
            stringBuilder.append("/data/media/0/Android/data/com.hihonor.android.honorsuite/cache");
            stringBuilder.append("/twin");
        } else {
            stringBuilder = new StringBuilder();
            stringBuilder.append("/data/media/0/Android/data/com.hihonor.android.honorsuite/cache");
            stringBuilder.append("/main");
        }
        String targetPath = stringBuilder.toString() + "/Android/data/" + this.backupFileModuleInfo.getName();
        path = path.replace("storage/emulated/", "data/media/");
        String srcPath = path.substring(
            0, path.indexOf(this.backupFileModuleInfo.getName()) + this.backupFileModuleInfo.getName().length()) +
            "/MicroMsg";
        BackupLog.logInfoArgs("BackupInstallApp", "backup external data sandBox srcPath = ", srcPath);
        if (!transferDataByPms(context, srcPath, targetPath, true)) {
            BackupLog.logError("BackupInstallApp", "backup external pms error");
            return false;
        }
        return true;
    }

    /**
     * Returns false when there are no paths. It walks the paths, and at the first one containing
     * /Android/data/ it performs the sandbox copy and returns that result without looking at the
     * rest. Other paths only produce logs, so when none match, the result is true.
     */
    public final boolean backupHisuiteExternalData(Context context, Set<String> paths, boolean isTwin) {
        boolean backupResult = true;
        if (paths == null || paths.size() == 0) {
            BackupLog.logError("BackupInstallApp", "paths is null or size is zero");
            return false;
        }
        for (String srcPath : paths) {
            File externalSrcFile = SdCardFileUtils.getFileByPath(srcPath);
            BackupLog.logInfo("BackupInstallApp", "backup external data hisuite srcPath = " + srcPath);
            BackupLog.logInfo("BackupInstallApp", "backup external data hisuite srcPath exit = " + externalSrcFile.exists());
            if (srcPath.contains("/Android/data/")) {
                backupResult = backupSandboxHisuite(context, srcPath, isTwin);
                BackupLog.logInfo("BackupInstallApp", "dealWithRversionSandBoxBackupHisuite is success " + backupResult);
                return backupResult;
            } else if (!externalSrcFile.exists() && !isTwin) {
                BackupLog.logInfoArgs("BackupInstallApp",
                    new Object[] {"backup external data hisuite this path", this.backupFileModuleInfo.getName(),
                        "is not exists, not backup."});
            }
        }
        return backupResult;
    }

    /**
     * Starts a TarFileSelector on srcPath and, only while tarWorkers is null, three TarQueueTask
     * workers that write to targetPath. All of them share one listener and one TaskControl. It
     * then blocks in waitForTarWorkers. Callers must call resetTarState afterwards so that the
     * next call creates new workers and counters start at zero.
     */
    public boolean tarAndCopyFiles(DatabaseRecorder dataStore, String srcPath, String targetPath) {
        BackupTarCallback listener = new BackupTarCallback();
        TaskControl ctrl = new TaskControl();
        this.tarTask = new TarFileSelector(srcPath, listener, ctrl);
        TaskExecutor.execute(this.tarTask);
        listener.setStoreHandler(dataStore);
        if (this.tarWorkers == null) {
            BackupLog.logDebug("BackupInstallApp", "tarFileThreadList is null");
            this.tarWorkers = new ArrayList<>(3);
            for (int i = 0; i < 3; i++) {
                this.tarWorkers.add(new TarQueueTask(srcPath, targetPath, listener, ctrl));
                TaskExecutor.execute(this.tarWorkers.get(i));
            }
        }
        return waitForTarWorkers(this.tarWorkers);
    }

    /**
     * Polls every 100 ms until the finish count reaches 1 or any error is counted. On a global
     * abort it cancels every worker and returns false. An interrupt also returns false. When the
     * loop ends, success requires tarFinishCount to be exactly 1.
     */
    public final boolean waitForTarWorkers(List<TarQueueTask> workers) {
        while (this.tarFinishCount != 1 && this.tarErrorCount == 0) {
            try {
                if (BackupObjectBase.isAbort()) {
                    for (TarQueueTask worker : workers) {
                        BackupLog.logInfo("BackupInstallApp", "backupWechatMediaFiles abort.");
                        worker.cancel();
                    }
                    return false;
                }
                Thread.sleep(100);
            } catch (InterruptedException e) {
                BackupLog.logErrorWithThrowable("BackupInstallApp", "InterruptedException = ", e);
                return false;
            }
        }
        if (this.tarFinishCount == 1) {
            BackupLog.logInfo("BackupInstallApp", "backupWechatMediaFiles Success.");
            return true;
        } else {
            BackupLog.logError("BackupInstallApp", "backupWechatMediaFiles Failed. Pls see log.");
            return false;
        }
    }

    /**
     * getExternalDataPath yields <dir>/<module>/main or /twin, so the /Android/data/ test passes
     * only when the store directory itself contains that segment.
     */
    public void checkExternalDataSandbox(DatabaseRecorder dataStore, int userId) {
        String targetPath = getExternalDataPath(dataStore, userId);
        this.skipAndroidDataPath = false;
        if (TextUtils.isEmpty(targetPath) || !BackupSettings.isAndroidRSandbox() || !targetPath.contains("/Android/data/")) {
            this.skipAndroidDataPath = true;
        }
    }

    /**
     * Returns false for a null context or store. With ActionFlag 6 on a sandboxed device for the
     * MicroMsg package, it hands the paths to backupHisuiteExternalData. With ActionFlag 6
     * otherwise, it does nothing and returns true. In every other case it tars the paths through
     * backupExternalFiles.
     */
    public boolean backupExternalData(Context context, DatabaseRecorder dataStore, boolean isTwin) {
        if (context == null || dataStore == null) {
            BackupLog.logInfo("BackupInstallApp", "backupExternalData context or storeHandler is null.");
            return false;
        }
        BackupLog.logInfoArgs("BackupInstallApp", "backup external data, isTwin = ", Boolean.valueOf(isTwin));
        Set<String> paths = BackupSettings.getExternalDataPaths(context, this.backupFileModuleInfo.getName(), isTwin);
        if (!isNormalBackupMode() && BackupSettings.isAndroidRSandbox()
                && BackupSettings.isWechatPackage(this.backupFileModuleInfo.getName())) {
            boolean backupResult = backupHisuiteExternalData(context, paths, isTwin);
            BackupLog.logInfo("BackupInstallApp", "dealWithHisuitBackup result = " + backupResult);
            return backupResult;
        }
        if (!isNormalBackupMode()) {
            BackupLog.logInfo("BackupInstallApp", "!isNormalBackup, return");
            return true;
        }
        BackupLog.logInfo("BackupInstallApp", "normal backup");
        return backupExternalFiles(context, dataStore, isTwin, paths);
    }

    /**
     * Copies the .hap files from the install directory. A null backupPath returns 11 and a missing
     * directory returns 7. A failed space check sends 17 with the location type, sets the global
     * abort flag so other work stops, and returns 17. No .hap files returns 11, one goes through
     * backupSingleApk, and several go through backupHapFiles.
     */
    public int backupApkFiles(Context context, String backupPath, Handler.Callback movedInstanceFinishCallBack, Object savedParams) {
        if (backupPath == null) {
            return 11;
        }
        File dirFile = getInstalledAppDir(context);
        if (dirFile == null) {
            return 7;
        }
        if (!FileHelper.hasEnoughSpace(backupPath, dirFile.length())) {
            sendMsg(17, FileHelper.getLocationType(backupPath), 0,
                movedInstanceFinishCallBack, savedParams);
            BackupObjectBase.setAbort();
            return 17;
        }
        File[] files = dirFile.listFiles(new HapFileFilter());
        if (files == null || files.length == 0) {
            return 11;
        }
        if (files.length == 1) {
            return backupSingleApk(backupPath, files[0]);
        } else {
            return backupHapFiles(backupPath, files);
        }
    }

    /**
     * Copies each .hap into <backupPath>/<module>/ under its own name and stops at the first copy
     * that does not return 14. If not every file was copied, the files already copied are deleted
     * so no partial set remains, and the failing code is returned. backupApkFiles only calls this
     * with two or more files.
     */
    public final int backupHapFiles(String backupPath, File[] files) {
        this.apkFilePath = files[0].getPath();
        int retCode = 11;
        ArrayList<File> hapCopiedList = new ArrayList<>();
        for (File file : files) {
            File outFile = SdCardFileUtils.getChildFileByPath(
                backupPath + File.separator + this.backupFileModuleInfo.getName(), file.getName());
            retCode = copyFile(outFile, file);
            if (retCode != 14) {
                BackupLog.logInfo("BackupInstallApp", "back up hap fail! ");
                break;
            }
            hapCopiedList.add(outFile);
        }
        if (files.length != hapCopiedList.size()) {
            for (File hapFile : hapCopiedList) {
                if (hapFile != null && hapFile.delete()) {
                    BackupLog.logDebug("BackupInstallApp", "delete file success!");
                }
            }
        }
        return retCode;
    }

    /**
     * Copies to <backupPath>/<module> first and then renames the copy to <module>.hap. Any
     * existing .hap is deleted beforehand so the rename target is free; if that delete fails, the
     * result is 11. It returns 14 on success, 11 if the rename fails, or copyFile's failure code.
     */
    public final int backupSingleApk(String backupPath, File srcApk) {
        this.apkFilePath = srcApk.getPath();
        File outFile = SdCardFileUtils.getChildFileByPath(backupPath,
            this.backupFileModuleInfo.getName());
        int retCode = copyFile(outFile, srcApk);
        if (retCode == 14) {
            File newOutFile = SdCardFileUtils.getChildFileByPath(backupPath,
                this.backupFileModuleInfo.getName() + ".hap");
            if (newOutFile.exists()) {
                boolean result = newOutFile.delete();
                if (!result) {
                    BackupLog.logErrorArgs("BackupInstallApp", "delete file error! path = ", newOutFile.getPath());
                    return 11;
                }
            }
            boolean rename = outFile.renameTo(newOutFile);
            if (rename) {
                BackupLog.logInfoArgs("BackupInstallApp", "back up apk success! path = ", newOutFile.getPath());
                return 14;
            }
            BackupLog.logErrorArgs("BackupInstallApp", "rename file error! path = ", newOutFile.getPath());
            return 11;
        }
        return retCode;
    }

    /**
     * Copies the installed base APK into saveApkPath. Null saveApkPath returns 11 and a missing
     * APK returns 7. A failed space check sends 17, sets the global abort flag and returns 17.
     * Otherwise it uses the same copy-then-rename steps as backupSingleApk, with the final name
     * <module> plus FileHelper.getApkName(). An existing file of that name is deleted first.
     */
    public int copyApkToBackup(Context context, String saveApkPath, Handler.Callback movedInstanceFinishCallBack, Object savedParams) {
        if (saveApkPath == null) {
            return 11;
        }
        File srcApkFile = getInstalledApkFile(context);
        if (srcApkFile == null) {
            return 7;
        }
        if (!FileHelper.hasEnoughSpace(saveApkPath, srcApkFile.length())) {
            sendMsg(17, FileHelper.getLocationType(saveApkPath), 0,
                movedInstanceFinishCallBack, savedParams);
            BackupObjectBase.setAbort();
            return 17;
        }
        this.apkFilePath = srcApkFile.getPath();
        File outFile = SdCardFileUtils.getChildFileByPath(saveApkPath,
            this.backupFileModuleInfo.getName());
        int retCode = copyFile(outFile, srcApkFile);
        if (retCode == 14) {
            File newOutFile = SdCardFileUtils.getChildFileByPath(saveApkPath,
                this.backupFileModuleInfo.getName() + FileHelper.getApkName());
            if (newOutFile.exists()) {
                boolean result = newOutFile.delete();
                if (!result) {
                    BackupLog.logErrorArgs("BackupInstallApp", "delete file error! path = ", newOutFile.getPath());
                    return 11;
                }
            }
            boolean rename = outFile.renameTo(newOutFile);
            if (rename) {
                BackupLog.logInfoArgs("BackupInstallApp", "back up apk success! path = ", newOutFile.getPath());
                return 14;
            }
            BackupLog.logErrorArgs("BackupInstallApp", "rename file error! path = ", newOutFile.getPath());
            return 11;
        }
        return retCode;
    }

    /**
     * Copies each non-empty split path to <dir>/<module> followed by the file name, keeping the
     * leading separator from substring(index). Example: /data/app/pkg-1/split_a.apk goes to
     * <dir>/<module>/split_a.apk. A path without a separator gets an empty destination. Copy
     * failures are only logged, so the caller sees no error.
     */
    public final void copySplitApks(String dirRight, String[] splitApkPaths, String appModuleName) {
        if (splitApkPaths.length <= 0) {
            BackupLog.logInfo("BackupInstallApp", "copySplitApks: splitApkPaths is empty.");
            return;
        }
        int index;
        String targetDir = dirRight + File.separator + appModuleName;
        for (String apkPath : splitApkPaths) {
            String destRight;
            if (TextUtils.isEmpty(apkPath)) {
                continue;
            }
            index = apkPath.lastIndexOf(File.separator);
            if (index != -1) {
                destRight = targetDir + apkPath.substring(index);
            } else {
                destRight = "";
            }

            if (!BundleAppBackupUtils.copySplitApkFile(apkPath, destRight)) {
                BackupLog.logErrorArgs("BackupInstallApp", "copySplitApks: copyFile fail. destRightPath = ", apkPath);
            }
        }
    }

    /**
     * Recreates destFile empty and copies srcFile into it in 1 MiB chunks. The global abort flag
     * is checked before every read; on abort or any exception the partial destination is deleted
     * and 11 returned. A read of 0 or -1 bytes ends the copy, flushes and returns 14. The finally
     * block closes both streams on every path, including the early return when one stream failed
     * to open.
     */
    public final int copyFile(File destFile, File srcFile) {
        if (srcFile == null || destFile == null ||
                !FileHelper.recreateEmptyFile(destFile)) {
            BackupLog.logError("BackupInstallApp", "copyFile Err, parameter is null or create file err");
            return 11;
        }
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;

        try {
            fileOutputStream = SdCardFileUtils.openOutputStream(destFile);
            fileInputStream = SdCardFileUtils.openInputStream(srcFile);
            if (fileOutputStream == null || fileInputStream == null) {
                return 11;
            }
            byte[] buffer = new byte[1048576];
            while (true) {
                if (BackupObjectBase.isAbort()) {
                    boolean isDel = destFile.delete();
                    if (!isDel) {
                        BackupLog.logError("BackupInstallApp", "copyFile,delete backup file fail");
                    }
                    BackupLog.logInfo("BackupInstallApp", "Abort when copying apk file!");
                    return 11;
                } else {
                    int len = fileInputStream.read(buffer);
                    if (len <= 0) {
                        fileOutputStream.flush();
                        return 14;
                    } else {
                        fileOutputStream.write(buffer, 0, len);
                    }
                }
            }
        } catch (IOException e1) {
            if (!destFile.delete()) {
                BackupLog.logError("BackupInstallApp", "copyFile delete backup file fail!");
            }
            BackupLog.logError("BackupInstallApp", "copyFile Error");
            return 11;
        } catch (Exception e2) {
            if (!destFile.delete()) {
                BackupLog.logError("BackupInstallApp", "delete backup file fail!");
            }
            BackupLog.logError("BackupInstallApp", "copyFile Error");
            return 11;
        } finally {
            IoUtils.closeStream(fileInputStream);
            IoUtils.closeStream(fileOutputStream);
        }
    }

    /**
     * Polls installFinished every 100 ms. An abort or an interrupt also ends the wait, in which
     * case no new result has been stored in installResultCode.
     */
    public void waitForClearData() { // 等待broadcast通知安装完成
        while (true) {
            if (this.installFinished || BackupObjectBase.isAbort()) {
                return;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                BackupLog.logError("BackupInstallApp", "clear data Sleep Failed");
                return;
            }
        }
    }

    /**
     * Force-stops the package for the calling user through forceStopPackageAsUser.
     */
    public void forceStopPackage(Context context, String pkgName) {
        forceStopPackageAsUser(context, pkgName, UserHandle.myUserId());
    }

    /**
     * Acts only when the package name is non-empty, the context is non-null, and the
     * ForceStopBackgroundFlag execute parameter is 1. Its default is 0, so force-stopping is off
     * unless requested. The ActivityManager is looked up by the "activity" service name and used
     * only if the cast succeeds.
     */
    public void forceStopPackageAsUser(Context context, String pkgName, int userId) {
        if (!TextUtils.isEmpty(pkgName) && context != null) {
            int forceStopBackgroundFlag = BundleUtils.getSafeInt(BackupObjectBase.EXECUTE_PARAMETER, "ForceStopBackgroundFlag", 0);
            if (forceStopBackgroundFlag != 1) {
                return;
            }
            Object objService = context.getSystemService("activity");
            ActivityManager activityManager = null;
            if (objService instanceof ActivityManager) {
                activityManager = (ActivityManager) objService;
            }
            if (activityManager != null) {
                activityManager.forceStopPackageAsUser(pkgName, userId);
            }
        }
    }

    /**
     * Starts an asynchronous clear of the package's user data and polls the observer every 100 ms
     * until it completes, an abort occurs, or the thread is interrupted. If the wait ends before
     * the callback, isSucceeded is still false and so is the result.
     */
    public boolean clearAppData(Context context, String packageName) {
        if (context == null) {
            BackupLog.logError("BackupInstallApp", "context is null");
            return false;
        }
        ClearDataObserver mClearDataObserver = new ClearDataObserver();
        PackageManager pm = context.getPackageManager();
        pm.clearApplicationUserData(packageName, mClearDataObserver);
        while (!mClearDataObserver.isCompleted() && !BackupObjectBase.isAbort()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                BackupLog.logError("BackupInstallApp", "Sleep Failed");
                break;
            }
        }
        return mClearDataObserver.isSucceeded();
    }

    /**
     * Clears the package's data for the calling user through PackageManager, or for another user
     * through the IPackageManager binder from AppGlobals with that user id. A RemoteException
     * returns false. Completion is awaited the same way as in clearAppData.
     */
    public boolean clearAppDataForUser(Context context, String packageName, int userId) {
        BackupLog.logInfoArgs("BackupInstallApp", "clean Data begin:", packageName);
        if (context == null || packageName == null) {
            BackupLog.logError("BackupInstallApp", "releaseResource,clean this app data fail");
            return false;
        }
        this.installFinished = false;
        ClearDataObserver mClearDataObserver = new ClearDataObserver();
        if (userId == UserHandle.myUserId()) {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                pm.clearApplicationUserData(packageName, mClearDataObserver);
            }
        } else {
            try {
                AppGlobals.getPackageManager().clearApplicationUserData(packageName, mClearDataObserver, userId);
            } catch (RemoteException e) {
                BackupLog.logInfo("BackupInstallApp", "remote exception happen");
                return false;
            }
        }
        while (!mClearDataObserver.isCompleted() && !BackupObjectBase.isAbort()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                BackupLog.logError("BackupInstallApp", "Sleep Failed");
                break;
            }
        }
        BackupLog.logInfoArgs("BackupInstallApp", "clean Data end:", packageName);
        return mClearDataObserver.isSucceeded();
    }

    /**
     * Listens only for PackageInstallSession.ACTION_INSTALL_RESULT and requires the sender to hold
     * PERMISSION_INSTALL_RESULT, so broadcasts from senders without that permission do not reach
     * installResultReceiver. Callers must unregister afterwards, as installSingleApk and
     * installMultiApkSession do.
     */
    public final void registerInstallReceiver(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PackageInstallSession.ACTION_INSTALL_RESULT);
        ReceiverRegisterHelper.registerReceiverWithPermission(context, this.installResultReceiver, intentFilter,
            PackageInstallSession.PERMISSION_INSTALL_RESULT, null, 2);
    }

    public String getApkFilePath() {
        return this.apkFilePath;
    }

    /**
     * Sends 15, then copies the installed APK to getBackupSourcePath. A 17 from copyApkToBackup
     * has already been reported there, so it is returned without another message. Any other result
     * is sent and 1 returned.
     */
    public int copyApk(Context context, DatabaseRecorder dataStore, Handler.Callback movedInstanceFinishCallBack, Object savedParams) {
        sendMsg(15, 0, 0, movedInstanceFinishCallBack, savedParams);
        int msgCopyApk = copyApkToBackup(context, getBackupSourcePath(dataStore),
            movedInstanceFinishCallBack, savedParams);
        BackupLog.logInfoArgs("BackupInstallApp", new Object[] {"copyApk msgCopyApk:", Integer.valueOf(msgCopyApk)});
        if (msgCopyApk == 17) {
            return 17;
        }
        sendMsg(msgCopyApk, 0, 0, movedInstanceFinishCallBack, savedParams);
        return 1;
    }

    /**
     * Sends 16, then returns 5 for packages in the app filter set. A missing or invalid stored APK
     * returns 4 with no install, and failed verification or a blocked APK returns 5. For bundle
     * apps, the split paths recorded for the module are read from the APK's directory, the base
     * APK is appended, and all go through installMultiApkFiles. Otherwise installApkFile installs
     * the base alone.
     */
    public int restoreApk(Context context, DatabaseRecorder dataStore, Handler.Callback movedInstanceFinishCallBack, Object savedParams) {
        Set<String> filterSet = BackupSettings.getAppFilterSet();
        sendMsg(16, 0, 0, movedInstanceFinishCallBack, savedParams);
        if (BackupSettings.isInAppFilterSet(this.backupFileModuleInfo.getName(), filterSet)) {
            return 5;
        }
        File apkFile = SdCardFileUtils.getFileByPath(getStorePath(dataStore));
        if (!FileHelper.isFileValid(apkFile)) {
            return 4;
        }
        if (BackupSettings.isApkVerifyEnabled()
                && BackupSettings.isApkVerifyFailed(context, apkFile.getPath())) {
            return 5;
        }
        if (BackupSettings.isApkBlockEnabled()
                && BackupSettings.isApkBlocked(context, apkFile.getPath())) {
            return 5;
        }
        List<String> apkPathList;
        if (this.backupFileModuleInfo.isBundleApp()) {
            apkPathList = BundleAppBackupUtils.getSplitApkPathsFromRecord(this.backupFileModuleInfo.getName(),
                apkFile.getParent(), false);
        } else {
            apkPathList = null;
        }
        int retval;
        if (apkPathList != null && apkPathList.size() > 0) {
            apkPathList.add(apkFile.getPath());
            retval = installMultiApkFiles(context, apkPathList, movedInstanceFinishCallBack, savedParams);
        } else {
            retval = installApkFile(context, apkFile.getPath(), movedInstanceFinishCallBack, savedParams);
        }
        return retval;
    }

    /**
     * Subclasses return the path of the stored APK that restoreApk installs.
     */
    public abstract String getStorePath(DatabaseRecorder dataStore);

    /**
     * Subclasses return the backup mode that onBackup switches on: 1, 2 or 3.
     */
    public abstract int getBackupMode();

    /**
     * When this returns false, onBackup sends 2 and stops.
     */
    public abstract boolean isBackupAllowed();

    public abstract void handleApkOnly(Context context, DatabaseRecorder dataStore, Handler.Callback movedInstanceFinishCallBack, Object savedParams);

    public abstract void restoreData(Context context, DatabaseRecorder dataStore, Handler.Callback movedInstanceFinishCallBack, Object savedParams);

    /**
     * Used instead of restoreApk when the callback's app record flag is set.
     */
    public abstract int restoreApkWithCallback(Context context, DatabaseRecorder dataStore, Handler.Callback movedInstanceFinishCallBack, Object savedParams);

    /**
     * When this returns false, onRestore returns 5 without restoring anything.
     */
    public abstract boolean isRestoreAllowed(DatabaseRecorder dataStore);

    /**
     * onRestore calls this before restoreData in mode 2, and before the APK install in mode 3 when
     * data exists.
     */
    public abstract void prepareRestore(Context context, DatabaseRecorder dataStore, Handler.Callback movedInstanceFinishCallBack);

    /**
     * backupApk and backupHap call this for every copy result except 11, 7, 17 and a null store.
     */
    public abstract void finishBackupStore(DatabaseRecorder dataStore);

    /**
     * Only ActionFlag 6 counts as non-normal; a missing flag reads as 0 and counts as normal. The
     * restore helpers in this class also use this check.
     */
    public boolean isNormalBackupMode() {
        if (BundleUtils.getSafeInt(BackupObjectBase.EXECUTE_PARAMETER, "ActionFlag", 0) != 6) {
            return true;
        }
        BackupLog.logInfo("BackupInstallApp", "HiSuite backup wechat mediafiles itself.");
        return false;
    }

    /**
     * Only ActionFlag 7 counts as non-normal here; a missing flag reads as 1.
     */
    public boolean isNormalRestoreMode() {
        if (BundleUtils.getSafeInt(BackupObjectBase.EXECUTE_PARAMETER, "ActionFlag", 1) != 7) {
            return true;
        }
        BackupLog.logInfo("BackupInstallApp", "HiSuite backup wechat mediafiles itself.");
        return false;
    }

    /**
     * Decides whether a restore has no app data. A non-empty <db path without .db>_appDataTar
     * directory counts as data when moving app data is enabled or the protocol version is at least
     * 22. Otherwise data is missing only if all three candidates are missing or empty: the db
     * file, <db path>/<module>.tar, and the db path with .db replaced by .tar. Example: x/app.db
     * checks x/app.db, x/app.db/<module>.tar and x/app.tar.
     */
    public final boolean isDataFileNotExist(DatabaseRecorder dataStore) {
        BackupLog.logInfo("BackupInstallApp", "isDataFileNotExit start.");
        String dirPath = dataStore.getDbPath();
        if (BackupSettings.isMoveAppDataEnabled(BackupObjectBase.EXECUTE_PARAMETER) && hasAppDataTar(dirPath)) {
            BackupLog.logInfo("BackupInstallApp", "isDataFileNotExit end.");
            return false;
        }

        if (ProtocolVersion.isAtLeastVersion22()
                && hasAppDataTar(dirPath)) {
            BackupLog.logInfo("BackupInstallApp", "isDataFileNotExit end.");
            return false;
        }

        int index;
        String tarFilePath = null;
        if (null != dirPath) {
            // A null db path or one without .db leaves tarFilePath null, which isFileMissing
            // treats as missing.
            index = dirPath.lastIndexOf(".db");
            if (index >= 0 && index <= dirPath.length()) {
                String name = dirPath.substring(0, index);
                tarFilePath = name + ".tar";
            }
        }
        String appTarFilePath = dataStore.getDbPath() + File.separator + backupFileModuleInfo.getName() + ".tar";

        if (isFileMissing(dirPath) && isFileMissing(appTarFilePath) && isFileMissing(tarFilePath)) {
            BackupLog.logInfo("BackupInstallApp", "isDataFileNotExit end1.");
            return true;
        }
        BackupLog.logInfo("BackupInstallApp", "isDataFileNotExit end2.");
        return false;
    }

    /**
     * A path counts as missing when it is empty, does not exist, is a directory, or has length 0.
     * Only a non-empty regular file counts as present.
     */
    public boolean isFileMissing(String dirPath) {
        if (BackupSettings.isEmptyPath(dirPath)) {
            BackupLog.logError("BackupInstallApp", "filePath is null, not exist.");
            return true;
        }

        File file = SdCardFileUtils.getFileByPath(dirPath);
        if (!file.exists() || file.isDirectory() ||
                (file.exists() && file.length() == 0)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Looks for files in the directory named from the db path up to its last .db plus _appDataTar.
     * Example: x/app.db gives x/app_appDataTar. A path without .db, or a directory that cannot be
     * listed or is empty, returns false.
     */
    public final boolean hasAppDataTar(String dirPath) {
        if (null == dirPath) {
            return false;
        }
        File tarDir = null;
        int index = dirPath.lastIndexOf(".db");
        if (index >= 0 && index <= dirPath.length()) {
            String name = dirPath.substring(0, index);
            tarDir = SdCardFileUtils.getFileByPath(name + "_appDataTar");
        } else {
            return false;
        }
        File[] tarFiles = tarDir.listFiles();
        if (tarFiles != null && tarFiles.length > 0) {
            return true;
        }
        return false;
    }

    /**
     * Adds every .hap in the directory to backupFileList. apkFilePath ends up holding the last one
     * listed, and an unlistable directory adds nothing.
     */
    public final void collectHapFiles(File fileDir) {
        File[] files = fileDir.listFiles(new HapFileFilter());
        if (files != null) {
            for (File file : files) {
                this.apkFilePath = file.getPath();
                this.backupFileList.add(this.apkFilePath);
            }
        }
    }

    /**
     * Must run after each tar run: tarAndCopyFiles only creates workers while tarWorkers is null,
     * and waitForTarWorkers needs both counters at zero to wait again.
     */
    public void resetTarState() {
        this.tarFinishCount = 0;
        this.tarErrorCount = 0;
        this.tarWorkers = null;
    }

    /**
     * Removes as many leading characters as the root path has, using the clone storage path for
     * twin data and the type-2 volume path otherwise. It does not check that path actually starts
     * with that root. If the root is longer than the path, the result is an empty string.
     */
    private String stripRootPath(Context context, String path, boolean isTwin) {
        String rootPath = isTwin ?
                DirectoryListing.getCloneStoragePath(context) :
                StorageVolumeUtil.getStorageVolumePath(context, 2);
        int rootPathLength = rootPath.length();
        if (rootPathLength <= path.length()) {
            path = path.substring(rootPathLength);
        } else {
            BackupLog.logInfo("BackupInstallApp", "rootPath length error");
            path = "";
        }
        return path;
    }

    /**
     * Acts only for one specific package name, and returns true for other packages or when
     * ActionFlag is 6. It unpacks the tars from that user's MicroMsg location in the store into
     * tencent/MicroMsg under the user's storage root. Null context or store returns false.
     */
    public boolean restoreWechatMediaFiles(Context context, DatabaseRecorder dataStore, boolean isTwin, int userId) {
        if (context == null || dataStore == null) {
            BackupLog.logInfo("BackupInstallApp", "context or storeHandler is null.");
            return false;
        }
        if (!"com.tencent.mm".equals(this.backupFileModuleInfo.getName())) {
            return true;
        }
        if (!isNormalBackupMode()) {
            return true;
        }
        String rootPath = getUserRootPath(context, userId);
        String srcPath = getWechatMicroMsgPath(dataStore, userId);
        getWechatMicroMsgPath(dataStore, userId);
        StringBuffer stringBuffer = new StringBuffer(rootPath);
        stringBuffer.append(File.separator)
                .append("/tencent/MicroMsg");
        String targetPath = stringBuffer.toString();
        BackupLog.logInfoArgs("BackupInstallApp",
                new Object[] {"restoreWechatMediaFiles, srcPath = ", srcPath, ", targetPath = ", targetPath});
        return untarFilesTo(srcPath, targetPath, dataStore, isTwin);
    }

    /**
     * Restores each external path recorded for the user. With ActionFlag 7 on a sandboxed device
     * for the MicroMsg package, it uses restoreHisuiteExternalData; with ActionFlag 7 otherwise,
     * it returns true. No paths, or ActionFlag 6, also return true. Otherwise each destination is
     * unpacked from the store, sandboxed /Android/data/ targets go through restoreSandboxExternal,
     * and the first failure returns false.
     */
    public boolean restoreExternalData(Context context, DatabaseRecorder dataStore, boolean isDecrypted,
            int userId) {
        if (context == null || dataStore == null) {
            BackupLog.logInfo("BackupInstallApp", "restoreExternalData context or storeHandler is null.");
            return false;
        }
        if (!isNormalBackupMode()) {
            return true;
        }
        Set<String> paths = BackupSettings.getUserExternalDataPaths(context, this.backupFileModuleInfo.getName(), userId);
        if (paths == null || paths.size() == 0) {
            return true;
        }
        if (!isNormalRestoreMode() && BackupSettings.isAndroidRSandbox()
                && BackupSettings.isWechatPackage(this.backupFileModuleInfo.getName())) {
            boolean result = restoreHisuiteExternalData(context, paths, userId);
            BackupLog.logInfo("BackupInstallApp", "restoreExternalData result = " + result);
            return result;
        }
        if (!isNormalRestoreMode()) {
            BackupLog.logInfo("BackupInstallApp", "restoreExternalData hisuite return");
            return true;
        }
        BackupLog.logInfo("BackupInstallApp", "restoreExternalData normal restore");
        for (String dstPath : paths) {
            String dataPath = getExternalDataPath(dataStore, userId);
            String separator = File.separator;
            String srcPath;
            if (dstPath.contains(separator)) {
                // The source mirrors the destination below the user's storage root. Example: if
                // the user root were /storage/emulated/0, destination
                // /storage/emulated/0/Android/data/pkg maps to <dir>/pkg/main/Android/data/pkg. If
                // that does not exist, <dir>/pkg/main/pkg is used instead.
                srcPath = dataPath + dstPath.substring(DirectoryListing.getStoragePathForUser(userId).length());
                if (!SdCardFileUtils.getFileByPath(srcPath).exists()) {
                    dataPath = dataPath + dstPath.substring(dstPath.lastIndexOf(separator));
                    srcPath = dataPath;
                }
            } else {
                srcPath = dataPath;
            }
            BackupLog.logInfoArgs("BackupInstallApp", "restoreExternalMediaFiles, srcPath = ", srcPath,
                ", targetPath = ", dstPath);
            if (BackupSettings.isAndroidRSandbox() && srcPath.contains("/Android/data/")) {
                if (!restoreSandboxExternal(context, srcPath, dataStore, isDecrypted, userId)) {
                    return false;
                }
                continue;
            }
            if (!untarFilesTo(srcPath, dstPath, dataStore, isDecrypted)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the source directory from either the /storage/emulated/0 or the /data/media/0 prefix,
     * depending on BMS support, followed by main or twin and /Android/data/<module>. For each
     * /Android/data/ destination, BMS restores <source>/MicroMsg into the user's /Android/data/;
     * otherwise a PMS transfer targets /data/media/<user>/Android/data/<module>/MicroMsg. The
     * result is that of the last matching destination, or true when none match.
     */
    public final boolean restoreHisuiteExternalData(Context context, Set<String> paths, int userId) {
        String sandBoxTargetDir;
        StringBuffer sandBoxSourceDir = new StringBuffer();
        if (BmsUtil.isBmsSupported(context)) {
            sandBoxSourceDir.append("/storage/emulated/0/Honor/Honorsuite");
        } else {
            sandBoxSourceDir.append("/data/media/0/Honor/Honorsuite");
        }
        if (userId != UserHandle.myUserId()) {
            sandBoxSourceDir.append("/twin");
        } else {
            sandBoxSourceDir.append("/main");
        }
        sandBoxSourceDir.append("/Android/data/" + this.backupFileModuleInfo.getName());
        boolean result = true;
        for (String dstPath : paths) {
            BackupLog.logInfoArgs("BackupInstallApp", new Object[] {"dealWithRversionSandBoxRestoreHisuite, srcPath = ",
                    sandBoxSourceDir.toString(), ", targetPath = ", dstPath});
            if (dstPath.contains("/Android/data/")) {
                if (BmsUtil.isBmsSupported(context)) {
                    String sourcePath = sandBoxSourceDir.toString() + "/MicroMsg";
                    sandBoxTargetDir = File.separator + "storage/emulated/" + userId + "/Android/data/";
                    result = BmsUtil.restoreDir(context, this.backupFileModuleInfo.getName(),
                        sourcePath, sandBoxTargetDir, userId, true);
                } else {
                    sandBoxTargetDir = File.separator + "data/media/" + userId + "/Android/data/";
                    sandBoxTargetDir = sandBoxTargetDir + this.backupFileModuleInfo.getName();
                    sandBoxTargetDir = sandBoxTargetDir + "/MicroMsg";
                    result = transferDataByPms(context, sandBoxSourceDir.toString(), sandBoxTargetDir, true);
                }
                BackupLog.logInfoArgs("BackupInstallApp", "dealWithRversionSandBoxrestoreHisuite result = ", result);
            }
        }
        return result;
    }

    /**
     * Unpacks every file whose name contains .tar from srcPath into targetPath. A missing or
     * unlistable source counts as nothing to restore and returns true. The target is deleted
     * recursively first, so its old contents are replaced; a failed delete returns false. The same
     * uidGidMap is passed to every archive in one call.
     */
    public boolean untarFilesTo(String srcPath, String targetPath, DatabaseRecorder dataStore, boolean isDecrypted) {
        File fileObj = SdCardFileUtils.getFileByPath(srcPath);
        if (fileObj == null || fileObj.listFiles() == null) {
            BackupLog.logInfoArgs("BackupInstallApp", this.backupFileModuleInfo.getName(),
                    " something is null. be careful.");
            return true;
        }
        boolean ret = FileHelper.deleteRecursive(SdCardFileUtils.getFileByPath(targetPath));
        if (!ret) {
            BackupLog.logErrorArgs("BackupInstallApp", this.backupFileModuleInfo.getName(),
                    "restore delete failed.");
            return false;
        }
        HashMap<String, Integer> uidGidMap = new HashMap<>();
        File[] content = fileObj.listFiles();
        if (content == null) {
            return false;
        }
        File targetDir = SdCardFileUtils.getFileByPath(targetPath);
        for (int i = 0; i < content.length; i++) {
            File file = content[i];
            boolean isTar = file.getName().contains(".tar");
            if (!isTar) {
                continue;
            }
            // With a DecryptingStoreHandler, each tar is first decrypted into the target directory
            // and that copy is extracted instead of the original.
            if (isDecrypted && (dataStore instanceof DecryptingStoreHandler)) {
                StringBuffer decryptDst = new StringBuffer(targetDir.getPath());
                decryptDst.append(File.separator).append(file.getName());
                Object[] os = new Object[2];
                os[0] = "isDecryptTar=";
                os[1] = decryptTarFile(file.getPath(), decryptDst.toString(), (DecryptingStoreHandler) dataStore);
                BackupLog.logInfoArgs("BackupInstallApp", os);
                file = SdCardFileUtils.getFileByPath(decryptDst.toString());
            }
            boolean result = TarUtils.unarchiveFile(file, targetDir, uidGidMap);
            // When isDecrypted is true, the extracted file is deleted afterwards. That is the
            // decrypted copy, or the source tar itself when the store is not a
            // DecryptingStoreHandler. A failed delete stops the restore.
            if (isDecrypted && !file.delete()) {
                return false;
            }
            if (!result) {
                BackupLog.logErrorArgs("BackupInstallApp", this.backupFileModuleInfo.getName(),
                        "restore untar failed.");
                return false;
            }
            if (BackupObjectBase.isAbort()) {
                BackupLog.logInfoArgs("BackupInstallApp", this.backupFileModuleInfo.getName(), "restore abort");
                return false;
            }
        }
        return true;
    }

    /**
     * Restores sandboxed /Android/data content through a staging directory,
     * tempApp/<main|twin>SandBox/<module>, with /MicroMsg appended for that package. With BMS, the
     * MicroMsg package is unpacked to staging and restored as a directory, while other packages
     * restore each tar via restoreSandboxTars. Without BMS, the staging directory is recreated, an
     * empty <module>.txt file is created if absent, the tars are unpacked to staging, and the
     * whole sandbox directory is transferred by PMS to /data/media/<user>/Android/data/<module>.
     */
    public final boolean restoreSandboxExternal(Context context, String srcPath, DatabaseRecorder dataStore,
            boolean isDecrypted, int userId) {
        String sandBoxType = userId != UserHandle.myUserId() ? "twinSandBox" : "mainSandBox";
        String separator = File.separator;
        String targetPath = "/data/data/com.hihonor.koBackup/files/backup/tempApp" + separator + sandBoxType;
        String appTargetDir = targetPath + separator + this.backupFileModuleInfo.getName();
        String backupTargetDir;
        if (BackupSettings.isWechatPackage(this.backupFileModuleInfo.getName())) {
            backupTargetDir = appTargetDir + "/MicroMsg";
        } else {
            backupTargetDir = appTargetDir;
        }
        if (BmsUtil.isBmsSupported(context)) {
            if (!FileHelper.recreateDir(SdCardFileUtils.getFileByPath(backupTargetDir))) {
                BackupLog.logError("BackupInstallApp", "[dealWithRversionSandBoxRestore] FileHelper deleteAndCreateNewDir fail");
                return false;
            }

            String sandBoxTargetDir = separator + "storage/emulated/" + userId + "/Android/data/";
            if (BackupSettings.isWechatPackage(this.backupFileModuleInfo.getName())) {
                if (!untarFilesTo(srcPath, backupTargetDir, dataStore, isDecrypted)) {
                    return false;
                }
                return BmsUtil.restoreDir(context, this.backupFileModuleInfo.getName(),
                    backupTargetDir, sandBoxTargetDir, userId, true);
            }
            return restoreSandboxTars(context, srcPath, appTargetDir, sandBoxTargetDir,
                dataStore, isDecrypted, userId);
        }
        if (!FileHelper.recreateDir(SdCardFileUtils.getFileByPath(backupTargetDir))) {
            BackupLog.logError("BackupInstallApp", "[dealWithRversionSandBoxRestore] FileHelper deleteAndCreateNewDir fail");
            return false;
        }
        String targetDir = separator + "data/media/" + userId + "/Android/data/"
                + this.backupFileModuleInfo.getName();
        File file = SdCardFileUtils.getFileByPath(targetPath + separator
                + this.backupFileModuleInfo.getName() + ".txt");
        if (!file.exists()) {
            boolean created = false;
            try {
                created = file.createNewFile();
            } catch (IOException e) {
                BackupLog.logError("BackupInstallApp", "create txt exception");
            }
            if (!created) {
                BackupLog.logError("BackupInstallApp", "[dealWithRversionSandBoxRestore] create txt fail");
                return false;
            }
        }
        if (!untarFilesTo(srcPath, backupTargetDir, dataStore, isDecrypted)) {
            return false;
        }
        return transferDataByPms(context, targetPath, targetDir, false);
    }

    /**
     * Creates the parent directory when needed and deletes any existing destination. It then
     * decrypts srcPath into destPath with a type-3 cipher, using the store's key, IV and salt.
     * With a null store nothing is decrypted and the result is false.
     */
    public boolean decryptTarFile(String srcPath, String destPath, DecryptingStoreHandler storeHandler) {
        File decryptFile = SdCardFileUtils.getFileByPath(destPath);
        File decryptParentFile = SdCardFileUtils.getFileByPath(decryptFile.getParent());
        boolean exists = decryptFile.exists();
        boolean result = false;
        if (!exists && !decryptParentFile.exists() && !decryptParentFile.mkdirs()) {
            BackupLog.logError("BackupInstallApp", "decryptParentFile.mkdirs failed.");
            return false;
        }
        if (decryptFile.exists() && !decryptFile.delete()) {
            BackupLog.logError("BackupInstallApp", "decryptFile.delete failed.");
            return false;
        }
        CipherWrapper cipher = EncryptManager.createCipherWrapper(3);
        if (storeHandler != null) {
            BackupLog.logInfo("BackupInstallApp", "to decrypt tar File to destpath");
            result = cipher.decryptFile(srcPath, destPath, storeHandler.getEncryptKey(), storeHandler.getEncryptIv(),
                storeHandler.getEncryptSalt());
        }
        return result;
    }

    /**
     * Restores each .tar found in appPath through BmsUtil.restoreTar into the user's
     * /Android/data/. Unlike untarFilesTo, a missing source returns false. The path directory is
     * deleted first and used as the destination for decrypted copies. isLast is true for the entry
     * at the last index of the full listing. A failed restore, a failed delete of a decrypted
     * file, or an abort returns false.
     */
    public final boolean restoreSandboxTars(Context context, String appPath, String path, String sandBoxTargetDir,
        DatabaseRecorder dataStore, boolean isDecrypted, int userId) {
        File fileObj = SdCardFileUtils.getFileByPath(appPath);
        if (fileObj == null || fileObj.listFiles() == null) {
            return false;
        }
        File destDir = SdCardFileUtils.getFileByPath(path);
        boolean ret = FileHelper.deleteRecursive(destDir);
        if (!ret) {
            BackupLog.logErrorArgs("BackupInstallApp", this.backupFileModuleInfo.getName(), "restore delete failed.");
            return false;
        }
        File[] content = fileObj.listFiles();
        if (content == null) {
            return false;
        }
        for (int i = 0; i < content.length; i++) {
            File file = content[i];
            boolean isTar = file.getName().contains(".tar");
            if (isTar) {
                if (isDecrypted && (dataStore instanceof DecryptingStoreHandler)) {
                    StringBuffer decryptDst = new StringBuffer(destDir.getPath());
                    decryptDst.append(File.separator).append(file.getName());
                    Object[] os = new Object[2];
                    os[0] = "isDecryptTar=";
                    os[1] = Boolean.valueOf(
                            decryptTarFile(file.getPath(), decryptDst.toString(), (DecryptingStoreHandler) dataStore));
                    BackupLog.logInfoArgs("BackupInstallApp", os);
                    file = SdCardFileUtils.getFileByPath(decryptDst.toString());
                }

                boolean isLast = (i == content.length - 1);
                boolean result = BmsUtil.restoreTar(
                    context, backupFileModuleInfo.getName(), file.getPath(), sandBoxTargetDir, userId, isLast);
                if (isDecrypted && !file.delete()) {
                    return false;
                }
                if (!result || BackupObjectBase.isAbort()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Starts a PmsBackupHelper directory copy for this module and polls the callback every 100 ms
     * until its task id finishes; a failed start returns false. When the callback reports an
     * exception or the global abort is set, the session is finished at once (a non-zero finish
     * returns false) and the transfer is marked failed, but polling continues until the task
     * finishes. After the loop the session is finished again and the recorded outcome returned;
     * any exception finishes the session and returns false.
     */
    public final boolean transferDataByPms(Context context, String path, String targetDir, boolean isSleep) {
        boolean result = false;
        PmsBackupSessionCallback pmsOpCallback = new PmsBackupSessionCallback();
        try {
            boolean transferResult;
            if (!PmsBackupHelper.pmsBackupRestoreDir(
                    context, this.backupFileModuleInfo.getName(), path, pmsOpCallback, targetDir, isSleep)) {
                BackupLog.logError("BackupInstallApp", "PackageManagerEx transferDataByPmsDir fail.");
                return false;
            } else {
                transferResult = true;
            }
            while (!pmsOpCallback.isTaskIdFinish()) {
                BackupSettings.sleep(100);
                if (pmsOpCallback.isTaskIdException()) {
                    BackupLog.logErrorArgs("BackupInstallApp", "[transferDataByPmsDir] PMS Exception, mTaskIdException: ",
                            pmsOpCallback.isTaskIdException());
                    if (SystemInterface.getAdapter().getPackageManagerEx().finishBackupSession(pmsOpCallback.getSessionId())
                            != 0) {
                        BackupLog.logError("BackupInstallApp", "transferDataByPmsDir finish pms session exception.");
                        return false;
                    }
                    transferResult = false;
                }
                if (BackupObjectBase.isAbort()) {
                    BackupLog.logError("BackupInstallApp", "transferDataByPmsDir: isAbort.");
                    if (SystemInterface.getAdapter().getPackageManagerEx().finishBackupSession(pmsOpCallback.getSessionId())
                            != 0) {
                        BackupLog.logError("BackupInstallApp", "finish transferDataByPmsDir session exception.");
                        return false;
                    }
                    transferResult = false;
                }
            }
            SystemInterface.getAdapter().getPackageManagerEx().finishBackupSession(pmsOpCallback.getSessionId());
            result = transferResult;
        } catch (InvalidParameterException e) {
            BackupLog.logError("BackupInstallApp", "InvalidParameterException");
            SystemInterface.getAdapter().getPackageManagerEx().finishBackupSession(pmsOpCallback.getSessionId());
        } catch (Exception e) {
            BackupLog.logError("BackupInstallApp", "[transferDataByPmsDir] PMS error");
            SystemInterface.getAdapter().getPackageManagerEx().finishBackupSession(pmsOpCallback.getSessionId());
        }
        return result;
    }

    /**
     * Binder callback for clearApplicationUserData. It sets completed before succeeded, and the
     * polling loops in clearAppData and clearAppDataForUser wait on completed.
     */
    public class ClearDataObserver extends IPackageDataObserver.Stub {
        public boolean completed = false;
        public boolean succeeded = false;

        public boolean isSucceeded() {
            return this.succeeded;
        }

        public boolean isCompleted() {
            return this.completed;
        }

        @Override
        public void onRemoveCompleted(String packagename, boolean succ) throws RemoteException {
            this.completed = true;
            this.succeeded = succ;
        }
    }

    /**
     * Bridges tar worker events to the outer object's counters: onFinish raises tarFinishCount and
     * onError raises tarErrorCount. onProgress calls clearTable on the store for each finished
     * item, so storeHandler must be set before items complete.
     */
    public class BackupTarCallback implements TarQueueTask.TarQueueListener {
        public DatabaseRecorder storeHandler;

        public void setStoreHandler(DatabaseRecorder storeHandler) {
            this.storeHandler = storeHandler;
        }

        @Override
        public void onCancel() {
            BackupLog.logInfo("BackupInstallApp", "onCancel");
        }

        @Override
        public void onFinish() {
            BackupLog.logInfo("BackupInstallApp", "onFinish");
            BackupInstallApp.incTarFinishCount(BackupInstallApp.this);
        }

        @Override
        public void onError(String itemName, Exception exception) {
            BackupLog.logError("BackupInstallApp", "onError IOException happen");
            BackupInstallApp.incTarErrorCount(BackupInstallApp.this);
        }

        @Override
        public void onProgress(String itemName, long invalidTotalSize, long size) {
            this.storeHandler.clearTable(itemName);
            BackupLog.logInfoArgs("BackupInstallApp", "onItemFinish, path = ", itemName);
        }

        @Override
        public void onStart() {
            BackupLog.logInfo("BackupInstallApp", "onStart");
        }
    }

    /**
     * Accepts names ending in .hap, with a case-sensitive match, and rejects empty names. It is
     * used to list app package files in the install directory.
     */
    public static class HapFileFilter implements FilenameFilter {
        @Override
        public boolean accept(File dir, String name) {
            if (TextUtils.isEmpty(name)) {
                return false;
            }
            return name.endsWith(".hap");
        }
    }
}
