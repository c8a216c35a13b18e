package passwordlock;

/**
 * The state of the password retries: tries left and how long the entry stays locked.
 */
public class RetryInfo {
    public final int remainingTimes;

    /**
     * Milliseconds left in the lock, or 0 when unlocked. remainingTimes is 0 while a lock lasts.
     */
    public final long lockTimeMillis;

    public RetryInfo(int remainingTimes, long lockTimeMillis) {
        this.remainingTimes = remainingTimes;
        this.lockTimeMillis = lockTimeMillis;
    }

    public int getRemainingTimes() {
        return remainingTimes;
    }

    public long getLockTimeMillis() {
        return lockTimeMillis;
    }
}
