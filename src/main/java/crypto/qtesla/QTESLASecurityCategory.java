/*
 * Maps a security category number to a parameter set name and to the private and public key sizes
 * in bytes. Only categories 5 and 6 are accepted; any other value throws IllegalArgumentException
 * with the value in the message. The three switches must list the same categories, because the key
 * parameter constructors depend on them.
 */
package crypto.qtesla;

public class QTESLASecurityCategory
{
    public static String getParameterSetName(int qTESLASecurityCategory)
    {
        switch (qTESLASecurityCategory)
        {
        case 5:
            return "qTESLA-p-I";
        case 6:
            return "qTESLA-p-III";
        default:
            throw new IllegalArgumentException("unknown security category: " + qTESLASecurityCategory);
        }
    }

    public static int getPrivateKeySize(int qTESLASecurityCategory)
    {
        switch (qTESLASecurityCategory)
        {
        case 5:
            // Sizes are exact byte lengths compared with key.length, so for category 5 a private
            // key must be exactly 5224 bytes.
            return 5224;
        case 6:
            return 12392;
        default:
            throw new IllegalArgumentException("unknown security category: " + qTESLASecurityCategory);
        }
    }

    public static int getPublicKeySize(int qTESLASecurityCategory)
    {
        switch (qTESLASecurityCategory)
        {
        case 5:
            return 14880;
        case 6:
            return 38432;
        default:
            // An unknown category fails here too, so a key for it can never be constructed.
            throw new IllegalArgumentException("unknown security category: " + qTESLASecurityCategory);
        }
    }
}
