/*
 * Provides the shared base for backup and restore modules: subclasses implement onBackup and
 * onRestore, while static helpers move records between content providers, reflected Java objects
 * and a DatabaseRecorder. Run-wide state lives in static members shared by every instance: a
 * parameter map and execute bundle, a volatile abort flag, the backup date, and "already done"
 * flags that doPrepare resets before each run. Writers (writeHeaderInfo, writeEncryptInfo,
 * writePhoneInfo, writeDynamicInfo) turn values into ContentValues rows, and the matching readers
 * turn those rows back into objects or static fields. Restore code hashes existing provider rows
 * with buildCurrHashSet and tests incoming rows with containsKeys. Security V3 check messages are
 * created at backup time into backupFileModuleInfo and validated at restore time.
 */
package com.hihonor.android.backup.service.logic;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.hihonor.android.backup.service.model.BackupFileModuleInfo;
import com.hihonor.android.backup.service.utils.BackupSettings;
import app.log.BackupLog;
import app.log.BundleUtils;
import app.log.ContextUtil;
import app.log.SdCardFileUtils;
import app.contact.ContactAccount;
import app.crypto.EncryptManager;
import app.backup.pms.BmsUtil;
import backup.crypto.BackupSecurityV3;
import app.sqlite.DatabaseRecorder;
import app.util.CollectionUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/**
 * Each concrete module fills onBackup and onRestore and reports progress through sendMsg using the
 * MSG_ codes below; all instances share the static state of this class.
 */
public abstract class BackupObjectBase {
    protected static final int MODULE_TYPE_SYSTEM_DATA_ITEM = 1;

    public static final int MODULE_TYPE_APP_OR_OLD_ITEM = 0;

    protected static final int FLAG_BACKUP = 1;

    protected static final int FLAG_RESTORE = 2;

    public static final int MSG_BACKUP_SUCCESS = 0;

    public static final int MSG_BACKUP_DONE = 1;

    public static final int MSG_BACKUP_FAIL = 2;

    public static final int MSG_RESTORE_SUCCESS = 3;

    public static final int MSG_RESTORE_DONE = 4;

    public static final int MSG_RESTORE_FAIL = 5;

    public static final int MSG_UNKNOWN = 6;

    public static final int MSG_NO_APK_BACK = 7;

    public static final int MSG_DATA_MISMATCH = 9;

    public static final int MSG_ONE_APK_BACKUP_FAIL = 11;

    public static final int MSG_ONE_APK_RESTORE_FAIL = 12;

    public static final int MSG_ONE_APK_RESTORE_SUCCESS = 13;

    public static final int MSG_ONE_APK_BACKUP_SUCCESS = 14;

    public static final int MSG_ONE_APK_BACKUP_START = 15;

    public static final int MSG_ONE_APK_RESTORE_START = 16;

    public static final int MSG_INSUFFICIENT_STORAGE = 17;

    public static final int ONE_MODULE_ONE_DATA_DONE = 30;

    public static final int MSG_BACKUP_FILE_IS_NOT_EXEIST = 22;

    public static final int MSG_RESTORE_NONE_SUCCESS = 23;

    public static final int MSG_ABORT_DOING_DONE = 24;

    public static final int MSG_FILE_OPEN_FAIL = 25;

    private static final String TAG = "BackupObjectBase";

    private static final int INVALID_HASH_CODE_VALUE = -1;

    /**
     * Shared bundle of run options; writeHeaderInfo reads the auto-backup, selected data size and
     * BOPD keys from it, and a missing key falls back to false or 0.
     */
    protected static final Bundle EXECUTE_PARAMETER = new Bundle();

    /**
     * Run-wide integer options, filled by addParameterMap and exposed live by getParameterMap.
     * "restore_mode" decides whether clearUserData deletes and whether buildCurrHashSet scans, and
     * "app_handle_mode" feeds getBackupApplicationMode.
     */
    private static final HashMap<String, Integer> PARAMETER_MAP = new HashMap<String, Integer>();

    /**
     * Volatile so that a setAbort on one thread is seen by loops running on another; it stays set
     * until clearAbort.
     */
    private static volatile boolean isAbortDoingFlag = false;

    /**
     * These three once-per-run guards stay true after the first success, so later calls skip their
     * work until doPrepare clears them.
     */
    private static boolean isEncryptInfoWriteDone = false;

    private static boolean isPhoneInfoWriteDone = false;

    private static boolean isPhoneInfoReadDone = false;

    /**
     * Backup timestamp written into the header row, and turned into a string for the fallback
     * check in validateRestoreFile, where 0 becomes an empty string.
     */
    private static long backupDateTime = 0;

    protected ArrayList<ContactAccount> contactModuleInfoList;

    protected ArrayList<String> backupFileList = new ArrayList<String>();

    protected String[] bundleApkFiles = new String[0];

    /**
     * Holds the V3 check data for the current module file; while it is null, createSecurityV3Info
     * and validateSecurityV3Info both return false.
     */
    protected BackupFileModuleInfo backupFileModuleInfo = null;

    /**
     * Uses the simple class name as the table name, so a class named BackupFilePhoneInfo reads
     * table "BackupFilePhoneInfo".
     */
    public static Object[] readDynamicInfo(DatabaseRecorder db, Class<?> mClass) {
        return readDynamicInfo(db, mClass, mClass.getSimpleName());
    }

    public abstract int onBackup(Context contextParam, DatabaseRecorder db, Handler.Callback callback,
        Object obj);

    public abstract int onRestore(Context contextParam, DatabaseRecorder db, Handler.Callback callback,
        Object obj);

    public void clearUserData(ContentResolver cr, Uri[] uris) {
        clearUserData(cr, uris, null, null);
    }

    /**
     * Delivery is synchronous: handleMessage runs on the caller's thread before this returns, and
     * a null callback drops the message.
     */
    public void sendMsg(int msg, int param1, int param2, Handler.Callback object, Object obj) {
        if (object != null) {
            Message message = Message.obtain();
            message.what = msg;
            message.arg1 = param1;
            message.arg2 = param2;
            message.obj = obj;
            object.handleMessage(message);
        }
    }

    /**
     * Deletes only when "restore_mode" is present and equals 1; with the key absent or any other
     * value, nothing is removed. The public overload passes null where and args, so each uri is
     * cleared without a filter.
     */
    private void clearUserData(ContentResolver cr, Uri[] uris, String where, String[] selectionArgs) {
        if (BackupSettings.isArrayEmpty(uris)) {
            return;
        }
        if (PARAMETER_MAP.containsKey("restore_mode")
                && PARAMETER_MAP.get("restore_mode") == 1) {
            for (Uri uri : uris) {
                try {
                    // An IllegalArgumentException affects only this uri; the loop goes on with the
                    // next one, and only whether the uri was null is logged.
                    cr.delete(uri, where, selectionArgs);
                } catch (IllegalArgumentException ex) {
                    String tag = "uri is not null";
                    if (uri == null) {
                        tag = "uri is null";
                    }
                    BackupLog.logErrorArgs(TAG, "delete failed, ", tag);
                }
            }
        }
    }

    /**
     * Builds one new instance per row through the no-argument constructor and copies each column
     * whose key equals a declared field name. Columns with no matching field are ignored, and
     * fields with no column keep their constructor values. Any failure returns an empty array and
     * discards rows already built, and an empty or null table also gives an empty array.
     */
    public static Object[] readDynamicInfo(DatabaseRecorder db, Class<?> mClass, String tableName) {
        if (db == null || mClass == null) {
            return new Object[0];
        }
        Field[] fields = mClass.getDeclaredFields();
        ContentValues[] values = db.queryAll(tableName);
        if (values == null || values.length == 0) {
            return new Object[0];
        }
        int index = 0;
        Object[] infoArray = new Object[values.length];
        try {
            for (ContentValues value : values) {
                infoArray[index] = mClass.newInstance();
                for (Field field : fields) {
                    String fieldName = field.getName();

                    if (value.containsKey(fieldName)) {
                        Object fieldValue = value.get(fieldName);
                        // The stored value's type must fit the field and the field must be
                        // reachable from this class; otherwise an exception ends the whole read
                        // with an empty result.
                        field.set(infoArray[index], fieldValue);
                    }
                }
                index++;
            }
        } catch (IllegalArgumentException ex) {
            BackupLog.logError(TAG, "readDynamicInfo error,illegal argument");
            return new Object[0];
        } catch (Exception ex) {
            BackupLog.logError(TAG, "readDynamicInfo error.");
            return new Object[0];
        }
        return infoArray;
    }

    public void sendMsg(int msg, Bundle bundle, Handler.Callback callback, Object obj) {
        if (callback != null) {
            Message message = Message.obtain();
            message.what = msg;
            message.setData(bundle);
            message.obj = obj;
            callback.handleMessage(message);
        }
    }

    /**
     * A repeated key overwrites the earlier value.
     */
    public static void addParameterMap(String keyString, int value) {
        PARAMETER_MAP.put(keyString, Integer.valueOf(value));
    }

    /**
     * Returns the hashes of the key columns of every existing provider row, in the same "v1;v2;"
     * form that getHash builds, so containsKeys can match incoming rows against them. For keys
     * {"name","number"} and a row "A","1", both sides hash "A;1;".
     */
    public static HashSet<Integer>
        buildCurrHashSet(Context mContext, Uri uri, HashMap<String, Integer> defaultMap, String where,
            String[] keyArr) {
        HashSet<Integer> hashSet = new HashSet<Integer>();

        // Any "restore_mode" other than 0 skips the scan and returns an empty set; when the key is
        // absent, the scan runs.
        if (PARAMETER_MAP.containsKey("restore_mode")
                && PARAMETER_MAP.get("restore_mode") != 0) {
            BackupLog.logError(TAG, "cmcc in one buildCurrHashSet");
            return hashSet;
        }
        if (keyArr == null) {
            BackupLog.logError(TAG, "cmcc in one buildCurrHashSet");
            return hashSet;
        }

        ContentValues values = null;
        Cursor cursor = null;
        try {
            // With a null context, no cursor is opened and the empty set is returned.
            if (mContext != null) {
                ContentResolver resolver = mContext.getContentResolver();
                cursor = resolver.query(uri, keyArr, where, null, null);
            }
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    // An abort ends the scan early, and the hashes gathered so far are still
                    // returned.
                    if (isAbort()) {
                        break;
                    }
                    values = BackupSettings.readValues(cursor, defaultMap);
                    if (values != null) {
                        StringBuffer buffer = new StringBuffer();
                        for (String keyStr : keyArr) {
                            // A key that readValues did not fill gives getAsString null, which is
                            // appended as the text "null".
                            buffer.append(values.getAsString(keyStr) + ";");
                        }
                        hashSet.add(BackupSettings.hashString(buffer.toString()));
                    }
                } while (cursor.moveToNext());
            }
        } catch (IllegalArgumentException ex) {
            BackupLog.logError(TAG, "buildCurrHashSet fail, illegal argument.");
        } catch (Exception ex) {
            BackupLog.logError(TAG, "buildCurrHashSet fail.");
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return hashSet;
    }

    /**
     * Resets both the local flag and the BmsUtil state, so a new run can start after an earlier
     * abort.
     */
    public static void clearAbort() {
        isAbortDoingFlag = false;
        BmsUtil.clearAborted();
    }

    /**
     * Copies phone-info columns into generic BackupItemInfo fields. When several rows exist, later
     * rows overwrite earlier values. The result is true whenever the table query returns an array,
     * even if no column matched.
     */
    public static boolean cmccReadXmlPhoneInfo(DatabaseRecorder db, BackupItemInfo info) {
        if (db == null || info == null) {
            return false;
        }
        ContentValues[] values = db.queryAll("BackupFilePhoneInfo");
        if (values == null) {
            return false;
        }
        for (ContentValues value : values) {
            if (value.containsKey("productModel")) {
                info.setPath(value.getAsString("productModel"));
            }
            if (value.containsKey("productBrand")) {
                info.setExtra(value.getAsString("versionRelease"));
            }
            if (value.containsKey("productManufacturer")) {
                info.setDataDir(value.getAsString("displayId"));
            }
            if (value.containsKey("productManufacturer")) {
                info.setType(value.getAsInteger("versionSdk"));
            }
        }
        return true;
    }

    /**
     * False for any null or empty input, and also when a key is missing from values, because
     * getHash then yields the invalid hash -1.
     */
    public static boolean containsKeys(ContentValues values, String[] keyArr,
        HashSet<Integer> hashSet) {
        if (values == null || hashSet == null) {
            return false;
        }
        if (keyArr == null || CollectionUtils.isEmpty(hashSet)) {
            return false;
        }

        int hash = getHash(values, keyArr);
        if (hash == INVALID_HASH_CODE_VALUE) {
            return false;
        }
        return hashSet.contains(hash);
    }

    /**
     * Do Prepare Before Backup Or Restore
     */
    public static void doPrepare() {
        // Call this before each backup or restore, or else writeEncryptInfo, writePhoneInfo and
        // readPhoneInfo keep returning their cached success without touching the new database.
        isEncryptInfoWriteDone = false;
        isPhoneInfoWriteDone = false;
        isPhoneInfoReadDone = false;
    }

    /**
     * Returns 2 when "app_handle_mode" was never set.
     */
    public static int getBackupApplicationMode() {
        if (PARAMETER_MAP.containsKey("app_handle_mode")) {
            return PARAMETER_MAP.get("app_handle_mode").intValue();
        }
        return 2;

    }

    public static long getBackupDate() {
        return backupDateTime;
    }

    /**
     * A null params gives an empty array, while an empty cursor or a query failure gives null, so
     * callers must handle both. The array is sized by the cursor count. Because index++ is
     * evaluated before readValues runs, a row that throws leaves a null slot in its own position,
     * and an abort leaves every later slot null.
     */
    public static ContentValues[] getBackupValues(Context mContext, QueryParams params, String where,
        String[] projection, String sort) {
        if (params == null) {
            return new ContentValues[0];
        }
        Cursor cursor = null;
        try {
            cursor = ContextUtil.getCursor(mContext, new ContextUtil.QueryArgs(params.getUri(),
                params.getColumns(), where, projection, sort));
            if (cursor == null || !cursor.moveToFirst()) {
                BackupLog.logError(TAG, "uri is null.");
                return null;
            }
            int index = 0;
            ContentValues[] valueArray = new ContentValues[cursor.getCount()];
            do {
                // an abort keeps the rows read so far
                if (isAbort()) {
                    break;
                }
                try {
                    valueArray[index++] = BackupSettings.readValues(cursor, params.getTypeMap());
                } catch (IllegalArgumentException ex) {
                    BackupLog.logError(TAG, "Get from cursor failed, illegal argument");
                } catch (Exception e) {
                    BackupLog.logError(TAG, "Get from cursor failed.");
                }
            } while (cursor.moveToNext());
            return valueArray;
        } catch (IllegalArgumentException ex) {
            BackupLog.logError(TAG, "read values failed, illegal argument.");
            return null;
        } catch (Exception ex) {
            BackupLog.logError(TAG, "read values failed.");
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Joins the string form of each key's value with ";" and hashes it. For keys {"a","b"} with
     * values 1 and "x", the text is "1;x;". Any missing key gives -1 at once.
     */
    public static int getHash(ContentValues values, String[] keyArr) {
        if (values == null || keyArr == null) {
            return INVALID_HASH_CODE_VALUE;
        }
        StringBuffer buffer = new StringBuffer();
        for (String keyStr : keyArr) {
            if (!values.containsKey(keyStr)) {
                return INVALID_HASH_CODE_VALUE;
            }
            buffer.append(values.getAsString(keyStr));
            buffer.append(";");
        }
        return BackupSettings.hashString(buffer.toString());
    }

    public static HashMap<String, Integer> getParameterMap() {
        return PARAMETER_MAP;
    }

    public static boolean isAbort() {
        return isAbortDoingFlag;
    }

    /**
     * Matches audio, doc, photo and video, each with or without the "_sd" suffix, plus
     * "wechat_record". For example, "photo_sd" is true and "contact" is false.
     */
    public static boolean isMediaModule(String moduleType) {
        if (TextUtils.isEmpty(moduleType)) {
            return false;
        }
        boolean isAudio = "audio".equals(moduleType)
            || "audio_sd".equals(moduleType);
        boolean isDoc = "doc".equals(moduleType)
            || "doc_sd".equals(moduleType);
        boolean isPhoto = "photo".equals(moduleType)
            || "photo_sd".equals(moduleType);
        boolean isVideo = "video".equals(moduleType)
            || "video_sd".equals(moduleType);
        boolean isMedia = isAudio || isDoc || isPhoto || isVideo;
        boolean isMediaWechatRecord =
            "wechat_record".equals(moduleType);
        return isMedia || isMediaWechatRecord;
    }

    /**
     * Reads back the rows written by writeEncryptInfo. When "type_attch" appears in any row, its
     * value replaces kind at the end, so a row with type=1 and type_attch=3 leaves kind 3. Returns
     * null only for a null db or a null query result.
     */
    public static backupfile.BackupItemInfo readEncryptInfo(DatabaseRecorder db) {
        if (db == null) {
            return null;
        }
        ContentValues[] valueArray = db.queryAll("BackupFilesTypeInfo");
        if (valueArray == null) {
            return null;
        }
        backupfile.BackupItemInfo itemInfo = new backupfile.BackupItemInfo();
        boolean isEncryptAttachUsed = false;
        for (ContentValues values : valueArray) {
            if (values.containsKey("type")) {
                itemInfo.setKind(values.getAsInteger("type"));
            }
            if (values.containsKey("type_attch")) {
                itemInfo.setSize(values.getAsInteger("type_attch"));
                isEncryptAttachUsed = true;
            }
            if (values.containsKey("checkMsg")) {
                itemInfo.setTitle(values.getAsString("checkMsg"));
            }
            if (values.containsKey("promptMsg")) {
                itemInfo.setTitleKey(values.getAsString("promptMsg"));
            }
            if (values.containsKey("e_perbackupkey")) {
                itemInfo.setPath(values.getAsString("e_perbackupkey"));
            }
            if (values.containsKey("pwkey_salt")) {
                itemInfo.setPathKey(values.getAsString("pwkey_salt"));
            }
        }
        if (isEncryptAttachUsed) {
            itemInfo.setKind(itemInfo.getSize());
        }
        return itemInfo;
    }

    /**
     * Reads the header columns written by writeHeaderInfo into generic BackupTaskInfo setters;
     * later rows overwrite earlier ones.
     */
    public static BackupTaskInfo readHeaderInfo(DatabaseRecorder db) {
        if (db == null) {
            return null;
        }
        ContentValues[] valueArray = db.queryAll("HeaderInfo");
        if (valueArray == null) {
            return null;
        }
        BackupTaskInfo itemInfo = new BackupTaskInfo();
        for (ContentValues values : valueArray) {
            if (values.containsKey("dateTime")) {
                itemInfo.setSize(values.getAsLong("dateTime"));
            }
            if (values.containsKey("version")) {
                itemInfo.setType(values.getAsInteger("version"));
            }
            if (values.containsKey("dateTime")) {
                itemInfo.setSubType(values.getAsInteger("miniVersion"));
            }
            if (values.containsKey("autoBackup")) {
                itemInfo.setEnabled(values.getAsBoolean("autoBackup"));
            }
            if (values.containsKey("selectDataSize")) {
                itemInfo.setTimestamp(values.getAsLong("selectDataSize"));
            }
            if (values.containsKey("isbackupBOPD")) {
                itemInfo.setSelected(values.getAsBoolean("isbackupBOPD"));
            }
            if (values.containsKey("autoBackupRandom")) {
                itemInfo.setPath(values.getAsString("autoBackupRandom"));
            }
        }
        return itemInfo;
    }

    /**
     * Once a read succeeds, it is cached until doPrepare, and later calls return true without
     * querying.
     */
    public static boolean readPhoneInfo(DatabaseRecorder db) {
        if (isPhoneInfoReadDone) {
            return true;
        }
        boolean success = readStaticInfo(db, BackupFilePhoneInfo.class);
        if (success) {
            isPhoneInfoReadDone = true;
        }
        return success;
    }

    /**
     * Assigns column values to the class's static fields, passing null as the target. For
     * BackupFilePhoneInfo, the variable map gives the column name for each field, and an unmapped
     * or empty entry falls back to the field name. The result is true as soon as the table has
     * rows, even if no field was set.
     */
    public static boolean readStaticInfo(DatabaseRecorder db, Class<?> mClass) {
        if (db == null || mClass == null) {
            return false;
        }
        Field[] fields = mClass.getDeclaredFields();
        ContentValues[] values = db.queryAll(mClass.getSimpleName());
        if (values == null || values.length == 0) {
            return false;
        }
        Map<String, String> map = null;
        if (BackupFilePhoneInfo.class.equals(mClass)) {
            map = BackupFilePhoneInfo.getBackupFilePhoneInfoVariableMap();
        }
        for (ContentValues value : values) {
            for (Field field : fields) {
                String key = field.getName();
                String dbName = map != null ? map.get(key) : null;
                String fieldName = TextUtils.isEmpty(dbName) ? key : dbName;
                if (value.containsKey(fieldName)) {
                    Object fieldValue = value.get(fieldName);
                    try {
                        // Only fields whose accessible flag is already set receive a value; the
                        // rest are passed over without a log entry.
                        if (field.isAccessible()) {
                            field.set(null, fieldValue);
                        }
                    } catch (IllegalArgumentException ex) {
                        BackupLog.logError(TAG, "readStaticInfo illegal argument");
                    } catch (IllegalAccessException ex) {
                        BackupLog.logError(TAG, "readStaticInfo illegal access");
                    }
                }
            }
        }
        return true;
    }

    /**
     * Maps each phone-info column into a BackupItemInfo field, for example displayId into dataDir
     * and snHash into sdcardPath. The last row wins, and the result is true whenever the query
     * returns an array.
     */
    public static boolean readXmlPhoneInfo(DatabaseRecorder db, BackupItemInfo info) {
        if (db == null || info == null) {
            return false;
        }
        ContentValues[] values = db.queryAll("BackupFilePhoneInfo");
        if (values == null) {
            return false;
        }
        for (ContentValues value : values) {
            if (value.containsKey("productModel")) {
                info.setPath(value.getAsString("productModel"));
            }
            if (value.containsKey("versionRelease")) {
                info.setExtra(value.getAsString("versionRelease"));
            }
            if (value.containsKey("displayId")) {
                info.setDataDir(value.getAsString("displayId"));
            }
            if (value.containsKey("versionSdk")) {
                info.setType(value.getAsInteger("versionSdk"));
            }
            if (value.containsKey("productDeviceId")) {
                info.setCacheDir(value.getAsString("productDeviceId"));
            }
            if (value.containsKey("snHash")) {
                info.setSdcardPath(value.getAsString("snHash"));
            }
            if (value.containsKey("BOPD_reason")) {
                info.setDataPath(value.getAsString("BOPD_reason"));
            }
            if (value.containsKey("BOPD_info")) {
                info.setAppPath(value.getAsString("BOPD_info"));
            }
            if (value.containsKey("BOPD_running_mode")) {
                info.setMediaPath(value.getAsString("BOPD_running_mode"));
            }
        }
        return true;

    }

    /**
     * Raises the flag polled by the cursor loops and by validateRestoreFile, and asks BmsUtil to
     * cancel its backup as well.
     */
    public static void setAbort() {
        isAbortDoingFlag = true;
        BmsUtil.cancelBackup();
    }

    public static void setBackupDate(long date) {
        backupDateTime = date;
    }

    /**
     * Put a backup file item value into ContentValues according to its type
     *
     * @param key the key of the new insert
     * @param value the value of the new insert
     */
    public static void writeContentValues(ContentValues values, String key, Object value) {
        // Short and Byte are widened to Integer, Long stays Long, Float and Double stay as they
        // are, and byte[] is stored as a blob. For example, Short 5 is stored as Integer 5. Any
        // other type, such as Character, and a null value are both stored as SQL NULL under the
        // key.
        if (values == null) {
            return;
        }
        if (value == null) {
            values.putNull(key);
            return;
        }
        boolean isInt = value instanceof Long
                || value instanceof Integer
                || value instanceof Short;
        boolean isByte = value instanceof Byte;
        boolean isBool = value instanceof Boolean;

        if (value instanceof String) {
            values.put(key, String.valueOf(value));
        } else if (isBool) {
            values.put(key, (Boolean)value);
        } else if (isInt || isByte) {
            if (value instanceof Long) {
                values.put(key, (Long)value);
            } else {
                values.put(key, Integer.valueOf(((Number)value).intValue()));
            }
        } else if (value instanceof Float || value instanceof Double) {
            if (value instanceof Double) {
                values.put(key, (Double)value);
            } else {
                values.put(key, (Float)value);
            }
        } else if (value instanceof byte[]) {
            values.put(key, (byte[])value);
        } else {
            values.putNull(key);
        }
    }

    /**
     * The table is the object's simple class name. Declared static fields are read too, because
     * Field.get ignores the target for them. The BackupFilePhoneInfo name map is not used on this
     * path.
     */
    public static int writeDynamicInfo(DatabaseRecorder db, Object objInfo) {
        return writeInfo(db, null, objInfo);
    }

    /**
     * Write encryption info to DB
     *
     * @param db DatabaseRecorder to operate db
     * @return write result code
     */
    public static int writeEncryptInfo(DatabaseRecorder db) {
        // Returns 1 without writing when this already succeeded in the current run, and 2 for a
        // null db. Otherwise it returns the insert result, and only a result of 1 marks the write
        // as done.
        if (isEncryptInfoWriteDone) {
            return 1;
        }
        if (db == null) {
            return 2;
        }
        ContentValues values = new ContentValues();
        int encryptType = EncryptManager.getEncryptType();
        boolean encryptFlag = EncryptManager.isEncryptedMode(encryptType);
        values.put("type_attch", encryptType);
        values.put("type", encryptFlag ? 1 : 0);
        values.put("promptMsg", EncryptManager.getBackupIv());
        values.put("e_perbackupkey", EncryptManager.getBackupMetaSalt());
        values.put("pwkey_salt", EncryptManager.getBackupMetaIv());
        int result = db.insert("BackupFilesTypeInfo", values);
        if (result == 1) {
            isEncryptInfoWriteDone = true;
        }
        return result;
    }

    /**
     * This has no once-per-run guard, so every call inserts another HeaderInfo row. It returns 2
     * for a null db and the insert result otherwise.
     */
    public static int writeHeaderInfo(DatabaseRecorder db) {
        if (db == null) {
            return 2;
        }
        ContentValues values = new ContentValues();
        values.put("dateTime", backupDateTime);
        values.put("version", BackupTaskInfo.START_CODE);
        values.put("miniVersion", BackupTaskInfo.END_CODE);
        boolean isAutoBackup =
                EXECUTE_PARAMETER.containsKey(
                        "key_media_backup_isautobackup")
                        ? EXECUTE_PARAMETER.getBoolean("key_media_backup_isautobackup", false) : false;
        values.put("autoBackup", isAutoBackup);
        long datasize = BundleUtils.getSafeLong(
                EXECUTE_PARAMETER, "key_backup_select_datasize", 0L);
        values.put("selectDataSize", datasize);
        boolean isBackupBopd = BundleUtils.getSafeBoolean(EXECUTE_PARAMETER, "key_backup_isbackup_bopd");
        values.put("isbackupBOPD", isBackupBopd);
        values.put("autoBackupRandom", BackupSettings.getAutoBackupRandom());
        return db.insert("HeaderInfo", values);
    }

    /**
     * Write the declared fields of a class or object as one record into the database,
     * using the simple class name as the table name.
     *
     * @param db DatabaseRecorder to operate db
     * @param fields the class whose static fields are written, or null to use the class of objInfo
     * @param objInfo the object whose fields are written, or null for static fields
     * @return write result code
     */
    private static int writeInfo(DatabaseRecorder db, Class<?> fields, Object objInfo) {
        // Returns 2 when db is null or when both the class and the object are null.
        if (db == null) {
            return 2;
        }
        ContentValues values = new ContentValues();
        Class<?> mClass = null;
        if (fields == null) {
            if (objInfo == null) {
                return 2;
            }
            mClass = objInfo.getClass();
        } else {
            mClass = fields;
        }
        Map<String, String> map = null;
        // The column-name map applies only when the class itself is passed in, that is, through
        // writeStaticInfo; an object passed through writeDynamicInfo keeps its raw field names.
        if (BackupFilePhoneInfo.class.equals(fields)) {
            map = BackupFilePhoneInfo.getBackupFilePhoneInfoVariableMap();
        }
        Field[] classFields = mClass.getDeclaredFields();
        Object fieldObj = null;
        for (Field field : classFields) {
            String fieldName = field.getName();
            String dbName = map != null ? map.get(fieldName) : null;
            fieldName = TextUtils.isEmpty(dbName) ? fieldName : dbName;
            try {
                // A field that cannot be read is logged and written as a NULL column, so the row
                // still gets inserted.
                fieldObj = field.get(objInfo);
            } catch (IllegalArgumentException ex) {
                fieldObj = null;
                BackupLog.logError(TAG, "Illegal argument for get field");
            } catch (IllegalAccessException ex) {
                fieldObj = null;
                BackupLog.logError(TAG, "Illegal Access for get field");
            }
            if (fieldName != null) {
                writeContentValues(values, fieldName, fieldObj);
            }
        }
        return db.insert(mClass.getSimpleName(), values);
    }

    /**
     * Write Phone Real Info to DB
     *
     * @param db DatabaseRecorder to operate db
     * @return write result code
     */
    public static int writePhoneInfo(DatabaseRecorder db) {
        // Same caching as writeEncryptInfo: after one successful insert, calls return 1 until
        // doPrepare resets the flag.
        if (isPhoneInfoWriteDone) {
            return 1;
        }
        int writeResult = writeStaticInfo(db, BackupFilePhoneInfo.class);
        if (writeResult == 1) {
            isPhoneInfoWriteDone = true;
        }
        return writeResult;
    }

    /**
     * Write the static fields of a class as one record into the database
     *
     * @param db DatabaseRecorder to operate db
     * @param mClass the class whose static fields are written
     * @return write result code
     */
    public static int writeStaticInfo(DatabaseRecorder db, Class<?> mClass) {
        return writeInfo(db, mClass, null);
    }

    /**
     * Create Security V3 BackupFileModuleInfo Struct
     *
     * @param moduleFullFileName Module Zip Absolute File Path
     * @return whether create security v3 information successful
     */
    public boolean createSecurityV3Info(String moduleFullFileName) {
        // Encrypt type 0 signs the file with a derived master key; any other type uses the backup
        // password. Type 3 also stores the store key and IV joined into encMsgV3, and a missing
        // part fails without changing anything. For other types, encMsgV3 is set to null. Nothing
        // is stored unless a check message was produced.
        if (backupFileModuleInfo == null) {
            return false;
        }
        int encryptType = EncryptManager.getEncryptType();
        BackupSecurityV3 backupSecurityV3 = new BackupSecurityV3();
        String checkMsgV3 = null;
        String encMsgV3 = null;
        if (encryptType == 0) {
            String aes128key = backupSecurityV3.deriveMasterKey();
            checkMsgV3 = backupSecurityV3.generateCheckInfo(aes128key, moduleFullFileName, false);
            if (checkMsgV3 == null) {
                return false;
            }
        } else {
            String password = EncryptManager.getBackupPassword();
            checkMsgV3 = backupSecurityV3.generateCheckInfo(password, moduleFullFileName, true);
            if (checkMsgV3 == null) {
                return false;
            }
            if (encryptType == 3) {
                String keyMaterial = EncryptManager.getStoreEncryptKey();
                String ivMaterial = EncryptManager.getStoreEncryptIv();
                if (keyMaterial == null
                        || ivMaterial == null) {
                    return false;
                }
                encMsgV3 = keyMaterial + ivMaterial;
            }
        }
        backupFileModuleInfo.setCheckMsgV3(checkMsgV3);
        backupFileModuleInfo.setEncMsgV3(encMsgV3);
        return true;
    }

    /**
     * Succeeds whenever the path names an existing file; a null path or a missing file fails.
     */
    public boolean isCheckInfoLegal(DatabaseRecorder db, String filePath,
            String backupData) {
        if (filePath == null) {
            return false;
        }
        File file = SdCardFileUtils.getFileByPath(filePath);
        if (!file.exists()) {
            BackupLog.logError(TAG, "backup file is not exists! Restore fail!");
            return false;
        }
        return true;
    }

    /**
     * Codes 0, 1 and 2 map to themselves and every other code maps to MSG_UNKNOWN; for example, 5
     * becomes 6.
     */
    public int storeHandlerMsgToObjectMsg(int msg) {
        switch (msg) {
            case MSG_BACKUP_SUCCESS:
                return MSG_BACKUP_SUCCESS;
            case MSG_BACKUP_DONE:
                return MSG_BACKUP_DONE;
            case MSG_BACKUP_FAIL:
                return MSG_BACKUP_FAIL;
            default:
                return MSG_UNKNOWN;
        }
    }

    /**
     * Tries the V3 check first. If that fails and the module has no V3 check message, encrypt
     * types 0, 1 and 2 fall back to checking that the file exists, while type 3 gets no fallback.
     * A final failure sends MSG_BACKUP_FILE_IS_NOT_EXEIST, unless an abort is in progress.
     * backupUuid is handled as a file path here.
     */
    public boolean validateRestoreFile(DatabaseRecorder db, Handler.Callback callback,
        Object obj, String backupUuid, boolean isSdcard) {
        BackupLog.logInfo(TAG, "validateRestoreFile start.");
        if (TextUtils.isEmpty(backupUuid)) {
            BackupLog.logError(TAG, "validateRestoreFile: filePath == null.");
            return false;
        }

        boolean isValidateSuccess = validateSecurityV3Info(backupUuid, isSdcard);
        BackupLog.logInfoArgs(TAG, "validateRestoreFile end1. isValidateSuccess = ",
            isValidateSuccess);
        if (isValidateSuccess) {
            return true;
        }

        BackupLog.logErrorArgs(TAG, "filePath = ", backupUuid);
        int encryptType = EncryptManager.getEncryptType();
        boolean hasCheckMsgV3 = backupFileModuleInfo != null
                && backupFileModuleInfo.getCheckMsgV3() != null;
        if (!hasCheckMsgV3 && (encryptType == 1
                || encryptType == 2
                || encryptType == 0)) {
            long backupTime = BackupObjectBase.backupDateTime;
            String backupDateTime = backupTime != 0 ? String.valueOf(backupTime) : "";
            isValidateSuccess = isCheckInfoLegal(db, backupUuid, backupDateTime);
        }
        if (!isValidateSuccess && !isAbort()) {
            BackupLog.logError(TAG, "check backup file fail, restore fail!");
            sendMsg(MSG_BACKUP_FILE_IS_NOT_EXEIST, 0, 0, callback, obj);
        }
        BackupLog.logInfo(TAG, "validateRestoreFile end2.");
        return isValidateSuccess;
    }

    /**
     * Fails for an empty name, missing module info, a missing or zero-length file, or an absent
     * check message.
     */
    public boolean validateSecurityV3Info(String moduleFullFileName, boolean isSdcard) {
        if (TextUtils.isEmpty(moduleFullFileName)
                || backupFileModuleInfo == null) {
            BackupLog.logErrorArgs(TAG, "fileName=", moduleFullFileName);
            return false;
        }
        File file = SdCardFileUtils.getFileByPath(moduleFullFileName);
        if (!file.exists() || file.length() == 0) {
            BackupLog.logError(TAG, "backup file is not exists! Restore fail!");
            return false;
        }
        String checkMsgV3 = backupFileModuleInfo.getCheckMsgV3();
        if (checkMsgV3 == null) {
            BackupLog.logError(TAG, "checkMsgV3 is null");
            return false;
        }
        BackupSecurityV3 backupSecurityV3 = new BackupSecurityV3();
        int encryptType = EncryptManager.getEncryptType();
        BackupLog.logInfoArgs(TAG,
            "[validateSecurityV3Info] encryptType = ", encryptType);
        // The key is chosen the same way as in createSecurityV3Info, so a file only validates
        // under the encrypt type it was created with.
        return encryptType == 0 ? backupSecurityV3.validateFile(
            backupSecurityV3.deriveMasterKey(), checkMsgV3, moduleFullFileName, false)
            : backupSecurityV3.validateFile(EncryptManager.getBackupPassword(), checkMsgV3,
            moduleFullFileName, true);
    }

    /**
     * Saves each contact account to db in list order; a null or empty list writes nothing.
     */
    public void writeNetContactModuleInfo(DatabaseRecorder db) {
        if (contactModuleInfoList != null && contactModuleInfoList.size() > 0) {
            int size = contactModuleInfoList.size();
            for (int i = 0; i < size; i++) {
                ContactAccount tempContactAccount = contactModuleInfoList.get(i);
                tempContactAccount.saveToDatabase(db);
            }
        }
    }
}
