package com.hihonor.flavor.systemadapter.classadapter;

import android.view.View;

import java.util.Calendar;

/**
 * ITimeAxisWidget
 */
public interface ITimeAxisWidget {
    /**
     * setContent
     *
     * @param timeAxisWidget
     * @param messageView
     */
    void setContent(View timeAxisWidget, View messageView);

    /**
     * setAxisStyle
     *
     * @param timeAxisWidget
     * @param timeAxisWidgetStyle
     */
    void setAxisStyle(View timeAxisWidget, int timeAxisWidgetStyle);

    /**
     * setCalendar
     *
     * @param timeAxisWidget
     * @param calendar
     */
    void setCalendar(View timeAxisWidget, Calendar calendar);

    /**
     * setMode
     *
     * @param timeAxisWidget
     * @param page
     */
    void setMode(View timeAxisWidget, int page);

    /**
     * setClickable
     *
     * @param timeAxisWidget
     * @param isClickable
     */
    void setClickable(View timeAxisWidget, boolean isClickable);

    /**
     * isInstanceOf
     *
     * @param layoutView
     * @return boolean
     */
    boolean isInstanceOf(View layoutView);
}
