package com.hihonor.uikit.hwexpandablerecyclerview.widget;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adapter type group ViewHolder base class, when using {@link HwExpandableRecyclerView} when the header ViewHolder
 * needs to inherit from this class, otherwise the expand collapse listener cannot be set for the header item.
 *
 */
public abstract class HwHeaderViewHolder extends RecyclerView.ViewHolder {
    private int groupPosition;

    private HwExpandableRecyclerView recyclerView;

    /**
     * Constructor for {@link HwHeaderViewHolder}.
     *
     * @param itemView      The view used to display the {@link HwHeaderViewHolder}
     * @param groupPosition The group position of {@code itemView} in the adapter
     * @param recyclerView  The RecyclerView where the adapter belongs to
     */
    public HwHeaderViewHolder(View itemView, int groupPosition, HwExpandableRecyclerView recyclerView) {
        super(itemView);
        this.groupPosition = groupPosition;
        this.recyclerView = recyclerView;
        // The listener reads the group position field, which the adapter sets again on every bind,
        // so a recycled holder toggles the group it shows now.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == null) {
                    return;
                }

                // The group toggle runs before the subclass hook, so onItemClick sees the already
                // changed expand state.
                recyclerView.onGroupClicked(HwHeaderViewHolder.this.groupPosition);
                onItemClick(view);
            }
        });
    }

    /**
     * Sets the group this holder shows; the adapter calls it each time it binds a header row.
     *
     * @param groupPosition The group position of the header row bound to this holder
     */
    void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }

    /**
     * Custom behavior when {@link HwExpandableRecyclerView} triggers the collapse expand operation.
     *
     * @param view The view for this {@link HwHeaderViewHolder}
     */
    public void onItemClick(View view) {
    }

}
