/*
 * Computes MD5 digests as uppercase hexadecimal strings from a string, a byte array, an inclusive
 * byte range of a file, or a whole file. The string and file-range paths first turn their input
 * into bytes and pass them to md5Bytes, while md5File streams the file in blocks into a single
 * MessageDigest. Each path converts the 16-byte digest with toHexString, giving 32 characters, and
 * reports failures by logging and returning null.
 */
package app.zennetia;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.security.InvalidParameterException;
import java.security.MessageDigest;

import app.log.BackupLog;
import app.log.SdCardFileUtils;

/**
 * md5 utils
 */
public class Md5Utils {
    private static final char[] HEX_DIGITS =
        {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Each byte becomes two characters, high nibble first; byte 0xAB (-85) is sign-extended to
     * 0xFFFFFFAB, and b >>> 4 & 0xF gives 0xA while b & 0xF gives 0xB, so "AB".
     */
    private static String toHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        byte[] array = bytes;
        int i = bytes.length;
        for (int j = 0; j < i; j++) {
            byte b = array[j];
            builder.append(HEX_DIGITS[(b >>> 4 & 0xF)]);
            builder.append(HEX_DIGITS[(b & 0xF)]);
        }
        return builder.toString();
    }

    /**
     * readFileRange
     *
     * @param path path
     * @param start start
     * @param end end
     * @return byte[]
     */
    public static byte[] readFileRange(String path, int start, int end) {
        // start and end are both inclusive, so start 0 and end 9 read 10 bytes.
        byte[] ret = new byte[end - start + 1];
        RandomAccessFile randomAccessFile = null;
        try {
            randomAccessFile = new RandomAccessFile(path, "r");
            randomAccessFile.seek(start);
            // A single read can return fewer bytes than requested, or -1 at end of file; any
            // shortfall returns null rather than a partial array.
            if (randomAccessFile.read(ret, 0, end - start + 1) != end - start + 1) {
                BackupLog.logError("Md5Utils", "end of the stream has been reached.");
                return null;
            }
        } catch (IOException e) {
            BackupLog.logError("Md5Utils", "io error.");
            return null;
        } catch (Exception e) {
            BackupLog.logError("Md5Utils", "getContentByRange is error.");
            return null;
        } finally {
            // Runs on every path, including the early null returns inside the try, since finally
            // executes before the method returns.
            try {
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
            } catch (IOException e) {
                BackupLog.logError("Md5Utils", "getContentByRange is error.");
            }
        }
        return ret;
    }

    /**
     * md5FileRange
     *
     * @param path path
     * @param start start
     * @param end end
     * @return string
     */
    public static String md5FileRange(String path, int start, int end) {
        // A null from the range read is passed on as null without hashing.
        byte[] bytesToMd5 = readFileRange(path, start, end);
        if (bytesToMd5 == null) {
            return null;
        }
        return md5Bytes(bytesToMd5);
    }

    /**
     * md5String
     *
     * @param str str
     * @return string
     */
    public static String md5String(String str) {
        if (str == null) {
            return null;
        }
        byte[] bytesToMd5;
        try {
            // Encoding as UTF-8 fixes the bytes, so the same text hashes the same whatever the
            // device's default charset.
            bytesToMd5 = str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        }
        return md5Bytes(bytesToMd5);
    }

    /**
     * 直接传byte[]数组，返回md5
     *
     * @param bytesToMd5 bytesToMd5
     * @return string
     */
    public static String md5Bytes(byte[] bytesToMd5) {
        String ret = null;
        try {
            // A fresh MessageDigest per call means no digest state is shared between calls; a null
            // array makes update throw, which the general catch turns into a null result.
            MessageDigest md5Digest = MessageDigest.getInstance("MD5");
            md5Digest.update(bytesToMd5);
            byte[] bytesMd5 = md5Digest.digest();
            ret = toHexString(bytesMd5);
        } catch (InvalidParameterException e) {
            BackupLog.logError("Md5Utils", "check error.");
        } catch (Exception e) {
            BackupLog.logError("Md5Utils", "check error.");
        }
        return ret;
    }

    /**
     * md5File
     *
     * @param file file
     * @return string
     */
    public static String md5File(File file) {
        FileInputStream fis = null;
        String str = null;
        try {
            // A null stream from this call makes the method return null before any hashing.
            fis = SdCardFileUtils.getInputStream(file);
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            if (fis != null) {
                int lenRead = 0;
                // available() drives both the loop and the size of the final read, so reading
                // stops once it reports 0. While more than 128 KiB remains, full 128 KiB blocks
                // are read; a 300 KiB file is read as 128, 128, then a 44 KiB buffer.
                int temp = fis.available();
                while (temp > 0) {
                    if (temp > 128 * 1024) {
                        byte[] buffer = new byte[128 * 1024];
                        lenRead = fis.read(buffer);
                        // Only the bytes actually read are hashed.
                        if (lenRead > 0) {
                            md5.update(buffer, 0, lenRead);
                        }
                    } else {
                        byte[] tempBuffer = new byte[temp];
                        lenRead = fis.read(tempBuffer);
                        if (lenRead > 0) {
                            md5.update(tempBuffer, 0, lenRead);
                        }
                    }
                    temp = fis.available();
                }
                // lenRead keeps only the last read's result, so this logs only when that final
                // read hit end of stream.
                if (lenRead == -1) {
                    BackupLog.logError("Md5Utils", " lenRead is -1.");
                }
            } else {
                return null;
            }
            byte[] bytesMd5 = md5.digest();
            str = toHexString(bytesMd5);
        } catch (RuntimeException runtimeException) {
            BackupLog.logError("Md5Utils", "Runtime md5File is error.");
        } catch (Exception e) {
            BackupLog.logError("Md5Utils", "md5File is error.");
            return null;
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                BackupLog.logError("Md5Utils", "md5File is error.");
            }
        }
        return str;
    }
}
