/*
 * Shares one lazily created thread pool among the scan tasks. execute creates the pool on first
 * use, or again after a shutdown, with a double-checked test under the lock. shutdown stops the
 * pool at once and clears the field so that the next execute starts a fresh pool.
 */
package com.hihonor.hidisk.samba.scan;

import com.hihonor.hidisk.logging.HiLog2;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

public class ScanTaskPool {
    private static volatile ThreadPoolExecutor executor = null;
    private static ReentrantLock lock = new ReentrantLock();

    public static void shutdown(){
        shutdownPool(executor, lock);
        // Cleared so that the next execute creates a new pool instead of submitting to a stopped
        // one.
        executor = null;
    }

    public static void execute(Runnable task) {
        if (task == null) {
            return;
        }
        if (executor == null || executor.isShutdown()){
            lock.lock();
            try{
                if (executor == null || executor.isShutdown()) {
                    // Core and maximum sizes are both 10 and the queue is unbounded, so at most
                    // ten tasks run at once and the rest wait. Core threads do not time out by
                    // default, so the 60-second keep-alive does not shrink the pool.
                    executor = new ThreadPoolExecutor(10, 10, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
                }
            }finally {
                lock.unlock();
            }
        }

        executor.execute(task);
    }

    // 立即停止线程池，仅在出错时记录日志
    public static void shutdownPool(ThreadPoolExecutor executor, ReentrantLock loc) {
        if (executor == null || executor.isShutdown()) {
            return;
        }
        loc.lock();
        try {
            String log;
            try {
                if (!executor.isShutdown()) {//解决线程安全问题
                    // shutdownNow interrupts running tasks and drops the ones still queued.
                    executor.shutdownNow();
                }
                return;
            } catch (RuntimeException e) {
                log = "releaseThread RuntimeException：" + e.getLocalizedMessage();
            }
            catch (Exception e) {
                log = "releaseThread error" + e.getLocalizedMessage();
            }
            HiLog2.error("ScanTaskPool", log);
        } finally {
            loc.unlock();
        }
    }

}
