/*
 * Each getInstance call returns a new, stateless IntentSender over the process-wide
 * LocalBroadcastManager, so instances are interchangeable.
 */
package broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Sends the app's own broadcasts (NAS connect and disconnect, encryption progress ...) to the
 * receivers registered in this process, through androidx's LocalBroadcastManager.
 */
public final class IntentSender {
    private final LocalBroadcastManager manager;

    private IntentSender(Context context) {
        manager = LocalBroadcastManager.getInstance(context);
    }

    public static IntentSender getInstance(Context context) {
        return new IntentSender(context);
    }

    public boolean send(Intent intent) {
        // True only if some registered receiver matched the intent; the receivers are called later
        // on the main thread.
        return manager.sendBroadcast(intent);
    }

    public void register(BroadcastReceiver receiver, IntentFilter filter) {
        manager.registerReceiver(receiver, filter);
    }

    public void unregister(BroadcastReceiver receiver) {
        manager.unregisterReceiver(receiver);
    }

    /**
     * registerReceiver and unregisterReceiver are aliases of register and unregister, so a
     * receiver added through one pair can be removed through the other.
     */
    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        register(receiver, filter);
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        unregister(receiver);
    }
}
