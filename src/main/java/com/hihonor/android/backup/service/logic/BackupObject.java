package com.hihonor.android.backup.service.logic;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import app.context.BackupServiceContext;
import app.log.BackupLog;
import app.sqlite.DatabaseRecorder;
import backup.crypto.HexUtils;

import com.hihonor.android.backup.service.model.BackupFileModuleInfo;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The base of every module's backup object: it keeps the module's record for the info store,
 * wraps the module's own backup and restore with that record, and holds the statics the
 * strategies share (the module records of a backup, the version it was made with).
 */
public abstract class BackupObject extends BackupObjectBase {
    private static final String TAG = "BackupObject";

    private static final String MODULE_INFO_TABLE = "BackupFileModuleInfo";

    private static final String VERSION_TABLE = "BackupFileVersionInfo";

    private static final int MODULE_TYPE_MEDIA_ITEM = 2;

    protected String moduleName;

    protected String backupToStorageRootPath;

    /**
     * Resets what one session writes once into the info store, and dates the session.
     */
    public static void prepare() {
        doPrepare();
        // The session date is the current time in milliseconds since the epoch.
        setBackupDate(System.currentTimeMillis());
    }

    /**
     * The module records of a backup, as its info store holds them.
     */
    public static BackupFileModuleInfo[] readModuleInfoAll(DatabaseRecorder db) {
        Object[] infos = readDynamicInfo(db, BackupFileModuleInfo.class, MODULE_INFO_TABLE);
        // The result has one entry for each row object read, in the same order. The cast relies on
        // readDynamicInfo building objects of the class it is given.
        BackupFileModuleInfo[] result = new BackupFileModuleInfo[infos.length];
        for (int i = 0; i < infos.length; i++) {
            result[i] = (BackupFileModuleInfo) infos[i];
        }
        return result;
    }

    /**
     * Writes a module's record into the info store; the columns are the record's fields, whatever
     * kind of module record it is.
     */
    public static int writeModuleInfo(DatabaseRecorder db, BackupFileModuleInfo info) {
        if (db == null || info == null) {
            // 2 when the store or the record is missing. Otherwise the result is whatever
            // db.insert returns.
            return 2;
        }
        ContentValues values = new ContentValues();
        // getDeclaredFields lists only the fields BackupFileModuleInfo declares itself. Fields
        // added by a subclass such as BackupMediaModuleInfo, or inherited from a superclass, get
        // no column.
        for (Field field : BackupFileModuleInfo.class.getDeclaredFields()) {
            // Constants are skipped so that they never become columns.
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                // A field this class may not read is logged and left out, and the other columns
                // are still written.
                writeContentValues(values, field.getName(), field.get(info));
            } catch (IllegalAccessException e) {
                BackupLog.logError(TAG, "writeModuleInfo: field not readable");
            }
        }
        return db.insert(MODULE_INFO_TABLE, values);
    }

    /**
     * Writes the version of this app, which made the backup.
     */
    public static int writeVersionInfo(DatabaseRecorder db) {
        if (db == null) {
            return 2;
        }
        ContentValues values = new ContentValues();
        // The version is this app's versionCode, or 0 when no service context is set or the
        // package cannot be found.
        values.put("version", getSoftVersion());
        return db.insert(VERSION_TABLE, values);
    }

    /**
     * The version of the app that made a backup, 0 when its info store has none.
     */
    public static int readSoftVersion(DatabaseRecorder db) {
        if (db == null) {
            return 0;
        }
        // Only the first row counts; any further rows are ignored.
        ContentValues[] values = db.queryAll(VERSION_TABLE);
        // getAsInteger gives null for a missing or non-numeric value. The check comes before
        // unboxing, which would throw on null.
        if (values == null || values.length == 0 || values[0].getAsInteger("version") == null) {
            return 0;
        }
        return values[0].getAsInteger("version");
    }

    private static int getSoftVersion() {
        Context context = BackupServiceContext.getContext();
        if (context == null) {
            return 0;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Told each module a restore session is done with; nothing here reads them.
     */
    public static void removeFromFollowingRestoreModules(String module) {
    }

    /**
     * Backs the module up with a fresh record of it, named after the module.
     */
    public int onBackupPro(Context context, DatabaseRecorder db, Handler.Callback callback, Object obj) {
        // A new record for every backup, so nothing from an earlier run carries over. Subclasses
        // pick the record kind through buildBackupFileModuleInfo(Class); the base ignores the
        // class.
        backupFileModuleInfo = buildBackupFileModuleInfo(getClass());
        backupFileModuleInfo.setName(moduleName);
        return onBackup(context, db, callback, obj);
    }

    /**
     * Restores the module after its data file was checked against the record; 23 when the check
     * fails.
     */
    public int onRestorePro(Context context, DatabaseRecorder dataStore, DatabaseRecorder infoStore,
        Handler.Callback callback, Object obj) {
        // Without a data store, the check runs with a null path.
        String dataPath = dataStore != null ? dataStore.getFilePath() : null;
        if (!validateRestoreFile(infoStore, callback, obj, dataPath, false)) {
            // onRestore is never called when the check fails.
            return MSG_RESTORE_NONE_SUCCESS;
        }
        return onRestore(context, dataStore, callback, obj);
    }

    public BackupFileModuleInfo buildBackupFileModuleInfo() {
        return new BackupFileModuleInfo();
    }

    public BackupFileModuleInfo buildBackupFileModuleInfo(Class<? extends BackupObject> cls) {
        return buildBackupFileModuleInfo();
    }

    public BackupFileModuleInfo getBackupFileModuleInfo() {
        return backupFileModuleInfo;
    }

    public boolean isSupported(Context context) {
        return true;
    }

    public int getModuleType() {
        return MODULE_TYPE_APP_OR_OLD_ITEM;
    }

    /**
     * The number of records and size a module would back up, or null when it does not tell.
     */
    public Bundle onBackupModulesDataItemTotal(Context context, boolean isCalcSize) {
        return null;
    }

    public Bundle onBackupModulesDataItemTotal(Context context, long size, int type) {
        return null;
    }

    /**
     * The base ignores type and name and asks onBackupModulesDataItemTotal.
     */
    public Bundle buildModuleBundle(Context context, int type, boolean isCalcSize, String name) {
        return onBackupModulesDataItemTotal(context, isCalcSize);
    }

    public int previewCount(String filePath, Bundle bundle) {
        return 0;
    }

    public ArrayList<String> getModuleUris(Context context, String uriType) {
        return new ArrayList<>();
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void toNewSession(int sessionId, String module, String name) {
        setModuleName(module);
    }

    public void setBackupToStorageRootPath(String path) {
        this.backupToStorageRootPath = path;
    }

    public String getBackupToStorageRootPath() {
        return backupToStorageRootPath;
    }

    /**
     * The files the module wrote, sent with the message that ends its backup.
     */
    public Bundle getBackupFilesBundle() {
        Bundle bundle = new Bundle();
        // The list is copied, so later changes to backupFileList do not reach the bundle.
        // "ModuleCount" is present only when a record exists.
        bundle.putStringArrayList("backup_file_list", new ArrayList<>(backupFileList));
        if (backupFileModuleInfo != null) {
            bundle.putInt("ModuleCount", backupFileModuleInfo.getRecordTotal());
        }
        return bundle;
    }

    public void notifyBackupComplete() {
    }

    /**
     * Records the check info of a module's file under the user's key, for an older kind of check
     * (isCheckInfoLegal).
     */
    public void addCheckInfo(String backupFilePath, String userKey) {
    }

    /**
     * The record of a media module.
     */
    public static class BackupMediaModuleInfo extends BackupFileModuleInfo {
        public BackupMediaModuleInfo() {
            super(MODULE_TYPE_MEDIA_ITEM);
        }

        /**
         * The class is ignored; the record is the same as from the no-argument constructor.
         */
        public BackupMediaModuleInfo(Class<? extends BackupObject> cls) {
            this();
        }
    }

    /**
     * The record of a system data module.
     */
    public static class BackupSystemDataModuleInfo extends BackupFileModuleInfo {
        public BackupSystemDataModuleInfo() {
            super(MODULE_TYPE_SYSTEM_DATA_ITEM);
        }

        public BackupSystemDataModuleInfo(Class<? extends BackupObject> cls) {
            this();
        }
    }

    /**
     * Makes the check infos that tie a backup's files to its key: a digest of each file, keyed by
     * the user's key with the calculation its type names.
     */
    public static class CheckInfoCalculator {
        private static final String TYPE_SHA256 = "HmacSHA256";

        private static final String TYPE_MD5 = "HmacMD5";

        public static String getDefaultCalculateType() {
            return TYPE_SHA256;
        }

        /**
         * The calculation a backup of the given version used; backups made before the check type
         * was recorded used MD5.
         */
        public static String getCalculateType(String version, String storedType) {
            // A stored type always wins. The version is parsed only when no type is stored.
            if (storedType != null) {
                return storedType;
            }
            int versionCode;
            try {
                // Examples: "5" gives HmacSHA256, while "0", "-1", "abc" and null all count as 0
                // and give HmacMD5.
                versionCode = Integer.parseInt(version);
            } catch (NumberFormatException e) {
                versionCode = 0;
            }
            return versionCode > 0 ? TYPE_SHA256 : TYPE_MD5;
        }

        /**
         * The hex MD5 of a file's content, null when it cannot be read.
         */
        public static String calcMd5(String filePath) {
            if (filePath == null) {
                return null;
            }
            try (InputStream input = new FileInputStream(filePath)) {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                // The file is read in 8 KB chunks, so memory use does not grow with the file size.
                byte[] buffer = new byte[8192];
                int read;
                // The loop ends at the end of the stream, where read returns -1.
                while ((read = input.read(buffer)) > 0) {
                    digest.update(buffer, 0, read);
                }
                return HexUtils.bytesToHex(digest.digest());
            } catch (IOException | GeneralSecurityException e) {
                BackupLog.logError(TAG, "calcMd5 failed");
                return null;
            }
        }

        /**
         * The hex MAC of a message under a key, null when either is missing.
         */
        public static String encrypt(String message, String key, String type) {
            // An empty key is rejected here because SecretKeySpec throws IllegalArgumentException
            // on one, which the catch below would not handle.
            if (message == null || key == null || key.isEmpty()) {
                return null;
            }
            // A null type means HmacSHA256. An unknown name raises NoSuchAlgorithmException and
            // gives null.
            String algorithm = type != null ? type : TYPE_SHA256;
            try {
                Mac mac = Mac.getInstance(algorithm);
                // Key and message are both taken as UTF-8 bytes. The side that writes a check and
                // the side that verifies it must agree on that encoding.
                mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), algorithm));
                return HexUtils.bytesToHex(mac.doFinal(message.getBytes(StandardCharsets.UTF_8)));
            } catch (GeneralSecurityException e) {
                BackupLog.logError(TAG, "check info calculation failed");
                return null;
            }
        }
    }
}
