/*
 * Shows the backup records supplied by the host BackupToOutsideDeviceActivity in a swipeable list,
 * and manages a multi-select mode for deleting them. onCreateView binds the views and calls
 * refreshFileList. refreshFileList pulls the SwipeListAdapter from the activity, switches between
 * the empty, loading and list layouts, and registers this fragment as the click and scroll
 * listener and as the adapter's callback. A long press enters multi-select mode. The adapter's
 * counts then reach onCountChanged, which updates the delete button, the select-all icon and the
 * action bar title. Opening a record and deleting one or many records are handed back to the
 * activity.
 */
package com.hihonor.android.common.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.hihonor.android.backup.base.activity.BackupToOutsideBseActivity;
import com.hihonor.android.backup.base.activity.BackupToOutsideDeviceActivity;
import com.hihonor.android.backup.base.adapter.SwipeListAdapter;
import com.hihonor.uikit.hwimagebutton.widget.HwImageButton;

import app.log.BackupLog;
import app.res.DrawableIds;
import app.res.IdRes;
import app.res.LayoutRes;
import app.res.StringIds;
import app.res.StringResources;
import app.ui.DisplayCutoutHelper;
import app.ui.NumberFormatUtil;
import app.ui.UiUtil;
import app.ui.ViewUtil2;

import backup.callback.ItemClickListener;
import backupfile.BackupFileInfo;

import listener.ItemCountListener;
import app.listener.EmptyFlagListener;

/**
 * The public view fields stay null on TV builds, because onCreateView binds them only outside TV
 * builds. Methods that touch them, such as exitMultiMode and onItemLongClick, assume they were
 * bound.
 */
public class MoreFileListFragment
        extends Fragment
        implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener, AdapterView.OnItemLongClickListener,
        ItemCountListener, View.OnClickListener {
    private static final String TAG = "MoreFileListFragment";

    /**
     * 存放不同类型备份记录的ListView
     */
    public ListView listView;

    /**
     * 无文件的背景布局
     */
    public LinearLayout noFileLayout;

    /**
     * 进入多选界面后,底部的删除和全选布局
     */
    public LinearLayout multiCheckLayout;

    /**
     * 特定类型的文件记录adapter
     */
    public SwipeListAdapter fileListAdapter;

    /**
     * 记录是否处于多选模式
     */
    public Boolean isMultiMode = false;

    /**
     * 记录是否全选
     */
    public Boolean isAllSelected = false;

    /**
     * 多选界面底部程序删除按钮
     */
    public HwImageButton deleteButton;

    /**
     * 多选进入全选按钮
     */
    public HwImageButton selectAllButton;
    /**
     * Made visible by showLoadingLayout and hidden again by each refreshFileList call that gets
     * past its null checks.
     */
    public LinearLayout loadingLayout;

    /**
     * 多选状态监听器
     */
    public EmptyFlagListener listener;

    /**
     * actionbar实例
     */
    public ActionBar actionBar;

    /**
     * 片段根布局
     */
    public View rootView;

    /**
     * 实例化备份记录类型相关片段
     *
     * @param deviceType 跳转设置类型
     * @return 本类实例
     */
    public static MoreFileListFragment newInstance(int deviceType) {
        // The device type is kept in the arguments bundle under the key "deviceType", so it
        // survives the framework recreating the fragment through its no-argument constructor.
        BackupLog.logInfo(TAG, "MoreFileListFragment: newInstance");
        Bundle bundle = new Bundle();
        bundle.putInt("deviceType", deviceType);

        MoreFileListFragment moreFileListFragment = new MoreFileListFragment();
        BackupLog.logInfo(TAG, "create MoreFileListFragment done");

        moreFileListFragment.setArguments(bundle);
        return moreFileListFragment;
    }

    /**
     * Per-row delete callback that refreshFileList hands to the adapter. It asks the host activity
     * to confirm deleting that one record, and does nothing when the fragment is detached or the
     * host is another activity type.
     */
    public ItemClickListener deleteFileListener = new ItemClickListener() {
        @Override
        public void onItemClick(View view, BackupFileInfo itemData, int position) {
            Activity activity = getActivity();
            BackupToOutsideBseActivity myActivity = null;
            if (activity instanceof BackupToOutsideDeviceActivity) {
                myActivity = (BackupToOutsideDeviceActivity) activity;
            }
            if (null != myActivity) {
                myActivity.showDeleteConfirmDialog(itemData);
            }
        }
    };

    /**
     * Sets the action bar title to a plural-aware count; for example, 3 is formatted with
     * NumberFormatUtil and picks the quantity string for 3. Outside multi-select mode the title is
     * left alone. With no activity the title is set to null, and with no action bar (fetched only
     * in onItemLongClick) nothing changes.
     */
    private void updateTitle(int selected) {
        if (!isMultiMode) {
            return;
        }
        Context context = getActivity();
        String title = null;

        if (context != null) {
            title = context.getResources().getQuantityString(StringResources.clone_selected_items, selected,
                    NumberFormatUtil.formatNumber(selected));
        }

        if (null != actionBar) {
            actionBar.setTitle(title);
        }
    }

    /**
     * Restores the default title and hides the bottom bar. Unlike cancelMultiMode, it keeps the
     * adapter's checked items and multi-choice state and does not notify the listener. Needs
     * multiCheckLayout bound and an attached context.
     */
    public void exitMultiMode() {
        isMultiMode = false;
        if (null != actionBar) {
            actionBar.setTitle(getContext().getString(StringIds.more_record_long));
        }
        multiCheckLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Called with the current selection count, and the delete button is enabled only for a
     * positive count. For a non-negative count the select-all icon and flag are first reset, then
     * set to selected if the adapter reports every item selected, so they follow the adapter's
     * state; with 4 of 4 rows checked, the activated icon shows and isAllSelected becomes true.
     */
    @Override
    public void onCountChanged(int selectedCount) {
        if (selectedCount <= 0) {
            deleteButton.setEnabled(false);
        } else {
            deleteButton.setEnabled(true);
        }
        // Looked up again from the fragment view; this local variable shadows the selectAllButton
        // field.
        ImageButton selectAllButton = (HwImageButton) ViewUtil2.findViewById(getView(), IdRes.all_select_button);
        if (selectedCount >= 0) {
            selectAllButton.setBackgroundResource(DrawableIds.ic_allselect_multi);
            isAllSelected = false;
        }
        if (fileListAdapter.isAllSelected()) {
            selectAllButton.setBackgroundResource(DrawableIds.ic_allselect_multi_activitied);
            isAllSelected = true;
            selectAllButton.setContentDescription(getString(StringIds.select_null));
        } else {
            selectAllButton.setContentDescription(getString(StringIds.select_all));
        }
        updateTitle(selectedCount);
    }

    /**
     * A first open-item entry other than -1 is taken to mean a row is swiped open, and then all
     * open rows are closed.
     */
    public final void closeOpenItems() {
        if (null != fileListAdapter
                && (int) fileListAdapter.getOpenItems().get(0) != -1) {
            fileListAdapter.closeAllItems();
        }
    }

    public SwipeListAdapter getFileListAdapter() {
        return fileListAdapter;
    }

    /**
     * Fully leaves multi-select mode: resets the title and bar, turns off the adapter's
     * multi-choice display, drops its checked items and notifies the listener with false. Requires
     * setListener to have been called and a non-null adapter.
     */
    public void cancelMultiMode() {
        isMultiMode = false;
        if (null != actionBar) {
            actionBar.setTitle(getContext().getString(StringIds.more_record_long));
        }
        multiCheckLayout.setVisibility(View.INVISIBLE);
        fileListAdapter.multiChoosingRecord(false);
        fileListAdapter.clearCheckedItems();
        listener.onEmptyFlagChanged(false);
    }

    /**
     * setter
     *
     * @param listener multi-mode listener
     */
    public void setListener(EmptyFlagListener listener) {
        this.listener = listener;
    }

    /**
     * Does nothing until onCreateView has bound both the loading layout and the list.
     */
    public void showLoadingLayout() {
        if (null == loadingLayout || null == listView) {
            return;
        }
        loadingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The adapter is fetched from the host activity on each call, so a replaced adapter is picked
     * up. When the host is another type, the previous adapter is kept.
     */
    public void refreshFileList() {
        BackupLog.logInfo(TAG, "showTargetFilesList");
        Activity activity = getActivity();
        BackupToOutsideDeviceActivity myActivity = null;
        if (activity instanceof BackupToOutsideDeviceActivity) {
            myActivity = (BackupToOutsideDeviceActivity) activity;
        }
        if (null != myActivity) {
            fileListAdapter = myActivity.getSwipeAdapter();
            if (null != fileListAdapter) {
                fileListAdapter.setDeleteFileListener(deleteFileListener);
            }
        }

        // These views are null before onCreateView and on TV builds, so the method logs and stops.
        if (null == noFileLayout || null == listView || null == loadingLayout) {
            BackupLog.logError(TAG, "mNoFileLayout or mRecordListView or mLoadingLayout is null");
            return;
        }

        // An adapter with zero rows shows only the empty-state layout and returns before any
        // listeners are set. A null adapter goes to the other branch, which installs it and shows
        // an empty list.
        if (null != fileListAdapter && fileListAdapter.getCount() == 0) {
            noFileLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            return;
        } else {
            // 隐藏无文件背景布局
            noFileLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            listView.setAdapter(fileListAdapter);
            if (null != fileListAdapter) {
                // Hands this fragment to the adapter as its callback, the path by which selection
                // counts can reach onCountChanged.
                fileListAdapter.setmCallback(this);
            }
        }
        // The listeners are set again on every refresh, and each setter replaces the previous
        // listener.
        listView.setVisibility(View.VISIBLE);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        listView.setOnItemLongClickListener(this);
    }

    @Override
    public void onClick(View view) {
        BackupLog.logInfo(TAG, "onClick");
        if (null == view) {
            BackupLog.logInfo(TAG, "view is null");
            return;
        }
        // A batch delete passes the checked items and the select-all flag to the activity's
        // confirm dialog.
        if (view.getId() == IdRes.all_delete_button) {
            Activity activity = getActivity();
            BackupToOutsideDeviceActivity myActivity = null;
            if (activity instanceof BackupToOutsideDeviceActivity) {
                myActivity = (BackupToOutsideDeviceActivity) activity;
            }
            if (null != myActivity) {
                myActivity.showDeleteConfirmDialog(fileListAdapter.getmCheckedItems(), isAllSelected);
            }
        }
        if (view.getId() == IdRes.all_select_button) {
            // A tap that UiUtil.isRapidClick reports as too quick is ignored, so a double tap does
            // not toggle twice.
            if (UiUtil.isRapidClick(IdRes.all_select_button)) {
                return;
            }
            ImageButton selectAllButton = (HwImageButton) ViewUtil2.findViewById(getView(), IdRes.all_select_button);
            // Flips the local flag and icon first, then lets the adapter change its selection
            // through allSelected.
            if (isAllSelected) {
                selectAllButton.setBackgroundResource(DrawableIds.ic_allselect_multi);
                isAllSelected = false;
            } else {
                selectAllButton.setBackgroundResource(DrawableIds.ic_allselect_multi_activitied);
                isAllSelected = true;
            }
            fileListAdapter.allSelected();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Shows the loading layout, then refreshes, which hides it again and reapplies the empty
        // or list state for the new configuration.
        super.onConfigurationChanged(newConfig);
        BackupLog.logDebug(TAG, "onConfigurationChanged");
        showLoadingLayout();
        refreshFileList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without an inflater, an empty placeholder view is returned and no fields are bound.
        if (null == inflater) {
            BackupLog.logInfo(TAG, "inflater is null");
            return new View(getContext());
        }
        rootView = inflater.inflate(LayoutRes.fragment_more_file_list, container, false);

        // On TV builds no view fields are bound and refreshFileList is not called here, so the
        // fields stay null.
        if (!UiUtil.isTvBuild()) {
            BackupLog.logInfo(TAG, "onCreateView");
            // 加载动画布局
            loadingLayout = (LinearLayout) ViewUtil2.findViewById(rootView, IdRes.layout_loading);
            listView = (ListView) ViewUtil2.findViewById(rootView, IdRes.list_more_records_fragment);
            noFileLayout = (LinearLayout) ViewUtil2.findViewById(rootView, IdRes.layout_nofile);
            deleteButton = (HwImageButton) ViewUtil2.findViewById(rootView, IdRes.all_delete_button);
            selectAllButton = (HwImageButton) ViewUtil2.findViewById(rootView, IdRes.all_select_button);
            multiCheckLayout = (LinearLayout) ViewUtil2.findViewById(rootView, IdRes.multiply_check_layout);
            deleteButton.setOnClickListener(this);
            selectAllButton.setOnClickListener(this);
            // Delete starts disabled and the bar starts hidden until a long press enters
            // multi-select mode and a count arrives.
            deleteButton.setEnabled(false);
            multiCheckLayout.setVisibility(View.INVISIBLE);

            refreshFileList();

            /* 刘海屏适配 */
            DisplayCutoutHelper.applyWindowInsets(getActivity(), listView);
        }
        return rootView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a touch-driven scroll closes swiped rows; the fling and idle states are ignored.
        if (AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
            closeOpenItems();
            BackupLog.logInfo(TAG, "SCROLL_STATE_TOUCH_SCROLL");
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (null == fileListAdapter) {
            BackupLog.logError(TAG, "mFileListAdapter is null");
            return;
        }
        fileListAdapter.onRecordCheckBoxOnClick(position);
        if (fileListAdapter.isMultiMode()) {
            return;
        }
        if ((int) fileListAdapter.getOpenItems().get(0) != -1) {
            fileListAdapter.closeAllItems();
            return;
        }
        BackupFileInfo item = fileListAdapter.getItem(position);
        BackupLog.logInfo(TAG, "onItemClick before fastClick");
        Activity activity = getActivity();
        if (activity instanceof BackupToOutsideDeviceActivity) {
            BackupToOutsideDeviceActivity myActivity = (BackupToOutsideDeviceActivity) activity;
            myActivity.openBackupRecord(item);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (isMultiMode) {
            fileListAdapter.onRecordCheckBoxOnClick(position);
            return true;
        }
        isMultiMode = true;
        // Requires setListener to have been called beforehand.
        listener.onEmptyFlagChanged(isMultiMode);
        multiCheckLayout.setVisibility(View.VISIBLE);
        fileListAdapter.setmIsMultiMode(true);
        actionBar = getActivity().getActionBar();
        onCountChanged(1);
        fileListAdapter.multiChoosingRecord(true);
        fileListAdapter.oneRecordChecked(position);
        fileListAdapter.notifyDataSetChanged();
        return true;
    }
}
