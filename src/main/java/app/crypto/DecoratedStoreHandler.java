/*
 * Wraps another DatabaseRecorder and forwards store operations to it, while holding the encryption
 * key, IV and salt and the paths that map a stored file to a working copy in a temporary
 * directory. The suffix chosen in the constructor steers prepareOpen, which creates the temporary
 * directories and fills rootDir, fullPath and dataFilePath. Subclasses call prepareOpen before
 * pointing the wrapped handler at dataFilePath. When the wrapped handler is null, the forwarding
 * methods return a neutral value (null, 0, false or an empty array) instead of throwing.
 */
package app.crypto;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;

import java.io.File;
import java.util.Set;

import app.log.BackupLog;
import app.log.SdCardFileUtils;
import app.sqlite.DatabaseRecorder;
import app.sqlite.SqliteStore;
import com.hihonor.android.backup.service.utils.FileHelper;

public class DecoratedStoreHandler extends DatabaseRecorder {
    private static final String TAG = "StoreHandlerDecorated";

    /**
     * The decorated handler that all store operations go to; its own suffix, read through
     * getStoreFileEnd, is appended when building dataFilePath.
     */
    public DatabaseRecorder storeHandler;
    public String encryptKey;
    public String encryptIv;
    public String encryptSalt;
    /**
     * Path of the store file as given to prepareOpen, with the suffix appended when it was
     * missing.
     */
    public String fullPath;
    /**
     * Path of the working copy inside rootDir that the wrapped handler is meant to open.
     */
    public String dataFilePath;
    /**
     * Per-file temporary directory built by buildRootDir; subclasses may delete it and clear this
     * field.
     */
    public String rootDir;

    /**
     * 构造方法
     *
     * @param storeHandler StoreHandler
     * @param encryptKey String
     * @param encryptIv String
     * @param encryptSalt String
     */
    public DecoratedStoreHandler(DatabaseRecorder storeHandler,
        String encryptKey, String encryptIv, String encryptSalt) {
        this.storeHandler = storeHandler;
        this.encryptKey = encryptKey;
        this.encryptIv = encryptIv;
        this.encryptSalt = encryptSalt;
        // Only a SqliteStore gets the ".db" suffix; any other handler gets an empty suffix, so
        // prepareOpen appends nothing and takes its non-db branch for dataFilePath.
        if (this.storeHandler instanceof SqliteStore) {
            this.suffix = ".db";
        } else {
            this.suffix = "";
        }
    }

    /**
     * 用户构造真实storeHandler文件名的相关函数
     * @param rawDbFile 真实的未加密前的文件名
     * @param dir 目标目录
     * @return 目标目录下的文件路径，带storeHandler的文件后缀
     */
    public final String buildDataFilePath(String rawDbFile, String dir) {
        String pathSeparator = File.separator; // 随着平台的改变而改变
        // Keeps only the last path component: for rawDbFile "/s/app/x" the last separator is at 6,
        // so index becomes 7 and the name is "x"; with dir "/tmp/app" the result is "/tmp/app/x"
        // plus the wrapped handler's suffix. A separator at position 0, or none at all, leaves
        // index 0 and the whole string is kept.
        int index = rawDbFile.lastIndexOf(pathSeparator);
        if (index > 0) {
            index += 1;
        } else {
            index = 0;
        }
        // getStoreFileEnd returns null when there is no wrapped handler, and string concatenation
        // then appends the text "null".
        return dir + pathSeparator + rawDbFile.substring(index) + this.getStoreFileEnd();
    }

    public final String buildRootDir(String fullFileName) {
        // Names the per-file temporary directory after the parent directory of fullFileName. With
        // separator "/" and "/a/b/c.db", the last separator is at 4, the prefix "/a/" (cut at
        // index - 1) has its last separator at 2, so "b" is appended and the result is the temp
        // root plus "/b". When either separator search yields 0 or -1, the bare temp root is
        // returned.
        String rootPath = FileHelper.getBackupFilesTemp();
        String pathSeparator = File.separator; // 随着平台的改变而改变
        int index = fullFileName.lastIndexOf(pathSeparator);
        if (index > 0) {
            // 取文件所在的上一级目录名，拼接到临时目录下
            int preIndex = fullFileName.substring(0, index - 1).lastIndexOf(pathSeparator);
            if (preIndex > 0) {
                rootPath += pathSeparator + fullFileName.substring(preIndex +  1, index);
            }
        }
        return rootPath;
    }


    /**
     * 准备打开文件所需的目录和路径
     * @param fullFileName 文件路径以及文件名
     * @return 是否准备成功
     */
    public boolean prepareOpen(String fullFileName) {
        if (fullFileName == null) {
            BackupLog.logError(TAG, "[open] fullFileName is null.");
            return false;
        }
        // Appending only when missing keeps "x.db" from becoming "x.db.db"; with an empty suffix
        // endsWith is always true, so nothing is added.
        if (!fullFileName.endsWith(suffix)) {
            fullFileName += suffix;
        }
        // The temp root must exist before the per-file subdirectory because mkdir creates only one
        // level; a failure at either step returns false.
        String rootPath = FileHelper.getBackupFilesTemp();
        File file = SdCardFileUtils.getFileByPath(rootPath);
        if (!file.exists()) {
            if (!file.mkdir()) {
                return false;
            }
        }
        rootPath = buildRootDir(fullFileName);
        file =  SdCardFileUtils.getFileByPath(rootPath);
        if (!file.exists()) {
            if (!file.mkdir()) {
                return false;
            }
        }
        // These fields are set only after both directories exist, so after a false return they
        // still hold the values from an earlier successful call.
        rootDir = rootPath;
        fullPath = fullFileName;
        if (".db".equals(suffix)) {
            // indexOf finds the first ".db", so "/s/app/x.db" gives "/s/app/x", and
            // buildDataFilePath then adds the wrapped handler's own suffix.
            String rawDbFile = fullFileName.substring(0, fullFileName.indexOf(suffix)); // sqlite的文件后缀必须是db
            dataFilePath = buildDataFilePath(rawDbFile, rootPath);
        } else {
            // Without the ".db" suffix the working copy keeps the file's own name and sits
            // directly in rootDir.
            File fullPathFile = SdCardFileUtils.getFileByPath(fullFileName);
            dataFilePath = SdCardFileUtils.getChildFileByPath(rootDir, fullPathFile.getName()).getPath();
        }
        return true;
    }

    /**
     * getEncryptSalt
     *
     * @return encryptSalt
     */
    public String getEncryptSalt() {
        return encryptSalt;
    }

    /**
     * getEncryptKey
     *
     * @return encryptKey
     */
    public String getEncryptKey() {
        return encryptKey;
    }

    /**
     * getEncryptIv
     *
     * @return encryptIv
     */
    public String getEncryptIv() {
        return encryptIv;
    }

    public String getDataFilePath() {
        return dataFilePath;
    }

    public String getFullPath() {
        return fullPath;
    }

    public final String getStoreFileEnd() {
        // Reads the suffix of the wrapped handler, which can differ from the suffix field set in
        // this decorator's constructor.
        if (storeHandler == null) {
            BackupLog.logError(TAG, "[getStoreHandlerFileEnd] mStoreHandler is null");
            return null;
        }
        return storeHandler.getSuffix();
    }

    public String getRootDir() {
        return rootDir;
    }

    public void setEncryptKey(String encryptKey) {
        this.encryptKey = encryptKey;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    public void setRootDir(String rootDir) {
        this.rootDir = rootDir;
    }

    /**
     * 读取表的所有的列名
     *
     * @param table String
     * @return Set
     */
    @Override
    public Set<String> listColumns(String table) {
        if (storeHandler == null) {
            BackupLog.logError(TAG, "[readColumnNames] mStoreHandler is null");
            return null;
        }
        return storeHandler.listColumns(table);
    }

    /**
     * 开启事务
     */
    @Override
    public void open() {
        if (storeHandler == null) {
            BackupLog.logError(TAG, "[beginTransaction] mStoreHandler is null");
            return;
        }
        storeHandler.open();
    }

    /**
     * 关闭
     */
    @Override
    public void close() {
        if (storeHandler == null) {
            BackupLog.logError(TAG, "[close] mStoreHandler is null");
            return;
        }
        storeHandler.close();
    }

    /**
     * 结束事务
     */
    @Override
    public void release() {
        if (storeHandler == null) {
            BackupLog.logError(TAG, "[endTransaction] mStoreHandler is null");
            return;
        }
        storeHandler.release();
    }

    /**
     * 数据库查询
     *
     * @param table String
     * @param columns columns
     * @param selection selection
     * @param selectionArgs selectionArgs
     * @param orderBy orderBy
     * @return Cursor
     */
    @Override
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
        String orderBy) {
        if (storeHandler == null) {
            BackupLog.logError(TAG, "[getCursor] mStoreHandler is null");
            return null;
        }
        return storeHandler.query(table, columns, selection, selectionArgs, orderBy);
    }

    /**
     * setFullFileName
     *
     * @param filePath String
     */
    @Override
    public void setDbPath(String filePath) {
        // super.setDbPath runs before the null check, so the decorator's own copy is updated even
        // with no wrapped handler; getDbPath, however, reads only the wrapped handler's value.
        super.setDbPath(filePath);
        if (storeHandler == null) {
            BackupLog.logError(TAG, "[setFullFileName] mStoreHandler is null");
            return;
        }
        storeHandler.setDbPath(filePath);
    }

    /**
     * 数据库插入操作
     *
     * @param table String
     * @param values values
     * @return int
     */
    @Override
    public synchronized int insert(String table, ContentValues values) {
        // The lock is this decorator's monitor, so only calls made through the same decorator are
        // serialised; batchInsert, insertRow and queryFiltered take no lock.
        if (storeHandler == null) {
            BackupLog.logError(TAG, "[write] mStoreHandler is null");
            return 0;
        }
        return storeHandler.insert(table, values);
    }

    /**
     * 有别于insert，一次性的插入多项。
     * @param table String
     * @param valueList ContentValues[]
     * @param callback Callback
     * @param obj Object
     * @return int
     */
    @Override
    public int batchInsert(String table, ContentValues[] valueList, Handler.Callback callback, Object obj) {
        if (storeHandler == null) {
            BackupLog.logError(TAG, "[write] mStoreHandler is null!");
            return 0;
        }
        return storeHandler.batchInsert(table, valueList, callback, obj);
    }

    @Override
    public int insertRow(String table, ContentValues values) {
        if (storeHandler == null) {
            BackupLog.logError(TAG, "[writeRaw] mStoreHandler is null");
            return 0;
        }
        return storeHandler.insertRow(table, values);
    }

    /**
     * 打开存储文件
     *
     * @param table String
     * @return boolean
     */
    @Override
    public boolean tableExists(String table) {
        if (storeHandler == null) {
            BackupLog.logError(TAG, "[open] mStoreHandler is null");
            return false;
        }
        return storeHandler.tableExists(table);
    }

    /**
     * 以应用数据方式打开存储文件
     *
     * @param fullPathName String
     * @return boolean
     */
    @Override
    public boolean isValidName(String fullPathName) {
        if (storeHandler == null) {
            BackupLog.logError(TAG, "[open] mStoreHandler is null");
            return false;
        }
        return storeHandler.isValidName(fullPathName);
    }

    /**
     * 获取完整路径
     *
     * @return String
     */
    @Override
    public String getDbPath() {
        if (storeHandler == null) {
            BackupLog.logError(TAG, "[getFullFileName] mStoreHandler is null");
            return null;
        }
        return storeHandler.getDbPath();
    }

    /**
     * 获取文件路径
     *
     * @return String
     */
    @Override
    public String getFilePath() {
        // Answers from the path given to prepareOpen instead of the wrapped handler, so it names
        // the original file, not the working copy at dataFilePath.
        return fullPath;
    }

    @Override
    public synchronized ContentValues[] queryAll(String table) {
        if (storeHandler == null) {
            BackupLog.logError(TAG, "[readArray] mStoreHandler is null!");
            // An empty array is returned here and in queryRows, whereas queryFiltered returns null
            // for the same case.
            return new ContentValues[0];
        }
        return storeHandler.queryAll(table);
    }

    @Override
    public synchronized ContentValues[] queryRows(String table, String[] projection, String selection,
        String[] selectionArgs, String sortOrder) {
        if (storeHandler == null) {
            BackupLog.logError(TAG, "readArray mStoreHandler is null!");
            return new ContentValues[0];
        }
        return storeHandler.queryRows(table, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public ContentValues[] queryFiltered(String table, String[] projection, String selection,
        String[] selectionArgs, String sortOrder) {
        if (storeHandler == null) {
            BackupLog.logError(TAG, "[readArrayRaw] mStoreHandler is null");
            return null;
        }
        return storeHandler.queryFiltered(table, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public boolean renameTable(String oldName, String newName) {
        // Gives false without logging when there is no wrapped handler.
        return storeHandler != null && storeHandler.renameTable(oldName, newName);
    }

    @Override
    public boolean clearTable(String name) {
        return storeHandler != null && storeHandler.clearTable(name);
    }
}
