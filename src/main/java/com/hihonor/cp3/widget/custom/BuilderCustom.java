/*
 * Factory used when the Magic 3.0 widgets are absent. It registers one instance with WidgetBuilder
 * as soon as the class is initialized, then builds the custom dialog, progress dialog, sub-tab and
 * time-axis implementations, and it reuses the shared ActionBarExUtilCustom instance for action
 * bar calls.
 */
package com.hihonor.cp3.widget.custom;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.custom.actionbar.ActionBarExUtilCustom;
import com.hihonor.cp3.widget.custom.dialog.HwDialogCustom;
import com.hihonor.cp3.widget.custom.dialog.HwProgressDialogCustom;
import com.hihonor.cp3.widget.custom.subtabwidget.SubTabWidgetInterfaceCustom;
import com.hihonor.cp3.widget.custom.timeaxiswidget.TimeAxisWidgetInterfaceCustom;
import com.hihonor.cp3.widget.widgetinterfce.actionbar.ActionBarExUtilInterface;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwProgressDialogInterface;
import com.hihonor.cp3.widget.widgetinterfce.subtabwidget.SubTabWidgetInterface;
import com.hihonor.cp3.widget.widgetinterfce.timeaxiswidget.TimeAxisWidgetInterface;

import app.res.StyleResources;

/**
 * 自定义的构造器
 */
public class BuilderCustom implements WidgetBuilder.Builder {
    static {
        // Runs when WidgetBuilder loads this class by name, which makes this instance the builder
        // behind every WidgetBuilder factory call.
        WidgetBuilder.registerBuilder(new BuilderCustom());
    }

    @Override
    public HwDialogInterface createDialog(Context context) {
        return new HwDialogCustom(context, StyleResources.CustomDialogTheme);
    }

    @Override
    public HwProgressDialogInterface createProgressDialog(Context context) {
        return new HwProgressDialogCustom(context, StyleResources.CustomDialogTheme);
    }

    @Override
    public SubTabWidgetInterface createSubTabWidget(int layoutId, Activity activity, ViewPager pager) {
        return new SubTabWidgetInterfaceCustom(layoutId, activity, pager);
    }

    @Override
    public TimeAxisWidgetInterface createTimeAxisWidget(View view) {
        return new TimeAxisWidgetInterfaceCustom(view);
    }

    @Override
    public ActionBarExUtilInterface getActionBarUtil() {
        return ActionBarExUtilCustom.INSTANCE;
    }

    /**
     * Prefers a cp3_Theme_Magic style found by name in the caller's package; when the context is
     * null or getIdentifier returns 0, the library's own StyleResources.cp3_Theme_Magic is used
     * instead.
     */
    @Override
    public int getMagicTheme(Context context) {
        if (context == null) {
            return StyleResources.cp3_Theme_Magic;
        }
        int id = context.getResources().getIdentifier("cp3_Theme_Magic", "style", context.getPackageName());
        if (id > 0) {
            return id;
        }
        return StyleResources.cp3_Theme_Magic;
    }
}
