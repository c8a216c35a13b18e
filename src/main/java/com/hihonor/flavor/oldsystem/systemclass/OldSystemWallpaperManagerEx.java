/*
 * Connects blur-wallpaper support between the adapter interface and the vendor WallpaperManagerEx,
 * covering change callbacks and fetching the blurred bitmap.
 */
package com.hihonor.flavor.oldsystem.systemclass;

import android.app.AbsWallpaperManager;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.hihonor.flavor.systemadapter.classadapter.IWallpaperManagerEx;
import com.huawei.android.app.WallpaperManagerEx;

/**
 * OldSystemWallpaperManagerEx
 *
 */
public class OldSystemWallpaperManagerEx implements IWallpaperManagerEx {
    @Override
    public void setCallback(final WallpaperManager wallpaperManager,
        final IWallpaperManagerEx.IBlurWallpaperCallback callback) {
        // An anonymous framework callback is registered that forwards each blur change to the
        // adapter-side callback it captures. Callers therefore never implement the framework
        // AbsWallpaperManager type themselves.
        WallpaperManagerEx.setCallback(wallpaperManager, new AbsWallpaperManager.IBlurWallpaperCallback() {
            @Override
            public void onBlurWallpaperChanged() {
                callback.onBlurWallpaperChanged();
            }
        });
    }

    @Override
    public Bitmap getBlurBitmap(WallpaperManager manager, Rect cropRegion) {
        // Returns the blurred wallpaper bitmap for the crop region exactly as the vendor helper
        // produces it.
        return WallpaperManagerEx.getBlurBitmap(manager, cropRegion);
    }
}
