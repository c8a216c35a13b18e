/*
 * Builds and maintains the selectable module grid for backup. It turns the size and count bundles
 * delivered through onData into grid items: system modules, SMS and RCS, recorders, media, apps
 * and a group of other system modules. Selection changes enter through setModuleChecked or
 * setPartOfModuleChecked. These fan out by item type to the leaf lists, to MediaModuleManager and
 * to DataCache, and then refresh the grid item's checked count, size and state. Media selections
 * are also written out as file sets. Finally, buildResultBundle packs the checked contact
 * accounts, apps and options into the bundle handed to the backup run. Handlers receive message 3
 * when app loading completes and message 8 after each data kind is handled.
 */
package app.backup;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.hihonor.android.backup.base.HwBackupBaseApplication;
import com.hihonor.android.backup.service.logic.BackupObjectBase;
import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.android.backup.service.utils.BackupSettings;

import app.backup.operation.RestoreGridSelectOperation;
import app.log.BackupLog;
import app.log.BundleUtils;
import app.media.MediaCacheHelper;
import app.media.MediaFileUtil;
import app.res.DrawableIds;
import app.res.StringIds;
import app.ui.UiUtil;
import app.util.RuntimePermissionUtils;
import backup.callback.ResultListener;
import ui.dialog.DataCache;
import model.AppInfo2;
import model.AppInfoItem;
import model.BackupItem;
import prefs.PreferenceStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class DataGridSelectOperation extends BaseDataGridSelectOperation implements ResultListener {
    /**
     * Static and not final, because loadAppModuleOrder replaces the whole array with a sorted
     * copy. On TV builds the static initializer also rewrites the last entry. Readers that keep
     * the array see a mix of the two orders, so getAppModuleNames hands out a clone.
     */
    public static String[] appModuleNames;
    public static final String[] recorderModuleNames;
    public static final String[] smsModuleNames;
    /**
     * Set to true once an "appmodule" bundle has been handled in onData, whether or not it held
     * any packages. It is read back through isAppFlagSet.
     */
    public boolean appFlag;
    /**
     * Set only by setAppsLoaded and read by isAppsLoaded. No parsing step in this class sets it.
     */
    public boolean appsLoaded;
    /**
     * Copied into the result bundle under "key_backup_isbackup_bopd" by buildResultBundle. It is
     * set through setOnlyDiff.
     */
    public boolean onlyDiff;
    /**
     * The total the caller reports through setSelectedDataSize. buildResultBundle passes it on
     * unchanged under "key_backup_select_datasize".
     */
    public long selectedDataSize;
    /**
     * Set to true when a "systemmodule" bundle reaches onData, before parseSystemModules runs. It
     * stays true even if that parse returns early.
     */
    public boolean systemLoaded;
    /**
     * The four primary media types that resetCheckedState clears. getModuleIds returns a clone so
     * callers cannot reorder the shared array.
     */
    public static Integer[] moduleIds = {503, 506, 505, 504};
    /**
     * TV builds list only the five media-style names. Other builds prepend the contact, messaging,
     * call log, memo, recorder and calendar entries. getAllModuleNames then expands this list
     * through filterModuleNames.
     */
    public static String[] allModuleNames = UiUtil.isTvBuild() ? new String[]{"photo", "audio", "video", "doc", "other"} : new String[]{"contact", "sms", "calllog", "Memo", "recorder", "calendar", "photo", "audio", "video", "doc", "other"};

    static {
        // A grid's single "sms" entry stands for these two sub-modules. filterModuleNames swaps
        // "sms" for them, and parseSmsInfo and parseSmsRcsModules read one child bundle per name.
        smsModuleNames = new String[]{"sms", "rcs"};
        // The grid's single "recorder" entry is split into these two sub-modules, in the same way
        // as SMS.
        recorderModuleNames = new String[]{"soundrecorder", "callRecorder"};
        // These names are looked up as keys in the module-config map and in the system bundle. The
        // last entry must stay "setting" on non-TV builds, because loadAppModuleOrder places it
        // among the four fixed trailing modules.
        appModuleNames = new String[]{"alarm", "harassment", "smartcare", "phoneManager", "bookmark", "weather", "HWlanucher", "wifiConfig", "sns", "camera", "clock", "smsSetting", "systemUI", "baiduInput", "wallpaper", "vdriver", "phoneservice", "screenRecorder", "motionService", "HiAIDecision", "setting"};
        if (UiUtil.isTvBuild()) {
            // On TV builds the final "setting" slot becomes "tvSetting". loadAppModuleOrder is
            // never called on TV builds, so the fixed-module tail logic does not apply there.
            appModuleNames[appModuleNames.length - 1] = "tvSetting";
        }
    }

    /**
     * The flags and the selected size are reset explicitly. moduleNames is then rebuilt with "app"
     * and "wechat_record" after the media names, and the six phone-only modules come first on
     * non-TV builds. DataCache's module config and checked-file store are initialised before
     * initConfig, so later parsing finds the config triples.
     */
    public DataGridSelectOperation() {
        this.appsLoaded = false;
        this.systemLoaded = false;
        this.appFlag = false;
        this.onlyDiff = false;
        this.selectedDataSize = 0L;
        List<String> moduleList = new ArrayList<>();
        if (!UiUtil.isTvBuild()) {
            moduleList.addAll(Arrays.asList("contact", "sms", "calllog", "Memo"));
            moduleList.add("recorder");
            moduleList.add("calendar");
        }
        moduleList.addAll(Arrays.asList("photo", "audio", "video", "doc", "app", "other", "wechat_record"));
        moduleNames = (String[]) moduleList.toArray(new String[0]);
        DataCache.getInstance().initModuleConfig();
        DataCache.getInstance().initCheckedFiles();
        initConfig();
    }

    /**
     * Expands the static name list into the per-module names used for querying. It delegates to
     * filterModuleNames, which may reorder appModuleNames as a side effect.
     */
    public static String[] getAllModuleNames() {
        return filterModuleNames(allModuleNames);
    }

    public static String[] getModuleNamesCopy() {
        return (String[]) allModuleNames.clone();
    }

    /**
     * Drops "other", "sms" and "recorder", then appends the sub-module names and all app module
     * names. For example, on a non-TV build the input {"contact", "sms", "photo", "other"} yields
     * contact, photo, sms, rcs, soundrecorder, callRecorder, followed by the app modules in sorted
     * order. A null input returns an empty array, and no app names are appended.
     */
    public static String[] filterModuleNames(String[] originalNames) {
        ArrayList<String> filteredNames = new ArrayList<>();
        if (originalNames == null) {
            return new String[0];
        }
        for (String name : originalNames) {
            if (!"other".equals(name) && !"sms".equals(name) && !"recorder".equals(name)) {
                filteredNames.add(name);
            }
        }
        if (!UiUtil.isTvBuild()) {
            filteredNames.addAll(Arrays.asList(smsModuleNames));
            filteredNames.addAll(Arrays.asList(recorderModuleNames));
        }
        // Sorting runs on every call on non-TV builds, so the app names appended below always
        // follow the current localized title order.
        if (!UiUtil.isTvBuild()) {
            loadAppModuleOrder();
        }
        filteredNames.addAll(Arrays.asList(appModuleNames));
        return (String[]) filteredNames.toArray(new String[0]);
    }

    public static Integer[] getModuleIds() {
        return (Integer[]) moduleIds.clone();
    }

    // Sorts the app modules by their localized title and puts the fixed modules at the end.
    public static void loadAppModuleOrder() {
        // Keys are the localized titles and values are module names. Config entries must hold
        // exactly three integers, and index 0 is used as a string resource id. A module without
        // such an entry is not put in the map, and if none qualify the existing order is kept.
        Map<String, String> appOrderMap = new HashMap<>();
        Map<String, Integer[]> appConfigMap = DataCache.getInstance().getModuleConfig();
        int currentIndex = 0;
        for (String name : appModuleNames) {
            if (name != null && appConfigMap.containsKey(name)) {
                Integer[] value = appConfigMap.get(name);
                if (value != null && value.length == 3) {
                    String title = HwBackupBaseApplication.getAppInstance().getApplicationContext().getString(value[0].intValue());
                    appOrderMap.put(title, name);
                }
            }
        }
        if (appOrderMap.isEmpty()) {
            return;
        }
        // CollatorComparator orders titles by locale-aware comparison, so iterating the TreeMap
        // gives the alphabetical display order.
        TreeMap<String, String> sortedOrderMap = new TreeMap<>(new BaseDataGridSelectOperation.CollatorComparator());
        sortedOrderMap.putAll(appOrderMap);
        List<String> moduleOrder = new ArrayList<>();
        for (Map.Entry<String, String> entry : sortedOrderMap.entrySet()) {
            if (entry != null) {
                moduleOrder.add(entry.getValue());
            }
        }
        // The array has one slot per sorted module. The loop copies only non-fixed modules into
        // the front, and the four fixed names are written after the last copied one. The fixed
        // modules therefore always appear last, in this set order, whatever their titles.
        String[] reorderedModules = new String[moduleOrder.size()];
        int filledCount = 0;
        while (currentIndex < moduleOrder.size()) {
            String module = moduleOrder.get(currentIndex);
            if (module != null && !isFixedAppModule(module)) {
                reorderedModules[filledCount] = moduleOrder.get(currentIndex);
                filledCount++;
            }
            currentIndex++;
        }
        reorderedModules[filledCount] = "phoneManager";
        reorderedModules[filledCount + 1] = "HWlanucher";
        reorderedModules[filledCount + 2] = "wifiConfig";
        reorderedModules[filledCount + 3] = "setting";
        appModuleNames = reorderedModules;
    }

    public static String[] getAppModuleNames() {
        return (String[]) appModuleNames.clone();
    }

    /**
     * Matches the four names that loadAppModuleOrder pins to the end of the app list.
     */
    public static boolean isFixedAppModule(String module) {
        return "HWlanucher".equals(module) || "setting".equals(module) || "wifiConfig".equals(module) || "phoneManager".equals(module);
    }

    /**
     * Sums "ModuleSize" across the recorder sub-bundles into the single grid item. The item's
     * count is forced to 1 whenever any recorder name is processed. It returns true only if at
     * least one sub-bundle was found, and it returns false at once for an empty bundle or a null
     * item.
     */
    public boolean parseRecorderInfo(Bundle bundle, AppInfoItem item) {
        if (BundleUtils.isSafeEmpty(bundle) || item == null) {
            return false;
        }
        long totalSize = 0;
        boolean hasModule = false;
        for (String name : recorderModuleNames) {
            if (name != null) {
                Bundle moduleBund = BundleUtils.getSafeBundle(bundle, name);
                if (moduleBund != null) {
                    item.setDataLoaded(true);
                    if (moduleBund.containsKey("ModuleSize")) {
                        // The running total is written back after each sub-module. If
                        // soundrecorder has 200 and callRecorder has 300, the item ends with total
                        // and display size 500.
                        totalSize += BundleUtils.getSafeLong(moduleBund, "ModuleSize");
                        item.setTotalSize(totalSize);
                        item.setDisplaySize(totalSize);
                    }
                    hasModule = true;
                }
                item.setTotalCount(1);
                item.setTotalSize(totalSize);
                item.setDisplaySize(totalSize);
            }
        }
        return hasModule;
    }

    /**
     * Reads the "sms" and "rcs" sub-bundles from the bundle passed in. parseSystemModules passes
     * the whole system bundle rather than the "sms" child, because the two sub-modules sit at top
     * level. Counts and sizes are summed, so 10 messages of 1000 bytes plus 5 of 400 give count 15
     * and size 1400.
     */
    public boolean parseSmsInfo(Bundle bundle, AppInfoItem item) {
        if (BundleUtils.isSafeEmpty(bundle) || item == null) {
            return false;
        }
        int totalCount = 0;
        long totalSize = 0;
        boolean hasModule = false;
        for (String name : smsModuleNames) {
            if (name != null) {
                Bundle moduleBund = BundleUtils.getSafeBundle(bundle, name);
                if (moduleBund != null) {
                    hasModule = true;
                    item.setDataLoaded(true);
                    if (moduleBund.containsKey("ModuleCount")) {
                        totalCount += BundleUtils.getSafeInt(moduleBund, "ModuleCount");
                    }
                    if (moduleBund.containsKey("ModuleSize")) {
                        totalSize += BundleUtils.getSafeLong(moduleBund, "ModuleSize");
                    }
                }
                item.setTotalCount(totalCount);
                item.setTotalSize(totalSize);
                item.setDisplaySize(totalSize);
            }
        }
        return hasModule;
    }

    /**
     * Queries counts and sizes again for every expanded module name, including the SMS, recorder
     * and app sub-modules.
     */
    public void refreshModules() {
        queryItemNumAndSize(getCheckedModuleNames());
    }

    /**
     * Copies the account fields from the bundle and attaches the account to the item. The type
     * label is picked from the contact type: 0 gives the phone label, and 1 or 3 give the SIM
     * label. Any other type only logs, and the account keeps its default label.
     */
    public final void fillContactItem(Bundle accountBundle, BackupItem item) {
        BackupItem.ContactAccount account = new BackupItem.ContactAccount();
        fillAccountInfo(accountBundle, account);
        item.setAccount(account);
        account.setIcon(HwBackupBaseApplication.getAppInstance().getResources().getDrawable(DrawableIds.contact_phone));
        if (account.getContactType() == 0) {
            account.setTypeNameRes(StringIds.phone_text);
        } else if (account.getContactType() == 1 || account.getContactType() == 3) {
            account.setTypeNameRes(StringIds.sim_card);
        } else {
            BackupLog.logInfo("DataGridSelectOperation", "invalid type");
        }
    }

    /**
     * Only type 507 items are touched. Each one is checked when it is available and reports at
     * least one entry, and unchecked otherwise.
     */
    public void setAllAppChecked() {
        MediaModuleManager manager = MediaModuleManager.getInstance();
        BackupLog.logInfoArgs("DataGridSelectOperation", "setAllAppChecked, size = ", Integer.valueOf(gridModules.size()));
        for (AppInfoItem item : gridModules) {
            if (item != null && item.getType() == 507) {
                setModuleChecked(manager, item, item.isAvailable() && item.getTotalCount() > 0);
            }
        }
    }

    /**
     * Skips disabled or unsupported items. On restore screens every remaining item is checked
     * through setModuleChecked. On backup screens an item whose data is not yet loaded is marked
     * selected and checked directly, except "wechat_record". Loaded items with a positive count,
     * or any item when forceSelect is set, then go through setModuleChecked to update their
     * leaves.
     */
    public void setAllModulesChecked() {
        MediaModuleManager manager = MediaModuleManager.getInstance();
        BackupLog.logInfoArgs("DataGridSelectOperation", "setAllModulesChecked, size = ", Integer.valueOf(gridModules.size()));
        for (AppInfoItem item : gridModules) {
            if (!item.isDisabled() && item.isModuleSupported()) {
                if (this instanceof RestoreGridSelectOperation) {
                    if (item.isModuleSupported()) {
                        setModuleChecked(manager, item, true);
                    } else {
                        setModuleChecked(manager, item, false);
                    }
                } else {
                    if (!item.isDataLoaded() && !"wechat_record".equals(item.getLogicName())) {
                        item.setSelected(true);
                        item.setChecked(true);
                    }
                    if ((item.isDataLoaded() && item.getTotalCount() > 0) || forceSelect) {
                        item.setSelected(true);
                        setModuleChecked(manager, item, true);
                    }
                }
            }
        }
    }

    /**
     * When MediaFileUtil reports it is disabled, every leaf list is unchecked, along with the four
     * primary media types and every grid item's counts, flags and checked map. When it is enabled,
     * only the extra media items are reset. The checked-file cache in DataCache is cleared in both
     * cases.
     */
    public void resetCheckedState() {
        if (!MediaFileUtil.isEnabled()) {
            setAccountChecked(false);
            setAppChecked(false);
            setContactChecked(false);
            setSmsAllChecked(false);
            MediaModuleManager.getInstance().setAllModulesChecked(503, false);
            MediaModuleManager.getInstance().setAllModulesChecked(504, false);
            MediaModuleManager.getInstance().setAllModulesChecked(505, false);
            MediaModuleManager.getInstance().setAllModulesChecked(506, false);
            for (AppInfoItem item : gridModules) {
                if (item != null) {
                    item.setCheckedCount(0);
                    item.setCheckedSize(0L);
                    item.setSelected(false);
                    item.setChecked(false);
                    item.setAllChecked(false);
                    Map<String, List<String>> diff = item.getCheckedMap();
                    if (diff != null) {
                        diff.clear();
                    }
                }
            }
        } else {
            resetMediaItems();
        }
        DataCache.getInstance().clearCheckedFiles();
    }

    /**
     * Unchecks the four secondary media types (512 to 515) in MediaModuleManager. It then zeroes
     * the extra grid items. Without extra grid modules it does nothing, and the media manager is
     * not touched either.
     */
    public final void resetMediaItems() {
        if (extraGridModules == null) {
            return;
        }
        MediaModuleManager.getInstance().setAllModulesChecked(512, false);
        MediaModuleManager.getInstance().setAllModulesChecked(513, false);
        MediaModuleManager.getInstance().setAllModulesChecked(514, false);
        MediaModuleManager.getInstance().setAllModulesChecked(515, false);
        Iterator<AppInfoItem> it = extraGridModules.iterator();
        while (it.hasNext()) {
            AppInfoItem item = it.next();
            if (item != null) {
                item.setCheckedCount(0);
                item.setCheckedSize(0L);
                item.setSelected(false);
                item.setChecked(false);
                item.setAllChecked(false);
                Map<String, List<String>> diff = item.getCheckedMap();
                if (diff != null) {
                    diff.clear();
                }
            }
        }
    }

    /**
     * A missing or null "app" child still finishes app loading: the "app" grid item gets count 0,
     * stays selectable, and markAppsLoaded runs. Otherwise the package list is parsed. Nothing
     * happens if the grid has no "app" item.
     */
    public final void handleAppBundle(Bundle data) {
        Bundle appBundle = null;
        if (data.containsKey("app")) {
            appBundle = data.getBundle("app");
        }
        AppInfoItem appItem = getModuleByName("app");
        if (appItem == null) {
            return;
        }
        if (appBundle == null) {
            appItem.setTotalCount(0);
            appItem.setSelectable(true);
            markAppsLoaded();
            return;
        }
        parseAppPackageInfo(data, appBundle, appItem);
    }

    /**
     * Applies the check to every app leaf first, because the size and package list passed to
     * updateModuleItem are read from the leaves afterwards.
     */
    public final void setAppLeafChecked(AppInfoItem module, boolean isChecked) {
        setAppChecked(isChecked);
        updateModuleItem(module, getCheckedAppSize(), getCheckedAppPackages());
    }

    /**
     * Returns null when the data lacks the name, holds no bundle under it, or the config has no
     * three-value entry for it. Otherwise the three config integers go into the BackupItem
     * constructor, and parseItemInfo fills counts and sizes.
     */
    public BackupItem createModuleItem(String logicName, Bundle data) {
        BackupItem gridModule = null;
        if (data != null && !TextUtils.isEmpty(logicName) && data.containsKey(logicName)) {
            Bundle pkgBundData = data.getBundle(logicName);
            if (pkgBundData == null) {
                return null;
            }
            Map<String, Integer[]> configInfo = DataCache.getInstance().getModuleConfig();
            if (configInfo.containsKey(logicName)) {
                Integer[] configs = configInfo.get(logicName);
                if (configs.length == 3) {
                    gridModule = new BackupItem(logicName, configs[0].intValue(), configs[1].intValue(), configs[2].intValue());
                    parseItemInfo(pkgBundData, gridModule);
                }
            }
        }
        return gridModule;
    }

    public void setOnlyDiff(boolean val) {
        this.onlyDiff = val;
    }

    /**
     * Pairs each primary media type with its secondary counterpart in both directions (503 with
     * 512, 504 with 513, 505 with 514, 506 with 515). The peer's diff entries are added to the
     * list obtained from the base module, and that list is returned. Other types, or a missing
     * peer, leave the list as it was.
     */
    public final List<String> collectDiffItems(AppInfoItem baseModule) {
        AppInfoItem peerItem;
        List<String> diff = baseModule.getDiffList();
        switch (baseModule.getType()) {
            case 503:
                peerItem = getModuleByType(512);
                break;
            case 504:
                peerItem = getModuleByType(513);
                break;
            case 505:
                peerItem = getModuleByType(514);
                break;
            case 506:
                peerItem = getModuleByType(515);
                break;
            case 512:
                peerItem = getModuleByType(503);
                break;
            case 513:
                peerItem = getModuleByType(504);
                break;
            case 514:
                peerItem = getModuleByType(505);
                break;
            case 515:
                peerItem = getModuleByType(506);
                break;
            default:
                peerItem = null;
                break;
        }
        if (peerItem != null && diff != null) {
            diff.addAll(peerItem.getDiffList());
        }
        return diff;
    }

    /**
     * Each field is copied only when its key exists, so a partial bundle leaves the other account
     * fields at their previous values.
     */
    public void fillAccountInfo(Bundle accountBundle, BackupItem.ContactAccount accountInfo) {
        if (accountBundle == null || accountInfo == null) {
            return;
        }
        if (accountBundle.containsKey("AccountName")) {
            accountInfo.setAccountName(BundleUtils.getSafeString(accountBundle, "AccountName"));
        }
        if (accountBundle.containsKey("AccountType")) {
            accountInfo.setAccountType(BundleUtils.getSafeString(accountBundle, "AccountType"));
        }
        if (accountBundle.containsKey("ContactType")) {
            accountInfo.setContactType(BundleUtils.getSafeInt(accountBundle, "ContactType"));
        }
    }

    /**
     * For each checked app leaf it puts two entries: the package name mapped to its data backup
     * type, and "app_name_" plus the package name mapped to the locked flag. With no leaf list it
     * returns null, and buildResultBundle then stores null under "app".
     */
    public Bundle buildAppBundle() {
        List<AppInfo2> list = appLeafModules;
        if (list == null) {
            return null;
        }
        Bundle resultBundle = new Bundle();
        for (AppInfo2 item : list) {
            if (item != null && item.isChecked()) {
                BundleUtils.putSafeInt(resultBundle, item.getPackageName(), item.getDataBackupType());
                BundleUtils.putSafeBoolean(resultBundle, "app_name_" + item.getPackageName(), item.isLocked());
            }
        }
        return resultBundle;
    }

    public void onLoadFinished() {
    }

    public List<AppInfo2> getAppItems() {
        return appLeafModules;
    }

    public void setAppsLoaded() {
        this.appsLoaded = true;
    }

    public int getAppCount() {
        return counter;
    }

    /**
     * For each media name in moduleNames, the grid item takes its file count and real size from
     * MediaModuleManager, keyed by the item type. Display size is set equal to total size. It
     * assumes each media name has a grid item.
     */
    public void setMediaModulesLoaded() {
        MediaModuleManager manager = MediaModuleManager.getInstance();
        for (String moduleName : moduleNames) {
            if (BackupObjectBase.isMediaModule(moduleName)) {
                AppInfoItem mediaModule = getModuleByName(moduleName);
                mediaModule.setDataLoaded(true);
                BackupLog.logInfoArgs("DataGridSelectOperation", "setMediaModulesLoaded: setDataLoaded, logicName = ", moduleName);
                mediaModule.setTotalCount(manager.getTotalFileCount(mediaModule.getType()));
                mediaModule.setTotalSize(manager.getTotalRealSize(mediaModule.getType()));
                mediaModule.setDisplaySize(manager.getTotalRealSize(mediaModule.getType()));
            }
        }
    }

    /**
     * Returns the first leaf whose package name equals the value exactly. A null value or a
     * missing leaf list returns null. onMessage uses this to route size updates to the right app.
     */
    public AppInfo2 findAppItem(String value) {
        if (appLeafModules == null) {
            return null;
        }
        if (value == null) {
            return null;
        }
        String pkgName = null;
        for (AppInfo2 appModule : appLeafModules) {
            if (appModule != null) {
                pkgName = appModule.getPackageName();
            }
            if (pkgName != null && pkgName.equals(value)) {
                return appModule;
            }
        }
        return null;
    }

    /**
     * Only names that BackupObjectBase treats as media are handled. A media module missing from
     * the bundle is still marked loaded and selectable with count 0, so the grid does not wait on
     * it.
     */
    public final void parseMediaBundle(Bundle bundle) {
        for (String name : moduleNames) {
            Bundle mediaBund = null;
            if (name != null && BackupObjectBase.isMediaModule(name)) {
                if (bundle != null && bundle.containsKey(name)) {
                    mediaBund = bundle.getBundle(name);
                }
                AppInfoItem item = getModuleByName(name);
                if (item == null) {
                    // Returns rather than continues. A media name without a grid item ends the
                    // scan, and later media modules stay unparsed.
                    return;
                }
                if (mediaBund == null) {
                    BackupLog.logInfo("DataGridSelectOperation", "mediaBundle is null");
                    item.setTotalCount(0);
                    item.setSelectable(true);
                    item.setDataLoaded(true);
                    continue;
                }
                parseOthersInfo(mediaBund, item);
            }
        }
    }

    /**
     * Sums each leaf's checked size, which setAppSizeByType sets from the data backup type.
     * Disabled or unsupported leaves are left out.
     */
    public long getCheckedAppSize() {
        if (appLeafModules == null) {
            return 0L;
        }
        long calculatedSize = 0;
        Iterator<AppInfo2> it = appLeafModules.iterator();
        while (it.hasNext()) {
            AppInfo2 module = it.next();
            if (module != null && !module.isDisabled() && module.isModuleSupported()) {
                calculatedSize += module.getCheckedSize();
            }
        }
        return calculatedSize;
    }

    /**
     * The order matters. The manager is updated first, so the checked files cached in DataCache
     * and the totals read by updateMediaItemInfo reflect the new state. saveDiffForModule runs
     * last because it returns early while the item's checked count is 0, and that count is only
     * set by updateMediaItemInfo.
     */
    public final void applyMediaCheck(MediaModuleManager manager, AppInfoItem module, boolean isChecked, int type) {
        manager.setAllModulesChecked(type, isChecked);
        DataCache.getInstance().putCheckedFiles(type, manager.getCheckedFilesByDir(type));
        updateMediaItemInfo(module, manager.getTotalFileCount(type), manager.getTotalRealSize(type), manager.sumCheckedSizeOfType(type), manager.sumSelectedSizeOfType(type));
        BackupLog.logInfoArgs("DataGridSelectOperation", "GridBaseModule setModulesChecked BaseModule:", module);
        saveDiffForModule(module);
    }

    /**
     * Returns null, not an empty list, when there are no app leaves. updateModuleItem ignores a
     * null list and leaves the grid item unchanged.
     */
    public List<String> getCheckedAppPackages() {
        if (appLeafModules == null) {
            return null;
        }
        List<String> appPackageList = new ArrayList<>();
        Iterator<AppInfo2> it = appLeafModules.iterator();
        while (it.hasNext()) {
            AppInfo2 item = it.next();
            if (item != null && item.isChecked()) {
                appPackageList.add(item.getPackageName());
            }
        }
        return appPackageList;
    }

    /**
     * The support flag and backup size are read only when a count is present and both keys exist.
     * Total size is applied whenever "ModuleSize" exists, even without a count.
     */
    public final void parseModuleInfo(Bundle data, BackupItem module) {
        if (data.containsKey("ModuleCount")) {
            module.setTotalCount(BundleUtils.getSafeInt(data, "ModuleCount"));
            if (data.containsKey("isSupportBackup") && data.containsKey("ModuleSize")) {
                module.setSupportBackup(BundleUtils.getSafeBoolean(data, "isSupportBackup"));
                module.setBackupSize(BundleUtils.getSafeLong(data, "ModuleSize"));
            }
        }
        if (data.containsKey("ModuleSize")) {
            module.setTotalSize(BundleUtils.getSafeLong(data, "ModuleSize"));
        }
    }

    /**
     * Sums entry counts over checked contact accounts. Two checked accounts with 120 and 30
     * contacts give 150.
     */
    public int getCheckedContactCount() {
        if (accountModules == null) {
            return 0;
        }
        int num = 0;
        Iterator<BackupItem> it = accountModules.iterator();
        while (it.hasNext()) {
            BackupItem module = it.next();
            if (module != null && module.isChecked()) {
                num += module.getTotalCount();
            }
        }
        return num;
    }

    /**
     * Type 3 counts the full total size. Every other type, including the fallback 1 used in
     * setPartAppChecked, counts only the APK size. An app with APK 40 and total 100 is therefore
     * checked as 100 under type 3 and as 40 otherwise.
     */
    public final void setAppSizeByType(AppInfo2 module, int appDataBackupType) {
        if (appDataBackupType == 3) {
            module.setCheckedSize(module.getTotalSize());
        } else {
            module.setCheckedSize(module.getApkSize());
        }
    }

    public long getCheckedContactSize() {
        if (accountModules == null) {
            return 0L;
        }
        long size = 0;
        Iterator<BackupItem> it = accountModules.iterator();
        while (it.hasNext()) {
            BackupItem module = it.next();
            if (module != null && module.isChecked()) {
                size += module.getTotalSize();
            }
        }
        return size;
    }

    /**
     * Dispatches on the item type to the matching leaf list and its summary update. Unknown types
     * only get the all-checked flag. The checked flag is forced to match the request only when
     * forceSelect is set and forceDisabled is not; otherwise the type-specific update decides it.
     */
    public final void setModuleChecked(MediaModuleManager manager, AppInfoItem baseModule, boolean isChecked) {
        if (baseModule == null) {
            BackupLog.logWarn("DataGridSelectOperation", "setModulesChecked: module should not be null.");
            return;
        }
        int type = baseModule.getType();
        switch (type) {
            case 500:
                setAccountChecked(isChecked);
                updateItemState(baseModule, getCheckedContactSize(), getCheckedContactCount());
                break;
            case 501:
            case 520:
            case 522:
                updateAppItemState(baseModule, isChecked);
                break;
            case 502:
                setSmsAllChecked(isChecked);
                updateSmsItemInfo(baseModule, getSmsModules(), isChecked);
                break;
            case 503:
            case 504:
            case 505:
            case 506:
            case 512:
            case 513:
            case 514:
            case 515:
                applyMediaCheck(manager, baseModule, isChecked, type);
                break;
            case 507:
                setAppLeafChecked(baseModule, isChecked);
                break;
            case 508:
                setContactChecked(isChecked);
                updateModuleItem(baseModule, getCheckedOtherSize(), getCheckedContactNames());
                break;
            case 521:
                setRecorderChecked(isChecked);
                updateRecorderItemInfo(baseModule, getRecorderModules(), isChecked);
                break;
            default:
                break;
        }
        baseModule.setAllChecked(isChecked);
        if (forceSelect && !forceDisabled) {
            baseModule.setChecked(isChecked);
        }
    }

    /**
     * Sums total sizes of checked, enabled and supported items in the other-system list. Case 508
     * of setModuleChecked uses it as the checked size.
     */
    public long getCheckedOtherSize() {
        List<BackupItem> list = contactModules;
        if (list == null) {
            return 0L;
        }
        long totalSize = 0;
        for (BackupItem item : list) {
            if (item != null && item.isChecked() && !item.isDisabled() && item.isModuleSupported()) {
                totalSize += item.getTotalSize();
            }
        }
        return totalSize;
    }

    /**
     * Marks the item parsed and ready even when the bundle holds neither key. moreCount grows by
     * one for a positive count. It also grows for a zero count when forced selection is allowed or
     * the module supports backup with a positive size. A module with count 0, support true and
     * size 2048 adds one; with count 0 and no forcing or size, it adds none.
     */
    public void parseItemInfo(Bundle data, BackupItem baseModule) {
        if (data == null || baseModule == null) {
            BackupLog.logInfo("DataGridSelectOperation", "bundle or module is null");
            return;
        }
        baseModule.setInfoParsed(true);
        baseModule.setInfoReady(true);
        if (data.containsKey("ModuleCount")) {
            int total = BundleUtils.getSafeInt(data, "ModuleCount");
            baseModule.setTotalCount(total);
            if (total > 0) {
                moreCount++;
            }
            boolean allowForceSelect = forceSelect && !forceDisabled;
            if (data.containsKey("isSupportBackup") && data.containsKey("ModuleSize")) {
                boolean isSupportBackup = BundleUtils.getSafeBoolean(data, "isSupportBackup");
                baseModule.setSupportBackup(isSupportBackup);
                long fileSize = BundleUtils.getSafeLong(data, "ModuleSize");
                baseModule.setBackupSize(fileSize);
                if (total == 0 && (allowForceSelect || (isSupportBackup && fileSize > 0))) {
                    moreCount++;
                }
            } else if (total == 0 && allowForceSelect) {
                moreCount++;
                baseModule.setHasData(false);
            } else {
                BackupLog.logInfo("DataGridSelectOperation", "do not catch");
            }
            BackupLog.logInfoArgs("DataGridSelectOperation", "parseOthersInfo : total num =  ", Integer.valueOf(total), "....", baseModule.getLogicName());
        }
        if (data.containsKey("ModuleSize")) {
            long moduleSize = BundleUtils.getSafeLong(data, "ModuleSize");
            baseModule.setTotalSize(moduleSize);
            BackupLog.logInfoArgs("DataGridSelectOperation", "fileSize =  ", Long.valueOf(moduleSize), "....", baseModule.getLogicName());
        }
    }

    /**
     * Like getCheckedAppPackages, but it returns an empty list instead of null when there are no
     * leaves.
     */
    public List<String> getCheckedAppNames() {
        List<String> appPackageList = new ArrayList<>();
        if (appLeafModules == null) {
            return appPackageList;
        }
        Iterator<AppInfo2> it = appLeafModules.iterator();
        while (it.hasNext()) {
            AppInfo2 item = it.next();
            if (item != null && item.isChecked()) {
                appPackageList.add(item.getPackageName());
            }
        }
        return appPackageList;
    }

    /**
     * "setting" is capped at count 1. Because the second clause repeats the support test,
     * selectability comes down to whether the module is supported. A name listed as locked is
     * flagged and made unselectable whatever its support.
     */
    public final void addOtherItem(ArrayList<String> lockedList, String appName, BackupItem item) {
        if (item.getLogicName().equals("setting") && item.getTotalCount() > 1) {
            item.setTotalCount(1);
        }
        if (item.isModuleSupported() && (item.getTotalCount() > 0 || item.isModuleSupported())) {
            item.setSelectable(true);
        } else {
            item.setSelectable(false);
        }
        if (lockedList.contains(appName)) {
            item.setLocked(true);
            item.setSelectable(false);
        }
        contactModules.add(item);
    }

    /**
     * Sums counts of checked SMS and RCS items, logging and returning 0 when the list is missing
     * or empty.
     */
    public int getCheckedSmsLeafCount() {
        if (smsModules == null || smsModules.isEmpty()) {
            BackupLog.logError("DataGridSelectOperation", "getCheckedSmsLeafModuleNum: smsDBModules is empty.");
            return 0;
        }
        int num = 0;
        Iterator<BackupItem> it = smsModules.iterator();
        while (it.hasNext()) {
            BackupItem item = it.next();
            if (item != null && item.isChecked()) {
                num += item.getTotalCount();
            }
        }
        return num;
    }

    /**
     * The list is rebuilt only when the bundle has entries. Items follow appModuleNames order, and
     * names without data or config are skipped. The "other" grid item's count becomes the number
     * of built items, and its display size becomes their summed size. If none of them is
     * selectable, "other" is made unselectable with count 0.
     */
    public final void parseOtherModules(Bundle bundle) {
        if (BundleUtils.getSafeSize(bundle) > 0) {
            if (contactModules == null) {
                contactModules = new ArrayList<>();
            } else {
                contactModules.clear();
            }
            ArrayList<String> lockedAppList = getLockedModules();
            for (String appName : appModuleNames) {
                BackupItem appItem = createModuleItem(appName, bundle);
                if (appItem != null) {
                    addOtherItem(lockedAppList, appName, appItem);
                }
            }
        }
        if (contactModules != null) {
            AppInfoItem otherModule = getModuleByName("other");
            int checkedOtherCount = getCheckedOtherCount();
            if (otherModule != null) {
                otherModule.setSelectable(true);
                otherModule.setDataLoaded(true);
                setModuleCount(otherModule, contactModules.size());
                updateOtherItem(otherModule);
                if (checkedOtherCount == 0) {
                    otherModule.setSelectable(false);
                    otherModule.setTotalCount(0);
                }
            }
        }
    }

    /**
     * Same filter as getCheckedSmsLeafCount, but it sums total sizes.
     */
    public long getCheckedSmsLeafSize() {
        if (smsModules == null || smsModules.isEmpty()) {
            BackupLog.logError("DataGridSelectOperation", "getCheckedSmsLeafModuleSize: smsDBModules is empty.");
            return 0L;
        }
        long size = 0;
        Iterator<BackupItem> it = smsModules.iterator();
        while (it.hasNext()) {
            BackupItem item = it.next();
            if (item != null && item.isChecked()) {
                size += item.getTotalSize();
            }
        }
        return size;
    }

    public void toggleModule(AppInfoItem module, boolean isChecked) {
        setModuleChecked(MediaModuleManager.getInstance(), module, isChecked);
    }

    /**
     * Adds the total sizes of checked, enabled and supported items in the other-system list. Case
     * 508 of setPartOfModuleChecked uses it as the checked size after the per-item checks change.
     */
    public long getCheckedSystemSize() {
        if (contactModules == null) {
            return 0L;
        }
        long checkedSystemSize = 0;
        Iterator<BackupItem> it = contactModules.iterator();
        while (it.hasNext()) {
            BackupItem module = it.next();
            if (module != null && module.isChecked() && !module.isDisabled() && module.isModuleSupported()) {
                checkedSystemSize += module.getTotalSize();
            }
        }
        return checkedSystemSize;
    }

    /**
     * Entries have the form "package :type". For example, "com.example.app :3" checks that package
     * with backup type 3 and its full size. A listed package whose type does not parse falls back
     * to type 1, which counts only the APK size. Type 507 leaves not listed are unchecked with
     * type -1 and size 0. An empty or null array changes nothing.
     */
    public final void setPartAppChecked(String[] checkedPackage) {
        if (appLeafModules == null || checkedPackage == null || checkedPackage.length <= 0) {
            return;
        }
        List<String> checkedList = BackupSettings.toList(checkedPackage);
        Map<String, String> checkedMap = new HashMap<>();
        List<String> pkgNameList = new ArrayList<>();
        for (String item : checkedList) {
            if (item != null) {
                String[] data = item.split(" :");
                if (data.length > 1) {
                    checkedMap.put(data[0], data[1]);
                    pkgNameList.add(data[0]);
                }
            }
        }
        for (AppInfo2 appModule : appLeafModules) {
            if (appModule != null) {
                String pkgName = appModule.getPackageName();
                if (appModule.getType() == 507) {
                    if (pkgNameList.contains(pkgName)) {
                        appModule.setChecked(true);
                        int dataType = 1;
                        try {
                            dataType = Integer.parseInt(checkedMap.get(pkgName));
                        } catch (NumberFormatException e) {
                            BackupLog.logError("DataGridSelectOperation", "setPartAppLeafModuleChecked: NumberFormatException.");
                        }
                        setAppSizeByType(appModule, dataType);
                        appModule.setDataBackupType(dataType);
                    } else {
                        appModule.setChecked(false);
                        appModule.setDataBackupType(-1);
                        appModule.setCheckedSize(0L);
                    }
                }
            }
        }
    }

    /**
     * Each checked account with account data becomes a child bundle keyed by account name plus
     * account type. Two accounts whose names and types join to the same text keep only the later
     * one.
     */
    public Bundle buildContactBundle() {
        if (accountModules == null) {
            return null;
        }
        Bundle contactBundle = new Bundle();
        for (BackupItem item : accountModules) {
            if (item != null && item.isChecked()) {
                BackupItem.ContactAccount account = item.getAccount();
                if (account != null) {
                    Bundle accountBundle = new Bundle();
                    accountBundle.putString("AccountName", account.getAccountName());
                    accountBundle.putString("AccountType", account.getAccountType());
                    accountBundle.putInt("ContactType", account.getContactType());
                    contactBundle.putBundle(account.getAccountName() + account.getAccountType(), accountBundle);
                }
            }
        }
        return contactBundle;
    }

    /**
     * Media types check files under the given directories through the manager, then follow the
     * same cache, update and diff steps as applyMediaCheck. Apps parse the entries as "package
     * :type" pairs, and the other group applies the paths as item names. The isChecked flag is
     * only logged here.
     */
    public final void setPartOfModuleChecked(MediaModuleManager manager, AppInfoItem module, boolean isChecked, String[] checkedDir) {
        BackupLog.logDebugArgs("DataGridSelectOperation", "setPartOfModulesChecked, isChecked:", Boolean.valueOf(isChecked));
        if (module == null) {
            BackupLog.logWarn("DataGridSelectOperation", "setPartOfModulesChecked: module is null.");
            return;
        }
        int type = module.getType();
        switch (type) {
            case 503:
            case 504:
            case 505:
            case 506:
            case 512:
            case 513:
            case 514:
            case 515:
                manager.checkModulesByPath(type, checkedDir);
                DataCache.getInstance().putCheckedFiles(type, manager.getCheckedFilesByDir(type));
                updateMediaItemInfo(module, manager.getTotalFileCount(type), manager.getTotalRealSize(type), manager.sumCheckedSizeOfType(type), manager.sumSelectedSizeOfType(type));
                BackupLog.logInfoArgs("DataGridSelectOperation", "GridBaseModule setModulesChecked BaseModule:", module);
                saveDiffForModule(module);
                break;
            case 507:
                setPartAppChecked(checkedDir);
                updateModuleItem(module, getCheckedAppSize(), getCheckedAppPackages());
                break;
            case 508:
                updateContactChecks(checkedDir);
                long total = getCheckedSystemSize();
                List<String> checkedList = getCheckedContactNames();
                if (checkedList != null) {
                    module.setCheckedSize(total);
                    module.setCheckedCount(checkedList.size());
                    if (checkedList.size() > 0) {
                        module.setChecked(true);
                    } else {
                        module.setChecked(false);
                    }
                }
                break;
            default:
                break;
        }
        // A partial selection always ends with allChecked false. This overrides the true that
        // updateMediaItemInfo sets when every file is checked.
        module.setAllChecked(false);
    }

    @Override
    public void onMessage(Message msg) {
        AppInfo2 appModule;
        if (msg == null) {
            return;
        }
        // The message is copied first, and its data and obj are read from the copy. The MsgData
        // text is taken as the package name. The app's total becomes APK plus data plus twin data:
        // 10, 20 and 5 give 35, while the APK size alone stays 10.
        Message copy = Message.obtain(msg);
        Bundle savedData = copy.getData();
        Object savedObj = copy.obj;
        BackupConstant.MsgData appMsgData = null;
        if (savedObj instanceof BackupConstant.MsgData) {
            appMsgData = (BackupConstant.MsgData) savedObj;
        }
        if (appMsgData == null || savedData == null || (appModule = findAppItem(appMsgData.getMessage())) == null) {
            return;
        }
        appModule.setInfoReady(true);
        long apkSize = BundleUtils.getSafeLong(savedData, "apkSize");
        long dataSize = BundleUtils.getSafeLong(savedData, "dataSize");
        long twinSize = BundleUtils.getSafeLong(savedData, "twinDataSize");
        appModule.setApkSize(apkSize);
        appModule.setTotalSize(apkSize + dataSize + twinSize);
    }

    public void setPartOfModuleSelection(AppInfoItem item, boolean isChecked, String[] checkedPath) {
        MediaModuleManager manager = MediaModuleManager.getInstance();
        setPartOfModuleChecked(manager, item, isChecked, checkedPath);
    }

    /**
     * Records the other-info result. It continues only if app info is also ready and this call
     * succeeded. The app leaves are then sorted, and message 3 goes to secondHandler when
     * sourceType is 4, or to uiHandler otherwise.
     */
    @Override
    public void onResult(boolean success) {
        this.otherInfoReady = success;
        if (!this.appInfoReady || !success) {
            return;
        }
        sortAppModules(appLeafModules);
        if (sourceType == 4) {
            Handler handler = secondHandler;
            if (handler != null) {
                handler.sendEmptyMessage(3);
                return;
            }
            return;
        }
        Handler handler2 = uiHandler;
        if (handler2 != null) {
            handler2.sendEmptyMessage(3);
        }
    }

    /**
     * Only recorder items with a positive size and count that support backup change state. Empty
     * or unsupported ones keep their previous checked flag.
     */
    public void setRecorderChecked(boolean isChecked) {
        if (recorderModules == null || recorderModules.isEmpty()) {
            return;
        }
        Iterator<BackupItem> it = recorderModules.iterator();
        while (it.hasNext()) {
            BackupItem item = it.next();
            if (item != null && item.getTotalSize() > 0 && item.isSupportBackup() && item.getTotalCount() > 0) {
                item.setChecked(isChecked);
            }
        }
    }

    /**
     * The "getbackupmoduleinfo" string selects the parser. After any non-empty kind, including
     * unknown ones, message 8 carrying the kind goes to secondHandler so the grid can refresh that
     * part.
     */
    @Override
    public void onData(Bundle data) {
        if (data == null) {
            return;
        }
        String kind = BundleUtils.getSafeString(data, "getbackupmoduleinfo");
        BackupLog.logInfoArgs("DataGridSelectOperation", "setGridModulesNumAndSize start, kind = ", kind);
        if (TextUtils.isEmpty(kind)) {
            return;
        }
        switch (kind) {
            case "appmodule":
                this.appFlag = true;
                handleAppBundle(data);
                break;
            case "systemmodule":
                this.systemLoaded = true;
                parseSystemModules(data);
                break;
            case "mediamodule":
                parseMediaBundle(data);
                break;
            case "mediasdmodule":
                restoreGridState(data);
                break;
            default:
                BackupLog.logInfo("DataGridSelectOperation", "invalid type");
                break;
        }
        if (secondHandler != null) {
            secondHandler.sendMessage(Message.obtain(null, 8, kind));
        } else {
            BackupLog.logInfo("DataGridSelectOperation", "notifyGridHanlder is null");
        }
        BackupLog.logInfoArgs("DataGridSelectOperation", "setGridModulesNumAndSize end: ", kind);
    }

    /**
     * Counts selectable items, not checked ones. parseOtherModules uses it to decide whether
     * "other" stays selectable.
     */
    public final int getCheckedOtherCount() {
        List<BackupItem> list = contactModules;
        if (list == null) {
            return 0;
        }
        int num = 0;
        Iterator<BackupItem> it = list.iterator();
        while (it.hasNext()) {
            BackupItem module = it.next();
            if (module != null && module.isSelectable()) {
                num++;
            }
        }
        return num;
    }

    /**
     * With a non-empty bundle, one item of type 521 is created per recorder name, even when its
     * child bundle is missing; such items keep their default zero totals. The "recorder" grid item
     * is then marked loaded and selectable, and it is summarised from whatever list exists.
     */
    public void parseRecorderModules(Bundle data) {
        if (data == null) {
            return;
        }
        if (BundleUtils.getSafeSize(data) > 0) {
            recorderModules.clear();
            for (String recorderName : recorderModuleNames) {
                if (recorderName != null) {
                    Bundle recorderBundle = BundleUtils.getSafeBundle(data, recorderName);
                    BackupItem recorderItem = new BackupItem(521);
                    if (recorderBundle != null) {
                        parseModuleInfo(recorderBundle, recorderItem);
                    }
                    recorderItem.setTitleRes(StringIds.record);
                    recorderItem.setLogicName(recorderName);
                    recorderModules.add(recorderItem);
                }
            }
        }
        AppInfoItem recorderModule = getModuleByName("recorder");
        if (recorderModule != null) {
            recorderModule.setSelectable(true);
            recorderModule.setDataLoaded(true);
            recorderModule.setTitleRes(StringIds.record);
            updateRecorderSummary(recorderModule);
        }
    }

    /**
     * "ActionFlag" is always 0. The contact and app children may be null when their lists do not
     * exist. The backup location, force-stop flag and auto-backup flag come from the inherited
     * mode, progress and forceSelect fields.
     */
    public Bundle buildResultBundle() {
        Bundle resultBundle = new Bundle();
        resultBundle.putInt("ActionFlag", 0);
        resultBundle.putBundle("contact", buildContactBundle());
        resultBundle.putBundle("app", buildAppBundle());
        resultBundle.putBundle("key_encrypt", buildEncryptBundle());
        resultBundle.putInt("key_media_backup_location", mode);
        resultBundle.putInt("ForceStopBackgroundFlag", progress);
        resultBundle.putBoolean("key_media_backup_isautobackup", forceSelect);
        resultBundle.putBoolean("key_backup_isbackup_bopd", onlyDiff);
        resultBundle.putLong("key_backup_select_datasize", this.selectedDataSize);
        putBackupFileNames(resultBundle);
        return resultBundle;
    }

    public void setSelectedDataSize(long selectedSize) {
        this.selectedDataSize = selectedSize;
    }

    /**
     * Loads the grid items once and reuses the same list on later calls. resetCheckedState and
     * setAllModulesChecked read gridModules directly and do not trigger this load.
     */
    public List<AppInfoItem> getModuleList() {
        if (gridModules == null) {
            gridModules = loadGridModules();
        }
        return gridModules;
    }

    /**
     * Same filter rule as setRecorderChecked, except that support is judged by isModuleSupported
     * and size is not required.
     */
    public void setSmsAllChecked(boolean isChecked) {
        if (smsModules == null || smsModules.isEmpty()) {
            return;
        }
        Iterator<BackupItem> it = smsModules.iterator();
        while (it.hasNext()) {
            BackupItem item = it.next();
            if (item != null && item.getTotalCount() > 0 && item.isModuleSupported()) {
                item.setChecked(isChecked);
            }
        }
    }

    /**
     * parseSystemModules only fills grid items whose type is in this list. Other items listed in
     * moduleNames, such as media, are logged and skipped there.
     */
    public final void fillSystemModuleTypes(ArrayList<Integer> types) {
        types.add(500);
        types.add(502);
        types.add(501);
        types.add(522);
        types.add(520);
    }

    /**
     * A name other than "sms" or "rcs" keeps the default title. The supported flag must be set
     * before the pendingCount check, so only supported sub-modules add their count. Backup size
     * and total size both take the given size.
     */
    public final BackupItem createSmsItem(String name, Bundle smsBundle, int smsCount, long smsSize) {
        BackupItem smsItem = new BackupItem(502);
        if ("sms".equals(name)) {
            smsItem.setTitleRes(StringIds.sms_mms);
        } else if ("rcs".equals(name)) {
            smsItem.setTitleRes(StringIds.chat_message);
        } else {
            BackupLog.logInfo("DataGridSelectOperation", "unknown type");
        }
        if (smsBundle.containsKey("is_module_supported")) {
            smsItem.setModuleSupported(BundleUtils.getSafeBoolean(smsBundle, "is_module_supported"));
        }
        if (smsBundle.containsKey("isSupportBackup")) {
            smsItem.setSupportBackup(BundleUtils.getSafeBoolean(smsBundle, "isSupportBackup"));
        }
        if (smsItem.isModuleSupported()) {
            this.pendingCount += smsCount;
        }
        smsItem.setLogicName(name);
        smsItem.setTotalCount(smsCount);
        smsItem.setBackupSize(smsSize);
        smsItem.setTotalSize(smsSize);
        return smsItem;
    }

    /**
     * With a non-empty bundle the list is rebuilt. Only sub-modules with a positive count are
     * added, and each one adds one to smsCount. A missing "ModuleSize" is taken as 0.
     */
    public void parseSmsRcsModules(Bundle data) {
        if (data == null) {
            return;
        }
        if (BundleUtils.getSafeSize(data) > 0) {
            smsModules.clear();
            for (String smsName : smsModuleNames) {
                if (smsName != null) {
                    Bundle smsBundle = BundleUtils.getSafeBundle(data, smsName);
                    if (smsBundle != null) {
                        int smsCount = smsBundle.containsKey("ModuleCount") ? BundleUtils.getSafeInt(smsBundle, "ModuleCount") : 0;
                        if (smsCount > 0) {
                            this.smsCount++;
                            BackupItem smsItem = createSmsItem(smsName, smsBundle, smsCount, smsBundle.containsKey("ModuleSize") ? BundleUtils.getSafeLong(smsBundle, "ModuleSize") : 0L);
                            smsModules.add(smsItem);
                        }
                    }
                }
            }
        }
    }

    /**
     * Counts list entries across all map values, skipping null lists. For example, {"DCIM": [a,
     * b], "Music": [c]} gives 3.
     */
    public final int countMapValues(Map<String, List<String>> diff) {
        if (diff == null) {
            return 0;
        }
        int num = 0;
        Set<Map.Entry<String, List<String>>> entries = diff.entrySet();
        Iterator<Map.Entry<String, List<String>>> it = entries.iterator();
        while (it.hasNext()) {
            Map.Entry<String, List<String>> entry = it.next();
            if (entry != null) {
                List<String> values = entry.getValue();
                if (values != null) {
                    num += values.size();
                }
            }
        }
        return num;
    }

    /**
     * Walks moduleNames in order. The first name with no grid item ends the parse, and the SMS,
     * recorder and other-module steps below are then skipped too. For a matched type, a missing
     * child bundle still marks the item loaded and selectable with count 0. SMS reads from the
     * whole bundle, and memo and calendar use parseSimpleModule.
     */
    public final void parseSystemModules(Bundle data) {
        ArrayList<Integer> types = new ArrayList<>();
        fillSystemModuleTypes(types);
        for (String name : moduleNames) {
            if (name != null) {
                AppInfoItem module = getModuleByName(name);
                if (module == null) {
                    BackupLog.logInfo("DataGridSelectOperation", "systemModule is null");
                    return;
                }
                if (types.contains(Integer.valueOf(module.getType()))) {
                    Bundle moduleBundle = null;
                    if (data.containsKey(name)) {
                        moduleBundle = data.getBundle(name);
                    }
                    if (moduleBundle == null) {
                        module.setTotalCount(0);
                        module.setSelectable(true);
                        module.setDataLoaded(true);
                    } else {
                        module.setSelectable(true);
                        module.setDataLoaded(true);
                        if ("contact".equals(name)) {
                            parseContactBundle(moduleBundle, module);
                        } else if ("sms".equals(name)) {
                            parseSmsInfo(data, module);
                        } else if ("Memo".equals(name) || "calendar".equals(name)) {
                            parseSimpleModule(data, name, module);
                        } else {
                            parseOthersInfo(moduleBundle, module);
                        }
                    }
                } else {
                    BackupLog.logErrorArgs("DataGridSelectOperation", "logicName = ", name, "type = ", Integer.valueOf(module.getType()));
                }
            }
        }
        // The separate SMS, RCS and recorder lists exist only on non-TV builds. Other system
        // modules are parsed on every build.
        if (!UiUtil.isTvBuild()) {
            parseSmsRcsModules(data);
            parseRecorderModules(data);
        }
        parseOtherModules(data);
    }

    /**
     * The checked state follows the count, so a checked size alone never marks the item checked.
     * Null items are ignored.
     */
    public final void updateItemState(AppInfoItem item, long newCheckedSize, int newCheckedCont) {
        if (item != null) {
            item.setCheckedSize(newCheckedSize);
            item.setCheckedCount(newCheckedCont);
            if (newCheckedCont > 0) {
                item.setChecked(true);
            } else {
                item.setChecked(false);
            }
        }
    }

    public List<BackupItem> getContactItems() {
        return contactModules;
    }

    public void updateModuleState(String logicName, long newCheckedSize, int newCheckedCont) {
        AppInfoItem module = getModuleByName(logicName);
        updateItemState(module, newCheckedSize, newCheckedCont);
    }

    public final String[] getCheckedModuleNames() {
        return filterModuleNames(moduleNames);
    }

    /**
     * A checked module records its own logic name as the only entry in its checked map and copies
     * its totals into the checked totals. Unchecking clears the map and zeroes both totals.
     */
    public void updateAppItemState(AppInfoItem baseModule, boolean isChecked) {
        if (baseModule == null) {
            BackupLog.logError("DataGridSelectOperation", "[updateGridDbItemInfo] BaseModule is null.");
            return;
        }
        baseModule.setChecked(isChecked);
        baseModule.setAllChecked(isChecked);
        Map<String, List<String>> diff = baseModule.getCheckedMap();
        if (diff == null) {
            diff = new HashMap<>();
        }
        if (isChecked) {
            List<String> checkedItem = new ArrayList<>();
            checkedItem.add(baseModule.getLogicName());
            diff.put(baseModule.getLogicName(), checkedItem);
            baseModule.setCheckedCount(baseModule.getTotalCount());
            baseModule.setCheckedSize(baseModule.getTotalSize());
            return;
        }
        diff.clear();
        baseModule.setCheckedCount(0);
        baseModule.setCheckedSize(0L);
    }

    /**
     * The secondary media types map to the primary media names, so both members of a pair write to
     * the same file-set key. Other types use their logic name.
     */
    public final String getModuleKey(AppInfoItem module) {
        switch (module.getType()) {
            case 512:
                return "photo";
            case 513:
                return "audio";
            case 514:
                return "video";
            case 515:
                return "doc";
            default:
                return module.getLogicName();
        }
    }

    public void setModuleCount(AppInfoItem module, int count) {
        if (module != null) {
            module.setTotalCount(count);
        }
    }

    /**
     * Builds one type 507 leaf per package name from the last parsed package list, marking the
     * locked ones. The bundle argument is not read. An empty or missing package list returns
     * before the old leaves are cleared.
     */
    public void initAppItems(Bundle data) {
        if (appPackages == null || appPackages.isEmpty()) {
            BackupLog.logError("DataGridSelectOperation", "initAppDbLeafModules: appPackageList is null or empty.");
            return;
        }
        if (appLeafModules == null) {
            appLeafModules = new ArrayList<>();
        } else {
            appLeafModules.clear();
        }
        for (String appName : appPackages) {
            // The list is rebuilt from the current package list on each call.
            AppInfo2 info = new AppInfo2(507, appName);
            appLeafModules.add(info);
            if (isLockedApp(info)) {
                info.setLocked(true);
            }
        }
        BackupLog.logInfo("DataGridSelectOperation", "initAppDbLeafModules added OK.");
    }

    /**
     * The checked count is the list size. The selected and checked flags follow it only for items
     * that are loaded or selectable. An existing map entry for the logic name is emptied and
     * refilled, so callers holding that list see the update; otherwise the given list itself is
     * stored.
     */
    public final void updateModuleItem(AppInfoItem item, long size, List<String> checkedList) {
        if (item != null && checkedList != null) {
            item.setCheckedSize(size);
            int checkedCount = checkedList.size();
            item.setCheckedCount(checkedCount);
            if (item.isDataLoaded() || item.isSelectable()) {
                if (checkedCount > 0) {
                    item.setSelected(true);
                    item.setChecked(true);
                } else {
                    item.setSelected(false);
                    item.setChecked(false);
                }
            }
            Map<String, List<String>> diff = item.getCheckedMap();
            if (diff == null) {
                diff = new HashMap<>();
            }
            if (diff.containsKey(item.getLogicName())) {
                List<String> diffList = diff.get(item.getLogicName());
                diffList.clear();
                diffList.addAll(checkedList);
                return;
            }
            diff.put(item.getLogicName(), checkedList);
        }
    }

    /**
     * Each key is expected to hold one account bundle. The first key whose value is not a bundle
     * ends the loop, so accounts after it in iteration order are not added. contactCount grows
     * once per account with contacts. The result is null only when no account list exists at all,
     * and the accounts are sorted before the totals are returned.
     */
    public Bundle parseContactModules(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        int contactCount = 0;
        long contactSize = 0;
        Iterator<String> it = bundle.keySet().iterator();
        if (accountModules != null) {
            accountModules.clear();
        }
        while (it.hasNext()) {
            Bundle accountBundle = BundleUtils.getSafeBundle(bundle, it.next());
            if (accountBundle == null) {
                break;
            }
            BackupItem contactItem = new BackupItem(500);
            contactItem.setInfoReady(true);
            int contactCountByAccount = BundleUtils.getSafeInt(accountBundle, "ModuleCount");
            contactItem.setTotalCount(contactCountByAccount);
            contactCount += contactCountByAccount;
            if (contactCountByAccount > 0) {
                this.contactCount++;
            }
            long contactSizeByAccount = BundleUtils.getSafeLong(accountBundle, "ModuleSize");
            contactItem.setTotalSize(contactSizeByAccount);
            contactSize += contactSizeByAccount;
            fillContactItem(accountBundle, contactItem);
            if (accountModules == null) {
                accountModules = new ArrayList<>();
            }
            accountModules.add(contactItem);
        }
        Bundle result = null;
        if (accountModules != null) {
            Collections.sort(accountModules);
            result = new Bundle();
            result.putInt("ModuleCount", contactCount);
            result.putLong("ModuleSize", contactSize);
        }
        return result;
    }

    public void updateModuleItemByName(String logicName, long size, List<String> checkedList) {
        AppInfoItem item = getModuleByName(logicName);
        updateModuleItem(item, size, checkedList);
    }

    public boolean isAppFlagSet() {
        return this.appFlag;
    }

    /**
     * The checked map is taken from DataCache for the item type, and the checked count is its
     * entry total. For example, 3 checked files out of 3 sets all-checked. A module with 0 files
     * and 0 checked also counts as all-checked. The item's checked size takes selectedSize and its
     * real size takes realSize.
     */
    public void updateMediaItemInfo(AppInfoItem baseModule, int fileNumber, long fileSize, long selectedSize, long realSize) {
        if (baseModule != null) {
            BackupLog.logInfoArgs("DataGridSelectOperation", "updateMediaItemInfo, module name = ", baseModule.getLogicName(), ", realSize = ", Long.valueOf(baseModule.getTotalSize()));
            baseModule.setTotalCount(fileNumber);
            baseModule.setTotalSize(fileSize);
            baseModule.setCheckedSize(selectedSize);
            baseModule.setRealSize(realSize);
            Map<String, List<String>> checkedDict = DataCache.getInstance().getCheckedFiles(baseModule.getType());
            baseModule.setCheckedMap(checkedDict);
            int num = countMapValues(checkedDict);
            baseModule.setCheckedCount(num);
            if (baseModule.isDataLoaded() || baseModule.isSelectable()) {
                if (num > 0) {
                    baseModule.setSelected(true);
                    baseModule.setChecked(true);
                } else {
                    baseModule.setSelected(false);
                    baseModule.setChecked(false);
                }
            }
            if (num == fileNumber) {
                baseModule.setAllChecked(true);
            } else {
                baseModule.setAllChecked(false);
            }
        }
    }

    /**
     * Reads the semicolon-separated "locked_apps" preference on each call and compares package
     * names exactly. An empty preference means no app is locked.
     */
    public final boolean isLockedApp(AppInfo2 app) {
        PreferenceStore preferenceStore = new PreferenceStore(HwBackupBaseApplication.getAppInstance().getApplicationContext(), "config_info");
        String lockedAppPackages = preferenceStore.getString("locked_apps", "");
        if (TextUtils.isEmpty(lockedAppPackages)) {
            return false;
        }
        String[] apps = lockedAppPackages.split(";");
        if (apps == null || apps.length == 0) {
            return false;
        }
        for (String lockedAppPackage : apps) {
            if (app.getPackageName() != null && app.getPackageName().equals(lockedAppPackage)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sums the total sizes of all enabled, supported items, whether or not they are checked, to
     * show as the group's display size.
     */
    public void updateOtherItem(AppInfoItem otherItem) {
        long otherSelectedSize = 0;
        Iterator<BackupItem> it = contactModules.iterator();
        while (it.hasNext()) {
            BackupItem item = it.next();
            if (item != null && !item.isDisabled() && item.isModuleSupported()) {
                otherSelectedSize += item.getTotalSize();
            }
        }
        otherItem.setDisplaySize(otherSelectedSize);
    }

    public final void initConfig() {
        // Sets the inherited wechatEnabled flag from whether the app holds permission to install
        // packages.
        wechatEnabled = RuntimePermissionUtils.hasInstallPackagesPermission(HwBackupBaseApplication.getAppInstance());
    }

    /**
     * Adds up the sizes and counts of recorder items that support backup, whatever their own
     * checked flags. The grid item is checked only when the caller asks and both sums are
     * positive; otherwise its checked count and size become zero.
     */
    public void updateRecorderItemInfo(AppInfoItem module, List<BackupItem> recorderDbModules, boolean isTotalModuleChecked) {
        if (module == null || recorderDbModules == null || recorderDbModules.isEmpty()) {
            BackupLog.logError("DataGridSelectOperation", "updateRecorderItemInfo: module or recorderDbModules is empty.");
            return;
        }
        int checkedRecorderNum = 0;
        long checkedRecorderSize = 0;
        for (BackupItem item : recorderDbModules) {
            if (item != null && item.isSupportBackup()) {
                checkedRecorderSize += item.getTotalSize();
                checkedRecorderNum += item.getTotalCount();
            }
        }
        if (checkedRecorderSize > 0 && isTotalModuleChecked && checkedRecorderNum > 0) {
            module.setCheckedSize(checkedRecorderSize);
            module.setChecked(true);
            module.setCheckedCount(checkedRecorderNum);
            return;
        }
        module.setChecked(false);
        module.setCheckedCount(0);
        module.setCheckedSize(0L);
    }

    /**
     * Totals cover every recorder item. The support flags are only ever raised to true here, never
     * cleared, so a flag set by an earlier call persists.
     */
    public void updateRecorderSummary(AppInfoItem module) {
        if (module == null) {
            return;
        }
        long totalRecorderSize = 0;
        int totalRecorderNum = 0;
        Iterator<BackupItem> it = recorderModules.iterator();
        while (it.hasNext()) {
            BackupItem item = it.next();
            if (item != null) {
                totalRecorderSize += item.getTotalSize();
                totalRecorderNum += item.getTotalCount();
                if (item.isSupportBackup()) {
                    module.setSupportBackup(true);
                }
                if (item.isModuleSupported()) {
                    module.setModuleSupported(true);
                }
            }
        }
        module.setTotalSize(totalRecorderSize);
        module.setTotalCount(totalRecorderNum);
    }

    public boolean isAppsLoaded() {
        return this.appsLoaded;
    }

    /**
     * Uses the backup size of every supported item as the checked and display size. Unless the
     * module is checked and the count is positive, the checked count and size are then zeroed. The
     * display size keeps the summed value, and the total count is always refreshed.
     */
    public void updateSmsItemInfo(AppInfoItem module, List<BackupItem> smsModules, boolean isFragmentChecked) {
        if (module != null && smsModules != null && !smsModules.isEmpty()) {
            long checkedSmsSize = 0;
            int checkedSmsNum = 0;
            int smsNum = 0;
            for (BackupItem item : smsModules) {
                if (item != null && item.isModuleSupported()) {
                    checkedSmsSize += item.getBackupSize();
                    checkedSmsNum += item.getTotalCount();
                    smsNum += item.getTotalCount();
                }
            }
            module.setCheckedSize(checkedSmsSize);
            if (checkedSmsNum > 0 && isFragmentChecked) {
                module.setChecked(true);
                module.setCheckedCount(checkedSmsNum);
            } else {
                module.setChecked(false);
                module.setCheckedCount(0);
                module.setCheckedSize(0L);
            }
            module.setTotalCount(smsNum);
            module.setDisplaySize(checkedSmsSize);
            return;
        }
        BackupLog.logError("DataGridSelectOperation", "updateSmsItemInfo: module or dbLeafModuleList is empty.");
    }

    public boolean isSystemModuleLoaded() {
        return this.systemLoaded;
    }

    /**
     * Each path is written with ";" and the media diff info that MediaCacheHelper holds for that
     * path under this type, then saved under the module key.
     */
    public final void saveDiffInfo(List<String> diff, int type, String moduleName) {
        List<String> fileLists = new ArrayList<>();
        Map<String, String> checkedInfo = MediaCacheHelper.getInstance().getMediaDiffInfoByType(type);
        Iterator<String> it = diff.iterator();
        while (it.hasNext()) {
            String path = it.next();
            if (path != null) {
                fileLists.add(path + ";" + checkedInfo.get(path));
            }
        }
        MediaCacheHelper.writeMediaFileSet(HwBackupBaseApplication.getAppInstance(), moduleName, (String[]) fileLists.toArray(new String[fileLists.size()]));
    }

    /**
     * The package count goes into the inherited counter before the item is checked for null. With
     * no packages, the item is marked loaded, apps are marked loaded, and message 3 goes to both
     * handlers. An "APPDataFlag" of 1 sets isSdCard. initAppItems then builds the leaves.
     */
    public void parseAppPackageInfo(Bundle data, Bundle packageInfo, AppInfoItem baseModule) {
        if (packageInfo == null) {
            BackupLog.logError("DataGridSelectOperation", "Bundle packageInfo is null.");
            return;
        }
        try {
            appPackages = BundleUtils.getSafeStringArrayList(packageInfo, "AppPackageList");
        } catch (ArrayIndexOutOfBoundsException e) {
            BackupLog.logError("DataGridSelectOperation", "getStringArrayList error");
        }
        int total = appPackages != null ? appPackages.size() : 0;
        counter = total;
        if (baseModule == null) {
            BackupLog.logError("DataGridSelectOperation", "baseModule is null.");
            return;
        }
        baseModule.setTotalCount(total);
        if (total == 0) {
            baseModule.setDataLoaded(true);
            markAppsLoaded();
            if (secondHandler != null) {
                secondHandler.sendEmptyMessage(3);
            }
            if (uiHandler != null) {
                uiHandler.sendEmptyMessage(3);
            }
        }
        isSdCard = BundleUtils.getSafeInt(packageInfo, "APPDataFlag") == 1;
        initAppItems(data);
    }

    /**
     * Returns early with no checked entries or an empty diff. Restore writes the bare paths, and
     * backup writes each path joined with its diff info through saveDiffInfo.
     */
    public void saveDiffForModule(AppInfoItem baseModule) {
        if (baseModule == null || baseModule.getCheckedCount() == 0) {
            return;
        }
        List<String> diff = collectDiffItems(baseModule);
        if (diff.isEmpty()) {
            return;
        }
        if (this instanceof RestoreGridSelectOperation) {
            BackupLog.logInfo("DataGridSelectOperation", "Restore, will not save diff info with filepath.");
            MediaCacheHelper.writeMediaFileSet(HwBackupBaseApplication.getAppInstance(), getModuleKey(baseModule), (String[]) diff.toArray(new String[diff.size()]));
            return;
        }
        BackupLog.logInfo("DataGridSelectOperation", "Backup, will save diff info with filepath.");
        saveDiffInfo(diff, baseModule.getType(), getModuleKey(baseModule));
    }

    /**
     * The grid item's total and display size come from the summary bundle that parseContactModules
     * returns. When that bundle is null, the item keeps its previous values.
     */
    public void parseContactBundle(Bundle bundle, AppInfoItem resultModule) {
        if (resultModule == null) {
            return;
        }
        Bundle contactResultBund = parseContactModules(bundle);
        if (contactResultBund != null) {
            resultModule.setTotalCount(BundleUtils.getSafeInt(contactResultBund, "ModuleCount"));
            resultModule.setTotalSize(BundleUtils.getSafeLong(contactResultBund, "ModuleSize"));
            resultModule.setDisplaySize(BundleUtils.getSafeLong(contactResultBund, "ModuleSize"));
        }
    }

    public final void parseSimpleModule(Bundle data, String moduleName, AppInfoItem item) {
        Bundle resultBundle = null;
        if (data.containsKey(moduleName)) {
            resultBundle = data.getBundle(moduleName);
        }
        parseModuleStats(resultBundle, item);
    }

    /**
     * Counts and sizes are copied only when present, and the item is always marked loaded. It is
     * selectable only if supported and either non-empty or backup-capable. A supported memo with
     * count 0 and backup support false becomes unselectable.
     */
    public final void parseModuleStats(Bundle moduleBund, AppInfoItem apkInfo) {
        if (apkInfo == null || moduleBund == null) {
            return;
        }
        if (moduleBund.containsKey("ModuleCount")) {
            apkInfo.setTotalCount(moduleBund.getInt("ModuleCount"));
            if (moduleBund.containsKey("isSupportBackup") && moduleBund.containsKey("ModuleSize")) {
                apkInfo.setSupportBackup(moduleBund.getBoolean("isSupportBackup"));
                apkInfo.setBackupSize(moduleBund.getLong("ModuleSize"));
            }
        }
        if (moduleBund.containsKey("ModuleSize")) {
            long fileSize = moduleBund.getLong("ModuleSize");
            apkInfo.setTotalSize(fileSize);
            apkInfo.setDisplaySize(fileSize);
        }
        apkInfo.setDataLoaded(true);
        if (apkInfo.isModuleSupported() && (apkInfo.getTotalCount() > 0 || apkInfo.isSupportBackup())) {
            apkInfo.setSelectable(true);
        } else {
            apkInfo.setSelectable(false);
        }
    }

    /**
     * Only the keys present are copied. Display size always follows total size, and the loaded and
     * selectable flags are left to the caller.
     */
    public void parseOthersInfo(Bundle bundle, AppInfoItem baseModule) {
        if (bundle == null || baseModule == null) {
            return;
        }
        if (bundle.containsKey("ModuleCount")) {
            int total = BundleUtils.getSafeInt(bundle, "ModuleCount");
            BackupLog.logDebugArgs("DataGridSelectOperation", "parseOthersInfo:total num =  ", Integer.valueOf(total), ", name = ", baseModule.getLogicName());
            baseModule.setTotalCount(total);
        }
        if (bundle.containsKey("ModuleSize")) {
            long fileSize = BundleUtils.getSafeLong(bundle, "ModuleSize");
            baseModule.setTotalSize(fileSize);
            baseModule.setDisplaySize(fileSize);
        }
    }
}
