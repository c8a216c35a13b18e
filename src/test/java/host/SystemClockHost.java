package host;

import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;

/**
 * The system clock as a sleeping thread finds it: Robolectric's SystemClock.sleep only moves its
 * clock on, so a thread waiting in it for another thread's work (the backup session's task) gave up
 * at once; this one waits that long, as Android's does, and moves the clock on as Robolectric's.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class SystemClockHost extends ShadowPausedSystemClock {
    @Implementation
    protected static void sleep(long millis) {
        try {
            // Waits for real first, then moves the clock. An interrupted wait still moves the
            // clock on and keeps the interrupt flag set for the caller.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        ShadowPausedSystemClock.sleep(millis);
    }
}
