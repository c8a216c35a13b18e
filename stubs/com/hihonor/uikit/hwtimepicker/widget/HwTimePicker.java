/*
 * Stand-in for the vendor UI kit's HwTimePicker (com.hihonor.uikit.hwtimepicker): the platform
 * TimePicker in spinner mode.
 */
package com.hihonor.uikit.hwtimepicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TimePicker;

public class HwTimePicker extends FrameLayout {
    private final TimePicker mPicker;

    public HwTimePicker(Context context) {
        this(context, null);
    }

    public HwTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPicker = new TimePicker(context);
        addView(mPicker);
    }

    public void setIs24HoursSystem(boolean is24Hours) {
        mPicker.setIs24HourView(is24Hours);
    }

    public void setCurrentTime(int hour, int minute) {
        mPicker.setHour(hour);
        mPicker.setMinute(minute);
    }

    public int getHour() {
        return mPicker.getHour();
    }

    public int getMinute() {
        return mPicker.getMinute();
    }
}
