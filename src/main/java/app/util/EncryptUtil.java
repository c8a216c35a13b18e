/*
 * Rebuilds brand strings at run time. buildUpperKey and buildLowerKey each read two asset files as
 * text, decrypt each one with a fixed AES key in ECB mode, and join the results after a two-letter
 * prefix. readAssetFile supplies Base64 text, decodeBase64 turns it into bytes, decrypt applies
 * the cipher, and makeAesKey pads the key text to 32 characters. Failures are logged, not thrown.
 */
package app.util;

import android.content.Context;
import android.util.Base64;

import app.log.BackupLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtil {
    public static final Charset charset = StandardCharsets.UTF_8;

    public static byte[] decodeBase64(String data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }

    public static String decrypt(String message) {
        try {
            byte[] decryptionBytes = decodeBase64(message);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            // The key text is padded to 32 characters, so ASCII text gives a 32-byte AES key; ECB
            // mode takes no IV.
            cipher.init(Cipher.DECRYPT_MODE, makeAesKey("PLACEHOLDER_KEY"));
            byte[] decryptedTextBytes = cipher.doFinal(decryptionBytes);
            return new String(decryptedTextBytes, charset);
        } catch (Exception e) {
            // Any failure, such as bad Base64, bad padding or an unavailable cipher, ends here,
            // and the method returns null.
            BackupLog.logError("EncryptUtil", " decrypt excption");
        }
        return null;
    }

    public static String buildUpperKey(Context context) {
        if (context == null) {
            return "";
        }
        String upperH = String.valueOf('H');
        String upperU = String.valueOf('u');
        upperU = upperH + upperU;
        // Both asset parts are decrypted in order and appended after the prefix; buildLowerKey
        // reads the same two files, so the two keys differ only in their first letter.
        String middle = decrypt(readAssetFile(context, "old_honor_middle.xml"));
        String middle1 = decrypt(readAssetFile(context, "old_honor_end.xml"));
        upperU = upperU + middle + middle1;
        return upperU;
    }

    public static String readAssetFile(Context context, String fileName) {
        InputStreamReader isr = null;
        BufferedReader bufferedReader = null;
        StringBuffer stringBuffer = new StringBuffer();
        try {
            isr = new InputStreamReader(context.getResources().getAssets().open(fileName), charset);
            bufferedReader = new BufferedReader(isr);
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                // readLine drops line terminators, so Base64 text split across lines is joined
                // into one string before decoding.
                stringBuffer.append(line);
            }
            return stringBuffer.toString();
        } catch (IOException e) {
            BackupLog.logError("EncryptUtil", "getFromAssets IOException");
        } finally {
            IoUtils.close(bufferedReader);
            IoUtils.close(isr);
        }
        return stringBuffer.toString();
    }

    public static String buildLowerKey(Context context) {
        if (context == null) {
            return "";
        }
        String lowerH = String.valueOf('h');
        String lowerU = String.valueOf('u');
        lowerU = lowerH + lowerU;
        String middle = decrypt(readAssetFile(context, "old_honor_middle.xml"));
        String middle1 = decrypt(readAssetFile(context, "old_honor_end.xml"));
        lowerU = lowerU + middle + middle1;
        return lowerU;
    }

    public static SecretKeySpec makeAesKey(String string) {
        // Example: "abc" gets 29 "0" characters appended to reach length 32; text of 32 or more
        // characters is used unchanged.
        String passwordStr = padRight(string, 32, "0");
        SecretKeySpec aesKey = new SecretKeySpec(passwordStr.getBytes(charset), "AES");
        return aesKey;
    }

    /**
     * Make string filled with padChar to the specified length.
     */
    public static String padRight(String stringToPad, int length, String padChar) {
        int stringToPadLength = stringToPad.length();
        if (stringToPadLength < length) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(stringToPad);
            for (int key = 0; key < length - stringToPadLength; key++) {
                stringBuilder.append(padChar);
            }
            return stringBuilder.toString();
        }
        return stringToPad;
    }
}
