/*
 * Formats with Locale.ROOT; a null format string logs an error and yields an empty string.
 */
package app.log;

import java.util.Locale;

public class FormatUtils {

    public static String format(String format, Object... args) {
        if (format != null) {
            return String.format(Locale.ROOT, format, args);
        }
        BackupLog.logError("FormatUtils", "format is null");
        return "";
    }

}
