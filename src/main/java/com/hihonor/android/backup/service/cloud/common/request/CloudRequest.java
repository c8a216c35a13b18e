package com.hihonor.android.backup.service.cloud.common.request;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.hihonor.android.backup.service.cloud.common.processor.IProcessor;

/**
 * 云端请求基类
 */
public abstract class CloudRequest {
    /**
     * processor 工作类
     */
    public final IProcessor processor;

    /**
     * callback 回调函数
     */
    public final Handler.Callback callback;

    /**
     * Selects which registered processor builder created this request; abort reuses it for the
     * clear-flag request.
     */
    public final int builderId;

    /**
     * 取消标记
     */
    public volatile boolean cancelled = false;

    /**
     * create the request
     *
     * @param processor 执行类
     * @param callback 回调函数
     * @param builderId 建造id
     */
    public CloudRequest(IProcessor processor, Handler.Callback callback,
        int builderId) {
        this.processor = processor;
        this.callback = callback;
        this.builderId = builderId;
    }

    /**
     * 执行代码实现方法
     */
    public abstract void execute();

    /**
     * 取消
     */
    public final void cancel() {
        // The flag is set before the processor is stopped, so any message a stopping processor
        // triggers is already dropped.
        cancelled = true;
        if (processor != null) {
            processor.cancel();
        }
    }

    /**
     * 获取建造id
     *
     * @return 建造id
     */
    public final int getBuilderId() {
        return builderId;
    }

    /**
     * 发送信息
     *
     * @param msgId 消息id
     * @param arg1 参数1
     * @param arg2 参数2
     * @param obj 储存数据
     * @param data 数据
     */
    public void sendMessage(int msgId, int arg1, int arg2, Object obj, Bundle data) {
        // Once cancelled, no message is delivered at all, including end or finished messages.
        if ((callback == null) || cancelled) {
            return;
        }
        Message msg = Message.obtain();
        msg.what = msgId;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        if (obj != null) {
            msg.obj = obj;
        }
        if (data != null) {
            msg.setData(data);
        }
        // The callback is called directly on the request thread, not posted to a Handler, so it
        // must not block for long.
        callback.handleMessage(msg);
    }
}
