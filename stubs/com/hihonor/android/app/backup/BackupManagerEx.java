package com.hihonor.android.app.backup;

import android.app.backup.IBackupConfirmObserver;
import android.app.backup.IFullCustomBackupObserver;
import android.content.Context;
import android.os.ParcelFileDescriptor;

/**
 * Stand-in for the vendor backup manager service (a host system service). A plain stand-in for
 * now: it reports no service version and carries out no backup or restore.
 */
public class BackupManagerEx {
    public static int getBmsVersionCode(Context context) {
        return 0;
    }

    public static void doCancleBackup(Context context, int backupConfirmToken) {
    }

    public static void doAckCustomRestoreForUser(Context context, int userId, ParcelFileDescriptor fileDescriptor,
        IFullCustomBackupObserver observer, String pinPwd, String password, boolean saveLastToken) {
    }

    public static void doAckBackupOrRestoreForUser(Context context, int userId, int operationToken,
        IFullCustomBackupObserver observer) {
    }

    public static void doRestore(Context context, int userId, ParcelFileDescriptor fd, IBackupConfirmObserver observer) {
    }

    public static void doBackup(Context context, int userId, ParcelFileDescriptor fd, String password,
        IBackupConfirmObserver observer) {
    }
}
