/*
 * Runs backup and restore operations through the system backup manager's BMS calls, using a pipe
 * to move data between a local file or directory and the service. Each operation creates a pipe
 * and a fresh observer stored in the shared static bmsTask. A background thread feeds or drains
 * one end of the pipe while another background thread hands the other end to the service, and the
 * calling thread then polls waitForResult until the observer finishes, times out or is aborted.
 * Because the task, user id and abort flag are static, only one operation can be tracked at a
 * time, and bmsTask is reset to null when each operation ends.
 */
package app.backup.pms;

import android.app.backup.IBackupConfirmObserver;
import android.app.backup.IFullCustomBackupObserver;
import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.hihonor.android.backup.common.application.HwBackupServiceBaseApplication;
import com.hihonor.android.backup.service.utils.BackupSettings;
import com.hihonor.android.backup.service.utils.FileHelper;
import com.hihonor.flavor.systemadapter.SystemInterface;

import app.zennetia.ThreadUtil;
import app.fullbackup.BmsFullBackupRestoreObserver;
import app.log.BackupLog;
import app.log.TarUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.utils.IOUtils;

public class BmsUtil {
    /**
     * Cached result of isBmsSupported
     */
    public static Boolean bmsSupported;

    /**
     * Observer of the operation now running; waitForResult, cancelBackup and the confirm callbacks
     * all read this field, so it must be assigned before any of them run and stays null between
     * operations.
     */
    public static BmsFullBackupRestoreObserver bmsTask;

    /**
     * Set by cancelBackup and cleared only by clearAborted, so once set it makes later restoreDir
     * and restoreFiles calls return false at once until it is cleared. Volatile because the copy
     * threads read it.
     */
    public static volatile boolean aborted;

    /**
     * User id of the latest operation, kept so cancelBackup can cancel for that same user.
     */
    public static int userId;

    /**
     * True while a writeDataToPipe thread is copying; backupFile waits on it so the target file is
     * not closed mid-copy.
     */
    private static volatile boolean writingData;

    /**
     * The probe calls getBmsVersionCode and ignores its value; any Throwable, including a missing
     * method, caches false. Once cached, the answer never changes for the life of the process.
     */
    public static boolean isBmsSupported(Context mContext) {
        if (bmsSupported != null) {
            return bmsSupported;
        }
        if (BackupSettings.isBmsAvailable()) {
            try {
                SystemInterface.getAdapter().getBackupManagerEx().getBmsVersionCode(mContext);
                bmsSupported = true;
            } catch (Throwable e) {
                bmsSupported = false;
                BackupLog.logError("BmsUtil", "isSupportBMS exception " + e.getMessage());
            }
        } else {
            bmsSupported = false;
        }
        return bmsSupported;
    }

    /**
     * BMS备份恢复本地目录下的tar包
     *
     * @param dstPackageName
     *            备份的数据所对应apk包名
     * @param srcFile
     *            本地tar包路径
     * @param destPathFile
     *            恢复至目标路径
     * @param userId
     *            userId
     * @param autoReboot
     *            autoReboot
     * @return boolean
     */
    public static boolean restoreTar(Context mContext, String dstPackageName, String srcFile, String destPathFile,
        final int userId, boolean autoReboot) {
        BackupLog.logInfo("BmsUtil", "start restoreTarByBms packageName = " + dstPackageName + "  userId = " + userId);
        // A missing source returns false before any pipe or thread is created.
        File oldFile = new File(srcFile);
        if (!oldFile.exists()) {
            BackupLog.logError("BmsUtil", "source file is empty");
            bmsTask = null;
            return false;
        }
        ParcelFileDescriptor[] fileDescriptors = null;
        FileInputStream fileInputStream = null;
        FileOutputStream writeFileDescriptorPipe = null;
        try {
            // Index 0 is the read end and index 1 the write end. The tar file is copied into the
            // write end while the service reads the other end.
            fileDescriptors = ParcelFileDescriptor.createPipe();
            fileInputStream = new FileInputStream(oldFile);
            writeFileDescriptorPipe = new FileOutputStream(fileDescriptors[1].getFileDescriptor());
            bmsTask = new BmsFullBackupRestoreObserver();
            BmsUtil.userId = userId;
            writeDataToPipe(fileInputStream, writeFileDescriptorPipe, bmsTask);
            BackupLog.logInfo("BmsUtil", "start BackupManagerEx.doAckCustomRestoreForUser");
            BmsUtil.asyncCustomRestore(mContext, userId, fileDescriptors[0], bmsTask, destPathFile, dstPackageName,
                autoReboot);
            BackupLog.logInfo("BmsUtil", "start waiting for result");
            return waitForResult();
        } catch (IOException e) {
            BackupLog.logInfo("BmsUtil", "restoreTarByBms()" + e.getMessage());
            return false;
        } finally {
            // Closing both pipe ends after the wait, on success or failure, releases the
            // descriptors. The copy thread's own loop checks stop it once the task ends.
            IOUtils.closeQuietly(fileInputStream);
            IOUtils.closeQuietly(writeFileDescriptorPipe);
            if (fileDescriptors != null) {
                IOUtils.closeQuietly(fileDescriptors[0]);
                IOUtils.closeQuietly(fileDescriptors[1]);
            }
            bmsTask = null;
        }
    }

    // Polls the current task every 100 ms and gives up after 30 minutes.
    public static boolean waitForResult() {
        long temp = 0;
        // Checks run after each 100 ms sleep in a fixed order: the 30 minute limit (1,800,000 ms,
        // about 18,000 rounds, counted from sleeps only), then the observer's own timeout, then an
        // abort. Only the limit triggers cancelBackup. True is returned only when the observer
        // reports finished.
        while (!(bmsTask.isFinished())) {
            BackupSettings.sleepMillis(100);
            temp += 100;
            if (temp > 30 * 60 * 1000) {
                BackupLog.logError("BmsUtil", "BMS Timeout");
                cancelBackup();
                return false;
            }
            if (bmsTask.isTimedOut()) {
                BackupLog.logError("BmsUtil", "BMS Exception");
                return false;
            }
            if (isAborted()) {
                BackupLog.logInfo("BmsUtil", "BMS is Aborted.");
                return false;
            }
        }
        BackupLog.logInfo("BmsUtil", "finish restoreTarByBms");
        return true;
    }

    public static void writeDataToPipe(final FileInputStream file, final FileOutputStream fileDescriptorPipe,
        final BmsFullBackupRestoreObserver observer) {
        // Restore direction: the copy stops as soon as the task finishes, without draining what is
        // left.
        writeDataToPipe(file, fileDescriptorPipe, observer, false);
    }

    public static void writeDataToPipe(final FileInputStream file, final FileOutputStream fileDescriptorPipe,
        final BmsFullBackupRestoreObserver observer, final boolean drainInput) {
        BackupLog.logInfo("BmsUtil", "start write data thread");
        // Set before the thread starts, so a caller that checks writingData right away never sees
        // a stale false.
        writingData = true;
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                int length = -1;
                // Copies in 32 KiB (32,768 byte) chunks; a read of 0 bytes writes nothing and
                // loops again.
                byte[] bytes = new byte[32 * 1024];
                try {
                    BackupLog.logInfo("BmsUtil", "start write data into pipe");
                    while (true) {
                        // Checked before every chunk so the writer thread stops feeding the pipe
                        // once the task finishes (for a backup, with nothing left to read), times
                        // out or is aborted, instead of blocking on a pipe no one reads.
                        if (observer.isTimedOut() || (observer.isFinished() && (!drainInput || file.available() == 0))
                            || isAborted()) {
                            BackupLog.logInfo("BmsUtil", "File read error");
                            break;
                        }
                        // A read of -1 means the source is exhausted and the loop ends normally.
                        if ((length = file.read(bytes)) >= 0) {
                            fileDescriptorPipe.write(bytes, 0, length);
                        } else {
                            BackupLog.logInfo("BmsUtil", "File read return -1");
                            break;
                        }
                    }
                    BackupLog.logInfo("BmsUtil", "finish write data into pipe");
                } catch (IOException e) {
                    BackupLog.logError("BmsUtil", "writeDataToFileDescriptor error:" + e.getMessage());
                    // A failed read or write cancels the whole running operation, so waitForResult
                    // then ends on the abort.
                    cancelBackup();
                } finally {
                    BackupLog.logInfo("BmsUtil", "finish write file to pipe");
                    // Cleared in finally so backupFile's wait loop ends even after an error.
                    writingData = false;
                }
            }
        }, "bms_write_data_thread", true);
    }

    public static boolean restoreDir(final Context mContext, String dstPackageName, String srcDir, String rstPath,
        int userId, boolean autoReboot) {
        final File srcDirFile = new File(srcDir);
        // A missing source counts as success, since there is nothing to restore. Likewise an
        // existing but empty directory returns true below. In both cases nothing is deleted.
        if (!srcDirFile.exists()) {
            BackupLog.logError("BmsUtil", "source file is empty");
            return true;
        }
        if (isAborted()) {
            BackupLog.logError("BmsUtil", "source file is  aborted");
            return false;
        }
        File[] childFiles = srcDirFile.listFiles();
        // A plain file passes this check, because isDirectory is false, and it is archived as a
        // single entry.
        if (srcDirFile.isDirectory() && ((childFiles == null) || (childFiles.length == 0))) {
            BackupLog.logError("BmsUtil", "childFiles is empty");
            return true;
        }
        ParcelFileDescriptor[] fileDescriptors = null;
        try {
            fileDescriptors = ParcelFileDescriptor.createPipe();
            // The archive is written on its own thread so the service can read the pipe at the
            // same time; writing on this thread would block once the pipe buffer fills.
            BmsUtil.archiveDirs(new File[] {srcDirFile}, fileDescriptors[1]);
            bmsTask = new BmsFullBackupRestoreObserver();
            BmsUtil.userId = userId;
            BmsUtil.asyncCustomRestore(mContext, userId, fileDescriptors[0], bmsTask, rstPath, dstPackageName,
                autoReboot);
            return waitForResult();
        } catch (IOException e) {
            BackupLog.logError("BmsUtil", "restoreDirByBms failed");
            return false;
        } finally {
            BackupLog.logInfo("BmsUtil", "restoreDirByBms finish");
            // The source is deleted after every attempt that reached the try block, whether it
            // succeeded or failed.
            FileHelper.deleteRecursive(srcDirFile);
            if (fileDescriptors != null) {
                IOUtils.closeQuietly(fileDescriptors[0]);
                IOUtils.closeQuietly(fileDescriptors[1]);
            }
            bmsTask = null;
        }
    }

    /**
     * Like restoreDir, but packs every given file or directory into one tar stream as separate
     * root entries, then deletes each of them afterwards.
     */
    public static boolean restoreFiles(Context mContext, String dstPackageName, File[] files, String rstPath,
        int userId, boolean autoReboot) {
        // Null or empty input counts as success and starts nothing.
        if (files == null || files.length == 0) {
            BackupLog.logError("BmsUtil", "source file is empty");
            return true;
        }
        if (isAborted()) {
            BackupLog.logError("BmsUtil", "source file is aborted");
            return false;
        }
        ParcelFileDescriptor[] fileDescriptors = null;
        try {
            fileDescriptors = ParcelFileDescriptor.createPipe();
            BmsUtil.archiveDirs(files, fileDescriptors[1]);
            bmsTask = new BmsFullBackupRestoreObserver();
            BmsUtil.userId = userId;
            BmsUtil.asyncCustomRestore(mContext, userId, fileDescriptors[0], bmsTask, rstPath, dstPackageName,
                autoReboot);
            return waitForResult();
        } catch (IOException e) {
            BackupLog.logInfo("BmsUtil", "restoreMultiDirByBms()" + e.getMessage());
            return false;
        } finally {
            BackupLog.logInfo("BmsUtil", "restoreDirByBms finish");
            if (fileDescriptors != null) {
                IOUtils.closeQuietly(fileDescriptors[0]);
                IOUtils.closeQuietly(fileDescriptors[1]);
            }
            for (File file : files) {
                FileHelper.deleteRecursive(file);
            }
            bmsTask = null;
        }
    }

    /**
     * Streams the given roots as a tar archive into the pipe's write end. Errors are only logged;
     * whatever was written stays in the pipe, and the service's observer decides the outcome.
     */
    public static void archiveDirs(final File[] srcDirFile, final ParcelFileDescriptor fileDescriptor) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                FileOutputStream pipeInput = new FileOutputStream(fileDescriptor.getFileDescriptor());
                TarArchiveOutputStream tarOutputStream = new TarArchiveOutputStream(pipeInput);
                // POSIX mode writes PAX headers for names over 100 characters instead of failing
                // on them.
                tarOutputStream.setLongFileMode(TarArchiveOutputStream.LONGFILE_POSIX);
                try {
                    for (File file : srcDirFile) {
                        // Each root is added at the archive's top level with an empty prefix and
                        // its own fresh map.
                        TarUtils.addEntryRaw(file, tarOutputStream, "", new HashMap<>());
                    }
                } catch (IOException e) {
                    BackupLog.logError("BmsUtil", "restoreDirByBms IOException " + e.getMessage());
                } catch (IllegalStateException e) {
                    BackupLog.logError("BmsUtil", "restoreDirByBms IllegalStateException " + e.getMessage());
                } finally {
                    // Closing the tar stream finishes the archive and closes the stream over the
                    // write end, so the reading side reaches end of data.
                    IOUtils.closeQuietly(tarOutputStream);
                }
            }
        }, "archiveDirToBms", true);
    }

    /**
     * Runs the blocking custom restore call off the caller's thread so the caller can poll
     * waitForResult.
     */
    public static void asyncCustomRestore(final Context mContext, final int userId,
        final ParcelFileDescriptor pfd, final IFullCustomBackupObserver observer, final String pkgName,
        final String processName, final boolean isReboot) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                SystemInterface.getAdapter().getBackupManagerEx().doAckCustomRestoreForUser(mContext, userId, pfd, observer,
                        pkgName, processName, isReboot);
            }
        }, "asynDoAckCustomRestoreForUser", true);
    }

    /**
     * Runs the blocking backup call in the background; the service writes the backup into the
     * given descriptor.
     */
    public static void asyncBackup(final Context mContext, final int userId, final ParcelFileDescriptor pfd,
        final String pkgName, final IBackupConfirmObserver observer) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                SystemInterface.getAdapter().getBackupManagerEx().doBackup(mContext, userId, pfd, pkgName, observer);
            }
        }, "asynDoBackup", true);
    }

    /**
     * Runs the blocking restore call in the background; the service reads the backup from the
     * given descriptor.
     */
    public static void asyncRestore(final Context mContext, final int userId, final ParcelFileDescriptor pfd,
        final IBackupConfirmObserver observer) {
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                SystemInterface.getAdapter().getBackupManagerEx().doRestore(mContext, userId, pfd, observer);
            }
        }, "asynDoRestore", true);
    }

    /**
     * Plays a backup file into the service. It feeds the pipe like restoreTar, but uses the
     * confirm-based restore flow, whose callback acknowledges the request against the current
     * bmsTask.
     */
    public static boolean restoreFile(final Context mContext, final int userId, String filePath) {
        File file = new File(filePath);
        ParcelFileDescriptor[] fileDescriptors = null;
        FileInputStream readFileDescriptorPipe = null;
        FileOutputStream writeFileDescriptorPipe = null;
        try {
            fileDescriptors = ParcelFileDescriptor.createPipe();
            readFileDescriptorPipe = new FileInputStream(file);
            writeFileDescriptorPipe = new FileOutputStream(fileDescriptors[1].getFileDescriptor());
            bmsTask = new BmsFullBackupRestoreObserver();
            BmsUtil.userId = userId;
            writeDataToPipe(readFileDescriptorPipe, writeFileDescriptorPipe, bmsTask);

            BmsUtil.asyncRestore(mContext, userId, fileDescriptors[0], new IBackupConfirmObserver.Stub() {
                @Override
                public void onBackupConfirm(int subCode, boolean result, int userId) throws RemoteException {
                    // bmsTask is read when the callback fires, not when it is created, so it must
                    // still hold this operation's observer at that moment.
                    SystemInterface.getAdapter().getBackupManagerEx().doAckBackupOrRestoreForUser(mContext, subCode, userId, bmsTask);
                }
            });
            return waitForResult();
        } catch (IOException e) {
            BackupLog.logError("BmsUtil", "doRestore() error:" + e.getMessage());
            return false;
        } finally {
            IOUtils.closeQuietly(readFileDescriptorPipe);
            IOUtils.closeQuietly(writeFileDescriptorPipe);
            if (fileDescriptors != null) {
                IOUtils.closeQuietly(fileDescriptors[0]);
                IOUtils.closeQuietly(fileDescriptors[1]);
            }
            bmsTask = null;
        }
    }

    /**
     * Reverse of restoreFile: the service writes into the pipe's write end, and the copy thread
     * drains the read end into the target file, which is first recreated empty.
     */
    public static boolean backupFile(final Context mContext, final int userId, String pkgName, String filePath) {
        File file = new File(filePath);
        FileHelper.recreateEmptyFile(file);
        ParcelFileDescriptor[] fileDescriptors = null;
        FileInputStream readFileDescriptorPipe = null;
        FileOutputStream writeFileDescriptorPipe = null;
        try {
            fileDescriptors = ParcelFileDescriptor.createPipe();
            readFileDescriptorPipe = new FileInputStream(fileDescriptors[0].getFileDescriptor());
            writeFileDescriptorPipe = new FileOutputStream(file);
            bmsTask = new BmsFullBackupRestoreObserver();
            BmsUtil.userId = userId;
            // drainInput is true so the copy keeps reading after the task reports finished until
            // no buffered bytes remain.
            writeDataToPipe(readFileDescriptorPipe, writeFileDescriptorPipe, bmsTask, true);

            BmsUtil.asyncBackup(mContext, userId, fileDescriptors[1], pkgName, new IBackupConfirmObserver.Stub() {
                @Override
                public void onBackupConfirm(int subCode, boolean result, int userId) throws RemoteException {
                    SystemInterface.getAdapter().getBackupManagerEx().doAckBackupOrRestoreForUser(mContext, subCode, userId, bmsTask);
                }
            });
            boolean result = waitForResult();
            // Closing this end lets the copy thread read to the end of the pipe before the target
            // file is closed below.
            IOUtils.closeQuietly(fileDescriptors[1]);
            // Waits only after a successful result; on failure or abort the file is closed at once
            // and may hold partial data.
            while (result && writingData && !isAborted()) {
                BackupSettings.sleepMillis(100);
            }
            return result;
        } catch (IOException e) {
            BackupLog.logError("BmsUtil", "doBackup() error:" + e.getMessage());
            return false;
        } finally {
            IOUtils.closeQuietly(readFileDescriptorPipe);
            IOUtils.closeQuietly(writeFileDescriptorPipe);
            if (fileDescriptors != null) {
                IOUtils.closeQuietly(fileDescriptors[0]);
                IOUtils.closeQuietly(fileDescriptors[1]);
            }
            bmsTask = null;
        }
    }

    /**
     * Must be called before starting a new operation after a cancel, or the stale flag makes the
     * next wait return false.
     */
    public static void clearAborted() {
        aborted = false;
    }

    /**
     * Does nothing when BMS is unsupported or no task is running. The flag is set before the
     * cancel call so the polling and copy threads stop even while the service is still handling
     * it.
     */
    public static void cancelBackup() {
        Context context = HwBackupServiceBaseApplication.getInstance();
        if (!isBmsSupported(context)) {
            return;
        }
        if (BmsUtil.bmsTask != null && !BmsUtil.bmsTask.isFinished() && !BmsUtil.bmsTask.isTimedOut()) {
            aborted = true;
            SystemInterface.getAdapter().getBackupManagerEx().doCancleBackup(context, BmsUtil.userId);
            BackupLog.logInfo("BmsUtil", "doCancleBackup");
        }
    }

    public static boolean isAborted() {
        return aborted;
    }

    /**
     * Returns null when no operation is in progress.
     */
    public static BmsFullBackupRestoreObserver getBmsTask() {
        return bmsTask;
    }
}
