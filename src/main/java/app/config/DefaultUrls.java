package app.config;

import app.utils.GrsConstants;

/**
 * Server addresses used when the route service gives none.
 */
public final class DefaultUrls {
    /**
     * Read once at class load, so later changes in GrsConstants are not seen.
     */
    public static final String HIANALYTICS_URL = GrsConstants.getAnalyticsUrl();

    private DefaultUrls() {
    }
}
