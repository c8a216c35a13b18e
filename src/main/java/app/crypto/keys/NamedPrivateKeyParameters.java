/*
 * Private-key parameters that pair an algorithm name with raw key bytes, which the constructor and
 * getKeyData each copy.
 */
package app.crypto.keys;

import org.bouncycastle.util.Arrays;

/**
 * Base class for named private key parameters.
 */
public class NamedPrivateKeyParameters
        extends NamedCipherParameters {
    public final byte[] keyData;

    public NamedPrivateKeyParameters(byte[] keyData, String algorithmName) {
        super(true, algorithmName);

        this.keyData = Arrays.clone(keyData);
    }

    public byte[] getKeyData() {
        return Arrays.clone(keyData);
    }
}
