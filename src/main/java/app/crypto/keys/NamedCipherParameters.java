package app.crypto.keys;

import org.bouncycastle.crypto.params.AsymmetricKeyParameter;

/**
 * Base class for cipher parameters that carry an algorithm name.
 */
public class NamedCipherParameters
        extends AsymmetricKeyParameter {
    public final String algorithmName;

    /**
     * Subclasses fix isPrivate: private keys pass true and public keys pass false.
     */
    public NamedCipherParameters(boolean isPrivate, String algorithmName) {
        super(isPrivate);
        this.algorithmName = algorithmName;
    }

    public String getAlgorithmName() {
        return algorithmName;
    }
}
