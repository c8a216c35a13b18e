/*
 * Lets callers drive a TimeAxisWidget through plain View references. isInstanceOf checks the type,
 * and each setter casts the view and forwards one value. A setter given any other View throws
 * ClassCastException, and a null view throws NullPointerException, so callers should check
 * isInstanceOf first.
 */
package com.hihonor.flavor.magicsystem.systemclass;

import android.view.View;

import com.hihonor.android.widget.TimeAxisWidget;
import com.hihonor.flavor.systemadapter.classadapter.ITimeAxisWidget;

import java.util.Calendar;

public class MagicSystemTimeAxisWidgetWrapper implements ITimeAxisWidget {
    @Override
    public boolean isInstanceOf(View view) {
        return view instanceof TimeAxisWidget;
    }

    @Override
    public void setAxisStyle(View view, int axisStyle) {
        ((TimeAxisWidget) view).setAxisStyle(axisStyle);
    }

    @Override
    public void setCalendar(View view, Calendar calendar) {
        ((TimeAxisWidget) view).setCalendar(calendar);
    }

    @Override
    public void setClickable(View view, boolean clickable) {
        ((TimeAxisWidget) view).setClickable(clickable);
    }

    @Override
    public void setContent(View view, View body) {
        ((TimeAxisWidget) view).setContent(body);
    }

    @Override
    public void setMode(View view, int mode) {
        ((TimeAxisWidget) view).setMode(mode);
    }
}
