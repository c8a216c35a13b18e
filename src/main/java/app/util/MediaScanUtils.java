/*
 * Asks Android to index media files after they change. On KitKat and newer, refreshMediaScan hands
 * every regular file directly inside one directory to MediaScannerConnection. On older releases it
 * broadcasts a media-mounted intent instead. A static initializer looks up two StrictMode methods
 * by reflection once, at class load, and stores them in public fields, which stay null if the
 * lookup fails.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.log.BackupLog;
import app.log.SdCardFileUtils;

/**
 * Media Scan Utils.
 *
 */
public abstract class MediaScanUtils {
    /**
     * Read once at class load and reused by every call.
     */
    public static final int sdkVersion = Build.VERSION.SDK_INT;

    public static Method disableDeathOnFileUriExposureMethod = null;
    public static Method enableDeathOnFileUriExposureMethod = null;

    static {
        // If the first getMethod throws, the second lookup is skipped and both fields stay null;
        // if only the second fails, the first field is set and the second stays null.
        try {
            Class<?> strictModeClass = Class.forName("android.os.StrictMode");
            disableDeathOnFileUriExposureMethod = strictModeClass.getMethod(
                "disableDeathOnFileUriExposure");
            enableDeathOnFileUriExposureMethod = strictModeClass.getMethod(
                "enableDeathOnFileUriExposure");
        } catch (ClassNotFoundException e) {
            BackupLog.logDebug("MediaScanUtils", "load class android.os.StrictMode error,"
                + "class not found");
        } catch (NoSuchMethodException e) {
            BackupLog.logDebug("MediaScanUtils", "load class android.os.StrictMode method "
                + "error,no such method");
        } catch (SecurityException e) {
            BackupLog.logDebug("MediaScanUtils", "load class android.os.StrictMode method "
                + "error");
        }
    }

    /**
     * the entrance to media scan.
     *
     * @param context context
     * @param path scan path
     * @param inter internal scan
     * @param ext external scan
     */
    public static void refreshMediaScan(Context context, String path, boolean inter,
                                        boolean ext) {
        if (context == null) {
            return;
        }
        // On KitKat (API 19) and newer a null path does nothing at all; below it, the path is
        // ignored and the broadcast is sent.
        if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
            if (path != null) {
                scanDirectory(context, path);
            }
        } else {
            sendMediaMountedBroadcast(context);
        }
    }

    public static void scanDirectory(Context context, String dirPath) {
        if (context == null || dirPath == null) {
            return;
        }
        File dirFile = SdCardFileUtils.getFileByPath(dirPath);
        // A path that names a plain file or nothing at all returns here without any scan.
        if (!dirFile.isDirectory()) {
            return;
        }
        File[] files = dirFile.listFiles();
        if (files == null) {
            return;
        }
        // The list is sized to the entry count, but subdirectories are skipped and never
        // descended, so only files one level deep are scanned.
        List<String> paths = new ArrayList<String>(files.length);
        for (File file : files) {
            if (file != null && file.exists() && file.isFile()) {
                try {
                    // A file whose canonical path cannot be resolved is logged and left out, and
                    // the remaining files are still scanned.
                    paths.add(file.getCanonicalPath());
                } catch (IOException e) {
                    BackupLog.logDebug("MediaScanUtils", "get secFile error");
                }
            }
        }
        String[] pathsArray = paths.toArray(new String[0]);
        // Null MIME types let the scanner infer them from file extensions; the null callback means
        // no completion notice, and an empty directory passes an empty array.
        MediaScannerConnection.scanFile(context, pathsArray, null, null);
    }

    public static void sendMediaMountedBroadcast(Context context) {
        if (context == null) {
            return;
        }
        // The extra flag travels with the mount intent, so receivers of that broadcast can see it.
        Intent mediaMountedIntent = new Intent();
        mediaMountedIntent.setAction(Intent.ACTION_MEDIA_MOUNTED);
        mediaMountedIntent.setData(Uri.parse("file://"));
        mediaMountedIntent.putExtra("filemanager.flag", true);
        context.sendBroadcast(mediaMountedIntent);
    }
}
