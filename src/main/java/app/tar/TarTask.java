package app.tar;

import app.log.BackupLog;
import app.log.SdCardFileUtils;
import app.sqlite.DatabaseRecorder;
import app.util.IoUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;

/**
 * Packs the files under one source directory into a numbered series of tar archives, starting a
 * new archive whenever the size or file count limit is reached.
 */
public final class TarTask implements Runnable {

    private static final String TAG = "TarTask";
    /**
     * 100 MiB (104857600 bytes) per archive; it is checked only after an entry has been written,
     * so one archive can go past it by up to one file.
     */
    private static final int TAR_ARCHIVE_MAXIMUM_FILE_SIZE = 100 * 1024 * 1024;

    private static final int TAR_ARCHIVE_MAXIMUM_FILE_COUNT = 400;
    /**
     * Before a new archive is opened, at least one archive's worth of free space is expected on
     * the destination.
     */
    private static final int THRESHOLD_FREE_SIZE = TAR_ARCHIVE_MAXIMUM_FILE_SIZE;
    public final String srcPath;
    public final String destPath;
    public final String srcName;
    public final TarListener listener;
    public final String moduleName;
    public final File srcDir;
    public final File destDir;
    public HashMap<String, Integer> fileModes;
    public String currentDestPath;
    public TarArchiveOutputStream output;
    public DatabaseRecorder info;
    public volatile boolean canceled = false;
    public int fileIndex;
    public long currentSize;
    public int fileCount;
    public TarTask(String srcPath, String destPath, String srcName,
            DatabaseRecorder info, TarListener listener) {
        this.srcPath = srcPath;
        this.destPath = destPath;
        this.destDir = SdCardFileUtils.getFileByPath(destPath);
        this.srcDir = SdCardFileUtils.getFileByPath(srcPath);
        // Archive names here come from the source directory's own name, and the srcName argument
        // becomes moduleName.
        this.srcName = srcDir.getName();
        this.listener = listener;
        this.moduleName = srcName;
        this.info = info;
    }
    public TarTask(String srcFilePath, String destFilePath, String moduleName,
            DatabaseRecorder info, TarListener listener,
            HashMap<String, Integer> fileModes) {
        this.srcPath = srcFilePath;
        this.destPath = destFilePath;
        this.destDir = SdCardFileUtils.getFileByPath(destFilePath);
        this.srcDir = SdCardFileUtils.getFileByPath(srcFilePath);
        this.srcName = moduleName;
        this.listener = listener;
        this.moduleName = moduleName;
        this.info = info;
        this.fileModes = fileModes;
    }
  
    /**
     * Throws as soon as cancel() has been called, so a cancel stops a deep walk of the tree
     * instead of only skipping the current file.
     */
    public final boolean addFile(File item, String base) throws TarCanceledException {
        if (canceled) {
            throw new TarCanceledException();
        } else {
            if (item.isDirectory()) {
                return addDirectory(item, base);
            } else {
                return addRegularFile(item, base);
            }
        }
    }
   
    /**
     * Returns false if the directory can't be listed or no archive is open, or if any child
     * failed. Children are added even when writing the directory's own entry fails.
     */
    public final boolean addDirectory(File dir, String base) throws TarCanceledException {
        File[] files = dir.listFiles();
        if (files != null && output != null) {
            // With a modes map, every directory gets its own entry so that its mode can be stored.
            // Without the map, only empty directories get one, because other directories are
            // implied by the paths of their children.
            if (fileModes != null) {
                try {
                    TarArchiveEntry tarEntry =
                            new TarArchiveEntry(
                                    base + dir.getName() + File.separator);
                    if (fileModes.get(dir.getPath()) != null) {
                        tarEntry.setMode(fileModes.get(dir.getPath()));
                    }
                    output.putArchiveEntry(tarEntry);
                    output.closeArchiveEntry();
                } catch (IOException e) {
                    if (listener != null) {
                        listener.onError(currentDestPath, e);
                    }
                }
            } else if (files.length == 0) {
                try {
                    TarArchiveEntry tarEntry =
                            new TarArchiveEntry(
                                    base + dir.getName() + File.separator);
                    output.putArchiveEntry(tarEntry);
                    output.closeArchiveEntry();
                } catch (IOException e) {
                    if (listener != null) {
                        listener.onError(currentDestPath, e);
                    }
                }
            }
            boolean result = true;
            // The loop doesn't stop at the first failure, so one unreadable file doesn't drop its
            // siblings from the archive.
            for (File subFile : files) {
                boolean add = addFile(subFile, base + dir.getName() + File.separator);
                if (!add) {
                    result = false;
                }
            }

            return result;
        }
        return false;
    }

    /**
     * Returns false if no archive is open, if the input can't be opened, or on an IOException. The
     * finally block still closes the entry and runs the split check on every path.
     */
    public final boolean addRegularFile(File regularFile, String base) throws TarCanceledException {
        if (canceled) {
            throw new TarCanceledException();
        } else {
            FileInputStream fileInput = null;
            BufferedInputStream input = null;
            long unwritten = 0;
            try {
                long length = regularFile.length();

                TarArchiveEntry tarEntry =
                        new TarArchiveEntry(
                                base + regularFile.getName());
                // The size is taken before the copy. If the file grows while it is being read, the
                // stream's size check for the entry fails, and that failure goes to onError from
                // the finally block.
                tarEntry.setSize(length);
                if (fileModes != null && fileModes.get(regularFile.getPath()) != null) {
                    tarEntry.setMode(fileModes.get(regularFile.getPath()));
                }
                if (output != null) {
                    output.putArchiveEntry(tarEntry);
                    unwritten = length;
                } else {
                    return false;
                }

                fileInput = SdCardFileUtils.getInputStream(regularFile);
                if (fileInput != null) {
                    input = new BufferedInputStream(fileInput);
                } else {
                    return false;
                }


                int size;
                final byte[] data = new byte[16384];
                while ((size = input.read(data, 0, data.length)) != -1) {
                    output.write(data, 0, size);
                    unwritten -= size;
                }
                // Counts the length taken before the copy, not the bytes actually copied.
                currentSize += length;
                fileCount++;
                return true;
            } catch (IOException e) {
                return false;
            } finally {
                IoUtils.closeQuietly(input);
                IoUtils.closeQuietly(fileInput);
                try {
                    if (output != null) {
                        // An entry left short of the size in its header (the file could not be
                        // opened or read to its end) is filled up with zeros, so the entries after
                        // it stay in place, and the shortfall goes to onError.
                        for (long left = unwritten; left > 0; left -= 16384) {
                            output.write(new byte[16384], 0, (int) Math.min(left, 16384));
                        }
                        output.closeArchiveEntry();
                        if (unwritten > 0) {
                            throw new IOException(regularFile.getPath() + " is " + unwritten
                                    + " bytes short of its tar entry");
                        }
                    }
                } catch (IOException e) {
                    if (listener != null) {
                        listener.onError(currentDestPath, e);
                    }
                }
                // Runs even after a failed copy, so the limits are checked after every attempt.
                checkSplit();
            }
        }
    }

    /**
     * Only sets the flag. The next addFile or addRegularFile call throws TarCanceledException, and
     * run() reports it through onCancel.
     */
    public void cancel() {
        canceled = true;
    }

    // Reports the current archive and starts a new one once the size or file count limit is reached.
    public final void checkSplit() {
        if (currentSize >= TAR_ARCHIVE_MAXIMUM_FILE_SIZE || fileCount >= TAR_ARCHIVE_MAXIMUM_FILE_COUNT) {
            if (listener != null) {
                listener.onSplitFinish(currentDestPath, fileCount, currentSize,
                        info);
                // Only one-second wait and one error report, code 17, happen here. The new archive
                // is then opened whether or not space was freed.
                if (destDir.getFreeSpace() < THRESHOLD_FREE_SIZE) {
                    try {
                        BackupLog
                                .logErrorArgs(
                                        TAG,
                                        "Waiting thread.interrupt or size available ... mCurrentTarSize = ",
                                        currentSize, ", mCurrentTarFileCount = ",
                                        fileCount);
                        listener.onError(String.valueOf(17),
                                new IOException());
                        TimeUnit.SECONDS.sleep(1);
                    } catch (InterruptedException e) {
                        BackupLog.logError(TAG, "waiting for enough free space be interrupt");
                    }
                }
                // The counters are reset before the new archive is opened, so each archive's
                // totals start at zero.
                currentSize = 0;
                fileCount = 0;
                openNewArchive();
            }
        }
    }


    /**
     * Closes the current archive, if any, and opens srcName + fileIndex + ".tar", for example
     * "photos0.tar" and then "photos1.tar". If opening fails, output stays the closed stream and
     * the error goes to the listener.
     */
    public final void openNewArchive() {
        try {
            IoUtils.closeQuietly(output);
            currentDestPath = destPath + File.separator +
                    srcName + fileIndex + ".tar";
            ++fileIndex;
            File dir = SdCardFileUtils.getFileByPath(destPath);
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    BackupLog.logError(TAG, "mkdirs failed.");
                }
            }
            output = new TarArchiveOutputStream(
                    SdCardFileUtils.getOutputStreamByPath(currentDestPath));
            // GNU long-name entries allow paths longer than 100 characters, which the plain tar
            // header can't hold.
            output.setLongFileMode(
                    TarArchiveOutputStream.LONGFILE_GNU);
        } catch (FileNotFoundException e) {
            if (listener != null) {
                listener.onError(currentDestPath, e);
            }
        }
    }

    @Override
    public void run() {
        BackupLog.logInfoArgs(
                TAG,
                "TarTask start. mSrcFilePath = ", srcPath, ", mDestFilePath = ", destPath,
                ", mModuleName = ", moduleName);
        // Without a listener no progress or result can be reported, so nothing is archived at all.
        if (listener == null) {
            return;
        }

        listener.onStart();
        try {
            openNewArchive();
            File[] files = srcDir.listFiles();
            if (null == files) {
                BackupLog.logError(TAG, "TarTask files is null");
                return;
            }
            for (File item : files) {
                // Checked only between top-level items, so an interrupt ends the walk after the
                // current subtree. Note that it returns without calling onCancel.
                if (Thread.interrupted()) {
                    return;
                }
                // For the soundrecorder module, the top-level CallRecord directory is left out of
                // the backup.
                if ("soundrecorder".equals(moduleName)) {
                    if ("CallRecord".equals(item.getName())) {
                        BackupLog.logInfo(TAG, "sound recorder do not tar "
                                + "{SrcPath}/CallRecord.");
                        continue;
                    }
                }
                addFile(item, "");
            }
            // The last archive is reported only if it holds something. An archive just opened by a
            // split with nothing after it is not reported.
            if (fileCount > 0 || currentSize > 0) {
                listener.onSplitFinish(currentDestPath, fileCount, currentSize, info);
            }
        } catch (TarCanceledException ex) {
            BackupLog.logError(TAG, "TarTask mIsCanceled");
            listener.onCancel();
        } finally {
            IoUtils.closeQuietly(output);
            // onFinish is always called once listener is set, after onCancel when the task was
            // canceled.
            listener.onFinish();
        }
        BackupLog.logInfo(TAG, "TarTask end.");
    }

   
    public interface TarListener {
        void onStart();

        void onSplitFinish(String tarFile, long fileCount, long size,
                DatabaseRecorder infoMutable);

        void onError(String tarFile, IOException e);

        void onFinish();

        void onCancel();
    }

    public static class TarCanceledException extends Exception {
    }
}
