/*
 * Keeps a plaintext working copy of a database under a root directory and, on close, encrypts its
 * data file into the full path, then deletes the plaintext directory. Key, IV, salt, root
 * directory, full path and data file path come from the superclass and are shared by every method
 * here. The closed flag ties the lifecycle together: tableExists clears it so the next close
 * encrypts, and deleteDatabase sets it so close only discards plaintext. The renameTable,
 * clearTable and updateRow overrides encrypt files instead of acting on tables.
 */
package app.crypto;

import java.io.File;
import java.io.IOException;

import app.log.BackupLog;
import app.log.SdCardFileUtils;
import app.sqlite.DatabaseRecorder;
import com.hihonor.android.backup.service.utils.FileHelper;

/**
 * 数据库文件加密
 */
public class EncryptStoreHandler extends DecoratedStoreHandler {
    /**
     * Set by deleteDatabase and cleared by tableExists; while true, close skips encryption but
     * still deletes the root directory.
     */
    public boolean closed;

    /**
     * 构造函数
     *
     * @param recorder 数据库
     * @param module 模块名
     * @param type 类型
     * @param dataFile 数据文件
     */
    public EncryptStoreHandler(DatabaseRecorder recorder, String module, String type, String dataFile) {
        super(recorder, module, type, dataFile);
    }

    /**
     * 关闭数据库
     */
    @Override
    public void close() {
        // The superclass close runs first; encryption then reads getDataFilePath and writes the
        // ciphertext to getFullPath.
        super.close();
        if (!closed && getRootDir() != null) {
            // 密文生成
            CipherWrapper cipher = EncryptManager.createCipherWrapper(EncryptManager.getEncryptType());
            // A null cipher means the configured encrypt type was not recognized; this is only
            // logged, and the plaintext deletion below still runs.
            if (cipher == null) {
                BackupLog.logError("StoreHandlerEncrypt", "[close] file encrypt type unknown.");
            } else if (!cipher.encryptFile(getDataFilePath(), getFullPath(), getEncryptKey(), getEncryptIv(),
                    getEncryptSalt())) {
                BackupLog.logError("StoreHandlerEncrypt", "[close] file encrypt failed.");
            }
        }

        // 删除明文
        if (getRootDir() != null) {
            // Clearing the root directory afterwards makes a second close skip both the encryption
            // and the deletion.
            FileHelper.deleteFolder(getRootDir());
            setRootDir(null);
        }
    }

    /**
     * 删除数据库
     */
    @Override
    public void deleteDatabase() {
        super.deleteDatabase();
        // Removes the encrypted output, and closed is then set so a later close does not write a
        // new ciphertext.
        if (getFullPath() != null) {
            FileHelper.deleteFolder(getFullPath());
            setFullPath(null);
        }
        closed = true;
    }

    @Override
    public String getDirectory() {
        // The directory is the parent of the encrypted full path, so it is null before a path is
        // set or after deleteDatabase.
        if (getFullPath() == null) {
            return null;
        }
        File file = SdCardFileUtils.getFileByPath(getFullPath());
        return file.getParent();
    }

    /**
     * 判断表是否存在
     *
     * @param table 表名
     * @return 存在返回true，否则返回false
     */
    @Override
    public boolean tableExists(String table) {
        // The table name goes only to prepareOpen; the existence check itself uses the data file
        // path.
        if (!prepareOpen(table)) {
            return false;
        }
        // Re-arms close, so the plaintext opened here is encrypted when the handler is closed.
        closed = false;
        return super.tableExists(getDataFilePath());
    }

    /**
     *  文件加密
     * @param srcName 原文件名称
     * @param destName 加密后文件名称
     * @return result 加密结果
     */
    @Override
    public boolean renameTable(String srcName, String destName) {
        boolean result = true;
        // Uses the configured encrypt type and writes srcName encrypted to destName; the source
        // file is left in place either way.
        CipherWrapper cipher = EncryptManager.createCipherWrapper(EncryptManager.getEncryptType());
        if (cipher == null) {
            BackupLog.logError("StoreHandlerEncrypt", "encryptMediaFile file encrypt type unknown.");
            return false;
        }
        if (!cipher.encryptFile(srcName, destName, getEncryptKey(), getEncryptIv(), getEncryptSalt())) {
            BackupLog.logError("StoreHandlerEncrypt", "encryptMediaFile file encrypt failed.");
            result = false;
        }
        return result;
    }

    /**
     * 加密tar包
     * @param sourcePath source path
     * @return true if success
     */
    @Override
    public boolean clearTable(String sourcePath) {
        // Encrypts the file in place: "/x/a.tar" is encrypted to "/x/a.tar_tempEncrypt", the
        // original is deleted, and the temp file is renamed to "/x/a.tar". A missing source counts
        // as success.
        BackupLog.logInfoArgs("StoreHandlerEncrypt", "encryptTarFile -> ", sourcePath);
        File tarFile = SdCardFileUtils.getFileByPath(sourcePath);
        if (!tarFile.exists()) {
            BackupLog.logInfo("StoreHandlerEncrypt", "tarFile null or not exist");
            return true;
        }

        // Uses fixed cipher type 3, not the configured encrypt type.
        CipherWrapper cipher = EncryptManager.createCipherWrapper(3);
        String destEncryptPath = sourcePath + "_tempEncrypt";
        File encryptFile = SdCardFileUtils.getFileByPath(destEncryptPath);
        try {
            // A leftover temp file is deleted and recreated empty; the createNewFile result is
            // only logged.
            if (!encryptFile.exists()) {
                BackupLog.logInfoArgs("StoreHandlerEncrypt", "isCreate", encryptFile.createNewFile());
            } else {
                if (!encryptFile.delete()) {
                    BackupLog.logError("StoreHandlerEncrypt", "delete failed ");
                    return false;
                }
                BackupLog.logInfoArgs("StoreHandlerEncrypt", "isCreate", encryptFile.createNewFile());
            }
        } catch (IOException e) {
            BackupLog.logError("StoreHandlerEncrypt", "IOException, encryptFile.createNewFile");
            return false;
        }

        if (!cipher.encryptFile(sourcePath, destEncryptPath, getEncryptKey(), getEncryptIv(), getEncryptSalt())) {
            BackupLog.logError("StoreHandlerEncrypt",
                    "[careful]tar encrypt failed, cause backup sounds or wecheat Failed");
            return false;
        }

        File sourceFile = SdCardFileUtils.getFileByPath(sourcePath);
        // If this delete fails, the ciphertext stays in the temp file and the plaintext source is
        // kept.
        if (!sourceFile.delete()) {
            BackupLog.logError("StoreHandlerEncrypt", "[careful]sourceFile delete failed, case appDataFailed");
            return false;
        }

        // At this point the source is already deleted, so a failed rename leaves the data only in
        // the temp file.
        if (!encryptFile.renameTo(sourceFile)) {
            BackupLog.logError("StoreHandlerEncrypt", "[careful]tar encrypt renameTo failed.");
            return false;
        }
        return true;
    }

    /**
     * 加密文件
     * @param sourcePath 源文件路径
     * @param filePath 目标路径
     * @param fileName 文件名
     * @return true if success
     */
    @Override
    public boolean updateRow(String sourcePath, String filePath, String fileName) {
        BackupLog.logInfoArgs("StoreHandlerEncrypt", "encryptTarFile -> ", sourcePath, ", destEncryptPath = ",
                filePath);
        // Any null argument fails at once; a missing source file below counts as success.
        if (sourcePath == null || filePath == null || fileName == null) {
            return false;
        }

        File tarFile = SdCardFileUtils.getFileByPath(sourcePath);
        if (!tarFile.exists()) {
            BackupLog.logInfo("StoreHandlerEncrypt", "tarFile null or not exist");
            return true;
        }

        String tarFileName = tarFile.getName();
        // For filePath "/b", fileName "app" and source "/s/data.tar", the ciphertext goes to
        // "/b/app_appDataTar/data.tar".
        String destEncryptPath =  filePath + File.separator + fileName
                + "_appDataTar" + File.separator + tarFileName;
        String tarDestEncryptPath =  filePath + File.separator + fileName + "_appDataTar";
        File file = new File(tarDestEncryptPath);
        if (!file.exists()) {
            // mkdir creates only the last level, so filePath must already exist.
            boolean mkdir = file.mkdir();
            BackupLog.logWarnArgs("StoreHandlerEncrypt", "openTarFile mkdir = ", mkdir);
            if (!mkdir) {
                // If the "_appDataTar" directory cannot be created, the method returns false
                // without encrypting. The plaintext source is kept.
                return false;
            }
        }

        CipherWrapper cipher = EncryptManager.createCipherWrapper(3);
        File encryptFile = SdCardFileUtils.getFileByPath(destEncryptPath);
        boolean isCreate;
        try {
            if (!encryptFile.exists()) {
                isCreate = encryptFile.createNewFile();
            } else {
                if (!encryptFile.delete()) {
                    BackupLog.logError("StoreHandlerEncrypt", "delete failed ");
                    return false;
                }
                isCreate = encryptFile.createNewFile();
            }
        } catch (IOException e) {
            BackupLog.logErrorWithThrowable("StoreHandlerEncrypt", "encryptFile.createNewFile", e);
            return false;
        }
        // A false result here is only logged; encryption still proceeds into the file.
        if (!isCreate) {
            BackupLog.logError("StoreHandlerEncrypt", "encryptFile existed!");
        }
        // encryptSourceFile returns true on failure, so the result is negated: true means the file
        // was encrypted and its source deleted.
        return !encryptSourceFile(sourcePath, cipher, destEncryptPath);
    }

    /**
     * 加密源文件并删除源文件，失败时返回true
     */
    public final boolean encryptSourceFile(String sourcePath, CipherWrapper cipher, String destPath) {
        if (!cipher.encryptFile(sourcePath, destPath, getEncryptKey(), getEncryptIv(), getEncryptSalt())) {
            BackupLog.logError("StoreHandlerEncrypt", "[careful]tar encrypt failed, cause appDataFailed");
            return true;
        }

        File sourceFile = SdCardFileUtils.getFileByPath(sourcePath);
        // When the delete fails, the ciphertext at destPath is kept even though failure is
        // reported.
        if (!sourceFile.delete()) {
            BackupLog.logError("StoreHandlerEncrypt", "[careful]sourceFile delete failed, case appDataFailed");
            return true;
        }

        return false;
    }
}
