/*
 * Runs the authentication processor and then sends message 26 with no payload, so the callback
 * learns only that the attempt has ended, not its outcome. Nothing is sent without a processor or
 * after cancel.
 */
package com.hihonor.android.backup.service.cloud.common.request;

import android.os.Handler;

import com.hihonor.android.backup.service.cloud.common.processor.IProcessor;

/**
 * 用户认证的请求
 */
public final class UserAuthRequest extends CloudRequest {
    /**
     * create the request
     *
     * @param processor 执行类
     * @param callback 回调函数
     * @param builderId 建造id
     */
    public UserAuthRequest(IProcessor processor, Handler.Callback callback,
        int builderId) {
        super(processor, callback, builderId);
    }

    @Override
    public void execute() {
        if (processor == null || cancelled) {
            return;
        }
        processor.process();
        sendMessage(26, 0, 0, null, null);
    }
}
