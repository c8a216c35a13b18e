/*
 * Computes the SHA-256 digest of a string's UTF-8 bytes and returns it as lowercase hex, the form
 * verifyBackupPassword compares against a stored value.
 */
package app.crypto;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.log.BackupLog;

public class Sha256Util {
    private static final String TAG = "Sha256";

    public static String toHex(byte[] bais) {
        StringBuilder builder = new StringBuilder(bais.length * 2);
        for (byte bai : bais) {
            // Masking with 0xFF maps a negative byte to 0..255, and single digits get a leading
            // zero: byte -1 gives "ff", byte 10 gives "a" and then "0a", so every byte adds
            // exactly two characters.
            String hex = Integer.toHexString(bai & 0xFF);
            if (hex.length() == 1) {
                builder.append("0");
            }
            builder.append(hex);
        }
        return builder.toString();
    }

    public static String sha256Hex(String data) {
        if (data == null) {
            BackupLog.logError(TAG, "encrypt:data is null");
            return null;
        }
        byte[] bais;
        try {
            bais = data.getBytes("utf-8");
        } catch (UnsupportedEncodingException e) {
            BackupLog.logError(TAG, "Unsupported encoding, encrypt error!");
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(bais);
            // A 32-byte digest becomes a 64-character string; null input, or a missing encoding or
            // algorithm, gives null.
            return toHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            BackupLog.logError(TAG, "No such algorithm, encrypt error!");
            return null;
        }
    }
}
