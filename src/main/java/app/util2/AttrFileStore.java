/*
 * Builds, saves and reloads a list of path-and-mode entries for one module's copied data.
 * readFileAttrs prefers the saved list file and walks the copied tree only when that file is
 * absent. writeFileAttrs writes the same "path;mode" lines the reader splits, and toTarPath maps
 * the app-side paths back to folder paths.
 */
package app.util2;

import app.log.BackupLog;
import model.AttrFileInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The attribute list of an app's data copied under a folder: each file of "<folder>/<package>"
 * with its mode. The list is kept in "<folder>/<package>.attr", one "path;mode" a line; without
 * that file it is read from the copied files themselves.
 */
public class AttrFileStore {
    private static final String APP_DATA_ROOT = "/data/data";

    /**
     * Written in decimal by String.valueOf, so a file entry reads "path;432".
     */
    private static final int FILE_MODE = 432;

    private static final int DIR_MODE = 504;

    private final String moduleName;

    private final String dataDir;

    public AttrFileStore(String moduleName, String dataDir) {
        this.moduleName = moduleName;
        this.dataDir = dataDir;
    }

    private File attrFile() {
        return new File(dataDir, moduleName + ".attr");
    }

    /**
     * If the list file exists but cannot be read, the result holds only the entries read before
     * the error; the tree walk is not used in that case.
     */
    public ArrayList<AttrFileInfo> readFileAttrs() {
        ArrayList<AttrFileInfo> attrs = new ArrayList<>();
        File attrFile = attrFile();
        if (attrFile.isFile()) {
            try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(attrFile), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // The last ';' splits the line, so a path holding ';' stays whole; split > 0
                    // drops lines with no ';' or with an empty path.
                    int split = line.lastIndexOf(';');
                    if (split > 0) {
                        attrs.add(newAttr(line.substring(0, split), line.substring(split + 1)));
                    }
                }
            } catch (IOException e) {
                BackupLog.logError("AttrFileStore", "read attr file failed");
            }
            return attrs;
        }
        collect(new File(dataDir, moduleName), attrs);
        return attrs;
    }

    private void collect(File file, List<AttrFileInfo> attrs) {
        if (!file.exists()) {
            return;
        }
        // Swaps the dataDir prefix for /data/data: with dataDir "/sdcard/bk", "/sdcard/bk/com.a/f"
        // becomes "/data/data/com.a/f". Each parent is added before its children.
        String appPath = APP_DATA_ROOT + file.getPath().substring(dataDir.length());
        attrs.add(newAttr(appPath, String.valueOf(file.isDirectory() ? DIR_MODE : FILE_MODE)));
        // Null for plain files and unreadable folders, which ends the recursion there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                collect(child, attrs);
            }
        }
    }

    private static AttrFileInfo newAttr(String path, String mode) {
        AttrFileInfo attr = new AttrFileInfo();
        attr.setFilePath(path);
        attr.setMode(mode);
        return attr;
    }

    public boolean writeFileAttrs(List<AttrFileInfo> attrs) {
        // Replaces any earlier list; on failure it returns false and may leave a partial file.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(attrFile()), StandardCharsets.UTF_8)) {
            for (AttrFileInfo attr : attrs) {
                writer.write(attr.getFilePath() + ";" + attr.getMode() + "\n");
            }
            return true;
        } catch (IOException e) {
            BackupLog.logError("AttrFileStore", "write attr file failed");
            return false;
        }
    }

    /**
     * Where an app path's file lies under the folder.
     */
    public String toTarPath(String appPath) {
        // Reverses the mapping in collect: "/data/data/com.a/f" becomes "<dataDir>/com.a/f", and
        // other paths come back unchanged.
        return appPath.startsWith(APP_DATA_ROOT) ? dataDir + appPath.substring(APP_DATA_ROOT.length()) : appPath;
    }
}
