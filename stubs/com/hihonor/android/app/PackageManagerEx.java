package com.hihonor.android.app;

import android.os.IBackupSessionCallback;

/**
 * Stand-in for the vendor package manager's backup session service (a host system service). A
 * plain stand-in for now: no session can be opened, so every call answers -1.
 */
public class PackageManagerEx {
    public static int startBackupSession(IBackupSessionCallback callback) {
        return -1;
    }

    public static int executeBackupTask(int sessionId, String command) {
        return -1;
    }

    public static int finishBackupSession(int sessionId) {
        return -1;
    }
}
