/*
 * Abstract base for table-oriented storage backends: subclasses supply open, close, row insertion,
 * queries and table management, while this class keeps the database path, name, file suffix and
 * table list and adds file-system helpers. A process-wide volatile flag, toggled by enable and
 * disable, records whether storage is switched on. The synchronized insert, queryAll and queryRows
 * reject null arguments and then delegate to insertRow and queryFiltered, so calls through them
 * are serialized on the instance. deleteDatabase and deleteDatabaseNamed close the store before
 * removing files.
 */
package app.sqlite;

import android.annotation.Nullable;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

import app.log.SdCardFileUtils;

/**
 * 数据库存储顶层类型
 * 
 */
public abstract class DatabaseRecorder {
    /**
     * Volatile so a change made by enable or disable on one thread is seen by readers of isEnabled
     * on other threads without locking.
     */
    public static volatile boolean ENABLE_FLAG = false;

    public String mDbPath; // 数据库资源路径，由外部获取数据库地址，父类保存信息
    public String mDBName; // 数据库名称
    public String suffix = ""; // 文件后缀
    public Locale locale = new Locale("UTF-8");
    public ArrayList<String> fileList = new ArrayList<String>(); // backup files already on disk
    /**
     * Stays null until setTables is called, so getTables can return null.
     */
    public ArrayList<String> mTables = null; // 数据库表名变量

    /**
     * 底层存储启动
     */
    public static void enable() {
        ENABLE_FLAG = true;
    }

    /**
     * 底层存储禁用
     */
    public static void disable() {
        ENABLE_FLAG = false;
    }

    /**
     * 底层存储是否可用
     *
     * @return 底层存储状态
     */
    public static boolean isEnabled() {
        return ENABLE_FLAG;
    }

    public abstract Set<String> listColumns(String table);

    public abstract void open();

    public abstract void close();

    public abstract int insertRow(String table, ContentValues values);

    public abstract int batchInsert(String tableName, ContentValues[] values, final Handler.Callback callback,
            final Object userdata);

    public abstract boolean tableExists(String tableName);

    public abstract boolean renameTable(String oldName, String newTable);

    /**
     * 清理数据库
     *
     * @param name 表名
     *
     * @return 是否清理成功
     */
    public abstract boolean clearTable(String name);

    /**
     * 释放底层数据引用
     */
    public abstract void release();

    public abstract boolean isValidName(String name);

    /**
     * 底层存储目录起始校验
     *
     * @param dir 起始目录
     *
     * @return 校验情况
     */
    public final boolean ensureDirectory(File dir) {
        // A null directory counts as success, so callers with no directory to prepare go on
        // normally.
        if (dir != null) {
            if (dir.exists() && dir.isDirectory()) {
                return true;
            }

            // getParentFile returns null for a path with no parent; dir is then made directly.
            File parent = dir.getParentFile();
            // With an existing parent, one mkdir is enough; mkdir returns false if the directory
            // could not be made.
            if (parent == null || (parent.exists() && parent.isDirectory())) {
                return dir.mkdir(); // 在等级目录正常情况下，仅需要创建一次即可
            }

            // The missing ancestor chain is created first, then dir itself.
            return ensureDirectory(parent) && dir.mkdir();
        }
        // Reached only for a null dir.
        return true;
    }

    /**
     * 底层目录文件起始
     *
     * @param file 文件
     *
     * @return 创建文件结果
     * @throws IOException 不能创建文件
     */
    public boolean ensureFile(File file) throws IOException {
        if (file != null && !file.exists()) {
            File parent = file.getParentFile();
            // createNewFile also returns false if another caller created the file first, so the
            // result can be false even though the file exists.
            if (parent == null || parent.exists()) {
                return file.createNewFile();
            }
            // When the parent is missing, the directories are created first and then the file.
            return ensureDirectory(parent) && file.createNewFile();
        }
        return true;
    }

    /**
     * 删除存储位置
     */
    public void deleteDatabase() {
        // Closing first keeps the open store from holding the file while it is removed.
        close();
        if (mDbPath != null) {
            deleteFile(mDbPath);
            // The path is cleared only when there was one, so a later getDirectory returns null.
            mDbPath = null;
        }
    }

    /**
     * 删除数据库文件
     *
     * @param name 文件名
     */
    public void deleteDatabaseNamed(String name) {
        close();
        if (name == null) {
            return;
        }

        // Matching is done on the lowercased name, so for suffix ".xml" both "Backup.XML" and
        // "info.xml" are kept as they are, while "info" becomes "info.xml".
        if (!name.toLowerCase(locale).endsWith(suffix)) {
            name += suffix;
        }
        deleteFile(name);
    }

    /**
     * 文件删除
     *
     * @param dir 文件抽象对象
     *
     * @return 删除情况
     */
    public final boolean deleteRecursively(File dir) {
        if (!dir.exists()) {
            return true;
        }

        // Children are removed first because File.delete fails on a non-empty directory; their own
        // results are ignored and only the final delete decides the return value.
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    deleteRecursively(file);
                }
            }
        }

        return dir.delete();
    }

    /**
     * 删除文件
     *
     * @param file 文件地址
     *
     * @return 删除结果状态
     */
    public boolean deleteFile(String file) {
        // Null or empty paths are refused here instead of being turned into a File.
        if (TextUtils.isEmpty(file)) {
            return false;
        }
        return deleteRecursively(SdCardFileUtils.getFileByPath(file));
    }

    public void sendResult(int errorCode, int requestCode, int count, final Handler.Callback callback,
            final Object userdata) {
        if (null != callback) {
            // Message.obtain reuses a pooled message instead of allocating a new one each time.
            Message message = Message.obtain();
            message.what = errorCode;
            message.arg1 = requestCode;
            message.arg2 = count;
            message.obj = userdata;
            // The callback runs synchronously on the calling thread; no Handler or looper is
            // involved.
            callback.handleMessage(message);
        }
    }

    public void setDbName(String name) {
        this.mDBName = name;
    }

    public void setTables(ArrayList<String> tableArray) {
        this.mTables = tableArray;
    }

    public void setDbPath(String path) {
        mDbPath = path;
    }

    public String getDbName() {
        return mDBName;
    }

    public ArrayList<String> getTables() {
        return mTables;
    }

    public abstract Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
            String groupBy);

    public String getSuffix() {
        return suffix;
    }

    public ArrayList<String> getFileList() {
        return fileList;
    }

    public String getDbPath() {
        return mDbPath;
    }

    public String getFilePath() {
        return getDbPath();
    }

    @Nullable
    public String getDirectory() {
        // A null path yields null, hence the Nullable result.
        final String filePath = mDbPath;
        if (filePath == null) {
            return null;
        }

        File file = SdCardFileUtils.getFileByPath(filePath);
        // File.getParent returns null when the path has no parent part.
        return file.getParent();
    }

    public boolean updateRow(String table, String values, String country) {
        return false;
    }

    /**
     * 增加数据
     *
     * @param tableName 表名
     * @param values 行数据
     *
     * @return 插入成功数目
     */
    public synchronized int insert(String tableName, ContentValues values) {
        // 2 is the same failure code that createTable returns, so callers can treat bad input and
        // failed work alike.
        if (tableName == null || values == null) {
            return 2;
        }
        return insertRow(tableName, values);
    }

    /**
     * 查询数据多项
     */
    public synchronized ContentValues[] queryAll(String table) {
        // A null table gives an empty array rather than null, so callers can iterate the result
        // directly.
        if (table == null) {
            return new ContentValues[0];
        }

        return queryFiltered(table, null, null, null, null);
    }

    /**
     * 查询数据多项
     */
    public synchronized ContentValues[] queryRows(String table, @Nullable String[] columns,
            @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String
            groupBy) {
        if (table == null) {
            return new ContentValues[0];
        }

        return queryFiltered(table, columns, selection, selectionArgs, groupBy);
    }

    public abstract ContentValues[] queryFiltered(String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy);
}
