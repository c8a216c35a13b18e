package com.hihonor.android.content.res;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Stand-in for the vendor's themed icons by component name. A plain host has no icon theme, so
 * there is no themed icon and callers keep their default one.
 */
public class ResourcesEx {
    public static Drawable getThemeDrawableByName(Resources resources, String name) {
        return null;
    }
}
