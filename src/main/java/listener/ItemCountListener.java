package listener;

/**
 * Told how many entries of a list are selected whenever the selection changes.
 */
public interface ItemCountListener {
    /**
     * count is the number selected after the change, 0 when none are.
     */
    void onCountChanged(int count);
}
