package com.hihonor.cp3.widget.widgetinterfce.subtabwidget;

import android.app.Fragment;
import android.os.Bundle;

/**
 * A sub-tab strip joined to a ViewPager of fragments, as WidgetBuilder.createSubTabWidget hands out.
 */
public interface SubTabWidgetInterface {
    /**
     * Adds a tab with this text whose page shows the fragment. args become the fragment's
     * arguments.
     */
    void addSubTab(CharSequence text, Fragment fragment, Bundle args, boolean isSelected);

    void setSubTabSelected(int position);
}
