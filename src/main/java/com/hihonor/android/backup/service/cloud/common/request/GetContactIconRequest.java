/*
 * Runs the contact-icon processor once and passes its result Bundle as the data of message 24; a
 * null result sends the message without data. Nothing is sent without a processor or after cancel.
 */
package com.hihonor.android.backup.service.cloud.common.request;

import android.os.Handler;

import com.hihonor.android.backup.service.cloud.common.processor.IProcessor;

/**
 * 获取联系人图标的请求
 */
public final class GetContactIconRequest extends CloudRequest {
    /**
     * create the request
     *
     * @param processor 执行类
     * @param callback 回调函数
     * @param builderId 建造id
     */
    public GetContactIconRequest(
        IProcessor processor, Handler.Callback callback, int builderId) {
        super(processor, callback, builderId);
    }

    @Override
    public void execute() {
        if (processor == null || cancelled) {
            return;
        }
        sendMessage(24, 0, 0, null, processor.process());
    }
}
