package com.hihonor.hidisk.samba.util;

import android.os.HandlerThread;
import android.os.Looper;

/**
 * Holds the looper of the SDK's background handler thread.
 *
 */
public class SambaContextHolder {

    private Looper looper;

    /**
     * default Constructor
     */
    private SambaContextHolder() {
        // getLooper is called only after start, because it returns null for a thread that was
        // never started. Nothing here quits the thread, so the looper lives as long as the
        // process.
        HandlerThread thread = new HandlerThread("Backup SMB SDK");
        thread.start();
        looper = thread.getLooper();
    }

    /**
     * returns InstanceHolder.instance
     *
     * @return InstanceHolder.instance
     */
    public static SambaContextHolder getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * returns looper
     *
     * @return looper
     */
    public Looper getLooper() {
        return looper;
    }

    /**
     * InstanceHolder instance
     *
     */
    public static class InstanceHolder {
        /**
         * Built on first use of InstanceHolder; JVM class initialization makes this creation
         * thread-safe without a lock.
         */
        static SambaContextHolder instance = new SambaContextHolder();
    }

}
