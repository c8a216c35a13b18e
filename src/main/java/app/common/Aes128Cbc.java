package app.common;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.log.BackupLog;

/**
 * @Description AES encryption and decryption.
 */
public final class Aes128Cbc {
    private static final String TAG = "Aes128Cbc";
    private static final int BLOCK_SIZE = 16;

    /**
     * A decryption function using AES-128-CBC.
     *
     * @param cipherText input ciphertext
     * @param cipherLen ciphertext length
     * @param key encryption key
     * @param keyLen key length
     * @return plainText The encrypted data is decrypted.
     * @throws InvalidKeyException the key is invalid.
     * @throws NoSuchAlgorithmException the algorithm does not exist.
     * @throws NoSuchPaddingException padding mode does not exist.
     * @throws BadPaddingException Decryption padding error.
     * @throws IllegalBlockSizeException Illegal Block Size.
     */
    public static byte[] decrypt(final byte[] cipherText, final int cipherLen, final byte[] key,
                                 final int keyLen) throws BadPaddingException, IllegalBlockSizeException,
            InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        return crypt(cipherText, cipherLen, key, keyLen, 1);
    }

    /**
     * AES-128-CBC encryption function.
     *
     * @param plainText Source plain text data.
     * @param plainLen plain text data length
     * @param key encryption key
     * @param keyLen key length
     * @return Encrypted data.
     * @throws InvalidKeyException the key is invalid.
     * @throws NoSuchAlgorithmException the algorithm does not exist.
     * @throws NoSuchPaddingException padding mode does not exist.
     * @throws BadPaddingException Decryption padding error.
     * @throws IllegalBlockSizeException Illegal Block Size.
     */
    public static byte[] encrypt(final byte[] plainText, final int plainLen, final byte[] key,
                                 final int keyLen) throws BadPaddingException, IllegalBlockSizeException,
            InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        return crypt(plainText, plainLen, key, keyLen, 0);
    }

    /**
     * AES-128-CBC encryption and decryption functions.
     * An encryptMode of 0 encrypts and prepends the random IV; any other value decrypts,
     * taking the IV from the first block of the input.
     */
    public static byte[] crypt(final byte[] inBuf, int bufLen, final byte[] key, int keyLen,
                                final int encryptMode) throws BadPaddingException, IllegalBlockSizeException,
            InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        if (inBuf == null || key == null) {
            return new byte[0];
        }
        // A length of zero, a negative length or one past the array end means the whole buffer is
        // used.
        if (bufLen <= 0 || bufLen > inBuf.length) {
            bufLen = inBuf.length;
        }
        // Keys are cut or zero-padded to 16 bytes; for example, a 10-byte key becomes those 10
        // bytes followed by 6 zero bytes, and a 20-byte key keeps only its first 16.
        keyLen = effectiveLength(keyLen, key);
        byte[] keyBytes = new byte[BLOCK_SIZE];
        for (int i = 0; i < BLOCK_SIZE; i++) {
            keyBytes[i] = 0;
        }
        for (int i = 0; i < keyLen; i++) {
            keyBytes[i] = key[i];
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        byte mode = Cipher.ENCRYPT_MODE;
        byte[] originIv = new byte[BLOCK_SIZE];
        int offset = 0;
        if (encryptMode == 0) {
            fillRandom(originIv);
        } else {
            // On decrypt the first 16 bytes of the input are the IV and the ciphertext starts
            // after them, so the output layout is IV followed by ciphertext.
            for (int i = 0; i < BLOCK_SIZE && i < inBuf.length; i++) {
                originIv[i] = inBuf[i];
            }
            mode = Cipher.DECRYPT_MODE;
            offset = BLOCK_SIZE;
        }
        AlgorithmParameterSpec iv = new IvParameterSpec(originIv);
        SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, 0, BLOCK_SIZE, "AES");
        try {
            cipher.init(mode, skeySpec, iv);
        } catch (InvalidAlgorithmParameterException ex) {
            BackupLog.logError(TAG, "InvalidAlgorithmParameterException");
        }
        byte[] result = cipher.doFinal(inBuf, offset, bufLen - offset);
        if (encryptMode == 0) {
            byte[] tmp = new byte[BLOCK_SIZE + result.length];
            // copyOf puts the IV at the front and zero-pads to the full length; the ciphertext
            // then fills bytes 16 onward. For example, 20 plain bytes pad to 32 ciphertext bytes,
            // giving 48 bytes in all.
            tmp = Arrays.copyOf(originIv, tmp.length);
            System.arraycopy(result, 0, tmp, BLOCK_SIZE, result.length);
            result = tmp;
        }
        return result;
    }

    /**
     * Result is in 0..16: inputLen when it lies in 1..buf.length, else buf.length, capped at 16.
     */
    public static int effectiveLength(final int inputLen, final byte[] buf) {
        int bufLen = (inputLen > 0 && inputLen <= buf.length) ? inputLen : buf.length;
        return (bufLen > BLOCK_SIZE) ? BLOCK_SIZE : bufLen;
    }

    public static SecureRandom secureRandom() {
        SecureRandom digest = null;
        try {
            digest = SecureRandom.getInstance("SHA1PRNG");
        } catch (NoSuchAlgorithmException e) {
            if (BackupLog.isErrorEnabled()) {
                BackupLog.logError(TAG, "NoSuchAlgorithmException");
            }
        }
        if (digest == null) {
            digest = new SecureRandom();
        }
        // The first value is drawn and thrown away before the generator is handed out.
        digest.nextInt();
        return digest;
    }

    public static void fillRandom(byte[] buf) {
        SecureRandom sr = secureRandom();
        sr.nextBytes(buf);
    }
}
