package com.hihonor.android.backup.service.cloud.common.request;

/**
 * What a cloud file request carries: the cloud (builder) it goes to, the user folder, the backup
 * and whether existing files are overwritten.
 */
public class CloudFileParams {
    /**
     * All fields are final and set only in the constructor, so one instance describes one request
     * for its whole life.
     */
    private final int builderId;

    private final String userId;

    private final String backupName;

    private final boolean isOverwrite;

    /**
     * Arguments are stored as given, with no checks. Null names stay null.
     */
    public CloudFileParams(int builderId, String userId, String backupName, boolean isOverwrite) {
        this.builderId = builderId;
        this.userId = userId;
        this.backupName = backupName;
        this.isOverwrite = isOverwrite;
    }

    public int getBuilderId() {
        return builderId;
    }

    public String getUserId() {
        return userId;
    }

    public String getBackupName() {
        return backupName;
    }

    public boolean isOverwrite() {
        return isOverwrite;
    }
}
