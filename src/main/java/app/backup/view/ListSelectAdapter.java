/*
 * Backs a BaseAdapter list of BackupItem entries and decides which positions may be selected.
 * setItems replaces the list, clears the selection, marks default items through setSelected, and
 * only then notifies the views and the count listener. A position can be selected only if it holds
 * an item that is not app-locked and either has data or showEmptyItems is on.
 */
package app.backup.view;

import android.app.Activity;
import android.content.res.Resources;

import com.hihonor.android.backup.base.HwBackupBaseApplication;

import model.BackupItem;

import java.util.List;

/**
 * Selection ids are list positions, set again from each item's isChecked flag every time items
 * change.
 */
public abstract class ListSelectAdapter extends SelectionAdapter {
    public boolean showEmptyItems = false;
    public List<BackupItem> items;
    public Activity activity;
    public Resources resources;

    public ListSelectAdapter(Activity activity) {
        this.activity = activity;
        this.resources = HwBackupBaseApplication.getInstance().getResources();
    }

    /**
     * Goes through setSelected, so a checked item that is locked or empty is deselected instead of
     * selected.
     */
    private void selectDefaults() {
        int count = getCount();
        // 选中默认选中的项
        for (int i = 0; i < count; i++) {
            BackupItem item = getItem(i);
            if (item != null && item.isChecked()) {
                setSelected(i, true);
            }
        }
    }

    @Override
    public void selectAll() {
        // Adds only positions that isSelectable accepts, so locked, empty and already-selected
        // positions are skipped. Example: with 3 items and the second locked, ids 0 and 2 are
        // added.
        int count = getCount();
        for (int i = 0; i < count; i++) {
            if (isSelectable(i)) {
                long id = i;
                selectedIds.add(id);
            }
        }
        notifyDataSetChanged();
        notifyCountChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void deselectAll() {
        super.deselectAll();
    }

    @Override
    public void setSelected(long id, boolean isSelected) {
        BackupItem item = getItem((int) id);
        if (item == null) {
            return;
        }

        if (isSelected && isEnabled((int) id)) {
            select(id);
        } else {
            deselect(id);
        }
    }

    @Override
    public boolean isEnabled(int position) {
        BackupItem item = getItem(position);
        if (item == null) {
            return false;
        }

        if (item.isAppLocked()) {
            return false;
        }

        // Example: totalCount 0, counted, dataSize 2048 gives true even with showEmptyItems off.
        return (item.getTotalCount() > 0) || showEmptyItems || (item.isCounted() && item.getDataSize() > 0);
    }

    public final boolean isSelectable(int position) {
        if (getItem(position) == null) {
            return false;
        }
        BackupItem item = getItem(position);
        if (item.isAppLocked()) { // 如果应用是加锁的, 就不能备份
            return false;
        }
        // Same data rule as isEnabled, but an already-selected position also returns false.
        boolean hasItem = (item.getTotalCount() > 0) || (item.isCounted() && item.getDataSize() > 0);

        // 允许显示空项或有数据，且项目未被选中
        return (showEmptyItems || hasItem) && !isSelected(position);
    }

    public void resetSelection() {
        clearSelection();
    }

    @Override
    public BackupItem getItem(int position) {
        // Gives null when items is null or the position is past the end.
        if (items != null && position < items.size()) {
            return items.get(position);
        }

        return null;
    }

    public void refresh() {
        notifyDataSetChanged();
        notifyCountChanged();
    }

    public void detach() {
        activity = null;
    }

    public void setItems(List<BackupItem> items) {
        // Clearing before applying defaults keeps ids from the old list from carrying over onto
        // new items at the same positions.
        this.items = items;
        resetSelection();
        selectDefaults();
        refresh();
    }

    public void setShowEmptyItems(boolean showEmptyItems) {
        // Nothing is refreshed here; the flag takes effect on the next refresh or setItems.
        this.showEmptyItems = showEmptyItems;
    }
}
