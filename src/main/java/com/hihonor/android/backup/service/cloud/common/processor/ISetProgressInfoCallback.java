package com.hihonor.android.backup.service.cloud.common.processor;

/**
 * 可设置进度回调的处理器
 */
public interface ISetProgressInfoCallback {
    /**
     * 设置过程
     *
     * @param callback 回调
     */
    void setProgressCallback(IProgressCallback callback);
}
