package com.hihonor.flavor.systemadapter.classadapter;

import android.os.IBackupSessionCallback;

/**
 * IPackageManagerEx
 */
public interface IPackageManagerEx {
    /**
     * startBackupSession
     *
     * @param session
     * @return int
     */
    int startBackupSession(IBackupSessionCallback session);

    /**
     * executeBackupTask
     *
     * @param token
     * @param task
     * @return int
     */
    int executeBackupTask(int token, String task);

    /**
     * finishBackupSession
     *
     * @param token
     * @return int
     */
    int finishBackupSession(int token);
}
