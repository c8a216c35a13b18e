/*
 * Static helpers for the backup app's screens. They cover screen and window measurement, column
 * and grid sizing, margins and button arrangement, and theme choice. They also check device modes
 * (pad, TV, child mode, split screen, portrait), look up package labels, icons, versions and
 * meta-data, and start or stop the polling backup service. Several hidden platform APIs are
 * reached by reflection, and a failure there is logged and turned into a neutral default. Many
 * helpers return 0, "", false or a caller-given default on null input or failed lookups instead of
 * throwing. Shared mutable state lives in the static click-timing fields used by isRapidClick and
 * the gridConfig cache rebuilt by getGridConfig. Polling and encryption helpers read the
 * "config_info" PreferenceStore, so they depend on values written elsewhere under the same keys.
 */
package app.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.BaseBundle;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.android.backup.base.HwBackupBaseApplication;
import com.hihonor.android.backup.base.schedule.PollingAutoBackupService;
import com.hihonor.android.backup.base.uihelp.HwCustomMenuItem;
import com.hihonor.android.backup.service.utils.BackupConstant;
import com.hihonor.android.backup.service.utils.BackupSettings;
import com.hihonor.android.backup.service.utils.FileHelper;
import com.hihonor.android.content.res.ResourcesEx;
import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.flavor.systemadapter.SystemInterface;
import com.hihonor.flavor.systemadapter.SystemParams;
import com.hihonor.flavor.systemadapter.classadapter.ITheme;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwcolumnsystem.widget.HwColumnSystem;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import app.backup2.BackupChargingChecker;
import app.common.BaseUtil;
import app.common.CommonUtil;
import app.log.BackupLog;
import app.log.StorageVolumeUtils;
import app.log.VersionUtils;
import prefs.PreferenceStore;
import app.res.BoolResources;
import app.res.DimenRes;
import app.res.StringIds;
import app.util.IoUtils;
import app.util.SafeActivityUtils;
import backup.crypto.AesHandler;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Declared abstract and holds only static members, so callers use it without creating instances.
 */
public abstract class UiUtil {
    private final static String TAG = "UiUtil";

    public static final boolean enabled = true;

    /**
     * Wall-clock time of the previous isRapidClick call, updated on every call whether or not that
     * call was judged rapid; starts at 0, so the first call always sees a very large delta.
     */
    public static long lastEventTime;

    /**
     * Rapid-click window in milliseconds when the event kind differs from the previous call.
     */
    private static final long MIN_INTERVAL = 300L;

    /**
     * Longer rapid-click window in milliseconds, used when the same event kind repeats.
     */
    private static final long MIN_CLICK_INTERVAL_SPECIAL = 800L;

    /**
     * Kind passed to the last isRapidClick call whose kind differed from the one before; it is
     * written only when the kind changes.
     */
    public static int lastEventKind;

    /**
     * Evaluated once when the class loads, so later changes to the underlying check are not seen
     * by isNotMagic50.
     */
    public static boolean magic50 = WidgetBuilder.isMagic50();

    /**
     * Last grid built by getGridConfig; it stays null until the first build and is replaced on
     * each successful call.
     */
    public static GridConfig gridConfig;

    /**
     * 获取屏幕的高度
     *
     * @param activity activity
     * @return 屏幕高度
     */
    public static int getScreenHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        // The raw height is tried first through reflection on getRawHeight. getRealSize, which
        // includes status and navigation bars, is tried only if that reflective call throws. If
        // both fail, 0 is returned.
        Display display = activity.getWindowManager().getDefaultDisplay();
        int screenHeight = 0;

        // 获取屏幕高度
        boolean isException = false;
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        try {
            Method method = Display.class.getMethod("getRawHeight");
            Object object = method.invoke(display);
            // A non-Integer result leaves screenHeight at 0 without setting isException, so the
            // getRealSize path is skipped.
            if (object instanceof Integer) {
                screenHeight = (Integer)object;
            }
        } catch (IllegalAccessException iae) {
            BackupLog.logError(TAG, " getScreenHeight IllegalAccessException");
            isException = true;
        } catch (IllegalArgumentException iae) {
            BackupLog.logError(TAG, " getScreenHeight IllegalArgumentException");
            isException = true;
        } catch (InvocationTargetException ite) {
            BackupLog.logError(TAG, " getScreenHeight InvocationTargetException");
            isException = true;
        } catch (NoSuchMethodException nsme) {
            BackupLog.logError(TAG, " getScreenHeight NoSuchMethodException");
            isException = true;
        }
        if (isException) {
            try {
                Point point = new Point();
                // 高度包含状态栏和导航栏的高度
                Method method = Display.class.getMethod("getRealSize", Point.class);
                method.invoke(display, point);
                screenHeight = point.y;
            } catch (IllegalAccessException iae) {
                BackupLog.logError(TAG, " getScreenHeight IllegalAccessException");
            } catch (InvocationTargetException ite) {
                BackupLog.logError(TAG, " getScreenHeight InvocationTargetException");
            } catch (NoSuchMethodException nsme) {
                BackupLog.logError(TAG, " getScreenHeight NoSuchMethodException");
            }
        }
        return screenHeight;
    }

    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        // Width comes from the default display's metrics via the window service, not from the
        // activity window.
        return getDisplayMetrics3(context).widthPixels;
    }

    public static LinearLayout.LayoutParams applyColumnLayout(Context context,
        LinearLayout.LayoutParams layoutParams) {
        // The column spec string is passed to HwColumnSystem unchanged. The suggested width
        // becomes the view width and the same margin goes on both sides, with top and bottom
        // margins reset to 0.
        HwColumnSystem hwColumnSystem = new HwColumnSystem(context, "c4m0g12-c4m0g12-c4m0g12");
        layoutParams.width = hwColumnSystem.getSuggestWidth();
        layoutParams.setMargins(hwColumnSystem.getMargin(), 0, hwColumnSystem.getMargin(), 0);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        return layoutParams;
    }

    public static LinearLayout.LayoutParams applyWideColumnLayout(Context context,
        LinearLayout.LayoutParams layoutParams) {
        // Same steps as applyColumnLayout but with a different column spec, which yields a
        // different suggested width and margin.
        HwColumnSystem hwColumnSystem = new HwColumnSystem(context, "c4m36g12-c4m36g12-c4m36g12");
        layoutParams.width = hwColumnSystem.getSuggestWidth();
        layoutParams.setMargins(hwColumnSystem.getMargin(), 0, hwColumnSystem.getMargin(), 0);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        return layoutParams;
    }

    /**
     * 获取平板右侧内容区域占用宽度的比例
     *
     * @param activity activity
     * @return 右侧内容区域占用宽度
     */
    public static float getSplitRatio(Activity activity) {
        if (activity == null) {
            return 1.0f;
        }
        // Ratio is right / (left + right); for example, dimensions of 300 and 700 give 700 / 1000
        // = 0.7. A null activity yields 1.0, meaning the full width.
        float spitMode_left = activity.getResources().getDimension(DimenRes.spitmode_left);
        float spitMode_right = activity.getResources().getDimension(DimenRes.spitmode_right);
        return spitMode_right / (spitMode_left + spitMode_right);
    }

    /**
     * 判断当前界面是否在分屏模式
     *
     * @param activity 上下文
     * @return 是否分屏
     */
    public static boolean isSplitScreenReached(Activity activity) {
        if (activity == null) {
            return false;
        }
        boolean res = false;
        try {
            // Reaches a platform class by name through the activity's class loader, gets its
            // instance with getDefault(activity, false), then calls reachSplitSize. Any missing
            // class or method, access error or thrown exception is logged and yields false.
            ClassLoader classLoader = activity.getClassLoader();
            if (classLoader != null) {
                Class<?> ainfoClass = classLoader
                    .loadClass("android.app.HwActivitySplitterImpl");
                Method getInstanceMethod = ainfoClass.getMethod("getDefault", Activity.class,
                    boolean.class);
                Object ainfo = getInstanceMethod.invoke(ainfoClass, activity, false);
                Method getAppInfo = ainfo.getClass().getMethod("reachSplitSize");
                Object obj = getAppInfo.invoke(ainfo);
                // Only a Boolean result is used; any other return type leaves the answer false.
                if (obj instanceof Boolean) {
                    res = (boolean)obj;
                }
            }
        } catch (ClassNotFoundException cnfe) {
            BackupLog.logError(TAG, "ClassNotFoundException");
        } catch (NoSuchMethodException nsme) {
            BackupLog.logError(TAG, "NoSuchMethodException");
        } catch (IllegalAccessException iae) {
            BackupLog.logError(TAG, "IllegalAccessException");
        } catch (IllegalArgumentException iae) {
            BackupLog.logError(TAG, "IllegalArgumentException");
        } catch (InvocationTargetException ite) {
            BackupLog.logError(TAG, "InvocationTargetException");
        } catch (Exception exception) {
            BackupLog.logError(TAG, "Unknow Exception");
        }
        return res;
    }

    /**
     * 获取状态栏的高度
     *
     * @param context Context
     * @return int
     */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        int result = 0;
        // getIdentifier returns 0 when the framework has no such dimen, so the resourceId > 0
        // check makes the height 0 in that case.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen",
            "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static String getSystemProperty(Context context, String property) {
        if (context == null) {
            return "";
        }
        String result = "";
        if (!TextUtils.isEmpty(property)) {
            try {
                // android.os.SystemProperties.get(String) is invoked reflectively. An empty
                // property name, a null context or any reflection failure returns "", which
                // callers cannot tell apart from a property that is set to an empty value.
                Class<?> spClass = context.getClassLoader().loadClass(
                    "android.os.SystemProperties");
                Method method = spClass.getMethod("get", new Class[] {
                    String.class
                });
                Object obj = method.invoke(spClass, new Object[] {
                    property
                });
                if (obj instanceof String) {
                    result = (String)obj;
                }
            } catch (IllegalArgumentException iae) {
                BackupLog.logError(TAG, " getStringFromSystemProperties IllegalArgumentException");
            } catch (NoSuchMethodException nsme) {
                BackupLog.logError(TAG, " getStringFromSystemProperties NoSuchMethodException");
            } catch (IllegalAccessException iae) {
                BackupLog.logError(TAG, " getStringFromSystemProperties IllegalAccessException");
            } catch (InvocationTargetException ite) {
                BackupLog.logError(TAG, " getStringFromSystemProperties InvocationTargetException");
            } catch (ClassNotFoundException cnfe) {
                BackupLog.logError(TAG, " getStringFromSystemProperties ClassNotFoundException");
            }
        }
        return result;
    }

    public static boolean hasBackupEntries() {
        // Takes a copy of the internal storage path array and reports true only when its third
        // entry is non-null.
        String[] usbArray = StorageVolumeUtils
            .getInternalStoragePaths(HwBackupBaseApplication.getInstance()).clone();
        if (usbArray[2] != null) {
            return true;
        }
        return false;
    }

    /**
     * 隐藏软键盘
     *
     * @param editText 编辑框
     */
    public static void hideSoftInput(View editText) {
        if (editText == null) {
            return;
        }
        // The window token is taken from the view, so the call targets whatever window currently
        // holds this view.
        Object object = editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!(object instanceof InputMethodManager)) {
            return;
        }
        InputMethodManager imm = (InputMethodManager)object;
        imm.hideSoftInputFromWindow(editText.getApplicationWindowToken(), 0);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }

        PackageInfo info = null;
        try {
            // Flags 0 ask only for basic package info; a NameNotFoundException is the
            // not-installed case and yields false.
            info = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            info = null;
        }

        return info != null;
    }

    public static boolean isUnsupportedMagicVersion() {
        // Returns true only when none of the four WidgetBuilder version checks hold; a match on
        // any of them is logged and returns false.
        if (!WidgetBuilder.isMagic30() && !WidgetBuilder.isMagic305() && !WidgetBuilder.isMagic40()
            && !WidgetBuilder.isMagic50()) {
            return true;
        } else {
            BackupLog.logInfo(TAG, "MAGIC version IS CORRECT");
            return false;
        }
    }

    /**
     * 判断当前设备是否处于儿童模式
     *
     * @param context 上下文
     * @return 儿童模式
     */
    public static boolean isChildMode(Context context) {
        if (context == null) {
            return false;
        }

        // A missing setting reads as 0, so child mode is reported only when the stored value is
        // exactly 1.
        int mChildrenModeSwitch = Settings.Secure.getInt(context.getContentResolver(),
            "childmode_status", 0);
        return (mChildrenModeSwitch == 1);
    }

    static public boolean isRapidClick(int eventKind) {
        // Example: the last call was kind 1 and this call is kind 1, 500 ms later, so the 800 ms
        // window applies and the call is rapid. The same 500 ms gap with kind 2 uses the 300 ms
        // window and is not rapid, and kind 2 is recorded. A delta of 0 or less, such as the same
        // millisecond or a clock set back, is never rapid.
        long now = System.currentTimeMillis();
        long delta = now - lastEventTime;
        lastEventTime = now;

        long threshold = MIN_INTERVAL;
        boolean result = false;

        if (eventKind != lastEventKind) {
            lastEventKind = eventKind;
            result = ((delta > 0L) && (delta < threshold));
            return result;
        }

        // 同一类事件使用更长的间隔
        threshold = MIN_CLICK_INTERVAL_SPECIAL;

        result = ((delta > 0L) && (delta < threshold));
        return result;
    }

    public static boolean isNotMagic50() {
        return !magic50;
    }

    public static boolean isPad(Context context) {
        if (context == null) {
            return false;
        }
        // The answer comes from a boolean resource, so it follows the resource qualifiers selected
        // for the current configuration.
        return context.getResources().getBoolean(BoolResources.Ispad);
    }

    public static boolean isPortrait(Context context) {
        if (context == null) {
            // A null context counts as portrait. Any orientation other than ORIENTATION_PORTRAIT,
            // including undefined, counts as not portrait.
            return true;
        }
        if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
            return false;
        }
        return true;
    }

    public static boolean isPollingBackupAllowed() {
        Context context = HwBackupBaseApplication.getInstance().getApplicationContext();
        // The storage type comes from the "config_info" store under "cur_backupstoragetype"; types
        // other than 3, 4 and 8 are logged and rejected.
        PreferenceStore spUtils = new PreferenceStore(context, "config_info");
        int curBackupStorageType = spUtils.getInt("cur_backupstoragetype");
        BackupLog.logInfoArgs(TAG, "curBackupStorageType = ", curBackupStorageType);

        // 存储类型 3 和 8 需要在充电时才允许，类型 4 始终允许
        if (curBackupStorageType == 3 || curBackupStorageType == 8) {
            return BackupChargingChecker.isCharging(context);
        }
        if (curBackupStorageType == 4) {
            return true;
        }
        BackupLog.logInfo(TAG, "It may be the other type");
        return false;
    }

    public static boolean isTvBuild() {
        // Checks the build characteristics property, read with a "default" fallback, rather than
        // the runtime UI mode that isTvMode uses.
        return SystemInterface.getAdapter().getSystemPropertiesEx().get(
            "ro.build.characteristics", "default").equals("tv");
    }

    public static boolean isTvMode(Context context) {
        if (context == null) {
            return false;
        }
        Object object = context.getSystemService(Context.UI_MODE_SERVICE);
        if (!(object instanceof UiModeManager)) {
            return false;
        }
        UiModeManager uiModeManager = (UiModeManager)object;
        // Uses the UiModeManager's current mode type, so the result follows the running UI mode
        // rather than the build property.
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            BackupLog.logInfo(TAG, "Running on a TV Device");
            return true;
        } else {
            BackupLog.logInfo(TAG, "Running on a non-TV Device");
            return false;
        }
    }

    /**
     * 跳转到无线网络设置界面
     *
     * @param activity activity
     */
    public static void jumpToNetSettings(Activity activity) {
        if (activity == null) {
            BackupLog.logError(TAG, "jumpToNetSettingPage: activity == null.");
            return;
        }
        Intent intent = new Intent();
        // The intent is pinned to the settings package, and the extra "use_magic_ui" is set to
        // true. It also carries this app's sharedUserId under "uid": "" if the package lookup
        // fails, or null if the package declares no shared user id.
        intent.setPackage("com.android.settings");
        intent.setAction(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
        intent.putExtra("use_magic_ui", true);
        String sharedUserId = "";
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(
                activity.getPackageName(), PackageManager.GET_ACTIVITIES);
            sharedUserId = packageInfo.sharedUserId;
        } catch (PackageManager.NameNotFoundException nnfe) {
            BackupLog.logError(TAG, "getPackageInfo NameNotFoundException");
        }
        intent.putExtra("uid", sharedUserId);
        // The start goes through SafeActivityUtils with this class's tag instead of a direct
        // startActivity call.
        SafeActivityUtils.startActivitySafe(activity, intent, TAG);
    }

    /**
     * 设置actionbar没有分割线
     *
     * @param actionBar actionBar
     * @return 操作结果
     */
    public static boolean hideActionBarSplitLine(ActionBar actionBar) {
        if (actionBar == null) {
            return false;
        }
        // The flag is read as a public static field of the action bar's runtime class. Passing it
        // as both value and mask to setDisplayOptions turns on only that bit and leaves the other
        // display options unchanged. A missing field or access failure returns false.
        Class<?> actionBarClz = actionBar.getClass();
        boolean result = true;
        try {
            Field flag = actionBarClz.getField("DISPLAY_HW_NO_SPLIT_LINE");
            int appCombatFlag = flag.getInt(null);
            actionBar.setDisplayOptions(appCombatFlag, appCombatFlag);
        } catch (IllegalAccessException iae) {
            BackupLog.logError(TAG, "IllegalAccessException");
            result = false;
        } catch (IllegalArgumentException iae) {
            BackupLog.logError(TAG, "IllegalArgumentException");
            result = false;
        } catch (NoSuchFieldException nsfe) {
            BackupLog.logError(TAG, "NoSuchFieldException");
            result = false;
        }
        return result;
    }

    /**
     * 空实现，不做任何处理
     *
     * @param customMenuItem 子控件
     * @param defaultMenuItemResuorceID 资源id
     * @param menuItemIcon 图标
     * @param useTheme 是否使用主题
     */
    public static void setMenuItemPlaceholder(HwCustomMenuItem customMenuItem,
        final int defaultMenuItemResuorceID, Drawable menuItemIcon, int useTheme) {
    }

    /**
     * Set the menu title and icon
     *
     * @param item menu item
     * @param resId menu item resource Id
     * @param icon menu item icon
     * @param needChecked menu item state
     */
    public static void setMenuItemState(MenuItem item, int resId, Drawable icon,
        boolean needChecked) {
        // Title, icon and checked state are all applied only when both item and icon are non-null;
        // otherwise nothing changes.
        if (item != null && icon != null) {
            item.setTitle(resId);
            item.setIcon(icon);
            item.setChecked(needChecked);
        }
    }

    /**
     * set Alpha for view
     *
     * @param view view
     * @param alpha alpha
     */
    public static void setViewAlpha(View view, float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    public static void setViewHalfWidth(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        // On Android Q or later the view is left untouched.
        if (VersionUtils.isAndroidQOrLater()) {
            return;
        } else {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            boolean isPortrait = isPortrait(activity);
            // The default width is half the shorter screen side. In landscape it becomes half the
            // longer side, or a third of it on a pad. For example, a 2560x1600 pad in landscape
            // gets 2560 / 3 = 853; a 1080x2340 phone in portrait gets 540.
            layoutParams.width = (getScreenWidth(activity) > getScreenHeight(activity))
                ? getScreenHeight(activity) / 2
                : getScreenWidth(activity) / 2;
            if (!isPortrait) {
                int widthNum = (getScreenWidth(activity) > getScreenHeight(activity))
                    ? getScreenWidth(activity)
                    : getScreenHeight(activity);
                if (isPad(activity)) {
                    layoutParams.width = widthNum / 3;
                } else {
                    layoutParams.width = widthNum / 2;
                }
            }
            view.setLayoutParams(layoutParams);
        }
    }

    public static LinearLayout.LayoutParams toLinearLayoutParams(ViewGroup.LayoutParams viewGroup) {
        // Returns null when the params are not LinearLayout.LayoutParams; see
        // asLinearLayoutParams.
        return asLinearLayoutParams(viewGroup);
    }

    /**
     * set theme according to the different systems
     *
     * @param context context to set theme
     */
    public static void applyTheme(Context context) {
        // The adapter's base theme is chosen first: no action bar on a TV build, with an action
        // bar otherwise. A theme named in the hnc-theme or hwc-theme meta-data then replaces it.
        // Because setTheme changes the context's theme, this has to run before views are inflated
        // from that context.
        ITheme iTheme = SystemInterface.getAdapter().getTheme();
        if (isTvBuild()) {
            context.setTheme(iTheme.getNoActionBarTheme());
        } else {
            context.setTheme(iTheme.getWithActionBarTheme());
        }

        // 获取meta-data中配置的hnc-theme/hwc-theme主题
        int themeDynamicResId = getThemeResId(context);
        if (themeDynamicResId > 0) {
            context.setTheme(themeDynamicResId);
        }
    }

    /**
     * 适配 YoyoBar
     *
     * @param activity activity
     */
    public static void adaptYoyoBar(Activity activity) {
        if (activity == null) {
            return;
        }

        // The listener is attached only when BaseUtil reports the bar open, the window and decor
        // view exist, and the UI mode is not TV.
        if (BaseUtil.isYoyoBarOpen(activity) && activity.getWindow() != null
            && activity.getWindow().getDecorView() != null && !isTvMode(activity)) {
            activity.getWindow().getDecorView().setOnApplyWindowInsetsListener(
                new View.OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                        BackupLog.logInfo(TAG, "enter adaptYoyoBar onApplyWindowInsets");
                        // The insets are returned unchanged, so views below the decor view receive
                        // them as delivered.
                        return insets;
                    }
                });
        }
    }

    public static void setTopMargin(View view, int top) {
        if (view == null) {
            return;
        }
        // check params for a linearlayout
        ViewGroup.LayoutParams childParams = view.getLayoutParams();
        // Only LinearLayout params are changed; the left, right and bottom margins are kept and
        // only the top margin is replaced. Other params types are left as they are.
        if (childParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearLayoutParam = (LinearLayout.LayoutParams)childParams;
            linearLayoutParam.setMargins(linearLayoutParam.leftMargin, top,
                linearLayoutParam.rightMargin, linearLayoutParam.bottomMargin);
            view.setLayoutParams(childParams);
        }
    }

    /**
     * adjustButtonLayout : auto adjustButtonLayout
     *
     * @param context context for get
     * @param layout layout for get
     * @param linearLayoutId id for linearlayout
     * @param buttonLeftId id for leftid
     * @param buttonRightId id for right button
     */
    public static void adjustButtonLayout(final Context context, final View layout,
        final int linearLayoutId, final int buttonLeftId, final int buttonRightId) {
        if (context == null || layout == null) {
            return;
        }

        // Both buttons are looked up now, but their sizes are read inside the posted Runnable.
        // Posting defers the work until after the layout pass, when getMeasuredWidth has a real
        // value.
        final HwButton buttonLeft = (HwButton)ViewUtil2.findViewById(layout,
            buttonLeftId);
        final HwButton buttonRight = (HwButton)ViewUtil2.findViewById(layout,
            buttonRightId);
        layout.post(new Runnable() {
            @Override
            public void run() {
                LinearLayout rootLayout = (LinearLayout)ViewUtil2.findViewById(
                    layout, linearLayoutId);
                ViewGroup.LayoutParams viewGroupLeft = buttonLeft.getLayoutParams();
                ViewGroup.LayoutParams viewGroupRight = buttonRight.getLayoutParams();

                // Either button sitting outside a LinearLayout gives null params, and the layout
                // is then left as it is.
                LinearLayout.LayoutParams layoutParamLeft =
                    toLinearLayoutParams(viewGroupLeft);
                LinearLayout.LayoutParams layoutParamRight =
                    toLinearLayoutParams(viewGroupRight);
                if (layoutParamLeft == null || layoutParamRight == null) {
                    return;
                }
                CharSequence leftContent = buttonLeft.getText();
                CharSequence rightContent = buttonRight.getText();
                Paint paintLeft = buttonLeft.getPaint();

                Paint paintRight = buttonRight.getPaint();
                float realTextWidth =
                    paintRight.measureText(String.valueOf(rightContent));
                float realTextWidthLeft =
                    paintLeft.measureText(String.valueOf(leftContent));
                int leftTextLen = leftContent.length();
                // An empty left label stops here, which also keeps the average width from dividing
                // by zero.
                if (leftTextLen == 0) {
                    return;
                }
                // The average character width of the left label is reserved as slack. Example: a
                // label of 6 characters measuring 120 px gives 20. With a measured width of 500,
                // paddings of 24 each and tabMargin 16, the available width is 500 - (24 + 24 + 16
                // + 20) = 416.
                int averageWidth = (int) Math.ceil(realTextWidthLeft / leftTextLen);
                int tabMargin = context.getResources().
                    getDimensionPixelOffset(DimenRes.magic_dimens_element_horizontal_middle);
                float availableWidth = buttonLeft.getMeasuredWidth()
                    - (buttonLeft.getPaddingStart() + buttonLeft.getPaddingEnd() + tabMargin
                    + averageWidth);

                // Both labels are compared against the left button's space. If both fit, the
                // buttons sit side by side with tabMargin between them; otherwise they are stacked
                // with tabMargin between them vertically.
                if (realTextWidthLeft < availableWidth && realTextWidth < availableWidth) {
                    rootLayout.setOrientation(LinearLayout.HORIZONTAL);
                    layoutParamLeft.setMarginEnd(tabMargin);
                    buttonLeft.setLayoutParams(layoutParamLeft);
                    layoutParamRight.setMarginStart(tabMargin);
                    buttonRight.setLayoutParams(layoutParamRight);

                } else {
                    rootLayout.setOrientation(LinearLayout.VERTICAL);
                    layoutParamLeft.setMargins(0, 0, 0, tabMargin);
                    layoutParamRight.setMargins(0, tabMargin, 0, 0);
                    buttonLeft.setLayoutParams(layoutParamLeft);
                    buttonRight.setLayoutParams(layoutParamRight);
                }
            }
        });
    }

    /**
     * 为根布局设置窗口 insets 监听
     *
     * @param activity activity实例
     */
    public static void setRootViewHeight(Activity activity) {
        // Does nothing unless BackupSettings reports the feature enabled. After that, each missing
        // link (activity, window, decor view, content ViewGroup) logs a warning and stops.
        if (!BackupSettings.isEnabled()) {
            return;
        }
        if (activity == null) {
            BackupLog.logWarn(TAG, "Activity is null, can not set root view height.");
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            BackupLog.logWarn(TAG, "getWindow is null, can not set root view height.");
            return;
        }
        View view = window.getDecorView();
        if (view == null) {
            BackupLog.logWarn(TAG, "view is null.");
            return;
        }
        ViewGroup group = ViewUtil2.findViewOfType(view,
            android.R.id.content, ViewGroup.class);
        if (group == null) {
            BackupLog.logWarn(TAG, "group is null, can not set root view height.");
            return;
        }
        Rect frame = new Rect();
        view.getWindowVisibleDisplayFrame(frame); // 非滑动区域高度
        int count = group.getChildCount();
        // Only the first child of the content frame gets the PaddingInsetsListener; an empty
        // content frame gets nothing.
        if (count > 0) {
            View rootChild = group.getChildAt(0);
            if (rootChild != null) {
                rootChild
                    .setOnApplyWindowInsetsListener(new PaddingInsetsListener(rootChild, activity));
            }
        }
    }

    /**
     * byte[] 转 drawable
     *
     * @param byteArr byte[]
     * @return drawable
     */
    public static Drawable bytesToDrawable(byte[] byteArr) {
        if (byteArr != null) {
            // BitmapFactory returns null for bytes it cannot decode, so bad input yields a
            // drawable with no bitmap. Null input also returns an empty BitmapDrawable rather than
            // null.
            Bitmap bitmap = BitmapFactory.decodeByteArray(byteArr, 0, byteArr.length);
            return new BitmapDrawable(bitmap);
        }
        return new BitmapDrawable();
    }

    public static void setTextDirectionRtl(HwTextView textView) {
        if (textView == null) {
            return;
        }

        // Only API level 28 (Android P) gets TEXT_DIRECTION_ANY_RTL; other levels keep the view's
        // current setting.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            textView.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
        }
    }

    /**
     * Lets a list row's text shrink, down to 9sp, where it does not fit its line.
     */
    public static void adaptTextSize(HwTextView textView) {
        // Views that already use any auto-size mode are left alone, so an existing configuration
        // is not overwritten.
        if (textView == null || textView.getAutoSizeTextType() != TextView.AUTO_SIZE_TEXT_TYPE_NONE) {
            return;
        }
        int maxSize = (int) textView.getTextSize();
        // The 9sp floor is converted to pixels with the view's display metrics. For example, at a
        // scale of 3 it becomes 27 px, so a 42 px text shrinks in 1 px steps between 27 and 42. If
        // the current size is not above the floor, auto-size stays off.
        int minSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9,
                textView.getResources().getDisplayMetrics());
        if (maxSize > minSize) {
            textView.setAutoSizeTextTypeUniformWithConfiguration(minSize, maxSize, 1, TypedValue.COMPLEX_UNIT_PX);
        }
    }

    public static GridConfig getGridConfig(Activity context) {
        if (context == null) {
            // Without an activity, a fixed 4-column by 6-row grid is built with spacing 2 and 228
            // px cells. It also replaces the shared cache.
            gridConfig = new GridConfig();
            GridConfig.setColumns(gridConfig, 4);
            GridConfig.setRows(gridConfig, 6);
            GridConfig.setSpacing(gridConfig, 2);
            GridConfig.setCellWidth(gridConfig, Math.round(228));
            GridConfig.setCellHeight(gridConfig, Math.round(228));
            return gridConfig;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        float visibleWidthPx = 0;
        float visibleHeightPx = 0;

        // Width is always taken from the shorter display side and height from the longer one,
        // whatever the orientation. On a pad that has reached split size, both sides are scaled by
        // getSplitRatio.
        if (isPad(context) && isSplitScreenReached(context)) {
            float splitRatio = getSplitRatio(context);
            int dpWidth = metrics.widthPixels;
            int dpHeight = metrics.heightPixels;
            visibleWidthPx = ((dpWidth < dpHeight) ? dpWidth : dpHeight) * splitRatio;
            visibleHeightPx = ((dpWidth > dpHeight) ? dpWidth : dpHeight) * splitRatio;
        } else {
            int dpWidth = metrics.widthPixels;
            int dpHeight = metrics.heightPixels;
            visibleWidthPx = (dpWidth < dpHeight) ? dpWidth : dpHeight;
            visibleHeightPx = (dpWidth > dpHeight) ? dpWidth : dpHeight;
        }

        float cellMinWidth = context.getResources().getDimensionPixelSize(
            DimenRes.pic_req_width);
        // With a zero size or zero minimum cell width, the previous cached gridConfig is returned
        // without rebuilding; it is null if no grid was ever built.
        if (visibleWidthPx == 0 || visibleHeightPx == 0 || cellMinWidth == 0) {
            return gridConfig;
        }
        // Example: a 1080x2340 display with a 250 px minimum cell gives 1080 / 250 = 4 columns and
        // 2340 / 250 = 9 rows. At density 3 the spacing is 12. Cell width is round((1080 - 0 -
        // 3*12) / 4) = 261, and cell height is round((2340 - 0 - 8*12) / 9) = 249.
        int columns = (int)(visibleWidthPx / cellMinWidth);
        int rows = (int)(visibleHeightPx / cellMinWidth);
        gridConfig = new GridConfig();
        GridConfig.setColumns(gridConfig, columns);
        GridConfig.setRows(gridConfig, rows);
        int spacing = dpToPx(context, 4);
        GridConfig.setSpacing(gridConfig, spacing);

        // dpToPx of 0 is always 0, so the padding term adds nothing.
        float padding =  dpToPx(context, 0) * 2;

        int cellWidth = Math.round((visibleWidthPx - padding - (columns - 1) * spacing) / columns);
        GridConfig.setCellWidth(gridConfig, cellWidth);

        int cellHeight = Math.round((visibleHeightPx - padding - (rows - 1) * spacing) / rows);
        GridConfig.setCellHeight(gridConfig, cellHeight);

        return gridConfig;
    }

    /**
     * 设置顶部布局占比
     *
     * @param context context
     * @param imageLayoutView 顶部ImageLayout
     * @param percentage power
     */
    public static void setTopLayoutPercent(Context context, View imageLayoutView,
        float percentage) {
        if (context == null || imageLayoutView == null) {
            BackupLog.logError(TAG, "context or imageLayoutView is null, can not set top layout.");
            return;
        }
        // percentage must lie in [0, 1]; values outside are logged and ignored.
        if (percentage > 1 || percentage < 0) {
            BackupLog.logError(TAG, "percent input not right, it can only between 0 and 1.");
            return;
        }
        DisplayMetrics dm = getDisplayMetrics3(context);
        int statusBarHeight = getStatusBarHeight(context);
        int actionBarHeight = getActionBarHeight(context);
        // Example: a 2340 px display at 0.3 gives 702, minus a 96 px status bar and a 168 px
        // action bar, so the top margin is 438. A result of 0 or less is rejected.
        int topHeight = (int)(dm.heightPixels * percentage) - statusBarHeight
            - actionBarHeight;

        if (topHeight <= 0) {
            BackupLog.logError(TAG, "Calculate height error.");
            return;
        }

        setTopMargin(imageLayoutView, topHeight);
    }

    /**
     * 如果密码密钥无法解密，清除存储的加密参数。
     */
    public static void clearEncryptionConfig() {
        PreferenceStore spUtils;
        try {
            spUtils = new PreferenceStore(HwBackupBaseApplication.getInstance(),
                "config_info");
        } catch (IllegalStateException e) {
            BackupLog.logError(TAG, "get sp error");
            // The exception is logged and then rethrown, so callers still see the failure.
            throw e;
        }
        String keyPassword = spUtils.getString("encrypt_pwkey");
        String ivParameter = spUtils.getString("encrypt_keystore_iv");
        // The stored IV is installed before the stored password key is decrypted. A null result
        // from decryptPasswordKey clears six encryption-related entries and resets the user
        // suffix; a successful decrypt changes nothing.
        AesHandler.setIvHex(ivParameter);
        String bPassword = AesHandler.decryptPasswordKey(keyPassword);
        if (bPassword == null) {
            spUtils.remove("encrypt_enable");
            spUtils.remove("encrypt_pwkey");
            spUtils.remove("encrypt_keystore_iv");
            spUtils.remove("encrypt_salt");
            spUtils.remove("is_setted_mate_encrypt_media");
            spUtils.remove("is_mate_encrypt_media");
            FileHelper.setUserSuffix(null);
        }
    }

    public static void setTopMarginForParams(View view, int top) {
        if (view == null) {
            return;
        }

        // check params for a linearlayout
        ViewGroup.LayoutParams childParams = view.getLayoutParams();
        // The params are cast without a type check, so this expects LinearLayout.LayoutParams. The
        // left, right and bottom margins are kept and only the top is replaced.
        LinearLayout.LayoutParams linearLayoutParam = (LinearLayout.LayoutParams)childParams;
        linearLayoutParam.setMargins(linearLayoutParam.leftMargin, top,
            linearLayoutParam.rightMargin, linearLayoutParam.bottomMargin);
        view.setLayoutParams(childParams);
    }

    public static void checkBackupService(Context context) {
        // Only a running polling service is considered, and it is stopped only when the stored
        // storage type is 8.
        if (!CommonUtil.isServiceRunning(context,
            "com.hihonor.android.backup.base.schedule.PollingAutoBackupService")) {
            return;
        }

        PreferenceStore spUtils = new PreferenceStore(context,
            "config_info");
        int curBackupStorageType = spUtils.getInt("cur_backupstoragetype");
        BackupLog.logInfoArgs(TAG, "curBackupStorageType = ", curBackupStorageType);

        if (curBackupStorageType == 8) {
            stopPollingService(context);
        }
    }

    public static void setViewMatchWidth(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(layoutParams);
    }

    public static int dpToPx(Context context, float defaultPadding) {
        if (context == null) {
            return 0;
        }

        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive values to the nearest pixel. At density
        // 2.75, 3dp gives 8.25 + 0.5, so 8; 5dp gives 13.75 + 0.5, so 14.
        return (int)(defaultPadding * scale + 0.5f);
    }

    public static void setWindowRecordState(Window window, boolean canRecord) {
        // Delegates to the system adapter, which applies the recordable flag to the given window.
        SystemInterface.getAdapter().getLayoutParamsEx().setWindowRecordable(window, canRecord);
    }

    public static byte[] drawableToBytes(Drawable drawable) {
        if (null != drawable) {
            ByteArrayOutputStream baos = null;
            Bitmap bitmap = null;
            try {
                // The drawable is drawn at its intrinsic size, so it needs positive intrinsic
                // width and height for createBitmap. Opaque drawables use RGB_565 and all others
                // ARGB_8888, which keeps alpha.
                int intrinsicWidth = drawable.getIntrinsicWidth();
                int intrinsicHeight = drawable.getIntrinsicHeight();
                Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE
                    ? Bitmap.Config.ARGB_8888
                    : Bitmap.Config.RGB_565;
                bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, config);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
                drawable.draw(canvas);
                // Width x height x 4 bytes is only the stream's starting capacity; the PNG output
                // is usually smaller, and the quality value has no effect for the lossless PNG
                // format.
                int size = bitmap.getWidth() * bitmap.getHeight() * 4;
                baos = new ByteArrayOutputStream(size);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                return baos.toByteArray();
            } finally {
                // The finally block recycles the temporary bitmap and closes the stream on both
                // the success and the exception paths. A null drawable returns an empty array,
                // never null.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                IoUtils.closeQuietly(baos);
            }
        } else {
            return new byte[0];
        }
    }

    /**
     * Start Polling Service
     *
     * @param context service context
     */
    public static void startPollingService(Context context) {
        if (context == null) {
            return;
        }

        // The start is refused unless the stored storage type allows polling; for types 3 and 8
        // that also requires charging.
        if (!isPollingBackupAllowed()) {
            BackupLog.logInfo(TAG, "isStartPollingBackupService !isCharging...");
            return;
        }
        Intent intent = new Intent();
        // An explicit component intent targets PollingAutoBackupService inside this app.
        intent.setClassName(context, PollingAutoBackupService.class.getName());
        context.startService(intent);
        BackupLog.logInfo(TAG, "PollingAutoBackupService startService");
    }

    public static int getActionBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        TypedValue tv = new TypedValue();
        // The theme's actionBarSize attribute is resolved and converted to pixels; a theme without
        // it gives 0.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data,
                context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    /**
     * Stop Polling Service
     *
     * @param context service context
     */
    public static void stopPollingService(Context context) {
        if (context == null) {
            return;
        }
        // stopService is called only when the service is reported running.
        if (!CommonUtil.isServiceRunning(context,
            "com.hihonor.android.backup.base.schedule.PollingAutoBackupService")) {
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(context, PollingAutoBackupService.class.getName());
        context.stopService(intent);
        BackupLog.logInfo(TAG, "PollingAutoBackupService stopService");
    }

    public static int getAgreementVersion(Context context) {
        // The default of 1 applies on null context, missing package manager, missing meta-data
        // bundle or lookup failure. If the bundle exists but lacks "agreement_version",
        // Bundle.getInt yields 0 instead.
        int version = 1;
        if (context == null) {
            return version;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            if (packageManager == null) {
                return version;
            }
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                version = applicationInfo.metaData.getInt("agreement_version");
            }
        } catch (PackageManager.NameNotFoundException nameException) {
            BackupLog.logError(TAG, "getAgreementVersion error NameNotFound");
        }
        BackupLog.logInfoArgs(TAG, "getAgreementVersion version = ", version);

        return version;
    }

    public static Drawable getAppIcon(String packageName, Drawable defaultIcon) {
        // A null default is replaced by the framework's generic app icon, so this method does not
        // return null in the paths shown.
        if (defaultIcon == null) {
            defaultIcon = Resources.getSystem().getDrawable(
                android.R.drawable.sym_def_app_icon);
        }
        if (TextUtils.isEmpty(packageName)) {
            return defaultIcon;
        }
        PackageManager pm = HwBackupBaseApplication.getInstance().getPackageManager();
        // The module map's "calendarSeting" package name is swapped for its "calendar" entry
        // before the icon lookup.
        String calendar = (String)BackupConstant.getModulePackageMap().get("calendarSeting");
        String realPackageName = packageName;
        if (calendar.equals(packageName)) {
            realPackageName = (String)BackupConstant.getModulePackageMap().get("calendar");
        }
        Drawable icon = null;
        try {
            icon = pm.getPackageInfo(realPackageName, 0).applicationInfo.loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
            BackupLog.logError(TAG, " getAppIcon NameNotFoundException");
        } catch (Exception exc) {
            BackupLog.logError(TAG, " getAppIcon Exception");
        }

        // For call-log packages with no icon found, a themed drawable registered under the dialer
        // activity name is tried next, before falling back to the default.
        if (icon == null && packageName.contains("calllog")) {
            try {
                Resources res =
                    HwBackupBaseApplication.getInstance().getApplicationContext()
                        .getResources();
                icon = ResourcesEx.getThemeDrawableByName(res,
                    "com.android.contacts.activities.DialtactsActivity");
            } catch (Exception e) {
                BackupLog.logError(TAG, "ResourcesEx getThemeBitmapDrawable is not found");
            }
        }
        if (icon == null) {
            return defaultIcon;
        }
        return icon;
    }

    public static String getAppLabel(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return "";
        }

        String result;
        // Any lookup failure, not only an unknown package, yields "".
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            result = packageInfo.applicationInfo.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            result = "";
            BackupLog.logError(TAG, " getAppLabel NameNotFoundException");
        } catch (Exception exc) {
            BackupLog.logError(TAG, " getAppLabel Exception");
            result = "";
        }

        return result;
    }

    public static int getAppVersionCode(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return 0;
        }

        int result;
        try {
            // Reads the legacy int versionCode; 0 stands for a null context, an empty name or any
            // failure.
            result = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            BackupLog.logError(TAG, " getAppVersionCode NameNotFoundException");
            result = 0;
        } catch (Exception exc) {
            BackupLog.logError(TAG, " getAppVersionCode Exception");
            result = 0;
        }

        return result;
    }

    static public LinearLayout.LayoutParams asLinearLayoutParams(
        ViewGroup.LayoutParams p) {
        if (p instanceof LinearLayout.LayoutParams)
            return (LinearLayout.LayoutParams)p;
        return null;
    }

    public static String readMetaData(Context context, String keyName)
        throws PackageManager.NameNotFoundException {
        BaseBundle metaData = null;
        // The labeled block lets each supported context type fill metaData and jump past the rest.
        // An Application reads the app's <application> meta-data and an Activity reads that
        // activity's own meta-data; any other context type is logged and yields "".
        bundle:
        {
            if (context instanceof Application) {
                metaData =
                    context.getPackageManager().getApplicationInfo(
                        ((Application)context).getPackageName(),
                        PackageManager.GET_META_DATA).metaData;
                break bundle;
            }
            if (context instanceof Activity) {
                metaData =
                    context.getPackageManager().getActivityInfo(
                        ((Activity)context).getComponentName(),
                        PackageManager.GET_META_DATA).metaData;
                break bundle;
            } else {
                BackupLog.logError(TAG, "not support service 、receiver and provider");
            }
        }
        if (metaData != null) {
            // getString with a default returns "" when the key is absent or not a string. A
            // NameNotFoundException from the lookups propagates to the caller.
            return metaData.getString(keyName, "");
        } else {
            return "";
        }
    }

    // 返回当前系统时间，格式为yyyy-MM-dd_HH-mm-ss-SSS
    public static String createTimestampName() {
        Date timeNow = new Date(System.currentTimeMillis());
        // Locale.ENGLISH keeps the digits ASCII whatever the device locale, so the name stays the
        // same shape on every device.
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS",
            Locale.ENGLISH);
        return TimeFormatUtil.formatDate(timeNow, dataFormat);
    }

    public static DisplayMetrics getDisplayMetrics3(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();

        // A null context or missing window service returns a fresh DisplayMetrics whose fields are
        // still zero.
        if (context == null) {
            return displayMetrics;
        }
        Object object = context.getSystemService(Context.WINDOW_SERVICE);
        if (!(object instanceof WindowManager)) {
            return displayMetrics;
        }
        WindowManager windowManager = (WindowManager)object;
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        return displayMetrics;
    }

    public static String resolveAppName(final String packageName, final String defaultName) {
        if (packageName == null) {
            return defaultName;
        }
        // Only names in the module name list are resolved. The mapped package's label replaces
        // defaultName, and an empty label keeps defaultName.
        List list = BackupConstant.getModuleNameList();
        if (!list.contains(packageName)) {
            return defaultName;
        }
        String value = (String)BackupConstant.getModulePackageMap().get(packageName);
        String realName = getAppLabel(
            HwBackupBaseApplication.getInstance().getApplicationContext(), value);
        if (realName.isEmpty()) {
            return defaultName;
        }
        return realName;
    }

    /**
     * 根据错误码获取错误信息
     *
     * @param errorCode 错误码
     * @return 存储空间不足的错误消息内容
     */
    public static String getErrorMessage(final int errorCode) {
        // Codes 1 to 4 map to fixed messages; every other code, including 0 and negatives, gets
        // the generic re-select message.
        switch (errorCode) {
            case 4:
                return HwBackupBaseApplication.getInstance().getString(
                    StringIds.no_enough_memory_otg);
            case 3:
                return HwBackupBaseApplication.getInstance().getString(
                    StringIds.no_enough_memory);
            case 2:
                return HwBackupBaseApplication.getInstance().getString(
                    StringIds.no_enough_intra_memory);
            case 1:
                return HwBackupBaseApplication.getInstance().getString(
                    StringIds.error_reboot_alert);
            default:
                String errorMsg = HwBackupBaseApplication.getInstance().getString(
                    StringIds.noEnoughSpace_reSelect);
                BackupLog.logInfo(TAG, "getExecuteMemoryNotEnoughMsg");
                return errorMsg;
        }
    }

    static public FrameLayout.LayoutParams applyFrameColumnLayout(Context context,
        FrameLayout.LayoutParams layoutParams) {
        HwColumnSystem hwColumnSystem = new HwColumnSystem(context,
            "c4m0g12-c8m0g12-c8m0g12");

        // A null argument creates new params with MATCH_PARENT height; otherwise only width,
        // margins and gravity of the given params change.
        if (layoutParams == null) {
            layoutParams = new FrameLayout.LayoutParams(hwColumnSystem.getSuggestWidth(),
                ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            layoutParams.width = hwColumnSystem.getSuggestWidth();
        }
        layoutParams.setMargins(hwColumnSystem.getMargin(), 0, hwColumnSystem.getMargin(), 0);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        return layoutParams;
    }

    /**
     * 获取前缀为cp3的layout资源id
     *
     * @param context Context
     * @param layoutId layout id
     * @param resId 默认resId
     * @return int
     */
    public static int getLayoutIdentifier(Context context, String layoutId, int resId) {
        if (context == null || layoutId == null) {
            return resId;
        } else if (WidgetBuilder.isMagic30() || WidgetBuilder.isMagic40()) {
            return resId;
        }
        // Example: "main" is looked up as layout "cp3_main" in this package. getIdentifier returns
        // 0 when no such layout exists, so the caller's resId is not used as a fallback here.
        String cp3LayoutId = "cp3_" + layoutId;
        Resources res = context.getResources();
        return res.getIdentifier(cp3LayoutId, "layout", context.getPackageName());
    }

    public static String getBuildVersion(Context context) {
        if (context == null) {
            return "";
        }
        // Reads the property named by SystemParams.BUILD_VERSION through the reflective
        // getSystemProperty.
        return getSystemProperty(context, SystemParams.BUILD_VERSION);
    }

    public static String getFirstNotifyTitle(Context context) {
        if (context == null) {
            return "";
        }
        // Brand value 0 selects the first title string; any other stored value selects the second.
        if (getStorageBrand(context) == 0) {
            return context.getString(StringIds.hwmate_first_notify_title);
        } else {
            return context.getString(StringIds.hwmate_first_notify_title_honor);
        }
    }

    public static int getStorageBrand(Context context) {
        if (context == null) {
            return 0;
        }
        PreferenceStore spUtils = new PreferenceStore(context,
            "config_info");
        // The brand is read from the "config_info" store under "honor_or_honor_storage".
        return spUtils.getInt("honor_or_honor_storage");
    }

    public static int getThemeResId(Context context) {
        if (context == null) {
            return 0;
        }

        Resources res = context.getResources();
        // "hnc-theme" is tried before "hwc-theme", and the first one that resolves wins.
        // getIdentifier with null type and package needs the value in the full
        // "package:type/entry" form, and an unresolved name falls through to the next key. A
        // NameNotFoundException ends the search at once with 0.
        String[] themeKeyValue = new String[] {"hnc-theme", "hwc-theme"};
        for (String themeKey : themeKeyValue) {
            String themeValue = null;
            try {
                themeValue = readMetaData(context, themeKey);
            } catch (PackageManager.NameNotFoundException e) {
                return 0;
            }
            if (!TextUtils.isEmpty(themeValue)) {
                int themeKeyId = res.getIdentifier(themeValue, null, null);
                if (themeKeyId > 0) {
                    return themeKeyId;
                }
            }
        }
        return 0;
    }

    // 图片网格的行列数、间距及单元格尺寸
    public static final class GridConfig {
        /**
         * Plain mutable holder filled through the static setters. Counts are whole cells, and
         * spacing and cell sizes are in pixels as computed by getGridConfig.
         */
        public int spacing;
        public int rows;
        public int cellHeight;
        public int columns;
        public int cellWidth;

        /**
         * Each static setter writes one field of the given instance and returns the value it
         * wrote.
         */
        public static int setCellWidth(GridConfig gridConfig, int cellWidth) {
            gridConfig.cellWidth = cellWidth;
            return cellWidth;
        }

        public static int setCellHeight(GridConfig gridConfig, int cellHeight) {
            gridConfig.cellHeight = cellHeight;
            return cellHeight;
        }

        public static int setRows(GridConfig gridConfig, int rows) {
            gridConfig.rows = rows;
            return rows;
        }

        public static int setSpacing(GridConfig gridConfig, int spacing) {
            gridConfig.spacing = spacing;
            return spacing;
        }

        public static int setColumns(GridConfig gridConfig, int columns) {
            gridConfig.columns = columns;
            return columns;
        }

        public int getRows() {
            return rows;
        }

        public int getColumns() {
            return columns;
        }

        public int getSpacing() {
            return spacing;
        }

        public int getCellHeight() {
            return cellHeight;
        }

        public int getCellWidth() {
            return cellWidth;
        }

    }
}
