/*
 * Bridges blur-wallpaper features to the vendor WallpaperManagerEx. The blurred bitmap comes from
 * a direct static call. Callback registration wraps the adapter callback in the platform callback
 * type and calls setCallback reflectively. Reflection failures are printed and swallowed, so the
 * caller never learns whether registration happened.
 */
package com.hihonor.flavor.magicsdk.systemclass;

import android.app.AbsWallpaperManager;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.hihonor.android.app.WallpaperManagerEx;
import com.hihonor.flavor.systemadapter.classadapter.IWallpaperManagerEx;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 实现类适配接口
 */
public class MagicSdkWallpaperManagerEx implements IWallpaperManagerEx {
    /**
     * These must match the fully qualified class name and the static method name used in the
     * reflective lookup.
     */
    private static final String WALLPAPER_MANAGER_EX_CLASS = "com.hihonor.android.app.WallpaperManagerEx";
    private static final String SET_CALLBACK_METHOD = "setCallback";

    @Override
    public Bitmap getBlurBitmap(WallpaperManager wallpaperManager, Rect rect) {
        return WallpaperManagerEx.getBlurBitmap(wallpaperManager, rect);
    }

    @Override
    public void setCallback(WallpaperManager wallpaperManager, final IWallpaperManagerEx.IBlurWallpaperCallback blurWallpaperCallback) {
        try {
            // The anonymous wrapper forwards each blur change notification from the platform to
            // the caller's adapter callback.
            AbsWallpaperManager.IBlurWallpaperCallback callback = new AbsWallpaperManager.IBlurWallpaperCallback() {
                @Override
                public void onBlurWallpaperChanged() {
                    blurWallpaperCallback.onBlurWallpaperChanged();
                }
            };

            // The class and method are looked up by reflection on each call. The parameter types
            // are the declared types of the manager and the platform callback interface.
            Class<?> wallpaperExClass = Class.forName(WALLPAPER_MANAGER_EX_CLASS);
            Method getBlurBitmapMethod = wallpaperExClass.getDeclaredMethod(SET_CALLBACK_METHOD, WallpaperManager.class, AbsWallpaperManager.IBlurWallpaperCallback.class);
            // The null receiver reflects that setCallback is called as a static method.
            getBlurBitmapMethod.invoke(null, wallpaperManager, callback);
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
