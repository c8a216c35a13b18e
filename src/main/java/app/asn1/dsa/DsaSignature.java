package app.asn1.dsa;

import java.math.BigInteger;
import java.util.Enumeration;

import k7.d1_2;
import k7.f_2;
import k7.l_2;
import k7.n_2;
import k7.t_2;
import k7.u_2;

public class DsaSignature
        extends n_2 {
    public l_2 rValue;
    public l_2 sValue;

    public DsaSignature(BigInteger rValue, BigInteger sValue) {
        this.rValue = new l_2(rValue);
        this.sValue = new l_2(sValue);
    }

    /**
     * The first element is r and the second is s, and encoding writes them in that same order. Any
     * elements after the second are ignored.
     */
    public DsaSignature(u_2 seq) {
        Enumeration e = seq.t();

        rValue = (l_2) e.nextElement();
        sValue = (l_2) e.nextElement();
    }

    /**
     * An existing instance is returned as is. Null gives null.
     */
    public static DsaSignature getInstance(Object o) {
        if (o instanceof DsaSignature) {
            return (DsaSignature) o;
        } else if (o != null) {
            return new DsaSignature(u_2.q(o));
        }

        return null;
    }

    @Override
    public t_2 b() {
        // Keep r before s so decoding reads them back correctly.
        f_2 v = new f_2(2);

        v.a(rValue);
        v.a(sValue);

        return new d1_2(v);
    }

    public BigInteger getS() {
        return sValue.s();
    }
    public BigInteger getR() {
        return rValue.s();
    }
}
