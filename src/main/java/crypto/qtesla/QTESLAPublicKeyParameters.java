/*
 * Holds a public key for one security category. The constructor checks the byte length against the
 * public size for that category and stores a copy of the array.
 */
package crypto.qtesla;

import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.util.Arrays;

public final class QTESLAPublicKeyParameters
    extends AsymmetricKeyParameter
{
    public int securityCategory;
    public byte[] key;

    public QTESLAPublicKeyParameters(int securityCategory, byte[] key)
    {
        // false marks this parameter as a public key.
        super(false);

        // Category 5 needs 14880 bytes and category 6 needs 38432 bytes; other categories throw
        // before the lengths are compared.
        if (key.length != QTESLASecurityCategory.getPublicKeySize(securityCategory))
        {
            throw new IllegalArgumentException("invalid key size for security category");
        }

        this.securityCategory = securityCategory;
        // The array is copied here, and getKey copies it again, so callers never share this array.
        this.key = Arrays.clone(key);
    }

    public byte[] getKey()
    {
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
