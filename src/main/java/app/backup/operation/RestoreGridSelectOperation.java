/*
 * Drives the restore-side selection screen. It turns the remote service's module bundles into
 * selectable items, builds the app list with one section for installed and one for not-installed
 * packages, and feeds size results back into those items. App details come from a cached
 * appInfo.db in the backup's app directory when that cache matches the package list. Otherwise the
 * backed-up .apk/.hap archives are scanned in parallel, and the results are written back to
 * appInfo.db through queryAppOtherInfo. mAppBackupPath, mSrcPath and mSrcName are set by callbacks
 * (parseAppPackageInfo, onBackupPathChanged, onSessionStart), so the methods that build paths or
 * call the remote service need those callbacks to have run first.
 */
package app.backup.operation;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.hihonor.android.backup.backupRemoteService.IRemoteService;
import com.hihonor.android.backup.base.HwBackupBaseApplication;
import com.hihonor.android.backup.service.logic.AppInfoData;
import com.hihonor.android.backup.service.logic.AppInfoDataPart;
import com.hihonor.android.backup.service.utils.BackupSettings;

import app.ui.ConfigInfo;
import app.ui.UiUtil;

import app.util2.AppDataUtils;
import app.backup.DataGridSelectOperation;
import model.AppInfo2;
import model.AppInfoItem;
import model.BackupItem;
import model.ExecuteModule;
import app.zennetia.TaskExecutor;
import app.backup.pms.BundleAppBackupUtils;
import app.common.ApkInstallerUtils;
import app.log.BackupLog;
import app.log.BundleUtils;
import app.log.SdCardFileUtils;
import app.report.BackupVersionUtils;
import app.res.StringIds;
import app.sqlite.SqliteStore;
import app.util.PresetVersion;
import ui.dialog.DataCache;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class RestoreGridSelectOperation extends DataGridSelectOperation {
    /**
     * Number of package names each GetInfoFromApkTask handles; buildPackageArchiveInfoMap cuts
     * appPackages into slices of this size.
     */
    private static final int DO_GET_INFO_FROM_APK_THREAD_UNIT = 15;
    /**
     * Directory of the backed-up archives and appInfo.db, taken from "backup_app_dir" in
     * parseAppPackageInfo; getPackagePath, buildAppInfoMap and writeAppInfoDb all build paths by
     * appending to it.
     */
    public String mAppBackupPath;

    /**
     * Backup location set by onBackupPathChanged; sent with mSrcName to the remote service and
     * used as the root for account icon files in fillAccountInfo.
     */
    public String mSrcPath;

    /**
     * Session name set by onSessionStart; returned as the subtitle and sent with mSrcPath to the
     * remote service.
     */
    public String mSrcName;

    public Context mContext;

    /**
     * Reads package details from the backed-up archive files for one slice of package names. It
     * returns a map keyed by the requested name, with entries only for archives that could be
     * parsed.
     */
    public class GetInfoFromApkTask implements Callable<HashMap> {

        public List<String> mPackageNameList;

        /**
         * The slice is copied into a fresh list when the task is built, so the subList view passed
         * in is read on the calling thread; a null list leaves the task empty. The capacity of 15
         * is only an initial size.
         */
        public GetInfoFromApkTask(List<String> list) {
            int i = DO_GET_INFO_FROM_APK_THREAD_UNIT;
            mPackageNameList = new ArrayList<>(i);
            mPackageNameList.clear();
            if (list != null) {
                mPackageNameList.addAll(list);
            }
        }

        @Override
        public HashMap<String, AppInfoData> call() {
            // An empty slice logs an error and yields an empty map, which the caller merges as
            // nothing.
            if (mPackageNameList != null && mPackageNameList.size() > 0) {
                HashMap<String, AppInfoData> ret = new HashMap<String, AppInfoData>(mPackageNameList.size());
                PackageManager pm = HwBackupBaseApplication.getAppContext().getPackageManager();
                for (String pkg : mPackageNameList) {
                    // Thread.interrupted clears the interrupt flag. An interrupted task returns an
                    // empty map, discarding entries already gathered for its slice.
                    if (Thread.interrupted()) {
                        return new HashMap<String, AppInfoData>(0);
                    }
                    // Packages the settings say to skip get no entry at all.
                    if (BackupSettings.shouldSkipPackage(pkg)) {
                        continue;
                    }
                    String apkPath = getPackagePath(pkg);
                    // getPackagePath only switches to the .hap name when no .apk exists, so an
                    // .apk always wins if both are present.
                    boolean isHAP = apkPath.endsWith(".hap");
                    PackageInfo apkPackageInfo = pm.getPackageArchiveInfo(apkPath, 16384);
                    // For .hap archives, the package manager's result is replaced by the one from
                    // BackupVersionUtils.
                    if (isHAP) {
                        apkPackageInfo = BackupVersionUtils.getPackageArchiveInfo(mContext, apkPath, 0x1080);
                    }
                    // Archives that yield no package info are left out, so the map can be smaller
                    // than the slice.
                    if (apkPackageInfo != null) {
                        AppInfoData appInfoData = new AppInfoData();
                        ApplicationInfo applicationInfo = apkPackageInfo.applicationInfo;
                        // Pointing both source dirs at the archive lets loadIcon and loadLabel
                        // read resources from the backed-up file rather than from an installed
                        // copy.
                        applicationInfo.publicSourceDir = apkPath;
                        applicationInfo.sourceDir = apkPath;
                        appInfoData.setPackageName(pkg);
                        appInfoData.setAppVersion(apkPackageInfo.versionName);
                        appInfoData.setAppVersionCode(apkPackageInfo.versionCode);
                        // This overwrites the name set above with the archive's own package name,
                        // while the map key stays the requested name.
                        appInfoData.setPackageName(apkPackageInfo.packageName);
                        // Both version checks can only clear the backup-enabled flag, never set
                        // it; either check alone is enough to clear it. setAppOtherInfo later
                        // copies this flag into the item's module-supported state.
                        if (BackupSettings.isVersionUpgradeEnabled()
                                && (ApkInstallerUtils.targetsSdkBelow23(mContext, apkPath)
                                        || !ApkInstallerUtils.needsBinTranslation(apkPath))) {
                            appInfoData.setBackupEnabled(false);
                        }
                        if (BackupSettings.isVersionVEnabled()
                                && (ApkInstallerUtils.targetsSdkBelow24(mContext, apkPath)
                                        || !ApkInstallerUtils.needsBinTranslation(apkPath))) {
                            appInfoData.setBackupEnabled(false);
                            BackupLog.logInfo("RestoreGridSelectOperation", "enter call isVersionV");
                        }
                        appInfoData.setIconData(UiUtil.drawableToBytes(
                                applicationInfo.loadIcon(pm)));
                        appInfoData.setLabel(
                                applicationInfo.loadLabel(pm).toString());
                        // The system-app flag here records only whether the archive was a .hap
                        // file.
                        appInfoData.setSystemApp(isHAP);
                        ret.put(pkg, appInfoData);
                    }
                }
                BackupLog.logInfoArgs("RestoreGridSelectOperation", "this GetInfoFromApkTask end, now ret.size = ", ret.size());
                return ret;
            }
            else {
                BackupLog.logError("RestoreGridSelectOperation", "packageNameList is empty.");
                return new HashMap<String, AppInfoData>(0);
            }
        }
    }

    /**
     * The shared DataCache is emptied so that a new operation starts with no cached items. The
     * encryption flag and keyword are read now and read again in onLoadFinished.
     */
    public RestoreGridSelectOperation(Context cxt) {
        mContext = cxt;
        DataCache.getInstance().clearItems();
        DataCache.getInstance().clearCache();
        encrypted = ConfigInfo.getInstance().isReady();
        keyWord = ConfigInfo.getInstance().getSourcePath();
    }


    // Falls back to the .hap file when no .apk exists for the package.
    public final String getPackagePath(String pkg) {
        // Example: mAppBackupPath "/b" and pkg "x" give "/b/x.apk"; if that file is missing the
        // result is "/b/x.hap", returned without checking that it exists.
        String apkPath = mAppBackupPath + File.separator + pkg + ".apk";
        File file = SdCardFileUtils.getFileByPath(apkPath);
        return !file.exists() ? mAppBackupPath + File.separator + pkg + ".hap" : apkPath;
    }

    @Override
    public Bundle getExtraBundle(int pos) {
        Bundle out = new Bundle();

        out.putInt("ActionFlag", 1);
        out.putBundle("contact", getBaseContactBundle());
        out.putBundle("app", getBaseAppBundle());
        out.putBundle("key_encrypt", buildKeyBundle());
        out.putInt("key_media_restore_location", pos);
        putBackupFileNames(out);
        return out;
    }

    public final Bundle getBaseAppBundle() {
        return super.buildAppBundle();
    }

    @Override
    public String getSubTitle() {
        return mSrcName;
    }

    @Override
    public void refreshModules() {
        try {
            remoteService.getRestoreModulesInfo(operationType, mSrcPath, mSrcName,
                    buildEncryptBundle());
        } catch (RemoteException e) {
            BackupLog.logError("RestoreGridSelectOperation", " queryItemNumAndSize RemoteException");
        } catch (Exception e) {
            BackupLog.logError("RestoreGridSelectOperation", " queryItemNumAndSize Exception");
        }

    }


    public final Bundle getBaseContactBundle() {
        return super.buildContactBundle();
    }

    @Override
    public String getDescription() {
        return mSrcPath;
    }

    // The cached db is usable only with 6 columns and one row per backed-up package; otherwise its rows are cleared.
    public final boolean isAppInfoDbValid(String path) {
        // Returns true only for an existing, openable db with 6 columns and exactly one row per
        // entry in appPackages, so appPackages must be filled before this is called.
        File file = new File(path);
        if (!file.exists()) {
            BackupLog.logInfo("RestoreGridSelectOperation", "db file is not exist!");
            return false;
        } else {
            SqliteStore store = new SqliteStore();
            try {
                if (!store.tableExists(path)) {
                    BackupLog.logInfo("RestoreGridSelectOperation", "open appInfo.db fail");
                    return false;
                }

                HashSet<String> tableColumns = store.listColumns("app_info");
                ContentValues[] rows = store.queryFiltered("app_info", null, null, null, null);
                // Example: 40 packages and 40 rows with 6 columns give true; 39 rows fall through,
                // delete every row and return false so the cache gets rebuilt.
                if (tableColumns.size() == 6 && rows != null && rows.length == appPackages.size()) {
                    return true;
                }
                BackupLog.logInfo("RestoreGridSelectOperation", "deleteRaw db file");
                store.deleteRows("app_info", null, null, true);
            } finally {
                // The store is closed on every path, including the early returns inside the try.
                store.close();
            }

            return false;
        }
    }

    /**
     * Finds the account authenticator whose type equals the given name and loads its icon from
     * that package's resources. It returns null when there are no authenticators or the name is
     * empty. When nothing matches, or every matching load fails, it returns an empty
     * BitmapDrawable instead.
     */
    public final Drawable loadSystemSyncIcon(String packageName) {
        Context context = HwBackupBaseApplication.getAppContext();
        Drawable drawable = null;
        AuthenticatorDescription[] arrayOfAuthDesc = AccountManager.get(context).getAuthenticatorTypes();
        if (arrayOfAuthDesc != null && arrayOfAuthDesc.length > 0 && !TextUtils.isEmpty(packageName)) {
            for (AuthenticatorDescription type : arrayOfAuthDesc) {
                if (type != null && packageName.equals(type.type)) {
                    try {
                        Context tempContext = context.createPackageContext(type.packageName,
                                0);
                        drawable = tempContext.getResources().getDrawable(type.iconId);
                        // A failed load is logged and the loop moves on to any later authenticator
                        // with the same type.
                        return drawable;
                    } catch (PackageManager.NameNotFoundException e) {
                        BackupLog.logError("RestoreGridSelectOperation", "getCurrentSystemSyncIcon NameNotFoundException.");
                    } catch (Exception e) {
                        BackupLog.logError("RestoreGridSelectOperation", "getCurrentSystemSyncIcon error.");
                    }
                }
            }
            drawable = new BitmapDrawable();
            return drawable;
        }
        return drawable;
    }

    /**
     * Null when there is no source keyword; otherwise carries the keyword and the target and temp
     * paths, all read from ConfigInfo at call time.
     */
    public final Bundle buildKeyBundle() {
        if (keyWord == null) {
            return null;
        } else {
            Bundle out = new Bundle();
            out.putString("key_word", keyWord);
            out.putString("key_word_for_media", ConfigInfo.getInstance().getTargetPath());
            out.putString("key_word_for_media_more", ConfigInfo.getInstance().getTempPath());
            return out;
        }
    }

    /**
     * Request flags shared by refreshModules and queryAppsSizeSuccess: the encryption state read
     * from ConfigInfo plus ActionFlag 1.
     */
    public final Bundle buildEncryptBundle() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_is_encrypt", encrypted);
        bundle.putInt("ActionFlag", 1);
        return bundle;
    }

    /**
     * Count and size default to 0 when absent; a null item leaves nothing changed.
     */
    public final void applyWechatRecordInfo(Bundle wechatBundle, AppInfoItem item) {
        if (wechatBundle == null) {
            return;
        } else {
            int itemCount = BundleUtils.getSafeInt(wechatBundle, "ModuleCount", 0);
            long itemSize = BundleUtils.getSafeLong(wechatBundle, "ModuleSize", 0L);
            if (item == null) {
                return;
            } else {
                item.setItemCount(itemCount);
                item.setTotalSize(itemSize);
            }
        }
    }

    /**
     * Splits appPackages into slices of 15, runs one GetInfoFromApkTask per slice on TaskExecutor,
     * then blocks on each task in order and merges the maps.
     */
    public final HashMap<String, AppInfoData> buildPackageArchiveInfoMap() {
        BackupLog.logInfo("RestoreGridSelectOperation", "preparePackageArchiveInfoMap start, FLAG1;");
        HashMap<String, AppInfoData> ret = null;
        int i = 0;
        List<FutureTask> futureTaskList = null;
        int srcFileSetSize = appPackages.size();
        ret = new HashMap<String, AppInfoData>(srcFileSetSize);
        // Example: 40 packages give 40/15+1 = 3 tasks over [0,15), [15,30) and [30,40). 30
        // packages also give 3 tasks, the last over the empty range [30,30), which logs and
        // returns an empty map.
        int packageArchiveInfoMapTaskNum = srcFileSetSize / DO_GET_INFO_FROM_APK_THREAD_UNIT + 1;
        futureTaskList = new ArrayList<>(packageArchiveInfoMapTaskNum);
        for (i = 0; i < packageArchiveInfoMapTaskNum; i++) {
            BackupLog.logInfoArgs("RestoreGridSelectOperation", "start a GetInfoFromApkTask, with startIndex = ", i,
                        ", with srcFileSetSize = ", srcFileSetSize);
            FutureTask mFutureTask = new FutureTask
                    (new GetInfoFromApkTask(appPackages.subList(i * DO_GET_INFO_FROM_APK_THREAD_UNIT,
                    (i + 1) * DO_GET_INFO_FROM_APK_THREAD_UNIT <= srcFileSetSize ? (i + 1) * DO_GET_INFO_FROM_APK_THREAD_UNIT : srcFileSetSize)));
            TaskExecutor.getInstance().execute(mFutureTask);
            futureTaskList.add(mFutureTask);
        }
        try {
            for (FutureTask mFutureTask : futureTaskList) {
                if (mFutureTask != null) {
                    // get blocks until that task ends; a duplicate key from a later slice would
                    // replace the earlier entry.
                    ret.putAll((Map) (mFutureTask.get()));
                    BackupLog.logInfo("RestoreGridSelectOperation", "do a GetInfoFromApkTask.get(), adding to retList.");
                }
            }
        } catch (InterruptedException e) {
            BackupLog.logError("RestoreGridSelectOperation", "InterruptedException");
        } catch (ExecutionException e) {
            BackupLog.logError("RestoreGridSelectOperation", "ExecutionException");
        }
        BackupLog.logInfoArgs("RestoreGridSelectOperation", "preparePackageArchiveInfoMap start, FLAG2; ret.size = ", ret.size());
        return ret;
    }

    /**
     * The message carries a nested "apkName" bundle mapping package names to display names. Every
     * non-title entry (title rows are type 509) gets its name from it, and a package missing from
     * that bundle gets a null name.
     */
    public void applyAppOtherInfo(Message msg) {
        if (appLeafModules != null && msg != null) {
            int maxIndex = appLeafModules.size();
            Bundle appData = msg.getData();
            Bundle bundle = null;
            if (appData != null && appData.containsKey("apkName")) {
                bundle = appData.getBundle("apkName");
            }

            if (bundle == null) {
                BackupLog.logError("RestoreGridSelectOperation", "appData.getBundle is null.");
            } else if (maxIndex <= 0) {
                BackupLog.logErrorArgs("RestoreGridSelectOperation", " queryAllAppsOtherInfo: size = ", maxIndex);
            } else {
                for (AppInfo2 mAppInfo : appLeafModules) {
                    if (mAppInfo.getModuleType() != 509) {
                        mAppInfo.setDisplayName(bundle.getString(mAppInfo.getPackageName()));
                    }
                }
            }
        } else {
            BackupLog.logError("RestoreGridSelectOperation", " queryAllAppsOtherInfo: appLeafModules == null or message == null");
        }
    }

    /**
     * Fills one module item from the service's data bundle and removes that module's key once it
     * has been consumed. Unknown names do nothing.
     */
    public final void restoreModuleData(String logicName, Bundle dataBundle) {
        AppInfoItem retItem = getModuleByName(logicName);
        if (retItem == null) {
            return;
        }
        String key = logicName;

        // The sms and recorder parsers read the whole data bundle, and their key is removed only
        // when parsing reports success.
        if ("sms".equals(key)) {
            retItem.setSelectable(true);
            boolean ret = parseSmsInfo(dataBundle, retItem);
            if (ret) {
                BundleUtils.safeRemove(dataBundle, key);
            }
            return;
        }
        if ("recorder".equals(key)) {
            retItem.setSelectable(true);
            // the recorders of the record, which the row's tick picks
            parseRecorderModules(dataBundle);
            boolean ret = parseRecorderInfo(dataBundle, retItem);
            if (ret) {
                BundleUtils.safeRemove(dataBundle, key);
            }
            return;
        }

        Bundle moduleBundle = BundleUtils.getSafeBundle(dataBundle, key);
        // A missing module bundle still leaves the item selectable, with a count of zero (the
        // media rows take their counts from the media load); for apps, type 507, it is an empty
        // app list, so the screens are told the apps are loaded.
        if (moduleBundle == null) {
            retItem.setItemCount(0);
            retItem.setSelectable(true);
            if (retItem.getModuleType() == 507) {
                parseAppPackageInfo(dataBundle, new Bundle(), retItem);
            }
            return;
        }

        // Only modules whose own bundle is present are marked loaded.
        retItem.setSelectable(true);
        retItem.setLoaded(true);
        if ("contact".equals(key)) {
            parseContactBundle(moduleBundle, retItem);
        } else if ("app".equals(key)) {
            parseAppPackageInfo(dataBundle, moduleBundle, retItem);
        } else if ("wechat_record".equals(key)) {
            applyWechatRecordInfo(moduleBundle, retItem);
        } else {
            parseOthersInfo(moduleBundle, retItem);
        }

        // Removing the parsed key leaves only unconsumed entries for the later steps of onData.
        BundleUtils.safeRemove(dataBundle, key);

    }


    @Override
    public void fillAccountInfo(Bundle bundle, BackupItem.ContactAccount info) {
        if (bundle == null) {
            return;
        } else if (info == null) {
            return;
        } else {
            super.fillAccountInfo(bundle, info);
            info.setIconFileName(BundleUtils.getSafeString(bundle, "IconFileName"));
            info.setLoggedIn(BundleUtils.getSafeBoolean(bundle, "IsLogined"));
            info.setAppName(BundleUtils.getSafeString(bundle, "AppName"));
        }
    }

    @Override
    public void onLoadFinished() {
        encrypted = ConfigInfo.getInstance().isReady();
        keyWord = ConfigInfo.getInstance().getSourcePath();
    }

    @Override
    public void parseItemInfo(Bundle bundle, BackupItem item) {
        if (bundle == null) {
            return;
        } else if (item == null) {
            return;
        } else {
            super.parseItemInfo(bundle, item);
            if (bundle.containsKey("is_module_supported")) {
                item.setModuleSupported(BundleUtils.getSafeBoolean(bundle, "is_module_supported"));
            }

            if (item.getSize() > 0L && item.getCount() <= 0) {
                item.setPartial(true);
            }

        }
    }

    @Override
    public int getMoreCount() {
        int count = 0;
        List<BackupItem> moreCountModules = contactModules;
        if (moreCountModules == null) {
            return 0;
        } else {
            Iterator iterator = moreCountModules.iterator();

            while (true) {
                AppInfoItem item;
                do {
                    if (!iterator.hasNext()) {
                        return count;
                    }

                    item = (AppInfoItem) iterator.next();
                } while (!item.isChecked() || item.getCount() <= 0 && !item.hasData());

                ++count;
            }
        }
    }

    @Override
    public int getSmsCount() {
        int count = 0;
        List<BackupItem> smsItems = smsModules;
        if (smsItems != null && !smsItems.isEmpty()) {
            Iterator iterator = smsModules.iterator();

            while (true) {
                AppInfoItem item;
                do {
                    if (!iterator.hasNext()) {
                        return count;
                    }

                    item = (AppInfoItem) iterator.next();
                } while (!item.isChecked() || item.getCount() <= 0 && !item.hasData());

                ++count;
            }
        } else {
            return count;
        }
    }

    @Override
    public int getDefaultCount() {
        if (appLeafModules == null) {
            BackupLog.logError("RestoreGridSelectOperation", "getWechatRestoreTipsType: appLeafModules == null");
            return 0;
        } else {
            int ret = 0;
            Iterator iterator = appLeafModules.iterator();

            while (iterator.hasNext()) {
                AppInfo2 mAppInfo = (AppInfo2) iterator.next();
                if (mAppInfo == null || mAppInfo.getPackageName() == null
                        || !"com.tencent.mm".equals(mAppInfo.getPackageName())) {
                    continue;
                }

                if (mAppInfo.getInstallState() != 2 && mAppInfo.getInstallState() != 3) {
                    continue;
                }

                // The last matching WeChat entry decides the result.
                boolean hasInstall = AppDataUtils.hasInstalledPackage(mContext, "com.tencent.mm");
                ret = hasInstall ? 1 : 0;
            }
            return ret;
        }

    }

    @Override
    public void onMessage(Message msg) {
        if (msg == null) {
            return;
        }
        Bundle appBundle = msg.getData();
        if (appBundle == null) {
            return;
        }

        for (String key : appBundle.keySet()) {
            AppInfo2 item = findAppItem(key);
            if (item == null) {
                continue;
            }

            Bundle itemBundle = null;
            if (appBundle.containsKey(key)) {
                itemBundle = appBundle.getBundle(key);
            }

            if (itemBundle == null) {
                continue;
            }

            item.setSizeLoaded(true);
            long appSize = BundleUtils.getSafeLong(itemBundle, "apkSize");
            long appDataSize = BundleUtils.getSafeLong(itemBundle, "dataSize");
            long appTwinSize = BundleUtils.getSafeLong(itemBundle, "twinDataSize");
            item.setAppRisk(BundleUtils.getSafeInt(itemBundle, "appRisk"));
            item.setApkSize(appSize);
            item.setTotalSize(appSize + appDataSize + appTwinSize );
        }

        onResult(true);
    }

    @Override
    public void setRecorderChecked(boolean isChecked) {
        List<BackupItem> recorderItems = recorderModules;
        if (recorderItems != null && !recorderItems.isEmpty()) {
            Iterator iterator = recorderModules.iterator();

            while (iterator.hasNext()) {
                AppInfoItem item = (AppInfoItem) iterator.next();
                // Recorder items with no size keep their current checked state.
                if (item.getSize() > 0L) {
                    item.setChecked(isChecked);
                }
            }

        }
    }

    @Override
    public void onData(Bundle bundle) {
        if (bundle == null) {
            return;
        }

        // With an empty bundle the parsing is skipped, but an existing contactModules list still
        // refreshes the "other" item.
        int size = BundleUtils.getSafeSize(bundle);

        if (size > 0) {
            String[] logicNames = moduleNames;
            for (String key : logicNames) {
                restoreModuleData(key, bundle);
            }

            if (contactModules == null) {
                // The list is created only once and never cleared here, so a second call with data
                // appends the modules again.
                contactModules = new ArrayList<>(size);
            }
            if(!UiUtil.isTvBuild())
            {
                // On TV builds the module order is not reloaded before the names are read.
                DataGridSelectOperation.loadAppModuleOrder(); }

            String[] moreModuleLogicNames = DataGridSelectOperation.getAppModuleNames();
            BackupLog.logInfoArgs("RestoreGridSelectOperation", "allModuleData.size = ", size, " moreModuleLogicNames.length = ",
                    moreModuleLogicNames.length);

            for (String name : moreModuleLogicNames) {
                // Names for which createModuleItem returns null get no entry.
                BackupItem item = createModuleItem(name, bundle);
                if (item != null) {
                    contactModules.add(item);
                    BackupLog.logInfoArgs("RestoreGridSelectOperation", "moreModuleLogicName = ", name);
                }
            }
        }

        if (contactModules != null) {
            AppInfoItem other = getModuleByName("other");
            if (other != null) {
                other.setSelectable(true);
                setModuleCount(other, contactModules.size());
                updateOtherItem(other);
            }
        }
    }

    @Override
    public HashMap<String, AppInfoData> buildAppInfoMap() {
        String appInfoDBPath = mAppBackupPath + File.separator + "appInfo.db";
        if(isAppInfoDbValid(appInfoDBPath)) {
            BackupLog.logInfo("RestoreGridSelectOperation", "has appinfo.db");
            SqliteStore dbHelper = new SqliteStore();
            ContentValues[] cursor = null;
            HashMap<String, AppInfoData> appinfoDataMap = null;
            try {
                if (!dbHelper.tableExists(appInfoDBPath)) {
                    BackupLog.logInfo("RestoreGridSelectOperation", "open appinfo.db fail");
                    // A db that passed validation but can no longer be opened yields an empty map,
                    // without falling back to the archive scan.
                    return new HashMap<>(0);
                }
                cursor = dbHelper.queryFiltered("app_info", null, null, null, null);
                appinfoDataMap = new HashMap<>(cursor.length);
                for (ContentValues item : cursor) {
                    AppInfoData info = new AppInfoData();
                    info.setLabel(item.getAsString("app_label"));
                    info.setAppVersionCode(item.getAsInteger("app_version_code"));
                    info.setPackageName(item.getAsString("app_package_name"));
                    // The backup-enabled flag is not stored in the db, so it is recomputed from
                    // the archive file on each read.
                    String apkPath = getPackagePath(info.getPackageName());
                    if (BackupSettings.isVersionUpgradeEnabled()
                            && (ApkInstallerUtils.targetsSdkBelow23(mContext, apkPath)
                            || !ApkInstallerUtils.needsBinTranslation(apkPath))) {
                        info.setBackupEnabled(false);
                    }
                    if (BackupSettings.isVersionVEnabled()
                            && (ApkInstallerUtils.targetsSdkBelow24(mContext, apkPath)
                            || !ApkInstallerUtils.needsBinTranslation(apkPath))) {
                        info.setBackupEnabled(false);
                        BackupLog.logInfo("RestoreGridSelectOperation", "enter preparePackageArchiveInfoMap isVersionV");
                    }

                    info.setAppVersion(item.getAsString("app_version_name"));
                    info.setIconData(item.getAsByteArray("app_drawable"));
                    // app_is_hap feeds the system-app flag, the same way the archive scan uses the
                    // .hap extension.
                    info.setSystemApp(item.getAsBoolean("app_is_hap"));
                    appinfoDataMap.put(item.getAsString("app_package_name"), info);
                }
            } finally {
                dbHelper.close();
            }
            return appinfoDataMap;
        }
        return buildPackageArchiveInfoMap();
    }

    @Override
    public List<ContentValues> queryAppOtherInfo(HashMap<String, AppInfoData> hashMap) {
        List<ContentValues> otherInfoList = super.queryAppOtherInfo(hashMap);
        writeAppInfoDb(otherInfoList);
        return otherInfoList;
    }

    @Override
    public void saveBackupItems() {
        super.saveBackupItems();
        if (mContext == null) {
            BackupLog.logInfo("RestoreGridSelectOperation", "cacheCheckedExeItems: mContext is null.");
            return;
        }

        if (!PresetVersion.isPresetVersion()) {
            return;
        }
        List<ExecuteModule> items = DataCache.getInstance().getExeItems();
        if (items == null || items.isEmpty()) {
            return;
        }

        Iterator<ExecuteModule> iterator = items.iterator();
        while (iterator.hasNext()) {
            ExecuteModule item = iterator.next();
            if (item.getModuleType() == 507) {
                iterator.remove();
            }
        }
    }

    @Override
    public boolean queryAppsSizeSuccess(HashMap<String, AppInfoData> map) {
        if (remoteService == null || appPackages == null || map == null) {
            return false;
        }
        ArrayList list = new ArrayList(map.size());
        for (Map.Entry<String, AppInfoData> entry : map.entrySet()) {
            String packageName = entry.getKey();
            AppInfoData info = entry.getValue();
            if (packageName == null) {
                continue;
            }
            AppInfoDataPart part = new AppInfoDataPart(info.getLabel(), info.getPackageName(), info.getAppVersion(), info.getAppVersionCode());
            list.add(part);
        }

        String[] packages;
        try {
            packages = appPackages.toArray(new String[0]);
            Bundle bundle = buildEncryptBundle();
            bundle.putParcelableArrayList("PackageArchiveInfoMap", list);
            return remoteService.getRestoreAppInfo(operationType, mSrcPath, mSrcName,
                    packages, bundle ) == 0;

        } catch (RemoteException e) {
            BackupLog.logError("RestoreGridSelectOperation", " queryAppsSize Exception");
            return false;
        }
    }

    @Override
    public void onRemoteError() throws RemoteException {
        String[] srcPaths =new String[1];
        srcPaths[0] = mSrcPath;
        String[] srcNames =new String[1];
        srcNames[0]=mSrcName;
        boolean[] encrypts = new boolean[]{encrypted};
        IRemoteService backupService = remoteService;
        if (backupService == null) {
            BackupLog.logWarn("RestoreGridSelectOperation", "deleteFile: remoteService is null.");
        } else {
            backupService.deleteBackupFiles(operationType, srcPaths, srcNames, encrypts);
        }
    }

    @Override
    public String getHint() {
        return mAppBackupPath;
    }

    @Override
    public void initAppItems(Bundle appBundle) {
        if (appBundle == null || appPackages == null) {
            return;
        }

        int size = appPackages.size();
        if (appLeafModules == null) {
            appLeafModules = new ArrayList<>(size);
        }

        List<AppInfo2> checkedItems = new ArrayList<>(size);
        List<AppInfo2> uncheckedItems = new ArrayList<>(size);
        for (String packageName : appPackages) {
            AppInfo2 mAppInfo = new AppInfo2(507, packageName);
            Bundle bundle = appBundle.getBundle(packageName);
            // The per-package bundle is optional; without it the split-install fields stay unset.
            if (bundle != null) {
                mAppInfo.setBundleApp(bundle.getBoolean("isBundleApp"));
                mAppInfo.setCpuArch(bundle.getString("deviceCpuArchType"));
                mAppInfo.setDeviceDensityDpi(bundle.getInt("deviceDensityDpi"));
                mAppInfo.setSupportedLanguages(bundle.getString("deviceAllLanguage"));
            }

            boolean isInstalled = UiUtil.isPackageInstalled(HwBackupBaseApplication.getAppContext(), packageName);
            if (isInstalled) {
                mAppInfo.setInstalled(true);
                checkedItems.add(mAppInfo);
            } else {
                mAppInfo.setInstalled(false);
                uncheckedItems.add(mAppInfo);
            }
        }

        if (!uncheckedItems.isEmpty()) {
            AppInfo2 title = new AppInfo2(509);
            title.setTitleResId(StringIds.not_installed);
            appLeafModules.add(title);
            appLeafModules.addAll(uncheckedItems);
        }

        if (!checkedItems.isEmpty()) {
            AppInfo2 title = new AppInfo2(509);
            title.setTitleResId(StringIds.installed_apk_version);
            appLeafModules.add(title);
            appLeafModules.addAll(checkedItems);
        }
    }

    @Override
    public void setAppOtherInfo(AppInfo2 appInfo, AppInfoData item, PackageManager pm) {
        if (appInfo == null) {
            return;
        } else if (item == null) {
            return;
        } else if (pm == null) {
            return;
        } else {
            String displayName = appInfo.getPackageName();
            if (item.getLabel() != null) {
                displayName = item.getLabel();
            }

            appInfo.setDisplayName(displayName);
            Drawable icon = null;
            byte[] data = item.getIconData();
            if (data.length != 0) {
                icon = UiUtil.bytesToDrawable(data);
            }

            String version = item.getAppVersion();
            if (version == null || version.length() <= 0) {
                version = "";
            }

            int versionCode = item.getAppVersionCode();
            appInfo.setIcon(icon);
            appInfo.setAppVersionName(version);
            appInfo.setDisplayName(displayName);
            // The module-supported state is taken from the backup-enabled flag only when either
            // version setting is on; otherwise it is left as it was.
            if (BackupSettings.isVersionUpgradeEnabled() || BackupSettings.isVersionVEnabled()) {
                BackupLog.logInfoArgs("RestoreGridSelectOperation", "enter setAppOtherInfo is v:", item.isBackupEnabled());
                appInfo.setModuleSupported(item.isBackupEnabled());
            }
            appInfo.setVersionCode(versionCode);
            appInfo.setSystemApp(item.isSystemApp());
            if (appInfo.isInstalled()) {
                setAppVersionInfo(appInfo, versionCode);
            }

        }
    }

    @Override
    public void updateMediaItemInfo(AppInfoItem item, int itemCount, long itemSize, long mediaSize, long extraSize) {
        if (item != null) {
            item.setMediaSize(mediaSize);
        }
        super.updateMediaItemInfo(item, itemCount, itemSize, mediaSize, extraSize);
    }

    @Override
    public void updateRecorderItemInfo(AppInfoItem item, List<BackupItem> recorderDbModules, boolean isOnlyRecord) {
        // Sums the sizes of all recorder modules into the item's recorder size, for example 300 +
        // 0 + 200 = 500.
        if (item != null && recorderDbModules != null && !recorderDbModules.isEmpty()) {
            long recorderSize = 0L;
            for (BackupItem recorderModule : recorderDbModules) {
                recorderSize += recorderModule.getSize();
            }

            item.setRecorderSize(recorderSize);
            // Checked only when recordings have a nonzero total size and the item is used for
            // recordings alone; otherwise it is turned off.
            if (recorderSize > 0L && isOnlyRecord) {
                item.setChecked(true);
            } else {
                item.setChecked(false);
            }
        } else {
            BackupLog.logError("RestoreGridSelectOperation", "updateRecorderItemInfo: module or recorderDbModules is empty.");
        }
    }

    // Uses the icon stored with the backup, else the installed authenticator's icon.
    @Override
    public void fillAccountInfo(BackupItem.ContactAccount info) {
        if (info == null) {
            return;
        }
        String fileName = info.getIconFileName();
        if (fileName == null) {
            return;
        }
        Drawable icon = null;
        // Example: mSrcPath "/s", mSrcName "n" and file "i.png" give "/s/n/i.png".
        String path = mSrcPath + File.separator + mSrcName + File.separator + fileName;
        icon = Drawable.createFromPath(path);
        if (icon == null) {
            // The account's app name is used as the authenticator type for the fallback lookup.
            icon = loadSystemSyncIcon(info.getAppName());
        }
        if (icon != null) {
            info.setIcon(icon);
        }
    }

    @Override
    public void parseAppPackageInfo(Bundle dataBundle, Bundle mAppBundle, AppInfoItem mAppItem) {
        if (mAppBundle == null) {
            return;
        } else {
            mAppBackupPath = mAppBundle.getString("backup_app_dir");
            super.parseAppPackageInfo(dataBundle, mAppBundle, mAppItem);
        }
    }

    @Override
    public void onSessionStart(String mSessionName) {
        mSrcName = mSessionName;
    }

    /**
     * Fills appInfo.db with the given rows unless the cache already validates. If the db cannot be
     * opened it logs and returns, and the store is always closed.
     */
    public final void writeAppInfoDb(List<ContentValues> infoList) {
        String dbPath = mAppBackupPath + File.separator + "appInfo.db";
        if(isAppInfoDbValid(dbPath))
            return;
        SqliteStore dbHelper = new SqliteStore();
        try {
            boolean isOpened = dbHelper.tableExists(dbPath);
            if (!isOpened) {
                BackupLog.logError("RestoreGridSelectOperation", "open db failed!");
                return;
            }
            int insert_count = dbHelper.batchInsert("app_info", infoList.toArray(new ContentValues[infoList.size()]), null, null, new boolean[]{true, false});
            BackupLog.logInfoArgs("RestoreGridSelectOperation", "write app table:", insert_count);
        } finally {
            dbHelper.close();
        }
    }

    @Override
    public void onBackupPathChanged(String mSourcePath) {
        mSrcPath = mSourcePath;
    }

    @Override
    public void parseOthersInfo(Bundle moduleBundle, AppInfoItem mModuleItem) {
        if (moduleBundle == null) {
            return;
        } else if (mModuleItem == null) {
            return;
        } else {
            super.parseOthersInfo(moduleBundle, mModuleItem);
            if (moduleBundle.containsKey("is_module_supported")) {
                mModuleItem.setModuleSupported(moduleBundle.getBoolean("is_module_supported"));
            }

        }
    }

    // Compares the backed-up version code with the installed one: -1 older installed, 0 same, 1 newer installed.
    public final void setAppVersionInfo(AppInfo2 info, int appVersionCode) {
        // When the installed package has split APKs, the device's ABI bits, density and locale are
        // recorded for the item.
        if (BundleAppBackupUtils.hasSplitApk(HwBackupBaseApplication.getAppContext(), info.getPackageName())) {
            info.setSplitApk(true);
            info.setAbiBits(BundleAppBackupUtils.getAbiBits());
            info.setDensityDpi(BundleAppBackupUtils.getDensityDpi(HwBackupBaseApplication.getAppContext()));
            info.setLocale(BundleAppBackupUtils.getDefaultLocale());
        }

        int installVersionCode = UiUtil.getAppVersionCode(mContext, info.getPackageName());
        info.setInstalledVersionCode(installVersionCode);
        // Example: installed 120 and backed-up 100 give 1; installed 90 gives -1.
        if (installVersionCode < appVersionCode) {
            info.setVersionCompare(-1);
        } else if (installVersionCode == appVersionCode) {
            info.setVersionCompare(0);
        } else {
            info.setVersionCompare(1);
        }

    }

}
