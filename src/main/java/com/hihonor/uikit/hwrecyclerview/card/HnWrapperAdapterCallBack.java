package com.hihonor.uikit.hwrecyclerview.card;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Callback that provides the wrapped adapter.
 */
public interface HnWrapperAdapterCallBack {
    /**
     * gets the WrapperAdapter of the current item card used.
     *
     * @return RecyclerView.Adapter
     */
    RecyclerView.Adapter getAdapter();
}
