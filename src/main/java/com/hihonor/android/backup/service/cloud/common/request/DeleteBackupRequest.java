/*
 * Runs a delete processor and reports each result to the callback: message 14 for each entry
 * listed under success, 15 for each entry under fail, then 16 to mark the end. A null result
 * bundle sends only 16. Nothing is sent if there is no processor or the request was already
 * cancelled.
 */
package com.hihonor.android.backup.service.cloud.common.request;

import android.os.Bundle;
import android.os.Handler;

import app.log.BackupLog;
import app.log.BundleUtils;

import com.hihonor.android.backup.service.cloud.common.processor.IProcessor;

import java.util.List;

/**
 * 删除备份的请求
 */
public final class DeleteBackupRequest extends CloudRequest {
    /**
     * create the request
     *
     * @param processor 执行类
     * @param callback 回调函数
     * @param builderId 建造id
     */
    public DeleteBackupRequest(
        IProcessor processor, Handler.Callback callback, int builderId) {
        super(processor, callback, builderId);
    }

    private static final String SUCCESS = "success";

    private static final String FAIL = "fail";

    @Override
    public void execute() {
        if (processor == null || cancelled) {
            return;
        }
        try {
            Bundle msgSuccess = processor.process();
            if (msgSuccess == null) {
                sendMessage(16, 0, 0, null, null);
                return;
            }
            // Each list is read by its key; a null list is skipped, so a bundle holding only
            // failures sends only 15s before the final 16.
            List<String> msgSuccess2 = BundleUtils.getSafeStringArrayList(msgSuccess, SUCCESS);
            if (msgSuccess2 != null) {
                for (String info : msgSuccess2) {
                    // 发送删除成功消息
                    sendMessage(14, 0, 0, info, null);
                }
            }
            List<String> msgFail = BundleUtils.getSafeStringArrayList(msgSuccess, FAIL);
            if (msgFail != null) {
                for (String info : msgFail) {
                    // 发送删除失败消息
                    sendMessage(15, 0, 0, info, null);
                }
            }
            // 发送删除队列执行完毕消息
            sendMessage(16, 0, 0, null, null);
        } catch (ArrayIndexOutOfBoundsException e) {
            // When this exception is caught, the closing message 16 is not sent.
            BackupLog.logError("ReqDelBackup", "doRequest found array index out of bounds.");
        }
    }
}
