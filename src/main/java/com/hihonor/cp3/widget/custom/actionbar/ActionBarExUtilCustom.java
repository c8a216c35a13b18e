/*
 * Adapts ActionBarExUtilInterface calls onto action bars that themselves implement ActionBarEx.
 * Each icon, title, search and progress call checks the bar with instanceof and forwards the same
 * arguments, and it does nothing for a null bar or a bar without that interface. The toolbar
 * variant of setCustomTitle goes through the system adapter instead. The single shared INSTANCE
 * holds no state.
 */
package com.hihonor.cp3.widget.custom.actionbar;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.hihonor.android.widget.HwToolbar;
import com.hihonor.cp3.widget.widgetinterfce.actionbar.ActionBarExUtilInterface;
import com.hihonor.cp3.widget.widgetinterfce.actionbar.ActionBarScrollIndicatorInterface;
import com.hihonor.flavor.systemadapter.ISystemInterfaceAdapter;
import com.hihonor.flavor.systemadapter.SystemInterface;

/**
 * ActionBarExUtilCustom
 */
public class ActionBarExUtilCustom implements ActionBarExUtilInterface {
    /**
     * Holds no fields, so one instance serves every caller; BuilderCustom.getActionBarUtil hands
     * out this object.
     */
    public static final ActionBarExUtilCustom INSTANCE = new ActionBarExUtilCustom();

    @Override
    public void setCustomTitle(ActionBar actionBar, View customView) {
        if (actionBar == null) {
            return;
        }
        if (actionBar instanceof ActionBarEx) {
            ((ActionBarEx) actionBar).setCustomTitle(actionBar, customView);
        }
    }

    @Override
    public void setCustomTitle(ActionBar actionBar, HwToolbar hwToolbar, View view) {
        // Unlike the two-argument overload, nothing is checked before the call is delegated to the
        // system adapter's ActionBarEx for the toolbar case.
        ISystemInterfaceAdapter adapter = SystemInterface.getAdapter();
        // The view argument is forwarded to the adapter's action bar implementation.
        adapter.getActionBarEx().setCustomTitle(actionBar, hwToolbar, view);
    }

    @Override
    public ActionBar getActionBar(ActionBar actionBar, Activity activity) {
        // If either argument is null, the input bar is returned unchanged (possibly null);
        // otherwise every call creates a new ActionBarExImplInterface wrapper around the bar and
        // activity.
        if (actionBar == null || activity == null) {
            return actionBar;
        }

        return new ActionBarExImplInterface(actionBar, activity);
    }

    @Override
    public ActionBarScrollIndicatorInterface getScrollIndicator(ActionBar actionBar) {
        // Returns the bar itself when it also implements the indicator interface; a null bar fails
        // instanceof, so null comes back.
        if (actionBar instanceof ActionBarScrollIndicatorInterface) {
            return (ActionBarScrollIndicatorInterface) actionBar;
        }
        return null;
    }

    @Override
    public void setEndIcon(ActionBar actionBar, boolean show, Drawable drawable, View.OnClickListener onClickLister) {
        if (actionBar == null) {
            return;
        }
        if (actionBar instanceof ActionBarEx) {
            ((ActionBarEx) actionBar).setEndIcon(actionBar, show, drawable, onClickLister);
        }
    }

    @Override
    public void setProgressBarIndeterminateVisibility(Activity activity, boolean visible) {
        if (activity == null) {
            return;
        }
        ActionBar actionBar = activity.getActionBar();
        // The activity's own indeterminate progress is switched off whatever visible is, so only
        // the ActionBarEx indicator can show progress; a bar without ActionBarEx ends up showing
        // none.
        activity.setProgressBarIndeterminateVisibility(false);
        if (actionBar instanceof ActionBarEx) {
            ActionBarEx actionBarEx = (ActionBarEx) actionBar;
            actionBarEx.setProgressBarIndeterminateVisibility(actionBar, visible);
        }
    }

    @Override
    public void setSearchView(ActionBar actionBar, View searchView) {
        if (actionBar == null) {
            return;
        }
        if (actionBar instanceof ActionBarEx) {
            ((ActionBarEx) actionBar).setSearchView(actionBar, searchView);
        }
    }

    @Override
    public void setStartIcon(ActionBar actionBar, boolean showIcon, Drawable drawable, View.OnClickListener listener) {
        if (actionBar == null) {
            return;
        }
        if (actionBar instanceof ActionBarEx) {
            ((ActionBarEx) actionBar).setStartIcon(actionBar, showIcon, drawable, listener);
        }
    }
}
