/*
 * Keeps selection for a RecyclerView adapter as a set of Long ids that stand for positions, and
 * holds an item click listener, a count listener and a DataGridSelectOperation callback for
 * subclasses. selectAll and deselectAll walk positions 0 to getItemCount() - 1, then call
 * notifyDataSetChanged and the subclass hook onSelectionChanged. Single select, deselect and
 * setSelected calls do neither, so callers refresh on their own.
 */
package app.backup.view;

import androidx.recyclerview.widget.RecyclerView;

import app.backup.DataGridSelectOperation;

import listener.ItemCountListener;

import java.util.HashSet;
import java.util.Set;

public abstract class RecyclerSelectAdapter extends RecyclerView.Adapter {
    public Set<Long> selectedIds = new HashSet<>();

    public ItemClickListener clickListener;

    public ItemCountListener listener;

    public DataGridSelectOperation callback;

    public void select(long id) {
        selectedIds.add(id);
    }

    public void deselect(long id) {
        selectedIds.remove(id);
    }

    public void clearSelection() {
        selectedIds.clear();
    }

    public Set<Long> getSelectedIds() {
        // Returns a copy, so callers cannot change the selection through it.
        return new HashSet<>(selectedIds);
    }

    public int getSelectedCount() {
        return selectedIds.size();
    }

    public boolean isSelected(long id) {
        return selectedIds.contains(id);
    }

    public void setSelected(long id, boolean isSelected) {
        if (isSelected) {
            select(id);
        } else {
            deselect(id);
        }
    }

    /**
     * Called after each bulk select or deselect, after the views are notified.
     */
    public abstract void onSelectionChanged();

    public void selectAll() {
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            long id = i;
            if (!isSelected(id)) {
                selectedIds.add(id);
            }
        }
        notifyDataSetChanged();
        onSelectionChanged();
    }

    /**
     * Removes only ids inside the current item range. Example: ids {0, 5} with 3 items leave {5}.
     */
    public void deselectAll() {
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            long id = i;
            if (isSelected(id)) {
                selectedIds.remove(id);
            }
        }
        notifyDataSetChanged();
        onSelectionChanged();
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setListener(ItemCountListener listener) {
        this.listener = listener;
    }

    public void setCallback(DataGridSelectOperation callback) {
        this.callback = callback;
    }
}
