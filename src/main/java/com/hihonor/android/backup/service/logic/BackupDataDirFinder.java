/*
 * Finds backup data directories on the second storage location by walking its directory tree
 * depth-first. It collects each subdirectory whose path ends in "/backup/Data", except the one
 * directly under the storage root and a path the caller asks to skip. findDataDirs must run first,
 * because it sets the fields that scanDirectory and isDataDirPath read.
 */
package com.hihonor.android.backup.service.logic;

import com.hihonor.android.backup.service.utils.FileHelper;
import app.log.SdCardFileUtils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;

public class BackupDataDirFinder {
    /**
     * Accepts only non-null directories, so listFiles hands scanDirectory subdirectories and never
     * plain files.
     */
    public static final FileFilter DIRECTORY_FILTER = new FileFilter() {
        @Override
        public boolean accept(File file) {
            if (file == null) {
                return false;
            }
            return file.isDirectory();
        }
    };

    /**
     * Current recursion level: scanDirectory raises it on entry and lowers it on a normal exit.
     */
    public int depth;
    public String dataDirPath;
    public String skipPath;

    public void findDataDirs(String ignoreDir, ArrayList<String> dataList) {
        String ext = FileHelper.getStorageLocations()[1];
        this.dataDirPath = ext + "/backup/Data";
        this.depth = 0;
        this.skipPath = ignoreDir;
        scanDirectory(SdCardFileUtils.getFileByPath(ext), dataList);
    }
    public final void scanDirectory(File dir, ArrayList<String> dataList) {
        this.depth++;
        File[] files = dir.listFiles(DIRECTORY_FILTER);
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (BackupSession.isAborted()) {
                    return;
                }
                // Past level 20 the walk stops descending, but each child at that level is still
                // tested. A child is tested after its subtree, so deeper matches are added before
                // their ancestors.
                if (this.depth <= 20) {
                    scanDirectory(file, dataList);
                }
                String filePath = file.getPath();
                if (isDataDirPath(filePath)) {
                    dataList.add(filePath);
                }
            }
        }
        this.depth--;
    }
    public final boolean isDataDirPath(String path) {
        // With storage root R, "R/backup/Data" is rejected, while "R/a/backup/Data" is accepted
        // unless it equals skipPath.
        if (!path.endsWith("/backup/Data") || path.equals(this.skipPath) || path.equals(this.dataDirPath)) {
            return false;
        }
        return true;
    }
}
