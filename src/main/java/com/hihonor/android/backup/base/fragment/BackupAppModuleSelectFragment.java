/*
 * Lets the user pick apps for backup through an adapter built from the fragment arguments, which
 * keeps two selection sets that are logged as data and apk. Item clicks toggle one row, and the
 * select-all menu selects or clears every row based on the inherited allSelected flag. On confirm,
 * if any item is in the second set and the device is not in TV mode, an OK/Cancel alert containing
 * a checkbox is shown under code 511 instead of confirming at once. The dialog's button callback
 * sends that code on to onCheckBoxChanged.
 */
package com.hihonor.android.backup.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import ui.dialog.DialogParams;
import ui.dialog.DialogUtil;

import com.hihonor.android.backup.base.adapter.BackupFileRecyclerAdapter;
import com.hihonor.android.common.fragment.AbsAppModuleSelectFragment;
import com.hihonor.uikit.hwcheckbox.widget.HwCheckBox;

import app.ui.UiUtil;
import app.ui.ViewUtil2;

import app.log.BackupLog;

import app.res.IdRes;
import app.res.LayoutRes;

public class BackupAppModuleSelectFragment extends AbsAppModuleSelectFragment implements DialogUtil.DialogCallback {
    /**
     * Stores the module type in the arguments bundle so that the framework can restore it when it
     * re-creates the fragment.
     */
    public static BackupAppModuleSelectFragment newInstance(int moduleType) {
        Bundle data = new Bundle();
        data.putInt("key_module_type", moduleType);
        BackupAppModuleSelectFragment frg = new BackupAppModuleSelectFragment();
        frg.setArguments(data);
        return frg;
    }

    public final void showDataAlertDialog() {
        View dialogView = LayoutInflater.from(activity).inflate(LayoutRes.dlg_app_data_alert, null);
        HwCheckBox checkBox = ViewUtil2.findViewById(dialogView, IdRes.cb);

        DialogParams params = new DialogParams();
        params.setContext(activity);
        params.setTitle(null);
        params.setView(dialogView);
        params.setListener(this);
        // 511 identifies this dialog in onButtonClick, so changing it here means changing the
        // matching case there too.
        params.setCode(511);
        params.setCanceledOnTouchOutside(false);
        DialogUtil.showOkCancelDialog(params);
    }

    @Override
    public void onItemClick(View view, int position) {
        adapter.toggleItem(position);
    }

    @Override
    public void onButtonClick(int code, View view, int which) {
        switch (code) {
            case 511:
                onCheckBoxChanged(view, which);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDismiss(int code) {
    }

    @Override
    public void confirmSelection() {
        // The count from the second selection set (logged as checkedData) decides the path: zero
        // such items, or TV mode, goes straight to the parent's confirm.
        if (adapter.getSelectedCount2() > 0 && !UiUtil.isTvMode(getActivity())) {
            showDataAlertDialog();
        } else {
            super.confirmSelection();
        }
    }

    @Override
    public void handleMenuAll() {
        // allSelected changes only after a full select or deselect here, so it reflects the last
        // menu action rather than a count of the checked rows.
        if (!allSelected) {
            adapter.selectAll();
            BackupLog.logDebugArgs("BackupAppModuleSelectFragment", "checkedData: ", adapter.getSelectedIds2(),
                ", checkedApk: ", adapter.getSelectedIds());
            allSelected = true;
        } else {
            adapter.deselectAll();
            BackupLog.logDebugArgs("BackupAppModuleSelectFragment", " checkedData: ", adapter.getSelectedIds2(),
                ", checkedApk: ", adapter.getSelectedIds());
            allSelected = false;
        }
    }

    @Override
    public void initArguments(Bundle args) {
        // The adapter is built from the raw arguments and the current activity field, then gets
        // this fragment as its click listener and the inherited selectable flag.
        adapter = new BackupFileRecyclerAdapter(args, this.activity);
        adapter.setListener(this);
        adapter.setSelectionEnabled(selectable);
    }
}
