package app.zennetia;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * Turns a password into a cipher key: the SHA-256 of the password, as hex, or its first 16 bytes
 * as an AES key.
 */
public class KeyHasher {
    private final String input;

    public KeyHasher(String input) {
        this.input = input;
    }

    /**
     * Computed again on each call. A null input throws.
     */
    public byte[] digest() {
        try {
            return MessageDigest.getInstance("SHA-256").digest(input.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Always gives 64 lowercase hex characters.
     */
    public String hash() {
        StringBuilder hex = new StringBuilder();
        for (byte b : digest()) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public byte[] toKeyBytes() {
        // The first 16 of the 32 digest bytes: the key size of AES-128.
        return Arrays.copyOf(digest(), 16);
    }
}
