package app.util;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The media type of a file by its extension: 503 photo, 504 audio, 505 video and 506 document,
 * documents by kind 5061 (text processing), 5062 (sheets), 5063 (slides), 5064 (pdf), 5065
 * (plain text) and 5066 (other documents).
 */
public class MediaTypeUtils {
    /**
     * Filled once in the static block and only read after class initialization.
     */
    private static final Map<String, Integer> TYPES = new HashMap<>();

    static {
        put(503, "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif", "dng");
        put(504, "mp3", "m4a", "aac", "amr", "wav", "flac", "ogg", "3gpp", "wma", "mid");
        put(505, "mp4", "3gp", "mkv", "avi", "mov", "webm", "wmv", "flv", "ts", "m4v");
        put(5061, "doc", "docx", "wps", "rtf", "odt");
        put(5062, "xls", "xlsx", "et", "csv", "ods");
        put(5063, "ppt", "pptx", "dps", "odp");
        put(5064, "pdf");
        put(5065, "txt");
        put(5066, "epub", "chm", "xml", "html", "htm", "zip", "rar", "7z");
    }

    private static void put(int type, String... extensions) {
        List<String> list = Arrays.asList(extensions);
        for (String extension : list) {
            // A later put would overwrite an earlier type for the same extension, so each
            // extension appears in only one list.
            TYPES.put(extension, type);
        }
    }

    private static String extensionOf(File file) {
        String name = file == null ? "" : file.getName();
        int dot = name.lastIndexOf('.');
        // Locale.ROOT makes "JPG" match under any locale. A name without a dot gives "", which
        // maps to no type.
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    /**
     * 503, 504 or 505, a document's kind 5061..5066, or -1 for other files.
     */
    public static int getFileType(File file) {
        Integer type = TYPES.get(extensionOf(file));
        return type == null ? -1 : type;
    }

    /**
     * 503, 504, 505 or 506, or -1 for other files.
     */
    public static int getFileMediaType(File file) {
        int type = getFileType(file);
        // Every document kind is above 5000 and folds into 506, while -1 and 503..505 pass
        // through.
        return type > 5000 ? 506 : type;
    }

    public static int getMediaType(File file) {
        return getFileMediaType(file);
    }

    /**
     * A document's kind 5061..5065, or 506 for other files.
     */
    public static int getDocMimeType(File file) {
        int type = getFileType(file);
        // 5066 also ends up as 506, as do media and unknown files.
        return type >= 5061 && type <= 5065 ? type : 506;
    }
}
