/*
 * Holds fixed ASN.1 object identifiers as interface constants. Each one except sectArc sits under
 * the arc 1.3.14.3.2 and ends in the number its name carries, while sectArc is 1.3.14.7.2.1.1.
 * Each identifier is built once, when the interface is initialized.
 */
package app.asn1.dsa;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public interface OiwObjectIdentifiers {

    /**
     * [OIW 2 2]
     */
    static final ASN1ObjectIdentifier oiwArc2 = new ASN1ObjectIdentifier(
            "1.3.14.3.2.2");

    /**
     * [OIW 2 3]
     */
    static final ASN1ObjectIdentifier oiwArc3 = new ASN1ObjectIdentifier(
            "1.3.14.3.2.3");

    /**
     * [OIW 2 4]
     */
    static final ASN1ObjectIdentifier oiwArc4 = new ASN1ObjectIdentifier(
            "1.3.14.3.2.4");

    /**
     * [OIW 2 6]
     */
    static final ASN1ObjectIdentifier oiwArc6 = new ASN1ObjectIdentifier(
            "1.3.14.3.2.6");

    /**
     * [OIW 2 7]
     */
    static final ASN1ObjectIdentifier oiwArc7 = new ASN1ObjectIdentifier(
            "1.3.14.3.2.7");

    /**
     * These follow the same pattern as the arcs above without a bracketed label; the last arc is
     * still the number in the name.
     */
    static final ASN1ObjectIdentifier oiwArc8 = new ASN1ObjectIdentifier(
            "1.3.14.3.2.8");

    static final ASN1ObjectIdentifier oiwArc9 = new ASN1ObjectIdentifier(
            "1.3.14.3.2.9");

    static final ASN1ObjectIdentifier oiwArc17 = new ASN1ObjectIdentifier(
            "1.3.14.3.2.17");

    static final ASN1ObjectIdentifier oiwArc26 = new ASN1ObjectIdentifier(
            "1.3.14.3.2.26");

    static final ASN1ObjectIdentifier oiwArc27 = new ASN1ObjectIdentifier(
            "1.3.14.3.2.27");

    static final ASN1ObjectIdentifier oiwArc29 = new ASN1ObjectIdentifier(
            "1.3.14.3.2.29");

    static final ASN1ObjectIdentifier sectArc = new ASN1ObjectIdentifier(
            "1.3.14.7.2.1.1");

}
