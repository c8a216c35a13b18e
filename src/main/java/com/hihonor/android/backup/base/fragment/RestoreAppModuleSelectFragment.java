/*
 * Restore-side app selection list built on the shared app module select fragment. newInstance puts
 * the module type into the arguments; initArguments then builds a RestoreAppSelectAdapter, passes
 * it the total app count and registers this fragment as its listener. Row clicks toggle single
 * items. isPositionAllSelected decides the "all selected" state by subtracting the apps that
 * cannot be chosen from the total, and the two select-all handlers switch between selecting and
 * clearing.
 */
package com.hihonor.android.backup.base.fragment;

import android.os.Bundle;
import android.view.View;

import com.hihonor.android.backup.base.adapter.RestoreAppSelectAdapter;
import com.hihonor.android.common.fragment.AbsAppModuleSelectFragment;

import app.report.MarketUpdate;

import model.AppInfo2;

/**
 * 还原应用列表页
 *
 *
 */
public class RestoreAppModuleSelectFragment extends AbsAppModuleSelectFragment {
    /**
     * newInstance
     *
     * @param moduleType moduleType
     * @return RestoreAppModuleSelectFragment
     */
    public static RestoreAppModuleSelectFragment newInstance(int moduleType) {
        final Bundle args = new Bundle();
        args.putInt("key_module_type", moduleType);
        final RestoreAppModuleSelectFragment fragment = new RestoreAppModuleSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initArguments(Bundle data) {
        // A new adapter is built on every call; the selection mode, the total count and the
        // listener are set on it before use.
        adapter = new RestoreAppSelectAdapter(data, activity);
        adapter.setSelectionEnabled(selectable);
        if (adapter instanceof RestoreAppSelectAdapter) {
            ((RestoreAppSelectAdapter) adapter).setTotalCount(dataModel.getAppItems().size());
        }
        adapter.setListener(this);
    }

    @Override
    public void onItemClick(View view, int position) {
        adapter.toggleItem(position);
    }

    @Override
    public boolean isPositionAllSelected(int position) {
        // An app is counted as unselectable when it is disabled, is a Harmony app while Harmony is
        // off, is of module 507 with zero data size, or is not selectable; because && binds
        // tighter than ||, the Harmony test is one combined term. Example: with 10 apps of which 3
        // are unselectable, the state is all-selected only at position 7. Position 0 never counts,
        // so a list with no selectable apps never reports all selected.
        int unselectNum = 0;
        for (AppInfo2 appInfo : dataModel.getAppItems()) {
            boolean hasQuickly = appInfo.getModuleType() == 507
                    && appInfo.getDataSize() == 0L;
            if (appInfo.isDisabled()
                    || appInfo.isHarmonyApp() && !MarketUpdate.isHarmonyEnabled()
                    || hasQuickly
                    || !appInfo.isSelectable()) {
                unselectNum++;
            }
        }
        return position > 0 && position == dataModel.getAppItems().size() - unselectNum;
    }

    @Override
    public void toggleLeftSelectAll() {
        // Flips the left checkbox: unchecking clears the selection, and checking selects only the
        // selectable items.
        if (leftSelectAllCheckBox.isChecked()) {
            leftSelectAllCheckBox.setChecked(false);
            adapter.clearBaseSelection();
        } else {
            leftSelectAllCheckBox.setChecked(true);
            adapter.selectAllSelectable();
        }
    }

    @Override
    public void handleMenuAll() {
        // Toggles between selectAll and deselectAll and tracks the current state in allSelected.
        if (!allSelected) {
            adapter.selectAll();
            allSelected = true;
        } else {
            adapter.deselectAll();
            allSelected = false;
        }
    }
}
