package model;

import app.media.MediaFile;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * One folder (album) of a media module: photos, audio, video or documents of a kind, with its
 * files, their count and size, and which of them are checked. Its type is the media module (for
 * documents the document type); its album type (2 camera, 3 screenshots, 4 other) orders the
 * folders and names the camera and screenshot albums.
 */
public class MediaItem implements Comparable<MediaItem> {
    /**
     * Module type for a media folder, document type for documents. getType, getModuleType and
     * getDocType all return this one field.
     */
    private int type;
    private String name;
    private String path;
    /**
     * Starts empty. getFiles, getFileList and getDataKey return this list itself, not a copy, so a
     * caller that changes it changes the item.
     */
    private ArrayList<MediaFile> files = new ArrayList<>();
    /**
     * getCount and getTotalCount read this one field, and setCount and setTotalCount write it.
     */
    private int count;
    private long size;
    private int checkedCount;
    private long selectedSize;
    /**
     * Handed out as is. setCheckedPaths and setCheckedSet both replace the whole set.
     */
    private Set<String> checkedPaths = new HashSet<>();
    private int storageType;
    /**
     * Defaults to 4 (other), so a folder never given an album type sorts after camera and
     * screenshots.
     */
    private int albumType = 4;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getModuleType() {
        return type;
    }

    public int getDocType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDirPath() {
        return path;
    }

    public ArrayList<MediaFile> getFiles() {
        return files;
    }

    public void setFiles(ArrayList<MediaFile> files) {
        this.files = files;
    }

    public ArrayList<MediaFile> getFileList() {
        return files;
    }

    public ArrayList<MediaFile> getDataKey() {
        return files;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getTotalCount() {
        return count;
    }

    public void setTotalCount(int count) {
        this.count = count;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getRealSize() {
        return size;
    }

    public int getCheckedCount() {
        return checkedCount;
    }

    public void setCheckedCount(int checkedCount) {
        this.checkedCount = checkedCount;
    }

    public void setSelectedSize(long selectedSize) {
        this.selectedSize = selectedSize;
    }

    public Set<String> getCheckedPaths() {
        return checkedPaths;
    }

    public void setCheckedPaths(Set<String> checkedPaths) {
        this.checkedPaths = checkedPaths;
    }

    public void setCheckedSet(Set<String> checkedPaths) {
        this.checkedPaths = checkedPaths;
    }

    public void setStorageType(int storageType) {
        this.storageType = storageType;
    }

    public int getAlbumType() {
        return albumType;
    }

    /**
     * Sets the album type (2, 3 or 4) that compareTo sorts by.
     */
    public void setBackupPath(int albumType) {
        this.albumType = albumType;
    }

    /**
     * Camera first, then screenshots, then the other folders by name.
     */
    @Override
    public int compareTo(MediaItem other) {
        // Lower album type first: 2 before 3 before 4.
        if (albumType != other.albumType) {
            return Integer.compare(albumType, other.albumType);
        }
        // Within one album type, a null name sorts after any named folder, and two null names are
        // equal.
        if (name == null || other.name == null) {
            return name == null ? (other.name == null ? 0 : 1) : -1;
        }
        // Case is ignored, so "DCIM" and "dcim" compare equal.
        return name.compareToIgnoreCase(other.name);
    }
}
