package app.wifi.extract;

import android.content.ContentValues;

/**
 * Reads the saved networks through the phone's app-data socket broadcast, which serves them only
 * where the phone offers that socket; elsewhere there are none to read (-1 networks).
 */
public class WifiPasswordExtractor {
    /**
     * Always -1 here, meaning none can be read; the query then gives an empty array, never null.
     */
    public int countNetworks() {
        return -1;
    }

    public ContentValues[] queryNetworks() {
        return new ContentValues[0];
    }
}
