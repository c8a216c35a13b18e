/*
 * Video task that reuses all of VideoBranch but reports its module summary as type 514,
 * "video_sd".
 */
package backup.media;

import android.content.Context;
import android.os.Bundle;

public class VideoSdBranch extends VideoBranch {
    @Override
    public Bundle onBackupModulesDataItemTotal(Context context, long param, int type) {
        return this.getModuleBundle(context, 514, "video_sd");
    }
}
