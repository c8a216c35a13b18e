package com.hihonor.flavor.systemadapter.classadapter;

import android.app.backup.IBackupConfirmObserver;
import android.app.backup.IFullCustomBackupObserver;
import android.content.Context;
import android.os.ParcelFileDescriptor;

/**
 * IBackupManagerEx
 */
public interface IBackupManagerEx {
    /**
     * doBackup
     *
     * @param context
     * @param bmsVersionCode
     * @param fd
     * @param packageList
     * @param observer
     */
    void doBackup(Context context, int bmsVersionCode,
        ParcelFileDescriptor fd, String packageList, IBackupConfirmObserver observer);

    /**
     * doCancleBackup
     *
     * @param context
     * @param bmsVersionCode
     */
    void doCancleBackup(Context context, int bmsVersionCode);

    /**
     * doAckBackupOrRestoreForUser
     *
     * @param context
     * @param bmsVersionCode
     * @param token
     * @param observer
     */
    void doAckBackupOrRestoreForUser(Context context, int bmsVersionCode,
        int token, IFullCustomBackupObserver observer);

    /**
     * doRestore
     *
     * @param context
     * @param bmsVersionCode
     * @param fd
     * @param observer
     */
    void doRestore(Context context, int bmsVersionCode,
        ParcelFileDescriptor fd, IBackupConfirmObserver observer);

    /**
     * doAckCustomRestoreForUser
     *
     * @param context
     * @param bmsVersionCode
     * @param fd
     * @param observer
     * @param packageName
     * @param token
     * @param isSuccess
     */
    void doAckCustomRestoreForUser(Context context, int bmsVersionCode,
        ParcelFileDescriptor fd, IFullCustomBackupObserver observer,
        String packageName, String token, boolean isSuccess);

    /**
     * getBmsVersionCode
     *
     * @param context
     * @return int
     */
    int getBmsVersionCode(Context context);
}
