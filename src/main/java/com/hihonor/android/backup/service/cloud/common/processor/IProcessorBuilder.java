package com.hihonor.android.backup.service.cloud.common.processor;

import android.content.Context;

/**
 * 处理器的建造者
 */
public interface IProcessorBuilder {
    /**
     * 判断是否认证
     *
     * @param userId 用户标识
     * @return true: 认证
     */
    boolean isAuth(String userId);

    /**
     * 设置用户标识
     *
     * @param userId 用户标识
     */
    void setUserId(String userId);

    /**
     * 创建验证名称处理器
     *
     * @param context 应用上下文
     * @param name 名称
     * @param isContact 是否联系人
     * @return 处理器
     */
    IProcessor createVerifyNameProcessor(Context context, String name, boolean isContact);

    /**
     * 查询存储信息处理器
     *
     * @param context 应用上下文
     * @return 处理器
     */
    IProcessor createQueryStorageInfoProcessor(Context context);

    /**
     * 创建下载处理器.
     *
     * @param context    应用上下文
     * @param userId     用户id
     * @param backupName 备份数据名字
     * @param fileNames  下载文件名称
     * @param overwrite  是否覆盖
     * @return 处理器
     */
    IProcessor createDownloadProcessor(
        Context context, String userId, String backupName, String[] fileNames, boolean overwrite);

    /**
     * 删除备份文件
     *
     * @param context     应用上下文
     * @param backupPaths 备份路径
     * @return 处理器
     */
    IProcessor createDelBackupProcessor(Context context, String[] backupPaths);

    /**
     * 查询多备份
     *
     * @param context 应用上下文
     * @param userId  用户id
     * @return 处理器
     */
    IProcessor createListBackupProcessor(Context context, String userId);

    /**
     * 获取联系人图标
     *
     * @param context     应用上下文
     * @param userId      用户id
     * @param backupName  备份数据名字
     * @param deleteAfter 下载后是否删除
     * @return 联系人图标
     */
    IProcessor createGetContactIconProcessor(
        Context context, String userId, String backupName, boolean deleteAfter);

    /**
     * 创建用户认证处理器
     *
     * @param context 应用上下文
     * @param token   token
     * @param account 账号
     * @return 处理器
     */
    IProcessor createUserAuthProcessor(Context context, String token, String account);

    /**
     * 创建清除取消标致的处理器
     *
     * @return 处理器
     */
    IProcessor createClearCancelFlagProcessor();
}
