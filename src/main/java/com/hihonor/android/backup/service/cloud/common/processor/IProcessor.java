package com.hihonor.android.backup.service.cloud.common.processor;

import android.os.Bundle;

import app.wifi.error.WifiConfigException;

/**
 * 云端请求处理器
 */
public interface IProcessor {
    /**
     * 执行
     *
     * @return 结果
     */
    Bundle process() throws WifiConfigException;

    /**
     * 停止
     */
    void cancel();
}
