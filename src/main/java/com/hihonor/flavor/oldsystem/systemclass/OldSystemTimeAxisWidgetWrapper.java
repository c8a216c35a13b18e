/*
 * Lets callers work with a vendor TimeAxisWidget through plain View references. isInstanceOf
 * checks the type, and each setter casts the view and passes one value on.
 */
package com.hihonor.flavor.oldsystem.systemclass;

import android.view.View;

import com.hihonor.flavor.systemadapter.classadapter.ITimeAxisWidget;

import huawei.android.widget.TimeAxisWidget;

import java.util.Calendar;

/**
 * OldSystemTimeAxisWidgetWrapper
 *
 */
public class OldSystemTimeAxisWidgetWrapper implements ITimeAxisWidget {
    @Override
    public boolean isInstanceOf(View view) {
        return view instanceof TimeAxisWidget;
    }

    /**
     * Every setter casts without checking, so a View that fails isInstanceOf throws
     * ClassCastException. Callers should check isInstanceOf first.
     */
    @Override
    public void setAxisStyle(View view, int axisStyle) {
        ((TimeAxisWidget) view).setAxisStyle(axisStyle);
    }

    @Override
    public void setCalendar(View view, Calendar cal) {
        ((TimeAxisWidget) view).setCalendar(cal);
    }

    /**
     * Through the cast this reaches the widget's own setClickable, so any override it has applies.
     */
    @Override
    public void setClickable(View view, boolean clickable) {
        ((TimeAxisWidget) view).setClickable(clickable);
    }

    @Override
    public void setContent(View view, View child) {
        ((TimeAxisWidget) view).setContent(child);
    }

    @Override
    public void setMode(View view, int mode) {
        ((TimeAxisWidget) view).setMode(mode);
    }
}
