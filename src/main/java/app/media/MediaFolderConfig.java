package app.media;

/**
 * A folder of backed-up media and the media type it holds; each type has one primary folder.
 */
public class MediaFolderConfig {
    private final int mediaType;

    private final String folderPath;

    private final boolean isPrimary;

    /**
     * Nothing here keeps to one primary folder per type; the code that builds the list has to.
     */
    public MediaFolderConfig(int mediaType, String folderPath, boolean isPrimary) {
        this.mediaType = mediaType;
        this.folderPath = folderPath;
        this.isPrimary = isPrimary;
    }

    public int getMediaType() {
        return mediaType;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public boolean isPrimary() {
        return isPrimary;
    }
}
