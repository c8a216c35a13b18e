/*
 * List that keeps an indexer's overlay shown while the finger is down or moving and schedules the
 * overlay's dismissal on any other touch action. The overlay handling always runs before normal
 * dispatch, whatever the list then does with the event.
 */
package com.hihonor.uikit.hwrecyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FamilyBodyRecyclerView extends HwRecyclerView {


    private HwAlphaIndexerRecyclerView alphaIndexerView;

    public FamilyBodyRecyclerView(Context context) {
        super(context);
    }

    public FamilyBodyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FamilyBodyRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRecyclerView(HwAlphaIndexerRecyclerView recyclerView) {
        this.alphaIndexerView = recyclerView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // UP, CANCEL and other actions post the dismissal, and so do multi-touch pointer events,
        // since getAction keeps the pointer index bits and never equals DOWN or MOVE for them.
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
            if (alphaIndexerView != null) {
                alphaIndexerView.postDismissOverlay();
            }
        } else {
            if (alphaIndexerView != null) {
                alphaIndexerView.cancelDismissOverlay();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public String getHonorWidgetName() {
        return FamilyBodyRecyclerView.class.getName();
    }
}
