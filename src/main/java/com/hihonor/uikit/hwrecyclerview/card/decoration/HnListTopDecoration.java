/*
 * Adds a fixed top margin above the item at adapter position 0 only, giving the list leading
 * space. The margin is in pixels, read from a dimension resource or passed in directly.
 */
package com.hihonor.uikit.hwrecyclerview.card.decoration;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hwrecyclerview.R;

/**
 * 列表顶部间距修饰器。
 */
public final class HnListTopDecoration extends RecyclerView.ItemDecoration {
    /**
     * Zero when constructed with a null context or null resources, so no margin is added.
     */
    private int topSpacing;

    /**
     * 构造函数。
     *
     * @param context Context
     */
    public HnListTopDecoration(Context context) {
        if (context == null) {
            return;
        }
        Resources res = context.getResources();
        if (res == null) {
            return;
        }
        topSpacing = (int) res.getDimension(R.dimen.magic_dimens_element_vertical_middle_2);
    }

    public HnListTopDecoration(int topSpacing) {
        this.topSpacing = topSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
            RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Views without an adapter position report -1 and never match, so only the bound first
        // item is offset.
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.top = topSpacing;
        }
    }
}
