package app.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.WindowManager;

import com.hihonor.android.backup.service.utils.BackupSettings;
import com.hihonor.flavor.systemadapter.SystemInterface;
import com.hihonor.flavor.systemadapter.SystemParams;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.log.BackupLog;

import app.res.StringIds;

/**
 * Static helpers only; the class is abstract so it is not instantiated.
 */
public abstract class DeviceUtils {
    public static final String NOTCH_SIZE_KEY = SystemParams.KEY_OF_NOTCH_SIZE;

    /**
     * get correct string from os when system was denied.
     *
     * @param resources resources
     * @return string
     */
    public static String getIncompatibleMessage(Resources resources) {
        if (resources == null) {
            return "";
        }

        // The "Android x.x" placeholder is replaced with major.minor from the release string. For
        // example, "4.4.2" gives "Android 4.4". A release with no dot, such as "12", is kept whole
        // and gives "Android 12".
        String message = resources.getString(StringIds.app_incompatible_with_system);
        String androidVersion = "Android " + extractVersion(Build.VERSION.RELEASE);
        if (message.contains("Android x.x")) {
            message = message.replace("Android x.x", androidVersion);
        }
        return message;
    }

    /**
     * judge the notch is hidden or not.
     *
     * @param context context
     * @return boolean
     */
    public static boolean isNotchHidden(Context context) {
        if (context == null) {
            return false;
        }
        // A missing setting reads as 0, so the notch counts as hidden by default.
        return 0 == Settings.Secure.getInt(context.getContentResolver(), "display_notch_status", 0);
    }

    /**
     * get rotation.
     *
     * @param context context
     * @return ration
     */
    public static int getRotation(Context context) {
        if (context == null) {
            return 0;
        }
        int rotation = 0;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            rotation = wm.getDefaultDisplay().getRotation();
        }
        return rotation;
    }

    /**
     * get note resource id.
     *
     * @return resource id
     */
    public static int getNoteIconRes() {
        if (BackupSettings.useTabNote()) {
            return StringIds.tab_note;
        } else {
            return StringIds.notepad;
        }
    }

    /**
     * Returns the first digits.digits run, or the whole input if there is none. versionText must be
     * non-null, because Pattern.matcher throws NullPointerException on null.
     */
    public static String extractVersion(String versionText) {
        Matcher matcher = Pattern.compile("[0-9]+\\.[0-9]+").matcher(versionText);
        if (matcher.find()) {
            return matcher.group();
        }
        return versionText;
    }
    /**
     * has notch config or not.
     *
     * @return boolean.
     */
    public static boolean hasNotchConfig() {
        // Any non-empty notch-size property counts as having a notch configuration.
        return !TextUtils.isEmpty(SystemInterface.getAdapter()
            .getSystemPropertiesEx()
            .get(NOTCH_SIZE_KEY, ""));
    }

    /**
     * judge it's second user of current system or not.
     *
     * @param context the application context
     * @return isSecondUser
     */
    public static boolean isSecondaryUser(Context context) {
        // myUserId is static, so the receiver passed to invoke is ignored. An id above 0 is
        // treated as a secondary user. Any reflection failure returns false.
        try {
            Class cls = Class.forName("android.os.UserHandle");
            Object invoke = cls.getMethod("myUserId").invoke(cls);
            return invoke instanceof Integer && ((Integer) invoke).intValue() > 0;
        } catch (IllegalArgumentException e) {
            BackupLog.logError("UiBaseUtils", "IllegalArgument getUserIdFailed");
            return false;
        } catch (Exception e) {
            BackupLog.logError("UiBaseUtils", "getUserIdFailed");
            return false;
        }
    }

    /**
     * judge whether it is the config of china.
     *
     * @return boolean
     */
    public static boolean isChinaRom() {
        String language = "";
        String region = "";
        try {
            language = SystemProperties.get("ro.product.locale.language", "");
            region = SystemProperties.get("ro.product.locale.region", "");
        } catch (IllegalArgumentException e) {
            BackupLog.logError("UiBaseUtils", "isChinaROM IllegalArgument!");
        } catch (Exception e) {
            BackupLog.logError("UiBaseUtils", "isChinaROM Exception!");
        }
        // Both values must match, ignoring case. A failed property read leaves them empty, which
        // returns false.
        return "zh".equalsIgnoreCase(language) && "cn".equalsIgnoreCase(region);
    }

    /**
     * Whether the region calls Wi-Fi "WLAN", as the China ROM does.
     *
     * @return boolean
     */
    public static boolean isWlanRegion() {
        return isChinaRom();
    }

    /**
     * judge the config of optb.
     *
     * @return boolean
     */
    public static boolean isOptBConfig() {
        String optb = SystemProperties.get(SystemParams.CONFIG_OPTB, "");
        return "156".equals(optb);
    }

    /**
     * judge if android level is Android_S.
     *
     * @return boolean.
     */
    public static boolean isAndroid12OrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    /**
     * judge if android level is Android T.
     *
     * @return boolean.
     */
    public static boolean isAndroid13OrLater() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return true;
        }
        return false;
    }

    /**
     * judge the navigation is hidden.
     *
     * @param context context
     * @return boolean
     */
    public static boolean isNavBarHidden(Context context) {
        if (context == null) {
            return false;
        }
        int gestureNavigationId =
            Settings.Secure.getInt(context.getContentResolver(), "secure_gesture_navigation", 0);
        int gestureNavigationIdFor17 =
            Settings.Secure.getInt(context.getContentResolver(), "enable_navbar", 0);
        // Both settings default to 0 when absent. The navigation bar counts as hidden only when
        // both are 0.
        if (gestureNavigationId == 0 && gestureNavigationIdFor17 == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * set text of view by region.
     *
     * @param context    context
     * @param view       view
     * @param txtPhone   text used when the optb config matches
     * @param txtPad     text used otherwise
     */
    public static void setTextByRegion(Context context, HwTextView view, int txtPhone, int txtPad) {
        if (context == null || view == null) {
            return;
        }
        // Starts with the txtPhone text and switches to txtPad whenever the OPTB config does not
        // match.
        String txt = context.getString(txtPhone);
        if (!isOptBConfig()) {
            txt = context.getString(txtPad);
        }
        view.setText(txt);
    }

    /**
     * A 2-in-1 device: a large screen that works with an attached keyboard.
     */
    public static boolean isDevice2In1(Context context) {
        if (context == null) {
            return false;
        }
        Configuration config = context.getResources().getConfiguration();
        return (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
                && config.keyboard == Configuration.KEYBOARD_QWERTY;
    }
}
