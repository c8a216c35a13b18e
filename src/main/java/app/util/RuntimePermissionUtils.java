/*
 * Works out which runtime permissions the app needs on this device and checks whether they are
 * granted. getRequiredPermissions builds the list from three inputs: whether the device is a TV,
 * the SDK level, and whether the installed-apps permission is defined as dangerous.
 * checkAllPermissions tests each entry and records the missing ones in the shared static
 * ungrantedPermissions list, which getUngrantedPermissions copies out, so that copy reflects only
 * the most recent check. The other helpers check single permissions or open this app's system
 * settings page.
 */
package app.util;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

import app.zennetia.DbankChecker;
import app.log.BackupLog;
import com.hihonor.android.backup.common.application.HwBackupServiceBaseApplication;
import com.hihonor.flavor.systemadapter.SystemInterface;

import java.util.ArrayList;
import java.util.List;

public class RuntimePermissionUtils {
    private static final String TAG = "RuntimePermissionUtils";

    /**
     * Shared by all callers and rewritten by each checkAllPermissions call, so
     * getUngrantedPermissions returns whatever the latest check found.
     */
    public static final ArrayList<String> ungrantedPermissions = new ArrayList<>();

    /**
     * 检查申请的权限是否被授权
     *
     * @param context context
     * @return true被授权，false未被授权，异常情况也返回false
     */
    public static boolean checkAllPermissions(Context context) {
        if (context == null) {
            return false;
        }
        // Cleared first so that a permission granted since an earlier check does not stay in the
        // list.
        ungrantedPermissions.clear();
        String[] requiredPermissions = getRequiredPermissions();
        boolean hasPermission = true;
        // The loop does not stop at the first denial, so every missing permission is logged and
        // collected; if only READ_SMS and READ_PHONE_STATE are denied, the method returns false
        // and the list holds exactly those two.
        for (String permission : requiredPermissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                ungrantedPermissions.add(permission);
                hasPermission = false;
                BackupLog.logErrorArgs(TAG, permission, " was ungranted!");
            }
        }
        return hasPermission;
    }

    /**
     * 通过PackageManager检查本应用是否拥有指定权限
     *
     * @param context    context
     * @param permission permission
     * @return true：有该权限，false：无该权限
     */
    public static boolean hasPermission(Context context, String permission) {
        if (context == null) {
            return false;
        }
        boolean hasPermission = false;
        try {
            // Asks the PackageManager about this package by name rather than checking the calling
            // process.
            hasPermission = context.getPackageManager().checkPermission(permission, context.getPackageName())
                == PackageManager.PERMISSION_GRANTED;
            if (hasPermission) {
                BackupLog.logInfoArgs(TAG, "get permission : ", permission);
            }
        } catch (WindowManager.BadTokenException e) {
            BackupLog.logErrorArgs(TAG, "can not get permission : ", permission);
        }
        return hasPermission;
    }

    /**
     * 检查存储写权限
     *
     * @param context context
     * @return true 被授权， false 未被授权，异常情况也返回false
     */
    public static boolean hasWriteExternalStoragePermission(Context context) {
        boolean isHasWritePermission = false;
        if (context == null) {
            return isHasWritePermission;
        }
        if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            == PackageManager.PERMISSION_GRANTED) {
            isHasWritePermission = true;
        }
        return isHasWritePermission;
    }

    /**
     * Builds a fresh array on each call; a non-TV device below API 33 gets 10 entries, and one at
     * API 33 or above gets 12, each plus one when the installed-apps permission qualifies; the
     * initial capacity of 11 is only a sizing hint.
     */
    public static String[] getRequiredPermissions() {
        List<String> permissions = new ArrayList<>(11);
        // TV devices skip the contacts, calendar, call log and SMS permissions, while phone state
        // is requested on every device.
        if (!isTvDevice()) {
            permissions.add(Manifest.permission.READ_CONTACTS);
            permissions.add(Manifest.permission.WRITE_CONTACTS);
            permissions.add(Manifest.permission.READ_CALENDAR);
            permissions.add(Manifest.permission.WRITE_CALENDAR);
            permissions.add(Manifest.permission.READ_CALL_LOG);
            permissions.add(Manifest.permission.WRITE_CALL_LOG);
            permissions.add(Manifest.permission.READ_SMS);
        }
        permissions.add(Manifest.permission.READ_PHONE_STATE);
        // From TIRAMISU (API 33), the per-type media permissions and the notification permission
        // are requested instead of the legacy read/write storage pair.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(Manifest.permission.READ_MEDIA_IMAGES);
            permissions.add(Manifest.permission.READ_MEDIA_AUDIO);
            permissions.add(Manifest.permission.READ_MEDIA_VIDEO);
            permissions.add(Manifest.permission.POST_NOTIFICATIONS);
        } else {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // Added only when it passes the check below, so only a permission defined as dangerous is
        // included in the runtime request list.
        if (isInstalledAppsPermissionValid()) {
            permissions.add("com.android.permission.GET_INSTALLED_APPS");
        }
        return permissions.toArray(new String[permissions.size()]);
    }

    /**
     * 获取本应用未授权的权限列表
     *
     * @return String[]   返回待处理的权限数组
     */
    public static String[] getUngrantedPermissions() {
        return ungrantedPermissions.toArray(new String[ungrantedPermissions.size()]);
    }

    /**
     * 获取安装包权限
     *
     * @param context context
     * @return true：有INSTALL_PACKAGES权限， false：无INSTALL_PACKAGES权限
     */
    public static boolean hasInstallPackagesPermission(Context context) {
        return hasPermission(context, "android.permission.INSTALL_PACKAGES");
    }

    /**
     * 获取已安装应用列表的权限是否有效（为危险权限）
     *
     * @return true：是有效的，false：无效
     */
    public static boolean isInstalledAppsPermissionValid() {
        // Returns false without querying the PackageManager whenever DbankChecker.isDbankAvailable
        // is false.
        if (!DbankChecker.isDbankAvailable()) {
            return false;
        }
        try {
            PermissionInfo permissionInfo = HwBackupServiceBaseApplication.getInstance().getPackageManager()
                .getPermissionInfo("com.android.permission.GET_INSTALLED_APPS", 0);
            // getProtection yields the base protection level, so only that base type is compared
            // with PROTECTION_DANGEROUS.
            return permissionInfo.getProtection() == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            BackupLog.logInfo(TAG, "com.android.permission.GET_INSTALLED_APPS not find.");
            return false;
        }
    }

    // 判断是否是TV设备
    public static boolean isTvDevice() {
        // When the build characteristics property is unset, the default "default" is returned, so
        // the device counts as non-TV.
        String buildCharacteristic = SystemInterface.getAdapter().getSystemPropertiesEx()
            .get("ro.build.characteristics", "default");
        // Only an exact value of "tv" matches.
        return buildCharacteristic.equals("tv");
    }

    /**
     * 打开app设置界面
     *
     * @param activity 请求的Activity
     * @param code     请求的code
     * @return 是否成功
     */
    public static boolean openAppSettings(Activity activity, int code) {
        if (activity == null) {
            return false;
        }
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // A package: URI carrying this app's package name makes the settings screen open this
            // app's detail page.
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
            // The result arrives in the activity's onActivityResult with the given code; true only
            // means the launch call did not throw.
            activity.startActivityForResult(intent, code);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            BackupLog.logError(TAG, "activity nonentity");
        }
        return false;
    }
}
