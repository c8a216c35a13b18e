/*
 * Feeds a ViewPager with fragments kept in mFragments, whose index matches the sub-tab's position
 * in the widget, and keeps pager and tab bar in step in both directions. The constructor installs
 * this object as the pager's adapter and page listener, so it has to exist before any tab is
 * added. Pages are shown by attaching or adding fragments and hidden by detaching them.
 * instantiateItem and destroyItem share one FragmentTransaction through mTransaction, and
 * finishUpdate commits it at the end of each pager update.
 */
package com.hihonor.cp3.widget.custom.subtabwidget;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins a SubTabWidget to a ViewPager of fragments: each sub-tab shows one page, selecting a tab
 * turns the pager and turning the pager selects the tab.
 */
public class SubTabFragmentPagerAdapter extends PagerAdapter
        implements SubTabWidget.SubTabListener, ViewPager.OnPageChangeListener {
    private final FragmentManager mFragmentManager;
    private final ViewPager mViewPager;
    private final SubTabWidget mSubTabWidget;
    /**
     * The page position is the index in this list, which matches each sub-tab's position when
     * every tab is added through addSubTab.
     */
    private final List<Fragment> mFragments = new ArrayList<>();
    private FragmentTransaction mTransaction;

    public SubTabFragmentPagerAdapter(Activity activity, ViewPager viewPager, SubTabWidget subTabWidget) {
        mFragmentManager = activity.getFragmentManager();
        mViewPager = viewPager;
        mSubTabWidget = subTabWidget;
        mViewPager.setAdapter(this);
        mViewPager.addOnPageChangeListener(this);
    }

    public void addSubTab(SubTabWidget.SubTab subTab, Fragment fragment, Bundle args, boolean isSelected) {
        // Arguments go only to a fragment not yet added; a null bundle leaves its existing
        // arguments.
        if (args != null && !fragment.isAdded()) {
            fragment.setArguments(args);
        }
        // The tab reports selection back here, which turns the pager.
        subTab.setSubTabListener(this);
        subTab.setTag(fragment);
        mFragments.add(fragment);
        mSubTabWidget.addSubTab(subTab, isSelected);
        // The pager learns the new count before it is asked to show the new page.
        notifyDataSetChanged();
        if (isSelected) {
            // The new fragment is last, so its page index is size - 1, e.g. the third fragment is
            // page 2.
            mViewPager.setCurrentItem(mFragments.size() - 1);
        }
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // One transaction is opened lazily and shared by every call in a pager update until
        // finishUpdate commits it.
        if (mTransaction == null) {
            mTransaction = mFragmentManager.beginTransaction();
        }
        Fragment fragment = mFragments.get(position);
        // A fragment added or detached earlier is re-attached, which restores its view without
        // adding it twice; only a new fragment is added into the pager's container by id.
        if (fragment.isAdded() || fragment.isDetached()) {
            mTransaction.attach(fragment);
        } else {
            mTransaction.add(container.getId(), fragment);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mTransaction == null) {
            mTransaction = mFragmentManager.beginTransaction();
        }
        // Detach keeps the fragment and its state in the manager but destroys its view, so
        // instantiateItem can attach it again.
        mTransaction.detach((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mTransaction != null) {
            // Committing with state loss allowed avoids a throw after the activity saved its
            // state. executePendingTransactions then runs the transaction at once, so fragment
            // views exist before the pager calls isViewFromObject.
            mTransaction.commitAllowingStateLoss();
            mTransaction = null;
            mFragmentManager.executePendingTransactions();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A page view belongs to the fragment whose root view it is.
        return ((Fragment) object).getView() == view;
    }

    @Override
    public void onSubTabSelected(SubTabWidget.SubTab tab, FragmentTransaction ft) {
        // The tab's position is the page index, following the mFragments order.
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onSubTabUnselected(SubTabWidget.SubTab tab, FragmentTransaction ft) {
    }

    @Override
    public void onSubTabReselected(SubTabWidget.SubTab tab, FragmentTransaction ft) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // A swipe or setCurrentItem selects the tab at the same index.
        mSubTabWidget.setSubTabSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
