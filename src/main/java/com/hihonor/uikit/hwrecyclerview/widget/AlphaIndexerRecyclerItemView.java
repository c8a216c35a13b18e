/*
 * Row layout for an indexed list that keeps its section label out of the selection highlight and
 * exposes an inner container for callers to fill. Both child views are found once inflation has
 * finished.
 */
package com.hihonor.uikit.hwrecyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.hihonor.uikit.hwrecyclerview.R;

public class AlphaIndexerRecyclerItemView extends LinearLayout implements HwRecyclerView.SelectionBoundsAdjuster {
    private View sectionTextView;
    private LinearLayout mInnerViewContainer;

    public AlphaIndexerRecyclerItemView(Context context) {
        this(context, null);
    }

    public AlphaIndexerRecyclerItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AlphaIndexerRecyclerItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    /**
     * Empty hook; the child lookups are done in onFinishInflate, since the children exist only
     * after inflation.
     */
    private void init(Context context, AttributeSet attrs, int defStyle) {
    }

    /**
     * Null until onFinishInflate has run, or if the layout has no inner_view_container child.
     */
    public LinearLayout getInnerViewContainer() {
        return mInnerViewContainer;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        sectionTextView = findViewById(R.id.section_text);
        mInnerViewContainer = findViewById(R.id.inner_view_container);
    }

    @Override
    public void adjustListItemSelectionBounds(Rect outRect) {
        // Only a visible section label moves the top down by its height, so the highlight starts
        // below the label.
        if (outRect != null && sectionTextView != null && sectionTextView.getVisibility() == VISIBLE) {
            outRect.top += sectionTextView.getHeight();
        }
    }

    public String getHonorWidgetName() {
        return AlphaIndexerRecyclerItemView.class.getName();
    }
}
