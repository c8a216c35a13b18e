/*
 * Stand-in for the vendor UI kit's HwScrollbarView (com.hihonor.uikit.hwscrollbarview): a scroll bar
 * beside a scrolling view; it draws a thumb at the view's scroll position, and dragging the thumb asks
 * the fast-scroll listener to scroll the view.
 */
package com.hihonor.uikit.hwscrollbarview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class HwScrollbarView extends View {
    private final Paint thumbPaint = new Paint();
    private View scrollableView;
    private boolean feedback;
    private OnFastScrollListener fastScrollListener;

    public HwScrollbarView(Context context) {
        this(context, null);
    }

    public HwScrollbarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbPaint.setColor(0x66000000);
    }

    public interface OnFastScrollListener {
        void onFastScroll(int dx, int dy, float fraction);
    }

    public void setOnFastScrollListener(OnFastScrollListener listener) {
        fastScrollListener = listener;
    }

    public void setScrollableView(View view, boolean feedback) {
        scrollableView = view;
        this.feedback = feedback;
        invalidate();
    }

    public void onScrollChanged(View view, int scrollX, int scrollY, int oldX, int oldY) {
        invalidate();
    }

    private int scrollRange() {
        if (scrollableView instanceof ViewGroup && ((ViewGroup) scrollableView).getChildCount() == 1) {
            View child = ((ViewGroup) scrollableView).getChildAt(0);
            return Math.max(0, child.getHeight() + scrollableView.getPaddingTop()
                + scrollableView.getPaddingBottom() - scrollableView.getHeight());
        }
        return 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int range = scrollRange();
        if (range <= 0) {
            return;
        }
        int thumb = getHeight() / 8;
        float top = (getHeight() - thumb) * Math.min(1f, scrollableView.getScrollY() / (float) range);
        canvas.drawRect(0, top, getWidth(), top + thumb, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int range = scrollRange();
        if (fastScrollListener == null || range <= 0 || getHeight() <= 0) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && feedback) {
            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        }
        float fraction = Math.max(0f, Math.min(1f, event.getY() / getHeight()));
        fastScrollListener.onFastScroll(0, (int) (fraction * range) - scrollableView.getScrollY(), fraction);
        return true;
    }
}
