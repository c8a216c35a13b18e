/*
 * Passes action bar customizations to two vendor helper classes that share the simple name
 * ActionBarEx. The imported com.huawei helper handles the plain title, the app bar background and
 * the start and end icons. The fully qualified com.hihonor.android.widget helper handles the
 * toolbar-aware title overload and dropdown blur. Each method is one stateless call, so argument
 * checks and handling of null rest with those helpers.
 */
package com.hihonor.flavor.oldsystem.systemclass;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.flavor.systemadapter.classadapter.IActionBarEx;
import com.huawei.android.app.ActionBarEx;

/**
 * OldSystemActionBarEx
 *
 */
public class OldSystemActionBarEx implements IActionBarEx {
    @Override
    public void setCustomTitle(ActionBar actionBar, View customTitle) {
        ActionBarEx.setCustomTitle(actionBar, customTitle);
    }

    @Override
    public void setCustomTitle(ActionBar actionBar, HwToolbar toolbar, View customTitle) {
        // The helper is named in full so it does not clash with the imported com.huawei
        // ActionBarEx, and this overload also hands the HwToolbar along.
        com.hihonor.android.widget.ActionBarEx.setCustomTitle(actionBar, toolbar, customTitle);
    }

    @Override
    public void setAppbarBackground(ActionBar actionBar, ColorDrawable backgroundDrawable) {
        ActionBarEx.setAppbarBackground(actionBar, backgroundDrawable);
    }

    @Override
    public void setDropdownBlurEnabled(ActionBar actionBar, boolean isBlurEnabled) {
        com.hihonor.android.widget.ActionBarEx.setDropdownBlurEnabled(actionBar, isBlurEnabled);
    }

    @Override
    public void setEndIcon(ActionBar actionBar, boolean isCustomEndDrawable, Drawable iconSource,
            View.OnClickListener onClickListener) {
        // The flag, the drawable and the listener go through unchanged in one call, and the start
        // icon method below has the same shape.
        ActionBarEx.setEndIcon(actionBar, isCustomEndDrawable, iconSource, onClickListener);
    }

    @Override
    public void setStartIcon(ActionBar actionBar, boolean isCustomStartDrawable, Drawable iconSource,
            View.OnClickListener onClickListener) {
        ActionBarEx.setStartIcon(actionBar, isCustomStartDrawable, iconSource, onClickListener);
    }
}
