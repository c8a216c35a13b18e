/*
 * Creates named threads. The four alias methods forward to createThread unchanged, so all five
 * methods behave the same.
 */
package app.zennetia;

/**
 * Makes named threads, started at once or kept for the caller to start.
 */
public final class ThreadUtil {
    private ThreadUtil() {
    }

    public static Thread createThread(Runnable runnable, String name, boolean isStart) {
        Thread thread = new Thread(runnable, name);
        if (isStart) {
            // When isStart is false the caller must start the thread itself, even through
            // startThread or postTask.
            thread.start();
        }
        return thread;
    }

    public static Thread newThread(Runnable runnable, String name, boolean isStart) {
        return createThread(runnable, name, isStart);
    }

    public static Thread startThread(Runnable runnable, String name, boolean isStart) {
        return createThread(runnable, name, isStart);
    }

    public static Thread postTask(Runnable runnable, String name, boolean isStart) {
        return createThread(runnable, name, isStart);
    }

    public static Thread execute(Runnable runnable, String name, boolean isStart) {
        return createThread(runnable, name, isStart);
    }
}
