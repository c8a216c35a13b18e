package keystore;

import android.security.keystore.KeyGenParameterSpec;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyPairGeneratorSpi;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.Provider;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Date;
import java.util.Enumeration;

import javax.crypto.KeyGenerator;
import javax.crypto.KeyGeneratorSpi;
import javax.crypto.SecretKey;

/**
 * Stand-in for the phone's "AndroidKeyStore" security provider (the host's keystore service, which
 * Android installs in every app process when it starts). Keys live in a JDK JCEKS key store held
 * in memory for the life of the process; KeyPairGenerator "RSA" makes an RSA key pair under the
 * alias of the KeyGenParameterSpec it is given, with a certificate that carries only the public
 * key, and KeyGenerator "AES" an AES key under that alias. The host installs it once at process
 * start: AndroidKeyStoreProvider.install().
 */
public final class AndroidKeyStoreProvider extends Provider {
    private static final String NAME = "AndroidKeyStore";

    private static final char[] PASSWORD = "host".toCharArray();

    private static KeyStore store;

    public AndroidKeyStoreProvider() {
        super(NAME, "1.0", "host keystore stand-in");
        put("KeyStore." + NAME, Store.class.getName());
        put("KeyPairGenerator.RSA", RsaGenerator.class.getName());
        put("KeyGenerator.AES", AesGenerator.class.getName());
    }

    /** Registers the provider as the host does for each app process. */
    public static void install() {
        Security.removeProvider(NAME);
        Security.addProvider(new AndroidKeyStoreProvider());
    }

    private static synchronized KeyStore store() {
        if (store == null) {
            try {
                store = KeyStore.getInstance("JCEKS");
                store.load(null, PASSWORD);
            } catch (GeneralSecurityException | java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return store;
    }

    /** The self-signed certificate the keystore gives a key pair, reduced to its public key. */
    static final class KeyCertificate extends Certificate {
        private final PublicKey publicKey;

        KeyCertificate(PublicKey publicKey) {
            super("X.509");
            this.publicKey = publicKey;
        }

        /**
         * The platform keystore gives a real self-signed X.509 certificate that verifies with its
         * own public key; here getEncoded gives only the public key's encoding, and both verify
         * methods always throw.
         */
        @Override
        public byte[] getEncoded() {
            return publicKey.getEncoded();
        }

        @Override
        public void verify(PublicKey key) throws SignatureException {
            throw new SignatureException("not signed");
        }

        @Override
        public void verify(PublicKey key, String sigProvider) throws SignatureException {
            throw new SignatureException("not signed");
        }

        @Override
        public String toString() {
            return "certificate of a " + publicKey.getAlgorithm() + " key";
        }

        @Override
        public PublicKey getPublicKey() {
            return publicKey;
        }
    }

    /** KeyPairGenerator "RSA": the pair is stored under the spec's alias. */
    public static final class RsaGenerator extends KeyPairGeneratorSpi {
        private String alias;
        private int keySize = 2048;

        /**
         * The platform's RSA generator rejects a bare key size and needs a KeyGenParameterSpec;
         * this one takes the size and leaves the alias unset.
         */
        @Override
        public void initialize(int size, SecureRandom random) {
            keySize = size;
        }

        @Override
        public void initialize(AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec)) {
                throw new InvalidAlgorithmParameterException("KeyGenParameterSpec required");
            }
            // Only the alias and key size are read; the spec's purposes, paddings, digests and
            // authorization rules, which the platform keystore records and enforces on each use,
            // are ignored.
            alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
            if (((KeyGenParameterSpec) params).getKeySize() > 0) {
                keySize = ((KeyGenParameterSpec) params).getKeySize();
            }
        }

        @Override
        public KeyPair generateKeyPair() {
            try {
                // The key pair comes from the JDK's own provider, so its private key gives its
                // encoded bytes, where a platform keystore private key gives null.
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA", "SunRsaSign");
                generator.initialize(keySize);
                KeyPair pair = generator.generateKeyPair();
                store().setKeyEntry(alias, pair.getPrivate(), PASSWORD,
                        new Certificate[]{new KeyCertificate(pair.getPublic())});
                return pair;
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** KeyGenerator "AES": the key is stored under the spec's alias. */
    public static final class AesGenerator extends KeyGeneratorSpi {
        private String alias;
        /**
         * With no size in the spec this gives a 256-bit key; the platform keystore defaults to 128
         * bits.
         */
        private int keySize = 256;

        /**
         * The platform's AES generator throws when initialised without a KeyGenParameterSpec, by
         * size alone or with no parameters at all; this one accepts both and leaves the alias
         * unset.
         */
        @Override
        protected void engineInit(SecureRandom random) {
        }

        @Override
        protected void engineInit(AlgorithmParameterSpec params, SecureRandom random)
                throws InvalidAlgorithmParameterException {
            if (!(params instanceof KeyGenParameterSpec)) {
                throw new InvalidAlgorithmParameterException("KeyGenParameterSpec required");
            }
            alias = ((KeyGenParameterSpec) params).getKeystoreAlias();
            if (((KeyGenParameterSpec) params).getKeySize() > 0) {
                keySize = ((KeyGenParameterSpec) params).getKeySize();
            }
        }

        @Override
        protected void engineInit(int size, SecureRandom random) {
            keySize = size;
        }

        @Override
        protected SecretKey engineGenerateKey() {
            try {
                KeyGenerator generator = KeyGenerator.getInstance("AES", "SunJCE");
                generator.init(keySize);
                SecretKey key = generator.generateKey();
                store().setKeyEntry(alias, key, PASSWORD, null);
                return key;
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** KeyStore "AndroidKeyStore": entries need no password, as on the phone. */
    public static final class Store extends KeyStoreSpi {
        @Override
        public void engineLoad(InputStream stream, char[] password) {
            store();
        }

        @Override
        public KeyStore.Entry engineGetEntry(String alias, KeyStore.ProtectionParameter protection)
                throws KeyStoreException {
            try {
                return store().containsAlias(alias)
                        ? store().getEntry(alias, new KeyStore.PasswordProtection(PASSWORD)) : null;
            } catch (GeneralSecurityException e) {
                throw new KeyStoreException(e);
            }
        }

        @Override
        public Key engineGetKey(String alias, char[] password) {
            try {
                return store().getKey(alias, PASSWORD);
            } catch (GeneralSecurityException e) {
                return null;
            }
        }

        @Override
        public Certificate[] engineGetCertificateChain(String alias) {
            try {
                return store().getCertificateChain(alias);
            } catch (KeyStoreException e) {
                return null;
            }
        }

        @Override
        public Certificate engineGetCertificate(String alias) {
            Certificate[] chain = engineGetCertificateChain(alias);
            return chain == null ? null : chain[0];
        }

        @Override
        public Date engineGetCreationDate(String alias) {
            try {
                return store().getCreationDate(alias);
            } catch (KeyStoreException e) {
                return null;
            }
        }

        @Override
        public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain)
                throws KeyStoreException {
            store().setKeyEntry(alias, key, PASSWORD, chain);
        }

        @Override
        public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
            throw new KeyStoreException("protected keys only");
        }

        @Override
        public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
            store().setCertificateEntry(alias, cert);
        }

        @Override
        public void engineDeleteEntry(String alias) throws KeyStoreException {
            store().deleteEntry(alias);
        }

        @Override
        public Enumeration<String> engineAliases() {
            try {
                return store().aliases();
            } catch (KeyStoreException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public boolean engineContainsAlias(String alias) {
            try {
                return store().containsAlias(alias);
            } catch (KeyStoreException e) {
                return false;
            }
        }

        @Override
        public int engineSize() {
            try {
                return store().size();
            } catch (KeyStoreException e) {
                return 0;
            }
        }

        @Override
        public boolean engineIsKeyEntry(String alias) {
            try {
                return store().isKeyEntry(alias);
            } catch (KeyStoreException e) {
                return false;
            }
        }

        @Override
        public boolean engineIsCertificateEntry(String alias) {
            try {
                return store().isCertificateEntry(alias);
            } catch (KeyStoreException e) {
                return false;
            }
        }

        @Override
        public String engineGetCertificateAlias(Certificate cert) {
            try {
                return store().getCertificateAlias(cert);
            } catch (KeyStoreException e) {
                return null;
            }
        }

        @Override
        public void engineStore(OutputStream stream, char[] password) {
            throw new UnsupportedOperationException("the host keystore is not exported");
        }
    }
}
