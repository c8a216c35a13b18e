package com.hihonor.android.app;

/**
 * Stand-in for the vendor wallpaper manager's callback type.
 */
public class AbsWallpaperManager {
    /**
     * Told when the blurred wallpaper changes.
     */
    public interface IBlurWallpaperCallback {
        void onBlurWallpaperChanged();
    }
}
