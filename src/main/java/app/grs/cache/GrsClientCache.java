/*
 * Keeps one GrsClient per app package and grsBaseInfo unique code in a static concurrent map
 * shared by all callers. Lookups and replacements both run under the single lock, so two threads
 * asking for the same key never both create a client.
 */
package app.grs.cache;

import android.content.Context;

import com.hihonor.framework.network.grs.GrsBaseInfo;
import com.hihonor.framework.network.grs.GrsClient;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * grs sdk 管理类
 *
 * @className GrsClientCache
 **/
public class GrsClientCache {
    public static Map<String, GrsClient> clients = new ConcurrentHashMap<>(16);
    public static final Object lock = new Object();

    /**
     * 按包名和 grsBaseInfo 缓存 GrsClient，配置不一致时重新创建
     * @param grsBaseInfo
     * @param context
     * @return 缓存的 GrsClient
     */
    public static GrsClient getClient(GrsBaseInfo grsBaseInfo, Context context) {
        synchronized(lock) {
            int code = grsBaseInfo.uniqueCode();
            // The key joins the package name and the code with no separator; for example "a.b" and
            // 7 give "a.b7".
            GrsClient grsClient = clients.get(context.getPackageName() + code);
            if (grsClient == null) {
                grsClient = new GrsClient(context, grsBaseInfo);
                clients.put(context.getPackageName() + code, grsClient);
            } else {
                 // A cached entry is replaced rather than reused when isSameAs reports that it
                 // differs from a client built from the given info.
                 if (!grsClient.isSameAs(new GrsClient(grsBaseInfo))) {
                    grsClient = new GrsClient(context, grsBaseInfo);
                    clients.put(context.getPackageName() + code, grsClient);
                 }
            }


            return grsClient;
        }
    }
}
