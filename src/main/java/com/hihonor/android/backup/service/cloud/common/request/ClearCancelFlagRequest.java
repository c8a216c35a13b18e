/*
 * Runs the clear-cancel processor, if there is one, then sends message 18 even when there is no
 * processor. Unlike the other requests it does not check cancelled first, though sendMessage still
 * drops the message once this request has been cancelled.
 */
package com.hihonor.android.backup.service.cloud.common.request;

import android.os.Handler;

import com.hihonor.android.backup.service.cloud.common.processor.IProcessor;

/**
 * 清除取消标志的请求
 */
public final class ClearCancelFlagRequest extends CloudRequest {
    /**
     * create the request
     *
     * @param processor 执行类
     * @param callback 回调函数
     * @param builderId 建造id
     */
    public ClearCancelFlagRequest(
        IProcessor processor, Handler.Callback callback, int builderId) {
        super(processor, callback, builderId);
    }

    @Override
    public void execute() {
        if (processor != null) {
            processor.process();
        }
        sendMessage(18, 0, 0, null, null);
    }
}
