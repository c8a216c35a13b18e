/*
 * Closes any Closeable, null included, and logs instead of throwing on IOException or runtime
 * errors, so cleanup in finally blocks can't hide an earlier exception; close and closeStream are
 * other names for closeQuietly.
 */
package app.util;

import app.log.BackupLog;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams, readers, channels and cursors, logging instead of throwing.
 */
public final class IoUtils {
    private IoUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException | RuntimeException e) {
            BackupLog.logError("IoUtils", "close error");
        }
    }

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }

    public static void closeStream(Closeable closeable) {
        closeQuietly(closeable);
    }
}
