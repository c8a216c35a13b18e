/*
 * Chooses the BackupControlBranch that drives a backup session, either from the session's
 * "ActionFlag" extra or from how BackupControlBranch.classifyBackupPath rates the backup path.
 * selectBranch is the flag-based entry point and hands some flags on to createBranchByPath.
 * createBranch builds module controllers from the path alone.
 */
package com.hihonor.android.backup.service.logic;

import android.os.Bundle;

import app.log.BundleUtils;

import com.hihonor.android.backup.service.logic.BackupSession.BackupSessionParams;

public class BackupBranchFactory {
    /**
     * Classification 1 gives a CmccBackupController; 0 and every other value give a
     * CmccControlBranch.
     */
    public static BackupModuleController createBranch(String path, String name) {
        int classifyBackupPath = BackupControlBranch.classifyBackupPath(path);
        if (classifyBackupPath != 0) {
            if (classifyBackupPath != 1) {
                return new CmccControlBranch();
            }
            return new CmccBackupController();
        }
        return new CmccControlBranch();
    }

    public static BackupControlBranch selectBranch(BackupSessionParams backupSessionParams) {
        if (backupSessionParams != null) {
            Bundle bundle = backupSessionParams.extras;
            if (bundle != null) {
                // The class loader is set before any value is read so the extras can be
                // unparcelled with this app's classes.
                bundle.setClassLoader(AppInfoDataPart.class.getClassLoader());
                // A missing flag reads as -1. Below 0, 1 and 9 go by path; 6 and 7 give
                // AppBackupStrategy; 8 gives ControlBranchCmcc; 0 and any other value (for example
                // 3 or 12) give FileBackupHelper.
                int safeInt = BundleUtils.getSafeInt(backupSessionParams.extras, "ActionFlag", -1);
                if (safeInt < 0) {
                    return createBranchByPath(backupSessionParams.backupPath);
                }
                if (safeInt == 0) {
                    return new FileBackupHelper();
                }
                if (safeInt == 1) {
                    return createBranchByPath(backupSessionParams.backupPath);
                }
                if (!(safeInt == 6 || safeInt == 7)) {
                    if (safeInt != 8) {
                        if (safeInt != 9) {
                            return new FileBackupHelper();
                        }
                        return createBranchByPath(backupSessionParams.backupPath);
                    }
                    return new ControlBranchCmcc();
                }
                return new AppBackupStrategy();
            }
        }
        // Reached when the params or their extras are null.
        return new FileBackupHelper();
    }

    public static BackupControlBranch createBranchByPath(String path) {
        int classifyBackupPath = BackupControlBranch.classifyBackupPath(path);
        if (classifyBackupPath != 0) {
            // Only classification 1 yields ControlBranchCmcc; for example, 0 or 2 both give
            // FileBackupHelper.
            return classifyBackupPath != 1 ? new FileBackupHelper() : new ControlBranchCmcc();
        }
        return new FileBackupHelper();
    }
}
