/*
 * Runs tasks on one shared, lazily created thread pool with an unbounded queue. A fresh pool is
 * created whenever the current one is null or shut down, and null tasks are ignored.
 */
package ui.dialog;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * thread executor
 *
 */
public final class ExecutorUtil {
    public static volatile ThreadPoolExecutor executor;

    public static ReentrantLock lock = new ReentrantLock();

    public static float scale;

    public static void execute(Runnable run) {
        if (run == null) {
            return;
        }

        // The unlocked test skips locking on the usual path. Repeating it under the lock keeps two
        // racing callers from each creating a pool, and volatile makes the new pool visible to
        // other threads.
        if (executor == null || executor.isShutdown()) {
            try {
                lock.lock();
                if (executor == null || executor.isShutdown()) {
                    executor =
                            new ThreadPoolExecutor(0, 2, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
                }
            } finally {
                lock.unlock();
            }
        }

        executor.execute(run);
    }

    public static float getScale() {
        return scale;
    }
}
