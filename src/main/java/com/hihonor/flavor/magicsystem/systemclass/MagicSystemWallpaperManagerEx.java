/*
 * Forwards blur-bitmap requests to WallpaperManagerEx. It bridges the adapter's blur callback type
 * to the framework's AbsWallpaperManager.IBlurWallpaperCallback with a wrapper that only
 * delegates.
 */
package com.hihonor.flavor.magicsystem.systemclass;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.hihonor.android.app.AbsWallpaperManager;
import com.hihonor.android.app.WallpaperManagerEx;
import com.hihonor.flavor.systemadapter.classadapter.IWallpaperManagerEx;

public class MagicSystemWallpaperManagerEx implements IWallpaperManagerEx {
    @Override
    public Bitmap getBlurBitmap(WallpaperManager wallpaperManager, Rect bounds) {
        return WallpaperManagerEx.getBlurBitmap(wallpaperManager, bounds);
    }

    @Override
    public void setCallback(
        WallpaperManager wallpaperManager,
        final IBlurWallpaperCallback callback
    ) {
        // callback is captured as given, so it must be non-null. A null one would throw only when
        // onBlurWallpaperChanged fires, not at registration.
        WallpaperManagerEx.setCallback(
            wallpaperManager,
            new AbsWallpaperManager.IBlurWallpaperCallback() {
                @Override
                public void onBlurWallpaperChanged() {
                    // Runs on whatever thread the framework uses to deliver the change, because
                    // the wrapper adds no thread switch.
                    callback.onBlurWallpaperChanged();
                }
            }
        );
    }
}
