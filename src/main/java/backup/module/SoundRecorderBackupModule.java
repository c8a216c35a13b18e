/*
 * Restores sound recorder archives during an uncoupled restore. For each directory path it builds
 * an UntarTask and runs it through DefaultRetryPolicy. It then feeds each .tar file in that
 * directory to the task, one at a time. The listener created in newTarTask and the waiting loop in
 * restoreTarFiles share the copyDone flag, which holds off each new extraction until the previous
 * one reports back.
 */
package backup.module;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import app.backup.uncoupled.UncoupledModuleBase;
import app.zennetia.DefaultRetryPolicy;
import app.log.BackupLog;
import app.log.SdCardFileUtils;
import app.tar.UntarTask;
import app.util.FileNameParser;


public class SoundRecorderBackupModule extends UncoupledModuleBase {
    private static final String TAG = "BackupSoundRecorderModule";

    /**
     * The untar listener sets this to true on completion or failure. restoreTarFiles resets it
     * before each enqueue.
     */
    public boolean copyDone = false;

    @Override
    public void handleSoundRecorderFiles(ArrayList<String> uriCopyFileList) {
        if (uriCopyFileList == null) {
            BackupLog.logError(TAG, "[careful]uriCopyFileList is null, will return.");
            return;
        }
        int srSize = uriCopyFileList.size();
        // The abort check runs before each path, so an abort stops further directories but not one
        // already being processed.
        for (int pathIndex = 0; pathIndex < srSize && !isAbort(); pathIndex++) {
            UntarTask untarTask = newTarTask(uriCopyFileList.get(pathIndex));
            DefaultRetryPolicy.getInstance().execute(untarTask);
            File inputFile = SdCardFileUtils.getFileByPath(uriCopyFileList.get(pathIndex));
            // A path that is not a listable directory is logged and skipped.
            if (inputFile == null || inputFile.listFiles() == null) {
                BackupLog.logInfo(TAG, "something is null. be careful.");
                continue;
            } else {
                restoreTarFiles(untarTask, inputFile);
                untarTask.stop();
            }
        }
    }

    public final void restoreTarFiles(UntarTask untarTask, File curFile) {
        if (untarTask == null || curFile == null) {
            return;
        }
        File[] files = curFile.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file == null) {
                continue;
            }
            String extName = FileNameParser.getExtension(file.getName());
            // Only files whose extension contains .tar are queued; others are left in place.
            if (extName == null || !extName.contains(".tar")) {
                continue;
            }
            try {
                // The flag must be cleared before the enqueue, because a true left over from the
                // previous file would end the wait at once.
                copyDone = false;
                untarTask.enqueue(file.getCanonicalPath());
                // Polls every 100 ms until the listener fires. An interrupt is logged and the wait
                // goes on, so a listener that never fires keeps this thread in the loop.
                while (!copyDone) {
                    try {
                        Thread.sleep(100L);
                    } catch (InterruptedException er) {
                        BackupLog.logError(TAG, "InterruptedException");
                    }
                }
            } catch (IOException e) {
                BackupLog.logError(TAG, "IOException happen");
            } finally {
                // Each queued archive is deleted afterwards, whether extraction succeeded, failed
                // or threw.
                if (!file.delete()) {
                    BackupLog.logError(TAG, "file delete failed");
                }
            }
        }
    }

    public final UntarTask newTarTask(String inputFilePath) {
        return new UntarTask(inputFilePath, new UntarTask.UntarListener() {
            @Override
            public void onComplete(String output) {
                BackupLog.logInfo(TAG, "onFinish.");
                // Success and failure both release the wait in restoreTarFiles.
                copyDone = true;
            }

            @Override
            public void onFailure(String errorMsg, IOException ex) {
                BackupLog.logError(TAG, "onError.");
                copyDone = true;
            }
        });
    }
}
