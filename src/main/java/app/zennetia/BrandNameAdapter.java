package app.zennetia;

import android.text.TextUtils;

import app.util.BackupDirName;
import com.hihonor.android.backup.common.application.HwBackupServiceBaseApplication;
import com.hihonor.android.backup.service.utils.BackupSettings;
import com.hihonor.flavor.SdkUtils;

/**
 * adapt brand name
 *
 */
public class BrandNameAdapter {

    /**
     * replace the default brand in the path with the dir name on systems before GTA
     *
     * @param sourcePath source path
     * @return source path
     */
    public static String adaptBrandForLegacy(String sourcePath) {
        if (TextUtils.isEmpty(sourcePath)) {
            return sourcePath;
        }
        String brand = BackupDirName.getDirName();
        // Substitution applies only on systems before GTA; after GTA paths keep the default brand.
        if (sourcePath.contains("hihonor") && !SdkUtils.isAfterGta()) {
            sourcePath = sourcePath.replace("hihonor", brand);
        }
        return sourcePath;
    }

    /**
     * adapt brand for path
     *
     * @param sourcePath source path
     * @return source path
     */
    public static String adaptBrandForPath(String sourcePath) {
        if (TextUtils.isEmpty(sourcePath)) {
            return sourcePath;
        }

        // Special paths are returned unchanged.
        if (BackupSettings.isSpecialPath(HwBackupServiceBaseApplication.getInstance(), sourcePath)) {
            return sourcePath;
        }

        String brand = BackupDirName.getDirName();
        // Swaps in either direction: the default brand becomes the dir name, otherwise the dir
        // name becomes the default brand. Only one direction is applied per call.
        if (sourcePath.contains("hihonor")) {
            sourcePath = sourcePath.replace("hihonor", brand);
        } else if (sourcePath.contains(brand)) {
            sourcePath = sourcePath.replace(brand, "hihonor");
        }
        return sourcePath;
    }

    /**
     * adapt brand for path unless it is excluded
     *
     * @param sourcePath source path
     * @return source path
     */
    public static String adaptBrandForPackage(String sourcePath) {
        if (TextUtils.isEmpty(sourcePath)) {
            return sourcePath;
        }

        if (BackupSettings.isExcludedPath(HwBackupServiceBaseApplication.getInstance(), sourcePath)) {
            return sourcePath;
        }

        String brand = BackupDirName.getDirName();
        if (sourcePath.contains("hihonor")) {
            sourcePath = sourcePath.replace("hihonor", brand);
        } else if (sourcePath.contains(brand)) {
            sourcePath = sourcePath.replace(brand, "hihonor");
        }
        return sourcePath;
    }

    /**
     * replace default brand
     *
     * @param sourcePath source path
     * @return source path
     */
    public static String replaceDefaultBrand(String sourcePath) {
        String brand = BackupDirName.getDirName();
        if (sourcePath.contains("hihonor")) {
            sourcePath = sourcePath.replace("hihonor", brand);
        }
        return sourcePath;
    }
}
