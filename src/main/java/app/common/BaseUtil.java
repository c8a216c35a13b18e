/*
 * Formats values for display and checks device state. Percentages and plain numbers are formatted
 * with the default-locale NumberFormat, and a percent string gets a size span placed by language.
 * A large-screen check gates the reading of two per-user secure settings. buildPercentSpan relies
 * on formatPercent so that the character positions it spans match the formatted string.
 */
package app.common;

import android.content.Context;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;

import com.hihonor.android.os.UserHandleEx;
import com.hihonor.android.provider.SettingsEx;

import java.text.NumberFormat;

import app.log.BackupLog;
import ui.dialog.LocaleUtil;

public abstract class BaseUtil {
    private static final String TAG = "BaseUtil";
    private static final String DISPLAY_INDICATOR = "display_indicator";

    /**
     * Format the percentage to xx%.
     */
    public static String formatPercent(int percent) {
        int basePercent = percent;
        // Values outside 0 to 100 are shown as 0%. The percent formatter multiplies by 100, hence
        // the division: 45 becomes 0.45 and formats as 45% in an English locale.
        if (basePercent > 100 || basePercent < 0) {
            basePercent = 0;
        }
        String percentFormat = NumberFormat.getPercentInstance().format(basePercent / 100.0);
        return percentFormat;
    }

    /**
     * Get span builder for percent.
     */
    public static SpannableString buildPercentSpan(int percent, int unitTextSize) {
        String val = formatPercent(percent);
        // By default the span runs from the first character to just before the last, e.g. in 45%
        // it covers 45.
        int start = 0;
        int legth = val.length() - 1;
        // For these two language codes the span skips the first character and runs to the end of
        // the string.
        if ("eu".equals(LocaleUtil.getLanguage()) || "tr".equals(LocaleUtil.getLanguage())) {
            start = 1;
            legth = val.length();
        }
        // For Arabic the span ends two characters before the end of the string.
        if ("ar".equals(LocaleUtil.getLanguage())) {
            start = 0;
            legth = val.length() - 2;
        }
        SpannableString sp = new SpannableString(val);
        // The false flag makes unitTextSize a pixel size rather than dip. The exclusive flags keep
        // text inserted at either edge out of the span.
        sp.setSpan(new AbsoluteSizeSpan(unitTextSize, false), start, legth,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sp;
    }

    /**
     * Format number(Ex:1000->1,000).
     *
     * @param number the number need to be formatted to expected style.
     * @return String formatted string.
     */
    public static String formatNumber(Object number) {
        String modeStr;
        // Null yields an empty string, and a non-Number argument makes NumberFormat throw
        // IllegalArgumentException. For example, 1000 becomes 1,000 in an English locale.
        if (number == null) {
            modeStr = "";
        } else {
            modeStr = NumberFormat.getNumberInstance().format(number);
        }
        return modeStr;
    }

    /**
     * Get the model of phone.
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /*
     * Always returns true.
     * */
    public static boolean isSupported() {
        return true;
    }

    /*
     * Check if yoyobar open, yoyobar appears when yoyobar status and gesture strategy status both be 1
     * @param context service instance
     * */
    public static boolean isYoyoBarOpen(Context context) {
        if (context == null) {
            return false;
        }

        // Only large screens go on to read the settings; any other screen returns false at once.
        if (!CommonUtil.isLargeScreen(context)) {
            return false;
        }

        int yoyoBarStatus = 0;
        int gesStrategyStatus = 0;
        try {
            // Both values are read for the current user with 0 as the default, so an unset setting
            // counts as off.
            gesStrategyStatus = SettingsEx.Secure.getIntForUser(context.getContentResolver(),
                    "secure_gesture_navigation", 0, UserHandleEx.myUserId());
            yoyoBarStatus = SettingsEx.Secure.getIntForUser(context.getContentResolver(),
                    DISPLAY_INDICATOR, 0, UserHandleEx.myUserId());
            BackupLog.logInfoArgs(TAG, "isYoyoBarOpen:", gesStrategyStatus, " yoyoBarStatus:", yoyoBarStatus);
            return gesStrategyStatus == 1 && yoyoBarStatus == 1;
        } catch (RuntimeException e) {
            BackupLog.logErrorArgs(TAG, "isYoyoBarOpen RuntimeException", e.getMessage());
        } catch (Exception e) {
            BackupLog.logErrorArgs(TAG, "isYoyoBarOpen Exception", e.getMessage());
        } catch (NoClassDefFoundError | NoSuchMethodError | NoSuchFieldError e){
            BackupLog.logErrorArgs(TAG, "isYoyoBarOpen error:", e.getMessage());
        }
        return false;
    }
}
