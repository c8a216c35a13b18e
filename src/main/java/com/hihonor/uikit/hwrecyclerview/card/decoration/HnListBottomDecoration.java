/*
 * Adds a fixed bottom margin below the adapter's last item only, so the list ends with extra
 * space. The margin is in pixels and comes either from a dimension resource or from the int
 * constructor.
 */
package com.hihonor.uikit.hwrecyclerview.card.decoration;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hwrecyclerview.R;

/**
 * 列表底部间距修饰器。
 */
public final class HnListBottomDecoration extends RecyclerView.ItemDecoration {
    /**
     * Zero when the Context constructor gets a null context or null resources, which makes the
     * decoration add nothing.
     */
    private int bottomSpacing;

    /**
     * 构造函数。
     *
     * @param context Context
     */
    public HnListBottomDecoration(Context context) {
        if (context == null) {
            return;
        }
        Resources res = context.getResources();
        if (res == null) {
            return;
        }
        bottomSpacing = (int) res.getDimension(R.dimen.magic_dimens_default_bottom_fixed);
    }

    public HnListBottomDecoration(int bottomSpacing) {
        this.bottomSpacing = bottomSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
            RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        // With 10 items only position 9 gets the margin; with a null adapter, outRect keeps what
        // super set.
        if (adapter != null && position == adapter.getItemCount() - 1) {
            outRect.bottom = bottomSpacing;
        }
    }
}
