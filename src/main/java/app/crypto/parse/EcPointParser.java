/*
 * Reads one EC public key from a stream. The first byte is the point encoding, which sets how many
 * more bytes to read, and the full encoding is then decoded as a point on the given curve.
 */
package app.crypto.parse;

import java.io.IOException;
import java.io.InputStream;

import org.bouncycastle.crypto.KeyParser;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.util.io.Streams;

public class EcPointParser implements KeyParser {
    public ECDomainParameters domainParams;

    public EcPointParser(ECDomainParameters domainParams) {
        this.domainParams = domainParams;
    }

    @Override
    public AsymmetricKeyParameter readKey(InputStream keyStream) throws IOException {
        // End of stream gives -1, which falls to the default case.
        int type = keyStream.read();
        byte[] b;

        switch (type) {
            case 0:
                throw new IOException("Sender's public key invalid.");
            case 2:
            case 3:
                // One coordinate: a 256-bit field gives 32 bytes, plus the prefix byte, for 33.
                b = new byte[((domainParams.getCurve().getFieldSize() + 7) / 8) + 1];
                break;
            case 4:
            case 6:
            case 7:
                // Two coordinates: a 256-bit field gives 64 bytes plus the prefix byte, for 65.
                b = new byte[(((domainParams.getCurve().getFieldSize() + 7) / 8) * 2) + 1];
                break;
            default:
                throw new IOException("Sender's public key has invalid point encoding 0x" + Integer.toString(type, 16));
        }

        b[0] = (byte) type;

        Streams.readFully(keyStream, b, 1, b.length - 1);

        return new ECPublicKeyParameters(domainParams.getCurve().decodePoint(b), domainParams);
    }
}
