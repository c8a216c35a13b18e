package com.hihonor.android.backup.base.widget;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Text selection and insertion callback for password fields: it refuses to start the action
 * mode, so no copy, cut, paste or share menu appears.
 */
public class ActionBlockingCallback implements ActionMode.Callback {
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning false cancels the action mode, so no copy, cut, paste or share menu is ever
        // shown.
        return false;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Not reached while onCreateActionMode refuses. Returning false means the menu is left
        // unchanged.
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }
}
