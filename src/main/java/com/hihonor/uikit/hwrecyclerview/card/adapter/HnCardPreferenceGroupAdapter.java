/*
 * Binds preference rows as cards inside an HwRecyclerView. onBindViewHolder reads the card type of
 * any existing HnCardDrawable background before running the standard binding. It then works out
 * the new type from the preference, or 2 when simple card effect is on, and draws the card
 * background. When the type changes and the list uses HnCardDefaultItemAnimator, the old type is
 * left on the view as a tag. The recyclerView field is set on attach and cleared on detach, and
 * card drawing is skipped while it is null. Hierarchy changes under an HnCardPreferenceCategory
 * repost that category's sync runnable.
 */
package com.hihonor.uikit.hwrecyclerview.card.adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwrecyclerview.card.HnCardDefaultItemAnimator;
import com.hihonor.uikit.hwrecyclerview.card.HnCardTypeCallBack;
import com.hihonor.uikit.hwrecyclerview.card.drawable.HnCardDrawable;
import com.hihonor.uikit.hwrecyclerview.card.preference.HnCardPreferenceCategory;
import com.hihonor.uikit.hwrecyclerview.card.preference.HnPreferenceCardCallBack;
import com.hihonor.uikit.hwrecyclerview.card.utils.HnCardEffectUtils;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

/**
 * CardPreferenceGroupAdapter
 */

@SuppressLint("RestrictedApi")
public class HnCardPreferenceGroupAdapter extends PreferenceGroupAdapter implements HnCardTypeCallBack {
    private static final String TAG = "HnCardPreferenceGroupAdapter";

    /**
     * Holds only an HwRecyclerView. It stays null when the adapter is attached to another
     * RecyclerView type and is reset on detach.
     */
    private HwRecyclerView recyclerView;

    /**
     * HnCardPreferenceGroupAdapter
     *
     * @param preferenceGroup the preference group to show
     */
    public HnCardPreferenceGroupAdapter(PreferenceGroup preferenceGroup) {
        super(preferenceGroup);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder, int position) {
        if (holder.itemView == null) {
            return;
        }
        // Clears a tag left by an earlier binding of this recycled view. It is set again below
        // only when the card type actually changes.
        if (holder.itemView.getTag(R.id.update_item_card_type) != null) {
            holder.itemView.setTag(R.id.update_item_card_type, null);
        }
        // -1 means the view had no card background before. The value is captured before
        // drawCardBackground below replaces the drawable.
        int previousType = -1;
        Drawable curDrawable = holder.itemView.getBackground();
        if (curDrawable instanceof HnCardDrawable) {
            // Get the previous bgDrawable
            previousType = ((HnCardDrawable) curDrawable).getCardType();
        }
        // Standard binding runs first, so every early return below still leaves a fully bound row,
        // just without card styling.
        super.onBindViewHolder(holder, position);
        if (!isCardEffectEnable()) {
            HnLogger.info(TAG, "Card effect is disable.");
            return;
        }
        if (recyclerView == null) {
            HnLogger.error(TAG, "Failed to obtain HwRecyclerView.");
            return;
        }
        // When the card effect is applied by decoration, the background is not drawn per item
        // here.
        if (isApplyCardEffectByDecoration()) {
            HnLogger.info(TAG, "Apply card effect by decoration.");
            return;
        }
        // Preferences that do not implement HnPreferenceCardCallBack keep their default look.
        Preference preference = getItem(position);
        if (preference instanceof HnPreferenceCardCallBack) {
            View view = holder.itemView;
            HnPreferenceCardCallBack cardPreference = (HnPreferenceCardCallBack) preference;
            // CardType is 2 when simple card effect is enable.
            final int type = recyclerView.isSimpleCardEffectEnable() ? 2 : cardPreference.getCardType();
            // Update background when cardType is inconsistent.
            if (view != null) {
                // Example: a view drawn as type 1 now becomes type 2, so 1 is stored on the view.
                // If the view is new or keeps its type, no tag is set.
                if (previousType != -1 && previousType != type) {
                    if (recyclerView.getItemAnimator() instanceof HnCardDefaultItemAnimator) {
                        view.setTag(R.id.update_item_card_type, previousType);
                    }
                }
            }
            // Standard preference dividers are turned off above and below card rows.
            holder.setDividerAllowedAbove(false);
            holder.setDividerAllowedBelow(false);
            // DrawCardBackground.
            HnCardEffectUtils.drawCardBackground(holder.itemView, type, this, position,
                    recyclerView.getCardDrawableId());
            // Set blur.
            if (view.getBackground() instanceof HnCardDrawable) {
                // Blur is applied only when the drawn background turned out to be an
                // HnCardDrawable.
                recyclerView.setItemViewBlur(view);
            }
        }
    }

    @Override
    public final int getCardType(int position) {
        // Non-card preferences report -1. Unlike binding, this value ignores simple card mode.
        int cardType = -1;
        Preference preference = getItem(position);
        if (preference instanceof HnPreferenceCardCallBack) {
            cardType = ((HnPreferenceCardCallBack) preference).getCardType();
        }
        return cardType;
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
    public final int getDividerPaddingStart(int position) {
        // Divider padding comes from the preference itself, with -1 for non-card preferences.
        Preference preference = getItem(position);
        if (preference instanceof HnPreferenceCardCallBack) {
            return ((HnPreferenceCardCallBack) preference).getDividerPaddingStart();
        }
        return -1;
    }

    @Override
    public final int getDividerPaddingEnd(int position) {
        Preference preference = getItem(position);
        if (preference instanceof HnPreferenceCardCallBack) {
            return ((HnPreferenceCardCallBack) preference).getDividerPaddingEnd();
        }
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

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Any other RecyclerView type is only logged, and the field keeps its previous value.
        if (recyclerView instanceof HwRecyclerView) {
            this.recyclerView = (HwRecyclerView) recyclerView;
        } else {
            HnLogger.error(TAG, "The attached recyclerview is no HwRecyclerView, recyclerview = " + recyclerView);
        }
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        // Clears the field only when detaching from the same view it holds.
        if (this.recyclerView == recyclerView) {
            this.recyclerView = null;
        }
        super.onDetachedFromRecyclerView(recyclerView);
    }

    @Override
    public void onPreferenceHierarchyChange(Preference preference) {
        PreferenceGroup preferenceCategory = preference.getParent();
        if (preferenceCategory instanceof HnCardPreferenceCategory) {
            // Reschedule the category's sync runnable.
            HnCardPreferenceCategory category = (HnCardPreferenceCategory) preferenceCategory;
            // Removing the callback before posting it means several changes in one pass leave just
            // one pending sync.
            category.mHandler.removeCallbacks(category.mSyncRunnable);
            category.mHandler.post(category.mSyncRunnable);
        }
        // The standard hierarchy-change handling still runs after the sync is rescheduled.
        super.onPreferenceHierarchyChange(preference);
    }
}
