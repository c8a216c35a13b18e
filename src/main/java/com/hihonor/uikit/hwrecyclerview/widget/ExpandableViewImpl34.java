/*
 * Finds the blur app bar background layout in the attached view's root, falling back to the plain
 * app bar layout when the first is absent.
 */
package com.hihonor.uikit.hwrecyclerview.widget;

import android.view.View;

public class ExpandableViewImpl34 extends AbstractExpandableView {
    @Override
    public View getExpandableView(View view) {
        int appBarLayoutId = view.getResources().getIdentifier("hnblurappbar_background_layout", "id",
                "androidhnext");
        View appBarLayout = null;
        if (appBarLayoutId != NO_VALUE) {
            // findViewById gives null when the root holds no such view, and the fallback follows
            // then.
            appBarLayout = view.getRootView().findViewById(appBarLayoutId);
        }
        // With no blur background this gives the same view as ExpandableViewImpl, or null when
        // neither is found.
        if (appBarLayout == null) {
            appBarLayoutId = view.getResources().getIdentifier("appbar_layout", "id", "androidhnext");
            if (appBarLayoutId != NO_VALUE) {
                appBarLayout = view.getRootView().findViewById(appBarLayoutId);
            }
        }
        return appBarLayout;
    }
}
