package app.crypto.keys;

/**
 * Base class for named private key parameters.
 */
public class NamedPrivateKeyParameters
        extends NamedCipherParameters {
    public final byte[] keyData;

    /**
     * Always marked private, because true is passed to the base class.
     */
    public NamedPrivateKeyParameters(byte[] keyData, String algorithmName) {
        super(true, algorithmName);

        this.keyData = ra.a_2.g(keyData);
    }

    public byte[] getKeyData() {
        return ra.a_2.g(keyData);
    }
}
