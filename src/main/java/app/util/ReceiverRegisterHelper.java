/*
 * Registers broadcast receivers in one place across Android versions, passing the flags argument
 * only when the SDK level is 33 or higher. Below that level the flags are dropped and the overload
 * without them is used. Both methods return the sticky intent from registerReceiver. They return
 * null for a null context or when registration throws, so null alone does not tell success from
 * failure.
 */
package app.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;

import app.log.BackupLog;

public class ReceiverRegisterHelper {

    /**
     * Register receiver with flags.
     *
     * @param context context
     * @param receiver receiver
     * @param filter filter
     * @param flags flags
     * @return Intent
     */
    public static Intent registerReceiverWithFlags(Context context, BroadcastReceiver receiver,
        IntentFilter filter, int flags) {
        Intent intent = null;
        if (context == null) {
            BackupLog.logDebug("ReceiverRegisterHelper", "registerReceiver: context is null.");
            return null;
        }

        try {
            // With SDK 33 or higher flags reach the platform; below it, any flags the caller
            // passes, including exported or not-exported choices, have no effect.
            if (Build.VERSION.SDK_INT >= 33) {
                intent = context.registerReceiver(receiver, filter, flags);
            } else {
                intent = context.registerReceiver(receiver, filter);
            }
        } catch (IllegalStateException e) {
            BackupLog.logDebug("ReceiverRegisterHelper", "Illegal state\uff0cregisterReceiver FAIL.");
        } catch (Exception e) {
            BackupLog.logDebug("ReceiverRegisterHelper", "registerReceiver FAIL.");
        }
        return intent;
    }

    /**
     * Register receiver with permission.
     *
     * @param context context
     * @param receiver receiver
     * @param filter filter
     * @param permission permission
     * @param scheduler scheduler
     * @param flags flags
     * @return Intent
     */
    public static Intent registerReceiverWithPermission(Context context,
        BroadcastReceiver receiver, IntentFilter filter, String permission,
        Handler scheduler, int flags) {
        Intent intent = null;
        if (context == null) {
            BackupLog.logDebug("ReceiverRegisterHelper", "[registerReceiver] context is null.");
            return null;
        }

        try {
            if (Build.VERSION.SDK_INT >= 33) {
                // The permission restricts which senders can deliver to the receiver, and the
                // Handler chooses the thread onReceive runs on, the main thread when it is null.
                intent = context.registerReceiver(receiver, filter, permission, scheduler, flags);
            } else {
                intent = context.registerReceiver(receiver, filter, permission, scheduler);
            }
        } catch (IllegalStateException e) {
            // The FAIL2 messages mark failures from this permission variant in the logs.
            BackupLog.logDebug("ReceiverRegisterHelper", "Illegal state\uff0cregisterReceiver FAIL2.");
        } catch (Exception e) {
            BackupLog.logDebug("ReceiverRegisterHelper", "registerReceiver FAIL2.");
        }
        return intent;
    }

}
