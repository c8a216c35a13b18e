package com.huawei.android.app;

/**
 * Stand-in for the legacy vendor's blurred-wallpaper service: the same as {@link com.hihonor.android.app.WallpaperManagerEx}.
 */
public class WallpaperManagerEx extends com.hihonor.android.app.WallpaperManagerEx {
}
