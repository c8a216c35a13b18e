/*
 * Base drag-only callback that disables swiping, fixes the drag and recovery animations, and
 * clears the pressed state around a drag. When a drag begins, onSelectedChanged drops the pressed
 * state and starts whatever AnimatorSet getSelectAnim returns, before handing over to the parent
 * class. clearView does the same reset before the parent's cleanup. Subclasses change the look by
 * overriding getSelectAnim and getPlayTogetherRecoverAnimator.
 */
package com.hihonor.uikit.hwrecyclerview.card.touchhelper;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwrecyclerview.card.utils.HnCardAnimUtils;

public abstract class HnOrdinaryItemTouchCallback extends HnItemTouchHelper.Callback {
    private static final String TAG = "HnOrdinaryItemTouchCallback";

    private static final float CHOOSE_DROP_THRESHOLD = 0.8f;

    @Override
    public float getChooseDropTargetThreshold() {
        return CHOOSE_DROP_THRESHOLD;
    }

    /**
     * This is final, so subclasses cannot re-enable swiping, which is why onSwiped can stay empty.
     */
    @Override
    public final boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
        // One fixed 250 ms for every animation type and distance.
        return 250;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        HnLogger.info(TAG, "onSelectedChanged start viewHolder = " + viewHolder + " actionState = " + actionState);
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null && viewHolder.itemView != null) {
            // Cleared before the select animation starts, so the item does not keep its pressed
            // state while it is dragged.
            viewHolder.itemView.setPressed(false);
            AnimatorSet animatorSet = getSelectAnim(viewHolder);
            if (animatorSet != null) {
                animatorSet.start();
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    /**
     * Returns null when there is no view, in which case onSelectedChanged starts nothing.
     */
    public AnimatorSet getSelectAnim(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder == null || viewHolder.itemView == null) {
            return null;
        }
        return HnCardAnimUtils.getOrdinarySelectAnim(viewHolder.itemView);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        HnLogger.info(TAG, "clearView start");
        viewHolder.itemView.setPressed(false);
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public Interpolator getRecoverAnimatorInterpolator(RecyclerView recyclerView) {
        return AnimationUtils.loadInterpolator(recyclerView.getContext(), R.anim.hwrecyclerview_cubic_bezier_interpolator_type_0_100);
    }

    @Override
    public Animator getPlayTogetherRecoverAnimator(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        HnLogger.info(TAG, "getPlayTogetherAnimator start");
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (viewHolder != null && viewHolder.itemView != null) {
            // Any non-null view gets the ordinary recover animator, so the parent's fallback is
            // reached only for a null holder or view.
            return HnCardAnimUtils.getOrdinaryRecoverAnim(viewHolder.itemView);
        }
        return super.getPlayTogetherRecoverAnimator(recyclerView, viewHolder);
    }
}
