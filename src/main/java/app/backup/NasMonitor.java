/*
 * Tracks whether a NAS host is reachable from keep-alive callbacks and broadcasts a connect or
 * disconnect intent once per change of state. registerKeepAlive installs a NasStatusCallback for
 * an IP; the callback sends status -1 to notifyDisconnected and status 2 to notifyConnected, and
 * ignores other codes. The two notified flags alternate, so each direction fires only once until
 * the other has fired. clearCallbacks unregisters the callback and resets everything to the
 * connected state.
 */
package app.backup;

import android.content.Intent;

import com.hihonor.hidisk.samba.task.KeepAliveCallback;
import com.hihonor.hidisk.samba.task.KeepAliveListenerImpl;

import broadcast.IntentSender;
import app.log.BackupLog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * NAS监视器类
 * 
 */
public class NasMonitor {

    /**
     * NAS状态回调类
     * 
     */
    public static class NasStatusCallback implements KeepAliveCallback {
        @Override
        public void serverStatusCallback(int status, String message) {
            switch (status) {
                case -1:
                    BackupLog.logInfo(TAG, "UNKNOWN_HOST_EXCEPTION.");

                    notifyDisconnected();
                    break;

                case 2:
                    BackupLog.logInfo(TAG, "HOST_RECONNECT_ONLINE.");

                    onHostReconnected();
                    break;

                default:
                    break;
            }
        }
    }

    private static final String TAG = "NasMonitor";

    private static final String ACTION_NAS_CONNECT = "com.hihonor.android.common.uilogic.NasMonitor.CONNECT";

    private static final String ACTION_NAS_DISCONNECT = "com.hihonor.android.common.uilogic.NasMonitor.DISCONNECT";

    /**
     * Both start true, so the first notification in either direction is sent; each send clears its
     * own flag and sets the other.
     */
    public static volatile boolean disconnectNotified = true;
    public static volatile boolean connectNotified = true;

    public static IntentSender broadcaster;

    /**
     * Updated on every notify even when no broadcaster is set; only the broadcast and the flag
     * changes depend on one being set.
     */
    public static AtomicBoolean connected = new AtomicBoolean(true);

    public static NasStatusCallback keepAliveCallback = null;
    public static KeepAliveListenerImpl keepAliveListener = null;

    /**
     * Always resets the state, even with no callback registered; when a callback exists but no
     * listener does, a listener is created just to unregister.
     */
    public static synchronized void clearCallbacks() {
        if (null != keepAliveCallback) {
            if (null == keepAliveListener) {
                keepAliveListener = new KeepAliveListenerImpl();
            }
            keepAliveListener.unregisterListener();
            keepAliveCallback = null;
        }
        disconnectNotified = true;
        connectNotified = true;
        connected.compareAndSet(false, true);
        BackupLog.logInfo(TAG, "clearRegKeepAliveCallback, clear success.");
    }

    public static boolean isConnected() {
        return connected.get();
    }

    public static synchronized boolean isCallbackRegistered() {
        return (null != keepAliveCallback);
    }

    public static void notifyConnected() {
        connected.compareAndSet(false, true);
        if (null != broadcaster) {
            // 连接通知只发送一次，直到再次断开
            if (!connectNotified) {
                return;
            }
            BackupLog.logInfo(TAG,
                "Status: NAS Connected. Will send ACTION_NAS_CONNECT, only one time.");
            Intent intent = new Intent(ACTION_NAS_CONNECT);
            broadcaster.send(intent);
            connectNotified = false;
            disconnectNotified = true;
        }
    }

    public static void notifyDisconnected() {
        connected.compareAndSet(true, false);
        if (null != broadcaster) {
            if (!disconnectNotified) {
                return;
            }
            BackupLog
                .logInfo(TAG,
                    "Status: NAS Disconnected. Will send ACTION_NAS_DISCONNECT, only one time.");
            Intent intent = new Intent(ACTION_NAS_DISCONNECT);
            broadcaster.send(intent);
            disconnectNotified = false;
            connectNotified = true;

            // The listener is told the host is down only together with the first disconnect
            // broadcast, not on repeated disconnect notifications.
            if (null == keepAliveListener) {
                keepAliveListener = new KeepAliveListenerImpl();
            }
            keepAliveListener.setHostDown();
        }
    }

    public static void onHostReconnected() {
        notifyConnected();
    }

    /**
     * Unregisters any existing callback first, so a repeat call swaps the callback instead of
     * adding a second one.
     */
    public static synchronized void registerKeepAlive(String ip) {
        if (null == keepAliveListener) {
            keepAliveListener = new KeepAliveListenerImpl();
        }

        if (null != keepAliveCallback) {
            keepAliveListener.unregisterListener();
            keepAliveCallback = null;
        }

        keepAliveCallback = new NasStatusCallback();
        keepAliveListener.registerListener(keepAliveCallback, ip);
        BackupLog.logInfo(TAG, "setAndRegKeepAliveCallback, reg success.");
    }

    /**
     * Null is ignored, so a broadcaster, once set, cannot be cleared through this method.
     */
    public static void setBroadcaster(IntentSender intentSender) {
        if (null == intentSender) {
            return;
        }
        broadcaster = intentSender;
    }
}
