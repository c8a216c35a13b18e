/*
 * Holds one backup task's type, subtype, path, size, timestamp and enabled and selected flags.
 * Each getter passes its field through BackupSettings.getValue, while each setter assigns the
 * field directly.
 */
package com.hihonor.android.backup.service.logic;

import app.zennetia.ProtocolVersion;

import com.hihonor.android.backup.service.utils.BackupSettings;

public class BackupTaskInfo {
    /**
     * Both codes are read from ProtocolVersion once, when the class loads. END_CODE is the minor
     * version and START_CODE is the major version.
     */
    public static final int END_CODE = ProtocolVersion.getMinorVersion();
    public static final int START_CODE = ProtocolVersion.getMajorVersion();
    public boolean enabled;
    public String path;
    public boolean selected;
    public long size;
    public int subType;
    public long timestamp;
    public int type;

    public boolean isEnabled() {
        // The fields are public, so code that reads them directly skips the getValue step these
        // getters apply.
        return BackupSettings.getValue(this.enabled);
    }

    public String getPath() {
        return BackupSettings.getValue(this.path);
    }

    public long getTimestamp() {
        return BackupSettings.getValue(this.timestamp);
    }

    public long getSize() {
        return BackupSettings.getValue(this.size);
    }

    public int getSubType() {
        return BackupSettings.getValue(this.subType);
    }

    public int getType() {
        return BackupSettings.getValue(this.type);
    }

    public boolean isSelected() {
        return BackupSettings.getValue(this.selected);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public void setType(int type) {
        this.type = type;
    }
}
