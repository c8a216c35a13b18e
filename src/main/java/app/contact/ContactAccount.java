/*
 * Reads contact account rows from the backup database, turns them into ContactAccount objects and
 * writes them back as rows. loadAccounts gets its rows through queryContactRows, drops three
 * messaging account types, reads each remaining row's columns and fills the four string fields
 * through an AccountFields bundle. toContentValues writes the same column names that loadAccounts
 * reads, and saveToDatabase inserts that row into the Contact table.
 */
package app.contact;

import android.content.ContentValues;

import app.sqlite.DatabaseRecorder;

import java.util.ArrayList;
import java.util.List;

public class ContactAccount {

    /**
     * 账号名称
     */
    public String accountName;

    /**
     * 账号类型
     */
    public String accountType;

    /**
     * 包名
     */
    public String packageName;

    /**
     * applabel
     */
    public String appName;

    /**
     * icon文件名
     */
    public String iconFileName;

    /**
     * 记录联系人条数
     */
    public int count;

    /**
     * Account类型，数据库中未记录时默认为2
     */
    public int type;

    /**
     * ContactAccount构造函数
     *
     * @param accountName 账号名称
     * @param count 联系人数量
     * @param type 账号类型
     * @param accountFields 账号字段
     */
    public ContactAccount(String accountName, int count, int type, AccountFields accountFields) {
        this.accountName = accountName;
        this.count = count;
        this.type = type;
        // A null accountFields leaves accountType, appName, iconFileName and packageName null;
        // only name, count and type are set.
        if (accountFields != null) {
            this.accountType = accountFields.getAccountType();
            this.appName = accountFields.getAppName();
            this.iconFileName = accountFields.getIconFileName();
            this.packageName = accountFields.getPackageName();
        }
    }

    /**
     * Reads the Contact table first and falls back to the ContactNet table only when the first
     * gives null or no rows; the fallback result may itself be null.
     */
    public static ContentValues[] queryContactRows(DatabaseRecorder recorder) {
        ContentValues[] contactRows = recorder.queryAll("BackupFileModuleInfo_Contact");
        if (contactRows == null || contactRows.length == 0) {

            // 查询联系人网络中的账户信息
            contactRows = recorder.queryAll("BackupFileModuleInfo_ContactNet");
        }
        return contactRows;
    }

    /**
     * 获取数据库Account信息
     *
     * @param recorder 数据库操作
     * @return Account集合
     */
    public static ContactAccount[] loadAccounts(DatabaseRecorder recorder) {
        // This empty array is returned for a null recorder and when neither table has rows, so
        // callers never get null from this method.
        ContactAccount[] accounts = new ContactAccount[0];
        if (recorder == null) {
            return accounts;
        }

        ContentValues[] contentValues = queryContactRows(recorder);
        if (contentValues == null || contentValues.length == 0) {
            return accounts;
        }
        List<ContactAccount> accountList = new ArrayList<ContactAccount>(contentValues.length);
        for (ContentValues contactValue : contentValues) {
            // Rows whose accountType matches one of the next three strings are left out of the
            // result; a null accountType matches none of them and is kept.
            String accountType = contactValue.getAsString("accountType");

            // 微信账号跳过
            if ("com.tencent.mm.account".equals(accountType)) {
                continue;
            }

            // QQ账号跳过
            if ("com.tencent.mobileqq.account".equals(accountType)) {
                continue;
            }

            // whatsapp账号跳过
            if ("com.whatsapp".equals(accountType)) {
                continue;
            }
            String accountName = contactValue.getAsString("accountName");
            String packageName = contactValue.getAsString("packageName");
            String appName = contactValue.getAsString("appName");
            String iconFileName = contactValue.getAsString("iconFileName");
            // Each row must carry a count value: getAsInteger returns an Integer that is unboxed
            // into the int here, so a missing count throws NullPointerException.
            int count = contactValue.getAsInteger("count");

            // 账号类型
            int type = 2;
            if (contactValue.containsKey("type")) {
                type = contactValue.getAsInteger("type");
            }
            AccountFields accountFields = new AccountFields(accountType, packageName, appName,
                iconFileName);
            accountList.add(new ContactAccount(accountName, count, type, accountFields));
        }
        // The array is sized to the kept rows, so five rows with two skipped give three accounts,
        // in row order.
        return accountList.toArray(new ContactAccount[accountList.size()]);
    }

    /**
     * 获取账号名称
     *
     * @return 账号名称
     */
    public String getAccountName() {
        return accountName;
    }

    /**
     * 获取账号类型
     *
     * @return 账号类型
     */
    public String getAccountType() {
        return accountType;
    }

    /**
     * 获取applabel
     *
     * @return applabel
     */
    public String getAppName() {
        return appName;
    }

    /**
     * ContentValue格式
     *
     * @return ContentValue格式
     */
    public ContentValues toContentValues() {
        // Uses the same keys that loadAccounts reads, including type, so a saved account reloads
        // with its stored type rather than the default 2; null fields are put as null values.
        ContentValues result = new ContentValues();
        result.put("accountName", accountName);
        result.put("accountType", accountType);
        result.put("packageName", packageName);
        result.put("appName", appName);
        result.put("iconFileName", iconFileName);
        result.put("count", count);
        result.put("type", type);
        return result;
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
     * 获取icon文件名
     *
     * @return icon文件名
     */
    public String getIconFileName() {
        return iconFileName;
    }

    /**
     * 获取包名
     *
     * @return 包名
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * 获取Account类型
     *
     * @return Account类型
     */
    public int getType() {
        return type;
    }

    /**
     * 插入数据库
     *
     * @param recorder 数据库操作
     * @return 结果码，recorder为空时返回2
     */
    public int saveToDatabase(DatabaseRecorder recorder) {
        // A null recorder yields 2 without touching any table; otherwise the result is whatever
        // insert returns for the Contact table row.
        if (recorder == null) {
            return 2;
        }
        return recorder.insert("BackupFileModuleInfo_Contact", toContentValues());
    }

    /**
     * 账号字段
     *
     */
    public static class AccountFields {
        public String accountType;
        public String packageName;
        public String appName;
        public String iconFileName;

        /**
         * accountFields构造函数
         *
         * @param accountType 账号类型
         * @param packageName 包名
         * @param appName applabel
         * @param iconFileName icon
         */
        public AccountFields(String accountType, String packageName, String appName,
            String iconFileName) {
            this.accountType = accountType;
            this.packageName = packageName;
            this.appName = appName;
            this.iconFileName = iconFileName;
        }

        /**
         * 获取账号类型
         *
         * @return 账号类型
         */
        public String getAccountType() {
            return accountType;
        }

        /**
         * 获取applabel
         *
         * @return applabel
         */
        public String getAppName() {
            return appName;
        }

        /**
         * 获取icon文件名
         *
         * @return icon文件名
         */
        public String getIconFileName() {
            return iconFileName;
        }

        /**
         * 获取包名
         *
         * @return 包名
         */
        public String getPackageName() {
            return packageName;
        }
    }
}
