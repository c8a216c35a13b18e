package model;

/**
 * One file of an app's data with its mode (the decimal value of its permission bits), as the app
 * sees its path ("/data/data/<package>/...").
 */
public class AttrFileInfo implements Comparable<AttrFileInfo> {
    private String filePath;

    private String mode;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    @Override
    public int compareTo(AttrFileInfo other) {
        // String.valueOf makes a null path compare as the text "null", so two null paths are
        // equal. A null other throws. The mode is ignored here and in equals and hashCode.
        return String.valueOf(filePath).compareTo(String.valueOf(other.filePath));
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AttrFileInfo && compareTo((AttrFileInfo) other) == 0;
    }

    @Override
    public int hashCode() {
        return String.valueOf(filePath).hashCode();
    }
}
