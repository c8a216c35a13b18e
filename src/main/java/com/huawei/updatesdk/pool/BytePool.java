package com.huawei.updatesdk.pool;

import com.huawei.updatesdk.support.common.log.base.impl.AppLog;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * Pool of reusable byte buffers.
 */

public final class BytePool {
    private static final int POOL_MAX_SIZE = 32;
    private static final int BUFFER_SIZE = 65536;
    private static final BytePool sInstance = new BytePool();
    private final Queue<byte[]> pool = new ArrayDeque<byte[]>(0);

    private BytePool() {
    }

    public static BytePool getInstance() {
        return sInstance;
    }

    /**
     * Returns a buffer to the pool if it has the pooled size and the pool is not full.
     *
     * @param data buffer to release
     */
    public void release(byte[] data) {
        // Only buffers of exactly BUFFER_SIZE bytes are kept, so acquire always returns 65536
        // bytes. Others, and any buffer offered beyond 32 pooled, are dropped. A null data
        // argument throws.
        if (data.length == BUFFER_SIZE) {
            synchronized (pool) {
                if (pool.size() < POOL_MAX_SIZE && !pool.offer(data)) {
                    AppLog.e("ByteArrayPool", "releaseBytes false");
                }
            }
        }
    }

    /**
     * Takes a buffer from the pool, or allocates a new one if the pool is empty.
     *
     * @return byte[]
     */
    public byte[] acquire() {
        byte[] value = null;
        synchronized (pool) {
            value = pool.poll();
        }
        // An empty pool never blocks; it allocates a fresh buffer instead. Pooled buffers are not
        // cleared and may hold old bytes.
        if (value == null) {
            value = new byte[BUFFER_SIZE];
        }
        return value;
    }
}
