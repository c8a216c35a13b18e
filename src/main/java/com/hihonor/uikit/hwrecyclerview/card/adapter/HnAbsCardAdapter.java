package com.hihonor.uikit.hwrecyclerview.card.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hncurvatureround.widget.HnCurvatureRoundUtils;
import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwrecyclerview.card.HnCardTypeCallBack;
import com.hihonor.uikit.hwrecyclerview.card.drawable.HnCardDrawable;
import com.hihonor.uikit.hwrecyclerview.card.touchhelper.HnCardItemAnimator;
import com.hihonor.uikit.hwrecyclerview.card.utils.HnCardEffectUtils;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.util.List;

/**
 * A base adapter class of RecyclerView.
 *
 * <p>The subclass extending this class can easily set card background for each item.
 *
 * <p>This class is used together with the {@code HwRecyclerView} to display the card list.
 *
 * <h2>Using the HnAbsCardAdapter with HwRecyclerView</h2>
 * <p>To implement the custom card adapter, follow these steps:
 *
 * <p>Extend this class and implement {@code getGroupId}, modifying any other methods as needed.
 *
 * <p>Re-binds existing {@code ViewHolder} based on the position in the list.
 *
 * <p>Attach the adapter to a {@code HwRecyclerView} to populate items.
 * {@code
 * HnAbsCardAdapter customCardAdapter = new CustomCardAdapter(activity);
 *
 * HwRecyclerView recyclerView = new HwRecyclerView(activity);
 * recyclerView.setAdapter(customCardAdapter);
 * }
 */
public abstract class HnAbsCardAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH>
        implements HnCardTypeCallBack {
    /**
     * Used to mark the card whose area changes has been refreshed
     */
    public static final String CARD_SPACER_PAYLOAD = "CardSpacerPayload";

    private static final String TAG = "HnAbsCardAdapter";

    private static final float ELEVATION_STEP = 0.01f;

    private HwRecyclerView recyclerView;

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // When card effects are off, no background or blur is applied at all.
        if (!isCardEffectEnable()) {
            HnLogger.info(TAG, "Card effect is disable.");
            return;
        }
        // Set only while attached to an HwRecyclerView; without it there is no drawable id or blur
        // to apply.
        if (recyclerView == null) {
            HnLogger.error(TAG, "Failed to obtain HwRecyclerView.");
            return;
        }
        View view = holder.itemView;
        if (view != null) {
            HnCurvatureRoundUtils.setG2Enable(view, true);
            // Draw card background.
            int type = recyclerView.isSimpleCardEffectEnable() ? 2 : getCardType(position);
            HnCardEffectUtils.drawCardBackground(holder.itemView, type, this, position,
                    recyclerView.getCardDrawableId());
            // Blur card.
            if (holder.itemView.getBackground() instanceof HnCardDrawable) {
                recyclerView.setItemViewBlur(view);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position, @NonNull List<Object> payloads) {
        // A spacer payload means only the card area changed, so the item is not rebound.
        if (!payloads.isEmpty() && CARD_SPACER_PAYLOAD.equals(payloads.get(0))) {
            HnLogger.info(TAG, "Card spacer payload.");
            return;
        }
        super.onBindViewHolder(holder, position, payloads);
    }

    /**
     * Get the group ID of the item. Each {@code RecyclerView item} has one corresponding group.
     *
     * <p>A card is composed of one or more {@code RecyclerView items}. A {@code RecyclerView item} can be
     * represented several independent items, but the items belong to the same card.
     *
     * @param position index of {@code RecyclerView item} whose group is requested.
     *
     * @return the group ID corresponding to {@code RecyclerView item}.
     */
    public abstract int getGroupId(int position);

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Only an HwRecyclerView is kept; any other view leaves the field unset, so binding later
        // skips card drawing.
        if (recyclerView instanceof HwRecyclerView) {
            this.recyclerView = (HwRecyclerView) recyclerView;
        } else {
            HnLogger.error(TAG, "The attached recyclerview is not HwRecyclerView, recyclerview = " + recyclerView);
        }
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        // Clears the reference only for the view it was attached to, so detaching from another
        // view keeps it.
        if (this.recyclerView == recyclerView) {
            this.recyclerView = null;
        }
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public int getCardType(int position) {
        return computeCardType(position);
    }

    @Override
    public int getCardPaddingStart(int position) {
        return -1;
    }

    @Override
    public int getCardPaddingEnd(int position) {
        return -1;
    }

    @Override
    public int getDividerPaddingStart(int position) {
        return -1;
    }

    @Override
    public int getDividerPaddingEnd(int position) {
        return -1;
    }

    @Override
    public int getInsetStartOffset() {
        return 0;
    }

    @Override
    public int getInsetEndOffset() {
        return 0;
    }

    @Override
    public boolean isNeedSetInterfaceColor() {
        return true;
    }

    @Override
    public boolean isCardEffectEnable() {
        return true;
    }

    @Override
    public boolean isApplyCardEffectByDecoration() {
        return false;
    }

    /**
     * 移动卡片子项的方法.(与非卡片的移动不一样的是，动画持续的时间依赖于元素移动的距离，因此需要在移动之前就设置好它)
     *
     * @param fromPos 移动前的索引
     * @param toPos 移动后的索引
     */
    public void moveCardItem(int fromPos, int toPos) {
        // Returns before anything is notified, so the caller must move the data and notify on its
        // own.
        if (recyclerView == null) {
            HnLogger.warning(TAG, "Recyclerview is null");
            return;
        }

        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // Only HnCardItemAnimator gets a distance-based duration, so other animators lead to no
        // move notification here.
        if (!(itemAnimator instanceof HnCardItemAnimator)) {
            HnLogger.warning(TAG, "The itemAnimator is not HnCardItemAnimator");
            return;
        }
        ((HnCardItemAnimator) itemAnimator).setChangeDuration(fromPos, toPos);
        // 首先修改主体元素的高度值，使其在移动时能够显示在上方
        RecyclerView.ViewHolder movingHolder = recyclerView.findViewHolderForAdapterPosition(fromPos);
        if (movingHolder != null) {
            View movingItemView = movingHolder.itemView;
            // Keeps the prior elevation in a tag, then lifts the item one step above the highest
            // elevation that findMaxElevation returns, so it draws on top while moving.
            movingItemView.setTag(R.id.card_effect_item_previous_elevation, movingItemView.getElevation());
            movingItemView.setElevation(recyclerView.findMaxElevation(movingItemView) + ELEVATION_STEP);
        }

        // 逐位移动，每次移动一个位置
        for (int i = 0; i < Math.abs(fromPos - toPos); ++i) {
            notifyItemMoved(fromPos < toPos ? fromPos + i : fromPos - i, fromPos < toPos ? fromPos + i + 1 : fromPos - i - 1);
        }

        // 刷新移动范围上方的卡片
        notifyItemChanged(Math.min(fromPos, toPos) - 1);
        // 刷新移动范围下方的卡片
        notifyItemChanged(Math.max(fromPos, toPos) + 1);

        // 更新从开始位置到移动位置的卡片样式
        notifyItemRangeChanged(Math.min(fromPos, toPos), 1 + Math.abs(fromPos - toPos));
    }

    /**
     * Derives the card type from group ids of the neighbours: 0 means a single item, 1 the first
     * of a card, 2 a middle item, 3 the last, 4 no card. For example, groups [7,7,7] give 1, 2, 3.
     */
    private int computeCardType(int position) {
        // Items with group ID -1 belong to no card.
        if (getGroupId(position) == -1) {
            return 4;
        }
        int cardType;
        int itemCount = getItemCount();
        if (position - 1 < 0) { // item is first
            if (position + 1 >= itemCount) {  // only one item
                cardType = 0;
            } else { // item is first and has next item
                if (getGroupId(position) == getGroupId(position + 1)) {
                    cardType = 1;
                } else {
                    cardType = 0;
                }
            }
        } else { // item has pre item
            if (position + 1 >= itemCount) { // item is last
                if (getGroupId(position - 1) == getGroupId(position)) {
                    cardType = 3;
                } else {
                    cardType = 0;
                }
            } else { // item has pre and has next
                if (getGroupId(position - 1) == getGroupId(position)) {
                    if (getGroupId(position) == getGroupId(position + 1)) {
                        cardType = 2;
                    } else {
                        cardType = 3;
                    }
                } else {
                    if (getGroupId(position) == getGroupId(position + 1)) {
                        cardType = 1;
                    } else {
                        cardType = 0;
                    }
                }
            }
        }
        return cardType;
    }

    /**
     * Get the group ID of the item.
     *
     * @param position index of {@code RecyclerView item} whose group is requested.
     *
     * @return the group ID corresponding to {@code RecyclerView item}.
     */
    public final int getCardGroupId(int position) {
        return getGroupId(position);
    }
}
