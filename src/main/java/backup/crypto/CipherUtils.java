package backup.crypto;

import app.log.BackupLog;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The HMAC-SHA256 steps of a backup file's check info: a key made from a key and a salt, and the
 * MAC of a file under that key, both as hex.
 */
public class CipherUtils {
    private static final String HMAC = "HmacSHA256";

    /**
     * The MAC of the hex salt under the key: the key a check info is made with.
     */
    public static String encryptWithKey(String saltHex, byte[] key) {
        if (saltHex == null || key == null || key.length == 0) {
            return null;
        }
        try {
            Mac mac = newMac(key);
            return HexUtils.bytesToHex(mac.doFinal(HexUtils.hexToBytes(saltHex)));
        } catch (GeneralSecurityException e) {
            BackupLog.logError("CipherUtils", "key derivation failed");
            return null;
        }
    }

    /**
     * The MAC of a file's content under the hex key, null when the file cannot be read.
     */
    public static String decryptWithKey(String keyHex, String filePath) {
        if (keyHex == null || filePath == null) {
            return null;
        }
        try (InputStream input = new FileInputStream(filePath)) {
            Mac mac = newMac(HexUtils.hexToBytes(keyHex));
            byte[] buffer = new byte[8192];
            int read;
            // The file is read in 8192-byte chunks until read gives no more bytes.
            while ((read = input.read(buffer)) > 0) {
                mac.update(buffer, 0, read);
            }
            return HexUtils.bytesToHex(mac.doFinal());
        } catch (IOException | GeneralSecurityException | IllegalArgumentException e) {
            BackupLog.logError("CipherUtils", "file check failed");
            return null;
        }
    }

    /**
     * A new Mac on each call, since a Mac instance is not thread-safe.
     */
    private static Mac newMac(byte[] key) throws GeneralSecurityException {
        Mac mac = Mac.getInstance(HMAC);
        mac.init(new SecretKeySpec(key, HMAC));
        return mac;
    }
}
