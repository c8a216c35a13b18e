/*
 * Finds the app bar layout by resource id in the attached view's root, for SDK levels below 34;
 * gives null when none is found.
 */
package com.hihonor.uikit.hwrecyclerview.widget;

import android.view.View;

public class ExpandableViewImpl extends AbstractExpandableView {
    public View getExpandableView(View view) {
        int appBarLayoutId = view.getResources().getIdentifier("appbar_layout", "id", "androidhnext");
        View appBarLayout = null;
        if (appBarLayoutId != NO_VALUE) {
            appBarLayout = view.getRootView().findViewById(appBarLayoutId);
        }
        return appBarLayout;
    }
}
