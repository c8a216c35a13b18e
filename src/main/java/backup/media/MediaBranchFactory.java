/*
 * Creates a MediaBackupTask for a module name by looking up its class name in
 * BackupConstant.MEDIA_MODULE_CLASS_MAP and instantiating that class through reflection with its
 * no-argument constructor.
 */
package backup.media;

import app.log.BackupLog;

import com.hihonor.android.backup.service.utils.BackupConstant;

public class MediaBranchFactory {
    public static MediaBackupTask create(String moduleName) {
        MediaBackupTask task;
        String value = BackupConstant.MEDIA_MODULE_CLASS_MAP.get(moduleName);
        // Each reflection failure is logged and turned into a null result, so callers must check
        // for null.
        try {
            task = (MediaBackupTask) Class.forName(value)
                    .newInstance();

        } catch (ClassNotFoundException e) {
            BackupLog.logError("MediaBranchFactory", "class not found error.");
            task = null;
        } catch (IllegalAccessException e) {
            BackupLog.logError("MediaBranchFactory", "illegal access error.");
            task = null;
        } catch (InstantiationException e) {
            BackupLog.logError("MediaBranchFactory", "instantiation error.");
            task = null;
        }
        return task;
    }

}
