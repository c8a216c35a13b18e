/*
 * Serves a restore screen where the user taps modules to select or deselect them for restore.
 * newInstance stores the module type in the fragment arguments, and initAdapter picks the list
 * adapter from the inherited moduleType. Each tap flips the row's selection. When the tap selects
 * a row whose contact account has login type 2 and is not logged in, a dialog with a single
 * labelled button is shown. The account names already alerted are kept in shownAlertAccounts, so
 * each account gets this dialog at most once per fragment instance, and the dialog callbacks do
 * nothing.
 */
package com.hihonor.android.backup.base.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.hihonor.android.backup.base.adapter.RestoreDataAdapter;
import com.hihonor.android.backup.base.adapter.RestoreSystemAppAdapter;
import com.hihonor.android.common.fragment.DbModuleSelectFragment;

import ui.dialog.DialogParams;
import ui.dialog.DialogUtil;

import java.util.HashSet;
import java.util.Set;

import model.BackupItem;

import app.res.StringIds;

/**
 * Restore module selection fragment
 */
public class RestoreDbModuleSelectFragment extends DbModuleSelectFragment implements DialogUtil.DialogCallback {
    /**
     * Names of the accounts for which the not-logged-in alert was already shown.
     */
    public Set<String> shownAlertAccounts = new HashSet<String>();

    /**
     * Create a new RestoreDbModuleSelectFragment instance
     *
     * @param modulesType type of the modules to restore
     * @return new RestoreDbModuleSelectFragment instance
     */
    public static RestoreDbModuleSelectFragment newInstance(int modulesType) {
        // The type is kept in the fragment arguments, which the framework hands back when it
        // re-creates the fragment.
        Bundle bundle = new Bundle();
        bundle.putInt("key_module_type", modulesType);
        RestoreDbModuleSelectFragment fragment = new RestoreDbModuleSelectFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initAdapter(Bundle savedInstanceState) {
        // Only module type 502 gets the system-app adapter; every other value, including unknown
        // ones, falls back to the data adapter.
        if (moduleType == 502) {
            adapter = new RestoreSystemAppAdapter(savedInstanceState, activity);
        } else {
            adapter = new RestoreDataAdapter(savedInstanceState, activity);
        }
        adapter.setListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Disabled rows ignore the tap completely: no toggle, no refresh and no alert.
        if (!adapter.isEnabled(position)) {
            return;
        }
        // isChecked is the state before the toggle, so !isChecked further down means this tap has
        // just selected the item.
        boolean isChecked = adapter.isSelected(position);
        adapter.setSelected(position, !isChecked);
        adapter.refresh();

        // Items without a contact account end here, after the toggle has already been applied.
        BackupItem.ContactAccount account = adapter.getItem(position).getContactAccount();
        if (account == null) {
            return;
        }
        // Warn once per account that it is not logged in when it gets selected
        if (account.getLoginType() == 2 && !account.isLoggedIn() && !isChecked) {
            String accountName = account.getAccountName();
            // The check is keyed on the account name. For example, select account A and the dialog
            // appears; deselect and select A again and no dialog appears, because this class never
            // clears the set.
            if (!shownAlertAccounts.contains(accountName)) {
                shownAlertAccounts.add(accountName);
                String xiaoyiToast = getString(StringIds.restore_unlogin_alert, accountName);
                DialogParams params = new DialogParams();
                params.setContext(activity);
                params.setTitle(null);
                params.setMessage(xiaoyiToast);
                params.setListener(this);
                // Code 501 tags the dialog for the callbacks below, and both of them ignore it;
                // the second button label is null.
                params.setCode(501);
                DialogUtil.showTwoButtonDialog(params, getString(StringIds.know_btn), null);
            }
        }
    }

    /**
     * Button presses on the alert need no handling here.
     */
    @Override
    public void onButtonClick(int which, View view, int id) {

    }

    @Override
    public void onDismiss(int id) {

    }
}
