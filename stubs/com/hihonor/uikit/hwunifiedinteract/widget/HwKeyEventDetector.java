/*
 * Stand-in for the vendor UI kit's HwKeyEventDetector (com.hihonor.uikit.hwunifiedinteract): turns the
 * search key (and Ctrl+F) into a search event for its listener.
 */
package com.hihonor.uikit.hwunifiedinteract.widget;

import android.content.Context;
import android.view.KeyEvent;

public class HwKeyEventDetector {
    private OnSearchEventListener mOnSearchEventListener;

    public HwKeyEventDetector(Context context) {
    }

    public void setOnSearchEventListener(OnSearchEventListener listener) {
        mOnSearchEventListener = listener;
    }

    public OnSearchEventListener getOnSearchEventListener() {
        return mOnSearchEventListener;
    }

    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        boolean search = keyCode == KeyEvent.KEYCODE_SEARCH
                || (keyCode == KeyEvent.KEYCODE_F && event.isCtrlPressed());
        if (!search || mOnSearchEventListener == null || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        return mOnSearchEventListener.onSearch(event);
    }

    /**
     * Told of a search key press.
     */
    public interface OnSearchEventListener {
        boolean onSearch(KeyEvent event);
    }
}
