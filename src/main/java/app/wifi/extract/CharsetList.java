package app.wifi.extract;

/**
 * The charsets a network's SSID may have been saved in.
 */
public class CharsetList {
    /**
     * Builds a new array on each call, so a caller may change its copy.
     */
    public static String[] getCharsets() {
        return new String[] {"UTF-8", "GBK", "ISO-8859-1"};
    }
}
