package app.image;

import android.graphics.Bitmap;

import java.util.concurrent.locks.ReentrantLock;

/**
 * 获取和保存缩略图工具
 *
 */
public final class ThumbnailCache {
    public static volatile ThumbnailCache thumbnailCache;

    public static ReentrantLock lock = new ReentrantLock();

    /**
     * 保存缓存的BitmapLruCache
     */
    public BitmapLruCache cache;

    public ThumbnailCache() {
        // 初始化一下缓存
        int maxMemory = 1024 * 1024 * 8;
        // The budget is 8 MiB of decoded pixels: 8 * 1024 * 1024 = 8388608 bytes, about 128
        // ARGB_8888 thumbnails of 128x128.
        cache = new BitmapLruCache(maxMemory);
    }

    /**
     * 获取ThumbnailCache 的实例
     *
     * @return ThumbnailCache的实例
     */
    public static ThumbnailCache getInstance() {
        // 双重检查加锁的单例实现
        if (null == thumbnailCache) {
            // The static lock is shared with putVariant, so singleton creation and inserts
            // serialize on the same lock.
            lock.lock();
            try {
                if (null == thumbnailCache) {
                    thumbnailCache = new ThumbnailCache();
                }
            } finally {
                lock.unlock();
            }
        }
        return thumbnailCache;
    }

    /**
     * 添加一个缩略图缓存项
     *
     * @param bitmap 缩略图Bitmap
     * @param key 缩略图的key
     */
    public void put(Bitmap bitmap, String key) {
        // Plain entries use the hashed key unchanged, so they never collide with variant entries.
        putVariant(bitmap, key, false);
    }

    /**
     * 添加一个缩略图缓存项，以指明是否为变量缩略图。
     * 此方法与 {@link #put(Bitmap, String)} 类似，不同之处在于参数变量 {@code isVariant}。
     * 如果 {@code isVariant} 为 {@code false}，则与 {@link #put(Bitmap, String)} 完全相同。
     * 如果 {@code isVariant} 为 {@code true}，则放入底层缓存时，哈希后的键会追加"true"字尾。
     *
     * @param bitmap 缩略图Bitmap
     * @param key 缩略图的key
     * @param isVariant 实际上是变量缩略图还是原缩略图
     */
    public void putVariant(Bitmap bitmap, String key, boolean isVariant) {
        // The lock makes the check-then-put atomic against other writers; reads in getVariant do
        // not take it.
        lock.lock();
        try {
            // A null hash drops the bitmap silently without caching it.
            String encodeKey = DiskBitmapCache.hashKey(key);
            if (encodeKey != null) {
                if (isVariant) {
                    // Concatenating the boolean appends the text "true" to the hash, keeping
                    // variant entries apart from plain ones.
                    String labelKey = encodeKey + true;
                    // An existing entry is kept and the new bitmap is not stored, so the cache
                    // never recycles a live bitmap by replacing it.
                    if (cache.get(labelKey) == null) {
                        cache.put(labelKey, bitmap);
                    }
                } else {
                    if (cache.get(encodeKey) == null) {
                        cache.put(encodeKey, bitmap);
                    }
                }
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * 获取缓存的缩略图，如果缓存中无缩略图，则返回null
     *
     * @param key 缩略图的key
     * @return key对应的缓存的缩略图
     */
    public Bitmap get(String key) {
        return getVariant(key, false);
    }

    /**
     * 获取缓存的缩略图，如果缓存中无缩略图，则返回null。
     * 通过此方法获取缩略图的调用对应于通过提供变量条目标志的putVariant调用。
     *
     * @param key 缩略图的key
     * @param isVariant 是否为变量缩略图
     * @return key对应的缓存的缩略图
     */
    public Bitmap getVariant(String key, boolean isVariant) {
        // This must hash the same way as putVariant, or stored entries are never found.
        String encodeKey = DiskBitmapCache.hashKey(key);
        if (encodeKey == null) {
            return null;
        }
        if (isVariant) {
            // The lookup key must match the suffix built in putVariant.
            return cache.getCached(encodeKey + true);
        } else {
            return cache.getCached(encodeKey);
        }
    }
}
