/*
 * Converts between byte arrays and lower-case hexadecimal strings, the form in which the crypto
 * code passes keys, IVs and ciphertext.
 */
package backup.crypto;

import app.log.ParseNumberUtils;

public class HexUtils {
    /**
     * Reads two characters per byte, so an odd trailing character is dropped: "0aF" gives the
     * single byte 0x0a.
     */
    public static byte[] hexToBytes(String hex) {
        byte bb;
        if (hex == null) {
            return null;
        }
        byte[] result = new byte[(hex.length() / 2)];
        for (int i = 0; i < result.length; i++) {
            if (hex.length() >= (i * 2) + 2) {
                bb = (byte) ParseNumberUtils.parseIntWithRadix(hex.substring(i * 2, (i * 2) + 2), 16, "HexConvert,fromHex:", i);
            } else {
                bb = 0;
            }
            result[i] = bb;
        }
        return result;
    }

    public static String bytesToHex(byte[] data) {
        if (data == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(data.length);
        for (byte b : data) {
            // Masking with 255 maps -1 to "ff", and single digits get a leading zero, so 10 gives
            // "0a".
            String hex = Integer.toHexString(b & 255);
            if (hex.length() == 1) {
                sb.append("0");
            }
            sb.append(hex);
        }
        return sb.toString();
    }
}
