package zennetia;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.hihonor.android.backup.service.utils.FileHelper;

import java.io.File;

/**
 * The size of an app's data on this phone: its data folder (its apk is counted apart).
 */
public class PackageStatsHelper {
    private final Context context;

    public PackageStatsHelper(Context context) {
        this.context = context;
    }

    public long getPackageSize(String packageName, int userId) {
        // A missing context or package name gives 0 rather than an exception, as do an unknown
        // package and an app with no data folder.
        if (context == null || packageName == null) {
            return 0L;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return info.dataDir == null ? 0L : FileHelper.getDirSize(new File(info.dataDir));
        } catch (PackageManager.NameNotFoundException e) {
            return 0L;
        }
    }
}
