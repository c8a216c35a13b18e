/*
 * Reuses AudioBackup's backup and restore, changing only the module bundle's type and name.
 */
package backup.media;

import android.content.Context;
import android.os.Bundle;

public class SdAudioBackup extends AudioBackup {
    @Override
    public Bundle onBackupModulesDataItemTotal(Context context, long size, int type) {
        return getModuleBundle(context, 513, "audio_sd");
    }
}
