/*
 * Adapter for family-name entries shown in an overlay beside an alphabetical indexer list; each
 * entry holds its display text and a target position in that indexer list. setArrayList replaces
 * the entries, and setFamilyRecyclerView hooks clicks on the overlay list. A click scrolls the
 * indexer view, given through setFamilyNameClickListener, to the entry's position with help from
 * the section indexer. Each row view carries a FamilyNameViewCache as its tag, which both binding
 * and click handling read back.
 */
package com.hihonor.uikit.hwrecyclerview.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hnlogger.widget.HnLogger;
import com.hihonor.uikit.hwrecyclerview.R;

import java.util.ArrayList;

public class AlphaIndexerOverlayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "AlphaIndexerOverlayAdapter";
    private final Context context;

    private final LayoutInflater inflater;

    private ArrayList<FamilyNameInfo> items = new ArrayList<>();

    private HwAlphaIndexerRecyclerView alphaIndexerView;

    private HwAlphaSectionIndexer sectionIndexer;

    private HwRecyclerView familyRecyclerView;

    /**
     * An out-of-range position gives a placeholder with empty text and position -1 instead of
     * throwing.
     */
    private FamilyNameInfo getItem(int position) {
        if (items == null || position < 0 || position >= items.size()) {
            HnLogger.error(TAG, "getItem mArrayList is null or position is invalid");
            return new FamilyNameInfo();
        } else {
            return items.get(position);
        }
    }

    /**
     * Always returns false. It returns early when the row has no view cache or when a collaborator
     * or the indexer is unset; otherwise it scrolls to the entry's stored position.
     */
    private boolean onFamilyItemClick(View view, int position, long id) {
        Object object = view.getTag();
        FamilyNameViewCache viewCache = null;
        if (object instanceof FamilyNameViewCache) {
            viewCache = (FamilyNameViewCache) object;
        }
        FamilyNameInfo item = getItem(position);
        if (item == null || viewCache == null || context == null || alphaIndexerView == null
            || sectionIndexer == null || sectionIndexer.getIndexer() == null) {
            return false;
        }
        // The first item of a section, or any item while the pinned header is hidden, needs no
        // room left for the header.
        boolean isSectionFooter = false;
        if (sectionIndexer.getIndexer().isFirstItemInSection(item.getPosition())
            || alphaIndexerView.isPinnedHeaderHide()) {
            isSectionFooter = true;
        }
        // The offset starts at minus the top padding. For example, padding 24 and header 48 give
        // 24 for an item inside a section and -24 for a section's first item.
        int pinnedHeaderPadding = -alphaIndexerView.getPaddingTop() + (isSectionFooter ? 0
            : context.getResources().getDimensionPixelOffset(R.dimen.alpha_header_view_height));
        if (alphaIndexerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) alphaIndexerView.getLayoutManager();
            // In blur mode the padding is added back, cancelling the negative term, so the offset
            // is just 0 or the header height.
            if (alphaIndexerView.isUseForBlurPattern()) {
                pinnedHeaderPadding += alphaIndexerView.getPaddingTop();
            }
            layoutManager.scrollToPositionWithOffset(item.getPosition(), pinnedHeaderPadding);
        }
        // A GridLayoutManager is also a LinearLayoutManager, so grids get the offset scroll above
        // and then scrollToSection.
        if (alphaIndexerView.getLayoutManager() instanceof GridLayoutManager) {
            alphaIndexerView.scrollToSection(item.getPosition());
        }
        return false;
    }

    public AlphaIndexerOverlayAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an entry's id changes whenever the list changes.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof FamilyNameHolder)) {
            HnLogger.error(TAG, "holder is not FamilyNameHolder");
            return;
        }
        View itemView = ((FamilyNameHolder) holder).itemView;
        int overlayHeaderFooterMinimumHeight = context.getResources()
            .getDimensionPixelOffset(R.dimen.alphaScroller_overlay_height);
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        // The first row's height is cut by the section bottom margin, and that margin becomes
        // bottom padding. For example, height 40 and margin 8 give a 32-pixel row with 8 of
        // padding.
        if (position == 0) {
            int overlaySectionMarginBottom = context.getResources()
                .getDimensionPixelOffset(R.dimen.alpha_overlay_section_margin_bottom);
            layoutParams.height = overlayHeaderFooterMinimumHeight - overlaySectionMarginBottom;
            itemView.setLayoutParams(layoutParams);
            itemView.setPadding(0, 0, 0, overlaySectionMarginBottom);
        } else {
            // Padding is reset because a recycled holder may still carry the first row's padding.
            layoutParams.height = overlayHeaderFooterMinimumHeight;
            itemView.setLayoutParams(layoutParams);
            itemView.setPadding(0, 0, 0, 0);
        }
        Object object = itemView.getTag();
        FamilyNameViewCache viewCache = null;
        if (object instanceof FamilyNameViewCache) {
            viewCache = (FamilyNameViewCache) object;
        }
        FamilyNameInfo item = getItem(position);
        if (item != null && viewCache != null) {
            viewCache.getFamilyNameTextView().setText(item.getFamilyNameText());
            // The cached position is the target in the indexer list, not this adapter's row index.
            viewCache.setPosition(item.getPosition());
        }

        // The row view itself is made non-clickable; clicks are meant to reach onFamilyItemClick
        // through the listener registered on the family list.
        itemView.setClickable(false);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.familyname_list_item, viewGroup, false);
        // onBindViewHolder and onFamilyItemClick read this tag back and skip their work if it is
        // of another type.
        view.setTag(new FamilyNameViewCache(view));
        return new FamilyNameHolder(view);
    }

    public void setAlphaSectionIndexer(HwAlphaSectionIndexer alphaSectionIndexer) {
        this.sectionIndexer = alphaSectionIndexer;
    }

    /**
     * Copies the given entries into the held list and rebinds every row; passing null leaves the
     * list empty.
     */
    public void setArrayList(ArrayList<FamilyNameInfo> arrayList) {
        if (items == null) {
            items = new ArrayList<>();
        } else {
            items.clear();
        }
        if (arrayList != null) {
            items.addAll(arrayList);
        }
        notifyDataSetChanged();
    }

    public void setFamilyNameClickListener(HwAlphaIndexerRecyclerView alphaIndexerRecyclerView) {
        this.alphaIndexerView = alphaIndexerRecyclerView;
    }

    /**
     * Passing null only clears the field and leaves any listener set earlier on the old list in
     * place.
     */
    public void setFamilyRecyclerView(HwRecyclerView hwRecyclerView) {
        this.familyRecyclerView = hwRecyclerView;
        if (familyRecyclerView != null) {
            familyRecyclerView.setOnItemClickListener((view, position, id) ->
                AlphaIndexerOverlayAdapter.this.onFamilyItemClick(view, position, id));
        }
    }

    /**
     * One overlay entry: the text shown and the indexer-list position to jump to.
     */
    public static class FamilyNameInfo {
        private int position;

        private String familyNameText;

        public FamilyNameInfo() {
            this("", -1);
        }

        public FamilyNameInfo(String familyName, int pos) {
            this.familyNameText = familyName;
            this.position = pos;
        }

        public String getFamilyNameText() {
            return familyNameText;
        }

        public int getPosition() {
            return position;
        }
    }

    /**
     * Holds the row's text view, looked up once per created row, plus the target position set
     * during binding.
     */
    public static class FamilyNameViewCache {
        private final TextView familyNameTextView;
        private int position;

        public FamilyNameViewCache(View view) {
            this.familyNameTextView = (TextView) view.findViewById(R.id.familyname_list_item);
        }

        public TextView getFamilyNameTextView() {
            return familyNameTextView;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int pos) {
            this.position = pos;
        }
    }

    public class FamilyNameHolder extends RecyclerView.ViewHolder {
        public FamilyNameHolder(View itemView) {
            super(itemView);
        }
    }
}
