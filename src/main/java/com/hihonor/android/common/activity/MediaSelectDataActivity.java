/*
 * Hosts a MediaModuleSelectFragment for choosing media of one module type and returns the
 * selection totals to the caller. onInitViews reads the action, storage, module type, new-path and
 * auto-backup values from the intent. initData2 sets the layout and places the fragment built from
 * those values into the content area, or finishes when none is built. setResultData reports sizes
 * and counts from MediaModuleManager only when the fragment says the data changed.
 */
package com.hihonor.android.common.activity;

import android.app.Fragment;
import android.content.Intent;

import app.backup.MediaModuleManager;
import app.zennetia.IntentExtras;
import app.log.BackupLog;
import app.res.IdRes;
import app.res.LayoutRes;

import com.hihonor.android.common.fragment.MediaModuleSelectFragment;

public class MediaSelectDataActivity extends BaseActivity {
    public MediaModuleManager dataManager;

    public int moduleType;

    public MediaModuleSelectFragment parentFragment;

    public int storageType;

    public int actionType;

    public boolean isNewPath;

    public boolean autoBackup;

    @Override // com.hihonor.android.common.activity.BaseActivity
    public void onInitViews() {
        this.dataManager = MediaModuleManager.getInstance();
        Intent it = getIntent();
        if (it != null) {
            // Defaults apply when an extra is absent: action 113, storage 2, module type 503, and
            // both flags false. A null intent leaves every field at its Java default, so the
            // action is 0.
            this.actionType = IntentExtras.getIntExtraSafe(it, "key_action", 113);
            this.storageType = IntentExtras.getIntExtraSafe(it, "key_storage", 2);
            this.moduleType = IntentExtras.getIntExtraSafe(it, "key_module_type", 503);
            this.isNewPath = IntentExtras.getBooleanExtraSafe(it, "key_is_newpath", false);
            this.autoBackup = IntentExtras.getBooleanExtraSafe(it, "key_autobackup", false);
            return;
        }
        BackupLog.logError("MediaSelectDataActivity", "init data fail because of intent is null");
    }

    @Override // com.hihonor.android.common.activity.BaseActivity
    public void initLayout() {
        BackupLog.logInfo("MediaSelectDataActivity", "initTitleView");
    }

    @Override // com.hihonor.android.common.activity.BaseActivity
    public void initData2() {
        setContentView(LayoutRes.act_grid_all_select);
        Fragment targetFragment = buildParentFragment2();
        // Unsupported actions yield no fragment unless one was built earlier, and the activity
        // then finishes.
        if (targetFragment != null) {
            getFragmentManager().beginTransaction().replace(IdRes.content, targetFragment).commit();
            return;
        }
        BackupLog.logError("MediaSelectDataActivity", "buildParentFragment() is null,invalid...");
        finish();
    }

    public Fragment buildParentFragment2() {
        // Only actions 106, 113, 114 and 115 build a new fragment. Any other value returns the
        // fragment from an earlier call, which is null on the first call. Example: action 0 from a
        // null intent returns null, so initData2 finishes.
        int i = this.actionType;
        if (i != 106) {
            switch (i) {
                case 113:
                case 114:
                case 115:
                    break;
                default:
                    return this.parentFragment;
            }
        }
        this.parentFragment = MediaModuleSelectFragment.newInstance(this.moduleType, this.actionType, this.storageType, this.isNewPath);
        // The fragment receives the inherited action bar, and the auto-backup flag becomes its
        // select mode.
        this.parentFragment.setActionBar(this.actionBar);
        this.parentFragment.setSelectMode(this.autoBackup);
        return this.parentFragment;
    }

    public void setResultData() {
        // No result is set when the fragment reports no change. On a change, result code 30
        // carries the module type together with its estimated, checked and real sizes and its file
        // count, all taken from the shared manager.
        if (this.parentFragment.isDataChanged()) {
            Intent intent = new Intent();
            intent.putExtra("key_module_type", this.moduleType);
            intent.putExtra("key_module_estimate_size", this.dataManager.sumCheckedSizeOfType(this.moduleType));
            intent.putExtra("key_module_checked_size", this.dataManager.sumSelectedSizeOfType(this.moduleType));
            intent.putExtra("key_module_real_size", this.dataManager.getTotalRealSize(this.moduleType));
            intent.putExtra("key_module_total_num", this.dataManager.getTotalFileCount(this.moduleType));
            setResult(30, intent);
            return;
        }
        BackupLog.logInfo("MediaSelectDataActivity", "mParentFragment.getIsClickOkMenu() is false");
    }

    @Override // com.hihonor.android.common.activity.BaseActivity
    public void onSdCardAction(String action) {
        checkOutsideStorage();

    }
}
