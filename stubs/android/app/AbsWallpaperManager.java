package android.app;

/**
 * Stand-in for the older vendor wallpaper manager's callback type: the same as {@link com.hihonor.android.app.AbsWallpaperManager}.
 */
public class AbsWallpaperManager extends com.hihonor.android.app.AbsWallpaperManager {
}
