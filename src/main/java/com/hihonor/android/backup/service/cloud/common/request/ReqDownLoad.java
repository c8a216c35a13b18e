/*
 * Runs a download processor between a start message 7 and an end message 8. If the processor also
 * implements ISetProgressInfoCallback, it receives a callback that turns each progress report into
 * message 10, with processed bytes in arg1, the total in arg2 and the path without its .db suffix
 * as obj.
 */
package com.hihonor.android.backup.service.cloud.common.request;

import android.os.Handler;

import com.hihonor.android.backup.service.cloud.common.processor.IProcessor;
import com.hihonor.android.backup.service.cloud.common.processor.IProgressCallback;
import com.hihonor.android.backup.service.cloud.common.processor.ISetProgressInfoCallback;

/**
 * 下载请求
 */
public final class ReqDownLoad extends CloudRequest {
    /**
     * 创建下载请求
     *
     * @param processor {@link IProcessor}
     * @param callback  {@link android.os.Handler.Callback}
     * @param builderId 建造id
     */
    public ReqDownLoad(IProcessor processor, Handler.Callback callback, int builderId) {
        super(processor, callback, builderId);
    }

    @Override
    public void execute() {
        if (processor == null || cancelled) {
            return;
        }
        if (processor instanceof ISetProgressInfoCallback) {
            ISetProgressInfoCallback progressInfoCallback = ((ISetProgressInfoCallback) processor);
            progressInfoCallback.setProgressCallback(new DownloadProgressCallback());
        }
        // 开始下载
        sendMessage(7, 0, 0, null, null);
        processor.process();
        // 下载结束
        sendMessage(8, 0, 0, null, null);
    }

    /**
     * 下载进度回调
     */
    private class DownloadProgressCallback implements IProgressCallback {
        @Override
        public void onProgress(String path, int total, int processedBytes) {
            // Reports for null or very short paths, and any report that arrives after cancel, are
            // dropped, because the callback reads the outer request's cancelled flag.
            if (path == null || path.length() < 3 || cancelled) {
                return;
            }
            // Example: /data/calllog.db is sent as /data/calllog; paths without the .db suffix are
            // sent unchanged.
            String dbPath = path;
            if (path.endsWith(".db")) {
                dbPath = path.substring(0, path.length() - 3);
            }
            /*
             * 下载过程中返回的是db文件的总字节数、读取的字节数
             * 发送message时侧 arg1是db文件的读取字节数、arg2是db文件的tatol
             */
            sendMessage(10, processedBytes, total, dbPath, null);
        }
    }
}
