/*
 * Routes service messages to the BaseFileOperation held in operation and then to callbackHandler.
 * The backup directory list (1071) must arrive before the summary, since parseBackupFileSummary
 * keeps only entries for paths in that list. Summaries come in chunks collected in the static
 * pendingBundles, shared by all instances, and are merged and parsed once the expected count is
 * reached; 1072 discards a partial set. Deletion results (16, 18) update the file lists and notify
 * the callback.
 */
package app.backup.operation;

import android.os.Bundle;
import android.os.Message;

import app.backup.RespondService;
import app.log.BackupLog;
import backupfile.BackupFileInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * File Respond Service
 *
 */
public class DefaultFileOperation extends RespondService {
    private static final String TAG = "GetFileRespondService";

    /**
     * Summary bundles received so far
     */
    public static final List<Bundle> pendingBundles = new ArrayList<>();

    @Override
    public void handleOtherMessage(Message msg) {
        if (msg == null) {
            return;
        }
        int messageCode = msg.what;

        BaseFileOperation backupFileHandler = getBackupFileOperation();
        switch (messageCode) {
            case 1071:
                handleBackupFileList(msg, backupFileHandler);
                break;
            case 1076:
                BackupLog.logInfo("GetFileRespondService", "handleCommonMsg： get BackupFileSummaryList done.");
                Bundle bundel = msg.getData();
                // Completion is a count check: with a size of 3, the third chunk triggers the
                // merge; if the key is missing getInt gives 0, which the size after add never
                // equals, so nothing is parsed.
                pendingBundles.add(bundel);
                int totalCount = msg.getData().getInt("backup_files_summary_list_size");
                if (pendingBundles.size() == totalCount) {
                    Bundle totalBdl = new Bundle();
                    for (Bundle tempBdl : pendingBundles) {
                        // A key present in several chunks keeps the value from the last one.
                        totalBdl.putAll(tempBdl);
                    }
                    // The merged bundle replaces the message data because parseBackupFileSummary
                    // reads it from msg.
                    msg.setData(totalBdl);
                    if (backupFileHandler != null) {
                        backupFileHandler.parseBackupFileSummary(msg);
                    }
                    if (this.callbackHandler != null) {
                        this.callbackHandler.setRunning(true);
                    }
                    pendingBundles.clear();
                    BackupLog.logInfo(TAG, "handleCommonMsg： get BackupFileSummaryList finish.");
                }
                break;
            case 16:
                handleFileDeleted(msg, backupFileHandler);
                break;

            case 18:
                BackupLog.logInfo(TAG, "all backup files delete done");
                notifyDeleteDone();
                break;
            case 15:
                if (callbackHandler != null) {
                    callbackHandler.onMessageResult(msg);
                }
                break;
            case 1075:
                Bundle data = msg.getData();
                if (backupFileHandler == null) {
                    break;
                }
                try {
                    // This only starts a background thread, so failures during the actual deletion
                    // are not caught here.
                    backupFileHandler.deleteTempBackupFiles(data);
                } catch (IllegalArgumentException ex) {
                    BackupLog.logError(TAG, "deleteFile IllegalArgumentException.");
                } catch (Exception ex) {
                    BackupLog.logError(TAG, "deleteFile Exception.");
                }
                break;
            case 1072:
                pendingBundles.clear();
                break;
            default:
                break;
        }
    }

    /**
     * getBackupFileOperation.
     *
     * @return FileOperation implement
     */
    public BaseFileOperation getBackupFileOperation() {
        if (this.operation != null && this.operation instanceof BaseFileOperation) {
            return (BaseFileOperation) this.operation;
        }
        return null;
    }

    public final void notifyDeleteDone() {
        if (this.callbackHandler != null) {
            this.callbackHandler.onReset();
        }
    }

    public final void handleBackupFileList(Message msg, BaseFileOperation backupFileHandler) {
        BackupLog.logInfo(TAG, "handleCommonMsg： get GetBackupFilePathList done.");
        if (backupFileHandler != null) {
            // Replaces backupFileDirPaths, the list that later summary chunks are filtered
            // against.
            backupFileHandler.parseBackupFileDirList(msg);
        }
        if (callbackHandler != null) {
            callbackHandler.onFinish();
        }
    }

    public final void handleFileDeleted(Message msg, BaseFileOperation backupFileHandler) {
        BackupLog.logInfo(TAG, "one backup file delete success");
        BackupFileInfo fileInfo = null;
        if (backupFileHandler != null) {
            // Null when msg.obj is not a MsgData or no listed file matches; deleteBackupFileInfo
            // then does nothing.
            fileInfo = backupFileHandler.getFileInfoFromMessage(msg);
            backupFileHandler.deleteBackupFileInfo(fileInfo);
        }
        if (callbackHandler != null && msg != null) {
            // The callback receives the matched BackupFileInfo, or null, in place of the original
            // payload.
            msg.obj = fileInfo;
            callbackHandler.postMessage(msg, true);
        }
    }
}
