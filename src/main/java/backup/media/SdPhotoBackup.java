/*
 * Reuses PhotoBackup's backup and restore, changing only the module bundle's type and name.
 */
package backup.media;

import android.content.Context;
import android.os.Bundle;

public class SdPhotoBackup extends PhotoBackup {
    @Override
    public Bundle onBackupModulesDataItemTotal(Context context, long size, int type) {
        return getModuleBundle(context, 512, "photo_sd");
    }
}
