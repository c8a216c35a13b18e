/*
 * Item animator for card lists that scales change-animation duration by how far a card moved and
 * tells registered listeners when a moved card's change animation starts and ends.
 * onChangeStarting and onChangeFinished act only on views carrying a Float tag under
 * card_effect_item_previous_elevation. At finish, the listeners run first, and then the saved
 * elevation is restored and the tag cleared. setChangeDuration must be called before the animation
 * runs, because getChangeDuration only returns the stored value. Change and move animations share
 * one interpolator loaded in the constructor, and the alpha crossfade on change is turned off.
 */
package com.hihonor.uikit.hwrecyclerview.card.touchhelper;

import android.content.Context;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwrecyclerview.widget.HwDefaultItemAnimator;

import java.util.ArrayList;
import java.util.List;

public class HnCardItemAnimator extends HwDefaultItemAnimator {
    private static final String TAG = "HnCardItemAnimator";

    private static final int BASE_DURATION = 105;

    private static final int DURATION_PER_STEP = 22;

    private List<HnCardItemMoveListener> moveListeners;

    /**
     * Holds BASE_DURATION until setChangeDuration is called, then keeps its last value for every
     * later change animation.
     */
    private int changeDuration = BASE_DURATION;

    private Interpolator interpolator;

    private Context context;

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public HnCardItemAnimator(Context context) {
        this.context = context;
        interpolator = AnimationUtils.loadInterpolator(
                context,
                R.anim.hwrecyclerview_cubic_bezier_interpolator_type_0_100);
        moveListeners = new ArrayList<>();
    }

    /**
     * 动画开始处理的一些处理
     *
     * @param oldHolder The ViewHolder whose animation is starting
     * @param oldItem A boolean value that is true when animating a change from the old item
     */
    @Override
    public void onChangeStarting(RecyclerView.ViewHolder oldHolder, boolean oldItem) {
        // Only views tagged with a saved Float elevation are treated as moved cards, so any other
        // change notifies no listener.
        if (oldHolder.itemView.getTag(R.id.card_effect_item_previous_elevation) instanceof Float) {
            notifyCardMoveStart(oldHolder);
        }
    }

    /**
     * 动画结束处理的一些处理
     *
     * @param item The ViewHolder whose animation is finished.
     * @param oldItem A boolean value that returns true when animating a change from the old item
     */
    @Override
    public void onChangeFinished(RecyclerView.ViewHolder item, boolean oldItem) {
        if (item == null || item.itemView == null) {
            return;
        }
        Object objTag = item.itemView.getTag(R.id.card_effect_item_previous_elevation);
        if (objTag instanceof Float) {
            // Listeners run before the elevation is restored and the tag cleared, so the view
            // still has its raised elevation and its tag while they run.
            notifyCardMoveEnd(item);
            item.itemView.setElevation((float) objTag);
            item.itemView.setTag(R.id.card_effect_item_previous_elevation, null);
        }
    }

    public void setChangeDuration(int start, int end) {
        // A one-step move takes 105 ms and each extra position adds 22 ms. For example, start 2
        // and end 5 give 105 + 22 * (3 - 1) = 149 ms. Equal start and end give 105 - 22 = 83 ms.
        changeDuration = BASE_DURATION + DURATION_PER_STEP * (Math.abs(end - start) - 1);
    }

    @Override
    public Interpolator getChangeAnimatorInterpolator() {
        return interpolator;
    }

    @Override
    public Interpolator getMoveAnimatorInterpolator() {
        return interpolator;
    }

    @Override
    public boolean isNeedAlphaTransitionWhenChange() {
        // 拖动过程中不需要进行alpha过渡
        return false;
    }

    @Override
    public long getChangeDuration() {
        return changeDuration;
    }

    private void notifyCardMoveStart(RecyclerView.ViewHolder droppedChild) {
        // Null entries added through addCardItemMoveListener are skipped instead of called.
        for (HnCardItemMoveListener moveListener : moveListeners) {
            if (moveListener != null) {
                moveListener.onCardMoveStart(droppedChild);
            }
        }
    }

    private void notifyCardMoveEnd(RecyclerView.ViewHolder droppedChild) {
        for (HnCardItemMoveListener moveListener : moveListeners) {
            if (moveListener != null) {
                moveListener.onCardMoveEnd(droppedChild);
            }
        }
    }

    public void addCardItemMoveListener(HnCardItemMoveListener moveListener) {
        moveListeners.add(moveListener);
    }

    public interface HnCardItemMoveListener {
        /**
         * 卡片动画开始的监听
         *
         * @param droppedChild 拖动的child
         */
        void onCardMoveStart(RecyclerView.ViewHolder droppedChild);

        /**
         * 卡片动画结束的监听
         *
         * @param droppedChild 拖动的child
         */
        void onCardMoveEnd(RecyclerView.ViewHolder droppedChild);
    }
}
