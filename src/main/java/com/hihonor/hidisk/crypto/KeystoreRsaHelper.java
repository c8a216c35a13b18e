/*
 * Encrypts and decrypts short strings with an RSA key pair held in the Android Keystore under an
 * alias chosen by the caller. Both public methods first call initKeyStore, which loads the
 * keystore into the shared keyStore field and creates a 2048-bit pair if the alias has none.
 * encryptString uses the certificate's public key with OAEP and returns Base64 text. decryptString
 * Base64-decodes its input and applies the private key with the transformation the caller names.
 * Every failure is logged and becomes an empty string, so callers cannot tell failure from empty
 * output.
 */
package com.hihonor.hidisk.crypto;

import android.annotation.TargetApi;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.spec.MGF1ParameterSpec;
import java.util.ArrayList;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

import com.hihonor.hidisk.logging.HiLog2;
import com.hihonor.hidisk.network.NetworkUtil;

public class KeystoreRsaHelper {
    private static final String TAG_BACKUP = "EncryptRandomKey";

    /**
     * Renaming an alias points lookups at a different key, and text encrypted under the old name
     * could no longer be decrypted.
     */
    private static final String ALIAS_TYPE_RANDOM_KEY = "TheEncryptForTheRamdomKey";

    private static final String ALIAS_TYPE_RANDOM_KEY_OAEP = "TheEncryptForTheOAEPRamdomKey";

    private static final int KEYSTORE_KEY_SIZE = 2048;

    private static final String ALGORITHM_RSA = "RSA";

    private static final String KEY_STORE_TYPE = "AndroidKeyStore";

    /**
     * Transformation used by encryptString; decryptString accepts either this or CIPHER_TYPE as
     * its type argument.
     */
    private static final String CIPHER_TYPE_OAEP = "RSA/ECB/OAEPPadding";

    /**
     * Only an exact match of this string makes decryptString initialise the cipher without OAEP
     * parameters.
     */
    private static final String CIPHER_TYPE = "RSA/ECB/PKCS1Padding";

    private static final String STR_CODE_FORMAT = "UTF-8";

    /**
     * Set once by getInstance and shared by every caller after that.
     */
    static KeystoreRsaHelper instance;

    /**
     * Replaced by each initKeyStore call, so all users of the shared instance see the most
     * recently loaded keystore.
     */
    private KeyStore keyStore;

    public static String getRandomKeyAlias() {
        return ALIAS_TYPE_RANDOM_KEY;
    }

    public static String getOaepRandomKeyAlias() {
        return ALIAS_TYPE_RANDOM_KEY_OAEP;
    }

    /**
     * Requires keyStore to be loaded already, which initKeyStore does before calling here. Nothing
     * is created when NetworkUtil has no context. An existing alias is left untouched, so repeated
     * calls never replace a key.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void createKeyPair(String alias) {
        if (NetworkUtil.getContext() == null) {
            HiLog2.error(TAG_BACKUP, "createNew:context is null.");
            return;
        }
        if (!"".equals(alias)) {
            String msg = null;
            try {
                if (!keyStore.containsAlias(alias)) {
                    Calendar start = Calendar.getInstance();
                    Calendar end = Calendar.getInstance();
                    // The certificate is valid from now until ten years from now.
                    end.add(Calendar.YEAR, 10);
                    HiLog2.debug(TAG_BACKUP, "Build.VERSION.SDK_INT > M .");
                    // The key may only encrypt and decrypt, and only with OAEP padding and a
                    // SHA-256 digest.
                    KeyGenParameterSpec spec = new KeyGenParameterSpec
                            .Builder(alias, KeyProperties.PURPOSE_ENCRYPT
                            | KeyProperties.PURPOSE_DECRYPT)
                            .setKeySize(KEYSTORE_KEY_SIZE)
                            .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
                            .setDigests(KeyProperties.DIGEST_SHA256)
                            .setCertificateNotBefore(start.getTime())
                            .setCertificateNotAfter(end.getTime()).build();
                    KeyPairGenerator generator = KeyPairGenerator.getInstance(ALGORITHM_RSA,
                            KEY_STORE_TYPE);
                    generator.initialize(spec);
                    generator.generateKeyPair();
                } else {
                    HiLog2.info(TAG_BACKUP, "the key has been created");
                }
            } catch (KeyStoreException e) {
                msg = "createNew Exception:" + e.getLocalizedMessage();
            } catch (NoSuchProviderException e) {
                msg = "createNew NoSuchProviderException:" + e.getLocalizedMessage();
            } catch (NoSuchAlgorithmException e) {
                msg = "createNew NoSuchAlgorithmException:" + e.getLocalizedMessage();
            } catch (InvalidAlgorithmParameterException e) {
                msg = "createNew InvalidAlgorithmParameterException:" + e.getLocalizedMessage();
            }
            // Errors are only logged; the caller is not told, and a later getEntry for the alias
            // then finds no entry.
            if (msg != null) {
                HiLog2.error(TAG_BACKUP, msg);
            }
        } else {
            HiLog2.error(TAG_BACKUP, "GenerateNew - String is empty");
        }
        HiLog2.debug(TAG_BACKUP, "Key pair are create");
    }

    public String encryptString(String needEncryptWord, String alias) {
        if (!"".equals(alias) && !"".equals(needEncryptWord)) {
            // Makes sure a pair exists for the alias before the entry lookup below.
            initKeyStore(alias);

            String encryptWord = "";
            String msg = null;
            try {
                if (needEncryptWord.isEmpty()) {
                    HiLog2.debug(TAG_BACKUP, "needEncryptWord is empty");
                    encryptWord = "";
                } else {
                    // Encrypt
                    KeyStore.PrivateKeyEntry entry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(
                            alias, null);
                    if (entry == null) {
                        HiLog2.error(TAG_BACKUP, "privateKeyEntry is null");
                        encryptWord = "";
                    } else {
                        Cipher cipher = Cipher.getInstance(CIPHER_TYPE_OAEP);
                        // OAEP digest SHA-256 but MGF1 with SHA-1; decryptString builds the same
                        // pairing for non-PKCS1 types, and the two must match for decryption to
                        // work.
                        OAEPParameterSpec spec =  new OAEPParameterSpec("SHA-256", "MGF1",
                                MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT);
                        cipher.init(Cipher.ENCRYPT_MODE, entry.getCertificate()
                                .getPublicKey(), spec);

                        // A 2048-bit key with SHA-256 OAEP fits at most 256 - 2*32 - 2 = 190 bytes
                        // of UTF-8 input per call.
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        CipherOutputStream cipherOutputStream = new CipherOutputStream(outputStream,
                                cipher);
                        cipherOutputStream.write(needEncryptWord.getBytes(STR_CODE_FORMAT));
                        // Closing the stream runs the cipher's final step, so toByteArray must
                        // come after close to get the whole ciphertext.
                        cipherOutputStream.close();

                        byte[] vals = outputStream.toByteArray();
                        // Base64.DEFAULT inserts line breaks; decryptString decodes with the same
                        // flag.
                        encryptWord = Base64.encodeToString(vals, Base64.DEFAULT);
                        HiLog2.verbose(TAG_BACKUP, "vals:" + encryptWord);
                    }
                }
            } catch (UnrecoverableEntryException e) {
                msg = "encryptString UnrecoverableEntryException:" + e.getLocalizedMessage();
            } catch (KeyStoreException e) {
                msg = "encryptString Key Exception:" + e.getLocalizedMessage();
            } catch (NoSuchAlgorithmException e) {
                msg = "encryptString NoSuchAlgorithmException:" + e.getLocalizedMessage();
            } catch (NoSuchPaddingException e) {
                msg = "encryptString NoSuchPaddingException:" + e.getLocalizedMessage();
            } catch (InvalidKeyException e) {
                msg = "encryptString InvalidKeyException:" + e.getLocalizedMessage();
            } catch (UnsupportedEncodingException e) {
                msg = "encryptString UnsupportedEncodingException:" + e.getLocalizedMessage();
            } catch (InvalidAlgorithmParameterException e) {
                msg = "encryptString InvalidAlgorithmParameterException:" + e.getLocalizedMessage();
            } catch (IOException e) {
                msg = "encryptString IOException:" + e.getLocalizedMessage();
            }
            if (msg != null) {
                HiLog2.error(TAG_BACKUP, msg);
                return "";
            }
            return encryptWord;
        }
        HiLog2.error(TAG_BACKUP, "EncryptString - String is empty");
        return "";
    }

    public String decryptString(String decryptWord, String alias, String type) {
        // Empty arguments return an empty string before the keystore is touched.
        if ("".equals(alias) || "".equals(decryptWord) || "".equals(type)) {
            return "";
        }

        // If the alias has no key yet, a new pair is created here, and that pair cannot decrypt
        // text made with any other pair.
        initKeyStore(alias);

        String deWord = "";
        String msg = null;
        try {
            // Decrypt
            KeyStore.PrivateKeyEntry privateKeyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(alias, null);
            if (privateKeyEntry == null) {
                HiLog2.error(TAG_BACKUP, "privateKeyEntry is null");
                return "";
            }

            Cipher cipher;
            cipher = Cipher.getInstance(type);
            // Only exact PKCS#1 padding gets no parameters; every other type is treated as OAEP
            // with the spec below.
            if (CIPHER_TYPE.equals(type)) {
                cipher.init(Cipher.DECRYPT_MODE, privateKeyEntry.getPrivateKey());
            } else {
                OAEPParameterSpec spec =  new OAEPParameterSpec("SHA-256", "MGF1",
                        MGF1ParameterSpec.SHA1, PSource.PSpecified.DEFAULT);
                cipher.init(Cipher.DECRYPT_MODE,
                        privateKeyEntry.getPrivateKey(), spec);
            }

            // Reads the decrypted stream one byte at a time until -1, collecting boxed Bytes and
            // then copying them into an array. The output of a 2048-bit key is at most 245 bytes
            // with PKCS#1 or 190 with OAEP, so the loop stays short.
            CipherInputStream inputStream = new CipherInputStream(
                    new ByteArrayInputStream(Base64.decode(decryptWord, Base64.DEFAULT)), cipher);
            ArrayList<Byte> values = new ArrayList<>();
            int nextByte;
            while ((nextByte = inputStream.read()) != -1) {
                values.add((byte) nextByte);
            }

            byte[] bytes = new byte[values.size()];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = values.get(i);
            }

            // Decodes as UTF-8, which matches the encoding encryptString uses.
            deWord = new String(bytes, 0, bytes.length, STR_CODE_FORMAT);
            HiLog2.verbose(TAG_BACKUP, "needDecryptWord:" + decryptWord);
        } catch (UnrecoverableEntryException e) {
            msg = "decryptString UnrecoverableEntryException:" + e.getLocalizedMessage();
        } catch (KeyStoreException e) {
            msg = "decryptString Key Exception:" + e.getLocalizedMessage();
        } catch (NoSuchAlgorithmException e) {
            msg = "decryptString NoSuchAlgorithmException:" + e.getLocalizedMessage();
        } catch (NoSuchPaddingException e) {
            msg = "decryptString NoSuchPaddingException:" + e.getLocalizedMessage();
        } catch (InvalidKeyException e) {
            msg = "decryptString InvalidKeyException:" + e.getLocalizedMessage();
        } catch (UnsupportedEncodingException e) {
            msg = "decryptString UnsupportedEncodingException:" + e.getLocalizedMessage();
        } catch (InvalidAlgorithmParameterException e) {
            msg = "decryptString InvalidAlgorithmParameterException:" + e.getLocalizedMessage();
        } catch (IOException e) {
            msg = "decryptString IOException:" + e.getLocalizedMessage();
        }
        if (msg != null) {
            HiLog2.error(TAG_BACKUP, msg);
            return "";
        }
        return deWord;
    }

    /**
     * Synchronized on the instance so two threads cannot interleave replacing and loading
     * keyStore. load(null) is used because the Android Keystore needs no stream or password.
     */
    private synchronized void initKeyStore(String alias) {
        String msg = null;
        try {
            keyStore = KeyStore.getInstance(KEY_STORE_TYPE);
            keyStore.load(null);

            createKeyPair(alias);
        } catch (KeyStoreException e) {
            msg = "init Exception:" + e.getLocalizedMessage();
        } catch (NoSuchAlgorithmException e) {
            msg = "init NoSuchAlgorithmException:" + e.getLocalizedMessage();
        } catch (CertificateException e) {
            msg = "init CertificateException:" + e.getLocalizedMessage();
        } catch (IOException e) {
            msg = "init IOException:" + e.getLocalizedMessage();
        }
        if (msg != null) {
            HiLog2.error(TAG_BACKUP, msg);
        }
    }

    /**
     * The class lock guards only the creation of the instance; the same object is returned to
     * every caller afterwards.
     */
    public static KeystoreRsaHelper getInstance() {
        synchronized (KeystoreRsaHelper.class) {
            if (instance == null) {
                instance = new KeystoreRsaHelper();
            }
        }
        return instance;
    }
}
