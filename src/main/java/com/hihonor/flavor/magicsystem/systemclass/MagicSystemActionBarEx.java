/*
 * Adapts action bar customisation to the hihonor ActionBarEx statics: every method passes its
 * arguments unchanged to the call of the same name and returns nothing, so behaviour on null bars
 * or views is whatever ActionBarEx does.
 */
package com.hihonor.flavor.magicsystem.systemclass;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.hihonor.android.widget.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.flavor.systemadapter.classadapter.IActionBarEx;

/**
 * system class for honor
 *
 *
 */
public class MagicSystemActionBarEx implements IActionBarEx {
    @Override
    public void setCustomTitle(ActionBar actionBar, View title) {
        ActionBarEx.setCustomTitle(actionBar, title);
    }

    @Override
    public void setCustomTitle(ActionBar actionBar, HwToolbar hwToolbar, View title) {
        // Overload for screens that use an HwToolbar; the toolbar is passed through alongside the
        // bar and the title.
        ActionBarEx.setCustomTitle(actionBar, hwToolbar, title);
    }

    @Override
    public void setAppbarBackground(ActionBar actionBar, ColorDrawable background) {
        ActionBarEx.setAppbarBackground(actionBar, background);
    }

    @Override
    public void setDropdownBlurEnabled(ActionBar actionBar, boolean enabled) {
        ActionBarEx.setDropdownBlurEnabled(actionBar, enabled);
    }

    @Override
    public void setEndIcon(ActionBar actionBar, boolean enable, Drawable drawable,
        View.OnClickListener onClickListener) {
        // The enable flag, icon and click listener go through together; setStartIcon below takes
        // the same arguments.
        ActionBarEx.setEndIcon(actionBar, enable, drawable, onClickListener);
    }

    @Override
    public void setStartIcon(ActionBar actionBar, boolean enable, Drawable drawable,
        View.OnClickListener onClickListener) {
        ActionBarEx.setStartIcon(actionBar, enable, drawable, onClickListener);
    }
}
