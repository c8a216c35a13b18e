/*
 * Draws card backgrounds behind each visible child of a RecyclerView during the decoration pass.
 * It works only when the list is an HwRecyclerView and its adapter is an
 * HnCardPreferenceGroupAdapter that allows card effects by decoration. For each child it turns off
 * the preference dividers and gets the card type for the child's adapter position. It then passes
 * the child to HnCardEffectUtils.drawCardBackground along with the list's card drawable id. When
 * the child's background is an HnCardDrawable after that call, the list sets up blur for that
 * child.
 */
package com.hihonor.uikit.hwrecyclerview.card.decoration;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnCardPreferenceGroupAdapter;
import com.hihonor.uikit.hwrecyclerview.card.drawable.HnCardDrawable;
import com.hihonor.uikit.hwrecyclerview.card.utils.HnCardEffectUtils;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

/**
 * 装饰器类，用于支持HnCardPreferenceGroupAdapter中卡片组效果绘制和背景虚化绘制。
 */
public class HnCardEffectDecoration extends RecyclerView.ItemDecoration {
    private static final String LOG_TAG = "HnCardEffectDecoration";

    @Override
    @SuppressLint("RestrictedApi")
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(canvas, parent, state);
        RecyclerView.Adapter adapter = parent.getAdapter();
        // Both type checks must pass, because the adapter supplies card types and the list
        // supplies the drawable id and blur; otherwise the call logs an error and draws nothing.
        if (!(adapter instanceof HnCardPreferenceGroupAdapter) || !(parent instanceof HwRecyclerView)) {
            HnLogger.error(LOG_TAG, "Out of use HwRecyclerview or HnCardPreferenceGroupAdapter.");
            return;
        }
        HnCardPreferenceGroupAdapter preferenceAdapter = (HnCardPreferenceGroupAdapter) adapter;
        // The adapter can opt out at runtime; when it does, this frame draws nothing and logs a
        // warning.
        if (!preferenceAdapter.isApplyCardEffectByDecoration()) {
            HnLogger.warning(LOG_TAG, "Not allow to apply card effect by decoration.");
            return;
        }
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            if (child == null) {
                continue;
            }
            // The same position drives the view-holder lookup, the item lookup, the card type and
            // the background call, so they all describe one item.
            int position = parent.getChildAdapterPosition(child);
            RecyclerView.ViewHolder viewHolder = parent.findViewHolderForAdapterPosition(position);
            if (viewHolder instanceof PreferenceViewHolder) {
                PreferenceViewHolder preferenceViewHolder = (PreferenceViewHolder) viewHolder;
                // Preference dividers are switched off for every preference holder, so divider
                // drawing is left to the card background.
                preferenceViewHolder.setDividerAllowedAbove(false);
                preferenceViewHolder.setDividerAllowedBelow(false);
            }
            // -1 is the fallback card type, used when the preference or its parent is null; it is
            // passed on to drawCardBackground unchanged.
            int cardType = -1;
            Preference item = preferenceAdapter.getItem(position);
            if (item != null && item.getParent() != null) {
                cardType = preferenceAdapter.getCardType(position);
            } else {
                HnLogger.warning(LOG_TAG, "preference or its parent is null.");
            }
            HnCardEffectUtils.drawCardBackground(child, cardType, preferenceAdapter, position,
                    ((HwRecyclerView) parent).getCardDrawableId());
            // The background is read after drawCardBackground, so blur is set up only when that
            // call left an HnCardDrawable on the child.
            Drawable drawable = child.getBackground();
            if (drawable instanceof HnCardDrawable) {
                ((HwRecyclerView) parent).setItemViewBlur(child);
            }
        }
    }
}
