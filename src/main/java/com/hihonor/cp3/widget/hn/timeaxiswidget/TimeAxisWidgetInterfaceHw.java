/*
 * Forwards time-axis settings to the system adapter's time axis widget, keeping the given view
 * only if that widget's isInstanceOf accepts it. When the view is rejected the field stays null
 * and every setter silently does nothing. The adapter is fetched again on each call rather than
 * cached.
 */
package com.hihonor.cp3.widget.hn.timeaxiswidget;

import android.view.View;

import com.hihonor.cp3.widget.widgetinterfce.timeaxiswidget.TimeAxisWidgetInterface;
import com.hihonor.flavor.systemadapter.SystemInterface;

import java.util.Calendar;

/**
 * Time axis widget interface hw
 *
 */
public class TimeAxisWidgetInterfaceHw implements TimeAxisWidgetInterface {

    /**
     * Null means the view passed to the constructor was not recognised as a time axis; it is never
     * reassigned after construction.
     */
    private View mTimeAxis;

    public TimeAxisWidgetInterfaceHw(View mTimeAxis) {
        if (SystemInterface.getAdapter().getTimeAxisWidget().isInstanceOf(mTimeAxis)) {
            this.mTimeAxis = mTimeAxis;
        }
    }

    @Override
    public void setAxisStyle(int style) {
        if (mTimeAxis != null) {
            SystemInterface.getAdapter().getTimeAxisWidget().setAxisStyle(mTimeAxis, style);
        }
    }

    @Override
    public void setCalendar(Calendar calendar) {
        if (mTimeAxis != null) {
            SystemInterface.getAdapter().getTimeAxisWidget().setCalendar(mTimeAxis, calendar);
        }
    }

    @Override
    public void setClickable(boolean clickable) {
        if (mTimeAxis != null) {
            SystemInterface.getAdapter().getTimeAxisWidget().setClickable(mTimeAxis, clickable);
        }
    }

    @Override
    public void setContent(View content) {
        if (mTimeAxis != null) {
            SystemInterface.getAdapter().getTimeAxisWidget().setContent(mTimeAxis, content);
        }
    }

    @Override
    public void setMode(int mode) {
        if (mTimeAxis != null) {
            SystemInterface.getAdapter().getTimeAxisWidget().setMode(mTimeAxis, mode);
        }
    }

}
