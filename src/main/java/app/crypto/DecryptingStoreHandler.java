/*
 * Restore-side store decorator: before the wrapped handler is given a store file, the file is
 * decrypted into the working copy that prepareOpen places in a temporary directory, and close
 * deletes that directory. The cipher comes from EncryptManager's current global encrypt type, so
 * the restore settings must be in place before any file is opened.
 */
package app.crypto;

import java.io.File;

import app.log.BackupLog;
import app.log.SdCardFileUtils;
import app.sqlite.DatabaseRecorder;
import com.hihonor.android.backup.service.utils.FileHelper;

public class DecryptingStoreHandler extends DecoratedStoreHandler {
    private static final String TAG = "StoreHandlerDecrypt";

    /**
     * 构造方法
     *
     * @param storeHandler StoreHandler
     * @param backupPassword String
     * @param encryptKey      String
     * @param encryptIv      String
     */
    public DecryptingStoreHandler(DatabaseRecorder storeHandler,
        String backupPassword, String encryptKey, String encryptIv) {
        // The arguments shift one slot: the parent's key, IV and salt receive backupPassword,
        // encryptKey and encryptIv, so getEncryptKey returns the password and getEncryptSalt
        // returns encryptIv.
        super(storeHandler, backupPassword, encryptKey, encryptIv);
    }

    public final boolean decryptFileResult(String fullPath, String targetFilePath) {
        boolean result = false;
        File file = SdCardFileUtils.getFileByPath(fullPath);
        // Returns false when the source is missing or not a regular file, when the current encrypt
        // type yields no cipher (for example NONE), or when decryption fails.
        if (file.exists() && file.isFile()) {
            CipherWrapper wrapper = EncryptManager.createCipherWrapper(EncryptManager.getEncryptType());
            if (wrapper == null) {
                BackupLog.logError(TAG, "decryptFileResult file encrypt type unknown.");
            } else {
                result = wrapper.decryptFile(fullPath, targetFilePath,
                    getEncryptKey(), getEncryptIv(), getEncryptSalt());
                if (!result) {
                    BackupLog.logError(TAG, "decryptFileResult file decrypt failed");
                }
            }
        } else {
            BackupLog.logError(TAG, "decryptFileResult file is not exist.");
        }
        return result;
    }

    /**
     * 关闭，并删除临时目录
     *
     */
    @Override
    public void close() {
        super.close();
        // rootDir is cleared after deletion, so a second close deletes nothing; a later
        // prepareOpen sets it again.
        if (getRootDir() != null) {
            FileHelper.deleteFolder(getRootDir());
            setRootDir(null);
        }
    }

    /**
     * 获取DB文件所在的路径
     *
     * @return String
     */
    @Override
    public String getDirectory() {
        if (getFullPath() == null) {
            return null;
        }
        File fullPathFile = SdCardFileUtils.getFileByPath(getFullPath());
        return fullPathFile.getParent();
    }

    /**
     * 解密文件后打开
     *
     * @param fullFileName String
     * @return boolean
     */
    @Override
    public boolean tableExists(String fullFileName) {
        BackupLog.logInfo(TAG, "open start");
        if (!prepareOpen(fullFileName)) {
            return false;
        }
        // Decryption writes the plain copy to dataFilePath, and the wrapped handler is then given
        // that working-copy path rather than fullFileName.
        decryptFileResult(getFullPath(), getDataFilePath());
        BackupLog.logInfo(TAG, "open end");
        return super.tableExists(getDataFilePath());
    }

    /**
     * 解密文件后以应用数据方式打开
     *
     * @param fullFileName String
     * @return boolean
     */
    @Override
    public boolean isValidName(String fullFileName) {
        BackupLog.logInfo(TAG, "openForApp start");
        if (!prepareOpen(fullFileName)) {
            return false;
        }
        decryptFileResult(getFullPath(), getDataFilePath());
        BackupLog.logInfo(TAG, "openForApp end");
        return super.isValidName(getDataFilePath());
    }

    /**
     * 读取文件，对文件解密
     *
     * @param fullPath String
     * @param targetPath 解密后的文件路径
     * @return boolean
     */
    @Override
    public boolean renameTable(String fullPath, String targetPath) {
        BackupLog.logInfo(TAG, "decryptMediaFile start");
        // Decrypts one file straight from fullPath to targetPath without touching rootDir,
        // fullPath or dataFilePath.
        boolean result = decryptFileResult(fullPath, targetPath);
        BackupLog.logInfo(TAG, "decryptMediaFile end");
        return result;
    }

    @Override
    public boolean clearTable(String fullFileName) {
        // Always false; nothing is decrypted or cleared.
        return false;
    }
}
