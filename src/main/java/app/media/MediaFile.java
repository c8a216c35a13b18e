package app.media;

import com.hihonor.android.backup.service.utils.BackupSettings;

/**
 * 介绍系统文件类
 */
public class MediaFile {
    /**
     * 媒体名
     */
    public String mediaName;

    /**
     * 名字
     */
    public String title;

    /**
     * 修改时间
     */
    public long lastModified;

    /**
     * 文件路径
     */
    public String rawPath;

    /**
     * 大小
     */
    public long size;

    /**
     * 备份文件
     */
    public String backupPath;

    /**
     * 状态
     */
    public int status;

    /**
     * 是否备份
     */
    public boolean backedUp;

    /**
     * The media type (503 photo, 504 audio, 505 video, 506 and 5061..5066 documents).
     */
    public int mediaType;

    /**
     * The module the file is shown under.
     */
    public String logicName;

    /**
     * The folder or backup the file was listed from.
     */
    public String backupDir;

    public boolean checked;

    public long realSize;

    /**
     * 构造函数
     * @param name 名字
     */
    public MediaFile(String name) {
        rawPath = name;
    }

    public MediaFile(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getMediaType() {
        return mediaType;
    }

    /**
     * The file's state as the lists sort it, the same as its status.
     */
    public int getFileType() {
        return status;
    }

    public void setLogicName(String logicName) {
        this.logicName = logicName;
    }

    public String getRawPath() {
        return rawPath;
    }

    public void setRawPath(String rawPath) {
        this.rawPath = rawPath;
    }

    public String getPath() {
        return rawPath;
    }

    public void setPath(String path) {
        this.rawPath = path;
    }

    public void setName(String name) {
        this.title = name;
    }

    public void setBackupDir(String backupDir) {
        this.backupDir = backupDir;
    }

    public void setBackupName(String backupName) {
        this.backupDir = backupName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setRealSize(long realSize) {
        this.realSize = realSize;
    }

    /**
     * Whether it is chosen (the selection lists count the chosen files).
     */
    public boolean isValid() {
        return checked;
    }

    public int getType() {
        return mediaType;
    }

    public String getDisplayName() {
        return title;
    }

    /**
     * The state the last backup recorded for it ("name;title;status"), kept as its backup path.
     */
    public String getFileState() {
        return backupPath;
    }

    /**
     * 获取名字
     * @return 名字
     */
    public String getMediaName() {
        return mediaName;
    }

    /**
     * 获取标题
     * @return 标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * 获取修改时间
     * @return 修改时间
     */
    public long getLastModified() {
        return lastModified;
    }

    /**
     * 获取备份路径
     * @return 备份路径
     */
    public String getBackupPath() {
        return backupPath;
    }

    /**
     * 获取大小
     * @return 大小
     */
    public long getSize() {
        return size;
    }

    /**
     * 获取文件路径
     * @return 文件路径
     */
    public String getFilePath() {
        return BackupSettings.resolvePath(rawPath);
    }

    /**
     * 获取状态
     * @return 状态
     */
    public int getStatus() {
        return status;
    }

    /**
     * 文件是否已备份
     * @return 是否已备份
     */
    public boolean isBackedUp() {
        return backedUp;
    }

    /**
     * 设置名字
     * @param name 名字
     */
    public void setMediaName(String name) {
        mediaName = name;
    }

    /**
     * 设置是否备份
     * @param bl 是否备份
     */
    public void setBackedUp(boolean bl) {
        backedUp = bl;
    }

    /**
     * 设置标题
     * @param title 标题
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 设置修改时间
     * @param modifyTime 修改时间
     */
    public void setLastModified(long modifyTime) {
        lastModified = modifyTime;
    }

    /**
     * 设置备份路径
     * @param path 备份路径
     */
    public void setBackupPath(String path) {
        backupPath = path;
    }

    /**
     * 设置大小
     * @param size 大小
     */
    public void setSize(long size) {
        this.size = size;
    }

    /**
     * 设置状态
     * @param status 状态
     */
    public void setStatus(int status) {
        this.status = status;
    }
}
