/*
 * Turns a set of file paths into MediaFile entries for a restore. readFileSet gathers the paths
 * under a folder through BackupSettings.listAllFiles. buildMediaList moves each path under a
 * source folder to the same relative folder under a root, while listFilesInDir keeps each file
 * where it lies. Both build their entries through newMediaFile, which copies the file's path,
 * name, size and time and sets the status by looking at the destination on disk.
 */
package app.media;

import com.hihonor.android.backup.service.utils.BackupSettings;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the files of a folder tree and turns backed-up files into the media files a restore
 * copies.
 */
public class FileListing {
    /**
     * The paths of the files under a folder, or the file itself.
     */
    public static List<String> listAllFiles(File dir) {
        return BackupSettings.listAllFiles(dir);
    }

    public static Set<String> readFileSet(File dir) {
        // Paths listed twice collapse into one entry; the set has no order, so the lists built
        // from it have none either.
        return new HashSet<>(listAllFiles(dir));
    }

    /**
     * Each backed-up file under sourcePath goes back to the same place under rootPath. A file
     * already there with the same size counts as done (status 0), else it is copied (status 1).
     */
    public static List<MediaFile> buildMediaList(int mediaType, Set<String> files, String rootPath, String sourcePath) {
        List<MediaFile> list = new ArrayList<>();
        if (files == null || rootPath == null || sourcePath == null) {
            return list;
        }
        for (String path : files) {
            // A plain string prefix test, so null inputs give an empty list and paths outside
            // sourcePath are skipped.
            if (!path.startsWith(sourcePath)) {
                continue;
            }
            File source = new File(path);
            String relative = path.substring(sourcePath.length());
            // With sourcePath "/a/b/" and path "/a/b/c/d.jpg" the relative part is "c/d.jpg", so a
            // separator is put back to give "/c/d.jpg". With "/a/b" it is already "/c/d.jpg";
            // either way destDir is rootPath + "/c".
            if (sourcePath.endsWith(File.separator)) {
                relative = File.separator + relative;
            }
            String parent = new File(relative).getParent();
            String destDir = rootPath + (parent == null ? "" : parent);
            list.add(newMediaFile(mediaType, source, destDir));
        }
        return list;
    }

    /**
     * The files of the set that lie under a folder, each to be restored where it lies.
     */
    public static List<MediaFile> listFilesInDir(Set<String> files, String dirPath) {
        List<MediaFile> list = new ArrayList<>();
        if (files == null || dirPath == null) {
            return list;
        }
        for (String path : files) {
            if (path.startsWith(dirPath)) {
                File source = new File(path);
                // The destination is the file itself, so the status is 0 whenever the file is
                // still there.
                list.add(newMediaFile(0, source, source.getParent()));
            }
        }
        return list;
    }

    private static MediaFile newMediaFile(int mediaType, File source, String destDir) {
        MediaFile mediaFile = new MediaFile(mediaType);
        mediaFile.setRawPath(source.getPath());
        mediaFile.setTitle(source.getName());
        mediaFile.setSize(source.length());
        mediaFile.setLastModified(source.lastModified());
        mediaFile.setMediaName(destDir);
        File dest = new File(destDir, source.getName());
        // Only existence and length are compared: a file of the same size but other content still
        // counts as done.
        mediaFile.setStatus(dest.exists() && dest.length() == source.length() ? 0 : 1);
        return mediaFile;
    }
}
