/*
 * Keeps the encryption settings of the current backup or restore as static state and builds the
 * ciphers and store handlers that use it. The setters record an encrypt type and derive the
 * matching mode through encryptModeFor; createStoreHandler later reads that mode to wrap a raw
 * handler in an encrypting or decrypting decorator, and createCipherWrapper maps the type to a
 * cipher engine. The remaining methods check a password or key against stored values, and
 * resetEncryptInfo returns type and mode to NONE. Because this state is static and shared, a
 * setter has to run before handlers or ciphers are created for a session.
 */
package app.crypto;

import com.hihonor.android.backup.service.utils.BackupConstant;

import app.zennetia.BackupException;
import app.zennetia.KeyHasher;
import app.crypto.aes.AesCtrCipher;
import app.crypto.aes.AesCtrSeededCipher;
import app.log.BackupLog;
import app.sqlite.DatabaseRecorder;
import backup.crypto.AesHandler;
import backup.crypto.BackupSecurityV3;
import backup.crypto.HexUtils;
import backup.crypto.Pbkdf2Util;

public class EncryptManager {
    private static final String TAG = "EncryptManager";

    private static final String AESCGM_TRANSFORMATION = "AES/GCM/NoPadding";

    /**
     * Encrypt types say how the data is protected; the ENCRYPT_MODE values combine a type with the
     * direction, backup or restore.
     */
    private static final int ENCRYPT_TYPE_NONE = 0;
    private static final int ENCRYPT_TYPE_CLOUD_ENC = 1;
    private static final int ENCRYPT_TYPE_ENC_V2 = 2;
    private static final int ENCRYPT_TYPE_ENC_V3 = 3;

    /**
     * Returned by encryptModeFor for an unrecognised type; createStoreHandler then yields null.
     */
    private static final int ENCRYPT_MODE_INVALID = -1;
    private static final int ENCRYPT_MODE_NONE = 0;
    private static final int ENCRYPT_MODE_BACKUP_ENC = 1;
    private static final int ENCRYPT_MODE_RESTORE_DEC = 2;
    private static final int ENCRYPT_MODE_BACKUP_ENC_V3 = 3;
    private static final int ENCRYPT_MODE_RESTORE_DEC_V3 = 4;

    /**
     * storeEncryptKey and storeEncryptIv are overwritten by createStoreHandler in the V3 modes,
     * either freshly generated or extracted from the password string.
     */
    public static String storeEncryptIv = null;

    public static String backupPassword = null;

    public static String restoreSalt = null;
    public static String restoreIv = null;
    public static int encryptType = ENCRYPT_TYPE_NONE;
    public static int encryptMode = ENCRYPT_MODE_NONE;
    public static String storeEncryptKey = null;
    public static String backupIv = null;
    public static String backupMetaIv;
    public static String backupMetaSalt;

    /**
     * getBackupMetaSalt
     *
     * @return backupMetaSalt
     */
    public static String getBackupMetaSalt() {
        return backupMetaSalt;
    }

    /**
     * getBackupMetaIv
     *
     * @return backupMetaIv
     */
    public static String getBackupMetaIv() {
        return backupMetaIv;
    }

    /**
     * 判断给定的加密类型是否加密
     * NONE CLOUD_ENC ENC_V2 ENC_V3
     * @param type type
     * @return if NONE return false else return true
     */
    public static boolean isEncryptedMode(int type) {
        return type != ENCRYPT_TYPE_NONE;
    }
    /**
     * isEncrypt
     *
     * @return encryptType
     */
    public static int getEncryptType() {
        return encryptType;
    }

    /**
     * 获取存储的字段加密的iv
     *
     * @return iv
     */
    public static String getStoreEncryptIv() {
        return storeEncryptIv;
    }

    /**
     * getStoreEncryptKey
     *
     * @return StoreEncryptKey
     */
    public static String getStoreEncryptKey() {
        return storeEncryptKey;
    }

    /**
     * getBackupIv
     *
     * @return backupIv
     */
    public static String getBackupIv() {
        return backupIv;
    }

    /**
     * getBackupPassword
     *
     * @return BackupPassword
     */
    public static String getBackupPassword() {
        return backupPassword;
    }

    /**
     * getRestoreSalt
     *
     * @return restoreSalt
     */
    public static String getRestoreSalt() {
        return restoreSalt;
    }

    /**
     * getRestoreIv
     *
     * @return restoreIv
     */
    public static String getRestoreIv() {
        return restoreIv;
    }

    /**
     * buildEncryptPassword
     *
     * @param pwd  pwd
     * @param salt salt
     * @return hashed password
     */
    public static String buildEncryptPassword(String pwd, String salt) {
        // Only the first 32 characters of salt are used: a 40-character salt is cut to 32, and one
        // shorter than 32 gives null.
        if (pwd == null || salt == null || salt.length() < 32) {
            BackupLog.logError(TAG, "buildEncryptPassword: param is invalid");
            return null;
        }
        return Pbkdf2Util.hashQuick(pwd, salt.substring(0,32));
    }

    /**
     * buildEncryptPasswordAlt
     *
     * @param pwd  pwd
     * @param salt salt
     * @return hashed password
     */
    public static String buildEncryptPasswordAlt(String pwd, String salt) {
        // Same checks and truncation as buildEncryptPassword, but the hash comes from
        // Pbkdf2Util.hashSecure instead of hashQuick.
        if (pwd == null || salt == null || salt.length() < 32) {
            BackupLog.logError(TAG, "buildEncryptPassword: param is invalid");
            return null;
        }
        return Pbkdf2Util.hashSecure(pwd, salt.substring(0,32));
    }

    public static int encryptModeFor(int encryptType, boolean isBackup) {
        // CLOUD_ENC and ENC_V2 share the non-V3 modes; for example ENC_V3 with isBackup false
        // gives ENCRYPT_MODE_RESTORE_DEC_V3 (4), and a type outside 0 to 3 gives
        // ENCRYPT_MODE_INVALID.
        switch (encryptType) {
            case ENCRYPT_TYPE_NONE:
                return ENCRYPT_MODE_NONE;
            case ENCRYPT_TYPE_CLOUD_ENC:
            case ENCRYPT_TYPE_ENC_V2:
                return isBackup ? ENCRYPT_MODE_BACKUP_ENC : ENCRYPT_MODE_RESTORE_DEC;
            case ENCRYPT_TYPE_ENC_V3:
                return isBackup ? ENCRYPT_MODE_BACKUP_ENC_V3 : ENCRYPT_MODE_RESTORE_DEC_V3;
            default:
                return ENCRYPT_MODE_INVALID;
        }
    }

    /**
     * verifyBackupPassword
     *
     * @param input    input
     * @param stored   stored
     * @param type     type
     * @param version  version
     * @return isTrue
     */
    public static boolean verifyBackupPassword(String input, String stored, int type, int version) {
        if (input == null || stored == null) {
            return false;
        }
        // 该版本的数据按 ENC_V2 方式处理
        if (version == 7001000) {
            type = ENCRYPT_TYPE_ENC_V2;
        }
        switch (type) {
            // Compares the SHA-256 hex of the input, which Sha256Util writes in lowercase, with
            // stored by exact, case-sensitive equality.
            case ENCRYPT_TYPE_ENC_V2: {
                String hashed = Sha256Util.sha256Hex(input);
                return hashed != null && hashed.equals(stored);
            }
            // ENC_V3 passes the check to BackupSecurityV3.
            case ENCRYPT_TYPE_ENC_V3: {
                BackupSecurityV3 verifier = new BackupSecurityV3();
                return verifier.verifyPassword(input, stored);
            }
            case ENCRYPT_TYPE_CLOUD_ENC: {
                // Decrypts stored with a key derived from the input through KeyHasher and accepts
                // only when the plaintext equals the input itself.
                CipherWrapper wrapper = createCipherWrapper(type);
                if (wrapper == null) {
                    return false;
                }
                String decoded = wrapper.decryptString(stored, new KeyHasher(input).hash());
                return decoded != null && decoded.equals(input);
            }
            case ENCRYPT_TYPE_NONE:
            default:
                return false;
        }
    }

    /**
     * checkPasswordEncrypt
     *
     * @param keySha256   keySha256
     * @param keyPbkdf2   keyPbkdf2
     * @param controlInfo controlInfo
     * @param controlCer  controlCer
     * @return decrypted
     */
    public static String checkPasswordEncrypt(
        String keySha256, String keyPbkdf2, String controlInfo, String controlCer) {
        // controlInfo must hold at least 64 characters because characters 32 to 63 are used as the
        // hex IV; keyPbkdf2 is not part of this check.
        if (keySha256 == null || controlCer == null || controlInfo == null || controlInfo.length() < 64) {
            BackupLog.logError(TAG, "checkPasswordEncrypt: param is invalid");
            return null;
        }

        String ivInfo = controlInfo.substring(32, 64);
        String decrypted = null;
        // Two AES/GCM attempts: first with keySha256, then with keyPbkdf2 only if the first
        // produced no plaintext; null is returned when both fail.
        try {
            decrypted = AesHandler.decrypt(
                controlCer,
                AESCGM_TRANSFORMATION,
                HexUtils.hexToBytes(keySha256),
                HexUtils.hexToBytes(ivInfo));
        } catch (BackupException ex) {
            BackupLog.logError(TAG, "checkPasswordEncrypt: bad padding");
        } catch (Exception e) {
            BackupLog.logError(TAG, "checkPasswordEncrypt error");
        }
        if (decrypted == null) {
            try {
                decrypted = AesHandler.decrypt(
                    controlCer,
                    AESCGM_TRANSFORMATION,
                    HexUtils.hexToBytes(keyPbkdf2),
                    HexUtils.hexToBytes(ivInfo));
            } catch (BackupException ex) {
                BackupLog.logError(TAG, "checkPasswordEncrypt: bad padding");
            } catch (Exception e) {
                BackupLog.logError(TAG, "checkPasswordEncrypt error");
            }
        }
        return decrypted;
    }

    /**
     * checkPerBackupKey
     *
     * @param promptPwd     promptPwd
     * @param controlInfo   controlInfo
     * @param controlCer   controlCer
     * @return decrypted
     */
    public static String checkPerBackupKey(String promptPwd, String controlInfo, String controlCer) {
        if (promptPwd == null || controlCer == null || controlInfo == null || controlInfo.length() < 64) {
            BackupLog.logError(TAG, "checkPerBackupKey: param is invalid");
            return null;
        }

        // The first 32 characters give the salt for the key derivation and the next 32 the hex IV,
        // so a 64-character controlInfo is split at position 32.
        String saltInfo = controlInfo.substring(0, 32);
        String ivInfo = controlInfo.substring(32, 64);
        String decrypted = null;
        // The key is derived from the prompt with hashQuick first and, only if that attempt yields
        // nothing, with hashSecure.
        try {
            decrypted = AesHandler.decrypt(
                controlCer,
                AESCGM_TRANSFORMATION,
                HexUtils.hexToBytes(Pbkdf2Util.hashQuick(promptPwd, saltInfo)),
                HexUtils.hexToBytes(ivInfo));
        } catch (BackupException ex) {
            BackupLog.logError(TAG, "checkPerBackupKey: bad padding");
        } catch (Exception e) {
            BackupLog.logError(TAG, "checkPerBackupKey error");
        }
        if (decrypted == null) {
            try {
                decrypted = AesHandler.decrypt(
                    controlCer,
                    AESCGM_TRANSFORMATION,
                    HexUtils.hexToBytes(Pbkdf2Util.hashSecure(promptPwd, saltInfo)),
                    HexUtils.hexToBytes(ivInfo));
            } catch (BackupException ex) {
                BackupLog.logError(TAG, "checkPerBackupKey: bad padding");
            } catch (Exception e) {
                BackupLog.logError(TAG, "checkPerBackupKey error");
            }
        }
        return decrypted;
    }

    /**
     * setBackupEncryptInfoWithMeta
     *
     * @param isEncrypt  isEncrypt
     * @param password   password
     * @param iv         iv
     * @param metaIv     metaIv
     * @param metaSalt   metaSalt
     * @return boolean
     */
    public static boolean setBackupEncryptInfoWithMeta(
            boolean isEncrypt, String password, String iv, String metaIv, String metaSalt) {
        // A null password is accepted only when encryption is off.
        if (isEncrypt && password == null) {
            BackupLog.logError(TAG, "[setBackupEncryptInfo] password is null");
            return false;
        }
        // Encrypted backups always record ENC_V3, so the mode becomes BACKUP_ENC_V3; restoreSalt
        // and restoreIv are left as they were.
        encryptType = isEncrypt ? ENCRYPT_TYPE_ENC_V3 : ENCRYPT_TYPE_NONE;
        encryptMode = encryptModeFor(encryptType, true);
        backupPassword = password;
        backupIv = iv;
        backupMetaIv = metaIv;
        backupMetaSalt = metaSalt;
        return true;
    }

    /**
     * setBackupEncryptInfo
     *
     * @param isEncrypt  isEncrypt
     * @param password   password
     * @param iv         iv
     * @return boolean
     */
    public static boolean setBackupEncryptInfo(boolean isEncrypt, String password, String iv) {
        if (isEncrypt && password == null) {
            BackupLog.logError(TAG, "[setBackupEncryptInfo] password is null");
            return false;
        }
        // Unlike setBackupEncryptInfoWithMeta, backupMetaIv and backupMetaSalt keep whatever
        // values they already held.
        encryptType = isEncrypt ? ENCRYPT_TYPE_ENC_V3 : ENCRYPT_TYPE_NONE;
        encryptMode = encryptModeFor(encryptType, true);
        backupPassword = password;
        backupIv = iv;
        return true;
    }

    /**
     * setRestoreDecryptInfo
     *
     * @param type         type
     * @param password     password
     * @param salt         salt
     * @param iv           iv
     * @param version      version
     * @return boolean
     */
    public static boolean setRestoreDecryptInfo(
            int type, String password, String salt, String iv, int version) {
        // 该版本的数据按 ENC_V2 方式处理
        if (version == 7001000) {
            type = ENCRYPT_TYPE_ENC_V2;
        }
        // Any non-zero type needs a password, including values encryptModeFor does not recognise;
        // such a type is still stored and sets the mode to ENCRYPT_MODE_INVALID.
        if (isEncryptedMode(type) && password == null) {
            BackupLog.logError(TAG, "[setRestoreDecryptInfo] password is null");
            return false;
        }
        encryptType = type;
        encryptMode = encryptModeFor(type, false);
        backupPassword = password;
        restoreSalt = salt;
        restoreIv = iv;
        return true;
    }

    /**
     * resetEncryptInfo
     */
    public static void resetEncryptInfo() {
        // Only type, mode and password are cleared; IVs, salts, meta values and the store key keep
        // their last values.
        encryptType = ENCRYPT_TYPE_NONE;
        encryptMode = encryptModeFor(ENCRYPT_TYPE_NONE, false);
        backupPassword = null;
    }

    public static CipherWrapper createCipherWrapper(int encryptType) {
        // Returns null for NONE and for any unknown type; DecryptingStoreHandler logs that case as
        // an unknown encrypt type.
        switch (encryptType) {
            case ENCRYPT_TYPE_ENC_V2:
                return new CipherWrapper(new AesCtrSeededCipher());
            case ENCRYPT_TYPE_CLOUD_ENC:
                return new CipherWrapper(new AesCtrCipher());
            case ENCRYPT_TYPE_ENC_V3:
                return new CipherWrapper(new BackupSecurityV3());
            case ENCRYPT_TYPE_NONE:
            default:
                return null;
        }
    }

    public static DatabaseRecorder createRawStoreHandler(String type) {
        DatabaseRecorder storeHandler = null;
        Class<?> storeHandlerClass;
        try {
            // The class name comes from BackupConstant.d for the given type; newInstance needs an
            // accessible no-argument constructor on that class.
            storeHandlerClass = Class.forName(BackupConstant.d.get(type));
        } catch (ClassNotFoundException e) {
            BackupLog.logError(TAG, "createRawStoreHandler class not found.");
            return null;
        }
        try {
            storeHandler = (DatabaseRecorder) storeHandlerClass.newInstance();
        } catch (IllegalAccessException e) {
            BackupLog.logError(TAG, "createRawStoreHandler illegal access.");
        } catch (InstantiationException e) {
            BackupLog.logError(TAG, "createRawStoreHandler instantiation error.");
        }
        // null is returned when the class is missing or cannot be instantiated.
        return storeHandler;
    }

    /**
     * createStoreHandler
     *
     * @param type      type
     * @param password  password
     * @return handler
     */
    public static DatabaseRecorder createStoreHandler(String type, String password) {
        if (type == null) {
            return null;
        }
        DatabaseRecorder rawHandler = createRawStoreHandler(type);
        if (rawHandler == null) {
            return null;
        }
        // Only these two handler types are ever wrapped; every other type is returned raw whatever
        // the current mode.
        if (!"storHandlerForData".equals(type) && !"storHandlerForVFile".equals(type)) {
            return rawHandler;
        }
        DatabaseRecorder storeHandler = null;
        // Reads the mode left by the last setter call; with ENCRYPT_MODE_INVALID the default
        // branch logs and null is returned.
        switch (EncryptManager.encryptMode) {
            case ENCRYPT_MODE_NONE:
                storeHandler = rawHandler;
                break;
            case ENCRYPT_MODE_BACKUP_ENC:
                storeHandler = new EncryptStoreHandler(rawHandler, EncryptManager.backupPassword, null, null);
                break;
            case ENCRYPT_MODE_RESTORE_DEC:
                storeHandler = new DecryptingStoreHandler(rawHandler, EncryptManager.backupPassword, null, null);
                break;
            case ENCRYPT_MODE_BACKUP_ENC_V3:
                // Each call in this mode generates a new key and IV and overwrites the shared
                // statics, so getStoreEncryptKey and getStoreEncryptIv return the values of the
                // handler created last.
                EncryptManager.storeEncryptKey = new BackupSecurityV3().generateSalt();
                EncryptManager.storeEncryptIv = new BackupSecurityV3().generateIv();
                storeHandler = new EncryptStoreHandler(rawHandler,
                        EncryptManager.backupPassword, EncryptManager.storeEncryptKey,
                        EncryptManager.storeEncryptIv);
                break;
            case ENCRYPT_MODE_RESTORE_DEC_V3:
                // On restore the key and IV are extracted from the password argument, while the
                // decorator still receives backupPassword as its first value.
                EncryptManager.storeEncryptKey = new BackupSecurityV3().extractSalt(password);
                EncryptManager.storeEncryptIv = new BackupSecurityV3().extractHmac(password);
                storeHandler = new DecryptingStoreHandler(rawHandler, EncryptManager.backupPassword,
                        EncryptManager.storeEncryptKey, EncryptManager.storeEncryptIv);
                break;
            default:
                BackupLog.logError(TAG, "[createStoreHandler] unsupported encryptMode.");
                break;
        }
        return storeHandler;
    }
}
