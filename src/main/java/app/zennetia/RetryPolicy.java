package app.zennetia;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A pool for the archive tasks: a fixed number of threads that stop when idle for the given
 * time, and a bounded queue of waiting tasks.
 */
public class RetryPolicy extends ThreadPoolExecutor {
    /**
     * Core and maximum sizes are equal, so the pool never grows beyond threads. queueSize must be
     * at least 1, and keepAliveMillis above 0 since idle core threads time out.
     */
    public RetryPolicy(int threads, int keepAliveMillis, int queueSize) {
        super(threads, threads, keepAliveMillis, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(queueSize));
        allowCoreThreadTimeOut(true);
    }

    /**
     * Throws RejectedExecutionException when every thread is busy and the queue is full.
     */
    public void addTask(Runnable task) {
        execute(task);
    }
}
