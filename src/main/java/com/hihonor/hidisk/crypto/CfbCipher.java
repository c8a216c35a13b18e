/*
 * Encrypts and decrypts byte arrays with AES in CFB mode without padding. The 16-byte key and
 * 16-byte IV are derived on every call from a salt the caller supplies. Derivation first rebuilds
 * a root key from three Base64 constants by rotating and xoring their bytes. It then takes
 * HMAC-SHA256 of the salt under that root key and splits the 32-byte digest into key and IV.
 * Because encrypt and decrypt share this path, data can only be decrypted with the same salt it
 * was encrypted with, and all key material is zeroed once used.
 */
package com.hihonor.hidisk.crypto;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import com.hihonor.hidisk.logging.HiLog2;
import com.hihonor.hidisk.network.NetworkUtil;

public class CfbCipher {
    private static final String TAG = "EncryptCFB";

    /**
     * Length of the random salt from generateSalt; deriveKeys accepts salts of any length, since
     * HMAC takes messages of any size.
     */
    private static final int SALT_LENGTH = 8;

    private static final int ENCRYPT_INDEX_16 = 16;

    /**
     * Left-rotation distance applied to the first decoded part in generateRootKey; the later right
     * rotation uses ROTATE2.
     */
    private static final int ROTATE = 3;

    private static final int ROTATE2 = 5;

    private static final String ENCRYPT_KEY = "NMiI3o8FEyIiE7qmeoYMrS==";

    private static final String ENCRYPT_KEY_V = "IqtA+Pas7B0y6r31Iog+IC==";

    private static final String ENCRYPT_SALT_V = "V/KiSa52XvI4ujFQ+rDiSA==";

    /**
     * Set lazily by getRootKey and then kept for the life of the class.
     */
    private static String rootKey = null;

    /**
     * Raised for undersized root-key parts and for AES failures; it carries only a message, not
     * the underlying exception.
     */
    public static class CipherException extends Exception {
        public CipherException(String message) {
            super(message);
        }
    }

    /**
     * Returns 8 fresh random bytes on every call; the caller must store the salt with the
     * ciphertext, because decrypt needs the exact same bytes.
     */
    public static byte[] generateSalt() {
        return CryptoUtils.randomBytes(SALT_LENGTH);
    }

    private static String getRootKey() {
        if (rootKey == null) {
            rootKey = ENCRYPT_KEY;
        }
        return rootKey;
    }

    // The HMAC of the salt gives the AES key (first 16 bytes) and the IV (next 16 bytes).
    private static void deriveKeys(final byte[] salt,
                                   byte[] initialVector, byte[] key) throws CipherException {
        // Rebuilt on every call and wiped at the end, so the root key exists only while this
        // method runs.
        final byte[] rootKey = generateRootKey(ENCRYPT_KEY_V, ENCRYPT_SALT_V, getRootKey());
        final byte[] keyAndIv = CryptoUtils.hmacSha256(salt, rootKey);
        // An HMAC-SHA256 digest is 32 bytes, so the two 16-byte copies use it exactly, with no
        // overlap between key and IV.
        NetworkUtil.copyArray(keyAndIv, 0, key, 0, 16);
        NetworkUtil.copyArray(keyAndIv, 16, initialVector, 0, 16);
        Arrays.fill(rootKey, (byte) 0);
    }

    // Builds the root key by rotating and xoring the three decoded parts.
    private static byte[] generateRootKey(String enKey, String enIv, String encryptKey)
            throws CipherException {
        // A null part yields an empty array instead of an exception.
        if (enKey != null && enIv != null && encryptKey != null) {
            byte[] rootKey = Base64.decode(enKey, Base64.DEFAULT);
            byte[] iv = Base64.decode(enIv, Base64.DEFAULT);
            byte[] salt = Base64.decode(encryptKey, Base64.DEFAULT);
            // Each part must decode to at least 16 bytes; longer parts pass, and xorBytes keeps
            // the longest length.
            if (rootKey.length < ENCRYPT_INDEX_16 || iv.length < ENCRYPT_INDEX_16
                    || salt.length < ENCRYPT_INDEX_16) {
                HiLog2.error(TAG, "generateRootKey root key is invalid value");
                throw new CipherException("invalid value");
            }
            // Order matters: rotate the first part left by 3, xor with the second, rotate right by
            // 5, then xor with the third. For 16-byte parts, index 0 after the left rotation holds
            // first-part byte 3; after the right rotation that xored byte sits at index 5.
            return xorBytes(rotateRight(xorBytes(rotateLeft(rootKey, ROTATE), iv), ROTATE2), salt);
        } else {
            HiLog2.error(TAG, "rootKey is null!");
            return new byte[0];
        }
    }

    /**
     * Moves the first amount bytes to the end: {a,b,c,d,e} with amount 3 gives {d,e,a,b,c}. The
     * amount must not exceed the input length.
     */
    private static byte[] rotateLeft(byte[] input, int amount) {
        byte[] output = new byte[input.length];
        NetworkUtil.copyArray(input, amount, output, 0, input.length - amount);
        NetworkUtil.copyArray(input, 0, output, input.length - amount, amount);
        return output;
    }

    /**
     * The result has the longer input's length: the shared prefix is xored and the tail is copied
     * from the longer array. For inputs of 3 and 5 bytes, the result has 5 bytes, with indexes 0
     * to 2 xored and 3 to 4 taken from the second array.
     */
    private static byte[] xorBytes(final byte[] first, final byte[] second) {
        final int count;
        if (first.length < second.length) {
            count = first.length;
        } else {
            count = second.length;
        }
        final int resultLength;
        if (first.length > second.length) {
            resultLength = first.length;
        } else {
            resultLength = second.length;
        }
        final byte[] result = new byte[resultLength];
        for (int i = 0; i < count; i++) {
            result[i] = (byte) (first[i] ^ second[i]);
        }
        // append remaining part to result
        if (count < first.length) {
            NetworkUtil.copyArray(first, count, result, count, first.length - count);
        } else {
            NetworkUtil.copyArray(second, count, result, count, second.length - count);
        }
        return result;
    }

    /**
     * {a,b,c,d,e} with amount 3 gives {c,d,e,a,b}, which undoes rotateLeft with the same amount.
     */
    private static byte[] rotateRight(byte[] input, int amount) {
        byte[] output = new byte[input.length];
        NetworkUtil.copyArray(input, 0, output, amount, input.length - amount);
        NetworkUtil.copyArray(input, input.length - amount, output, 0, amount);
        return output;
    }

    public static byte[] decrypt(byte[] data, byte[] salt) throws CipherException {
        // Fresh arrays are needed on each call, because decryptCfb zeroes them in its finally
        // block.
        final byte[] key = new byte[ENCRYPT_INDEX_16];
        final byte[] initialVector = new byte[ENCRYPT_INDEX_16];
        deriveKeys(salt, initialVector, key);
        return decryptCfb(data, key, initialVector);
    }

    public static byte[] encrypt(byte[] data, byte[] salt) throws CipherException {
        final byte[] key = new byte[ENCRYPT_INDEX_16];
        final byte[] initialVector = new byte[ENCRYPT_INDEX_16];
        deriveKeys(salt, initialVector, key);
        return encryptCfb(data, key, initialVector);
    }

    private static byte[] decryptCfb(byte[] data, byte[] key, byte[] initialVector)
            throws CipherException {
        if (data == null || key == null || initialVector == null) {
            HiLog2.error(TAG, "decrypt Key is null");
            return new byte[0];
        }
        final SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        byte[] result = null;
        try {
            // CFB without padding acts as a stream mode, so the output is exactly as long as data
            // and needs no block alignment.
            Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, new IvParameterSpec(initialVector));
            result = cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new CipherException("decrypt fail");
        } finally {
            // Wiped whether decryption succeeds or throws, so these arrays hold zeros afterwards
            // and cannot be reused.
            Arrays.fill(key, (byte) 0);
            Arrays.fill(initialVector, (byte) 0);
        }
        return result;
    }

    private static byte[] encryptCfb(byte[] data, byte[] key, byte[] initialVector)
            throws CipherException {
        // Null input returns an empty array, which looks the same as the result of encrypting an
        // empty array.
        if (data == null || key == null || initialVector == null) {
            HiLog2.error(TAG, "encrypt Key null");
            return new byte[0];
        }
        try {
            SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, new IvParameterSpec(initialVector));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new CipherException("encrypt fail");
        } finally {
            Arrays.fill(key, (byte) 0);
            Arrays.fill(initialVector, (byte) 0);
        }
    }
}
