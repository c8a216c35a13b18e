package passwordlock;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * Counts wrong backup passwords in a preferences file. Five wrong tries lock the entry, for one
 * minute the first time and twice as long each time after; a right password clears it all. While
 * locked, the listener hears the time left every second and then the end of the lock.
 */
public class BackupPreferences {
    public static final int MAX_TIMES = 5;

    public static final long FIRST_LOCK_MILLIS = 60000L;

    private static final String KEY_REMAINING = "password_remaining_times";

    private static final String KEY_LOCK_END = "password_lock_end_time";

    private static final String KEY_LOCK_COUNT = "password_lock_count";

    /**
     * The first getInstance call fixes the file name and mode. Later calls with another name get
     * the same instance.
     */
    private static BackupPreferences instance;

    public final SharedPreferences prefs;

    /**
     * Bound to the main looper, so the ticker and the listener calls run on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public BackupPasswordListener listener;

    public final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };

    public BackupPreferences(Context context, String name, int mode) {
        prefs = context.getSharedPreferences(name, mode);
    }

    public static synchronized BackupPreferences getInstance(Context context, String name, int mode) {
        if (instance == null) {
            instance = new BackupPreferences(context.getApplicationContext(), name, mode);
        }
        return instance;
    }

    public void setListener(BackupPasswordListener listener) {
        this.listener = listener;
        // Removing the ticker first keeps only one ticker running when a listener is set again. If
        // a lock is on, the new listener hears the time left at once.
        handler.removeCallbacks(ticker);
        if (getLockTimeLeft() > 0) {
            handler.post(ticker);
        }
    }

    /**
     * The tries left before the entry locks; 0 while it is locked. Once a lock has run out the
     * tries start again.
     */
    public int getRemainingTimes() {
        // A lock end of 0 means no lock is set.
        if (prefs.getLong(KEY_LOCK_END, 0L) > 0) {
            if (getLockTimeLeft() > 0) {
                return 0;
            }
            // An expired lock is cleared here and the tries are refilled to MAX_TIMES, so this
            // read also writes.
            prefs.edit().putLong(KEY_LOCK_END, 0L).putInt(KEY_REMAINING, MAX_TIMES).apply();
        }
        return prefs.getInt(KEY_REMAINING, MAX_TIMES);
    }


    public RetryInfo getRetryInfo() {
        return new RetryInfo(getRemainingTimes(), getLockTimeLeft());
    }

    /**
     * Records a wrong password and returns the tries left; the last one starts the lock.
     */
    public int recordFailure() {
        // While locked this is 0 - 1 = -1, which is clamped to 0 and starts a new, longer lock.
        int remaining = getRemainingTimes() - 1;
        SharedPreferences.Editor editor = prefs.edit();
        if (remaining <= 0) {
            remaining = 0;
            int lockCount = prefs.getInt(KEY_LOCK_COUNT, 0);
            // Each lock doubles the last: 60000 ms, 120000, 240000 and so on. The shift stops at
            // 10, so the longest lock is 60000 << 10 = 61440000 ms, about 17 hours.
            long lockMillis = FIRST_LOCK_MILLIS << Math.min(lockCount, 10);
            editor.putLong(KEY_LOCK_END, System.currentTimeMillis() + lockMillis);
            editor.putInt(KEY_LOCK_COUNT, lockCount + 1);
            handler.removeCallbacks(ticker);
            handler.postDelayed(ticker, 1000L);
        }
        // commit writes synchronously, so the lock is stored before the count is returned.
        editor.putInt(KEY_REMAINING, remaining).commit();
        return remaining;
    }

    /**
     * A right password: every count and lock is cleared.
     */
    public void reset(Context context) {
        // Stops the ticker, and the listener gets no onLockEnd.
        handler.removeCallbacks(ticker);
        prefs.edit().remove(KEY_REMAINING).remove(KEY_LOCK_END).remove(KEY_LOCK_COUNT).apply();
    }

    public long getLockTimeLeft() {
        long lockEnd = prefs.getLong(KEY_LOCK_END, 0L);
        // Never negative: an expired lock gives 0.
        return lockEnd <= 0 ? 0L : Math.max(0L, lockEnd - System.currentTimeMillis());
    }

    public void tick() {
        // Reposts itself each second while locked. Once the lock is over, getRemainingTimes clears
        // it and refills the tries before the listener hears onLockEnd.
        if (getLockTimeLeft() > 0) {
            if (listener != null) {
                listener.onLockTimeUpdate(getRetryInfo());
            }
            handler.postDelayed(ticker, 1000L);
        } else {
            getRemainingTimes();
            if (listener != null) {
                listener.onLockEnd();
            }
        }
    }
}
