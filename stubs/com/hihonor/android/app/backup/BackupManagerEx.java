package com.hihonor.android.app.backup;

import android.app.backup.IBackupConfirmObserver;
import android.app.backup.IFullCustomBackupObserver;
import android.content.Context;
import android.os.ParcelFileDescriptor;

/**
 * Stand-in for the vendor backup manager service (a host system service that streams an app's
 * full backup through the app's own backup agent). A plain stand-in: this machine runs no backup
 * agents, so it reports no service version and carries out no backup or restore. The engine takes
 * the package manager's backup session for app data instead (BackupSettings.isBmsAvailable).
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
