/*
 * Stand-in for the vendor system's TimeAxisWidget (com.hihonor.android.widget): a vertical layout that
 * shows an item's date above its content view. Its axis style and mode change nothing here.
 */
package com.hihonor.android.widget;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

public class TimeAxisWidget extends LinearLayout {
    private final TextView mTimeView;
    private View mContent;

    public TimeAxisWidget(Context context) {
        this(context, null);
    }

    public TimeAxisWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTimeView = new TextView(context);
        addView(mTimeView);
    }

    public void setCalendar(Calendar calendar) {
        mTimeView.setText(calendar == null ? "" : DateFormat.getDateFormat(getContext()).format(calendar.getTime()));
    }

    public void setContent(View content) {
        if (mContent != null) {
            removeView(mContent);
        }
        mContent = content;
        if (content != null) {
            addView(content);
        }
    }

    public void setMode(int mode) {
    }

    public void setAxisStyle(int axisStyle) {
    }
}
