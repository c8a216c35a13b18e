/*
 * Holds one batch of files for a single tar, plus the sizes recorded by setSizes when the batch
 * closes. compareTo orders batches by packageSize, which TarFileSelector fills with the file
 * count, so the sorted queue puts batches with fewer files first. equals and hashCode keep Object
 * identity.
 */
package app.tar;

import android.annotation.NonNull;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TarPackage implements Comparable<TarPackage> {
    public long fileSize = 0;
    public long packageSize = 0;
    public long totalSize = 0;
    public List<File> files = new ArrayList<>();

    public void addFile(File f) {
        files.add(f);
    }

    @Override
    public int compareTo(@NonNull TarPackage another) {
        // A null argument compares as equal instead of throwing.
        if (another == null) {
            return 0;
        }
        return (int) (this.packageSize - another.getPackageSize());
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getPackageSize() {
        return packageSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public List<File> getFiles() {
        return files;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    public void setSizes(long fileSize, long packageSize, long totalSize) {
        this.fileSize = fileSize;
        this.packageSize = packageSize;
        this.totalSize = totalSize;
    }
}
