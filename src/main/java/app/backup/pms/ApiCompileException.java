package app.backup.pms;

/**
 * A platform call that this build's API level does not offer.
 */
public class ApiCompileException extends RuntimeException {
    /**
     * Fixed, so serialized instances stay readable across builds of this class.
     */
    private static final long serialVersionUID = 1L;

    public ApiCompileException(String message) {
        super(message);
    }
}
