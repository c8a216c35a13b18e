/*
 * Wraps javax.crypto AES for backup data in two ways: a caller-supplied key and IV for strings
 * (hex-encoded ciphertext) and for streams, and an AndroidKeyStore key used with AES/GCM for short
 * secrets. Keystore encryption and decryption share the static iv field. encryptWithKeystore
 * creates the key and stores the IV the cipher chose, and decryptWithKeystore needs that same IV,
 * so it must be saved with getIvHex and restored with setIvHex before decrypting in a later run.
 * Library exceptions are mostly rethrown as BackupException with a short message, while null
 * arguments are logged and give null or an early return.
 */
package backup.crypto;

import android.annotation.TargetApi;
import android.security.keystore.KeyGenParameterSpec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.zennetia.BackupException;
import app.crypto.aes.ProgressBroadcaster;
import app.log.BackupLog;
import app.sqlite.DatabaseRecorder;
import app.util.IoUtils;

public class AesHandler {
    // IV of the last keystore encryption, needed again for decryption
    public static byte[] iv;

    /**
     * Holds the transformation, raw key and IV for decryptFile. The arrays are stored as given
     * rather than copied, so later changes by the caller show through.
     */
    public static class CipherParams {
        public byte[] iv;

        public byte[] key;

        public String transformation;

        public CipherParams(String transformation, byte[] key, byte[] iv) {
            this.transformation = transformation;
            this.key = key;
            this.iv = iv;
        }

        public String getTransformation() {
            return this.transformation;
        }

        public byte[] getIv() {
            return this.iv;
        }

        public byte[] getKey() {
            return this.key;
        }
    }

    /**
     * Encrypts the UTF-8 bytes of clearText in one doFinal call and returns lower-case hex, two
     * characters per ciphertext byte. Mode 1 is Cipher.ENCRYPT_MODE. The key must be a valid AES
     * length (16, 24 or 32 bytes), or init fails and surfaces as "encrypt failed.". Null arguments
     * return null rather than throwing, so callers must check the result.
     */
    public static String encrypt(String clearText, String transformation, byte[] key, byte[] iv) throws BackupException {
        if (clearText == null || transformation == null || key == null || iv == null) {
            BackupLog.logError("AESHandler", "encrypt param is null.");
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            IvParameterSpec ivSpecForEncrypt = new IvParameterSpec(iv);
            cipher.init(1, new SecretKeySpec(key, "AES"), ivSpecForEncrypt);
            byte[] seed = clearText.getBytes("UTF-8");
            byte[] result = cipher.doFinal(seed);
            return HexUtils.bytesToHex(result);
        } catch (NoSuchAlgorithmException e) {
            throw new BackupException("no such algorithm");
        } catch (UnsupportedEncodingException e2) {
            throw new BackupException("unsupported encoding.");
        } catch (Exception e3) {
            throw new BackupException("encrypt failed.");
        }
    }

    /**
     * Inverse of encrypt: the hex text is turned back into bytes, decrypted with mode 2
     * (Cipher.DECRYPT_MODE) and read as UTF-8. It needs the same transformation, key and IV used
     * to encrypt. With an unauthenticated mode such as CTR, a wrong key yields wrong text rather
     * than an exception.
     */
    public static String decrypt(String encrypted, String transformation, byte[] key, byte[] iv) throws BackupException {
        if (encrypted == null || transformation == null || key == null || iv == null) {
            BackupLog.logError("AESHandler", "decrypt param is null.");
            return null;
        }
        try {
            byte[] encryptedBytes = HexUtils.hexToBytes(encrypted);
            Cipher cipher = Cipher.getInstance(transformation);
            IvParameterSpec ivSpecForDecrypt = new IvParameterSpec(iv);
            cipher.init(2, new SecretKeySpec(key, "AES"), ivSpecForDecrypt);
            byte[] result = cipher.doFinal(encryptedBytes);
            return new String(result, "UTF-8");
        } catch (NoSuchAlgorithmException e) {
            throw new BackupException("no such algorithm.");
        } catch (UnsupportedEncodingException e2) {
            throw new BackupException("unsupported encoding.");
        } catch (Exception e3) {
            throw new BackupException("decrypt failed.");
        }
    }

    /**
     * Pipes in through a CipherInputStream into out in chunks of up to 8192 bytes. out is written
     * but not flushed or closed here, so the caller owns it. Closing the cipher stream in finally
     * also closes in.
     */
    public static void encryptFile(InputStream in, OutputStream out, String transformation, byte[] key, byte[] iv) throws BackupException {
        if (in == null || out == null || key == null || iv == null) {
            BackupLog.logError("AESHandler", "encrypt param is null.");
            return;
        }
        CipherInputStream encryptStream = null;
        try {
            Cipher cipher = Cipher.getInstance(transformation);
            IvParameterSpec ivSpecForEncrypt = new IvParameterSpec(iv);
            cipher.init(1, new SecretKeySpec(key, "AES"), ivSpecForEncrypt);
            encryptStream = new CipherInputStream(in, cipher);
            byte[] buffer = new byte[8192];
            while (true) {
                int len = encryptStream.read(buffer);
                // Reading ends at end of stream (-1), or as soon as DatabaseRecorder.isEnabled()
                // returns true, in which case out holds only the chunks written so far.
                if (len < 0 || DatabaseRecorder.isEnabled()) {
                    break;
                }
                out.write(buffer, 0, len);
            }
        } catch (NoSuchAlgorithmException e2) {
            throw new BackupException("no such algorithm!");
        } catch (IOException e) {
            throw new BackupException("IOException happen.");
        } catch (Exception e3) {
            throw new BackupException("encrypt failed.");
        } finally {
            IoUtils.closeQuietly(encryptStream);
        }
    }

    /**
     * Same chunked loop as encryptFile, but it takes the cipher settings from a CipherParams.
     * After each chunk it reports the running byte total for bundleName: if reads return 8192 and
     * then 100 bytes, it reports 8192 and then 8292.
     */
    public static void decryptFile(InputStream in, OutputStream out, String bundleName, CipherParams params) throws BackupException {
        if (params == null || in == null || out == null) {
            BackupLog.logError("AESHandler", "decrypt file, has null parameter");
            return;
        }
        CipherInputStream decryptStream = null;
        try {
            Cipher cipher = Cipher.getInstance(params.getTransformation());
            IvParameterSpec ivSpecForDecrypt = new IvParameterSpec(params.getIv());
            cipher.init(2, new SecretKeySpec(params.getKey(), "AES"), ivSpecForDecrypt);
            decryptStream = new CipherInputStream(in, cipher);
            byte[] buffer = new byte[8192];
            int totalRead = 0;
            while (true) {
                int len = decryptStream.read(buffer);
                if (len < 0 || DatabaseRecorder.isEnabled()) {
                    break;
                }
                out.write(buffer, 0, len);
                totalRead += len;
                ProgressBroadcaster.reportProgress(totalRead, bundleName);
            }
        } catch (NoSuchAlgorithmException e2) {
            throw new BackupException("no such algorithm!!");
        } catch (IOException e) {
            throw new BackupException("IOException happen.");
        } catch (Exception e3) {
            throw new BackupException("decrypt failed.");
        } finally {
            IoUtils.closeQuietly(decryptStream);
        }
    }

    /**
     * Generates an AES key inside AndroidKeyStore under alias AESGCMKEY, with purposes 3 (encrypt
     * or decrypt), GCM block mode and no padding. Only that alias lets decryptWithKeystore find
     * the key again. Needs API 23, where KeyGenParameterSpec exists.
     */
    @TargetApi(23)
    public static SecretKey createKey() throws BackupException {
        try {
            KeyGenerator keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
            keyGenerator.init(new KeyGenParameterSpec.Builder("AESGCMKEY", 3).setBlockModes("GCM").setEncryptionPaddings("NoPadding").build());
            return keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException e) {
            throw new BackupException("no such algorithm like this");
        } catch (InvalidAlgorithmParameterException e2) {
            throw new BackupException("invalid algorithm parameter.");
        } catch (NoSuchProviderException e3) {
            throw new BackupException("no such provider.");
        }
    }

    /**
     * No IV is passed to init, so the cipher picks one. The GCM output carries the authentication
     * tag after the ciphertext. The IV is read only after doFinal succeeds, so a failure leaves
     * the previous static IV in place.
     */
    public static String encryptWithKey(String plainText, SecretKey secret) throws BackupException {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(1, secret);
            byte[] seed = plainText.getBytes("UTF-8");
            byte[] ciphertext = cipher.doFinal(seed);
            iv = cipher.getIV();
            return HexUtils.bytesToHex(ciphertext);
        } catch (NoSuchAlgorithmException e) {
            throw new BackupException("no such algorithm like this!");
        } catch (Exception e2) {
            throw new BackupException("encyption failed.");
        }
    }

    /**
     * Non-throwing form of decryptWithKeystore: any BackupException is logged and null is
     * returned, so null is the only failure signal callers get.
     */
    public static String decryptPasswordKey(String key) {
        String passwordKey = null;
        try {
            passwordKey = decryptWithKeystore(key);
        } catch (BackupException e) {
            BackupLog.logError("AESHandler", "decryptPasswordKey fail.");
        }
        return passwordKey;
    }

    /**
     * Loads AndroidKeyStore, fetches the AESGCMKEY entry and decrypts the hex text with a 128-bit
     * GCM tag and the static iv. That iv must come from the encryptWithKey call that produced this
     * text, restored through setIvHex if needed. A wrong IV, a wrong key or altered text makes the
     * tag check fail, which is reported as "bad tag error".
     */
    @TargetApi(19)
    public static String decryptWithKeystore(String key) throws BackupException {
        try {
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            Key secretKey = keyStore.getKey("AESGCMKEY", null);
            SecretKey key2 = null;
            // key2 stays null if the alias is missing or holds a key that is not a SecretKey.
            if (secretKey instanceof SecretKey) {
                key2 = (SecretKey) secretKey;
            }
            cipher.init(2, key2, new GCMParameterSpec(128, iv));
            byte[] result = cipher.doFinal(HexUtils.hexToBytes(key));
            return new String(result, "UTF-8");
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | KeyStoreException | IOException | CertificateException | InvalidKeyException | InvalidAlgorithmParameterException | UnrecoverableKeyException e) {
            BackupLog.logError("AESHandler", "decryption error:");
            throw new BackupException("no such algorithm.");
        } catch (IllegalBlockSizeException | BadPaddingException e2) {
            BackupLog.logError("AESHandler", "decryption error:");
            throw new BackupException("bad tag error");
        }
    }

    /**
     * Creates a keystore key on every call and encrypts with it, returning hex ciphertext, or null
     * on any failure. Each call overwrites the static IV, so getIvHex must be called after each
     * call for that value to be decryptable later.
     */
    public static String encryptWithKeystore(String rawData) {
        try {
            SecretKey key = createKey();
            return encryptWithKey(rawData, key);
        } catch (BackupException e) {
            BackupLog.logError("AESHandler", "createKeystore fail");
            return null;
        } catch (Exception e2) {
            BackupLog.logError("AESHandler", "createKeystore fail.");
            return null;
        }
    }

    /**
     * Hex of the current static IV, for storing beside the ciphertext. It is null if no keystore
     * encryption has run and setIvHex was not called.
     */
    public static String getIvHex() {
        return HexUtils.bytesToHex(iv);
    }

    /**
     * Restores the IV before decryptWithKeystore. A null argument sets iv to null.
     */
    public static void setIvHex(String ivHex) {
        iv = HexUtils.hexToBytes(ivHex);
    }
}
