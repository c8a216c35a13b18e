package app.zennetia;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's shared background pool: tasks run at once on a pooled thread.
 */
public final class TaskExecutor {
    private static ExecutorService executor;

    private TaskExecutor() {
    }

    /**
     * A pool that has been shut down is replaced, so a caller never gets a dead one.
     */
    public static synchronized ExecutorService getInstance() {
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newCachedThreadPool();
        }
        return executor;
    }

    /**
     * Only creates the pool early, as prepare() does.
     */
    public static void init() {
        getInstance();
    }

    public static void prepare() {
        getInstance();
    }

    /**
     * A null task is ignored.
     */
    public static void execute(Runnable task) {
        if (task != null) {
            getInstance().execute(task);
        }
    }

    /**
     * Interrupts the running tasks; the next task starts a new pool.
     */
    public static synchronized void cancelAll() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }
}
