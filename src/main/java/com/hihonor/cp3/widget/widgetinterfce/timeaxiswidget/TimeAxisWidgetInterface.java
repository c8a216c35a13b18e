package com.hihonor.cp3.widget.widgetinterfce.timeaxiswidget;

import android.view.View;

import java.util.Calendar;

/**
 * A time-axis item view, as WidgetBuilder.createTimeAxisWidget hands out.
 */
public interface TimeAxisWidgetInterface {
    void setAxisStyle(int style);

    void setCalendar(Calendar calendar);

    void setClickable(boolean clickable);

    /**
     * The view shown in the axis item; a new call replaces the previous content.
     */
    void setContent(View content);

    void setMode(int mode);
}
