/*
 * Abstract base for system-data backup objects. It reports module type 1 and builds
 * BackupSystemDataModuleInfo for both module-info hooks, passing the class along when one is
 * given.
 */
package com.hihonor.android.backup.service.logic;

import com.hihonor.android.backup.service.model.BackupFileModuleInfo;

/**
 * system data backup base extend backupobject
 *
 */
public abstract class SystemDataBackupObject extends BackupObject {
    /**
     * 获取模块数据类型
     *
     * @return int 系统数据为 1
     */
    @Override
    public int getModuleType() {
        return 1;
    }

    @Override
    public BackupFileModuleInfo buildBackupFileModuleInfo() {
        return new BackupSystemDataModuleInfo();
    }

    @Override
    public BackupFileModuleInfo buildBackupFileModuleInfo(Class<? extends BackupObject> clazz) {
        return new BackupSystemDataModuleInfo(clazz);
    }
}
