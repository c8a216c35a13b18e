/*
 * Stand-in for the vendor UI kit's HwRecyclerView (com.hihonor.uikit.hwrecyclerview): the androidx
 * RecyclerView with the switches its subclasses and card adapters set and read.
 */
package com.hihonor.uikit.hwrecyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class HwRecyclerView extends RecyclerView {
    private boolean mExtendedMultiChoiceEnabled;
    private boolean mScrollTopEnable = true;
    private boolean mSelectorEnable;
    private boolean mSimpleCardEffectEnable;

    public HwRecyclerView(Context context) {
        super(context);
    }

    public HwRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
     * Implemented by item views that shrink the bounds their selection highlight covers.
     */
    public interface SelectionBoundsAdjuster {
        void adjustListItemSelectionBounds(Rect bounds);
    }
}
