/*
 * Variant of the card drag callback that shortens every animation to a fixed 200 ms. For views
 * backed by an HnCardDrawable in an adapter that reports card types, it swaps the recovery
 * animation for the single-group animator. Any other view falls through to
 * HnCardItemTouchCallback's choice.
 */
package com.hihonor.uikit.hwrecyclerview.card.touchhelper;

import android.animation.Animator;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwrecyclerview.card.HnCardTypeCallBack;
import com.hihonor.uikit.hwrecyclerview.card.drawable.HnCardDrawable;
import com.hihonor.uikit.hwrecyclerview.card.utils.HnCardAnimUtils;

public abstract class HnSingleCardGroupTouchCallback extends HnCardItemTouchCallback {
    private static final String TAG4 = "HnSingleCardItemTouchCallback";

    @Override
    public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
        return 200;
    }

    @Override
    public Animator getPlayTogetherRecoverAnimator(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        HnLogger.info(TAG4, "getPlayTogetherAnimator start");
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (viewHolder != null && viewHolder.itemView != null) {
            // Unlike the parent, this does not look up the card type; it only checks the adapter's
            // interface and the background.
            if (adapter instanceof HnCardTypeCallBack && viewHolder.itemView.getBackground() instanceof HnCardDrawable) {
                return HnCardAnimUtils.getSingleCardGroupRecoverAnim(viewHolder.itemView);
            }
        }
        return super.getPlayTogetherRecoverAnimator(recyclerView, viewHolder);
    }
}
