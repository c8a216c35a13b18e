package crypto;

import android.text.TextUtils;
import android.util.Base64;

import com.hihonor.hidisk.crypto.CfbCipher;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Encrypts the share-folder values kept in preferences (login token, server name, MAC address,
 * Wi-Fi BSSID): Base64 of a fresh salt followed by the value encrypted with CfbCipher under that
 * salt. An empty value, or one that cannot be read back, gives "".
 */
public final class CryptoUtil {
    private static final int SALT_LENGTH = 8;

    private CryptoUtil() {
    }

    public static String encrypt(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            byte[] salt = CfbCipher.generateSalt();
            byte[] data = CfbCipher.encrypt(value.getBytes(StandardCharsets.UTF_8), salt);
            // Stored as salt followed by ciphertext. For example, an 8-byte salt and 20 bytes of
            // data give 28 bytes before Base64.
            byte[] stored = Arrays.copyOf(salt, salt.length + data.length);
            System.arraycopy(data, 0, stored, salt.length, data.length);
            // NO_WRAP keeps the text on a single line with no newlines, which suits a preference
            // value.
            return Base64.encodeToString(stored, Base64.NO_WRAP);
        } catch (CfbCipher.CipherException e) {
            return "";
        }
    }

    public static String decrypt(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            byte[] stored = Base64.decode(value, Base64.NO_WRAP);
            // Anything no longer than the salt holds no data and reads as empty.
            if (stored.length <= SALT_LENGTH) {
                return "";
            }
            byte[] data = Arrays.copyOfRange(stored, SALT_LENGTH, stored.length);
            return new String(CfbCipher.decrypt(data, Arrays.copyOf(stored, SALT_LENGTH)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException | CfbCipher.CipherException e) {
            return "";
        }
    }
}
