package app.media;

/**
 * Path helpers of the media records.
 */
public class FileUtils {
    /**
     * The path with the first of the storage roots it starts with cut off, so it reads the same
     * on phones whose storage is mounted elsewhere.
     */
    public static String stripBasePath(String path, String[] basePaths) {
        if (path == null || basePaths == null) {
            return path;
        }
        for (String base : basePaths) {
            if (base != null && !base.isEmpty() && path.startsWith(base)) {
                return path.substring(base.length());
            }
        }
        return path;
    }
}
