/*
 * Saves, looks up and removes SambaDevice records in server_info_table of
 * SambaDeviceSQLiteHelper's database, keyed by the device's server key. Writing builds a row in
 * toContentValues: a fresh random salt encrypts each text field with CfbCipher and is itself
 * stored Base64-encoded and RSA-wrapped in the randomkey column; reading unwraps that salt and
 * rebuilds a device through its setters. The public methods are synchronized on the class, so
 * insert can call search, update and delete under the same monitor, and each call opens and closes
 * the database itself. They return 1 on success and -1 on a failed precondition or database.
 */
package com.hihonor.hidisk.samba.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.hihonor.hidisk.crypto.CfbCipher;
import com.hihonor.hidisk.crypto.KeystoreRsaHelper;
import com.hihonor.hidisk.network.NetworkUtil;
import com.hihonor.hidisk.logging.HiLog2;

import java.io.UnsupportedEncodingException;

public class SambaDeviceDataStore {
    /**
     * Overwrites every stored column of rows matching the device's server key with a freshly
     * salted encoding; it returns 1 once the update is issued, whatever number of rows changed.
     */
    private static synchronized int update(Context context, SambaDevice sambaDevice) {
        // getServerKey computes the key here if needed, so a device lacking either name or MAC is
        // refused.
        if (context != null && sambaDevice != null && sambaDevice.getServerKey() != null) {
            HiLog2.info("SambaDeviceDataStore", "updateSQLite into the Lite:" + NetworkUtil.getMacSuffix(sambaDevice.getServerKey()));
            SQLiteDatabase writableDatabase = SambaDeviceSQLiteHelper.getInstance(context).getWritableDatabase();
            if (writableDatabase == null) {
                HiLog2.error("SambaDeviceDataStore", "updateSQLite fail for : db == null");
                return -1;
            }
            ContentValues contentValues = toContentValues(sambaDevice);
            if (contentValues == null) {
                HiLog2.error("SambaDeviceDataStore", "updateSQLite fail for : cv == null");
                writableDatabase.close();
                return -1;
            }
            writableDatabase.update("server_info_table", contentValues, "serverkey=?", new String[]{sambaDevice.getServerKey()});
            contentValues.clear();
            writableDatabase.close();
            HiLog2.debug("SambaDeviceDataStore", "updateSQLite finished");
            return 1;
        }
        HiLog2.error("SambaDeviceDataStore", "updateSQLite fail for : context == null || server == null || server.getServerKey() == null");
        return -1;
    }

    /**
     * Returns null if any single field fails to encrypt, so a row is written whole or not at all.
     * Null fields are encrypted as empty strings, so a later search gives "" back for them, not
     * null. A new salt is drawn on each call, so updating a row also replaces its randomkey.
     */
    private static ContentValues toContentValues(SambaDevice sambaDevice) {
        ContentValues contentValues = new ContentValues();
        byte[] salt = CfbCipher.generateSalt();
        String encodedSalt = Base64.encodeToString(salt, Base64.DEFAULT);
        // The salt is Base64-encoded first so the RSA helper works on a string; writing always
        // uses the OAEP alias.
        String encryptedSalt = KeystoreRsaHelper.getInstance().encryptString(encodedSalt, KeystoreRsaHelper.getOaepRandomKeyAlias());
        String serverName = sambaDevice.getServerName() != null ? sambaDevice.getServerName() : "";
        String macAddress = sambaDevice.getMacAddress() != null ? sambaDevice.getMacAddress() : "";
        String userName = sambaDevice.getUserName() != null ? sambaDevice.getUserName() : "";
        String pwd = sambaDevice.getPwd() != null ? sambaDevice.getPwd() : "";
        String domain = sambaDevice.getDomain() != null ? sambaDevice.getDomain() : "";
        String ip = sambaDevice.getIp() != null ? sambaDevice.getIp() : "";
        // Kept in clear text because rows are found by equality on this column.
        String serverKey = sambaDevice.getServerKey();
        String errorMessage = "UnsupportedEncodingException";
        try {
            contentValues.put("serverkey", serverKey);
            contentValues.put("randomkey", encryptedSalt);
            contentValues.put("servername", Base64.encodeToString(CfbCipher.encrypt(serverName.getBytes("UTF-8"), salt), Base64.DEFAULT));
            contentValues.put("macaddress", Base64.encodeToString(CfbCipher.encrypt(macAddress.getBytes("UTF-8"), salt), Base64.DEFAULT));
            contentValues.put("username", Base64.encodeToString(CfbCipher.encrypt(userName.getBytes("UTF-8"), salt), Base64.DEFAULT));
            contentValues.put("userpwd", Base64.encodeToString(CfbCipher.encrypt(pwd.getBytes("UTF-8"), salt), Base64.DEFAULT));
            contentValues.put("domain", Base64.encodeToString(CfbCipher.encrypt(domain.getBytes("UTF-8"), salt), Base64.DEFAULT));
            contentValues.put("serverip", Base64.encodeToString(CfbCipher.encrypt(ip.getBytes("UTF-8"), salt), Base64.DEFAULT));
            return contentValues;
        } catch (CfbCipher.CipherException e) {
            errorMessage = "EncryptCfbFailException";
        } catch (UnsupportedEncodingException e) {
        }
        HiLog2.error("SambaDeviceDataStore", errorMessage);
        return null;
    }

    /**
     * Removes every row with that key and returns 1 even when none matched.
     */
    public static synchronized int delete(Context context, String serverKey) {
        HiLog2.info("SambaDeviceDataStore", "deleteSQLite into the Lite:" + NetworkUtil.getMacSuffix(serverKey));
        if (context != null && serverKey != null) {
            SQLiteDatabase writableDatabase = SambaDeviceSQLiteHelper.getInstance(context).getWritableDatabase();
            if (writableDatabase == null) {
                HiLog2.error("SambaDeviceDataStore", "deleteSQLite fail for : db == null");
                return -1;
            }
            writableDatabase.delete("server_info_table", "serverkey=?", new String[]{serverKey});
            writableDatabase.close();
            HiLog2.debug("SambaDeviceDataStore", "deleteSQLite finished");
            return 1;
        }
        HiLog2.error("SambaDeviceDataStore", "deleteSQLite fail for : context == null || keyDel == null");
        return -1;
    }

    /**
     * Returns null for a null argument, a failed open, no matching row or an empty unwrapped salt.
     * Only name, MAC, credentials, domain and IP are restored; connected, rememberPwd and
     * logOnByIp come back false.
     */
    public static synchronized SambaDevice search(Context context, String serverKey) {
        HiLog2.info("SambaDeviceDataStore", "searchSQLite into the Lite:" + NetworkUtil.getMacSuffix(serverKey));
        if (context == null || serverKey == null) {
            HiLog2.error("SambaDeviceDataStore", "context == null || keySearch == null");
            return null;
        }
        SQLiteDatabase readableDatabase = SambaDeviceSQLiteHelper.getInstance(context).getReadableDatabase();
        if (readableDatabase == null) {
            HiLog2.error("SambaDeviceDataStore", "searchSQLite fail for : db == null");
            return null;
        }
        Cursor cursor = readableDatabase.query("server_info_table", new String[]{"id", "serverkey", "randomkey", "servername", "macaddress", "username", "userpwd", "domain", "serverip"}, "serverkey=?", new String[]{serverKey}, null, null, null);
        if (cursor == null) {
            HiLog2.error("SambaDeviceDataStore", "cursor == null");
            readableDatabase.close();
            return null;
        }
        SambaDevice device = null;
        // A new device is built per row, so with duplicate keys the last row read is returned; an
        // empty salt on any row returns null at once.
        while (cursor.moveToNext()) {
            HiLog2.debug("SambaDeviceDataStore", "cursor.moveToNext()");
            device = new SambaDevice();
            byte[] randomKey = decryptRandomKey(cursor.getString(cursor.getColumnIndex("randomkey")));
            if (randomKey == null || randomKey.length == 0) {
                cursor.close();
                readableDatabase.close();
                return null;
            }
            String errorMessage = "EncryptCfbFailException";
            try {
                // Each column is Base64-decoded, decrypted with the row's salt and read as UTF-8;
                // the setters then upper-case the MAC and re-encrypt the credentials under the new
                // device's own keys.
                device.setServerName(new String(CfbCipher.decrypt(Base64.decode(cursor.getString(cursor.getColumnIndex("servername")), Base64.DEFAULT), randomKey), "UTF-8"));
                device.setMacAddress(new String(CfbCipher.decrypt(Base64.decode(cursor.getString(cursor.getColumnIndex("macaddress")), Base64.DEFAULT), randomKey), "UTF-8"));
                device.setUserName(new String(CfbCipher.decrypt(Base64.decode(cursor.getString(cursor.getColumnIndex("username")), Base64.DEFAULT), randomKey), "UTF-8"));
                device.setPwd(new String(CfbCipher.decrypt(Base64.decode(cursor.getString(cursor.getColumnIndex("userpwd")), Base64.DEFAULT), randomKey), "UTF-8"));
                device.setDomain(new String(CfbCipher.decrypt(Base64.decode(cursor.getString(cursor.getColumnIndex("domain")), Base64.DEFAULT), randomKey), "UTF-8"));
                device.setIp(new String(CfbCipher.decrypt(Base64.decode(cursor.getString(cursor.getColumnIndex("serverip")), Base64.DEFAULT), randomKey), "UTF-8"));
                // continue skips the error log and moves to the next row; an exception instead
                // logs and leaves the loop.
                continue;
            } catch (UnsupportedEncodingException e) {
                errorMessage = "UnsupportedEncodingException";
            } catch (CfbCipher.CipherException e) {
            }
            HiLog2.error("SambaDeviceDataStore", errorMessage);
            break;
        }
        cursor.close();
        readableDatabase.close();
        HiLog2.debug("SambaDeviceDataStore", "searchSQLite finished-- serverInfo:" + device);
        return device;
    }

    /**
     * Works as an upsert: an existing readable row is updated in place and update's result
     * returned, otherwise a new row is written.
     */
    public static synchronized int insert(Context context, SambaDevice sambaDevice) {
        HiLog2.info("SambaDeviceDataStore", "insertSQLite into the Lite");
        if (context != null && sambaDevice != null && sambaDevice.getServerKey() != null) {
            HiLog2.info("SambaDeviceDataStore", "insertSQLite server:" + NetworkUtil.getMacSuffix(sambaDevice.getServerKey()));
            // search re-enters this class's monitor, which Java permits for the thread already
            // holding it.
            if (search(context, sambaDevice.getServerKey()) != null) {
                HiLog2.debug("SambaDeviceDataStore", "insertSQLite to update");
                return update(context, sambaDevice);
            }
            // A row whose key can no longer be unwrapped is unreadable; replace it rather than add another.
            delete(context, sambaDevice.getServerKey());
            SQLiteDatabase writableDatabase = SambaDeviceSQLiteHelper.getInstance(context).getWritableDatabase();
            ContentValues contentValues = toContentValues(sambaDevice);
            if (contentValues == null || writableDatabase == null) {
                HiLog2.error("SambaDeviceDataStore", "insertSQLite fail for : cv == null || db == null");
                return -1;
            }
            // serverkey is the null-column hack, used by SQLite only for empty values, which
            // toContentValues never returns.
            writableDatabase.insert("server_info_table", "serverkey", contentValues);
            contentValues.clear();
            writableDatabase.close();
            HiLog2.debug("SambaDeviceDataStore", "insertSQLite finished");
            return 1;
        }
        HiLog2.error("SambaDeviceDataStore", "insertSQLite fail for : context == null || server == null || server.getServerKey() == null");
        return -1;
    }

    // Falls back to the OAEP-wrapped key when the PKCS#1 key yields nothing
    private static byte[] decryptRandomKey(String encryptedKey) {
        // The decrypted text is Base64 that yields the raw salt bytes; if both attempts give
        // nothing, search returns null.
        byte[] randomKey = Base64.decode(KeystoreRsaHelper.getInstance().decryptString(encryptedKey, KeystoreRsaHelper.getRandomKeyAlias(), "RSA/ECB/PKCS1Padding"), Base64.DEFAULT);
        return (randomKey == null || randomKey.length == 0) ? Base64.decode(KeystoreRsaHelper.getInstance().decryptString(encryptedKey, KeystoreRsaHelper.getOaepRandomKeyAlias(), "RSA/ECB/OAEPPadding"), Base64.DEFAULT) : randomKey;
    }
}
