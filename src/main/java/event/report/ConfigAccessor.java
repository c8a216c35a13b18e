/*
 * Exposes static getters and setters over the shared ServiceHolder. Most of them read or write a
 * field of its AnalyticsConfig store, while getKeys returns the names of registered handlers. Each
 * call goes through ServiceHolder.getInstance(), so the holder is created on first use and no
 * setup call is needed. getConfigIfEnabled with false touches nothing.
 */
package event.report;

import android.content.Context;

import java.util.Set;

public abstract class ConfigAccessor {

    /**
     * Reads the store's isEnabled flag, while isActive below reads isDebug; setEnabled changes
     * only the latter.
     */
    public static boolean isDebugMode() {
        return ServiceHolder.getInstance().getStore().isEnabled();
    }

    public static boolean isActive() {
        return ServiceHolder.getInstance().getStore().isDebug();
    }

    public static void setEnabled(boolean enabled) {
        ServiceHolder.getInstance().getStore().setDebug(enabled);
    }

    /**
     * getSecret and setToken share the store's model field, so a value passed to setToken comes
     * back from getSecret.
     */
    public static String getSecret() {
        return ServiceHolder.getInstance().getStore().getModel();
    }

    public static void setToken(String token) {
        ServiceHolder.getInstance().getStore().setModel(token);
    }

    public static String getToken() {
        return ServiceHolder.getInstance().getStore().getSessionId();
    }

    public static Set<String> getKeys() {
        return ServiceHolder.getInstance().getRegisteredNames();
    }

    /**
     * Writes the store's serial number, the same value getVersion returns.
     */
    public static void removeKey(String s) {
        ServiceHolder.getInstance().getStore().setSerialNumber(s);
    }

    /**
     * Replaces the store's excluded keys array, which getEntries returns.
     */
    public static void removeKeys(String[] names) {
        ServiceHolder.getInstance().getStore().setExcludedKeys(names);
    }

    public static String getVersion() {
        return ServiceHolder.getInstance().getStore().getSerialNumber();
    }

    public static int getCount() {
        return ServiceHolder.getInstance().getStore().getLogLevel();
    }

    public static int getLimit() {
        return ServiceHolder.getInstance().getStore().getLevelValue();
    }

    public static String getEndpoint() {
        return ServiceHolder.getInstance().getStore().getAppId();
    }

    public static String getLabel() {
        return ServiceHolder.getInstance().getStore().getDeviceId();
    }

    public static String getRegion() {
        return ServiceHolder.getInstance().getStore().getCountry();
    }

    public static Context getContext() {
        return ServiceHolder.getInstance().getStore().getContext();
    }

    public static String getPrefix() {
        return ServiceHolder.getInstance().getStore().getUdid();
    }

    public static boolean isSyncEnabled() {
        return ServiceHolder.getInstance().getStore().isAutoReport();
    }

    public static String[] getEntries() {
        return ServiceHolder.getInstance().getStore().getExcludedKeys();
    }

    /**
     * Returns the OAID from the store only when the argument is true; false gives an empty string
     * without fetching the holder.
     */
    public static String getConfigIfEnabled(boolean enabled) {
        return enabled ? ServiceHolder.getInstance().getStore().getOaid() : "";
    }

}
