/*
 * Keeps the check and size state of a grid of backup modules and turns the checked modules into
 * the ExecuteModule list a backup run executes. Grid items are built from module counts cached in
 * DataCache, filtered by moduleNames and marked locked through PACKAGE_MODULES and the stored
 * locked_apps preference. Lookups by type or name search gridModules first and extraGridModules
 * second. App leaves, contact accounts, SMS and recorder items sit in separate lists that the set
 * and update methods change, and buildExeItems expands each chosen grid item into entries that
 * saveBackupItems stores in DataCache. App and contact details load on LoadInfoThread workers, and
 * completion reaches the UI as message 3 on uiHandler, or on secondHandler when sourceType is 4.
 */
package app.backup;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import com.hihonor.android.backup.base.HwBackupBaseApplication;
import com.hihonor.android.backup.service.logic.AppInfoData;
import com.hihonor.android.backup.service.logic.BackupObjectBase;
import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.android.backup.service.utils.BackupSettings;

import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import app.zennetia.BackupException;
import app.log.BackupLog;
import app.backup.pms.BundleAppBackupUtils;
import app.report.BackupVersionUtils;
import app.report.BdReportUtils;
import app.report.MarketUpdate;
import app.util.BackupMateUtils;
import app.util.CollectionUtils;
import backup.crypto.AesHandler;
import backup.crypto.HexUtils;
import backup.crypto.SecurityUtil;
import constant.PackageNames;
import model.ExecuteModule;
import model.AppInfo2;
import model.AppInfoItem;
import model.BackupItem;
import prefs.PreferenceStore;
import app.backup.operation.RestoreGridSelectOperation;
import state.ModuleState;
import ui.dialog.DataCache;

/**
 * Base selection logic shared by grid-select screens; hook methods such as getSubTitle, getHint,
 * getExtraBundle and onSessionStart return empty defaults here.
 */
public class BaseDataGridSelectOperation extends ServiceOperation {
    private static final String TAG = "BaseDataGridSelectOperation";
    // sorting by name
    public static final Collator collator = Collator.getInstance(Locale.ROOT);
    /**
     * Copied into a fresh set by getMediaTypes on each call.
     */
    public static final String[] mediaTypes = new String[] {
            "photo", "audio", "video", "doc", "app", "other"
    };
    // package name corresponding to module names
    public static final Map<String, String[]> PACKAGE_MODULES;
    public int mode;
    /**
     * Receives empty message 3 when contacts finish loading, and when apps finish loading unless
     * sourceType is 4.
     */
    public Handler uiHandler;

    /**
     * Takes the place of uiHandler for the apps-loaded message when sourceType is 4; set by
     * setExitHandler and nulled by clearExitHandler.
     */
    public Handler secondHandler;
    /**
     * Decides which cached modules loadGridModules turns into grid items and in what order; it
     * must be non-null before loadGridModules runs, since the loop reads it directly.
     */
    public String[] moduleNames;
    /**
     * Replaced with a new 16-character salt on every buildEncryptBundle call, whether or not
     * encryption is enabled.
     */
    public String keyWord;
    public String passwordPrompt;
    /**
     * Null until loaded; getModuleByType and getModuleByName build it on demand through
     * loadGridModules, while getSelectedItemNames, calculateSelectedSize and saveBackupItems
     * iterate it directly and need it already loaded.
     */
    public List<AppInfoItem> gridModules;
    public List<BackupItem> contactModules;
    /**
     * Non-null while a contact loader has been started and not cancelled; startContactLoad starts
     * no second one while this is set.
     */
    public LoadInfoThread contactLoadThread;
    /**
     * Non-null while an app loader has been started and not cancelled; loadAllApps starts no new
     * loader while this is set.
     */
    public LoadInfoThread appLoadThread;
    public List<BackupItem> accountModules;
    /**
     * Stored by loadAllApps and read by setAppsLoaded to pick which handler gets the apps-loaded
     * message.
     */
    public int sourceType;
    /**
     * moreCount, contactCount and smsCount are what getCountByType returns for types other than
     * 500 and 502, for 500, and for 502.
     */
    public int moreCount;
    public int contactCount;
    public int smsCount;
    public int pendingCount;
    /**
     * Picks the size used for app leaves: total size when true, app-only size when false (see
     * applyAppSizeState and updateModuleSize).
     */
    public boolean isSdCard;
    public int progress;
    /**
     * Searched after gridModules by the lookup methods; calculateSelectedSize and getSelectedCount
     * also walk it, but saveBackupItems does not.
     */
    public List<AppInfoItem> extraGridModules = new ArrayList<AppInfoItem>();
    public List<BackupItem> smsModules = new ArrayList<BackupItem>();
    public List<BackupItem> recorderModules = new ArrayList<BackupItem>();
    /**
     * contactLoaded is set by the contact loader; appInfoReady and otherInfoReady together gate
     * sorting and the apps-loaded message in setAppsLoaded.
     */
    public boolean contactLoaded = false;
    public boolean appInfoReady = false;
    public boolean otherInfoReady = false;
    public boolean encrypted = false;
    /**
     * Set by loadAllApps before it starts its worker and cleared by the app loader thread after it
     * finishes, so repeated loadAllApps calls start one worker at a time.
     */
    public boolean appsLoading = false;
    /**
     * Wrapped so single calls from the loader threads and the UI side are synchronized; the
     * for-each loops in this class iterate it without taking its lock.
     */
    public List<AppInfo2> appLeafModules =
            Collections.synchronizedList(new ArrayList<AppInfo2>());
    public boolean wechatEnabled = false;
    /**
     * Holds the size moved from the type 517 grid item onto the matching app leaf; zero means the
     * move has not happened yet.
     */
    public long wechatSize = 0L;
    public int counter = 0;
    /**
     * Package names sent to the remote service for size queries when no account strings are given.
     */
    public List<String> appPackages =
            Collections.synchronizedList(new ArrayList<String>());
    /**
     * Names restoreGridState walks; only those accepted by BackupObjectBase.isMediaModule are
     * restored.
     */
    public String[] mediaSdModules = new String[] {
            "photo_sd", "audio_sd", "video_sd", "doc_sd"
    };
    /**
     * Together with forceDisabled, decides whether contact accounts without data may still be
     * checked: that happens only when forceSelect is true and forceDisabled is false.
     */
    public boolean forceSelect = false;
    public boolean forceDisabled = false;

    static {
        // Each module set is registered under both a literal package name and the matching
        // PackageNames constant, so either package name in locked_apps locks the same modules.
        Map<String, String[]> dataBaseModules = new HashMap<String, String[]>();
        dataBaseModules.put("com.example.android.notepad", new String[]{"Memo"});
        dataBaseModules.put(PackageNames.NOTEPAD, new String[]{"Memo"});
        dataBaseModules.put("com.android.contacts", new String[] {
                "contact", "calllog"
                                                             });
        dataBaseModules.put(PackageNames.CONTACTS, new String[] {
                "contact", "calllog"
                                                   });
        dataBaseModules.put("com.android.calendar", new String[] {
                "calendar"
                                                             });
        dataBaseModules.put(PackageNames.CALENDAR, new String[] {
                "calendar"
                                                   });
        dataBaseModules.put("com.android.soundrecorder", new String[] {
                "recorder"
                                                             });
        dataBaseModules.put(PackageNames.SOUND_RECORDER, new String[] {
                "recorder"
                                                   });
        // Keyed by the value returned by BackupConstant.t().
        dataBaseModules.put(BackupConstant.t(), new String[] {
                "weather"
                                                             });
        dataBaseModules.put("com.google.android.apps.messaging", new String[] {
                "sms"
                                                             });
        dataBaseModules.put(PackageNames.MMS, new String[] {
                "sms"
                                                   });
        dataBaseModules.put(PackageNames.WALLPAPER,
            new String[] {
                "wallpaper"
            });
        // Read-only so the shared static table cannot be changed after class load.
        PACKAGE_MODULES = Collections.unmodifiableMap(dataBaseModules);
    }

    /**
     * app info comparator
     *
     */
    public static class AppLeafComparator implements Comparator<AppInfo2>, Serializable {
        private static final long serialVersionUID = 1L;

        /**
         * Null leaves sort before non-null ones; leaves of equal type go to the name comparison
         * and leaves of differing type go to the type comparison.
         */
        @Override
        public int compare(AppInfo2 leaf1, AppInfo2 leaf2) {
            if (null == leaf1 && null == leaf2) {
                return 0;
            } else if (null == leaf1) {
                return -1;
            } else if (null == leaf2) {
                return 1;
            }
            if (leaf1.getType() == leaf2.getType()) {
                return compareByName(leaf1, leaf2);
            } else {
                return compareByType(leaf1, leaf2);
            }
        }

        /**
         * <br>
         * detailInfo of the function:sort file list<br>
         *
         * @param type type
         * @param type1 type1
         * @return int type int
         */
        public final int compareByType(AppInfo2 type, AppInfo2 type1) {
            // Only reached when the two types differ. When the first leaf is type 509 it sorts
            // first if it is not installed or if the other leaf is inactive, and last otherwise;
            // when it is the second leaf that is type 509, the rule is mirrored. Example: first
            // leaf type 509 and installed, second leaf type 507 and active, gives 1, so the type
            // 507 leaf goes first.
            if (type.getType() == 509) {
                if (type.getState() == ModuleState.not_installed) {
                    return -1;
                }
                if (type1.isInactive()) {
                    return -1;
                } else {
                    return 1;
                }
            } else {
                if (type1.getState() == ModuleState.not_installed) {
                    return 1;
                }
                if (type.isInactive()) {
                    return 1;
                } else {
                    return -1;
                }
            }
        }

        /**
         * Only reached for leaves of equal type. Type 509 leaves are ordered by state alone, with
         * not installed first and equal states tied. Other leaves put active before inactive and
         * then compare app names with the shared collator; a null name gives a tie and a log entry
         * instead of an exception.
         */
        public final int compareByName(AppInfo2 name, AppInfo2 name1) {
            if (name.getType() == 509) {
                if (name.getState() == name1.getState()) {
                    return 0;
                }
                if (name.getState() == ModuleState.not_installed) {
                    return -1;
                }
                return 1;
            }
            if (name.isInactive() && !name1.isInactive()) {
                return 1;
            }
            if (!name.isInactive() && name1.isInactive()) {
                return -1;
            }
            String name2 = name.getAppName();
            String name3 = name1.getAppName();
            if ((null == collator) || (null == name2) || (null == name3)) {
                BackupLog.errorParts(BaseDataGridSelectOperation.TAG,
                        "collator , name1 or name2 is null,collator == null:  ", (null == collator));
                return 0;
            }
            return collator.compare(name2, name3);
        }
    }

    /**
     * get Media Types
     *
     * @return Set Media Types
     */
    public static Set<String> getMediaTypes() {
        // A new set per call, so callers can change it without touching mediaTypes; an absent
        // array gives an empty set.
        Set<String> result = new HashSet<String>();
        if (mediaTypes == null) {
            return result;
        }
        Collections.addAll(result, mediaTypes);
        return result;
    }

    /**
     * 得到选择项名
     * getSelectedItemNames
     * @return names
     */
    public String[] getSelectedItemNames() {
        // A grid item counts when it is checked or has at least one selected entry.
        // getModuleItemNames expands type 508 into the checked contact account names and maps most
        // other types to their own logic name, so one grid item can add several names or none.
        List<String> names = new ArrayList<String>();
        for (AppInfoItem grid : gridModules) {
            if (grid == null) {
                continue;
            }
            if (!grid.isChecked() && grid.getSelectedNum() <= 0) {
                continue;
            }
            List<String> items = getModuleItemNames(grid);
            names.addAll(items);
        }
        return names.toArray(new String[names.size()]);
    }

    /**
     * set Handler
     * @param handler Handler
     */
    public void setHandler(Handler handler) {
        uiHandler = handler;
    }

    /**
     * getBackupPathExtraBundle
     * @param pathFlag pathFlag
     * @return Bundle
     */
    public Bundle getExtraBundle(int pathFlag) {
        // No extra bundle at this level; callers must accept null.
        return null;
    }

    /**
     * 设置模式
     *
     * @param mode mode
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * 子类实现，标题
     *
     * @return SubTitle
     */
    public String getSubTitle() {
        return "";
    }

    /**
     * put BackupFileNames
     * putBackupFileNames
     * @param bundle bundle
     */
    public void putBackupFileNames(Bundle bundle) {
        // Nothing is written for a null bundle.
        if (bundle == null) {
            return;
        }
        // Types 503 to 506 each write their logic name when they have selected entries or when
        // hasRelatedData finds their paired module selected; hasRelatedData returns false for
        // null, so getLogicName is never reached on a missing module.
        AppInfoItem infoPic = getModuleByType(503);
        if ((infoPic != null && infoPic.getSelectedNum() > 0) || (hasRelatedData(infoPic))) {
            bundle.putString("key_pic_file_name", infoPic.getLogicName());
        }
        AppInfoItem infoAudio = getModuleByType(504);
        if ((infoAudio != null && infoAudio.getSelectedNum() > 0) || (hasRelatedData(infoAudio))) {
            bundle.putString("key_audio_file_name", infoAudio.getLogicName());
        }
        AppInfoItem video = getModuleByType(505);
        if ((video != null && video.getSelectedNum() > 0) || (hasRelatedData(video))) {
            bundle.putString("key_video_file_name", video.getLogicName());
        }
        AppInfoItem doc = getModuleByType(506);
        if ((doc != null && doc.getSelectedNum() > 0) || (hasRelatedData(doc))) {
            bundle.putString("key_doc_file_name", doc.getLogicName());
        }
        // Type 517 only checks its own selected count and writes a fixed file name instead of its
        // logic name.
        AppInfoItem wechat = getModuleByType(517);
        if (wechat != null && wechat.getSelectedNum() > 0) {
            bundle.putString("key_wechat_file_name", "wechat_record");
        }
        BackupLog.infoParts(TAG, "KEY_IS_BACKUP_TO_MATE=", BackupMateUtils.getMateSupported());
        // Written on every call, whatever was selected.
        bundle.putBoolean("key_is_backup_to_mate", BackupMateUtils.getMateSupported());
    }

    /**
     * 说明
     *
     * @return getDescription
     */
    public String getDescription() {
        return "";
    }

    /**
     * Sets the size type and selected size of a checked app leaf; buildAppBackupItems later reads
     * size type 1 as app-only size and any other value as total size.
     */
    public final void applyAppSizeState(AppInfo2 appItem) {
        if (isSdCard) {
            appItem.setSizeType(3);
            appItem.setSelectedSize(appItem.getTotalSize());
        } else {
            appItem.setSizeType(1);
            appItem.setSelectedSize(appItem.getAppSize());
        }
    }

    /**
     * 根据模块type获取备份模块
     *
     * @param type 模块类型
     * @return 模块
     */
    public AppInfoItem getModuleByType(int type) {
        // Copies both lists into one temporary list so gridModules entries win over
        // extraGridModules entries of the same type; returns null when no item matches.
        List<AppInfoItem> gModules = new ArrayList<AppInfoItem>();
        if (null == gridModules) {
            // Lazily builds the grid from cached data the first time a lookup needs it.
            BackupLog.info(TAG, "gridModules==null");
            gridModules = loadGridModules();
        }
        if (gridModules != null) {
            gModules.addAll(gridModules);
        }
        if (extraGridModules != null) {
            gModules.addAll(extraGridModules);
        }
        for (AppInfoItem item : gModules) {
            if (item == null) {
                continue;
            }
            if (item.getType() == type) {
                return item;
            }
        }
        return null;
    }

    public void setExitHandler(Handler exitUiHandler) {
        this.secondHandler = exitUiHandler;
    }

    /**
     * 根据模块名获取备份模块
     *
     * @param name 模块名
     * @return AppInfoItem
     */
    public AppInfoItem getModuleByName(String name) {
        // Same search order as getModuleByType, matched on logic name; each item's logic name must
        // be non-null, since equals is called on it.
        if (null == gridModules) {
            gridModules = loadGridModules();
        }
        for (AppInfoItem item : gridModules) {
            if (item == null) {
                continue;
            }
            if (item.getLogicName().equals(name)) {
                return item;
            }
        }
        if (this.extraGridModules != null) {
            for (AppInfoItem item : this.extraGridModules) {
                if (item == null) {
                    continue;
                }
                if (item.getLogicName().equals(name)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * update contact checks
     * updateContactChecks
     * @param foundAccountKeys String[]
     */
    public void updateContactChecks(String[] foundAccountKeys) {
        // A null module list or a null or empty key array leaves every account unchanged.
        if (contactModules == null || foundAccountKeys == null || foundAccountKeys.length == 0) {
            return;
        }
        List<String> tempAccountKeys = BackupSettings.toList(foundAccountKeys);
        for (BackupItem logicItem : contactModules) {
            if (logicItem == null) {
                continue;
            }
            // Accounts found again go through updateContactState, which may leave an account with
            // no data untouched; accounts not found are always unchecked with selected size 0.
            if (tempAccountKeys.contains(logicItem.getLogicName())) {
                updateContactState(logicItem);
            } else {
                logicItem.setChecked(false);
                logicItem.setSelectedSize(0L);
            }
        }
    }

    public List<AppInfoItem> getGridModules() {
        return this.gridModules;
    }

    /**
     * 返回界面时恢复媒体模块的数据
     *
     * @param ret 各媒体模块的数据
     */
    public void restoreGridState(Bundle ret) {
        // The bundle only decides whether a module has data; the counts and sizes come from the
        // MediaModuleManager cache by module type.
        MediaModuleManager cache = MediaModuleManager.getInstance();
        for (String web : mediaSdModules) {
            if (!BackupObjectBase.isMediaModule(web)) {
                continue;
            }
            // A module that is missing or has no data is skipped, and the loop goes on with the
            // remaining media modules in mediaSdModules.
            Bundle web1 = (null == ret || !ret.containsKey(web)) ? null : ret.getBundle(web);
            AppInfoItem leaf = getModuleByName(web);
            if (leaf == null) {
                continue;
            } else {
                // A module absent from the bundle is still marked loaded, but empty with zero
                // files, so the grid stops waiting for it.
                if (web1 == null) {
                    leaf.setTotalNum(0);
                    leaf.setEmpty(true);
                    leaf.setLoaded(true);
                    continue;
                } else {
                    leaf.setLoaded(true);
                    leaf.setTotalNum(cache.getTotalFileCount(leaf.getType()));
                    leaf.setTotalSize(cache.getTotalRealSize(leaf.getType()));
                    leaf.setDisplaySize(cache.getTotalRealSize(leaf.getType()));
                }
            }
        }
    }

    /**
     * 根据缓存的模块数据初始化表格模块
     */
    public List<AppInfoItem> loadGridModules() {
        // Replaces gridModules with a fresh list on every call, so earlier check state on grid
        // items is dropped.
        gridModules = new ArrayList<AppInfoItem>();
        Map<String, Integer[]> datas = DataCache.getInstance().getModuleInfos();
        AppInfoItem item;
        ArrayList<String> lockedModules = getLockedModules();
        for (String moduleName : moduleNames) {
            // Module names without cached data are left out of the grid.
            if (moduleName == null || !datas.containsKey(moduleName)) {
                continue;
            }
            Integer[] numbervalues = datas.get(moduleName);
            // Cached entries must hold exactly three integers, passed to AppInfoItem in array
            // order; malformed entries are skipped.
            if (numbervalues == null || numbervalues.length != 3) {
                continue;
            }
            item = new AppInfoItem(moduleName, numbervalues[0], numbervalues[1], numbervalues[2]);
            BackupLog.debugParts(TAG, "DataGridSelect getGridModules module:", item);
            // getLockedModules reads the preference store on each call, and the result is applied
            // to every new grid item.
            if (lockedModules.contains(item.getLogicName())) {
                item.setLocked(true);
            }
            gridModules.add(item);
        }
        return gridModules;
    }

    /**
     * 排序App数据
     *
     * @param list list
     */
    public void sortAppModules(List<AppInfo2> list) {
        // Null or empty lists are left as they are.
        if ((list == null) || (list.size() == 0)) {
            return;
        }
        try {
            Collections.sort(list, new AppLeafComparator());
        } catch (IllegalArgumentException e) {
            // Collections.sort may throw IllegalArgumentException when it detects inconsistent
            // comparison results; the error is only logged and the list keeps whatever order it
            // had reached.
            BackupLog.error(TAG, "sort error:" + e.getMessage());
        }
    }

    public boolean isContactLoaded() {
        return this.contactLoaded;
    }

    /**
     * Cancel App load thread
     */
    public void cancelAppLoad() {
        // cancel only sets the thread's stop flag, which is checked at the top of its loop, so a
        // load already in progress still runs to the end; clearing the field lets loadAllApps
        // start a new loader.
        if (this.appLoadThread != null) {
            this.appLoadThread.cancel();
            this.appLoadThread = null;
        }
    }

    public boolean isEncrypted() {
        return this.encrypted;
    }

    /**
     * Cancel contact load Thread
     */
    public void cancelContactLoad() {
        // Same as cancelAppLoad; clearing the field lets startContactLoad start a fresh contact
        // loader.
        if (this.contactLoadThread != null) {
            this.contactLoadThread.cancel();
            this.contactLoadThread = null;
        }
    }

    public boolean isSdCard() {
        return isSdCard;
    }

    /**
     * 得到模块与App的映射关系
     *
     * @param module 模块
     * @return 模块包名
     */
    public List<String> getModulePackages(int module) {
        // Flattens every package list that DataCache holds for the module's leaves into one list;
        // duplicates across leaves are kept and order follows the map's iteration.
        List<String> packages = new ArrayList<String>();
        Map<String, List<String>> leafPackageMap = DataCache.getInstance().getLeafPackages(module);
        if (leafPackageMap != null) {
            for (Map.Entry<String, List<String>> entry : leafPackageMap.entrySet()) {
                if (entry == null) {
                    continue;
                }
                packages.addAll(entry.getValue());
            }
        }
        return packages;
    }

    public List<BackupItem> getContactModules() {
        return contactModules;
    }

    /**
     * Splits each account string on " :" and keeps the part before it only when the separator is
     * present, appending it to the caller's tempAccounts. The result array is sized to the input
     * count, so with three inputs of which two carry the separator it has length 3, holds the two
     * package names, and its last slot is null.
     */
    public final String[] extractPackageNames(String[] accountStrings, ArrayList<String> tempAccounts) {
        List<String> accountNames;
        String[] result;
        accountNames = BackupSettings.toList(accountStrings);
        for (String accountInfo : accountNames) {
            if (accountInfo == null) {
                continue;
            }
            String[] packageContent = accountInfo.split(" :");
            if (packageContent.length > 1) {
                tempAccounts.add(packageContent[0]);
            }
        }
        result = tempAccounts.toArray(new String[accountNames.size()]);
        return result;
    }

    public List<BackupItem> getRecorderModules() {
        return recorderModules;
    }

    public List<AppInfoItem> getExtraGridModules() {
        return extraGridModules;
    }

    public List<BackupItem> getSmsModules() {
        return smsModules;
    }

    /**
     * 计算选中项大小
     *
     * @return 选中项总大小
     */
    public long calculateSelectedSize() {
        // A grid item adds its selected size when it has selected entries, or when it is type 521
        // and checked; extra grid items count only by selected entries. The total is also handed
        // to BdReportUtils as the backup byte count.
        long size = 0L;
        for (AppInfoItem item : gridModules) {
            if (item == null) {
                continue;
            }
            if (item.getSelectedNum() <= 0 &&
                    !(item.getType() == 521 && item.isChecked())) {
                continue;
            }
            size += item.getSelectedSize();
        }
        if (extraGridModules != null) {
            for (AppInfoItem item : extraGridModules) {
                if (item == null) {
                    continue;
                }
                if (item.getSelectedNum() <= 0) {
                    continue;
                }
                size += item.getSelectedSize();
            }
        }
        BdReportUtils.setBackupBytes(size);
        return size;
    }

    /**
     * 得到有内容的联系人模块的总个数
     *
     * @return totalNumOfHasDataContactModule
     */
    public int getContactCount() {
        BackupLog.infoParts(TAG,
            "totalNumOfHasDataContactModule = ", contactCount);
        return contactCount;
    }

    /**
     * getCountByType
     * @param type type
     * @return int
     */
    public int getCountByType(int type) {
        // Types 500 and 502 have their own counters; every other type, including unknown ones,
        // gets moreCount.
        int result = 0;
        switch (type) {
            case 500:
                result = getContactCount();
                break;
            case 502:
                result = getSmsCount();
                break;
            default:
                result = getMoreCount();
                break;
        }
        return result;
    }

    /**
     * 得到有内容的更多模块的总个数
     *
     * @return totalNumOfHasDataMoreModule
     */
    public int getMoreCount() {
        BackupLog.infoParts(TAG, "totalNumOfHasDataMoreModule= ", moreCount);
        return moreCount;
    }

    /**
     * 得到有内容的短信模块的总个数
     *
     * @return smsCount
     */
    public int getSmsCount() {
        return smsCount;
    }

    /**
     * Return a default count
     *
     * @return int
     */
    public int getDefaultCount() {
        int number = 0;
        return number;
    }

    /**
     * Pairs types 503, 504, 505 and 506 with 512, 513, 514 and 515, and reports true only when the
     * paired module is found and has selected entries; a null item, any other type or a missing
     * extraGridModules list gives false.
     */
    public boolean hasRelatedData(AppInfoItem item) {
        if (extraGridModules != null && item != null) {
            AppInfoItem mate = null;
            switch (item.getType()) {
                case 503:
                    mate = getModuleByType(512);
                    break;
                case 504:
                    mate = getModuleByType(513);
                    break;
                case 505:
                    mate = getModuleByType(514);
                    break;
                case 506:
                    mate = getModuleByType(515);
                    break;
                default:
            }
            if (mate != null && mate.getSelectedNum() > 0) {
                return true;
            }
        }
        return false;
    }

    public boolean isAllLoaded() {
        // Both the app list and the other app details must be ready.
        return (this.appInfoReady && this.otherInfoReady);
    }

    public boolean isPackageValid(String packageName) {
        // Always true here; fillAccountInfo stores the result on each account it fills.
        return true;
    }

    /**
     * 取所有要显示的应用信息,异步加载
     *
     * @param sourceFlag sourceFlag
     */
    public void loadAllApps(final int sourceFlag) {
        // Loads app details in the background. An empty leaf list returns before anything changes,
        // not even sourceType.
        BackupLog.debug(TAG, "loadAllAppsInfo");
        if ((null == appLeafModules) || (appLeafModules.size() <= 0)) {
            BackupLog.warnParts(TAG,
                "loadAllAppsInfo: appLeafModules is empty, appLeafModules = ", appLeafModules);
            return;
        }
        // Stored before the loading guard, so a call made while a load runs still changes which
        // handler setAppsLoaded notifies.
        sourceType = sourceFlag;
        if (this.appsLoading) {
            return;
        }
        this.appsLoading = true;
        Thread appsThread = new Thread("LoadingAppsInfoThread") {
            @Override
            public void run() {
                // The map from buildAppInfoMap is copied into the loader thread, so the thread
                // does not see later changes to it.
                HashMap<String, AppInfoData> appInfos = buildAppInfoMap();
                if (!otherInfoReady) {
                    queryAppsSizeSuccess(appInfos);
                }
                // A loader is started only when app details are not yet ready and no loader is
                // currently kept; the 507 type sends the thread down its app branch.
                if (!appInfoReady && null == appLoadThread) {
                    BackupLog.debug(TAG, "loadAllAppsInfo start");
                    appLoadThread = new LoadInfoThread(507, appInfos);
                    appLoadThread.start();
                }
            }
        };
        appsThread.start();
    }

    /**
     * start contact load
     * startContactLoad
     */
    public void startContactLoad() {
        // Nothing is loaded until accountModules exists, and a running or uncancelled loader is
        // not replaced.
        if (null == accountModules) {
            return;
        }
        if (null == contactLoadThread) {
            this.contactLoadThread = new LoadInfoThread(500);
            this.contactLoadThread.start();
        }
    }

    /**
     * query Apps Size
     * queryAppsSize
     */
    public void queryAppsSize(String[] accountStrings) {
        // Account strings are reduced to package names by extractPackageNames; without them the
        // current appPackages are sent.
        ArrayList<String> tempAccounts = new ArrayList<String>();
        String[] dualString = null;
        if ((accountStrings != null) && (accountStrings.length > 0)) {
            dualString = extractPackageNames(accountStrings, tempAccounts);
        } else {
            dualString = appPackages.toArray(new String[appPackages.size()]);
        }
        try {
            remoteService.getAppsSize(operationType, dualString);
        } catch (RemoteException e) {
            // A remote failure is only logged; no result or retry follows.
            BackupLog.error(TAG, " loadSelectAppsInfo :queryAppsSize occur remote exceptions ");
        }
    }

    /**
     * Returns a new empty map, so the loader threads find no AppInfoData for any package and
     * addAppValues adds nothing.
     */
    public HashMap<String, AppInfoData> buildAppInfoMap() {
        HashMap<String, AppInfoData> appInfos = new HashMap<String, AppInfoData>();
        return appInfos;
    }

    /**
     * 释放资源并取消所有加载线程
     *
     */
    public void release() {
        // The parent operation is aborted first, then both loader threads are flagged to stop.
        super.abort();
        cancelContactLoad();
        cancelAppLoad();
    }

    /**
     * 拉取App共通数据
     *
     * @param appInfos 应用信息
     * @return appInfos
     */
    public List<ContentValues> queryAppOtherInfo(HashMap<String, AppInfoData> appInfos) {
        // Fills name, version and icon on each app leaf and, only for RestoreGridSelectOperation
        // instances, collects one ContentValues row per leaf; other instances always get an empty
        // list.
        BackupLog.info(TAG, " queryAllAppsOtherInfo start.");
        if (null == appLeafModules) {
            BackupLog.error(TAG, " queryAllAppsOtherInfo: appLeafModules == null");
            return new ArrayList<ContentValues>(0);
        }
        int total = appLeafModules.size();
        // An empty leaf list is only logged; the method still returns an empty list.
        if (total <= 0) {
            BackupLog.errorParts(TAG, " queryAllAppsOtherInfo: size = ", total);
        }
        PackageManager pm =
                HwBackupBaseApplication.getInstance2().getPackageManager();

        List<ContentValues> valueString = new ArrayList<ContentValues>(appLeafModules.size());
        valueString.clear();
        for (AppInfo2 item : appLeafModules) {
            if (null == item || null == appInfos) {
                continue;
            }
            // Type 509 leaves are skipped, so their names and icons are not filled here.
            if (item.getType() == 509) {
                continue;
            }
            AppInfoData appInfoData = appInfos.get(item.getPackageName());
            setAppOtherInfo(item, appInfoData, pm);
            if (this instanceof RestoreGridSelectOperation) {
                addAppValues(appInfos, valueString, item);
            }
        }
        BackupLog.info(TAG, " queryAllAppsOtherInfo end.");
        return valueString;
    }

    /**
     * Runs the move only while wechatSize is zero, so a second call does not add the size again.
     * Example: grid item 517 with total 200 and the matching leaf with total 1000 and selected
     * 1000 end as item 0/0 and leaf 1200/1200. If the item's total is 0, wechatSize stays 0 and a
     * later call tries again.
     */
    public void updateWechatSize() {
        if (wechatSize == 0 && wechatEnabled) {
            AppInfoItem wechatItem;
            for (AppInfo2 leaf : appLeafModules) {
                if (null != leaf && leaf.getPackageName() != null
                        && leaf.getPackageName().equals("com.tencent.mm")) {
                    wechatItem = this.getModuleByType(517);
                    if (null != wechatItem) {
                        wechatSize = wechatItem.getTotalSize();
                        // move the size of the wechat module onto the app leaf
                        wechatItem.setTotalSize(0L);
                        wechatItem.setSelectedSize(0L);
                        leaf.setTotalSize(leaf.getTotalSize() + wechatSize);
                        leaf.setSelectedSize(leaf.getSelectedSize() + wechatSize);
                    }
                }
            }
        }
    }

    /**
     * Runs on the contact loader thread; accountModules must be non-null, which startContactLoad
     * checks before starting that thread.
     */
    public void applyAccountIcons() {
        for (BackupItem account : accountModules) {
            if (null == account) {
                continue;
            }
            fillAccountInfo(account.getAccount());
        }
    }

    /**
     * Uses the same inclusion test as calculateSelectedSize, plus grid items whose paired media
     * module is selected, and overwrites the execute module list held in DataCache;
     * extraGridModules are not added.
     */
    public void saveBackupItems() {
        List<ExecuteModule> exeItems = new ArrayList<ExecuteModule>();
        for (AppInfoItem grid : gridModules) {
            if (grid.getSelectedNum() <= 0
                    && !hasRelatedData(grid)
                    && !(grid.getType() == 521 && grid.isChecked())) {
                continue;
            }
            exeItems.addAll(buildExeItems(grid));
        }
        DataCache.getInstance().setExecuteModules(exeItems);
    }

    /**
     * True only when the remote call returns 0; a missing service, a missing package list or a
     * remote error all give false.
     */
    public boolean queryAppsSizeSuccess(HashMap<String, AppInfoData> appInfos) {
        if (null == remoteService || null == appPackages) {
            return false;
        }
        try {
            String[] packages = this.appPackages.toArray(new String[0]);
            return (remoteService.getAppsSize(operationType, packages) == 0);
        } catch (RemoteException e) {
            BackupLog.error(TAG, " queryAppsSize occur remote exceptions ");
        }
        return false;
    }

    /**
     * Clears both shared singletons, so data cached for other screens is dropped as well.
     */
    public void clearCaches() {
        MediaModuleManager.getInstance().clearAllModuleLists();
        DataCache.getInstance().clear();
    }

    /**
     * query ModuleInfo
     * @param accountStrings String[]
     */
    public void queryModuleInfo(String[] accountStrings) {
        // A null or empty array sends no query.
        if ((accountStrings != null) && (accountStrings.length > 0)) {
            queryItemNumAndSize(accountStrings);
        }
    }

    /**
     * Empty hook for subclasses.
     */
    public void onRemoteError() throws RemoteException {
    }

    public void clearExitHandler() {
        this.secondHandler = null;
    }

    /**
     * query Item NumAndSize
     * queryItemNumAndSize
     * @param accountStrings String[]
     */
    public void queryItemNumAndSize(String[] accountStrings) {
        // Action flag 0 goes along with the query; the result code is only logged, and nothing is
        // sent when remoteService is null.
        try {
            Bundle pathData = new Bundle();
            pathData.putInt("ActionFlag", 0);
            if (this.remoteService != null) {
                int result =
                        this.remoteService
                               .getBackupModuleInfo(this.operationType, accountStrings, pathData);
                BackupLog.infoParts(TAG, " result= ", result);
            }
        } catch (RemoteException e) {
            if (BackupLog.isDebugEnabled()) {
                BackupLog.debug(TAG, " queryItemNumAndSize occur remote exceptions ");
            }
        }
    }

    /**
     * Only type 507 leaves are changed. Forbidden leaves, leaves needing a market update when none
     * is available, leaves with zero total size and unsupported leaves are forced off, whatever ok
     * says.
     */
    public void setAppChecked(boolean ok) {
        if (appLeafModules == null) {
            return;
        }
        for (AppInfo2 cur : appLeafModules) {
            if (null == cur || cur.getType() != 507) {
                continue;
            }
            if (cur.isForbidden()
                    || (cur.needsMarketUpdate() && !MarketUpdate.isAvailable())
                    || cur.getTotalSize() == 0 || !cur.isSupported()) {
                cur.setChecked(false);
                cur.setSizeType(-1);
                cur.setSelectedSize(0L);
                continue;
            }
            boolean isChecked = ok;
            // Apps that BundleAppBackupUtils reports as having split APKs are flagged as bundle
            // apps and left unchecked even when ok is true.
            boolean system = BundleAppBackupUtils.hasSplitApk(HwBackupBaseApplication.getInstance2(), cur.getPackageName());
            cur.setBundleApp(system);
            if (system) {
                isChecked = false;
            }
            cur.setChecked(isChecked);
            // Checked leaves take their size from applyAppSizeState; unchecked leaves get size
            // type -1 and selected size 0, the same as forced-off leaves.
            if (isChecked) {
                applyAppSizeState(cur);
            } else {
                cur.setSizeType(-1);
                cur.setSelectedSize(0L);
            }
        }
    }

    public String getHint() {
        return "";
    }

    /**
     * Sets both flags without sorting the app leaves or sending a message, unlike setAppsLoaded.
     */
    public void markAppsLoaded() {
        this.appInfoReady = true;
        this.otherInfoReady = true;

    }

    /**
     * Reads locked_apps as a semicolon-separated list of package names and maps each through
     * PACKAGE_MODULES, skipping names with no entry and adding each module name once. Example:
     * "com.android.contacts;com.android.calendar" gives contact, calllog and calendar.
     */
    public ArrayList<String> getLockedModules() {
        PreferenceStore ps =
                new PreferenceStore(HwBackupBaseApplication.getInstance2().getApplicationContext(), "config_info");
        String configLockedModules = ps.getStringOrDefault("locked_apps", "");
        ArrayList<String> lockedModules = new ArrayList<String>();
        String[] packages = configLockedModules.split(";");
        if (packages.length == 0) {
            return lockedModules;
        }
        String[] packageModuleMapping;
        for (String packageName : packages) {
            packageModuleMapping = PACKAGE_MODULES.get(packageName);
            if (packageModuleMapping == null || packageModuleMapping.length == 0) {
                continue;
            }
            for (String module : packageModuleMapping) {
                if (!lockedModules.contains(module)) {
                    lockedModules.add(module);
                }
            }
        }
        return lockedModules;
    }

    /**
     * Accounts with no records keep their current check state.
     */
    public void setAccountChecked(boolean isChecked) {
        if (accountModules == null) {
            return;
        }
        for (AppInfoItem smsItem : accountModules) {
            if (smsItem == null) {
                continue;
            }
            if (smsItem.getRecordNum() > 0) {
                smsItem.setChecked(isChecked);
            }
        }
    }

    /**
     * Returns the live shared list, not a copy.
     */
    public List<String> getSelectedAppPackages() {
        return this.appPackages;
    }

    /**
     * Unsupported or forbidden accounts are never changed. An account has data when it has records
     * or has record sizing enabled with a positive record size; accounts without data are changed
     * only when forceSelect is true and forceDisabled is false.
     */
    public void setContactChecked(boolean isChecked) {
        if (contactModules == null) {
            return;
        }
        boolean hasData;
        for (AppInfoItem contact : contactModules) {
            if (contact == null) {
                continue;
            }
            if (!contact.isSupported() || contact.isForbidden()) {
                continue;
            }
            hasData = contact.getRecordNum() > 0
                    || (contact.isRecordEnabled() && contact.getRecordSize() > 0);
            if ((!forceSelect || forceDisabled) && !hasData) {
                continue;
            }
            contact.setChecked(isChecked);
        }
    }

    /**
     * Emits one type 507 entry per checked and supported leaf. Size type 1 sends the app-only
     * size; any other value, such as 3 from applyAppSizeState, sends the total size.
     */
    public final List<ExecuteModule> buildAppBackupItems() {
        List<ExecuteModule> exeItems = new ArrayList<ExecuteModule>();
        for (AppInfo2 appLeaf : appLeafModules) {
            if (appLeaf == null) {
                continue;
            }
            if (!appLeaf.isChecked() || !appLeaf.isSupported()) {
                continue;
            }
            ExecuteModule exeItem = new ExecuteModule();
            exeItem.setCheckState(10);
            exeItem.setModuleType(507);
            exeItem.setModuleName(appLeaf.getPackageName());
            exeItem.setSizeType(appLeaf.getSizeType());
            exeItem.setAppName(appLeaf.getAppName());
            if (appLeaf.getSizeType() == 1) {
                exeItem.setSize(appLeaf.getAppSize());
            } else {
                exeItem.setSize(appLeaf.getTotalSize());
            }
            exeItems.add(exeItem);
        }
        return exeItems;
    }

    /**
     * Sums every non-null leaf, checked or not, and sets both display and total size on the item.
     * Example: leaves with app/total sizes 10/30 and 20/50 give 30 on internal storage and 80 when
     * isSdCard is true.
     */
    public final void updateModuleSize(AppInfoItem item) {
        if (null == appLeafModules) {
            return;
        }
        long totalLen = 0;
        for (AppInfo2 leaf : appLeafModules) {
            if (null == leaf) {
                continue;
            }
            if (isSdCard) {
                totalLen += leaf.getTotalSize();
            } else {
                totalLen += leaf.getAppSize();
            }
        }
        item.setDisplaySize(totalLen);
        item.setTotalSize(totalLen);
    }

    /**
     * Because && binds tighter than ||, an item counts when it is unlocked and selectable, or when
     * it is checked with at least one selected entry.
     */
    public int getSelectedCount() {
        int count = 0;
        if (null != gridModules) {
            for (AppInfoItem grid : gridModules) {
                if (grid == null) {
                    continue;
                }
                if (!grid.isLocked() && grid.isSelectable() || grid.isChecked()
                        && grid.getSelectedNum() > 0) {
                    count++;
                    continue;
                }
            }
        }
        if (null != this.extraGridModules) {
            for (AppInfoItem grid : this.extraGridModules) {
                if (grid == null) {
                    continue;
                }
                if (!grid.isLocked() && grid.isSelectable() || grid.isChecked()
                        && grid.getSelectedNum() > 0) {
                    count++;
                    continue;
                }
            }
        }
        return count;
    }

    /**
     * 查询某个应用的名称和版本号
     *
     * @param module module
     * @param appInfoData appInfoData
     * @param pm pm
     */
    public void setAppOtherInfo(AppInfo2 module, AppInfoData appInfoData,
            PackageManager pm) {
        // The package lookup asks for permissions, meta data and signatures. When it fails, the
        // leaf gets version code 0, empty version and app names and a null icon, and its supported
        // flag is not updated.
        if ((null != module) && (null != pm)) {
            BackupLog.debugParts(TAG,
                " setAppOtherInfo: module.getLogicName() = ", module.getLogicName());
            int versionCode = 0;
            String versionName = "";
            String appName = "";
            Drawable icon = null;
            try {
                PackageInfo packageInfo =
                        pm.getPackageInfo(module.getPackageName(),
                            PackageManager.GET_PERMISSIONS | PackageManager.GET_META_DATA
                                    | PackageManager.GET_SIGNATURES);
                // set APP is support for backup
                module.setSupported(BackupVersionUtils.isSupportedPackage(module.getPackageName()));
                versionName = packageInfo.versionName;
                if (null == versionName || versionName.length() <= 0) {
                    versionName = "";
                }
                appName = packageInfo.applicationInfo.loadLabel(pm).toString();
                icon = packageInfo.applicationInfo.loadIcon(pm);
                versionCode = packageInfo.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                BackupLog.errorParts(TAG,
                    "package name = ", module.getPackageName(), "name not found");
            }
            module.setIcon(icon);
            module.setVersionName(versionName);
            module.setAppName(appName);
            module.setVersionCode(versionCode);
            BackupLog.debugParts(TAG, " setAppOtherInfo: label = ", appName);
        } else {
            BackupLog.info(TAG, " setAppOtherInfo: parameter is null");
        }
    }

    /**
     * Types 502, 507, 508 and 521 expand into their own item lists and ignore the prebuilt entry;
     * the listed single types send one entry with the item's state, logic name, selected size and
     * extra info; any other type yields an empty list.
     */
    public final List<ExecuteModule> buildExeItems(AppInfoItem item) {
        int moduleType = item.getType();
        List<ExecuteModule> resultList = new ArrayList<ExecuteModule>();
        ExecuteModule exeItem = new ExecuteModule();
        exeItem.setModuleType(moduleType);
        exeItem.setCheckState(10);
        switch (moduleType) {
            case 502:
                resultList.addAll(buildSmsItems());
                break;
            case 507:
                resultList.addAll(buildAppBackupItems());
                break;
            case 508:
                resultList.addAll(buildContactItems());
                break;
            case 521:
                resultList.addAll(buildRecorderItems());
                break;
            case 500:
            case 501:
            case 503:
            case 504:
            case 505:
            case 506:
            case 517:
            case 520:
            case 522:
                exeItem.setState(item.getState());
                exeItem.setModuleName(item.getLogicName());
                exeItem.setSize(item.getSelectedSize());
                exeItem.setExtraInfo(item.getExtraInfo());
                resultList.add(exeItem);
                break;
            default:
        }
        return resultList;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Takes only checked accounts that report a valid account; the size sent is the account's
     * total size, not its selected size.
     */
    public List<ExecuteModule> buildContactItems() {
        List<ExecuteModule> itemList = new ArrayList<ExecuteModule>();
        if (CollectionUtils.isEmpty(contactModules)) {
            return itemList;
        }
        for (BackupItem contact : contactModules) {
            if (contact == null) {
                continue;
            }
            if (!contact.isChecked() || !contact.isAccountValid()) {
                continue;
            }
            ExecuteModule exeItem = new ExecuteModule();
            exeItem.setState(contact.getState());
            exeItem.setModuleType(508);
            exeItem.setCheckState(10);
            exeItem.setModuleName(contact.getLogicName());
            exeItem.setSize(contact.getTotalSize());
            itemList.add(exeItem);
        }
        return itemList;
    }

    /**
     * Sorting and the message wait until other info is also ready; a message is sent only when the
     * chosen handler exists, and setting false sends nothing.
     */
    public void setAppsLoaded(boolean able) {
        this.appInfoReady = able;
        if (this.appInfoReady && this.otherInfoReady) {
            sortAppModules(this.appLeafModules);
            if (sourceType == 4) {
                if (secondHandler != null) {
                    secondHandler.sendEmptyMessage(3);
                }
            } else {
                if (uiHandler != null) {
                    uiHandler.sendEmptyMessage(3);
                }
            }
        }
    }

    /**
     * Forbidden accounts are left out even when checked.
     */
    public List<String> getCheckedContactNames() {
        if (null == this.contactModules) {
            return Collections.emptyList();
        } else {
            List<String> names = new ArrayList<>();
            for (AppInfoItem item : this.contactModules) {
                if (null == item) {
                    continue;
                }
                if (!item.isChecked() || item.isForbidden()) {
                    continue;
                }
                names.add(item.getLogicName());
            }
            return names;
        }
    }


    public void setForceSelect(boolean forceSelect) {
        this.forceSelect = forceSelect;
    }

    /**
     * Emits one type 521 entry per checked recorder item, carrying its record count and total
     * size.
     */
    public final List<ExecuteModule> buildRecorderItems() {
        List<ExecuteModule> exeItems = new ArrayList<ExecuteModule>();
        if (this.recorderModules == null || this.recorderModules.isEmpty()) {
            BackupLog.error(TAG,
                    "getCheckedRecorderExeItems: recorderDbModules is empty.");
            return exeItems;
        }
        for (BackupItem module : this.recorderModules) {
            if (null == module) {
                continue;
            }
            if (!module.isChecked()) {
                continue;
            }
            ExecuteModule exeItem = new ExecuteModule();
            exeItem.setState(module.getState());
            exeItem.setModuleType(521);
            exeItem.setCheckState(10);
            exeItem.setModuleName(module.getLogicName());
            exeItem.setRecordNum(module.getRecordNum());
            exeItem.setSize(module.getTotalSize());
            exeItems.add(exeItem);
        }
        return exeItems;
    }

    public void setForceDisabled(boolean forceDisable) {
        this.forceDisabled = forceDisable;
    }

    /**
     * Same shape as buildRecorderItems for type 502 SMS items.
     */
    public final List<ExecuteModule> buildSmsItems() {
        List<ExecuteModule> exeItems = new ArrayList<ExecuteModule>();
        if (this.smsModules == null || this.smsModules.isEmpty()) {
            BackupLog.info(TAG, "getCheckedSmsExeItems: smsDBModules is empty.");
            return exeItems;
        }
        for (BackupItem module : this.smsModules) {
            if (null == module) {
                continue;
            }
            if (!module.isChecked()) {
                continue;
            }
            ExecuteModule exeItem = new ExecuteModule();
            exeItem.setState(module.getState());
            exeItem.setModuleType(502);
            exeItem.setCheckState(10);
            exeItem.setModuleName(module.getLogicName());
            exeItem.setRecordNum(module.getRecordNum());
            exeItem.setSize(module.getTotalSize());
            exeItems.add(exeItem);
        }
        return exeItems;
    }

    /**
     * Marks the type 507 grid item loaded and recomputes its size from all app leaves; nothing
     * happens when that item is absent.
     */
    public void updateAppSize() {
        AppInfoItem appInfoItem = getModuleByType(507);
        if (null != appInfoItem) {
            appInfoItem.setLoaded(true);
            updateModuleSize(appInfoItem);
        }
    }

    public List<BackupItem> getAccountModules() {
        return accountModules;
    }

    /**
     * Accounts whose icon type is not 2 never match, so they leave the loop with no changes.
     */
    public void fillAccountInfo(BackupItem.ContactAccount account) {
        if (null == account) {
            return;
        }
        Context hostApp = HwBackupBaseApplication.getInstance2();
        AuthenticatorDescription[] descriptions = AccountManager.get(hostApp).getAuthenticatorTypes();
        if ((null == descriptions) || (descriptions.length <= 0)) {
            return;
        }
        int len = descriptions.length;
        for (int index = 0; index < len; index++) {
            AuthenticatorDescription description = descriptions[index];
            // The first authenticator whose type equals the account type supplies the icon and
            // label from its own package resources; the loop stops there even if that package
            // cannot be found.
            if ((account.getIconType() == 2)
                            && (null != description)
                            && (account.getAccountType().equals(description.type))) {
                try {
                    Context pkgContext =
                            hostApp.createPackageContext(description.packageName, 0);
                    account.setIcon(pkgContext.getResources().getDrawable(description.iconId));
                    account.setPackageValid(isPackageValid(account.getPackageName()));
                    // A label id of 0 means the authenticator has no label resource, so the
                    // package name is shown instead.
                    if (0 != description.labelId) {
                        account
                               .setLabel(pkgContext.getResources().getString(description.labelId));
                    } else {
                        account.setLabel(description.packageName);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    BackupLog.error(TAG, "name not found error.");
                }
                break;
            }
        }
    }

    /**
     * A null info gives empty values, which addAppValues treats as a signal to add nothing; an
     * empty label falls back to the package name.
     */
    public final ContentValues buildAppValues(AppInfoData info) {
        ContentValues values = new ContentValues();
        if (null == info) {
            return values;
        }
        if (TextUtils.isEmpty(info.getLabel())) {
            values.put("app_label", info.getPackageName());
        } else {
            values.put("app_label", info.getLabel());
        }
        values.put("app_version_name", info.getAppVersion());
        values.put("app_version_code", info.getAppVersionCode());
        values.put("app_package_name", info.getPackageName());
        values.put("app_drawable", info.getIconData());
        values.put("app_is_hap", info.isSystemApp());
        return values;
    }

    public void setContactLoaded(boolean able) {
        this.contactLoaded = able;
    }

    /**
     * appInfos must be non-null; queryAppOtherInfo skips every leaf when it is null, so it never
     * reaches this call.
     */
    public final void addAppValues(HashMap<String, AppInfoData> appInfos,
            List<ContentValues> valueString, AppInfo2 item) {
        ContentValues packageInfo = buildAppValues(appInfos.get(item.getPackageName()));
        if (packageInfo.size() == 0) {
            return;
        }
        valueString.add(packageInfo);
    }

    /**
     * Supported, non-forbidden accounts become checked with their full size unless they have no
     * records, no record size and are not forced; in that case they keep their current state
     * instead of being unchecked. Other accounts are always unchecked with size 0.
     */
    public final void updateContactState(BackupItem item) {
        boolean isCheckedContact = item.isSupported() && !item.isForbidden();
        if (isCheckedContact) {
            boolean isChecked = this.forceSelect && !this.forceDisabled;
            boolean hasRecord = item.isRecordEnabled() && item.getRecordSize() > 0;
            if ((item.getRecordNum() <= 0)
                    && (!isChecked) && (!hasRecord)) {
                return;
            }
            item.setChecked(true);
            item.setSelectedSize(item.getTotalSize());
        } else {
            item.setChecked(false);
            item.setSelectedSize(0L);
        }
    }

    /**
     * Build Encrypt Bundle
     * @return Bundle
     */
    public Bundle buildEncryptBundle() {
        // When encryption is disabled in config_info the bundle stays empty, but keyWord is still
        // replaced.
        Bundle encryptBundle = new Bundle();
        keyWord = SecurityUtil.generateSalt(16);
        PreferenceStore mPreferenceStore =
                new PreferenceStore(HwBackupBaseApplication.getInstance2(),
                        "config_info");
        boolean enable = mPreferenceStore.getBoolean("encrypt_enable", false);
        if (!enable) {
            return encryptBundle;
        }
        passwordPrompt = mPreferenceStore.getString("encrypt_password_prompt");
        String pwKey =
                mPreferenceStore.getString("encrypt_pwkey");
        AesHandler.setIvHex(mPreferenceStore.getString("encrypt_keystore_iv"));
        // The stored password key is decrypted with the stored IV before it is used as the AES key
        // for the new keyword.
        String pwKeyStr = AesHandler.decryptPasswordKey(pwKey);
        String salt = mPreferenceStore.getString("encrypt_salt");
        if (null != keyWord) {
            encrypted = true;
            encryptBundle.putString("key_word", keyWord);
        }
        if (null != passwordPrompt) {
            encryptBundle.putString("key_word_prompt", passwordPrompt);
        }
        // A fresh IV is generated for each call and appended to the stored salt in the bundle, so
        // the values needed with the ciphertext travel in one string.
        String secureRandomIv = SecurityUtil.generateSalt(16);
        String cipherText = null;
        try {
            cipherText = AesHandler.encrypt(keyWord, "AES/GCM/NoPadding",
                    HexUtils.hexToBytes(pwKeyStr), HexUtils.hexToBytes(secureRandomIv));
        } catch (BackupException e) {
            BackupLog.errorParts(TAG, "get Backup Parameter failed:", e.getMessage());
        }
        // Without both the IV and the ciphertext the bundle holds no per-backup key, and the
        // application's activities are cleared.
        if (null != secureRandomIv && null != cipherText) {
            encryptBundle.putString("key_perbackupkey", cipherText);
            encryptBundle.putString("key_perbackupkey_salt", salt + secureRandomIv);
        } else {
            BackupLog.error(TAG, "secureRandomIv or cipherText is null, exit");
            HwBackupBaseApplication.getInstance2().clearActivities();
        }
        return encryptBundle;
    }

    /**
     * Empty hook for subclasses.
     */
    public void onSessionStart(String msg) {

    }

    /**
     * Type 508 expands to the checked, non-forbidden contact account names; the listed types give
     * their own logic name, and other types, such as 517, give nothing.
     */
    public List<String> getModuleItemNames(AppInfoItem item) {
        List<String> list = new ArrayList<String>();
        if (item == null) {
            return list;
        }
        int moduleType = item.getType();
        switch (moduleType) {
            case 508:
                list.addAll(getCheckedContactNames());
                break;
            case 500:
            case 501:
            case 502:
            case 503:
            case 504:
            case 505:
            case 506:
            case 507:
            case 520:
            case 521:
            case 522:
                list.add(item.getLogicName());
                break;
            default:
                break;
        }
        return list;
    }

    /**
     * Empty hook for subclasses.
     */
    public void onBackupPathChanged(String newPath) {

    }

    /**
     * Orders strings with the shared collator; a null argument or a missing collator gives a tie
     * and a log entry instead of an exception.
     */
    public static class CollatorComparator
            implements Comparator<String>, Serializable {
        private static final long serialVersionUID = -4186918497886201638L;

        @Override
        public int compare(String source, String target) {
            if (BaseDataGridSelectOperation.collator == null || source == null ||
                    target == null) {
                BackupLog.infoParts(BaseDataGridSelectOperation.TAG,
                        "collator , source or target is null,collator == null:  ",
                        (BaseDataGridSelectOperation.collator == null));
                return 0;
            }
            return BaseDataGridSelectOperation.collator.compare(source, target);
        }
    }

    /**
     * loadInfo Thread
     *
     */
    public class LoadInfoThread extends Thread {
        /**
         * Private copy of the app details; the stop flag is volatile so a cancel from another
         * thread is seen on the next loop check.
         */
        public HashMap<String, AppInfoData> appInfos = new HashMap<String, AppInfoData>();
        public volatile boolean stopped = false;
        public int loadType;

        /**
         * LoadInfoThread
         * @param type type
         */
        public LoadInfoThread(int type) {
            this(type, null);
        }

        /**
         * LoadInfoThread
         * @param type type
         * @param info info
         */
        public LoadInfoThread(int type, HashMap<String, AppInfoData> info) {
            // Copies the given map, skipping null keys, so later changes to the caller's map do
            // not reach the thread.
            loadType = type;
            appInfos.clear();
            if (info != null) {
                for (Map.Entry<String, AppInfoData> infoData : info.entrySet()) {
                    String key = infoData.getKey();
                    if (key == null) {
                        continue;
                    }
                    appInfos.put(key, infoData.getValue());
                }
            }
        }

        /**
         * cancel
         */
        public void cancel() {
            stopped = true;
        }

        /**
         * run
         */
        @Override
        public void run() {
            // The loop body runs at most once, since both branches set stopped; a cancel made
            // before the thread reaches the loop skips the work entirely.
            BackupLog.infoParts(TAG, "[TIME] LoadInfoThread start, loadType = ", loadType);
            while (true) {
                if (stopped) {
                    break;
                }
                // Type 500 loads contact account icons; any other type takes the app path.
                if (loadType == 500) {
                    // 给联系人帐号设置图标
                    applyAccountIcons();
                    setContactLoaded(true);
                    if (uiHandler != null) {
                        uiHandler.sendEmptyMessage(3);
                    }
                    stopped = true;
                } else {
                    // 给应用设置图标和别的数据
                    queryAppOtherInfo(appInfos);
                    // appsLoading is cleared only after setAppsLoaded, so a new loadAllApps call
                    // cannot start while the sort and message are still in progress.
                    setAppsLoaded(true);
                    appsLoading = false;
                    stopped = true;
                }
            }
            BackupLog.info(TAG, "[TIME] LoadInfoThread end.");
        }
    }
}
