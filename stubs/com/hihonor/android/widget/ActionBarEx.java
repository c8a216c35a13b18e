package com.hihonor.android.widget;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Stand-in for the vendor's action bar extensions, on the platform's ActionBar: a custom title
 * view, a background and the start (up) icon. The platform bar has no end icon and no blur.
 */
public class ActionBarEx {
    public static void setCustomTitle(ActionBar actionBar, View title) {
        if (actionBar != null && title != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setCustomView(title);
        }
    }

    public static void setCustomTitle(ActionBar actionBar, HwToolbar toolbar, View title) {
        setCustomTitle(actionBar, title);
    }

    public static void setAppbarBackground(ActionBar actionBar, ColorDrawable background) {
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(background);
        }
    }

    public static void setDropdownBlurEnabled(ActionBar actionBar, boolean enabled) {
    }

    public static void setStartIcon(ActionBar actionBar, boolean enable, Drawable drawable,
        View.OnClickListener listener) {
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(enable);
            actionBar.setHomeAsUpIndicator(drawable);
        }
    }

    public static void setEndIcon(ActionBar actionBar, boolean enable, Drawable drawable,
        View.OnClickListener listener) {
    }
}
