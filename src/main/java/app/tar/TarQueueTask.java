/*
 * Worker threads drain a shared queue of TarPackage batches from TarFileSelector.getTarQueue(),
 * writing each batch into its own numbered .tar file under destDir. run() waits on the queue's
 * monitor while it is empty and handles one package per round through processNextBatch.
 * processNextBatch opens a fresh archive, copies each file with addFileToTar, then closes and
 * reports the archive in recordFileStats. The static tarCounter and activeWorkers, guarded by
 * counterLock, are shared by every instance: the counter gives each archive a distinct name, and
 * the worker count decides who sends onFinish. The shared TaskControl carries cancellation, and
 * its paused state marks that onStart was already sent.
 */
package app.tar;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import android.os.Process;

import app.log.BackupLog;
import app.log.SdCardFileUtils;
import app.util.IoUtils;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;

public class TarQueueTask
        implements Runnable {

    private final String TAR_TAG = "TarFileThreadAsc";
    /**
     * A 16384-byte copy buffer, reused for every file this task writes.
     */
    public byte[] buffer = new byte[8 * 2048];
    public String srcDir;
    public String destDir;
    public TarArchiveOutputStream tarOut;
    public BufferedInputStream source;
    public FileInputStream fileIn;
    public String tarPath;
    public String fileBaseName;
    public TarArchiveEntry entry;
    /**
     * Read and incremented under counterLock in processNextBatch; its value is the archive suffix,
     * so with fileBaseName "media" and counter 3 the archive is destDir/media3.tar.
     */
    public static int tarCounter = 0;
    /**
     * Counts run() calls between their start block and their finish block; the worker that brings
     * it back to 0 while control is paused sends onFinish.
     */
    public static int activeWorkers = 0;
    public static final Object counterLock = new Object();
    /**
     * Start timestamp of the step being timed, reused in turn for the prepare, write and close
     * phases of addFileToTar.
     */
    public long startMillis = 0;
    /**
     * These times build up across the files of the current archive, and recordFileStats zeroes
     * them once they are added to the sums.
     */
    public long prepareMillis = 0;
    public long writeMillis = 0;
    public long closeMillis = 0;
    public long writeDirMillis = 0;
    public final TarQueueListener listener;
    public final TaskControl control;

    // sum
    public long prepareMillisSum = 0;
    /**
     * Running totals over every archive this task wrote, logged once when run() leaves its loop.
     */
    public long writeMillisSum = 0;
    public long closeMillisSum = 0;

    /**
     * Thrown by addFileToTar when control reports cancellation; processNextBatch catches it, calls
     * onCancel and stops the current batch.
     */
    public static class TarQueueCanceledException extends Exception {
    }

    /**
     * Callbacks can come from several worker threads; onProgress is sent once per finished
     * archive, with the package's file count and the archive's length on disk.
     */
    public interface TarQueueListener {
        /**
         * 打包开始（只回调一次）
         */
        void onStart();

        /*
         * 打包完成一个tar文件
         * path : tar文件路径
         */
        void onProgress(String path, long size, long fileSize);

        /*
         * 打包目录完成
         */
        void onFinish();

        /*
         * 某个tar文件打包失败
         * path : tar文件路径
         */
        void onError(String path, Exception e);

        /*
         * 任务被取消
         */
        void onCancel();
    }

    public TarQueueTask(final String srcDir, final String destPath,
                        final TarQueueListener paramBackupTarWeChatListener,
                        final TaskControl control) {
        this.srcDir = srcDir;
        this.destDir = destPath;
        if (this.srcDir != null) {
            File file = new File(this.srcDir);
            this.fileBaseName = file.getName();
        }

        this.listener = paramBackupTarWeChatListener;
        this.control = control;
    }

    /**
     * 取消打包.
     */
    public void cancel() {
        if (null == control) {
            return;
        }

        // A cancel takes effect only at the next check in addFileToTar or processNextBatch, so a
        // file already being copied is finished first.
        synchronized (control) {
            control.cancel();
        }
    }

    /**
     * 返回文件的相对路径(相对于srcDir).
     */
    public final String getRelativePath(final File file) {
        // The entry name is the canonical path with every occurrence of srcDir removed, after "//"
        // in srcDir is collapsed to "/". For srcDir "/sdcard/a" and file "/sdcard/a/b/c.txt" the
        // name is "/b/c.txt", leading slash kept. A null file, a null srcDir or a failed
        // canonicalization gives an empty name.
        if (null != file) {
            try {
                String filePath = file.getCanonicalPath();
                if (null == this.srcDir) {
                    return "";
                }

                String targetPath = this.srcDir.replace("//", "/");
                return filePath.replace(targetPath, "");
            } catch (IOException ex) {
                BackupLog.logDebug(TAR_TAG, "getRelativePath error");
                return "";
            }
        }

        return "";
    }

    public final void recordFileStats(TarPackage tarPkg, long timeStart) {
        // Closing first finishes the tar stream, so the length read for onProgress is the
        // archive's final size.
        IoUtils.closeQuietly(tarOut);

        // With no listener, the log and the move of the timings into the sums are both skipped.
        if (null == listener) {
            return;
        }

        listener.onProgress(tarPath, tarPkg.getFiles().size(), new File(tarPath).length());
        BackupLog.logDebugArgs(TAR_TAG, "WeChatTarTask: ", fileBaseName, "-", Thread.currentThread().getName(), "-",
                tarCounter, ".tar", ", cost_time_single_file = ", System.currentTimeMillis() - timeStart,
                ", tar_file_count = ", tarPkg.getFiles().size(), ", tar_file_size = ", tarPkg.getTotalSize(),
                ", queue_size = ", TarFileSelector.getTarQueue().size(), ", prepareTarEntryTime = ", prepareMillis,
                ", writeTarTime = ", writeMillis, ", closeTarFileTime = ", closeMillis, ", writeTarDirTime = ",
                writeDirMillis);

        prepareMillisSum += prepareMillis;
        writeMillisSum += writeMillis;
        closeMillisSum += closeMillis;
        prepareMillis = 0;
        writeMillis = 0;
        closeMillis = 0;
    }

    public final void addFileToTar(final File file)
            throws TarQueueCanceledException {
        // Checked before each file, so a cancel stops the batch at a file boundary and the archive
        // keeps the files already written.
        if (null != control && control.isCancelled()) {
            throw new TarQueueCanceledException();
        }

        try {
            startMillis = System.currentTimeMillis();
            // Cleared first so the finally block only closes an entry created in this call.
            entry = null;
            fileIn = SdCardFileUtils.getInputStream(file);
            if (null != fileIn) {
                source = new BufferedInputStream(fileIn);
            } else {
                return;
            }

            entry = new TarArchiveEntry(getRelativePath(file));
            entry.setSize(file.length());

            if (null != tarOut) {
                tarOut.putArchiveEntry(entry);
            } else {
                // With no open archive, or a file that can't be opened, the file is skipped before
                // any entry header is written. The finally block still runs.
                return;
            }

            // Prepare time covers opening the input and writing the entry header; write time
            // covers only the copy loop.
            prepareMillis += System.currentTimeMillis() - startMillis;

            startMillis = System.currentTimeMillis();
            int count;
            while ((count = source.read(buffer, 0, buffer.length)) != -1) {
                tarOut.write(buffer, 0, count);
            }

            writeMillis += System.currentTimeMillis() - startMillis;
        } catch (IOException ex) {
            BackupLog.logErrorArgs(TAR_TAG, "File IO error," + "tarFilePath = ", tarPath);

            if (null != listener) {
                listener.onError(tarPath, ex);
            }
        } finally {

            try {
                // Close time covers closing the input and closeArchiveEntry, which pads the
                // entry's data out to the tar record boundary.
                startMillis = System.currentTimeMillis();
                IoUtils.closeQuietly(source);
                IoUtils.closeQuietly(fileIn);

                // Nulled so that no later call closes these streams a second time.
                source = null;
                fileIn = null;

                if (null != tarOut && null != entry) {
                    tarOut.closeArchiveEntry();
                }

                entry = null;
                closeMillis += System.currentTimeMillis() - startMillis;
            } catch (IOException ex) {
                BackupLog.logErrorArgs(TAR_TAG, "File close error," +
                        "tarFilePath = ", tarPath);

                if (null != listener) {
                    listener.onError(tarPath, ex);
                }
            }
        }
    }

    public final void processNextBatch() {
        TarPackage tarPkg = null;
        // The head is taken under the queue's own lock, so two workers never take the same
        // package.
        synchronized (TarFileSelector.getTarQueue()) {
            if (!TarFileSelector.getTarQueue().isEmpty()) {
                tarPkg = TarFileSelector.getTarQueue().get(0);
                TarFileSelector.getTarQueue().remove(0);
            }
        }

        // A package already removed from the queue when control is cancelled is dropped without
        // being written.
        if (null == tarPkg || (null != control && control.isCancelled())) {
            return;
        }

        long timeStart = System.currentTimeMillis();
        // Reading and incrementing under counterLock gives each worker a distinct archive number
        // across all instances.
        synchronized (counterLock) {
            tarPath = destDir + File.separator + fileBaseName + tarCounter++ + ".tar";
        }

        try {
            openTarStream();
        } catch (final FileNotFoundException ex) {
            BackupLog.logErrorArgs(TAR_TAG, "File not found," + "tarFilePath = ", tarPath);

            if (null != listener) {
                listener.onError(tarPath, ex);
            }
        }

        // When the destination could not be opened, the package is abandoned and no onProgress is
        // sent.
        if (null == tarOut) {
            BackupLog.logInfo(TAR_TAG, "tarArchiveOutputStream is null, return");
            return;
        }

        tarOut.setLongFileMode(TarArchiveOutputStream.LONGFILE_GNU);
        List<File> fileList = tarPkg.getFiles();
        for (File file : fileList) {

            try {
                addFileToTar(file);
            } catch (TarQueueCanceledException ex1) {
                // Cancellation ends the loop, but the archive is still closed and reported through
                // recordFileStats.
                if (null != listener) {
                    BackupLog.logError(TAR_TAG, "WeChatTarTask Canceled");
                    listener.onCancel();
                }
                break;
            }
        }

        recordFileStats(tarPkg, timeStart);

    }

    public final void openTarStream()
            throws FileNotFoundException {

        // Closes the previous batch's stream, if there is one, before a new one is opened.
        IoUtils.closeQuietly(tarOut);

        File destDir = SdCardFileUtils.getFileByPath(this.destDir);
        // A failed mkdirs is only logged; the attempt to open tarPath still follows.
        if (!destDir.exists() && !destDir.mkdirs()) {
            BackupLog.logError(TAR_TAG, "mkdirs failed.");
        }
        FileOutputStream fOut = SdCardFileUtils.getOutputStreamByPath(tarPath);
        if (null != fOut) {
            tarOut = new TarArchiveOutputStream(fOut);
            tarOut.setLongFileMode(TarArchiveOutputStream.LONGFILE_GNU);
        }
    }

    @Override
    public void run() {
        BackupLog.logDebug(TAR_TAG, "WeChatTarTask: starting a thread");
        // Raises this worker thread to Android's urgent-audio priority level.
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);

        // Without both a listener and a control, the worker exits before it is counted in
        // activeWorkers.
        if (null == listener || null == control) {
            return;
        }

        synchronized (counterLock) {
            // Paused serves as an already-started mark: the first worker sends onStart and pauses
            // control, later workers skip it, and control.reset() at the end clears it.
            if (!control.isPaused()) { // first task
                listener.onStart();
                control.pause(); // so that onStart is called only once
            }

            ++activeWorkers;
        }

        long timeStart = System.currentTimeMillis();
        // The loop exits only once the queue is empty and control reports finished; until then an
        // empty queue blocks in wait(), and each wake-up tries one package.
        while (true) {
            synchronized (TarFileSelector.getTarQueue()) {
                if (TarFileSelector.getTarQueue().isEmpty() && control.isFinished()) {
                    break;
                }
                try {
                    // Waiting for next round
                    if (TarFileSelector.getTarQueue().isEmpty()) {
                        BackupLog.logInfoArgs(TAR_TAG, "WeChatTarTask: ", Thread.currentThread().getName(),
                                ": wait for tar list");
                        // wait() releases the queue lock so producers can add packages and notify;
                        // if another worker took the package first, processNextBatch returns at
                        // once.
                        TarFileSelector.getTarQueue().wait();
                    }
                } catch (final InterruptedException ex) {
                    // An interrupt is only reported, and the loop continues.
                    BackupLog.logErrorArgs(TAR_TAG, "Interrupted,tarFilePath = ", tarPath);

                    listener.onError(tarPath, ex);
                }
            }

            processNextBatch();
        }

        long timeEnd = System.currentTimeMillis();
        BackupLog.logInfoArgs(TAR_TAG, "WeChatTarTask: ", Thread.currentThread().getName(), ", cost_time = ",
                timeEnd - timeStart, ", prepareTarEntryTimeSum = ", prepareMillisSum,
                ", writeTarFileTimeSum = ", writeMillisSum + ", closeTarFileTimeSum = ", closeMillisSum);
        synchronized (counterLock) {
            --activeWorkers;
            // Waking the other waiting workers lets them recheck the exit condition rather than
            // stay blocked once the queue has drained.
            if (TarFileSelector.getTarQueue().isEmpty()) {
                synchronized (TarFileSelector.getTarQueue()) {
                    BackupLog.logInfoArgs(TAR_TAG, "WeChatTarTask: ", Thread.currentThread().getName(),
                            ": finished and notify others!");
                    TarFileSelector.getTarQueue().notifyAll();
                }
            }

            // Only the last worker to leave, with the start mark still set, sends onFinish and
            // resets control for a later run.
            if (control.isPaused() && activeWorkers == 0) {
                listener.onFinish(); // all finish
                control.reset();
            }
        }
    }
}
