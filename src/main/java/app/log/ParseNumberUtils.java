/*
 * Parses strings into numeric primitives without throwing. Every method returns -1 for a null or
 * empty string without logging. When the parser throws NumberFormatException, the method logs
 * through BackupLog.logErrorArgs and also returns -1, so a real input of "-1" looks the same as a
 * failure.
 */
package app.log;

import android.text.TextUtils;

public class ParseNumberUtils {

    /**
     * On failure it logs m followed by num rather than s; ("ff", 16, ...) gives 255.
     */
    public static int parseIntWithRadix(String s, int radix, String m, int num) {
        if (TextUtils.isEmpty(s)) {
            return -1;
        }
        int result = -1;
        try {
            result = Integer.parseInt(s, radix);
        } catch (NumberFormatException err) {
            BackupLog.logErrorArgs("ParseNumberUtils", m, num);
        }
        return result;
    }

    /**
     * Decimal only, with an optional leading + or -; "12a" logs m and "12a" and returns -1.
     */
    public static int parseInt(String s, String m) {
        if (TextUtils.isEmpty(s)) {
            return -1;
        }
        int result = -1;
        try {
            result = Integer.parseInt(s);
        } catch (NumberFormatException err) {
            BackupLog.logErrorArgs("ParseNumberUtils", m, s);
        }
        return result;
    }

    /**
     * Text outside -128 to 127, such as "200", throws and so returns -1.
     */
    public static byte parseByte(String s, String m) {
        if (TextUtils.isEmpty(s)) {
            return -1;
        }
        byte result = -1;
        try {
            result = Byte.parseByte(s);
        } catch (NumberFormatException err) {
            BackupLog.logErrorArgs("ParseNumberUtils", m, s);
        }
        return result;
    }

    /**
     * Double.parseDouble trims surrounding spaces and accepts "1e3" or "NaN", while the integer
     * parsers here reject " 5".
     */
    public static double parseDouble(String s, String m) {
        if (TextUtils.isEmpty(s)) {
            return -1;
        }
        double result = -1;
        try {
            result = Double.parseDouble(s);
        } catch (NumberFormatException err) {
            BackupLog.logErrorArgs("ParseNumberUtils", m, s);
        }
        return result;
    }

    public static float parseFloat(String s, String m) {
        if (TextUtils.isEmpty(s)) {
            return -1;
        }
        float result = -1;
        try {
            result = Float.parseFloat(s);
        } catch (NumberFormatException err) {
            BackupLog.logErrorArgs("ParseNumberUtils", m, s);
        }
        return result;
    }

    /**
     * Takes the same steps as parseInt, including the error log.
     */
    public static int parseIntQuiet(String s, String m) {
        if (TextUtils.isEmpty(s)) {
            return -1;
        }
        int result = -1;
        try {
            result = Integer.parseInt(s);
        } catch (NumberFormatException err) {
            BackupLog.logErrorArgs("ParseNumberUtils", m, s);
        }
        return result;
    }

    /**
     * Accepts the full long range, so "3000000000", which parseInt rejects, parses here.
     */
    public static long parseLong(String s, String m) {
        if (TextUtils.isEmpty(s)) {
            return -1;
        }
        long result = -1;
        try {
            result = Long.parseLong(s);
        } catch (NumberFormatException err) {
            BackupLog.logErrorArgs("ParseNumberUtils", m, s);
        }
        return result;
    }

    /**
     * Text beyond the short range, such as "40000", returns -1.
     */
    public static short parseShort(String s, String m) {
        if (TextUtils.isEmpty(s)) {
            return -1;
        }
        short result = -1;
        try {
            result = Short.parseShort(s);
        } catch (NumberFormatException err) {
            BackupLog.logErrorArgs("ParseNumberUtils", m, s);
        }
        return result;
    }
}
