package app.crypto.parse;

import c9.e0_2;
import c9.y_2;

import java.io.IOException;
import java.io.InputStream;

import o8.x_2;

public class EcPointParser implements x_2 {
    public y_2 domainParams;

    public EcPointParser(y_2 domainParams) {
        this.domainParams = domainParams;
    }

    @Override
    public c9.b_2 a(InputStream keyStream) throws IOException {
        // End of stream returns -1, which is rejected by the default branch.
        int type = keyStream.read();
        byte[] b;

        switch (type) {
            case 0:
                throw new IOException("Sender's public key invalid.");
            case 2:
            case 3:
                // A prefix byte plus one field element. A 256-bit field gives 32 + 1 = 33 bytes.
                b = new byte[((domainParams.a().t() + 7) / 8) + 1];
                break;
            case 4:
            case 6:
            case 7:
                // A prefix byte plus two coordinates, so a 256-bit field gives 65 bytes.
                b = new byte[(((domainParams.a().t() + 7) / 8) * 2) + 1];
                break;
            default:
                throw new IOException("Sender's public key has invalid point encoding 0x" + Integer.toString(type, 16));
        }

        // The prefix was already consumed from the stream, so it is put back to give j the full
        // encoding.
        b[0] = (byte) type;

        ta.a_2.d(keyStream, b, 1, b.length - 1);

        return new e0_2(domainParams.a().j(b), domainParams);
    }
}
