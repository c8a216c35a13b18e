/*
 * Registers itself with WidgetBuilder on class load. It serves as a fallback builder with reduced
 * features. Its theme choice depends on WidgetBuilder.isMagic30(): on that path only the system
 * Theme.Magic style counts, and otherwise an app-local style is tried first. The time-axis and
 * sub-tab factories return null, so callers must handle their absence. Action bar work goes
 * through a lazily created DefaultActionBarExUtilInterfaceHw, and dialogs use the same
 * RawAndroidDialog and RawProgressDialog classes as BuilderHw.
 */
package com.hihonor.cp3.widget.hn;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.hihonor.cp3.widget.WidgetBuilder;
import com.hihonor.cp3.widget.hn.actionbar.DefaultActionBarExUtilInterfaceHw;
import com.hihonor.cp3.widget.hn.dialog.RawAndroidDialog;
import com.hihonor.cp3.widget.hn.dialog.RawProgressDialog;
import com.hihonor.cp3.widget.widgetinterfce.actionbar.ActionBarExUtilInterface;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.hihonor.cp3.widget.widgetinterfce.dialog.HwProgressDialogInterface;
import com.hihonor.cp3.widget.widgetinterfce.subtabwidget.SubTabWidgetInterface;
import com.hihonor.cp3.widget.widgetinterfce.timeaxiswidget.TimeAxisWidgetInterface;

/**
 * privide a Builder
 *
 */
public class DefaultBuilder implements WidgetBuilder.Builder {
    static {
        WidgetBuilder.registerBuilder(new DefaultBuilder());
    }

    @Override
    public int getMagicTheme(Context ctx) {
        if (ctx == null) {
            return android.R.style.Theme_Holo_Light;
        }

        int magicTheme = ctx.getResources()
                .getIdentifier("androidhnext:style/Theme.Magic", null, null);
        int defaultTheme = android.R.style.Theme_Holo_Light;

        // Resolution order: on Magic30, use system Theme.Magic if present. Otherwise use app style
        // cp3_Theme_Magic, then system Theme.Magic. Holo Light comes last. Example: not Magic30,
        // app lookup returns 0, and system lookup returns a positive id, so the system id is
        // returned.
        if (WidgetBuilder.isMagic30()) {
            if(magicTheme  > 0){
                return magicTheme;
            }
        } else {
            // Looked up as type "style" in the calling context's own package, so only a style
            // shipped with the app itself matches.
            int water305Theme = ctx.getResources()
                    .getIdentifier("cp3_Theme_Magic", "style", ctx.getPackageName());
            if (water305Theme > 0) {
                return water305Theme;
            } else {
                if(magicTheme  > 0){
                    return magicTheme;
                }
            }
        }
        return defaultTheme;
    }

    @Override
    public TimeAxisWidgetInterface createTimeAxisWidget(View view) {
        // This builder offers no time-axis widget; every caller receives null.
        return null;
    }

    @Override
    public SubTabWidgetInterface createSubTabWidget(int parentStyleInt, Activity activity,
            ViewPager vp) {
        // Likewise no sub-tab widget; the ViewPager and activity are ignored.
        return null;
    }

    @Override
    public ActionBarExUtilInterface getActionBarUtil() {
        // Lazily created shared helper whose only active method is the toolbar-aware
        // setCustomTitle.
        return DefaultActionBarExUtilInterfaceHw.getInstance();
    }

    @Override
    public HwDialogInterface createDialog(Context context) {
        return new RawAndroidDialog(context);
    }

    @Override
    public HwProgressDialogInterface createProgressDialog(Context context) {
        return new RawProgressDialog(context);
    }

}
