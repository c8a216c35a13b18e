/*
 * Runs a list processor and sends message 12 with the queried user id as obj and the processor's
 * Bundle as data, so the receiver can tell which user the list belongs to. Nothing is sent without
 * a processor or after cancel.
 */
package com.hihonor.android.backup.service.cloud.common.request;

import android.os.Bundle;
import android.os.Handler;

import com.hihonor.android.backup.service.cloud.common.processor.IProcessor;

/**
 * 查询备份列表的请求
 */
public final class ListBackupRequest extends CloudRequest {
    // 查询备份的用户id
    public final String userId;

    /**
     * create the request
     *
     * @param processor 执行类
     * @param callback 回调函数
     * @param builderId 建造id
     * @param userId    用户id
     */
    public ListBackupRequest(
        IProcessor processor,
        Handler.Callback callback,
        int builderId,
        String userId) {
        super(processor, callback, builderId);
        this.userId = userId;
    }

    @Override
    public void execute() {
        if (processor == null || cancelled) {
            return;
        }
        Bundle listResult = processor.process();
        sendMessage(12, 0, 0, userId, listResult);
    }
}
