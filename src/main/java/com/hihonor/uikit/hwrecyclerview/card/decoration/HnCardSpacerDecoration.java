/*
 * Adds a vertical gap below items whose card type, from the adapter's HnCardTypeCallBack, is 0 or
 * 3. The gap size comes from a dimension resource at construction, or from setSpacerHeight.
 * getItemOffsets skips views with no adapter position and adapters without the callback. It also
 * skips the last item unless the layout is a GridLayoutManager, and any item whose next item has
 * card type 4. A view tagged as deleted gets no gap and its tag is cleared, so the mark affects
 * one offset pass; a view with an update-card-type tag also gets none.
 */
package com.hihonor.uikit.hwrecyclerview.card.decoration;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwrecyclerview.card.HnCardTypeCallBack;

/**
 * 设置微距间距的类。
 */
public final class HnCardSpacerDecoration extends RecyclerView.ItemDecoration {
    private static final String LOG_TAG = "HnCardSpacerDecoration";
    /**
     * Stays 0 when the constructor gets a null context or null resources, so no gap is added until
     * setSpacerHeight is called.
     */
    private int spacerHeight;

    public HnCardSpacerDecoration(Context context) {
        if (context == null) {
            return;
        }
        Resources res = context.getResources();
        if (res == null) {
            return;
        }
        // getDimension returns pixels as a float and the cast truncates; for example, 12.75 px
        // becomes 12.
        spacerHeight = (int) res.getDimension(R.dimen.magic_dimens_listcard_middle);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
            RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        final int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        // A negative position is RecyclerView.NO_POSITION, which a view without a bound adapter
        // position reports; such views keep the offsets set by super.
        if (position < 0 || !(adapter instanceof HnCardTypeCallBack)) {
            HnLogger.error(LOG_TAG,
                    "Adapter is not instanceof HnCardTypeCallBack, " + "position = " + position);
            return;
        }
        HnCardTypeCallBack cardTypeCallBack = (HnCardTypeCallBack) adapter;
        int cardType = cardTypeCallBack.getCardType(position);
        // 仅卡片类型为0或3的条目在下方添加微距
        if (!(cardType == 0 || cardType == 3)) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // With 5 items, position 4 returns here in a linear layout. With a GridLayoutManager it
        // continues to the next-type check.
        if (position >= adapter.getItemCount() - 1
                && !(layoutManager instanceof GridLayoutManager)) {
            return;
        }
        // 下一条目的卡片类型为4时不添加微距
        if (cardTypeCallBack.getCardType(position + 1) == 4) {
            return;
        }
        // The deleted tag is read once and then removed, so if the view is laid out again it gets
        // the normal spacer.
        Boolean isDeleted = Boolean.TRUE.equals(view.getTag(R.id.magic_card_view_delete_item));
        if (isDeleted) {
            HnLogger.info(LOG_TAG, "Get offset of delete view " + view);
            // 被标记删除的条目不加微距
            outRect.bottom = 0;
            view.setTag(R.id.magic_card_view_delete_item, null);
        } else if (view.getTag(R.id.update_item_card_type) != null) {
            outRect.bottom = 0;
        } else {
            outRect.bottom = spacerHeight;
        }
    }

    /**
     * 设置间距。
     *
     * @param spacerHeight 微距间距
     */
    public void setSpacerHeight(int spacerHeight) {
        // Only stores the value; the new height shows up the next time RecyclerView asks for item
        // offsets.
        this.spacerHeight = spacerHeight;
    }
}
