/*
 * Thin wrappers that join hex coding with Aes128Cbc. One hex-encodes the output of encrypt; the
 * other hex-decodes a string and hands it to decrypt.
 */
package app.common;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * @Description AES High-Level algorithm class.
 */
public final class HexAesCipher {

    /**
     * Hex-decodes the string and decrypts it with AES.
     */
    public static byte[] decryptWithHexKey(String keyStr, byte[] data, int dataLen)
            throws BadPaddingException, IllegalBlockSizeException, InvalidKeyException, NoSuchAlgorithmException,
            NoSuchPaddingException {
        // The decoded bytes go in the first argument pair with length 0, which crypt widens to the
        // whole array. data and dataLen fill the key pair, of which at most 16 bytes are used.
        return Aes128Cbc.decrypt(HexCodec.hexToBytes(keyStr), 0, data, dataLen);
    }

    /**
     * Encrypts with AES and hex-encodes the result.
     */
    public static String encryptToHex(byte[] data, int dataLen, byte[] key, int keyLen) throws BadPaddingException,
            IllegalBlockSizeException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        // The result already carries the random IV as its first 16 bytes. dataLen 0 makes
        // bytesToHex encode all of it.
        byte[] encryptData = Aes128Cbc.encrypt(data, dataLen, key, keyLen);
        return HexCodec.bytesToHex(encryptData, 0);
    }
}
