package com.hihonor.flavor.systemadapter.classadapter;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * IWallpaperManagerEx
 */
public interface IWallpaperManagerEx {
    /**
     * setCallback
     *
     * @param wallpaperManager
     * @param iBlurWallpaperCallback
     */
    void setCallback(WallpaperManager wallpaperManager, IBlurWallpaperCallback iBlurWallpaperCallback);

    /**
     * getBlurBitmap
     *
     * @param wallpaperManager
     * @param rect
     * @return Bitmap
     */
    Bitmap getBlurBitmap(WallpaperManager wallpaperManager, Rect rect);

    /**
     * IBlurWallpaperCallback
     */
    interface IBlurWallpaperCallback {
        /**
         * onBlurWallpaperChanged
         */
        void onBlurWallpaperChanged();
    }
}
