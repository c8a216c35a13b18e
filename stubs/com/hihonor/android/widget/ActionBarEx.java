/*
 * Stand-in for the vendor system's ActionBarEx (com.hihonor.android.widget): the action bar extras
 * carried out with the platform ActionBar (custom title view, start icon, background); the end icon
 * is shown as a custom view at the bar's end.
 */
package com.hihonor.android.widget;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;

public class ActionBarEx {
    public static void setCustomTitle(ActionBar actionBar, View title) {
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayShowCustomEnabled(title != null);
        actionBar.setDisplayShowTitleEnabled(title == null);
        actionBar.setCustomView(title);
    }

    public static void setCustomTitle(ActionBar actionBar, HwToolbar toolbar, View title) {
        if (actionBar != null) {
            setCustomTitle(actionBar, title);
        } else if (toolbar != null && title != null) {
            toolbar.addView(title);
        }
    }

    public static void setAppbarBackground(ActionBar actionBar, Drawable background) {
        if (actionBar != null) {
            actionBar.setBackgroundDrawable(background);
        }
    }

    public static void setDropdownBlurEnabled(ActionBar actionBar, boolean enabled) {
        // The platform action bar has no blurred drop-down; nothing to switch.
    }

    public static void setStartIcon(ActionBar actionBar, boolean show, Drawable drawable,
            View.OnClickListener listener) {
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayHomeAsUpEnabled(show);
        if (drawable != null) {
            actionBar.setHomeAsUpIndicator(drawable);
        }
    }

    public static void setEndIcon(ActionBar actionBar, boolean show, Drawable drawable,
            View.OnClickListener listener) {
        if (actionBar == null) {
            return;
        }
        if (!show) {
            actionBar.setDisplayShowCustomEnabled(false);
            return;
        }
        ImageButton end = new ImageButton(actionBar.getThemedContext());
        end.setImageDrawable(drawable);
        end.setOnClickListener(listener);
        actionBar.setCustomView(end, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        actionBar.setDisplayShowCustomEnabled(true);
    }
}
