/*
 * Runs background tasks on a shared thread pool and reports Samba support from a check made once
 * when the class loads. The pool is built on first use, and again after a shutdown, under a lock
 * with a second check so that racing callers build only one. With a core size of zero and an
 * unbounded queue, ThreadPoolExecutor in effect runs queued tasks one after another on a single
 * worker, which exits after 60 seconds idle.
 */
package com.hihonor.hidisk.samba.util;

import com.hihonor.hidisk.logging.HiLog2;
import com.hihonor.hidisk.samba.mount.SambaMountManager;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * samba taskRunner
 *
 */
public class SambaTaskRunner {
    private static boolean supportOverride = false;
    private static boolean supportedByCheck;
    private static volatile ThreadPoolExecutor executor = null;
    private static ReentrantLock executorLock;

    static {
        try {
            // Support holds only when getLinkVersion returns 0; any exception during the check
            // counts as unsupported.
            supportedByCheck = SambaMountManager.getLinkVersion() == 0;
        } catch (Exception e) {
            HiLog2.logError("SambaUtil", "support check exception reason:" + e.getLocalizedMessage());
            supportedByCheck = false;
        }
        executorLock = new ReentrantLock();
    }

    /**
     * run a task.
     *
     * @param task task to run
     */
    public static void execute(Runnable task) {
        if (task == null) {
            return;
        }
        if (executor == null || executor.isShutdown()) {
            try {
                executorLock.lock();
                if (executor == null || executor.isShutdown()) {
                    executor = new ThreadPoolExecutor(0, 6, 60,
                            TimeUnit.SECONDS, new LinkedBlockingQueue<>());
                }
            } finally {
                executorLock.unlock();
            }
        }
        executor.execute(task);
    }

    /**
     * whether samba is supported
     *
     * @return whether samba is supported
     */
    public static boolean isSupported() {
        return supportOverride || supportedByCheck;
    }

}
