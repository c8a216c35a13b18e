/*
 * Lazily creates one shared holder that owns an AnalyticsConfig store and a static, thread-safe
 * map from key to ConfigHandler.
 */
package event.report;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final  class ServiceHolder {

    public static ServiceHolder instance;

    public AnalyticsConfig store = new AnalyticsConfig();
    public static Map<String, ConfigHandler> handlers = new ConcurrentHashMap<>();

    /**
     * 双重锁定单例
     *
     * @return 单例
     */
    public static ServiceHolder getInstance() {
        // The unlocked check skips locking once the holder exists; ensureInstance checks again
        // under the lock, so racing first calls build only one holder.
        if (null == instance) {
            ensureInstance();
        }

        return instance;
    }

    public static synchronized void ensureInstance() {
        if (null == instance) {
            instance = new ServiceHolder();
        }
    }

    public ConfigHandler getHandler(String key) {
        return handlers.get(key);
    }

    /**
     * The key set is a live view of the map, so it reflects later registrations.
     */
    public Set<String> getRegisteredNames() {
        return handlers.keySet();
    }

    /**
     * A second handler for the same key replaces the first; ConcurrentHashMap throws on a null key
     * or handler.
     */
    public void registerHandler(String key, ConfigHandler handler) {
        handlers.put(key, handler);
    }

    public AnalyticsConfig getStore() {
        return store;
    }

}
