/*
 * Holds a DSA-style signature as the integers r and s, and converts it to and from a two-element
 * DER SEQUENCE.
 */
package app.asn1.dsa;

import java.math.BigInteger;
import java.util.Enumeration;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;

public class DsaSignature
        extends ASN1Object {
    public ASN1Integer rValue;
    public ASN1Integer sValue;

    public DsaSignature(BigInteger rValue, BigInteger sValue) {
        this.rValue = new ASN1Integer(rValue);
        this.sValue = new ASN1Integer(sValue);
    }

    /**
     * Reads r and then s from the first two elements. Later elements are ignored, and an element
     * that is not an integer fails the cast.
     */
    public DsaSignature(ASN1Sequence seq) {
        Enumeration e = seq.getObjects();

        rValue = (ASN1Integer) e.nextElement();
        sValue = (ASN1Integer) e.nextElement();
    }

    /**
     * Returns the same object if it is already a DsaSignature, parses anything else through
     * ASN1Sequence.getInstance, and returns null for null.
     */
    public static DsaSignature getInstance(Object o) {
        if (o instanceof DsaSignature) {
            return (DsaSignature) o;
        } else if (o != null) {
            return new DsaSignature(ASN1Sequence.getInstance(o));
        }

        return null;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        // The order, r then s, matches the parsing constructor.
        ASN1EncodableVector v = new ASN1EncodableVector(2);

        v.add(rValue);
        v.add(sValue);

        return new DERSequence(v);
    }

    public BigInteger getS() {
        return sValue.getValue();
    }
    public BigInteger getR() {
        return rValue.getValue();
    }
}
