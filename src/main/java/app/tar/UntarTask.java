package app.tar;

import app.log.BackupLog;
import app.log.SdCardFileUtils;
import app.util.IoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;

/**
 * Consumer thread that extracts queued tar files into destPath one at a time until stop() is
 * called.
 */
public final class UntarTask implements Runnable {

    public final String destPath;
    public final UntarListener listener;
    public final BlockingQueue<String> pendingPaths = new LinkedBlockingQueue<>();
    public volatile Thread worker;
    public volatile boolean stopped;

    public UntarTask(String destDir, UntarListener listener) {
        this.destPath = destDir;
        this.listener = listener;
    }

    public boolean enqueue(String srcFilePath) {
        return pendingPaths.offer(srcFilePath);
    }

    /**
     * The interrupt wakes a worker blocked in take(). The flag ends the extraction loop after the
     * current entry.
     */
    public void stop() {
        stopped = true;
        if (worker != null) {
            worker.interrupt();
        }
    }

    @Override
    public void run() {
        worker = Thread.currentThread();
        while (!stopped) {
            if (Thread.interrupted()) {
                return;
            }
            String srcFilePath;
            try {
                // Block until a tar file path is queued.
                srcFilePath = pendingPaths.take();
            } catch (InterruptedException e) {
                BackupLog.logWarn("UnTarTask", "queue taking be interrupt");
                break;
            }
            BackupLog.logInfoArgs("UnTarTask", "UnTarTask start. srcFilePath = ",
                    srcFilePath, ", mDestPath = ", destPath);

            FileInputStream fileInput = null;
            TarArchiveInputStream tarInput = null;
            try {
                fileInput = SdCardFileUtils.getInputStreamByPath(srcFilePath);
                tarInput = new TarArchiveInputStream(fileInput);
                extractEntries(tarInput);
                // A stop during extraction skips onComplete, but no failure is reported either.
                if (!stopped && listener != null) {
                    listener.onComplete(srcFilePath);
                }
            } catch (IOException e) {
                if (listener != null) {
                    listener.onFailure(srcFilePath, e);
                }
            } finally {
                IoUtils.closeQuietly(tarInput);
                IoUtils.closeQuietly(fileInput);
            }
            BackupLog.logInfo("UnTarTask", "UnTarTask end.");
        }
    }

    public final void extractEntries(TarArchiveInputStream tarInput) throws IOException {
        // The canonical base path is the reference for the containment check that each entry must
        // pass.
        String basePath = SdCardFileUtils
                .getFileByPath(destPath + File.separator).getCanonicalPath();
        TarArchiveEntry entry = tarInput.getNextTarEntry();
        while (entry != null && !stopped) {
            File destItem = SdCardFileUtils
                    .getFileByPath(destPath + File.separator + entry.getName());
            // Entries whose canonical path falls outside destPath, for example ones containing
            // "../", are skipped so that they can't write elsewhere.
            if (!isInsideDir(basePath, destItem)) {
                BackupLog.logWarnArgs("UnTarTask", "entry outside destination skipped : ",
                        entry.getName());
            } else if (entry.isDirectory()) {
                if (!destItem.mkdirs()) {
                    BackupLog.logWarnArgs("UnTarTask", "mkdirs fail : ", destItem);
                }
            } else {
                extractFile(destItem, tarInput);
            }
            entry = tarInput.getNextTarEntry();
        }
    }

    private static boolean isInsideDir(String basePath, File item) throws IOException {
        String itemPath = item.getCanonicalPath();
        if (itemPath.equals(basePath)) {
            return true;
        }
        // The trailing separator keeps "/data/app" from matching "/data/appx".
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return itemPath.startsWith(prefix);
    }

    /**
     * An existing file is moved aside to a "Copy" name first. If the new content is identical,
     * the moved copy is treated as a duplicate and deleted.
     */
    public final void extractFile(File destFile, TarArchiveInputStream tarInput) throws IOException {
        File newDestFile = null;
        ensureParentDir(destFile);

        if (destFile.exists()) {
            BackupLog.logInfo("UnTarTask", "destFile is exist, will rename and move");
            int count = 0;
            newDestFile = uniqueFile(count, destFile, destFile.getName());
            boolean result = destFile.renameTo(newDestFile);
            if (!result) {
                BackupLog.logError("UnTarTask", "this file rename failed, be careful.");
                throw new IOException("rename of existing file failed");
            }
        }

        FileOutputStream fileOut = null;
        BufferedOutputStream output = null;
        try {
            fileOut = SdCardFileUtils.getOutputStream(destFile);
            if (fileOut != null) {
                output = new BufferedOutputStream(fileOut);
            } else {
                return;
            }

            byte[] data = new byte[16384];
            int size;
            while ((size = tarInput.read(data, 0, data.length)) != -1) {
                output.write(data, 0, size);
            }
        } finally {
            IoUtils.closeQuietly(output);
            IoUtils.closeQuietly(fileOut);
            // The comparison is by content, so only an identical file counts as the same.
            if (null != newDestFile && sameContent(destFile, newDestFile)) {
                BackupLog.logInfo("UnTarTask", "file is same, will delete one.");
                if (!newDestFile.delete()) {
                    BackupLog.logError("UnTarTask", "newDestFile delete failed");
                }
            }
        }
    }

    
    private static boolean sameContent(File first, File second) {
        if (first.length() != second.length()) {
            return false;
        }
        BufferedInputStream in1 = null;
        BufferedInputStream in2 = null;
        try {
            in1 = new BufferedInputStream(new FileInputStream(first));
            in2 = new BufferedInputStream(new FileInputStream(second));
            int b;
            do {
                b = in1.read();
                if (b != in2.read()) {
                    return false;
                }
            } while (b != -1);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            IoUtils.closeQuietly(in1);
            IoUtils.closeQuietly(in2);
        }
    }

    /**
     * Tries "Copy name", then "Copy(1) name", "Copy(2) name", and so on in the same directory
     * until a free name is found. It recurses once per name that is taken.
     */
    public final File uniqueFile(int count, File originFile, String originFileName) {
        String filename;
        if (count > 0) {
            filename = String.format(Locale.ROOT, "Copy(%s) %s", String.valueOf(count),
                    originFileName);
        } else {
            filename = String.format(Locale.ROOT, "Copy %s", originFileName);
        }
        File retFile = SdCardFileUtils
                .getChildFileByPath(originFile.getParent(), filename);
        if (retFile.exists()) {
            retFile = uniqueFile(count + 1, originFile, originFileName);
        }
        return retFile;
    }

   
    public final void ensureParentDir(File destFile) {
        File parent = destFile.getParentFile();
        // Sets up the parent directory for the file about to be written. A failure is only logged,
        // so the open that follows will fail instead.
        if (!parent.exists() && !parent.mkdirs()) {
            BackupLog.logWarnArgs("UnTarTask", "mkdir ParentDir If Not Exist mkdirs fail : ",
                    parent);
        }
    }

   
    public interface UntarListener {
        void onComplete(String srcFilePath);

        void onFailure(String srcFilePath, IOException e);
    }
}
