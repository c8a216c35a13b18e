package model;

import android.graphics.drawable.Drawable;

/**
 * A sub-item of a grid module (one contact account, the sms or rcs messages, one recorder, one
 * of the other settings) or one row of a list of places to back up to (the main screen's rows,
 * the external media): a type, a name, a summary, an icon and whether it can be chosen.
 */
public class BackupItem extends AppInfoItem implements Comparable<BackupItem> {
    private ContactAccount account;
    private String summary;

    public BackupItem(int type) {
        super(type);
    }

    public BackupItem(String logicName, int titleRes, int iconRes, int type) {
        super(logicName, titleRes, iconRes, type);
    }

    /**
     * A row: its type, the summary under its name (a state such as "not connected", or empty),
     * the text that tells what it is for (not shown by the lists), its icon and whether it can
     * be chosen. The name is set
     * with setTitle, setDisplayName or setMediumName.
     */
    public BackupItem(int type, String summary, String subtitle, int iconRes, boolean available) {
        // The name stays null until setTitle, setDisplayName or setMediumName is called.
        super(null, 0, iconRes, type);
        this.summary = summary;
        setAvailable(available);
    }

    /**
     * setTitle, setDisplayName and setMediumName all write the logic name and return this for
     * chaining.
     */
    public BackupItem setTitle(String title) {
        setLogicName(title);
        return this;
    }

    public BackupItem setDisplayName(String name) {
        setLogicName(name);
        return this;
    }

    public BackupItem setMediumName(String name) {
        setLogicName(name);
        return this;
    }

    public String getTitle() {
        return getLogicName();
    }

    public String getSummary() {
        return summary;
    }

    /**
     * getTip is the summary under another name.
     */
    public String getTip() {
        return summary;
    }

    public int getIcon() {
        return getIconRes();
    }

    public ContactAccount getAccount() {
        return account;
    }

    public ContactAccount getContactAccount() {
        return account;
    }

    public void setAccount(ContactAccount account) {
        this.account = account;
    }

    public boolean isAccountValid() {
        // An item with no account counts as valid.
        return account == null || account.isPackageValid();
    }

    /**
     * Accounts in the order of their contact type (phone, SIM 1, other accounts, SIM 2), then by
     * account name.
     */
    @Override
    public int compareTo(BackupItem other) {
        // A missing account takes Integer.MAX_VALUE, so it sorts after every real contact type.
        int type = account == null ? Integer.MAX_VALUE : account.getContactType();
        int otherType = other.account == null ? Integer.MAX_VALUE : other.account.getContactType();
        if (type != otherType) {
            return Integer.compare(type, otherType);
        }
        String name = account == null ? null : account.getAccountName();
        String otherName = other.account == null ? null : other.account.getAccountName();
        // With equal types, a null name sorts last and two nulls are equal. For example, phone
        // "b", then phone with no name, then SIM 1 "a".
        if (name == null || otherName == null) {
            return name == null ? (otherName == null ? 0 : 1) : -1;
        }
        // Plain String order, which is case-sensitive, so "Z" comes before "a".
        return name.compareTo(otherName);
    }

    /**
     * The contacts account a contact sub-item stands for. Its contact type is 0 for the phone,
     * 1 and 3 for the two SIM cards and 2 for an account of another app (which has its own icon,
     * label and login state).
     */
    public static class ContactAccount {
        private String accountName;
        private String accountType;
        private int contactType;
        private int typeNameRes;
        private Drawable icon;
        private String label;
        private String appName;
        private String iconFileName;
        private boolean loggedIn;
        /**
         * packageValid starts true, so an account stays valid until it is set otherwise.
         */
        private boolean packageValid = true;

        public String getAccountName() {
            return accountName;
        }

        public void setAccountName(String accountName) {
            this.accountName = accountName;
        }

        /**
         * getDescription is the account name.
         */
        public String getDescription() {
            return accountName;
        }

        public String getAccountType() {
            return accountType;
        }

        public void setAccountType(String accountType) {
            this.accountType = accountType;
        }

        public int getContactType() {
            return contactType;
        }

        public void setContactType(int contactType) {
            this.contactType = contactType;
        }

        /**
         * getType, getDisplayType, getIconType and getLoginType all return the contact type.
         */
        public int getType() {
            return contactType;
        }

        public int getDisplayType() {
            return contactType;
        }

        public int getIconType() {
            return contactType;
        }

        public int getLoginType() {
            return contactType;
        }

        public void setTypeNameRes(int typeNameRes) {
            this.typeNameRes = typeNameRes;
        }

        /**
         * getTitleRes and getNameResId return the type name resource, 0 until set.
         */
        public int getTitleRes() {
            return typeNameRes;
        }

        public int getNameResId() {
            return typeNameRes;
        }

        public Drawable getIcon() {
            return icon;
        }

        public void setIcon(Drawable icon) {
            this.icon = icon;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        /**
         * getTitle and getSubtitle both return the label.
         */
        public String getTitle() {
            return label;
        }

        public String getSubtitle() {
            return label;
        }

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        /**
         * getPackageName returns the app name field, the same value as getAppName.
         */
        public String getPackageName() {
            return appName;
        }

        public String getIconFileName() {
            return iconFileName;
        }

        public void setIconFileName(String iconFileName) {
            this.iconFileName = iconFileName;
        }

        public boolean isLoggedIn() {
            return loggedIn;
        }

        public void setLoggedIn(boolean loggedIn) {
            this.loggedIn = loggedIn;
        }

        public boolean isPackageValid() {
            return packageValid;
        }

        public void setPackageValid(boolean packageValid) {
            this.packageValid = packageValid;
        }
    }
}
