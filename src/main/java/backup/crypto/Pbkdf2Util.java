package backup.crypto;

import app.log.BackupLog;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.PBEParametersGenerator;
import org.bouncycastle.crypto.digests.SHA1Digest;
import org.bouncycastle.crypto.generators.PKCS5S2ParametersGenerator;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * Utility class to hash passwords.
 * Insofar as PBKDF2 is concerned:
 * hashing is the process of deriving a key from a password.
 */
public class Pbkdf2Util {
    /**
     * Hash string quickly with a fast but less secure iterations.
     *
     * @param pwd   Password string to hash, not null
     * @param salt  Hex salt string to use, not null
     * @return Hash string, return null if missing parameters
     */
    public static String hashQuick(String pwd, String salt) {
        // 5000 PBKDF2 rounds is half of hashSecure's count, so the two methods give different
        // hashes for the same password and salt and cannot be swapped.
        return hashWithIterations(pwd, salt, 5000);
    }

    /**
     * Hash string with a more secure iterations.
     *
     * @param pwd   Password string to hash, not null
     * @param salt  Hex salt string to use, not null
     * @return Hash string, return null if missing parameters
     */
    public static String hashSecure(String pwd, String salt) {
        // 10000 rounds. A stored hash only matches when it is checked with the same iteration
        // count that produced it.
        return hashWithIterations(pwd, salt, 10000);
    }

    /**
     * Derive a key from a password by the PBKDF2 function.
     *
     * @param pwd password to hash.
     * @param salt salt value to use.
     * @param iterationCount the number of iterations to perform.
     * @param len desired key length.
     * @return if ok return a derived key, otherwise, null
     */
    public static byte[] deriveKey(
        char[] pwd, byte[] salt, int iterationCount, int len)
    {
        // The PRF is HMAC over SHA-1. Switching the digest changes every derived key, so
        // previously stored hashes would no longer match.
        PKCS5S2ParametersGenerator pbeGenerator = new PKCS5S2ParametersGenerator(new SHA1Digest());

        pbeGenerator.init(PBEParametersGenerator.PKCS5PasswordToUTF8Bytes(pwd), salt, iterationCount);
        // The generator takes its size in bits, so len is in bytes. For example, len 32 gives 256
        // bits.
        final int bitLength = 8 * len;
        CipherParameters keyParam = pbeGenerator.generateDerivedParameters(bitLength);

        // Any result that is not a DerivedKeyParameter maps to null, and callers treat null as
        // failure.
        return keyParam instanceof KeyParameter
                ? ((KeyParameter) keyParam).getKey() : null;
    }

    /**
     * Derives a 32-byte key from pwd with the hex-decoded salt and returns it as a hex string. It
     * returns null if either input is null or the derivation fails.
     */
    public static String hashWithIterations(String pwd, String salt, int iterations) {
        if (pwd == null || salt == null) {
            BackupLog.logError("Pbkdf2Hash", "[createHash] parameter is null.");
            return null;
        }

        // 32 bytes becomes 64 hex characters. The iteration count, salt and this length must all
        // be the same for a stored hash to compare equal.
        final int hashLength = 32;
        byte[] hashData = deriveKey(pwd.toCharArray(), HexUtils.hexToBytes(salt),
                iterations, hashLength);

        return hashData != null ? HexUtils.bytesToHex(hashData) : null;
    }
}
