/*
 * Fallback action bar helper, handed out by DefaultBuilder. Only the toolbar-aware setCustomTitle
 * does work, forwarding to the action bar extension from SystemInterface.getAdapter(). Every other
 * method is a no-op, returns its input, or returns null. Callers therefore cannot rely on icons,
 * search views, scroll indicators or progress visibility taking effect here. One instance is
 * created on the first getInstance call and reused afterwards.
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
public class DefaultActionBarExUtilInterfaceHw implements ActionBarExUtilInterface {
    /**
     * Null until the first getInstance call, then kept for the life of the process.
     */
    private static DefaultActionBarExUtilInterfaceHw instance;

    /**
     * 返回共享实例，首次调用时创建。
     *
     * @return 共享实例
     */
    public static DefaultActionBarExUtilInterfaceHw getInstance() {
        // First call creates the instance; every later call returns that same object.
        if (instance == null) {
            instance = new DefaultActionBarExUtilInterfaceHw();
        }
        return instance;
    }

    /**
     * Empty: without a toolbar the title view is dropped, unlike the BuilderHw helper, which
     * forwards it.
     */
    @Override
    public void setCustomTitle(ActionBar ret, View customTitleView) {

    }

    @Override
    public void setCustomTitle(ActionBar actionBar, HwToolbar toolbar,
                               View customTitleView) {
        // Only this overload reaches the system adapter, and it passes the given title view.
        SystemInterface.getAdapter().getActionBarEx().setCustomTitle(actionBar, toolbar, customTitleView);

    }

    @Override
    public ActionBar getActionBar(ActionBar defActionBar, Activity ctx) {
        // Returns the given action bar as is; the activity is ignored.
        ActionBar ret = defActionBar;
        return ret;
    }

    @Override
    public ActionBarScrollIndicatorInterface getScrollIndicator(ActionBar actionBar) {
        // No scroll indicator support; always null.
        ActionBarScrollIndicatorInterface indicator = null;
        return indicator;
    }

    /**
     * End and start icon requests are ignored entirely, including their listeners.
     */
    @Override
    public void setEndIcon(ActionBar actionBar, boolean isVisible, Drawable drawable, android.view.View.OnClickListener listener) {
    }

    @Override
    public void setStartIcon(ActionBar actionBar, boolean isVisible, Drawable drawable, android.view.View.OnClickListener listener) {
    }

    /**
     * Search views are not applied.
     */
    @Override
    public void setSearchView(ActionBar actionBar, View customView) {

    }

    /**
     * Progress indicator visibility is not changed; the activity is left untouched.
     */
    @Override
    public void setProgressBarIndeterminateVisibility(Activity activity, boolean visible) {
    }
}
