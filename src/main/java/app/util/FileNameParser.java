package app.util;

import android.text.TextUtils;

import java.io.File;

/**
 * String checks and file name parts for backup paths.
 */
public final class FileNameParser {
    private FileNameParser() {
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * A path in an app's own folder of the shared storage, which only the package manager may move.
     */
    public static boolean isSpecialPath(String path) {
        // Matched anywhere in the path, case-sensitively.
        return path != null && path.contains("/Android/data/");
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * The path with each run of separators made one.
     */
    public static String normalizePath(String path) {
        // For example, "a//b///c" gives "a/b/c".
        return path == null ? null : path.replaceAll("/{2,}", "/");
    }

    /**
     * The last part of a path, or null when there is none.
     */
    public static String parseFileName(String name) {
        if (isBlank(name)) {
            return null;
        }
        // With no separator, lastIndexOf gives -1, so the whole name is kept.
        String fileName = name.substring(name.lastIndexOf(File.separatorChar) + 1);
        // A name ending in a separator gives null.
        return fileName.isEmpty() ? null : fileName;
    }

    /**
     * The extension with its dot, such as ".tar", or null when the name has none.
     */
    public static String getExtension(String name) {
        String fileName = parseFileName(name);
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        // A leading dot counts: ".nomedia" gives ".nomedia", and "a.tar.gz" gives ".gz".
        return dot < 0 ? null : fileName.substring(dot);
    }
}
