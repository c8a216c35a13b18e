/*
 * Base for finding a header view in the root of an attached view and reporting its measured
 * height. createExpandableView picks the subclass by SDK level. initExpandableViewWhenAttached
 * stores the found view, and destroyExpandableViewWhenDetached clears it, after which the height
 * reads 0.
 */
package com.hihonor.uikit.hwrecyclerview.widget;

import android.os.Build;
import android.view.View;

public abstract class AbstractExpandableView implements ExpandableView {
    static final int NO_VALUE = -1;

    protected View mExpandableView;

    public static ExpandableView createExpandableView() {
        // API 34 and above use the variant that tries the blur background layout first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return new ExpandableViewImpl34();
        }
        return new ExpandableViewImpl();
    }

    public boolean isExpandableViewExists() {
        return mExpandableView != null;
    }

    public int getTotalExpandHeight() {
        if (mExpandableView != null) {
            return mExpandableView.getMeasuredHeight();
        }
        return 0;
    }

    public View initExpandableViewWhenAttached(View view) {
        mExpandableView = getExpandableView(view);
        return mExpandableView;
    }

    public void destroyExpandableViewWhenDetached() {
        this.mExpandableView = null;
    }

    public abstract View getExpandableView(View view);

    public String getHonorWidgetName() {
        return AbstractExpandableView.class.getName();
    }
}
