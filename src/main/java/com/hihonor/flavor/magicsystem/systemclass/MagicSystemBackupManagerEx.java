/*
 * Adapts backup and restore operations to BackupManagerEx: each method forwards its context, user
 * id, file descriptor, token, password and observer arguments unchanged to the static call of the
 * same name. Only getBmsVersionCode returns a value; the others are void and pass their observers
 * through.
 */
package com.hihonor.flavor.magicsystem.systemclass;

import android.app.backup.IBackupConfirmObserver;
import android.app.backup.IFullCustomBackupObserver;
import android.content.Context;
import android.os.ParcelFileDescriptor;

import com.hihonor.android.app.backup.BackupManagerEx;
import com.hihonor.flavor.systemadapter.classadapter.IBackupManagerEx;

/**
 * system class for honor
 *
 *
 */
public class MagicSystemBackupManagerEx implements IBackupManagerEx {
    @Override
    public int getBmsVersionCode(Context context) {
        return BackupManagerEx.getBmsVersionCode(context);
    }

    @Override
    public void doCancleBackup(Context context,
        int backupConfirmToken) {
        BackupManagerEx.doCancleBackup(context, backupConfirmToken);
    }

    @Override
    public void doAckCustomRestoreForUser(Context context, int userId,
        ParcelFileDescriptor fileDescriptor, IFullCustomBackupObserver observer,
        String pinPwd, String password, boolean saveLastToken) {
        // Both pinPwd and password, plus saveLastToken, are handed on as given; this class adds no
        // checks on them.
        BackupManagerEx.doAckCustomRestoreForUser(context, userId, fileDescriptor, observer,
            pinPwd, password, saveLastToken);
    }

    @Override
    public void doAckBackupOrRestoreForUser(Context context, int userId,
        int operationToken, IFullCustomBackupObserver observer) {
        BackupManagerEx.doAckBackupOrRestoreForUser(context, userId, operationToken, observer);
    }

    @Override
    public void doRestore(Context context, int userId,
        ParcelFileDescriptor fd, IBackupConfirmObserver observer) {
        BackupManagerEx.doRestore(context, userId, fd, observer);
    }

    @Override
    public void doBackup(Context context, int userId,
        ParcelFileDescriptor fd, String password, IBackupConfirmObserver observer) {
        // doBackup and doRestore take an IBackupConfirmObserver, whereas the ack methods above
        // take an IFullCustomBackupObserver.
        BackupManagerEx.doBackup(context, userId, fd, password, observer);
    }
}
