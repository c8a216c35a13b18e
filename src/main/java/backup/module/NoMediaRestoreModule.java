/*
 * Extends the inherited restore step. After the superclass restore returns result code 4, it walks
 * the inherited copyFileList of restored directories. It creates an empty .nomedia file in each
 * one that BackupSettings does not exclude.
 */
package backup.module;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.IOException;

import app.backup.uncoupled.UncoupledModuleBase;
import app.log.BackupLog;
import app.log.SdCardFileUtils;
import app.sqlite.DatabaseRecorder;

import com.hihonor.android.backup.service.utils.BackupSettings;

public class NoMediaRestoreModule extends UncoupledModuleBase {
    private static final String TAG = "UncoupledModuleBase";

    // After a finished restore, puts a .nomedia file into every restored directory that is not excluded.
    @Override
    public int onRestore(Context context, DatabaseRecorder datas, Handler.Callback callback, Object object) {
        int result = super.onRestore(context, datas, callback, object);
        // Any other result code is passed back unchanged, and no files are touched.
        if (result != 4) {
            BackupLog.logError(TAG, "Not restore done!");
            return result;
        }
        if (copyFileList == null || copyFileList.size() == 0) {
            BackupLog.logError(TAG, "restoreSdPathList is null or size is 0!");
            return result;
        }
        int size = copyFileList.size();
        String noMediaFileTail = File.separator + ".nomedia";
        for (int i = 0; i < size; i++) {
            if (!BackupSettings.isExcludedPath(copyFileList.get(i))) {
                StringBuilder sbNoMedia = new StringBuilder();
                sbNoMedia.append(copyFileList.get(i));
                sbNoMedia.append(noMediaFileTail);
                File fNoMedia = SdCardFileUtils.getFileByPath(sbNoMedia.toString());
                // An existing .nomedia is left as it is. A failed creation is only logged, and the
                // loop moves on to the next directory.
                if (!fNoMedia.exists()) {
                    try {
                        if (!fNoMedia.createNewFile()) {
                            BackupLog.logError(TAG, "noMedia createNewFile false.");
                        }
                    } catch (IOException e) {
                        BackupLog.logError(TAG, "noMedia createNewFile failed, IOException.");
                    }
                }
            }
        }
        // The superclass result is returned whatever happened to the .nomedia files.
        return result;
    }
}
