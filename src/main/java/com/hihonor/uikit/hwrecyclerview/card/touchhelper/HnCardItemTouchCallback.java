/*
 * Drag callback for card-styled lists that keeps card backgrounds and group spacing consistent
 * while an item is reordered. onMoved first lets the parent class run its move, then redraws the
 * target's background for fromPos. Next, it asks the adapter to rebind the item just above the
 * moved range when that item's group boundary changes, and it redraws the cards bordering the
 * range. All of this requires an HnAbsCardAdapter inside an HwRecyclerView; other setups only log
 * a warning. The recovery animation uses the normal card animator only when the adapter reports
 * card types and the view is backed by an HnCardDrawable, and otherwise falls back to the
 * parent's.
 */
package com.hihonor.uikit.hwrecyclerview.card.touchhelper;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwrecyclerview.card.HnCardTypeCallBack;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;
import com.hihonor.uikit.hwrecyclerview.card.drawable.HnCardDrawable;
import com.hihonor.uikit.hwrecyclerview.card.utils.HnCardAnimUtils;
import com.hihonor.uikit.hwrecyclerview.card.utils.HnCardEffectUtils;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

public abstract class HnCardItemTouchCallback extends HnOrdinaryItemTouchCallback {
    private static final String TAG3 = "HnCardItemTouchCallback";

    /**
     * Payload sent with notifyItemChanged for the item above the moved range, so its rebind can be
     * told apart from a plain change.
     */
    private static final String PAYLOAD_CARD_SPACER = "CardSpacerPayload";

    @Override
    public AnimatorSet getSelectAnim(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder != null && viewHolder.itemView != null) {
            return HnCardAnimUtils.getNormalSelectAnim(viewHolder.itemView);
        }
        return null;
    }

    @Override
    public Animator getPlayTogetherRecoverAnimator(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        HnLogger.info(TAG3, "getPlayTogetherAnimator start");
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (viewHolder != null && viewHolder.itemView != null && adapter instanceof HnCardTypeCallBack) {
            int cardPos = viewHolder.getAdapterPosition();
            int cardType = ((HnCardTypeCallBack)adapter).getCardType(cardPos);
            if (viewHolder.itemView.getBackground() instanceof HnCardDrawable) {
                return HnCardAnimUtils.getNormalRecoverAnim(viewHolder.itemView, cardType);
            }
        }
        return super.getPlayTogetherRecoverAnimator(recyclerView, viewHolder);
    }

    @Override
    public Interpolator getRecoverAnimatorInterpolator(RecyclerView recyclerView) {
        return AnimationUtils.loadInterpolator(recyclerView.getContext(), R.anim.hwrecyclerview_cubic_bezier_interpolator_type_0_100);
    }

    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter != null && adapter instanceof HnAbsCardAdapter && recyclerView instanceof HwRecyclerView) {
            int openId = ((HwRecyclerView)recyclerView).getCardDrawableId();
            HnAbsCardAdapter cardAdapter = (HnAbsCardAdapter)adapter;
            HnCardEffectUtils.drawCardBackground(target.itemView, cardAdapter, fromPos, openId);
            int fromGroupId = cardAdapter.getCardGroupId(fromPos);
            int toGroupId = cardAdapter.getCardGroupId(toPos);
            // This is the item just above the moved range, meaning the row before whichever of
            // fromPos and toPos is smaller. For example, moving 3 to 5 or 5 to 3 both give 2. At
            // the top of the list this is -1, and the spacer check is skipped.
            int droppedPos = fromPos < toPos ? fromPos - 1 : toPos - 1;
            if (droppedPos >= 0) {
                int droppedGroupid = cardAdapter.getCardGroupId(droppedPos);
                boolean chooseToFrom = isDifferentGroup(droppedGroupid, fromGroupId);
                boolean chooseToCurrent = isDifferentGroup(droppedGroupid, toGroupId);
                // A notification is needed only when the item above is in a different group from
                // one end of the move but not from the other, that is, when the move crossed its
                // group boundary.
                if (chooseToFrom != chooseToCurrent) {
                    notifyCardSpacerChanged(adapter, droppedPos);
                }
            }
            redrawAdjacentCards(recyclerView, fromPos, toPos, openId);
        } else {
            HnLogger.warning(TAG3, "Invalid adapter or recyclerView");
        }
    }

    private void redrawAdjacentCards(RecyclerView recyclerView, int fromPos, int toPos, int openId) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (!(adapter instanceof HnCardTypeCallBack)) {
            return;
        }
        HnCardTypeCallBack cardAdapter = (HnCardTypeCallBack)adapter;
        // Orders the two positions and then works on the neighbours just outside the range. For
        // example, a move from 6 to 4 gives before 3 and after 7.
        int smallerPos = (fromPos - toPos) < 0 ? fromPos : toPos;
        int largerPos = (fromPos - toPos) < 0 ? toPos : fromPos;
        int beforePos = smallerPos - 1;
        RecyclerView.ViewHolder beforeViewHolder = recyclerView.findViewHolderForAdapterPosition(beforePos);
        int afterPos = largerPos + 1;
        RecyclerView.ViewHolder afterViewHolder = recyclerView.findViewHolderForAdapterPosition(afterPos);
        // Each neighbour is redrawn directly when its view holder is attached; otherwise it is
        // only marked changed, so it gets redrawn when bound. A neighbour past either end of the
        // list is skipped.
        if (smallerPos > 0) {
            if (beforeViewHolder != null) {
                HnCardEffectUtils.drawCardBackground(beforeViewHolder.itemView, cardAdapter, beforePos, openId);
            } else {
                adapter.notifyItemChanged(beforePos);
            }
        }
        if (largerPos < recyclerView.getAdapter().getItemCount() - 1) {
            if (afterViewHolder != null) {
                HnCardEffectUtils.drawCardBackground(afterViewHolder.itemView, cardAdapter, afterPos, openId);
            } else {
                adapter.notifyItemChanged(afterPos);
            }
        }
    }

    private void notifyCardSpacerChanged(RecyclerView.Adapter adapter, int droppedPos) {
        adapter.notifyItemChanged(droppedPos, PAYLOAD_CARD_SPACER);
    }

    private boolean isDifferentGroup(int fromGroupId, int toGroupId) {
        // A group id of -1 never makes two ids count as different, so moves involving such items
        // trigger no spacer update.
        return fromGroupId != -1 && toGroupId != -1
            && toGroupId != fromGroupId;
    }

}
