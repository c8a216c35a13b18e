/*
 * Lets callers drive a TimeAxisWidget through plain View references: isInstanceOf tests the type,
 * and each setter casts the view and forwards one value.
 */
package com.hihonor.flavor.magicsdk.systemclass;

import android.view.View;

import com.hihonor.flavor.systemadapter.classadapter.ITimeAxisWidget;

import hihonor.android.widget.TimeAxisWidget;

import java.util.Calendar;

public class MagicSdkTimeAxisWidgetWrapper implements ITimeAxisWidget {
    @Override
    public boolean isInstanceOf(View view) {
        return view instanceof TimeAxisWidget;
    }

    /**
     * Call isInstanceOf first, because every setter casts without checking: a View of another type
     * throws ClassCastException, and a null view throws NullPointerException.
     */
    @Override
    public void setMode(View timeAxisWidget, int mode) {
        ((TimeAxisWidget) timeAxisWidget).setMode(mode);
    }

    @Override
    public void setAxisStyle(View timeAxisWidget, int style) {
        ((TimeAxisWidget) timeAxisWidget).setAxisStyle(style);
    }

    @Override
    public void setClickable(View timeAxisWidget, boolean clickable) {
        ((TimeAxisWidget) timeAxisWidget).setClickable(clickable);
    }

    @Override
    public void setContent(View timeAxisWidget, View view) {
        ((TimeAxisWidget) timeAxisWidget).setContent(view);
    }

    /**
     * The Calendar is handed to the widget as-is; nothing is copied here.
     */
    @Override
    public void setCalendar(View timeAxisWidget, Calendar calendar) {
        ((TimeAxisWidget) timeAxisWidget).setCalendar(calendar);
    }
}
