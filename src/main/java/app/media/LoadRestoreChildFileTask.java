/*
 * Scans a fixed list of files and folders once per call and collects restore entries for one
 * backup. Each non-empty regular file whose type passes matchesMediaType becomes a MediaFile leaf
 * carrying the backup name, size, canonical path and name, and adds to the running count and total
 * size. Each directory is handed to BackedMediaFileManager.getBackedMediaFolder, and its items are
 * appended to subEntries. call returns a map holding the display folder name, count, size, leaf
 * list and sub-entry list. The results build up in instance fields that only the constructor
 * resets.
 */
package app.media;

import app.log.BackupLog;
import app.media.MediaFile;
import model.MediaItem;
import app.util.MediaTypeUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public class LoadRestoreChildFileTask
        implements Callable<HashMap>
{
    public boolean leafOnly;
    public List<File> files;
    public MediaFile currentItem;
    public int fileCount = 0;
    public long totalSize = 0L;
    public String backupName;
    public String[] excluded;
    public int mediaType;
    public String folderName;
    public ArrayList<MediaFile> leafList;
    public List<MediaItem> subEntries = null;
    private static final String MODULE = "LoadRestoreChildFileTask";

    public LoadRestoreChildFileTask (List<File> files, boolean leafOnly, int mediaType, String backupName, String[] excluded)
    {
        // Copies the caller's list into a list the task owns, so later changes to the caller's
        // list do not alter what call iterates.
        this.files = new ArrayList(10);
        this.files.clear();
        this.files.addAll(files);
        this.leafOnly = leafOnly;
        this.mediaType = mediaType;
        this.backupName = backupName;
        this.excluded = excluded;
        fileCount = 0;
        totalSize = 0L;
        // Stays the reported display name when no file is accepted, for example when the list
        // holds only directories.
        folderName = "DefaultName";
        leafList = new ArrayList(10);
        subEntries = new ArrayList(10);
    }

    @Override
    public HashMap call () throws Exception
    {
        List<MediaItem> secFile = null;

        Iterator iterator = files.iterator();
        while (iterator.hasNext())
        {
            File file = (File)iterator.next();

            // Null entries are skipped without logging.
            if (file == null)
            {
                continue;
            }

            // Zero-length regular files fail this test and are not directories, so they fall
            // through to the unsupported-type log at the end of the loop.
            if (file.isFile() && (file.length() > 0L))
            {
                // The type is detected from the file itself, not from the task's mediaType field.
                if(!matchesMediaType(MediaTypeUtils.getMediaType(file))){
                    continue;
                }
                currentItem = new MediaFile(mediaType);
                currentItem.setBackupName(backupName);
                currentItem.setSize(file.length());
                // If the canonical path cannot be resolved, the error is logged and the item is
                // still added, with its path left unset.
                try
                {
                    currentItem.setPath(file.getCanonicalPath());
                }
                catch (IOException e)
                {
                    BackupLog.logError(MODULE, "get file path error");
                }
                currentItem.setName(file.getName());
                // Only the first accepted file sets the display name, using the name of its parent
                // folder.
                if (fileCount == 0)
                {
                    folderName = file.getParentFile().getName();
                }
                leafList.add(currentItem);
                ++fileCount;
                // A running byte total. For example, accepted files of 100 and 250 bytes give a
                // count of 2 and a size of 350.
                totalSize = (totalSize + currentItem.getSize());
                continue;
            }

            if (file.isDirectory())
            {
                try
                {
                    // The directory is resolved to its canonical path before lookup, and the
                    // exclusion list passes through unchanged.
                    secFile = BackedMediaFileManager.getBackedMediaFolder(mediaType,
                            file.getCanonicalPath(), backupName, excluded);
                }
                catch (IOException e)
                {
                    BackupLog.logError(MODULE, "get secFile error");
                    secFile = null;
                }
                // A null or empty result adds nothing. Both branches move on to the next entry.
                if ((secFile != null) && (!secFile.isEmpty()))
                {
                    subEntries.addAll(secFile);
                    continue;
                }
                continue;
            }

            // Reached for entries that are neither a non-empty regular file nor a directory, such
            // as paths that do not exist or empty files.
            BackupLog.logError(MODULE, "error:unsupported file type.");
        }

        // Callers read the results by these five string keys. The count is boxed as an Integer and
        // the size as a Long.
        HashMap info = new HashMap(5);
        info.put("folderDisplayName", folderName);
        info.put("count", fileCount);
        info.put("size", totalSize);
        info.put("leafList", leafList);
        info.put("retList", subEntries);

        return info;
    }

    // With leafOnly set, audio (504) and video (505) files are accepted; otherwise only the task's own type.
    public final boolean matchesMediaType (int typeMedia)
    {
        // Worked cases: with leafOnly false and mediaType 503, a detected 504 is rejected. With
        // leafOnly true, a detected 503 is rejected even when the task's own type is 503.
        if (leafOnly)
        {
            if ((typeMedia != 504) && (typeMedia != 505))
            {
                return false;
            }
        }
        else
        {
            if (typeMedia != this.mediaType)
            {
                return false;
            }
        }

        return true;
    }
}
