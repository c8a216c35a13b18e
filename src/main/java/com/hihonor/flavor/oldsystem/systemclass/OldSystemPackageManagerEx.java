/*
 * Runs backup work through the vendor PackageManagerEx. startBackupSession takes a callback,
 * executeBackupTask takes an id with a parameter string, and finishBackupSession takes a token.
 * Each returns the framework's int result unchanged, with no checks here.
 */
package com.hihonor.flavor.oldsystem.systemclass;

import android.os.IBackupSessionCallback;

import com.hihonor.flavor.systemadapter.classadapter.IPackageManagerEx;
import com.huawei.android.app.PackageManagerEx;

/**
 * OldSystemPackageManagerEx
 *
 */
public class OldSystemPackageManagerEx implements IPackageManagerEx {
    @Override
    public int executeBackupTask(int id, String parameter) {
        return PackageManagerEx.executeBackupTask(id, parameter);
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
