/*
 * Adapts window layout and view padding to a screen cutout by reflection on platform extension
 * classes whose names come from a system adapter. The constructor resolves the reflective methods
 * once; if a class or method is missing it only logs, leaves the field null, and the dependent
 * calls later return early or fall back. updateSafePadding() must run before getCutoutPaddingSum()
 * or setPaddingWithCutout() for the stored left and right insets to be anything but 0.
 * setCutoutMode() drives setDisplaySideModeAlways(), which then calls
 * setDisplayCutoutModeAlways().
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.SystemProperties;
import android.view.DisplayInfo;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import app.log.BackupLog;

import com.hihonor.flavor.systemadapter.SystemInterface;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/** Cutout screen UI Adapter. select 刘海屏 Adapter */
public class DisplayCutoutHelper {
    /**
     * Resolved once when the class loads; both class names are used only as arguments to
     * Class.forName.
     */
    public static final String extDisplaySizeUtilClassName =
            SystemInterface.getAdapter().getClassNameConstant().getExtDisplaySizeUtilEx();

    public static final String windowManagerExLayoutParamsClassName =
            SystemInterface.getAdapter().getClassNameConstant().getWindowManagerExLayoutParamsEx();

    /**
     * Reads the real LCD density property, falling back to the plain LCD density and then to 1;
     * getCutoutPaddingSum() divides by this value.
     */
    public static final int localDensity =
            SystemProperties.getInt(
                    "ro.sf.real_lcd_density",
                    SystemProperties.getInt("ro.sf.lcd_density", 1)); // 1 : defaults lcd density

    /**
     * Created lazily under the class lock in getInstance(); the constructor is public too, so
     * separate instances can exist.
     */
    public static DisplayCutoutHelper instance = null;

    /**
     * Both paddings are set only by updateSafePadding(); they stay 0 until then and in any
     * orientation other than portrait.
     */
    public int rightPadding = 0;

    public int leftPadding = 0;

    /**
     * Null when the extension class or method could not be found; getDisplaySafeInsets() then
     * returns null.
     */
    public Method getDisplaySafeInsetsMethod = null;

    /**
     * Non-null only if windowManagerExClass was also found, so setDisplaySideModeAlways() needs to
     * check just this field.
     */
    public Method setDisplaySideModeMethod = null;

    public Class<?> windowManagerExClass = null;

    /** Get a singleton instance */
    public static synchronized DisplayCutoutHelper getInstance() {
        if (instance == null) {
            instance = new DisplayCutoutHelper();
        }

        return instance;
    }

    /**
     * Let actionbar grow underneath the notch area
     *
     * @param params parameter value
     */
    public static void setDisplayCutoutModeAlways(WindowManager.LayoutParams params) {
        // Calls a static method reflectively with a null receiver; any lookup or invocation
        // failure is logged and the call simply returns.
        try {
            Class<?> clazz = Class.forName(windowManagerExLayoutParamsClassName);
            Method mthd =
                    clazz.getDeclaredMethod(
                            "setDisplayCutoutModeAlways", WindowManager.LayoutParams.class);
            mthd.invoke(null, params);
        } catch (ClassNotFoundException e) {
            BackupLog.logError("RingUtils", "setDisplayCutoutModeAlways class error");
        } catch (NoSuchMethodException e) {
            BackupLog.logError("RingUtils", "setDisplayCutoutModeAlways method error");
        } catch (IllegalAccessException e) {
            BackupLog.logError("RingUtils", "setDisplayCutoutModeAlways access error");
        } catch (InvocationTargetException e) {
            BackupLog.logError("RingUtils", "setDisplayCutoutModeAlways invocation error");
        }
    }

    /**
     * apply window insets
     *
     * @param activity parameter value
     * @param root parameter value
     */
    public static void applyWindowInsets(Activity activity, View root) {
        if (root == null || activity == null) {
            return;
        }
        // getRootWindowInsets() is null while the decor view is not attached, and then nothing is
        // dispatched.
        WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
        if (windowInsets != null) {
            root.dispatchApplyWindowInsets(windowInsets);
        }
    }

    /**
     * Each lookup block logs and continues on failure, so construction never throws for a missing
     * class or method.
     */
    public DisplayCutoutHelper() {
        try {
            windowManagerExClass = Class.forName(windowManagerExLayoutParamsClassName);
            setDisplaySideModeMethod =
                    windowManagerExClass.getMethod("setDisplaySideMode", int.class);
        } catch (ClassNotFoundException e) {
            BackupLog.logError("RingUtils", "RingUtils init: class error");
        } catch (NoSuchMethodException e) {
            BackupLog.logError("RingUtils", "RingUtils init: method error");
        }

        // Resolved independently of the first block, so a missing layout-params class does not
        // prevent the safe-insets lookup.
        try {
            if (getDisplaySafeInsetsMethod == null) {
                Class<?> clazz = Class.forName(extDisplaySizeUtilClassName);
                getDisplaySafeInsetsMethod = clazz.getMethod("getDisplaySafeInsets");
            }
        } catch (ClassNotFoundException e) {
            BackupLog.logError("RingUtils", "RingUtils init: class error");
        } catch (NoSuchMethodException e) {
            BackupLog.logError("RingUtils", "RingUtils init: method error");
        }
    }

    public final Rect getDisplaySafeInsets() {
        if (getDisplaySafeInsetsMethod == null) {
            return null;
        }
        // Null is returned only when the method was never resolved; a failed call or a non-Rect
        // result yields this empty Rect, which callers read as zero insets.
        Rect rect = new Rect();

        try {
            Object result = getDisplaySafeInsetsMethod.invoke(null);
            if (result instanceof Rect) {
                rect = (Rect) result;
            }
        } catch (IllegalAccessException e) {
            BackupLog.logError("RingUtils", "getDisplaySafeInsetsSize: illegal error");
        } catch (InvocationTargetException e) {
            BackupLog.logError("RingUtils", "getDisplaySafeInsetsSize: invocation error");
        }
        return rect;
    }

    /**
     * update safe padding
     *
     * @param orientation parameter value
     */
    public void updateSafePadding(int orientation) {
        Rect rect = getDisplaySafeInsets();
        // Only portrait uses the insets; a missing method or any other orientation zeroes both
        // paddings.
        if (rect == null || orientation != Configuration.ORIENTATION_PORTRAIT) {
            leftPadding = 0;
            rightPadding = 0;
        } else {
            leftPadding = rect.left;
            rightPadding = rect.right;
        }
        BackupLog.logInfoArgs(
                "RingUtils", "safeLeftPadding = ", leftPadding, " orientation = ", orientation);
    }

    public final int getCutoutPaddingSum(Context context) {
        int floatValue = leftPadding + rightPadding;
        // Without a context the raw pixel sum is returned unscaled.
        if (context == null) {
            return floatValue;
        }

        DisplayInfo displayInfo = new DisplayInfo();
        Object windowService =
                context.getSystemService(android.content.Context.WINDOW_SERVICE);

        if (!(windowService instanceof WindowManager)) {
            return floatValue;
        }
        ((WindowManager) windowService).getDefaultDisplay().getDisplayInfo(displayInfo);
        int displayDensity = displayInfo.logicalDensityDpi;

        // Guards the division below; localDensity falls back to 1 when the properties are absent,
        // so 0 only comes from a property set to 0.
        if (localDensity == 0) {
            return 0;
        }

        float divisor = localDensity;
        float scaledValue = floatValue / 2f; // 2f : left padding size = right padding size = width/2
        // Halves the sum, then scales by logical density over panel density: left 80 and right 0
        // give 40, and at 480 dpi over 640 that is 40 × 0.75 = 30, floored to 30.
        scaledValue *= (displayDensity * 1.0f / divisor);
        BackupLog.logDebugArgs(
                "RingUtils",
                "logicalDensityDpi = ",
                displayDensity,
                " LOCAL_DENSITY ",
                localDensity);
        return (int) Math.floor(scaledValue);
    }

    public final void setDisplaySideModeAlways(WindowManager.LayoutParams layoutParams) {
        if (setDisplaySideModeMethod == null) {
            return;
        }

        try {
            // Wraps the given params in an extension instance, reads its
            // LAYOUT_IN_DISPLAY_SIDE_MODE_ALWAYS value and applies it through setDisplaySideMode;
            // a value that is not an Integer skips that call. Because the cutout step shares this
            // try block, any exception here also skips it.
            Object windowManagerEx =
                    windowManagerExClass
                            .getDeclaredConstructor(WindowManager.LayoutParams.class)
                            .newInstance(layoutParams);
            setDisplaySideModeMethod = windowManagerExClass.getMethod("setDisplaySideMode", int.class);
            Field field = windowManagerExClass.getField("LAYOUT_IN_DISPLAY_SIDE_MODE_ALWAYS");
            Object value = field.get(windowManagerExClass);
            if (value instanceof Integer) {
                int modeValue = (Integer) value;
                setDisplaySideModeMethod.invoke(windowManagerEx, modeValue);
            }

            // DisplayCutoutAlwaysMode steps performs additional operation
            setDisplayCutoutModeAlways(layoutParams);
        } catch (NoSuchMethodException e) {
            BackupLog.logError("RingUtils", "setDisplaySideMode method error");
        } catch (IllegalAccessException e) {
            BackupLog.logError("RingUtils", "setDisplaySideMode illegal error");
        } catch (InstantiationException e) {
            BackupLog.logError("RingUtils", "setDisplaySideMode instantiation error");
        } catch (InvocationTargetException e) {
            BackupLog.logError("RingUtils", "setDisplaySideMode Invocation error");
        } catch (NoSuchFieldException e) {
            BackupLog.logError("RingUtils", "setDisplaySideMode field error");
        }
    }

    /**
     * set cut out mode
     *
     * @param activity parameter value
     */
    public void setCutoutMode(Activity activity) {
        if (activity != null) {
            setDisplaySideModeAlways(activity.getWindow().getAttributes());
        }
    }

    /**
     * set padding with cutout
     *
     * @param context parameter value
     * @param parentView parameter value
     * @param leftRight parameter value
     * @param rightPadding parameter value
     */
    public void setPaddingWithCutout(
            Context context, View parentView, int leftRight, int rightPadding) {
        if (context == null || parentView == null) {
            return;
        }

        // The same scaled cutout amount is added to both sides while top and bottom padding are
        // kept: leftRight 16, rightPadding 16 and a scaled amount of 30 give 46 on each side.
        int newPaddingLeft = leftRight + getCutoutPaddingSum(context);
        int topPadding = parentView.getPaddingTop();
        int newPaddingRight = rightPadding + getCutoutPaddingSum(context);
        int bottomPadding = parentView.getPaddingBottom();
        parentView.setPadding(
                newPaddingLeft,
                topPadding,
                newPaddingRight,
                bottomPadding);
    }
}
