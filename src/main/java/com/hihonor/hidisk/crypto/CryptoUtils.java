/*
 * Small helpers for SHA-256 hex digests, random bytes and HMAC-SHA256; algorithm failures are
 * logged and come back as null rather than as exceptions.
 */
package com.hihonor.hidisk.crypto;

import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.hihonor.hidisk.logging.HiLog2;

public class CryptoUtils {
    private static final String TAG = "Encrypt";

    // Calculate SHA256
    public static String sha256Hex(String s) {
        String hex = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.reset();
            digest.update(s.getBytes(Charset.defaultCharset()));
            hex = new BigInteger(1, digest.digest()).toString(16);
        } catch (NoSuchAlgorithmException e) {
            HiLog2.warn(TAG, "NoSuchAlgorithmException");
        }
        return hex;
    }

    public static byte[] randomBytes(int size) {
        // A new SecureRandom is created on every call.
        SecureRandom random = new SecureRandom();
        byte[] bytes = new byte[size];
        random.nextBytes(bytes);
        return bytes;
    }

    /**
     * Uses key as the HMAC key and returns the 32-byte MAC of message, or null when the Mac cannot
     * be created or initialised.
     */
    public static byte[] hmacSha256(byte[] message, byte[] key) {
        byte[] result = null;
        SecretKeySpec sha256 = new SecretKeySpec(key, "HmacSHA256");
        try {
            Mac mac = Mac.getInstance("HMAC/SHA256");
            mac.init(sha256);
            result = mac.doFinal(message);
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            HiLog2.warn(TAG, "sha fails for" + e.getLocalizedMessage());
        }
        return result;
    }
}
