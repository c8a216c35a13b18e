/*
 * Keeps string-keyed bitmaps in an in-memory LRU cache whose capacity is counted in bytes. It
 * recycles each bitmap that leaves the cache unless that bitmap is also the new value or is
 * already recycled.
 */
package app.image;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 扩展的LruCache
 *
 */
@SuppressLint("NewApi")
public class BitmapLruCache extends LruCache<String, Bitmap> {
    /**
     * 构造方法
     *
     * @param maxSize 缓存最大容量
     */
    public BitmapLruCache(int maxSize) {
        super(maxSize);
    }

    @Override
    public void entryRemoved(boolean evicted, String key, Bitmap oldValue,
        Bitmap newValue) {
        // 主动释放被移出缓存的Bitmap
        if (oldValue != null && oldValue != newValue && !oldValue.isRecycled()) {
            oldValue.recycle();
        }
    }

    /**
     * 获取缓存的的Bitmp
     *
     * @param key 缓存的key
     * @return 缓存的value(Bitmap类型)
     */
    public Bitmap getCached(String key) {
        return get(key);
    }

    @SuppressLint("NewApi")
    @Override
    public int sizeOf(String key, Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        } else {
            // Each entry weighs its byte count, so maxSize is a byte budget; e.g. a 96x96
            // ARGB_8888 bitmap weighs 96*96*4 = 36864.
            return bitmap.getByteCount();
        }
    }
}
