/*
 * Formats times and dates for display and compares clock times, following the system 12/24-hour
 * setting that is24HourFormat() reads.
 */
package app.ui;

import android.content.Context;
import android.provider.Settings;

import app.res.StringIds;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** TimeFormat Util. 时间工具类 */
public class TimeFormatUtil {
    /**
     * format time
     *
     * @param context parameter value
     * @param cal parameter value
     * @return String
     */
    public static String formatBackupTime(Context context, Calendar cal) {
        if (cal == null || context == null) {
            return "";
        }
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int timeId = StringIds.backup_time_am;
        // In 12-hour mode hour 0 becomes 12 am, 12 stays 12 pm and 13 to 23 drop by 12 with pm:
        // 15:07 gives 3:07 with the pm string, 0:05 gives 12:05 with the am string.
        if (!is24HourFormat(context.getApplicationContext())) {
            if (hour == 12) {
                timeId = StringIds.backup_time_pm;
            }
            if (hour > 12) {
                hour -= 12;
                timeId = StringIds.backup_time_pm;
            }
            if (hour == 0) {
                hour = 12;
            }
        }
        String dateTime = String.format(Locale.getDefault(), "%d:%02d", hour, minute);
        if (is24HourFormat(context.getApplicationContext())) {
            return dateTime;
        } else {
            // The time string is passed as the format argument of the am or pm resource.
            return context.getString(timeId, dateTime);
        }
    }

    /**
     * format date
     *
     * @param date parameter value
     * @param sdf parameter value
     * @return String
     */
    public static String formatDate(Date date, SimpleDateFormat sdf) {
        if (date == null) {
            return "";
        }
        if (sdf == null) {
            // A null formatter falls back to a yyyy-MM-dd pattern in Locale.ROOT, so the output
            // does not depend on the user's locale.
            sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
        }
        return sdf.format(date);
    }

    /** 比较两个时间点的大小，判断前者是否小于后者，精确到小时和分钟 */
    public static boolean isEarlierTime(Calendar c1, Calendar c2) {
        if (c1 == null || c2 == null) {
            return false;
        }
        // Only hour of day and minute are compared; dates and seconds are ignored, so 23:59 of an
        // earlier day is not earlier than 08:00, and equal times give false.
        return c1.get(Calendar.HOUR_OF_DAY) < c2.get(Calendar.HOUR_OF_DAY)
                || (c1.get(Calendar.HOUR_OF_DAY) == c2.get(Calendar.HOUR_OF_DAY)
                        && c1.get(Calendar.MINUTE) < c2.get(Calendar.MINUTE));
    }

    /**
     * is 24HourFormat
     *
     * @param context parameter value
     * @return boolean
     */
    public static boolean is24HourFormat(Context context) {
        if (context == null) {
            return true;
        }
        // A missing setting yields false and so 12-hour formatting; a null context is treated as
        // 24-hour.
        return "24".equals(
                Settings.System.getString(context.getContentResolver(), "time_12_24"));
    }
}
