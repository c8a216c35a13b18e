/*
 * Holds one backup item's type, an item path, data and cache directories, an SD card path, app,
 * data and media paths, and an extra string. Each getter returns its field through
 * BackupSettings.safeString or safeInteger, so code should read through the getters rather than
 * the public fields. Of the setters, only setPath passes its value through safeString before
 * storing it; the rest store the argument exactly as given.
 */
package com.hihonor.android.backup.service.logic;

import com.hihonor.android.backup.service.utils.BackupSettings;

public class BackupItemInfo {
    public int type;

    public String path;

    public String extra;

    public String dataDir;

    public String cacheDir;

    public String sdcardPath;

    public String appPath;
    public String dataPath;
    public String mediaPath;

    public String getAppPath() {
        return BackupSettings.safeString(appPath);
    }

    public String getDataPath() {
        return BackupSettings.safeString(dataPath);
    }

    public String getMediaPath() {
        return BackupSettings.safeString(mediaPath);
    }

    public String getDataDir() {
        return BackupSettings.safeString(dataDir);
    }

    public String getCacheDir() {
        return BackupSettings.safeString(cacheDir);
    }

    public String getPath() {
        return BackupSettings.safeString(path);
    }

    public String getSdcardPath() {
        return BackupSettings.safeString(sdcardPath);
    }

    public String getExtra() {
        return BackupSettings.safeString(extra);
    }

    public int getType() {
        return BackupSettings.safeInteger(type);
    }

    public void setAppPath(String appPath) {
        this.appPath = appPath;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public void setDataDir(String dataDir) {
        this.dataDir = dataDir;
    }

    public void setCacheDir(String dir) {
        cacheDir = dir;
    }

    public void setPath(String path) {
        // Unlike the other setters, this one stores what safeString returns, so even the public
        // path field holds the filtered value.
        this.path = BackupSettings.safeString(path);
    }

    public void setSdcardPath(String path) {
        sdcardPath = path;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setType(int type) {
        this.type = type;
    }
}
