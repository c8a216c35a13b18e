package app.ui;

import java.text.NumberFormat;

/** Local number format. */
public class NumberFormatUtil {
    /**
     * format
     *
     * @param number parameter value
     * @return String
     */
    public static String formatNumber(Object number) {
        if (number == null) {
            return "";
        }
        // Uses the default-locale number format, so grouping and decimal marks follow the device
        // locale. Passing a non-Number object throws IllegalArgumentException.
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        return numberFormat.format(number);
    }
}
