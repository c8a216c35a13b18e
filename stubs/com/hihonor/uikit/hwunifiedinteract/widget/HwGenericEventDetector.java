/*
 * Stand-in for the vendor UI kit's HwGenericEventDetector (com.hihonor.uikit.hwunifiedinteract): turns
 * mouse wheel scrolls into progress steps for its listener.
 */
package com.hihonor.uikit.hwunifiedinteract.widget;

import android.content.Context;
import android.view.InputDevice;
import android.view.MotionEvent;

public class HwGenericEventDetector {
    private OnChangeProgressListener mListener;

    public HwGenericEventDetector(Context context) {
    }

    public void setOnChangeProgressListener(OnChangeProgressListener listener) {
        mListener = listener;
    }

    public boolean onGenericMotionEvent(MotionEvent event) {
        if (mListener == null || event.getAction() != MotionEvent.ACTION_SCROLL
                || !event.isFromSource(InputDevice.SOURCE_CLASS_POINTER)) {
            return false;
        }
        float scroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
        if (scroll == 0f) {
            scroll = event.getAxisValue(MotionEvent.AXIS_HSCROLL);
        }
        if (scroll == 0f) {
            return false;
        }
        int direction = scroll > 0 ? 1 : -1;
        return mListener.onChangeProgress(direction, direction, event);
    }

    /**
     * Told of each wheel step.
     */
    public interface OnChangeProgressListener {
        boolean onChangeProgress(int progressChanged, int directionValue, MotionEvent event);
    }
}
