package app.listener;

/**
 * Told when the "more records" list enters or leaves multi-select, so its host can let back and
 * home leave that mode first.
 */
public interface EmptyFlagListener {
    /**
     * A boxed Boolean, so null may arrive.
     */
    void onEmptyFlagChanged(Boolean isNoRecord);
}
