package com.hihonor.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Calendar;

/**
 * Stand-in for the vendor's time axis widget: a frame that holds its content view and keeps its
 * time, style and mode.
 */
public class TimeAxisWidget extends FrameLayout {
    private Calendar calendar;

    private int axisStyle;

    private int mode;

    public TimeAxisWidget(Context context) {
        super(context);
    }

    public TimeAxisWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAxisStyle(int axisStyle) {
        this.axisStyle = axisStyle;
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setContent(View content) {
        removeAllViews();
        if (content != null) {
            addView(content);
        }
    }
}
