package com.hihonor.android.bi.bopd;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import app.util.FileNameParser;

import app.log.BackupLog;
import app.log.SdCardFileUtils;

import org.apache.commons.compress.utils.IOUtils;

/**
 * File helpers that return null or false instead of throwing; paths go through SdCardFileUtils.
 */
public class RxFileUtils {

    /**
     * 1024长度(KB)
     */
    public static final int KB = 1024;
    /**
     * 1048576长度(MB)
     */
    public static final int MB = 1048576;
    /**
     * 1073741824长度(GB)
     */
    public static final int GB = 1073741824;
    /**
     * TAG 标签
     */
    private static final String TAG = "RxFileUtils";

    /**
     * 结束标志位
     */
    private static final int END = -1;

    private RxFileUtils() {
    }

    /**
     * Delete the file.
     *
     * @param filePath The path of file.
     * @return {@code true}: success<br>
     * {@code false}: fail
     */
    public static boolean deleteFile(String filePath) {
        // A null or empty path yields a null File and hence false.
        return deleteFile(getFileByPath(filePath));
    }

    /**
     * Return the name of file.
     *
     * @param file The file.
     * @return the name of file
     */
    public static String getFileName(File file) {
        if (file == null) {
            return null;
        }
        return getFileName(file.getPath());
    }

    /**
     * Read file to string.
     *
     * @param filePath    The path of file.
     * @param charsetName The name of charset.
     * @return the string.
     */
    public static String readFile2String(String filePath, String charsetName) {
        return readFile2String(getFileByPath(filePath), charsetName);
    }

    /**
     * Write file from string.<br>
     * 字符串成功返回true，错误返回false
     *
     * @param filePath    The path of file.
     * @param content     The string of content.
     * @param append      True to append, false otherwise.
     * @return {@code true}: success<br>{@code false}: fail
     */
    public static boolean writeFileFromString(String filePath, String content, boolean append) {
        return writeFileFromString(getFileByPath(filePath), content, append);
    }

    /**
     * Copy the file.
     *
     * @param srcFilePath  The path of source file.
     * @param destFilePath The path of destination file.
     * @return {@code true}: success<br>
     * {@code false}: fail
     */
    public static boolean copy(final String srcFilePath, final String destFilePath) {
        // Blank paths fail early; a missing stream is turned into FileNotFoundException so it is
        // reported as a false result by the single catch.
        if (FileNameParser.isBlank(srcFilePath) || FileNameParser.isBlank(destFilePath)) {
            return false;
        }

        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = SdCardFileUtils.getInputStreamByPath(srcFilePath);
            outputStream = SdCardFileUtils.getOutputStreamByPath(destFilePath);
            if (inputStream == null || outputStream == null) {
                throw new FileNotFoundException();
            }
            // Copies in 1 KB chunks until read returns -1.
            byte[] buffer = new byte[KB];
            int len = inputStream.read(buffer);
            while (len != END) {
                outputStream.write(buffer, 0, len);
                len = inputStream.read(buffer);
            }
            outputStream.flush();
        } catch (IOException e) {
            BackupLog.logError(TAG, "copy file failed.");
            return false;
        } finally {
            // Streams are closed in the finally block so they are released on both success and
            // failure.
            IOUtils.closeQuietly(outputStream);
            IOUtils.closeQuietly(inputStream);
        }
        return true;
    }

    /**
     * Delete the file.
     *
     * @param file The file.
     * @return {@code true}: success<br>
     * {@code false}: fail
     */
    public static boolean deleteFile(File file) {
        // A path that does not exist counts as deleted; a directory is never deleted and gives
        // false.
        return file != null && (!file.exists() || file.isFile() && file.delete());
    }

    /**
     * Return the name of file.
     *
     * @param filePath The path of file.
     * @return the name of file
     */
    public static String getFileName(String filePath) {
        if (FileNameParser.isEmpty(filePath)) {
            return filePath;
        }

        int lastSep = filePath.lastIndexOf(File.separator);
        // With no separator the whole path is returned; "a/b.txt" gives "b.txt".
        return lastSep == END ? filePath : filePath.substring(lastSep + 1);
    }

    /**
     * Read file to string.
     *
     * @param file        The file.
     * @param charsetName The name of charset.
     * @return the string.
     */
    private static String readFile2String(File file, String charsetName) {
        if (file == null) {
            return null;
        }

        FileInputStream is = null;
        BufferedReader reader = null;
        InputStreamReader inputStreamReader = null;
        try {
            is = SdCardFileUtils.getInputStream(file);
            if (is == null) {
                return null;
            }

            // An empty charset name falls back to the platform default charset.
            if (FileNameParser.isEmpty(charsetName)) {
                inputStreamReader = new InputStreamReader(is);
            } else {
                inputStreamReader = new InputStreamReader(is, charsetName);
            }
            reader = new BufferedReader(inputStreamReader);

            String line;
            String lineEnd = System.lineSeparator();
            StringBuilder sb = new StringBuilder();
            // readLine drops line endings, so every line is rejoined with the system separator;
            // "\r\n" in the file becomes that separator.
            while ((line = reader.readLine()) != null) {
                sb.append(line).append(lineEnd);
            }

            // An empty file leaves the builder shorter than one separator and returns null, so
            // callers treat it like a missing file.
            if (sb.length() < lineEnd.length()) {
                BackupLog.logErrorArgs(TAG, sb.length(), " builder.length...");
                return null;
            }
            // Removes the separator added after the last line; "a\nb" with "\n" gives "a\nb", not
            // "a\nb\n".
            return sb.delete(sb.length() - lineEnd.length(), sb.length()).toString();
        } catch (IOException e) {
            BackupLog.logError(TAG, "read file failed.");
            return null;
        } finally {
            IOUtils.closeQuietly(reader);
            IOUtils.closeQuietly(inputStreamReader);
            IOUtils.closeQuietly(is);
        }
    }

    /**
     * Write file from string.<br>
     * 字符串成功返回true，错误返回false
     *
     * @param file          The file.
     * @param content       The string of content.
     * @param append        True to append, false otherwise.
     * @return {@code true}: success<br>
     * {@code false}: fail
     */
    private static boolean writeFileFromString(File file, String content, boolean append) {
        if (file == null || content == null) {
            return false;
        }

        // Parent directories are created first; an existing directory at the path fails here.
        if (!createOrExistsFile(file)) {
            return false;
        }

        FileWriter fw = null;
        try {
            fw = new FileWriter(file, append);
            fw.write(content);
            fw.flush();
            return true;
        } catch (IOException e) {
            BackupLog.logError(TAG, "write file failed.");
            return false;
        } finally {
            IOUtils.closeQuietly(fw);
        }
    }

    /**
     * Create a directory if it doesn't exist,otherwise do nothing.
     *
     * @param file The file.
     * @return {@code true}: exists or creates successfully<br>
     * {@code false}: otherwise
     */
    private static boolean createOrExistsDir(File file) {
        // An existing plain file at the directory path gives false.
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    /**
     * Create a file if it doesn't exist, otherwise do nothing.
     *
     * @param file The file.
     * @return {@code true}: exists or creates successfully<br>
     * {@code false}: otherwise
     */
    private static boolean createOrExistsFile(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return file.isFile();
        }
        // A path with no parent gives a null parent and false here.
        if (!createOrExistsDir(file.getParentFile())) {
            return false;
        }
        try {
            // Returns false if another process created the file in between.
            return file.createNewFile();
        } catch (IOException e) {
            BackupLog.logError(TAG, "create file failed.");
            return false;
        }
    }

    /**
     * Return the file by path.
     *
     * @param filePath The path of file.
     * @return the file
     */
    private static File getFileByPath(String filePath) {
        return FileNameParser.isEmpty(filePath) ? null : SdCardFileUtils.getFileByPath(filePath);
    }
}
