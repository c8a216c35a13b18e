/*
 * Removes pin entries from the contacts package's block in a shortcuts.xml file inside a given
 * directory, rewriting that file in place. removePinnedShortcuts streams the file line by line
 * into shortcuts_tmp.xml, then deletes the original and renames the temporary file over it. When
 * the rename fails it falls back to copyFile, a byte-for-byte copy. Both files live in the same
 * directory.
 */
package app.shortcut;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import app.log.BackupLog;
import app.util.IoUtils;

import app.zennetia.BrandNameAdapter;

import com.hihonor.android.backup.service.utils.FileHelper;

public class ShortcutPinCleaner {
    private static final String SHORTCUTS_TMP_XML = "shortcuts_tmp.xml";

    private static final String SHORTCUTS_XML = "shortcuts.xml";

    /**
     * Returns false for a null directory or any IOException, including a missing shortcuts.xml,
     * which FileInputStream reports as FileNotFoundException; otherwise true once shortcuts.xml
     * holds the filtered content.
     */
    public static boolean removePinnedShortcuts(String dirPath) {
        if (dirPath == null) {
            return false;
        }
        File readFile = new File(dirPath, SHORTCUTS_XML);
        File tmpFile = new File(dirPath, SHORTCUTS_TMP_XML);
        // A temporary file left from an earlier run is deleted so the output starts empty; the
        // deletion result is only logged.
        if (tmpFile.exists()) {
            boolean ret = tmpFile.delete();
            BackupLog.logInfoArgs("BackupShortcutConstants", "existed xml file isDeleted ?", ret);
        }
        BufferedReader bufferedReader = null;
        PrintWriter printWriter = null;
        try {
            try {
                bufferedReader = new BufferedReader(
                        new InputStreamReader(new FileInputStream(readFile), StandardCharsets.UTF_8));
                printWriter = new PrintWriter(new BufferedWriter(
                        new OutputStreamWriter(new FileOutputStream(tmpFile), StandardCharsets.UTF_8)));
                boolean shouldRemove = false;
                boolean hasRemoved = false;
                // Copy every line except the <pin> entries inside the first contacts package block
                while (true) {
                    String commandLine = bufferedReader.readLine();
                    if (commandLine == null) {
                        break;
                    }
                    String packageName = "com.hihonor.contacts";
                    // Matching uses startsWith on the raw line, so an indented tag is not
                    // recognised. Once hasRemoved is set, a later block for the same package is
                    // copied unchanged.
                    if (!hasRemoved && commandLine.startsWith(
                            BrandNameAdapter.adaptBrandForLegacy("<package package-name=\"" + packageName +
                                    "\""))) {
                        shouldRemove = true;
                    }
                    // The closing check runs before the pin check, so the package line and the
                    // </package> line are always written. For example, the lines <package
                    // package-name="…contacts">, <pin value="a"/> and </package> come out as the
                    // first and third only.
                    if (shouldRemove && commandLine.startsWith("</package>")) {
                        hasRemoved = true;
                        shouldRemove = false;
                    }
                    if (shouldRemove && commandLine.startsWith("<pin value")) {
                        continue;
                    } else {
                        printWriter.println(commandLine);
                        // Each line is flushed to the file as soon as it is written.
                        printWriter.flush();
                    }
                }
                // The original is deleted before the rename because renameTo may fail when the
                // target exists; both streams are closed first.
                IoUtils.closeQuietly(bufferedReader);
                IoUtils.closeQuietly(printWriter);
                boolean isRemoved = readFile.delete();
                BackupLog.logInfoArgs("BackupShortcutConstants", "tmp file isDeleted ? ", isRemoved);
                boolean isFileRenamed = tmpFile.renameTo(readFile);
                // If the rename fails the original is already gone, so the temp copy is copied
                // into shortcuts.xml and is kept when that copy fails.
                if (!isFileRenamed) {
                    IoUtils.closeQuietly(bufferedReader);
                    IoUtils.closeQuietly(printWriter);
                    // If this copy fails the method returns false, and shortcuts_tmp.xml stays on
                    // disk as the only filtered copy.
                    if (!copyFile(tmpFile, readFile)) {
                        return false;
                    }
                    FileHelper.deleteRecursive(tmpFile);
                    return true;
                }
                IoUtils.closeQuietly(bufferedReader);
                IoUtils.closeQuietly(printWriter);
                return true;
            }
            catch (IOException e) {
                BackupLog.logErrorArgs("BackupShortcutConstants", "Fail to write read file.", e.getMessage());
                IoUtils.closeQuietly(bufferedReader);
                IoUtils.closeQuietly(printWriter);
                return false;
            }
        }
        catch (Throwable th) {
            IoUtils.closeQuietly(bufferedReader);
            IoUtils.closeQuietly(printWriter);
            throw th;
        }
    }

    private static boolean copyFile(File src, File dst) {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dst);
            // Copies in 8192-byte chunks until read returns -1, writing only the bytes actually
            // read each time.
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            BackupLog.logErrorArgs("BackupShortcutConstants", "Fail to copy tmp file.", e.getMessage());
            return false;
        } finally {
            // Both streams are closed whether or not the copy succeeded, so a partly written dst
            // may remain after a failure.
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(out);
        }
    }
}
