package app.wifi.error;

/**
 * A request of the cloud or Wi-Fi configuration that could not be carried out.
 */
public class WifiConfigException extends RuntimeException {
    /**
     * Unchecked, so callers need not declare it.
     */
    private static final long serialVersionUID = 1L;

    public WifiConfigException(String message) {
        super(message);
    }
}
