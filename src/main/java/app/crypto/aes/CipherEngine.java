package app.crypto.aes;

import java.io.InputStream;
import java.io.OutputStream;

import app.zennetia.BackupException;

/**
 * A cipher of the backup files: encrypts and decrypts strings and streams with the key, IV and
 * salt of its parameters.
 */
public interface CipherEngine {
    /**
     * Checked failures reach callers only as BackupException.
     */
    void decryptStream(InputStream input, OutputStream output, String filePath, CipherParams params)
        throws BackupException;

    String encryptString(String plain, CipherParams params) throws BackupException;

    void encryptStream(InputStream input, OutputStream output, CipherParams params) throws BackupException;

    String decryptString(String cipherText, String extra, CipherParams params) throws BackupException;

    /**
     * The key (a password or key material), the salt of the key and the IV a cipher works with.
     */
    class CipherParams {
        private final String key;

        private final String salt;

        private final String iv;

        /**
         * Nothing is checked here, so nulls reach the engine as given.
         */
        public CipherParams(String key, String salt, String iv) {
            this.key = key;
            this.salt = salt;
            this.iv = iv;
        }

        public String getKey() {
            return key;
        }

        public String getIv() {
            return iv;
        }

        public String getSalt() {
            return salt;
        }
    }
}
