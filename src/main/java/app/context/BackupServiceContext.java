package app.context;

import android.content.Context;
import android.content.pm.PackageManager;

import app.backup.pms.PmsBackupHelper;

import app.log.BackupLog;

import com.hihonor.android.backup.service.utils.BackupSettings;

/**
 * Context holder for the backup service
 *
 */
public class BackupServiceContext {

    public static boolean socketSupported;

    public static Context context;

    public static String versionName = "";

    /**
     * getContext
     *
     * @return Context
     */
    public static Context getContext() {
        return context;
    }

    /**
     * is socket broadcast supported
     *
     * @return boolean
     */
    public static boolean isSocketSupported() {
        return socketSupported;
    }

    /**
     * get socket broadcast state
     *
     * @return int
     */
    public static int getSocketStatus() {
        // Reports 1 when either the socket broadcast setting is on or a finish-backup-session call
        // is available, and -1 otherwise; it never returns 0.
        return (socketSupported || PmsBackupHelper.isFinishBackupSessionAvailable()) ? 1 : -1;
    }

    /**
     * init context
     *
     * @param context Context
     */
    public static void initContext(Context context) {
        // Only the first non-null context is kept, so later calls cannot replace it, but the
        // version name is still read again from whichever context is passed.
        if (BackupServiceContext.context == null) {
            BackupServiceContext.context = context;
        }
        if (context != null) {
            try {
                // If the package lookup fails, versionName keeps its previous value, which is the
                // empty string until a lookup succeeds.
                versionName = context.getPackageManager()
                        .getPackageInfo(context.getPackageName(),
                                PackageManager.GET_SIGNATURES).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                BackupLog.logError("BackupServiceContext", "name not found");
            }
        }
    }

    /**
     * init socket state
     */
    public static void initSocketState() {
        // The new value is read before logging so that the log line shows the value held before
        // this call.
        boolean isSupport = BackupSettings.isSupportSocketBroadcast();
        // logs the state held before this update
        BackupLog.logInfoArgs("BackupServiceContext", "initSocketState: isSupport = ", socketSupported);
        socketSupported = isSupport;
    }
}
