/*
 * Stand-in for the vendor UI kit's HwRecyclerView (com.hihonor.uikit.hwrecyclerview): the androidx
 * RecyclerView with the switches its subclasses and card adapters set and read.
 */
package com.hihonor.uikit.hwrecyclerview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch;
import com.hihonor.uikit.hwrecyclerview.R;

public class HwRecyclerView extends RecyclerView {
    private boolean mExtendedMultiChoiceEnabled;
    private boolean mScrollTopEnable = true;
    private boolean mSelectorEnable;
    private boolean mSimpleCardEffectEnable;
    private int mCardDrawableId;
    private int mViewBlurGrade = -1;
    private OnItemClickListener mOnItemClickListener;
    private GestureDetector mItemTapDetector;

    public HwRecyclerView(Context context) {
        this(context, null);
    }

    public HwRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hwRecyclerViewStyle);
    }

    public HwRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Without a style from the layout or the theme, the list shows the card effect.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {R.attr.hnCardDrawable}, defStyleAttr,
                R.style.Widget_Magic_HwRecyclerView_CardEffect);
        mCardDrawableId = a.getResourceId(0, 0);
        a.recycle();
    }

    /**
     * The drawable resource drawn behind card items, 0 when the list shows no cards.
     */
    public int getCardDrawableId() {
        return mCardDrawableId;
    }

    public void setCardDrawableId(int drawableId) {
        mCardDrawableId = drawableId;
        invalidateItemDecorations();
    }

    public int getViewBlurGrade() {
        return mViewBlurGrade;
    }

    public void setViewBlurGrade(int blurGrade) {
        mViewBlurGrade = blurGrade;
    }

    public void setItemViewBlur(View itemView) {
        if (mViewBlurGrade != -1) {
            new HnBlurSwitch(getContext(), itemView, mViewBlurGrade).setViewBlurEnable(true);
        }
    }

    public float findMaxElevation(View itemView) {
        float max = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != itemView) {
                max = Math.max(max, child.getElevation());
            }
        }
        return max;
    }

    public String getHonorWidgetName() {
        return HwRecyclerView.class.getName();
    }

    public void setExtendedMultiChoiceEnabled(boolean enabled, boolean withAnimation) {
        mExtendedMultiChoiceEnabled = enabled;
    }

    public boolean isExtendedMultiChoiceEnabled() {
        return mExtendedMultiChoiceEnabled;
    }

    public void setScrollTopEnable(boolean enable) {
        mScrollTopEnable = enable;
    }

    public boolean isScrollTopEnable() {
        return mScrollTopEnable;
    }

    public void setSelectorEnable(boolean enable) {
        mSelectorEnable = enable;
    }

    public boolean isSelectorEnable() {
        return mSelectorEnable;
    }

    public void setSimpleCardEffectEnable(boolean enable) {
        mSimpleCardEffectEnable = enable;
        invalidateItemDecorations();
    }

    public boolean isSimpleCardEffectEnable() {
        return mSimpleCardEffectEnable;
    }

    /**
     * Told of a tap on an item; returns whether it handled the tap.
     */
    public interface OnItemClickListener {
        boolean onItemClick(View view, int position, long id);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        if (mItemTapDetector == null) {
            mItemTapDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    View child = findChildViewUnder(event.getX(), event.getY());
                    return child != null && performItemClick(child, getChildAdapterPosition(child),
                        getChildItemId(child));
                }
            });
        }
    }

    public boolean performItemClick(View view, int position, long id) {
        return mOnItemClickListener != null && mOnItemClickListener.onItemClick(view, position, id);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mItemTapDetector != null) {
            mItemTapDetector.onTouchEvent(event);
        }
        return super.onInterceptTouchEvent(event);
    }

    /**
     * Implemented by item views that shrink the bounds their selection highlight covers.
     */
    public interface SelectionBoundsAdjuster {
        void adjustListItemSelectionBounds(Rect bounds);
    }
}
