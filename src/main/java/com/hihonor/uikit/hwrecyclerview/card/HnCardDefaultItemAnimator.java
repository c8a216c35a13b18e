/*
 * Animates RecyclerView item updates for card-style lists by clipping runs of cards open or shut
 * row by row. The SimpleItemAnimator callbacks only queue holders into the pending lists.
 * runPendingAnimations then builds one removal batch and one addition batch; each is driven by a
 * single 0-to-1 ValueAnimator whose update listener reveals or hides card heights and carries the
 * queued moves and changes along with it. Ranges that form whole card groups get a per-holder
 * scale-and-fade AnimatorSet instead; these groups are registered by the public dynamic methods or
 * found from card types. The public collapse, expand, appear and disappear methods cancel running
 * batches, set the duration and top-of-list flags, and notify the adapter, so RecyclerView calls
 * back into this animator.
 */
package com.hihonor.uikit.hwrecyclerview.card;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.preference.PreferenceGroupAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.hihonor.uikit.hnblurswitch.widget.HnBlurSwitch;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;
import com.hihonor.uikit.hwrecyclerview.card.drawable.HnCardDrawable;
import com.hihonor.uikit.hwrecyclerview.card.utils.HnCardEffectUtils;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

import interpolator.BackupUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 列表卡片默认动画
 *
 */
public class HnCardDefaultItemAnimator extends SimpleItemAnimator {
    /**
     * 卡片整体新增或消失动画时长
     *
     */
    public static final int OVERALL_APPEAR_OR_DISAPPEAR_DURATION = 150;

    /**
     * 卡片内元素新增或消失动画时长
     *
     */
    public static final int DYNAMIC_APPEAR_OR_DISAPPEAR_DURATION = 200;

    /**
     * 收起卡片动画的动画时长
     *
     */
    public static final int CARD_COLLAPSE_DURATION = 250;

    /**
     * 展开卡片动画的动画时长
     *
     */
    public static final int CARD_EXPAND_DURATION = 350;

    private static final String TAG = "HnCardDefaultItemAnim";

    /**
     * Start scale for whole-group additions and end scale for whole-group removals; the group
     * grows from, or shrinks to, 90% of its size while fading.
     */
    private static final float DEFAULT_CARD_SCALE = 0.9f;

    /**
     * Value used for the update_item_card_type tag when the tag is absent; any other value marks
     * an in-place card type update in animateChange.
     */
    private static final int INVALID_CARD_TYPE = -1;

    /**
     * Remaining clip offset, in pixels, at or below which a changed card gets its final card type
     * or full corners back during the clip.
     */
    private static final int CLIP_OFFSET_THRESHOLD = 2;

    /**
     * Sentinel for "no run open" and "no adapter position". It is also compared against card group
     * ids, so a group id of -1 from the adapter counts as having no group.
     */
    private static final int NO_POSITION = -1;

    private static final int UNCLIPPED_OFFSET = 2;

    /**
     * Progress fraction past which updateChangeCardCorners hides the old change view and restores
     * full corners on its drawable. It is used as a time threshold here, not as a scale.
     */
    private static final float CARD_SCALE_FACTOR = 0.9f;

    /**
     * Shared by all instances and filled lazily from a fresh ValueAnimator's default interpolator;
     * each holder's ViewPropertyAnimator is reset to it before new work is queued.
     */
    private static TimeInterpolator sDefaultInterpolator;

    /**
     * Batch animator for the current additions; kept so endAnimator can cancel it and set it back
     * to null.
     */
    private ValueAnimator mAddAnimator;

    /**
     * Batch animator for the current removals; endAnimator cancels and clears it the same way.
     */
    private ValueAnimator mRemoveAnimator;

    /**
     * Holders queued by animateRemove until runPendingAnimations sorts and animates them; the next
     * three lists hold queued additions, moves and changes in the same way.
     */
    private List<RecyclerView.ViewHolder> mPendingRemovals = new ArrayList<>();

    private List<RecyclerView.ViewHolder> mPendingAdditions = new ArrayList<>();

    private List<MoveInfo> mPendingMoves = new ArrayList<>();

    private List<ChangeInfo> mPendingChanges = new ArrayList<>();

    /**
     * Holders whose batch or group animation has started. They stay listed until a finish path
     * removes them, and isRunning reports true while any of these four lists or the pending lists
     * is non-empty.
     */
    private List<RecyclerView.ViewHolder> mAddAnimations = new ArrayList<>();

    private List<RecyclerView.ViewHolder> mMoveAnimations = new ArrayList<>();

    private List<RecyclerView.ViewHolder> mRemoveAnimations = new ArrayList<>();

    private List<RecyclerView.ViewHolder> mChangeAnimations = new ArrayList<>();

    /**
     * Maps the first adapter position of a whole-group insertion to its item count.
     * dynamicAppearCardItems and recordCardGroups add entries, and animateAddItems reads and
     * clears them, so each entry applies to one pass only.
     */
    private Map<Integer, Integer> mPendingAddGroups = new HashMap<>();

    /**
     * Same as the addition map, but keyed by the position saved in each view's
     * save_card_item_position tag, because removed holders are matched by that tag and not by
     * adapter position.
     */
    private Map<Integer, Integer> mPendingRemoveGroups = new HashMap<>();

    // 用于标识列表是否会执行卡片收起动画
    private boolean mIsCollapsing;

    /**
     * The list this animator serves; used for adapter type checks, notifications, scroll state and
     * the blur grade.
     */
    private RecyclerView mRecyclerView;

    // 用于标识列表是否会执行卡片展开动画
    private boolean mIsExpanding;

    /**
     * Optional listener. It receives false when a batch starts or is cancelled, and true when a
     * batch ends normally.
     */
    private CardItemAnimatorListener mItemAnimatorListener;

    /**
     * Card corner radius in pixels, read once from resources. Without a context it stays 0, and
     * all corner clipping then works against a radius of zero.
     */
    private float mCornerRadius;

    private boolean mCardTypeRestored;

    // 新增或删除卡片在列表顶部时为true，其余位置为false
    private boolean mStartsFromTop;

    /**
     * 列表动画监听对象
     *
     */
    public interface CardItemAnimatorListener {
        /**
         * 结束回调接口
         *
         * @param isAllFinished 是否全部执行完
         */
        void onCardAnimFinished(boolean isAllFinished);
    }

    /**
     * 创建默认动画
     *
     * @param recyclerView recyclerView
     * @param context 上下文
     */
    public HnCardDefaultItemAnimator(RecyclerView recyclerView, Context context) {
        mRecyclerView = recyclerView;
        if (context != null) {
            mCornerRadius = context.getResources()
                            .getDimension(R.dimen.magic_corner_radius_listcard);
        }
    }

    /**
     * Sort key for removals: returns -1 only when holderOne's view sits above holderTwo's by getY,
     * which includes translation; every other pair compares as 0.
     */
    private static int compareHolderY(RecyclerView.ViewHolder holderOne,
            RecyclerView.ViewHolder holderTwo) {
        if (holderOne.itemView.getY() < holderTwo.itemView.getY()) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Ends everything at once. Queued moves, removals and additions are finished immediately with
     * their views reset, and queued changes end through endChangeInfo. If any batch or group is
     * still listed as running, finishAllAnimations cancels it and reports the animator finished.
     */
    @Override
    public void endAnimations() {
        // Walking from the end lets each index be removed while iterating without skipping
        // entries.
        int count = mPendingMoves.size();
        for (int i = count - 1; i >= 0; i--) {
            MoveInfo item = mPendingMoves.get(i);
            View view = item.mHolder.itemView;
            view.setTranslationY(0);
            view.setTranslationX(0);
            dispatchMoveFinished(item.mHolder);
            mPendingMoves.remove(i);
        }

        for (int i = mPendingRemovals.size() - 1; i >= 0; i--) {
            RecyclerView.ViewHolder viewHolder = mPendingRemovals.get(i);
            dispatchRemoveFinished(viewHolder);
            mPendingRemovals.remove(i);
        }

        // Additions were hidden by animateAdd, so they are made visible before they are reported
        // finished.
        for (int i = mPendingAdditions.size() - 1; i >= 0; i--) {
            RecyclerView.ViewHolder viewHolder = mPendingAdditions.get(i);
            viewHolder.itemView.setAlpha(1.0f);
            dispatchAddFinished(viewHolder);
            mPendingAdditions.remove(i);
        }

        // endChangeInfo only nulls holders inside each info, so the list itself is cleared
        // afterwards.
        for (int i = mPendingChanges.size() - 1; i >= 0; i--) {
            endChangeInfo(mPendingChanges.get(i));
        }

        mPendingChanges.clear();
        // Reached only when started animations are still listed; with nothing running, no finished
        // event is sent from here.
        if (!isRunning()) {
            return;
        }

        finishAllAnimations();
    }

    /**
     * Stops all animation for one holder. It cancels the view's property animation, finishes the
     * holder's queued move, change, removal or addition, drops it from every running list, and
     * reports the animator finished if nothing is left. prepareHolderAnimation calls this before
     * each new request, so an earlier request for the same holder is finished before the new one
     * is queued.
     */
    @Override
    public void endAnimation(RecyclerView.ViewHolder item) {
        View view = item.itemView;
        view.animate().cancel();

        // The batch animator references are kept here, so endAnimator can still cancel a running
        // batch animator.

        int count = mPendingMoves.size();
        for (int i = count - 1; i >= 0; i--) {
            MoveInfo moveInfo = mPendingMoves.get(i);
            if (moveInfo.mHolder == item) {
                view.setTranslationY(0);
                view.setTranslationX(0);
                dispatchMoveFinished(item);
                mPendingMoves.remove(i);
            }
        }

        // Ends this holder's part in any queued change; an info is dropped only once both of its
        // holders are detached.
        removeChangeInfosFor(mPendingChanges, item);

        // remove returns true only if the holder was queued, so finished events are sent only for
        // requests that were actually pending.
        if (mPendingRemovals.remove(item)) {
            view.setAlpha(1);
            dispatchRemoveFinished(item);
        }

        if (mPendingAdditions.remove(item)) {
            view.setAlpha(1);
            dispatchAddFinished(item);
        }

        // Dropping the holder here lets isRunning turn false even while a batch animator is still
        // updating its view.
        mRemoveAnimations.remove(item);
        mAddAnimations.remove(item);
        mChangeAnimations.remove(item);
        mMoveAnimations.remove(item);
        dispatchFinishedIfIdle();
    }

    /**
     * True while anything is queued or any started holder has not been finished; endAnimator and
     * dispatchFinishedIfIdle both depend on this.
     */
    @Override
    public boolean isRunning() {
        return !mPendingAdditions.isEmpty() || !mPendingChanges.isEmpty() || !mPendingMoves
                .isEmpty() || !mPendingRemovals.isEmpty() || !mMoveAnimations.isEmpty()
                || !mRemoveAnimations.isEmpty() || !mAddAnimations.isEmpty()
                || !mChangeAnimations.isEmpty();
    }

    /**
     * Queues the holder for the next removal batch; its view stays visible until the batch clips
     * it. Returning true asks RecyclerView to call runPendingAnimations.
     */
    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        prepareHolderAnimation(holder);
        mPendingRemovals.add(holder);
        return true;
    }

    /**
     * The view is hidden now. The addition batch makes it visible again when the reveal reaches
     * it, or a group's fade-in does.
     */
    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        prepareHolderAnimation(holder);
        holder.itemView.setAlpha(0.0f);
        mPendingAdditions.add(holder);
        return true;
    }

    /**
     * Queues a move with the view pushed back to where it was, so the batch can slide it from
     * there to its new layout position.
     */
    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX,
            int toY) {
        final View view = holder.itemView;
        // Any translation left from an unfinished animation counts as part of the start point.
        // Example: fromY 100 with translationY 20 gives a start of 120.
        int currentFromX = fromX + (int) view.getTranslationX();
        int currentFromY = fromY + (int) view.getTranslationY();
        prepareHolderAnimation(holder);
        int deltaX = toX - currentFromX;
        int deltaY = toY - currentFromY;
        // A zero move is finished at once; returning false tells RecyclerView that no pending run
        // is needed for it.
        if (deltaX == 0 && deltaY == 0) {
            dispatchMoveFinished(holder);
            return false;
        }

        if (deltaX != 0) {
            view.setTranslationX(-deltaX);
        }
        // Example: a start of 100 and toY 300 give deltaY 200, so translationY becomes -200 and
        // the view still shows at 100 after layout.
        if (deltaY != 0) {
            view.setTranslationY(-deltaY);
        }
        // The batch listeners animate only the Y translation; X is put back to 0 in the finish
        // paths.
        mPendingMoves.add(new MoveInfo(holder, currentFromX, currentFromY, toX, toY));
        return true;
    }

    /**
     * Handles a rebind of one item. When the old view carries an update_item_card_type tag, that
     * tag holds a card type to show during an in-place update. Otherwise a change between two
     * different holders is queued as a cross-over, and a same-holder change without the tag falls
     * back to a plain move.
     */
    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder,
            RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft,
            int toTop) {
        Object tag = oldHolder.itemView.getTag(R.id.update_item_card_type);
        int cardType = tag != null ? (int) tag : INVALID_CARD_TYPE;
        boolean isUpdateCard = cardType != INVALID_CARD_TYPE;

        if (newHolder != null) {
            // Same holder with a type to apply: the tag keeps the drawable's present type while
            // the drawable shows the requested type. applyCardTypeForUpdate later reads the tag
            // back and puts that stored type on the drawable. Example: tag 3 and drawable type 0
            // leave tag 0 and drawable type 3.
            if (oldHolder == newHolder && isUpdateCard) {
                Drawable background = newHolder.itemView.getBackground();
                if (background instanceof HnCardDrawable) {
                    HnCardDrawable bg = (HnCardDrawable) background;
                    int defaultCardType = bg.getCardType();
                    newHolder.itemView.setTag(R.id.update_item_card_type, defaultCardType);
                    bg.setCardType(cardType);
                }
            } else {
                // Clears the tag so a stale type is not applied later to a different holder or a
                // non-update holder.
                newHolder.itemView.setTag(R.id.update_item_card_type, null);
            }

            // Reached for two distinct holders, or for an in-place type update on one holder.
            if (oldHolder != newHolder || isUpdateCard) {
                float prevTranslationX = oldHolder.itemView.getTranslationX();
                float prevTranslationY = oldHolder.itemView.getTranslationY();
                // prepareHolderAnimation can reset the old view's translation, for example when
                // the view was in a queued move or change. The translation is therefore read
                // before the call and written back afterwards, keeping the view at its current
                // on-screen spot.
                prepareHolderAnimation(oldHolder);
                oldHolder.itemView.setTranslationX(prevTranslationX);
                oldHolder.itemView.setTranslationY(prevTranslationY);
                oldHolder.itemView.setAlpha(1.0f);
                prepareHolderAnimation(newHolder);
                // The new view is offset back by the layout change minus what the old view had
                // already moved. Example: fromTop 100, toTop 150 and an old translationY of 0 give
                // the new view a translationY of -50.
                newHolder.itemView.setTranslationX(-(int) (toLeft - fromLeft - prevTranslationX));
                newHolder.itemView.setTranslationY(-(int) (toTop - fromTop - prevTranslationY));
                // A cross-over starts the new view transparent; an in-place type update keeps the
                // single view opaque throughout.
                if (!isUpdateCard) {
                    newHolder.itemView.setAlpha(0.0f);
                } else {
                    newHolder.itemView.setAlpha(1.0f);
                }
                mPendingChanges.add(new ChangeInfo(oldHolder, newHolder, fromLeft, fromTop, toLeft, toTop));
                return true;
            }
        }
        // Also reached when newHolder is null.
        return animateMove(oldHolder, fromLeft, fromTop, toLeft, toTop);
    }

    /**
     * Starts what the animate calls queued. Moves and changes are copied out so new requests can
     * queue while these run. Removals and additions each start their own batch immediately, and
     * the removal batch owns the moves and changes when both batches exist. When only moves and
     * changes are queued, they are finished at once with no animation.
     */
    @Override
    public void runPendingAnimations() {
        boolean removalsPending = !mPendingRemovals.isEmpty();
        boolean movesPending = !mPendingMoves.isEmpty();
        boolean changesPending = !mPendingChanges.isEmpty();
        boolean additionsPending = !mPendingAdditions.isEmpty();
        if (!removalsPending && !movesPending && !additionsPending && !changesPending) {
            return;
        }
        // Lets applyCardTypeForUpdate apply the restored padding once more in this pass.
        mCardTypeRestored = false;

        List<MoveInfo> moveInfos = new ArrayList<>();
        moveInfos.addAll(mPendingMoves);
        mPendingMoves.clear();

        List<ChangeInfo> changeInfos = new ArrayList<>();
        changeInfos.addAll(mPendingChanges);
        mPendingChanges.clear();

        if (removalsPending) {
            animateRemoveItems(moveInfos, changeInfos);
        }
        // Passing removalsPending makes the addition batch skip moves and changes, which the
        // removal batch already drives.
        if (additionsPending) {
           animateAddItems(moveInfos, changeInfos, removalsPending);
        }

        // Nothing else would drive the moves and changes, so they are reset and reported finished
        // now.
        if (!removalsPending && !additionsPending) {
            dispatchChangeAndMoveFinished(changeInfos, moveInfos);
        }
    }

    /**
     * A rebind with payloads reuses the same holder, so animateChange sees oldHolder == newHolder
     * and can take the in-place type update path.
     */
    @Override
    public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder,
            List<Object> payloads) {
        return !payloads.isEmpty() || super.canReuseUpdatedViewHolder(viewHolder, payloads);
    }

    /**
     * 250 ms while mIsCollapsing is set, otherwise 200 ms; read when the removal batch animator is
     * built.
     */
    @Override
    public long getRemoveDuration() {
        return mIsCollapsing ? CARD_COLLAPSE_DURATION : DYNAMIC_APPEAR_OR_DISAPPEAR_DURATION;
    }

    /**
     * 350 ms while mIsExpanding is set, otherwise 200 ms; read when the addition batch animator is
     * built.
     */
    @Override
    public long getAddDuration() {
        return mIsExpanding ? CARD_EXPAND_DURATION : DYNAMIC_APPEAR_OR_DISAPPEAR_DURATION;
    }

    /**
     * Called from the removal batch's onAnimationStart; sends start events for every holder the
     * batch drives.
     */
    private void dispatchRemoveMoveChangeStarting(
            List<CardViewInfo> cardViewInfos,
            List<MoveInfo> moveInfos, List<ChangeInfo> changeInfos) {
        for (CardViewInfo cardInfo : cardViewInfos) {
            dispatchRemoveStarting(cardInfo.mHolder);
        }
        for (MoveInfo move : moveInfos) {
            dispatchMoveStarting(move.mHolder);
        }
        for (ChangeInfo change : changeInfos) {
            dispatchChangeStarting(change.mOldHolder, true);
            dispatchChangeStarting(change.mNewHolder, false);
        }
        // The listener hears false at the start of a batch, not only at its end.
        if (mItemAnimatorListener != null) {
            mItemAnimatorListener.onCardAnimFinished(false);
        }
    }

    /**
     * Called when the removal batch ends. Views are reset before the finished events so a recycled
     * view does not keep the clip, fade or offset; the change's new view also loses its
     * update_item_card_type tag.
     */
    private void finishRemoveMoveChange(
            List<CardViewInfo> cardViewInfos,
            List<MoveInfo> moveInfos, List<ChangeInfo> changeInfos) {
        for (CardViewInfo cardInfo : cardViewInfos) {
            cardInfo.mHolder.itemView.setAlpha(1.0f);
            cardInfo.mHolder.itemView.setClipBounds(null);
            cardInfo.mHolder.itemView.setTranslationY(0);
            dispatchRemoveFinished(cardInfo.mHolder);
            mRemoveAnimations.remove(cardInfo.mHolder);
        }
        for (MoveInfo move : moveInfos) {
            dispatchMoveFinished(move.mHolder);
            mMoveAnimations.remove(move.mHolder);
        }
        for (ChangeInfo change : changeInfos) {
            change.mOldHolder.itemView.setAlpha(1.0f);
            change.mOldHolder.itemView.setTranslationX(0.0f);
            change.mOldHolder.itemView.setTranslationY(0.0f);
            dispatchChangeFinished(change.mOldHolder, true);
            mChangeAnimations.remove(change.mOldHolder);
            change.mNewHolder.itemView.setAlpha(1.0f);
            change.mNewHolder.itemView.setTranslationX(0.0f);
            change.mNewHolder.itemView.setTranslationY(0.0f);
            change.mNewHolder.itemView.setTag(R.id.update_item_card_type, null);
            dispatchChangeFinished(change.mNewHolder, false);
            mChangeAnimations.remove(change.mNewHolder);
        }
    }

    /**
     * Called from the addition batch's onAnimationStart; mirrors the removal version, including
     * the false callback.
     */
    private void dispatchAddMoveChangeStarting(
            List<CardViewInfo> cardViewInfos,
            List<MoveInfo> moveInfos, List<ChangeInfo> changeInfos) {
        for (CardViewInfo cardInfo : cardViewInfos) {
            dispatchAddStarting(cardInfo.mHolder);
        }
        for (MoveInfo move : moveInfos) {
            dispatchMoveStarting(move.mHolder);
        }
        for (ChangeInfo change : changeInfos) {
            dispatchChangeStarting(change.mOldHolder, true);
            dispatchChangeStarting(change.mNewHolder, false);
        }
        if (mItemAnimatorListener != null) {
            mItemAnimatorListener.onCardAnimFinished(false);
        }
    }

    /**
     * Called when the addition batch ends. Added views are only reported finished here because the
     * final frame, at a value of 1, has already left them opaque and unclipped.
     */
    private void finishAddMoveChange(
            List<CardViewInfo> cardViewInfos,
            List<MoveInfo> moveInfos, List<ChangeInfo> changeInfos) {
        for (CardViewInfo cardInfo : cardViewInfos) {
            dispatchAddFinished(cardInfo.mHolder);
            mAddAnimations.remove(cardInfo.mHolder);
        }
        for (MoveInfo move : moveInfos) {
            dispatchMoveFinished(move.mHolder);
            mMoveAnimations.remove(move.mHolder);
        }
        for (ChangeInfo change : changeInfos) {
            change.mOldHolder.itemView.setAlpha(1.0f);
            change.mOldHolder.itemView.setTranslationX(0.0f);
            change.mOldHolder.itemView.setTranslationY(0.0f);
            dispatchChangeFinished(change.mOldHolder, true);
            mChangeAnimations.remove(change.mOldHolder);
            change.mNewHolder.itemView.setAlpha(1.0f);
            change.mNewHolder.itemView.setTranslationX(0.0f);
            change.mNewHolder.itemView.setTranslationY(0.0f);
            change.mNewHolder.itemView.setTag(R.id.update_item_card_type, null);
            dispatchChangeFinished(change.mNewHolder, false);
            mChangeAnimations.remove(change.mNewHolder);
        }
    }

    /**
     * Builds a blur helper for a card drawable only when the list is an HwRecyclerView whose blur
     * grade is not -1. In every other case it returns null, and initBlurSwitch receives that null.
     */
    private HnBlurSwitch createBlurSwitch(View view) {
        HnBlurSwitch blurSwitch = null;
        if (view != null && mRecyclerView != null && mRecyclerView instanceof HwRecyclerView) {
            int blurGrade = ((HwRecyclerView) mRecyclerView).getViewBlurGrade();
            if (blurGrade != -1) {
                blurSwitch = new HnBlurSwitch(view.getContext(), view, blurGrade);
            }
        }
        return blurSwitch;
    }

    /**
     * Fades a whole-group addition in while growing it from 0.9 to full size over 150 ms. The
     * pivot comes from offsetAddingItems, so every card of the group scales about one shared
     * point.
     */
    private void animateAddHolder(final RecyclerView.ViewHolder holder, int pivotY) {
        final View view = holder.itemView;
        mAddAnimations.add(holder);
        view.setPivotX(view.getWidth() / 2);
        view.setPivotY(pivotY);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX",
            DEFAULT_CARD_SCALE, 1.0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY",
            DEFAULT_CARD_SCALE, 1.0f);
        BackupUtils interpolator = new BackupUtils();
        scaleXAnimator.setInterpolator(interpolator);
        scaleYAnimator.setInterpolator(interpolator);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha",  0.0f, 1.0f);
        alphaAnimator.setInterpolator(interpolator);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator);
        set.setDuration(OVERALL_APPEAR_OR_DISAPPEAR_DURATION);
        // Finishing is left to onAnimationEnd; removing the listeners there keeps a repeated end
        // notification from finishing the holder twice.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator dummyValueAnimator) {
                dispatchAddStarting(holder);
            }

            @Override
            public void onAnimationEnd(Animator dummyValueAnimator) {
                dummyValueAnimator.removeAllListeners();
                dispatchAddFinished(holder);
                mAddAnimations.remove(holder);
                dispatchFinishedIfIdle();
            }

            // A cancelled set also reaches onAnimationEnd, so this only restores full size and
            // opacity before that happens.
            @Override
            public void onAnimationCancel(Animator animation) {
                view.setAlpha(1.0f);
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
            }
        });
        set.start();
    }

    /**
     * Mirror of animateAddHolder for whole-group removal: the group shrinks to 0.9 and fades out
     * over 150 ms.
     */
    private void animateRemoveHolder(final RecyclerView.ViewHolder holder, int pivotY) {
        final View view = holder.itemView;
        mRemoveAnimations.add(holder);
        view.setPivotX(view.getWidth() / 2);
        view.setPivotY(pivotY);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX",
            1.0f, DEFAULT_CARD_SCALE);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY",
            1.0f, DEFAULT_CARD_SCALE);
        BackupUtils interpolator = new BackupUtils();
        scaleXAnimator.setInterpolator(interpolator);
        scaleYAnimator.setInterpolator(interpolator);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha",  1.0f, 0.0f);
        alphaAnimator.setInterpolator(interpolator);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator);
        set.setDuration(OVERALL_APPEAR_OR_DISAPPEAR_DURATION);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator dummyValueAnimator) {
                dispatchRemoveStarting(holder);
            }

            @Override
            public void onAnimationEnd(Animator dummyValueAnimator) {
                dummyValueAnimator.removeAllListeners();
                // The view is restored after fading so the holder can be reused without staying
                // shrunk or transparent.
                view.setAlpha(1.0f);
                view.setScaleX(1.0f);
                view.setScaleY(1.0f);
                dispatchRemoveFinished(holder);
                mRemoveAnimations.remove(holder);
                dispatchFinishedIfIdle();
            }
        });
        set.start();
    }

    /**
     * 收起列表卡片，由开发者主动调用
     *
     * @param startPosition 删除卡片的起始位置
     * @param itemCount     删除的卡片个数
     */
    public void collapseCardItems(int startPosition, int itemCount) {
        if (mRecyclerView == null) {
            HnLogger.error(TAG, "collapseCardItems mRecyclerView is null");
            return;
        }

        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (!(adapter instanceof HnAbsCardAdapter)) {
            HnLogger.error(TAG, "collapseCardItems adapter is not HnAbsCardAdapter");
            return;
        }
        // Any batch still running is cancelled before the new notifications, so its cancel and end
        // callbacks settle its views first.
        endAnimator();
        // Notifications are sent only while the list is idle and not in layout; otherwise the call
        // does nothing beyond the cancel above.
        if (mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                && !mRecyclerView.isComputingLayout()) {
            // Makes getRemoveDuration return the longer collapse time for the removal batch this
            // notification produces.
            mIsCollapsing = true;
            adapter.notifyItemRangeRemoved(startPosition, itemCount);
            // The item just above the removed range is rebound, and RecyclerView animates that
            // through animateChange.
            adapter.notifyItemChanged(startPosition - 1);
        }
    }

    /**
     * 展开列表卡片，由开发者主动调用
     *
     * @param startPosition 展开卡片的起始位置
     * @param itemCount     展开的卡片个数
     */
    public void expandCardItems(int startPosition, int itemCount) {
        if (mRecyclerView == null) {
            HnLogger.error(TAG, "expandCardItems mRecyclerView is null");
            return;
        }

        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (!(adapter instanceof HnAbsCardAdapter)) {
            HnLogger.error(TAG, "expandCardItems adapter is not HnAbsCardAdapter");
            return;
        }
        endAnimator();
        if (mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                && !mRecyclerView.isComputingLayout()) {
            // Makes getAddDuration return the longer expand time for the addition batch this
            // notification produces.
            mIsExpanding = true;
            adapter.notifyItemRangeInserted(startPosition, itemCount);
            adapter.notifyItemChanged(startPosition - 1);
        }
    }

    /**
     * 新增列表卡片，由开发者主动调用
     *
     * @param startPosition 新增卡片的起始位置
     * @param itemCount     新增的卡片个数
     */
    public void dynamicAppearCardItems(int startPosition, int itemCount) {
        if (mRecyclerView == null) {
            HnLogger.error(TAG, "dynamicAppearCardItems mRecyclerView is null");
            return;
        }

        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (!(adapter instanceof HnAbsCardAdapter)) {
            HnLogger.error(TAG, "dynamicAppearCardItems adapter is not HnAbsCardAdapter");
            return;
        }
        endAnimator();
        if (mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                && !mRecyclerView.isComputingLayout()) {
            // Reset on every call; set to true below only when the range starts at position 0.
            mStartsFromTop = false;
            HnAbsCardAdapter cardAdapter = (HnAbsCardAdapter) adapter;
            // The range is registered for a scale-and-fade group animation when its first item has
            // no group id, or when it both starts a new group and ends its group. Example: items 4
            // to 6 in group 7, item 3 in group 2 and item 7 in group 9 record 4 mapped to 3.
            int cardGroupId = cardAdapter.getCardGroupId(startPosition);
            int prevGroupId = cardAdapter.getCardGroupId(startPosition - 1);
            int nextGroupId = cardAdapter.getCardGroupId(
                    startPosition + itemCount - 1);
            int latterGroupId = cardAdapter.getCardGroupId(startPosition + itemCount);
            if (cardGroupId == NO_POSITION
                || (cardGroupId != prevGroupId && nextGroupId != latterGroupId)) {
                mPendingAddGroups.put(startPosition, itemCount);
            }
            adapter.notifyItemRangeInserted(startPosition, itemCount);
            // At the top there is no item above, so the item just after the inserted range is
            // rebound instead. mStartsFromTop then stops added cards from following change
            // translations, and it swaps the first change's views once the reveal passes one
            // corner radius.
            if (startPosition == 0) {
                // 在列表顶部新增
                mStartsFromTop = true;
                adapter.notifyItemChanged(startPosition + itemCount);
            } else {
                adapter.notifyItemChanged(startPosition - 1);
            }
        }
    }

    /**
     * 删除列表卡片，由开发者主动调用
     *
     * @param startPosition 删除卡片的起始位置
     * @param itemCount     删除的卡片个数
     */
    public void dynamicDisappearCardItems(int startPosition, int itemCount) {
        if (mRecyclerView == null) {
            HnLogger.error(TAG, "dynamicDisappearCardItems mRecyclerView is null");
            return;
        }

        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (!(adapter instanceof HnAbsCardAdapter)) {
            HnLogger.error(TAG, "dynamicDisappearCardItems adapter is not HnAbsCardAdapter");
            return;
        }
        endAnimator();
        if (mRecyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE
                && !mRecyclerView.isComputingLayout()) {
            mStartsFromTop = false;
            HnAbsCardAdapter cardAdapter = (HnAbsCardAdapter) adapter;
            // Same group test as dynamicAppearCardItems; the result is recorded in
            // mPendingRemoveGroups under startPosition.
            int cardGroupId = cardAdapter.getCardGroupId(startPosition);
            int prevGroupId = cardAdapter.getCardGroupId(startPosition - 1);
            int nextGroupId = cardAdapter.getCardGroupId(startPosition + itemCount - 1);
            int latterGroupId = cardAdapter.getCardGroupId(startPosition + itemCount);
            if (cardGroupId == NO_POSITION
                || (cardGroupId != prevGroupId && nextGroupId != latterGroupId)) {
                mPendingRemoveGroups.put(startPosition, itemCount);
            }
            adapter.notifyItemRangeRemoved(startPosition, itemCount);
            // After a removal at the top, position 0 names the item that followed the range, so
            // rebinding position 0 updates that item.
            if (startPosition == 0) {
                // 在列表顶部删除
                mStartsFromTop = true;
                adapter.notifyItemChanged(startPosition);
            } else {
                adapter.notifyItemChanged(startPosition - 1);
            }
        }
    }

    /**
     * Builds the removal batch. Holders are sorted top to bottom and wrapped with their height and
     * Y. Whole groups are split off to scale and fade on their own, and the rest are divided into
     * runs and clipped by animateRemoveImpl.
     */
    private void animateRemoveItems(List<MoveInfo> moveInfos, List<ChangeInfo> changeInfos) {
        Comparator<RecyclerView.ViewHolder> comparator = HnCardDefaultItemAnimator::compareHolderY;
        mPendingRemovals.sort(comparator);
        List<CardViewInfo> removalList = new ArrayList<>();
        // CardViewInfo reads height and Y now, before any batch changes the views.
        for (RecyclerView.ViewHolder holder : mPendingRemovals) {
            removalList.add(new CardViewInfo(holder));
        }

        // 记录卡片组信息
        recordCardGroups(mPendingRemovals, true);
        mPendingRemovals.clear();

        if (mPendingRemoveGroups.size() > 0) {
            List<List<CardViewInfo>> cardGroups = new ArrayList<>();

            // 对数据进行分组
            for (int i = 0; i < removalList.size(); i++) {
                if (removalList.get(i).mHolder == null) {
                    continue;
                }
                Object position = removalList.get(i).mHolder.itemView.getTag(
                        R.id.save_card_item_position);
                // Views without an Integer tag are looked up as NO_POSITION.
                int savedPosition = position instanceof Integer ? (int) position
                        : NO_POSITION;
                int itemCount;
                if (mPendingRemoveGroups.containsKey(savedPosition) && mPendingRemoveGroups.get(
                        savedPosition) != null) {
                    List<CardViewInfo> list = new ArrayList<>();
                    list.add(removalList.get(i));
                    itemCount = mPendingRemoveGroups.get(savedPosition);
                    // The group takes this holder and the next itemCount - 1 holders in sorted
                    // order, stopping at the end of the list. Example: a key of 4 mapped to 3,
                    // with sorted positions 4, 5, 6 and 9, groups the first three and leaves 9 for
                    // clipping.
                    for (int index = i + 1; index < itemCount + i; index++) {
                        if (index >= 0 && index < removalList.size()) {
                            list.add(removalList.get(index));
                        }
                    }
                    cardGroups.add(list);
                }
            }
            mPendingRemoveGroups.clear();

            // 对整组卡片执行缩放动画，并从剪裁动画列表中移除
            for (List<CardViewInfo> cardInfos : cardGroups) {
                // Holders started here are removed from the clipping list so they are not animated
                // twice.
                offsetRemovingItems(cardInfos);
                if (!removalList.removeAll(cardInfos)) {
                    HnLogger.error(TAG, "animateRemoveItems：remove group items is fail");
                }
                cardInfos.clear();
            }
        }
        // Runs of consecutive positions get their clip offsets before the batch starts.
        updateSavedRemoveGroups(removalList);
        animateRemoveImpl(removalList, moveInfos, changeInfos);
    }

    /**
     * Starts the scale-out for one group with a pivot at the group's vertical middle: each
     * holder's pivot Y is half the group height minus the heights above it. Example: heights 100,
     * 60 and 40 give pivots 100, 0 and -60.
     */
    private void offsetRemovingItems(List<CardViewInfo> cardInfos) {
        int removingItemHeight = 0;
        for (CardViewInfo holderInfo : cardInfos) {
            if (holderInfo.mHolder != null) {
                removingItemHeight += holderInfo.mHolder.itemView.getHeight();
            }
        }

        // 删除组内的ViewHolder依次触发动画
        int bottomLimit = 0;
        // A holder whose predecessor is null is skipped and gets no animation here.
        for (int j = 0; j < cardInfos.size(); j++) {
            if (j == 0) {
                animateRemoveHolder(cardInfos.get(j).mHolder, removingItemHeight / 2);
            } else if (cardInfos.get(j - 1).mHolder != null) {
                bottomLimit += cardInfos.get(j - 1).mHolder.itemView.getHeight();
                animateRemoveHolder(cardInfos.get(j).mHolder,
                        removingItemHeight / 2 - bottomLimit);
            }
        }
    }

    /**
     * The loop walks views in sorted order and finds runs of consecutive saved positions from each
     * drawable's card type. Type 1 opens a run, type 2 extends it, and type 3 closes it and
     * records it. Type 0 closes any run, or records a single card. Any other type keeps a run only
     * while positions stay consecutive. Nothing is recorded unless the adapter is a PreferenceGroupAdapter.
     */
    private void recordCardGroups(List<RecyclerView.ViewHolder> viewHolders, boolean isRemove) {
        if (mRecyclerView == null || !(mRecyclerView.getAdapter() instanceof PreferenceGroupAdapter)) {
            return;
        }
        int startPosition = -1;
        int endPosition = -1;

        for (int index = 0; index < viewHolders.size(); index++) {
            RecyclerView.ViewHolder viewHolder = viewHolders.get(index);
            if (viewHolder == null || viewHolder.itemView == null) {
                continue;
            }

            Object position = viewHolder.itemView.getTag(R.id.save_card_item_position);
            if (!(position instanceof Integer)) {
                continue;
            }

            Drawable background = viewHolder.itemView.getBackground();
            // 处理背景为空的情况
            if (background == null) {
                // A view with no background restarts the run at its own position. It then fails
                // the HnCardDrawable check below and is skipped, so it only seeds the run for the
                // holders after it.
                int currentPos = (int) position;
                startPosition = currentPos;
                endPosition = currentPos;

                // 仅有一项时记录为单独的卡片组
                if (viewHolders.size() == 1) {
                    recordGroupSize(startPosition, 1, isRemove);
                }
            }

            if (!(background instanceof HnCardDrawable)) {
                continue;
            }
            int cardType = ((HnCardDrawable) background).getCardType();
            switch (cardType) {
                case 0:
                    // A run that ends in type 0 is recorded through this position; a type 0 with
                    // no adjacent run is recorded alone, for example 20 mapped to 1.
                    if (startPosition != NO_POSITION && ((int) position == endPosition + 1)) {
                        int groupSize = (int) position - startPosition + 1;
                        recordGroupSize(startPosition, groupSize, isRemove);
                    } else {
                        recordGroupSize((int) position, 1, isRemove);
                    }
                    startPosition = NO_POSITION;
                    break;
                 case 1:
                    // 与上一项连续时延续当前卡片组
                    if (startPosition != NO_POSITION && (int) position == endPosition + 1) {
                        endPosition = (int) position;
                        break;
                    }
                    startPosition = (int) position;
                    endPosition = (int) position;
                    break;
                case 2:
                    // 处理中间连续的卡片
                    if (startPosition != NO_POSITION && (endPosition + 1 == (int) position)) {
                        endPosition = (int) position;
                        break;
                    }

                    // Only startPosition is reset; endPosition keeps its old value until a type 1
                    // card or a view without a background sets it again.
                    startPosition = NO_POSITION;
                    break;
                case 3:
                    // 连续到底部卡片时记录整个卡片组
                    if (startPosition != NO_POSITION && endPosition + 1 == (int) position) {
                        int groupSize = (int) position - startPosition + 1;
                        recordGroupSize(startPosition, groupSize, isRemove);
                    }
                    startPosition = NO_POSITION;
                    break;
                default:
                    if (startPosition == NO_POSITION || endPosition + 1 != (int) position) {
                        startPosition = NO_POSITION;
                    }
                    break;
            }
        }
    }

    /**
     * Routes one recorded group into the removal map or the addition map; an entry already at that
     * position is replaced.
     */
    private void recordGroupSize(int positionStart, int groupSize, boolean isRemove) {
        if (isRemove) {
            mPendingRemoveGroups.put(positionStart, groupSize);
        } else {
            mPendingAddGroups.put(positionStart, groupSize);
        }
    }

    /**
     * Gives a run of removal cards their clip offsets, counted upward from the last card so the
     * bottom card is consumed first. Each mStartOffset is the total height of the cards below it
     * in the run, and mTotalOffset is the run's full height. Example: heights 100, 60 and 40 give
     * start offsets 100, 40 and 0 and a total of 200.
     */
    private void updateSavedRemoveInfo(int startIndex, int endIndex, List<CardViewInfo> infos) {
        // Bad ranges are logged, and their cards keep zero offsets.
        if (startIndex > endIndex || endIndex >= infos.size()) {
            HnLogger.error(TAG, "updateSavedRemoveInfo: index is invalid.");
            return;
        }
        int offset = 0;
        for (int i = endIndex; i >= startIndex; i--) {
            infos.get(i).mStartOffset = offset;
            offset += infos.get(i).mHeight;
        }

        // The whole run shares the bottom flag of its last card.
        boolean isBottomCard = isBottomCard(infos.get(endIndex));
        for (int i = startIndex; i <= endIndex; i++) {
            infos.get(i).mTotalOffset = offset;
            infos.get(i).mIsBottomCard = isBottomCard;
        }
    }

    /**
     * True only for a view whose background is an HnCardDrawable of type 3.
     */
    private boolean isBottomCard(CardViewInfo holderInfo) {
        if (holderInfo.mHolder != null && holderInfo.mHolder.itemView != null) {
            Drawable background = holderInfo.mHolder.itemView.getBackground();
            if (background instanceof HnCardDrawable) {
                HnCardDrawable holderBg = (HnCardDrawable) background;
                return holderBg.getCardType() == 3;
            }
        }
        return false;
    }

    /**
     * Splits the sorted removal list into runs whose saved positions rise by exactly one, and
     * calls updateSavedRemoveInfo on each run. Entries with a null holder or a missing tag are
     * skipped without ending the current run. Example: positions 4, 5 and 9 form runs of indices 0
     * to 1 and 2.
     */
    private void updateSavedRemoveGroups(List<CardViewInfo> removalList) {
        int totalLength = removalList.size();
        int startIndex = NO_POSITION;
        int endIndex = NO_POSITION;

        // 对removalList根据position划分连续卡片组，记录每个ViewHolder的起始偏移、总偏移和是否为底部卡片
        for (int index = 0; index < totalLength; index++) {
            if (startIndex == NO_POSITION) {
                startIndex = index;
                endIndex = startIndex;
                continue;
            }

            RecyclerView.ViewHolder viewHolder = removalList.get(index).mHolder;
            RecyclerView.ViewHolder targetViewHolder = removalList.get(endIndex).mHolder;
            if (viewHolder == null || targetViewHolder == null) {
                continue;
            }
            Object position = viewHolder.itemView.getTag(R.id.save_card_item_position);
            Object targetPosition = targetViewHolder.itemView.getTag(
                    R.id.save_card_item_position);
            if (!(position instanceof Integer) || !(targetPosition instanceof Integer)) {
                continue;
            }
            int currentPos = (int) position;
            int lastPos = (int) targetPosition;
            if (currentPos == lastPos + 1) {
                endIndex++;
                continue;
            }
            updateSavedRemoveInfo(startIndex, endIndex, removalList);

            startIndex = index;
            endIndex = startIndex;
        }

        // When the run never grew past index 0, as with a single removal or with every later entry
        // skipped, the whole list is treated as one run.
        if (startIndex == 0 && endIndex == 0) {
            updateSavedRemoveInfo(0, removalList.size() - 1, removalList);
        } else if (startIndex != NO_POSITION) {
            updateSavedRemoveInfo(startIndex, endIndex, removalList);
        }
    }

    /**
     * Starts the clip batch for removals. Every removal, move and change is listed as running
     * first, so isRunning stays true until the batch's end callback clears them.
     */
    private void animateRemoveImpl(List<CardViewInfo> removals, List<MoveInfo> moves, List<ChangeInfo> changes) {
        // With nothing to clip, for example when every removal belonged to a group, moves and
        // changes are finished at once.
        if (removals == null || removals.isEmpty()) {
            dispatchChangeAndMoveFinished(changes, moves);
            HnLogger.error(TAG, "animateRemoveImpl removals isEmpty");
            return;
        }

        for (CardViewInfo cardInfo : removals) {
            mRemoveAnimations.add(cardInfo.mHolder);
        }
        for (MoveInfo move : moves) {
            mMoveAnimations.add(move.mHolder);
        }
        for (ChangeInfo change : changes) {
            mChangeAnimations.add(change.mOldHolder);
            mChangeAnimations.add(change.mNewHolder);
        }
        BackupUtils mInterpolator = new BackupUtils();
        mRemoveAnimator = ValueAnimator.ofFloat(0f, 1f);
        mRemoveAnimator.setDuration(getRemoveDuration());
        mRemoveAnimator.setInterpolator(mInterpolator);

        // The update listener keeps references to these same lists, which the end callback clears.
        RemoveUpdateListener removeUpdateListener = new RemoveUpdateListener(removals, moves, changes);
        mRemoveAnimator.addUpdateListener(removeUpdateListener);
        mRemoveAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                dispatchRemoveMoveChangeStarting(removals, moves, changes);
            }

            // Cancel only resets move offsets; Android follows a cancel with onAnimationEnd, where
            // finishRemoveMoveChange does the rest.
            @Override
            public void onAnimationCancel(Animator animation) {
                resetMoveTranslations(moves);
                if (mItemAnimatorListener != null) {
                    mItemAnimatorListener.onCardAnimFinished(false);
                }
            }

            // Listeners are removed first so a second end notification cannot finish the same
            // holders again. The lists are cleared because the addition batch may hold the same
            // move and change lists.
            @Override
            public void onAnimationEnd(Animator animation) {
                animation.removeAllListeners();
                finishRemoveMoveChange(removals, moves, changes);
                removals.clear();
                moves.clear();
                changes.clear();
                dispatchFinishedIfIdle();
                if (mItemAnimatorListener != null) {
                    mItemAnimatorListener.onCardAnimFinished(true);
                }
            }
        });
        mRemoveAnimator.start();
    }

    /**
     * Builds the addition batch the same way as animateRemoveItems, except that holders are
     * ordered and matched by adapter position. fromRemoval tells the batch to leave moves and
     * changes to the removal batch.
     */
    private void animateAddItems(List<MoveInfo> moveInfos, List<ChangeInfo> changeInfos, boolean fromRemoval) {
        Comparator<RecyclerView.ViewHolder> comparator = HnCardDefaultItemAnimator::compareHolderPosition;
        mPendingAdditions.sort(comparator);
        List<CardViewInfo> additionList = new ArrayList<>();
        for (RecyclerView.ViewHolder viewHolder : mPendingAdditions) {
            additionList.add(new CardViewInfo(viewHolder));
        }

        // 记录卡片组信息
        recordCardGroups(mPendingAdditions, false);
        mPendingAdditions.clear();

        if (mPendingAddGroups.size() > 0) {
            List<List<CardViewInfo>> cardGroups = new ArrayList<>();

            // 对数据进行分组
            for (int i = 0; i < additionList.size(); i++) {
                if (additionList.get(i).mHolder == null) {
                    continue;
                }
                // Additions are already bound at their new positions, so the key is looked up by
                // adapter position and not by a saved tag.
                int savedPosition = additionList.get(i).mHolder.getAdapterPosition();
                int itemCount;
                if (mPendingAddGroups.containsKey(savedPosition) && mPendingAddGroups.get(
                        savedPosition) != null) {
                    List<CardViewInfo> list = new ArrayList<>();
                    list.add(additionList.get(i));
                    itemCount = mPendingAddGroups.get(savedPosition);
                    // Example: a key of 4 mapped to 3, with sorted positions 4, 5, 6 and 8, groups
                    // the first three holders.
                    for (int index = i + 1; index < itemCount + i; index++) {
                        if (index >= 0 && index < additionList.size()) {
                            list.add(additionList.get(index));
                        }
                    }
                    cardGroups.add(list);
                }
            }
            mPendingAddGroups.clear();

            // 对整组卡片执行缩放动画，并从剪裁动画列表中移除
            for (List<CardViewInfo> cardInfos : cardGroups) {
                offsetAddingItems(cardInfos);
                if (!additionList.removeAll(cardInfos)) {
                    HnLogger.error(TAG, "animateAddItems：remove group items is fail");
                }
                cardInfos.clear();
            }
        }
        // Runs of consecutive adapter positions get their reveal offsets here.
        updateSavedAddGroups(additionList);
        animateAddImpl(additionList, moveInfos, changeInfos, fromRemoval);
    }

    /**
     * Starts the grow-in for one addition group, with every holder scaling about the group's
     * vertical middle, computed as in offsetRemovingItems. Example: heights 80 and 40 give pivots
     * 60 and -20.
     */
    private void offsetAddingItems(List<CardViewInfo> cardInfos) {
        int addingItemHeight = 0;
        for (CardViewInfo holderInfo : cardInfos) {
            if (holderInfo.mHolder != null) {
                addingItemHeight += holderInfo.mHolder.itemView.getHeight();
            }
        }

        // 新增组内的卡片按顺序触发动画
        int bottomLimit = 0;
        for (int j = 0; j < cardInfos.size(); j++) {
            if (j == 0) {
                animateAddHolder(cardInfos.get(j).mHolder, addingItemHeight / 2);
            } else if (cardInfos.get(j - 1).mHolder != null) {
                bottomLimit += cardInfos.get(j - 1).mHolder.itemView.getHeight();
                animateAddHolder(cardInfos.get(j).mHolder,
                        addingItemHeight / 2 - bottomLimit);
            }
        }
    }

    /**
     * Gives a run of added cards their reveal offsets counted downward from the first card, so the
     * top card appears first. Example: heights 100, 60 and 40 give start offsets 0, 100 and 160
     * and a total of 200.
     */
    private void updateSavedAddInfo(int startIndex, int endIndex, List<CardViewInfo> infos) {
        if (startIndex > endIndex || endIndex >= infos.size()) {
            HnLogger.error(TAG, "updateSavedAddInfo: index is invalid.");
            return;
        }
        int offset = 0;
        for (int i = startIndex; i <= endIndex; i++) {
            infos.get(i).mStartOffset = offset;
            offset += infos.get(i).mHeight;
        }

        boolean isBottomCard = isBottomCard(infos.get(endIndex));
        for (int i = startIndex; i <= endIndex; i++) {
            infos.get(i).mTotalOffset = offset;
            infos.get(i).mIsBottomCard = isBottomCard;
        }
    }

    /**
     * Splits the sorted additions into runs whose adapter positions rise by one, and calls
     * updateSavedAddInfo on each run, including the last open run.
     */
    private void updateSavedAddGroups(List<CardViewInfo> additionList) {
        int totalLength = additionList.size();
        int startIndex = NO_POSITION;
        int endIndex = NO_POSITION;

        // 对additionList根据position划分连续卡片组，记录每个ViewHolder的起始偏移、总偏移和是否为底部卡片
        for (int index = 0; index < totalLength; index++) {
            if (startIndex == NO_POSITION) {
                startIndex = index;
                endIndex = startIndex;
                continue;
            }

            RecyclerView.ViewHolder viewHolder = additionList.get(index).mHolder;
            RecyclerView.ViewHolder targetViewHolder = additionList.get(endIndex).mHolder;
            if (viewHolder == null || targetViewHolder == null) {
                continue;
            }
            // Example: positions 3, 4 and 7 give runs of indices 0 to 1 and 2.
            if (viewHolder.getAdapterPosition() == targetViewHolder.getAdapterPosition() + 1) {
                endIndex++;
                continue;
            }
            updateSavedAddInfo(startIndex, endIndex, additionList);

            startIndex = index;
            endIndex = startIndex;
        }

        if (startIndex != NO_POSITION) {
            updateSavedAddInfo(startIndex, endIndex, additionList);
        }
    }

    /**
     * Sort key for additions: returns -1 only when holderOne's adapter position is lower than
     * holderTwo's; all other pairs compare as 0.
     */
    private static int compareHolderPosition(
            RecyclerView.ViewHolder holderOne, RecyclerView.ViewHolder holderTwo) {
        if (holderOne.getAdapterPosition() < holderTwo.getAdapterPosition()) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Starts the clip batch for additions. skipChanges is true when a removal batch in the same
     * pass already drives the moves and changes; they are then neither listed as running here nor
     * moved by this update listener.
     */
    private void animateAddImpl(List<CardViewInfo> additions, List<MoveInfo> moves,
                                List<ChangeInfo> changes, boolean skipChanges) {
        // With no additions to reveal, moves and changes are finished here only when no removal
        // batch owns them.
        if (additions == null || additions.isEmpty()) {
            if (!skipChanges) {
                dispatchChangeAndMoveFinished(changes, moves);
            }
            HnLogger.error(TAG, "animateAddImpl additions isEmpty");
            return;
        }

        for (CardViewInfo cardInfo : additions) {
            mAddAnimations.add(cardInfo.mHolder);
        }
        if (!skipChanges) {
            for (MoveInfo move : moves) {
                mMoveAnimations.add(move.mHolder);
            }
            for (ChangeInfo change : changes) {
                mChangeAnimations.add(change.mOldHolder);
                mChangeAnimations.add(change.mNewHolder);
            }
        }
        BackupUtils mInterpolator = new BackupUtils();
        mAddAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAddAnimator.setDuration(getAddDuration());
        mAddAnimator.setInterpolator(mInterpolator);

        AddUpdateListener addUpdateListener = new AddUpdateListener(additions, moves, changes,
            skipChanges);
        mAddAnimator.addUpdateListener(addUpdateListener);
        mAddAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                dispatchAddMoveChangeStarting(additions, moves, changes);
            }

            // Cancel puts the added views and moves into their final state and tells the listener
            // false; onAnimationEnd then reports them finished.
            @Override
            public void onAnimationCancel(Animator animation) {
                finishRemovalsAndMoves(additions, moves);
            }

            // The move and change lists are shared with the removal batch, so whichever batch ends
            // first reports and clears them, and the other batch finds them empty.
            @Override
            public void onAnimationEnd(Animator animation) {
                animation.removeAllListeners();
                finishAddMoveChange(additions, moves, changes);
                additions.clear();
                moves.clear();
                changes.clear();
                dispatchFinishedIfIdle();
                if (mItemAnimatorListener != null) {
                    mItemAnimatorListener.onCardAnimFinished(true);
                }
            }
        });
        mAddAnimator.start();
    }

    /**
     * Puts views of a cancelled addition batch back to full opacity with no clip or Y offset, and
     * zeroes move translations. The removals parameter receives the addition infos from
     * animateAddImpl.
     */
    private void finishRemovalsAndMoves(List<CardViewInfo> removals, List<MoveInfo> moves) {
        for (CardViewInfo cardInfo : removals) {
            cardInfo.mHolder.itemView.setAlpha(1.0f);
            cardInfo.mHolder.itemView.setClipBounds(null);
            cardInfo.mHolder.itemView.setTranslationY(0);
        }
        for (MoveInfo move : moves) {
            move.mHolder.itemView.setTranslationX(0.0f);
            move.mHolder.itemView.setTranslationY(0.0f);
        }
        if (mItemAnimatorListener != null) {
            mItemAnimatorListener.onCardAnimFinished(false);
        }
    }

    /**
     * Moves each change along with the removal batch. diff is fromY minus toY; the new view goes
     * from diff to 0 while the old view goes from 0 to -diff, so both travel together.
     */
    private void updateChangeTranslations(List<CardViewInfo> additions,
            List<ChangeInfo> changes, float fraction) {
        if (changes.isEmpty()) {
            return;
        }

        for (int i = 0; i < changes.size(); i++) {
            ChangeInfo info = changes.get(i);
            if (info.mFromY != info.mToY) {
                float diff = info.mFromY - info.mToY;
                float progress = diff * -fraction;
                info.mNewHolder.itemView.setTranslationY(diff + progress);
                info.mOldHolder.itemView.setTranslationY(progress);
                // Once the new view is within one corner radius of its place, the old view is
                // hidden. Example: fromY 500, toY 300 and a radius of 24 give the new view an
                // offset of 20 at fraction 0.9, so the views swap.
                if (Math.abs(diff + progress) <= mCornerRadius) {
                    info.mOldHolder.itemView.setAlpha(0.0f);
                    info.mNewHolder.itemView.setAlpha(1.0f);
                }

                // 非顶部时，位于修改卡片下方的卡片随旧卡片同步偏移
                if (!mStartsFromTop) {
                    for (CardViewInfo cardInfo : additions) {
                        if (cardInfo == null || cardInfo.mHolder == null
                                || cardInfo.mHolder.itemView == null) {
                            continue;
                        }
                        // The passed infos are the removal batch's cards; those with a Y below the
                        // change's start Y follow the old view.
                        if (cardInfo.mY > info.mFromY) {
                            cardInfo.mHolder.itemView.setTranslationY(progress);
                        }
                    }
                }
            }
        }
    }

    /**
     * Slides each move from -deltaY to 0 during the removal batch. Example: deltaY 200 at fraction
     * 0.25 gives a translationY of -150.
     */
    private void updateMoveTranslations(List<CardViewInfo> removals, List<ChangeInfo> changes,
            List<MoveInfo> moves, float fraction) {
        if (moves.size() > 0) {
            for (MoveInfo move : moves) {
                float deltaY = (float) (move.mToY - move.mFromY);
                float progress = deltaY * (1 - fraction);
                move.mHolder.itemView.setTranslationY(-progress);

                // 没有修改动画时，删除卡片随移动同步偏移
                if (changes.size() == 0 && progress >= 0) {
                    for (CardViewInfo cardInfo : removals) {
                        if (cardInfo == null || cardInfo.mHolder == null
                                || cardInfo.mHolder.itemView == null) {
                            continue;
                        }
                        cardInfo.mHolder.itemView.setTranslationY(deltaY * fraction);
                    }
                }
            }
        }
    }

    /**
     * Moves each change along with the addition batch and then fixes card corners. totalOffset is
     * the first run's revealed height, so the corner work follows the reveal rather than the raw
     * fraction.
     */
    private void updateChangeTranslationsWithOffset(List<CardViewInfo> additions,
            List<ChangeInfo> changes, float fraction, int totalOffset) {
        if (changes.isEmpty()) {
            return;
        }

        for (ChangeInfo info : changes) {
            if (info.mFromY != info.mToY) {
                // Example: fromY 300 and toY 500 give a diff of 200, with progress running from
                // -200 to 0.
                float diff = info.mToY - info.mFromY;
                // The progress goes from -diff to 0. Which holder carries the extra diff depends
                // on whether the adapter is a PreferenceGroupAdapter.
                float progress = diff * -(1 - fraction);
                if (mRecyclerView == null || !(mRecyclerView.getAdapter()
                        instanceof PreferenceGroupAdapter)) {
                    info.mNewHolder.itemView.setTranslationY(progress);
                    info.mOldHolder.itemView.setTranslationY(progress + diff);
                } else {
                    info.mNewHolder.itemView.setTranslationY(progress + diff);
                    info.mOldHolder.itemView.setTranslationY(progress);
                }

                // 非顶部新增时，位于修改卡片下方的新增卡片同步偏移
                if (!mStartsFromTop) {
                    for (CardViewInfo cardInfo : additions) {
                        if (cardInfo == null || cardInfo.mHolder == null) {
                            continue;
                        }
                        // Added cards below the change's target Y follow the same offset.
                        if (cardInfo.mY > info.mToY) {
                            cardInfo.mHolder.itemView.setTranslationY(progress);
                        }
                    }
                }
            }
        }

        // For a top insertion, the first change swaps to its new view once the revealed height
        // reaches one corner radius; otherwise updateChangeCardCorners reshapes the last change's
        // old card.
        if (mStartsFromTop && totalOffset >= mCornerRadius) {
            changes.get(0).mOldHolder.itemView.setAlpha(0.0f);
            changes.get(0).mNewHolder.itemView.setAlpha(1.0f);
        } else {
            updateChangeCardCorners(changes.get(changes.size() - 1), totalOffset, fraction);
        }
    }

    /**
     * Applies the card type stored in the tag during an in-place update. An offset of NO_POSITION
     * applies padding and type at once. Any other offset is the remaining clip: it shrinks the
     * rounded clip, and the view switches to the stored type once 2 pixels or fewer remain.
     */
    private void applyCardTypeForUpdate(View itemView, int offset) {
        // The only caller reaches this after checking that the tag is set.
        int cardType = (Integer) itemView.getTag(R.id.update_item_card_type);
        Drawable background = itemView.getBackground();
        if (!(background instanceof HnCardDrawable)) {
            return;
        }
        HnCardDrawable backgroundDrawable = (HnCardDrawable) background;
        if (offset == NO_POSITION) {
            applyCardPadding(itemView, cardType);
            backgroundDrawable.setCardType(cardType);
        } else {
            // The padding for the restored type is applied at most once while this flag is set.
            // The flag is cleared when a new batch of pending animations starts.
            if (!mCardTypeRestored) {
                applyCardPadding(itemView, cardType);
                mCardTypeRestored = true;
            }
            backgroundDrawable.initBlurSwitch(createBlurSwitch(itemView));
            // Example: a radius of 24 and an offset of 10 clip by 14.
            backgroundDrawable.clipRoundRect((int) (mCornerRadius - offset), true, false);
            if (offset <= CLIP_OFFSET_THRESHOLD) {
                backgroundDrawable.setCardType(cardType);
            }
        }
    }

    /**
     * Reshapes a change's new view as the clip passes it. Views with an update type tag go to
     * applyCardTypeForUpdate. Otherwise, for a known offset, only drawable types 0 and 3 are
     * handled: their corners are narrowed while clipped and restored once the offset drops to 2 or
     * below.
     */
    private void applyChangeCardClip(ChangeInfo newInfo, int position) {
        View itemView = newInfo.mNewHolder == null ? null : newInfo.mNewHolder.itemView;
        if (itemView != null && itemView.getTag(R.id.update_item_card_type) != null
                && (int) itemView.getTag(R.id.update_item_card_type) != INVALID_CARD_TYPE) {
            applyCardTypeForUpdate(itemView, position);
            return;
        }
        // NO_POSITION, as sent on the first addition frame, does nothing for views without an
        // update type tag.
        if (itemView == null || position == NO_POSITION) {
            return;
        }
        Drawable background = itemView.getBackground();
        if (!(background instanceof HnCardDrawable)) {
            return;
        }
        HnCardDrawable backgroundDrawable = (HnCardDrawable) background;
        int cardType = backgroundDrawable.getCardType();
        if (cardType != 3 && cardType != 0) {
            return;
        }
        // Type 0 first gets mCornerRadius on its first two radii and 0 on the last two; type 3
        // gets 0 on all four.
        if (cardType == 0) {
            backgroundDrawable.setCornerRadii(mCornerRadius, mCornerRadius, 0.0f, 0.0f);
        } else if (cardType == 3) {
            backgroundDrawable.setCornerRadii(0.0f, 0.0f, 0.0f, 0.0f);
        }
        backgroundDrawable.initBlurSwitch(createBlurSwitch(itemView));
        backgroundDrawable.clipRoundRect((int) (mCornerRadius - position), true, false);
        // Near the end of the clip, type 0 gets all four radii back and type 3 gets its last two.
        if (position <= CLIP_OFFSET_THRESHOLD) {
            if (cardType == 0) {
                backgroundDrawable.setCornerRadii(mCornerRadius, mCornerRadius, mCornerRadius,
                    mCornerRadius);
            } else if (cardType == 3) {
                backgroundDrawable.setCornerRadii(0.0f, 0.0f, mCornerRadius, mCornerRadius);
            }
        }
    }

    private void applyCardPadding(View viewHolder, int cardType) {
        HnCardEffectUtils.adjustCardPadding(viewHolder, cardType);
    }

    /**
     * Used when the removal batch is cancelled; the moves are reported finished in that batch's
     * end callback.
     */
    private void resetMoveTranslations(List<MoveInfo> moves) {
        for (MoveInfo move : moves) {
            move.mHolder.itemView.setTranslationX(0.0f);
            move.mHolder.itemView.setTranslationY(0.0f);
        }
    }

    /**
     * Finishes queued changes and moves without animating them. Null holders are skipped, and both
     * lists are cleared before the animator is reported finished if idle.
     */
    private void dispatchChangeAndMoveFinished(List<ChangeInfo> changes,
                                               List<MoveInfo> moves) {
        if (changes.size() > 0) {
            for (ChangeInfo change : changes) {
                RecyclerView.ViewHolder oldHolder = change.mOldHolder;
                View view = oldHolder == null ? null : oldHolder.itemView;
                RecyclerView.ViewHolder newHolder = change.mNewHolder;
                View newView = newHolder != null ? newHolder.itemView : null;
                if (view != null) {
                    view.setAlpha(1.0f);
                    view.setTranslationX(0.0f);
                    view.setTranslationY(0.0f);
                    dispatchChangeFinished(change.mOldHolder, true);
                }
                if (newView != null) {
                    newView.setAlpha(1.0f);
                    newView.setTranslationX(0.0f);
                    newView.setTranslationY(0.0f);
                    newView.setTag(R.id.update_item_card_type, null);
                    dispatchChangeFinished(change.mNewHolder, false);
                }
            }
            changes.clear();
        }
        if (moves.size() > 0) {
            for (MoveInfo move : moves) {
                RecyclerView.ViewHolder holder = move.mHolder;
                View view = holder == null ? null : holder.itemView;
                if (view != null) {
                    view.setTranslationX(0.0f);
                    view.setTranslationY(0.0f);
                    dispatchMoveFinished(move.mHolder);
                }
            }
            moves.clear();
        }
        dispatchFinishedIfIdle();
    }

    /**
     * Cancels only each view's ViewPropertyAnimator; batch animators and group AnimatorSets are
     * not reached here.
     */
    private void cancelHolderAnimations(List<RecyclerView.ViewHolder> holders) {
        for (int i = holders.size() - 1; i >= 0; i--) {
            holders.get(i).itemView.animate().cancel();
        }
    }

    /**
     * Used by endAnimations; it reports the animator finished even if cancelling left holders
     * listed.
     */
    private void finishAllAnimations() {
        endAnimator();
        cancelHolderAnimations(mRemoveAnimations);
        cancelHolderAnimations(mMoveAnimations);
        cancelHolderAnimations(mAddAnimations);
        cancelHolderAnimations(mChangeAnimations);
        dispatchAnimationsFinished();
    }

    /**
     * Sends dispatchAnimationsFinished only when isRunning is false.
     */
    public void dispatchFinishedIfIdle() {
        if (!isRunning()) {
            dispatchAnimationsFinished();
        }
    }

    /**
     * Readies a holder for a new request. It sets the default interpolator, finishes whatever the
     * holder had queued or running, and then cancels the running batch animators while anything is
     * still listed as running.
     */
    private void prepareHolderAnimation(RecyclerView.ViewHolder holder) {
        if (sDefaultInterpolator == null) {
            sDefaultInterpolator = new ValueAnimator().getInterpolator();
        }
        holder.itemView.animate().setInterpolator(sDefaultInterpolator);
        endAnimation(holder);
        endAnimator();
    }

    /**
     * 结束列表动画
     *
     */
    public void endAnimator() {
        if (!isRunning()) {
            return;
        }
        // Cancelling fires the batch's cancel and end callbacks at once, so its views are reset
        // and its holders reported finished before this method returns.
        boolean isNewAnimation = mAddAnimator != null && mAddAnimator.isRunning();
        if (isNewAnimation) {
            mAddAnimator.cancel();
            mAddAnimator = null;
        }
        boolean removeAnimation = mRemoveAnimator != null && mRemoveAnimator.isRunning();
        if (removeAnimation) {
            mRemoveAnimator.cancel();
            mRemoveAnimator = null;
        }
    }

    /**
     * 新增动画监听对象
     *
     */
    public class AddUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        /**
         * The addition batch's CardViewInfo list, with offsets from updateSavedAddGroups.
         */
        private List<CardViewInfo> mViewInfos;

        /**
         * When true, changes and moves are left to the removal batch's listener.
         */
        private boolean mSkipChanges;

        private List<MoveInfo> mMoveInfos;

        private List<ChangeInfo> mChangeInfos;

        /**
         * Set after the first non-zero frame has run applyChangeCardClip with NO_POSITION for each
         * change.
         */
        private boolean mChangesStarted;

        public AddUpdateListener(
                List<CardViewInfo> additions,
                List<MoveInfo> moves, List<ChangeInfo> changes, boolean justChanges) {
            mViewInfos = additions;
            mMoveInfos = moves;
            mChangeInfos = changes;
            mSkipChanges = justChanges;
        }

        /**
         * For each frame, the revealed height of a run is its mTotalOffset times progress. A card
         * not yet reached stays hidden, a card fully passed is shown unclipped, and the card being
         * passed is clipped to its upper part. Example: a total of 200 with starts 0, 100 and 160
         * gives 120 at progress 0.6, so the first card is whole, the second shows 20 pixels and
         * the third stays hidden.
         */
        @Override
        public void onAnimationUpdate(ValueAnimator dummyValueAnimator) {
            float progress = (float) dummyValueAnimator.getAnimatedValue();
            for (int i = 0; i < mViewInfos.size(); i++) {
                CardViewInfo holderInfo = mViewInfos.get(i);
                if (holderInfo == null || holderInfo.mHolder == null
                        || holderInfo.mHolder.itemView == null) {
                    continue;
                }
                int curHeight = (int) (holderInfo.mTotalOffset * progress);
                if (curHeight < holderInfo.mStartOffset) {
                    continue;
                }
                if (curHeight >= holderInfo.mStartOffset + holderInfo.mHeight) {
                    holderInfo.mHolder.itemView.setAlpha(1.0f);
                    holderInfo.mHolder.itemView.setClipBounds(null);
                    continue;
                }
                holderInfo.mHolder.itemView.setAlpha(1.0f);
                // The clip height is how far the reveal has gone into this card.
                Rect rect = new Rect(0, 0, holderInfo.mHolder.itemView.getWidth(),
                        curHeight - holderInfo.mStartOffset);

                holderInfo.mHolder.itemView.setClipBounds(rect);
                Drawable background = holderInfo.mHolder.itemView.getBackground();
                boolean isHnCard = background instanceof HnCardDrawable;
                if (isHnCard) {
                    ((HnCardDrawable) background).initBlurSwitch(
                        createBlurSwitch(holderInfo.mHolder.itemView));
                }

                // For runs ending in a type 3 card, the card being passed gets rounded corners at
                // its clip edge, and the previous card in the list is clipped to match.
                if (holderInfo.mIsBottomCard && isHnCard) {
                    ((HnCardDrawable) background).clipRoundRect(rect.bottom, false, false);
                    clipPreviousCardForAdd(mViewInfos, rect.bottom, i);
                }
            }

            // 首次进度非零时对修改卡片执行一次初始化
            if (!mChangesStarted && progress != 0 && mChangeInfos.size() > 0) {
                for (ChangeInfo info : mChangeInfos) {
                    applyChangeCardClip(info, NO_POSITION);
                }
                mChangesStarted = true;
            }

            if (!mSkipChanges && mChangeInfos.size() > 0) {
                // totalOffset comes from the first info only.
                updateChangeTranslationsWithOffset(mViewInfos, mChangeInfos, progress,
                        (int) (mViewInfos.get(0).mTotalOffset * progress));
            }

            if (!mSkipChanges && mMoveInfos.size() > 0) {
                for (MoveInfo move : mMoveInfos) {
                    int deltaY = move.mToY - move.mFromY;
                    View view = move.mHolder.itemView;
                    // Example: deltaY 200 at progress 0.25 gives a translationY of -150; added
                    // cards whose Y is below the move's target follow the same offset.
                    float diff = deltaY * (progress - 1);
                    view.setTranslationY(diff);
                    for (CardViewInfo cardInfo : mViewInfos) {
                        if (cardInfo == null || cardInfo.mHolder == null) {
                            continue;
                        }
                        if (move.mToY < cardInfo.mY) {
                            cardInfo.mHolder.itemView.setTranslationY(diff);
                        }
                    }
                }
            }
        }
    }

    /**
     * 删除动画监听对象
     *
     */
    public class RemoveUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private List<CardViewInfo> mViewInfos;

        private List<MoveInfo> mMoveInfos;

        private List<ChangeInfo> mChangeInfos;

        public RemoveUpdateListener(List<CardViewInfo> removals, List<MoveInfo> moves,
                List<ChangeInfo> changes) {
            mViewInfos = removals;
            mMoveInfos = moves;
            mChangeInfos = changes;
        }

        /**
         * For each frame, curHeight is how much of the run has been taken away from the bottom. A
         * card not yet reached stays whole, a card fully passed is hidden and unclipped, and the
         * card being passed keeps its height minus the part taken. Example: a total of 200 with
         * starts 100, 40 and 0 gives 100 at progress 0.5, so the lower two cards are hidden and
         * the top card keeps 100 pixels.
         */
        @Override
        public void onAnimationUpdate(ValueAnimator dummyValueAnimator) {
            float progress = (float) dummyValueAnimator.getAnimatedValue();
            Rect rect;
            for (int i = 0; i < mViewInfos.size(); i++) {
                CardViewInfo holderInfo = mViewInfos.get(i);

                if (holderInfo == null || holderInfo.mHolder == null
                        || holderInfo.mHolder.itemView == null) {
                    continue;
                }

                int curHeight = (int) (holderInfo.mTotalOffset * progress);
                if (curHeight < holderInfo.mStartOffset) {
                    continue;
                }
                if (curHeight >= holderInfo.mStartOffset + holderInfo.mHeight) {
                    holderInfo.mHolder.itemView.setAlpha(0.0f);
                    holderInfo.mHolder.itemView.setClipBounds(null);
                    continue;
                }
                rect = new Rect(0, 0, holderInfo.mHolder.itemView.getWidth(),
                        holderInfo.mHeight - curHeight + holderInfo.mStartOffset);
                // 顶部删除时首张卡片剩余高度不超过一个圆角时不再剪裁
                if (mStartsFromTop && i == 0 && rect.bottom <= mCornerRadius) {
                    continue;
                }

                holderInfo.mHolder.itemView.setClipBounds(rect);
                Drawable background = holderInfo.mHolder.itemView.getBackground();
                boolean isHnCard = background instanceof HnCardDrawable;
                if (isHnCard) {
                    ((HnCardDrawable) background).initBlurSwitch(
                        createBlurSwitch(holderInfo.mHolder.itemView));
                }

                if (holderInfo.mIsBottomCard && isHnCard) {
                    ((HnCardDrawable) background).clipRoundRect(rect.bottom, false, false);
                    clipPreviousCardForRemove(mViewInfos, rect.bottom, i);

                    // The remaining height of the whole run. Once it falls under one corner
                    // radius, each change switches to its new view, and that view is clipped by
                    // the remaining amount.
                    int savedClipOffset = holderInfo.mTotalOffset - curHeight;
                    if (savedClipOffset < mCornerRadius) {
                        for (ChangeInfo info : mChangeInfos) {
                            info.mOldHolder.itemView.setAlpha(0.0f);
                            info.mNewHolder.itemView.setAlpha(1.0f);
                            applyChangeCardClip(info, savedClipOffset);
                        }
                    }
                }
            }

            // Changes and moves are updated on every frame, after the clips.
            updateChangeTranslations(mViewInfos, mChangeInfos, progress);
            updateMoveTranslations(mViewInfos, mChangeInfos, mMoveInfos, progress);
        }
    }

    /**
     * Gives the card above a shrinking bottom card a rounded bottom edge that grows as the gap
     * closes; nothing happens until the clip edge is within one corner radius. Example: a radius
     * of 24 and an edge of 10 clip the card above by 14.
     */
    private void clipPreviousCardForRemove(List<CardViewInfo> viewHolders, int clipOffset,
            int startIndex) {
        if (clipOffset >= mCornerRadius) {
            return;
        }
        int previousIndex = startIndex - 1;
        if (previousIndex < 0) {
            return;
        }
        RecyclerView.ViewHolder holder = viewHolders.get(previousIndex).mHolder;
        if (holder == null || holder.itemView == null) {
            return;
        }
        Drawable background = holder.itemView.getBackground();
        if (background instanceof HnCardDrawable) {
            HnCardDrawable backgroundDrawable = (HnCardDrawable) background;
            backgroundDrawable.initBlurSwitch(createBlurSwitch(holder.itemView));
            backgroundDrawable.clipRoundRect((int) (mCornerRadius - clipOffset), true, false);
        }
    }

    /**
     * Counterpart for additions: while a previous entry exists, the card above is always
     * reclipped, by the radius minus the edge while the edge is within one radius, and by 0 after
     * that.
     */
    private void clipPreviousCardForAdd(List<CardViewInfo> viewHolders, int clipOffset,
            int startIndex) {
        int previousIndex = startIndex - 1;
        if (previousIndex < 0) {
            return;
        }
        RecyclerView.ViewHolder holder = viewHolders.get(previousIndex).mHolder;
        if (holder == null || holder.itemView == null) {
            return;
        }
        Drawable background = holder.itemView.getBackground();
        if (background instanceof HnCardDrawable) {
            HnCardDrawable backgroundDrawable = (HnCardDrawable) background;
            backgroundDrawable.initBlurSwitch(createBlurSwitch(holder.itemView));
            if (clipOffset < mCornerRadius) {
                backgroundDrawable.clipRoundRect((int) (mCornerRadius - clipOffset),
                    true, true);
            } else {
                backgroundDrawable.clipRoundRect(0, true, true);
            }
        }
    }

    /**
     * Walks backwards so removing an info does not skip the next one.
     */
    private void removeChangeInfosFor(List<ChangeInfo> changes, RecyclerView.ViewHolder item) {
        for (int i = changes.size() - 1; i >= 0; i--) {
            ChangeInfo changeInfo = changes.get(i);
            if (endChangeForHolder(changeInfo, item)) {
                if (changeInfo.mOldHolder == null && changeInfo.mNewHolder == null) {
                    changes.remove(changeInfo);
                }
            }
        }
    }

    /**
     * Detaches both sides of one queued change; used by endAnimations.
     */
    private void endChangeInfo(ChangeInfo changeInfo) {
        if (changeInfo.mOldHolder != null) {
            endChangeForHolder(changeInfo, changeInfo.mOldHolder);
        }
        if (changeInfo.mNewHolder != null) {
            endChangeForHolder(changeInfo, changeInfo.mNewHolder);
        }
    }

    /**
     * Detaches one holder from a change. The new-holder field is matched before the old one, the
     * view is reset, and dispatchChangeFinished reports which side it was. Returns false when the
     * holder is in neither field.
     */
    private boolean endChangeForHolder(ChangeInfo changeInfo, RecyclerView.ViewHolder item) {
        boolean oldItem;
        if (changeInfo.mNewHolder == item) {
            changeInfo.mNewHolder = null;
            oldItem = false;
        } else if (changeInfo.mOldHolder == item) {
            changeInfo.mOldHolder = null;
            oldItem = true;
        } else {
            return false;
        }
        item.itemView.setAlpha(1);
        item.itemView.setTranslationX(0);
        item.itemView.setTranslationY(0);
        dispatchChangeFinished(item, oldItem);
        return true;
    }

    /**
     * Reshapes the old view of the last change during an addition. Past 90% of the batch the new
     * view takes over. For drawable types 0 and 3 the corners are narrowed and the drawable is
     * clipped by the radius minus the revealed offset, or by 0 once the offset reaches the radius;
     * past 90% the corners are restored.
     */
    private void updateChangeCardCorners(ChangeInfo changeInfo, int offset, float progress) {
        View oldView = changeInfo.mOldHolder.itemView;
        View newView = changeInfo.mNewHolder.itemView;
        if (progress > CARD_SCALE_FACTOR) {
            oldView.setAlpha(0.0f);
            newView.setAlpha(1.0f);
        }

        Drawable oldBackground = oldView.getBackground();
        if (!(oldBackground instanceof HnCardDrawable)) {
            return;
        }

        HnCardDrawable oldDrawable = (HnCardDrawable) oldBackground;
        int cardType = oldDrawable.getCardType();
        if (cardType != 3 && cardType != 0) {
            return;
        }
        if (cardType == 0) {
            oldDrawable.setCornerRadii(mCornerRadius, mCornerRadius,
                0, 0);
        } else if (cardType == 3) {
            oldDrawable.setCornerRadii(0.0f, 0.0f, 0.0f, 0.0f);
        }
        oldDrawable.initBlurSwitch(createBlurSwitch(oldView));
        if (offset < mCornerRadius) {
            oldDrawable.clipRoundRect((int) (mCornerRadius - offset),
                    true, true);
        } else {
            oldDrawable.clipRoundRect(0, true, true);
        }
        if (progress > CARD_SCALE_FACTOR) {
            if (cardType == 0) {
                oldDrawable.setCornerRadii(mCornerRadius, mCornerRadius,
                        mCornerRadius, mCornerRadius);
            } else if (cardType == 3) {
                oldDrawable.setCornerRadii(0.0f, 0.0f, mCornerRadius, mCornerRadius);
            }
        }
    }

    /**
     * Per-holder data for a clip batch. Height and Y are captured when the info is built; the
     * offsets and the bottom flag are filled in by the run splitting before the batch starts.
     */
    public class CardViewInfo {
        /**
         * Height of the run below this card for removals, or above it for additions, at which the
         * clip reaches this card.
         */
        private int mStartOffset;

        /**
         * Full height of the run this card belongs to.
         */
        private int mTotalOffset;

        private int mHeight;

        private RecyclerView.ViewHolder mHolder;

        private boolean mIsBottomCard;

        /**
         * Taken from getY, so it includes translation at capture time; it is compared against
         * change and move Y values to find the cards below them.
         */
        private float mY;

        private CardViewInfo(RecyclerView.ViewHolder holder) {
            this.mHolder = holder;
            if (holder != null) {
                mHeight = holder.itemView.getHeight();
                mY = holder.itemView.getY();
            } else {
                HnLogger.error(TAG, "CardViewInfo: view is null.");
            }
        }
    }

    /**
     * A queued move; the batch listeners use only its Y values.
     */
    public static class MoveInfo {
        private RecyclerView.ViewHolder mHolder;

        private int mFromX;

        private int mFromY;

        private int mToX;

        private int mToY;

        public MoveInfo(RecyclerView.ViewHolder holder,
                int fromX, int fromY, int toX, int toY) {
            mHolder = holder;
            mFromX = fromX;
            mFromY = fromY;
            mToX = toX;
            mToY = toY;
        }
    }

    /**
     * A queued change. Its holder fields are nulled as each side is ended, and its position fields
     * are the layout coordinates passed to animateChange.
     */
    public static class ChangeInfo {
        private RecyclerView.ViewHolder mOldHolder;

        private RecyclerView.ViewHolder mNewHolder;

        private int mFromX;

        private int mFromY;

        private int mToX;

        private int mToY;

        private ChangeInfo(RecyclerView.ViewHolder oldHolder,
                RecyclerView.ViewHolder newHolder) {
            mOldHolder = oldHolder;
            mNewHolder = newHolder;
        }

        public ChangeInfo(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder,
                int fromX, int fromY, int toX, int toY) {
            this(oldHolder, newHolder);
            mFromX = fromX;
            mFromY = fromY;
            mToX = toX;
            mToY = toY;
        }

        @Override
        public String toString() {
            return "ChangeInfo{"
                    + "oldHolder=" + mOldHolder
                    + ", newHolder=" + mNewHolder
                    + ", fromX=" + mFromX
                    + ", fromY=" + mFromY
                    + ", toX=" + mToX
                    + ", toY=" + mToY
                    + '}';
        }
    }

    /**
     * 设置动画接口，提供删除动画和新增动画的监听回调
     *
     * @param listener 动画接口
     */
    public void setCardItemAnimatorListener(CardItemAnimatorListener listener) {
        mItemAnimatorListener = listener;
    }

    /**
     * 标记当前动画在执行与展开有关的新增和删除动画
     *
     */
    public void setCardAnimExpandType() {
        // Switches both durations to the longer collapse and expand values for later batches.
        mIsExpanding = true;
        mIsCollapsing = true;
    }
}
