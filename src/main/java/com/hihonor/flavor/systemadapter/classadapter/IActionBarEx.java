package com.hihonor.flavor.systemadapter.classadapter;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.hihonor.android.widget.HwToolbar;

/**
 * IActionBarEx
 */
public interface IActionBarEx {
    /**
     * setDropdownBlurEnabled
     *
     * @param actionBar
     * @param isBlur
     */
    void setDropdownBlurEnabled(ActionBar actionBar, boolean isBlur);

    /**
     * setAppbarBackground
     *
     * @param actionBar
     * @param colorDrawable
     */
    void setAppbarBackground(ActionBar actionBar, ColorDrawable colorDrawable);

    /**
     * setStartIcon
     *
     * @param actionBar
     * @param isShowIcon
     * @param drawable
     * @param listener
     */
    void setStartIcon(ActionBar actionBar, boolean isShowIcon,
        Drawable drawable, View.OnClickListener listener);

    /**
     * setEndIcon
     *
     * @param actionBar
     * @param isShowIcon
     * @param drawable
     * @param listener
     */
    void setEndIcon(ActionBar actionBar, boolean isShowIcon,
        Drawable drawable, View.OnClickListener listener);

    /**
     * setCustomTitle
     *
     * @param actionBar
     * @param view
     */
    void setCustomTitle(ActionBar actionBar, View view);

    /**
     * setCustomTitle
     *
     * @param actionBar
     * @param hwToolbar
     * @param view
     */
    void setCustomTitle(ActionBar actionBar, HwToolbar hwToolbar, View view);
}
