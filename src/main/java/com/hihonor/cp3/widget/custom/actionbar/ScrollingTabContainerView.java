/*
 * Keeps a horizontally scrolling row of tab views, one TextView per ActionBar.Tab, inside a single
 * horizontal LinearLayout, and tracks which index is selected. Adding, updating and removing tabs
 * all work on that inner layout by index. mSelectedPosition is adjusted on removal so it stays
 * inside the child range, or is -1 when no tab is selected. Selecting marks one child selected and
 * then asks the scroll indicator, if set, to reposition. The indicator can read the selected tab's
 * centre back through getPositionX, which subtracts the current scroll so the value matches the
 * screen.
 */
package com.hihonor.cp3.widget.custom.actionbar;

import android.app.ActionBar;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.cp3.widget.widgetinterfce.actionbar.ActionBarScrollIndicatorInterface;

/**
 * The action bar's tab strip: one text view a tab in a horizontally scrolling row. Clicking a tab
 * selects it, and the scroll indicator is told where the selected tab's centre is.
 */
public class ScrollingTabContainerView extends HorizontalScrollView {
    /**
     * Holds the tab views in order; a child's index is its tab position everywhere in this class.
     */
    private final LinearLayout mTabLayout;
    private ActionBarScrollIndicatorInterface mScrollIndicator;
    private boolean mAllowCollapse;
    /**
     * -1 means no tab is selected; removeTabAt and removeAllTabs keep it within the children or at
     * -1.
     */
    private int mSelectedPosition = -1;

    public ScrollingTabContainerView(Context context) {
        super(context);
        // The scroll bar is hidden; the strip is moved by animateToTab instead.
        setHorizontalScrollBarEnabled(false);
        mTabLayout = new LinearLayout(context);
        mTabLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The row wraps its width so it can grow wider than this view and scroll, and it fills the
        // height.
        addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setScrollIndicator(ActionBarScrollIndicatorInterface scrollIndicator) {
        mScrollIndicator = scrollIndicator;
    }

    public void setAllowCollapse(boolean allowCollapse) {
        mAllowCollapse = allowCollapse;
    }

    public void addTab(ActionBar.Tab tab, boolean setSelected) {
        // Appends at the end, because the current child count is the next free index.
        addTab(tab, mTabLayout.getChildCount(), setSelected);
    }

    public void addTab(ActionBar.Tab tab, int position, boolean setSelected) {
        TextView tabView = new TextView(getContext());
        tabView.setGravity(Gravity.CENTER);
        tabView.setTag(tab);
        // The tab is read back from the view's tag at click time rather than captured here.
        tabView.setOnClickListener(view -> ((ActionBar.Tab) view.getTag()).select());
        // Width 0 with weight 1 gives every tab an equal share of the row's width.
        mTabLayout.addView(tabView, position, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        bindTab(tabView, tab);
        if (setSelected) {
            // Selection runs only after the view is in the layout, so the indicator sees the new
            // tab.
            setTabSelected(position);
        }
    }

    public void updateTab(int position) {
        // getChildAt returns null for an out-of-range position, and the instanceof check then
        // turns the call into a no-op.
        View view = mTabLayout.getChildAt(position);
        if (view instanceof TextView) {
            bindTab((TextView) view, (ActionBar.Tab) view.getTag());
        }
    }

    private void bindTab(TextView tabView, ActionBar.Tab tab) {
        // Copies text, content description and a start-side icon from the tab; a null icon leaves
        // the view with no drawable.
        tabView.setText(tab.getText());
        tabView.setContentDescription(tab.getContentDescription());
        tabView.setCompoundDrawablesRelativeWithIntrinsicBounds(tab.getIcon(), null, null, null);
    }

    public void removeTabAt(int position) {
        mTabLayout.removeViewAt(position);
        // Removing a tab before the selected one shifts the selection left so it still names the
        // same tab, e.g. selected 3, remove 1, selected becomes 2.
        if (position < mSelectedPosition) {
            mSelectedPosition--;
        }
        // If the selected tab itself was removed and it was last, the selection falls back to the
        // new last tab, e.g. selected 2 of 3, remove 2, selected becomes 1; an emptied row gives
        // -1. A removed selected tab that was not last leaves the index on the next tab.
        if (mSelectedPosition >= mTabLayout.getChildCount()) {
            mSelectedPosition = mTabLayout.getChildCount() - 1;
        }
    }

    public void removeAllTabs() {
        mTabLayout.removeAllViews();
        mSelectedPosition = -1;
    }

    public void setTabSelected(int position) {
        // The position is stored unchecked; a value outside the children leaves every tab
        // unselected.
        mSelectedPosition = position;
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            mTabLayout.getChildAt(i).setSelected(i == position);
        }
        if (mScrollIndicator != null) {
            // Runs after the selected flags change so the indicator reads the new position through
            // getPositionX.
            mScrollIndicator.updateIndicatorPosition();
        }
    }

    public void animateToTab(int position) {
        View tabView = mTabLayout.getChildAt(position);
        if (tabView != null) {
            // Scrolls so the tab sits in the middle of the strip, e.g. tab left 500, tab width
            // 100, strip width 300 gives 500 - (300 - 100) / 2 = 400.
            smoothScrollTo(tabView.getLeft() - (getWidth() - tabView.getWidth()) / 2, 0);
        }
    }

    /**
     * The x of the centre of the tab at the position, in this strip's coordinates.
     */
    public float getIndicatorPoX(int position) {
        View tabView = mTabLayout.getChildAt(position);
        // A missing tab gives 0; otherwise, e.g. left 200, width 100, scrolled by 50 gives 200 +
        // 50 - 50 = 200.
        return tabView == null ? 0f : tabView.getLeft() + tabView.getWidth() / 2f - getScrollX();
    }

    /**
     * The x of the centre of the selected tab.
     */
    public float getPositionX() {
        // With no selection the index is -1, getChildAt gives null and the result is 0.
        return getIndicatorPoX(mSelectedPosition);
    }
}
