/*
 * Packs a file tree into a tar archive and unpacks one back onto disk, opening every stream
 * through SdCardFileUtils so removable storage is handled there. Archiving recurses through
 * addToArchive, addDirectoryEntry and addFileEntry, naming each entry by its parent prefix plus
 * its own name. The encoding variants swap spaces in names for character code 127, while the Raw
 * variants keep names as they are. Extraction walks the entries, turns that character back into
 * spaces, skips entries that resolve outside the destination and records each entry's mode.
 * fileInfoMap carries modes in both directions: it is read by source path when archiving and
 * filled by destination path when extracting.
 */
package app.log;

import android.text.TextUtils;

import app.util.IoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.HashMap;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;

/**
 * Tar打包与解包工具类
 */
public abstract class TarUtils {
    private static final String TAG = "TarUtils";

    /**
     * Archive a file or directory into the given tar file.
     *
     * @param srcPath file or directory to add
     * @param tarPath tar file to write
     * @param fileInfoMap map of path -&gt; file mode
     *
     * @throws IOException 输入输出异常
     */
    public static void archiveFile(File srcPath, File tarPath, HashMap<String, Integer> fileInfoMap)
        throws IOException {
        // A null argument throws InvalidParameterException, unlike unarchiveFile, which returns
        // false.
        if (srcPath == null || tarPath == null || fileInfoMap == null) {
            throw new InvalidParameterException();
        }

        TarArchiveOutputStream tarArchiveOutputStream = null;
        FileOutputStream tarFileOutputStream = null;
        try {
            // A null stream, which SdCardFileUtils returns when it has no context, means no
            // archive content is written.
            tarFileOutputStream = SdCardFileUtils.getOutputStream(tarPath);
            if (tarFileOutputStream != null) {
                tarArchiveOutputStream = new TarArchiveOutputStream(tarFileOutputStream);
                // GNU long-name mode lets entry names exceed the 100-character name field of the
                // classic tar header instead of making the library reject them.
                tarArchiveOutputStream.setLongFileMode(TarArchiveOutputStream.LONGFILE_GNU);
                // The root entry gets an empty base, so srcPath's own name becomes the first path
                // segment. For example, archiving /data/logs yields entries logs/ and logs/a.txt.
                addToArchive(srcPath, tarArchiveOutputStream, "", fileInfoMap);
            }
        } catch (IOException ioExp) {
            BackupLog.logError(TAG, "archive file IOException!");
            throw ioExp;
        } catch (IllegalStateException iExp) {
            BackupLog.logError(TAG, "archive file IllegalStateException!");
            throw iExp;
        } finally {
            // Closing the tar stream writes the end-of-archive records. Flush and close failures
            // are only logged, so an exception caught above is the one that propagates.
            if (tarArchiveOutputStream != null) {
                try {
                    tarArchiveOutputStream.flush();
                } catch (IOException exp) {
                    BackupLog.logError(TAG, "archive file flush Err!");
                }
                try {
                    tarArchiveOutputStream.close();
                } catch (IOException exp) {
                    BackupLog.logError(TAG, "archive file close Err!");
                }
            }
            // Also closes the file stream directly, which covers the case where the tar wrapper
            // was never created.
            IoUtils.closeQuietly(tarFileOutputStream);
        }
    }

    /**
     * Dispatches on isDirectory to the space-encoding variants; addEntryRaw below is the
     * non-encoding counterpart.
     */
    public static void addToArchive(File file, TarArchiveOutputStream tarOutputStream, String base,
        HashMap<String, Integer> fileInfoMap) throws IOException {
        if (file.isDirectory()) {
            addDirectory(file, tarOutputStream, base, fileInfoMap);
        } else {
            addFile(file, tarOutputStream, base, fileInfoMap);
        }
    }

    public static void addDirectory(File file, TarArchiveOutputStream tarOutputStream, String base,
        HashMap<String, Integer> fileInfoMap) throws IOException {
        addDirectoryEntry(file, true, tarOutputStream, base, fileInfoMap);
    }

    /**
     * The Raw variants differ only in passing shouldEncode as false, and that choice carries down
     * to every descendant.
     */
    public static void addDirectoryRaw(File file, TarArchiveOutputStream tarOutputStream, String base,
        HashMap<String, Integer> fileInfoMap) throws IOException {
        addDirectoryEntry(file, false, tarOutputStream, base, fileInfoMap);
    }

    public static void addFile(File file, TarArchiveOutputStream tarOutputStream, String base,
        HashMap<String, Integer> fileInfoMap) throws IOException {
        addFileEntry(file, true, tarOutputStream, base, fileInfoMap);
    }

    public static void addFileRaw(File file, TarArchiveOutputStream tarOutputStream, String base,
        HashMap<String, Integer> fileInfoMap) throws IOException {
        addFileEntry(file, false, tarOutputStream, base, fileInfoMap);
    }

    public static void addEntryRaw(File file, TarArchiveOutputStream tarOutputStream, String base,
        HashMap<String, Integer> fileInfoMap) throws IOException {
        if (file.isDirectory()) {
            addDirectoryRaw(file, tarOutputStream, base, fileInfoMap);
        } else {
            addFileRaw(file, tarOutputStream, base, fileInfoMap);
        }
    }

    /**
     * Dearchive tar file into given file
     *
     * @param dstPath directory for restore data to
     * @param inTais TarArchiveInputStream instance
     * @param fileInfoMap map of path -&gt; mode string
     * @throws IOException IOException on IO error
     */
    public static void extractArchive(File dstPath, TarArchiveInputStream inTais, HashMap<String, Integer> fileInfoMap)
        throws IOException {
        TarArchiveEntry entry;
        // Entries are handled in archive order. An IOException, including one from canonicalising
        // a path, ends the loop and propagates to the caller.
        while ((entry = inTais.getNextTarEntry()) != null) {
            // decodeSpaces runs over the whole joined path, so character 127 anywhere in it,
            // including inside dstPath, becomes a space.
            final String name =
                decodeSpaces(dstPath.getPath() + File.separator + entry.getName());
            // Canonical paths resolve '..' and links, so an entry such as ../x, which would land
            // beside dstPath, is skipped rather than written.
            if (!isInsideDirectory(dstPath, new File(name))) {
                BackupLog.logError(TAG, "entry outside of destination directory, skipped");
                continue;
            }
            // Parents are created before the entry itself, so file entries can arrive without a
            // preceding directory entry.
            File destPath = SdCardFileUtils.getFileByPath(name);
            ensureParentDirs(destPath);
            if (entry.isDirectory()) {
                if (!destPath.exists()) {
                    if (!destPath.mkdirs()) { // destPath create directory
                        BackupLog.logError(TAG, "crate file error");
                        // A failed mkdirs stops the whole extraction, while a failed file extract
                        // below is logged and passed on to the caller.
                        break;
                    }
                }
            } else {
                try {
                    // Reading inTais yields only the current entry's bytes and reports end of
                    // stream at the entry's end, so extractFile copies exactly one entry.
                    extractFile(destPath, inTais);
                } catch (IOException ioExp) {
                    BackupLog.logError(TAG, "deArchiveFile fail.");
                    throw ioExp;
                }
            }
            if (fileInfoMap != null) {
                // The mode is recorded once the entry has been handled.
                fileInfoMap.put(name, entry.getMode());
            }
        }
    }

    /**
     * Dearchive tar file into given directory
     *
     * @param tarPath tar file path
     * @param dstPath directory for restore data to
     * @param fileInfoMap map of path -&gt; mode string
     * @return true if succeeded; false otherwise
     */
    public static boolean unarchiveFile(File tarPath, File dstPath, HashMap<String, Integer> fileInfoMap) {
        // Returns false on null arguments, on any exception during reading or extraction, and when
        // closing the tar stream fails. fileInfoMap may already hold entries recorded before a
        // failure.
        if (tarPath == null || dstPath == null || fileInfoMap == null) {
            return false;
        }

        boolean isSuccess = false;
        TarArchiveInputStream tais = null;
        try {
            FileInputStream inStream = SdCardFileUtils.getInputStream(tarPath);
            BufferedInputStream in = new BufferedInputStream(inStream);
            tais = new TarArchiveInputStream(in);
            extractArchive(dstPath, tais, fileInfoMap);
            isSuccess = true;
        } catch (IOException exp) {
            BackupLog.logError(TAG, "dearchive file Err! IOException:" + exp.getMessage());
        } catch (Exception e) {
            BackupLog.logError(TAG, "dearchive file Err! Exception");
        } finally {
            if (tais != null) {
                try {
                    // Closing the tar stream also closes the buffered and file streams wrapped
                    // beneath it.
                    tais.close();
                } catch (IOException exp) {
                    BackupLog.logError(TAG, "tais.close file Err! IOException");
                    isSuccess = false;
                }
            }
        }

        return isSuccess;
    }

    /**
     * Copies the current tar entry to destFile in 1024-byte chunks until read returns -1. It
     * returns with nothing written when SdCardFileUtils gives no stream. IOExceptions are rethrown
     * wrapped in a new IOException.
     */
    public static void extractFile(File destFile, TarArchiveInputStream tarInputStream) throws IOException {
        BufferedOutputStream outputStream = null;
        FileOutputStream outStream = null;

        try {
            outStream = SdCardFileUtils.getOutputStream(destFile);
            if (outStream == null) {
                return;
            }
            outputStream = new BufferedOutputStream(outStream);

            int size;
            byte[] data = new byte[1024];

            size = tarInputStream.read(data, 0, 1024);
            while (size != -1) {
                outputStream.write(data, 0, size);
                size = tarInputStream.read(data, 0, 1024);
            }
        } catch (IOException exp) {
            throw new IOException(exp);
        } finally {
            // Flush failures are only logged; the buffered stream and then the file stream are
            // closed regardless.
            if (outputStream != null) {
                try {
                    outputStream.flush();
                } catch (IOException exp) {
                    BackupLog.logError(TAG, "flush file error");
                }
                IoUtils.closeQuietly(outputStream);
            }
            IoUtils.closeQuietly(outStream);
        }
    }

    /**
     * Writes a directory entry named base + name + '/', where the trailing slash marks it as a
     * directory, then recurses into children using that name as their base. A directory whose
     * listFiles returns null stops before any entry is written, so neither it nor its contents
     * appear in the archive.
     */
    public static void addDirectoryEntry(File srcFile, boolean shouldEncode, TarArchiveOutputStream tarOutputStream,
        String base, HashMap<String, Integer> fileInfoMap) throws IOException {
        String dirName = srcFile.getName();

        if (shouldEncode) {
            dirName = encodeSpaces(dirName);
        }

        File[] files = srcFile.listFiles();
        if (files == null) {
            return;
        }

        String entryName = base + dirName + "/";
        final TarArchiveEntry tarEntry = new TarArchiveEntry(entryName);
        // The mode is looked up by source path as given by getPath. Paths absent from the map keep
        // the library's default entry mode.
        if (fileInfoMap.get(srcFile.getPath()) instanceof Integer) {
            tarEntry.setMode(fileInfoMap.get(srcFile.getPath()));
        }
        // A directory entry carries no data, so it is closed straight after being put.
        tarOutputStream.putArchiveEntry(tarEntry);
        tarOutputStream.closeArchiveEntry();
        for (File file : files) {
            if (file != null && file.exists()) {
                if (shouldEncode) {
                    addToArchive(file, tarOutputStream, base + dirName + "/", fileInfoMap);
                } else {
                    addEntryRaw(file, tarOutputStream, base + dirName + "/", fileInfoMap);
                }
            }
        }
    }

    /**
     * Declares the entry size from srcFile.length() before copying. The tar stream requires
     * exactly that many bytes before closeArchiveEntry, so a file that grows or shrinks in the
     * meantime makes the write or the close throw.
     */
    public static void addFileEntry(File srcFile, boolean shouldEncode, TarArchiveOutputStream tarOutputStream,
        String base, HashMap<String, Integer> fileInfoMap) throws IOException {
        FileInputStream in = null;
        BufferedInputStream origin = null;

        String fileName = srcFile.getName();

        if (shouldEncode) {
            fileName = encodeSpaces(fileName);
        }

        final TarArchiveEntry tarEntry = new TarArchiveEntry(base + fileName);
        if (fileInfoMap.get(srcFile.getPath()) instanceof Integer) {
            tarEntry.setMode(fileInfoMap.get(srcFile.getPath()));
        }
        tarEntry.setSize(srcFile.length());
        try {
            tarOutputStream.putArchiveEntry(tarEntry);
        } catch (IllegalArgumentException e) {
            BackupLog.logError(TAG, "tarOutputStream putArchiveEntry error!");
        }
        try {
            in = SdCardFileUtils.getInputStream(srcFile);
            if (in != null) {
                origin = new BufferedInputStream(in);

                int size;
                byte[] data = new byte[1024];

                size = origin.read(data, 0, 1024);
                while (size != -1) {
                    tarOutputStream.write(data, 0, size);
                    size = origin.read(data, 0, 1024);
                }
            }
        } catch (IllegalStateException exp) {
            BackupLog.logError(TAG, "tarOutputStream putArchiveEntry IllegalStateException!");
            throw exp;
        } catch (IOException exp) {
            BackupLog.logError(TAG, "archiveFile file Err!");
            throw exp;
        } finally {
            IoUtils.closeQuietly(origin);
            IoUtils.closeQuietly(in);
        }
        tarOutputStream.closeArchiveEntry();
    }

    /**
     * Replaces every space with character code 127 so names carry no spaces; empty or null input
     * gives an empty string. For example, 'a b.txt' becomes 'a' + (char) 127 + 'b.txt'.
     */
    public static String encodeSpaces(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        return s.replace(' ', (char) 127);
    }

    /**
     * Inverse of encodeSpaces. A name that already contained character 127 before encoding also
     * comes back with a space in that position.
     */
    public static String decodeSpaces(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        return s.replace((char) 127, ' ');
    }

    /**
     * Appending the separator stops a sibling such as /data/out2 from passing as inside /data/out;
     * the directory itself is also accepted.
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return filePath.equals(dirPath) || filePath.startsWith(prefix);
    }

    /**
     * Recurses up to the nearest existing ancestor, then creates each missing level on the way
     * back. For example, for /a/b/c/file with only /a present, it makes /a/b and then /a/b/c. A
     * failed mkdirs is logged and not reported to the caller.
     */
    public static void ensureParentDirs(File f) {
        File parent = f.getParentFile();
        if (!parent.exists()) {
            ensureParentDirs(parent);
            if (!parent.mkdirs()) { // destPath create directory
                BackupLog.logError(TAG, "crate file error");
            }
        }
    }

    /**
     * Parses modeStr as a decimal integer, so "420" yields 420, not an octal value. Empty, null or
     * non-numeric input yields DEFAULT_FILE_MODE, because result starts at that value and a
     * NumberFormatException leaves it unchanged.
     */
    public static Integer parseFileMode(String modeStr) {
        int result = DEFAULT_FILE_MODE;
        try {
            if (TextUtils.isEmpty(modeStr)) {
                result = DEFAULT_FILE_MODE;
            } else {
                result = Integer.valueOf(modeStr);
            }
        } catch (NumberFormatException e) {
            BackupLog.logWarn(TAG, "NumberFormatException");
        }
        return result;
    }

    private static final int DEFAULT_FILE_MODE = 432;
}
