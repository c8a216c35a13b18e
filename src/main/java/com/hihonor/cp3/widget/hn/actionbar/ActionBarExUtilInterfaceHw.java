/*
 * Action bar helper that forwards title and icon changes to the action bar extension returned by
 * SystemInterface.getAdapter(). The adapter is looked up again on every call. The custom title
 * overloads and the start and end icon setters are the forwarding methods. getActionBar returns
 * its argument unchanged, getScrollIndicator yields null, and setSearchView does nothing. Progress
 * visibility goes straight to the Activity. One instance is created when the class loads and is
 * shared through INSTANCE, which BuilderHw returns.
 */
package com.hihonor.cp3.widget.hn.actionbar;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.cp3.widget.widgetinterfce.actionbar.ActionBarExUtilInterface;
import com.hihonor.cp3.widget.widgetinterfce.actionbar.ActionBarScrollIndicatorInterface;
import com.hihonor.flavor.systemadapter.SystemInterface;

/**
 * used for ActionBar
 */
public class ActionBarExUtilInterfaceHw implements ActionBarExUtilInterface {
    /**
     * Created eagerly at class initialization; the class holds no instance fields, so sharing it
     * is stateless.
     */
    public static final ActionBarExUtilInterfaceHw INSTANCE = new ActionBarExUtilInterfaceHw();

    @Override
    public void setCustomTitle(ActionBar ret, View customTitleView) {
        // The system adapter is fetched per call rather than cached, so each call uses whatever
        // adapter SystemInterface currently reports.
        SystemInterface.getAdapter().getActionBarEx().setCustomTitle(ret, customTitleView);
    }

    @Override
    public void setCustomTitle(ActionBar actionBar, HwToolbar toolbar,
                               View customTitleView) {
        // customTitleView is forwarded to the adapter as the title view.
        SystemInterface.getAdapter().getActionBarEx().setCustomTitle(actionBar, toolbar, customTitleView);
    }

    @Override
    public ActionBar getActionBar(ActionBar defActionBar, Activity ctx) {
        // The default action bar is passed back untouched; the activity argument is not used.
        ActionBar ret = defActionBar;
        return ret;
    }

    @Override
    public ActionBarScrollIndicatorInterface getScrollIndicator(ActionBar actionBar) {
        // No scroll indicator is provided; callers receive null and must check it.
        ActionBarScrollIndicatorInterface indicator = null;
        return indicator;
    }

    @Override
    public void setEndIcon(ActionBar actionBar, boolean isVisible, Drawable drawable,
                           android.view.View.OnClickListener listener) {
        // Visibility, drawable and click listener go to the adapter together in one call.
        SystemInterface.getAdapter().getActionBarEx()
                .setEndIcon(actionBar, isVisible, drawable, listener);
    }

    /**
     * Intentionally empty: search views are not applied through this helper.
     */
    @Override
    public void setSearchView(ActionBar actionBar, View customView) {

    }

    @Override
    public void setStartIcon(ActionBar actionBar, boolean isVisible, Drawable drawable,
                             android.view.View.OnClickListener listener) {
        SystemInterface.getAdapter().getActionBarEx()
                .setStartIcon(actionBar, isVisible, drawable, listener);
    }

    @Override
    public void setProgressBarIndeterminateVisibility(Activity activity, boolean visible) {
        // A null activity is ignored instead of throwing.
        if (activity == null) {
            return;
        }
        activity.setProgressBarIndeterminateVisibility(visible);
    }
}
