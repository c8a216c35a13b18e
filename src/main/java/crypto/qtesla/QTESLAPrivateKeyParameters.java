/*
 * Holds a private key for one of the security categories known to QTESLASecurityCategory. The
 * constructor checks that the key is exactly the byte length listed for that category and keeps
 * its own copy of the array.
 */
package crypto.qtesla;

import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.util.Arrays;

public final class QTESLAPrivateKeyParameters
    extends AsymmetricKeyParameter
{
    public int securityCategory;
    public byte[] key;

    public QTESLAPrivateKeyParameters(int securityCategory, byte[] key)
    {
        // true marks this parameter as a private key in AsymmetricKeyParameter.
        super(true);

        // An unknown category throws from getPrivateKeySize before the lengths are compared; a
        // null key throws at key.length.
        if (key.length != QTESLASecurityCategory.getPrivateKeySize(securityCategory))
        {
            throw new IllegalArgumentException("invalid key size for security category");
        }

        this.securityCategory = securityCategory;

        // Storing a copy means later changes to the caller's array do not alter this key.
        this.key = Arrays.clone(key);
    }

    public byte[] getKey()
    {
        // Each call returns a fresh copy.
        return Arrays.clone(key);
    }

    /**
     * Return the security category for the key.
     *
     * @return the key's security category.
     */
    public int getSecurityCategory()
    {
        return securityCategory;
    }
}
