package com.hihonor.android.backup.service.logic;

import android.content.Context;
import android.os.Handler;

/**
 * Base contract for one backup flavour. Implementations report results through the Handler
 * callbacks carried in the params, not through return values.
 */
public abstract class BackupModuleController {
    /**
     * 删除备份文件
     *
     * @param params 参数
     */
    public abstract void deleteBackup(BackupSession.BackupSessionParams params);

    /**
     * 备份
     *
     * @param params 参数
     * @param isInteractiveMode 是否交互模式
     */
    public abstract void backup(BackupSession.BackupSessionParams params, boolean isInteractiveMode);

    /**
     * 结束备份
     *
     * @param params 参数
     */
    public abstract void finishBackup(BackupSession.BackupSessionParams params);

    /**
     * 结束恢复
     *
     * @param params 参数
     */
    public abstract void finishRestore(BackupSession.BackupSessionParams params);

    /**
     * 获取模块名称
     *
     * @return 模块名称数组
     */
    public abstract String[] getModuleNames();

    /**
     * 查询备份信息
     *
     * @param params 参数
     */
    public abstract void queryBackupInfo(BackupSession.BackupSessionParams params);

    /**
     * 检查应用是否被修改
     *
     * @param params 参数
     */
    public abstract void checkAppModified(BackupSession.BackupSessionParams params);

    /**
     * 查询模组大小
     *
     * @param context 上下文
     * @param friendlyName 模块的友好名称
     * @param callback 回调
     */
    public abstract void queryModuleSize(Context context, String friendlyName, Handler.Callback callback);

    /**
     * 查询恢复信息
     *
     * @param params 参数
     * @param restoreDir 恢复路径
     * @param isInteractiveMode 是否交互模式
     */
    public abstract void queryRestoreInfo(BackupSession.BackupSessionParams params, String restoreDir,
        boolean isInteractiveMode);

    /**
     * 创建备份对象
     *
     * @param moduleName 模块名称
     * @param callback 回调
     * @return 备份对象
     */
    public abstract BackupObject createBackupObject(String moduleName, Handler.Callback callback);
}
