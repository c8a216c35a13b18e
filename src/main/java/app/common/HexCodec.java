/*
 * Converts between byte arrays and uppercase hexadecimal text, two characters per byte, high
 * nibble first. hexToBytes validates the whole string before it converts anything.
 */
package app.common;

import java.util.Locale;

/**
 * @Description Encoding and decoding.
 */
public class HexCodec {

    /**
     * Hex decode.
     */
    public static byte[] hexToBytes(String dataString) {
        if (dataString == null) {
            return new byte[0];
        }
        int dataStrLength = dataString.length();
        // Odd-length input gives an empty array rather than an exception, as does any non-hex
        // character found below.
        if (dataStrLength % 2 != 0) {
            return new byte[0];
        }
        // Uppercasing lets one range check accept both cases of a through f.
        String dataStr = dataString.toUpperCase(Locale.getDefault());
        for (int i = 0; i < dataStrLength; i++) {
            char tempChar = dataStr.charAt(i);
            if ((tempChar >= '0' && tempChar <= '9') || (tempChar >= 'A' && tempChar <= 'F')) {
                continue;
            }
            return new byte[0];
        }
        byte[] dataByte = new byte[dataStrLength / 2];
        byte[] tmpAscii = new byte[2];
        int elementAsciiI = 0;
        for (int i = 0; i < dataByte.length; i++) {
            tmpAscii[0] = (byte) dataStr.charAt(elementAsciiI++);
            tmpAscii[1] = (byte) dataStr.charAt(elementAsciiI++);
            for (int j = 0; j < tmpAscii.length; j++) {
                // Letters map to 10 through 15 and digits to 0 through 9. For example, 0A gives
                // high nibble 0 and low nibble 10, so the byte is 0x0A; FF gives 0xFF, stored as
                // -1.
                if (tmpAscii[j] >= 'A' && tmpAscii[j] <= 'F') {
                    tmpAscii[j] = (byte) (tmpAscii[j] - 'A' + 10);
                } else {
                    tmpAscii[j] = (byte) (tmpAscii[j] - '0');
                }
            }
            dataByte[i] = (byte) ((tmpAscii[0] << 4) | tmpAscii[1]);
        }
        return dataByte;
    }

    /**
     * Byte convert to hex.
     *
     * @param data byte data
     * @param dataLen byte data length
     * @return hex string
     */
    public static String bytesToHex(byte[] data, int dataLen) {
        StringBuffer hexBuilder = new StringBuffer();
        if (data == null) {
            return null;
        }
        int len = data.length;
        // A dataLen that is zero, negative or past the array end means the whole array is encoded.
        if (dataLen > 0 && dataLen <= data.length) {
            len = dataLen;
        }
        for (int i = 0; i < len; ++i) {
            // Masking with 0xFF turns a negative byte into 0 to 255, so -1 becomes 255 and prints
            // FF. Single digits are padded, so 10 prints 0A.
            int digital = data[i] & 0xFF;
            String hexString = Integer.toHexString(digital);
            if (hexString.length() == 1) {
                hexString = "0" + hexString;
            }
            hexBuilder.append(hexString.toUpperCase(Locale.getDefault()));
        }
        return hexBuilder.toString();
    }
}
