/*
 * Wraps Activity starts and finishes so that the listed exceptions are logged instead of thrown.
 * Both start methods return without launching when the context or activity is null, when the
 * intent is null, or when the action label is empty. The action string only tags the log messages.
 * Every method returns void, so a caller cannot tell whether the launch or finish actually
 * happened.
 */
package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.log.BackupLog;

/**
 * 安全启动Activity的方法
 */
public class SafeActivityUtils {
    private static final String TAG = "SafeActivityUtils";

    /**
     * 安全启动Activity
     *
     * @param context context
     * @param intent  intent
     * @param action  action
     */
    public static void startActivitySafe(Context context, Intent intent, String action) {
        // An empty action stops the launch even when the intent itself is valid, because the label
        // is required for logging.
        if (context == null || intent == null || TextUtils.isEmpty(action)) {
            return;
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            BackupLog.logErrorArgs(TAG, action, " startActivitySafe fail: Activity can not be found to execute.");
        } catch (SecurityException e) {
            BackupLog.logErrorArgs(TAG, action, " startActivitySafe fail: Occur a security violation.");
        }
    }

    /**
     * 安全启动Activity for result
     *
     * @param activity    activity
     * @param intent      intent
     * @param requestCode requestCode
     * @param action      action
     */
    public static void startActivityForResultSafe(Activity activity, Intent intent, int requestCode, String action) {
        if (activity == null || intent == null || TextUtils.isEmpty(action)) {
            return;
        }
        try {
            // The request code is passed on unchanged, and the result is delivered to this
            // activity's onActivityResult.
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            BackupLog.logErrorArgs(TAG, action,
                    " startActivityForResultSafe fail: Activity can not be found to execute.");
        } catch (SecurityException e) {
            BackupLog.logErrorArgs(TAG, action, " startActivityForResultSafe fail: Occur a security violation.");
        }
    }

    /**
     * 安全finish
     *
     * @param activity activity
     */
    public static void finishSafely(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            activity.finish();
        } catch (ActivityNotFoundException | SecurityException e) {
            BackupLog.logError(TAG, "finishActivitySafe fail");
        } catch (Exception e) {
            BackupLog.logError(TAG, "finishActivitySafe error");
        }
    }
}
