package app.crypto.parse;

import c9.i_2;
import c9.k_2;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;

import o8.x_2;

public class FixedWidthKeyParser implements x_2 {
    public i_2 keyParams;

    public FixedWidthKeyParser(i_2 keyParams) {
        this.keyParams = keyParams;
    }

    @Override
    public c9.b_2 a(InputStream keyStream) throws IOException {
        // Bits are rounded up to whole bytes. For example, 1024 bits gives 128 bytes and 1025
        // gives 129.
        int v = (keyParams.f().bitLength() + 7) / 8;
        byte[] b = new byte[v];

        ta.a_2.d(keyStream, b, 0, b.length);

        // Signum 1 keeps a set high bit from making the value negative.
        return new k_2(new BigInteger(1, b), keyParams);
    }
}
