/*
 * Implements the time axis interface on a plain view. Calendar dates are formatted into a TextView
 * found on that view, and content views are swapped in and out of it when it is a ViewGroup. Style
 * and mode are only stored. findDateView and setContent share mContent, so the content view is
 * never taken for the date view.
 */
package com.hihonor.cp3.widget.custom.timeaxiswidget;

import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hihonor.cp3.widget.widgetinterfce.timeaxiswidget.TimeAxisWidgetInterface;

import java.util.Calendar;

/**
 * Time axis for systems without the vendor widget: the given view is the container, its content is
 * added to it and a TextView in it shows the date.
 */
public class TimeAxisWidgetInterfaceCustom implements TimeAxisWidgetInterface {
    private final View mView;
    private View mContent;
    private int mMode;
    private int mAxisStyle;

    public TimeAxisWidgetInterfaceCustom(View view) {
        mView = view;
    }

    @Override
    public void setAxisStyle(int style) {
        mAxisStyle = style;
    }

    @Override
    public void setCalendar(Calendar calendar) {
        TextView dateView = findDateView();
        // A null calendar, or no TextView found, leaves the current text as it is.
        if (dateView != null && calendar != null) {
            // Formats the date with the device's short date format for the user's locale.
            dateView.setText(DateFormat.getDateFormat(dateView.getContext()).format(calendar.getTime()));
        }
    }

    private TextView findDateView() {
        // The view itself is the date view when it is a TextView; otherwise the first direct child
        // TextView that isn't the content is used, and deeper levels are not searched.
        if (mView instanceof TextView) {
            return (TextView) mView;
        }
        if (mView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) mView;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child != mContent && child instanceof TextView) {
                    return (TextView) child;
                }
            }
        }
        return null;
    }

    @Override
    public void setClickable(boolean clickable) {
        if (mView != null) {
            mView.setClickable(clickable);
        }
    }

    @Override
    public void setContent(View content) {
        // Only a ViewGroup can hold content; on any other view the call does nothing and mContent
        // keeps its old value.
        if (!(mView instanceof ViewGroup)) {
            return;
        }
        // The old content is removed first, so the container holds at most one content view;
        // passing null only clears it.
        if (mContent != null) {
            ((ViewGroup) mView).removeView(mContent);
        }
        mContent = content;
        if (content != null) {
            ((ViewGroup) mView).addView(content);
        }
    }

    @Override
    public void setMode(int mode) {
        mMode = mode;
    }
}
