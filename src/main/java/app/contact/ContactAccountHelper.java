/*
 * Counts raw contacts per account and turns the counts into a Bundle. getContactCountByAccount
 * queries RawContacts and counts rows per name-type pair. buildContactBundle then runs
 * classifySimType over that map, which asks getAccountTypes (built on getSyncAccounts) which types
 * are sync accounts. Each record gets type 2 for sync accounts, 3 or 1 for SIM-like types and 0
 * otherwise. Type 0 records merge into one "Phone" entry, each other record gets its own nested
 * bundle, and sizes are shared out in proportion to counts.
 */
package app.contact;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncAdapterType;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.RawContacts;

import app.log.BackupLog;
import app.zennetia.BrandNameAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ContactAccountHelper {

    // Account types that are always treated as third-party sync accounts
    public static final String[] ignoredAccountTypes = {
            BrandNameAdapter.adaptBrandForLegacy("com.android.hihonor.social.linkedin"),
            "com.linkedin.android",
            "com.tencent.mm.account",
            "com.tencent.mobileqq.account",
            "com.whatsapp", "com.google.android.exchange",
            "com.google.android.gm.exchange", "com.android.exchange", "com.skype.contacts.sync",
            BrandNameAdapter.adaptBrandForLegacy("com.hihonor.meetime.account"),
            BrandNameAdapter.adaptBrandForLegacy("com.hihonor.hwvoipservice.account"),
            "com.skype.raider",
    };

    /**
     * Returns a map keyed by "accountName-accountType" counting raw contacts that match the
     * ContactSelection filter; a null context gives an empty map, and a failure during the query
     * logs and returns whatever was counted before it.
     */
    public static HashMap<String, AccountRecord> getContactCountByAccount(Context context) {
        if (context == null) {
            return new HashMap<String, AccountRecord>(0);
        }
        HashMap<String, AccountRecord> allAccountInfoMap = new HashMap<String, AccountRecord>();
        String selection = new ContactSelection(context).buildSelection();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver()
                    .query(RawContacts.CONTENT_URI, new String[]{RawContacts.ACCOUNT_NAME,
                                    RawContacts.ACCOUNT_TYPE}, selection, null, null);
            // A null cursor or no rows returns the empty map; the finally block still closes any
            // cursor.
            if (cursor == null || !cursor.moveToFirst()) {
                return allAccountInfoMap;
            }
            int nameColumnIndex = cursor.getColumnIndex(RawContacts.ACCOUNT_NAME);
            int typeColumnIndex = cursor.getColumnIndex(RawContacts.ACCOUNT_TYPE);
            // getColumnIndex gives -1 for a missing column, and reading with it would fail, so the
            // empty map is returned instead.
            if (nameColumnIndex == -1 || typeColumnIndex == -1) {
                return allAccountInfoMap;
            }
            StringBuilder subBuilder = new StringBuilder();
            while (true) {
                String sub_type = cursor.getString(typeColumnIndex);
                String sub_name = cursor.getString(nameColumnIndex);
                // One builder is reused per row and cleared first; a null name or type is appended
                // as the text "null", so such rows still group under one key.
                subBuilder.delete(0, subBuilder.length());
                String key = subBuilder.append(sub_name).append("-").append(
                        sub_type).toString();
                // The first row for a key creates the record, and every row, the first included,
                // adds one to it, so a pair seen on three rows is incremented three times.
                if (!allAccountInfoMap.containsKey(key)) {
                    AccountRecord accountRecord = new AccountRecord(sub_name, sub_type);
                    allAccountInfoMap.put(key, accountRecord);
                }
                allAccountInfoMap.get(key).incrementCount();
                // The loop tests at the end because moveToFirst already placed the cursor on the
                // first row.
                if (!cursor.moveToNext()) {
                    break;
                }
            }
        } catch (IllegalArgumentException illegalArgument) {
            BackupLog.logError("ContactHelp", "getAllAccountContactCount error, "
                    + "illegal argument.");
        } catch (Exception exception) {
            BackupLog.logError("ContactHelp", "Contact isn't exist");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return allAccountInfoMap;
    }

    /**
     * Builds the sync list: one fixed record per ignoredAccountTypes entry, then each signed-in
     * account whose type has a user-visible contacts sync adapter, all with type 2.
     */
    public static ArrayList<AccountRecord> getSyncAccounts(Context context) {
        ArrayList<AccountRecord> accounts = new ArrayList<AccountRecord>();
        for (String ignored : ignoredAccountTypes) {
            accounts.add(new AccountRecord("", ignored, 2));
        }
        AccountManager accountManager = AccountManager.get(context);
        if (accountManager == null) {
            return accounts;
        }

        Account[] accountList = accountManager.getAccounts();
        SyncAdapterType[] sab = ContentResolver.getSyncAdapterTypes();
        Set<String> accountTypeSet = new HashSet<String>(sab.length);
        for (SyncAdapterType sta : sab) {
            // Only contacts adapters the user can see count, and the local phone account type is
            // not added here, so phone contacts stay out of the sync group.
            if (sta.authority.equals("com.android.contacts")) {
                if (sta.isUserVisible() && !sta.accountType.equals(AccountTypes.PHONE_ACCOUNT_TYPE)) {
                    accountTypeSet.add(sta.accountType);
                }
            }
        }

        for (Account account : accountList) {
            // Null entries are skipped, and one further type is excluded by literal even when it
            // has such an adapter.
            if (account != null && accountTypeSet.contains(account.type) && !"com.xiaomi".equals(account.type)) {
                accounts.add(new AccountRecord(account.name, account.type, 2));
            }
        }
        return accounts;
    }

    /**
     * Classifies the records in place, then builds one nested bundle per non-phone record plus one
     * "Phone" bundle for all type 0 records, and stores the summed count under "contact".
     */
    public static Bundle buildContactBundle(Context context, int totalContactCount, long totalContactSize,
            HashMap<String, AccountRecord> contactAccountMap) {

        if (contactAccountMap == null) {
            return new Bundle();
        }

        classifySimType(context, contactAccountMap);
        Bundle contactBundle = new Bundle();
        int phoneContactCount = 0;
        Bundle phoneContactBundle = createPhoneAccountBundle();
        int contactTotalCount = 0;
        for (Map.Entry<String, AccountRecord> entry : contactAccountMap.entrySet()) {
            AccountRecord value = entry.getValue();
            if (value.getType() == 0) {
                phoneContactCount += value.getCount();
            } else {
                // Size is shared by count: with 30 of 120 contacts and a total size of 1000, the
                // account gets 30 * 1000 / 120 = 250; the product is a long, and integer division
                // drops any remainder.
                long accountSize = value.getCount() * totalContactSize / totalContactCount;
                Bundle bundle = new Bundle();
                putAccountInfo(value, accountSize, bundle);
                contactBundle.putBundle(entry.getKey(), bundle);
            }
            // The total is summed from the map, not taken from totalContactCount, so it covers
            // records of every type.
            contactTotalCount += value.getCount();
        }
        // The "Phone" entry is added only when some record has type 0.
        if (phoneContactCount > 0) {
            long size = totalContactSize * phoneContactCount / totalContactCount;
            putPhoneInfo(phoneContactBundle, phoneContactCount, size);
            contactBundle.putBundle("Phone", phoneContactBundle);
        }
        contactBundle.putInt("contact", contactTotalCount);

        return contactBundle;
    }

    /**
     * Returns each account type from getSyncAccounts once, in first-seen order.
     */
    public static ArrayList<String> getAccountTypes(Context context) {
        ArrayList<AccountRecord> accountInfoArray = getSyncAccounts(context);
        ArrayList<String> accountArray = new ArrayList<String>(accountInfoArray.size());
        for (AccountRecord accountRecord : accountInfoArray) {
            if (!accountArray.contains(accountRecord.getAccountType())) {
                accountArray.add(accountRecord.getAccountType());
            }
        }
        return accountArray;
    }

    /**
     * Starts the merged phone entry; putPhoneInfo later adds its count and size.
     */
    public static Bundle createPhoneAccountBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("AccountName", "Phone");
        bundle.putString("AccountType", AccountTypes.PHONE_ACCOUNT_TYPE);
        bundle.putInt("ContactType", 0);
        return bundle;
    }

    public static void putAccountInfo(AccountRecord value, long accountSize, Bundle bundle) {
        bundle.putString("AccountName", value.getAccountName());
        bundle.putString("AccountType", value.getAccountType());
        bundle.putInt("ModuleCount", value.getCount());
        bundle.putInt("ContactType", value.getType());
        bundle.putLong("ModuleSize", accountSize);
    }

    /**
     * Sets each record's type in place. A sync type wins over any name match, and "secondsim" is
     * tested before "sim" because every secondsim type also contains sim: "X.SecondSim" gets 3,
     * "X.Sim" gets 1. Lowercasing with a fixed locale keeps the match independent of the device
     * locale, and a null type skips both name tests.
     */
    public static void classifySimType(Context context, HashMap<String, AccountRecord> contactAccountMap) {
        ArrayList<String> syncAccountArray = getAccountTypes(context);
        for (Map.Entry<String, AccountRecord> entry : contactAccountMap.entrySet()) {
            AccountRecord value = entry.getValue();
            if (syncAccountArray.contains(value.getAccountType())) {
                value.setType(2);
            } else if (value.getAccountType() != null && value.getAccountType().toLowerCase(Locale.ENGLISH)
                    .contains("secondsim")) {
                value.setType(3);
            } else if (value.getAccountType() != null && value.getAccountType().toLowerCase(Locale.ENGLISH)
                    .contains("sim")) {
                value.setType(1);
            } else {
                value.setType(0);
            }
        }
    }

    /**
     * Adds count, type 0 and size to the bundle from createPhoneAccountBundle, which already holds
     * the name and type.
     */
    public static void putPhoneInfo(Bundle bundle, int phoneContactCount, long phoneContactSize) {
        bundle.putInt("ModuleCount", phoneContactCount);
        bundle.putInt("ContactType", 0);
        bundle.putLong("ModuleSize", phoneContactSize);
    }
}
