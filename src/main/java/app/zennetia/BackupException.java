package app.zennetia;

/**
 * backup exception
 *
 */
public class BackupException extends Exception {
    private static final long serialVersionUID = 5722185375468880411L;

    /**
     * constructor method
     *
     * @param msg exception message
     */
    public BackupException(String msg) {
        super(msg);
    }
}
