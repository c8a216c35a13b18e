package com.hihonor.android.backup.service.cloud.common.processor;

/**
 * 读取进度回调接口
 *
 */
public interface IProgressCallback {
    /**
     * 进度变化时被调用
     *
     * @param path           当前处理的文件路径
     * @param total          总字节数
     * @param processedBytes 已处理的字节数
     */
    void onProgress(String path, int total, int processedBytes);
}
