package com.hihonor.uikit.hwrecyclerview.card.touchhelper;

import android.animation.Animator;
import android.graphics.Canvas;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The androidx ItemTouchHelper whose callback lifts the dragged card with ElevatedItemTouchUIUtil,
 * takes its drop threshold from getChooseDropTargetThreshold, and on drop plays the callback's
 * recover animator with the callback's interpolator.
 */
public class HnItemTouchHelper extends ItemTouchHelper {
    public HnItemTouchHelper(Callback callback) {
        super(callback);
    }

    /**
     * Drag and swipe callback with the card hooks.
     */
    public abstract static class Callback extends ItemTouchHelper.Callback {
        /**
         * The holder being dragged, kept so its recover animator can run when the drag ends.
         */
        private RecyclerView.ViewHolder dragged;

        /**
         * The fraction of an item that the dragged item must cover before they change places.
         */
        public float getChooseDropTargetThreshold() {
            return 0.5f;
        }

        @Override
        public float getMoveThreshold(RecyclerView.ViewHolder viewHolder) {
            // Overriding getChooseDropTargetThreshold also changes this move threshold.
            return getChooseDropTargetThreshold();
        }

        public Interpolator getRecoverAnimatorInterpolator(RecyclerView recyclerView) {
            // Returning null leaves the recover animator's own interpolator in place.
            return null;
        }

        /**
         * An animator played on the dropped item while it settles, or null for none.
         */
        public Animator getPlayTogetherRecoverAnimator(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            return null;
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // A drop arrives as a change to idle while a dragged holder is remembered. The parent
            // check skips a view that has already left the list.
            if (actionState == ACTION_STATE_IDLE && dragged != null
                && dragged.itemView.getParent() instanceof RecyclerView) {
                RecyclerView recyclerView = (RecyclerView) dragged.itemView.getParent();
                Animator animator = getPlayTogetherRecoverAnimator(recyclerView, dragged);
                if (animator != null) {
                    Interpolator interpolator = getRecoverAnimatorInterpolator(recyclerView);
                    if (interpolator != null) {
                        animator.setInterpolator(interpolator);
                    }
                    animator.start();
                }
            }
            // Only a drag is remembered. Swipes and idle clear it, so the end of a swipe plays no
            // recover animator.
            dragged = actionState == ACTION_STATE_DRAG ? viewHolder : null;
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // clearView and onChildDraw both go to ElevatedItemTouchUIUtil, so the lift and its
            // reset stay paired.
            ElevatedItemTouchUIUtil.instance.clearView(viewHolder.itemView);
        }

        @Override
        public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
            float dX, float dY, int actionState, boolean isCurrentlyActive) {
            ElevatedItemTouchUIUtil.instance.onDraw(canvas, recyclerView, viewHolder.itemView, dX, dY, actionState,
                isCurrentlyActive);
        }
    }
}
