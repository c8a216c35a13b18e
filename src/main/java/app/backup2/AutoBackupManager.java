/*
 * Keeps one process-wide auto-backup controller that starts, tracks and aborts a backup run, and
 * passes its outcome to a Handler. The init method must run first: it stores the Context and
 * Handler and creates the single BackupExecuteOperation together with its callback. The
 * startBackup method runs local storage types directly and routes NAS backups through an
 * auto-login step. The callback posts a failure or success message to the stored Handler. The
 * abort method cancels the operation and drops both the operation and the callback, so the next
 * start or init builds fresh ones.
 */
package app.backup2;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import model.ExecuteModule;
import app.backup.operation.BackupCallback;
import app.backup.operation.BackupExecuteOperation;
import app.log.BackupLog;
import app.log.StorageVolumeUtils;
import app.report.BdReportUtils;
import app.utils.ShareFolderUtil;

/**
 * 自动备份管理
 */
public class AutoBackupManager {
    private static final String TAG = "AutoBackupServiceProtocol";

    /**
     * Eagerly created single instance; getInstance returns this same object, and its fields are
     * shared by every caller.
     */
    public static AutoBackupManager instance = new AutoBackupManager();

    /**
     * 上下文
     */
    public Context context;

    /**
     * 接收备份结果消息的Handler
     */
    public Handler handler;

    /**
     * 备份中
     */
    public boolean isBackingUp = false;

    /**
     * 备份开启operation
     */
    public BackupExecuteOperation backupOperation = null;

    /**
     * 备份开启Listener
     */
    public BackupCallback backupOperationListener = null;

    /**
     * 获取实例
     */
    public static AutoBackupManager getInstance() {
        return instance;
    }

    /**
     * 停止备份
     */
    public void abort(int type) {
        BackupLog.logInfoArgs(TAG, "do abort. type = ", type);

        // The type codes only choose the log text; any other value still goes on to cancel the
        // operation.
        if (type == -1) {
            BackupLog.logError(TAG, "SERVICE_STOP...");
        } else if (type == 1) {
            BackupLog.logError(TAG, "USER_PRESENT...");
        } else if (type == 2) {
            BackupLog.logError(TAG, "POWER_DISCONNECT...");
        } else if (type == 3) {
            BackupLog.logError(TAG, "POWER_NOT_ENOUGH...");
        } else if (type == 4) {
            BackupLog.logError(TAG, "USB_DISCONNECT...");
        } else if (type == 5) {
            BackupLog.logError(TAG, "NAS_DISCONNECT...");
        }

        // The operation is cancelled before its service is released, and both references are
        // cleared so initBackupOperation builds a new pair later.
        if (backupOperation != null) {
            backupOperation.doOnClickCancelBackup();
            backupOperation.releaseService();
            backupOperation = null;
            backupOperationListener = null;
            BackupLog.logDebug(TAG, "Do Abort...");
        }
    }

    /**
     * 开始备份
     *
     * @param type 存储类型, 8 为NAS备份
     */
    public void startBackup(int type) {
        // 创建备份operation
        initBackupOperation();

        // 上报备份的频率
        BdReportUtils.reportBackupFrequency(context, 0, type, false);

        // A second start while a run is active is only logged, so an ongoing backup is never
        // restarted.
        if (!backupOperation.isBackupRunning()) {
            BackupLog.logInfo(TAG, "do Backup...");
            isBackingUp = true;
            // Types 3 and 4 start at once; type 8 first has to restore NAS auto-login, which
            // completes asynchronously.
            if (type == 3 || type == 4) {
                backupOperation.doAutoBackup(context, type);
            } else if (type == 8) {
                backupToNas();
            } else {
                BackupLog.logInfoArgs(TAG, "no storage to Backup...", type);
            }
        } else {
            BackupLog.logInfo(TAG, "do Backup,is backuping...");
        }
    }

    /**
     * NAS备份
     */
    public final void backupToNas() {
        // 恢复免密登录
        ShareFolderUtil.restoreAutoLogin(new ShareFolderUtil.ResultCallback() {
            @Override
            public void onResult(boolean success, int errCode) {
                if (success) {
                    BackupLog.logInfoArgs(TAG, "StorageVolumeUtil.getShareFolderMountPath():", StorageVolumeUtils.getCustomPath());
                    // The login result arrives later, and abort may have cleared the operation in
                    // the meantime, so it is checked again here.
                    if (backupOperation != null) {
                        backupOperation.doAutoBackup(context, 8);
                    }
                } else {
                    BackupLog.logInfoArgs(TAG, "start AutoBackupToNas Filed, errCode is ", errCode);
                }
            }
        });
    }

    /**
     * 初始化
     */
    public void init(Context context, Handler handler) {
        // Null arguments keep the previously stored value, so a partial re-init does not wipe an
        // existing Context or Handler.
        if (context != null) {
            this.context = context;
        }
        if (handler != null) {
            this.handler = handler;
        }

        // 创建备份operation
        initBackupOperation();
    }

    /**
     * 全局唯一operation
     */
    public final void initBackupOperation() {
        // The operation is created only when none exists, and any existing callback is reused and
        // attached to it.
        if (backupOperation == null) {
            BackupLog.logInfo(TAG, "backupExecuteOperation init...");
            backupOperation = new BackupExecuteOperation();
            if (backupOperationListener == null) {
                BackupLog.logInfo(TAG, "backupExecuteOperationListener init...");
                initBackupOperationListener();
            }
            backupOperation.setCallback(backupOperationListener);
        }
    }

    /**
     * 自动备份OperationListener
     */
    public final void initBackupOperationListener() {
        backupOperationListener = new BackupCallback() {
            @Override
            public void onStatusChanged(int state) {
                // 备份失败
                BackupLog.logErrorArgs(TAG, "Failed ...", state);
                isBackingUp = false;
                // Failures reach the Handler as what 3201 with the state in arg1; this relies on
                // init having supplied a Handler.
                Message message = Message.obtain();
                message.what = 3201;
                message.arg1 = state;
                handler.sendMessage(message);
            }

            @Override
            public void onTaskResult(ExecuteModule module, int exitStatus) {
                // Only exit status 4 during an active run counts as success and posts an empty
                // 3202 message.
                if (isBackingUp && exitStatus == 4) {
                    BackupLog.logInfoArgs(TAG, "Backup success...", exitStatus);
                    handler.sendEmptyMessage(3202);
                }
            }
        };
    }
}
