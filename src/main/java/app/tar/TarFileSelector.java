/*
 * Walks a directory tree and groups its non-empty files into batches for tar, closing a batch when
 * the next file would push it past 100 MiB. Each closed batch is appended to the static tarQueue,
 * which is re-sorted and notified under its lock so that waiting consumers can take work. run does
 * the walk, queues the last batch even after a cancel, then marks taskState finished and notifies
 * once more, so waiters can tell that no more batches will come.
 */
package app.tar;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import app.log.BackupLog;
import app.log.SdCardFileUtils;

public class TarFileSelector implements Runnable {
    /**
     * Shared by every selector; all changes to it happen while holding its monitor.
     */
    public static final ArrayList<TarPackage> tarQueue = new ArrayList<>();
    public final TaskControl taskState;
    public String rootPath;
    public TarQueueTask.TarQueueListener callback;
    /**
     * Batch being filled; null before the walk starts and after run has queued the last batch.
     */
    public volatile TarPackage currentTar;
    public long currentSize = 0;
    public long fileCount = 0;
    public long totalPackageSize = 0;
    public static class TarCancelledException extends Exception {
    }

    public TarFileSelector(String path, TarQueueTask.TarQueueListener callback, TaskControl states) {
        rootPath = path;
        this.callback = callback;
        this.taskState = states;
    }

    public static ArrayList<TarPackage> getTarQueue() {
        synchronized (tarQueue) {
            return tarQueue;
        }
    }

    public final void finishPackage() {
        // Adds one 512-byte header per file plus the two 512-byte end blocks of a tar archive: 3
        // files give 5 × 512 = 2560. The file count fills the package-size slot, so the queue is
        // ordered by number of files.
        totalPackageSize += (fileCount + 2) * 512;
        currentTar.setSizes(currentSize, fileCount, totalPackageSize);
        return;
    }

    public final void addEntry(File entry) throws TarCancelledException {
        // Checked on every entry, so a cancel stops the walk at the next file or directory.
        if (null != taskState && taskState.isCancelled()) {
            throw new TarCancelledException();
        }
        if (entry == null) {
            return;
        }
        // A new batch starts only when the current one holds no bytes and no files, so a batch
        // holding only empty files is kept.
        if (currentSize == 0 && fileCount == 0) {
            currentTar = new TarPackage();
        }

        if (entry.isDirectory()) {
            addDirectory(entry);
        }

        if (entry.isFile()) {
            addFile(entry);
        }
    }

    public final void addFile(File entry) throws TarCancelledException {
        if (null != taskState && taskState.isCancelled()) {
            throw new TarCancelledException();
        }
        if (entry == null) {
            return;
        }
        long fileSize = entry.length();
        // Empty files are left out, except any file named .nomedia.
        if (fileSize == 0 && !".nomedia".equals(entry.getName())) {
            return;
        }

        if (currentSize > 100 * 1024 * 1024) {
            BackupLog.logDebugArgs("TarFileSelectorAsc", totalPackageSize, totalPackageSize);
        }

        // At 90 MiB, a 20 MiB file would make 110 MiB, so the 90 MiB batch is queued and the 20
        // MiB file starts a new one. A file over 100 MiB on its own also ends up alone in its
        // batch.
        if (currentSize + fileSize > 100 * 1024 * 1024) {
            finishPackage();
            synchronized (tarQueue) {
                tarQueue.add(currentTar);
                Collections.sort(tarQueue);

                tarQueue.notifyAll();
                BackupLog.logDebugArgs("TarFileSelectorAsc", "WeChatTarTask: tar_file_list_size = ",
                        currentTar.getFiles().size(), ", tar_file_size = ",
                        currentTar.getFileSize(), ", tar_package_size = ",
                        totalPackageSize);
            }
            currentSize = 0;
            fileCount = 0;
            totalPackageSize = 0;
            currentTar = new TarPackage();
        }
        currentTar.addFile(entry);
        currentSize += entry.length();
        fileCount++;
        return;
    }

    public final void addDirectory(File file) throws TarCancelledException {
        if (file == null) {
            return;
        }
        // listFiles gives null for a directory that cannot be listed; such directories, like empty
        // ones, add nothing.
        File[] fileList = file.listFiles();
        if (fileList == null || fileList.length == 0) {
            return;
        }
        for (File f : fileList) {
            addEntry(f);
        }
        return;
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
        File file = SdCardFileUtils.getFileByPath(rootPath);
        try {
            addEntry(file);
        } catch (TarCancelledException e) {
            if (callback != null) {
                callback.onCancel();
            }
        }
        if (currentTar != null) {
            finishPackage();
            synchronized (tarQueue) {
                tarQueue.add(currentTar);
                Collections.sort(tarQueue);
                tarQueue.notifyAll();
                BackupLog.logInfoArgs("TarFileSelectorAsc", "WeChatTarTask: tar_file_list_size = ",
                        currentTar.getFiles().size());

                currentSize = 0;
                fileCount = 0;
                totalPackageSize = 0;
                currentTar = null;
            }
        }
        if (null == taskState) {
            return;
        }
        // Finished is marked before the last notifyAll, so a consumer woken there sees that the
        // walk is over.
        synchronized (taskState) {
            taskState.markFinished();
        }
        synchronized (tarQueue) {
            tarQueue.notifyAll();
        }
    }
}
