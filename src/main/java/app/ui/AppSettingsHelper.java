/*
 * Talks to the system app updater through its content provider to check for and start an update of
 * this app, and shows the result to the user. checkForUpdate sends the package name, version code
 * and version name on a TaskExecutor thread and posts the reply bundle to a Handler as message 1.
 * parseResponse turns such a reply into an update dialog, a latest-version toast or only a log
 * line. The dialog's update button runs startAppUpdateAndInstall, which calls the provider in the
 * background and opens the updater's screen at once. The one dialog is kept in a static field
 * until dismissUpdateDialog clears it.
 */
package app.ui;

import android.app.AlertDialog;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.Formatter;

import app.log.BackupLog;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;
import app.zennetia.TaskExecutor;

public class AppSettingsHelper {
    /**
     * Provider URI shared by the query and the install call. Both acquire an unstable client for
     * it, so an absent provider gives null and the call is skipped.
     */
    private static final String AUTHORITY_APPUPDATER = "content://com.hihonor.systemappsupdater.appupdateprovider";
    private static final String CALL_QUERY = "queryAppUpdateInfo";
    private static final String CALL_START_APP_UPDATE_AND_INSTALL = "startAppUpdateAndInstall";
    private static final String TAG = "BackupAppUpdaterUtils";

    /**
     * The one update dialog, shared by all callers. It is built on first show and reused until
     * dismissUpdateDialog sets it back to null, so a second reply arriving while it is set shows
     * the old dialog with its old version, size and text.
     */
    public static AlertDialog updateDialog;

    public static String getPackageName(Context context) {
        return readPackageName(context);
    }

    public static String getVersionCode(Context context) {
        return readVersionCode(context);
    }

    public static String getVersionName(Context context) {
        return readVersionName(context);
    }

    public static void launchUpdater(Context context) {
        startAppUpdateAndInstall(context);
    }

    /**
     * Runs the query off the calling thread and returns at once. The handler hears nothing when no
     * provider client is available or the call throws a SecurityException or RemoteException;
     * those cases only log.
     */
    public static void checkForUpdate(final Context context, final Handler handler) {
        TaskExecutor.prepare();
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                BackupLog.logInfo(AppSettingsHelper.TAG, "checking for update start");
                ContentProviderClient contentProviderClient =
                        context.getContentResolver().acquireUnstableContentProviderClient(
                                Uri.parse(AppSettingsHelper.AUTHORITY_APPUPDATER));
                if (contentProviderClient != null) {
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("packageName", AppSettingsHelper.getPackageName(context));
                        bundle.putString("versionCode", AppSettingsHelper.getVersionCode(context));
                        bundle.putString("versionName", AppSettingsHelper.getVersionName(context));
                        // The provider may return null. The message is sent anyway, so whoever
                        // handles message 1 must accept a null obj, as parseResponse does.
                        Bundle call =
                                contentProviderClient.call(AppSettingsHelper.CALL_QUERY, "", bundle);
                        Message message = new Message();
                        // 1 is the only message code this class sends, and the receiving handler
                        // must match it.
                        message.what = 1;
                        message.obj = call;
                        if (handler != null) {
                            handler.sendMessage(message);
                        } else {
                            BackupLog.logError(AppSettingsHelper.TAG, "checking for update handler is null");
                        }
                    } catch (SecurityException | RemoteException unused) {
                        BackupLog.logError(AppSettingsHelper.TAG, "checking for update invoking exceptions");
                    } catch (Throwable th) {
                        contentProviderClient.close();
                        throw th;
                    }
                    contentProviderClient.close();
                }
            }
        });
    }

    public static void checkUpdate(Context context, Handler handler) {
        checkForUpdate(context, handler);
    }

    /**
     * A launch-time check (fromAppLaunch) shows no up-to-date toast.
     */
    public static void handleCheckResult(Context context, Bundle bundle, boolean fromAppLaunch) {
        parseResponse(context, bundle, fromAppLaunch);
    }

    /**
     * Only dismisses the dialog; a background call already queued still runs.
     */
    public static void releaseCallback() {
        dismissUpdateDialog();
    }

    public static String readPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * Returns the installed versionCode as a decimal string, or an empty string when the package
     * manager cannot find this package; the query sends that empty string as is.
     */
    public static String readVersionCode(Context context) {
        try {
            return String.valueOf(
                    context.getApplicationContext().getPackageManager()
                            .getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException unused) {
            BackupLog.logError(TAG, "getVersionCode exception.");
            return "";
        }
    }

    public static String readVersionName(Context context) {
        try {
            return context.getApplicationContext().getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException unused) {
            BackupLog.logError(TAG, "getVersionName exception.");
            return "";
        }
    }

    /**
     * isOtaUpdate plays the part of fromAppLaunch: when it is true, no latest-version toast is
     * shown. Tracing the cases: resultCode 0 with needUpdate "Y" or "y" shows the dialog, and 0
     * with any other or absent needUpdate shows the toast. Codes 1 and 6 show the toast, while 2
     * and any other code only log. Bundle.getInt returns 0 for a missing key, so a reply without
     * resultCode is read as 0.
     */
    public static void parseResponse(Context context, Bundle bundle, boolean isOtaUpdate) {
        BackupLog.logInfo(TAG, "parseResponse start");
        if (bundle == null) {
            BackupLog.logError(TAG, "parseResponse responseBundle is null");
            return;
        }
        // Any earlier toast is cancelled before a new outcome is chosen, including in the cases
        // that only log.
        ToastUtil.cancelToast();
        int resultCode = bundle.getInt("resultCode");
        String needUpdate = bundle.getString("needUpdate");
        BackupLog.logInfo(TAG, "parseResponse resultCode = " + resultCode);
        if (resultCode != 0) {
            if (resultCode == 1) {
                BackupLog.logInfo(TAG, "this version is the latest and does not need to be updated.");
                if (!isOtaUpdate) {
                    showNewestToast(context);
                } else {
                    BackupLog.logInfo(TAG, "noNeedUpdate, isOtaUpdate is true.");
                }
            } else if (resultCode == 2) {
                BackupLog.logError(TAG, "wrong parameter.");
            } else if (resultCode != 6) {
                BackupLog.logError(TAG, "check update response default.");
            } else {
                BackupLog.logInfo(TAG, "this version is the latest and does not need to be updated.");
                if (!isOtaUpdate) {
                    showNewestToast(context);
                } else {
                    BackupLog.logInfo(TAG, "noNeedUpdate, isOtaUpdate is true.");
                }
            }
        } else if ("Y".equalsIgnoreCase(needUpdate)) {
            BackupLog.logInfo(TAG, "need to update.");
            showUpdateDialog(context, bundle);
        } else if (!isOtaUpdate) {
            BackupLog.logInfo(TAG, "resultCode is needUpdate, needUpdate key is KEY_N, isOtaUpdate is true.");
            showNewestToast(context);
        } else {
            BackupLog.logInfo(TAG, "resultCode is needUpdate, needUpdate key is KEY_N.");
        }
    }

    /**
     * Nulling the field makes the next showUpdateDialog build a new dialog from its bundle.
     */
    public static void dismissUpdateDialog() {
        AlertDialog alertDialog = updateDialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
            updateDialog = null;
        }
    }

    /**
     * Builds and shows the update dialog from the reply's versionName, apkSize and desc. As with
     * any Android dialog, it must be called on a thread with a Looper, normally the main thread. A
     * missing inflater or layout logs and shows nothing.
     */
    public static void showUpdateDialog(final Context context, Bundle bundle) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        LayoutInflater layoutInflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (layoutInflater == null) {
            BackupLog.logError(TAG, "dialogInflater is null.");
            return;
        }
        View dialogView = layoutInflater.inflate(LayoutRes.updater_confirm_dialog, null);
        if (dialogView == null) {
            BackupLog.logError(TAG, "layout is null.");
            return;
        }
        // The four views are cast to the vendor text view type, so the layout must declare them
        // with that type or the cast throws.
        TextView appNameView = (HwTextView) dialogView.findViewById(IdRes.tv_dialog_app_value);
        TextView versionView = (HwTextView) dialogView.findViewById(IdRes.tv_dialog_version_value);
        TextView sizeView = (HwTextView) dialogView.findViewById(IdRes.tv_dialog_size_value);
        TextView contentView = (HwTextView) dialogView.findViewById(IdRes.tv_dialog_content_value);
        String versionName = bundle.getString("versionName");
        long apkSize = bundle.getLong("apkSize");
        // apkSize is read as bytes and divided by 1,048,576 to get mebibytes with two decimals:
        // 5,242,880 gives "5.00", shown as "5.00MB", and a missing key gives "0.00MB". Formatter
        // uses the default locale, so the decimal mark may be a comma.
        String sizeMb =
                new Formatter().format("%.2f", apkSize / 1.048576E06).toString();
        String desc = bundle.getString("desc");
        appNameView.setText(context.getString(StringIds.backup_name));
        versionView.setText(versionName);
        sizeView.setText(sizeMb + "MB");
        contentView.setText(desc);
        // Clicking this button closes the dialog in the usual AlertDialog way but leaves
        // updateDialog set, so later shows reuse this instance.
        builder.setPositiveButton(context.getString(StringIds.update_now),
                new DialogInterface.OnClickListener() {
                    @Override // android.content.DialogInterface.OnClickListener
                    public void onClick(DialogInterface dialogInterface, int i) {
                        BackupLog.logInfo(AppSettingsHelper.TAG, "user click update.");
                        AppSettingsHelper.launchUpdater(context);
                    }
                });
        // Takes the string resource id directly; this button also clears the static field.
        builder.setNegativeButton(StringIds.update_later,
                new DialogInterface.OnClickListener() {
                    @Override // android.content.DialogInterface.OnClickListener
                    public void onClick(DialogInterface dialogInterface, int i) {
                        BackupLog.logWarn(AppSettingsHelper.TAG, "user click update later.");
                        AppSettingsHelper.dismissUpdateDialog();
                    }
                });
        builder.setView(dialogView);
        // Not cancelable: the back key and outside touches leave it open, so only the two buttons
        // close it.
        builder.setCancelable(false);
        if (updateDialog == null) {
            updateDialog = builder.create();
        }
        // Showing only when the dialog is not already showing keeps repeated replies from calling
        // show twice on the same dialog.
        if (!updateDialog.isShowing()) {
            updateDialog.show();
        }
    }

    public static void showNewestToast(Context context) {
        ToastUtil.showToast(context.getString(StringIds.is_the_newest_version));
    }

    /**
     * Opens the updater's screen for packageName through a view intent limited to the system app
     * updater. If no activity matches, startActivity throws, and nothing here catches it.
     */
    public static void openUpdaterApp(Context context, String packageName) {
        Uri uri = Uri.parse("hnu://www.vendor.example/systemappsupdater?packageName=" + packageName);
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        intent.setPackage("com.hihonor.systemappsupdater");
        context.startActivity(intent);
    }

    /**
     * Queues the install call and then opens the updater screen on the caller's thread without
     * waiting, so the screen opens whatever the provider returns. The background result is only
     * logged: 0 counts as success and any other code as an error.
     */
    public static void startAppUpdateAndInstall(final Context context) {
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = null;
                ContentProviderClient contentProviderClient =
                        context.getContentResolver().acquireUnstableContentProviderClient(
                                Uri.parse(AppSettingsHelper.AUTHORITY_APPUPDATER));
                if (contentProviderClient != null) {
                    try {
                        Bundle request = new Bundle();
                        request.putString("packageName", AppSettingsHelper.getPackageName(context));
                        request.putString("versionCode", AppSettingsHelper.getVersionCode(context));
                        request.putString("versionName", AppSettingsHelper.getVersionName(context));
                        bundle = contentProviderClient.call(AppSettingsHelper.CALL_START_APP_UPDATE_AND_INSTALL, "", request);
                    } catch (SecurityException | RemoteException unused) {
                        BackupLog.logError(AppSettingsHelper.TAG, "call startAppUpdateAndInstall exception");
                    } catch (Throwable th) {
                        contentProviderClient.close();
                        throw th;
                    }
                    contentProviderClient.close();
                }
                // bundle stays null when no client was available, when the call threw a logged
                // exception, or when the provider returned null.
                if (bundle == null) {
                    BackupLog.logError(AppSettingsHelper.TAG, "startAppUpdateAndInstall() bundle is null");
                    return;
                }
                int resultCode = bundle.getInt("resultCode");
                if (resultCode == 0) {
                    BackupLog.logInfo(AppSettingsHelper.TAG, "call update success, turn to updater application");
                } else {
                    BackupLog.logError(AppSettingsHelper.TAG, "call update error, resultCode is " + resultCode);
                }
            }
        });
        openUpdaterApp(context, readPackageName(context));
    }
}
