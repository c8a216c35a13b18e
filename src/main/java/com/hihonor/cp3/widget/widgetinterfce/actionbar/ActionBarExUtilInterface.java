/*
 * Declares action bar helpers that an implementation supplies: placing search and custom title
 * views, start and end icons with click listeners, the activity's indeterminate progress
 * visibility, and access to a scroll indicator. getScrollIndicator links this contract to
 * ActionBarScrollIndicatorInterface.
 */
package com.hihonor.cp3.widget.widgetinterfce.actionbar;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.hihonor.android.widget.HwToolbar;

/**
 * action bar extension utility interface
 *
 */
public interface ActionBarExUtilInterface {
    void setSearchView(ActionBar actionBar, View searchView);

    void setCustomTitle(ActionBar actionBar, View customTitleView);

    void setCustomTitle(ActionBar actionBar, HwToolbar toolbar, View customTitleView);

    ActionBar getActionBar(ActionBar actionBar, Activity context);

    void setStartIcon(ActionBar actionBar, boolean showAsAction, Drawable icon,
                      View.OnClickListener listener);

    void setEndIcon(ActionBar actionBar, boolean showAsAction, Drawable icon,
                    View.OnClickListener listener);

    void setProgressBarIndeterminateVisibility(Activity activity, boolean isVisible);

    ActionBarScrollIndicatorInterface getScrollIndicator(ActionBar actionBar);
}
