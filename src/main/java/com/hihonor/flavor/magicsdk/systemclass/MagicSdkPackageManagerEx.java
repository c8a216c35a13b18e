/*
 * Forwards backup session and task calls to the static PackageManagerEx methods, passing ids,
 * parameters and the callback unchanged, and returns the framework's int results as they come.
 */
package com.hihonor.flavor.magicsdk.systemclass;

import android.os.IBackupSessionCallback;

import com.hihonor.android.app.PackageManagerEx;
import com.hihonor.flavor.systemadapter.classadapter.IPackageManagerEx;

public class MagicSdkPackageManagerEx implements IPackageManagerEx {
    @Override
    public int executeBackupTask(int operationId, String param) {
        return PackageManagerEx.executeBackupTask(operationId, param);
    }

    @Override
    public int startBackupSession(IBackupSessionCallback iBackupSessionCallback) {
        return PackageManagerEx.startBackupSession(iBackupSessionCallback);
    }

    @Override
    public int finishBackupSession(int operationId) {
        return PackageManagerEx.finishBackupSession(operationId);
    }
}
