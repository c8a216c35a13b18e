/*
 * Runs cloud requests one at a time on a single background thread that has its own Looper. Entry
 * methods such as userAuth, download or deleteBackup look up an IProcessorBuilder by builder id,
 * wrap the processor it creates in a CloudRequest subclass and pass it to postRequest. postRequest
 * starts the thread on demand and queues the request as a message with what 0. The thread's
 * handler records the running request in currentRequest under lock, so abort can cancel it from
 * another thread, and then calls execute. Each request's callback is invoked on this worker
 * thread. All state is static and shared by the whole process.
 */
package com.hihonor.android.backup.service.cloud.common.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import app.zennetia.BrandNameAdapter;
import app.log.BackupLog;

import com.hihonor.android.backup.service.cloud.common.processor.IProcessor;
import com.hihonor.android.backup.service.cloud.common.processor.IProcessorBuilder;
import com.hihonor.android.backup.service.utils.BackupSettings;

/**
 * 在单独线程中依次执行云端请求
 */
public class CloudRequestManager {
    private static final String TAG = "CloudThread";

    /**
     * Guards currentRequest between the worker thread and abort. It is held only while
     * currentRequest is read or set, never while a request executes.
     */
    public static final Object lock = new Object();

    /**
     * Null until ensureThreadStarted creates it, and null again after quitLooper, so the next post
     * builds a fresh thread.
     */
    public static volatile Thread thread = null;

    /**
     * Set from the worker thread once its Looper is prepared. ensureThreadStarted polls this field
     * from another thread, so it must be volatile for the new value to be seen.
     */
    public static volatile Handler handler;

    public static CloudRequest currentRequest;

    /**
     * Keyed by builder id; key -1 holds the fallback that getProcessorBuilder returns for unknown
     * ids.
     */
    public static SparseArray<IProcessorBuilder> processorBuilders = new SparseArray<>();

    static {
        BackupSettings.loadProcessorBuilder(
            BrandNameAdapter.adaptBrandForLegacy(
                "com.hihonor.android.backup.service.cloud.dbank.ProcessorBuilderDBank"));
        BackupSettings.loadProcessorBuilder(
            BrandNameAdapter.adaptBrandForLegacy(
                "com.hihonor.android.backup.service.cloud.mock.ProcessorBuilderMock"));
    }

    public static Handler setHandler(Handler hd) {
        handler = hd;
        return handler;
    }

    public static Object getLock() {
        return lock;
    }

    public static CloudRequest getCurrentRequest() {
        return currentRequest;
    }

    public static CloudRequest setCurrentRequest(CloudRequest request) {
        currentRequest = request;
        return currentRequest;
    }

    public static Thread createThread() {
        return new Thread(new Runnable() {
            @Override
            public void run() {
                // Looper.prepare must come before the Handler is created, because the Handler
                // binds to this thread's Looper; only after that is handler published for
                // ensureThreadStarted.
                Looper.prepare();
                setHandler(new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        CloudRequest request;
                        synchronized (getLock()) {
                            // Messages whose obj is not a CloudRequest are ignored, and
                            // currentRequest stays null while nothing runs.
                            if (msg.obj instanceof CloudRequest) {
                                request = setCurrentRequest((CloudRequest) msg.obj);
                            } else {
                                request = null;
                            }
                        }
                        if (request != null) {
                            // Runs outside the lock so that abort can take the lock and cancel
                            // this request while it is still executing.
                            request.execute();
                        }
                        synchronized (getLock()) {
                            // Cleared after execute so that a later abort does not cancel a
                            // request that has already finished.
                            setCurrentRequest(null);
                        }
                    }
                });
                Looper.loop();
            }
        }, "HandleCloudRequestThread");
    }

    public static void quitLooper() {
        if (handler != null) {
            // The looper is read before handler is cleared, because afterwards nothing refers to
            // it. Clearing handler first makes ensureThreadStarted wait for the next thread's
            // handler instead of using the quitting one.
            Looper looper = handler.getLooper();
            setHandler(null);
            if (looper != null) {
                looper.quit();
            }
        }
        thread = null;
    }

    /**
     * 确保本地线程的稳定
     *
     * @return 是否开始
     */
    public static boolean ensureThreadStarted() {
        if (thread == null) {
            thread = createThread();
        }
        // 线程未启动，则启动
        if (thread.getState() == Thread.State.NEW) {
            thread.start();
        }
        // Polls every 5 ms and gives up once cnt reaches 101, after about 505 ms of sleeping,
        // returning false so that postRequest reports failure. An interrupt is only logged and the
        // wait goes on.
        int cnt = 0;
        // 如果handler未被创建出来，则等待handler被创建
        while (handler == null) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                BackupLog.logError(TAG, "InterruptedException");
            }
            // 如果超过500ms还等不到handler，则放弃
            cnt++;
            if (cnt > 100) {
                return false;
            }
        }
        return true;
    }

    /**
     * 异步登录
     *
     * @param context  应用上下文
     * @param params   认证参数
     * @param callback 回调函数
     * @return 请求是否成功
     */
    public static boolean userAuth(
        Context context, UserAuthParams params, Handler.Callback callback) {
        // 必传参数为空，记录日志信息，并返回请求失败
        if (context == null || params == null) {
            BackupLog.logError(TAG, "doUserAuth:param is invalid.");
            return false;
        }
        IProcessorBuilder processorBuilder = getProcessorBuilder(params.getBuilderId());
        IProcessor processor = null;
        // If no builder is registered for the id or for -1, processor stays null. The request is
        // still posted, but UserAuthRequest.execute then returns without calling back.
        if (processorBuilder != null) {
            processorBuilder.setUserId(params.getUserId());
            processor = processorBuilder.createUserAuthProcessor(context, params.getToken(), params.getAccount());
        }
        CloudRequest request = new UserAuthRequest(processor, callback, params.getBuilderId());
        return postRequest(request);
    }

    /**
     * 中止当前请求
     *
     * @param callback 回调函数
     * @return 请求是否成功
     */
    public static boolean abort(Handler.Callback callback) {
        BackupLog.logDebug(TAG, "abortLooper");
        if (thread == null) {
            return true;
        }
        if (handler != null) {
            // Every request is posted with what 0, so this drops all queued requests that have not
            // started yet; the running request is handled below.
            handler.removeMessages(0);
        }

        // 取消当前请求，然后发送清除取消标志的请求
        int builderId = -1;
        synchronized (getLock()) {
            if (getCurrentRequest() != null) {
                getCurrentRequest().cancel();
                builderId = getCurrentRequest().getBuilderId();
            }
        }
        IProcessorBuilder processor = getProcessorBuilder(builderId);
        // The queue was just emptied and there is only one worker thread, so this request runs as
        // soon as the cancelled request's execute returns.
        CloudRequest request =
            new ClearCancelFlagRequest(
                processor.createClearCancelFlagProcessor(), callback, builderId);
        return postRequest(request);
    }

    public static boolean postRequest(CloudRequest request) {
        if (request == null || !ensureThreadStarted()) {
            return false;
        }
        // abort removes messages by this what 0; the handler runs requests on the worker thread in
        // the order they were posted.
        Message.obtain(handler, 0, request).sendToTarget();
        return true;
    }

    public static boolean deleteBackup(
        int builderId, Context context, String[] paths, Handler.Callback callback) {
        // 获取processor
        IProcessor processor =
            getProcessorBuilder(builderId).createDelBackupProcessor(context, paths);
        // 封装request
        CloudRequest request = new DeleteBackupRequest(processor, callback, builderId);
        // 放入请求列表
        return postRequest(request);
    }

    public static boolean listBackup(
        int builderId, Context context, String userId, Handler.Callback callback) {
        // 获取processor
        IProcessor processor =
            getProcessorBuilder(builderId).createListBackupProcessor(context, userId);
        // 封装request
        CloudRequest request = new ListBackupRequest(processor, callback, builderId, userId);
        // 放入请求列表
        return postRequest(request);
    }

    public static boolean download(
        Context context, String[] fileNames, CloudFileParams param, Handler.Callback callback) {
        // Only param is checked here; context and fileNames are passed to the builder as given.
        if (null == param) {
            return false;
        }
        // 获取processor
        IProcessorBuilder builder = getProcessorBuilder(param.getBuilderId());
        IProcessor processor =
            builder.createDownloadProcessor(
                context, param.getUserId(), param.getBackupName(), fileNames, param.isOverwrite());
        // 封装request
        CloudRequest request = new ReqDownLoad(processor, callback, param.getBuilderId());
        // 放入请求列表
        return postRequest(request);
    }

    public static boolean getContactIcon(
        Context context, CloudFileParams param, Handler.Callback callback) {
        if (context == null || param == null) {
            BackupLog.logError(TAG, "getIconFile:param is invalid.");
            return false;
        }
        // 获取processor
        IProcessor processor =
            getProcessorBuilder(param.getBuilderId()).createGetContactIconProcessor(
                context, param.getUserId(), param.getBackupName(), param.isOverwrite());
        // 封装request
        CloudRequest request = new GetContactIconRequest(processor, callback, param.getBuilderId());
        // 放入请求列表
        return postRequest(request);
    }

    /**
     * Example: with builders registered for ids 1 and -1, id 1 returns its own builder and id 5
     * returns the -1 builder; if -1 is missing too, the result is null.
     */
    public static IProcessorBuilder getProcessorBuilder(int builderId) {
        IProcessorBuilder builder = processorBuilders.get(builderId);
        if (builder == null) {
            builder = processorBuilders.get(-1);
        }
        return builder;
    }

    public static void registerProcessorBuilder(int builderId, IProcessorBuilder builder) {
        processorBuilders.put(builderId, builder);
    }
}
