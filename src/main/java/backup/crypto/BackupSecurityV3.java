/*
 * Implements CipherEngine for backups: password-derived AES/CTR encryption of strings and streams
 * through AesHandler, plus 128-character check-info strings that let a later run confirm a
 * password. A file check info is the first 64 characters of a value from
 * CipherUtils.decryptWithKey followed by a salt from SecurityUtil.generateSalt(32). Builders and
 * verifiers come in pairs that must use the same derivation: PBKDF2 through Pbkdf2Util.hashQuick,
 * or CipherUtils.encryptWithKey keyed with the password's hex bytes. Password check info uses the
 * same layout, with a PBKDF2 hash in front of the salt. deriveMasterKey mixes three built-in
 * 32-byte values with shifts, XOR and SHA-256.
 */
package backup.crypto;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import com.hihonor.android.backup.service.utils.BackupSettings;

import app.zennetia.BackupException;
import app.crypto.aes.CipherEngine;
import app.log.BackupLog;
import app.log.SdCardFileUtils;

public class BackupSecurityV3 implements CipherEngine {
    /**
     * Returns null when BackupSettings.isRestricted rejects the pair, or when key does not name an
     * existing regular file. key is both the path checked here and the input passed on to the
     * builder. isFile picks the PBKDF2 builder; otherwise the CipherUtils-keyed builder is used.
     */
    public String generateCheckInfo(String password, String key, boolean isFile) {
        if (BackupSettings.isRestricted(password, key)) {
            return null;
        }
        File file = SdCardFileUtils.getFileByPath(key);
        if (!file.exists() || !file.isFile()) {
            BackupLog.logError("BackupSecurityV3", "file not exist.");
            return null;
        } else if (isFile) {
            return buildCheckInfoFromHash(password, key);
        } else {
            return buildCheckInfo(password, key);
        }
    }

    /**
     * hmacKey comes from CipherUtils.encryptWithKey of the salt under the password decoded from
     * hex, so password must be a hex string. verifyClearTextCheckInfo repeats this derivation. Any
     * null step gives null.
     */
    public final String buildCheckInfo(String password, String key) {
        String encryptKey = SecurityUtil.generateSalt(32);
        if (encryptKey == null) {
            return null;
        }
        String hmacKey = CipherUtils.encryptWithKey(encryptKey, HexUtils.hexToBytes(password));
        if (hmacKey == null) {
            return null;
        }
        String encryptInfo = CipherUtils.decryptWithKey(hmacKey, key);
        if (encryptInfo == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(encryptInfo.length() + encryptKey.length());
        builder.append(encryptInfo);
        builder.append(encryptKey);
        // With a 64-character salt, this passes only when encryptInfo is also 64 characters, which
        // keeps valid the fixed split at 64 that the verifiers rely on.
        if (builder.length() != 128) {
            return null;
        }
        return builder.toString();
    }

    /**
     * Splits check info into the stored value (characters 0 to 63) and the salt (64 to 127), and
     * rederives hmacKey with Pbkdf2Util.hashQuick as buildCheckInfoFromHash does. It then
     * recomputes the value for key and compares the decoded bytes with
     * SecurityUtil.constantTimeEquals. Bad length or a null step returns false.
     */
    public final boolean verifyEncryptedCheckInfo(String password, String checkInfo, String key) {
        if (checkInfo == null || checkInfo.length() != 128) {
            BackupLog.logError("BackupSecurityV3", "validateEncryptFile: checkInfo is empty.");
            return false;
        }
        String srcHmac = checkInfo.substring(0, 64);
        String encryptKey = checkInfo.substring(64, 128);
        String hmacKey = Pbkdf2Util.hashQuick(password, encryptKey);
        if (hmacKey == null) {
            BackupLog.logError("BackupSecurityV3", "validateEncryptFile: hmacKey is empty.");
            return false;
        }
        String encryptInfo = CipherUtils.decryptWithKey(hmacKey, key);
        if (encryptInfo != null && SecurityUtil.constantTimeEquals(HexUtils.hexToBytes(srcHmac), HexUtils.hexToBytes(encryptInfo))) {
            return true;
        }
        return false;
    }

    /**
     * Same layout and checks as buildCheckInfo, but hmacKey is a PBKDF2 hash of the password with
     * the new salt. It pairs with verifyEncryptedCheckInfo.
     */
    public final String buildCheckInfoFromHash(String password, String key) {
        String encryptKey = SecurityUtil.generateSalt(32);
        if (encryptKey == null) {
            return null;
        }
        String hmacKey = Pbkdf2Util.hashQuick(password, encryptKey);
        if (hmacKey == null) {
            return null;
        }
        String encryptInfo = CipherUtils.decryptWithKey(hmacKey, key);
        if (encryptInfo == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(encryptInfo.length() + encryptKey.length());
        builder.append(encryptInfo);
        builder.append(encryptKey);
        if (builder.length() != 128) {
            return null;
        }
        return builder.toString();
    }

    /**
     * Counterpart of buildCheckInfo: it rebuilds hmacKey from the stored salt using
     * CipherUtils.encryptWithKey and the password's hex bytes, then compares as
     * verifyEncryptedCheckInfo does.
     */
    public final boolean verifyClearTextCheckInfo(String password, String checkInfo, String key) {
        if (checkInfo == null || checkInfo.length() != 128) {
            BackupLog.logError("BackupSecurityV3", "validateClearTextFile: checkInfo is empty.");
            return false;
        }
        String srcHmac = checkInfo.substring(0, 64);
        String encryptKey = checkInfo.substring(64, 128);
        String hmacKey = CipherUtils.encryptWithKey(encryptKey, HexUtils.hexToBytes(password));
        if (hmacKey == null) {
            BackupLog.logError("BackupSecurityV3", "validateClearTextFile: hmacKey is empty.");
            return false;
        }
        String encryptInfo = CipherUtils.decryptWithKey(hmacKey, key);
        if (encryptInfo != null && SecurityUtil.constantTimeEquals(HexUtils.hexToBytes(srcHmac), HexUtils.hexToBytes(encryptInfo))) {
            return true;
        }
        return false;
    }

    /**
     * Any null argument gives false. Otherwise isEncrypted chooses which of the two verifiers
     * runs.
     */
    public boolean validateFile(String password, String key, String checkInfo, boolean isEncrypted) {
        if (password == null || key == null || checkInfo == null) {
            BackupLog.logError("BackupSecurityV3", "validateFile: with null params");
            return false;
        } else if (isEncrypted) {
            return verifyEncryptedCheckInfo(password, key, checkInfo);
        } else {
            return verifyClearTextCheckInfo(password, key, checkInfo);
        }
    }

    public String extractSalt(String checkInfo) {
        if (checkInfo == null) {
            return null;
        }
        if (checkInfo.length() < 64) {
            return null;
        }
        return checkInfo.substring(0, 64);
    }

    public String extractHmac(String checkInfo) {
        if (checkInfo == null) {
            return null;
        }
        if (checkInfo.length() < 64 || checkInfo.length() < 96) {
            return null;
        }
        return checkInfo.substring(64, 96);
    }

    /**
     * Salt of size 32, the same call the check-info builders use. buildPasswordCheckInfo expects
     * its result to be 64 characters.
     */
    public String generateSalt() {
        return SecurityUtil.generateSalt(32);
    }

    /**
     * 16 is the AES block size in bytes, which is the IV length AES/CTR needs once this value is
     * decoded from hex.
     */
    public String generateIv() {
        return SecurityUtil.generateSalt(16);
    }

    // Derives the master key from three fixed key components
    public String deriveMasterKey() {
        // Each constant is four 16-character pieces joined into 64 hex characters, which
        // hexToBytes turns into 32 bytes. isInvalidKey rejects any array that is not exactly 32
        // bytes before the loops index 0 to 31.
        byte[] srchArray = HexUtils.hexToBytes(new StringBuffer(64).append("cf6f6ef21dd895d9").append("b3e8556a9c6c2101").append("a26a0b7ff182a026").append("3e939416c9cf10ae").toString());
        byte[] aregArray = HexUtils.hexToBytes(new StringBuffer(64).append("03818dcb327503e0").append("d067453514c0d52e").append("1e2a059421b1a9bc").append("0da2e81610e9ca7a").toString());
        byte[] wregArray = HexUtils.hexToBytes(new StringBuffer(64).append("56b7ab46ce40f6a6").append("eb155af1885b2bfc").append("75eca2f8a4828ae6").append("1663a0c15aa4637d").toString());
        if (isInvalidKey(srchArray) || isInvalidKey(aregArray) || isInvalidKey(wregArray)) {
            return null;
        }
        int index = 0;
        // Shifting left by one and casting back to byte drops the top bit: 0x81 becomes 0x102,
        // kept as 0x02.
        for (index = 0; index < 32; index++) {
            srchArray[index] = (byte) (srchArray[index] << 1);
        }
        for (index = 0; index < 32; index++) {
            srchArray[index] = (byte) (srchArray[index] ^ aregArray[index]);
        }
        // SHA-256 produces 32 bytes, so the next loops over 32 indices stay in range. A null from
        // sha256 ends the method with null.
        byte[] crcArray = SecurityUtil.sha256(srchArray);
        if (crcArray == null) {
            return null;
        }
        // Bytes are signed, so >> 1 copies the sign bit: 0x81 (-127) becomes -64, which is 0xC0,
        // while 0x7F becomes 0x3F.
        for (index = 0; index < 32; index++) {
            crcArray[index] = (byte) (crcArray[index] >> 1);
        }
        for (index = 0; index < 32; index++) {
            crcArray[index] = (byte) (crcArray[index] ^ wregArray[index]);
        }
        byte[] mkArray = SecurityUtil.sha256(crcArray);
        if (mkArray == null) {
            return null;
        }
        return HexUtils.bytesToHex(mkArray);
    }

    public final boolean isInvalidKey(byte[] bytes) {
        return bytes == null || bytes.length != 32;
    }

    /**
     * Layout is the 64-character PBKDF2 hash followed by its 64-character salt. Both lengths are
     * checked so that verifyPassword can split at 64.
     */
    public String buildPasswordCheckInfo(String password) {
        String salt = SecurityUtil.generateSalt(32);
        if (salt == null || salt.length() != 64) {
            BackupLog.logError("BackupSecurityV3", "Salt is null or length error.");
            return null;
        }
        String pwdHash = Pbkdf2Util.hashQuick(password, salt);
        if (pwdHash == null || pwdHash.length() != 64) {
            BackupLog.logError("BackupSecurityV3", "pwdHash is null or length error.");
            return null;
        }
        StringBuilder result = new StringBuilder(pwdHash.length() + salt.length());
        result.append(pwdHash);
        result.append(salt);
        if (result.length() != 128) {
            return null;
        }
        return result.toString();
    }

    /**
     * Recomputes the hash of password with the stored salt and compares the decoded bytes with
     * SecurityUtil.constantTimeEquals. A null input, a wrong length or a failed hash all give
     * false.
     */
    public boolean verifyPassword(String password, String passwordCheckInfo) {
        if (password == null || passwordCheckInfo == null) {
            return false;
        }
        if (passwordCheckInfo.length() != 128) {
            return false;
        }
        String srchHash = passwordCheckInfo.substring(0, 64);
        String salt = passwordCheckInfo.substring(64, 128);
        String compHash = Pbkdf2Util.hashQuick(password, salt);
        if (compHash == null || !SecurityUtil.constantTimeEquals(HexUtils.hexToBytes(srchHash), HexUtils.hexToBytes(compHash))) {
            return false;
        }
        return true;
    }

    /**
     * The AES key is Pbkdf2Util.hashQuick(param key, param salt) as hex, decoded together with the
     * hex IV. AES/CTR/NoPadding keeps the ciphertext as long as the UTF-8 text: "abc" gives 3
     * bytes and 6 hex characters. If derivation or decoding yields null, AesHandler logs and
     * returns null.
     */
    @Override
    public String encryptString(String plainText, CipherEngine.CipherParams param) throws BackupException {
        if (param == null || plainText == null) {
            BackupLog.logError("BackupSecurityV3", "encrypt string encryptionParam or clearText is null.");
            return null;
        }
        String derivedKeyHex = Pbkdf2Util.hashQuick(param.getKey(), param.getSalt());
        byte[] keyBytes = HexUtils.hexToBytes(derivedKeyHex);
        byte[] ivBytes = HexUtils.hexToBytes(param.getIv());
        String transformation = "AES/CTR/NoPadding";
        return AesHandler.encrypt(plainText, transformation, keyBytes, ivBytes);
    }

    /**
     * Repeats the key derivation of encryptString. A mismatched key, salt or IV is not detected
     * and yields wrong text.
     */
    @Override
    public String decryptString(String hex, String password, CipherEngine.CipherParams param) throws BackupException {
        if (param == null || hex == null) {
            BackupLog.logError("BackupSecurityV3", "decrypt string encryptionParam or clearText is null.");
            return null;
        }
        String derivedKeyHex = Pbkdf2Util.hashQuick(param.getKey(), param.getSalt());
        byte[] keyBytes = HexUtils.hexToBytes(derivedKeyHex);
        byte[] ivBytes = HexUtils.hexToBytes(param.getIv());
        String transformation = "AES/CTR/NoPadding";
        return AesHandler.decrypt(hex, transformation, keyBytes, ivBytes);
    }

    /**
     * Stream form of encryptString through AesHandler.encryptFile. A null derived key or IV makes
     * encryptFile log and return without writing.
     */
    @Override
    public void encryptStream(InputStream fin, OutputStream fout, CipherEngine.CipherParams param) throws BackupException {
        if (param == null || fin == null || fout == null) {
            BackupLog.logError("BackupSecurityV3", "encrypt file param is null.");
            return;
        }
        String derivedKeyHex = Pbkdf2Util.hashQuick(param.getKey(), param.getSalt());
        byte[] keyBytes = HexUtils.hexToBytes(derivedKeyHex);
        byte[] ivBytes = HexUtils.hexToBytes(param.getIv());
        String transformation = "AES/CTR/NoPadding";
        AesHandler.encryptFile(fin, fout, transformation, keyBytes, ivBytes);
    }

    /**
     * Wraps the derived key, IV and transformation in AesHandler.CipherParams for decryptFile. A
     * null derived key or IV is not screened here and surfaces from decryptFile as BackupException
     * "decrypt failed.".
     */
    @Override
    public void decryptStream(InputStream fin, OutputStream fout, String password, CipherEngine.CipherParams param) throws BackupException {
        if (param == null || fin == null || fout == null) {
            BackupLog.logError("BackupSecurityV3", "decrypt file encryptionParam is null.");
            return;
        }
        String derivedKeyHex = Pbkdf2Util.hashQuick(param.getKey(), param.getSalt());
        byte[] keyBytes = HexUtils.hexToBytes(derivedKeyHex);
        byte[] ivBytes = HexUtils.hexToBytes(param.getIv());
        String transformation = "AES/CTR/NoPadding";
        AesHandler.decryptFile(fin, fout, password, new AesHandler.CipherParams(transformation, keyBytes, ivBytes));
    }
}
