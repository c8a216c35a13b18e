package backup.callback;

/**
 * What a screen runs once its binding to the backup service has succeeded.
 */
public interface BindCallback {
    /**
     * Called only once the binding has succeeded.
     */
    void onBindSucceed();
}
