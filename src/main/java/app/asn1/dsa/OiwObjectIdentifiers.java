package app.asn1.dsa;

import k7.o_2;

/**
 * Each constant's name ends with the last arc of its identifier, so oiwArc26 is 1.3.14.3.2.26.
 */
public interface OiwObjectIdentifiers {

    /**
     * [OIW 2 2]
     */
    static final o_2 oiwArc2 = new o_2(
            "1.3.14.3.2.2");

    /**
     * [OIW 2 3]
     */
    static final o_2 oiwArc3 = new o_2(
            "1.3.14.3.2.3");

    /**
     * [OIW 2 4]
     */
    static final o_2 oiwArc4 = new o_2(
            "1.3.14.3.2.4");

    /**
     * [OIW 2 6]
     */
    static final o_2 oiwArc6 = new o_2(
            "1.3.14.3.2.6");

    /**
     * [OIW 2 7]
     */
    static final o_2 oiwArc7 = new o_2(
            "1.3.14.3.2.7");

    static final o_2 oiwArc8 = new o_2(
            "1.3.14.3.2.8");

    static final o_2 oiwArc9 = new o_2(
            "1.3.14.3.2.9");

    static final o_2 oiwArc17 = new o_2(
            "1.3.14.3.2.17");

    static final o_2 oiwArc26 = new o_2(
            "1.3.14.3.2.26");

    static final o_2 oiwArc27 = new o_2(
            "1.3.14.3.2.27");

    static final o_2 oiwArc29 = new o_2(
            "1.3.14.3.2.29");

    static final o_2 sectArc = new o_2(
            "1.3.14.7.2.1.1");

}
