/*
 * Holds one account's name, type string, integer type and a running contact count that
 * incrementCount raises one at a time. ContactAccountBuilder reads these through the getters to
 * build a ContactAccount, and it treats an integer type of 2 as the case that looks up an
 * authenticator.
 */
package app.contact;

/**
 * Account消息记录
 */
public class AccountRecord {
    /**
     * 账号名称
     */
    public String accountName;

    /**
     * 账号类型
     */
    public String accountType;

    /**
     * Account类型
     */
    public int type;

    /**
     * Account中联系人数量
     */
    public int count = 0;

    public long timestamp = 0L;

    public AccountRecord(String accountName, String accountType, int type) {
        this.accountName = accountName;
        this.accountType = accountType;
        this.type = type;
    }

    /**
     * Defaults the integer type to 0, which buildAccount does not treat as the
     * authenticator-lookup case 2.
     */
    public AccountRecord(String accountName, String accountType) {
        this(accountName, accountType, 0);
    }

    /**
     * 数量自增
     */
    public void incrementCount() {
        count++;
    }

    /**
     * 获得账号名称
     *
     * @return 账号名称
     */
    public String getAccountName() {
        return accountName;
    }

    /**
     * 获得账号类型
     *
     * @return 账号类型
     */
    public String getAccountType() {
        return accountType;
    }

    /**
     * 获取对应Account类型
     *
     * @return Account类型
     */
    public int getType() {
        return type;
    }

    /**
     * 获取联系人数量
     *
     * @return 联系人数量
     */
    public int getCount() {
        return count;
    }

    /**
     * 设置Account类型
     *
     * @param type Account类型
     */
    public void setType(int type) {
        this.type = type;
    }
}
