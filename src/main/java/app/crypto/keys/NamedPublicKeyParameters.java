package app.crypto.keys;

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

        this.keyData = ra.a_2.g(keyData);
    }

    /**
     * Return the encoded public key.
     *
     * @return the encoded public key.
     */
    public byte[] getKeyData() {
        return ra.a_2.g(keyData);
    }
}
