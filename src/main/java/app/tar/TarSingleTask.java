/*
 * Packs the contents of one source directory into a single archive, destPath/srcName.tar, on the
 * thread that calls run(). run() opens the output, then passes each child of srcDir to addEntry.
 * addEntry recurses through addDirectory for folders and copies plain files in addFile, naming
 * entries by their path below srcDir. A failure inside an entry goes to onError and makes the run
 * incomplete. Setting canceled raises TarSingleCanceledException, which unwinds the whole walk
 * back to run(). The run ends with onFinish, onCancel or a final onError.
 */
package app.tar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import app.log.BackupLog;
import app.log.SdCardFileUtils;
import app.sqlite.DatabaseRecorder;
import app.util.IoUtils;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;

public final class TarSingleTask
        implements Runnable {
    public final String srcPath;
    public final String destPath;
    public final TarSingleListener listener;
    public String tarPath;
    public final String moduleName;
    /**
     * Passed through unchanged to onFinish.
     */
    public DatabaseRecorder stats;

    public interface TarSingleListener {

        void onStart();

        /**
         * 该任务完成时的回调
         */
        void onFinish(String tarPath, long size, DatabaseRecorder stats);

        void onError(String path, IOException e);

        /*
         * 任务被取消
         */
        void onCancel();

    }

    public static class TarSingleCanceledException extends Exception {
    }

    /**
     * Set from another thread and checked before every entry and every file, so a cancel takes
     * effect at the next entry, not during a copy.
     */
    public volatile boolean canceled;

    // 待打包的文件信息
    public final File srcDir;

    // 存放tar文件目录
    public final File destDir;

    /**
     * 本次打包的文件/目录名.
     */
    public final String srcName;

    // 打包后的文件大小
    public long tarredBytes;
    /**
     * Grows by each fully written file's size, in step with tarredBytes; this total is the size
     * passed to onFinish.
     */
    private long tarredTotal;
    public TarArchiveOutputStream tarOut;

    public TarSingleTask(final String srcPath, final String destPath,
                         final String moduleName, DatabaseRecorder stats, final TarSingleListener listener) {
        this.srcPath = srcPath;
        this.destPath = destPath;
        this.destDir = SdCardFileUtils.getFileByPath(destPath);
        this.srcDir = SdCardFileUtils.getFileByPath(srcPath);
        // srcName names the archive; entries are named relative to srcDir and do not include it.
        this.srcName = srcDir.getName();
        this.listener = listener;
        this.moduleName = moduleName;
        this.stats = stats;
    }

    /**
     * 遍历该目录并打包其中的文件，空文件夹也会被打包为一个tar条目。
     */
    public final boolean addDirectory(final File file, final String parentPath)
            throws TarSingleCanceledException {
        // A null listing or no open archive returns false. An empty directory gets one entry
        // ending in a separator, so parentPath "a/" with folder "b" gives "a/b/".
        final File[] files = file.listFiles();
        if (null == files || null == tarOut) {
            return false;
        }

        if (files.length == 0) {
            final TarArchiveEntry emptyEntry = new TarArchiveEntry(parentPath + file.getName()
                    + File.separator);
            try {
                tarOut.putArchiveEntry(emptyEntry);
                tarOut.closeArchiveEntry();
            } catch (final IOException ex) {

                if (null != listener) {
                    listener.onError(tarPath, ex);
                }
            }
        }

        // Every child is attempted even after one fails; the result is false if any child failed,
        // and a cancel exception propagates out of the loop.
        boolean success = true;
        for (File f : files) {
            final boolean c = addEntry(f, parentPath + file.getName() + File.separator);
            if (!c) {
                success = false;
            }
        }

        return success;
    }

    public final boolean addFile(final File file, final String parentPath)
            throws TarSingleCanceledException {
        if (canceled) {
            throw new TarSingleCanceledException();
        }

        // The header declares this size, so the archive owes exactly this many data bytes for the
        // entry.
        long size = file.length();
        TarArchiveEntry entry = null;
        FileInputStream fileIn = null;
        BufferedInputStream source = null;
        long unwritten = 0;
        try {
            entry = new TarArchiveEntry(parentPath + file.getName());
            entry.setSize(size);
            if (null != tarOut) {
                tarOut.putArchiveEntry(entry);
                // Tracks the declared bytes still owed. For a 10000-byte header whose file yields
                // 6000 bytes, 4000 remain, the IOException goes to onError, and finally writes
                // 4000 zeros.
                unwritten = size;
            } else {
                return false;
            }

            fileIn = SdCardFileUtils.getInputStream(file);
            // The header is already written when opening fails, so the finally block fills the
            // whole declared size with zeros.
            if (null == fileIn) {
                return false;
            }
            source = new BufferedInputStream(fileIn);

            byte[] buffer = new byte[8 * 2048];
            int count;
            while ((count = source.read(buffer, 0, buffer.length)) != -1) {
                tarOut.write(buffer, 0, count);
                unwritten -= count;
            }
            if (unwritten > 0) {
                throw new IOException(file.getPath() + " is " + unwritten
                        + " bytes short of its tar entry");
            }

            // The length is read before copying, and a file that no longer has it fails above.
            tarredBytes += size;
            tarredTotal += size;
            return true;
        } catch (IOException e) {
            // A read or write failure, or a file read short of its size, goes to the listener
            // and returns false.
            if (null != listener) {
                listener.onError(tarPath, e);
            }
            return false;
        } finally {
            IoUtils.closeQuietly(source);
            IoUtils.closeQuietly(fileIn);

            try {
                if (null != tarOut) {
                    // An entry left short of the size in its header is filled up with zeros, so
                    // the entries after it stay in place.
                    for (long left = unwritten; left > 0; left -= 8 * 2048) {
                        // Each pass writes at most 16384 zeros, so 20000 owed bytes go out as
                        // 16384 then 3616.
                        tarOut.write(new byte[8 * 2048], 0, (int) Math.min(left, 8 * 2048));
                    }
                    tarOut.closeArchiveEntry();
                }
            } catch (IOException ex) {
                if (null != listener) {
                    listener.onError(tarPath, ex);
                }
            }
        }
    }

    public final boolean addEntry(final File file, final String parentPath)
            throws TarSingleCanceledException {
        // Checking here as well covers directories, which never reach the check in addFile.
        if (canceled) {
            throw new TarSingleCanceledException();
        }

        if (file.isDirectory()) {
            return addDirectory(file, parentPath);
        }

        return addFile(file, parentPath);
    }

    public final void openTarOutput() {
        try {
            IoUtils.closeQuietly(tarOut);
            // The path depends only on destPath and srcName, so "/sdcard/bak" and "db" give
            // "/sdcard/bak/db.tar".
            tarPath = destPath + File.separator + srcName + ".tar";
            File destDir = SdCardFileUtils.getFileByPath(destPath);
            if (!destDir.exists() && !destDir.mkdirs()) {
                BackupLog.logError("TarSingleTask", "mkdirs failed.");
            }
            tarOut = new TarArchiveOutputStream(SdCardFileUtils.getOutputStreamByPath(tarPath));
            tarOut.setLongFileMode(TarArchiveOutputStream.LONGFILE_GNU);
        } catch (FileNotFoundException ex) {
            if (null != listener) {
                listener.onError(tarPath, ex);
            }
        }
    }

    @Override
    public void run() {
        BackupLog.logInfoArgs("TarSingleTask", "TarSingleTask start. mSrcFilePath = ", srcPath, ", mDestFilePath = ", destPath,
                ", mModuleName = ", moduleName);

        // With no listener, nothing is opened or written.
        if (null == listener) {
            return;
        }

        listener.onStart();
        boolean complete = false;
        boolean cancelled = false;
        try {
            openTarOutput();
            final File[] files = srcDir.listFiles();
            if (files == null) {
                BackupLog.logError("TarSingleTask", "TarSingleTask files is null");
                return;
            }

            boolean packed = true;
            for (final File f : files) {
                // Thread.interrupted clears the flag; an interrupt between top-level entries ends
                // the run through the finally block with onError.
                if (Thread.interrupted()) {
                    return;
                }
                if (!addEntry(f, "")) {
                    packed = false;
                }
            }
            // Without an open archive nothing was packed, and with an entry that failed the
            // archive does not hold the source whole, so the run is not complete.
            complete = packed && null != tarOut;
        } catch (TarSingleCanceledException ex1) {
            BackupLog.logError("TarSingleTask", "TarSingleTask mIsCanceled");
            // Marking the run cancelled stops the finally block from adding an onError after
            // onCancel.
            cancelled = true;
            listener.onCancel();
        } finally {
            IoUtils.closeQuietly(tarOut);
            // onFinish is called once every entry was packed; a run stopped early or with an entry
            // that failed, and not canceled, ends with onError.
            if (complete) {
                listener.onFinish(tarPath, tarredTotal, this.stats);
            } else if (!cancelled) {
                listener.onError(tarPath, new IOException("TarSingleTask incomplete"));
            }
        }
        BackupLog.logInfo("TarSingleTask", "TarSingleTask end.");
    }
}
