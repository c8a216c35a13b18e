/*
 * Keeps a BaseAdapter list's selection as a HashSet of Long ids equal to positions. selectAll and
 * deselectAll cover positions 0 to getCount() - 1 and then call notifyDataSetChanged and
 * notifyCountChanged. notifyCountChanged sends the size of the set to the ItemCountListener when
 * one is set, while single-id changes notify nobody.
 */
package app.backup.view;

import android.widget.BaseAdapter;

import listener.ItemCountListener;

import java.util.HashSet;
import java.util.Set;

public abstract class SelectionAdapter extends BaseAdapter {
    public Set<Long> selectedIds = new HashSet<>();
    public ItemCountListener listener;

    public void notifyCountChanged() {
        // The reported count is the set size, which can include ids at or beyond the current
        // getCount().
        int count = getSelectedCount();
        if (listener != null) {
            listener.onCountChanged(count);
        }
    }

    public void selectAll() {
        int count = getCount();
        // Example: 3 items with id 1 already selected add ids 0 and 2, and the listener then
        // receives 3.
        for (int i = 0; i < count; i++) {
            long id = i;
            if (!isSelected(id)) {
                selectedIds.add(id);
            }
        }
        notifyDataSetChanged();
        notifyCountChanged();
    }

    public void deselectAll() {
        int count = getCount();
        for (int i = 0; i < count; i++) {
            long id = i;
            if (isSelected(id)) {
                selectedIds.remove(id);
            }
        }
        notifyDataSetChanged();
        notifyCountChanged();
    }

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
        // A copy, so changes by the caller do not affect the selection.
        return new HashSet<>(selectedIds);
    }

    public int getSelectedCount() {
        return selectedIds.size();
    }

    public boolean isSelected(long id) {
        return selectedIds.contains(id);
    }

    /**
     * No notification here; callers call notifyCountChanged or refresh the views themselves.
     */
    public void setSelected(long id, boolean isSelected) {
        if (isSelected) {
            select(id);
        } else {
            deselect(id);
        }
    }

    public void setListener(ItemCountListener listener) {
        this.listener = listener;
    }
}
