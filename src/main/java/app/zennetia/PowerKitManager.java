/*
 * Keeps the backup process alive through a PowerKit client by applying for and releasing resource
 * use, either for the whole app or for a named module. A lazily created singleton is set up by
 * init, which stores the context and obtains the client with a callback that tracks whether the
 * service is connected. Requests go out only when init succeeded and the callback has reported a
 * connection; the per-module calls also require BmsUtil support and run under a shared lock.
 * release drops the client, after which each request returns early until init runs again.
 */
package app.zennetia;

import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import app.log.BackupLog;
import app.backup.pms.BmsUtil;
import app.powerkit.PowerKit;
import app.powerkit.PowerKitCallback;

import java.security.InvalidParameterException;

/**
 * backup power kit
 *
 */
public class PowerKitManager {
    private static final String TAG = "BackupPowerKit";
    /**
     * Guards only applyKeepAlive and removeKeepAlive; init, keepAlive and release do not take it.
     */
    private static final Object LOCK = new Object();
    private static PowerKitManager instance;
    /**
     * Set true before the client is obtained and back to false if obtaining it throws one of the
     * caught exceptions; release also clears it.
     */
    private boolean initialized = false;
    private PowerKit powerKit;
    /**
     * Written only by the callback below; it starts false, so requests are skipped until the
     * service reports a connection.
     */
    private boolean connected;
    private Context context;
    private PowerKitCallback connectionCallback = new PowerKitCallback() {
        @Override
        public void onServiceConnected() {
            BackupLog.logInfo(TAG, "PowerKitConnection onServiceConnected");
            connected = true;
        }

        @Override
        public void onServiceDisconnected() {
            BackupLog.logInfo(TAG, "PowerKitConnection onServiceDisconnected");
            connected = false;
        }
    };

    /**
     * constructor method
     */
    private PowerKitManager() {

    }

    /**
     * get PowerKitManager object
     *
     * @return powerKitManager object
     */
    public static synchronized PowerKitManager getInstance() {
        // The synchronized static method locks on the class, so concurrent first calls get the
        // same instance.
        if (instance == null) {
            instance = new PowerKitManager();
        }
        return instance;
    }

    /**
     * to map module name
     *
     * @param moduleName module name
     * @return module name
     */
    private String mapModuleName(String moduleName) {
        // Returns the name as given, so the null checks after its calls fire only for a null
        // input, which the empty check in the callers already excludes.
        return moduleName;
    }

    /**
     * PowerKitManager init
     *
     * @param context application context
     */
    public void init(Context context) {
        BackupLog.logInfo(TAG, "init");
        initialized = true;
        try {
            this.context = context;
            // The callback is handed over here, so connected can change only after this call.
            powerKit = PowerKit.getInstance(context, connectionCallback);
        } catch (SecurityException e) {
            initialized = false;
            BackupLog.logWarn(TAG, "Init fail err");
        } catch (InvalidParameterException e) {
            initialized = false;
            BackupLog.logWarn(TAG, "invalid parameter");
        }
    }

    /**
     * keep alive resource
     */
    public void keepAlive() {
        // A null client means init never assigned one or release cleared it.
        if (powerKit == null) {
            BackupLog.logWarn(TAG, "powerKit is null .");
            return;
        }
        BackupLog.logInfoArgs(TAG, "need keepAlive ", ";isInit = ", initialized, ";isPowerKitConnected = ",
            connected);
        if (initialized && connected) {
            boolean isResourceUse = false;
            try {
                // Applies under a fixed package name with the type value 0xffff and a duration of
                // 30 * 60 * 1000 = 1,800,000 ms, that is 30 minutes.
                isResourceUse = powerKit.applyForResourceUse("com.hihonor.koBackup", 0xffff, 30 * 60 * 1000,
                    "HwBackup need backup or restore data");
                BackupLog.logInfoArgs(TAG, "applyForResourceUse isResourceUse = ", isResourceUse);
            } catch (RemoteException remoteException) {
                BackupLog.logError(TAG, "applyForResourceUse fail!");
            }
        }
    }

    /**
     * apply keep alive for a module
     *
     * @param moduleName present module name
     */
    public void applyKeepAlive(String moduleName) {
        // Null or empty names are rejected before the lock is taken.
        if (TextUtils.isEmpty(moduleName)) {
            BackupLog.logDebug(TAG, "moduleName is null");
            return;
        }
        synchronized (LOCK) {
            if (powerKit == null) {
                BackupLog.logWarnArgs(TAG, "powerKit is null ,moduleName: ", moduleName);
                return;
            }
            // Where BMS is not supported the per-module request is skipped without a log;
            // keepAlive makes no such check.
            if (!BmsUtil.isBmsSupported(context)) {
                return;
            }
            BackupLog.logInfoArgs(TAG, "need keepAlive moduleName = ", moduleName, ";isInit = ", initialized,
                ";mIsPowerKitConnected = ", connected);
            if (initialized && connected) {
                boolean result;
                try {
                    String threadName = mapModuleName(moduleName);
                    if (threadName == null) {
                        BackupLog.logWarn(TAG, "threadName is null");
                        return;
                    }
                    // Same type value and 30-minute duration as keepAlive, but keyed by the module
                    // name instead of the package name.
                    result =
                        powerKit.applyForResourceUse(threadName, 0xffff, 30 * 60 * 1000,
                            "HwBackup need backup or restore data");
                    BackupLog.logInfoArgs(TAG, "applyForResourceUse result = ", result);
                } catch (RemoteException remoteException) {
                    BackupLog.logError(TAG, "applyForResourceUse fail!");
                }
            }
        }
    }

    /**
     * release resource
     */
    public void release() {
        BackupLog.logInfo(TAG, "release");
        // Only the client and the init flag are cleared; connected keeps its last callback value,
        // and nothing is unapplied here.
        powerKit = null;
        initialized = false;
    }

    /**
     * remove keep alive for a module
     *
     * @param moduleName present module name
     */
    public void removeKeepAlive(String moduleName) {
        if (TextUtils.isEmpty(moduleName)) {
            BackupLog.logDebug(TAG, "moduleName is null");
            return;
        }
        synchronized (LOCK) {
            if (powerKit == null) {
                BackupLog.logWarnArgs(TAG, "powerKit is null ,moduleName: ", moduleName);
                return;
            }
            if (!BmsUtil.isBmsSupported(context)) {
                return;
            }
            BackupLog.logInfoArgs(TAG, "need unkeepAlive moduleName = ", moduleName, ";isInit = ", initialized,
                ";mIsPowerKitConnected = ", connected);
            if (initialized && connected) {
                try {
                    String threadName = mapModuleName(moduleName);
                    if (threadName == null) {
                        BackupLog.logWarn(TAG, "threadName is null");
                        return;
                    }
                    // Unapplying takes the same name and type value as the matching applyKeepAlive
                    // call, but no duration.
                    boolean result =
                        powerKit.unapplyForResourceUse(threadName, 0xffff, "HwBackup need backup or restore data");
                    BackupLog.logInfoArgs(TAG, "unapplyForResourceUse result = ", result);
                } catch (RemoteException remoteException) {
                    BackupLog.logError(TAG, "unapplyForResourceUse fail!");
                }
            }
        }
    }
}
