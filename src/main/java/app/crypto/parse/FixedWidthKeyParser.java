/*
 * Reads a DH public value as an unsigned big-endian number that is exactly as wide, in bytes, as
 * the modulus p.
 */
package app.crypto.parse;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

import org.bouncycastle.crypto.KeyParser;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.DHParameters;
import org.bouncycastle.crypto.params.DHPublicKeyParameters;
import org.bouncycastle.util.io.Streams;

public class FixedWidthKeyParser implements KeyParser {
    public DHParameters keyParams;

    public FixedWidthKeyParser(DHParameters keyParams) {
        this.keyParams = keyParams;
    }

    @Override
    public AsymmetricKeyParameter readKey(InputStream keyStream) throws IOException {
        // A 2048-bit p gives 256 bytes, and a 2047-bit p also gives 256.
        int v = (keyParams.getP().bitLength() + 7) / 8;
        byte[] b = new byte[v];

        Streams.readFully(keyStream, b, 0, b.length);

        // Signum 1 keeps a leading byte of 0x80 or more from making the value negative.
        return new DHPublicKeyParameters(new BigInteger(1, b), keyParams);
    }
}
