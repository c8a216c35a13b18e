/*
 * Lists the media files of one module and folder so the user can pick some. onInitViews reads the
 * parameters from the launch intent, initData2 installs a leaf fragment built from them, and
 * onAfterInit starts loader 2. The loader yields a pair of lists, unchecked and checked, which are
 * stored in the shared ListStore and handed to the fragment. If the fragment's activity is not yet
 * created, the items are buffered and a handler retries every 500 ms. finishWithSelection reports
 * the counts back with result 31.
 */
package com.hihonor.android.backup.base.activity;

import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.hihonor.android.backup.base.fragment.BackupMediaLeafSelectFragment;
import com.hihonor.android.common.activity.BaseActivity;

import app.backup.ListStore;
import app.backup.operation.LeafMediaDataLoader;
import app.zennetia.IntentExtras;
import app.res.IdRes;
import app.res.LayoutRes;

import app.media.MediaFile;

import java.util.ArrayList;
import java.util.List;

import x2.ICountCallBack;

/*
 * 点击进入数据所有列表界面
 */
public class BackupMediaSelectDataActivity extends BaseActivity
        implements ICountCallBack, LoaderManager.LoaderCallbacks<List<List<MediaFile>>> {
    public BackupMediaLeafSelectFragment leafFragment;

    public int action;

    public int storage;

    public int moduleType;

    public int docType;

    public String dirPath;

    public ListStore selectionStore;

    /**
     * Buffer filled by onLoadFinished when the fragment is not ready; the handler copies it into
     * selectedItems for display.
     */
    public ArrayList<MediaFile> loadedItems = new ArrayList<>();

    public ArrayList<MediaFile> selectedItems = new ArrayList<>();

    /**
     * Each retry first removes pending messages, so at most one is queued; it repeats every 500 ms
     * until the fragment reports its activity created. An empty list is passed as null.
     */
    public Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            selectedItems.clear();
            selectedItems.addAll(loadedItems);
            if (leafFragment.isActivityCreated()) {
                leafFragment.showDataList(selectedItems.isEmpty() ? null : selectedItems);
            } else {
                refreshHandler.removeCallbacksAndMessages(null);
                refreshHandler.sendEmptyMessageDelayed(0, 500L);
            }
        }
    };

    @Override
    public void onInitViews() {
        Intent launchIntent = getIntent();
        // With no intent all fields keep their Java defaults (0 and null), including
        // selectionStore.
        if (launchIntent == null) {
            return;
        }
        // The third arguments are the values used when an extra is missing.
        action = IntentExtras.getIntExtraSafe(launchIntent, "key_action", 113);
        storage = IntentExtras.getIntExtraSafe(launchIntent, "key_storage", 2);
        moduleType = IntentExtras.getIntExtraSafe(launchIntent, "key_module_type", 503);
        docType =
                IntentExtras.getIntExtraSafe(launchIntent, "key_doc_type", 5062);
        dirPath = IntentExtras.getStringExtraSafe(launchIntent, "key_dir_path");
        selectionStore = ListStore.getInstance();
    }

    @Override
    public void initLayout() {}

    @Override
    public void initData2() {
        setContentView(LayoutRes.act_grid_all_select);
        // The fragment is built from the fields read in onInitViews, so those must be set before
        // this runs.
        getFragmentManager().beginTransaction().replace(IdRes.content, createFragment()).commit();
    }

    @Override
    public void onAfterInit() {
        // 数据列表由LoaderManager加载
        getLoaderManager().initLoader(2, null, this);
    }

    /**
     * Because the parent method is not called, fragment state is not saved either, and a recreated
     * activity builds a new fragment in initData2.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) { // 不保存activity中的status
        return;
    }

    /**
     * get leaf fragment
     * @return leaf fragment
     */
    public Fragment createFragment() {
        Bundle args = new Bundle();
        args.putInt("key_module_type", moduleType);
        // Only module types 506 and 515 receive a doc type.
        if (moduleType == 506
            || moduleType == 515) {
            args.putInt("key_doc_type", docType);
        }
        args.putInt("key_action", action);
        args.putString("key_dir_path", dirPath);
        args.putInt("key_backup_state", 2);

        leafFragment = new BackupMediaLeafSelectFragment();
        leafFragment.setActionBar(actionBar);
        leafFragment.parseArguments(args);
        return leafFragment;
    }

    /**
     * set the selection result for the caller
     */
    public void finishWithSelection() {
        // Outside select mode no result is set here.
        if (leafFragment.isSelectMode()) {
            leafFragment.syncCheckedStates();
            Intent data = new Intent();
            data.putExtra("key_module_type", moduleType);
            data.putExtra("key_dir_path", dirPath);
            // Counts entries under both store codes; 3 under code 1 and 2 under code 2 give 5.
            int num = selectionStore.countByCode(moduleType, 1)
                    + selectionStore.countByCode(moduleType, 2);
            data.putExtra("key_module_checked_num", num);
            // The files left in the folder, which the records page (action 115) shows as its row.
            data.putExtra("key_module_total_num", leafFragment.adapter.getCount());
            setResult(31, data);
        }
    }

    @Override
    public void onItemCountChanged(int checkedNum, int totalNum) {}

    @Override
    public Loader<List<List<MediaFile>>> onCreateLoader(int i, Bundle bundle) {
        LeafMediaDataLoader loader = new LeafMediaDataLoader(this, moduleType, dirPath, storage);
        loader.setLoadMode(action);
        return loader;
    }

    @Override
    public void onLoadFinished(
            Loader<List<List<MediaFile>>> loader, List<List<MediaFile>> pairItems) {
        // Exactly two lists are expected: index 0 unchecked, index 1 checked. Any other shape is
        // ignored and the display is left as it is.
        if (pairItems != null && pairItems.size() == 2) {
            List<MediaFile> unchecked = pairItems.get(0);
            List<MediaFile> checked = pairItems.get(1);
            List<MediaFile> items = new ArrayList<>();
            items.addAll(unchecked);
            items.addAll(checked);
            // Unchecked files are stored under code 2 and checked under code 1, and the display
            // lists unchecked first.
            selectionStore.setList(moduleType, 2, unchecked);
            selectionStore.setList(moduleType, 1, checked);
            if (leafFragment.isActivityCreated()) {
                leafFragment.showDataList(items);
            } else {
                loadedItems.clear();
                loadedItems.addAll(unchecked);
                loadedItems.addAll(checked);
                // Drops any earlier retry so only the newest buffered data is shown.
                refreshHandler.removeCallbacksAndMessages(null);
                refreshHandler.sendEmptyMessageDelayed(0, 500L);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<List<List<MediaFile>>> loader) {
        // A reset clears both stored lists for this module.
        selectionStore.setList(moduleType, 2, null);
        selectionStore.setList(moduleType, 1, null);
    }

    @Override
    public void onSdCardAction(String action) {
        checkOutsideStorage();

    }

    @Override
    public void onDestroy() {
        // Removes queued retries so the handler does not reach the fragment after the activity is
        // gone.
        if (refreshHandler != null) {
            refreshHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
