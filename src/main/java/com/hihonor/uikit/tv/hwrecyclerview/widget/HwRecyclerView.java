/*
 * A RecyclerView that reads item, header and footer divider drawables from styled attributes. When
 * a LinearLayoutManager is set, it installs DrawableItemDecoration, which reserves space through
 * getItemOffsets and paints the dividers in onDraw. In dispatchKeyEvent, arrow-key events other
 * than key down scroll a vertical list smoothly, so that the focused child stays at least one
 * fading-edge length away from the top and bottom before normal dispatch runs.
 */
package com.hihonor.uikit.tv.hwrecyclerview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwrecyclerview.R;

/**
 * TV 版 HwRecyclerView：方向键抬起时让焦点项保持在渐隐边缘之内，并支持分割线及头部、尾部装饰。
 */
public class HwRecyclerView extends com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView {
    private static final String TAG = "HwRecyclerView";
    /**
     * These may be null; without itemDecorationDrawable no decoration is installed at all.
     */
    private Drawable itemDecorationDrawable;
    private Drawable headerDecorationDrawable;
    private Drawable footerDecorationDrawable;

    public HwRecyclerView(Context context) {
        this(context, null);
    }

    public HwRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hwRecyclerViewStyle);
    }

    public HwRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Reads attributes through the context the superclass ended up with.
        init(super.getContext(), attrs, defStyleAttr);
    }

    private boolean isScrollKey(int keyCode, int action) {
        // Every action other than ACTION_DOWN counts, so the scroll check runs on key up.
        if (action == KeyEvent.ACTION_DOWN) {
            return false;
        }
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return true;
            default:
                break;
        }
        return false;
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.hihonor.uikit.tv.hwrecyclerview.R.styleable.HwRecyclerView,
                defStyleAttr, com.hihonor.uikit.tv.hwrecyclerview.R.style.Widget_Magic_HwRecyclerView);
        itemDecorationDrawable = typedArray.getDrawable(com.hihonor.uikit.tv.hwrecyclerview.R.styleable.HwRecyclerView_hwRecyclerViewItemDecoration);
        headerDecorationDrawable = typedArray.getDrawable(com.hihonor.uikit.tv.hwrecyclerview.R.styleable.HwRecyclerView_hwRecyclerViewHeaderDecoration);
        footerDecorationDrawable = typedArray.getDrawable(com.hihonor.uikit.tv.hwrecyclerview.R.styleable.HwRecyclerView_hwRecyclerViewFooterDecoration);
        typedArray.recycle();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event == null) {
            HnLogger.warning(TAG, "dispatchKeyEvent : event is null");
            // A null event is logged and reported as not handled, with no dispatch.
            return false;
        }
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null) {
            return super.dispatchKeyEvent(event);
        }
        View focusChild = layoutManager.getFocusedChild();
        if (focusChild == null) {
            return super.dispatchKeyEvent(event);
        }
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        // 实现滚动动画
        if (isScrollKey(keyCode, action) && layoutManager.canScrollVertically()) {
            // Example: edge 40 and child top 10 give topLength 30, so the list scrolls by -30.
            // Extent 1000 and child bottom 980 give bottom 20 and bottomLength 20, so it scrolls
            // down by 20.
            int top = focusChild.getTop();
            int scrollExtent = computeVerticalScrollExtent();
            int bottom = scrollExtent - focusChild.getBottom();
            int edge = getVerticalFadingEdgeLength();
            int topLength = edge - top;
            int bottomLength = edge - bottom;
            if (topLength > 0) {
                // 向上滚动动画
                smoothScrollBy(0, top - edge);
            }
            if (bottomLength > 0) {
                // 向下滚动动画
                smoothScrollBy(0, bottomLength);
            }
            // The scroll only adjusts position; the event still goes to normal dispatch.
            return super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public String getHonorWidgetName() {
        return HwRecyclerView.class.getName();
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // Other layout managers get no divider decoration.
        if (!(layout instanceof LinearLayoutManager)) {
            return;
        }
        if (itemDecorationDrawable != null) {
            // The orientation is always VERTICAL, whatever the manager's own orientation.
            addItemDecoration(new DrawableItemDecoration(itemDecorationDrawable, headerDecorationDrawable,
                    footerDecorationDrawable, LinearLayoutManager.VERTICAL));
        }
    }

    /**
     * 垂直分割线和头部、尾部分割线 Decoration
     */
    public static class DrawableItemDecoration extends RecyclerView.ItemDecoration {
        private Drawable dividerDrawable;
        private Drawable headerDrawable;
        private Drawable footerDrawable;
        /**
         * Only VERTICAL leads to drawing in onDraw.
         */
        private int orientation;


        /**
         * 构造函数
         *
         * @param divider  分割线
         * @param header   头部分割线
         * @param footer   尾部分割线
         * @param orientation RecyclerView的方向
         */
        private DrawableItemDecoration(Drawable divider, Drawable header, Drawable footer, int orientation) {
            this.dividerDrawable = divider;
            this.headerDrawable = header;
            this.footerDrawable = footer;
            this.orientation = orientation;
        }

        /**
         * 画横的分割线 分割线高度计算为
         * dividerTop = child.getBottom() + param.bottomMargin
         * dividerBottom = dividerTop + dividerHeight
         *
         * @param canvas 画布
         * @param parent RecyclerView
         */
        private void drawVertical(Canvas canvas, RecyclerView parent) {
            // The dividers span the width inside the parent's padding.
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();
            if (dividerDrawable == null) {
                return;
            }
            final int childCount = parent.getChildCount();
            final LayoutManager layoutManager = parent.getLayoutManager();
            // Uses -1 when there is no layout manager.
            final int itemCountIndex = layoutManager == null ? -1 : layoutManager.getItemCount() - 1;
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);   //各Item元素的索引
                if (child == null) {
                    // A null child stops the loop and skips the remaining children.
                    break;
                }
                if (child.getLayoutParams() instanceof RecyclerView.LayoutParams) {
                    final RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) child.getLayoutParams();
                    final int top = child.getBottom() + param.bottomMargin;
                    // Adapter position, not child index, decides which item is first or last.
                    final int position = parent.getChildAdapterPosition(child);
                    if (position == 0 && headerDrawable != null) {
                        // The header ends just above the first item's top margin.
                        final int headerBottom = child.getTop() - param.topMargin;
                        headerDrawable.setBounds(left, headerBottom - headerDrawable.getIntrinsicHeight(), right,
                                headerBottom);
                        headerDrawable.draw(canvas);
                    }
                    // The last item gets the footer instead of a divider; continue skips the
                    // divider.
                    if (position == itemCountIndex && footerDrawable != null) {
                        footerDrawable.setBounds(left, top, right, top + footerDrawable.getIntrinsicHeight());
                        footerDrawable.draw(canvas);
                        continue;
                    }
                    final int bottom = top + dividerDrawable.getIntrinsicHeight();
                    dividerDrawable.setBounds(left, top, right, bottom);
                    dividerDrawable.draw(canvas);
                }
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Example: with divider height 2 and footer height 8 over five items, positions 0 to 3
            // get bottom 2, and position 4 gets 8, set below.
            if (dividerDrawable != null) {
                outRect.bottom = dividerDrawable.getIntrinsicHeight();
            }
            if (parent.getChildAdapterPosition(view) == 0 && headerDrawable != null) {
                // Only adapter position 0 gets top space, equal to the header height.
                outRect.top = headerDrawable.getIntrinsicHeight();
            }
            LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager == null) {
                // Without a layout manager the footer space is not applied.
                return;
            }
            int itemCountIndex = layoutManager.getItemCount() - 1;
            if (itemCountIndex == parent.getChildAdapterPosition(view) && footerDrawable != null) {
                outRect.bottom = footerDrawable.getIntrinsicHeight();
            }
        }

        @Override
        public void onDraw(Canvas canvas, RecyclerView parent) {
            // Any other orientation draws nothing, though the offsets are still reserved.
            if (orientation == LinearLayoutManager.VERTICAL) {
                drawVertical(canvas, parent);
            }
        }
    }
}
