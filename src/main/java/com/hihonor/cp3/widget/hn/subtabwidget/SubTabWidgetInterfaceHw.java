/*
 * Connects a SubTabWidget taken from the activity layout to a SubTabFragmentPagerAdapter that also
 * holds the ViewPager, so tabs and pages are managed together. addSubTab builds a labelled SubTab
 * on the widget and hands it, with its fragment and arguments, to the adapter.
 */
package com.hihonor.cp3.widget.hn.subtabwidget;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.hihonor.cp3.widget.custom.subtabwidget.SubTabFragmentPagerAdapter;
import com.hihonor.cp3.widget.custom.subtabwidget.SubTabWidget;
import com.hihonor.cp3.widget.utils.ViewUtil;
import com.hihonor.cp3.widget.widgetinterfce.subtabwidget.SubTabWidgetInterface;

/**
 * Sub tab widget interface hw
 *
 */
public class SubTabWidgetInterfaceHw implements SubTabWidgetInterface {
    private final SubTabFragmentPagerAdapter mSubTabFragmentPagerAdapter;
    private final SubTabWidget mSubTabWidget;

    public SubTabWidgetInterfaceHw(int idSubTabWidget, Activity activity, ViewPager viewPager) {
        // The widget must be found before the adapter is built, since the adapter receives it; an
        // id absent from the activity's layout leaves it null.
        this.mSubTabWidget = ViewUtil.findViewById(activity, idSubTabWidget);
        this.mSubTabFragmentPagerAdapter = new SubTabFragmentPagerAdapter(activity, viewPager, mSubTabWidget);
    }

    @Override
    public void addSubTab(CharSequence label, Fragment fragment, Bundle args, boolean add) {
        SubTabWidget.SubTab subTab = mSubTabWidget.newSubTab(label);
        mSubTabFragmentPagerAdapter.addSubTab(subTab, fragment, args, add);
    }

    @Override
    public void setSubTabSelected(int index) {
        mSubTabWidget.setSubTabSelected(index);
    }
}
