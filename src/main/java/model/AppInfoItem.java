package model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One module of the select grid (contacts, messages, photos, apps ...) with its counts and sizes
 * as the backup service reports them and the part the user has checked. BackupItem (a sub-item of
 * a module) and AppInfo2 (one app) extend it. Callers read the same values under the names of
 * older screens: the total count is also the count, total number, record number and module count;
 * the checked count is also the selected number; the checked size is also the selected size.
 */
public class AppInfoItem {
    private int type;
    private String logicName;
    private int titleRes;
    private int iconRes;
    private int totalCount;
    private long totalSize;
    private long dataSize;
    private long realSize;
    private long displaySize;
    private int checkedCount;
    private long checkedSize;
    private Map<String, List<String>> checkedMap;
    private boolean checked;
    private boolean selected;
    private boolean allChecked;
    private boolean partial;
    private boolean selectable;
    private boolean dataLoaded;
    /**
     * supported, available and hasData start true, so a new item counts as supported, available
     * and holding data until told otherwise.
     */
    private boolean supported = true;
    private boolean supportBackup;
    private boolean locked;
    private boolean available = true;
    private boolean hasData = true;

    public AppInfoItem(int type) {
        this.type = type;
    }

    /**
     * A module as the module config lists it: its name, title string, icon and type.
     */
    public AppInfoItem(String logicName, int titleRes, int iconRes, int type) {
        this(type);
        this.logicName = logicName;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
    }

    public int getType() {
        return type;
    }

    public int getModuleType() {
        return type;
    }

    public int getItemType() {
        return type;
    }

    public String getLogicName() {
        return logicName;
    }

    public void setLogicName(String logicName) {
        this.logicName = logicName;
    }

    public String getName() {
        return logicName;
    }

    public String getKey() {
        return logicName;
    }

    public String getModuleName() {
        return logicName;
    }

    public String getModuleKey() {
        return logicName;
    }

    public String getModelName() {
        return logicName;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }

    public int getTitleResId() {
        return titleRes;
    }

    public void setTitleResId(int titleRes) {
        this.titleRes = titleRes;
    }

    public int getNameRes() {
        return titleRes;
    }

    public int getNameResId() {
        return titleRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getIconResId() {
        return iconRes;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * setTotalCount, setCount, setTotalNum and setItemCount all write the one total count.
     */
    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getCount() {
        return totalCount;
    }

    public void setCount(int count) {
        this.totalCount = count;
    }

    public int getTotalNum() {
        return totalCount;
    }

    public void setTotalNum(int totalNum) {
        this.totalCount = totalNum;
    }

    public void setItemCount(int itemCount) {
        this.totalCount = itemCount;
    }

    public int getRecordNum() {
        return totalCount;
    }

    public int getModuleCount() {
        return totalCount;
    }

    public long getTotalSize() {
        return totalSize;
    }

    /**
     * setTotalSize and setSize write the same total size.
     */
    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public long getSize() {
        return totalSize;
    }

    public void setSize(long size) {
        this.totalSize = size;
    }

    public long getModuleSize() {
        return totalSize;
    }

    /**
     * The size the service reports for a module it can back up even without a count (its data
     * size), set with isSupportBackup.
     */
    public long getDataSize() {
        return dataSize;
    }

    /**
     * setBackupSize, setMediaSize and setRecorderSize all write the one data size; the last call
     * wins.
     */
    public void setBackupSize(long backupSize) {
        this.dataSize = backupSize;
    }

    public long getBackupSize() {
        return dataSize;
    }

    public long getRecordSize() {
        return dataSize;
    }

    public void setMediaSize(long mediaSize) {
        this.dataSize = mediaSize;
    }

    public void setRecorderSize(long recorderSize) {
        this.dataSize = recorderSize;
    }

    public long getRealSize() {
        return realSize;
    }

    public void setRealSize(long realSize) {
        this.realSize = realSize;
    }

    public void setDisplaySize(long displaySize) {
        this.displaySize = displaySize;
    }

    /**
     * getUseSize reads the display size, not the real size.
     */
    public long getUseSize() {
        return displaySize;
    }

    public int getCheckedCount() {
        return checkedCount;
    }

    public void setCheckedCount(int checkedCount) {
        this.checkedCount = checkedCount;
    }

    public int getCheckedNum() {
        return checkedCount;
    }

    public int getSelectedNum() {
        return checkedCount;
    }

    public int getSelectedCount() {
        return checkedCount;
    }

    public long getCheckedSize() {
        return checkedSize;
    }

    /**
     * setCheckedSize and setSelectedSize write the same checked size.
     */
    public void setCheckedSize(long checkedSize) {
        this.checkedSize = checkedSize;
    }

    public long getSelectedSize() {
        return checkedSize;
    }

    public void setSelectedSize(long selectedSize) {
        this.checkedSize = selectedSize;
    }

    public Map<String, List<String>> getCheckedMap() {
        return checkedMap;
    }

    /**
     * The map is stored as given, not copied, so later changes to it show in getDiffList.
     */
    public void setCheckedMap(Map<String, List<String>> checkedMap) {
        this.checkedMap = checkedMap;
    }

    /**
     * The checked entries (file paths for media) of every list in the checked map, or null
     * without a map.
     */
    public List<String> getDiffList() {
        if (checkedMap == null) {
            return null;
        }
        // A fresh list on each call, in the map's iteration order. Null lists are skipped and
        // duplicates across lists are kept. An empty map gives an empty list, not null.
        List<String> diff = new ArrayList<>();
        for (List<String> list : checkedMap.values()) {
            if (list != null) {
                diff.addAll(list);
            }
        }
        return diff;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * isPreselected is the checked flag, which is separate from isSelected.
     */
    public boolean isPreselected() {
        return checked;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setAllChecked(boolean allChecked) {
        this.allChecked = allChecked;
    }

    /**
     * setAllChecked and setAllSelected write the one flag that isFullyChecked reads.
     */
    public void setAllSelected(boolean allSelected) {
        this.allChecked = allSelected;
    }

    public boolean isFullyChecked() {
        return allChecked;
    }

    public void setPartial(boolean partial) {
        this.partial = partial;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Modules with a list of their own to pick from: contacts, messages, media, apps, the other
     * settings and the recorders. Single-entry modules are checked as a whole.
     */
    public boolean isPartSelectable() {
        // Types 500 and 502 to 508, plus 521; 501 and every other type are checked as a whole.
        switch (type) {
            case 500:
            case 502:
            case 503:
            case 504:
            case 505:
            case 506:
            case 507:
            case 508:
            case 521:
                return true;
            default:
                return false;
        }
    }

    public boolean isMediaModule() {
        // Types 503 to 506 inclusive, all of which are also part-selectable.
        return type >= 503 && type <= 506;
    }

    public boolean isDataLoaded() {
        return dataLoaded;
    }

    public void setDataLoaded(boolean dataLoaded) {
        this.dataLoaded = dataLoaded;
    }

    /**
     * setDataLoaded, setLoaded, setInfoReady, setInfoParsed and setSizeLoaded share one flag, so
     * any of them can clear what another set.
     */
    public void setLoaded(boolean loaded) {
        this.dataLoaded = loaded;
    }

    public void setInfoReady(boolean infoReady) {
        this.dataLoaded = infoReady;
    }

    public void setInfoParsed(boolean infoParsed) {
        this.dataLoaded = infoParsed;
    }

    public void setSizeLoaded(boolean sizeLoaded) {
        this.dataLoaded = sizeLoaded;
    }

    public boolean isModuleSupported() {
        return supported;
    }

    public void setModuleSupported(boolean supported) {
        this.supported = supported;
    }

    /**
     * isSupported, isModuleSupported and isExecutable read one flag.
     */
    public boolean isSupported() {
        return supported;
    }

    public void setSupported(boolean supported) {
        this.supported = supported;
    }

    public boolean isExecutable() {
        return supported;
    }

    /**
     * Whether the service can back the module up even when it counts no entries (see
     * getDataSize).
     */
    public boolean isSupportBackup() {
        return supportBackup;
    }

    public void setSupportBackup(boolean supportBackup) {
        this.supportBackup = supportBackup;
    }

    /**
     * isCounted and isRecordEnabled are the same flag as isSupportBackup.
     */
    public boolean isCounted() {
        return supportBackup;
    }

    public boolean isRecordEnabled() {
        return supportBackup;
    }

    /**
     * Locked modules and apps (the app lock setting) can't be selected.
     */
    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isAppLocked() {
        return locked;
    }

    /**
     * isLocked, isAppLocked, isDisabled and isForbidden all read the lock flag.
     */
    public boolean isDisabled() {
        return locked;
    }

    public boolean isForbidden() {
        return locked;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public boolean hasData() {
        return hasData;
    }

    public boolean hasContent() {
        return hasData;
    }

    public void setHasData(boolean hasData) {
        this.hasData = hasData;
    }

    /**
     * setEmpty(true) is the same as setHasData(false).
     */
    public void setEmpty(boolean empty) {
        this.hasData = !empty;
    }

    /**
     * Fixed answers in the base item; subclasses override them where they differ, as AppInfo2 does
     * with getState and getDataSize.
     */
    public boolean isForceSelected() {
        return false;
    }

    public boolean isHidden() {
        return false;
    }

    public boolean isAlwaysEnabled() {
        return false;
    }

    public boolean isHapApp() {
        return false;
    }

    public boolean isSignatureMatched() {
        return true;
    }

    /**
     * The state its execute row starts in: 10, waiting to run.
     */
    public int getState() {
        return 10;
    }

    public String getExtraInfo() {
        return null;
    }

    @Override
    public String toString() {
        // A null name prints as "null".
        return "AppInfoItem{" + logicName + ", type=" + type + ", total=" + totalCount + "/" + totalSize
                + ", checked=" + checkedCount + "/" + checkedSize + "}";
    }
}
