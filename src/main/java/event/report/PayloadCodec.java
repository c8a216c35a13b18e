/*
 * Converts between UTF-8 text and hex strings with AES through AesCipher, using a key given as
 * hex. Encryption returns only the hex of the cipher output. Decryption first splits a leading
 * 32-character hex header from the text and passes the header bytes to the cipher along with the
 * payload.
 */
package event.report;

import android.util.Pair;

import java.nio.charset.Charset;

import crypto.AesCipher;

public class PayloadCodec {

    public static final Charset utf8Charset = Charset.forName("UTF-8");


    /**
     * The key must be valid hex, and the result is the cipher output hex-encoded.
     */
    public static String encrypt(String text, String key) {
        byte[] textBytes = text.getBytes(utf8Charset);
        byte[] keyBytes = HexCodec.hexToBytes(key);
        byte[] encryptedBytes = AesCipher.encrypt(textBytes, keyBytes);
        return HexCodec.bytesToHex(encryptedBytes);
    }

    public static String decrypt(String text, String key) {
        Pair<byte[], String> pair = splitHeader(text);
        byte[] cipherBytes = HexCodec.hexToBytes(pair.second);
        byte[] keyBytes = HexCodec.hexToBytes(key);
        // The header bytes from splitHeader go in as the third argument, next to the payload bytes
        // and the key.
        byte[] decryptedBytes = AesCipher.decrypt(cipherBytes, keyBytes, pair.first);
        return new String(decryptedBytes, utf8Charset);
    }


    // The first 32 hex characters are a header; the rest is the payload.
    public static Pair<byte[], String> splitHeader(String text) {
        // Example: a 20-character text returns an empty byte array with the text unchanged, and a
        // null text returns null as the payload.
        if(text == null || text.length() < 32) {
            return new Pair<>(new byte[0], text);
        }

        String header = text.substring(0, 32);
        String payload = text.substring(32);
        // 32 hex characters decode to 16 bytes.
        byte[] headerBytes = HexCodec.hexToBytes(header);
        return new Pair<>(headerBytes, payload);
    }
}
