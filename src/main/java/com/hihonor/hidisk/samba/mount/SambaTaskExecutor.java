/*
 * Runs the Samba runnables on one shared ThreadPoolExecutor. The pool is created lazily, using a
 * volatile field and a second check under a lock, so concurrent first calls build only one pool.
 */
package com.hihonor.hidisk.samba.mount;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class SambaTaskExecutor {
    private static volatile ThreadPoolExecutor sThreadPool;
    private static ReentrantLock sPoolLock = new ReentrantLock();

    /**
     * Runs the task on the shared pool, creating the pool if needed.
     *
     * @param runnable Runnable
     */
    public static void execute(Runnable runnable) {
        // A null task is ignored.
        if (runnable == null) {
            return;
        }
        // A pool that has been shut down is replaced with a new one.
        if (sThreadPool == null || sThreadPool.isShutdown()) {
            try {
                sPoolLock.lock();
                if (sThreadPool == null || sThreadPool.isShutdown()) {
                    // With an unbounded LinkedBlockingQueue, ThreadPoolExecutor never grows past
                    // its core size of 1. Tasks therefore run one at a time in submission order,
                    // and idle threads end after 60 seconds.
                    sThreadPool = new ThreadPoolExecutor(1, 5, 60, TimeUnit.SECONDS,
                            new LinkedBlockingQueue());
                }
            } finally {
                sPoolLock.unlock();
            }
        }
        sThreadPool.execute(runnable);
    }
}
