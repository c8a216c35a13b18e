package app.crypto.aes;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.zennetia.BackupException;
import app.zennetia.KeyHasher;
import app.log.BackupLog;
import app.sqlite.DatabaseRecorder;
import app.util.IoUtils;

// AES/CTR with a zero IV; the key bytes come from KeyHasher.
public class AesCtrCipher implements CipherEngine {
    /**
     * Decrypts input into output in 8192-byte chunks and reports the running total after each
     * write. It stops quietly at end of stream, or as soon as DatabaseRecorder.isEnabled() is
     * true, with no error in that case.
     */
    @Override
    public void decryptStream(InputStream input, OutputStream output, String progressFilePath, CipherParams params) throws BackupException {
        CipherInputStream cipherInputStream = null;
        if (input == null || output == null || params == null) {
            BackupLog.logError("AES2", "decrypt param is invalid.");
            return;
        }
        try {
            // Mode 2 is Cipher.DECRYPT_MODE. Each call builds a fresh cipher, so the counter
            // always starts from the zero IV.
            cipherInputStream = new CipherInputStream(input, createCipher(2, params.getKey()));
            byte[] buffer = new byte[8192];
            int totalWritten = 0;
            while (true) {
                int read = cipherInputStream.read(buffer);
                int bytesRead = read;
                if (read >= 0 && !DatabaseRecorder.isEnabled()) {
                    output.write(buffer, 0, bytesRead);
                    totalWritten += bytesRead;
                    ProgressBroadcaster.reportProgress(totalWritten, progressFilePath);
                } else {
                    return;
                }
            }
        } catch (IOException e) {
            throw new BackupException("IOException happen.");
        } catch (Exception e) {
            throw new BackupException("encrypt failed!");
        } finally {
            // Closing the cipher stream in every exit path also releases the wrapped input. The
            // caller still owns output.
            IoUtils.closeQuietly(cipherInputStream);
        }
    }

    /**
     * Returns the UTF-8 bytes of input, encrypted with the key's cipher, as uppercase hex. With
     * CTR and no padding, the ciphertext has the same byte count as the input, so the hex is twice
     * that length.
     */
    @Override
    public String encryptString(String input, CipherParams params) throws BackupException {
        if (input == null || params == null) {
            BackupLog.logError("AES2", "encrypt param is invalid");
            return null;
        }
        try {
            // Mode 1 is Cipher.ENCRYPT_MODE.
            Cipher cipher = createCipher(1, params.getKey());
            return bytesToHex(cipher.doFinal(input.getBytes("utf-8")));
        } catch (UnsupportedEncodingException e) {
            throw new BackupException("unsupported encoding.");
        } catch (Exception e) {
            throw new BackupException("encrypt failed");
        }
    }

    @Override
    public void encryptStream(InputStream input, OutputStream output, CipherParams params) throws BackupException {
        CipherOutputStream cipherOutputStream = null;
        if (input == null || output == null || params == null) {
            BackupLog.logError("AES2", "encrypt param is invalid.");
            return;
        }
        try {
            // The cipher stream wraps output, so the plain bytes read from input come out
            // encrypted in output.
            cipherOutputStream = new CipherOutputStream(output, createCipher(1, params.getKey()));
            byte[] buffer = new byte[8192];
            while (true) {
                int read = input.read(buffer);
                int len = read;
                if (read >= 0 && !DatabaseRecorder.isEnabled()) {
                    cipherOutputStream.write(buffer, 0, len);
                } else {
                    return;
                }
            }
        } catch (IOException e) {
            throw new BackupException("IOException happen.");
        } catch (Exception e) {
            throw new BackupException("encrypt failed.");
        } finally {
            // CipherOutputStream only writes its final bytes when it is closed, so this close in
            // finally is needed even after an early return.
            IoUtils.closeQuietly(cipherOutputStream);
        }
    }

    /**
     * The extra argument is never read. The hex text is turned back into bytes and decrypted with
     * a new cipher, and the result is decoded as UTF-8.
     */
    @Override
    public String decryptString(String cipherText, String extra, CipherParams params) throws BackupException {
        if (cipherText == null || params == null) {
            BackupLog.logError("AES2", "encrypt param is invalid");
            return null;
        }
        try {
            Cipher cipher = createCipher(2, params.getKey());
            return new String(cipher.doFinal(hexToBytes(cipherText)), "utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new BackupException("unsupported encoding.");
        } catch (Exception e) {
            throw new BackupException("decrypt failed.");
        }
    }

    public final Cipher createCipher(int mode, String key) throws BackupException {
        try {
            // The key string goes through KeyHasher to get the raw AES key. If the byte length is
            // not a valid AES key size, init fails and that is reported as "create cipher
            // failed.".
            byte[] keyBytes = new KeyHasher(key).toKeyBytes();
            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
            Cipher instance = Cipher.getInstance("AES/CTR/NoPadding");
            // The IV is a zero-filled array of the block size, which is 16 bytes for AES.
            instance.init(mode, secretKeySpec, new IvParameterSpec(new byte[instance.getBlockSize()]));
            return instance;
        } catch (NoSuchAlgorithmException e) {
            throw new BackupException("no such provider");
        } catch (Exception e) {
            throw new BackupException("create cipher failed.");
        }
    }

    /**
     * Reads two hex characters per byte from the front of the string. Odd input drops the last
     * character, so "ABC" gives {0xAB}. If a pair is not valid hex, parsing stops, and the bytes
     * not yet filled stay zero.
     */
    public final byte[] hexToBytes(String hex) {
        int length = hex.length() / 2;
        byte[] bytes = new byte[length];
        int i = 0;
        while (i < length) {
            try {
                if (hex.length() < 2) {
                    return bytes;
                }
                // Parsing "FF" gives 255, and byteValue narrows it to -1.
                bytes[i] = Integer.valueOf(hex.substring(0, 2), 16).byteValue();
                hex = hex.substring(2);
                i++;
            } catch (NumberFormatException e) {
                BackupLog.logError("AES2", "temp is not Integer");
                break;
            }
        }
        return bytes;
    }

    public final String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // (b & 240) >> 4 always falls in 0..15, so adding 16 picks the same digit from the
            // second copy of the table. For b = -1, the index is 31, which gives 'F'.
            sb.append("0123456789ABCDEF0123456789ABCDEF".charAt(((b & 240) >> 4) + 16));
            sb.append("0123456789ABCDEF0123456789ABCDEF".charAt(b & 15));
        }
        return sb.toString();
    }
}
