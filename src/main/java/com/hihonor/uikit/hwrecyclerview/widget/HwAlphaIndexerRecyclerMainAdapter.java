/*
 * Adapts a sorted list of SortItem entries for an alphabet-indexed RecyclerView and drives the
 * letter overlay shown while the index scroller is dragged. Construction copies the list and
 * groups items by the locale label of their sort text. It then sorts the section titles and the
 * items by the same label ordering, builds a section indexer from the per-label counts, and
 * collects per-section lists of distinct leading characters with their first positions. Every list
 * or comparator change goes through refreshData, which repeats that pipeline and asks the recycler
 * view to update its scroller. When the scroller reports a section, onIndexScrolled fills the
 * overlay list and sizes and positions the section box and the list box, which FadeHelper fades in
 * and out using a static tag key.
 */
package com.hihonor.uikit.hwrecyclerview.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hncurvatureround.widget.HnCurvatureRoundUtils;
import com.hihonor.uikit.hwalphaindexerlistview.utils.HwSectionLocaleUtils;
import com.hihonor.uikit.hwalphaindexerlistview.utils.HwTextPinyinUtil;
import com.hihonor.uikit.hwrecyclerview.R;
import com.hihonor.uikit.hwrecyclerview.card.adapter.HnAbsCardAdapter;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Answers the HwAlphaSectionIndexer queries by delegating to the HwRecyclerSectionIndexer it
 * rebuilds, and takes scroller callbacks as an OnIndexedListener; VH is the holder type a subclass
 * returns from onCreateHnViewHolder.
 */
public class HwAlphaIndexerRecyclerMainAdapter<VH extends RecyclerView.ViewHolder> extends
        HnAbsCardAdapter implements HwAlphaSectionIndexer, AlphaIndexScroller.OnIndexedListener {

    /**
     * Label given to items whose sort text is empty or null, or whose locale label is the
     * ellipsis; for this section the overlay never shows a family name list.
     */
    public static final String DIGIT_LABEL = "#";

    private static final int NO_STATE = 0;

    private static final int FIRST_STATE = 1;

    private static final int STATE_ONE = 1;

    private static final int STATE_TWO = 2;

    /**
     * Multiplier on the overlay top margin in getSectionDisplayCount, so the margin is subtracted
     * twice from the free height.
     */
    private static final int TEXT_LINE_LIMIT = 2;

    /**
     * Upper bound on the row count returned by getSectionDisplayCount.
     */
    private static final int OVERLAY_MAX_SECTIONS = 5;

    /**
     * A section with more family entries than this gets an extra top bias on the list box, but
     * only when the row count sits exactly at its cap.
     */
    private static final int OVERLAY_MAX_ROWS = 5;

    private static final String EMPTY_LABEL = "";

    /**
     * A locale label equal to this is folded into DIGIT_LABEL in buildSections.
     */
    private static final String ELLIPSIS_LABEL = "\u2026";

    /**
     * Returned by the section lookups while no indexer exists.
     */
    private static final int INVALID_INDEX = -1;

    /**
     * Serializes concurrent calls to sort; other reads and writes of sortItems do not take it.
     */
    private final Object lock = new Object();

    /**
     * Adapter-owned list: the constructor and updateData copy the caller's entries into it, sort
     * reorders it in place, and getSortedDataList hands out this same list.
     */
    private List<SortItem> sortItems;

    private int itemLayoutId;

    private int textViewResId;

    private Context context;

    private AlphaIndexerOverlayAdapter overlayAdapter;

    private HwAlphaIndexerRecyclerView recyclerView;

    private boolean digitsLast = false;

    /**
     * Replaced by every buildSections; the section lookups null-check it and return INVALID_INDEX
     * or null instead.
     */
    private HwRecyclerSectionIndexer sectionIndexer;

    /**
     * When set, it orders both section titles and items; while null, the default-locale Collator
     * does.
     */
    private Comparator<String> stringComparator;

    /**
     * Section title mapped to the leading characters in that section that differ from the title,
     * each with the position of its first item; cleared and refilled on every rebuild.
     */
    private HashMap<String, ArrayList<AlphaIndexerOverlayAdapter.FamilyNameInfo>> familyNamesBySection =
            new HashMap<>();

    private TextView overLaySectionTextView;

    private FamilyBodyRecyclerView familyRecyclerView;

    private FrameLayout overlaySectionContainer;

    private FrameLayout familyRecyclerContainer;

    /**
     * True while the overlay is up; set by showOverlay and onCancelFadeOverlayView, cleared by
     * onFadeOverlayView.
     */
    private boolean overlayViewShow;

    /**
     * Pixels subtracted from the free height when counting overlay rows;
     * setAlphaIndexerOverlayAdapter resets it to margin_l.
     */
    private int overlaySafeDistance;

    /**
     * Also subtracted from the free height in getSectionDisplayCount; starts at 0.
     */
    private int widgetConflictHeight;

    /**
     * Raw sort text mapped to its section label; sort looks labels up here, so it must be rebuilt
     * whenever the items change.
     */
    private Map<String, String> labelMap;

    /**
     * Overlay colors and gradient drawable ids below are copied from the recycler view in
     * setRecyclerView and applied in initOverlayViews and showOverlay.
     */
    private int overlayTextColor;

    private int overlayIconTint;

    private int overlayBodyBgColor;

    private int topGradientRes;

    private int bottomGradientRes;

    /**
     * Copies the list, builds sections (which also sorts the copy), stores the layout ids, sets
     * the FadeHelper tag key shared by every adapter, then inflates the overlay into mContainer.
     * stringComparator is still null here, so the first ordering always uses the Collator.
     */
    public HwAlphaIndexerRecyclerMainAdapter(List<SortItem> sortedDataList, Context context,
            HwAlphaIndexerRecyclerView recyclerView, int itemLayoutId, int textViewResId,
            FrameLayout mContainer, int tagKey) {
        this.widgetConflictHeight = 0;
        this.context = context;
        sortItems = new ArrayList<>();
        sortItems.clear();
        sortItems.addAll(sortedDataList);
        buildSections();
        setItemLayoutId(itemLayoutId);
        setTextViewResId(textViewResId);
        FadeHelper.setTagKey(tagKey);
        initOverlayViews(context, mContainer, recyclerView);
    }

    /**
     * Example: if getLabel gives L1 for two items and L2 for one, the map holds {L1:2, L2:1} in
     * first-seen order; once the titles sort to [L2, L1], counts become [1, 2], and the items are
     * sorted so the L2 item sits at position 0 and the L1 items at 1 and 2, matching the indexer.
     */
    private void buildSections() {
        int labelsCount = sortItems.size();
        Map<String, Integer> sectionGroupsMap = new LinkedHashMap<>();
        labelMap = new HashMap<String, String>(labelsCount);
        familyNamesBySection.clear();
        HwSectionLocaleUtils localeUtils = HwSectionLocaleUtils.getInstance();
        for (int index = 0; index < labelsCount; index++) {
            String rawSortText = sortItems.get(index).getSortText();
            // Null and empty sort texts skip the locale lookup and go straight to DIGIT_LABEL.
            String specLabel = TextUtils.isEmpty(rawSortText) ? DIGIT_LABEL :
                    localeUtils.getLabel(rawSortText);
            specLabel = ELLIPSIS_LABEL.equals(specLabel) ? DIGIT_LABEL : specLabel;
            // Duplicate sort texts overwrite their entry with the same label, so the map stays
            // consistent.
            labelMap.put(rawSortText, specLabel);
            if (sectionGroupsMap.containsKey(specLabel)) {
                sectionGroupsMap.put(specLabel, sectionGroupsMap.get(specLabel) + 1);
            } else {
                sectionGroupsMap.put(specLabel, 1);
            }
        }
        String[] sectionTitles = sectionGroupsMap.keySet().toArray(new String[0]);
        int groupsSize = sectionTitles.length;
        Collator collator = Collator.getInstance();
        if (stringComparator != null) {
            sortSectionTitles(sectionTitles, stringComparator);
        } else {
            sortSectionTitles(sectionTitles, collator);
        }
        // Counts are read back in sorted title order so that index j of counts belongs to
        // sectionTitles[j].
        int[] counts = new int[groupsSize];
        for (int j = 0; j < groupsSize; j++) {
            counts[j] = sectionGroupsMap.get(sectionTitles[j]);
        }
        sectionIndexer = new HwRecyclerSectionIndexer(sectionTitles, counts);
        // Items are sorted only after the indexer is built; positions line up with the counts only
        // because the item comparator orders labels with the same precedence as sortSectionTitles.
        if (stringComparator != null) {
            sort(stringComparator);
        } else {
            sort(collator);
        }
        // Needs the fresh indexer and the new item order, so it must come last.
        buildFamilyNames();
    }

    /**
     * Rounds the inner body frame to magic_corner_radius_mediums and clips its content to that
     * shape, then makes this inner frame the familyRecyclerContainer, so later sizing, fading and
     * background tinting act on it rather than on the outer container.
     */
    private void initFamilyContainerOutline() {
        FrameLayout overlayContainer =
                familyRecyclerContainer.findViewById(R.id.familyname_overlay_true);
        final int cornerRadius = context.getResources()
                .getDimensionPixelOffset(R.dimen.magic_corner_radius_mediums);
        ViewOutlineProvider viewOutLineProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Read at each outline query, so the rounding follows the frame's current size
                // after showOverlay changes its height.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), cornerRadius);
            }
        };
        overlayContainer.setOutlineProvider(viewOutLineProvider);
        overlayContainer.setClipToOutline(true);
        HnCurvatureRoundUtils.setG2Enable(overlayContainer, true);
        setFamilyRecyclerContainer(overlayContainer);
    }

    /**
     * Shared by every mutator. It notifies, then rebuilds labels, sections, item order and family
     * names; sort notifies again after reordering, so the last bind sees the new order. Finally
     * the recycler view refreshes its index scroller.
     */
    private void refreshData() {
        notifyDataSetChanged();
        buildSections();
        if (recyclerView != null) {
            recyclerView.updateAlphaScroller();
        }
    }

    /**
     * getSortText may return null or empty; both are labelled DIGIT_LABEL, and sort places null
     * texts first.
     */
    public interface SortItem {
        String getSortText();
    }

    public void addItem(SortItem item) {
        sortItems.add(item);
        refreshData();
    }

    @Override
    public int getGroupId(int position) {
        // Every position reports group 0.
        return 0;
    }

    @Override
    public HwRecyclerSectionIndexer getIndexer() {
        return sectionIndexer;
    }

    @Override
    public int getItemCount() {
        return sortItems.size();
    }

    public int getItemLayoutId() {
        return itemLayoutId;
    }

    public int getOverlaySafeDistance() {
        return overlaySafeDistance;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Delegates to the current indexer, or INVALID_INDEX before one exists.
        return null != sectionIndexer ? sectionIndexer.getPositionForSection(sectionIndex) :
                INVALID_INDEX;
    }

    @Override
    public int getSectionForPosition(int position) {
        return null != sectionIndexer ? sectionIndexer.getSectionForPosition(position) :
                INVALID_INDEX;
    }

    @Override
    public Object[] getSections() {
        return null != sectionIndexer ? sectionIndexer.getSections() : null;
    }

    public List<SortItem> getSortedDataList() {
        return sortItems;
    }

    public int getTextViewResId() {
        return textViewResId;
    }

    public int getWidgetConflictHeight() {
        return widgetConflictHeight;
    }

    @Override
    public boolean isCardEffectEnable() {
        return false;
    }

    @Override
    public boolean isOverlayViewShow() {
        return overlayViewShow;
    }

    /**
     * No-op hook for subclasses; it receives the holder that onCreateHnViewHolder returned for
     * this row.
     */
    public void onBindHnViewHolder(VH holder, int position) {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof AlphaIndexerHolder && null != sectionIndexer
                && null != sortItems) {
            AlphaIndexerHolder alphaIndexerHolder = (AlphaIndexerHolder) viewHolder;
            alphaIndexerHolder.titleView.setText(sortItems.get(position).getSortText());
            // The header shows only on the first item of a section and only when neither section
            // titles nor the pinned header are hidden; every other row sets it to GONE, so a
            // recycled row never keeps a stale header.
            if (!recyclerView.isSectionTitleHidden()
                    && sectionIndexer.isFirstItemInSection(position)
                    && !recyclerView.isPinnedHeaderHide()) {
                alphaIndexerHolder.sectionView.setText(sectionIndexer.getSectionTitle(position));
                alphaIndexerHolder.sectionView.setVisibility(View.VISIBLE);
            } else {
                alphaIndexerHolder.sectionView.setVisibility(View.GONE);
            }
            // Unchecked cast of the stored subclass holder, which is null unless
            // onCreateHnViewHolder is overridden.
            onBindHnViewHolder((VH) alphaIndexerHolder.getVh(), position);
        }
        super.onBindViewHolder((VH) viewHolder, position);
    }

    @Override
    public void onCancelFadeOverlayView() {
        // Only views currently marked as fading out are affected; both are restored to opaque and
        // visible.
        FadeHelper.cancelFade(overlaySectionContainer);
        FadeHelper.cancelFade(familyRecyclerContainer);
        overlayViewShow = true;
    }

    /**
     * Default returns null; a subclass returns its own holder built around itemView.
     */
    public VH onCreateHnViewHolder(ViewGroup parent, int viewType, View itemView) {
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With attachToRoot false this returns the inflated container row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.hwrecyclerview_alpha_list_item_container_and_header, parent, false);
        View itemView = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(), parent,
                false);
        // The title view comes from the item layout, looked up with textViewResId, in both
        // branches below.
        TextView textView = itemView.findViewById(getTextViewResId());
        if (view instanceof AlphaIndexerRecyclerItemView) {
            AlphaIndexerRecyclerItemView alphaIndexerRecyclerItemView =
                    (AlphaIndexerRecyclerItemView) view;
            // The item layout is nested inside the container's inner view, beneath the section
            // header.
            alphaIndexerRecyclerItemView.getInnerViewContainer().addView(itemView);
            AlphaIndexerHolder holder = new AlphaIndexerHolder<>(
                            alphaIndexerRecyclerItemView, textView);
            holder.setVh(onCreateHnViewHolder(parent, viewType, itemView));
            return holder;
        } else {
            AlphaIndexerHolder holder = new AlphaIndexerHolder<>(view, textView);
            holder.setVh(onCreateHnViewHolder(parent, viewType, itemView));
            return holder;
        }
    }

    @Override
    public void onFadeOverlayView() {
        // Both boxes fade to GONE; views that are not visible are left as they are.
        FadeHelper.fadeOut(overlaySectionContainer, View.GONE);
        FadeHelper.fadeOut(familyRecyclerContainer, View.GONE);
        overlayViewShow = false;
    }

    @Override
    public void onIndexScrolled(int sectionIndex, int scrollOffeset) {
        // Looks up the family names stored under the section's title and pushes them into the
        // overlay list adapter, even when the lookup returns null.
        String sectionTitle = getIndexer().getSectionTitle(sectionIndex);
        ArrayList<AlphaIndexerOverlayAdapter.FamilyNameInfo> targetArrayList =
                familyNamesBySection.get(sectionTitle);
        if (overlayAdapter != null) {
            overlayAdapter.setArrayList(targetArrayList);
            overlayAdapter.notifyDataSetChanged();
        }
        if (familyRecyclerView != null) {
            // The list is hidden for a missing or empty family list and for the DIGIT_LABEL
            // section.
            if (null == targetArrayList || targetArrayList.size() == 0
                    || DIGIT_LABEL.equals(sectionTitle)) {
                familyRecyclerView.setVisibility(View.GONE);
            } else {
                familyRecyclerView.setVisibility(View.VISIBLE);
            }
        }
        FrameLayout.LayoutParams overlaySectionContainerParams = null;
        if (overlaySectionContainer != null && overlaySectionContainer.getLayoutParams()
                instanceof FrameLayout.LayoutParams) {
            overlaySectionContainerParams =
                    ((FrameLayout.LayoutParams) overlaySectionContainer.getLayoutParams());
        }
        FrameLayout.LayoutParams familyRecyclerContainerParams = null;
        if (familyRecyclerContainer != null && familyRecyclerContainer.getLayoutParams()
                instanceof FrameLayout.LayoutParams) {
            familyRecyclerContainerParams =
                    ((FrameLayout.LayoutParams) familyRecyclerContainer.getLayoutParams());
        }
        // The overlay is sized and shown only when both boxes have FrameLayout params; otherwise
        // nothing is shown for this call.
        if (overlaySectionContainerParams != null && familyRecyclerContainerParams != null) {
            showOverlay(targetArrayList != null ? targetArrayList.size() : 0, sectionTitle,
                    overlaySectionContainerParams, familyRecyclerContainerParams, sectionIndex);
        }
    }

    @Override
    public void onIndexed(String indexedText, boolean slide, boolean show) {
    }

    public void removeItem(SortItem item) {
        // Removal relies on the item's equals; nothing is rebuilt when no entry matches.
        boolean removed = sortItems.remove(item);
        if (removed) {
            refreshData();
        }
    }

    public void removeItemByPosition(int position) {
        // List.remove(int) throws IndexOutOfBoundsException for a position outside the list; a
        // rebuild follows only for a non-null removed entry.
        SortItem item = sortItems.remove(position);
        if (item != null) {
            refreshData();
        }
    }

    public void setAlphaIndexerOverlayAdapter(AlphaIndexerOverlayAdapter adapter) {
        overlayAdapter = adapter;
        // Resets the safe distance to margin_l, so setOverlaySafeDistance must be called after
        // this to take effect.
        overlaySafeDistance =
                context.getResources().getDimensionPixelOffset(R.dimen.margin_l);
    }

    public void setFamilyRecyclerContainer(FrameLayout familyRecyclerContainer) {
        this.familyRecyclerContainer = familyRecyclerContainer;
    }

    public void setFamilyRecyclerView(FamilyBodyRecyclerView recycler) {
        familyRecyclerView = recycler;
    }

    public void setItemLayoutId(int itemLayoutId) {
        this.itemLayoutId = itemLayoutId;
    }

    public void setOverLaySectionTextView(TextView textView) {
        overLaySectionTextView = textView;
    }

    public void setOverlayBodyBgColor(int bgColorId) {
        // Stores the color and, once the body frame exists, applies it to the frame's current
        // background.
        overlayBodyBgColor = bgColorId;
        if (familyRecyclerContainer != null) {
            Drawable bodyBg = familyRecyclerContainer.getBackground();
            if (bodyBg != null) {
                s.a_2.i(s.a_2.m(bodyBg), overlayBodyBgColor);
            }
            familyRecyclerContainer.setBackground(bodyBg);
        }
    }

    public void setOverlayBodyBottomGradientRes(int bottomRes) {
        // Stores the id and immediately replaces the bottom gradient view's background when that
        // view is found.
        bottomGradientRes = bottomRes;
        if (familyRecyclerContainer != null) {
            View bottomGradient =
                    familyRecyclerContainer.findViewById(R.id.familyname_overlay_bottom_gradient);
            if (bottomGradient != null && context != null) {
                bottomGradient.setBackground(context
                        .getDrawable(bottomGradientRes));
            }
        }
    }

    public void setOverlayBodyTopGradientRes(int topRes) {
        // Stores the id and immediately replaces the top gradient view's background when that view
        // is found.
        topGradientRes = topRes;
        if (familyRecyclerContainer != null) {
            View topGradient =
                    familyRecyclerContainer.findViewById(R.id.familyname_overlay_top_gradient);
            if (topGradient != null && context != null) {
                topGradient.setBackground(context
                        .getDrawable(topGradientRes));
            }
        }
    }

    public void setOverlaySafeDistance(int distance) {
        overlaySafeDistance = distance;
    }

    public void setOverlaySectionContainer(FrameLayout container) {
        overlaySectionContainer = container;
    }

    /**
     * Copies the overlay colors and gradients from the recycler view and passes it to the family
     * list; a null recycler returns early and leaves the earlier values in place.
     */
    public void setRecyclerView(HwAlphaIndexerRecyclerView recycler) {
        recyclerView = recycler;
        if (null == recyclerView) {
            return;
        }
        int[] resList = recyclerView.getOverlayColor();
        // The color array is read by index: 0 is the text color, 1 the icon tint, 2 the body
        // background.
        overlayTextColor = resList[0];
        overlayIconTint = resList[1];
        overlayBodyBgColor = resList[2];
        topGradientRes = recyclerView.getOverlayTopGradientRes();
        bottomGradientRes = recyclerView.getOverlayBottomGradientRes();
        if (familyRecyclerView != null) {
            familyRecyclerView.setRecyclerView(recyclerView);
        }
    }

    public void setStringComparator(Comparator<String> comparator) {
        // A new comparator triggers a full rebuild so that titles, counts and item order all
        // follow it.
        stringComparator = comparator;
        refreshData();
    }

    public void setTextViewResId(int textViewResId) {
        this.textViewResId = textViewResId;
    }

    public void setWidgetConflictHeight(int height) {
        widgetConflictHeight = height;
    }

    /**
     * Reorders the items by section label first and raw text second, then notifies. It does
     * nothing until labelMap exists, and a null comparator makes every pair equal, keeping the
     * current order because Collections.sort is stable.
     */
    public void sort(final Comparator<? super String> comparator) {
        if (null == labelMap) {
            return;
        }
        synchronized (lock) {
            Collections.sort(sortItems, new Comparator<SortItem>() {
                @Override
                public int compare(SortItem lhs, SortItem rhs) {
                    if (comparator == null) {
                        return 0;
                    }
                    String lhsText = lhs.getSortText();
                    String rhsText = rhs.getSortText();
                    int result;

                    // A null text sorts before anything else.
                    if (lhsText == null) {
                        result = -1;
                    } else if (rhsText == null) {
                        result = 1;
                    } else {
                        final String lhsText1 = labelMap.get(lhsText);
                        final String rhsText1 = labelMap.get(rhsText);

                        // Items with EMPTY_LABEL go after all labelled items and are ordered among
                        // themselves by raw text.
                        if (EMPTY_LABEL.equals(lhsText1) && EMPTY_LABEL.equals(rhsText1)) {
                            return comparator.compare(lhsText, rhsText);
                        }
                        if (EMPTY_LABEL.equals(lhsText1) && !EMPTY_LABEL.equals(rhsText1)) {
                            return 1;
                        }
                        if (EMPTY_LABEL.equals(rhsText1) && !EMPTY_LABEL.equals(lhsText1)) {
                            return -1;
                        }
                        // When digitsLast is set, DIGIT_LABEL items move after every other label
                        // but stay ahead of EMPTY_LABEL items.
                        if (digitsLast && !lhsText1.equals(rhsText1)) {
                            if (DIGIT_LABEL.equals(lhsText1)) {
                                return 1;
                            }
                            if (DIGIT_LABEL.equals(rhsText1)) {
                                return -1;
                            }
                        }
                        // Under a zh default language a shorter label comes first whatever the
                        // comparator says, matching the rule in sortSectionTitles.
                        if ("zh".equals(Locale.getDefault().getLanguage())) {
                            int lengthDiff = compareLength(lhsText1, rhsText1);
                            if (lengthDiff != 0) {
                                return lengthDiff;
                            }
                        }
                        // Same label compares 0, so ties fall back to raw text; for example two
                        // items labelled L1 are ordered by comparing their own sort texts.
                        result = comparator.compare(lhsText1, rhsText1);
                        if (result == 0) {
                            return comparator.compare(lhsText, rhsText);
                        }
                    }
                    return result;
                }
            });
        }
        notifyDataSetChanged();
    }

    public void updateData(List<SortItem> data) {
        // Replaces the contents of the adapter's list rather than adopting the caller's list, then
        // rebuilds.
        sortItems.clear();
        sortItems.addAll(data);
        refreshData();
    }

    /**
     * Walks items in sorted order and records, per section, each new leading character that
     * differs from the section title. Example: in section T, items whose first characters are p,
     * p, q at positions 4, 5, 6 give entries (P, 4) and (Q, 6); an item starting with t gives
     * none.
     */
    private void buildFamilyNames() {
        int allItemSize = sortItems != null ? sortItems.size() : 0;
        if (sortItems == null || sectionIndexer == null) {
            return;
        }
        String lastTitle = null;
        String lastText = null;
        ArrayList<AlphaIndexerOverlayAdapter.FamilyNameInfo> familyNames = new ArrayList<>();
        for (int index = 0; index < allItemSize; index++) {
            String sortText = sortItems.get(index).getSortText();
            // Upper-casing uses Locale.ROOT so the comparison with the title does not depend on
            // the device locale.
            String sortLetter = TextUtils.isEmpty(sortText) ? EMPTY_LABEL :
                    String.valueOf(sortText.charAt(0)).toUpperCase(Locale.ROOT);
            String indexerTitle = sectionIndexer.getSectionTitle(index);
            // lastText is kept across sections, so a leading character equal to the one recorded
            // just before is skipped even if the section changed.
            if ((!TextUtils.equals(sortLetter, indexerTitle)) && (!TextUtils.equals(lastText,
                    sortLetter))) {
                AlphaIndexerOverlayAdapter.FamilyNameInfo familyNameInfo =
                        new AlphaIndexerOverlayAdapter.FamilyNameInfo(sortLetter, index);
                // A change of section title starts a new list and stores it in the map; later
                // entries of the same section append to that stored list.
                if (!TextUtils.equals(lastTitle, indexerTitle)) {
                    familyNames = new ArrayList<>();
                    familyNames.add(familyNameInfo);
                    familyNamesBySection.put(indexerTitle, familyNames);
                    lastTitle = indexerTitle;
                } else {
                    familyNames.add(familyNameInfo);
                }
                lastText = sortLetter;
            }
        }
    }

    /**
     * Returns how many overlay rows fit, as a fraction, capped at OVERLAY_MAX_SECTIONS. Example in
     * reduced mode: height 600, popup 100, top margin 50, bottom margin 20 gives 600-100-100-20 =
     * 380, so 3.8 rows; a safe distance of 40 gives 3.4, which is returned.
     */
    private float getSectionDisplayCount(int mPopupHeight) {
        float sectionDisplayCount = 5;
        if (recyclerView.isAlphaScrollerReduce()) {
            int allowDividedHeight =
                    recyclerView.getHeight() - mPopupHeight - recyclerView.getOverlayTopMargin()
                            * TEXT_LINE_LIMIT - context.getResources().getDimensionPixelOffset(
                            R.dimen.alpha_overlay_section_margin_bottom);
            sectionDisplayCount = (float) allowDividedHeight / mPopupHeight;
            float minusSafeHeight = (float)
                    (allowDividedHeight - getOverlaySafeDistance() - getWidgetConflictHeight())
                            / mPopupHeight;
            // The smaller of the two estimates wins; with non-negative safe distance and conflict
            // height that is the one after subtraction.
            if (!(minusSafeHeight > sectionDisplayCount)) {
                sectionDisplayCount = minusSafeHeight;
            }
        }
        return sectionDisplayCount > OVERLAY_MAX_SECTIONS ? OVERLAY_MAX_SECTIONS
                : sectionDisplayCount;
    }

    /**
     * Sizes the section box to one popup height and the list box to its row count, fades both in,
     * then places, tints and fills them. It returns early when any overlay view or the context is
     * missing.
     */
    private void showOverlay(int size, String sectionText, FrameLayout.LayoutParams layoutParams,
            FrameLayout.LayoutParams containerParam, int sectionIndex) {
        if (context == null || familyRecyclerView == null || familyRecyclerContainer == null
                || overlaySectionContainer == null || overLaySectionTextView == null) {
            return;
        }
        int mOrientation = context.getResources().getConfiguration().orientation;
        int overlaySectionTextPopupHeight =
                context.getResources().getDimensionPixelOffset(R.dimen.alphaScroller_overlay_height);
        float allowDividedHeight = getSectionDisplayCount(overlaySectionTextPopupHeight);
        Drawable bgDrawable =
                context.getDrawable(R.drawable.fastscroll_label_phonebook_magic_null_icon);
        layoutParams.height = overlaySectionTextPopupHeight;
        if (size != 0 && !DIGIT_LABEL.equals(sectionText)) {
            // Example with popup 100 and 3.4 rows allowed: size 3 gives a 300 px list box; size 8
            // gives (int)(100*3.4) = 340, leaving a partial row visible to show that the list
            // scrolls.
            if (size <= allowDividedHeight) {
                containerParam.height = overlaySectionTextPopupHeight * size;
                familyRecyclerContainer.setLayoutParams(containerParam);
                familyRecyclerView.scrollToPosition(0);
                FadeHelper.fadeIn(overlaySectionContainer);
                FadeHelper.fadeIn(familyRecyclerContainer);
            } else {
                int topBiasDistance = 0;
                // The bias applies only when the row count was capped at exactly
                // OVERLAY_MAX_SECTIONS, for example size 8 with 5 allowed rows gives 500 plus
                // margin_l.
                if (size > OVERLAY_MAX_ROWS && allowDividedHeight == OVERLAY_MAX_SECTIONS) {
                    topBiasDistance =
                            context.getResources().getDimensionPixelOffset(R.dimen.margin_l);
                }
                containerParam.height = (int) (overlaySectionTextPopupHeight
                        * allowDividedHeight) + topBiasDistance;
                familyRecyclerContainer.setLayoutParams(containerParam);
                familyRecyclerView.scrollToPosition(0);
                FadeHelper.fadeIn(overlaySectionContainer);
                FadeHelper.fadeIn(familyRecyclerContainer);
            }
        } else {
            // No list for this section: only the section box fades in and the list box is hidden
            // at once.
            familyRecyclerContainer.setLayoutParams(containerParam);
            FadeHelper.fadeIn(overlaySectionContainer);
            familyRecyclerContainer.setVisibility(View.GONE);
        }
        overlayViewShow = true;
        // Runs after the visibility decisions, since the vertical placement depends on whether a
        // list is shown.
        updateOverlayPosition(size, sectionText, overlaySectionTextPopupHeight);
        if (bgDrawable != null) {
            s.a_2.i(s.a_2.m(bgDrawable), overlayIconTint);
        }
        overlaySectionContainer.setBackground(bgDrawable);
        overLaySectionTextView.setText(getIndexer().getSectionTitle(sectionIndex));
        overLaySectionTextView.setTextColor(overlayTextColor);
        overlaySectionContainer.setLayoutParams(layoutParams);
    }

    /**
     * Places the section box's parent at marginTop and the list box's parent just below it, offset
     * by the section text height plus its bottom margin.
     */
    private void updateOverlayPosition(int size, String sectionText, int popupHeight) {
        context.getResources().getDimensionPixelOffset(R.dimen.alpha_overlay_margin_top_portrait);
        int marginTop;
        // Center the popup vertically when no family name list is shown below it
        if (!recyclerView.isFixedSectionHeight()
                && (size == 0 || DIGIT_LABEL.equals(sectionText))) {
            // Example: recycler height 1000 and popup 100 give a top of 450, centering the popup.
            marginTop = (recyclerView.getHeight() - popupHeight) / 2;
        } else {
            marginTop = recyclerView.getOverlayTopMargin();
        }
        if ((overlaySectionContainer.getParent()) instanceof View) {
            ((View) overlaySectionContainer.getParent()).setY(marginTop);
        }
        if (familyRecyclerContainer.getParent() instanceof View) {
            ((View) familyRecyclerContainer.getParent()).setY(marginTop + context.getResources()
                    .getDimensionPixelOffset(R.dimen.alpha_overlay_section_textview_height)
                    + context.getResources()
                    .getDimensionPixelOffset(R.dimen.alpha_overlay_section_margin_bottom));
        }
    }

    /**
     * Returns 1 when the first text is longer, -1 when shorter, and 0 for equal lengths or when
     * either is null.
     */
    private int compareLength(String longText, String shortText) {
        int result = 0;
        if (longText != null && shortText != null) {
            int textSizeA = longText.length();
            int textSizeB = shortText.length();
            if (textSizeA > textSizeB) {
                result = 1;
            } else if (textSizeA < textSizeB) {
                result = -1;
            }

        }
        return result;
    }

    /**
     * Inflates the section and body layouts into mContainer and wires up the family list, its
     * adapter and divider. It then copies colors from the recycler view and applies the body
     * background and both gradients.
     */
    private void initOverlayViews(Context context, FrameLayout mContainer,
            HwAlphaIndexerRecyclerView recyclerView) {
        // Inflating with a non-null root attaches the layout and returns the root itself, so the
        // checks below see mContainer and the lookups search inside it.
        View phoneBookOverLaySection =
                LayoutInflater.from(context).inflate(R.layout.recycler_alpha_overlay_section,
                        mContainer);
        if (phoneBookOverLaySection instanceof FrameLayout) {
            overlaySectionContainer = (FrameLayout) phoneBookOverLaySection;
            overLaySectionTextView =
                    overlaySectionContainer.findViewById(R.id.overlay_phonebook_textview);
            FrameLayout overlay =
                    overlaySectionContainer.findViewById(R.id.overlay1);
            // The inner overlay1 frame, not the container, becomes the section box that is faded,
            // tinted and sized.
            setOverlaySectionContainer(overlay);
            HnCurvatureRoundUtils.setG2Enable(overlay, true);
        }
        View phoneBookOverlayBody =
                LayoutInflater.from(context).inflate(R.layout.recycler_alpha_overlay_body,
                        mContainer);
        if (phoneBookOverlayBody instanceof FrameLayout) {
            familyRecyclerContainer = (FrameLayout) phoneBookOverlayBody;
            familyRecyclerView = familyRecyclerContainer.findViewById(R.id.familyname_overlay_list);
            familyRecyclerView.setScrollTopEnable(false);
            familyRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            // The overlay list gets its own adapter, which also learns the recycler view as its
            // click listener and this adapter as its indexer below.
            overlayAdapter = new AlphaIndexerOverlayAdapter(context);
            familyRecyclerView.setAdapter(overlayAdapter);
            familyRecyclerView.setNestedScrollingEnabled(false);
            familyRecyclerView.setSelectorEnable(true);
            if (this.context != null) {
                HwDividerItemDecoration itemDecoration = new HwDividerItemDecoration(this.context,
                        OrientationHelper.VERTICAL, familyRecyclerView,
                        this.context.getDrawable(R.drawable.magic_horizontal_divider_nopadding),
                        false);
                familyRecyclerView.addItemDecoration(itemDecoration);
            }
            initFamilyContainerOutline();
        }
        // Overwrites overlaySafeDistance with margin_l as a side effect.
        setAlphaIndexerOverlayAdapter(overlayAdapter);
        overlayAdapter.setFamilyNameClickListener(recyclerView);
        overlayAdapter.setAlphaSectionIndexer(this);
        setFamilyRecyclerView(familyRecyclerView);
        overlayAdapter.setFamilyRecyclerView(familyRecyclerView);
        setOverLaySectionTextView(overLaySectionTextView);
        // Must precede the tinting and gradient calls below, because it fills overlayBodyBgColor,
        // topGradientRes and bottomGradientRes, and since familyRecyclerView is already set it
        // also passes the recycler to it.
        setRecyclerView(recyclerView);
        Drawable bodyBg = familyRecyclerContainer.getBackground();
        if (bodyBg != null) {
            s.a_2.i(s.a_2.m(bodyBg), overlayBodyBgColor);
        }
        familyRecyclerContainer.setBackground(bodyBg);
        View topGradient =
                familyRecyclerContainer.findViewById(R.id.familyname_overlay_top_gradient);
        if (topGradient != null && this.context != null) {
            topGradient.setBackground(this.context
                    .getDrawable(topGradientRes));
        }
        View bottomGradient =
                familyRecyclerContainer.findViewById(R.id.familyname_overlay_bottom_gradient);
        if (bottomGradient != null && this.context != null) {
            bottomGradient.setBackground(this.context
                    .getDrawable(bottomGradientRes));
        }
    }

    /**
     * Converts the text with HwTextPinyinUtil and returns its first character upper-cased with
     * Locale.ENGLISH, or EMPTY_LABEL when the conversion yields nothing.
     */
    private String getFirstLetter(String targetString) {
        String label = HwTextPinyinUtil.getInstance().convert(targetString);
        if (TextUtils.isEmpty(label)) {
            return EMPTY_LABEL;
        }
        return label.length() >= FIRST_STATE
                ? label.substring(0, FIRST_STATE).toUpperCase(Locale.ENGLISH) : EMPTY_LABEL;
    }

    /**
     * Sorts the title array in place: empty titles go last, then "#" when digitsLast is set, then
     * under a zh default language shorter titles come first, and finally the given comparator
     * decides.
     */
    private void sortSectionTitles(String[] sectionTitle, final Comparator<? super String> comparator) {
        Arrays.sort(sectionTitle, new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                // Empty string should be at the end of the list
                if ("".equals(lhs)) {
                    return 1;
                }
                if ("".equals(rhs)) {
                    return -1;
                }

                // Digits should be at the end of the list, but before empty strings.
                if (digitsLast) {
                    if ("#".equals(lhs)) {
                        return 1;
                    }
                    if ("#".equals(rhs)) {
                        return -1;
                    }
                }
                // Example: under zh, a one-character title precedes a two-character title before
                // the comparator is consulted.
                if ("zh".equals(Locale.getDefault().getLanguage())) {
                    int lengthDiff = compareLength(lhs, rhs);
                    if (lengthDiff != 0) {
                        return lengthDiff;
                    }
                }
                return comparator.compare(lhs, rhs);
            }
        });
    }

    /**
     * Row holder: titleView comes from the item layout, sectionView is the container's
     * R.id.section_text header, and vh carries the subclass holder between create and bind.
     */
    public static class AlphaIndexerHolder<VH> extends RecyclerView.ViewHolder {

        VH vh;

        TextView titleView;

        TextView sectionView;

        public AlphaIndexerHolder(View itemView, TextView textView) {
            super(itemView);
            titleView = textView;
            sectionView = itemView.findViewById(R.id.section_text);
        }

        public VH getVh() {
            return vh;
        }

        public void setVh(VH vh) {
            this.vh = vh;
        }
    }

    /**
     * Fades overlay views in and out, marking views that are fading out with a view tag.
     */
    public static class FadeHelper {
        /**
         * isFadingOut compares by reference, so only this constant set by startFadeOut counts as a
         * fade-out mark.
         */
        private static final String FADING_OUT_TAG = "fading_out";

        /**
         * Fade durations in milliseconds; fading out is slower than fading in.
         */
        private static final long FADE_OUT_DURATION = 600;

        private static final long FADE_IN_DURATION = 250;

        /**
         * Static, so every adapter shares it, and the most recent constructor call decides which
         * tag slot is used.
         */
        private static int tagKey;

        private FadeHelper() {
        }

        public static int getTagKey() {
            return tagKey;
        }

        private static void applyTagKey(int key) {
            tagKey = key;
        }

        public static void setTagKey(int key) {
            applyTagKey(key);
        }

        public static void cancelFade(View view) {
            stopFadeOut(view);
        }

        public static void fadeIn(View view) {
            startFadeIn(view);
        }

        /**
         * Only visible views fading to INVISIBLE or GONE are handled. The view is marked, any
         * running animation is cancelled, and alpha goes to 0. When the animation ends, alpha
         * returns to 1, the target visibility is applied, and both the listener and the mark are
         * cleared.
         */
        private static void startFadeOut(final View view, final int visibilityValue) {
            if (view == null || view.getVisibility() != View.VISIBLE) {
                return;
            }
            if (visibilityValue == View.INVISIBLE || visibilityValue == View.GONE) {
                view.setTag(tagKey, FADING_OUT_TAG);
                view.animate().cancel();
                view.animate().setDuration(FADE_OUT_DURATION);
                view.animate().alpha(0.0f).setListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Restoring full alpha means a view later made visible without fadeIn
                        // shows opaque.
                        view.setAlpha(1.0f);
                        view.setVisibility(visibilityValue);
                        view.animate().setListener(null);
                        view.setTag(getTagKey(), null);
                    }
                });
            }
        }

        public static void fadeOut(final View view, final int visibilityValue) {
            startFadeOut(view, visibilityValue);
        }

        private static boolean isFadingOut(View view) {
            if (view == null) {
                return false;
            }
            return FADING_OUT_TAG == view.getTag(tagKey);
        }

        /**
         * Only views marked as fading out are restored. Alpha and visibility are set after the
         * cancel, so they are the final state.
         */
        private static void stopFadeOut(View view) {
            if (view == null || !isFadingOut(view)) {
                return;
            }
            view.animate().cancel();
            view.setAlpha(1.0f);
            view.setVisibility(View.VISIBLE);
            view.animate().setListener(null);
            view.setTag(tagKey, null);
        }

        /**
         * A view that is already visible and not fading out is left alone; otherwise it is cleared
         * of its mark, reset to transparent and visible, and animated to full alpha.
         */
        private static void startFadeIn(View view) {
            if (view == null) {
                return;
            }

            if (view.getVisibility() == View.VISIBLE && !isFadingOut(view)) {
                return;
            }

            view.animate().cancel();
            view.setTag(tagKey, null);
            view.setAlpha(0.0f);
            view.setVisibility(View.VISIBLE);
            view.animate().setDuration(FADE_IN_DURATION);
            view.animate().alpha(1.0f);
        }
    }
}
