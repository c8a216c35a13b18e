/*
 * Turns a Drawable into PNG bytes and decides which installed packages qualify for app backup.
 * drawableToBytes draws the drawable onto a new bitmap and compresses it to PNG.
 * shouldBackupPackage filters a PackageInfo by its APK source path, a set of deleted package
 * names, and the system flags tested by isPureSystemApp.
 */
package app.backup.pms;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import app.util.IoUtils;
import com.hihonor.android.backup.service.utils.FileHelper;

import java.io.ByteArrayOutputStream;
import java.util.Set;

public class PackageInfoUtils {
    /**
     * Covert drawable bytes
     *
     * @param drawable drawable data
     * @return byte array [drawableToBytes]
     */
    public static byte[] drawableToBytes(Drawable drawable) {
        // A null drawable yields an empty array rather than null, so callers can always read the
        // length.
        if (drawable == null) {
            return new byte[0];
        }
        Bitmap bitmap = null;
        ByteArrayOutputStream out = null;
        try {
            // Non-opaque drawables need an alpha channel, so they get ARGB_8888; opaque ones use
            // the smaller RGB_565 config.
            if (drawable.getOpacity() != PixelFormat.OPAQUE) {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(),
                    Bitmap.Config.RGB_565);
            }

            Canvas canvas = new Canvas(bitmap);
            // Bounds are set to the full intrinsic size before drawing, so the drawable fills the
            // bitmap exactly.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
            // The buffer starts at the raw 4-bytes-per-pixel size, for example 48 x 48 x 4 = 9216
            // bytes; the stream still grows if the PNG needs more.
            int size = bitmap.getWidth() * bitmap.getHeight() * 4;
            out = new ByteArrayOutputStream(size);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return out.toByteArray();
        } finally {
            // Runs on both the return and the exception path; the bitmap can be recycled because
            // toByteArray has already copied the bytes out.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            IoUtils.closeQuietly(out);
        }
    }

    /**
     * determine if a app should show in the app list
     *
     * @param packageInfo package info
     * @param packageDeleted packages which is uninstalled but not cleared
     * @return show or not
     */
    public static boolean shouldBackupPackage(PackageInfo packageInfo, Set<String> packageDeleted) {
        if (packageInfo == null || packageDeleted == null) {
            return false;
        }

        String appName = packageInfo.applicationInfo.sourceDir;
        // An app counts as system if its APK lies under /system/ or it is a non-updated system
        // app; either one excludes it.
        boolean isSystemApk = appName.contains("/system/") || isPureSystemApp(packageInfo.applicationInfo);
        boolean isCustApk = appName.contains("/data/cust/");
        boolean isDataAppKpk = appName.contains("/data/dataapp/");
        boolean isFlexKpk = appName.contains("/flex/");

        // True only when the APK path exists, lies outside the cust, dataapp and flex locations,
        // is not in packageDeleted, and is not a system app.
        return !isCustApk && !isDataAppKpk && !isFlexKpk && FileHelper.isDirExists(appName)
            && !packageDeleted.contains(packageInfo.packageName) && !isSystemApk;
    }

    /**
     * pure system
     *
     * @param info info
     * @return system or not
     */
    public static boolean isPureSystemApp(ApplicationInfo info) {
        // Updated system apps have both flags set and return false here, so shouldBackupPackage
        // judges them by their path alone.
        return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0
            && (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0;
    }
}
