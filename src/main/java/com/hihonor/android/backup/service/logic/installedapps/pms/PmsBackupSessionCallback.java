/*
 * Receives status reports from the PMS backup session over Binder and turns them into two flags
 * that the owner reads back through the getters. The owner stores the expected session and task
 * ids first. A report for another session is logged and ignored, while a report for another task
 * is logged but still applied. Status 0 sets the finish flag, 2 and -1 set the exception flag, and
 * 1, 3 and any other code only log.
 */
package com.hihonor.android.backup.service.logic.installedapps.pms;

import android.os.IBackupSessionCallback;
import android.os.RemoteException;

import app.log.BackupLog;

public class PmsBackupSessionCallback extends IBackupSessionCallback.Stub {
    private static final String TAG = "PMSBackupSessionCallback";

    private static final int RESULT_CODE_FAIL = -1;

    private static final int RESULT_CODE_SUCCESS = 0;

    private static final int RESULT_CODE_BEGIN = 1;

    private static final int RESULT_CODE_STOP = 2;

    private static final int RESULT_CODE_PROGRESS = 3;

    private static final int DEFAULT_SESSION_ID = -1;

    private static final int DEFAULT_TASK_ID = -1;

    /**
     * Both ids start at -1, so until the setters run, any report whose session id is not -1 is
     * discarded at the session check.
     */
    private int mTaskId = DEFAULT_TASK_ID;

    private boolean isTaskIdFinish = false;

    private boolean isTaskIdException = false;

    private int mSessionId = DEFAULT_SESSION_ID;

    public int getSessionId() {
        return this.mSessionId;
    }

    public void setSessionId(int sessionId) {
        this.mSessionId = sessionId;
    }

    public boolean isTaskIdFinish() {
        return isTaskIdFinish;
    }

    public int getTaskId() {
        return this.mTaskId;
    }

    public void setTaskId(int mTaskId) {
        this.mTaskId = mTaskId;
    }

    public void setTaskIdFinish(boolean taskIdFinish) {
        this.isTaskIdFinish = taskIdFinish;
    }

    public boolean isTaskIdException() {
        return isTaskIdException;
    }

    public void setTaskIdException(boolean taskIdException) {
        isTaskIdException = taskIdException;
    }

    @Override
    public void onTaskStatusChanged(int sessionId, int taskId, int statusCode, String appendData) throws RemoteException {
        BackupLog.logDebugArgs(TAG, "onTaskStatusChanged:taskId = ", taskId, ",statusCode = ", statusCode, ",appendData = ", appendData);
        // A session mismatch returns early, but the task mismatch below does not, so a report with
        // the right session and another task id can still set the flags.
        if (this.mSessionId != sessionId) {
            BackupLog.logError(TAG, "PMS callback sessionId error.");
            return;
        } else if (this.mTaskId != taskId) {
            BackupLog.logError(TAG, "PMS callback mTaskId error.");
        }

        switch (statusCode) {
            case RESULT_CODE_SUCCESS:
                BackupLog.logInfoArgs(TAG, "PMS copy file success, statusCode: ", statusCode);
                // Neither flag is reset here; once set, it stays true until its setter clears it.
                isTaskIdFinish = true;
                break;
            case RESULT_CODE_BEGIN:
                BackupLog.logInfoArgs(TAG, "PMS copy file begin, statusCode: ", statusCode);
                break;
            case RESULT_CODE_STOP:
                BackupLog.logInfoArgs(TAG, "PMS stoped, statusCode: ", statusCode);
                isTaskIdException = true;
                break;
            case RESULT_CODE_PROGRESS:
                BackupLog.logDebugArgs(TAG, "progress update, statusCode: ", statusCode);
                break;
            case RESULT_CODE_FAIL:
                BackupLog.logInfoArgs(TAG, "PMS Exception, statusCode: ", statusCode);
                isTaskIdException = true;
                break;
            default:
                BackupLog.logInfoArgs(TAG, "PMS statusCode: ", statusCode);
        }
    }
}
