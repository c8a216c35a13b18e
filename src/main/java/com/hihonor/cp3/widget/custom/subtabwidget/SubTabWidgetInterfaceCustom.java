package com.hihonor.cp3.widget.custom.subtabwidget;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.hihonor.cp3.widget.widgetinterfce.subtabwidget.SubTabWidgetInterface;

/**
 * SubTabWidgetInterfaceCustom.
 *
 */
public class SubTabWidgetInterfaceCustom implements SubTabWidgetInterface {
    private final SubTabWidget mSubTabWidget;

    private final SubTabFragmentPagerAdapter mSubTabFragmentPagerAdapter;

    /**
     * SubTabWidgetInterfaceCustom Constructor.
     *
     * @param subTabWidgetId specify SubTabWidget id
     * @param host specify Activity
     * @param viewPager specify ViewPager
     */
    public SubTabWidgetInterfaceCustom(int subTabWidgetId,
                                       Activity host, ViewPager viewPager) {
        // With a null host both fields stay null, and every later call on this object throws
        // NullPointerException.
        if (host == null) {
            mSubTabWidget = null;
            mSubTabFragmentPagerAdapter = null;
            return;
        }
        // The id must resolve to a SubTabWidget in the host's layout, or the cast throws
        // ClassCastException.
        mSubTabWidget = (SubTabWidget) host.findViewById(subTabWidgetId);
        mSubTabFragmentPagerAdapter = new SubTabFragmentPagerAdapter(host, viewPager, mSubTabWidget);
    }

    /**
     * addSubTab.
     *
     * @param text        specify subTab text
     * @param fragmentCls specify subTab fragmentCls
     * @param args        bundle
     * @param useDivider  if useDivider
     */
    @Override
    public void addSubTab(CharSequence text, Fragment fragmentCls,
                          Bundle args,
                          boolean useDivider) {
        SubTabWidget.SubTab tab = mSubTabWidget.newSubTab(text);
        mSubTabFragmentPagerAdapter.addSubTab(tab, fragmentCls, args,  useDivider);
    }

    /**
     * setSubTabSelected.
     *
     * @param position position of specify subTab
     */
    @Override
    public void setSubTabSelected(int position) {
        // Only the widget state changes; no listener fires and the ViewPager page is left as it
        // is.
        mSubTabWidget.setSubTabSelected(position);
    }
}
