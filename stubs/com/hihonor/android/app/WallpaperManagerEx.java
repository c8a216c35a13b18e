package com.hihonor.android.app;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Stand-in for the vendor's blurred-wallpaper service. A plain host keeps no blurred wallpaper,
 * so there is no bitmap and no change to report.
 */
public class WallpaperManagerEx {
    public static Bitmap getBlurBitmap(WallpaperManager wallpaperManager, Rect bounds) {
        return null;
    }

    public static void setCallback(WallpaperManager wallpaperManager,
        AbsWallpaperManager.IBlurWallpaperCallback callback) {
    }
}
