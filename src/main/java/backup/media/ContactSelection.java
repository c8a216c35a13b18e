package backup.media;

import java.io.File;

/**
 * Keeps a copied media file's modification time the one of its original.
 */
public class ContactSelection {
    /**
     * The time is in milliseconds since the epoch. Gives false for a null path, a time of 0 or
     * less, or a failed set.
     */
    public static boolean setFileLastModified(String path, long lastModified) {
        return lastModified > 0 && path != null && new File(path).setLastModified(lastModified);
    }
}
