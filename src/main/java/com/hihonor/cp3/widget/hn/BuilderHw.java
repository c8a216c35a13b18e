/*
 * Registers itself with WidgetBuilder from a static initializer, so it becomes available as soon
 * as the class is loaded. It then serves as the factory for themed widgets and dialogs. It picks a
 * theme resource id, wraps caller views into time-axis and sub-tab widget objects, and hands out
 * one shared action bar helper. Each call to the dialog factories builds a new RawAndroidDialog or
 * RawProgressDialog for the given context.
 */
package com.hihonor.cp3.widget.hn;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.hn.actionbar.ActionBarExUtilInterfaceHw;
import com.hihonor.cp3.widget.hn.dialog.RawAndroidDialog;
import com.hihonor.cp3.widget.hn.dialog.RawProgressDialog;
import com.hihonor.cp3.widget.hn.subtabwidget.SubTabWidgetInterfaceHw;
import com.hihonor.cp3.widget.hn.timeaxiswidget.TimeAxisWidgetInterfaceHw;
import com.hihonor.cp3.widget.widgetinterfce.actionbar.ActionBarExUtilInterface;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwProgressDialogInterface;
import com.hihonor.cp3.widget.widgetinterfce.subtabwidget.SubTabWidgetInterface;
import com.hihonor.cp3.widget.widgetinterfce.timeaxiswidget.TimeAxisWidgetInterface;

/**
 * privide a Builder
 *
 */
public class BuilderHw implements WidgetBuilder.Builder {
    static {
        // Runs once, when the class is initialized; until something loads BuilderHw, this builder
        // is not registered.
        WidgetBuilder.registerBuilder(new BuilderHw());
    }

    @Override
    public int getMagicTheme(Context ctx) {
        if (ctx == null) {
            return android.R.style.Theme_Holo_Light;
        }

        // The name is fully qualified as "package:type/name", so defType and defPackage can be
        // null; getIdentifier returns 0 when no such style exists.
        int magicTheme = ctx.getResources()
                .getIdentifier("androidhnext:style/Theme.Magic", null, null);
        int defaultTheme = android.R.style.Theme_Holo_Light;

        // A positive id means the style was found; for example 0 falls through to the Holo Light
        // fallback.
        if (magicTheme > 0) {
            return magicTheme;
        } else {
            return defaultTheme;
        }
    }

    @Override
    public TimeAxisWidgetInterface createTimeAxisWidget(View view) {
        return new TimeAxisWidgetInterfaceHw(view);
    }

    @Override
    public SubTabWidgetInterface createSubTabWidget(int parentStyleInt, Activity activity,
            ViewPager vp) {
        return new SubTabWidgetInterfaceHw(parentStyleInt, activity, vp);
    }

    @Override
    public ActionBarExUtilInterface getActionBarUtil() {
        // The same eagerly created instance is returned on every call, so callers share its state.
        return ActionBarExUtilInterfaceHw.INSTANCE;
    }

    @Override
    public HwDialogInterface createDialog(Context context) {
        // Each call creates a fresh dialog wrapper; nothing is cached per context.
        return new RawAndroidDialog(context);
    }

    @Override
    public HwProgressDialogInterface createProgressDialog(Context context) {
        return new RawProgressDialog(context);
    }

}
