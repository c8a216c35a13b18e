/*
 * Encrypts and decrypts strings and streams with AES in CTR mode, using a 128-bit key that
 * deriveKey produces from the UTF-8 bytes of params.getKey(). Each public operation builds a fresh
 * Cipher through createCipher, so no cipher state is shared between calls. Strings travel as
 * uppercase hex: encryptString hex-encodes the ciphertext and decryptString decodes it before
 * decrypting. The stream methods copy in 8192-byte chunks, and decryptStream reports running
 * totals to ProgressBroadcaster.
 */
package app.crypto.aes;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.zennetia.BackupException;
import app.log.BackupLog;
import app.sqlite.DatabaseRecorder;
import app.util.IoUtils;

// AES/CTR with a zero IV; the key is generated from a SHA1PRNG seeded with the password.
public class AesCtrSeededCipher implements CipherEngine {
    /**
     * Mode is Cipher.ENCRYPT_MODE (1) or DECRYPT_MODE (2); both directions use the same derived
     * key and an IV sized to the cipher's block length, 16 bytes for AES.
     */
    private Cipher createCipher(int mode, String password) throws BackupException {
        Cipher cipher;
        try {
            byte[] bytes = password.getBytes("utf-8");
            byte[] encodebytes = this.deriveKey(bytes);
            SecretKeySpec secretKeySpec = new SecretKeySpec(encodebytes, "AES");
            cipher = Cipher.getInstance("AES/CTR/NoPadding");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[cipher.getBlockSize()]);
            cipher.init(mode, secretKeySpec, ivParameterSpec);
        } catch (NoSuchAlgorithmException e) {
            throw new BackupException("no such provider");
        } catch (Exception e) {
            // Any other failure, such as a null password, lands here and the original cause is
            // dropped.
            throw new BackupException("create cipher failed.");
        }
        return cipher;
    }

    /**
     * Decodes pairs of hex digits, so "0A1F" gives {0x0A, 0x1F} and "FF" gives -1; an odd trailing
     * digit is ignored because the array holds length / 2 bytes. A pair that is not hex is only
     * logged, and the bytes not yet filled stay zero.
     */
    private byte[] hexToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        int index = 0;

        try {
            for(; index < bytes.length && hex.length() >= 2; ++index) {
                bytes[index] = Integer.valueOf(hex.substring(0, 2), 16).byteValue();
                hex = hex.substring(2);
            }
        } catch (StringIndexOutOfBoundsException e) {
            BackupLog.logError("AES", "index out of exection");
        } catch (NumberFormatException e) {
            BackupLog.logError("AES", "class cast exception");
        }

        return bytes;
    }

    private String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        } else {
            StringBuilder builder = new StringBuilder(bytes.length * 2);
            byte[] source = bytes;
            int count = bytes.length;

            for(int index = 0; index < count; ++index) {
                byte value = source[index];
                // Adding 16 indexes the second copy of the digit table, which holds the same
                // characters, so 0xA7 yields 'A' then '7'.
                builder.append("0123456789ABCDEF0123456789ABCDEF".charAt(((value & 240) >> 4) + 16));
                builder.append("0123456789ABCDEF0123456789ABCDEF".charAt(value & 15));
            }

            return builder.toString();
        }
    }

    /**
     * Null arguments are only logged, not thrown. Decryption stops at end of input, or early once
     * DatabaseRecorder.isEnabled() returns true, leaving the output partial. Output is not closed
     * by this method.
     */
    @Override
    public void decryptStream(InputStream input, OutputStream output, String filePath, CipherEngine.CipherParams params) throws BackupException {
        CipherInputStream cipherInputStream = null;
        if (input != null && output != null && params != null) {
            try {
                Cipher cipher = this.createCipher(2, params.getKey());
                cipherInputStream = new CipherInputStream(input, cipher);
                byte[] buffer = new byte[8192];
                int totalRead = 0;
                int pos;
                while ((pos = cipherInputStream.read(buffer)) >= 0 && !DatabaseRecorder.isEnabled()) {
                    output.write(buffer, 0, pos);
                    totalRead += pos;
                    // totalRead is cumulative for this file, so each report carries the bytes
                    // decrypted so far.
                    ProgressBroadcaster.reportProgress(totalRead, filePath);
                }
            } catch (IOException e) {
                throw new BackupException("IOException happen.");
            } catch (Exception e) {
                throw new BackupException("decrypt failed.");
            } finally {
                IoUtils.closeQuietly(cipherInputStream);
            }
        } else {
            BackupLog.logError("AES", "decrypt param is invalid");
        }
    }

    /**
     * CTR uses no padding, so the ciphertext has as many bytes as the UTF-8 plaintext and the hex
     * result is twice that: "abc" gives 6 hex digits. Null plain or params returns null after
     * logging.
     */
    @Override
    public String encryptString(String plain, CipherEngine.CipherParams params) throws BackupException {
        if (params != null && plain != null) {
            try {
                Cipher cipher = this.createCipher(1, params.getKey());
                byte[] cipherBytes = cipher.doFinal(plain.getBytes("utf-8"));
                return this.bytesToHex(cipherBytes);
            } catch (UnsupportedEncodingException e) {
                throw new BackupException("unsupported encoding.");
            } catch (Exception e) {
                throw new BackupException("encrypt failed.");
            }
        } else {
            BackupLog.logError("AES", "encrypt string, param is null.");
            return null;
        }
    }

    /**
     * Same null handling and early stop as decryptStream, but without progress reports; input is
     * not closed here.
     */
    @Override
    public void encryptStream(InputStream input, OutputStream output, CipherEngine.CipherParams params) throws BackupException {
        CipherOutputStream cipherOutputStream = null;
        if (input != null && output != null && params != null) {
            try {
                Cipher cipher = this.createCipher(1, params.getKey());
                cipherOutputStream = new CipherOutputStream(output, cipher);
                byte[] buffer = new byte[8192];
                int pos;
                while ((pos = input.read(buffer)) >= 0 && !DatabaseRecorder.isEnabled()) {
                    cipherOutputStream.write(buffer, 0, pos);
                }
            } catch (IOException e) {
                throw new BackupException("IOException happen.");
            } catch (Exception e) {
                throw new BackupException("encrypt failed.");
            } finally {
                IoUtils.closeQuietly(cipherOutputStream);
            }
        } else {
            BackupLog.logError("AES", "encrypt param is invalid");
        }
    }

    /**
     * extra is not used. cipherText is expected in the hex form encryptString produces; malformed
     * hex is decrypted from the partly decoded bytes rather than failing.
     */
    @Override
    public String decryptString(String cipherText, String extra, CipherEngine.CipherParams params) throws BackupException {
        if (params != null && cipherText != null) {
            try {
                Cipher cipher = this.createCipher(2, params.getKey());
                byte[] cipherBytes = this.hexToBytes(cipherText);
                byte[] plainBytes = cipher.doFinal(cipherBytes);
                return new String(plainBytes, "utf-8");
            } catch (UnsupportedEncodingException e) {
                throw new BackupException("unsupported encoding.");
            } catch (Exception e) {
                throw new BackupException("decrypt failed.");
            }
        } else {
            BackupLog.logError("AES", "decrypt string, param is null.");
            return null;
        }
    }

    /**
     * Seeds SHA1PRNG with the given bytes before KeyGenerator draws from it, giving a 16-byte key;
     * decryption only recovers data if the same password yields the same bytes as at encryption.
     */
    public final byte[] deriveKey(byte[] inputKey) throws BackupException {
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
            SecureRandom secureRandom = SecureRandom.getInstance("SHA1PRNG");
            secureRandom.setSeed(inputKey);
            keyGenerator.init(128, secureRandom);
            return keyGenerator.generateKey().getEncoded();
        } catch (NoSuchAlgorithmException e) {
            throw new BackupException("NoSuchAlgorithmException happen.");
        }
    }
}
