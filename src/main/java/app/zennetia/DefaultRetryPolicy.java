package app.zennetia;

/**
 * a default RetryPolicy class
 */
public final class DefaultRetryPolicy extends RetryPolicy {
    private static final DefaultRetryPolicy INSTANCE = new DefaultRetryPolicy();

    private DefaultRetryPolicy() {
        // Parameters fixed for every user of the shared instance.
        super(8, 500, 20);
    }

    /**
     * get instance
     *
     * @return DefaultRetryPolicy instance
     */
    public static DefaultRetryPolicy getInstance() {
        return INSTANCE;
    }
}
