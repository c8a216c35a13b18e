package autobackup;

import model.AppInfoItem;
import model.BackupItem;

import java.util.List;

/**
 * The selection of a backup for the reports: the grid modules, the extra (secondary) modules and
 * the sub-items of the other settings.
 */
public class AutoBackupInfo {
    private final List<AppInfoItem> primaryList;
    private final List<AppInfoItem> secondaryList;
    private final List<BackupItem> backupItems;

    /**
     * The lists are kept as given, not copied, so later changes by the caller show through.
     */
    public AutoBackupInfo(List<AppInfoItem> primaryList, List<AppInfoItem> secondaryList,
            List<BackupItem> backupItems) {
        this.primaryList = primaryList;
        this.secondaryList = secondaryList;
        this.backupItems = backupItems;
    }

    public List<AppInfoItem> getPrimaryList() {
        return primaryList;
    }

    /**
     * Gives the same list as getPrimaryList; getSystemList gives the secondary list and
     * getContactList the backup items.
     */
    public List<AppInfoItem> getAppList() {
        return primaryList;
    }

    public List<AppInfoItem> getSecondaryList() {
        return secondaryList;
    }

    public List<AppInfoItem> getSystemList() {
        return secondaryList;
    }

    public List<BackupItem> getBackupItems() {
        return backupItems;
    }

    public List<BackupItem> getContactList() {
        return backupItems;
    }
}
