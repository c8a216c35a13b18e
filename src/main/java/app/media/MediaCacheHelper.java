/*
 * Keeps line-per-path lists in files inside the app's private "medaicache" directory, and holds
 * four per-type maps on one shared instance. writeMediaFileSet replaces a named file with the
 * given lines in UTF-8. readMediaFileSet reads that file back as a set of lines.
 * readMediaFileSetMap reads the same kind of file but groups its lines by the path prefix that
 * ends at a time tag, using extractTimeTag and addToTimeGroup. The instance maps for images,
 * audio, video and documents are assigned from outside, looked up by type code 503 to 506, and
 * cleared together.
 */
package app.media;

import android.content.Context;
import android.text.TextUtils;

import app.log.BackupLog;
import app.log.SdCardFileUtils;
import app.util.IoUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaCacheHelper
{
    private static final String MODULE = "MediaCacheHelper";
    /**
     * Written after every line. The readers use readLine, so they split on either a "\n" or a
     * "\r\n" ending.
     */
    public static final String lineSeparator = System
        .getProperty("line.separator");
    /**
     * The shared instance returned by getInstance. The field is public and non-final, so it can be
     * reassigned directly.
     */
    public static MediaCacheHelper INSTANCE = new MediaCacheHelper();

    /**
     * Each of the four diff maps stays null until its setter is called. getMediaDiffInfoByType and
     * clearAllDiffInfo both allow for that.
     */
    public Map<String, String> imageDiffs;

    public Map<String, String> videoDiffs;

    public Map<String, String> audioDiffs;

    public Map<String, String> docDiffs;

    public static MediaCacheHelper getInstance()
    {
        return INSTANCE;
    }

    /**
     * Resolves keyName inside the private cache directory. Returns null when the context is null,
     * the name is empty, the canonical path fails, or the file does not exist.
     */
    public static File getMediaFile(Context context, String keyName)
    {
        BackupLog.logInfoArgs(MODULE, "readMediaFileSetForRestore enter! keyName = ",
                keyName);
        if ((context == null) || (TextUtils.isEmpty(keyName)))
        {
            return null;
        }
        // getDir with mode 0 (private) returns the app-private directory and creates it when
        // absent.
        File mediaCache = context.getDir("medaicache", 0);
        String filePath = null;
        try
        {
            StringBuilder sbstr = new StringBuilder();
            sbstr.append(mediaCache.getCanonicalPath()).append(File.separator)
                    .append(keyName);
            filePath = sbstr.toString();
        }
        catch (IOException e)
        {
            BackupLog.logError(MODULE, "readMediaFileSetForRestore get secFile error");
        }
        if (filePath == null)
        {
            BackupLog.logError(MODULE, "readMediaFileSetForRestore filePath is null");
            return null;
        }
        // The path is built even when the file is absent, so existence is checked before the file
        // is returned.
        File cachedFile = SdCardFileUtils.getFileByPath(filePath);
		if (!cachedFile.exists()) {
			return null;
		}
		return cachedFile;
    }

    /**
     * Finds the first substring shaped as four digits, two, two, an underscore, then two, two, two
     * and a trailing digit run, joined by hyphens. The final digit run may be empty, so the match
     * can end with a hyphen.
     */
    public static String extractTimeTag(String path) {
		Pattern p = Pattern
				.compile("[0-9]{4}-[0-9]{2}-[0-9]{2}_[0-9]{2}-[0-9]{2}-[0-9]{2}-[0-9]*");
		// A null path yields an empty string, not the "UNENCRYPT" marker used for untagged paths.
		if(path==null){
			BackupLog.logError(MODULE, "readline path is null");
			return "";
		}
		Matcher m = p.matcher(path);
		if (m.find()) {
			String time = m.group();
			return time;
		}
		return "UNENCRYPT";
	}

    // Groups the path under the path prefix ending at its time tag; untagged paths go under "UNENCRYPT".
    public static void addToTimeGroup(Map<String, Set<String>> map,
			String path) {
		String time = extractTimeTag(path);
		// A tagged path that no longer exists on disk loses its tag and the one character after
		// it, and is then treated as untagged. For example, "/x/TAG/y.jpg" becomes "/x/y.jpg" and
		// is grouped under "UNENCRYPT". If the tag ends the path, end reaches the path's length
		// and the remainder is empty.
		if (!"UNENCRYPT".equals(time) && !new File(path).exists()) {
			int start = path.indexOf(time);
			int end = start + time.length() + 1;
			String before = start >= 0 && start < path.length() ? path
					.substring(0, start) : "";
			String after = end >= 0 && end < path.length() ? path
					.substring(end) : "";
			path = before + after;
			time = "UNENCRYPT";
		}
		// For a tagged path that exists, the group key is the prefix through the tag's first
		// occurrence. For example, "/x/TAG/y.jpg" is keyed "/x/TAG".
		String newPath = path;
		int start = newPath.indexOf(time);
		int end = start + time.length();

		String t = "UNENCRYPT";
		if (!time.equals(t)) {
			t = newPath.substring(0, end);
		}
		BackupLog.logInfoArgs(MODULE, "pathTimeTag;", time);

		// Each key owns one set, so a repeated path under the same key is stored once.
		if (map.containsKey(t)) {
			Set<String> set = map.get(t);
			set.add(newPath);
		} else {
			Set<String> set = new HashSet<String>(16);
			set.add(newPath);
			map.put(t, set);
		}

	}
    /**
     * Returns null when the context, name, path or file is missing. Returns an empty set when no
     * stream opens. Otherwise each line becomes one element, with duplicates collapsed. A read
     * error is logged, and the lines read before it are still returned.
     */
    public static Set<String> readMediaFileSet(Context context, String keyName)
    {
        BackupLog.logInfoArgs(MODULE, "readMediaFileSet enter! keyName = ", keyName);
        if ((context == null) || (TextUtils.isEmpty(keyName)))
        {
            return null;
        }
        File mediaCache = context.getDir("medaicache", 0);
        String filePath = null;
        try
        {
            StringBuilder sbstr = new StringBuilder();
            sbstr.append(mediaCache.getCanonicalPath()).append(File.separator)
                    .append(keyName);
            filePath = sbstr.toString();
        }
        catch (IOException e)
        {
            BackupLog.logError(MODULE, "get cachedFile error");
        }
        if (filePath == null)
        {
            BackupLog.logError(MODULE, "filePath is null, return results 0.");
            return null;
        }
        File cachedFile = SdCardFileUtils.getFileByPath(filePath);
		if (!cachedFile.exists()) {
			return null;
		}
        FileInputStream fis = null;
        InputStreamReader isReader = null;
        BufferedReader reader = null;
        String line = null;
        Set mediaFileSet = new HashSet(16);
        try
        {
            fis = SdCardFileUtils.getInputStream(cachedFile);
            if (fis == null)
            {
                return mediaFileSet;
            }
            isReader = new InputStreamReader(fis, "UTF-8");
            reader = new BufferedReader(isReader);
            line = reader.readLine();
            // Lines are stored exactly as read, including empty lines, with no trimming.
            while (line != null)
            {
                mediaFileSet.add(line);
                line = reader.readLine();
            }
        }
        catch (RuntimeException e)
        {
            BackupLog.logError(MODULE, "Runtime readMediaFileSet ERROR!");
        }
        catch (Exception e)
        {
            BackupLog.logError(MODULE, "readMediaFileSet ERROR!");
        }
        finally
        {
            // Closes from the outermost reader inward. Every stage that was opened is closed even
            // after an error.
            IoUtils.close(reader);
            IoUtils.close(isReader);
            IoUtils.close(fis);
        }
        BackupLog.logInfo(MODULE, "readMediaFileSet ok!");
        return mediaFileSet;
    }
    /**
     * Has the same missing-file contract as readMediaFileSet, through getMediaFile. Returns keys
     * mapped to sets of paths instead of a flat set.
     */
    public static Map<String, Set<String>> readMediaFileSetMap(Context context, String keyName)
    {
    	
    	File cachedFile = getMediaFile(context,  keyName);
		if (cachedFile == null) {
			return null;
		}
    	Map<String, Set<String>> timeMap = new HashMap<String, Set<String>>(16);
    	FileInputStream fis = null;

    	InputStreamReader isReader = null;
    	BufferedReader reader = null;
    	try {
		fis = SdCardFileUtils.getInputStream(cachedFile);
		if (fis == null) {
			return timeMap;
		}
        String line = null;
		isReader = new InputStreamReader(fis, "UTF-8");
		reader = new BufferedReader(isReader);
		line = reader.readLine();
		while (line != null) {
			addToTimeGroup(timeMap, line);

			line = reader.readLine();
		}
	} catch (IOException e) {
		BackupLog.logError(MODULE, "readMediaFileSetForRestore ERROR!");
	}
	finally
    {
        IoUtils.close(reader);
        IoUtils.close(isReader);
        IoUtils.close(fis);
    }
	BackupLog.logInfo(MODULE, "readMediaFileSet ok!");
	return timeMap;}

    /**
     * Returns -1 when the context or file name is missing or the cache path cannot be resolved.
     * Returns 0 in every other case, including empty content, a stream that fails to open and
     * write errors, so 0 does not confirm that the write succeeded.
     */
    public static int writeMediaFileSet(Context context, String fileName, String[] content)
    {
        if ((context == null) || (TextUtils.isEmpty(fileName)))
        {
            return -1;
        }
        File mediaCache = context.getDir("medaicache", 0);
        // A failed mkdir is only logged, and the method goes on to build the path.
        if ((!mediaCache.exists()) && (!mediaCache.mkdir()))
        {
            BackupLog.logError(MODULE,
                    "writeMediaFileSet: mediaCache mkdir fail");
        }

        String filePath = null;
        try
        {
            StringBuilder sbstr = new StringBuilder(mediaCache.getCanonicalPath());
            sbstr.append(File.separator).append(fileName);
            filePath = sbstr.toString();
        }
        catch (IOException e)
        {
            BackupLog.logError(MODULE, "get cachedDir error");
        }
        if (filePath == null)
        {
            return -1;
        }

        // Empty content returns before the deletion below, so an existing file with this name is
        // left as it was.
        if ((content == null) || (content.length <= 0))
        {
            return 0;
        }
        File mediaCacheFile = SdCardFileUtils.getFileByPath(filePath);
        // Deletes the old file so the new content does not follow any earlier text.
        if ((mediaCacheFile.exists()) && (!mediaCacheFile.delete()))
        {
            BackupLog.logError(MODULE,
                    "writeMediaFileSet: mediaCacheFile delete fail");
        }

        FileOutputStream fos = null;
        OutputStreamWriter writer = null;
        try
        {
            fos = SdCardFileUtils.getOutputStream(SdCardFileUtils
                .getFileByPath(filePath));
            if (fos == null)
            {
                return 0;
            }
            writer = new OutputStreamWriter(fos, "UTF-8");
            // Each element is written followed by lineSeparator, so n elements give n terminated
            // lines, which readMediaFileSet reads back as n lines.
            for (String line : content)
            {
                writer.write(line);
                writer.write(lineSeparator);
            }
            // Flushes the writer's buffered text to the stream before the finally block closes the
            // stream.
            writer.flush();
        }
        catch (RuntimeException e)
        {
            BackupLog.logError(MODULE, "Runtime writeMediaFileSet ERROR!");
        }
        catch (Exception e)
        {
            BackupLog.logError(MODULE, "writeMediaFileSet ERROR!");
        }
        finally
        {
            IoUtils.close(fos);
            IoUtils.close(writer);
        }

        return 0;
    }

    /**
     * Empties each non-null map in place and keeps the references, so a caller holding one of
     * these maps sees it become empty.
     */
    public void clearAllDiffInfo()
    {
        BackupLog.logInfo(MODULE, "clearAllMediaDiffInfoMap start");
        if (videoDiffs != null)
        {
            videoDiffs.clear();
        }
        if (imageDiffs != null)
        {
            imageDiffs.clear();
        }
        if (audioDiffs != null)
        {
            audioDiffs.clear();
        }
        if (docDiffs != null)
        {
            docDiffs.clear();
        }
    }

    public final Map<String, String> getAudioDiffs()
    {
        return this.audioDiffs;
    }

    public final Map<String, String> getDocDiffs()
    {
        return this.docDiffs;
    }

    /**
     * Selects by type code: 503 images, 504 audio, 505 video, 506 documents.
     */
    public Map<String, String> getMediaDiffInfoByType(int mediaType)
    {
        BackupLog.logInfoArgs(MODULE, "getMediaDiffInfoByName start, mediaType = ", mediaType);
        Map diffs = null;

        switch (mediaType)
        {
        case 503:
            diffs = getImageDiffs();
            break;
        case 504:
            diffs = getAudioDiffs();
            break;
        case 505:
            diffs = getVideoDiffs();
            break;
        case 506:
            diffs = getDocDiffs();
            break;
        default:
            BackupLog
                .logError(MODULE, "[careful]moduleName is not support!");
        }

        // For an unknown type or an unset map, returns a new empty map that is not stored, so
        // entries put into it are not kept.
        if (diffs == null)
        {
            BackupLog.logError(MODULE, "DiffMap is null!");
            diffs = new HashMap();
        }
        return diffs;
    }

    public final Map<String, String> getImageDiffs()
    {
        return this.imageDiffs;
    }

    public final Map<String, String> getVideoDiffs()
    {
        return this.videoDiffs;
    }

    /**
     * Stores the caller's map reference, so later changes through either reference are shared,
     * including clearAllDiffInfo.
     */
    public void setAudioDiffs(Map<String, String> diffs)
    {
        this.audioDiffs = diffs;
    }

    public void setDocDiffs(Map<String, String> diffs)
    {
        this.docDiffs = diffs;
    }

    public void setImageDiffs(Map<String, String> diffs)
    {
        this.imageDiffs = diffs;
    }

    public void setVideoDiffs(Map<String, String> diffs)
    {
        this.videoDiffs = diffs;
    }
}
