/*
 * Reuses DocBackup's backup and restore, changing only the module bundle's type and name.
 */
package backup.media;

import android.content.Context;
import android.os.Bundle;

public class SdDocBackup extends DocBackup {
    @Override
    public Bundle onBackupModulesDataItemTotal(Context context, long size, int type) {
        return getModuleBundle(context, 515, "doc_sd");
    }
}
