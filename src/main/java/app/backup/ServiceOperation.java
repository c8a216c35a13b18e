/*
 * Keeps a remote service and an operation type, set together by init, so that abort can ask the
 * service to stop that operation; before init, abort does nothing.
 */
package app.backup;

import android.os.RemoteException;

import com.hihonor.android.backup.backupRemoteService.IRemoteService;

import app.log.BackupLog;

/**
 * 远程服务操作
 * 
 */
public class ServiceOperation {
    /** 远程服务访问接口 */
    public IRemoteService remoteService;

    /** 操作类型 */
    public int operationType;

    /**
     * 取消操作
     */
    public void abort() {
        try {
            if (null != remoteService) {
                remoteService.abortDoing(operationType);
            }
        } catch (RemoteException e) {
            BackupLog.logError(
                "Operation", "abortDoing fail");
        }
    }

    public void init(int type, IRemoteService service) {
        remoteService = service;
        operationType = type;
    }
}
