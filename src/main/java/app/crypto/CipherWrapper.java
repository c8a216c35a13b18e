package app.crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import app.zennetia.BackupException;
import app.crypto.aes.CipherEngine;
import app.log.BackupLog;
import app.log.SdCardFileUtils;
import backup.crypto.SecurityUtil;

/**
 * Wraps one CipherEngine and turns its failures into null or false results plus a log line, so
 * callers never see exceptions from the string and file operations.
 */
public class CipherWrapper {
    private static final String TAG = "Encrypt";

    public CipherEngine engine;

    /**
     * CipherWrapper
     *
     * @param engine CipherEngine
     */
    public CipherWrapper(CipherEngine engine) {
        this.engine = engine;
    }

    /**
     * 根据算法对字符串进行解密
     *
     * @param source 加密的字符串
     * @param key    加密key
     * @return String
     */
    public String decryptString(String source, String key) {
        // A null engine is refused here, so a wrapper built with null fails every call instead of
        // throwing.
        if (source == null || key == null || engine == null) {
            BackupLog.logError(TAG, "[decrypt] source == null or key == null");
            return null;
        }
        String encodeContent = null;
        try {
            // String decryption passes no IV or salt; only the key goes to the engine.
            CipherEngine.CipherParams cipherParams = new CipherEngine.CipherParams(key, null, null);
            encodeContent = engine.decryptString(source, null, cipherParams);
        } catch (IllegalArgumentException e) {
            BackupLog.logError(TAG, "[decrypt] error");
        } catch (Exception e) {
            BackupLog.logError(TAG, "[decrypt] error.");
        }
        return encodeContent;
    }

    /**
     * 根据算法对文件进行解密
     *
     * @param encodeFilePath 加密后文件全路径
     * @param decodeFilePath 未加密的文件全路径
     * @param key            加密key
     * @param metaIv         加密向量
     * @param metaSalt       盐值
     * @return boolean
     */
    public boolean decryptFile(String encodeFilePath, String decodeFilePath, String key, String metaIv, String metaSalt) {
        if (encodeFilePath == null || decodeFilePath == null || key == null || engine == null) {
            return false;
        }
        FileInputStream streamIn = null;
        FileOutputStream streamOut = null;
        // Every catch block reports false; only a clean decryption takes its result from closing
        // the streams.
        boolean decodeResult;
        try {
            streamIn = SdCardFileUtils.getInputStreamByPath(encodeFilePath);
            streamOut = SdCardFileUtils.getOutputStreamByPath(decodeFilePath);
            CipherEngine.CipherParams cipherParams = new CipherEngine.CipherParams(key, metaIv, metaSalt);
            engine.decryptStream(streamIn, streamOut, decodeFilePath, cipherParams);
        } catch (BackupException e) {
            BackupLog.logError(TAG, "decryptFile failed, NoSuchAlgorithm");
            return false;
        } catch (FileNotFoundException e) {
            BackupLog.logErrorArgs(TAG, "decryptFile failed, sourcePath: ", encodeFilePath, ", destPath:",
                decodeFilePath);
            return false;
        } catch (Exception e) {
            BackupLog.logError(TAG, "decryptFile failed.");
            // This branch reports false no matter how the streams close; the finally block
            // still runs and closes them.
            return false;
        } finally {
            // Runs on every path, so both streams are closed even when opening the output or
            // decrypting fails.
            decodeResult = SecurityUtil.closeStreams(streamIn, streamOut);
        }
        // 结果取决于流是否成功关闭
        return decodeResult;
    }

    /**
     * 根据算法对字符串进行加密
     *
     * @param source 未加密的字符串
     * @param key    加密key
     * @return String
     */
    public String encryptString(String source, String key) {
        if (source == null || key == null || engine == null) {
            BackupLog.logError(TAG, "[encrypt] source == null or key == null");
            return null;
        }
        String encodeContent = null;
        try {
            CipherEngine.CipherParams cipherParams = new CipherEngine.CipherParams(key, null, null);
            encodeContent = engine.encryptString(source, cipherParams);
        } catch (IllegalArgumentException e) {
            BackupLog.logError(TAG, "[encrypt] error");
        } catch (Exception e) {
            BackupLog.logError(TAG, "[encrypt] error.");
        }
        return encodeContent;
    }

    /**
     * 根据算法对文件进行加密
     *
     * @param decodeFilePath 未加密的文件路径
     * @param encodeFilePath 加密后文件路径
     * @param key            加密key
     * @param metaIv         加密向量
     * @param metaSalt       盐值
     * @return boolean
     */
    public boolean encryptFile(String decodeFilePath, String encodeFilePath, String key, String metaIv,
        String metaSalt) {
        if (decodeFilePath == null || encodeFilePath == null || key == null || engine == null) {
            return false;
        }
        File dbFileInstance = SdCardFileUtils.getFileByPath(decodeFilePath);
        // A missing or zero-length source counts as success and writes no output file, so callers
        // cannot tell "nothing to encrypt" from "encrypted".
        if (!dbFileInstance.exists() || dbFileInstance.length() <= 0) {
            BackupLog.logInfo(TAG, "encryptFile: dbFileInstance is empty.");
            return true;
        }
        FileInputStream streamIn = null;
        FileOutputStream streamOut = null;
        boolean encodeResult;
        try {
            streamIn = SdCardFileUtils.getInputStreamByPath(decodeFilePath);
            streamOut = SdCardFileUtils.getOutputStreamByPath(encodeFilePath);
            CipherEngine.CipherParams cipherParams = new CipherEngine.CipherParams(key, metaIv, metaSalt);
            // Like decryptFile, an engine BackupException is logged and reported as false; the
            // finally block still closes the streams.
            engine.encryptStream(streamIn, streamOut, cipherParams);
        } catch (BackupException e) {
            BackupLog.logError(TAG, "encryptFile failed, NoSuchAlgorithm");
            return false;
        } catch (Exception e) {
            BackupLog.logError(TAG, "encryptFile failed.");
            return false;
        } finally {
            encodeResult = SecurityUtil.closeStreams(streamIn, streamOut);
        }
        // 结果取决于流是否成功关闭
        return encodeResult;
    }
}
