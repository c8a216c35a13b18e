/*
 * Static helpers for backup file entries and the device they run on. They find running services
 * and processes through ActivityManager and query an app-lock content provider, via call() and
 * query(), for clone-verification support, locked apps and password types. They also detect form
 * factors, mirror views and bitmaps for right-to-left layouts, check accessibility and network
 * state, and disable duplicate backup entries across two lists. The methods are independent of
 * each other; the only shared state is the static testMode flag, written by setTestMode and read
 * by isTestMode. resetDuplicates runs uncheckDuplicatesInList and then uncheckDuplicatesAcross,
 * which compare entries by getSnHash and call setEnabled(false) on every match.
 */
package app.common;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import com.hihonor.android.backup.service.utils.BackupSettings;
import com.hihonor.flavor.systemadapter.SystemInterface;
import com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import app.ui.UiUtil;

import app.zennetia.BrandNameAdapter;
import app.log.BackupLog;
import app.log.BundleUtils;
import ui.dialog.LocaleUtil;
import prefs.PreferenceStore;
import backupfile.BackupFileInfo;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.List;

/**
 * Being abstract, the class cannot be instantiated, and every member shown here is static, so it
 * is only used through calls such as CommonUtil.isTablet().
 */
public abstract class CommonUtil extends BaseUtil {
    private static final String TAG = "Util";

    /**
     * Authority URI of the app-lock provider after brand adaptation. isCloneSupported,
     * isCloneSupportedOnLockScreen and getLockAppList pass it to ContentResolver.call with
     * different method names.
     */
    public static final String applockUri = BrandNameAdapter.adaptBrandForLegacy("content://com.hihonor.systemmanager.applockprovider");

    /**
     * Public, static and unsynchronized, so a write from one thread has no ordering guarantee for
     * readers on another; it is normally changed through setTestMode.
     */
    public static boolean testMode = false;

    /**
     * isServiceRunning
     *
     * @param context context
     * @param className className
     * @return boolean
     */
    public static boolean isServiceRunning(Context context, String className) {
        // A null context or an empty class name gives the same false result as a service that is
        // not running, so callers cannot tell the two apart except through the log.
        if (null == context || BackupSettings.isEmptyString(className)) {
            BackupLog.logError(TAG, "isServiceRunning: some Unknow error, pls check.");
            return false;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (null == activityManager) {
            BackupLog.logError(TAG, "isServiceRunning: ActivityManager get null, pls check.");
            return false;
        }
        // Integer.MAX_VALUE puts no cap on the list size. On newer Android versions
        // getRunningServices reports only the caller's own services, so services of other apps are
        // not found there.
        List<RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (null == serviceList) {
            BackupLog.logError(TAG, "isServiceRunning: RunningService lists is null.");
            return false;
        }
        for (RunningServiceInfo runningServiceInfo : serviceList) {
            if (runningServiceInfo == null) {
                continue;
            }

            ComponentName service = runningServiceInfo.service;
            // The match is an exact, case-sensitive comparison of the class name only; the package
            // is not compared, so a same-named class in another package also counts as running.
            if (service == null || !service.getClassName().equals(className)) {
                continue;
            }
            BackupLog.logInfoArgs(TAG, "isServiceRunning: Service is running : ", className);
            return true;
        }
        BackupLog.logInfoArgs(TAG, "isServiceRunning: Service is not running : ", className);
        return false;
    }

    /**
     * 判断应用锁是否支持克隆验证
     *
     * @param context  上下文参数
     * @return boolean 当前是否支持该功能true:支持，false:不支持
     */
    public static boolean isCloneSupported(Context context) {
        // Reports unsupported without asking the provider when BaseUtil.isSupported() is false or
        // there is no context.
        if (!BaseUtil.isSupported() || context == null) {
            return false;
        }
        // TV builds and TV mode are always treated as unsupported, before any provider call is
        // made.
        if (UiUtil.isTvBuild() || UiUtil.isTvMode(context)) {
            return false;
        }
        boolean isSupport = false;
        Uri uri = Uri.parse(applockUri);
        // A null bundle from the provider leaves isSupport at false, as does a missing "isSupport"
        // key, through the default given to getSafeBoolean.
        Bundle bundle = context.getContentResolver().call(uri, "support_clone_verify", null, null);
        if (bundle != null) {
            isSupport = BundleUtils.getSafeBoolean(bundle, "isSupport", false);
            BackupLog.logInfoArgs(TAG, "isSupport:", isSupport);
        }
        return isSupport;
    }

    /**
     * isCloneSupportedOnLockScreen
     *
     * @param context 调用者上下文环境
     * @return boolean 是否支持锁屏克隆验证
     */
    public static boolean isCloneSupportedOnLockScreen(Context context) {
        // Same flow as isCloneSupported, but with no TV check, and it asks the provider for the
        // lock-screen variant of clone verification.
        if (!BaseUtil.isSupported() || context == null) {
            return false;
        }
        boolean isSupport = false;
        Uri uri = Uri.parse(applockUri);
        Bundle bundle = context.getContentResolver().call(uri, "support_clone_verify_lock_screen", null, null);
        if (bundle != null) {
            isSupport = BundleUtils.getSafeBoolean(bundle, "isSupport", false);
            BackupLog.logInfoArgs(TAG, "isSupport:", isSupport);
        }
        return isSupport;
    }

    /**
     * isTablet
     *
     * @return boolean
     */
    public static boolean isTablet() {
        // When the property is absent the default "default" is returned, which counts as not a
        // tablet. The test is an exact equals, so a value listing several characteristics does not
        // match.
        String characteristics = SystemProperties.get("ro.build.characteristics", "default");
        return "tablet".equals(characteristics);
    }

    /**
     * 判断当前是否为展开态
     *
     * @return true：展开态 ；false：非展开态
     */
    public static boolean isUnFolded() {
        // Unlike isVerticalInwardFold, any exception thrown by the adapter here reaches the
        // caller.
        return SystemInterface.getAdapter().getHwFoldScreenManagerEx().isUnFoldableState();
    }

    /**
     * 判断是否上下轴展开屏产品
     *
     * @return true是上下轴展开屏，false不是
     */
    public static boolean isVerticalInwardFold() {
        try {
            // The adapter call declares reflection exceptions; any of the three is logged as a
            // warning and reported as a non-vertical device.
            return SystemInterface.getAdapter().getHwFoldScreenManagerEx().isVerticalInwardFoldDevice();
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            BackupLog.logWarnArgs(TAG, "isVerticalInwardFoldDevice", e.getMessage());
            return false;
        }
    }

    /**
     * 取消重复数据
     *
     * @param left 接收的参数
     * @param right 接收的参数
     */
    public static void resetDuplicates(List<BackupFileInfo> left, List<BackupFileInfo> right) {
        // If either list is null, nothing is changed.
        if (left == null || right == null) {
            return;
        }
        int leftSize = left.size();
        // The passes only ever call setEnabled(false) and never re-enable, and both compare hashes
        // rather than enabled flags, so the order of the two passes does not change the result.
        // For example, left [A "x"] and right [B "x"] ends with both A and B disabled, A in this
        // pass and B in the next.
        if (leftSize > 0) { // 去掉左侧列表内及与右侧列表重复的数据
            uncheckDuplicatesInList(left, right);
        }
        // Size is taken after the first pass, which changes only enabled flags, so it equals the
        // size on entry.
        int rightSize = right.size();
        if (rightSize > 0) { // 去掉右侧列表内及与左侧列表重复的数据
            uncheckDuplicatesAcross(left, right);
        }
    }

    /**
     * setScaleX to -1
     *
     * @param view view
     */
    public static void mirrorView(View view) {
        // In a left-to-right locale the view's scale is left as it is; it is not reset to 1.
        if (LocaleUtil.isRtlLanguage() && view != null) {
            view.setScaleX(-1.0f);
        }
    }

    /**
     * setScaleX
     *
     * @param view view
     * @param type type
     */
    public static void mirrorViewByType(View view, int type) {
        // Mirror codes flip the view only in a right-to-left locale and otherwise keep its current
        // scale. Every other type is forced back to scale 1, which undoes an earlier mirror.
        if (view != null) {
            if (isMirrorCode(type)) {
                if (LocaleUtil.isRtlLanguage()) {
                    view.setScaleX(-1.0f);
                }
            } else {
                view.setScaleX(1.0f);
            }
        }
    }

    /* 去掉左侧列表内及与右侧列表重复的数据 */
    public static void uncheckDuplicatesInList(List<BackupFileInfo> lefts, List<BackupFileInfo> right) {
        if (lefts == null || right == null) {
            return;
        }
        int i;
        int lefts_size = lefts.size();
        // Each non-null left entry is compared with every other left entry and then with every
        // right entry; any hash match disables it, and entries are never removed.
        for (i = 0; i < lefts_size; i++) {
            int j;
            BackupFileInfo file = lefts.get(i);
            if (file == null) {
                continue;
            }
            String lefts_j_IMEI = null;
            String lefts_IMEI = null;
            if (file != null) {
                lefts_IMEI = file.getSnHash();
            }
            for (j = 0; j < lefts_size; ++j) {
                BackupFileInfo backupFileInfo = lefts.get(j);
                if (backupFileInfo != null) {
                    lefts_j_IMEI = backupFileInfo.getSnHash();
                }
                // 不与自身比较
                if (i != j) {
                    // Two null hashes count as a duplicate. Null entries of left are skipped
                    // above, so left.get(i) is non-null here.
                    if (lefts_IMEI == null && lefts_j_IMEI == null) {
                        lefts.get(i).setEnabled(false);
                    }
                    // Matching copies are disabled on both sides: for left hashes ["a","b","a"],
                    // i=0 matches j=2 and i=2 matches j=0, so both "a" entries are disabled and
                    // only "b" stays enabled.
                    if (lefts_IMEI != null && lefts_IMEI.equals(lefts_j_IMEI)) {
                        lefts.get(i).setEnabled(false);
                    }
                }
            }
            // Cross pass: the current left entry is disabled if any right entry carries the same
            // hash.
            for (BackupFileInfo rightFile : right) {
                if (rightFile != null) {
                    lefts_j_IMEI = rightFile.getSnHash();
                }
                // As in the inner pass, a null hash on both sides is taken as a duplicate.
                if (lefts_IMEI == null && lefts_j_IMEI == null) {
                    lefts.get(i).setEnabled(false);
                }
                if (lefts_IMEI != null && lefts_j_IMEI != null && lefts_IMEI.equals(lefts_j_IMEI)) {
                    lefts.get(i).setEnabled(false);
                }
            }
        }
    }

    /* 去掉右侧列表内及与左侧列表重复的数据 */
    public static void uncheckDuplicatesAcross(List<BackupFileInfo> left, List<BackupFileInfo> right) {
        if (left == null || right == null) {
            return;
        }
        int i;
        int right_size = right.size();
        // Same algorithm as uncheckDuplicatesInList with the roles swapped: each non-null right
        // entry is checked against the other right entries and then against all left entries.
        for (i = 0; i < right_size; i++) {
            int j;
            BackupFileInfo backupFileInfo = right.get(i);
            if (backupFileInfo == null) {
                continue;
            }
            String right_j_IMEI = null;
            String right_IMEI = null;
            if (backupFileInfo != null) {
                right_IMEI = backupFileInfo.getSnHash();
            }
            for (j = 0; j < right_size; j++) {
                BackupFileInfo data = right.get(j);
                if (data != null) {
                    right_j_IMEI = data.getSnHash();
                }
                // 不与自身比较
                if (i != j) {
                    if (right_IMEI == null && right_j_IMEI == null) {
                        right.get(i).setEnabled(false);
                    }
                    // Equal non-null hashes within the right list disable the current right entry,
                    // so every copy of a repeated hash is disabled, not only the later ones.
                    if (right_IMEI != null && right_j_IMEI != null && right_IMEI.equals(right_j_IMEI)) {
                        right.get(i).setEnabled(false);
                    }
                }
            }
            // Only the right entry is disabled here; the matching left entry was handled by the
            // in-list pass when resetDuplicates runs both.
            for (BackupFileInfo file : left) {
                if (file != null) {
                    right_j_IMEI = file.getSnHash();
                }
                if (right_IMEI == null && right_j_IMEI == null) {
                    right.get(i).setEnabled(false);
                }
                if (right_IMEI != null && right_j_IMEI != null && right_IMEI.equals(right_j_IMEI)) {
                    right.get(i).setEnabled(false);
                }
            }
        }
    }

    /**
     * Nothing in this class reads testMode except isTestMode.
     */
    public static void setTestMode(boolean status) {
        testMode = status;
    }

    /**
     * applyChineseMediumFont
     *
     * @param mHwTextView mHwTextView
     */
    public static void applyChineseMediumFont(HwTextView mHwTextView) {
        if (mHwTextView == null) {
            return;
        }
        Typeface typeface = mHwTextView.getTypeface();
        // The existing style (bold or italic) is kept when switching to the medium font family; a
        // view with no typeface is treated as NORMAL.
        int style = typeface == null ? Typeface.NORMAL : typeface.getStyle();
        // The style is passed both to Typeface.create and to setTypeface, so the view keeps the
        // style even if the created typeface lacks it.
        mHwTextView.setTypeface(Typeface.create(SystemInterface.getAdapter().getFont().getChineseMedium(), style), style);
    }

    /**
     * stopRunningService
     *
     * @param context context
     * @param className className
     */
    public static void stopRunningService(Context context, String className) {
        // Same guards and lookup as isServiceRunning, but the first match kills a process instead
        // of returning true.
        if (null == context || TextUtils.isEmpty(className)) {
            BackupLog.logError(TAG, "stopRunningService: some Unknow error, pls check.");
            return;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (null == activityManager) {
            BackupLog.logError(TAG, "stopRunningService: ActivityManager get null, pls check.");
            return;
        }
        List<RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (null == serviceList) {
            BackupLog.logError(TAG, "stopRunningService: RunningService lists is null.");
            return;
        }
        for (RunningServiceInfo runningServiceInfo : serviceList) {
            if (runningServiceInfo == null) {
                continue;
            }
            ComponentName service = runningServiceInfo.service;
            if (service == null || !service.getClassName().equals(className)) {
                continue;
            }

            BackupLog.logInfoArgs(TAG, "stopRunningService: Service is running : ", className);
            // killProcess ends the whole process that hosts the service, not just the service. The
            // platform only lets a caller kill processes running under its own uid.
            Process.killProcess(runningServiceInfo.pid);
            // Only the first matching service is handled; later matches in the list are ignored.
            return;
        }
        BackupLog.logInfoArgs(TAG, "stopRunningService: Service is not running : ", className);
    }

    /**
     * getAppLockPasswordType
     *
     * @param context context
     * @return int
     */
    public static int getAppLockPasswordType(Context context) {
        // The value -1 means unknown. It is returned when unsupported, with no context, when the
        // query fails, or when the cursor is empty.
        if (!BaseUtil.isSupported() || context == null) {
            return -1;
        }
        int passwordType = -1;
        // The same provider path is adapted here with adaptBrandForPackage, while
        // getLockScreenPasswordType uses adaptBrandForLegacy, so the two methods may query
        // different URIs.
        String uri = BrandNameAdapter.adaptBrandForPackage("content://com.hihonor.systemmanager.applockprovider/passwordtype");
        Uri uriPwdType = Uri.parse(uri);
        Cursor data = null;
        try {
            // Only SQLiteException is caught; after it, data stays null and the method returns -1.
            data = context.getContentResolver().query(uriPwdType, null, null, null);
        } catch (SQLiteException ex) {
            BackupLog.logError(TAG, "getAppLockPasswordType query fail");
        }
        if (data != null && data.getCount() > 0) {
            // Only the first row is read; any further rows are ignored.
            data.moveToNext();
            passwordType = data.getInt(data.getColumnIndex("passwordType"));
            BackupLog.logInfoArgs(TAG, "getAppLockPasswordType=", passwordType);
        }
        // The cursor is closed whether or not a row was read, so an empty result does not leave it
        // open.
        if (data != null) {
            data.close();
        }
        return passwordType;
    }

    /**
     * loadMirroredBitmap
     *
     * @param context context
     * @param drawableId 图片id
     * @return Bitmap
     */
    public static Bitmap loadMirroredBitmap(Context context, int drawableId) {
        // Returns null without a context; otherwise it returns the decoded resource, mirrored in a
        // right-to-left locale.
        if (context == null) {
            return null;
        }
        Bitmap src = BitmapFactory.decodeResource(context.getResources(), drawableId);
        if (LocaleUtil.isRtlLanguage()) {
            // A fresh bitmap with the same size and config as the source receives the flipped
            // drawing.
            Bitmap mirrorBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
            Canvas canvas = new Canvas(mirrorBitmap);
            Paint paint = new Paint();
            Matrix matrix = new Matrix();
            // Scaling x by -1 flips the image around x=0 into negative coordinates, and
            // postTranslate by the width moves it back. With width 100, a source pixel at x=10
            // maps to -10 and then to 90.
            matrix.setScale(-1, 1);
            matrix.postTranslate(src.getWidth(), 0);
            canvas.drawBitmap(src, matrix, paint);
            return mirrorBitmap;
        }
        // In a left-to-right locale the decoded bitmap is returned unchanged, with no copy.
        return src;
    }

    /**
     * isStartedFromTest
     *
     * @param context context
     * @return boolean
     */
    public static boolean isStartedFromTest(Context context) {
        boolean isFromTest;
        // Reads the "test_temp" preference store; an absent "isFromTest" key is treated as false
        // instead of reading a default.
        PreferenceStore tempPreferences = new PreferenceStore(context, "test_temp");
        if (tempPreferences.hasKey("isFromTest")) {
            isFromTest = tempPreferences.getBoolean("isFromTest");
        } else {
            isFromTest = false;
        }

        BackupLog.logInfoArgs(TAG, "Start From Test: ", isFromTest);
        return isFromTest;
    }

    /**
     * getLockAppList
     *
     * @param context context
     * @return List<String>
     */
    public static List<String> getLockAppList(Context context) {
        // Returns null, not an empty list, when unsupported or without a context, and also when
        // the provider returns no bundle, so callers must check for null.
        if (!BaseUtil.isSupported() || context == null) {
            return null;
        }
        List<String> lockAppList = null;
        Uri uri = Uri.parse(applockUri);
        // The system user id is sent as the string argument of the provider call.
        String userId = String.valueOf(SystemInterface.getAdapter().getUserHandleEx().getUserSystem());
        Bundle bundle = context.getContentResolver().call(uri, "get_lockedapp_list", userId, null);
        BackupLog.logInfoArgs(TAG, "getLockAppList bundle:", bundle);
        if (bundle != null) {
            try {
                // If reading the list throws ArrayIndexOutOfBoundsException, the exception is
                // logged and lockAppList stays null.
                lockAppList = BundleUtils.getSafeStringArrayList(bundle, "locked_list");
            } catch (ArrayIndexOutOfBoundsException ex) {
                BackupLog.logError(TAG, "getLockAppList ArrayIndexOutOfBoundsException");
            }
        }
        return lockAppList;
    }

    /**
     * getLockScreenPasswordType
     *
     * @param context context
     * @return int
     */
    public static int getLockScreenPasswordType(Context context) {
        if (!BaseUtil.isSupported() || context == null) {
            return -1;
        }
        int passwordType = -1;
        // Same query flow as getAppLockPasswordType, but it reads the "lockScreenPasswordType"
        // column and returns -1 in the same cases.
        String uri = BrandNameAdapter.adaptBrandForLegacy("content://com.hihonor.systemmanager.applockprovider/passwordtype");
        Uri uriPwdType = Uri.parse(uri);
        Cursor data = null;
        try {
            data = context.getContentResolver().query(uriPwdType, null, null, null);
        } catch (SQLiteException ex) {
            BackupLog.logError(TAG, "getLockScreenPasswordType SQL error");
        }
        if (data != null && data.getCount() > 0) {
            data.moveToNext();
            passwordType = data.getInt(data.getColumnIndex("lockScreenPasswordType"));
            BackupLog.logInfoArgs(TAG, "getLockScreenPasswordType=", passwordType);
        }
        if (data != null) {
            data.close();
        }
        return passwordType;
    }

    /**
     * isTestMode
     *
     * @return boolean
     */
    public static boolean isTestMode() {
        return testMode;
    }

    /**
     * hasActivity
     *
     * @param context context
     * @param packageName packageName
     * @param activity activity
     * @return boolean
     */
    public static boolean hasActivity(Context context, String packageName, String activity) {
        boolean hasSecuA_activity = false;
        if (context == null || packageName == null || activity == null) {
            return false;
        }
        Intent intent = new Intent();
        // Builds an explicit intent naming the exact package and activity class, so only that one
        // component can resolve it.
        intent.setClassName(packageName, activity);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> queryIntentActivities = pm.queryIntentActivities(intent, 0);
        // Any resolved entry counts as present; an empty result means the activity is not
        // installed or cannot be resolved.
        if (queryIntentActivities.size() != 0) {
            hasSecuA_activity = true;
        }
        return hasSecuA_activity;
    }

    /**
     * 当前APK是否安装
     *
     * @param context     上下文参数
     * @param packageName 包名
     * @return boolean 是否已安装，true:已安装，false:未安装
     */
    public static boolean isApkInstalled(Context context, String packageName) {
        if (!TextUtils.isEmpty(packageName) && context != null) {
            try {
                // GET_UNINSTALLED_PACKAGES also matches packages that were uninstalled but kept
                // their data, so such a package is reported as installed.
                ApplicationInfo localPackageInfo = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                BackupLog.logInfoArgs(TAG, "installed apk info :", localPackageInfo.toString());
                return true;
            } catch (PackageManager.NameNotFoundException localNameNotFoundException) {
                // Any package lookup that fails lands here and returns false, whichever package
                // was asked for.
                BackupLog.logInfo(TAG, "Hisuite is not installed");
                return false;
            }
        }
        return false;
    }

    /**
     * isMirrorCode
     *
     * @param type type
     * @return isMirrorCode
     */
    public static boolean isMirrorCode(int type) {
        // Exactly seven type codes count as mirror codes; every other value returns false.
        return (type == 500 || type == 501
                || type == 505 || type == 506
                || type == 514 || type == 515
                || type == 520);
    }

    /**
     * 判断用户是否开启读屏功能：辅助功能已启用且有读屏服务已启用
     *
     * @param context context
     * @return isScreenReaderActive 是否是读屏模式
     * @throws RuntimeException
     */
    public static boolean isScreenReaderActive(Context context) throws RuntimeException {
        if (context == null) {
            return false;
        }
        AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        // Screen-reader mode needs both the global accessibility switch on and at least one
        // spoken-feedback service enabled.
        boolean isEnabled = am.isEnabled();
        boolean isTouchExploring = isSpokenFeedbackEnabled(context);
        boolean isScreenReaderActive = isEnabled && isTouchExploring;
        return isScreenReaderActive;
    }

    /**
     * 判断Accessibility对应的服务在设置中是否enable
     * @param context 上下文参数
     * @param accessibilityService 服务组件名，格式为 包名/类名
     * @return 已启用返回true，否则返回false
     */
    public static boolean isAccessibilityServiceEnabled(Context context, String accessibilityService) {
        // Context must not be null; there is no guard here.
        TextUtils.SimpleStringSplitter colonSplitter = new TextUtils.SimpleStringSplitter(':');
        // The secure setting holds the enabled services as a colon-separated list of
        // "package/class" names; a null setting means none are enabled.
        final String settingValue = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (settingValue != null) {
            colonSplitter.setString(settingValue);
            // Iterate over all enabled accessibility services to determine if ours is there.
            while (colonSplitter.hasNext()) {
                String componentNameString = colonSplitter.next();
                // The comparison ignores case, and the first matching entry ends the scan.
                if (componentNameString.equalsIgnoreCase(accessibilityService)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断系统settings中是否有读屏服务处于启用状态
     * @param context 上下文参数
     * @return 有读屏服务启用返回true，否则返回false
     */
    public static boolean isSpokenFeedbackEnabled(Context context) {
        boolean isSpokenFeedbackServiceEnabled = false;
        Intent ttsIntent = new Intent("android.accessibilityservice.AccessibilityService");
        ttsIntent.addCategory("android.accessibilityservice.category.FEEDBACK_SPOKEN");
        PackageManager packageManager = context.getPackageManager();
        // Lists every installed accessibility service that declares the spoken-feedback category,
        // enabled or not; each one is then checked against the enabled list.
        List<ResolveInfo> spokenServices = packageManager.queryIntentServices(ttsIntent, 0);
        if (null != spokenServices && spokenServices.size() > 0) {
            Iterator<ResolveInfo> iterator = spokenServices.iterator();
            while (iterator.hasNext()) {
                ResolveInfo ssInfo = iterator.next();
                String serviceInfo =  ssInfo.serviceInfo.packageName + "/" + ssInfo.serviceInfo.name;
                // With |= the result stays true once any service is found, but the loop still
                // checks every remaining service.
                isSpokenFeedbackServiceEnabled |= isAccessibilityServiceEnabled(context, serviceInfo);
            }
        }
        return isSpokenFeedbackServiceEnabled;
    }

    /**
     * 检查是否存在能够处理指定的Action Intent请求的Activity
     *
     * @param context 上下文Context对象
     * @param intentAction 指定的Intent Action
     * @return 存在返回true，否则返回false
     */
    public static boolean canResolveIntent(Context context, String intentAction) {
        if (context == null) {
            return false;
        }
        PackageManager packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, the same set an
        // implicit startActivity would use.
        boolean canResolve = packageManager.queryIntentActivities(new Intent(intentAction),
                PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
        return canResolve;
    }

    /**
     * 判断当前应用是否在前台
     *
     * @param context 上下文参数
     * @return true:在前台，false:非前台
     */
    public static boolean isAppOnForeground(Context context) {
        if (context == null) {
            BackupLog.logError(TAG, "isAppOnForeground, context is null.");
            return false;
        }
        // true:在前台，false:非前台
        boolean isAppOnForeground = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            BackupLog.logError(TAG, "isAppOnForeground, activityManager is null.");
            return isAppOnForeground;
        }
        String packageName = context.getPackageName();
        // On newer Android versions this list holds only the caller's own processes.
        List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            BackupLog.logError(TAG, "isAppOnForeground, appProcesses is null.");
            return isAppOnForeground;
        }
        for (RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess == null) {
                continue;
            }

            String processName = appProcess.processName;
            if (processName == null) {
                continue;
            }

            // Only the process named exactly after the package counts, so a secondary process
            // named with a ":suffix" does not. The importance must be exactly
            // IMPORTANCE_FOREGROUND, so levels such as foreground service do not count.
            if (processName.equals(packageName) && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                isAppOnForeground = true;
                break;
            }
        }
        return isAppOnForeground;
    }

    /**
     *判断是否支持模糊毛玻璃效果
     *@param context 上下文
     *@return 是否支持毛玻璃效果
     */
    public static boolean isBlurSupported(Context context) {
        // A null context returns false before the short-circuit chain below runs.
        if (context == null) {
            return false;
        }

        // Requires the device blur switch, API 34 or later, and a large screen.
        return HnBlurSwitch.isDeviceBlurAbilityOn(context)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                && isLargeScreen(context);
    }

    /**
     * 获取是否通过debug包开启root权限
     *
     * @param context 上下文参数
     */
    public static Boolean isDebugRootMode(Context context) {
        // The return type is boxed, but every path shown returns a non-null value.
        if (context == null) {
            BackupLog.logWarn(TAG, "isDebugRootMode activity is null");
            return Boolean.FALSE;
        }
        // A private preferences file is read; without the "is_root_debug_mode" key, the result is
        // false.
        SharedPreferences preferences = context.getSharedPreferences("debug_root_info", Context.MODE_PRIVATE);
        return preferences.getBoolean("is_root_debug_mode", false);
    }

    /**
     * 是不是折叠屏设备
     *
     * @return boolean
     */
    public static boolean isFoldable2() {
        return SystemInterface.getAdapter().getHwFoldScreenManagerEx().isFoldable();
    }

    /**
     * 是否为大屏幕
     *
     * @param context context
     * @return boolean true为大屏幕
     */
    public static boolean isLargeScreen(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // The mask keeps only the size bits of screenLayout. Because the size constants are
        // ordered small to extra-large, LARGE and XLARGE pass, while SMALL, NORMAL and UNDEFINED
        // do not.
        return (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 是不是内折叠设备
     *
     * @return boolean
     */
    public static boolean isInwardFoldDevice2() {
        return SystemInterface.getAdapter().getHwFoldScreenManagerEx().isInwardFoldDevice();
    }

    /**
     * 判断网络是否已连接
     *
     * @param context 调用者上下文环境
     * @return boolean 是否已连接，true为已连接
     */
    public static boolean isNetworkConnected(Context context) {
        // The parameter already holds a strong reference, so get() returns the same context, and
        // it is null only when null was passed in.
        Context weakContext = new WeakReference<Context>(context).get();
        if (weakContext == null) {
            return false;
        }
        final ConnectivityManager connectivityManager = (ConnectivityManager) weakContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // Any network in the CONNECTED state returns true at once; states such as CONNECTING
            // do not count.
            NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
            if (networkInfos == null) {
                BackupLog.logWarn(TAG, "networkInfos is null");
                return false;
            } else {
                for (NetworkInfo networkInfo : networkInfos) {
                    if (networkInfo != null) {
                        if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                            return true;
                        }
                    }
                }
            }
        } else {
            BackupLog.logWarn(TAG, "couldn't get connectivity manager");
        }
        BackupLog.logInfo(TAG, "Network is not available");
        return false;
    }

    public static void setTextStyle(HwTextView textView) {
        // Delegates to applyChineseMediumFont, so a null view is ignored the same way.
        applyChineseMediumFont(textView);
    }

    public static boolean isIntentActionAvailable(Context context, String intentAction) {
        // Same result as canResolveIntent, including false for a null context.
        return canResolveIntent(context, intentAction);
    }
}
