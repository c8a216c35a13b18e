package app.contact;

/**
 * Account types the contacts of a backup are grouped by.
 */
public class AccountTypes {
    /**
     * The type of the contacts kept on the phone itself, in no account.
     */
    public static final String PHONE_ACCOUNT_TYPE = "com.android.localphone";

    /**
     * An alias: both names hold the same string.
     */
    public static final String PHONE = PHONE_ACCOUNT_TYPE;
}
