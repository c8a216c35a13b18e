package app.powerkit;

import android.content.Context;
import android.os.PowerManager;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the power service SDK: it connects at once, and grants each lease on a resource as
 * a partial wake lock that lasts the asked time or until the lease is released.
 */
public class PowerKit {
    private static PowerKit instance;

    private final PowerManager powerManager;

    private final Map<String, PowerManager.WakeLock> leases = new HashMap<>();

    private PowerKit(Context context) {
        powerManager = context.getSystemService(PowerManager.class);
    }

    public static synchronized PowerKit getInstance(Context context, PowerKitCallback callback) {
        if (instance == null) {
            instance = new PowerKit(context.getApplicationContext());
        }
        callback.onServiceConnected();
        return instance;
    }

    public synchronized boolean applyForResourceUse(String module, int type, long timeout, String reason)
        throws RemoteException {
        PowerManager.WakeLock lease = leases.get(module);
        if (lease == null) {
            lease = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, module);
            lease.setReferenceCounted(false);
            leases.put(module, lease);
        }
        lease.acquire(timeout);
        return true;
    }

    public synchronized boolean unapplyForResourceUse(String module, int type, String reason) throws RemoteException {
        PowerManager.WakeLock lease = leases.remove(module);
        if (lease == null) {
            return false;
        }
        lease.release();
        return true;
    }
}
