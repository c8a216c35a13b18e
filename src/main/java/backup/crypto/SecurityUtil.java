package backup.crypto;

import app.log.BackupLog;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Static helpers for closing streams, generating random bytes and salts, hashing, and comparing
 * byte arrays.
 */
public class SecurityUtil {
    /**
     * The related stream will be closed while the parameters are valid.
     *
     * @param fileInputStream FileInputStream object to be closed
     * @param fileOutputStream FileOutputStream object to be synced and closed
     * @return If close streamS successfully, return true. Otherwise return false.
     */
    public static boolean closeStreams(FileInputStream fileInputStream,
                                       FileOutputStream fileOutputStream) {
        // The result is true only if the input stream closed and the output stream was non-null,
        // synced and closed without error.
        boolean isClosed = false;
        try {
            if (null != fileInputStream) {
                fileInputStream.close();
            }
            isClosed = true;
        } catch (IOException e) {
            BackupLog.logError("SecurityUtil", "closeStream error");
        } finally {
            // The output stream is still synced and closed even when closing the input stream
            // throws.
            if (null != fileOutputStream) {
                try {
                    // The sync pushes written bytes to the device before close, so data is
                    // persisted once this returns true.
                    fileOutputStream.getFD().sync();
                } catch (IOException ex) {
                    BackupLog.logError("SecurityUtil", "closeStream error.");
                    isClosed = false;
                } finally {
                    try {
                        fileOutputStream.close();
                    } catch (IOException ex) {
                        BackupLog.logError("SecurityUtil", "closeStream error!");
                        isClosed = false;
                    }
                }
            } else {
                // A null output stream always makes the method return false, even if the input
                // stream closed cleanly.
                BackupLog.logError("SecurityUtil", "closeStream fileOutputStream is null.");
                isClosed = false;
            }
        }
        return isClosed;
    }

    /**
     * Generates random bytes using the SecureRandom class.
     *
     * @param numberBytes int
     * @return byte[]
     */
    public static byte[] generateRandomBytes(int numberBytes) {
        byte[] randomBytes = new byte[numberBytes];
        SecureRandom random = null;
        try {
            // The provider is asked for SHA1PRNG first. If it is not available, the platform
            // default SecureRandom is used.
            random = SecureRandom.getInstance("SHA1PRNG");
        } catch (NoSuchAlgorithmException error) {
            random = new SecureRandom();
        }
        // Seeding with generateSeed adds entropy from the system source. The seed length equals
        // the requested byte count.
        random.setSeed(random.generateSeed(numberBytes));
        random.nextBytes(randomBytes);

        return randomBytes;
    }

    /**
     * To generate a salt according the length passed and return a hex string of the salt
     *
     * @param saltLength required salt length
     * @return hex string of the salt
     */
    public static String generateSalt(int saltLength) {
        String result = null;
        // Lengths below 8 bytes are rejected and give null rather than a short salt.
        if (saltLength < 8) {
            BackupLog.logInfo("SecurityUtil", "Salt length is not enough.");
            return result;
        }

        byte[] salt = generateRandomBytes(saltLength);
        // The hex output has twice as many characters as saltLength, so 16 bytes gives 32
        // characters.
        result = HexUtils.bytesToHex(salt);

        return result;
    }

    /**
     * Calculate a SHA256 digest of data.
     *
     * @param data Data to be calculated.
     * @return a SHA256 digest of data.
     */
    public static byte[] sha256(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(data);

            return md.digest();
        } catch (NoSuchAlgorithmException err) {
            // A missing SHA-256 provider gives null instead of throwing.
            return null;
        }
    }

    /**
     * Tests if two byte arrays are equal in length and content. In contrast with
     * {@link Arrays#equals()}, this function performs comparison in constant time,
     * which can be used to avoid timing attacks.
     *
     * @return Whether the parameter arrays are equals
     */
    public static boolean constantTimeEquals(byte[] arr1, byte[] arr2) {
        // null is never equal to anything, including another null.
        if ((null == arr1) || (null == arr2)) {
            return false;
        }
        // A length mismatch alone makes the result false. The loop still runs over the shorter
        // array, so the running time does not stop at the first differing byte.
        int different = arr1.length ^ arr2.length;

        for (int i = 0; i < arr1.length && i < arr2.length; i++) {
            // Differences are ORed together with no early exit, so every byte position in range is
            // examined.
            different = different | (arr1[i] ^ arr2[i]);
        }
        return different == 0;
    }
}
