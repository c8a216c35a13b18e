/*
 * Shows one leaf list of media files for backup selection, reading the list for the current module
 * type and backup state from the shared ListStore singleton. A null list means the data is not
 * ready yet and shows a loading state, while an empty list schedules a delayed refresh and
 * disables the menu. Each change in the selection count updates the title, passes the count and
 * backup state to a host activity that implements ICountCallBack, and syncs the select-all
 * checkbox and menu. parseArguments supplies the backup state, so it has to run before loadItems
 * for the right list to be fetched.
 */
package com.hihonor.android.backup.base.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.hihonor.android.backup.base.activity.BackupMediaSelectDataActivity;
import com.hihonor.android.common.fragment.MediaLeafSelectFragment;

import app.backup.ListStore;

import app.media.MediaFile;

import java.util.List;

import app.log.BundleUtils;
import app.log.BackupLog;

import x2.ICountCallBack;

public class BackupMediaLeafSelectFragment extends MediaLeafSelectFragment {
    /**
     * Picks which stored list is read and goes back with every count; it stays at the default 0
     * when the arguments bundle is null.
     */
    public int backupState;

    public ListStore mediaDataManager;

    /**
     * Set in onAttach only when the host implements ICountCallBack; while it is null, count
     * changes skip the callback.
     */
    public ICountCallBack countCallback;

    public int checkedCount;

    @Override
    public void loadItems() {
        mediaDataManager = ListStore.getInstance();
        List<MediaFile> list = mediaDataManager.getList(moduleType, backupState);
        if (list == null) {
            showLoading();
        } else {
            showDataList(list);
        }
    }

    public void showDataList(List<MediaFile> list) {
        // Here null is treated like empty, whereas in loadItems null means the list is still
        // loading.
        if (list == null || list.isEmpty()) {
            delayRefresh();
            refreshMenu(false);
        } else {
            showItems(list);
            refreshMenu(true);
            // Runs the adapter's current count through onCountChanged so that the title, the
            // callback and the select-all state match as soon as the list appears.
            onCountChanged(adapter.getSelectedCount());
        }
    }

    @Override
    public void onCountChanged(int count) {
        updateTitle(count);
        BackupLog.logDebugArgs("BackupMediaLeafSelectFragment", "adapter checked count= ",
            adapter.getSelectedCount(), ", onItemSelectedChange count= ", count);
        checkedCount = count;
        if (countCallback != null) {
            countCallback.onItemCountChanged(count, backupState);
        }

        // All items count as selected only when the count equals the adapter total: 5 of 5
        // switches to the deselect-all menu and 4 of 5 back to select-all. An empty adapter with
        // count 0 also matches.
        if (count == adapter.getCount()) {
            allSelected = true;
            updateDeselectAllMenu();
            selectAllCheckBox.setChecked(true);
        } else {
            allSelected = false;
            updateSelectAllMenu();
            selectAllCheckBox.setChecked(false);
        }
    }

    @Override
    public void initDeviceState() {
        mediaDataManager = ListStore.getInstance();
        super.initDeviceState();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        BackupLog.logInfo("BackupMediaLeafSelectFragment", "onActivityCreated");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ICountCallBack) {
            countCallback = (ICountCallBack) activity;
        } else {
            BackupLog.logError("BackupMediaLeafSelectFragment", " activity must implement ICountCallBack");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        BackupLog.logDebug("BackupMediaLeafSelectFragment", "onResume");
    }

    @Override
    public void toggleSelectAll() {
        // Only the adapter and the checkbox change here; this method leaves allSelected as it is.
        if (!allSelected) {
            adapter.selectAll();
            selectAllCheckBox.setChecked(true);
        } else {
            adapter.deselectAll();
            selectAllCheckBox.setChecked(false);
        }
    }

    @Override
    public void cancelSelection() {
        // Checked states are synced first, so the media-select activity can hand back the
        // selection before going back; other hosts get the sync without navigation.
        this.setSelectMode(true);
        this.syncCheckedStates();
        if (activity instanceof BackupMediaSelectDataActivity) {
            ((BackupMediaSelectDataActivity) activity).finishWithSelection();
            activity.onBackPressed();
        }
    }

    /**
     * Reads the backup state from the arguments.
     *
     * @param args
     *            parameter
     */
    @Override
    public void parseArguments(Bundle args) {
        // A null bundle skips both the parent's parsing and the read of the backup state.
        if (args == null) {
            return;
        }
        super.parseArguments(args);
        backupState = BundleUtils.getSafeInt(args, "key_backup_state");
    }
}
