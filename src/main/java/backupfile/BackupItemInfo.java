/*
 * Holds one backup entry (title, path, their keys, kind and size) as public fields with setters.
 * Every getter except getSize passes the stored value through BackupSettings before returning it.
 */
package backupfile;

import com.hihonor.android.backup.service.utils.BackupSettings;

/**
 * app或者联系人或者短信数据item
 *
 */
public class BackupItemInfo {
    /**
     * 标题
     */
    public String title;

    /**
     * 标题key
     */
    public String titleKey;

    /**
     * 路径
     */
    public String path;

    /**
     * 路径key
     */
    public String pathKey;

    /**
     * 类型 app或者联系人或者短信等分类
     */
    public int kind;

    /**
     * 大小
     */
    public int size;

    public String getTitleKey() {
        return BackupSettings.getStringValue(this.titleKey);
    }

    public int getKind() {
        // Converts the Integer from BackupSettings.getIntValue to int; the raw kind field is not
        // returned directly.
        return BackupSettings.getIntValue(this.kind).intValue();
    }

    /**
     * Returns the raw field, unlike the other getters, which go through BackupSettings.
     */
    public int getSize() {
        return this.size;
    }

    public String getTitle() {
        return BackupSettings.getStringValue(this.title);
    }

    public String getPathKey() {
        return BackupSettings.getStringValue(this.pathKey);
    }

    public String getPath() {
        return BackupSettings.getStringValue(this.path);
    }

    public void setTitleKey(String titleKey) {
        this.titleKey = titleKey;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPathKey(String pathKey) {
        this.pathKey = pathKey;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
