package zennetia;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.hihonor.android.backup.service.utils.FileHelper;

import java.io.File;

/**
 * The size an app takes on this phone: its installed files and its data folder.
 */
public class PackageStatsHelper {
    private final Context context;

    public PackageStatsHelper(Context context) {
        this.context = context;
    }

    public long getPackageSize(String packageName, int userId) {
        if (context == null || packageName == null) {
            return 0L;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            long size = info.sourceDir == null ? 0L : new File(info.sourceDir).length();
            return size + (info.dataDir == null ? 0L : FileHelper.getDirSize(new File(info.dataDir)));
        } catch (PackageManager.NameNotFoundException e) {
            return 0L;
        }
    }
}
