/*
 * Dispatches messages received by this RespondService to the RestoreGridSelectOperation held in
 * operation and to callbackHandler. The operation is looked up once and cached, and every message
 * is ignored until one is attached. For codes 79 and 33 the operation is updated first and the
 * callback is told afterwards.
 */
package app.backup.operation;

import android.os.Bundle;
import android.os.Message;

import app.backup.RespondService;
import app.log.BackupLog;

/**
 * Get Restore Module Respond Service
 *
 */
public class BackupDataSource extends RespondService {
    private static final String TAG = "GetRestoreModuleRespondService";

    /**
     * Set on the first message that finds a RestoreGridSelectOperation and kept afterwards, so a
     * later change of operation is not picked up.
     */
    public RestoreGridSelectOperation restoreOperations;

    @Override
    public void handleOtherMessage(Message msg) {
        if (this.restoreOperations == null) {
            this.restoreOperations = getRestoreHandler();
        }
        if (this.restoreOperations == null) {
            return;
        }
        if (msg == null) {
            return;
        }
        BackupLog.logInfoArgs(TAG, "messageCode =", msg.what);
        switch (msg.what) {
            case 11:
                if (this.callbackHandler != null) {
                    this.callbackHandler.onStop();
                }
                break;
            case 16:
                if (this.callbackHandler != null) {
                    callbackHandler.postMessage(msg, true);
                }
                break;
            // All three updates run before onStart, so the callback fires only after the operation
            // has taken in this message.
            case 79:
                this.restoreOperations.onMessage(msg);
                this.restoreOperations.applyAppOtherInfo(msg);
                this.restoreOperations.updateAppSize();
                if (this.callbackHandler != null) {
                    this.callbackHandler.onStart();
                }
                break;
            case 33:
                Bundle data = msg.getData();
                // Both parse calls and onData read the same bundle, in this order, before onPause2
                // is called.
                this.restoreOperations.parseSmsRcsModules(data);
                this.restoreOperations.parseRecorderModules(data);
                this.restoreOperations.onData(data);
                if (this.callbackHandler != null) {
                    this.callbackHandler.onPause2();
                }
                break;
            default:
                break;
        }
    }

    /**
     * getRestoreHandler.
     *
     * @return RestoreGridSelectOperation implement
     */
    public RestoreGridSelectOperation getRestoreHandler() {
        if (this.operation != null && this.operation instanceof RestoreGridSelectOperation) {
            return (RestoreGridSelectOperation) this.operation;
        }
        return null;
    }
}
