/*
 * Forwards backup-session calls to the framework PackageManagerEx. Each method passes its
 * arguments through unchecked, including the int token, and returns the framework's int result as
 * is.
 */
package com.hihonor.flavor.magicsystem.systemclass;

import android.os.IBackupSessionCallback;

import com.hihonor.android.app.PackageManagerEx;
import com.hihonor.flavor.systemadapter.classadapter.IPackageManagerEx;

public class MagicSystemPackageManagerEx implements IPackageManagerEx {
    @Override
    public int executeBackupTask(int token, String command) {
        return PackageManagerEx.executeBackupTask(token, command);
    }

    @Override
    public int finishBackupSession(int token) {
        return PackageManagerEx.finishBackupSession(token);
    }

    @Override
    public int startBackupSession(IBackupSessionCallback callback) {
        return PackageManagerEx.startBackupSession(callback);
    }
}
