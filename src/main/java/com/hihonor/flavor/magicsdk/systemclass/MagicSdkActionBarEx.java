/*
 * Adapts the action bar interface by forwarding each call, with its arguments unchanged, to the
 * static ActionBarEx methods of the framework. The class keeps no state and does no checks of its
 * own, so null handling and validation are left to ActionBarEx.
 */
package com.hihonor.flavor.magicsdk.systemclass;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.hihonor.android.app.ActionBarEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.flavor.systemadapter.classadapter.IActionBarEx;

public class MagicSdkActionBarEx implements IActionBarEx {
    /**
     * Start and end icons take the same hasIcon, icon and listener triple, and the wrapper passes
     * them through without checking that they agree.
     */
    @Override
    public void setStartIcon(ActionBar actionBar, boolean hasIcon, Drawable icon,
        View.OnClickListener listener) {
        ActionBarEx.setStartIcon(actionBar, hasIcon, icon, listener);
    }

    @Override
    public void setEndIcon(ActionBar actionBar, boolean hasIcon, Drawable icon,
        View.OnClickListener listener) {
        ActionBarEx.setEndIcon(actionBar, hasIcon, icon, listener);
    }

    @Override
    public void setCustomTitle(ActionBar actionBar, View customTitle) {
        ActionBarEx.setCustomTitle(actionBar, customTitle);
    }

    /**
     * Same as the two-argument form, except that the HwToolbar is also forwarded to ActionBarEx.
     */
    @Override
    public void setCustomTitle(ActionBar actionBar, HwToolbar toolbar, View customTitle) {
        ActionBarEx.setCustomTitle(actionBar, toolbar, customTitle);
    }

    @Override
    public void setDropdownBlurEnabled(ActionBar actionBar, boolean enabled) {
        ActionBarEx.setDropdownBlurEnabled(actionBar, enabled);
    }

    @Override
    public void setAppbarBackground(ActionBar actionBar, ColorDrawable colorDrawable) {
        ActionBarEx.setAppbarBackground(actionBar, colorDrawable);
    }
}
