package passwordlock;

/**
 * Told while the backup password entry is locked after too many wrong tries: the time left, each
 * second, and the end of the lock.
 */
public interface BackupPasswordListener {
    /**
     * Called on the main looper, about once a second, while the lock lasts.
     */
    void onLockTimeUpdate(RetryInfo retryInfo);

    void onLockEnd();
}
