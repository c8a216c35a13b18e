/*
 * Stand-in for the vendor UI kit's HwRecyclerView (com.hihonor.uikit.hwrecyclerview): the androidx
 * RecyclerView with the switches its subclasses and card adapters set and read.
 */
package com.hihonor.uikit.hwrecyclerview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch;
import com.hihonor.uikit.hwrecyclerview.R;

public class HwRecyclerView extends RecyclerView {
    private boolean mSimpleCardEffectEnable;
    private int mCardDrawableId;
    private int mViewBlurGrade = -1;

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

    public int getViewBlurGrade() {
        return mViewBlurGrade;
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

    /**
     * The list has no extended multi-choice mode here.
     */
    public void setExtendedMultiChoiceEnabled(boolean enabled, boolean withAnimation) {
    }

    public boolean isSimpleCardEffectEnable() {
        return mSimpleCardEffectEnable;
    }

    /**
     * An item tap that no listener handles (subclasses override it).
     */
    public boolean performItemClick(View view, int position, long id) {
        return false;
    }

    /**
     * Implemented by item views that shrink the bounds their selection highlight covers.
     */
    public interface SelectionBoundsAdjuster {
        void adjustListItemSelectionBounds(Rect bounds);
    }
}
