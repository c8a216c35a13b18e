package app.crypto.keys;

import org.bouncycastle.util.Arrays;

/**
 * base class for named public key parameters.
 */
public class NamedPublicKeyParameters
        extends NamedCipherParameters {
    public final byte[] keyData;

    /**
     * Always marked public, because false is passed to the base class. The algorithm name travels
     * with the key bytes.
     */
    public NamedPublicKeyParameters(byte[] keyData, String algorithmName) {
        super(false, algorithmName);

        this.keyData = Arrays.clone(keyData);
    }

    /**
     * Return the encoded public key.
     *
     * @return the encoded public key.
     */
    public byte[] getKeyData() {
        return Arrays.clone(keyData);
    }
}
